package com.zenratro.noisemeter.soundmeter.decibel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Vertical level bar on a 0–160 dB scale, with a peak segment that falls back over several calls.
 */
public class BarGraphView extends View {
	private float decibel;
	private float barTop;
	private float bottomMargin;
	private float animOffset;
	private float barWidth;
	private float barHeight;

	private Paint barPaint;

	public void setDecibel(double decibel) {
		// top space = (view height - bottom margin) * (1 - current db / max db)
		float ratio = (float) (1.0 - decibel / 160.0);
		// For example, 40 dB on a 210 px view with a 10 px margin gives ratio 0.75 and top = 150
		// px.
		float top = (barHeight - bottomMargin) * ratio;

		// The comparison is with the previous reading, not with the peak. A rise or equal reading
		// snaps the peak to the new level. A fall moves the peak down by one sixth of the gap
		// between where it stands (barTop + animOffset) and the new top on each call.
		if (decibel >= this.decibel) {
			this.barTop = top;
			this.animOffset = 0;
		} else { // animation for decreasing
			float delta = (top - barTop - animOffset) / 6;
			this.animOffset += delta;
		}

		this.decibel = (float) decibel;

		this.postInvalidate();
	}

	private void initPaint(Context context) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(getColor());
	}

	public BarGraphView(Context context) {
		this(context, null);
	}

	public BarGraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context);
	}

	public BarGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaint(context);
	}

	/**
	 * Bands follow the last reading: 110 and up red, 80 and up orange, 50 and up yellow, otherwise
	 * blue.
	 */
	private int getColor() {
		if (decibel >= 110) { // red color
			return 0xffff0000;
		}

		if (decibel >= 80) { // orange color
			return 0xffff5500;
		}

		if (decibel >= 50) { // yellow color
			return 0xffffd400;
		}

		return 0xff00aaff; // blue color
	}

	@Override
	protected void onDraw(Canvas canvas) {
		barPaint.setColor(0xffd3d3d3);
		canvas.drawRect(0, 0, barWidth, barHeight, barPaint);

		if (decibel > 0) {

			float top = (barHeight - bottomMargin) * (1.0f - decibel / 160.0f);
			barPaint.setColor(getColor());
			canvas.drawRect(0, top, barWidth, barHeight, barPaint);

			// The peak segment is bottomMargin tall and sits above barTop, moved down by
			// animOffset.
			float peakTop = barTop - bottomMargin;
			canvas.drawRect(0, peakTop + animOffset, barWidth, barTop + animOffset, barPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		barWidth = w;
		// Sizes come only from here. Before the first layout, setDecibel works with zero height.
		barHeight = h;
	}
}
