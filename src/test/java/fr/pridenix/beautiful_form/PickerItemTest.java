/*
 * Checks ListItem, DateItem and TimeItem, whose click opens a dialog that Robolectric records as
 * the latest one. The value is committed either by tapping an entry or by pressing OK, and the
 * item then shows it formatted and passes a value to its listener. For dates and times that value
 * is a Calendar. Helpers open the dialog, press OK and then run the main looper, and record
 * whatever the listener receives.
 */
package fr.pridenix.beautiful_form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.pridenix.beautiful_form.example.ExampleActivity;

/**
 * ListItem, DateItem and TimeItem, whose values are picked in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerItemTest {

    private Activity activity;

    @Before
    public void startExample() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    private AlertDialog clickAndGetDialog(int id) {
        FormTest.click((Item) activity.findViewById(id));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The main looper is idled after the press so that work the button posts has run before the
     * asserts.
     */
    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The listener stores the last value it received in slot 0 of the caller's array.
     */
    private static TextItem.OnValueChangeListener recordInto(final Object[] received) {
        return new TextItem.OnValueChangeListener() {
            @Override
            public void onValueChange(Object o) {
                received[0] = o;
            }
        };
    }

    @Test
    public void singleChoiceCommitsTheTappedEntry() {
        // Index 1 of Red, Green, Blue is Green. In the default list type, a tap commits at once,
        // with no OK press.
        shadowOf(clickAndGetDialog(R.id.colour)).clickOnItem(1);
        assertEquals("Green", FormTest.shownValue((Item) activity.findViewById(R.id.colour)));
        assertEquals("Green", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void persistentSingleChoiceCommitsTheCheckedEntryOnOk() {
        ListItem colour = (ListItem) activity.findViewById(R.id.colour);
        colour.setListType(ListItem.ListType.PERSISTENT_SINGLE_CHOICE);

        // Pressing OK with nothing checked leaves the hint "Choose" and fires no listener, so no
        // toast appears.
        pressOk(clickAndGetDialog(R.id.colour));
        assertEquals("Choose", FormTest.shownValue(colour));
        assertNull(ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = clickAndGetDialog(R.id.colour);
        // Checking Blue alone does not commit; only the OK press below shows it.
        shadowOf(dialog).clickOnItem(2);
        assertEquals("Choose", FormTest.shownValue(colour));
        pressOk(dialog);
        assertEquals("Blue", FormTest.shownValue(colour));

        // fromInt maps 1 to PERSISTENT_SINGLE_CHOICE and gives null for a value with no list type,
        // such as 3.
        assertEquals(ListItem.ListType.PERSISTENT_SINGLE_CHOICE, ListItem.ListType.Factory.fromInt(1));
        assertNull(ListItem.ListType.Factory.fromInt(3));
    }

    @Test
    public void dateItemShowsThePickedDateInItsFormat() {
        DateItem birthday = (DateItem) activity.findViewById(R.id.birthday);
        Object[] received = {null};
        birthday.setOnValueChangeListener(recordInto(received));
        DatePickerDialog dialog = (DatePickerDialog) clickAndGetDialog(R.id.birthday);
        // Calendar months count from 0, so month 2 is March, shown as 2024-03-05, while the
        // Calendar passed on keeps 2.
        dialog.updateDate(2024, 2, 5);
        pressOk(dialog);

        assertEquals("2024-03-05", FormTest.shownValue(birthday));
        assertEquals(2024, ((Calendar) received[0]).get(Calendar.YEAR));
        assertEquals(2, ((Calendar) received[0]).get(Calendar.MONTH));
        assertEquals(5, ((Calendar) received[0]).get(Calendar.DAY_OF_MONTH));

        DateItem plain = new DateItem(activity);
        // A DateItem built without attributes shows the same date month first, as 03/05/2024; the
        // picker argument may be null.
        plain.onDateSet(null, 2024, 2, 5);
        assertEquals("03/05/2024", FormTest.shownValue(plain));
    }

    @Test
    public void timeItemShowsThePickedTimeInItsFormat() {
        TimeItem alarm = (TimeItem) activity.findViewById(R.id.alarm);
        Object[] received = {null};
        alarm.setOnValueChangeListener(recordInto(received));
        TimePickerDialog dialog = (TimePickerDialog) clickAndGetDialog(R.id.alarm);
        dialog.updateTime(9, 5);
        pressOk(dialog);

        // The example's time format pads both fields to two digits, so 9:5 shows as 09:05.
        assertEquals("09:05", FormTest.shownValue(alarm));
        assertEquals(9, ((Calendar) received[0]).get(Calendar.HOUR_OF_DAY));
        assertEquals(5, ((Calendar) received[0]).get(Calendar.MINUTE));

        TimeItem formatted = new TimeItem(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bf_time_format, "%dh%02d").build());
        // bf_time_format gets the hour and then the minute: %d gives 9 and %02d pads 5 to 05, so
        // the row shows 9h05.
        formatted.onTimeSet(null, 9, 5);
        assertEquals("9h05", FormTest.shownValue(formatted));
    }
}
