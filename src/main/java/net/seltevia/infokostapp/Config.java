package net.seltevia.infokostapp;

/**
 * Constants shared across the app; the private constructor keeps this class from being
 * instantiated.
 */
public class Config {
    /** Base URLs of the API and the static JSON host; a system property may point them elsewhere. */
     public static final String API_URL = System.getProperty("infokost.api.url", "https://connect.api.example/");
    public static final String JSON_URL = System.getProperty("infokost.json.url", "https://static.app.example/json/");
    public static final String GCP_APIKEY = "YOUR_GCP_CLIENT_ID";
    public static final String DATE_READABLE_FORMAT = "dd MMMM yyyy";
    public static final String API_KEY ="YOUR_API_KEY";
    public static final String DEVICE = "android";
    public static final String SHARED_PREF_NAME="infokostv2";
    public static final String SELTEVIA_PUBLISHER_ID="YOUR_PUBLISHER_ID";

    private Config(){}
}
