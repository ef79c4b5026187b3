// Stand-in for the maker's ui_lib TextView, which can't be had: only the members the form calls.
package fr.pridenix.ui_lib.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the typeface from that asset file; a null name keeps the current one.
     */
    public void setCustomFontFile(String filename) {
        if (filename != null) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), filename));
        }
    }

    public void setIsUppercase(boolean uppercase) {
        setAllCaps(uppercase);
    }
}
