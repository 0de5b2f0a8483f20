package net.seltevia.infokostapp;

/**
 * Constants shared across the app; the private constructor keeps this class from being
 * instantiated.
 */
public class Config {
     public static final String API_URL = "https://api.example/";
    public static final String JSON_URL = "https://data.example/json/";
    public static final String GCP_APIKEY = "YOUR_GCP_CLIENT_ID";
    public static final String DATE_READABLE_FORMAT = "dd MMMM yyyy";
    public static final String API_KEY ="YOUR_API_KEY";
    public static final String DEVICE = "android";
    public static final String SHARED_PREF_NAME="infokostv2";
    public static final String SELTEVIA_PUBLISHER_ID="YOUR_PUBLISHER_ID";

    private Config(){}
}
