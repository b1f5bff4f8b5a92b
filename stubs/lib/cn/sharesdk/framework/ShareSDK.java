// Stand-in for Mob ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry here serves.
// Written from how the app calls it: no network and no platform app, one local account per
// platform.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Entry point of the sign-in and share service.
 */
public class ShareSDK {

    private static Platform qq;
    private static Platform wechat;

    /**
     * @param name QQ.NAME or Wechat.NAME
     * @return the same Platform for the same name every time
     */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            if (qq == null) {
                qq = new Platform(QQ.NAME,
                        new PlatformDb("qq-local-1", "QQ本地用户", "/avatar/qq-local-1.png"));
            }
            return qq;
        }
        if (wechat == null) {
            wechat = new Platform(Wechat.NAME,
                    new PlatformDb("wechat-local-1", "微信本地用户", "/avatar/wechat-local-1.png"));
        }
        return wechat;
    }
}
