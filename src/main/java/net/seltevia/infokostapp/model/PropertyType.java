/*
 * Holds one property type record that Gson fills from the propertytype_* keys: a numeric id and
 * index, a name, a status string, and two raw strings from propertytype_added and
 * propertytype_updated. The class has plain getters and setters and no ordering or validation
 * logic.
 */
package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PropertyType {

    /**
     * 0 when propertytype_id is absent from the JSON.
     */
    @SerializedName("propertytype_id")
    @Expose
    private long propertytypeId;
    @SerializedName("propertytype_name")
    @Expose
    private String propertytypeName;
    /**
     * Read as a JSON number into a long. A missing key gives 0, and Gson rejects a fractional
     * value such as 1.5 with a parse error instead of rounding it.
     */
    @SerializedName("propertytype_index")
    @Expose
    private long propertytypeIndex;
    /**
     * Free text from the JSON; nothing here restricts it to known values.
     */
    @SerializedName("propertytype_status")
    @Expose
    private String propertytypeStatus;
    /**
     * Both added and updated are kept as the raw strings sent, so comparing them as dates needs
     * parsing first. String order only matches time order when every value shares one fixed
     * format.
     */
    @SerializedName("propertytype_added")
    @Expose
    private String propertytypeAdded;
    @SerializedName("propertytype_updated")
    @Expose
    private String propertytypeUpdated;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PropertyType() {
    }

    /**
     * Takes six values in field order. The id and index are both long but are not adjacent, while
     * added and updated are adjacent Strings that swap silently if passed in reverse.
     */
    public PropertyType(long propertytypeId, String propertytypeName, long propertytypeIndex, String propertytypeStatus, String propertytypeAdded, String propertytypeUpdated) {
        this.propertytypeId = propertytypeId;
        this.propertytypeName = propertytypeName;
        this.propertytypeIndex = propertytypeIndex;
        this.propertytypeStatus = propertytypeStatus;
        this.propertytypeAdded = propertytypeAdded;
        this.propertytypeUpdated = propertytypeUpdated;
    }

    /**
     * 
     * @return
     *     The propertytypeId
     */
    public long getPropertytypeId() {
        return propertytypeId;
    }

    /**
     * 
     * @param propertytypeId
     *     The propertytype_id
     */
    public void setPropertytypeId(long propertytypeId) {
        this.propertytypeId = propertytypeId;
    }

    /**
     * 
     * @return
     *     The propertytypeName
     */
    public String getPropertytypeName() {
        return propertytypeName;
    }

    /**
     * 
     * @param propertytypeName
     *     The propertytype_name
     */
    public void setPropertytypeName(String propertytypeName) {
        this.propertytypeName = propertytypeName;
    }

    /**
     * 
     * @return
     *     The propertytypeIndex
     */
    public long getPropertytypeIndex() {
        return propertytypeIndex;
    }

    /**
     * 
     * @param propertytypeIndex
     *     The propertytype_index
     */
    public void setPropertytypeIndex(long propertytypeIndex) {
        this.propertytypeIndex = propertytypeIndex;
    }

    /**
     * 
     * @return
     *     The propertytypeStatus
     */
    public String getPropertytypeStatus() {
        return propertytypeStatus;
    }

    /**
     * 
     * @param propertytypeStatus
     *     The propertytype_status
     */
    public void setPropertytypeStatus(String propertytypeStatus) {
        this.propertytypeStatus = propertytypeStatus;
    }

    /**
     * 
     * @return
     *     The propertytypeAdded
     */
    public String getPropertytypeAdded() {
        return propertytypeAdded;
    }

    /**
     * 
     * @param propertytypeAdded
     *     The propertytype_added
     */
    public void setPropertytypeAdded(String propertytypeAdded) {
        this.propertytypeAdded = propertytypeAdded;
    }

    /**
     * 
     * @return
     *     The propertytypeUpdated
     */
    public String getPropertytypeUpdated() {
        return propertytypeUpdated;
    }

    /**
     * 
     * @param propertytypeUpdated
     *     The propertytype_updated
     */
    public void setPropertytypeUpdated(String propertytypeUpdated) {
        this.propertytypeUpdated = propertytypeUpdated;
    }

}
