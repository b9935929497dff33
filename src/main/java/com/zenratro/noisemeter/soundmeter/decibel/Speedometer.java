/*
 * Gauge made of a dial image with a needle image stacked on top in a FrameLayout. setDecibel
 * stores the reading on the outer view and invalidates the needle. The needle's onDraw rotates the
 * canvas by an angle derived from that reading before drawing its image. Needle size changes are
 * forwarded to an optional SizeChangedListener one message-loop turn later.
 */
package com.zenratro.noisemeter.soundmeter.decibel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenratro.noisemeter.soundmeter.R;

public class Speedometer extends FrameLayout {
	private ImageView needle;
	private float decibel;

	/**
	 * Reads the outer view's decibel and sizeListener fields directly, so it has no state of its
	 * own beyond its size.
	 */
	private class Needle extends AppCompatImageView {

		private int viewWidth;
		private int viewHeight;

		public Needle(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Example: 130 dB gives 0°, while 80 dB gives -50 × 1.2076923 ≈ -60.4°, a
			// counter-clockwise turn about a pivot placed at a fixed fraction of the view size.
			canvas.rotate((decibel - 130) * 1.2076923f, (this.viewWidth * (14.0f / 29.0f)), (this.viewHeight * (57.0f / 70.0f)));

			// The rotation is applied before the image is drawn, so the drawable itself appears
			// turned.
			super.onDraw(canvas);
		}

		private void notifySizeChanged(int w, int h, int oldw, int oldh) {
			if (sizeListener != null) {
				sizeListener.onSizeChanged(w, h, oldw, oldh);
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			this.viewWidth = w;
			this.viewHeight = h;
			// The w and h values are captured and delivered after the current layout pass, not
			// during it.
			post(() -> notifySizeChanged(w, h, oldw, oldh));
		}
	}

	public interface SizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private SizeChangedListener sizeListener;

	private void initViews(Context context) {
		ImageView dial = new ImageView(context);
		dial.setAdjustViewBounds(true);
		dial.setImageResource(R.drawable.noise_disc2);
		// The dial is added first, so the needle added after it draws on top.
		addView(dial, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		needle = new Needle(context);
		needle.setAdjustViewBounds(true);
		needle.setImageResource(R.drawable.noise_index2);
		addView(needle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * Only the needle redraws. postInvalidate also allows calling this from a non-UI thread.
	 */
	public void setDecibel(double decibel) {
		this.decibel = (float) decibel;
		needle.postInvalidate();
	}

	public void setSpeedometerSizeChanged(SizeChangedListener speedometerSizeChanged) {
		// Replaces any earlier listener; passing null stops notifications.
		this.sizeListener = speedometerSizeChanged;
	}

	public Speedometer(Context context) {
		this(context, null);
	}

	public Speedometer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Speedometer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public Speedometer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}
}
