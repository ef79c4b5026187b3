package fr.pridenix.beautiful_form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import fr.pridenix.ui_lib.helper.EditableHelper;
import fr.pridenix.ui_lib.widget.EditText;

/**
 * An item which holds a text view that you can edit by clicking on it.
 *
 */
public class EditTextItem extends TextItem {

    private static final String TAG = EditTextItem.class.getSimpleName();

    // ***********
    // * DECLARATIONS
    // ***********

    /**
     * The edit text.
     */
    protected EditText mEditText;

    /**
     * The input type of the edit text.
     */
    protected int mInputType;

    /**
     * The ime options of the edit text.
     */
    protected int mImeOptions;

    /**
     * The custom font for the edit text.
     */
    protected String mEditTextCustomFontFile;

    // ***********
    // * CONSTRUCTOR
    // ***********

    public EditTextItem(Context context) {
        super(context);
    }

    public EditTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ***********
    // * INITIALIZATIONS
    // ***********

    @Override
    protected void initItem(Context context) {
        super.initItem(context);

        // Set after super.initItem so it replaces the layout chosen by TextItem; the layout must
        // contain item_edit_text.
        mLayoutId = R.layout.item_edit_text;

        // Default is plain text with keyboard suggestions turned off; the inputType attribute or
        // setInputType replaces it.
        mInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

        mImeOptions = EditorInfo.IME_ACTION_DONE;
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs) {
        super.initItemAttributes(context, attrs);

        // Get the available attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextItem);

        int indexCount = typedArray.getIndexCount();

        for (int i = 0; i < indexCount; ++i) {
            int attr = typedArray.getIndex(i);

            if (attr == R.styleable.EditTextItem_inputType) {
                // The fallback is only used when the attribute has no value, so the default from
                // initItem stays in that case.
                setInputType(typedArray.getInt(attr, mInputType));

            } else if (attr == R.styleable.EditTextItem_imeOptions) {
                setImeOptions(typedArray.getInt(attr, mImeOptions));

            } else if (attr == R.styleable.EditTextItem_edit_text_custom_font_file) {
                setEditTextCustomFontFile(typedArray.getString(attr));
            }
        }

        // Give back the TypedArray to be reused
        typedArray.recycle();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        mEditText = (EditText)v.findViewById(R.id.item_edit_text);
        // The raw text class is applied first, then setInputType on the next line applies
        // mInputType on top of it.
        mEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setInputType(mInputType);
        mEditText.setImeOptions(mImeOptions);
        mEditText.setHintTextColor(mHintTextColor);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // && binds tighter than ||, so this dismisses on either an Enter key-down event, or any
            // actionId with a non-zero action part (IME_MASK_ACTION).
            // IME_ACTION_DONE (6) triggers it; IME_ACTION_UNSPECIFIED (0) does not.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Dismiss the edit text when an editor action or the enter key is hit.

                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        (actionId & EditorInfo.IME_MASK_ACTION) > 0) {

                    dismissEditText();
                    // Both branches return false, so the action is never consumed and the editor's
                    // default handling still runs.
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Updates the item depending on its new properties.
     */
    @Override
    protected void update() {
        super.update();

        // Setters run while attributes are parsed, before initView has found the edit text; at
        // that point they only store the value.
        if (mEditText == null) {
            return;
        }

        mEditText.setInputType(mInputType);
        mEditText.setImeOptions(mImeOptions);
        mEditText.setHintTextColor(mHintTextColor);
        mEditText.setCustomFontFile(mEditTextCustomFontFile);
    }

    /**
     * Makes the text view disappear and the edit text appearing.
     */
    @Override
    public void onClick(final View v) {

        // Made visible before the animation starts so the fade and slide show from the first
        // frame.
        mEditText.setVisibility(View.VISIBLE);

        // Animate the views disappearances
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(
                // Translate the edit text to the left
                ObjectAnimator.ofFloat(mEditText, "translationX", mValueTextView.getLeft() - 50, 0),
                // Make the text view disappears
                ObjectAnimator.ofFloat(mLabelTextView, "alpha", 1f, 0f),
                // Make the edit text appears progressively
                ObjectAnimator.ofFloat(mEditText, "alpha", 0.2f, 1f)
        );
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Display the text if there is any
                mEditText.setText((mValue != null ? mValue.toString() : ""));
                // Puts the caret after the last character so typing appends to the current value.
                mEditText.setSelection(mEditText.getText().length());
                mEditText.setHint(mHint);

                // Hide the text view
                mValueTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hide the text view
                mLabelTextView.setVisibility(View.INVISIBLE);

                // Display and focus the edit text
                mEditText.requestFocus();
                // The keyboard is requested only after focus, at the end of the 1000 ms animation.
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        animSet.setDuration(1000).start();
    }

    // ***********
    // * ACCESSORS
    // ***********

    /* INPUT TYPE ACCESSOR */

    /**
     * Sets the input type of the edit text.
     * @param inputType The new input type.
     */
    public void setInputType(int inputType) {
        // Each setter calls update, which pushes the value to the edit text once it exists.
        mInputType = inputType;
        update();
    }

    /* IME OPTIONS ACCESSOR */

    /**
     * Sets the ime options of the edit text.
     * @param imeOptions The new ime options.
     */
    public void setImeOptions(int imeOptions) {
        mImeOptions = imeOptions;
        update();
    }

    /* EDIT TEXT CUSTOM FONT FILE ACCESSOR */

    /**
     * Sets the custom font file of the edit text.
     * @param customFontFile The new font file.
     */
    public void setEditTextCustomFontFile(String customFontFile) {
        mEditTextCustomFontFile = customFontFile;
        update();
    }

    // ***********
    // * OTHERS
    // ***********

    /* OTHERS */

    /**
     * Makes the edit text disappear and the text view appearing.
     */
    protected void dismissEditText() {
        // The value is committed and the listener fires before the fade-out starts, not when it
        // ends.
        updateValue(EditableHelper.toString(mEditText.getText()));
        mEditText.clearFocus();

        // Animate the edit text disappearance
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(
                // Translate the edit text to its original position
                ObjectAnimator.ofFloat(mEditText, "translationX", 0f, mValueTextView.getLeft() - 50),
                // Make the text view appears progressively
                ObjectAnimator.ofFloat(mLabelTextView, "alpha", 0f, 1f),
                // Make the edit text disappears
                ObjectAnimator.ofFloat(mEditText, "alpha", 1f, 0.2f)
        );
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Display the text view
                mLabelTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clear the focus from the edit text and hide it
                mEditText.clearFocus();
                // GONE rather than INVISIBLE, so the hidden edit text takes no layout space until
                // the next click.
                mEditText.setVisibility(View.GONE);

                // Display the text view
                mValueTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        animSet.setDuration(1000).start();
    }

}
