/*
 * Stand-in for the player SDK's native service client (libblcodec), which can't be had here.
 * LoginManager loads it when the class is first used (the player shell's set-up task at start), and
 * without a library of this name that task dies and the app's crash handler ends the process. It
 * reaches no service and verifies nothing: verify answers 0 (not verified), request answers NULL (no
 * answer), the configuration is NULL and the version, token and channel are empty, so the SDK takes
 * its own "not set up" paths. The pom builds it with the machine's gcc for the tests and the start
 * command.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_lanvezo_app_net_ChannelInfo_prepare(JNIEnv *env, jclass cls) {
}

JNIEXPORT jint JNICALL Java_com_lanvezo_app_net_ChannelInfo_verify(JNIEnv *env, jclass cls, jstring deviceToken, jstring userAgent) {
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_lanvezo_app_net_ChannelInfo_request(JNIEnv *env, jclass cls, jint type, jstring query, jstring body) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_lanvezo_app_net_ChannelInfo_getConfig(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_lanvezo_app_net_ChannelInfo_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_lanvezo_app_net_ChannelInfo_getToken(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_lanvezo_app_net_ChannelInfo_getChannel(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}
