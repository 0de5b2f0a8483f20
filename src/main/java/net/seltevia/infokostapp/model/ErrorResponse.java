/*
 * Carries an error reply read from JSON (status, code, a list of messages and load) and can also
 * be written to and rebuilt from an Android Parcel. A Parcel is read back by position, so the
 * Parcel constructor and writeToParcel must handle the four fields in the same order: status,
 * code, message, load. A new field has to be added at the same position in both, or every later
 * read picks up the wrong value.
 */
package net.seltevia.infokostapp.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ErrorResponse {

    @SerializedName("status")
    @Expose
    protected String status;
    @SerializedName("code")
    @Expose
    protected long code;
    /**
     * Starts as null, so a reply with no message key leaves getMessage returning null, not an
     * empty list.
     */
    @SerializedName("message")
    @Expose
    protected List<String> message = null;
    @SerializedName("load")
    @Expose
    protected String load;

    /**
     * No args constructor for use in serialization
     *
     */
    public ErrorResponse() {
    }


    protected ErrorResponse(Parcel in) {
        this.status = (String) in.readValue((String.class.getClassLoader()));
        // writeToParcel stores code through writeValue, which boxes it to a Long. readValue
        // therefore returns a Long here, and it is unboxed into the primitive field.
        this.code = (Long) in.readValue((long.class.getClassLoader()));
        // readList fills the given list, so it must exist first
        this.message = new ArrayList<>();
        in.readList(this.message, (String.class.getClassLoader()));
        this.load = (String) in.readValue((String.class.getClassLoader()));
    }

    public ErrorResponse(String status, long code, List<String> message, String load) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.load = load;
    }

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The code
     */
    public long getCode() {
        return code;
    }

    /**
     *
     * @param code
     * The code
     */
    public void setCode(long code) {
        this.code = code;
    }

    /**
     *
     * @return
     * The message
     */
    public List<String> getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(List<String> message) {
        this.message = message;
    }

    /**
     *
     * @return
     * The load
     */
    public String getLoad() {
        return load;
    }

    /**
     *
     * @param load
     * The load
     */
    public void setLoad(String load) {
        this.load = load;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(code);
        dest.writeList(message);
        dest.writeValue(load);
    }

    /**
     * Returns 0, meaning the written data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
