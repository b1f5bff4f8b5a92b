package org.bellerex.laborUnion;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.PersonalInformationModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

import unionserver.Store;
import unionserver.UnionServer;

/**
 * The server replacement, started once per test sandbox by TestMainApp before the app's Net reads
 * its address, and the waits a test needs for its answers (the main looper is paused under
 * Robolectric).
 */
public final class Backend {
    public static final UnionServer SERVER = start();

    private static UnionServer start() {
        UnionServer server = UnionServer.start(0);
        System.setProperty("union.server", server.baseUrl());
        return server;
    }

    private Backend() {
    }

    public static Store store() {
        return SERVER.store();
    }

    /** Runs the main looper until every request the app made is answered and handled. */
    public static void idleNetwork() {
        OkHttpClient client = webClient();
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end);
    }

    /** Lets this much app time pass (delayed posts run), answering the requests made meanwhile. */
    public static void advance(long millis) {
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
            idleNetwork();
        }
    }

    /** Runs the step with the server out of reach, as when the network drops: requests fail to connect. */
    public static void offline(Runnable step) {
        String app = Net.APP;
        Net.APP = "http://127.0.0.1:1/";
        try {
            step.run();
        } finally {
            Net.APP = app;
        }
    }

    /** Runs the main looper until the condition holds, for work on other threads (Glide, tasks). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
            idleNetwork();
        }
    }

    /**
     * Logs the app in as the seeded account with this mobile, leaving what a login by SMS code
     * and the home page's profile refresh leave: the token, the profile and the empid.
     */
    public static PersonalInformation loginAs(String mobile) {
        String token = store().login(mobile);
        CacheData.setLoginToken(MainApp.getContext(), token);
        Request request = new Request.Builder().url(SERVER.baseUrl() + "/app/account/info")
                .header("Authorization", token).build();
        try (Response response = webClient().newCall(request).execute()) {
            PersonalInformation p = new Gson().fromJson(response.body().string(),
                    PersonalInformationModel.class).getData();
            CacheData.setPersonalInformation(MainApp.getContext(), p);
            CacheData.setEmpid(MainApp.getContext(), p.getEmpid());
            return p;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static OkHttpClient webClient() {
        try {
            Field field = WebClient.class.getDeclaredField("client");
            field.setAccessible(true);
            return (OkHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
