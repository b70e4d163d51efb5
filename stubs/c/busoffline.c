/*
 * Stand-in (stubs/) for the native offline engine libbusoffline: a JNI shim that hands each
 * native method of com.baidu.bus.offline.CAPI to the static method of the same name of the Java
 * engine com.baidu.stub.engine.BusEngine and returns its result (a Java exception it throws goes
 * on to the caller). Built by the pom with gcc into ${native.dir}/libbusoffline.so.
 */
#include <jni.h>

#define ENGINE "com/baidu/stub/engine/BusEngine"

/* The engine's static method; FindClass from a native method uses CAPI's class loader. */
static jmethodID engine(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, ENGINE);
    if (*cls == NULL) {
        return NULL;
    }
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

#define CALL_INT(name, sig, ...) \
    jclass cls; jmethodID m = engine(env, &cls, name, sig); \
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, ##__VA_ARGS__)

#define CALL_OBJ(name, sig, ...) \
    jclass cls; jmethodID m = engine(env, &cls, name, sig); \
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, cls, m, ##__VA_ARGS__)

#define LIST "Ljava/util/List;"

JNIEXPORT jint JNICALL Java_com_baidu_bus_offline_CAPI_openDB(JNIEnv *env, jobject self, jstring path)
{
    CALL_INT("openDB", "(Ljava/lang/String;)I", path);
}

JNIEXPORT jint JNICALL Java_com_baidu_bus_offline_CAPI_closeDB(JNIEnv *env, jobject self)
{
    CALL_INT("closeDB", "()I");
}

JNIEXPORT jobject JNICALL Java_com_baidu_bus_offline_CAPI_queryLineInfo(JNIEnv *env, jobject self, jint lineId)
{
    CALL_OBJ("queryLineInfo", "(I)Lcom/baidu/bus/offline/entity/RLineInfo;", lineId);
}

JNIEXPORT jobject JNICALL Java_com_baidu_bus_offline_CAPI_queryFullMatchStation(JNIEnv *env, jobject self, jobjectArray name)
{
    CALL_OBJ("queryFullMatchStation", "([Ljava/lang/String;)" LIST, name);
}

JNIEXPORT jobject JNICALL Java_com_baidu_bus_offline_CAPI_queryStation(JNIEnv *env, jobject self, jobjectArray name)
{
    CALL_OBJ("queryStation", "([Ljava/lang/String;)" LIST, name);
}

JNIEXPORT jobject JNICALL Java_com_baidu_bus_offline_CAPI_queryRoundStation(JNIEnv *env, jobject self, jint x, jint y, jint radius)
{
    CALL_OBJ("queryRoundStation", "(III)" LIST, x, y, radius);
}

JNIEXPORT jobject JNICALL Java_com_baidu_bus_offline_CAPI_queryLinesBySid(JNIEnv *env, jobject self, jint sid)
{
    CALL_OBJ("queryLinesBySid", "(I)" LIST, sid);
}

JNIEXPORT jobject JNICALL Java_com_baidu_bus_offline_CAPI_queryLinesByName(JNIEnv *env, jobject self, jobjectArray name)
{
    CALL_OBJ("queryLinesByName", "([Ljava/lang/String;)" LIST, name);
}

JNIEXPORT jobject JNICALL Java_com_baidu_bus_offline_CAPI_queryTransferInfos(JNIEnv *env, jobject self, jint from, jint to, jint strategy)
{
    CALL_OBJ("queryTransferInfos", "(III)" LIST, from, to, strategy);
}

JNIEXPORT jobject JNICALL Java_com_baidu_bus_offline_CAPI_queryTransferInfosByXY(JNIEnv *env, jobject self, jint fromX, jint fromY,
        jint toX, jint toY, jint strategy)
{
    CALL_OBJ("queryTransferInfosByXY", "(IIIII)" LIST, fromX, fromY, toX, toY, strategy);
}

JNIEXPORT jint JNICALL Java_com_baidu_bus_offline_CAPI_getEngineVersion(JNIEnv *env, jobject self)
{
    CALL_INT("getEngineVersion", "()I");
}
