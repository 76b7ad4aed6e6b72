/*
 * Application subclass that, on creation, records the context, package name, version and APK path
 * in static fields, creates the shared FinalHttp client reached through getFinalHttp, and obtains
 * CrashHandler.getInstance(). On termination, or when onFini is called, it runs
 * ActivityManager.getInstance().finishActivities().
 */
package com.garvefen.mobiyy.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garvefen.mobiyy.expection.CrashHandler;

import net.tsz.afinal.FinalHttp;

public class MobiApp extends Application {

    /**
     * Null until onCreate runs init, so getFinalHttp returns null before that.
     */
    private static FinalHttp finalHttp;

    /**
     * Read from Build when the class loads, before onCreate.
     */
    public static String deviceBrand = Build.MANUFACTURER;

    public static String deviceModel = Build.MODEL;

    public static String packageName;

    public static String versionName;

    public static int versionCode;

    public static String sourceDir;

    public static int screenHeight;

    public static int screenWidth;

    public static int availableHeight;

    public static float density;

    public static Context mcontext;

    @Override
    public void onCreate() {
        super.onCreate();
        init();

    }

    /**
     * Android calls onTerminate only in emulated processes, not on production devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        ActivityManager.getInstance().finishActivities();
    }

    public void init() {

        mcontext = this;

        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                getPackageName(), 0);
            if (pi != null) {
                packageName = getPackageName();
                versionCode = pi.versionCode;
                versionName = pi.versionName;
                sourceDir = pi.applicationInfo.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves packageName, versionName and sourceDir null and versionCode
            // 0.
            e.printStackTrace();
        }

        finalHttp = new FinalHttp();
        CrashHandler.getInstance();

    }

    public static void onFini() {
        ActivityManager.getInstance().finishActivities();
    }

    public static FinalHttp getFinalHttp() {
        return finalHttp;
    }

}
