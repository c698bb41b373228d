package com.calledex.toto.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.calledex.toto.R;

/**
 * Registration step between the user's details and the purpose: the user picks a language, and
 * the details bundle from InputUserDetailsActivity goes on to GetPurposeActivity unchanged, with
 * the chosen language added as "language".
 */
public class GetLanguageActivity extends AppCompatActivity {

    private RadioGroup language_radio_group;
    private Button language_continue_button;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_language);
        getSupportActionBar().hide();

        extras = getIntent().getExtras();

        language_radio_group = findViewById(R.id.language_radio_group);
        language_continue_button = findViewById(R.id.language_continue_button);

        language_continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton language = findViewById(language_radio_group.getCheckedRadioButtonId());
                Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
                bundle.putString("language", language.getText().toString());

                Intent intent = new Intent(GetLanguageActivity.this, GetPurposeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
