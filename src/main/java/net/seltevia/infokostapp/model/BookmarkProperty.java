/*
 * Holds one bookmark entry as Gson reads it from JSON: a numeric bookmark_id and a list of
 * Property objects taken from the JSON key "host", not "property". Any key the JSON leaves out
 * keeps its default, 0 for the id and null for the list.
 */
package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookmarkProperty {
    @SerializedName("bookmark_id")
    @Expose
    private long bookmarkId;
    @SerializedName("host")
    @Expose
    private List<Property> property;

    public BookmarkProperty() {
    }

    public BookmarkProperty(long bookmarkId, List<Property> property) {
        this.bookmarkId = bookmarkId;
        this.property = property;
    }

    public long getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(long bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public List<Property> getProperty() {
        return property;
    }

    public void setProperty(List<Property> property) {
        this.property = property;
    }

}
