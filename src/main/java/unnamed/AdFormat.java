/*
 * The two ad slot shapes: a banner and a large native ad.
 */
package unnamed;

public enum AdFormat {
    BANNER, NATIVE_LARGE
}
