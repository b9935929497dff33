/*
 * Scrolling decibel chart. addSample keeps a rolling window of readings sized to the view width,
 * plus a running sum for their average. onDraw paints the grid, then the axis labels, then the
 * wave with a horizontal average line coloured by loudness. onSizeChanged must run first: until
 * chartWidth is set, getMaxsize returns 0 and addSample drops readings, and onSizeChanged also
 * fixes the tick positions. Once the average reaches 100, readings are shifted down by 60 and the
 * labels switch to the 60–160 set. With setStaticSecond, the time labels follow the seconds
 * elapsed since the first sample after reset.
 */
package com.zenratro.noisemeter.soundmeter.decibel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedList;

public class ChartView extends View {
	/**
	 * Left-axis labels used while the average is below 100. The next array is used from 100 up.
	 * Both are indexed by yPositions, so each needs at least six entries.
	 */
	private final int[] dbLeftTicks = new int[]{0, 20, 40, 60, 80, 100};
	private final int[] dbTicks = new int[]{60, 80, 100, 120, 140, 160};
	/**
	 * Static-second mode reads indexes 0, 3 and 6 of this array and of xPositions, so it must keep
	 * at least seven entries.
	 */
	private final int[] secTicks = new int[]{0, 5, 10, 15, 20, 25, 30};

	// Paint objects
	private Paint linePaint;
	private Paint labelPaint;
	private Paint gridPaint;

	private float chartWidth;
	private float chartHeight;

	// Dimensions
	private float strokeWidth;
	private float lineWidth;
	private float leftPadding;
	private float bottomPadding;

	// Data
	private LinkedList<Float> samples = new LinkedList<>();
	/**
	 * Running total of the values in samples. It is updated on every add and removal, so the
	 * average needs no loop.
	 */
	private float sum;
	private float avgDecibel;
	private float[] xPositions;
	private float[] yPositions;
	private int chartColor;
	/**
	 * Time of the last accepted sample. It is compared with sampleInterval to throttle additions.
	 */
	private long lastSampleTime;
	private long startTime;
	/**
	 * Minimum gap in milliseconds between accepted samples. It is computed once, on the first
	 * addSample with a usable size, and not recomputed after later resizes.
	 */
	private long sampleInterval;
	private boolean staticSecond;

	public void addSample(double decibel) {
		// Example: chartWidth 1000 and leftPadding 100 give maxSize = 270.
		final int maxSize = getMaxsize();
		if (maxSize <= 0) return;

		if (sampleInterval <= 0) {
			// Continuing the example: (int)(270 / 30) = 9, so the interval is 876 / 9 = 97 ms by
			// integer division.
			sampleInterval = 876 / (int) (maxSize / 30.0f);
		}

		if (startTime <= 0) {
			startTime = System.currentTimeMillis();
		}

		// A reading that arrives sooner than sampleInterval after the last accepted one is
		// dropped, not averaged.
		final boolean mustAddSample = (System.currentTimeMillis() - lastSampleTime) >= sampleInterval;
		if (mustAddSample) {
			lastSampleTime = System.currentTimeMillis();

			final int currentSize = samples.size();

			// The oldest value is removed only once the list already exceeds maxSize. The list
			// therefore grows to maxSize + 1 and then stays at that size, which matches the
			// divisor used for the average.
			if (currentSize > maxSize) {
				Float floatValue = samples.remove();
				if (floatValue != null) sum -= floatValue;
			}

			sum += (float) decibel;
			// number of samples once the new one is added
			avgDecibel = sum / (currentSize > maxSize ? currentSize : currentSize + 1);

			samples.add((float) decibel);
			postInvalidate();
		}
	}

	/**
	 * Setting startTime to 0 makes the next addSample restart the elapsed-seconds clock used by
	 * the static labels.
	 */
	public void reset() {
		if (samples != null) {
			startTime = 0;
			sum = 0;
			samples.clear();
			postInvalidate();
		}
	}

	/**
	 * Average of the window, as computed at the last accepted sample.
	 */
	public float getAvgDecibel() {
		return avgDecibel;
	}

	private void drawWave(Canvas canvas) {
		final LinkedList<Float> samples = this.samples;

		final int sampleSize = samples.size();
		if (sampleSize > 0) {
			// Four floats per segment and sampleSize - 1 segments, so the last four slots stay 0.
			// That point lies left of the clip rectangle, which starts at leftPadding.
			final int length = 4 * sampleSize;
			// each sample takes 1 / 300 of the chart width
			final float unit = 1.0f / 300;

			float[] lines = new float[length];
			for (int i = 0; i < sampleSize - 1; i++) {
				// Each sample moves chartWidth / 300 px. In the example, index 270 lands at 100 +
				// 1000 × 270 / 300 = 1000, exactly the right edge.
				lines[i * 4] = leftPadding + chartWidth * i * unit;
				lines[i * 4 + 1] = decibelToY(samples.get(i));
				lines[i * 4 + 2] = leftPadding + chartWidth * (i + 1) * unit;
				lines[i * 4 + 3] = decibelToY(samples.get(i + 1));
			}

			final float top = strokeWidth;
			final float bottom = this.chartHeight - strokeWidth;

			final float halfPenWidth = this.lineWidth / 2;
			float left = leftPadding + halfPenWidth;
			float right = chartWidth - halfPenWidth;

			canvas.save();
			// Clipping keeps the wave and the average line inside the border and to the right of
			// the y labels.
			canvas.clipRect(left, top, right, bottom);
			canvas.drawLines(lines, linePaint);
			final float y = decibelToY(avgDecibel);
			// linePaint's colour is saved and restored, so the wave stays red and only the average
			// line takes the loudness colour.
			final int temp = linePaint.getColor();
			linePaint.setColor(getColor());
			canvas.drawLine(left, y, right, y, linePaint);
			linePaint.setColor(temp);
			canvas.restore();
		}
	}

