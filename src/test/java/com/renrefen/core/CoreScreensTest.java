/*
 * Robolectric tests for two core screens. The first checks that the first child of
 * TextEditorActivity's content root is an EditText. The second checks that a PromptDialog subclass
 * pre-fills its input with the constructor's text, passes the edited text to onResult when OK is
 * pressed, and then removes itself. Each test ends the activity through pause, stop and destroy.
 */
package com.renrefen.core;

import android.content.ComponentName;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renrefen.core.dialogs.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    /**
     * Records what onResult receives so the test can read it. Fragments need a public no-argument
     * constructor for re-creation, hence the public static class.
     */
    public static class NamePrompt extends PromptDialog {
        String result;

        public NamePrompt() {
            super("Oferta");
        }

        @Override
        public void onResult(String value) {
            result = value;
        }
    }

    @Test
    public void textEditorOpensItsEditor() throws Exception {
        ActivityController<TextEditorActivity> controller = Robolectric.buildActivity(TextEditorActivity.class).setup();
        TextEditorActivity activity = controller.get();
        // getActivityInfo throws NameNotFoundException when the activity is not registered, so
        // this line also asserts that TextEditorActivity is declared.
        activity.getPackageManager().getActivityInfo(new ComponentName(activity, TextEditorActivity.class), 0);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof EditText);
        controller.pause().stop().destroy();
    }

    @Test
    public void promptHandsTypedTextOnOkAndCloses() {
        ActivityController<TextEditorActivity> controller = Robolectric.buildActivity(TextEditorActivity.class).setup();
        NamePrompt prompt = new NamePrompt();
        prompt.show(controller.get().getSupportFragmentManager(), "prompt");
        // show commits the fragment transaction asynchronously. Idling the main looper runs it so
        // that getDialog returns the created dialog.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) prompt.getDialog().findViewById(R.id.input);
        assertEquals("Oferta", input.getText().toString());
        input.setText("Camarero de verano");
        prompt.getDialog().findViewById(R.id.ok).performClick();
        // Runs the work posted by the click, including the dismissal, before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camarero de verano", prompt.result);
        assertFalse(prompt.isAdded());
        controller.pause().stop().destroy();
    }
}
