/*
 * Shows an exit prompt as either a bottom sheet or a dialog, each holding a large native ad, with
 * an exit button and a dismiss button. Both buttons close the prompt, and only the exit button
 * also logs the exit and finishes the activity. The first prompt requests a native ad and binds it
 * once it loads. Later prompts reuse the stored native ads, and fall back to a template ad when
 * none is stored or binding fails.
 */
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.mad.widget.FrameAdLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenratro.noisemeter.soundmeter.R;

import unnamed.AdEvent;
import unnamed.AdFormat;
import unnamed.AdLoadListener;
import unnamed.AdOptions;
import unnamed.AdRequest;
import unnamed.AdVisibilityHelper;
import unnamed.LayoutAdOptions;
import unnamed.NativeAdOptions;
import unnamed.NativeAdType;

public class ExitAdActivity extends NativeAdRecyclerActivity {
    /**
     * Set by the first request and cleared only on load failure, so a later prompt reuses stored
     * ads instead of sending another request.
     */
    private boolean adRequested = false;

    /**
     * One listener serves both buttons. The prompt is dismissed for either button, and only the
     * exit id continues to logging and finishing. The result of trackExit is ignored.
     */
    private void onBottomSheetButtonClick(BottomSheetDialog dialog, View button) {
        WeakAlertDialog.dismiss(dialog);
        if (button.getId() == R.id.ap_ad_exit) {
            trackExit(true);
            finish();
        }
    }

    private void onDialogButtonClick(WeakAlertDialog dialog, View button) {
        WeakAlertDialog.dismiss(dialog);
        if (button.getId() == R.id.ap_ad_exit) {
            trackExit(true);
            finish();
        }
    }

    /**
     * Mad mode stops the shimmer and loads nothing. The layout options pick the large native
     * layouts used for binding and for the template fallback.
     */
    private void loadExitAd(FrameAdLayout adLayout) {
        if (isMadEnabled()) {
            adLayout.stopShimmer();
            return;
        }
        final LayoutAdOptions layoutOptions = new LayoutAdOptions().setMadLayout(R.layout.ap_exit_ad_mad_native_large).setUnifiedLayout(R.layout.ap_exit_ad_unified_large).setPangleLayout(R.layout.ap_exit_ad_pangle_native_large).setEnabled(true);
        if (!this.adRequested) {
            this.adRequested = true;
            showNativeAdWithCallbacks(adLayout, new NativeAdOptions(), new AdLoadListener() {
                @Override
                public void onAdFailedToLoad(AdEvent event, ViewGroup monetizeView, String error) {
                    ExitAdActivity.this.adRequested = false;
                }

                @Override
                public void onAdLoaded(AdEvent event, ViewGroup monetizeView, Object nativeAd) {
                    // Binds only if the activity is still alive. The ad is added before binding so
                    // that bindNativeAd can find it.
                    if (AdVisibilityHelper.isAlive(ExitAdActivity.this)) {
                        ExitAdActivity.this.addNativeAd(nativeAd);
                        ExitAdActivity.this.bindNativeAd(monetizeView, NativeAdType.NATIVE_LARGE, layoutOptions);
                    }
                }
            });
        } else if (getNativeAdCount() <= 0) {
            showExitNativeFallback(adLayout, layoutOptions);
        } else if (!bindNativeAd(adLayout.getMonetizeView(), NativeAdType.NATIVE_LARGE, layoutOptions)) {
            showExitNativeFallback(adLayout, layoutOptions);
        }
    }

    /**
     * Loads only a template ad, not a real native ad, and passes the exit layout options through
     * the request.
     */
    private void showExitNativeFallback(FrameAdLayout adLayout, AdOptions adOptions) {
        if (isFallbackNeeded()) {
            adLayout.stopShimmer();
        } else {
            adLayout.setDefaultShimmerTimeout();
        }
        loadTemplateAd(AdFormat.NATIVE_LARGE, adLayout.getTemplateView(), new AdRequest.Builder().setOptions(adOptions).build());
    }

    private void showBottomSheetExit() {
        View dialogView = View.inflate(this, R.layout.ap_exit_ad_bottom_sheet_dialog, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppAdBottomSheetDialog);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Exceptions are swallowed, so a missing sheet view doesn't prevent the dialog
                // from showing.
                try {
                    FrameLayout bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    // Open the sheet at the full height of its content
                    if (bottomSheet != null && bottomSheet.getParent() != null) {
                        BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
                    }
                } catch (Throwable th) {
                }
            }
        });
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAdActivity.this.onBottomSheetButtonClick(dialog, v);
            }
        };
        dialogView.findViewById(R.id.ap_ad_exit).setOnClickListener(onClick);
        dialogView.findViewById(R.id.ap_ad_dismiss).setOnClickListener(onClick);
        // The ad load starts before the sheet is shown. The layout view is taken as a
        // FrameAdLayout through findViewById's generic return type.
        loadExitAd(dialogView.findViewById(R.id.ap_ad_layout));
        dialog.show();
    }

    private void showDialogExit() {
        View dialogView = View.inflate(this, R.layout.ap_exit_ad_dialog, null);
        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this, R.style.AppAdDialog).setView(dialogView).create();
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAdActivity.this.onDialogButtonClick(dialog, v);
            }
        };
        dialogView.findViewById(R.id.ap_ad_exit).setOnClickListener(onClick);
        dialogView.findViewById(R.id.ap_ad_dismiss).setOnClickListener(onClick);
        loadExitAd(dialogView.findViewById(R.id.ap_ad_layout));
        dialog.show();
    }

    protected void showExitAd(boolean bottomSheet) {
        if (bottomSheet) {
            showBottomSheetExit();
        } else {
            showDialogExit();
        }
    }
}
