/*
 * Stand-in for the native game library libtdzmClient.so (the game's native side, a host that is not
 * rebuilt), with the natives com.lanrinex.tdzmclient.MainActivity declares.
 * applicationSetParam records each key=value: it prints "key=value" to stderr and appends it as a
 * line to the file named by the system property tdzm.params, or else the environment variable
 * TDZM_PARAMS, when one is set. A null value is written as (null).
 * applicationDoCustomExit does no exit of its own: it returns false.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

/* The params file named by -Dtdzm.params or $TDZM_PARAMS, copied into buf; NULL when none. */
static const char *params_file(JNIEnv *env, char *buf, size_t size)
{
    const char *name = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring prop = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "tdzm.params"));
    if (prop != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, prop, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, prop, chars);
        name = buf;
    } else if (getenv("TDZM_PARAMS") != NULL) {
        snprintf(buf, size, "%s", getenv("TDZM_PARAMS"));
        name = buf;
    }
    return name;
}

JNIEXPORT void JNICALL Java_com_lanrinex_tdzmclient_MainActivity_applicationSetParam(JNIEnv *env, jclass cls, jstring key, jstring value)
{
    char path[4096];
    const char *k = key == NULL ? NULL : (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
    const char *file = params_file(env, path, sizeof path);
    fprintf(stderr, "tdzmClient applicationSetParam %s=%s\n", k ? k : "(null)", v ? v : "(null)");
    if (file != NULL) {
        FILE *out = fopen(file, "a");
        if (out != NULL) {
            fprintf(out, "%s=%s\n", k ? k : "(null)", v ? v : "(null)");
            fclose(out);
        }
    }
    if (k != NULL) (*env)->ReleaseStringUTFChars(env, key, k);
    if (v != NULL) (*env)->ReleaseStringUTFChars(env, value, v);
}

JNIEXPORT jboolean JNICALL Java_com_lanrinex_tdzmclient_MainActivity_applicationDoCustomExit(JNIEnv *env, jclass cls, jstring text)
{
    fprintf(stderr, "tdzmClient applicationDoCustomExit\n");
    return JNI_FALSE;
}
