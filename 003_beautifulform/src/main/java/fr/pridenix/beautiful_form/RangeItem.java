/*
 * A form item that adds nothing to TextItem, since both constructors and initItem only hand off to
 * the parent.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.util.AttributeSet;

public class RangeItem extends TextItem{



    public RangeItem(Context context) {
        super(context);
    }

    public RangeItem(Context context, AttributeSet attrs){super(context, attrs);}

    @Override
    protected void initItem(final Context context) {
        super.initItem(context);
    }
}
