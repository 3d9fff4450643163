/*
 * Stand-in for the emulator engine (libactivity.so, a host program that is not rebuilt here): the
 * JNI methods ActivityEmulator declares, each of which only notes its call and argument as a line
 * "engine: <method> <argument>" on standard output.
 */
#include <jni.h>
#include <stdio.h>

#define NOTE(name) JNIEXPORT void JNICALL Java_selrotia_android_sega_ActivityEmulator_##name(JNIEnv *env, jobject self) \
    { printf("engine: " #name "\n"); fflush(stdout); }
#define NOTE_INT(name) JNIEXPORT void JNICALL Java_selrotia_android_sega_ActivityEmulator_##name(JNIEnv *env, jobject self, jint value) \
    { printf("engine: " #name " %d\n", (int) value); fflush(stdout); }

NOTE(pause)
NOTE(resume)
NOTE(reset)
NOTE(exit)
NOTE(overlayNext)
NOTE_INT(setWidth)
NOTE_INT(setPad1)
NOTE_INT(setPad2)
NOTE_INT(save)
NOTE_INT(load)
