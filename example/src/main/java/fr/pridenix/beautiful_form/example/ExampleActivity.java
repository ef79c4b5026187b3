/*
 * Builds the example screen from its layout, gives the profile section's colour list three
 * entries, and sends value changes from that list and from the nickname row to one listener, which
 * shows each new value as a short toast.
 */
package fr.pridenix.beautiful_form.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Arrays;

import fr.pridenix.beautiful_form.Form;
import fr.pridenix.beautiful_form.ListItem;
import fr.pridenix.beautiful_form.Section;
import fr.pridenix.beautiful_form.TextItem;

/**
 * The library's example: one Form with two Sections holding every item type.
 */
public class ExampleActivity extends Activity implements TextItem.OnValueChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);

        Section profile = ((Form) findViewById(R.id.form)).getSections().get("profile");
        ListItem colour = (ListItem) profile.getItem("colour");
        // The explicit type argument makes asList build a List<Object>, which is the type setItems
        // takes here.
        colour.setItems(Arrays.<Object>asList("Red", "Green", "Blue"));
        colour.setOnValueChangeListener(this);
        ((TextItem) profile.getItem("nickname")).setOnValueChangeListener(this);
    }

    @Override
    public void onValueChange(Object o) {
        // String.valueOf turns a null value into the text "null" rather than throwing.
        Toast.makeText(this, String.valueOf(o), Toast.LENGTH_SHORT).show();
    }
}
