/*
 * Holds one occupant record that Gson fills from occupant_id, occupant_name, occupant_slug,
 * occupant_status and occupant_added. It has the same fields and JSON keys as MayorOccupant, so
 * one JSON object parses into either class. Nothing here converts between them, and the class does
 * nothing beyond storing and returning values.
 */
package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Occupant {

    /**
     * Stays 0 if occupant_id is absent, since Gson leaves fields with no matching key at their
     * defaults.
     */
    @SerializedName("occupant_id")
    @Expose
    private long occupantId;
    @SerializedName("occupant_name")
    @Expose
    private String occupantName;
    /**
     * Stored as sent, not derived from the name.
     */
    @SerializedName("occupant_slug")
    @Expose
    private String occupantSlug;
    /**
     * Free text as delivered; no allowed values are enforced.
     */
    @SerializedName("occupant_status")
    @Expose
    private String occupantStatus;
    /**
     * Raw string, not parsed into a date.
     */
    @SerializedName("occupant_added")
    @Expose
    private String occupantAdded;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Occupant() {
    }

    /**
     * Parameter order is id, name, slug, status, added. The four Strings can be swapped without a
     * compile error, which would put values in the wrong fields.
     */
    public Occupant(long occupantId, String occupantName, String occupantSlug, String occupantStatus, String occupantAdded) {
        this.occupantId = occupantId;
        this.occupantName = occupantName;
        this.occupantSlug = occupantSlug;
        this.occupantStatus = occupantStatus;
        this.occupantAdded = occupantAdded;
    }

    /**
     * 
     * @return
     *     The occupantId
     */
    public long getOccupantId() {
        return occupantId;
    }

    /**
     * 
     * @param occupantId
     *     The occupant_id
     */
    public void setOccupantId(long occupantId) {
        this.occupantId = occupantId;
    }

    /**
     * 
     * @return
     *     The occupantName
     */
    public String getOccupantName() {
        return occupantName;
    }

    /**
     * 
     * @param occupantName
     *     The occupant_name
     */
    public void setOccupantName(String occupantName) {
        this.occupantName = occupantName;
    }

    /**
     * 
     * @return
     *     The occupantSlug
     */
    public String getOccupantSlug() {
        return occupantSlug;
    }

    /**
     * 
     * @param occupantSlug
     *     The occupant_slug
     */
    public void setOccupantSlug(String occupantSlug) {
        this.occupantSlug = occupantSlug;
    }

    /**
     * 
     * @return
     *     The occupantStatus
     */
    public String getOccupantStatus() {
        return occupantStatus;
    }

    /**
     * 
     * @param occupantStatus
     *     The occupant_status
     */
    public void setOccupantStatus(String occupantStatus) {
        this.occupantStatus = occupantStatus;
    }

    /**
     * 
     * @return
     *     The occupantAdded
     */
    public String getOccupantAdded() {
        return occupantAdded;
    }

    /**
     * 
     * @param occupantAdded
     *     The occupant_added
     */
    public void setOccupantAdded(String occupantAdded) {
        this.occupantAdded = occupantAdded;
    }

}
