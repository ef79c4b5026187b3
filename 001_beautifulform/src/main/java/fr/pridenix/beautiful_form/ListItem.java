/*
 * Turns a text item into a picker: a click opens an alert dialog over the objects in mItems, and
 * the chosen object goes to updateValue, which shows it and notifies the value listener. In
 * SINGLE_CHOICE mode, tapping a row commits it at once. In PERSISTENT_SINGLE_CHOICE mode, a tap
 * only records the row index in mSelectedItem, which is kept between dialogs, and the positive
 * button commits that row. Items must be added through setItems or addItem before the click, since
 * the adapters read the same list.
 */
package fr.pridenix.beautiful_form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the item as a list.
 *
 */
public class ListItem extends TextItem {

    private static final String TAG = ListItem.class.getSimpleName();

    // ***********
    // * DECLARATIONS
    // ***********

    /**
     * The list presented by the item.
     */
    private List<Object> mItems;

    /**
     * Defaults to committing on tap; setListType takes effect at the next onClick.
     */
    private ListType mListType = ListType.SINGLE_CHOICE;

    private String mTitle;

    /**
     * Checked row for the persistent mode; -1 opens the dialog with no row checked.
     */
    private int mSelectedItem = -1;

    private String mPositiveButtonTitle;
    private String mCancelButtonTitle;


    // ***********
    // * CONSTRUCTOR
    // ***********

    public ListItem(Context context) {
        super(context);
    }

    public ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ***********
    // * INITIALIZATIONS
    // ***********

    @Override
    protected void initItem(Context context) {
        super.initItem(context);
        // Starts empty so addItem and setItems can append to it.
        mItems = new ArrayList<Object>();
        // Button labels default to the platform's stock OK and Cancel strings.
        mPositiveButtonTitle = getResources().getString(android.R.string.ok);
        mCancelButtonTitle = getResources().getString(android.R.string.cancel);
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs) {
        super.initItemAttributes(context, attrs);

        // Get the available attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListItem);

        int indexCount = typedArray.getIndexCount();

        for (int i = 0; i < indexCount; ++i) {
            typedArray.getIndex(i);
        }

        // Give back the TypedArray to be reused
        typedArray.recycle();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
    }

    /**
     * Updates the layout corresponding to the new item's properties
     */
    @Override
    protected void update() {
        super.update();
    }

    /**
     * Shows a dialog displaying all the items and let the user choose between them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // The label is copied only once, so later label changes do not reach the title, because
        // mTitle is no longer null.
        if (mTitle == null) {
            mTitle = getLabelText(); // By default, dialog title becomes the label
        }

        builder = builder.setTitle(mTitle);

        if (mListType.equals(ListType.SINGLE_CHOICE)) {
            // Each row shows its object's toString(); tapping a row closes the dialog and commits
            // that object.
            final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(mContext, android.R.layout.select_dialog_item, mItems);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row's position in mItems.
                    Object selectedObject = adapter.getItem(which);

                    if (selectedObject != null) {
                        updateValue(selectedObject);
                    }
                }
            });

        } else if (mListType.equals(ListType.PERSISTENT_SINGLE_CHOICE)) {
            final ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(mContext, android.R.layout.select_dialog_singlechoice, mItems);
            // A tap only moves the check mark and stores its index; committing waits for the
            // positive button.
            builder.setSingleChoiceItems(adapter, mSelectedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSelectedItem = which;
                }
            });
            builder.setPositiveButton(mPositiveButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Skips the commit when OK is pressed with no row ever checked.
                    if (mSelectedItem >= 0) {
                        Object selectedObject = adapter.getItem(mSelectedItem);

                        if (selectedObject != null) {
                            updateValue(selectedObject);
                        }
                    }
                }
            });
            // Cancel only closes the dialog, and it does not restore mSelectedItem, so a row
            // tapped before cancelling stays checked next time.
            builder.setNegativeButton(mCancelButtonTitle, null);

        }

        builder.show();
    }

    // ***********
    // * ACCESSORS
    // ***********

    public void setListType(ListType listType) {
        mListType = listType;
    }

    public void setItems(List<Object> items) {
        // Appends to the list instead of replacing it: calling this twice with [a, b] gives [a, b,
        // a, b].
        mItems.addAll(items);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    // ***********
    // * OTHERS
    // ***********

    public void addItem(Object item) {
        mItems.add(item);
    }

    // ***********
    // * NESTED CLASS
    // ***********

    public static enum ListType {
        /**
         * The int codes let a type be stored as a number and restored with Factory.fromInt.
         */
        SINGLE_CHOICE(0), PERSISTENT_SINGLE_CHOICE(1), PERSISTENT_MULTIPLE_CHOICE(2);

        private int mValue;

        private ListType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static class Factory {
            public static ListType fromInt(int value) {
                ListType[] listTypes = ListType.values();
                for (ListType listType : listTypes) {
                    if (listType.getValue() == value) {
                        return listType;
                    }
                }
                // An unknown code, such as 3, returns null instead of a default, so callers must
                // check the result.
                return null;
            }
        }
    }

}
