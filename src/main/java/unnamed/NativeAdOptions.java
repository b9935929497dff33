/*
 * Adds only a static check over any options; plain AdOptions or null give false.
 */
package unnamed;

public class NativeAdOptions extends AdOptions {
    /**
     * True for options whose own layouts are enabled: the activity binds those ads itself.
     */
    public static boolean isSelfManaged(AdOptions options) {
        return options instanceof LayoutAdOptions && ((LayoutAdOptions) options).enabled;
    }
}
