package unnamed;

/**
 * Stand-in for the ad SDK, which is not part of the project: starting it does nothing.
 */
public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
