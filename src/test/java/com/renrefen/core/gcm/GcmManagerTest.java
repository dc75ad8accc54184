/*
 * Checks that opening HomeActivity registers the device with backend only once per app version and
 * API token. device reads backend's private mDevices map through reflection, optionally clearing
 * it first. home clears the map, runs HomeActivity through its whole lifecycle, waits for a
 * registration if one is expected, then lets stray work finish.
 */
package com.renrefen.core.gcm;

import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.chat.ChatTest;
import com.renrefen.mobile.proposals.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GcmManagerTest extends AppTest {

    private Map device(boolean clear) throws Exception {
        Field field = backend.getClass().getDeclaredField("mDevices");
        field.setAccessible(true);
        // The read and the optional clear both happen while holding backend's monitor.
        synchronized (backend) {
            Map devices = (Map) field.get(backend);
            if (clear) {
                devices.clear();
            }
            // null when this device has not registered since the last clear.
            return (Map) devices.get("robolectric-device");
        }
    }

    /** Opens home (which calls GcmManager.init); answers the device's new registration, if any. */
    private Map home(boolean registers) throws Exception {
        device(true);
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        if (registers) {
            waitFor(() -> device(false) != null);
        }
        // The fixed sleep and looper idle let any late registration arrive, so a null returned
        // afterwards means none was sent.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        return device(false);
    }

    @Test
    public void registersTheDeviceOncePerAppVersionAndToken() throws Exception {
        signIn("ana@example.com", "secret");
        Map device = home(true);
        assertEquals(GoogleCloudMessaging.getInstance(UBIT.getContext()).register("x"), device.get("pushId"));
        assertEquals("1", device.get("appVersion"));
        // A second open with the same version and token sends no registration.
        assertEquals(null, home(false));

        // A fresh login yields a new API token, so the next open registers again.
        UBIT.setApiToken((String) ChatTest.login("ana@example.com").get("apiToken"));
        home(true);
        // Raising versionCode in the shadowed package info makes the next registration report
        // version "2".
        shadowOf(UBIT.getContext().getPackageManager()).getInternalMutablePackageInfo(UBIT.getContext().getPackageName()).versionCode = 2;
        assertEquals("2", home(true).get("appVersion"));
    }
}