	private float secToX(float s) {
		final int maxSec = secTicks[secTicks.length - 1];
		// Example: with leftPadding 100 and width 1000, 15 s maps to 100 + 900 × 0.5 = 550.
		return leftPadding + (chartWidth - leftPadding) * (s / maxSec);
	}

	private float decibelToY(float decibel) {
		final float DBS_MAX_VALUE = 100;
		// Example with the average at 100 or more: 130 dB becomes 70, so y = 0.3 × (chartHeight -
		// bottomPadding). With a lower average, 130 gives a negative y above the top, which the
		// clip hides.
		final float db = (avgDecibel >= DBS_MAX_VALUE) ? decibel - dbTicks[0] : decibel;
		final float ratio = db / DBS_MAX_VALUE;
		// A value of 0 maps to chartHeight - bottomPadding, the line of the x axis.
		return (chartHeight - bottomPadding) * (1.0f - ratio);
	}

	/**
	 * maximum number of samples kept for the current chart width
	 */
	private int getMaxsize() {
		if (chartWidth > 0) {
			// With chartWidth 1000 and leftPadding 100 this gives (int)(300 × 0.9) = 270.
			return (int) (300 * (1 - leftPadding / chartWidth));
		}
		return 0;
	}

	private void drawGrid(Canvas canvas) {
		// b1. draw vertical lines
		if (xPositions != null && xPositions.length > 0) {
			for (float x : xPositions) {
				// Vertical lines stop at the x axis, leaving the bottom padding free for the
				// second labels.
				canvas.drawLine(x, 0, x, chartHeight - bottomPadding, gridPaint);
			}
		}

		// b2. draw horizontal lines
		if (yPositions != null && yPositions.length > 0) {
			for (float y : yPositions) {
				canvas.drawLine(leftPadding, y, chartWidth, y, gridPaint);
			}

			// draw line from the axis origin to the bottom-left corner
			canvas.drawLine(leftPadding, yPositions[0], 0, chartHeight, gridPaint);
		}

		// b3. draw outside border
		final float border = this.strokeWidth;
		// The rectangle is inset by one stroke width, so a doubled stroke reaches the view edge.
		// Width and style are restored afterwards because the grid lines drawn on the next frame
		// expect strokeWidth and FILL.
		gridPaint.setStrokeWidth(2 * border);
		gridPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(border, border, chartWidth - border, chartHeight - border, gridPaint);
		gridPaint.setStrokeWidth(border);
		gridPaint.setStyle(Paint.Style.FILL);
	}

