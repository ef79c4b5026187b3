/*
 * A text row whose click opens an AlertDialog listing the objects in mItems, titled by mTitle or,
 * if that is unset, by the label. In SINGLE_CHOICE mode a tap picks an entry at once. In
 * PERSISTENT_SINGLE_CHOICE mode a radio list keeps the last index in mSelectedItem across
 * openings, and the choice is applied with the positive button. Either way the picked object goes
 * to updateValue.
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

public class ListItem extends TextItem {
    private static final String TAG = ListItem.class.getSimpleName();

    private ListType mListType = ListType.SINGLE_CHOICE;
    private String mTitle;
    private List<Object> mItems;
    /**
     * -1 means nothing chosen; setSingleChoiceItems then shows no checked row.
     */
    private int mSelectedItem = -1;

    private String mPositiveButtonTitle;
    private String mCancelButtonTitle;

    /**
     * Factory.fromInt maps an int back to its constant, for example 1 to PERSISTENT_SINGLE_CHOICE,
     * and returns null for an int with no constant.
     */
    public enum ListType {
        SINGLE_CHOICE(0),
        PERSISTENT_SINGLE_CHOICE(1),
        PERSISTENT_MULTIPLE_CHOICE(2);

        private int mValue;

        ListType(int value) {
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
                return null;
            }
        }
    }

    public ListItem(Context context) {
        super(context);
    }

    public ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initItem(Context context) {
        super.initItem(context);
        // Set here because initItem runs inside Item's constructor, before inflateLayout reads
        // mLayoutId.
        mLayoutId = R.layout.item_list;
        // The field has no initializer, so this list is not reset once the superclass constructor
        // returns.
        mItems = new ArrayList<>();

        // Button titles default to the platform's OK and Cancel strings.
        mPositiveButtonTitle = getResources().getString(android.R.string.ok);
        mCancelButtonTitle = getResources().getString(android.R.string.cancel);
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs) {
        super.initItemAttributes(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListItem); // create a typedArray from current attrs file
        int n = typedArray.getIndexCount(); // get length of typedArray
        for (int i = 0; i < n; i++) {
            typedArray.getIndex(i);
        }

        typedArray.recycle();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void update() {
        super.update();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        final ArrayAdapter<Object> adapter;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The label is copied into mTitle on the first click, so later label changes no longer
        // alter the dialog title.
        if (mTitle == null) {
            mTitle = getLabelText();
        }
        builder = builder.setTitle(mTitle);

        if (mListType.equals(ListType.SINGLE_CHOICE)) {
            // The adapter wraps mItems and shows each object's toString; which is the tapped row's
            // index in that list.
            adapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_item, mItems);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Object selectedObject = adapter.getItem(which);
                    if (selectedObject != null) {
                        updateValue(selectedObject);
                    }
                }
            });
        }
        else if (mListType.equals(ListType.PERSISTENT_SINGLE_CHOICE)) {
            adapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_singlechoice, mItems);
            // A radio tap only records the index and leaves the dialog open. The index is kept
            // even when the user then cancels, so the next opening checks it again.
            builder.setSingleChoiceItems(adapter, mSelectedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSelectedItem = which;
                }
            });

            // Set buttons
            builder.setPositiveButton(mPositiveButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Covers OK pressed when no row was ever selected.
                    if (mSelectedItem >= 0) {
                        Object selectedObject = adapter.getItem(mSelectedItem);
                        if (selectedObject != null) {
                            updateValue(selectedObject);
                        }
                    }
                }
            });
            // A null listener makes Cancel just dismiss the dialog.
            builder.setNegativeButton(mCancelButtonTitle, null);
        }

        builder.show();
    }

    //////////
    // Setters
    //////////

    public void setListType(ListType listType) {
        mListType = listType;
    }

    public void setItems(List<Object> items) {
        // Appends rather than replaces: two calls with two-element lists leave four entries.
        mItems.addAll(items);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void addItem(Object item) {
        mItems.add(item);
    }
}
