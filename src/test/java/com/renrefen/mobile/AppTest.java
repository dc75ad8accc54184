package com.renrefen.mobile;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.renrefen.core.api.API;
import com.renrefen.core.stores.DatabaseStore;
import com.renrefen.core.stores.Store;
import com.squareup.okhttp.ConnectionPool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /** Signs in through the app's own sign-in form; returns the screen it opens next. */
    public static Intent signIn(String username, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        controller.pause().stop().destroy();
        return shadowOf(activity).getNextStartedActivity();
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
