/*
 * A CompoundItem that differs only in the layout it inflates, so toggling and value reporting are
 * inherited.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxItem extends CompoundItem {

    public CheckBoxItem(Context context) {
        super(context);
    }

    public CheckBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initItem(Context context) {
        super.initItem(context);
        // Set after super so it replaces Item's default layout before inflation.
        mLayoutId = R.layout.item_check_box;
    }

}
