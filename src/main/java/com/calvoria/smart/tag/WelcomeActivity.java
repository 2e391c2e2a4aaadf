package com.calvoria.smart.tag;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The hub that splash and onboarding end on. It opens the scanner and the how-to screen.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.btnFindTag).setOnClickListener(v ->
                startActivity(new Intent(this, MainActivity.class)));
        findViewById(R.id.btnHowToUse).setOnClickListener(v ->
                startActivity(new Intent(this, HowToUseActivity.class)));
    }
}
