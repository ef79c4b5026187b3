/*
 * Checks the example's nickname row, an EditTextItem. A click opens its hidden edit field filled
 * with the current value. Either the IME done action or the Enter key then commits the typed text
 * to the shown value, passes it to the activity's toast listener and closes the row. The setup
 * seeds "Ace" so each test starts from a known value.
 */
package fr.pridenix.beautiful_form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fr.pridenix.beautiful_form.example.ExampleActivity;

@RunWith(RobolectricTestRunner.class)
public class EditTextItemTest {

    private Activity activity;
    private EditTextItem nickname;
    private EditText field;

    @Before
    public void openNickname() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        nickname = (EditTextItem) activity.findViewById(R.id.nickname);
        field = (EditText) nickname.findViewById(R.id.item_edit_text);
        nickname.setValue("Ace");
    }

    private void open() {
        // The click is made on the row layout, and then the main looper's clock is advanced 1100
        // ms so that work the click posted with a delay has run before the field is checked.
        FormTest.click(nickname);
        FormTest.idle(1100);
    }

    @Test
    public void doneCommitsTheTypedText() {
        assertEquals(View.GONE, field.getVisibility());
        open();
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals("Ace", field.getText().toString());
        field.setText("Grace");

        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        FormTest.idle(1100);

        assertEquals("Grace", FormTest.shownValue(nickname));
        assertEquals("Grace", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, field.getVisibility());
        assertFalse(nickname.mIsOpen);
    }

    @Test
    public void enterKeyCommitsTheTypedText() {
        // With the IME action unspecified, the commit has to come from the key event and not from
        // an editor action.
        nickname.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
        open();
        field.setText("Grace");

        // No idling follows, so the Enter key must commit and close the row straight away for the
        // asserts below to hold.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        assertEquals("Grace", FormTest.shownValue(nickname));
        assertFalse(nickname.mIsOpen);
    }

    @Test
    public void closedFieldIgnoresOtherClicks() {
        // Clicking another row while the nickname is closed must commit nothing. The null toast
        // also shows that setValue in the setup does not fire the listener.
        FormTest.click((Item) activity.findViewById(R.id.name));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Ace", FormTest.shownValue(nickname));
        assertTrue(field.getVisibility() == View.GONE);
    }
}
