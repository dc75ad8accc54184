/*
 * Tests ProfileEditActivity, whose edits go to a profile copy held by UBIT. open waits for the
 * editor to be built, and pickDate drives the app's own date dialog. The tests cover a birthdate
 * saved and read back after a fresh sign-in, the order of save checks, the back confirmation,
 * adding, editing and deleting an experience, and recreation with a date dialog open.
 */
package com.renrefen.mobile.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.renrefen.core.models.Experience;
import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.DateFormat;
import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.proposals.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.renrefen.mobile.profile.ProfileSetupTest.next;
import static com.renrefen.mobile.profile.ProfileSetupTest.page;
import static com.renrefen.mobile.profile.ProfileSetupTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileEditTest extends AppTest {

    @Test
    public void homeOpensEditorThatSavesBirthdateOnServer() throws Exception {
        signIn("ana@example.com", "secret");
        UBIT.setSetupComplete(true);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The profile button on home must start the editor; the test then builds its own editor
        // with open.
        home.findViewById(R.id.nav_profile).performClick();
        assertEquals(ProfileEditActivity.class.getName(), next(home).getComponent().getClassName());
        final Activity editor = open();
        show(editor, 5);
        assertEquals("Info personal", ((TextView) editor.findViewById(R.id.page_label)).getText().toString());
        // DatePicker months count from 0, so month 4 formats as 05 in the check below.
        pickDate(page(editor, ProfilePersonalInfoFragment.class).findViewById(R.id.birthdate), 1990, 4, 17);
        editor.findViewById(R.id.button_save).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return editor.isFinishing(); }
        });
        // Dropping access and signing in again loads the profile from the server, so the check
        // proves the save reached it rather than only the local copy.
        UBIT.resetAccess();
        signIn("ana@example.com", "secret");
        assertEquals("17/05/1990", DateFormat.formatDefault(UBIT.getProfileCopy().getDateOfBirth()));
    }

    @Test
    public void saveChecksPositionsSkillsAndEmailInOrder() throws Exception {
        signIn("ana@example.com", "secret");
        // An empty profile fails every check; each save click must jump to the page of the first
        // failing check and toast about it.
        UBIT.setProfile(new Profile());
        Activity editor = open();
        int[] pages = {1, 2, 5};
        String[] messages = {"puesto", "habiliad", "email"};
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.button_save).performClick();
            assertEquals(pages[i], ((ViewPager) editor.findViewById(R.id.pager)).getCurrentItem());
            assertTrue(ShadowToast.getTextOfLatestToast().contains(messages[i]));
            // Fixing positions after the first click and skills after the second moves the failure
            // on, giving pages 1, 2 and then 5 in that order.
            if (i == 0) UBIT.getProfileCopy().getPositions().add(UBIT.getAppDataStore().get().getPositions().get(0));
            if (i == 1) UBIT.getProfileCopy().getSkills().add(UBIT.getAppDataStore().get().getSkills().get(0));
        }
    }

    @Test
    public void backAsksBeforeDiscardingTheCopy() throws Exception {
        signIn("ana@example.com", "secret");
        Activity editor = open();
        // Edits go to the copy. The first round answers No and keeps it; the second answers Yes,
        // and the editor finishes with the copy back at 30000.
        UBIT.getProfileCopy().setSalary(50000);
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertFalse(editor.isFinishing());
            assertEquals(50000, UBIT.getProfileCopy().getSalary().intValue());
            editor.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(editor.isFinishing());
        assertEquals(30000, UBIT.getProfileCopy().getSalary().intValue());
    }

    @Test
    public void experienceAddedWithItsChecksThenItsRowOpensItToEditOrDelete() throws Exception {
        signIn("ana@example.com", "secret");
        Activity editor = open();
        show(editor, 4);
        page(editor, ProfileExperiencesFragment.class).findViewById(R.id.button_add).performClick();
        Activity activity = Robolectric.buildActivity(NewExperienceActivity.class, next(editor)).setup().get();
        CheckBox current = (CheckBox) activity.findViewById(R.id.job_current);
        // Unchecking current job makes an end date required, so four clicks fail in turn on title,
        // company, start date and end date as each earlier field gets filled.
        current.setChecked(false);
        String[] messages = {"puesto", "empresa", "inicio", "hasta"};
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.button_ok).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().contains(messages[i]));
            if (i == 0) ((TextView) activity.findViewById(R.id.title)).setText("Camarero");
            if (i == 1) ((TextView) activity.findViewById(R.id.company_name)).setText("Hotel Sol");
            if (i == 2) pickDate(activity.findViewById(R.id.start_date), 2015, 0, 1);
        }
        // Checked again, the end date is no longer needed, and the saved experience keeps no end
        // date.
        current.setChecked(true);
        activity.findViewById(R.id.button_ok).performClick();
        assertTrue(activity.isFinishing());
        List<Experience> experiences = UBIT.getProfileCopy().getExperiences();
        assertNull(experiences.get(0).getEndDate());

        ListView list = (ListView) page(editor, ProfileExperiencesFragment.class).findViewById(R.id.list);
        // The row's click starts the same activity for that experience; saving with a new title
        // replaces it in place, leaving one entry.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        Intent row = next(editor);
        activity = Robolectric.buildActivity(NewExperienceActivity.class, row).setup().get();
        ((TextView) activity.findViewById(R.id.title)).setText("Jefe de sala");
        activity.findViewById(R.id.button_ok).performClick();
        assertEquals(1, experiences.size());
        assertEquals("Jefe de sala", experiences.get(0).getTitle());
        // A fresh activity from the same row intent, used only for its delete button, which
        // empties the list.
        Robolectric.buildActivity(NewExperienceActivity.class, row).setup().get().findViewById(R.id.button_delete).performClick();
        assertTrue(experiences.isEmpty());
    }

    // Recreated as on rotation, the editor shows its pages again, and an open date dialog closes.
    @Test
    public void recreatedEditorShowsItsPagesAndClosesTheDateDialog() throws Exception {
        signIn("ana@example.com", "secret");
        ActivityController<ProfileEditActivity> controller = Robolectric.buildActivity(ProfileEditActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return controller.get().findViewById(R.id.button_save) != null; }
        });
        show(controller.get(), 5);
        page(controller.get(), ProfilePersonalInfoFragment.class).findViewById(R.id.birthdate).performClick();
        shadowOf(getMainLooper()).idle();
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // After recreation no dialog may still be showing, the pager must keep page 5, and the
        // page's view must hang in the new pager, not in one from the destroyed activity.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        assertEquals(5, pager.getCurrentItem());
        View info = page(controller.get(), ProfilePersonalInfoFragment.class);
        assertEquals(pager, info.getParent());
        controller.pause().stop().destroy();
    }

    /**
     * The save button can appear only after setup returns, so this waits until it is in the view
     * tree.
     */
    static Activity open() throws Exception {
        final Activity editor = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return editor.findViewById(R.id.button_save) != null; }
        });
        return editor;
    }

    /**
     * Clicks the field, idles so its dialog shows, sets the date on the latest dialog's picker,
     * then confirms with its accept button.
     */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date)).updateDate(year, month, day);
        dialog.findViewById(R.id.button_accept).performClick();
    }
}
