/*
 * Checks both ways out of a session, the logout button on the personal info page and an API call
 * rejected for a bad token. Each must leave the app fully signed out: LoginActivity started on a
 * cleared task, no authentication, no profile copy, no proposals or history, and an empty
 * conversation.
 */
package com.renrefen.mobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.renrefen.core.Constants;
import com.renrefen.mobile.profile.ProfileEditActivity;
import com.renrefen.mobile.proposals.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignOutTest extends AppTest {

    /**
     * Gives sign-out something to clear: a forced pull that waits for the server's two proposals,
     * plus one posted message in conversation 1.
     */
    @Before
    public void signInWithData() throws Exception {
        signIn("ana@example.com", "secret");
        UBIT.getProposalStore().pull(true, "test");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UBIT.getProposalStore().size() == 2;
            }
        });
        UBIT.getMessageStore().postMessage(1, 11, 5, "Hola");
    }

    @Test
    public void signOutFromPersonalInfoPage() throws Exception {
        ActivityController<ProfileEditActivity> controller = Robolectric.buildActivity(ProfileEditActivity.class).setup();
        final ProfileEditActivity edit = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.findViewById(R.id.pager) != null;
            }
        });
        // Switches to page 5, the personal info page, and idles so the switch settles before the
        // button is looked up.
        edit.setCurrentPage(5);
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.button_logout).performClick();
        // The first click only asks for confirmation; the session ends after the dialog's positive
        // button.
        assertTrue(UBIT.isAuthenticated());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSignedOut(shadowOf(edit).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    @Test
    public void unauthorizedCallSignsOutOnce() throws Exception {
        // An invalid token makes HomeActivity's first server call come back unauthorized, which
        // the test expects to sign the user out.
        UBIT.setApiToken("bad-token");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.isFinishing();
            }
        });
        assertSignedOut(shadowOf(home).getNextStartedActivity());

        // A second login broadcast after the sign-out must start no further activity, so the
        // sign-out reaction happens once.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(Constants.ACTION_LOGIN));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    private static void assertSignedOut(Intent next) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(UBIT.isAuthenticated());
        assertNull(UBIT.getProfileCopy());
        // Both the live proposals and the history must be gone.
        assertEquals(0, UBIT.getProposalStore().getHistory().size() + UBIT.getProposalStore().size());
        assertTrue(UBIT.getMessageStore().getConversation(1).isEmpty());
    }
}
