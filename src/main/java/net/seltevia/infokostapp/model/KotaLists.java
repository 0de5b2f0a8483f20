package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KotaLists extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<Kota> result;

    /**
     * No args constructor for use in serialization
     *
     */
    public KotaLists() {
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Kota> getResult() {
        return result;
    }

}
