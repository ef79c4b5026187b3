/*
 * Makes a text item whose value is a time picked in a dialog. A click opens a TimePickerDialog
 * preset to the current time, in the configured theme, and in 24-hour mode when the device uses
 * it. The chosen hour and minute return through onTimeSet and become a Calendar for updateValue,
 * which stores them formatted with mTimeFormat and passes the Calendar itself to the listener.
 */
package fr.pridenix.beautiful_form;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimeItem extends TextItem implements TimePickerDialog.OnTimeSetListener
{
    private static final String TAG = TimeItem.class.getSimpleName();

    protected String mTimeFormat;
    protected int mDialogThemeId;

    public TimeItem(Context context)
    {
        super(context);
    }

    public TimeItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initItem(Context context)
    {
        super.initItem(context);
        mLayoutId = R.layout.item_time;
        mDialogThemeId = R.style.DialogTheme;
        // Receives the hour, then the minute, as ints, e.g. 9 and 5 give 09:05.
        mTimeFormat = "%02d:%02d";
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs)
    {
        super.initItemAttributes(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeItem);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i)
        {
            int attr = a.getIndex(i);
            if (attr == R.styleable.TimeItem_bf_dialog_theme)
                setDialogThemeId(a.getResourceId(attr, mDialogThemeId));
            else if (attr == R.styleable.TimeItem_bf_time_format)
                setTimeFormat(a.getString(attr));
        }
        a.recycle();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        // The dialog always starts at the current time, not at the last picked value.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, mDialogThemeId, this, hour, minute, DateFormat.is24HourFormat(mContext));
        timePickerDialog.show();
    }

    @Override
    protected void updateValue(Object value)
    {
        // value must be a Calendar. mValue keeps the formatted string, while the listener gets the
        // Calendar itself.
        Calendar c = (Calendar)value;
        // A custom format must accept two integer arguments in this order: hour, then minute.
        mValue = String.format(mTimeFormat, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        update();
        if (mOnValueChangeListener != null)
            mOnValueChangeListener.onValueChange(value);
    }

    /*
        SETTER
     */

    public void setDialogThemeId(int id)
    {
        mDialogThemeId = id;
    }

    public void setTimeFormat(String format)
    {
        // Applies only to later picks; the value already shown is not reformatted.
        mTimeFormat = format;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // Fields other than hour and minute, such as the date and seconds, stay at the current
        // moment.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        updateValue(c);
    }
}
