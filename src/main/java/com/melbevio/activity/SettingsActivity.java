/*
 * Lists the account and support screens as buttons, each wired by open to start its activity on
 * top of this one. homeIntent is the one place that builds the home screen intent, and
 * ProfileActivity uses it too.
 */
package com.melbevio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;

/**
 * The account and support entries, opened from the home screen's slide-up menu, which finishes the
 * home screen behind it: Back opens the home screen again.
 */
public class SettingsActivity extends AppCompatActivity {

    /** The home screen, CustomActivity. */
    public static Intent homeIntent(Context context) {
        return new Intent(context, CustomActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.profile_settings);
        open(R.id.settings_profile, MainProfileActivity.class);
        open(R.id.settings_password, ChangePasswordActivity.class);
        open(R.id.settings_bank, BankDetailsActivity.class);
        open(R.id.settings_feedback, FeedbackActivity.class);
        open(R.id.settings_contact, ContactUsActivity.class);
    }

    /**
     * The listener captures screen, so each id always opens the class it was given.
     */
    public void open(int id, Class<?> screen) {
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called: instead of only closing, Back starts the home screen
        // and then finishes this one.
        startActivity(homeIntent(this));
        finish();
    }
}
