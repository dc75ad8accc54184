/*
 * Drives the profile setup pager under Robolectric. A first sign-in opens setup, and the salary,
 * positions, email and location pages are filled or left empty. Continue on the last page then
 * either jumps back to the first page still missing data and shows a toast, or saves and starts
 * HomeActivity. The position, skill and location pickers are also checked on their own: their
 * lists are searched and entries are toggled in UBIT's profile copy. The helpers page, show and
 * next find a fragment's view, move the pager and wait for the next started activity.
 */
package com.renrefen.mobile.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrefen.core.models.AppData;
import com.renrefen.core.models.Position;
import com.renrefen.core.models.Profile;
import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.proposals.HomeActivity;
import com.renrefen.mobile.views.CheckableILocationView;
import com.renrefen.mobile.views.CheckableItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileSetupTest extends AppTest {

    @Test
    public void firstSignInRunsSetupThatSavesProfileAndOpensHome() throws Exception {
        // The intent that signIn returns launches setup, so this follows the first sign-in path.
        // Idling three seconds of looper time lets delayed work posted during setup run before any
        // page is read.
        Activity setup = Robolectric.buildActivity(ProfileSetupActivity.class, signIn("ana@example.com", "secret")).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The salary list holds one child view whose 49 children are the selectable entries.
        // Tapping the second one is what the later check expects to be saved as a salary of 13000.
        ViewGroup wheel = (ViewGroup) ((ViewGroup) page(setup, ProfileSalaryFragment.class).findViewById(R.id.list)).getChildAt(0);
        assertEquals(49, wheel.getChildCount());
        wheel.getChildAt(1).performClick();
        show(setup, 2);
        ((TextView) page(setup, ProfileEmailFragment.class).findViewById(R.id.email)).setText("ana.g@example.com");
        show(setup, 3);
        page(setup, ProfileLocationSetupFragment.class).findViewById(R.id.button_continue).performClick();
        // next waits for the start instead of reading it at once, because the start follows the
        // save's answer rather than the click itself.
        assertEquals(HomeActivity.class.getName(), next(setup).getComponent().getClassName());
        assertTrue(UBIT.isSetupComplete());
        // The salary and email are read only after resetAccess and a second sign-in with the same
        // credentials, and they must still be the values chosen in setup.
        UBIT.resetAccess();
        signIn("ana@example.com", "secret");
        assertEquals(13000, UBIT.getProfileCopy().getSalary().intValue());
        assertEquals("ana.g@example.com", UBIT.getProfileCopy().getEmail());
    }

    @Test
    public void continueChecksSalaryPositionsAndEmailInOrder() throws Exception {
        signIn("ana@example.com", "secret");
        // An empty Profile fails every check that continue makes, so the loop can fix one field
        // per pass and see the next check fail.
        UBIT.setProfile(new Profile());
        ActivityController<ProfileSetupActivity> controller = Robolectric.buildActivity(ProfileSetupActivity.class).setup();
        Activity setup = controller.get();
        page(setup, ProfileSetupWelcomeFragment.class).performClick();
        shadowOf(getMainLooper()).idle();
        // Continue must jump back to pages 0, 1 and 2 in turn, with a toast naming salary,
        // position and email, so the pager index and messages[i] line up.
        String[] messages = {"salario", "puesto", "email"};
        for (int i = 0; i < 3; i++) {
            show(setup, 3);
            page(setup, ProfileLocationSetupFragment.class).findViewById(R.id.button_continue).performClick();
            assertEquals(i, ((ViewPager) setup.findViewById(R.id.pager)).getCurrentItem());
            assertTrue(ShadowToast.getTextOfLatestToast().contains(messages[i]));
            // Setting a salary on the profile copy is what lets the next pass get past the salary
            // check and fail on positions instead.
            if (i == 0) UBIT.getProfileCopy().setSalary(20000);
            if (i == 1) {
                // The position is filled through the picker itself. The edit button must start
                // PositionsPickerActivity, and an empty search shows all 6 positions, of which
                // search taps the second.
                page(setup, ProfilePositionsFragment.class).findViewById(R.id.button_edit).performClick();
                assertEquals(PositionsPickerActivity.class.getName(), next(setup).getComponent().getClassName());
                search(PositionsPickerActivity.class, "", 6).performClick();
                // Pausing and resuming setup makes the positions page show the position just
                // picked, which hides its empty view.
                controller.pause().resume();
                assertEquals(View.GONE, page(setup, ProfilePositionsFragment.class).findViewById(R.id.empty).getVisibility());
            }
        }
    }

    // The save's answer comes once the user has left setup: it still completes setup and opens home.
    @Test
    public void setupSavedAfterLeavingItStillCompletes() throws Exception {
        signIn("ana@example.com", "secret");
        ActivityController<ProfileSetupActivity> controller = Robolectric.buildActivity(ProfileSetupActivity.class).setup();
        Activity setup = controller.get();
        page(setup, ProfileSetupWelcomeFragment.class).performClick();
        shadowOf(getMainLooper()).idle();
        // The profile from sign-in is kept here, unlike in the previous test, so continue on the
        // last page passes its checks and goes on to save.
        show(setup, 3);
        page(setup, ProfileLocationSetupFragment.class).findViewById(R.id.button_continue).performClick();
        controller.pause().stop().destroy();
        assertEquals(HomeActivity.class.getName(), next(setup).getComponent().getClassName());
        assertTrue(UBIT.isSetupComplete());
    }

    // Rows show checked what the profile copy holds, though its items are other objects than AppData's.
    @Test
    public void pickersSearchIgnoringCaseAndAccentsLocationsAlsoByParentAndTapsToggleTheCopy() throws Exception {
        signIn("ana@example.com", "secret");
        AppData data = UBIT.getAppDataStore().get();
        // A position with only an id set is added to the stored app data, so every picker search
        // must also cope with an entry that has no name set.
        Position unnamed = new Position();
        unnamed.setId(99);
        data.getPositions().add(unnamed);
        UBIT.getAppDataStore().save(data);
        // Upper-case DISENADOR without the tilde still matches exactly one row, Diseñador Gráfico,
        // and that row starts checked because the signed-in profile holds it.
        CheckableItemView row = (CheckableItemView) search(PositionsPickerActivity.class, "DISENADOR", 1);
        assertEquals("Diseñador Gráfico", row.getLabelView().getText().toString());
        assertTrue(row.isChecked());
        row.performClick();
        assertFalse(UBIT.getProfileCopy().getPositions().contains(row.getTag()));
        assertTrue(((CheckableItemView) search(SkillsPickerActivity.class, "JAVA", 1)).isChecked());
        // The unaccented search "andalucia" matches 3 locations through their parent, Andalucía,
        // which appears on each row's second label. search hands back the second row, Málaga.
        CheckableILocationView malaga = (CheckableILocationView) search(LocationPickerActivity.class, "andalucia", 3);
        assertEquals("Málaga", malaga.getLabel1View().getText().toString());
        assertEquals("Andalucía", malaga.getLabel2View().getText().toString());
        assertTrue(malaga.isChecked());
        malaga.performClick();
        // The copy's locations end up empty, so Málaga was the only location it held.
        assertTrue(UBIT.getProfileCopy().getLocations().isEmpty());
    }

    // Answers the second row, or the only one.
    private static View search(Class<? extends Activity> picker, String text, int rows) {
        Activity activity = Robolectric.buildActivity(picker).setup().get();
        ((TextView) activity.findViewById(R.id.search)).setText(text);
        // Advancing 400 ms of looper time lets the filtering that follows a text change run before
        // the rows are counted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // RecyclerView.getChildCount counts the row views laid out, not the adapter's items, so
        // rows means the rows visible on screen.
        assertEquals(rows, list.getChildCount());
        return list.getChildAt(rows > 1 ? 1 : 0);
    }

    // Signs ana in; answers the screen the form opens.
    static Intent next(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable pass the intent out, because it can only
        // capture final locals. waitFor keeps calling it until getNextStartedActivity, which
        // removes the start it returns, yields one.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    // Looks through the fragments and the pages that each holds.
    static View page(Activity activity, Class<? extends Fragment> type) {
        // The list is copied so that child fragments can be appended to it. The index loop then
        // walks those too, searching breadth first; an iterator would fail on the appends.
        List<Fragment> fragments = new ArrayList<Fragment>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // The first fragment of the requested type wins. Null entries, which the support
            // fragment list can hold, are skipped before their children are read.
            if (type.isInstance(f)) return f.getView();
            if (f != null && f.getChildFragmentManager().getFragments() != null) fragments.addAll(f.getChildFragmentManager().getFragments());
        }
        // If no fragment of the type exists at any depth, the test fails with the type's simple
        // name.
        throw new AssertionError(type.getSimpleName());
    }

    static void show(Activity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        // Idling lets the pager create and attach the fragment for the new page before callers
        // look it up with page.
        shadowOf(getMainLooper()).idle();
    }
}
