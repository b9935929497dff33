// Stands in for the rating library com.android.smartratingdialog, which no package registry serves.
package com.android.smartratingdialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with five stars and a submit button. Submitting marks the app as rated; a rating at or
 * above the threshold calls the positive listener, a lower one calls the negative listener and then
 * opens a feedback mail to the feedback address with the feedback info as its subject.
 */
public class RatingDialog {
    public interface OnRatingListener {
        void onRating(RatingDialog dialog);
    }

    private final Builder builder;
    private final RatingBar ratingBar;

    private RatingDialog(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        LinearLayout frame = new LinearLayout(context);
        frame.setGravity(Gravity.CENTER);
        frame.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(context)
                .setTitle("How do you like this app?")
                .setView(frame)
                .setPositiveButton("Submit", (dialog, which) -> submit())
                .show();
    }

    private void submit() {
        Context context = builder.context;
        RatingHelper.prefs(context).edit().putBoolean(RatingHelper.KEY_RATED, true).apply();
        if (ratingBar.getRating() >= builder.threshold) {
            if (builder.positiveListener != null) {
                builder.positiveListener.onRating(this);
            }
            return;
        }
        if (builder.negativeListener != null) {
            builder.negativeListener.onRating(this);
        }
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + builder.feedbackEmail));
        mail.putExtra(Intent.EXTRA_SUBJECT, builder.feedbackInfo);
        try {
            context.startActivity(mail);
        } catch (ActivityNotFoundException e) {
            // no mail app: the rating is kept all the same
        }
    }

    public static class Builder {
        private final Context context;
        private float threshold = 5;
        private String feedbackEmail = "";
        private String feedbackInfo = "";
        private OnRatingListener positiveListener;
        private OnRatingListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setFeedbackEmail(String feedbackEmail) {
            this.feedbackEmail = feedbackEmail;
            return this;
        }

        public Builder setFeedbackInfo(String feedbackInfo) {
            this.feedbackInfo = feedbackInfo;
            return this;
        }

        public Builder setOnPositiveListener(OnRatingListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setOnNegativeListener(OnRatingListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * The number of sessions RatingHelper.shouldShow counts before the dialog is due.
         */
        public Builder setSession(int session) {
            RatingHelper.prefs(context).edit().putInt(RatingHelper.KEY_SESSION_TARGET, session).apply();
            return this;
        }

        public RatingDialog show() {
            return new RatingDialog(this);
        }
    }
}
