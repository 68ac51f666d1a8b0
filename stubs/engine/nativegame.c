/*
 * Stand-in for the native game (libnativegame.so), which is not part of this project: it
 * implements NativeHelpers' natives and reports each call, with its values, through
 * android.util.Log (tag "ERSEngine::native"). Writing to stdout from here would corrupt
 * the test runner's channel, so everything goes through Java's log.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "ERSEngine::native");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, d, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_pelronix_engine_NativeHelpers_##name

NATIVE(nativeOnCreate)(JNIEnv *env, jclass cls, jstring apkPath, jstring storagePath, jstring loc,
                       jobject helpers, jobject activity)
{
    char text[2048];
    const char *apk = (*env)->GetStringUTFChars(env, apkPath, NULL);
    const char *storage = (*env)->GetStringUTFChars(env, storagePath, NULL);
    const char *language = (*env)->GetStringUTFChars(env, loc, NULL);
    snprintf(text, sizeof text, "nativeOnCreate %s %s %s %s %s", apk, storage, language,
             helpers ? "helpers" : "null", activity ? "activity" : "null");
    (*env)->ReleaseStringUTFChars(env, loc, language);
    (*env)->ReleaseStringUTFChars(env, storagePath, storage);
    (*env)->ReleaseStringUTFChars(env, apkPath, apk);
    report(env, text);
}

NATIVE(startNativeLoop)(JNIEnv *env, jclass cls)
{
    report(env, "startNativeLoop");
}

NATIVE(stopNativeLoop)(JNIEnv *env, jclass cls)
{
    report(env, "stopNativeLoop");
}

NATIVE(nativeSystemEvent)(JNIEnv *env, jclass cls, jint event)
{
    char text[64];
    snprintf(text, sizeof text, "nativeSystemEvent %d", (int)event);
    report(env, text);
}

NATIVE(nativeKeyEvent)(JNIEnv *env, jclass cls, jint action, jint keyCode, jint unicodeChar)
{
    char text[96];
    snprintf(text, sizeof text, "nativeKeyEvent %d %d %d", (int)action, (int)keyCode, (int)unicodeChar);
    report(env, text);
}

NATIVE(nativeTouchEvent)(JNIEnv *env, jclass cls, jint action, jint pointerId, jfloat x, jfloat y)
{
    char text[128];
    snprintf(text, sizeof text, "nativeTouchEvent %d %d %.1f %.1f", (int)action, (int)pointerId, x, y);
    report(env, text);
}

NATIVE(nativeResizeWindow)(JNIEnv *env, jclass cls, jint width, jint height)
{
    char text[64];
    snprintf(text, sizeof text, "nativeResizeWindow %d %d", (int)width, (int)height);
    report(env, text);
}

NATIVE(nativeSetSurface)(JNIEnv *env, jclass cls, jobject surface)
{
    report(env, surface ? "nativeSetSurface surface" : "nativeSetSurface null");
}
