/*
 * Drives the app from launch to a running meter, with the device played by Robolectric shadows,
 * and prints what the meter shows. The sequence is: grant the microphone permission, install a 1
 * kHz sine source for every AudioRecord read, and build SplashActivity so it hands its Intent to
 * MainActivity. Then it pumps the main looper for five real seconds while the recorder thread
 * reads the tone, prints the readouts and renders the decor view to a PNG. The shared `played`
 * counter keeps the sine's phase continuous across reads. The audio source is static, so it is
 * cleared at the end.
 */
package com.zenratro.noisemeter.soundmeter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenratro.noisemeter.soundmeter.activity.MainActivity;
import com.zenratro.noisemeter.soundmeter.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Starts the app as a user would, under Robolectric: the launcher SplashActivity goes on to
 * MainActivity, which measures a steady tone for a few seconds. The device's part is played here:
 * the microphone permission is granted and the microphone hears a 1 kHz tone. Prints what the meter
 * shows and writes a screenshot to target/screenshots/meter.png.
 *
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class StartApp {
	/**
	 * Peak of the sine. Eight samples per cycle give a mean square of exactly one half, so the RMS
	 * is about 3000 × 0.707 ≈ 2121. By the 20·log10(RMS) rule in SoundRecorderTest, that is about
	 * 66.5 dB before any calibration.
	 */
	private static final double AMPLITUDE = 3000;

	@Test
	public void start() throws Exception {
		// Granted before MainActivity is built, so the permission dialog never appears and
		// recording starts straight away.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// A one-element array, because the anonymous source cannot assign a captured local but can
		// change an element; it counts every sample ever produced.
		final long[] played = {0};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, played[0]++) {
					// At 8000 samples a second, 1000 Hz is one cycle per 8 samples, so sample n
					// sits at phase n·π/4.
					data[offset + i] = (short) (AMPLITUDE * Math.sin(2 * Math.PI * 1000 * played[0] / 8000));
				}
				try {
					// a microphone delivers 8000 samples a second
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					// Reporting zero samples when interrupted lets the recorder thread end its
					// read without data.
					return 0;
				}
				return size;
			}
		});

		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The Intent SplashActivity tried to start is captured, not run, and is reused so
		// MainActivity sees exactly what the splash sent.
		final Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash: " + (splash.isFinishing() ? "finished, " : "") + "started " + next.getComponent().getShortClassName());

		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		final MainActivity main = controller.get();
		// The recorder thread runs in real time, so the loop is bounded by the wall clock. Each
		// pass advances the main looper's clock by 50 ms to deliver posted readings, then sleeps
		// 20 ms so new samples can arrive.
		final long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		System.out.println("Meter: current " + text(main, R.id.current_decibel) + " dB, min " + text(main, R.id.min_decibel)
				+ ", avg " + text(main, R.id.avg_decibel) + ", max " + text(main, R.id.max_decibel) + ", time " + text(main, R.id.time_decibel));
		System.out.println("Level: " + text(main, R.id.level_decibel));

		final View screen = main.getWindow().getDecorView();
		// The decor view was laid out by setup() at the qualifier's w400dp-h760dp size, so its
		// width and height are non-zero here.
		final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The `screenshot.dir` system property overrides the output folder, and `mkdirs` creates
		// it on first run.
		final File file = new File(System.getProperty("screenshot.dir", "target/screenshots"), "meter.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
		// Destroying the activity is expected to stop the recording before the static source is
		// removed.
		controller.pause().stop().destroy();
		ShadowAudioRecord.clearSource();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
