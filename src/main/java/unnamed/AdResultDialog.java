/*
 * Builds its content in code as a spinner beside a loading text. In onCreate it posts one delayed
 * report on the main looper. The report reads isAdLoaded from the host, which must be an
 * AdActivity for the cast to succeed. It then hands the dialog itself to the callback and
 * dismisses it, allowing state loss so that it can close even after the activity has saved its
 * state.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AdActivity;

import com.zenratro.noisemeter.soundmeter.R;

/**
 * The ad-loading dialog: shows for the given milliseconds, then reports whether its activity has
 * an ad loaded and dismisses itself.
 */
public class AdResultDialog extends AdResult {
    public static AdResultDialog newInstance() {
        return new AdResultDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(requireContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(48, 48, 48, 48);
        view.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setText(R.string.ap_loading_ad);
        text.setPadding(48, 0, 0, 0);
        view.addView(text);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // count is read only here, so setCount after creation changes nothing. A count of 0
        // reports on the next pass of the main loop.
        new Handler(Looper.getMainLooper()).postDelayed(this::report, this.count);
    }

    /**
     * Runs only while the dialog is still added.
     */
    private void report() {
        if (!isAdded()) {
            return;
        }
        this.status = ((AdActivity) requireActivity()).isAdLoaded() ? 1 : 0;
        this.callback.onResult(this);
        dismissAllowingStateLoss();
    }
}
