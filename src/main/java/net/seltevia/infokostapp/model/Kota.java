package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Kota {

    @SerializedName("kota_id")
    @Expose
    private long kotaId;
    @SerializedName("kota_slug")
    @Expose
    private String kotaSlug;
    @SerializedName("kota_name")
    @Expose
    private String kotaName;
    /**
     * Null when "provinsi" is absent or null in the JSON.
     */
    @SerializedName("provinsi")
    @Expose
    private Provinsi provinsi;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Kota() {
    }

    /**
     * Parameter order is id, slug, name, unlike the id, name, slug order of the other location
     * classes. Both are Strings, so swapped arguments still compile.
     */
    public Kota(long kotaId, String kotaSlug, String kotaName, Provinsi provinsi) {
        this.kotaId = kotaId;
        this.kotaSlug = kotaSlug;
        this.kotaName = kotaName;
        this.provinsi = provinsi;
    }

    /**
     * 
     * @return
     *     The kotaId
     */
    public long getKotaId() {
        return kotaId;
    }

    /**
     * 
     * @param kotaId
     *     The kota_id
     */
    public void setKotaId(long kotaId) {
        this.kotaId = kotaId;
    }

    /**
     * 
     * @return
     *     The kotaSlug
     */
    public String getKotaSlug() {
        return kotaSlug;
    }

    /**
     * 
     * @param kotaSlug
     *     The kota_slug
     */
    public void setKotaSlug(String kotaSlug) {
        this.kotaSlug = kotaSlug;
    }

    /**
     * 
     * @return
     *     The kotaName
     */
    public String getKotaName() {
        return kotaName;
    }

    /**
     * 
     * @param kotaName
     *     The kota_name
     */
    public void setKotaName(String kotaName) {
        this.kotaName = kotaName;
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
     * @param provinsi
     *     The provinsi
     */
    public void setProvinsi(Provinsi provinsi) {
        this.provinsi = provinsi;
    }

}
