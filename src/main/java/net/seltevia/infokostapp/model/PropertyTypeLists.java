package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PropertyTypeLists extends ErrorResponse {

    private static volatile PropertyTypeLists instance;

    @SerializedName("result")
    @Expose
    private List<PropertyType> result;

    /**
     * Registers itself: MyApplication's callback ignores the body, and Gson builds the object
     * through this constructor, so getInstance() hands out the object Gson fills.
     */
    public PropertyTypeLists() {
        this(true);
    }

    private PropertyTypeLists(boolean register) {
        if (register) {
            instance = this;
        }
    }

    /**
     * Never null: before any response was parsed it returns a new empty, unregistered object
     * whose result is null.
     */
    public static PropertyTypeLists getInstance() {
        PropertyTypeLists current = instance;
        return current != null ? current : new PropertyTypeLists(false);
    }

    /**
     *
     * @return
     *     The result
     */
    public List<PropertyType> getResult() {
        return result;
    }

}
