package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProvinsiList extends ErrorResponse {

    private static volatile ProvinsiList instance;

    @SerializedName("result")
    @Expose
    private List<Provinsi> result;

    /**
     * Registers itself: MyApplication's callback ignores the body, and Gson builds the object
     * through this constructor, so getInstance() hands out the object Gson fills.
     */
    public ProvinsiList() {
        this(true);
    }

    private ProvinsiList(boolean register) {
        if (register) {
            instance = this;
        }
    }

    /**
     * Never null: before any response was parsed it returns a new empty, unregistered object
     * whose result is null.
     */
    public static ProvinsiList getInstance() {
        ProvinsiList current = instance;
        return current != null ? current : new ProvinsiList(false);
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Provinsi> getResult() {
        return result;
    }

}
