package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PropertyLists extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<Property> result;
    @SerializedName("offset")
    @Expose
    private int offset;
    @SerializedName("limit")
    @Expose
    private int limit;
    /**
     * Number of all matches before paging.
     */
    @SerializedName("total")
    @Expose
    private int total;

    /**
     * No args constructor for use in serialization
     *
     */
    public PropertyLists() {
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Property> getResult() {
        return result;
    }

    /**
     *
     * @return
     *     The offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     *
     * @param offset
     *     The offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     *
     * @return
     *     The limit
     */
    public int getLimit() {
        return limit;
    }

    /**
     *
     * @return
     *     The total
     */
    public int getTotal() {
        return total;
    }

}
