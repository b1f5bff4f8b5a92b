// Stand-in for Mob ShareSDK (cn.sharesdk.framework.PlatformDb), which no registry here serves.
// Written from how the app calls it.
package cn.sharesdk.framework;

/**
 * The signed-in user of one platform. In this stand-in it is a fixed local account, see
 * ShareSDK.getPlatform.
 */
public class PlatformDb {

    private final String userId;
    private final String userName;
    private final String userIcon;

    PlatformDb(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** 头像地址 */
    public String getUserIcon() {
        return userIcon;
    }
}
