/*
 * Reads this application's own package data through PackageManager: its PackageInfo and the
 * ZHUGE_APPKEY and ZHUGE_CHANNEL meta-data values. Failures are reported through the SDK config's
 * debug logger and become a null result.
 */
package com.zhuge.analysis.sys_svs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * 用于获取AndroidManifest.xml中配置信息
 */

public class ManifestUtils {



    public static PackageInfo getAppInfo(Context context) {
        PackageInfo pInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 requests no optional sections, and a NameNotFoundException leaves pInfo null
            // for the caller.
            pInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ZhugeSDK.getInstance().getConfig().debug( "获取应用名称失败");
        }
        return pInfo;
    }


    /**
     * 获取开发者信息
     * @param context 上下文
     * @return 数组
     */
    public static String[] getDevInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            String appKey = "";
            try {
                // String concatenation turns the value into text, so an absent key yields the
                // string null. Only when metaData itself is null does the exception path keep the
                // empty string.
                appKey += appInfo.metaData.get("ZHUGE_APPKEY");
            } catch (Exception ignored) {
                ZhugeSDK.getInstance().getConfig().debug("配置文件中没有填写AppKey");
            }
            String format_channel = "";
            try {
                format_channel += appInfo.metaData.get("ZHUGE_CHANNEL");
            } catch (Exception ignored) {
                ZhugeSDK.getInstance().getConfig().debug("配置文件中没有填写channel");
            }
            // Index 0 holds the app key and index 1 the channel. Null is returned only when the
            // application info lookup itself fails.
            return new String[]{appKey, format_channel};
        } catch (Exception ignored) {
            ZhugeSDK.getInstance().getConfig().debug("获取开发者信息失败");
        }
        return null;
    }
}
