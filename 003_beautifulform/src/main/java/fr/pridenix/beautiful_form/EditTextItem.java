/*
 * Turns a text item into an inline editor. Clicking the row fades the label out and slides an
 * EditText in over the value; closing stores the typed text through updateValue and runs the
 * reverse animation. Input type, IME options and font are kept in fields and pushed to the
 * EditText by update, which every setter calls. The editor closes on Enter, on an IME action, or
 * when otherItemClicked is called while it is open.
 */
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

public class EditTextItem extends TextItem {

    private static final String TAG = EditTextItem.class.getSimpleName();

    protected EditText mEditText;
    protected String mEditTextCustomFontFile;
    /**
     * True only between the end of the opening animation and the start of dismissEditText.
     */
    protected boolean mIsOpen = false;
    protected int mInputType;
    protected int mImeOptions;

    public EditTextItem(Context context) {
        super(context);
    }

    public EditTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initItem(Context context) {
        super.initItem(context);
        mLayoutId = R.layout.item_edit_text;
        // Defaults are plain text without suggestions and the Done action; XML attributes read
        // afterwards in initItemAttributes can replace them.
        mInputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT;
        mImeOptions = EditorInfo.IME_ACTION_DONE;
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs) {
        super.initItemAttributes(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextItem);
        int indexCount = typedArray.getIndexCount();
        // Only attributes actually present in the XML are visited, so absent ones keep the
        // defaults set in initItem.
        for (int i = 0; i < indexCount; i++) {
            final int attr = typedArray.getIndex(i);
            if (attr == R.styleable.EditTextItem_inputType) {
                setInputType(typedArray.getInt(attr, mInputType));
            } else if (attr == R.styleable.EditTextItem_imeOptions) {
                setImeOptions(typedArray.getInt(attr, mImeOptions));
            } else if (attr == R.styleable.EditTextItem_bf_edit_text_custom_font_file) {
                setEditTextCustomFontFile(typedArray.getString(attr));
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mEditText = (EditText) view.findViewById(R.id.item_edit_text);
        mEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setInputType(mInputType);
        mEditText.setImeOptions(mImeOptions);
        mEditText.setHintTextColor(mHintTextColor);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Closes on a hardware Enter key press or on any IME action other than
                // unspecified, whose masked value is 0. Returning false leaves the default
                // handling in place.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId & EditorInfo.IME_MASK_ACTION) > 0) {
                    dismissEditText();
                }
                return false;
            }
        });
    }

    protected void update() {
        super.update();
        // Setters called from initItemAttributes run before initView, so the EditText may not
        // exist yet; the update at the end of the constructor applies these values once it does.
        if (mEditText == null) return;
        mEditText.setInputType(mInputType);
        mEditText.setImeOptions(mImeOptions);
        mEditText.setHintTextColor(mHintTextColor);
        mEditText.setCustomFontFile(mEditTextCustomFontFile);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        mEditText.setVisibility(VISIBLE);
        mEditText.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);

        AnimatorSet animatorSet = new AnimatorSet();

        // Starts 50 px left of the value text's left edge and slides to its laid-out position; for
        // example, a left of 300 starts the editor at 250.
        Animator translateEditText = ObjectAnimator.ofFloat(mEditText, "translationX", mValueTextView.getLeft() - 50, 0f);
        Animator fadeLabel = ObjectAnimator.ofFloat(mLabelTextView, "alpha", 1f, 0f);
        Animator fadeEditText = ObjectAnimator.ofFloat(mEditText, "alpha", 0.2f, 1f);
        animatorSet.playTogether(translateEditText, fadeLabel, fadeEditText);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Seeds the editor with the current value, or empty text when it is null. It puts
                // the cursor at the end and hides the value text underneath.
                mEditText.setText(mValue != null ? mValue.toString() : "");
                mEditText.setSelection(mEditText.getText().length());
                mEditText.setHint(mHint);
                mValueTextView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The label is hidden only after its fade, and mIsOpen turns true only here, so
                // otherItemClicked does nothing during the one-second opening.
                mIsOpen = true;
                mLabelTextView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.setDuration(1000)
                .start();
    }

    @Override
    public void otherItemClicked() {
        // Closing only when open avoids saving and animating again an editor that is already
        // hidden.
        if (mIsOpen) {
            dismissEditText();
        }
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
        update();
    }

    public void setImeOptions(int imeOptions) {
        mImeOptions = imeOptions;
        update();
    }

    public void setEditTextCustomFontFile(String filename) {
        mEditTextCustomFontFile = filename;
        update();
    }

    protected void dismissEditText() {
        mIsOpen = false;
        // The value is committed before the animation starts, so it is up to date while the editor
        // is still fading.
        updateValue(EditableHelper.toString(mEditText.getText()));

        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

        AnimatorSet animatorSet = new AnimatorSet();

        // Mirrors the opening animation: the editor moves back to the offset and fades to 0.2
        // while the label fades in.
        Animator translateEditText = ObjectAnimator.ofFloat(mEditText, "translationX", 0f, mValueTextView.getLeft() - 50);
        Animator fadeLabel = ObjectAnimator.ofFloat(mLabelTextView, "alpha", 0f, 1f);
        Animator fadeEditText = ObjectAnimator.ofFloat(mEditText, "alpha", 1f, 0.2f);
        animatorSet.playTogether(translateEditText, fadeLabel, fadeEditText);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLabelTextView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mEditText.clearFocus();
                // GONE rather than INVISIBLE takes the editor out of the layout until the next
                // click shows it again.
                mEditText.setVisibility(GONE);
                mValueTextView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.setDuration(1000)
                .start();
    }

}
