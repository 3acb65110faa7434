/*
 * Keeps one process-wide Application reference. The first value passed to setApplication is the
 * one kept. getApplication returns that value, or, if none was set, looks one up through the
 * ActivityThread class by reflection and caches it. When no Application can be found, it throws
 * NullPointerException instead of returning null.
 */
package com.bw.gamecomb.lite.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ApplicationHolder {

    @SuppressLint("StaticFieldLeak")
    private static Application application;

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        // Fall back to the hidden ActivityThread API to obtain the current Application
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object at = currentActivityThread.invoke(null);
            Method getApplication = activityThread.getMethod("getApplication");
            Object app = getApplication.invoke(at);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            // Caching here lets later calls skip reflection.
            setApplication((Application) app);
            return application;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after a reflection failure was printed above.
        throw new NullPointerException("u should init first");
    }

    public static void setApplication(@NonNull Application app) {
        // Later calls are ignored once a value is stored.
        if (application == null) {
            application = app;
        }
    }
}
