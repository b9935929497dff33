/*
 * Subclasses read count when created and call callback with status filled in, so both setters must
 * run before the dialog is shown.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that reports an outcome to its callback: status 1 when an ad is loaded, else 0.
 */
public class AdResult extends DialogFragment {
    public int status;
    protected Callback callback;
    /**
     * How long the dialog shows, in milliseconds.
     */
    protected int count;

    public interface Callback {
        void onResult(AdResult result);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCount(int millis) {
        this.count = millis;
    }
}
