// Stand-in for Mob ShareSDK (cn.sharesdk.framework.Platform), which no registry here serves.
// Written from how the app calls it: sign-in completes at once with a local account.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * One sign-in platform (QQ or WeChat), obtained from ShareSDK.getPlatform.
 */
public class Platform {

    /** action of onComplete after showUser */
    public static final int ACTION_USER_INFOR = 8;
    /** action of onComplete after OnekeyShare.show */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean authorized;

    Platform(String name, PlatformDb db) {
        this.name = name;
        this.db = db;
    }

    /** true after showUser, until removeAccount */
    public boolean isAuthValid() {
        return authorized;
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
    }

    /** 单点登录开关: there is no platform client to hand over to here, so nothing changes. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in with the local account and reports it: onComplete(this, ACTION_USER_INFOR, fields)
     * is posted to the main thread. For WeChat fields has "headimgurl" (the same as
     * getDb().getUserIcon()); for QQ it is empty.
     *
     * @param account ignored: it is always the local account
     */
    public void showUser(String account) {
        authorized = true;
        final PlatformActionListener target = listener;
        final HashMap<String, Object> fields = new HashMap<>();
        if (Wechat.NAME.equals(name)) {
            fields.put("headimgurl", db.getUserIcon());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onComplete(Platform.this, ACTION_USER_INFOR, fields);
            }
        });
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }
}
