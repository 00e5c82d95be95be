/*
 * Stand-in for the game's native library, libhellocpp. Its functions only report each call and
 * its arguments through android.util.Log, tag "hellocpp", so that runs and tests see what
 * reached the game.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "hellocpp"), (*env)->NewStringUTF(env, text));
}

static const char *bool_text(jboolean b) {
	return b ? "true" : "false";
}

JNIEXPORT void JNICALL Java_com_talralin_mf_HelloCpp_nativeAlertDialogCallback(JNIEnv *env, jclass cls, jboolean isOk) {
	char text[64];
	snprintf(text, sizeof text, "nativeAlertDialogCallback %s", bool_text(isOk));
	report(env, text);
}

JNIEXPORT void JNICALL Java_com_talralin_mf_HelloCpp_nativePayCallback(JNIEnv *env, jclass cls, jboolean isSuccess, jint id) {
	char text[64];
	snprintf(text, sizeof text, "nativePayCallback %s %d", bool_text(isSuccess), (int) id);
	report(env, text);
}

JNIEXPORT void JNICALL Java_com_talralin_mf_HelloCpp_nativeInitMusic(JNIEnv *env, jclass cls, jboolean isCanPlay) {
	char text[64];
	snprintf(text, sizeof text, "nativeInitMusic %s", bool_text(isCanPlay));
	report(env, text);
}
