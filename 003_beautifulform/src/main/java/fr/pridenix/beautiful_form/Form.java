/*
 * A vertical container that gathers Section children into an insertion-ordered map keyed by
 * section key and shows them inside form_sections_layout of its own bf_form layout. Sections
 * declared in XML are caught in addView during inflation and moved into that inner layout in
 * onFinishInflate. Sections added later go through addSection. onItemClicked passes item clicks to
 * every registered section.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class Form extends LinearLayout {

    private static final String TAG = Form.class.getSimpleName();

    /**
     * Keyed by Section.getKey(). A repeated key replaces the earlier section but keeps its
     * position, and null keys are never stored.
     */
    protected LinkedHashMap<String, Section> mSections;
    protected LinearLayout mSectionsLinearLayout;

    /**
     * The inflater of this form's context, set by initForm.
     */
    protected LayoutInflater mInflater;
    protected Context mContext;

    public Form(Context context) {
        super(context);
        // Construction order is fields, then attributes, then inflation, then update; subclasses
        // overriding these hooks see that order.
        initForm(context);
        inflateLayout();
        update();
    }

    public Form(Context context, AttributeSet attrs) {
        super(context, attrs);
        initForm(context);
        initFromAttributes(context, attrs);
        inflateLayout();
        update();
    }

    private void initForm(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSections = new LinkedHashMap<>();
    }

    protected void initFromAttributes(Context context, AttributeSet attrs) {
    }

    private void inflateLayout() {
        // Attaching to this form sends the inflated views through the overridden addView below.
        View layout = mInflater.inflate(R.layout.bf_form, this, true);

        initView(layout);
    }

    protected void initView(View layout) {
        mSectionsLinearLayout = (LinearLayout) layout.findViewById(R.id.form_sections_layout);
    }

    protected void update() {
    }

    @Override
    protected void onFinishInflate() {

        if (mSectionsLinearLayout != null) {
            // Runs after the XML children were collected and moves each into the inner layout in
            // declaration order; without this step, XML sections would never appear.
            mSectionsLinearLayout.removeAllViews();

            for (Map.Entry<String, Section> entry : mSections.entrySet()) {
                mSectionsLinearLayout.addView(entry.getValue());
            }
        }

        super.onFinishInflate();
    }

    /**
     * Sections are collected instead of being added as direct children; they are placed in the
     * sections layout once inflation is finished.
     */
    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        // Every ViewGroup.addView overload ends here, so children added by inflation and by code
        // are both caught.
        if (child instanceof Section) {
            addSectionInner((Section) child);
        } else {
            super.addView(child, index, params);
        }
    }

    public LinkedHashMap<String, Section> getSections() {
        if (mSections == null) {
            mSections = new LinkedHashMap<>();
        }
        return mSections;
    }

    protected void addSectionInner(Section section) {
        if (mSections == null) {
            mSections = new LinkedHashMap<>();
        }
        if (section.getKey() != null) {
            mSections.put(section.getKey(), section);
        }
    }

    public void addSection(Section section) {
        addSectionInner(section);
        // Added to the inner layout directly, which skips the interception. A section with a null
        // key is shown but not kept in the map.
        mSectionsLinearLayout.addView(section);
        requestLayout();
        invalidate();
    }

    public void removeSection(final String key) {
        if (mSections == null) {
            mSections = new LinkedHashMap<>();
        }
        mSectionsLinearLayout.removeView(mSections.remove(key));
        requestLayout();
        invalidate();
    }

    public void removeAll() {
        if (mSections == null) {
            mSections = new LinkedHashMap<>();
        }
        mSections.clear();
        mSectionsLinearLayout.removeAllViews();
    }

    /**
     * Passes the clicked item's key to every stored section.
     */
    public void onItemClicked(final String key) {
        if (mSections != null) {
            for (Map.Entry<String, Section> entry : mSections.entrySet()) {
                entry.getValue().itemClicked(key);
            }
        }
    }

}
