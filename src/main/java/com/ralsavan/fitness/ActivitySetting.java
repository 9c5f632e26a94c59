/*
 * Lets the user pick the workout level and the two countdown lengths from dialog lists, and writes
 * each pick to shared preferences. onCreate opens the preferences, fills the three rows through
 * showValues, and wires each row to showChoices with its own key, choices and current value. A
 * pick is stored, the dialog closes and showValues runs again, so the rows always show what was
 * saved. Back and the toolbar's up arrow both go through onBackPressed.
 */
package com.ralsavan.fitness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.koonat.workout.R;

import java.util.Arrays;
import java.util.Objects;

/**
 * Settings: the workout level and the ready and rest countdowns, stored in AppConstants.prefsName
 * where ActivityExerciseDetail reads them. Each row opens a single-choice list.
 */
public class ActivitySetting extends AppCompatActivity {
    SharedPreferences preferences;
    Toolbar toolbar;
    TextView levelText, countDownText, restText;

    /**
     * Offers the app's name and its store link to any app that takes plain text.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * super is not called, so leaving this screen depends only on the intent started below.
     */
    @Override
    public void onBackPressed() {
        // Back to the home screen below, closing the screens above it.
        startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        preferences = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Throws if the theme gives no action bar; the next line relies on the same check.
        Objects.requireNonNull(getDelegate().getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setTitle(getResources().getString(R.string.setting));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        levelText = findViewById(R.id.tv_level);
        countDownText = findViewById(R.id.tv_countdown);
        restText = findViewById(R.id.tv_rest);
        showValues();

        // The level is stored as this displayed text, so the dialog can preselect it by matching
        // levelText.
        final String[] levels = {getString(R.string.easy), getString(R.string.medium), getString(R.string.defficult)};
        findViewById(R.id.layout_level).setOnClickListener(v -> showChoices(R.string.level, levels,
                levelText.getText().toString(), AppConstants.keyLevelType, false));
        findViewById(R.id.layout_countdown).setOnClickListener(v -> showChoices(R.string.countdown_time,
                getResources().getStringArray(R.array.countdown_choices),
                String.valueOf(preferences.getInt(AppConstants.keyCountDownTime, 15)), AppConstants.keyCountDownTime, true));
        findViewById(R.id.layout_rest).setOnClickListener(v -> showChoices(R.string.rest_time,
                getResources().getStringArray(R.array.rest_choices),
                String.valueOf(preferences.getInt(AppConstants.keyRestTime, 30)), AppConstants.keyRestTime, true));
    }

    /**
     * Shows the stored values with the workout's defaults: easy, 15 s and 30 s.
     */
    private void showValues() {
        levelText.setText(preferences.getString(AppConstants.keyLevelType, getString(R.string.easy)));
        countDownText.setText(preferences.getInt(AppConstants.keyCountDownTime, 15) + " s");
        restText.setText(preferences.getInt(AppConstants.keyRestTime, 30) + " s");
    }

    /**
     * Stores the picked choice under key, as seconds when isSeconds, else as the level's text.
     */
    private void showChoices(int titleRes, final String[] choices, String current, final String key, final boolean isSeconds) {
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setSingleChoiceItems(choices, Arrays.asList(choices).indexOf(current), (dialog, which) -> {
                    SharedPreferences.Editor editor = preferences.edit();
                    if (isSeconds) {
                        // Each entry of countdown_choices and rest_choices must be a plain integer
                        // string, or parseInt throws.
                        editor.putInt(key, Integer.parseInt(choices[which]));
                    } else {
                        editor.putString(key, choices[which]);
                    }
                    // apply updates the in-memory values at once, so showValues below already
                    // reads the new pick.
                    editor.apply();
                    dialog.dismiss();
                    showValues();
                })
                .show();
    }
}
