package org.bellerex.laborUnion;

import org.bellerex.laborUnion.Application.MainApp;

/**
 * The app's MainApp, with the server replacement started first so that the app's Net reads the
 * replacement's address (robolectric.properties names this class for every test).
 */
public class TestMainApp extends MainApp {
    @Override
    public void onCreate() {
        Backend.store();
        super.onCreate();
    }
}
