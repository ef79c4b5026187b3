/*
 * A base form row built as a LinearLayout. Each constructor runs initItem for defaults and, when
 * inflated from XML, initItemAttributes. It then inflates mLayoutId into itself, binds the child
 * views in initView and copies the fields onto them in update. Subclasses override these hooks to
 * change the layout, read more attributes or react to clicks; the hooks run inside this
 * constructor, before a subclass's own field initializers. A click on the item layout passes the
 * key up to an enclosing Section and then to an optional OnItemSelectedListener, and toJSON
 * serialises the label and thumb settings.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import org.json.JSONObject;

import fr.pridenix.ui_lib.widget.TextView;
import fr.pridenix.wsvolley.widget.NetworkImageView;

public class Item extends LinearLayout implements View.OnClickListener {

    private static final String TAG = Item.class.getSimpleName();

    protected Context mContext;

    /**
     * The inflater of this item's context, set by initItem.
     */
    protected LayoutInflater mInflater;
    /**
     * Read only by inflateLayout during construction, so a subclass must set it in initItem;
     * calling setLayoutId afterwards does not re-inflate anything.
     */
    protected int mLayoutId = R.layout.item;

    protected TextView mLabelTextView;
    protected NetworkImageView mThumbImageView;

    protected String mKey;
    protected String mLabel;
    /**
     * Passed unchanged to the label's setTextSize; sizes from XML are converted first by
     * setLabelTextSizeInner.
     */
    protected float mLabelTextSize = 15; // default label text size
    protected String mLabelCustomFontFile;
    protected ColorStateList mLabelTextColor;
    /**
     * update shows the thumb only when this is non-zero or mThumbUrl is set, and never hides it
     * again.
     */
    protected int mThumbResourceId = 0; // don't show it if there's no res
    protected String mThumbUrl = null;

    protected Drawable mBackgroundDrawable;

    protected OnItemSelectedListener mOnItemSelectedListener = null;

    ///////////////////////////////
    // Interface
    ///////////////////////////////

    public interface OnItemSelectedListener {
        void onItemSelected();
    }

    /**
     * Without attributes only the initItem defaults apply, and update then shows them on the
     * freshly inflated views.
     */
    public Item(Context context) {
        super(context);
        initItem(context);

        inflateLayout(); // Inflate the layout

        update();
    }

    /**
     * Order matters: initItem must run first so XML attributes override its defaults, and both
     * must finish before inflateLayout reads mLayoutId.
     */
    public Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItem(context);
        initItemAttributes(context, attrs);

        inflateLayout(); // Inflate the layout

        update();
    }

    protected void initItem(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutId = R.layout.item;

        // getClass returns the runtime class, so a DateItem's default label is "DateItem".
        mLabel = getClass().getSimpleName(); // default is the name of the item class

        // getId() is View.NO_ID without android:id. Otherwise the id's entry name becomes the
        // default key, which bf_key can still override because attributes are read after this.
        if (getId() != View.NO_ID)
            mKey = mContext.getResources().getResourceEntryName(getId());
    }

    /**
     * getIndexCount covers only the attributes actually set, so absent ones leave the initItem
     * defaults. The setters here only store fields; update after inflation puts them on screen.
     */
    protected void initItemAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Item); // create a typedArray from current attrs file
        int n = typedArray.getIndexCount(); // get length of typedArray
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i); // get the attribute id

            if (attr == R.styleable.Item_bf_key) {
                setKey(typedArray.getString(attr));
            }
            else if (attr == R.styleable.Item_bf_label_text) {
                setLabel(typedArray.getString(attr));
            }
            else if (attr == R.styleable.Item_bf_label_textColor) {
                setLabelTextColor(typedArray.getColorStateList(attr));
            }
            else if (attr == R.styleable.Item_bf_label_textSize) {
                // The dimension is in pixels and gets divided by the scaled density
                setLabelTextSizeInner(typedArray.getDimension(attr, 15));
            }
            else if (attr == R.styleable.Item_bf_label_custom_font_file) {
                setLabelCustomFontFile(typedArray.getString(attr));
            }
            else if (attr == R.styleable.Item_bf_thumb_src) {
                // 0 as fallback keeps the thumb hidden when the reference cannot be resolved.
                setThumbResourceId(typedArray.getResourceId(attr, 0));
            }
            else if (attr == R.styleable.Item_bf_thumb_url) {
                setThumbUrl(typedArray.getString(attr));
            }
        }

        // The TypedArray must be recycled once read and not used after this.
        typedArray.recycle();
    }

    /**
     * With attachToRoot true the inflater adds the layout to this item and returns this item, so
     * initView searches the whole inflated tree.
     */
    private void inflateLayout() {

        // Inflate the layout
        View view = mInflater.inflate(mLayoutId, this, true); // Initialize the view (so it displays elements)

        initView(view);
    }

    /**
     * Any layout used as mLayoutId must contain item_layout, or setOnClickListener is called on
     * null; the label and thumb views may be absent, which update tolerates.
     */
    protected void initView(View view) {
        // Retrieve elements from XML
        view.findViewById(R.id.item_layout).setOnClickListener(this);

        mLabelTextView = (TextView) view.findViewById(R.id.item_label_text_view);
        mThumbImageView = (NetworkImageView) view.findViewById(R.id.item_thumb_image_view);
    }

    /**
     * Setters do not call this, so values changed after construction appear only on the next
     * update call, such as the one DateItem.updateValue makes. A null label keeps whatever text
     * the layout already has.
     */
    protected void update() {
        if (mLabelTextView != null) {

            if (mLabel != null) {
                mLabelTextView.setText(mLabel);
            }

            mLabelTextView.setTextSize(mLabelTextSize);

            if (mLabelCustomFontFile != null) {
                mLabelTextView.setCustomFontFile(mLabelCustomFontFile);
            }

            if (mLabelTextColor != null) {
                mLabelTextView.setTextColor(mLabelTextColor);
            }
        }

        if (mThumbImageView != null) {
            if (mThumbResourceId != 0) {
                mThumbImageView.setVisibility(VISIBLE);
                mThumbImageView.setBackgroundResource(mThumbResourceId);
            }

            if (mThumbUrl != null) {
                mThumbImageView.setImageUrl(mThumbUrl);
                mThumbImageView.setVisibility(VISIBLE);
            }
        }
    }

    //////////
    // Callbacks
    //////////

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick");
        // The section is notified before the listener, and nothing is sent to a section when none
        // is found at the expected depth.
        Section section = getSectionParent();
        if (section != null) {
            section.onItemClicked(getKey());
        }
        else {
            Log.d(TAG, "section == null");
        }

        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected();
        }
    }

    //////////
    // Setters
    //////////

    public void setKey(String key) {
        mKey = key;
    }
    public void setLabel(String label) {
        mLabel = label;
    }
    public void setLabelTextColor(ColorStateList color) {
        mLabelTextColor = color;
    }
    public void setLabelCustomFontFile(String customFontFile) {
        mLabelCustomFontFile = customFontFile;
    }
    public void setLabelTextSize(float textSize) {
        mLabelTextSize = textSize;
    }
    protected void setLabelTextSizeInner(float textSize) {
        // Converts an XML dimension in pixels back to a scale-independent size: 30 px with a
        // scaledDensity of 2.0 stores 15.
        mLabelTextSize = textSize / mContext.getResources().getDisplayMetrics().scaledDensity;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }
    public void setThumbResourceId(int thumbResourceId) {
        mThumbResourceId = thumbResourceId;
    }
    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    //////////
    // Getters
    //////////

    public String getKey() {
        return mKey;
    }
    public String getLabelText() {
        return mLabel;
    }

    ///////////
    // Helpers
    ///////////
    protected Section getSectionParent() {
        // The Section is expected exactly three levels up: the item's parent and then two more
        // getParent steps. This matches items placed in the section's items layout; any other
        // nesting returns null. The null checks stop the walk at the top of the tree.
        ViewParent parent = getParent();
        for (int i = 0; i < 2; i++) {
            if (parent != null)
                parent = parent.getParent();
        }
        if (parent != null && parent instanceof Section) {
            return (Section)parent;
        }
        else {
            return null;
        }
    }

    /**
     * Empty hook; Section.itemClicked calls it on every item other than the one clicked.
     */
    public void otherItemClicked() {
    }

    public String toString() {
        return mLabel;
    }
    /**
     * Built by string concatenation: textSize prints as a Java float such as 15.0, and textColor
     * as the ColorStateList's toString inside quotes. resourceId prints as a plain int, with 0
     * meaning no thumb.
     */
    public String toJSON() {
        // JSONObject.quote adds the quotes and escapes; a null label, font file or URL is null.
        return "{" +
                "\"key\":" + JSONObject.quote(mKey) + "," +
                "\"label\":{" +
                    "\"text\":" + (mLabel != null ? JSONObject.quote(mLabel) : null) + "," +
                    "\"textSize\":" + mLabelTextSize + "," +
                    "\"textColor\":\"" + mLabelTextColor + "\"" + "," +
                    "\"customFontFile\":" + (mLabelCustomFontFile != null ? JSONObject.quote(mLabelCustomFontFile) : null) +
                "}" + "," +
                "\"thumb\":{" +
                    "\"url\":" + (mThumbUrl != null ? JSONObject.quote(mThumbUrl) : null) + "," +
                    "\"resourceId\":" + mThumbResourceId +
                "}" +
                "}";
    }

}
