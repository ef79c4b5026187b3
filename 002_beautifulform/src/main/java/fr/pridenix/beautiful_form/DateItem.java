/*
 * A form row for picking a date. A click opens a DatePickerDialog set to today, and the chosen day
 * comes back through onDateSet. It is then formatted with mDateFormat into mValue, shown by update
 * and passed as a Calendar to the value change listener. initItem sets the default dialog theme
 * and pattern, and initItemAttributes can replace them from XML; Item's constructor runs that
 * second, so XML values win.
 */
package fr.pridenix.beautiful_form;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateItem extends TextItem implements DatePickerDialog.OnDateSetListener {
    private static final String TAG = DateItem.class.getSimpleName();

    protected int mDialogThemeId;
    protected String mDateFormat;

    public DateItem(Context context) {
        super(context);
    }

    public DateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initItem(Context context) {
        super.initItem(context);
        mDialogThemeId = R.style.DialogTheme;
        // The default pattern gives a two-digit month, a two-digit day and a four-digit year
        // separated by slashes.
        mDateFormat = "MM/dd/yyyy";
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs) {
        super.initItemAttributes(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DateItem); // create a typedArray from current attrs file
        int n = typedArray.getIndexCount(); // get length of typedArray
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i); // get the attribute id

            if (attr == R.styleable.DateItem_bf_dialog_theme) {
                // The current theme is the fallback, so an unresolvable reference keeps
                // R.style.DialogTheme.
                setDialogThemeId(typedArray.getResourceId(attr, mDialogThemeId));
            }
            else if (attr == R.styleable.DateItem_bf_date_format) {
                setDateFormat(typedArray.getString(attr));
            }
        }

        typedArray.recycle();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the values pass
        // through without adjustment; passing this as the listener routes the user's choice to
        // onDateSet.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                mContext,
                mDialogThemeId,
                this,
                year,
                month,
                day
        );
        datePickerDialog.show();
    }

    @Override
    protected void updateValue(Object value) {
        // The value must be a Calendar, as onDateSet supplies; any other type fails the cast. The
        // listener receives the Calendar itself, while mValue holds only the formatted text.
        Calendar date = (Calendar) value;

        SimpleDateFormat outputFormat = new SimpleDateFormat(mDateFormat);
        mValue = outputFormat.format(date.getTime());

        update();

        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(value);
        }
    }

    //////////
    // Setters
    //////////

    public void setDialogThemeId(int dialogThemeId) {
        mDialogThemeId = dialogThemeId;
    }

    public void setDateFormat(String dateFormat) {
        mDateFormat = dateFormat;
    }

    //////////
    // Listeners
    //////////

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // getInstance starts from the current moment, so only year, month and day are replaced and
        // the time of day stays the current one.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateValue(calendar);
    }
}
