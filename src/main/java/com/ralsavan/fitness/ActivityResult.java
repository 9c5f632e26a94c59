/*
 * Shows the screen that follows a workout: the exercise count and elapsed time passed in the
 * intent, a weight gauge, and a BMI calculator backed by SharedPreferences. Weight is always
 * stored in kilograms and height in meters, and two boolean flags record which units the user
 * sees. The unit buttons change only the visible fields and button styles; only the calculate
 * button stores weight and height, then calls refreshBmi, which saves the BMI for updateBmiType to
 * read back and label. onResume prepares an interstitial ad that play-again shows if it has
 * loaded, and onPause discards it.
 */
package com.ralsavan.fitness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.koonat.workout.R;
import com.ralsavan.fitness.SpeedView.SpeedUnits;
import com.ralsavan.fitness.SpeedView.SpeedView;
import com.ralsavan.fitness.Views.ColorSegment;
import com.ralsavan.fitness.Views.CustomSeekBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ActivityResult extends AppCompatActivity {
    TextView exerciseView, durationView, kgButton, poundButton, cmButton, inchButton,testingView, bmiTypeView;
    EditText heightFeetInput, heightInchInput, weightKgInput, weightLbInput, heightCmInput;
    Button playAgainButton,calcBmiButton, homeButton, shareButton,okButton;
    Toolbar toolbar;
    /**
     * Count of exercises shown on the result; 8 when the launching intent has no "size" extra.
     */
    int exerciseSize;
    /**
     * Set in onPause and cleared in onResume; the play-again handler does nothing while it is
     * true.
     */
    boolean paused;
    //Ad
    InterstitialAd interstitialAd;
    /**
     * Recreated on every onResume when ads are enabled; its shouldShowAd decides whether an
     * interstitial is requested at all.
     */
    InterstitialAdManager adHelper;
    /**
     * Workout length in milliseconds from the "duration" extra; 0 when absent, so the screen then
     * shows 00:00.
     */
    long durationMillis;
    SpeedView speedView;
    /**
     * Weight slider whose progress is in whole kilograms; refreshBmi sets it from the stored
     * weight, dropping any fraction.
     */
    DiscreteSeekBar progressSeekBar;
    TextView speedText;
    SharedPreferences prefs;
    /**
     * A single editor created in onCreate and used by the calculate handler for every weight and
     * height write.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Read-only BMI bar: disabled in onCreate and moved only by updateBmiType.
     */
    CustomSeekBar bmiSeekBar;
    //BMI Category
    public String[] bmiCategories = {"18.5", "25", "30", "40"};
    /**
     * Widths of the four colored bands in BMI units: 18 + 7 + 5 + 10 = 40, which equals
     * bmiScaleMax, so the band percentages computed in onCreate add up to 100.
     */
    public float bmiScaleMax = 40, firstArc = 18, secondArc = 7, thirdArc = 5, fourthArc = 10;

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        durationMillis = getIntent().getLongExtra("duration", 0);
        exerciseSize = getIntent().getIntExtra("size", 8);
        prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        speedView = findViewById(R.id.speedView);
        progressSeekBar = findViewById(R.id.seekBar);
        speedText = findViewById(R.id.textSpeed);
        okButton = findViewById(R.id.ok);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if the toolbar did not yield an action bar; the next line
        // relies on it being present.
        Objects.requireNonNull(getDelegate().getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setTitle(getResources().getString(R.string.congrats));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bmiSeekBar = findViewById(R.id.seekBar_bmi);
        weightLbInput = findViewById(R.id.edt_weight);
        weightKgInput = findViewById(R.id.edt_kg);
        bmiTypeView = findViewById(R.id.tv_bmi_type);
        heightCmInput = findViewById(R.id.edt_cm);
        heightInchInput = findViewById(R.id.edt_in);
        heightFeetInput = findViewById(R.id.edt_feet);
        cmButton = findViewById(R.id.btn_cm);
        kgButton =  findViewById(R.id.btn_kg);
        inchButton = findViewById(R.id.btn_in);
        poundButton = findViewById(R.id.btn_pound);
        calcBmiButton = findViewById(R.id.btn_cal_bmi);
        exerciseView = findViewById(R.id.tv_exercise);
        durationView = findViewById(R.id.tv_duration);
        playAgainButton = findViewById(R.id.btn_play_again);
        homeButton = findViewById(R.id.btn_home);
        shareButton = findViewById(R.id.btn_share);
        testingView = findViewById(R.id.testing);

        exerciseView.setText(String.valueOf(exerciseSize));
        // Splits the duration into whole minutes and leftover seconds. For 125000 ms, minutes = 2
        // and total seconds = 125, so seconds = 125 - 120 = 5, shown as "02:05". Minutes are not
        // capped, so 100 minutes shows as "100:00".
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(durationMillis);
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(durationMillis) -
                TimeUnit.MINUTES.toSeconds(minutes));
        durationView.setText(String.valueOf(twoDigits(minutes) + ":" + twoDigits(seconds)));
        playAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored between onPause and onResume. When an ad is ready, the next
                // screen opens from the listener's onAdClosed() set in onResume; otherwise it
                // opens directly.
                if (!paused) {
                    // The ad exists only between onResume and onPause, and isLoaded stays false
                    // until the request started in onResume finishes, so early taps skip the ad.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivity(new Intent(getApplicationContext(), ActivityExerciseDetail.class));
                    }

                }
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySetting.shareApp(ActivityResult.this);
            }
        });

        // Mirrors the bar's progress, which is in whole kg, into whichever weight field matches
        // the stored unit. The value is converted to pounds when kg is not selected, for the
        // field and the gauge alike.
        progressSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if(prefs.getBoolean(AppConstants.keyInKg, true)) {
                    weightKgInput.setVisibility(View.VISIBLE);
                    weightLbInput.setVisibility(View.GONE);
                    weightKgInput.setText(String.valueOf(seekBar.getProgress()));
                    SpeedUnits.speedUnit="kg";
                    setToggleStyle(getApplicationContext(), kgButton, poundButton);
                } else {
                    weightKgInput.setVisibility(View.GONE);
                    weightLbInput.setVisibility(View.VISIBLE);
                    weightLbInput.setText(String.valueOf(ActivityCalender.kgToPounds(seekBar.getProgress())));
                    SpeedUnits.speedUnit="LB";
                    setToggleStyle(getApplicationContext(), poundButton, kgButton);
                }
                // The gauge gets the same number the field just received: the progress in kg, or
                // its pound conversion. Nothing is written to preferences here; only the calculate
                // button does that.
                speedView.setSpeedAt(prefs.getBoolean(AppConstants.keyInKg, true) ? seekBar.getProgress() : ActivityCalender.kgToPounds(seekBar.getProgress()));
            }

        });
        // Default gauge top in kg; refreshBmi and the calculate handler switch it to 882 when
        // pounds are shown. 400 kg is about 881.8 lb, so both scales reach the same weight.
        speedView.setMaxSpeed(400);
        // The BMI bar only displays the computed value; disabling it keeps touches from moving it.
        bmiSeekBar.setEnabled(false);
        speedView.setUnitUnderSpeedText(false);
        // Runs before the unit fields are filled below, so the slider, gauge and category already
        // reflect the stored values before any input.
        refreshBmi();

        // Preference init: unset, the weight is shown in kg, as refreshBmi shows it on the gauge.
        if (prefs.getBoolean(AppConstants.keyInKg, true)) {
            weightKgInput.setVisibility(View.VISIBLE);
            weightLbInput.setVisibility(View.GONE);
            // The ".##" pattern with US symbols keeps at most two decimals and always uses '.', so
            // 72.456 becomes "72.46" and 70.0 becomes "70".
            weightKgInput.setText(String.valueOf(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(prefs.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg))));
            setToggleStyle(getApplicationContext(), kgButton, poundButton);

        } else {
            weightLbInput.setVisibility(View.VISIBLE);
            weightKgInput.setVisibility(View.GONE);
            float inPounds = ActivityCalender.kgToPounds(prefs.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg));
            weightLbInput.setText(String.valueOf(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(inPounds)));
            setToggleStyle(getApplicationContext(), poundButton, kgButton);
        }

       // When unset, height also defaults to feet and inches; setHeightFields fills both fields
       // from the stored meters.
       if (prefs.getBoolean(AppConstants.keyInInches, true)) {
            heightCmInput.setVisibility(View.GONE);
            heightInchInput.setVisibility(View.VISIBLE);
            heightFeetInput.setVisibility(View.VISIBLE);
            ActivityCalender.setHeightFields(prefs.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters), heightFeetInput, heightInchInput);
            setToggleStyle(getApplicationContext(), inchButton, cmButton);
        } else {
            setToggleStyle(getApplicationContext(), cmButton, inchButton);
            heightInchInput.setVisibility(View.GONE);
            heightFeetInput.setVisibility(View.GONE);
            heightCmInput.setVisibility(View.VISIBLE);
            float heightMeters = prefs.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters);
            // The centimeter text here is written without formatting, unlike the cm button's path,
            // which limits it to two decimals.
            heightCmInput.setText(String.valueOf(ActivityCalender.metersToCm(heightMeters)));
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Redraws the gauge from the slider's current position in the stored unit without
               // saving anything, so the value persists only after the calculate button.
               speedView.setSpeedAt(prefs.getBoolean(AppConstants.keyInKg, true) ? progressSeekBar.getProgress() : ActivityCalender.kgToPounds(progressSeekBar.getProgress()));

            }

        });

        kgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when switching from pounds, so tapping kg while kg is already shown
                // does nothing. The stored unit flag is not changed here.
                if (weightLbInput.getVisibility() == View.VISIBLE) {

                    ActivityCalender.setUnitButtonStyles(getApplicationContext(), kgButton, poundButton);

                    weightLbInput.setVisibility(View.GONE);
                    float inKg;
                    if (weightLbInput.length() > 0) {
                        // A typed pound value is converted; an empty field falls back to the
                        // stored kilograms.
                        inKg = ActivityCalender.poundsToKg(ActivityCalender.typedNumber(weightLbInput));
                    } else {
                        inKg = prefs.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg);
                    }
                    // The "###" pattern rounds away the decimals, so 70.6 kg is shown as "71".
                    weightKgInput.setText(String.valueOf((new DecimalFormat("###").format(inKg))));
                    weightKgInput.setVisibility(View.VISIBLE);
                }
            }
        });
        poundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the kg handler: it runs only while kg is shown and converts the typed
                // kilograms, or the stored weight, to pounds with up to two decimals.
                if (weightKgInput.getVisibility() == View.VISIBLE) {
                    ActivityCalender.setUnitButtonStyles(getApplicationContext(), poundButton, kgButton);
                    weightLbInput.setVisibility(View.VISIBLE);
                    weightKgInput.setVisibility(View.GONE);

                    float inLb;
                    if (weightKgInput.length() > 0) {
                        inLb = ActivityCalender.kgToPounds(ActivityCalender.typedNumber(weightKgInput));
                    } else {
                        inLb = ActivityCalender.kgToPounds(prefs.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg));
                    }
                    weightLbInput.setText(String.valueOf(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(inLb)));

                }
            }
        });
        cmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs only while the feet and inches fields are showing.
                if (heightInchInput.getVisibility() == View.VISIBLE) {
                    ActivityCalender.setUnitButtonStyles(getApplicationContext(), cmButton, inchButton);

                    heightFeetInput.setVisibility(View.GONE);
                    heightInchInput.setVisibility(View.GONE);
                    heightCmInput.setVisibility(View.VISIBLE);

                    // Both fields must contain text to be used; otherwise the stored height in
                    // meters is shown as centimeters. For example, 5 ft and 10 in pass through
                    // feetInchesToMeters and metersToCm and are then cut to two decimals.
                    if (heightFeetInput.length() > 0 && heightInchInput.length() > 0) {
                        int feet = Integer.parseInt(heightFeetInput.getText().toString());
                        int inch = Integer.parseInt(heightInchInput.getText().toString());

                        heightCmInput.setText(String.valueOf(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(ActivityCalender.metersToCm(ActivityCalender.feetInchesToMeters(feet, inch)))));
                    } else {
                        heightCmInput.setText(String.valueOf(ActivityCalender.metersToCm(prefs.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters))));
                    }
                }
            }
        });

        inchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while centimeters are showing. Typed centimeters go to meters and
                // setHeightFields splits them into feet and inches; when the field is empty, the
                // stored height is used.
                if (heightCmInput.getVisibility() == View.VISIBLE) {
                    ActivityCalender.setUnitButtonStyles(getApplicationContext(), inchButton, cmButton);

                    heightFeetInput.setVisibility(View.VISIBLE);
                    heightInchInput.setVisibility(View.VISIBLE);
                    heightCmInput.setVisibility(View.GONE);

                    if (heightCmInput.length() > 0) {
                        float heightCm = ActivityCalender.cmToMeters(ActivityCalender.typedNumber(heightCmInput));
                        ActivityCalender.setHeightFields(heightCm, heightFeetInput, heightInchInput);
                    } else {
                        ActivityCalender.setHeightFields(prefs.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters), heightFeetInput, heightInchInput);
                    }
                }
            }
        });


        calcBmiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible weight field decides the saved unit: keyInKg is set to true here and
                // to false in the pound branch.
                if (weightKgInput.getVisibility() == View.VISIBLE) {
                    float width = ActivityCalender.typedNumber(weightKgInput);
                    // Only weights above 10 kg and up to 400 kg are saved. Values outside that
                    // range, and an empty field, are ignored without a message, and refreshBmi
                    // then redraws from the previously stored weight.
                    if (width > 10 && width <= 400) {
                        prefsEditor.putBoolean(AppConstants.keyInKg, true);
                        prefsEditor.putFloat(AppConstants.unitKg, width);
                        prefsEditor.commit();
                        prefsEditor.apply();
                        speedView.setMaxSpeed(400);
                        SpeedUnits.speedUnit="kg";
                        speedView.setSpeedAt(width);
                    }

                } else {
                    // Pounds are converted to kilograms first, so the 10 to 400 check and the
                    // stored value are always in kg; only the gauge shows pounds.
                    float width = ActivityCalender.poundsToKg(ActivityCalender.typedNumber(weightLbInput));
                    if (width > 10 && width <= 400) {
                        prefsEditor.putBoolean(AppConstants.keyInKg, false);
                        prefsEditor.putFloat(AppConstants.unitKg, width);
                        prefsEditor.commit();
                        prefsEditor.apply();
                        speedView.setMaxSpeed(882);
                        SpeedUnits.speedUnit="LB";
                        speedView.setSpeedAt(ActivityCalender.kgToPounds(width));
                    }
                }


                // Height calculations
                if (heightCmInput.getVisibility() == View.VISIBLE) {
                    // Centimeters must lie strictly between 20 and 400. A value outside that range
                    // is skipped with no message and no early return, so refreshBmi still runs
                    // with the old height.
                    float heightCm = ActivityCalender.typedNumber(heightCmInput);

                    if (heightCm > 20 && heightCm < 400) {
                        float heightMeters = ActivityCalender.cmToMeters(heightCm);
                        prefsEditor.putFloat(AppConstants.unitMeter, heightMeters);
                        prefsEditor.putBoolean(AppConstants.keyInInches, false);
                        prefsEditor.commit();
                        prefsEditor.apply();
                    }

                } else {

                    // The int cast drops any fraction typed into the feet field before the range
                    // check.
                    int feet = (int) ActivityCalender.typedNumber(heightFeetInput);

                    // Accepts 1 to 13 feet with 0 to 12 inches, and exactly 0 inches at 13 feet,
                    // so the tallest accepted height is 13'0". Empty fields read as 0, so empty
                    // feet are refused and empty inches count as 0. A rejected height returns
                    // before refreshBmi, but any valid weight above has already been written to
                    // the preferences.
                    if (feet == 13 && (int) ActivityCalender.typedNumber(heightInchInput) > 0 || (int) ActivityCalender.typedNumber(heightInchInput) > 12 || feet <= 0 || feet > 13) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_height), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The inches flag is queued on the shared editor before the height, and
                        // the commit below writes both.
                        prefsEditor.putBoolean(AppConstants.keyInInches, true);
                        float heightMeteres = ActivityCalender.feetInchesToMeters((int) ActivityCalender.typedNumber(heightFeetInput), (int) ActivityCalender.typedNumber(heightInchInput));
                        // Rounds to two decimals before storing. For example, a computed 1.778 m
                        // is stored as 1.78, so the BMI is based on the rounded height. The format
                        // writes a '.' in every locale, so parseFloat reads it back.
                        float height = Float.parseFloat(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(heightMeteres));
                        prefsEditor.putFloat(AppConstants.unitMeter, height);
                        prefsEditor.commit();
                        prefsEditor.apply();

                    }

                }
                // Reached after any accepted or ignored weight and any accepted or skipped
                // centimeter height; it recomputes the BMI from whatever is now stored.
                refreshBmi();
            }
        });


        //Bmi seekbar start

        ArrayList<ColorSegment> segments = new ArrayList<ColorSegment>(); // Array list of segments; you can add as many as you want.

        // Each band's share of the bar is its width over bmiScaleMax: 18 / 40 * 100 = 45 percent
        // here, then 17.5, 12.5 and 25 percent for the next three, which sum to 100.
        ColorSegment segment = new ColorSegment();
        segment.percent =  (firstArc / bmiScaleMax) * 100;
        Log.i("Progress",""+ segment.percent);
        segment.colorRes = R.color.color1;
        segments.add(segment);

        ColorSegment segment2 = new ColorSegment();
        segment2.percent =  (secondArc / bmiScaleMax) * 100;
        segment2.colorRes = R.color.color2;
        segments.add(segment2);

        ColorSegment segment3 = new ColorSegment();
        segment3.percent =  (thirdArc / bmiScaleMax) * 100;
        segment3.colorRes = R.color.color3;
        segments.add(segment3);

        ColorSegment segment4 = new ColorSegment();
        segment4.percent =  (fourthArc / bmiScaleMax) * 100;
        segment4.colorRes = R.color.color4;
        segments.add(segment4);

        // The four category labels are passed along with the four segments.
        bmiSeekBar.setSegments(segments, bmiCategories); // Pass the segments, and categories if you like; then invalidate to redraw.
        bmiSeekBar.invalidate();
        // Bmi seekbar end

    }

    /**
     * Recomputes the BMI from the stored weight in kg and height in meters as kg / m². For 70 kg
     * and 1.75 m that is 70 / 3.0625 ≈ 22.86. The slider gets the whole-kg weight, and the gauge
     * animates to it in the displayed unit. The result is saved under keyBmi and read back by
     * updateBmiType; apply updates the in-memory preferences at once, so that read sees the new
     * value.
     */
    public final void refreshBmi() {
        SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        float width = sharedPreferences.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg);
        progressSeekBar.setProgress((int) width);
        // The unit flag is read through the prefs field, while the weight comes from a fresh
        // getSharedPreferences call with the same file name.
        if(prefs.getBoolean(AppConstants.keyInKg, true)){
            SpeedUnits.speedUnit="kg";
            speedView.setMaxSpeed(400);
            speedView.speedTo(width);
        }else {
            SpeedUnits.speedUnit="LB";
            speedView.setMaxSpeed(882);
            speedView.speedTo(ActivityCalender.kgToPounds(width));
        }

        float height = sharedPreferences.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters);
        float bmi = (width / (height * height));
        Log.e("bmi==", String.valueOf(bmi));
        editor.putFloat(AppConstants.keyBmi, bmi);
        editor.apply();
        updateBmiType();
    }


    /**
     * Classifies the saved BMI against the thresholds 18.5, 25 and 30. For example, 22.86 is at
     * least 18.5 but below 25, so it gets the health_weight text. The bar position is truncated,
     * so 22.86 gives 22. If no BMI was saved yet, 0 is read, which falls to under_weight.
     */
    private void updateBmiType() {
        SharedPreferences prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        float bmi = prefs.getFloat(AppConstants.keyBmi, 0);
        bmiSeekBar.setProgress((int) bmi);
        if (bmi >= 30) {
            bmiTypeView.setText(getResources().getString(R.string.obese));
        } else if (bmi >= 25) {
            bmiTypeView.setText(getResources().getString(R.string.overweight));
        } else if (bmi >= 18.5) {
            bmiTypeView.setText(getResources().getString(R.string.health_weight));
        } else {
            bmiTypeView.setText(getResources().getString(R.string.under_weight));
        }
    }

    @Override
    public void onBackPressed() {
        // Back, home and the toolbar arrow all return to the home screen below instead of the
        // previous screen, closing the screens above it.
        startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    /**
     * Pads 0 to 9 with a leading zero, so 5 becomes "05"; 10 and above are returned unchanged.
     */
    private static String twoDigits(int n) {
        return (n >= 10) ? Integer.toString(n) : String.format("0%s", Integer.toString(n));
    }


    /**
     * Each resume builds a new ad manager and, when it allows, a new interstitial that starts
     * loading at once. Closing the shown ad opens the exercise detail screen, which is how
     * play-again continues after an ad.
     */
    @Override
    public void onResume() {
        paused = false;
        // Ads are skipped entirely unless the ADS_VISIBILITY string resource is exactly "YES";
        // interstitialAd then stays null, and play-again opens the next screen directly.
        if(getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            adHelper = new InterstitialAdManager(this);
            if (adHelper.shouldShowAd()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.InterstitialAds));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(getApplicationContext(), ActivityExerciseDetail.class));
                    }
                });
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Dropping the ad means a returning screen must load a fresh one in onResume, and no
        // earlier ad can be shown in between.
        interstitialAd = null;
        paused = true;
        super.onPause();
    }


    /**
     * Static and given a Context, so it uses no activity state: the selected toggle gets the
     * filled background and white text, and the other gets the bordered background and light text.
     */
    public static void setToggleStyle(Context context, TextView selectedButton, TextView deselectButton) {
        selectedButton.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_rect));
        selectedButton.setTextColor(context.getResources().getColor(R.color.white));
        deselectButton.setBackground(context.getResources().getDrawable(R.drawable.rect_layout_border));
        deselectButton.setTextColor(context.getResources().getColor(R.color.txt_light_color));
    }

}
