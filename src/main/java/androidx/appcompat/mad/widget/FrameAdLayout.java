/*
 * Builds an ad slot in code: two empty frames for ads stacked in one FrameLayout, with a light
 * grey placeholder added last so that it draws above them. Callers fill the frames through the
 * getters and hide the placeholder either at once with stopShimmer or five seconds later with
 * setDefaultShimmerTimeout.
 */
package androidx.appcompat.mad.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An ad slot: a template view and a monetize view for the ads, under a placeholder (the shimmer)
 * shown until an ad is in or the wait ends.
 */
public class FrameAdLayout extends FrameLayout {
    private static final long DEFAULT_SHIMMER_TIMEOUT = 5000;
    private final FrameLayout templateView;
    private final FrameLayout monetizeView;
    private final View shimmer;

    public FrameAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.templateView = new FrameLayout(context);
        this.monetizeView = new FrameLayout(context);
        this.shimmer = new View(context);
        this.shimmer.setBackgroundColor(Color.LTGRAY);
        addView(this.templateView);
        addView(this.monetizeView);
        // A banner's height: a placeholder that matched its parent would take all the room a
        // wrap_content slot is offered.
        addView(this.shimmer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
    }

    public ViewGroup getTemplateView() {
        return this.templateView;
    }

    public ViewGroup getMonetizeView() {
        return this.monetizeView;
    }

    public void stopShimmer() {
        this.shimmer.setVisibility(GONE);
    }

    public void setDefaultShimmerTimeout() {
        // Only hides the placeholder, and no code here shows it again. If stopShimmer already ran,
        // the delayed call has no visible effect, and repeated calls queue more posts that each
        // set GONE again.
        postDelayed(this::stopShimmer, DEFAULT_SHIMMER_TIMEOUT);
    }
}
