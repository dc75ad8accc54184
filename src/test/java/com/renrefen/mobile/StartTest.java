/*
 * Checks that the running application is UBIT, that the manifest makes LoginActivity the launcher,
 * and that the launched sign-in form shows its username, password and sign-in button.
 */
package com.renrefen.mobile;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsSignInFormUnderUbit() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof UBIT);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) assumes the query finds at least one activity; with none it throws instead of
        // failing an assertion.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_login).getVisibility());
    }
}
