package org.bellerex.laborUnion.Tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理容器
 */
public class ActivityContainer {

    private static final ActivityContainer instance = new ActivityContainer();

    /**
     * Screens register themselves when their layout is set and leave in onDestroy, so this holds
     * every screen that is still alive, oldest first.
     */
    private final List<Activity> activityList = new ArrayList<>();

    private ActivityContainer() {
    }

    public static ActivityContainer getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 结束所有 Activity (退出登录时使用)
     */
    public void finishAllActivity() {
        // finish() does not call onDestroy at once, so removeActivity does not change the list
        // during the loop.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
