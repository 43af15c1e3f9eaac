/*
 * Stand-in for the app's native library "enwords" (MyJNIService). The real library decodes the
 * app's hidden word data; this one does not: run, run1 and run2 hand their input back unchanged,
 * so that the code that calls them runs. Built by the Maven build with gcc.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_com_bratedex_app_en_threethousandsenglishwords_Utils_MyJNIService_run(JNIEnv *env, jclass cls, jbyteArray data) {
    (void) env;
    (void) cls;
    return data;
}

JNIEXPORT jbyteArray JNICALL
Java_com_bratedex_app_en_threethousandsenglishwords_Utils_MyJNIService_run1(JNIEnv *env, jclass cls, jbyteArray data) {
    (void) env;
    (void) cls;
    return data;
}

JNIEXPORT jbyteArray JNICALL
Java_com_bratedex_app_en_threethousandsenglishwords_Utils_MyJNIService_run2(JNIEnv *env, jclass cls, jbyteArray data) {
    (void) env;
    (void) cls;
    return data;
}
