package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MayorOccupantLists extends ErrorResponse {

    private static volatile MayorOccupantLists instance;

    @SerializedName("result")
    @Expose
    private List<MayorOccupant> result;

    /**
     * Registers itself: MyApplication's callback ignores the body, and Gson builds the object
     * through this constructor, so getInstance() hands out the object Gson fills.
     */
    public MayorOccupantLists() {
        this(true);
    }

    private MayorOccupantLists(boolean register) {
        if (register) {
            instance = this;
        }
    }

    /**
     * Never null: before any response was parsed it returns a new empty, unregistered object
     * whose result is null.
     */
    public static MayorOccupantLists getInstance() {
        MayorOccupantLists current = instance;
        return current != null ? current : new MayorOccupantLists(false);
    }

    /**
     *
     * @return
     *     The result
     */
    public List<MayorOccupant> getResult() {
        return result;
    }

}
