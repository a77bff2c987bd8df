/*
 * The phone's stand-in (a device, not the phone itself): the natives of
 * com.britetia.j2me.PlatformRequest and com.britetia.j2me.BacklightController, handed to the Java
 * class phone.Phone. Given to the JVM as -agentpath:/absolute/path/libphone.so, so that no
 * project code has to load it.
 */
#include <jni.h>

static jclass phone;

/* The static method of phone.Phone, taken from the system class loader so that every MIDlet class
 * loader talks to the same phone. NULL, with the exception pending, when it cannot be found. */
static jmethodID method(JNIEnv *env, const char *name, const char *signature)
{
	if (phone == NULL) {
		jclass loaders = (*env)->FindClass(env, "java/lang/ClassLoader");
		jobject loader = (*env)->CallStaticObjectMethod(env, loaders, (*env)->GetStaticMethodID(env,
				loaders, "getSystemClassLoader", "()Ljava/lang/ClassLoader;"));
		jobject found = (*env)->CallObjectMethod(env, loader, (*env)->GetMethodID(env, loaders,
				"loadClass", "(Ljava/lang/String;)Ljava/lang/Class;"),
				(*env)->NewStringUTF(env, "phone.Phone"));
		if (found == NULL)
			return NULL;
		phone = (*env)->NewGlobalRef(env, found);
	}
	return (*env)->GetStaticMethodID(env, phone, name, signature);
}

JNIEXPORT jstring JNICALL Java_com_britetia_j2me_PlatformRequest_makeSynchronousPlatformRequest0(
		JNIEnv *env, jclass platform, jstring request, jint wait)
{
	jmethodID m = method(env, "request", "(Ljava/lang/String;)Ljava/lang/String;");
	return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, phone, m, request);
}

JNIEXPORT void JNICALL Java_com_britetia_j2me_PlatformRequest_makePlatformRequest0(
		JNIEnv *env, jclass platform, jint reqId, jstring request)
{
	jmethodID m = method(env, "request", "(Ljava/lang/Class;ILjava/lang/String;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, phone, m, platform, reqId, request);
}

JNIEXPORT void JNICALL Java_com_britetia_j2me_BacklightController_turnOnBacklight0(
		JNIEnv *env, jclass controller, jint option)
{
	jmethodID m = method(env, "backlightOn", "(I)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, phone, m, option);
}

JNIEXPORT void JNICALL Java_com_britetia_j2me_BacklightController_closeBacklight0(
		JNIEnv *env, jclass controller)
{
	jmethodID m = method(env, "backlightOff", "()V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, phone, m);
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return 0;
}
