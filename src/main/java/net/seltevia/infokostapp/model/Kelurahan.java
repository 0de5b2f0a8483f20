/*
 * Holds one kelurahan record from JSON and sits at the bottom of a nested chain: its kecamatan
 * field holds a Kecamatan, which holds a Kota, which holds a Provinsi. Gson fills the whole chain
 * from nested JSON objects in one parse. Fields absent from the JSON keep Java defaults, 0 for the
 * id and null for the rest.
 */
package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Kelurahan {

    @SerializedName("kelurahan_id")
    @Expose
    private long kelurahanId;
    @SerializedName("kelurahan_name")
    @Expose
    private String kelurahanName;
    @SerializedName("kelurahan_slug")
    @Expose
    private String kelurahanSlug;
    /**
     * Kept as the raw JSON string; nothing here parses it into a date, so any format check falls
     * to whoever reads it.
     */
    @SerializedName("kelurahan_added")
    @Expose
    private String kelurahanAdded;
    /**
     * Null when the JSON omits kecamatan or sends null there, which also cuts off access to the
     * Kota and Provinsi above it.
     */
    @SerializedName("kecamatan")
    @Expose
    private Kecamatan kecamatan;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Kelurahan() {
    }

    /**
     * Stores each argument as passed. The three String parameters in a row (name, slug, added) can
     * be swapped without a compile error.
     */
    public Kelurahan(long kelurahanId, String kelurahanName, String kelurahanSlug, String kelurahanAdded, Kecamatan kecamatan) {
        this.kelurahanId = kelurahanId;
        this.kelurahanName = kelurahanName;
        this.kelurahanSlug = kelurahanSlug;
        this.kelurahanAdded = kelurahanAdded;
        this.kecamatan = kecamatan;
    }

    /**
     * 
     * @return
     *     The kelurahanId
     */
    public long getKelurahanId() {
        return kelurahanId;
    }

    /**
     * 
     * @param kelurahanId
     *     The kelurahan_id
     */
    public void setKelurahanId(long kelurahanId) {
        this.kelurahanId = kelurahanId;
    }

    /**
     * 
     * @return
     *     The kelurahanName
     */
    public String getKelurahanName() {
        return kelurahanName;
    }

    /**
     * 
     * @param kelurahanName
     *     The kelurahan_name
     */
    public void setKelurahanName(String kelurahanName) {
        this.kelurahanName = kelurahanName;
    }

    /**
     * 
     * @return
     *     The kelurahanSlug
     */
    public String getKelurahanSlug() {
        return kelurahanSlug;
    }

    /**
     * 
     * @param kelurahanSlug
     *     The kelurahan_slug
     */
    public void setKelurahanSlug(String kelurahanSlug) {
        this.kelurahanSlug = kelurahanSlug;
    }

    /**
     * 
     * @return
     *     The kelurahanAdded
     */
    public String getKelurahanAdded() {
        return kelurahanAdded;
    }

    /**
     * 
     * @param kelurahanAdded
     *     The kelurahan_added
     */
    public void setKelurahanAdded(String kelurahanAdded) {
        this.kelurahanAdded = kelurahanAdded;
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
     * @param kecamatan
     *     The kecamatan
     */
    public void setKecamatan(Kecamatan kecamatan) {
        this.kecamatan = kecamatan;
    }

}
