/*
 * Holds one membership record that Gson fills from sixteen membership_* JSON keys, mixing longs,
 * Strings and booleans. The class only stores and returns values: it computes nothing from price,
 * discount, duration or level. The boolean getters use the is prefix, while the rest use get. Any
 * key the JSON omits leaves its field at the Java default of 0, false or null, so a reply missing
 * membership_extend reads as false.
 */
package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Membership {

    /**
     * 0 when membership_id is missing from the JSON.
     */
    @SerializedName("membership_id")
    @Expose
    private long membershipId;
    /**
     * Name is stored as sent; nothing here checks it against other memberships.
     */
    @SerializedName("membership_name")
    @Expose
    private String membershipName;
    @SerializedName("membership_desc")
    @Expose
    private String membershipDesc;
    /**
     * Read as a JSON number into a long. Gson fails the whole parse on a fractional value such as
     * 2.5 instead of truncating it, and a missing key gives 0.
     */
    @SerializedName("membership_video")
    @Expose
    private long membershipVideo;
    /**
     * Same numeric handling as membershipVideo: an absent key means 0.
     */
    @SerializedName("membership_img")
    @Expose
    private long membershipImg;
    /**
     * JSON true or false. An absent key leaves false, so false here cannot tell a missing key from
     * an explicit false.
     */
    @SerializedName("membership_facility")
    @Expose
    private boolean membershipFacility;
    /**
     * Defaults to false when membership_map is absent, like the other booleans.
     */
    @SerializedName("membership_map")
    @Expose
    private boolean membershipMap;
    /**
     * A plain long with no unit attached here; an absent key gives 0.
     */
    @SerializedName("membership_duration")
    @Expose
    private long membershipDuration;
    /**
     * Kept as a String, so any arithmetic needs parsing first. Combining it with membershipDisc,
     * for example, means converting both, and text with separators or a currency mark makes a
     * plain Long.parseLong throw NumberFormatException.
     */
    @SerializedName("membership_price")
    @Expose
    private String membershipPrice;
    /**
     * A String like the price, and never applied to it in this class: getMembershipPrice returns
     * the price text unchanged, whatever this holds.
     */
    @SerializedName("membership_disc")
    @Expose
    private String membershipDisc;
    /**
     * Nothing here compares levels or checks them against the upgrade and downgrade flags.
     */
    @SerializedName("membership_level")
    @Expose
    private long membershipLevel;
    /**
     * This flag and the next two booleans are independent; nothing here keeps them consistent with
     * each other or with membershipLevel.
     */
    @SerializedName("membership_extend")
    @Expose
    private boolean membershipExtend;
    @SerializedName("membership_upgrade")
    @Expose
    private boolean membershipUpgrade;
    @SerializedName("membership_downgrade")
    @Expose
    private boolean membershipDowngrade;
    /**
     * Status is kept as free text; no allowed values are enforced.
     */
    @SerializedName("membership_status")
    @Expose
    private String membershipStatus;
    /**
     * Raw string from membership_added, not parsed into a date.
     */
    @SerializedName("membership_added")
    @Expose
    private String membershipAdded;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Membership() {
    }

    /**
     * Takes all sixteen values in field order and stores them unchecked. Runs of same-typed
     * parameters let swaps compile silently: video and img are adjacent longs, price and disc are
     * adjacent Strings, and extend, upgrade and downgrade are three booleans in a row.
     * Membership(1, n, d, 3, 4, ...) puts 3 in membershipVideo and 4 in membershipImg only because
     * of their position.
     */
    public Membership(long membershipId, String membershipName, String membershipDesc, long membershipVideo, long membershipImg, boolean membershipFacility, boolean membershipMap, long membershipDuration, String membershipPrice, String membershipDisc, long membershipLevel, boolean membershipExtend, boolean membershipUpgrade, boolean membershipDowngrade, String membershipStatus, String membershipAdded) {
        this.membershipId = membershipId;
        this.membershipName = membershipName;
        this.membershipDesc = membershipDesc;
        this.membershipVideo = membershipVideo;
        this.membershipImg = membershipImg;
        this.membershipFacility = membershipFacility;
        this.membershipMap = membershipMap;
        this.membershipDuration = membershipDuration;
        this.membershipPrice = membershipPrice;
        this.membershipDisc = membershipDisc;
        this.membershipLevel = membershipLevel;
        this.membershipExtend = membershipExtend;
        this.membershipUpgrade = membershipUpgrade;
        this.membershipDowngrade = membershipDowngrade;
        this.membershipStatus = membershipStatus;
        this.membershipAdded = membershipAdded;
    }

    /**
     * 
     * @return
     *     The membershipId
     */
    public long getMembershipId() {
        return membershipId;
    }

    /**
     * 
     * @param membershipId
     *     The membership_id
     */
    public void setMembershipId(long membershipId) {
        this.membershipId = membershipId;
    }

    /**
     * 
     * @return
     *     The membershipName
     */
    public String getMembershipName() {
        return membershipName;
    }

    /**
     * 
     * @param membershipName
     *     The membership_name
     */
    public void setMembershipName(String membershipName) {
        this.membershipName = membershipName;
    }

    /**
     * 
     * @return
     *     The membershipDesc
     */
    public String getMembershipDesc() {
        return membershipDesc;
    }

    /**
     * 
     * @param membershipDesc
     *     The membership_desc
     */
    public void setMembershipDesc(String membershipDesc) {
        this.membershipDesc = membershipDesc;
    }

    /**
     * 
     * @return
     *     The membershipVideo
     */
    public long getMembershipVideo() {
        return membershipVideo;
    }

    /**
     * 
     * @param membershipVideo
     *     The membership_video
     */
    public void setMembershipVideo(long membershipVideo) {
        this.membershipVideo = membershipVideo;
    }

    /**
     * 
     * @return
     *     The membershipImg
     */
    public long getMembershipImg() {
        return membershipImg;
    }

    /**
     * 
     * @param membershipImg
     *     The membership_img
     */
    public void setMembershipImg(long membershipImg) {
        this.membershipImg = membershipImg;
    }

    /**
     * 
     * @return
     *     The membershipFacility
     */
    public boolean isMembershipFacility() {
        return membershipFacility;
    }

    /**
     * 
     * @param membershipFacility
     *     The membership_facility
     */
    public void setMembershipFacility(boolean membershipFacility) {
        this.membershipFacility = membershipFacility;
    }

    /**
     * 
     * @return
     *     The membershipMap
     */
    public boolean isMembershipMap() {
        return membershipMap;
    }

    /**
     * 
     * @param membershipMap
     *     The membership_map
     */
    public void setMembershipMap(boolean membershipMap) {
        this.membershipMap = membershipMap;
    }

    /**
     * 
     * @return
     *     The membershipDuration
     */
    public long getMembershipDuration() {
        return membershipDuration;
    }

    /**
     * 
     * @param membershipDuration
     *     The membership_duration
     */
    public void setMembershipDuration(long membershipDuration) {
        this.membershipDuration = membershipDuration;
    }

    /**
     * 
     * @return
     *     The membershipPrice
     */
    public String getMembershipPrice() {
        // Returns the stored text with no trimming or formatting.
        return membershipPrice;
    }

    /**
     * 
     * @param membershipPrice
     *     The membership_price
     */
    public void setMembershipPrice(String membershipPrice) {
        this.membershipPrice = membershipPrice;
    }

    /**
     * 
     * @return
     *     The membershipDisc
     */
    public String getMembershipDisc() {
        return membershipDisc;
    }

    /**
     * 
     * @param membershipDisc
     *     The membership_disc
     */
    public void setMembershipDisc(String membershipDisc) {
        this.membershipDisc = membershipDisc;
    }

    /**
     * 
     * @return
     *     The membershipLevel
     */
    public long getMembershipLevel() {
        return membershipLevel;
    }

    /**
     * 
     * @param membershipLevel
     *     The membership_level
     */
    public void setMembershipLevel(long membershipLevel) {
        this.membershipLevel = membershipLevel;
    }

    /**
     * 
     * @return
     *     The membershipExtend
     */
    public boolean isMembershipExtend() {
        return membershipExtend;
    }

    /**
     * 
     * @param membershipExtend
     *     The membership_extend
     */
    public void setMembershipExtend(boolean membershipExtend) {
        this.membershipExtend = membershipExtend;
    }

    /**
     * 
     * @return
     *     The membershipUpgrade
     */
    public boolean isMembershipUpgrade() {
        return membershipUpgrade;
    }

    /**
     * 
     * @param membershipUpgrade
     *     The membership_upgrade
     */
    public void setMembershipUpgrade(boolean membershipUpgrade) {
        this.membershipUpgrade = membershipUpgrade;
    }

    /**
     * 
     * @return
     *     The membershipDowngrade
     */
    public boolean isMembershipDowngrade() {
        return membershipDowngrade;
    }

    /**
     * 
     * @param membershipDowngrade
     *     The membership_downgrade
     */
    public void setMembershipDowngrade(boolean membershipDowngrade) {
        this.membershipDowngrade = membershipDowngrade;
    }

    /**
     * 
     * @return
     *     The membershipStatus
     */
    public String getMembershipStatus() {
        return membershipStatus;
    }

    /**
     * 
     * @param membershipStatus
     *     The membership_status
     */
    public void setMembershipStatus(String membershipStatus) {
        this.membershipStatus = membershipStatus;
    }

    /**
     * 
     * @return
     *     The membershipAdded
     */
    public String getMembershipAdded() {
        return membershipAdded;
    }

    /**
     * 
     * @param membershipAdded
     *     The membership_added
     */
    public void setMembershipAdded(String membershipAdded) {
        this.membershipAdded = membershipAdded;
    }

}
