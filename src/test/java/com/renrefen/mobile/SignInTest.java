/*
 * Signs in through AppTest.signIn against the local backend and checks what each outcome leaves
 * behind: a good sign-in stores a token, profile id and app data and leads to profile setup, while
 * bad credentials or a stopped server leave an error dialog.
 */
package com.renrefen.mobile;


import com.renrefen.mobile.profile.ProfileSetupActivity;
import com.renrefen.mobile.proposals.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void signInOpensSetupAndLauncherGoesStraightOn() throws Exception {
        assertEquals(ProfileSetupActivity.class.getName(), signIn("ana@example.com", "secret").getComponent().getClassName());
        assertNotNull(UBIT.getApiToken());
        assertEquals(11, UBIT.getProfileId());
        assertEquals(6, UBIT.getAppDataStore().get().getPositions().size());

        // With setup marked complete, a fresh LoginActivity for an already signed-in user goes
        // straight to HomeActivity.
        UBIT.setSetupComplete(true);
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        again.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordAndUnknownUserShowTheirErrors() throws Exception {
        signIn("ana@example.com", "wrong");
        assertDialog(R.string.error_invalid_password);
        // Cleared so the next check reads the dialog from the second attempt, not the first.
        ShadowAlertDialog.reset();
        signIn("", "secret");
        assertDialog(R.string.error_invalid_username);
        assertFalse(UBIT.isAuthenticated());
    }

    @Test
    public void unreachableServerWhileOnlineShowsGenericError() throws Exception {
        // Only the server is gone; the device network stays reported as up.
        backend.stop();
        signIn("ana@example.com", "secret");
        assertDialog(R.string.error_generic);
    }

    private static void assertDialog(int message) {
        assertEquals(UBIT.getContext().getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
