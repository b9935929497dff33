/*
 * Drives CleverAdActivity under Robolectric through each ad entry point and checks what the screen
 * does when no ad arrives: finishing, exit dialogs, error callbacks, cooldown answers and the
 * timed result dialog. Each case starts a fresh activity with setup(). The main looper only
 * advances through idleFor, so delayed posts such as the dialog's report run only when a case lets
 * time pass.
 */
package androidx.appcompat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenratro.noisemeter.soundmeter.R;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdDisplay;
import unnamed.AdEvent;
import unnamed.AdLoadListener;
import unnamed.AdRequest;
import unnamed.AdResult;
import unnamed.AppConstants;

/**
 * The ad layer with the stand-in ad networks, which never fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    private static CleverAdActivity start() {
        return Robolectric.buildActivity(CleverAdActivity.class).setup().get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * adsAllowed and nextAllowedTime are process-wide statics, so without this reset one case's
     * switch or cooldown would carry into the next.
     */
    @After
    public void resetConstants() {
        AppConstants.adsAllowed = true;
        AppConstants.nextAllowedTime = 0;
    }

    @Test
    public void adFlowsThatEndTheScreenFinishItWhenNoAdFills() {
        CleverAdActivity activity = start();
        // The assertion follows without idling, so with no ad the flow must finish the activity
        // synchronously.
        activity.showAdThenFinish(0);
        assertTrue(activity.isFinishing());

        activity = start();
        activity.showFanInterstitial(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitButtonFinishesAndTheOtherOnlyCloses() {
        // Runs once with the plain dialog and once with the bottom-sheet variant, checking the
        // type of the latest dialog each time.
        for (boolean bottomSheet : new boolean[]{false, true}) {
            CleverAdActivity activity = start();
            activity.showExitAd(bottomSheet);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(bottomSheet, dialog instanceof BottomSheetDialog);
            // The dismiss button only closes the dialog. The exit button, tried next on a fresh
            // dialog, also finishes the activity.
            dialog.findViewById(R.id.ap_ad_dismiss).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());

            activity.showExitAd(bottomSheet);
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.ap_ad_exit).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void closingActivityReportsInvalidBannerAndNativeRequests() {
        CleverAdActivity activity = start();
        // Finishing first makes the activity count as closing. Both loads then fail at once
        // through the request's listener with the same message, and no success is recorded.
        activity.finish();
        List<String> errors = new ArrayList<>();
        AdRequest request = new AdRequest.Builder().setListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(AdEvent event, ViewGroup monetizeView, Object ad) {
                errors.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(AdEvent event, ViewGroup monetizeView, String error) {
                errors.add(error);
            }
        }).build();
        FrameLayout container = new FrameLayout(activity);
        activity.loadBannerAd(container, request);
        activity.loadNativeAd(container, request);
        assertEquals(List.of("AdActivity => Invalid ad request.", "AdActivity => Invalid ad request."), errors);
    }

    @Test
    public void adsAndExitLoggingFollowNextAllowedTime() {
        CleverAdActivity activity = start();
        assertTrue(activity.isAdAllowed());
        assertFalse(activity.trackExit(true));

        // A cooldown one minute ahead disallows ads and makes trackExit(true) return true and show
        // the Exited toast. A time just past allows ads again, and setting adsAllowed to false
        // disallows them regardless of the time.
        AppConstants.nextAllowedTime = System.currentTimeMillis() + 60_000;
        assertFalse(activity.isAdAllowed());
        assertTrue(activity.trackExit(true));
        assertEquals("Exited", ShadowToast.getTextOfLatestToast());

        AppConstants.nextAllowedTime = System.currentTimeMillis() - 1;
        assertTrue(activity.isAdAllowed());
        assertFalse(activity.trackExit(false));

        AppConstants.adsAllowed = false;
        assertFalse(activity.isAdAllowed());
    }

    @Test
    public void adResultDialogReportsOneOnlyWithALoadedAd() {
        CleverAdActivity activity = start();
        List<AdResult> results = new ArrayList<>();
        activity.showAdDialog(results::add, 3000);
        // Runs pending main-looper work so that the added overlay is attached before it is looked
        // up.
        idleFor(0);
        assertTrue(activity.isOverlayShowing());
        // 2900 ms is just short of the 3000 ms count, so there is no result yet. The next 100 ms
        // reaches it: the report gives status 0 because nothing is loaded, and the dialog
        // dismisses itself.
        idleFor(2900);
        assertTrue(results.isEmpty());
        idleFor(100);
        assertEquals(0, results.get(0).status);
        assertFalse(activity.isOverlayShowing());

        // The proxy answers true only for isAdLoaded, so the second dialog reports status 1 as the
        // second result.
        activity.adDisplay = (AdDisplay) Proxy.newProxyInstance(AdDisplay.class.getClassLoader(),
                new Class<?>[]{AdDisplay.class}, (proxy, method, args) -> method.getName().equals("isAdLoaded"));
        activity.showAdDialog(results::add, 3000);
        idleFor(3000);
        assertEquals(1, results.get(1).status);
    }
}
