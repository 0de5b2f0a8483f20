package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A listed property; the API calls it a "host", hence the host_* keys. Also passed between
 * screens as JSON made by Gson from this class.
 */
public class Property {

    @SerializedName("host_id")
    @Expose
    private long propertyId;
    @SerializedName("host_slug")
    @Expose
    private String propertySlug;
    @SerializedName("host_name")
    @Expose
    private String propertyName;
    @SerializedName("host_address")
    @Expose
    private String propertyAddress;
    /**
     * Prices are whole amounts; 0 means no price for that period.
     */
    @SerializedName("host_daily_min")
    @Expose
    private long propertyDailyMin;
    @SerializedName("host_daily_max")
    @Expose
    private long propertyDailyMax;
    @SerializedName("host_weekly_min")
    @Expose
    private long propertyWeeklyMin;
    @SerializedName("host_weekly_max")
    @Expose
    private long propertyWeeklyMax;
    @SerializedName("host_monthly_min")
    @Expose
    private long propertyMonthlyMin;
    @SerializedName("host_monthly_max")
    @Expose
    private long propertyMonthlyMax;
    @SerializedName("host_annually_min")
    @Expose
    private long propertyAnnuallyMin;
    @SerializedName("host_annually_max")
    @Expose
    private long propertyAnnuallyMax;
    /**
     * HTML text.
     */
    @SerializedName("host_other")
    @Expose
    private String propertyOther;
    @SerializedName("host_pet")
    @Expose
    private boolean propertyPet;
    @SerializedName("host_website")
    @Expose
    private String propertyWebsite;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("host_updated")
    @Expose
    private String propertyUpdated;
    @SerializedName("host_verified_visit")
    @Expose
    private boolean propertyVerifiedVisit;
    @SerializedName("host_verified_address")
    @Expose
    private boolean propertyVerifiedAddress;
    /**
     * 0 means the position is unknown.
     */
    @SerializedName("host_latitude")
    @Expose
    private double propertyLatitude;
    @SerializedName("host_longitude")
    @Expose
    private double propertyLongitude;
    /**
     * Callers dereference this list unchecked; the initial empty list stays when the JSON
     * has no "images" key.
     */
    @SerializedName("images")
    @Expose
    private List<String> images = new ArrayList<>();
    /**
     * YouTube watch URLs.
     */
    @SerializedName("videos")
    @Expose
    private List<String> videos;
    @SerializedName("facility")
    @Expose
    private List<Facility> facility;
    @SerializedName("near_facility")
    @Expose
    private List<NearFacility> nearFacility;
    @SerializedName("occupant")
    @Expose
    private List<Occupant> occupant;
    @SerializedName("mayor_occupant")
    @Expose
    private List<MayorOccupant> mayorOccupant;
    @SerializedName("membership")
    @Expose
    private List<Membership> membership;
    @SerializedName("provinsi")
    @Expose
    private Provinsi provinsi;
    @SerializedName("kota")
    @Expose
    private Kota kota;
    @SerializedName("kecamatan")
    @Expose
    private Kecamatan kecamatan;
    @SerializedName("kelurahan")
    @Expose
    private Kelurahan kelurahan;

    /**
     * No args constructor for use in serialization
     *
     */
    public Property() {
    }

    /**
     *
     * @return
     *     The propertyId
     */
    public long getPropertyId() {
        return propertyId;
    }

    /**
     *
     * @param propertyId
     *     The host_id
     */
    public void setPropertyId(long propertyId) {
        this.propertyId = propertyId;
    }

    /**
     *
     * @return
     *     The propertySlug
     */
    public String getPropertySlug() {
        return propertySlug;
    }

    /**
     *
     * @param propertySlug
     *     The host_slug
     */
    public void setPropertySlug(String propertySlug) {
        this.propertySlug = propertySlug;
    }

    /**
     *
     * @return
     *     The propertyName
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     *
     * @return
     *     The propertyAddress
     */
    public String getPropertyAddress() {
        return propertyAddress;
    }

