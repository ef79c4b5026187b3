/*
 * Adds a two-state button to an item. The layout must contain a CompoundButton with id
 * item_compound_button, which initView looks up and seeds from mChecked. A click on the item row
 * toggles that button and then calls the stored listener by hand. isChecked and getValue read the
 * button itself, so they reflect clicks even though only setChecked changes mChecked.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public class CompoundItem extends Item {

    protected CompoundButton mCompoundButton;
    /** Initial checked state applied to the compound button when the view is created. */
    protected boolean mChecked = false;
    protected CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public CompoundItem(Context context) {
        super(context);
    }

    public CompoundItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mCompoundButton = (CompoundButton) view.findViewById(R.id.item_compound_button);
        mCompoundButton.setChecked(mChecked);
    }

    public void setChecked(final boolean checked) {
        mChecked = checked;
        // Needs the view to be inflated already. The stored listener is not called here, only from
        // onClick.
        mCompoundButton.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public boolean isChecked() {
        return mCompoundButton.isChecked();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        mCompoundButton.setChecked(!mCompoundButton.isChecked());
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(mCompoundButton, mCompoundButton.isChecked());
        }
    }

    public String getValue() {
        return mCompoundButton.isChecked() ? "true" : "false";
    }

}
