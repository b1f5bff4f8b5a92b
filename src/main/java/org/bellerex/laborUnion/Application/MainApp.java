package org.bellerex.laborUnion.Application;

import android.app.Application;
import android.content.Context;

/**
 * 全局 Application, 提供应用级 Context
 */
public class MainApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * 应用级 Context, onCreate 之后任何时候都可用; 不能用于弹对话框或 startActivityForResult
     */
    public static Context getContext() {
        return context;
    }
}
