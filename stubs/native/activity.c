/*
 * Stand-in for the emulator engine (libactivity.so, a host program that is not rebuilt here): the
 * JNI methods ActivityEmulator declares, each of which only notes its call and argument as a line
 * "engine: <method> [<argument>]", appended to the file that ENGINE_NOTES names, or else written
 * to standard output.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void note(const char *name, int has_value, int value)
{
    const char *path = getenv("ENGINE_NOTES");
    FILE *out = path ? fopen(path, "a") : stdout;
    if (!out)
        return;
    if (has_value)
        fprintf(out, "engine: %s %d\n", name, value);
    else
        fprintf(out, "engine: %s\n", name);
    if (path)
        fclose(out);
    else
        fflush(out);
}

#define NOTE(name) JNIEXPORT void JNICALL Java_selrotia_android_sega_ActivityEmulator_##name(JNIEnv *env, jobject self) \
    { note(#name, 0, 0); }
#define NOTE_INT(name) JNIEXPORT void JNICALL Java_selrotia_android_sega_ActivityEmulator_##name(JNIEnv *env, jobject self, jint value) \
    { note(#name, 1, (int) value); }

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
