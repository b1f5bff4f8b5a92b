// Stand-in for Mob ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat), which no
// registry here serves. Only the platform name the app uses; see cn.sharesdk.framework.ShareSDK.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
