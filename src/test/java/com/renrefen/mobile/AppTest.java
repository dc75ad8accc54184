package com.renrefen.mobile;

import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.renrefen.core.api.API;
import com.renrefen.core.stores.DatabaseStore;
import com.renrefen.core.stores.Store;
import com.squareup.okhttp.ConnectionPool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in on a free 127.0.0.1 port for each test. The
 * app's static caches outlive each test's application in Robolectric's sandbox, so they are
 * dropped first, as a new process would start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        clearStatics(UBIT.class, Arrays.asList("mApi", "proposalStore", "messageStore", "appDataStore", "mProfile", "mProfileCopy", "mCompany"));
        clearStatics(API.class, null);
        clearStatics(DatabaseStore.class, null);
        clearStatics(Store.class, null);
        clearStatics(LocalBroadcastManager.class, Arrays.asList("mInstance"));
        backend = Backend.start(0);
        UBIT.ip = backend.getUrl();
        Settings.Secure.putString(UBIT.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    @After
    public void stopBackend() {
        backend.stop();
        // a later test's stand-in may get the same port: no pooled connection may outlive this one
        ConnectionPool.getDefault().evictAll();
    }

    private static void clearStatics(Class<?> type, List<String> names) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                    && (names == null || names.contains(field.getName()))) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
