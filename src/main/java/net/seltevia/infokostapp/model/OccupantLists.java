package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OccupantLists extends ErrorResponse {

    private static volatile OccupantLists instance;

    @SerializedName("result")
    @Expose
    private List<Occupant> result;

    /**
     * Registers itself: MyApplication's callback ignores the body, and Gson builds the object
     * through this constructor, so getInstance() hands out the object Gson fills.
     */
    public OccupantLists() {
        this(true);
    }

    private OccupantLists(boolean register) {
        if (register) {
            instance = this;
        }
    }

    /**
     * Never null: before any response was parsed it returns a new empty, unregistered object
     * whose result is null.
     */
    public static OccupantLists getInstance() {
        OccupantLists current = instance;
        return current != null ? current : new OccupantLists(false);
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Occupant> getResult() {
        return result;
    }

}
