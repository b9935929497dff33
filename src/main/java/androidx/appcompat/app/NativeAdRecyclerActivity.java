/*
 * Holds native ad objects handed to the screen and binds a native slot by inflating the unified
 * layout of the request's options into a container. The stored ads are only counted and tested for
 * presence; bindNativeAd never reads one itself, so a first addNativeAd call is what lets later
 * binds succeed.
 */
package androidx.appcompat.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdOptions;
import unnamed.LayoutAdOptions;
import unnamed.NativeAdType;

/**
 * Keeps the native ads loaded on this screen, so later views can show one again.
 */
public class NativeAdRecyclerActivity extends AdActivity {
    private final List<Object> nativeAds = new ArrayList<>();

    public void addNativeAd(Object nativeAd) {
        this.nativeAds.add(nativeAd);
    }

    public int getNativeAdCount() {
        return this.nativeAds.size();
    }

    /**
     * Inflates the options' layout into the container. False when no ad is stored or inflating
     * fails, for example with options that name no layout.
     */
    public boolean bindNativeAd(ViewGroup container, NativeAdType type, AdOptions options) {
        if (this.nativeAds.isEmpty()) {
            return false;
        }
        try {
            // Cleared first so a repeated bind replaces the earlier ad view instead of stacking a
            // second one beside it.
            container.removeAllViews();
            View.inflate(this, ((LayoutAdOptions) options).getUnifiedLayout(), container);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }
}
