/*
 * Lays out a titled group of form items. It is a LinearLayout that inflates its own frame (title,
 * outer borders and an inner items layout) and keeps its items in a key-ordered map, shown in that
 * inner layout with separator views between them. Construction sets defaults, then reads XML
 * attributes, then inflates, then renders the title. Because attributes are read before inflating,
 * a custom layout attribute takes effect, and setters reached before the views exist only store
 * values. Item children declared in XML are captured by addView into the map and attached by
 * onFinishInflate; later changes go through addItem and removeItem, which keep the items layout in
 * step with the map. Clicks go to an enclosing Form when there is one; otherwise the section
 * notifies its other items itself.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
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

public class Section extends LinearLayout
{
    protected Context mContext;
    
    private static final String TAG = Section.class.getSimpleName();
    
    /**
     * Identifier of the section; it defaults to the resource entry name of the view id, and the
     * bf_key attribute or setKey can replace it.
     */
    protected String mKey;
    /**
     * Items by key, in insertion order, which is the display order used by onFinishInflate;
     * putting an existing key again keeps that key's original position in the map.
     */
    protected LinkedHashMap<String, Item> mItems;

    /**
     * The inflater of this section's context, set by initSection.
     */
    protected LayoutInflater mInflater;
    /**
     * The frame layout inflated into this view; it only matters before inflateLayout runs, which
     * is when initFromAttributes may change it.
     */
    protected int mLayoutId;
    protected String mTitle;
    protected boolean mTitleUppercase;
    protected ColorStateList mTitleTextColor;
    /**
     * Title size in scale pixels, the unit setTitleTextSize takes; attribute values in pixels are
     * converted by setTitleTextSizeInner.
     */
    protected float mTitleTextSize;
    protected String mTitleCustomFontFile;
    protected View mTopOuterSeparatorView;
    protected TextView mTitleTextView;
    protected LinearLayout mItemsLinearLayout;
    protected int mInnerSeparatorLayout;
    protected View mBottomOuterSeparatorView;
    /**
     * Only the default colour of each border colour list is applied to the separator views.
     */
    protected ColorStateList mInnerBorderColor;
    protected ColorStateList mOuterBorderColor;

    public Section(Context context)
    {
        super(context);
        initSection(context);
        inflateLayout();
        update();
    }

    public Section(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSection(context);
        // Attributes are read after the defaults so they override them, and before inflation so
        // bf_custom_layout picks the layout that is inflated.
        initFromAttributes(context, attrs);
        inflateLayout();
        update();
    }

    protected void initSection(Context context)
    {
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutId = R.layout.section;
        mInnerSeparatorLayout = R.layout.section_inner_separator;
        mItems = new LinkedHashMap<String, Item>();
        mTitleTextSize = 15;
        mTitleUppercase = false;

        mOuterBorderColor = getResources().getColorStateList(R.color.default_section_outer_border_color);
        mInnerBorderColor = getResources().getColorStateList(R.color.default_section_inner_border_color);

        // With the plain constructor the id is still NO_ID here, so mKey stays null unless set
        // later.
        if (this.getId() != View.NO_ID)
            mKey = mContext.getResources().getResourceEntryName(this.getId());
    }

    private void initFromAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Section);
        // Only attributes present in XML are visited, so absent ones keep the defaults from
        // initSection.
        final int N = a.getIndexCount();

        for (int i = 0; i < N; ++i)
        {
            int attr = a.getIndex(i);

            if (attr == R.styleable.Section_bf_key)
                setKey(a.getString(attr));
            else if (attr == R.styleable.Section_bf_custom_layout)
                setCustomLayoutId(a.getResourceId(attr, mLayoutId));
            else if (attr == R.styleable.Section_bf_title_text)
                setTitle(a.getString(attr));
            else if (attr == R.styleable.Section_bf_title_uppercase)
                setTitleUppercase(a.getBoolean(attr, false));
            else if (attr == R.styleable.Section_bf_title_textSize)
                setTitleTextSizeInner(a.getDimension(attr, 15));
            else if (attr == R.styleable.Section_bf_title_custom_font_file)
                setTitleCustomFontFile(a.getString(attr));
            else if (attr == R.styleable.Section_bf_title_textColor)
                setTitleTextColor(a.getColorStateList(attr));
            else if (attr == R.styleable.Section_bf_inner_border_color)
                setInnerBorderColor(a.getColorStateList(attr));
            else if (attr == R.styleable.Section_bf_outer_border_color)
                setOuterBorderColor(a.getColorStateList(attr));
        }

        a.recycle();
    }

    private void inflateLayout()
    {
        // Attaching to this view routes the frame's views through the overridden addView; they are
        // not Items, so they are attached normally.
        View v = mInflater.inflate(mLayoutId, this, true);
        initView(v);
    }

    protected void initView(View view)
    {
        mTitleTextView = (TextView)view.findViewById(R.id.section_title_text_view);
        mTopOuterSeparatorView = view.findViewById(R.id.section_top_outer_border_view);
        if (mTopOuterSeparatorView != null)
            mTopOuterSeparatorView.setBackgroundColor(mOuterBorderColor.getDefaultColor());
        mItemsLinearLayout = (LinearLayout)view.findViewById(R.id.section_items_layout);
        mBottomOuterSeparatorView = view.findViewById(R.id.section_bottom_outer_border_view);
        if (mBottomOuterSeparatorView != null)
            mBottomOuterSeparatorView.setBackgroundColor(mOuterBorderColor.getDefaultColor());
        // The section's own background moves onto the items layout, and the section itself becomes
        // transparent around the title and outer borders.
        if (mItemsLinearLayout != null)
            ViewHelper.setBackground(mItemsLinearLayout, this.getBackground());
        this.setBackgroundResource(android.R.color.transparent);
    }

    protected void update()
    {

        // TITLE
        if (mTitleTextView != null)
        {
            mTitleTextView.setTextSize(mTitleTextSize);
            mTitleTextView.setIsUppercase(mTitleUppercase);
            if (mTitleCustomFontFile != null)
                mTitleTextView.setCustomFontFile(mTitleCustomFontFile);
            if (mTitleTextColor != null)
                mTitleTextView.setTextColor(mTitleTextColor);
            // The title view is only made visible once a title is set; nothing here hides it
            // again, so without a title the layout's own visibility stands.
            if (mTitle != null)
            {
                mTitleTextView.setText(mTitle);
                mTitleTextView.setVisibility(VISIBLE);
            }
        }

    }

    @Override
    protected void onFinishInflate()
    {
        // XML Item children were only collected by addView during inflation; here they are
        // attached in map order with a separator before each but the first, e.g. items A, B, C
        // give A, separator, B, separator, C.
        if (mItemsLinearLayout != null)
        {
            mItemsLinearLayout.removeAllViews();
            for (Map.Entry<String, Item> entry : mItems.entrySet())
            {
                Item item = entry.getValue();
                if (mItemsLinearLayout.getChildCount() > 0)
                    mItemsLinearLayout.addView(generateInnerSeparator());
                mItemsLinearLayout.addView(item);
            }
        }
        super.onFinishInflate();
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params)
    {
        // Item children are never attached to the section itself: keyed ones are recorded for
        // onFinishInflate, and an Item without a key is dropped. Every other view, such as the
        // inflated frame, is attached as usual.
        if (child instanceof Item)
        {
            Item item = (Item)child;

            if (item.getKey() != null)
                mItems.put(item.getKey(), item);
        }
        else
        {
            super.addView(child, index, params);
        }
    }

    /*
        SETTERS
     */

    public void setKey(String key)
    {
        mKey = key;
    }

    protected void setCustomLayoutId(int id)
    {
        // Has effect only before inflateLayout; later calls change the field but not the inflated
        // views.
        mLayoutId = id;
    }

    public void setTitle(String title)
    {
        mTitle = title;
        update();
    }

    public void setTitleUppercase(Boolean uppercase)
    {
        mTitleUppercase = uppercase;
        update();
    }

    public void setTitleTextColor(ColorStateList color)
    {
        mTitleTextColor = color;
        update();
    }

    public void setTitleCustomFontFile(String file)
    {
        mTitleCustomFontFile = file;
        update();
    }

    /**
     * Size in scale pixels
     * @param size Size in scale pixels
     */
    public void setTitleTextSize(float size)
    {
        mTitleTextSize = size;
        update();
    }

    /**
     * Converts a size in pixels to scale pixels
     * @param size Size in pixels
     */
    protected void setTitleTextSizeInner(float size)
    {
        // Turns an attribute dimension in pixels into scale pixels, e.g. 30 px at scaledDensity
        // 2.0 gives 15. It does not call update, so the constructor's update after inflation
        // applies it.
        mTitleTextSize = size / mContext.getResources().getDisplayMetrics().scaledDensity;
    }

    public void setInnerBorderColor(ColorStateList color)
    {
        mInnerBorderColor = color;
        // Recolours the separators already between the items.
        if (mItemsLinearLayout != null)
            for (int i = 0; i < mItemsLinearLayout.getChildCount(); ++i)
                if (!(mItemsLinearLayout.getChildAt(i) instanceof Item))
                    mItemsLinearLayout.getChildAt(i).setBackgroundColor(color.getDefaultColor());
    }

    public void setOuterBorderColor(ColorStateList color)
    {
        mOuterBorderColor = color;
        if (mTopOuterSeparatorView != null)
            mTopOuterSeparatorView.setBackgroundColor(color.getDefaultColor());
        if (mBottomOuterSeparatorView != null)
            mBottomOuterSeparatorView.setBackgroundColor(color.getDefaultColor());
    }

    /*
        GETTERS
     */

    public String getKey()
    {
        return mKey;
    }

    /**
     *
     * @param key Key of the wanted Item
     * @return Return the Item if it exists. Return null if it doesn't exists.
     */
    public Item getItem(String key)
    {
        return mItems != null ? mItems.get(key) : null;
    }

    public HashMap<String, Item> getItems()
    {
        // Returns the section's own map, not a copy, so changes through it alter mItems but not
        // the displayed views.
        return mItems;
    }

    protected Form getFormParent()
    {
        ViewParent parent = getParent();
        // Walks every ancestor and returns the nearest Form, or null when there is none, e.g.
        // before the section is attached.
        while (parent != null && !(parent instanceof Form))
            parent = parent.getParent();
        return parent != null ? (Form)parent : null;
    }

    /*
        CHANGE
     */

    public void addItem(Item item)
    {
        if (mItems == null)
            mItems = new LinkedHashMap<String, Item>();

        // The item replaces the view of an item with the same key and is attached last, after a
        // separator.
        removeItemView(mItems.put(item.getKey(), item));
        if (mItemsLinearLayout != null)
        {
            if (mItemsLinearLayout.getChildCount() > 0)
                mItemsLinearLayout.addView(generateInnerSeparator());
            mItemsLinearLayout.addView(item);
        }
    }

    public void addItem(int id)
    {
        if (mItems == null)
            mItems = new LinkedHashMap<String, Item>();

        Item item = (Item)findViewById(id);
        // Only records an existing child under its key: the view is not moved and gets no
        // separator, and an earlier item with the same key keeps its view.
        mItems.put(item.getKey(), item);
    }

    public void removeItem(String key)
    {
        if (mItems != null)
            removeItemView(mItems.remove(key));
    }

    public void removeItem(int id)
    {
        Item item = (Item)findViewById(id);
        if (mItems != null)
            removeItemView(mItems.remove(item.getKey()));
    }

    public void removeAll()
    {
        if (mItems != null)
            mItems.clear();
        if (mItemsLinearLayout != null)
            mItemsLinearLayout.removeAllViews();
    }

    /**
     * Detaches the item from the items layout with one separator next to it: the one before, or
     * the one after for the first item.
     */
    private void removeItemView(Item item)
    {
        // -1 covers a missing items layout, a null item, and an item that is not attached to that
        // layout.
        int index = mItemsLinearLayout != null ? mItemsLinearLayout.indexOfChild(item) : -1;
        if (index < 0)
            return;
        mItemsLinearLayout.removeViewAt(index);
        // Example: children A, sep, B, sep, C. Removing C at index 4 then removes index 3;
        // removing A at 0 then removes the separator that is now at 0. When the last item goes,
        // nothing is left to remove.
        if (mItemsLinearLayout.getChildCount() > 0)
            mItemsLinearLayout.removeViewAt(index > 0 ? index - 1 : 0);
    }

    public View generateInnerSeparator()
    {
        // Inflated against the items layout for its layout params but not attached; the caller
        // adds it where it belongs.
        View view = mInflater.inflate(mInnerSeparatorLayout, mItemsLinearLayout, false);
        view.setBackgroundColor(mInnerBorderColor.getDefaultColor());
        return view;
    }

    public void onItemClicked(String key)
    {
        // Inside a Form the click is handed to it; otherwise the section tells its own items
        // through itemClicked.
        Form form = getFormParent();

        if (form != null)
            form.onItemClicked(key);
        else
            itemClicked(key);
    }

    public void itemClicked(String key)
    {
        if (mItems != null)
            for (Map.Entry<String, Item> entry : mItems.entrySet())
            {
                Item item = entry.getValue();
                // Every item except the clicked one gets otherItemClicked, e.g. with A, B, C and
                // key B, both A and C are told; key must not be null, since equals is called on
                // it.
                if (!key.equals(item.getKey()))
                    item.otherItemClicked();
            }
    }
}
