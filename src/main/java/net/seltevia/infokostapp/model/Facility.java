/*
 * Holds one facility record that Gson fills from the keys facility_id, facility_name,
 * facility_slug, facility_img and facility_svg, with plain getters and setters and no logic of its
 * own.
 */
package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Facility {

    /**
     * A missing facility_id leaves this at 0, which cannot be told apart from a real id of 0.
     */
    @SerializedName("facility_id")
    @Expose
    private long facilityId;
    @SerializedName("facility_name")
    @Expose
    private String facilityName;
    @SerializedName("facility_slug")
    @Expose
    private String facilitySlug;
    /**
     * Typed Object, so Gson stores whatever JSON value arrives: a string becomes a String, a
     * number a Double, an object a map, an array a list, and JSON null stays null. Callers must
     * check the runtime type before casting.
     */
    @SerializedName("facility_img")
    @Expose
    private Object facilityImg;
    /**
     * Same rule as facilityImg: the runtime type depends on what the JSON holds under
     * facility_svg.
     */
    @SerializedName("facility_svg")
    @Expose
    private Object facilitySvg;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Facility() {
    }

    /**
     * Stores the arguments as given, with no checks; the two Object parameters accept any value at
     * all.
     */
    public Facility(long facilityId, String facilityName, String facilitySlug, Object facilityImg, Object facilitySvg) {
        this.facilityId = facilityId;
        this.facilityName = facilityName;
        this.facilitySlug = facilitySlug;
        this.facilityImg = facilityImg;
        this.facilitySvg = facilitySvg;
    }

    /**
     * 
     * @return
     *     The facilityId
     */
    public long getFacilityId() {
        return facilityId;
    }

    /**
     * 
     * @param facilityId
     *     The facility_id
     */
    public void setFacilityId(long facilityId) {
        this.facilityId = facilityId;
    }

    /**
     * 
     * @return
     *     The facilityName
     */
    public String getFacilityName() {
        return facilityName;
    }

    /**
     * 
     * @param facilityName
     *     The facility_name
     */
    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    /**
     * 
     * @return
     *     The facilitySlug
     */
    public String getFacilitySlug() {
        return facilitySlug;
    }

    /**
     * 
     * @param facilitySlug
     *     The facility_slug
     */
    public void setFacilitySlug(String facilitySlug) {
        this.facilitySlug = facilitySlug;
    }

    /**
     * 
     * @return
     *     The facilityImg
     */
    public Object getFacilityImg() {
        return facilityImg;
    }

    /**
     * 
     * @param facilityImg
     *     The facility_img
     */
    public void setFacilityImg(Object facilityImg) {
        this.facilityImg = facilityImg;
    }

    /**
     * 
     * @return
     *     The facilitySvg
     */
    public Object getFacilitySvg() {
        return facilitySvg;
    }

    /**
     * 
     * @param facilitySvg
     *     The facility_svg
     */
    public void setFacilitySvg(Object facilitySvg) {
        this.facilitySvg = facilitySvg;
    }

}
