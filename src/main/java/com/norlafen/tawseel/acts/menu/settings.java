/*
 * Lets the user switch the app language. The Go button reads the tag of the checked radio button
 * as the language code and passes it to force.chnglang.
 */
package com.norlafen.tawseel.acts.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.norlafen.tawseel.R;
import com.norlafen.tawseel.acts.BackAnimation;
import com.norlafen.tawseel.classes.force;

public class settings extends BackAnimation {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        changeheader(str(R.string.settings));
        addEvent(R.id.btnGo);
    }

    @Override
    public void onClick(View v) {

        RadioGroup radio = findViewById(R.id.radioGroup1);
        // A radio button must be checked and carry a tag. With none checked the id is -1,
        // findViewById returns null and getTag throws.
        String lang = findViewById(radio.getCheckedRadioButtonId()).getTag().toString();

        force.chnglang(ctx, lang);

    }
}
