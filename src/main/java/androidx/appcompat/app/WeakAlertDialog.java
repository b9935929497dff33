/*
 * Pairs an AlertDialog made by the nested Builder with a weak reference to the context it was
 * built with. show checks that reference every time, so the dialog is silently not shown when the
 * activity has been collected, is finishing or is destroyed. The static dismiss helpers accept
 * null and swallow errors, so they can be called from any cleanup path.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.lang.ref.WeakReference;

import unnamed.AdVisibilityHelper;

/**
 * An AlertDialog that holds its activity weakly and shows only while that activity is alive.
 */
public class WeakAlertDialog {
    /**
     * Weak so that a dialog kept past its screen's life does not keep that activity in memory.
     */
    private final WeakReference<Context> contextRef;
    private final AlertDialog dialog;

    WeakAlertDialog(Context context, AlertDialog dialog) {
        this.contextRef = new WeakReference<>(context);
        this.dialog = dialog;
    }

    public void show() {
        Context context = this.contextRef.get();
        // A context that is not an Activity never shows the dialog, because the alive check needs
        // an Activity.
        if (context instanceof Activity && AdVisibilityHelper.isAlive((Activity) context)) {
            this.dialog.show();
        }
    }

    public static void dismiss(WeakAlertDialog dialog) {
        if (dialog != null) {
            dismiss(dialog.dialog);
        }
    }

    /**
     * Null-safe; errors, for example from a window that is already gone, are ignored.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable th) {
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            // Theme 0 is the context's default alert dialog theme.
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            // The same context backs both the AlertDialog and the weak reference, so show tests
            // the activity the dialog belongs to.
            this.builder = new AlertDialog.Builder(context, theme);
        }

        public Builder setView(View view) {
            this.builder.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.builder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.builder.setOnDismissListener(listener);
            return this;
        }

        public WeakAlertDialog create() {
            return new WeakAlertDialog(this.context, this.builder.create());
        }

        /**
         * Creates and shows in one step. The wrapper is returned even when nothing was shown
         * because the context is not a live activity, and it is what callers later pass to
         * dismiss.
         */
        public WeakAlertDialog show() {
            WeakAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
