// Stand-in for Mob ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ), which no registry here
// serves. Only the platform name the app uses; see cn.sharesdk.framework.ShareSDK.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
