/*
 * Checks how Form and Section, as the example declares them in XML, keep their children. Sections
 * and items are held in maps by key, in order, and mirrored in layouts where a separator view sits
 * between each pair of items. Clicking one item closes an open edit row anywhere in the form, or
 * only within the section when it stands alone. The add and remove calls, key clashes and keyless
 * views are also covered. The static helpers click, shownValue and idle are shared with the other
 * test classes in this package.
 */
package fr.pridenix.beautiful_form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fr.pridenix.beautiful_form.example.ExampleActivity;

/**
 * Form and Section as the example declares them in XML.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

    private Activity activity;
    private Form form;
    private Section profile;
    private Section settings;

    /**
     * Each test starts a fresh example activity, so changes made by one test never reach another.
     */
    @Before
    public void startExample() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        form = (Form) activity.findViewById(R.id.form);
        profile = form.getSections().get("profile");
        settings = form.getSections().get("settings");
    }

    private static ViewGroup itemsLayout(Section section) {
        return (ViewGroup) section.findViewById(R.id.section_items_layout);
    }

    /**
     * Works only while the view's background is a ColorDrawable; any other background throws
     * ClassCastException.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Clicks the inner row layout, as a tap would, rather than the Item view itself.
     */
    static void click(Item item) {
        item.findViewById(R.id.item_layout).performClick();
    }

    static String shownValue(Item item) {
        return ((TextView) item.findViewById(R.id.item_value_text_view)).getText().toString();
    }

    /**
     * Advances Robolectric's main looper clock by that many milliseconds and runs every task due
     * by then.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void formShowsSectionsAndTheirItemsInOrder() {
        // The key sets are copied into lists so that their order is compared as well as their
        // contents.
        assertEquals(Arrays.asList("profile", "settings"), new ArrayList<>(form.getSections().keySet()));
        ViewGroup sectionsLayout = (ViewGroup) form.findViewById(R.id.form_sections_layout);
        assertEquals(2, sectionsLayout.getChildCount());
        assertSame(profile, sectionsLayout.getChildAt(0));
        assertSame(settings, sectionsLayout.getChildAt(1));

        assertEquals(Arrays.asList("alarm", "notifications", "volume", "about"),
                new ArrayList<>(settings.getItems().keySet()));
        ViewGroup items = itemsLayout(settings);
        // Seven children for four items: items sit at the even indices and separators at 1, 3 and
        // 5, so 4 items plus 3 separators.
        assertEquals(7, items.getChildCount());
        assertSame(settings.getItem("alarm"), items.getChildAt(0));
        assertSame(settings.getItem("notifications"), items.getChildAt(2));
        assertSame(settings.getItem("about"), items.getChildAt(6));
        assertFalse(items.getChildAt(1) instanceof Item);
        // An item found by view id is the same object as the one found by key, and a key from
        // another section gives null.
        assertSame(activity.findViewById(R.id.name), profile.getItem("name"));
        assertNull(profile.getItem("about"));
    }

    @Test
    public void sectionTitleAndBordersFollowTheAttributesAndSetters() {
        TextView title = (TextView) profile.findViewById(R.id.section_title_text_view);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Profile", title.getText().toString());
        assertTrue(title.isAllCaps());
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics());
        // getTextSize is in pixels, so the expected 18sp goes through the display metrics; 0.01
        // allows for float rounding.
        assertEquals(size, title.getTextSize(), 0.01f);
        // The settings section shows no title, so its title view is gone.
        assertEquals(View.GONE, settings.findViewById(R.id.section_title_text_view).getVisibility());

        int defaultOuter = activity.getResources().getColor(R.color.default_section_outer_border_color);
        int defaultInner = activity.getResources().getColor(R.color.default_section_inner_border_color);
        assertEquals(defaultOuter, color(profile.findViewById(R.id.section_top_outer_border_view)));
        // Child 1 of the items layout is the first separator, which takes the inner border color.
        assertEquals(defaultInner, color(itemsLayout(profile).getChildAt(1)));
        assertEquals(0xFF004D40, color(settings.findViewById(R.id.section_top_outer_border_view)));
        assertEquals(0xFF004D40, color(settings.findViewById(R.id.section_bottom_outer_border_view)));
        assertEquals(0xFF00897B, color(itemsLayout(settings).getChildAt(5)));

        profile.setTitle("Me");
        assertEquals("Me", title.getText().toString());
        profile.setTitleTextSize(20);
        // setTitleTextSize takes sp like the attribute, so 20sp is size * 20 / 18 pixels.
        assertEquals(size * 20 / 18, title.getTextSize(), 0.01f);
        profile.setOuterBorderColor(ColorStateList.valueOf(0xFF112233));
        profile.setInnerBorderColor(ColorStateList.valueOf(0xFF445566));
        assertEquals(0xFF112233, color(profile.findViewById(R.id.section_bottom_outer_border_view)));
        // The setters repaint border views that already exist: the bottom outer border and the
        // last separator, at index 5.
        assertEquals(0xFF445566, color(itemsLayout(profile).getChildAt(5)));
    }

    @Test
    public void customLayoutReplacesTheSectionLayout() {
        // bf_custom_layout names the form's own layout here, so the section inflates that layout
        // and has no items layout of its own.
        Section section = new Section(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bf_custom_layout, "@layout/bf_form").build());
        assertNotNull(section.findViewById(R.id.form_sections_layout));
        assertNull(section.findViewById(R.id.section_items_layout));
    }

    @Test
    public void clickOnAnItemTellsEveryOtherItemOfTheForm() {
        EditTextItem nickname = (EditTextItem) profile.getItem("nickname");
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        final boolean[] selected = {false};
        settings.getItem("volume").setOnItemSelectedListener(new Item.OnItemSelectedListener() {
            @Override
            public void onItemSelected() {
                selected[0] = true;
            }
        });
        click(nickname);
        idle(1100);
        ((TextView) nickname.findViewById(R.id.item_edit_text)).setText("Grace");

        // The nickname text was edited but never committed. The click on a row in the other
        // section must still close it and commit "Grace", which the toast shows.
        click(settings.getItem("volume"));

        assertTrue(selected[0]);
        assertFalse(nickname.mIsOpen);
        assertEquals("Grace", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutFormTheSectionTellsItsOwnItems() {
        ((ViewGroup) profile.getParent()).removeView(profile);
        EditTextItem nickname = (EditTextItem) profile.getItem("nickname");
        click(nickname);
        idle(1100);
        ((TextView) nickname.findViewById(R.id.item_edit_text)).setText("Ace");

        click(profile.getItem("name"));

        assertFalse(nickname.mIsOpen);
        assertEquals("Ace", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addAndRemoveChangeItemsAndSections() {
        Item name = profile.getItem("name");
        ViewGroup items = itemsLayout(profile);
        // Items can be removed by key or by view id.
        profile.removeItem("name");
        profile.removeItem(R.id.nickname);
        assertEquals(Arrays.asList("colour", "birthday"), new ArrayList<>(profile.getItems().keySet()));
        // Two items left with one separator between them gives three children, with birthday at
        // index 2.
        assertEquals(3, items.getChildCount());
        assertSame(profile.getItem("birthday"), items.getChildAt(2));
        // The map returned by getItems is live: removing colour from it and adding it back by id
        // moves its key after birthday.
        profile.getItems().remove("colour");
        profile.addItem(R.id.colour);
        profile.addItem(name);
        TextItem extra = new TextItem(activity);
        extra.setKey("extra");
        profile.addItem(extra);
        assertEquals(Arrays.asList("birthday", "colour", "name", "extra"), new ArrayList<>(profile.getItems().keySet()));
        assertSame(name, items.getChildAt(4));
        assertFalse(items.getChildAt(5) instanceof Item);
        TextItem otherExtra = new TextItem(activity);
        otherExtra.setKey("extra");
        // A second item keyed "extra" replaces the first in place, so the count stays seven and
        // the new view takes index 6.
        profile.addItem(otherExtra);
        assertEquals(7, items.getChildCount());
        assertSame(otherExtra, items.getChildAt(6));
        // removeAll empties both the map and the items layout.
        profile.removeAll();
        assertTrue(profile.getItems().isEmpty());
        assertEquals(0, items.getChildCount());

        ViewGroup sectionsLayout = (ViewGroup) form.findViewById(R.id.form_sections_layout);
        form.removeSection("profile");
        assertEquals(-1, sectionsLayout.indexOfChild(profile));
        Section more = new Section(activity);
        more.setKey("more");
        // A new section is appended after the remaining ones, both in the map and as the last
        // child of the sections layout.
        form.addSection(more);
        assertEquals(Arrays.asList("settings", "more"), new ArrayList<>(form.getSections().keySet()));
        assertSame(more, sectionsLayout.getChildAt(sectionsLayout.getChildCount() - 1));
        form.removeAll();
        assertTrue(form.getSections().isEmpty());
        assertEquals(0, sectionsLayout.getChildCount());
    }

    @Test
    public void keylessViewsAreDroppedAndARepeatedKeyReplacesInPlace() {
        Section section = new Section(activity);
        TextItem first = new TextItem(activity);
        first.setKey("a");
        TextItem second = new TextItem(activity);
        second.setKey("b");
        TextItem replacement = new TextItem(activity);
        replacement.setKey("a");
        section.addView(first);
        section.addView(new TextItem(activity));
        section.addView(second);
        section.addView(replacement);
        // Views added straight to the section are sorted out only in onFinishInflate, which is
        // called by hand here because no inflation takes place.
        section.onFinishInflate();

        // The keyless item is dropped, and replacement, which shares first's key, takes first's
        // slot at index 0 instead of being appended. Two items and one separator give three
        // children.
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(section.getItems().keySet()));
        assertSame(replacement, itemsLayout(section).getChildAt(0));
        assertSame(second, itemsLayout(section).getChildAt(2));
        assertEquals(3, itemsLayout(section).getChildCount());

        // A keyless section added to the form does not enter its sections map, so the count stays
        // at the example's two.
        form.addView(new Section(activity));
        assertEquals(2, form.getSections().size());
    }
}
