/*
 * Checks SoundRecorder's level calculation and its stop. Each test installs a square-wave
 * AudioRecord source that returns instantly. It starts the recorder with a listener and waits on a
 * CountDownLatch for deliveries from the recorder thread. The latch's count-down and await also
 * make the level written on that thread visible to the test thread. `tearDown` stops the recorder
 * and clears the static source.
 */
package com.zenratro.noisemeter.soundmeter.decibel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class SoundRecorderTest {
	private final SoundRecorder recorder = new SoundRecorder();

	/** Feeds a square wave of the given amplitude: its RMS is the amplitude. */
	private static void feed(short amplitude) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
				}
				return size;
			}
		});
	}

	private double firstLevel() throws InterruptedException {
		final CountDownLatch latch = new CountDownLatch(1);
		final double[] level = new double[1];
		// The listener's first callback stores the level and releases the latch. Later callbacks
		// only overwrite the stored value.
		recorder.start(8000, 256, new SoundRecorder.SoundDataListener() {
			@Override
			public void onSoundData(short[] buffer, double soundPressureLevel) {
				level[0] = soundPressureLevel;
				latch.countDown();
			}

			@Override
			public void onError(int error) {
			}
		});
		// Fails rather than hanging if nothing arrives within five seconds.
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		return level[0];
	}

	@After
	public void tearDown() {
		recorder.stop();
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void levelIsTwentyLogOfRms() throws InterruptedException {
		feed((short) 1000);
		// RMS 1000 gives 20·log10(1000) = 60.0.
		assertEquals(60.0, firstLevel(), 1e-9);
	}

	@Test
	public void silenceGivesZero() throws InterruptedException {
		feed((short) 0);
		// All-zero input has RMS 0, whose logarithm would be negative infinity. The recorder
		// reports exactly 0.0 instead.
		assertEquals(0.0, firstLevel(), 0);
	}

	@Test
	public void stopEndsDelivery() throws InterruptedException {
		feed((short) 1000);
		final AtomicInteger calls = new AtomicInteger();
		final CountDownLatch latch = new CountDownLatch(3);
		recorder.start(8000, 256, new SoundRecorder.SoundDataListener() {
			@Override
			public void onSoundData(short[] buffer, double soundPressureLevel) {
				calls.incrementAndGet();
				latch.countDown();
			}

			@Override
			public void onError(int error) {
			}
		});
		// Three deliveries prove the recorder is running before stop() is called.
		assertTrue(latch.await(5, TimeUnit.SECONDS));
		recorder.stop();
		final int afterStop = calls.get();
		// If no callback runs during 100 ms after stop() returns, delivery has ended.
		Thread.sleep(100);
		assertEquals(afterStop, calls.get());
	}
}
