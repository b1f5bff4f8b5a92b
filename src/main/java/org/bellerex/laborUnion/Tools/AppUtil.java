package org.bellerex.laborUnion.Tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class AppUtil {

    /**
     * 获取当前应用的版本号 (versionCode)
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the app's own package; 0 makes any server version look newer.
            return 0;
        }
    }
}
