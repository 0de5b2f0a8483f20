/*
 * Holds one kecamatan record from JSON, including its parent Kota object nested under the key
 * kota. Gson builds that Kota, and the Provinsi nested inside it, in the same pass.
 */
package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Kecamatan {

    /**
     * Missing kecamatan_id leaves the default 0.
     */
    @SerializedName("kecamatan_id")
    @Expose
    private long kecamatanId;
    @SerializedName("kecamatan_name")
    @Expose
    private String kecamatanName;
    /**
     * Kept as the raw string from kecamatan_slug; nothing here derives it from the name.
     */
    @SerializedName("kecamatan_slug")
    @Expose
    private String kecamatanSlug;
    /**
     * Null when the JSON has no kota key or holds null there, so code that walks
     * getKota().getProvinsi() must check each level.
     */
    @SerializedName("kota")
    @Expose
    private Kota kota;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Kecamatan() {
    }

    /**
     * Stores the kota reference itself, so later changes made through that Kota object also show
     * through getKota.
     */
    public Kecamatan(long kecamatanId, String kecamatanName, String kecamatanSlug, Kota kota) {
        this.kecamatanId = kecamatanId;
        this.kecamatanName = kecamatanName;
        this.kecamatanSlug = kecamatanSlug;
        this.kota = kota;
    }

    /**
     * 
     * @return
     *     The kecamatanId
     */
    public long getKecamatanId() {
        return kecamatanId;
    }

    /**
     * 
     * @param kecamatanId
     *     The kecamatan_id
     */
    public void setKecamatanId(long kecamatanId) {
        this.kecamatanId = kecamatanId;
    }

    /**
     * 
     * @return
     *     The kecamatanName
     */
    public String getKecamatanName() {
        return kecamatanName;
    }

    /**
     * 
     * @param kecamatanName
     *     The kecamatan_name
     */
    public void setKecamatanName(String kecamatanName) {
        this.kecamatanName = kecamatanName;
    }

    /**
     * 
     * @return
     *     The kecamatanSlug
     */
    public String getKecamatanSlug() {
        return kecamatanSlug;
    }

    /**
     * 
     * @param kecamatanSlug
     *     The kecamatan_slug
     */
    public void setKecamatanSlug(String kecamatanSlug) {
        this.kecamatanSlug = kecamatanSlug;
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
     * @param kota
     *     The kota
     */
    public void setKota(Kota kota) {
        this.kota = kota;
    }

}
