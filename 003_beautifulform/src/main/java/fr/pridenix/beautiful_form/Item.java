/*
 * Base row view of the form. The constructor runs initItem, then initItemAttributes when there is
 * XML, then inflates mLayoutId into itself, then runs initView and update; subclasses change
 * behaviour, layout included, by overriding these hooks. Setters here only store values, and
 * update copies them to the label text view and thumbnail image when those views exist. A click on
 * the item_layout view is reported to the nearest Section ancestor with this item's key, then to
 * the optional OnItemSelectedListener.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import fr.pridenix.ui_lib.widget.TextView;
import fr.pridenix.wsvolley.widget.NetworkImageView;

public class Item extends LinearLayout implements View.OnClickListener {

    private static final String TAG = Item.class.getSimpleName();

    protected Context mContext;
    /**
     * Layout resource inflated into this view. Subclasses change it in initItem, which runs before
     * inflation.
     */
    protected int mLayoutId;
    protected String mKey;
    protected String mLabel;
    /**
     * Used as the label's text size. The XML attribute path converts pixels into this unit by
     * dividing by scaledDensity.
     */
    protected float mLabelTextSize = 15f;
    protected String mLabelCustomFontFile;
    protected ColorStateList mLabelTextColor;
    protected int mThumbResourceId = 0;
    protected String mThumbUrl = null;

    protected TextView mLabelTextView;
    protected NetworkImageView mThumbImageView;

    /**
     * The inflater of this item's context, set by initItem.
     */
    protected LayoutInflater mInflater;
    protected OnItemSelectedListener mOnItemSelectedListener;

    public Item(Context context) {
        super(context);
        initItem(context);
        inflateLayout();
        update();
    }

    public Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItem(context);
        initItemAttributes(context, attrs);
        inflateLayout();
        update();
    }

    protected void initItem(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutId = R.layout.item;
        // The label defaults to the class's simple name, such as EditTextItem, until it is set.
        mLabel = this.getClass().getSimpleName();
        // Only the AttributeSet constructor can have an id at this point, read from android:id.
        // For example, @+id/email gives the key email, which a bf_key attribute read afterwards
        // overrides.
        if (getId() != View.NO_ID) {
            mKey = mContext.getResources().getResourceEntryName(getId());
        }
    }

    protected void initItemAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Item);
        int indexCount = typedArray.getIndexCount();
        // Only attributes present in the XML are visited; absent ones keep their field defaults.
        for (int i = 0; i < indexCount; i++) {
            final int attr = typedArray.getIndex(i);
            if (attr == R.styleable.Item_bf_key) {
                setKey(typedArray.getString(attr));
            } else if (attr == R.styleable.Item_bf_label_text) {
                setLabel(typedArray.getString(attr));
            } else if (attr == R.styleable.Item_bf_label_textColor) {
                setLabelTextColor(typedArray.getColorStateList(attr));
            } else if (attr == R.styleable.Item_bf_label_textSize) {
                // getDimension returns pixels, so 30px on a screen with scaledDensity 2 becomes
                // 15.
                setLabelTextSizeInner(typedArray.getDimension(attr, 15f));
            } else if (attr == R.styleable.Item_bf_label_custom_font_file) {
                setLabelCustomFontFile(typedArray.getString(attr));
            } else if (attr == R.styleable.Item_bf_thumb_src) {
                setThumbResourceId(typedArray.getResourceId(attr, 0));
            } else if (attr == R.styleable.Item_bf_thumb_url) {
                setThumbUrl(typedArray.getString(attr));
            }
        }
        typedArray.recycle();
    }

    private void inflateLayout() {
        // Attached to this view, so the inflated layout becomes its child.
        View layout = mInflater.inflate(mLayoutId, this, true);

        initView(layout);
    }

    protected void initView(final View layout) {
        // The layout must contain item_layout. The click handler goes on that view, not on the
        // item itself.
        layout.findViewById(R.id.item_layout).setOnClickListener(this);
        mLabelTextView = (TextView) layout.findViewById(R.id.item_label_text_view);
        mThumbImageView = (NetworkImageView) layout.findViewById(R.id.item_thumb_image_view);
    }

    protected void update() {
        if (mLabelTextView != null) {
            // The null checks keep the layout's own values when a property was never set.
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
            // The thumbnail is only ever made visible here, when a resource or a URL is set; the
            // URL is applied after the background.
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

    @Override
    public void onClick(View view) {
        // The section is told first, with a key that may be null, and the listener after.
        final Section parentSection = getSectionParent();
        if (parentSection != null) {
            parentSection.onItemClicked(getKey());
        }
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected();
        }
    }

    /**
     * These setters do not call update, so a new value shows only at the next update, such as the
     * one at the end of construction.
     */
    public void setKey(final String key) {
        mKey = key;
    }

    public void setLabel(final String label) {
        mLabel = label;
    }

    public void setLabelTextColor(ColorStateList color) {
        mLabelTextColor = color;
    }

    public void setLabelCustomFontFile(String filename) {
        mLabelCustomFontFile = filename;
    }

    public void setLabelTextSize(float size) {
        mLabelTextSize = size;
    }

    protected void setLabelTextSizeInner(float size) {
        mLabelTextSize = size / mContext.getResources().getDisplayMetrics().scaledDensity;
    }

    public void setThumbResourceId(final int resourceId) {
        mThumbResourceId = resourceId;
    }

    public void setThumbUrl(final String url) {
        mThumbUrl = url;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public String getKey() {
        return mKey;
    }

    public String getLabelText() {
        return mLabel;
    }

    protected Section getSectionParent() {
        ViewParent parent = getParent();
        // Climbs the parent chain to the nearest Section ancestor. The result is null when the
        // item is not inside one.
        while (parent != null && !(parent instanceof Section)) {
            parent = parent.getParent();
        }
        return parent != null ? (Section) parent : null;
    }

    /**
     * Empty hook that subclasses override; EditTextItem closes its editor here.
     */
    public void otherItemClicked() {
    }

    @Override
    public String toString() {
        return mLabel;
    }

    public interface OnItemSelectedListener {
        void onItemSelected();
    }

}
