package fr.pridenix.beautiful_form;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextItemTest {

    @Test
    public void attributesGiveKeyLabelAndShownHint() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bf_key, "name")
                .addAttribute(R.attr.bf_label_text, "Name")
                .addAttribute(R.attr.bf_hint_text, "Your name")
                .build();
        TextItem item = new TextItem(RuntimeEnvironment.getApplication(), attrs);

        assertEquals("name", item.getKey());
        assertEquals("Name", ((TextView) item.findViewById(R.id.item_label_text_view)).getText().toString());
        assertEquals("Your name", ((TextView) item.findViewById(R.id.item_value_text_view)).getText().toString());
    }
}
