/* Stand-in for the game's native library (the Cocos2d-x C++ side is not rebuilt here): each call
 * that jjdll makes is written to Android's log, tag "cocos2dcpp", so that a run can read it. */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"),
			(*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_syvoto_kxbbmm_jjdll_nativecloseApp(JNIEnv *env, jclass cls) {
	logLine(env, "nativecloseApp");
}

JNIEXPORT void JNICALL Java_com_syvoto_kxbbmm_jjdll_nativeSendReGid(JNIEnv *env, jclass cls, jstring regid) {
	const char *id = (*env)->GetStringUTFChars(env, regid, NULL);
	char text[512];
	snprintf(text, sizeof text, "nativeSendReGid %s", id);
	(*env)->ReleaseStringUTFChars(env, regid, id);
	logLine(env, text);
}
