/*
 * Runs before the app's own start-up and uses reflection to reset static singletons that would
 * otherwise still point at an earlier test's Application or state. clear walks one class's
 * declared fields and overwrites every static field of a given type, so one call covers however
 * many such fields the class has. After super.onCreate, it asks GoogleApiAvailability about Play
 * services with this Application straight away.
 */
package com.brasaren.language.base;

import java.lang.reflect.Field;

/**
 * The app's Application for tests (robolectric.properties). Robolectric makes one per test while library
 * singletons outlive it, so the ones that keep an earlier test's Application are cleared before the app starts.
 */
public class TestElsaApplication extends ElsaApplication {
    @Override
    public void onCreate() {
        try {
            clear(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, null);
            clear(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, androidx.localbroadcastmanager.content.LocalBroadcastManager.class, null);
            // Play services keep the first caller's package manager and read the manifest's meta-data once per JVM
            // (a late read from an earlier test's analytics thread finds no package): both start again here
            clear(com.google.android.gms.common.wrappers.Wrappers.class, com.google.android.gms.common.wrappers.Wrappers.class, new com.google.android.gms.common.wrappers.Wrappers());
            // Every static boolean declared in this class is set to false, not just one, because
            // clear matches by type alone.
            clear(com.google.android.gms.common.internal.zzp.class, boolean.class, false);
            clear(androidx.work.impl.WorkManagerImpl.class, androidx.work.impl.WorkManagerImpl.class, null);
        } catch (IllegalAccessException e) {
            // A refused reflective write becomes an unchecked error, so start-up fails at once
            // instead of going on with stale singletons.
            throw new IllegalStateException(e);
        }
        // Runs only after the resets, so anything the app's start-up builds sees the cleared
        // fields.
        super.onCreate();
        com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    }

    /** Sets each static field of [type] in [owner] to [value]. */
    private static void clear(Class<?> owner, Class<?> type, Object value) throws IllegalAccessException {
        // getDeclaredFields includes private fields but not inherited ones, and the type must
        // match exactly, so a field declared as a supertype or subtype is left alone.
        for (Field f : owner.getDeclaredFields())
            if (f.getType() == type && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                // The null receiver works because only static fields reach this line.
                f.set(null, value);
            }
    }
}
