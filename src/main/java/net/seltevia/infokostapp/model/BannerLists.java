package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BannerLists extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<Banner> result;

    /**
     * No args constructor for use in serialization
     *
     */
    public BannerLists() {
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Banner> getResult() {
        return result;
    }

    public static class Banner {

        @SerializedName("banner_image")
        @Expose
        private String bannerImage;
        @SerializedName("banner_link")
        @Expose
        private String bannerLink;
        /**
         * Callers dereference this list unchecked; the initial empty list stays when the JSON
         * has no "host" key.
         */
        @SerializedName("host")
        @Expose
        private List<Property> property = new ArrayList<>();

        /**
         * No args constructor for use in serialization
         *
         */
        public Banner() {
        }

        /**
         *
         * @return
         *     The bannerImage
         */
        public String getBannerImage() {
            return bannerImage;
        }

        /**
         *
         * @return
         *     The bannerLink
         */
        public String getBannerLink() {
            return bannerLink;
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
