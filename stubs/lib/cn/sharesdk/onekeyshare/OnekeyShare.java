// Stand-in for Mob ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare), which no registry
// here serves. Written from how the app calls it: sharing succeeds at once, nothing is sent.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * 一键分享. The setters fill the fields of the share; show reports them back through the callback.
 */
public class OnekeyShare {

    private final HashMap<String, Object> fields = new HashMap<>();
    private PlatformActionListener callback;

    /** There is no platform client to hand over to here, so nothing changes. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        fields.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        fields.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        fields.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        fields.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        fields.put("url", url);
    }

    public void setSite(String site) {
        fields.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        fields.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shares to WeChat without showing anything: onComplete(the Wechat platform,
     * Platform.ACTION_SHARE, the fields set above under "title", "titleUrl", "text", "imageUrl",
     * "url", "site" and "siteUrl") is posted to the main thread.
     */
    public void show(Context context) {
        final PlatformActionListener target = callback;
        final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        final HashMap<String, Object> shared = new HashMap<>(fields);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onComplete(platform, Platform.ACTION_SHARE, shared);
            }
        });
    }
}
