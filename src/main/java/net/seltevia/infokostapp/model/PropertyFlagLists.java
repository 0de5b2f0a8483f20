package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PropertyFlagLists extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<Result> result;

    /**
     * No args constructor for use in serialization
     *
     */
    public PropertyFlagLists() {
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("host")
        @Expose
        private List<Property> property;

        /**
         * No args constructor for use in serialization
         *
         */
        public Result() {
        }

        /**
         *
         * @return
         *     The property
         */
        public List<Property> getProperty() {
            return property;
        }

    }

}
