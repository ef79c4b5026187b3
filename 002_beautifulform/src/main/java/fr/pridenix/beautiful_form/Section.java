/*
 * A LinearLayout that groups form items under an optional title, with outer separators above and
 * below and inner separators between items. When inflated from XML, addView intercepts Item
 * children and stores them by key in mItems instead of attaching them. onFinishInflate then clears
 * the items layout and attaches the stored items in map order, with a separator before every item
 * but the first. addItem, removeItem and removeAll keep mItems and the items layout in step at run
 * time. Title fields reach the views through update and border colours through initView and
 * updateBorders. Item clicks go to a Form two levels up or, without one, to itemClicked.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import fr.pridenix.ui_lib.helper.ViewHelper;
import fr.pridenix.ui_lib.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Section extends LinearLayout {

    private static final String TAG = Section.class.getSimpleName();

    protected Context mContext;

    /**
     * The inflater of this section's context, set by initSection.
     */
    protected LayoutInflater mInflater;

    protected String mKey;
    protected String mTitle;
    protected boolean mTitleUppercase;
    protected ColorStateList mTitleTextColor;
    protected float mTitleTextSize;
    protected String mTitleCustomFontFile;
    /**
     * Layout inflated by generateInnerSeparator for each separator between items.
     */
    protected int mInnerSeparatorLayout = R.layout.section_inner_separator;

    protected TextView mTitleTextView;
    protected View mTopOuterSeparatorView;
    protected LinearLayout mItemsLinearLayout;
    protected View mBottomOuterSeparatorView;

    /**
     * Only the default colour of each ColorStateList is used, as a plain background colour.
     */
    protected ColorStateList mInnerBorderColor;
    protected ColorStateList mOuterBorderColor;

    /**
     * Insertion order is display order in onFinishInflate; putting an existing key replaces the
     * item but keeps its original position.
     */
    protected LinkedHashMap<String, Item> mItems;


    public Section(Context context) {
        super(context);

        initSection(context);

        inflateLayout(); // Inflate the layout
        update();
    }

    /**
     * initSection must come first so attributes override its defaults. Attributes must be read
     * before inflateLayout, because initView applies the outer border colour.
     */
    public Section(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSection(context);
        initFromAttributes(context, attrs);

        inflateLayout(); // Inflate the layout
        update();
    }

    protected void initSection(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = new LinkedHashMap<>();
        mTitleTextSize = 15; // default value
        mTitleUppercase = false;

        if (getId() != View.NO_ID)
            mKey = mContext.getResources().getResourceEntryName(getId());
    }

    /**
     * The setters called here run update and updateBorders while the views are still null, so
     * those calls only store values; inflateLayout and the following update apply them.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Section); // create a typedArray from current attrs file
        int n = typedArray.getIndexCount(); // get length of typedArray
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i); // get the attribute id

            Log.d(TAG, "attr = " + attr);

            if (attr == R.styleable.Section_bf_key) {
                Log.d(TAG, "Section_key");
                setKey(typedArray.getString(attr));
            }
            else if (attr == R.styleable.Section_bf_title_text) {
                Log.d(TAG, "Section_title_text");
                setTitle(typedArray.getString(attr));
            }
            else if (attr == R.styleable.Section_bf_title_uppercase) {
                Log.d(TAG, "Section_title_uppercase");
                setTitleUppercase(typedArray.getBoolean(attr, false));
            }
            else if (attr == R.styleable.Section_bf_title_textSize) {
                Log.d(TAG, "Section_title_textSize");
                // The dimension is in pixels and gets divided by the scaled density
                setTitleTextSizeInner(typedArray.getDimension(attr, 15));
            }
            else if (attr == R.styleable.Section_bf_title_custom_font_file) {
                Log.d(TAG, "Section_title_custom_font_file");
                setTitleCustomFontFile(typedArray.getString(attr));
            }
            else if (attr == R.styleable.Section_bf_title_textColor) {
                Log.d(TAG, "Section_title_textColor");
                setTitleTextColor(typedArray.getColorStateList(attr));
            }
            else if (attr == R.styleable.Section_bf_inner_border_color) {
                Log.d(TAG, "Section_inner_border_color");
                setInnerBorderColor(typedArray.getColorStateList(attr));
            }
            else if (attr == R.styleable.Section_bf_outer_border_color) {
                Log.d(TAG, "Section_outer_border_color");
                setOuterBorderColor(typedArray.getColorStateList(attr));
            }
        }

        typedArray.recycle();
    }

    /**
     * Non-Item views pass straight through the overridden addView, so the section's own layout
     * attaches normally.
     */
    private void inflateLayout() {

        // Inflate the layout
        View view = mInflater.inflate(R.layout.section, this, true); // Initialize the view (so it displays elements)

        // Retrieve elements from XML
        initView(view);
    }

    protected void initView(View view) {
        // Retrieve elements from XML

        mTitleTextView = (TextView) view.findViewById(R.id.section_title_text_view);

        mTopOuterSeparatorView = view.findViewById(R.id.section_top_outer_border_view);
        if (mOuterBorderColor != null) {
            mTopOuterSeparatorView.setBackgroundColor(mOuterBorderColor.getDefaultColor());
        }

        mItemsLinearLayout = (LinearLayout) view.findViewById(R.id.section_items_layout);

        mBottomOuterSeparatorView = view.findViewById(R.id.section_bottom_outer_border_view);
        if (mOuterBorderColor != null) {
            mBottomOuterSeparatorView.setBackgroundColor(mOuterBorderColor.getDefaultColor());
        }

        // Set background of the child linearLayout (containing items) with this same background
        ViewHelper.setBackground(mItemsLinearLayout, getBackground());
        setBackgroundResource(android.R.color.transparent);
    }

    protected void update() {
        Log.d(TAG, "update");

        // Title text and visibility are set only when mTitle is non-null, and the title is never
        // hidden here; size and uppercase are applied on every call.
        if (mTitleTextView != null) {
            Log.d(TAG, "mTitleTextView != null");
            mTitleTextView.setTextSize(mTitleTextSize);
            mTitleTextView.setIsUppercase(mTitleUppercase);
            if (mTitleCustomFontFile != null) {
                mTitleTextView.setCustomFontFile(mTitleCustomFontFile);
            }
            if (mTitleTextColor != null) {
                mTitleTextView.setTextColor(mTitleTextColor);
            }
            if (mTitle != null) {
                Log.d(TAG, "mTitle != null");
                mTitleTextView.setText(mTitle);
                mTitleTextView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Recolours the separators already shown; the border colour setters call it.
     */
    protected void updateBorders() {
        // The top view stands for both outer separators, since initView sets both together.
        if (mOuterBorderColor != null && mTopOuterSeparatorView != null) {
            mTopOuterSeparatorView.setBackgroundColor(mOuterBorderColor.getDefaultColor());
            mBottomOuterSeparatorView.setBackgroundColor(mOuterBorderColor.getDefaultColor());
        }
        if (mInnerBorderColor != null && mItemsLinearLayout != null) {
            // Non-Item children here are the separators added by onFinishInflate and addItem, so
            // only those are recoloured.
            for (int i = 0; i < mItemsLinearLayout.getChildCount(); i++) {
                View child = mItemsLinearLayout.getChildAt(i);
                if (!(child instanceof Item)) {
                    child.setBackgroundColor(mInnerBorderColor.getDefaultColor());
                }
            }
        }
    }

    /**
     * Runs after the XML children have gone through addView, so every keyed Item is in mItems.
     * Items added with addItem later are laid out by addItem.
     */
    @Override
    protected void onFinishInflate() {

        if (mItemsLinearLayout != null) {
            // Clean items
            mItemsLinearLayout.removeAllViews();

            // Add the collected items
            for (Map.Entry<String, Item> entry : mItems.entrySet()) {
                Item item = entry.getValue();

                // Add inner separator if more than 1 item
                if (mItemsLinearLayout.getChildCount() > 0) {
                    mItemsLinearLayout.addView(generateInnerSeparator());
                }
                mItemsLinearLayout.addView(item);
            }
        }

        super.onFinishInflate();
    }

    ///////////
    // Parsing
    ///////////

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads end here, so any Item added directly to the section,
        // XML children included, is only registered and never attached to the section itself. An
        // Item with a null key is dropped entirely. Items reach the screen through
        // mItemsLinearLayout instead.
        if (child instanceof Item) {
            Item item = (Item) child;
            if (item.getKey() != null) {
                mItems.put(item.getKey(), item);
            }
        }
        else {
            super.addView(child, index, params);
        }
    }

    //////////
    // Setters
    //////////

    public void setKey(String key) {
        mKey = key;
    }
    public void setTitle(String title) {
        Log.d(TAG, "setTitle:" + title);
        // Each public title setter refreshes the title view at once; before inflation update
        // changes nothing.
        mTitle = title;
        update();
    }
    public void setTitleUppercase(Boolean isUppercase) {
        mTitleUppercase = isUppercase;
        update();
    }
    public void setTitleTextColor(ColorStateList textColor) {
        mTitleTextColor = textColor;
        update();
    }
    public void setTitleCustomFontFile(String titleCustomFontFile) {
        mTitleCustomFontFile = titleCustomFontFile;
        update();
    }
    public void setTitleTextSize(float textSize) {
        mTitleTextSize = textSize;
        update();
    }
    protected void setTitleTextSizeInner(float textSize) {
        // Same pixel conversion as Item: 30 px at scaledDensity 2.0 gives 15. It does not call
        // update; its caller here runs before inflation, and the constructor's update applies the
        // size.
        mTitleTextSize = textSize / mContext.getResources().getDisplayMetrics().scaledDensity;
    }
    public void setInnerBorderColor(ColorStateList innerBorderColor) {
        // The inner colour also becomes the outer one when none is set. Setting inner red alone
        // colours both; a later setOuterBorderColor with blue then changes only the outer
        // separators.
        mInnerBorderColor = innerBorderColor;

        if (mOuterBorderColor == null) {
            mOuterBorderColor = mInnerBorderColor;
        }
        updateBorders();
    }
    public void setOuterBorderColor(ColorStateList outerBorderColor) {
        mOuterBorderColor = outerBorderColor;

        if (mInnerBorderColor == null) {
            mInnerBorderColor = mOuterBorderColor;
        }
        updateBorders();
    }

    /////////////
    // Getters
    /////////////
    public String getKey() {
        return mKey;
    }
    public Item getItem(String key) {
        // Returns null for an unknown key, and also for a null key unless an item was stored under
        // null through addItem.
        return (mItems != null) ? mItems.get(key) : null;
    }
    public HashMap<String, Item> getItems() {
        // Returns the live map, so changes made through it alter this section's items but not the
        // items layout.
        return mItems;
    }

    ///////////
    // Helpers
    ///////////
    protected Form getFormParent() {
        // A Form is expected exactly two levels up, at the section's parent's parent; any other
        // nesting yields null and clicks are handled locally.
        ViewParent parent = getParent();
        if (parent != null) {
            parent = parent.getParent();
        }
        if (parent != null && parent instanceof Form) {
            return (Form)parent;
        }
        else {
            return null;
        }
    }

    public void addItem(Item item) {
        if (mItems == null) {
            mItems = new LinkedHashMap<>();
        }
        // Unlike addView, this accepts a null key; LinkedHashMap allows one null key. The item
        // replaces the view of an item with the same key and is attached last, after a separator.
        removeItemView(mItems.put(item.getKey(), item));
        if (mItemsLinearLayout != null) {
            if (mItemsLinearLayout.getChildCount() > 0) {
                mItemsLinearLayout.addView(generateInnerSeparator());
            }
            mItemsLinearLayout.addView(item);
        }
    }
    public void addItem(int id) {
        if (mItems == null) {
            mItems = new LinkedHashMap<>();
        }
        // The id must belong to an Item inside this section, or the cast or getKey fails. The item
        // is only registered in mItems; nothing is added to or moved in the items layout.
        Item item = (Item)findViewById(id);
        mItems.put(item.getKey(), item);
    }
    public void removeItem(String key) {
        if (mItems != null) {
            // An unknown key removes nothing: remove returns null, indexOfChild(null) is -1 and
            // removeItemView returns at once.
            removeItemView(mItems.remove(key));
        }
    }
    public void removeItem(int id) {
        Item item = (Item)findViewById(id);
        if (mItems != null) {
            removeItemView(mItems.remove(item.getKey()));
        }
    }
    public void removeAll() {
        if (mItems != null) {
            // Clearing the items layout also removes every separator.
            mItems.clear();
        }
        if (mItemsLinearLayout != null) {
            mItemsLinearLayout.removeAllViews();
        }
    }

    /**
     * Detaches the item from the items layout with one separator next to it: the one before, or
     * the one after for the first item.
     */
    private void removeItemView(Item item) {
        // For A, sep, B, sep, C, removing B at index 2 leaves A, sep, sep, C, and index 1 is then
        // dropped, giving A, sep, C. Removing A at 0 drops the separator now at 0, giving B, sep,
        // C. A lone item leaves nothing else to remove.
        int index = (mItemsLinearLayout != null) ? mItemsLinearLayout.indexOfChild(item) : -1;
        if (index < 0) {
            return;
        }
        mItemsLinearLayout.removeViewAt(index);
        if (mItemsLinearLayout.getChildCount() > 0) {
            mItemsLinearLayout.removeViewAt(index > 0 ? index - 1 : 0);
        }
    }

    public View generateInnerSeparator() {
        // Inflated against mItemsLinearLayout to get its layout parameters, but not attached; the
        // caller adds it in the right position.
        View view = mInflater.inflate(mInnerSeparatorLayout, mItemsLinearLayout, false);
        if (mInnerBorderColor != null) {
            view.setBackgroundColor(mInnerBorderColor.getDefaultColor());
        }
        return view;
    }

    public void onItemClicked(String key) {
        // The key comes from the clicked item's onClick.
        Form form = getFormParent();
        if (form != null) {
            Log.d(TAG, "form != null");
            form.onItemClicked(key);
        }
        else { // form == null
            Log.d(TAG, "form == null");
            itemClicked(key);
        }
    }

    public void itemClicked(String key) {
        if (mItems != null) {
            for (Map.Entry<String, Item> entry : mItems.entrySet()) {
                Item item = entry.getValue();
                Log.d(TAG, key);
                // Every item whose key differs from the clicked one gets otherItemClicked: with
                // keys a, b and c and b clicked, a and c are notified. The key is logged once per
                // item.
                if (!key.equals(item.getKey())) { // if the key is not the same as the item clicked
                    item.otherItemClicked(); // This item is now unselected
                }
            }
        }
    }
}
