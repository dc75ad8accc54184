/*
 * Exercises HomeActivity and ProposalDetailsActivity under Robolectric. After signIn, the home
 * list fills with proposals from UBIT's ProposalStore; the details screen accepts or rejects one,
 * and the list, the store counts and the sync requests follow. A push handled by
 * GcmBroadcastReceiver while no activity is open pulls proposals and posts a notification that
 * opens home. The history tab lists decided proposals and shows their counts in its tab titles.
 * The tests use waitFor for work that finishes later, and pause and resume the home controller to
 * make its list reload.
 */
package com.renrefen.mobile.proposals;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrefen.core.stores.ProposalStore;
import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.LoginActivity;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.profile.ProfileEditActivity;
import com.renrefen.mobile.receivers.GcmBroadcastReceiver;
import com.renrefen.mobile.sync.GenericAccountService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.Callable;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** Signs in with password "secret" the way LoginActivity does. */
    private static Intent next(Activity activity, Class<?> expected) {
        // Pops the next started intent and checks that it targets the expected class. Unlike
        // ProfileSetupTest.next, this does not wait, so the start must already have happened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Activity openFirst(Activity home, ListView list) {
        // Clicking position 0 makes home start the details screen, and that intent, with its
        // extras, then builds ProposalDetailsActivity.
        shadowOf(list).performItemClick(0);
        return Robolectric.buildActivity(ProposalDetailsActivity.class, next(home, ProposalDetailsActivity.class)).setup().get();
    }

    @Test
    public void homeListsPendingProposalsThatDetailsAcceptOrReject() throws Exception {
        signIn("ana@example.com", "secret");
        // With setup marked complete, LoginActivity goes straight to HomeActivity, and home is
        // built from the intent it started.
        UBIT.setSetupComplete(true);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, next(login, HomeActivity.class)).setup();
        HomeActivity home = controller.get();
        ViewGroup nav = (ViewGroup) home.findViewById(R.id.nav_profile);
        // The nav header shows the profile's full name, and tapping the header opens
        // ProfileEditActivity.
        assertEquals("Ana García López", ((TextView) nav.findViewById(R.id.title)).getText().toString());
        nav.performClick();
        next(home, ProfileEditActivity.class);

        // Home pulls jobs 1 and 2; in foreground, no notification.
        final ListView list = (ListView) home.findViewById(R.id.proposals);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        assertEquals(0, shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        Activity details = openFirst(home, list);
        // Each field is compared by prefix only, so any text after a value, such as after the
        // salary 32, does not matter.
        int[] ids = {R.id.company_name, R.id.job_name, R.id.job_salary, R.id.location, R.id.description, R.id.start_date, R.id.due_date};
        String[] shown = {"Soluciones Andaluzas", "Ingeniero de Software", "32", "Málaga", "Desarrollo", "15/09/2030", "30/06/2030"};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(((TextView) details.findViewById(ids[i])).getText().toString().startsWith(shown[i]));
        }
        details.findViewById(R.id.button_accept).performClick();
        assertTrue(details.isFinishing());
        ProposalStore store = UBIT.getProposalStore();
        // Accepting sets proposal 1 to state 1, counts it as accepted and requests exactly one
        // sync on the app account for com.renrefen.content.
        assertEquals(1, (int) store.getById(1).getState());
        assertEquals(1, store.getAcceptedCount());
        assertEquals(1, ShadowContentResolver.getStatus(GenericAccountService.GetAccount(), "com.renrefen.content").syncRequests);
        // Pausing and resuming home reloads the list, which then keeps only the one proposal still
        // undecided.
        controller.pause().resume();
        assertEquals(1, list.getCount());

        // The first row is now proposal 2. Rejecting it sets state 2, and the next reload empties
        // the list.
        details = openFirst(home, list);
        details.findViewById(R.id.button_reject).performClick();
        assertEquals(2, (int) store.getById(2).getState());
        assertEquals(1, store.getRejectedCount());
        controller.pause().resume();
        assertEquals(0, list.getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void proposalsPushPullsAndNotifiesInBackgroundOpeningHome() throws Exception {
        signIn("ana@example.com", "secret");
        Context context = UBIT.getContext();
        // The receiver is called directly with the extras it reads, message_type gcm and type
        // proposals. No activity is open, so the pull it starts must end in a notification.
        new GcmBroadcastReceiver().onReceive(context, new Intent().putExtra("message_type", "gcm").putExtra("type", "proposals"));
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).size() == 1;
            }
        });
        // By the time the one notification is up, both proposals are in the store, and the
        // notification's content intent opens HomeActivity.
        assertEquals(2, UBIT.getProposalStore().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static void showTab(HomeActivity home, int tab) {
        home.findViewById(tab).performClick();
        // Idling runs the page change that the tab click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyTabsCountAndListDecidedProposals() throws Exception {
        signIn("ana@example.com", "secret");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        final ProposalStore store = UBIT.getProposalStore();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.size() == 2;
            }
        });
        // Visiting history once and leaving it before the proposals are decided means the history
        // pages already exist and must refresh when they are shown again.
        showTab(home, R.id.tab_history);
        showTab(home, R.id.tab_proposals);
        store.accept(store.getById(1));
        store.reject(store.getById(2));

        // Back on the history tab, its pages show again with the new counts.
        showTab(home, R.id.tab_history);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        // The first child of the tabs view is read as the strip holding one TextView per tab, and
        // each title carries its list's count.
        assertEquals("Interesado (1)", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("No interesado (1)", ((TextView) strip.getChildAt(1)).getText().toString());
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.pager);
        assertEquals(2, pager.getChildCount());
        for (int page = 0; page < 2; page++) {
            ListView list = (ListView) pager.getChildAt(page).findViewById(R.id.proposals);
            assertEquals(1, list.getCount());
            shadowOf(list).performItemClick(0);
            // Page 0 lists the accepted proposal 1 and page 1 the rejected proposal 2, so the id
            // in the details extra is page + 1.
            assertEquals(page + 1, shadowOf(home).getNextStartedActivity().getLongExtra(ProposalDetailsActivity.EXTRA_PROPOSAL_ID, 0));
        }
        controller.pause().stop().destroy();
    }
}