	private void drawLabels(Canvas canvas) {

		// draw text
		final Paint.FontMetrics fm = labelPaint.getFontMetrics();
		// fm.bottom - fm.top: line height
		final float baseline = (fm.bottom - fm.top + fm.leading) / 2;
		// Text height rounded up. It is used as the baseline for the top tick label and "(dB)", so
		// both sit fully inside the view.
		final float bottom = (float) Math.ceil(fm.descent - fm.ascent);

		if (yPositions != null && yPositions.length > 0) {
			final int size = yPositions.length;
			boolean db100 = avgDecibel >= 100;
			for (int i = 0; i < size; i++) {
				final String dbInt = ((db100) ? String.valueOf(dbTicks[i]) : String.valueOf(dbLeftTicks[i])) + "";
				final float tw = labelPaint.measureText(dbInt);
				final float x = (leftPadding - tw) / 2;
				// The last tick (100 or 160) sits at the top, so it is drawn at the text height;
				// the other labels are centred on their grid line.
				final float y = (i == size - 1) ? bottom : yPositions[i] + baseline / 2;
				canvas.drawText(dbInt, x, y, labelPaint);

				if (i == size - 1) {
					canvas.drawText("(dB)", leftPadding * 1.1f, bottom, labelPaint);
				}
			}
		}

		if (xPositions != null && xPositions.length > 0) {
			final int length = xPositions.length;

			// "(sec)" ends just before the last x tick and sits half a text height above the x
			// axis.
			float dx = xPositions[length - 1] - labelPaint.measureText("(sec)") * 1.1f;
			canvas.drawText("(sec)", dx, yPositions[0] - bottom / 2, labelPaint);

			// Centres the second labels vertically within the bottom padding.
			final float y = chartHeight - (bottomPadding - baseline) / 2;

			if (this.staticSecond) {
				// Example: 45 s after start, the labels read 15, 30 and 45 at the 0, 15 and 30
				// ticks. During the first 30 s they stay 0, 15 and 30.
				long secFromStart = (startTime > 0) ? (System.currentTimeMillis() - startTime) / 1000 : 0;
				if (secFromStart <= 30) {
					final String offSet = secTicks[0] + "";
					float offSetX = xPositions[0] - labelPaint.measureText(offSet) / 2;
					canvas.drawText(offSet, offSetX, y, labelPaint);

					offSetX = xPositions[3] - labelPaint.measureText((secTicks[3] + "")) / 2;
					canvas.drawText(secTicks[3] + "", offSetX, y, labelPaint);

					// Dividing by 0.8 shifts this label left by 1.25 of its width, so it ends
					// before the right border instead of being centred.
					offSetX = xPositions[6] - labelPaint.measureText((secTicks[6] + "")) / 0.8f;
					canvas.drawText(secTicks[6] + "", offSetX, y, labelPaint);
					return;
				}

				final String offSet = String.valueOf(secFromStart - 30);
				float offSetX = xPositions[0] - labelPaint.measureText(offSet) / 2;
				canvas.drawText(offSet, offSetX, y, labelPaint);

				final String duration = String.valueOf(secFromStart - 15);
				offSetX = xPositions[3] - labelPaint.measureText(duration) / 2;
				canvas.drawText(duration, offSetX, y, labelPaint);

				final String time = String.valueOf(secFromStart);
				offSetX = xPositions[6] - labelPaint.measureText(time) / 0.8f;
				canvas.drawText(time, offSetX, y, labelPaint);
				return;
			}

			// Without static mode, every tick gets its fixed label, from 0 to 30.
			for (int i = 0; i < length; i++) {
				final String sec = secTicks[i] + "";
				float dx2 = xPositions[i] - labelPaint.measureText(sec) / (i == length - 1 ? 0.8f : 2);
				canvas.drawText(sec, dx2, y, labelPaint);
			}
		}
	}

	/**
	 * The paddings come from the width of "999" at 12 sp, so three-digit labels fit on the left.
	 * Constructors run this before any size change, and secToX and decibelToY depend on it.
	 */
	private void initPaints(Context context) {
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// setChartColor later changes this on the grid and label paints only. The wave keeps its
		// red linePaint.
		this.chartColor = Color.DKGRAY;

		// 1. Draw information for chart
		// 1.1 Draw grid
		this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, dm);
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setStyle(Paint.Style.FILL);
		gridPaint.setStrokeWidth(strokeWidth);
		gridPaint.setColor(chartColor);

		// 1.2 Draw text
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm));
		labelPaint.setColor(chartColor);
		labelPaint.setFakeBoldText(true);

		final float textWidth = labelPaint.measureText("999");
		leftPadding = textWidth * 1.3f;
		bottomPadding = textWidth * 1.25f;

		this.lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setColor(0xffff0000);
	}

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(context);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaints(context);
	}

	private int getColor() {
		if (avgDecibel >= 110) { // red color
			return 0xFFFF0000;
		}

		if (avgDecibel >= 80) { // orange color
			return 0xFFFF5500;
		}

		if (avgDecibel >= 50) { // yellow color
			return 0xFFFFD400;
		}

		return 0xFF00AAFF; // blue color
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 2. Draw chart
		drawGrid(canvas);
		drawLabels(canvas);
		drawWave(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.chartWidth = w;
		this.chartHeight = h;

		// The sizes are stored even when zero. A zero width makes getMaxsize return 0, and the
		// tick arrays keep their previous values.
		if (w <= 0 || h <= 0) {
			return;
		}

		// x positions of secTicks
		final float halfOfStrokeWidth = strokeWidth / 2;
		int length = secTicks.length;
		xPositions = new float[length];
		for (int i = 0; i < length; i++) {
			// The last tick is pulled in half a stroke so its line is not clipped at the right
			// edge.
			xPositions[i] = secToX(secTicks[i]) - (i == length - 1 ? halfOfStrokeWidth : 0);
		}

		// y positions of dbLeftTicks
		length = dbLeftTicks.length;
		yPositions = new float[length];
		for (int i = 0; i < length; i++) {
			// Uses the average at resize time. The top tick (100) maps to y = 0 and is pushed down
			// half a stroke so it stays visible.
			yPositions[i] = decibelToY(dbLeftTicks[i]) + (i == length - 1 ? halfOfStrokeWidth : 0);
		}
	}

	public void setChartColor(int color) {
		this.chartColor = color;
		gridPaint.setColor(color);
		labelPaint.setColor(color);
		this.postInvalidate();
	}

	/**
	 * No redraw is posted, so the change shows on the next draw.
	 */
	public void setStaticSecond(boolean staticSecond) {
		this.staticSecond = staticSecond;
	}
}
