package fr.pridenix.beautiful_form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import fr.pridenix.ui_lib.widget.TextView;

/**
 * An item which holds a text view on its right (mainly for entering text using an edit text).
 *
 */
public class TextItem extends Item {

    private static final String TAG = TextItem.class.getSimpleName();

    // ***********
    // * DECLARATIONS
    // ***********

    protected TextView mValueTextView;

    protected Object mValue;

    protected float mValueTextSize;

    protected String mValueCustomFontFile;

    protected ColorStateList mValueTextColor;

    protected String mHint;

    protected float mHintTextSize;

    protected String mHintCustomFontFile;

    protected ColorStateList mHintTextColor;

    /**
     * Listener which is called when this item's value changes.
     */
    protected OnValueChangeListener mOnValueChangeListener;

    // ***********
    // * CONSTRUCTOR
    // ***********

    public TextItem(Context context) {
        super(context);
    }

    public TextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ***********
    // * INITIALIZATIONS
    // ***********

    @Override
    protected void initItem(Context context) {
        super.initItem(context);

        // Subclasses call super first and then overwrite this with their own layout.
        mLayoutId = R.layout.item_text;

        // Starts empty so update never shows null when there is no value yet.
        mHint = "";

        // These defaults go straight to setTextSize, in the same units the public setters take,
        // unlike the Inner setters which convert.
        mValueTextSize = 15f;
        mHintTextSize = 13f;
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs) {
        super.initItemAttributes(context, attrs);

        // Get the available attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextItem);

        int indexCount = typedArray.getIndexCount();

        for (int i = 0; i < indexCount; ++i) {
            int attr = typedArray.getIndex(i);

            if (attr == R.styleable.TextItem_hint_text) {
                setHint(typedArray.getString(attr));

            } else if (attr == R.styleable.TextItem_hint_textColor) {
                setHintTextColor(typedArray.getColorStateList(attr));

            } else if (attr == R.styleable.TextItem_hint_textSize) {
                // getDimension returns pixels; the Inner setter divides by scaledDensity. The 15f
                // fallback applies only when the attribute has no value.
                setHintTextSizeInner(typedArray.getDimension(attr, 15f));

            } else if (attr == R.styleable.TextItem_hint_custom_font_file) {
                setHintCustomFontFile(typedArray.getString(attr));

            } else if(attr == R.styleable.TextItem_value_text) {
                // A value from XML is always stored as a String.
                setValue(typedArray.getString(attr));

            } else if (attr == R.styleable.TextItem_value_textColor) {
                setValueTextColor(typedArray.getColorStateList(attr));

            } else if (attr == R.styleable.TextItem_value_textSize) {
                setValueTextSizeInner(typedArray.getDimension(attr, 15f));

            } else if (attr == R.styleable.TextItem_value_custom_font_file) {
                setValueCustomFontFile(typedArray.getString(attr));
            }
        }

        // Give back the TypedArray to be reused
        typedArray.recycle();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        mValueTextView = (TextView)v.findViewById(R.id.item_value_text_view);
    }

    /**
     * Dummy override.
     */
    @Override
    public void onClick(View v) {

    }

    // ***********
    // * ACCESSORS
    // ***********

    /* VALUE TEXT ACCESSORS */

    /**
     * Sets the value of this item.
     * @param value The new value.
     */
    public void setValue (String value) {
        mValue = value;
        update();
    }

    /**
     * Sets the color of the value text view.
     * @param colorStateList The new color.
     */
    public void setValueTextColor(ColorStateList colorStateList) {
        mValueTextColor = colorStateList;
        update();
    }

    public void setValueCustomFontFile(String customFontFile) {
        mValueCustomFontFile = customFontFile;
        update();
    }

    /**
     * Sets the size of the font of the value text view.
     * We consider the value as scaled pixels so that it fits user's settings.
     * @param valueTextSize The new size of this item.
     */
    protected void setValueTextSizeInner(float valueTextSize) {
        // Turns pixels back into scaled pixels, e.g. 30 px at scaledDensity 2 gives 15.
        mValueTextSize = valueTextSize / mContext.getResources().getDisplayMetrics().scaledDensity;
        update();
    }

