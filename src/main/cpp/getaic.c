/* Native part of com.alvonor.habingoAD.getaic: the device's Android ID, read through JNI. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_alvonor_habingoAD_getaic_get(JNIEnv *env, jobject self, jobject activity)
{
    jclass activityClass = (*env)->GetObjectClass(env, activity);
    jmethodID getResolver = (*env)->GetMethodID(env, activityClass, "getContentResolver",
                                                "()Landroid/content/ContentResolver;");
    jobject resolver = (*env)->CallObjectMethod(env, activity, getResolver);
    jclass secure = (*env)->FindClass(env, "android/provider/Settings$Secure");
    jmethodID getString = (*env)->GetStaticMethodID(env, secure, "getString",
            "(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "android_id");
    jstring id = (jstring) (*env)->CallStaticObjectMethod(env, secure, getString, resolver, name);
    if ((*env)->ExceptionCheck(env) || id == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "0");
    }
    return id;
}
