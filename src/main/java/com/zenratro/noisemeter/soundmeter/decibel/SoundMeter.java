/*
 * Loads the soundmeter_jni native library when the class initialises; init is implemented there.
 */
package com.zenratro.noisemeter.soundmeter.decibel;

import android.content.Context;

public class SoundMeter {
	static {
		System.loadLibrary("soundmeter_jni");
	}

	public static native void init(Context context);
}