    /**
     *
     * @return
     *     The propertyDailyMin
     */
    public long getPropertyDailyMin() {
        return propertyDailyMin;
    }

    /**
     *
     * @return
     *     The propertyDailyMax
     */
    public long getPropertyDailyMax() {
        return propertyDailyMax;
    }

    /**
     *
     * @return
     *     The propertyWeeklyMin
     */
    public long getPropertyWeeklyMin() {
        return propertyWeeklyMin;
    }

    /**
     *
     * @return
     *     The propertyWeeklyMax
     */
    public long getPropertyWeeklyMax() {
        return propertyWeeklyMax;
    }

    /**
     *
     * @return
     *     The propertyMonthlyMin
     */
    public long getPropertyMonthlyMin() {
        return propertyMonthlyMin;
    }

    /**
     *
     * @return
     *     The propertyMonthlyMax
     */
    public long getPropertyMonthlyMax() {
        return propertyMonthlyMax;
    }

    /**
     *
     * @return
     *     The propertyAnnuallyMin
     */
    public long getPropertyAnnuallyMin() {
        return propertyAnnuallyMin;
    }

    /**
     *
     * @return
     *     The propertyAnnuallyMax
     */
    public long getPropertyAnnuallyMax() {
        return propertyAnnuallyMax;
    }

    /**
     *
     * @return
     *     The propertyOther
     */
    public String getPropertyOther() {
        return propertyOther;
    }

    /**
     *
     * @return
     *     The propertyPet
     */
    public boolean isPropertyPet() {
        return propertyPet;
    }

    /**
     *
     * @return
     *     The propertyWebsite
     */
    public String getPropertyWebsite() {
        return propertyWebsite;
    }

    /**
     *
     * @return
     *     The propertyUpdated
     */
    public String getPropertyUpdated() {
        return propertyUpdated;
    }

    /**
     *
     * @return
     *     The propertyVerifiedVisit
     */
    public boolean isPropertyVerifiedVisit() {
        return propertyVerifiedVisit;
    }

    /**
     *
     * @return
     *     The propertyVerifiedAddress
     */
    public boolean isPropertyVerifiedAddress() {
        return propertyVerifiedAddress;
    }

    /**
     *
     * @return
     *     The propertyLatitude
     */
    public double getPropertyLatitude() {
        return propertyLatitude;
    }

    /**
     *
     * @return
     *     The propertyLongitude
     */
    public double getPropertyLongitude() {
        return propertyLongitude;
    }

    /**
     *
     * @return
     *     The images
     */
    public List<String> getImages() {
        return images;
    }

    /**
     *
     * @return
     *     The videos
     */
    public List<String> getVideos() {
        return videos;
    }

    /**
     *
     * @return
     *     The facility
     */
    public List<Facility> getFacility() {
        return facility;
    }

    /**
     *
     * @return
     *     The nearFacility
     */
    public List<NearFacility> getNearFacility() {
        return nearFacility;
    }

    /**
     *
     * @return
     *     The occupant
     */
    public List<Occupant> getOccupant() {
        return occupant;
    }

    /**
     *
     * @return
     *     The mayorOccupant
     */
    public List<MayorOccupant> getMayorOccupant() {
        return mayorOccupant;
    }

    /**
     *
     * @return
     *     The membership
     */
    public List<Membership> getMembership() {
        return membership;
    }

    /**
     *
     * @return
     *     The provinsi
     */
    public Provinsi getProvinsi() {
        return provinsi;
    }

    /**
     *
     * @return
     *     The kota
     */
    public Kota getKota() {
        return kota;
    }

    /**
     *
     * @return
     *     The kecamatan
     */
    public Kecamatan getKecamatan() {
        return kecamatan;
    }

    /**
     *
     * @return
     *     The kelurahan
     */
    public Kelurahan getKelurahan() {
        return kelurahan;
    }

}
