/*
 * Reads the DEBUG constant of the app's generated BuildConfig class by reflection at startup and
 * copies it into the static DEBUG flag that TmlLogger checks before logging.
 */
package com.renberio.libandroid;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.lang.reflect.Field;

public class TmlApp extends Application {

    public static boolean DEBUG = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // Read the debug flag from the app's generated BuildConfig class.
        String packageName = "unknown";
        boolean debug = DEBUG;
        ApplicationInfo appInfo = getApplicationInfo();

        if (appInfo!=null) {
            packageName = appInfo.packageName;
            try {
                // The class name is the package name plus ".BuildConfig", e.g.
                // com.example.app.BuildConfig.
                Class<?> c = Class.forName(String.format("%s.BuildConfig",packageName));
                Field f = c.getDeclaredField("DEBUG");
                debug = (Boolean)f.get(null);
            } catch (IllegalAccessException exc) {
            } catch (IllegalArgumentException exc) {
            } catch (NoSuchFieldException exc) {
            } catch (ClassNotFoundException exc) {
            }
        }

        // If the class or field could not be found or read, DEBUG keeps its previous value, which
        // starts as true.
        DEBUG = debug;

        Log.d("TmlApp",String.format("Starting %s (%s build)",
                packageName,debug?"debug":"release"));
    }
}
