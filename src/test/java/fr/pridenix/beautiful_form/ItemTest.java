/*
 * Checks the parts every item row shares, namely the key, the label, the thumbnail and the shown
 * value, against the example's XML and against attribute sets built in code. It then checks the
 * views particular to each item type: the hint used as a fallback in TextItem, the toggling in
 * CheckBoxItem, and the image of the navigation row. Loading a thumbnail from a URL is run against
 * a local HTTP server, and the main looper is polled until the image appears.
 */
package fr.pridenix.beautiful_form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.pridenix.beautiful_form.example.ExampleActivity;

/**
 * The rows of the example: label, thumbnail, value and the item types' own views.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {

    private Activity activity;

    @Before
    public void startExample() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    private Item item(int id) {
        return (Item) activity.findViewById(id);
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing those checks
     * which resource is shown without comparing pixels.
     */
    private void assertShows(int drawableId, Drawable drawable) {
        assertSame(activity.getDrawable(drawableId).getConstantState(), drawable.getConstantState());
    }

    @Test
    public void attributesGiveKeyLabelAndShownHint() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bf_key, "name")
                .addAttribute(R.attr.bf_label_text, "Name")
                .addAttribute(R.attr.bf_hint_text, "Your name")
                .build();
        // The application context is enough here because the item is built without any activity.
        TextItem item = new TextItem(RuntimeEnvironment.getApplication(), attrs);

        assertEquals("name", item.getKey());
        assertEquals("Name", ((TextView) item.findViewById(R.id.item_label_text_view)).getText().toString());
        // With no value set, the value text view shows the hint.
        assertEquals("Your name", FormTest.shownValue(item));
    }

    @Test
    public void labelAndThumbFollowTheAttributes() {
        TextView label = (TextView) item(R.id.name).findViewById(R.id.item_label_text_view);
        assertEquals("Name", label.getText().toString());
        assertEquals(0xFF1565C0, label.getCurrentTextColor());
        // The name row hides its thumb view, while the notifications row shows star_big_on as its
        // thumb background.
        assertEquals(View.GONE, item(R.id.name).findViewById(R.id.item_thumb_image_view).getVisibility());

        View thumb = item(R.id.notifications).findViewById(R.id.item_thumb_image_view);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertShows(android.R.drawable.star_big_on, thumb.getBackground());
    }

    @Test
    public void thumbUrlLoadsTheImage() throws Exception {
        // An all-black 3x2 image is encoded as PNG in memory; its width of 3 is checked once it
        // has loaded.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port, which is then read back through getAddress for
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/thumb.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The length is sent as the exact byte count, so the client reads the whole PNG
                // and then sees the end of the stream.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/thumb.png";
            Item item = new Item(activity, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.bf_thumb_url, url).build());
            // The item is made the activity's content, so it is attached to a window while the
            // image loads.
            activity.setContentView(item);
            ImageView thumb = (ImageView) item.findViewById(R.id.item_thumb_image_view);
            // The image loads on another thread, so the test polls. Each round sleeps 50 ms and
            // then runs the main looper's tasks, for at most 100 rounds (about 5 seconds), and the
            // loop stops once a drawable is set.
            for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, thumb.getVisibility());
            assertNotNull(thumb.getDrawable());
            assertEquals(3, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        } finally {
            // Stopping the server in finally closes it even when an assertion fails; 0 means no
            // delay.
            server.stop(0);
        }
    }

    @Test
    public void textItemShowsTheValueOrElseTheHint() {
        assertEquals("Ada", FormTest.shownValue(item(R.id.name)));
        TextItem volume = (TextItem) item(R.id.volume);
        assertEquals("Not set", FormTest.shownValue(volume));
        volume.setValue("7");
        assertEquals("7", FormTest.shownValue(volume));
        // An empty value counts as unset, so the hint "Not set" shows again.
        volume.setValue("");
        assertEquals("Not set", FormTest.shownValue(volume));
    }

    @Test
    public void checkBoxItemTogglesOnClickAndSetChecked() {
        CheckBoxItem notifications = (CheckBoxItem) item(R.id.notifications);
        // Boxed and null at first, so a listener that never fired would make the later asserts
        // fail instead of reading false.
        final Boolean[] told = {null};
        notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                told[0] = checked;
            }
        });
        CompoundButton box = (CompoundButton) notifications.findViewById(R.id.item_compound_button);

        // A click on the row toggles the compound button, and getValue then reports the state as
        // the text "true" or "false".
        FormTest.click(notifications);
        assertTrue(box.isChecked());
        assertTrue(notifications.isChecked());
        assertEquals("true", notifications.getValue());
        assertTrue(told[0]);
        FormTest.click(notifications);
        assertFalse(box.isChecked());
        assertEquals("false", notifications.getValue());
        assertFalse(told[0]);
        // setChecked from code also updates the compound button.
        notifications.setChecked(true);
        assertTrue(box.isChecked());
    }

    @Test
    public void navigationItemShowsItsImage() {
        Section settings = ((Form) activity.findViewById(R.id.form)).getSections().get("settings");
        ImageView image = (ImageView) settings.getItem("about").findViewById(R.id.item_navigation_image_view);
        assertShows(android.R.drawable.ic_media_play, image.getDrawable());
    }
}
