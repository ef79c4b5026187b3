// Stand-in for the maker's ui_lib ViewHelper, which can't be had: only the members the form calls.
package fr.pridenix.ui_lib.helper;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewHelper {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
