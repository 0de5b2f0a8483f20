/*
 * Holds one provinsi record from JSON: id, name, slug and an added string. It is the top of the
 * nested chain Kelurahan to Kecamatan to Kota to Provinsi and holds no reference further up.
 */
package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Provinsi {

    /**
     * Left at 0 when provinsi_id is missing, since Gson only overwrites fields whose key it finds.
     */
    @SerializedName("provinsi_id")
    @Expose
    private long provinsiId;
    @SerializedName("provinsi_name")
    @Expose
    private String provinsiName;
    /**
     * Taken as sent, not computed from provinsiName.
     */
    @SerializedName("provinsi_slug")
    @Expose
    private String provinsiSlug;
    /**
     * Raw string from provinsi_added; not parsed into a date here.
     */
    @SerializedName("provinsi_added")
    @Expose
    private String provinsiAdded;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Provinsi() {
    }

    /**
     * Stores the arguments as passed. Name, slug and added are three Strings in a row and compile
     * fine in any order.
     */
    public Provinsi(long provinsiId, String provinsiName, String provinsiSlug, String provinsiAdded) {
        this.provinsiId = provinsiId;
        this.provinsiName = provinsiName;
        this.provinsiSlug = provinsiSlug;
        this.provinsiAdded = provinsiAdded;
    }

    /**
     * 
     * @return
     *     The provinsiId
     */
    public long getProvinsiId() {
        return provinsiId;
    }

    /**
     * 
     * @param provinsiId
     *     The provinsi_id
     */
    public void setProvinsiId(long provinsiId) {
        this.provinsiId = provinsiId;
    }

    /**
     * 
     * @return
     *     The provinsiName
     */
    public String getProvinsiName() {
        return provinsiName;
    }

    /**
     * 
     * @param provinsiName
     *     The provinsi_name
     */
    public void setProvinsiName(String provinsiName) {
        this.provinsiName = provinsiName;
    }

    /**
     * 
     * @return
     *     The provinsiSlug
     */
    public String getProvinsiSlug() {
        return provinsiSlug;
    }

    /**
     * 
     * @param provinsiSlug
     *     The provinsi_slug
     */
    public void setProvinsiSlug(String provinsiSlug) {
        this.provinsiSlug = provinsiSlug;
    }

    /**
     * 
     * @return
     *     The provinsiAdded
     */
    public String getProvinsiAdded() {
        return provinsiAdded;
    }

    /**
     * 
     * @param provinsiAdded
     *     The provinsi_added
     */
    public void setProvinsiAdded(String provinsiAdded) {
        this.provinsiAdded = provinsiAdded;
    }

}
