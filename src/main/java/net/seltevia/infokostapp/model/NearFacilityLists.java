package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearFacilityLists extends ErrorResponse {

    private static volatile NearFacilityLists instance;

    @SerializedName("result")
    @Expose
    private List<NearFacility> result;

    /**
     * Registers itself: MyApplication's callback ignores the body, and Gson builds the object
     * through this constructor, so getInstance() hands out the object Gson fills.
     */
    public NearFacilityLists() {
        this(true);
    }

    private NearFacilityLists(boolean register) {
        if (register) {
            instance = this;
        }
    }

    /**
     * Never null: before any response was parsed it returns a new empty, unregistered object
     * whose result is null.
     */
    public static NearFacilityLists getInstance() {
        NearFacilityLists current = instance;
        return current != null ? current : new NearFacilityLists(false);
    }

    /**
     *
     * @return
     *     The result
     */
    public List<NearFacility> getResult() {
        return result;
    }

}
