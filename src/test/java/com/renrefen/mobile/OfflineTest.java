/*
 * Simulates a lost connection by clearing the shadow ConnectivityManager's active network, then
 * opens the profile editor, which must finish and start OfflineActivity. The offline screen's
 * settings button opens Wi-Fi settings, and its retry button, once the saved network info is
 * restored, restarts the editor with the original extras and closes itself.
 */
package com.renrefen.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.renrefen.mobile.profile.ProfileEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineTest extends AppTest {

    @Test
    public void screenNeedingConnectionShowsOfflineWithRetryAndSettings() {
        ConnectivityManager cm = (ConnectivityManager) UBIT.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored before retrying.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        // The marker extra lets the test see that retry passes on the original intent's extras,
        // not a bare intent.
        Intent original = new Intent(UBIT.getContext(), ProfileEditActivity.class).putExtra("marker", 7);
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, original).setup().get();
        assertTrue(edit.isFinishing());
        Intent offlineIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), offlineIntent.getComponent().getClassName());

        // Built from the intent the editor started, so whatever it forwarded is what retry can
        // use.
        ActivityController<OfflineActivity> controller = Robolectric.buildActivity(OfflineActivity.class, offlineIntent).setup();
        OfflineActivity offline = controller.get();
        assertFalse(offline.isFinishing());
        offline.findViewById(R.id.button_settings).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());

        shadowOf(cm).setActiveNetworkInfo(online);
        offline.findViewById(R.id.button_retry).performClick();
        Intent retried = shadowOf(offline).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), retried.getComponent().getClassName());
        assertEquals(7, retried.getIntExtra("marker", 0));
        assertTrue(offline.isFinishing());
        controller.pause().stop().destroy();
    }
}
