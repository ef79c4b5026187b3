package fr.pridenix.beautiful_form;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * An item which lets the user pick a time in a dialog when it is clicked.
 *
 */
public class TimeItem extends TextItem implements TimePickerDialog.OnTimeSetListener {

    private static final String TAG = TimeItem.class.getSimpleName();

    // ***********
    // * DECLARATIONS
    // ***********

    /**
     * The id of the theme used to display the time picker dialog.
     */
    protected int mDialogThemeId;

    /**
     * The time format pattern.
     */
    protected String mTimeFormat;

    // ***********
    // * CONSTRUCTOR
    // ***********

    public TimeItem(Context context) {
        super(context);
    }

    public TimeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ***********
    // * INITIALIZATIONS
    // ***********

    @Override
    protected void initItem(Context context) {
        super.initItem(context);

        // Default theme, replaced by the dialog_theme attribute or setDialogThemeId.
        mDialogThemeId = R.style.DialogTheme;

        // Receives hour then minute as ints, e.g. 9 and 5 give "09:05". A custom format must
        // accept those two arguments.
        mTimeFormat = "%02d:%02d";
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs) {
        super.initItemAttributes(context, attrs);

        // Get the available attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeItem);

        int indexCount = typedArray.getIndexCount();

        for (int i = 0; i < indexCount; ++i) {
            int attr = typedArray.getIndex(i);

            if (attr == R.styleable.TimeItem_dialog_theme) {
                setDialogThemeId(typedArray.getResourceId(attr, mDialogThemeId));

            } else if (attr == R.styleable.TimeItem_time_format) {
                setTimeFormat(typedArray.getString(attr));
            }
        }

        // Give back the TypedArray to be reused
        typedArray.recycle();
    }

    /**
     * Displays the time picker dialog
     */
    @Override
    public void onClick(View v) {
        // The dialog always opens at the current time, not at the last picked one. It uses 24-hour
        // mode when the system setting does.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        new TimePickerDialog(mContext, mDialogThemeId, this, hour, minute, (DateFormat.is24HourFormat(mContext))).show();
    }

    // ***********
    // * ACCESSORS
    // ***********

    /**
     * Updates the value of the time item.
     * @see fr.pridenix.beautiful_form.TextItem#updateValue(Object)
     */
    @Override
    protected void updateValue(Object value) {
        // The value must be a Calendar. The item shows the formatted string, but the listener
        // receives the Calendar itself.
        Calendar calendar = (Calendar)value;
        mValue = String.format(mTimeFormat, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        update();

        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(value);
        }
    }

    /**
     * Sets the id of the theme when the time picker dialog appears.
     */
    public void setDialogThemeId(int dialogThemeId) {
        mDialogThemeId = dialogThemeId;
    }

    /**
     * Sets the time format
     * @param timeFormat The new time format pattern.
     */
    public void setTimeFormat(String timeFormat) {
        // Only used by later picks; the value already shown is not reformatted.
        mTimeFormat = timeFormat;
    }

    // ***********
    // * OTHERS
    // ***********

    /**
     * Called when a time is set by the user on the time picker dialog.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Starts from the current date and time; only the hour and minute are replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        updateValue(calendar);
    }

}
