package net.seltevia.infokostapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageLists extends ErrorResponse {

    private static volatile PageLists instance;

    @SerializedName("result")
    @Expose
    private List<Page> result;

    /**
     * Registers itself: MyApplication's callback ignores the body, and Gson builds the object
     * through this constructor, so getInstance() hands out the object Gson fills.
     */
    public PageLists() {
        this(true);
    }

    private PageLists(boolean register) {
        if (register) {
            instance = this;
        }
    }

    /**
     * Never null: before any response was parsed it returns a new empty, unregistered object
     * whose result is null.
     */
    public static PageLists getInstance() {
        PageLists current = instance;
        return current != null ? current : new PageLists(false);
    }

    /**
     *
     * @return
     *     The result
     */
    public List<Page> getResult() {
        return result;
    }

    public static class Page {

        @SerializedName("slug")
        @Expose
        private String slug;
        @SerializedName("title")
        @Expose
        private String title;
        /**
         * HTML text.
         */
        @SerializedName("content")
        @Expose
        private String content;

        /**
         * No args constructor for use in serialization
         *
         */
        public Page() {
        }

        /**
         *
         * @return
         *     The slug
         */
        public String getSlug() {
            return slug;
        }

        /**
         *
         * @return
         *     The title
         */
        public String getTitle() {
            return title;
        }

        /**
         *
         * @return
         *     The content
         */
        public String getContent() {
            return content;
        }

    }

}
