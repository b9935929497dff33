/*
 * Captures microphone audio as mono 16-bit PCM on a background thread and passes each filled
 * buffer, with its level, to a listener. start always stops any earlier session first. The
 * recorder's byte capacity is the larger of the platform minimum and one read buffer (bufferSize
 * samples at two bytes each), and ERROR_INIT is reported when the recorder does not initialize.
 * stop clears the shared running flag, waits up to one second for the thread and releases the
 * recorder. Both methods are synchronized, so only one session exists at a time.
 */
package com.zenratro.noisemeter.soundmeter.decibel;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records mono 16-bit audio from the microphone on its own thread and hands each buffer, with its
 * level 20·log10(RMS), to the listener.
 */
public class SoundRecorder {
	public static final int ERROR_INIT = 1;
	public static final int ERROR_READ = 2;

	public interface SoundDataListener {
		void onSoundData(short[] buffer, double soundPressureLevel);

		void onError(int error);
	}

	private volatile boolean running;
	private Thread thread;
	private AudioRecord audioRecord;

	/**
	 * Level of one buffer: 20·log10 of the RMS of its samples, 0 for silence.
	 */
	static double level(short[] buffer, int count) {
		double sum = 0;
		for (int i = 0; i < count; i++) {
			sum += (double) buffer[i] * buffer[i];
		}
		final double rms = count > 0 ? Math.sqrt(sum / count) : 0;
		// Example: samples all at ±1000 give an RMS of 1000 and a level of 20·log10(1000) = 60. An
		// RMS of 1 or less returns 0 instead of zero or a negative level.
		return rms > 1 ? 20 * Math.log10(rms) : 0;
	}

	public synchronized void start(int sampleRate, int bufferSize, final SoundDataListener listener) {
		stop();
		final int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, bufferSize * 2));
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			listener.onError(ERROR_INIT);
			return;
		}
		audioRecord = record;
		running = true;
		record.startRecording();
		thread = new Thread(() -> {
			final short[] buffer = new short[bufferSize];
			while (running) {
				final int count = record.read(buffer, 0, bufferSize);
				// A read error ends the thread after one ERROR_READ, but the recorder stays held
				// until stop is called.
				if (count < 0) {
					listener.onError(ERROR_READ);
					break;
				}
				// running is checked again because stop may have been called during the blocking
				// read. The listener is called on the recording thread and always gets the same
				// array, which the next read overwrites.
				if (count > 0 && running) {
					listener.onSoundData(buffer, level(buffer, count));
				}
			}
		}, "SoundRecorder");
		thread.start();
	}

	public synchronized void stop() {
		running = false;
		if (thread != null) {
			try {
				thread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (IllegalStateException ignored) {
			}
			audioRecord.release();
			audioRecord = null;
		}
	}
}
