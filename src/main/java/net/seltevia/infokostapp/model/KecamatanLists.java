package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KecamatanLists extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<Kecamatan> result;

    /**
     * No args constructor for use in serialization
     *
     */
    public KecamatanLists() {
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Kecamatan> getResult() {
        return result;
    }

}
