package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The result list holds one object with the matching areas and properties. Inside this class
 * the name Property means Suggester.Property, not the model class Property.
 */
public class Suggester extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<Result> result;

    /**
     * No args constructor for use in serialization
     *
     */
    public Suggester() {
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

        @SerializedName("area")
        @Expose
        private List<Area> area;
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
         *     The area
         */
        public List<Area> getArea() {
            return area;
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

    public static class Area {

        /**
         * Numeric id of the deepest area level, kept as a string.
         */
        @SerializedName("area_id")
        @Expose
        private String areaId;
        /**
         * Area path from province down, joined with " - ".
         */
        @SerializedName("area_name")
        @Expose
        private String areaName;

        /**
         * No args constructor for use in serialization
         *
         */
        public Area() {
        }

        /**
         *
         * @return
         *     The areaId
         */
        public String getAreaId() {
            return areaId;
        }

        /**
         *
         * @return
         *     The areaName
         */
        public String getAreaName() {
            return areaName;
        }

    }

    public static class Property {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("slug")
        @Expose
        private String slug;

        /**
         * No args constructor for use in serialization
         *
         */
        public Property() {
        }

        /**
         *
         * @return
         *     The name
         */
        public String getName() {
            return name;
        }

        /**
         *
         * @return
         *     The slug
         */
        public String getSlug() {
            return slug;
        }

    }

}
