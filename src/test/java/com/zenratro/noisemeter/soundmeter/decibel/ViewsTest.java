/*
 * Renders the meter's custom views into bitmaps and checks chosen pixels. `draw` measures and lays
 * out a view at an exact size before drawing it. `tick` advances the main looper one second, which
 * ChartView needs because it accepts samples only after its interval has passed. The chart tests
 * check both the averaging window and the colour of the drawn average line.
 */
package com.zenratro.noisemeter.soundmeter.decibel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * EXACTLY specs force the given size, so pixel coordinates in the tests are fixed.
	 */
	private static Bitmap draw(View view, int w, int h) {
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void tick() {
		// One second of looper time passes between samples, enough for the next sample to be
		// accepted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void speedometerShowsDialAndNeedle() {
		final Speedometer speedometer = new Speedometer(context);
		speedometer.setDecibel(130);
		final Bitmap bitmap = draw(speedometer, 200, 240);
		// the dial's disc beside the pivot, and the needle straight up at 130 dB
		assertEquals(0xff37474f, bitmap.getPixel(40, 180));
		assertEquals(0xffff3d00, bitmap.getPixel(97, 150));
	}

	@Test
	public void barTakesTheColourOfItsBand() {
		// Pairs straddle each band edge: 110 and 120 are red, 80 up to 109.9 orange, 50 up to 79.9
		// yellow, and below 50 blue.
		final double[] levels = {120, 110, 109.9, 80, 79.9, 50, 49.9, 10};
		final int[] colours = {0xffff0000, 0xffff0000, 0xffff5500, 0xffff5500, 0xffffd400, 0xffffd400, 0xff00aaff, 0xff00aaff};
		for (int i = 0; i < levels.length; i++) {
			final BarGraphView bar = new BarGraphView(context);
			// Drawn once first so the bar has its size before the level is set.
			draw(bar, 40, 400);
			bar.setDecibel(levels[i]);
			// (20, 399) is the bottom row, which any level here fills.
			assertEquals("level " + levels[i], colours[i], draw(bar, 40, 400).getPixel(20, 399));
		}
	}

	@Test
	public void chartAveragesAcceptedSamples() {
		final ChartView chart = new ChartView(context);
		draw(chart, 600, 300);
		chart.addSample(40);
		tick();
		chart.addSample(60);
		// sooner than the sample interval: dropped
		chart.addSample(100);
		assertEquals(50f, chart.getAvgDecibel(), 0);
		// the average is drawn across the chart in the colour of its band
		final Bitmap bitmap = draw(chart, 600, 300);
		boolean averageLine = false;
		for (int y = 0; y < 300; y++) {
			// Alpha is masked off. 0xffd400 is the yellow of the 50–80 band, where the average of
			// 50 falls.
			averageLine |= (bitmap.getPixel(300, y) & 0xffffff) == 0xffd400;
		}
		assertTrue(averageLine);
	}

	@Test
	public void chartAverageForgetsSamplesOutsideItsWindow() {
		final ChartView chart = new ChartView(context);
		draw(chart, 600, 300);
		for (int i = 0; i < 400; i++) {
			chart.addSample(0);
			tick();
		}
		chart.addSample(80);
		tick();
		// With N samples in the window the average is 80/N. A value between 0 and 1 shows the 80
		// counted among more than 80 samples.
		assertTrue(chart.getAvgDecibel() > 0 && chart.getAvgDecibel() < 1);
		for (int i = 0; i < 400; i++) {
			chart.addSample(80);
			tick();
		}
		// Exactly 80 means every earlier zero has left the window, so it holds no more than the
		// last 401 samples.
		assertEquals(80f, chart.getAvgDecibel(), 0);
	}
}
