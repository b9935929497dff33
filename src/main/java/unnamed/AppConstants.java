/*
 * Shared state read and written across the ad layer. Changes last for the whole process, which is
 * why AdLayerTest resets adsAllowed and nextAllowedTime after each case.
 */
package unnamed;

/**
 * App-wide ad settings and links. The fields the code assigns are plain mutable statics.
 */
public class AppConstants {
    /**
     * The global ad switch; AdVisibilityHelper.isAdEnabled returns it for every activity.
     */
    public static boolean adsAllowed = true;
    public static boolean openAdEnabled = true;
    public static boolean templateAdsEnabled = true;
    /**
     * Ads wait until this time (milliseconds since the epoch); 0 means no cooldown.
     */
    public static long nextAllowedTime = 0;
    public static boolean nonPersonalizedAds = false;
    /**
     * Shortest pause, in milliseconds, after which a resume shows an app-open ad.
     */
    public static long resumeDelay = 3000;
    public static final int BACK_ACTION = 1;
    // Placeholders: the maker's address and links are not in the project.
    public static final String FEEDBACK_EMAIL = "feedback@example.com";
    public static final String HOT_APP_LINK = "https://example.com/apps";
    public static final String PRIVACY_POLICY_URL = "https://example.com/privacy";
}
