/*
 * Stand-in for the native library soundmeter_jni, whose source is not part of this project.
 * It only provides the one entry point that SoundMeter declares, so that SoundMeter.init runs.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_zenratro_noisemeter_soundmeter_decibel_SoundMeter_init(JNIEnv *env, jclass clazz, jobject context)
{
    (void) env;
    (void) clazz;
    (void) context;
}