    /**
     * Sets the size of the font of the value text view.
     * Use this method rather than {@link #setValueTextSizeInner(float)} if you want the value to be in FLOAT.
     * You should not bother about the density.
     * @param valueTextSize The new size of this item.
     */
    public void setValueTextSize(float valueTextSize) {
        // Stored as given, with no density conversion.
        mValueTextSize = valueTextSize;
        update();
    }

    /* HINT ACCESSORS */

    /**
     * Sets the hint of this item.
     * @param hint The new hint.
     */
    public void setHint(String hint) {
        mHint = hint;
        update();
    }

    /**
     * Sets the color of the hint text view.
     * @param colorStateList The new color for the text view.
     */
    public void setHintTextColor(ColorStateList colorStateList) {
        mHintTextColor = colorStateList;
        update();
    }

    public void setHintCustomFontFile(String customFontFile) {
        mHintCustomFontFile = customFontFile;
        update();
    }

    /**
     * Sets the size of the font of the hint.
     * We consider the value as scaled pixels so that it fits user's settings.
     * @param hintTextSize The new size of the font.
     */
    protected void setHintTextSizeInner(float hintTextSize) {
        mHintTextSize = hintTextSize / mContext.getResources().getDisplayMetrics().scaledDensity;
        update();
    }

    /**
     * Sets the size of the font of the hint.
     * Use this method rather than {@link #setHintTextSizeInner(float)} if you want the value to be in FLOAT.
     * You should not bother about the density.
     * @param hintTextSize The new size of the font.
     */
    public void setHintTextSize(float hintTextSize) {
        mHintTextSize = hintTextSize;
        update();
    }

    /* LISTENER ACCESSORS */

    /**
     * Sets the listener triggered when this item's value has been updated.
     * @param onValueChangeListener The new listener.
     */
    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }

    // ***********
    // * OTHERS
    // ***********

    /**
     * Updates the view corresponding to the changing item internal values.
     * @see Item#update()
     */
    @Override
    protected void update() {
        super.update();

        // Before initView the setters only store their values; the view is styled by the next
        // update after it exists.
        if (mValueTextView == null) {
            return;
        }

        // A null value, or one whose toString is empty, shows the hint with the hint's size, font
        // and color.
        if (mValue != null && mValue.toString().length() > 0) {
            mValueTextView.setText(mValue.toString());

            if (mValueTextView != null) {
                mValueTextView.setTextSize(mValueTextSize);

                // A null font or color leaves the view's current setting alone, so a font set for
                // the hint stays when a value appears and no value font is given.
                if (mValueCustomFontFile != null) {
                    mValueTextView.setCustomFontFile(mValueCustomFontFile);
                }

                if (mValueTextColor != null) {
                    mValueTextView.setTextColor(mValueTextColor);
                }
            }

        } else {
            mValueTextView.setText(mHint);

            if (mValueTextView != null) {
                mValueTextView.setTextSize(mHintTextSize);

                if (mHintCustomFontFile != null) {
                    mValueTextView.setCustomFontFile(mHintCustomFontFile);
                }

                if (mHintTextColor != null) {
                    mValueTextView.setTextColor(mHintTextColor);
                }
            }
        }
    }

    /**
     * Updates the value of the item and trigger the listener if exists.
     * @param value The new value.
     */
    protected void updateValue(Object value) {
        // Unlike setValue, this accepts any Object and notifies the listener.
        mValue = value;
        update();

        if (mOnValueChangeListener != null) {
            // Fires after the view is refreshed, with the same object that was stored.
            mOnValueChangeListener.onValueChange(value);
        }
    }

    // ***********
    // * INTERFACES
    // ***********

    /**
     * An interface used to notify listeners that this item's value has changed.
     */
    public interface OnValueChangeListener {
        /**
         * A method called when this item's value has changed.
         * @param value The new value of this item.
         */
        public void onValueChange(Object value);
    }

}
