package com.rentenor.modsforminecraft;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.rentenor.modsforminecraft.fragment.MainFragment;

/**
 * Starts the app with MainFragment in android.R.id.content. The other screens replace that
 * container with addToBackStack, so Back returns here.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }
}
