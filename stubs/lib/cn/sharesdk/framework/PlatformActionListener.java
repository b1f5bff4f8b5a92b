// Stand-in for Mob ShareSDK (cn.sharesdk.framework.PlatformActionListener), which no registry here
// serves. Written from how the app calls it.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Outcome of a platform action (sign-in through showUser, or a share). This stand-in calls it on
 * the main thread.
 */
public interface PlatformActionListener {

    /**
     * @param action  Platform.ACTION_USER_INFOR or Platform.ACTION_SHARE
     * @param result  the user's fields for ACTION_USER_INFOR, the shared fields for ACTION_SHARE
     */
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
