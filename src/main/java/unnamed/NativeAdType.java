/*
 * The native ad kinds bindNativeAd accepts; only the large one exists.
 */
package unnamed;

public enum NativeAdType {
    NATIVE_LARGE
}
