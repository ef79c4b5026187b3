/*
 * An item whose layout adds an ImageView, item_navigation_image_view, that shows a resource given
 * to setNavigationImageSrc. Unlike the base setters, setNavigationImageSrc calls update at once.
 * update applies the image only when both the view exists and the id is non-zero.
 */
package fr.pridenix.beautiful_form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class NavigationItem extends Item {

    private static final String TAG = NavigationItem.class.getSimpleName();

    private ImageView mNavigationImageView;
    private int mNavigationImageResourceId = 0;

    public NavigationItem(Context context) {
        super(context);
    }

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initItem(Context context) {
        super.initItem(context);
        // Replaced before inflation, since initItem runs first in the Item constructor.
        mLayoutId = R.layout.item_navigation;
    }

    @Override
    protected void initItemAttributes(Context context, AttributeSet attrs) {
        super.initItemAttributes(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationItem);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            final int attr = typedArray.getIndex(i);
            if (attr == R.styleable.NavigationItem_bf_navigation_image_src) {
                setNavigationImageSrc(typedArray.getResourceId(attr, 0));
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void initView(View layout) {
        super.initView(layout);
        mNavigationImageView = (ImageView) layout.findViewById(R.id.item_navigation_image_view);
    }

    protected void update() {
        super.update();
        // A zero id leaves whatever image the layout already shows.
        if (mNavigationImageView != null && mNavigationImageResourceId != 0) {
            mNavigationImageView.setImageResource(mNavigationImageResourceId);
        }
    }

    @Override
    public void onClick(View view) {
        // Adds nothing beyond the base click handling.
        super.onClick(view);
    }

    public void setNavigationImageSrc(int navigationImageResourceId) {
        mNavigationImageResourceId = navigationImageResourceId;
        // When this is called while attributes are read, before initView, update finds no image
        // view and skips it.
        update();
    }

}
