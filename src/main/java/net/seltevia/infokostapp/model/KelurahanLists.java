package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KelurahanLists extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<Kelurahan> result;

    /**
     * No args constructor for use in serialization
     *
     */
    public KelurahanLists() {
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Kelurahan> getResult() {
        return result;
    }

}
