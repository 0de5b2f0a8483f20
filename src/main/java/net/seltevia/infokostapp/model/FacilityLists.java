package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FacilityLists extends ErrorResponse {

    private static volatile FacilityLists instance;

    @SerializedName("result")
    @Expose
    private List<Facility> result;

    /**
     * Registers itself: MyApplication's callback ignores the body, and Gson builds the object
     * through this constructor, so getInstance() hands out the object Gson fills.
     */
    public FacilityLists() {
        this(true);
    }

    private FacilityLists(boolean register) {
        if (register) {
            instance = this;
        }
    }

    /**
     * Never null: before any response was parsed it returns a new empty, unregistered object
     * whose result is null.
     */
    public static FacilityLists getInstance() {
        FacilityLists current = instance;
        return current != null ? current : new FacilityLists(false);
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Facility> getResult() {
        return result;
    }

}
