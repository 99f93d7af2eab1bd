/*
 * Static device helpers: dp-to-pixel conversion, package and network checks, a SIM operator lookup
 * and drawable lookup by name. shouldShowAds combines isPackageInstalled and getSimOperator to
 * decide whether ads appear. Every check turns a missing service or a lookup failure into a false
 * or null result rather than an exception.
 */
package com.sydarex.emoji.keyboard.theme.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

public final class AppUtils {

    /**
     * applyDimension multiplies 20 by the display density, and the int cast truncates; at density
     * 2.75 this gives 55.0, so 55 pixels.
     */
    public static int getTwentyDpInPixels(Resources resources) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20.0F, resources.getDisplayMetrics());
    }

    /**
     * 判断pkgName的包是否安装在设备中。
     *
     * @param context 用于获取包管理器
     * @param pkgName 需检测的包名
     * @return 是否安装。
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        // getPackageInfo throws when the package is absent, so reaching the line after it is what
        // marks the package as installed.
        final PackageManager packageManager = context.getPackageManager();
        boolean isInstalled = false;
        try {
            packageManager.getPackageInfo(pkgName, 0);
            isInstalled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInstalled;
    }

    /**
     * Only the active network decides the result: true when its type is mobile or wifi, false for
     * any other type, when nothing is active, or when the service is unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        //通过SystemService的名字来获取系统底层服务，返回值为Object，一般根据服务需要进行强转
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            //获取与该设备相关的网路信息,包括wifi，GPRS，
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                // This loop only logs the index of each connected network and has no effect on the
                // returned value.
                for (int i = 0; i < allNetworkInfo.length; ++i) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.d("Util", "isNetworkAvailable -  I " + i);
                    }
                }
            }

            //返回当前活动中的网络信息，如果没有默认网络处于连接状态，则返回null。
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                Log.d("Util", "isNetworkAvailable" + activeNetworkInfo.isAvailable());
                // Any active network type other than mobile and wifi returns false.
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Log.d("Util", "isNetworkAvailable - 3G network");
                    available = true;
                } else {
                    Log.d("Util", "isNetworkAvailable - no 3G network");
                    if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.d("Util", "isNetworkAvailable - wifi available");
                        available = true;
                    } else {
                        Log.d("Util", "isNetworkAvailable - wifi unavailable");
                    }
                }
            } else {
                Log.d("Util", "isNetworkAvailable ");
            }
        }

        return available;
    }

    /**
     * Returns the first three characters of the network operator string, or null when that string
     * is empty, when the telephony service cannot be used, or when substring throws because the
     * string is shorter than three characters.
     */
    private static String getSimOperator(Context context) {
        String operator = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Keep the first three characters (the mobile country code) of the network operator
            String networkOperator = telephonyManager.getNetworkOperator();
            if (!TextUtils.isEmpty(networkOperator)) {
                operator = networkOperator.substring(0, 3);
            }
        } catch (Exception e) {
            ;
        }

        return operator;
    }

    /**
     * Shows ads only when the given package is not installed and the operator prefix is null,
     * empty or exactly "460"; any other prefix, such as "310", returns false.
     */
    public static boolean shouldShowAds(Context context) {
        boolean show = false;
        if (!isPackageInstalled(context, "com.emojifamily.emoji.keyboard.tool.adunlocker")) {
            String countryCode = getSimOperator(context);
            if (TextUtils.isEmpty(countryCode) || "460".equals(countryCode)) {
                show = true;
            }
        }
        return show;
    }

    /**
     * Looks up a drawable resource in this app's package by name; getIdentifier returns 0 when no
     * such drawable exists.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
