package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of mall.json, kampus.json or office.json.
 */
public class PredefinedLocation {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * A file name relative to the image folder of its list, or an absolute URL.
     */
    @SerializedName("thumb")
    @Expose
    private String thumb;
    /**
     * "latitude,longitude", sent as is as the latlon query parameter.
     */
    @SerializedName("latlon")
    @Expose
    private String latlon;

    /**
     * No args constructor for use in serialization
     *
     */
    public PredefinedLocation() {
    }

    /**
     *
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @return
     *     The thumb
     */
    public String getThumb() {
        return thumb;
    }

    /**
     *
     * @return
     *     The latlon
     */
    public String getLatlon() {
        return latlon;
    }

}
