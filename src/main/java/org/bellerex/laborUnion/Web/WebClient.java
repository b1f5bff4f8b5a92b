package org.bellerex.laborUnion.Web;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;

/**
 * 网络请求工具类
 *
 * Every call is asynchronous and returns at once. The answer comes back as a Message sent
 * through the Handler the caller passes in, so it is handled on that Handler's thread (the main
 * thread for every caller), never on the OkHttp thread:
 * what == 0: obj is the response body as a String, whatever the HTTP status;
 * what == 1: obj is an error text String, for a failure to connect, send or read.
 */
public class WebClient {

    /**
     * 请求成功，obj 为服务器返回的内容
     */
    private static final int WHAT_RESPONSE = 0;

    /**
     * 请求失败，obj 为错误提示
     */
    private static final int WHAT_FAILURE = 1;

    /**
     * 网络失败时的提示
     */
    private static final String FAILURE_TEXT = "网络连接失败";

    /**
     * 需要登录的请求带上的请求头
     */
    private static final String AUTHORIZATION = "Authorization";

    /**
     * One client for the whole app, so all calls share its connection pool and thread pool. It
     * keeps OkHttp's default timeouts of 10 seconds for connect, read and write.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GET 请求，不带 Token
     */
    public static void Get(String url, Handler handler) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        enqueue(request, handler);
    }

    /**
     * GET 请求，带登录 Token
     */
    public static void GetAuthorization(String url, Handler handler) {
        Request request = new Request.Builder()
                .url(url)
                .header(AUTHORIZATION, getToken())
                .build();
        enqueue(request, handler);
    }

    /**
     * POST 请求，不带 Token
     */
    public static void post(String url, RequestBody body, Handler handler) {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        enqueue(request, handler);
    }

    /**
     * POST 请求，带登录 Token
     */
    public static void postAuthorization(String url, RequestBody body, Handler handler) {
        Request request = new Request.Builder()
                .url(url)
                .header(AUTHORIZATION, getToken())
                .post(body)
                .build();
        enqueue(request, handler);
    }

    /**
     * The token saved at login, sent as it is with no scheme word in front. It is "" when nobody
     * has logged in, and the header is then sent empty.
     */
    private static String getToken() {
        return CacheData.getLoginToken(MainApp.getContext());
    }

    /**
     * 异步发送请求，结果通过 Handler 回传
     */
    private static void enqueue(Request request, final Handler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send(handler, WHAT_FAILURE, FAILURE_TEXT);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any HTTP answer, an error status included, goes back as what == 0; the callers
                // check the body themselves. Only a failure while reading it counts as a network
                // failure. Closing the body frees the connection for reuse.
                String content;
                try (ResponseBody body = response.body()) {
                    content = body == null ? "" : body.string();
                } catch (IOException e) {
                    send(handler, WHAT_FAILURE, FAILURE_TEXT);
                    return;
                }
                send(handler, WHAT_RESPONSE, content);
            }
        });
    }

    /**
     * Runs on the OkHttp thread. The Message is queued on the Handler's own Looper, so the caller's
     * callback runs there.
     */
    private static void send(Handler handler, int what, String obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

}
