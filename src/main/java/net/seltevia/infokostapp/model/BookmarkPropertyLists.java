/*
 * Gson response holding a list of bookmarked entries under "result", on top of the error fields
 * inherited from ErrorResponse.
 */
package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookmarkPropertyLists extends ErrorResponse {

    @SerializedName("result")
    @Expose
    private List<BookmarkProperty> result;

    /**
     * No args constructor for use in serialization
     *
     */
    public BookmarkPropertyLists() {
    }

    /**
     *
     * @return
     *     The result
     */
    public List<BookmarkProperty> getResult() {
        // Null when the JSON has no "result" key, since the field starts with no list.
        return result;
    }

}
