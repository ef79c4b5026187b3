// Stand-in for the maker's ui_lib EditableHelper, which can't be had: only the members the form calls.
package fr.pridenix.ui_lib.helper;

import android.text.Editable;

public class EditableHelper {

    /**
     * The text, and "" for null.
     */
    public static String toString(Editable editable) {
        return editable != null ? editable.toString() : "";
    }
}
