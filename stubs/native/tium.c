/* Stand-in for the native engine library "tium" that engine/Engine loads: Engine.init(Context)
   links here and returns at once; there is no native engine. */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_pelratra_studio_collage_engine_Engine_init(JNIEnv *env, jclass cls, jobject context)
{
    (void) env;
    (void) cls;
    (void) context;
}
