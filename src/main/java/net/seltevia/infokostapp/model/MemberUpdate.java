package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Not an ErrorResponse: here "message" is a plain string, which UbahProfilActivity passes to
 * Helper.capitalizeFirstLetter(String).
 */
public class MemberUpdate {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * No args constructor for use in serialization
     *
     */
    public MemberUpdate() {
    }

    /**
     *
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @return
     *     The message
     */
    public String getMessage() {
        return message;
    }

}
