package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PropertyInfo extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<Property> result;

    /**
     * No args constructor for use in serialization
     *
     */
    public PropertyInfo() {
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Property> getResult() {
        return result;
    }

}
