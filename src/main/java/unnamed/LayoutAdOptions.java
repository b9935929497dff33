/*
 * Chainable setters fill one layout id per network and an enabled flag, and unset layouts stay 0.
 * Only the unified layout has a getter, which bindNativeAd inflates. The package-private flag is
 * read by NativeAdOptions.isSelfManaged.
 */
package unnamed;

/**
 * Native ad options with a layout for each ad network.
 */
public class LayoutAdOptions extends NativeAdOptions {
    int madLayout;
    int unifiedLayout;
    int pangleLayout;
    boolean enabled;

    public LayoutAdOptions setMadLayout(int layout) {
        this.madLayout = layout;
        return this;
    }

    public LayoutAdOptions setUnifiedLayout(int layout) {
        this.unifiedLayout = layout;
        return this;
    }

    public LayoutAdOptions setPangleLayout(int layout) {
        this.pangleLayout = layout;
        return this;
    }

    public LayoutAdOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getUnifiedLayout() {
        return this.unifiedLayout;
    }
}
