/*
 * Unlike AppTest it clears no statics and asserts nothing. It starts Backend on port 0, points
 * UBIT.ip at it, sets the device id, and resolves the launcher activity through the package
 * manager rather than naming it. It then builds that activity and dumps the resulting view tree to
 * standard output.
 */
package com.renrefen.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the backend stand-in on a free 127.0.0.1 port, then the manifest's launcher
 * activity under Robolectric, and prints its screen. Run with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        UBIT.ip = backend.getUrl();
        Settings.Secure.putString(UBIT.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.renrefen.mobile");
        // Takes the first activity answering MAIN with LAUNCHER in this package; an empty result
        // throws here.
        ResolveInfo launcher = UBIT.getContext().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException if the resolved launcher class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // Runs work the activity posted during setup so the printed tree shows its settled state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Backend at " + backend.getUrl() + ", started " + cls.getName());
        print(activity.getWindow().getDecorView(), "");
        backend.stop();
    }

    /**
     * Prints one line per view, depth first, with children indented two spaces more than their
     * parent; an empty, hidden EditText with id username prints as EditText #username "" (hidden).
     */
    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // a generated id
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
