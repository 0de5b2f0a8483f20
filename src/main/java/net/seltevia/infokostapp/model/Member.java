package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Signed-in member; also stored as JSON in SharedPreferences, so it is read back with the same
 * keys.
 */
public class Member {

    @SerializedName("member_id")
    @Expose
    private long memberId;
    @SerializedName("member_name")
    @Expose
    private String memberName;
    @SerializedName("member_email")
    @Expose
    private String memberEmail;
    @SerializedName("member_phone")
    @Expose
    private String memberPhone;
    @SerializedName("member_address")
    @Expose
    private String memberAddress;
    @SerializedName("member_birthplace")
    @Expose
    private String memberBirthplace;
    /**
     * "yyyy-MM-dd".
     */
    @SerializedName("member_birthdate")
    @Expose
    private String memberBirthdate;
    /**
     * A string: "female"/"male" or "0"/"1".
     */
    @SerializedName("member_gender")
    @Expose
    private String memberGender;
    @SerializedName("kota")
    @Expose
    private Kota kota;
    @SerializedName("provinsi")
    @Expose
    private Provinsi provinsi;

    /**
     * No args constructor for use in serialization
     *
     */
    public Member() {
    }

    /**
     *
     * @return
     *     The memberId
     */
    public long getMemberId() {
        return memberId;
    }

    /**
     *
     * @return
     *     The memberName
     */
    public String getMemberName() {
        return memberName;
    }

    /**
     *
     * @return
     *     The memberEmail
     */
    public String getMemberEmail() {
        return memberEmail;
    }

    /**
     *
     * @return
     *     The memberPhone
     */
    public String getMemberPhone() {
        return memberPhone;
    }

    /**
     *
     * @return
     *     The memberAddress
     */
    public String getMemberAddress() {
        return memberAddress;
    }

    /**
     *
     * @return
     *     The memberBirthplace
     */
    public String getMemberBirthplace() {
        return memberBirthplace;
    }

    /**
     *
     * @return
     *     The memberBirthdate
     */
    public String getMemberBirthdate() {
        return memberBirthdate;
    }

    /**
     *
     * @return
     *     The memberGender
     */
    public String getMemberGender() {
        return memberGender;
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
     *     The provinsi
     */
    public Provinsi getProvinsi() {
        return provinsi;
    }

}
