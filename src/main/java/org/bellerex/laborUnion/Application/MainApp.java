/*
 * Fetches startup data: onCreate stores the application Context in a static field, then
 * loadStartData sends three GET requests whose Handler callbacks cache the system configuration,
 * the labour union list and the EAP teacher list through CacheData. Each callback passes its reply
 * Message to getData, which returns a typed list only when the request succeeded, the body is a
 * JSON object and its code is "0". On any other reply nothing is written, so whatever CacheData
 * already held stays.
 */
package org.bellerex.laborUnion.Application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.CommonBaseData.ObjectModel;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Web.Model.LabourUnion;
import org.bellerex.laborUnion.Web.Model.SystemConfigure;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 全局 Application, 提供应用级 Context
 */
public class MainApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before loadStartData, because the callbacks and getData read this static
        // field.
        context = getApplicationContext();
        loadStartData();
    }

    /**
     * 应用级 Context, onCreate 之后任何时候都可用; 不能用于弹对话框或 startActivityForResult
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 启动时缓存固定配置页面、工会列表和 EAP 老师列表
     */
    private void loadStartData() {
        // The Handlers are built on the main thread in onCreate, so their callbacks run on its
        // Looper. The three requests are independent and may answer in any order.
        WebClient.Get(Net.APP + Net.SYSTEM_CONFIGURE, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                List<SystemConfigure> list = getData(msg, new TypeToken<List<SystemConfigure>>() {
                }.getType());
                if (list != null) {
                    CacheData.setSystemConfigureList(context, list);
                    ObjectModel.getSystemConfigure(list);
                }
                // Returning true marks the message handled, so Handler.handleMessage is not called
                // after the callback.
                return true;
            }
        }));
        WebClient.Get(Net.APP + Net.LABOUR_UNION_LIST, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                List<LabourUnion> list = getData(msg, new TypeToken<List<LabourUnion>>() {
                }.getType());
                if (list != null) {
                    CacheData.setLabourUnionList(context, list);
                }
                return true;
            }
        }));
        WebClient.Get(Net.APP + Net.EAP_TEACHER_LIST, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                List<String> list = getData(msg, new TypeToken<List<String>>() {
                }.getType());
                if (list != null) {
                    CacheData.setEAPTeacherList(context, list);
                }
                return true;
            }
        }));
    }

    /**
     * The data of a successful answer, or null on a network error, a bad body or another code.
     */
    private static <T> T getData(Message msg, Type type) {
        // msg.what 0 is read as a finished request with the body as a String in msg.obj. showError
        // false keeps this startup fetch silent.
        if (msg.what != 0 || !MatchTool.isJsonRight(context, (String) msg.obj, false)) {
            return null;
        }
        Gson gson = new Gson();
        JsonObject body = gson.fromJson((String) msg.obj, JsonObject.class);
        // {"code":"0","data":[...]} passes, while {"code":"1"} or a body without code gives null.
        // getAsString also reads a numeric 0 as "0".
        if (!body.has("code") || !"0".equals(body.get("code").getAsString())) {
            return null;
        }
        // If the body has no "data" member, Gson returns null here, so the caller caches nothing.
        return gson.fromJson(body.get("data"), type);
    }
}
