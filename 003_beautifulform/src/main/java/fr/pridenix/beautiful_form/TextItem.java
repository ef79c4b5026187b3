/*
 * Shows either a value or, when the value is empty, a hint, in one value text view, with a
 * separate size, font and colour for each state. It builds on Item's hooks. initItem sets defaults
 * and the layout, initItemAttributes reads hint and value attributes through the same setters code
 * can call, initView finds the value view, and update renders whichever of value or hint applies.
 * The public setters only store and re-render, while updateValue also notifies an optional
 * listener; TimeItem calls it when the user picks a time.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import fr.pridenix.ui_lib.widget.TextView;

public class TextItem extends Item
{
    private static final String TAG = TextItem.class.getSimpleName();

    protected String mValueCustomFontFile;
    protected ColorStateList mValueTextColor;
    /**
     * Held as Object and rendered through toString; TimeItem stores a formatted String here.
     */
    protected Object mValue;
    protected TextView mValueTextView;
    /**
     * Value and hint sizes are in scale pixels; the setters ending in Inner convert from pixels.
     */
    protected float mValueTextSize;
    protected String mHint;
    protected ColorStateList mHintTextColor;
    protected float mHintTextSize;
    protected String mHintCustomFontFile;

    /**
     * Told only of changes made through updateValue, not through setValue.
     */
    public interface OnValueChangeListener
    {
        void onValueChange(Object value);
    }
    protected OnValueChangeListener mOnValueChangeListener;

    public TextItem(Context context)
    {
        super(context);
    }

    public TextItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initItem(Context context)
    {
        super.initItem(context);
        // Replaces the layout chosen by Item's defaults; subclasses overwrite it again after
        // calling this.
        mLayoutId = R.layout.item_text;
        // An empty hint makes an unset value render as empty text.
        mHint = "";
        mValueTextSize = 15;
        mHintTextSize = 13;
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs)
    {
        super.initItemAttributes(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextItem);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i)
        {
            int attr = a.getIndex(i);
            if (attr == R.styleable.TextItem_bf_hint_text)
                setHint(a.getString(attr));
            else if (attr == R.styleable.TextItem_bf_hint_textColor)
                setHintTextColor(a.getColorStateList(attr));
            else if (attr == R.styleable.TextItem_bf_hint_textSize)
                setHintTextSizeInner(a.getDimension(attr, 15));
            else if (attr == R.styleable.TextItem_bf_hint_custom_font_file)
                setHintCustomFontFile(a.getString(attr));

            else if (attr == R.styleable.TextItem_bf_value_text)
                setValue(a.getString(attr));
            else if (attr == R.styleable.TextItem_bf_value_textColor)
                setValueTextColor(a.getColorStateList(attr));
            else if (attr == R.styleable.TextItem_bf_value_textSize)
                setValueTextSizeInner(a.getDimension(attr, 15));
            else if (attr == R.styleable.TextItem_bf_value_custom_font_file)
                setValueCustomFontFile(a.getString(attr));
        }
        a.recycle();
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        mValueTextView = (TextView)view.findViewById(R.id.item_value_text_view);
        this.setEnabled(false);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }

    /*
        SETTER
     */

    public void setValue(String value)
    {
        mValue = value;
        update();
    }

    public void setValueTextColor(ColorStateList color)
    {
        mValueTextColor = color;
        update();
    }

    public void setValueCustomFontFile(String file)
    {
        mValueCustomFontFile = file;
        update();
    }

    protected void setValueTextSizeInner(float size)
    {
        // Pixels to scale pixels, e.g. 45 px at scaledDensity 3.0 gives 15.
        mValueTextSize = size / mContext.getResources().getDisplayMetrics().scaledDensity;
        update();
    }

    public void setValueTextSize(float size)
    {
        mValueTextSize = size;
        update();
    }

    public void setHint(String hint)
    {
        mHint = hint;
        update();
    }

    public void setHintTextColor(ColorStateList color)
    {
        mHintTextColor = color;
        update();
    }

    public void setHintCustomFontFile(String file)
    {
        mHintCustomFontFile = file;
        update();
    }

    protected void setHintTextSizeInner(float size)
    {
        mHintTextSize = size / mContext.getResources().getDisplayMetrics().scaledDensity;
        update();
    }

    public void setHintTextSize(float size)
    {
        mHintTextSize = size;
        update();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener)
    {
        mOnValueChangeListener = listener;
    }

    /*
        RENDER
     */

    @Override
    protected void update()
    {
        super.update();

        // Without a value view nothing is rendered; the stored fields are applied on a later
        // update.
        if (mValueTextView == null)
            return;

        // A null value or one whose toString is empty shows the hint, e.g. setValue("") displays
        // mHint in the hint style. A null font or colour is not applied, so the view keeps
        // whatever was set on it last.
        if (mValue != null && mValue.toString().length() > 0)
        {
            mValueTextView.setText(mValue.toString());
            if (mValueTextView != null)
            {
                mValueTextView.setTextSize(mValueTextSize);
                if (mValueCustomFontFile != null)
                    mValueTextView.setCustomFontFile(mValueCustomFontFile);
                if (mValueTextColor != null)
                    mValueTextView.setTextColor(mValueTextColor);
            }
        }
        else
        {
            mValueTextView.setText(mHint);
            if (mValueTextView != null)
            {
                mValueTextView.setTextSize(mHintTextSize);
                if (mHintCustomFontFile != null)
                    mValueTextView.setCustomFontFile(mHintCustomFontFile);
                if (mHintTextColor != null)
                    mValueTextView.setTextColor(mHintTextColor);
            }
        }
    }

    protected void updateValue(Object value)
    {
        // Unlike setValue, this notifies the listener, after the view has been re-rendered.
        mValue = value;
        update();
        if (mOnValueChangeListener != null)
            mOnValueChangeListener.onValueChange(value);
    }
}
