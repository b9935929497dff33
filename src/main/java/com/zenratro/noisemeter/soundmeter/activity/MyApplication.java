/*
 * Application class that adds nothing to the AdApplication it extends.
 */
package com.zenratro.noisemeter.soundmeter.activity;

import androidx.appcompat.app.AdApplication;

public class MyApplication extends AdApplication {

}
