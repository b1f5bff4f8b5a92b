package org.bellerex.laborUnion;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unionserver.Store;

/**
 * Base of the tests that run the app's screens against the server replacement (started by
 * TestMainApp): each test starts from the seeded data with the start-up requests (configured
 * pages, unions, EAP teachers) answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void freshServer() throws ReflectiveOperationException {
        Backend.store().reset();
        Backend.idleNetwork();
        // Glide and its disk cache are process-wide singletons bound to the first test's
        // application: start anew.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        diskCache.set(null, null);
    }

    protected static Store store() {
        return Backend.store();
    }
}
