/*
 * Shows a calendar with the workout history for the chosen day, the next reminder, and a weight
 * and BMI section. That section stores weight in kilograms and height in meters in shared
 * preferences, whatever unit is on screen. onCreate loads reminders from the database and draws
 * the BMI scale, then refreshBmi and loadHistoryForDate fill in the stored weight and today's
 * history. The unit buttons only swap and convert the text in the fields. The BMI button checks
 * the typed values, saves them with their units and calls refreshBmi, which recomputes the BMI and
 * passes it through preferences to updateBmiCategory.
 */
package com.ralsavan.fitness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavan.fitness.SpeedView.SpeedView;
import com.ralsavan.fitness.SpeedView.SpeedUnits;
import com.ralsavan.fitness.Views.ColorSegment;
import com.ralsavan.fitness.Views.CustomSeekBar;
import com.ralsavan.fitness.database.DatabaseManager;
import com.ralsavan.fitness.model.HistoryRecord;
import com.ralsavan.fitness.model.ReminderRecord;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Kilograms are the stored unit for weight and meters for height. Pounds, centimeters and feet
 * with inches exist only in the fields and on the gauge, converted through the static helpers
 * below.
 */
public class ActivityCalender extends AppCompatActivity
{
    /**
     * Uses 2.205 lb per kg, so 70 kg gives 154.35 lb. poundsToKg divides by the same factor, so a
     * round trip returns the value up to float rounding.
     */
    public static float kgToPounds(float kg)
    {
        return (float)(kg * 2.205D);
    }

    public static float poundsToKg(float pounds)
    {
        return (float)(pounds / 2.205D);
    }

    /**
     * Both helpers scale by 100, so 1.75 m is 175 cm. The BMI button stores a centimeter entry as
     * meters through cmToMeters.
     */
    public static float metersToCm(float meters)
    {
        return meters * 100.0F;
    }

    public static float cmToMeters(float cm)
    {
        return cm / 100.0F;
    }

    /**
     * Counts feet as 12 in and inches at 39.37 in per meter. For example, 5 ft 10 in gives
     * 1.5240 + 0.2540 = 1.778 m. Neither argument is range-checked here.
     */
    public static float feetInchesToMeters(int feet, int inches)
    {
        // feet * 12 is an int product, turned into inches before the division by 39.37.
        return (float)(feet * 12 / 39.37D) + (float)(inches / 39.37D);
    }

    @SuppressLint({"DefaultLocale"})
    public static void setHeightFields(float meters, EditText feetField, EditText inchField)
    {
        // Rounds the height to whole inches first, then divides by 12. For example, 1.778 m is
        // 69.998 in, which rounds to 70 and gives 5.8333 ft.
        float totalFeet = Math.round(meters * 39.37D) / 12.0F;
        int feet = (int)totalFeet;
        // The integer part is the feet, and the rest times 12 is the inches. Here 0.8333 ft gives
        // 9.99996, which the "##" format prints as 10.
        float footFraction = totalFeet - feet;
        Log.e("m1==", String.valueOf(totalFeet));
        Log.e("m2==", String.valueOf(feet));
        Log.e("m3==", String.valueOf(footFraction));
        feetField.setText(String.format("%d", feet));
        // The total is rounded to whole inches before the feet are split off, so 59.9999 in (the
        // default 1.524 m) shows 5 ft 0 in rather than 4 ft 12 in.
        inchField.setText(String.format("%s", new DecimalFormat("##").format(footFraction * 12.0F)));
    }

    /**
     * The number typed in a field, or 0 when the field is empty or holds no number, such as a
     * lone ".", so the range checks refuse it as they refuse any other bad value.
     */
    public static float typedNumber(EditText field)
    {
        try
        {
            return Float.parseFloat(field.getText().toString());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * Gives the chosen unit button the filled background and white text, and the other button the
     * bordered background and light text. Every unit switch and onCreate pass the pair in that
     * order.
     */
    public static void setUnitButtonStyles(Context context, TextView selected, TextView unselected)
    {
        selected.setBackground(context.getResources().getDrawable(com.koonat.workout.R.drawable.btn_bg_rect));
        selected.setTextColor(context.getResources().getColor(com.koonat.workout.R.color.white));
        unselected.setBackground(context.getResources().getDrawable(com.koonat.workout.R.drawable.rect_layout_border));
        unselected.setTextColor(context.getResources().getColor(com.koonat.workout.R.color.txt_light_color));
    }

    /**
     * Each weight and height value shows in one unit at a time: either kgInput or poundInput, and
     * either cmInput or feetInput with inchInput. The click handlers below decide which unit to
     * convert from by checking which field is VISIBLE.
     */
    EditText feetInput;
    TextView kgButton;
    TextView poundButton;
    TextView inchButton;
    TextView cmButton;
    TextView dateText;
    TextView doneText;
    CustomSeekBar bmiSeekBar;
    TextView bmiTypeText;
    TextView reminderText;
    ImageView addReminderImage;
    DatabaseManager database;
    Toolbar toolbar;
    CalendarView calendarView;
    String selectedDate;
    Calendar calendar;
    Format dateFormat;
    /**
     * Holds the records of the date last loaded. The history card's click handler opens
     * ActivityHistory only when this list is non-empty.
     */
    List<HistoryRecord> historyList;
    LinearLayout historyLayout;
    CardView historyCard;
    SpeedView speedView;
    DiscreteSeekBar weightSeekBar;
    Button okButton;
    Button calcBmiButton;
    TextView speedText;
    /**
     * Set once in onCreate and shared by the handlers. refreshBmi and updateBmiCategory fetch the
     * same preferences file again by name.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    EditText kgInput;
    EditText poundInput;
    EditText cmInput;
    EditText inchInput;
    /**
     * Labels drawn at the segment borders of the BMI bar. updateBmiCategory uses the same 18.5, 25
     * and 30 cut-offs for its categories.
     */
    public String[] bmiThresholds = new String[] { "18.5", "25", "30", "40" };
    /**
     * maxBmi is the full length of the bar, and the four ranges below are segment widths in BMI
     * units. Since 18 + 7 + 5 + 10 = 40, the segment percents built in onCreate add up to 100.
     */
    public float maxBmi = 40;
    public float underweightRange = 18;
    public float healthyRange = 7;
    public float overweightRange = 5;
    public float obeseRange = (float)10;
    /**
     * Replaced in onCreate by the database list, and only the first entry's time is shown.
     */
    List<ReminderRecord> reminders = new ArrayList();

    /**
     * Shows the given date and loads its history records. The date must be in the dd/MM/yyyy form
     * of dateFormat, which is also the text later sent to the history screen. The database is
     * opened for this one query and closed again.
     */
    private void loadHistoryForDate(String date)
    {
        Log.e("h_date==", String.valueOf(date));
        this.dateText.setText(date);
        // Reset first, so if the query throws, the list stays empty. A tap on the card then shows
        // the no-data message instead of opening the previous day's history.
        this.historyList = new ArrayList();

        try
        {
            this.database.open();
            this.historyList = this.database.getHistory(date);
            this.database.close();
            Log.e("History Size==", "" + this.historyList.size());
            // Ten or more records mark the day as done, in the primary colour. Fewer records,
            // including none, mark it not done.
            if (this.historyList != null && this.historyList.size() >= 10)
            {
                this.historyCard.setCardBackgroundColor(this.getResources().getColor(com.koonat.workout.R.color.colorPrimary));
                this.doneText.setText(this.getResources().getString(com.koonat.workout.R.string.done));
                return;
            }

            this.historyCard.setCardBackgroundColor(this.getResources().getColor(com.koonat.workout.R.color.incomplete));
            this.doneText.setText(this.getResources().getString(com.koonat.workout.R.string.not_done));
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("err=", e.getMessage() + "");
            return;
        }
    }

    /**
     * Reads back the BMI that refreshBmi has just saved instead of taking it as an argument. The
     * bar gets the BMI truncated, so 22.86 gives 22, and the label gets the category.
     */
    private void updateBmiCategory()
    {
        float f = this.getSharedPreferences(AppConstants.prefsName, 0).getFloat(AppConstants.keyBmi, 0.0F);
        Log.e("GetBmi==", String.valueOf(f));
        this.bmiSeekBar.setProgress((int)f);
        TextView localTextView;
        Resources localResources;
        int textRes;
        // The checks run from the top down. 30 and above is obese, 25 to under 30 is overweight,
        // and 18.5 to under 25 is healthy. Anything lower, including 0 when no BMI is stored, is
        // underweight.
        if (f >= 30)
        {
            localTextView = this.bmiTypeText;
            localResources = this.getResources();
            textRes = com.koonat.workout.R.string.obese;
        }
        else if (f >= 25.0D)
        {
            localTextView = this.bmiTypeText;
            localResources = this.getResources();
            textRes = com.koonat.workout.R.string.overweight;
        }
        else if (f >= 18.5D)
        {
            localTextView = this.bmiTypeText;
            localResources = this.getResources();
            textRes = com.koonat.workout.R.string.health_weight;
        }
        else
        {
            localTextView = this.bmiTypeText;
            localResources = this.getResources();
            textRes = com.koonat.workout.R.string.under_weight;
        }
        localTextView.setText(localResources.getString(textRes));
    }

    /**
     * Drives the gauge, the weight slider and the BMI from the saved weight and height, never from
     * the fields. It needs prefs and every view it touches to be assigned first, which is why
     * onCreate calls it after the findViewById calls.
     */
    public final void refreshBmi()
    {
        SharedPreferences localSharedPreferences = this.getSharedPreferences(AppConstants.prefsName, 0);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        float f = localSharedPreferences.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg);
        // The weight slider counts whole kilograms, so 72.6 kg puts it at 72.
        this.weightSeekBar.setProgress((int)f);
        // When no unit is saved, kilograms are assumed. Both gauge scales end at the same weight,
        // because 400 kg is 400 × 2.205 = 882 lb.
        if (this.prefs.getBoolean(AppConstants.keyInKg, true))
        {
            // speedUnit is a static field of SpeedUnits, set before speedTo so that it names the
            // unit of the value passed in.
            SpeedUnits.speedUnit = "kg";
            this.speedView.setMaxSpeed(400.0F);
            this.speedView.speedTo(f);
        }
        else
        {
            SpeedUnits.speedUnit = "LB";
            this.speedView.setMaxSpeed(882.0F);
            this.speedView.speedTo((float)(f * 2.205D));
        }

        float f2 = localSharedPreferences.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters);
        // BMI is kilograms divided by meters squared. For example, 70 kg at 1.75 m gives 70 /
        // 3.0625 = 22.86.
        f2 = f / (f2 * 1.0F * f2);
        Log.e("bmi==", String.valueOf(f2));
        localEditor.putFloat(AppConstants.keyBmi, f2);
        // apply updates the in-memory preferences at once. That is why updateBmiCategory, reading
        // the same file right after, sees the new BMI before it reaches disk.
        localEditor.apply();
        updateBmiCategory();
    }

    @Override
    public void onBackPressed()
    {
        // Back to the home screen below, closing the screens above it.
        startActivity(new Intent(this.getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    @SuppressLint({"CommitPrefEdits", "SimpleDateFormat"})
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.koonat.workout.R.layout.activity_calender);
        this.prefs = this.getSharedPreferences(AppConstants.prefsName, 0);
        this.prefsEditor = this.prefs.edit();
        this.historyList = new ArrayList();
        // The shared DatabaseManager instance, built from the application context rather than the
        // activity.
        this.database = DatabaseManager.getInstance(this.getApplicationContext());
        // Reminders are read only here, in onCreate, so this screen's reminder text reflects the
        // database as it was when the screen was created.
        this.database.open();
        this.reminders = this.database.getReminders();
        this.database.close();
        this.calendar = Calendar.getInstance();
        // dd/MM/yyyy is the key format for history lookups. Both today's date and calendar
        // selections go through this one format before reaching loadHistoryForDate.
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        this.toolbar = this.findViewById(com.koonat.workout.R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // requireNonNull fails at once if setSupportActionBar left no action bar. The title line
        // after it uses the same bar.
        Objects.requireNonNull(this.getDelegate().getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.getDelegate().getSupportActionBar().setTitle(this.getResources().getString(com.koonat.workout.R.string.calander));
        // The toolbar's up arrow goes through onBackPressed, so it returns to the main screen the
        // same way as the back key.
        this.toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public final void onClick(View v) {
                ActivityCalender.this.onBackPressed();
            }
        });
        this.calendarView =this.findViewById(com.koonat.workout.R.id.calender);
        this.historyLayout = this.findViewById(com.koonat.workout.R.id.layout_history);
        this.historyCard =this.findViewById(com.koonat.workout.R.id.card_history);
        this.reminderText = this.findViewById(com.koonat.workout.R.id.tv_reminder);
        this.doneText = this.findViewById(com.koonat.workout.R.id.tv_done);
        this.dateText = this.findViewById(com.koonat.workout.R.id.tv_date);
        this.poundInput = this.findViewById(com.koonat.workout.R.id.edt_weight);
        this.addReminderImage = this.findViewById(com.koonat.workout.R.id.img_add_reminder);
        this.kgInput = this.findViewById(com.koonat.workout.R.id.edt_kg);
        this.bmiTypeText = this.findViewById(com.koonat.workout.R.id.tv_bmi_type);
        this.cmInput = this.findViewById(com.koonat.workout.R.id.edt_cm);
        this.inchInput = this.findViewById(com.koonat.workout.R.id.edt_in);
        this.feetInput = this.findViewById(com.koonat.workout.R.id.edt_feet);
        this.cmButton = this.findViewById(com.koonat.workout.R.id.btn_cm);
        this.kgButton = this.findViewById(com.koonat.workout.R.id.btn_kg);
        this.inchButton = this.findViewById(com.koonat.workout.R.id.btn_in);
        this.poundButton =this.findViewById(com.koonat.workout.R.id.btn_pound);
        this.bmiSeekBar = this.findViewById(com.koonat.workout.R.id.seekBar_bmi);
        this.speedView =this.findViewById(com.koonat.workout.R.id.speedView);
        this.weightSeekBar = this.findViewById(com.koonat.workout.R.id.seekBar);
        this.okButton =this.findViewById(com.koonat.workout.R.id.ok);
        this.calcBmiButton = this.findViewById(com.koonat.workout.R.id.btn_cal_bmi);
        this.speedText =this.findViewById(com.koonat.workout.R.id.textSpeed);
        // Starts on the kilogram scale, and refreshBmi switches the maximum to 882 when pounds are
        // saved.
        this.speedView.setMaxSpeed(400.0F);
        // The BMI bar only displays the stored value and cannot be dragged.
        this.bmiSeekBar.setEnabled(false);
        this.speedView.setUnitUnderSpeedText(false);
        // Must come after prefs and all views are assigned, since refreshBmi reads prefs and sets
        // the slider, the gauge and the BMI bar.
        this.refreshBmi();
        this.calendar.setTime(this.calendar.getTime());
        // Today's date, formatted the same way as a calendar selection, so the screen opens on
        // today's history.
        this.selectedDate = this.dateFormat.format(this.calendar.getTime());
        this.loadHistoryForDate(this.selectedDate);
        this.historyLayout.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public final void onClick(View v) {
                // Reads the date from the label. loadHistoryForDate set that label together with
                // historyList, so the date and the list checked here belong to the same day.
                String date = ActivityCalender.this.dateText.getText().toString();
                Log.e("listSize=", ActivityCalender.this.historyList.size() + "");
                if (ActivityCalender.this.historyList != null && ActivityCalender.this.historyList.size() > 0)
                {
                    // The label text goes along as the "date" extra, still in dd/MM/yyyy form.
                    Intent intent = new Intent(ActivityCalender.this.getApplicationContext(), ActivityHistory.class);
                    intent.putExtra("date", date);
                    ActivityCalender.this.startActivity(intent);
                    return;
                }

                Toast.makeText(ActivityCalender.this, ActivityCalender.this.getResources().getString(com.koonat.workout.R.string.no_data), Toast.LENGTH_SHORT).show();
            }
        });
        this.calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
        {
            @Override
            public final void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth)
            {
                // CalendarView and Calendar both count months from 0, so the month passes through
                // unchanged. The time of day stays at now, which the dd/MM/yyyy format drops.
                Calendar localCalendar = Calendar.getInstance();
                localCalendar.set(year, month, dayOfMonth);
                Log.e("select1==", ActivityCalender.this.dateFormat.format(localCalendar.getTime()) + "");
                ActivityCalender.this.loadHistoryForDate(ActivityCalender.this.dateFormat.format(localCalendar.getTime()));
            }
        });
        // Only the first reminder's time is shown. With no reminders, the label keeps its layout
        // text.
        if ((this.reminders != null) && (this.reminders.size() > 0))
            this.reminderText.setText(this.reminders.get(0).time);
        this.okButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // Moves the gauge to the slider value, in pounds when they are shown, without
                // saving anything.
                ActivityCalender.this.speedView.setSpeedAt(ActivityCalender.this.prefs.getBoolean(AppConstants.keyInKg, true) ? ActivityCalender.this.weightSeekBar.getProgress() : ActivityCalender.kgToPounds(ActivityCalender.this.weightSeekBar.getProgress()));
            }
        });
        this.addReminderImage.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                Intent intent = new Intent(ActivityCalender.this.getApplicationContext(), ActivityReminder.class);
                ActivityCalender.this.startActivity(intent);
            }
        });
        // The slider progress is treated as kg, and the pound field and the gauge show it
        // converted.
        this.weightSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
        {
            @Override
            public final void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {
                // The field to fill is chosen from the saved unit flag, not from which field is
                // showing. So after a tap on the other unit button without saving, releasing the
                // slider switches back to the saved unit. A slider value of 70 shows 70 in the kg
                // field, or 70 × 2.205 = 154.35 in the pound field.
                if (ActivityCalender.this.prefs.getBoolean(AppConstants.keyInKg, true))
                {
                    ActivityCalender.this.kgInput.setVisibility(View.VISIBLE);
                    ActivityCalender.this.poundInput.setVisibility(View.GONE);
                    ActivityCalender.this.kgInput.setText(String.valueOf(seekBar.getProgress()));
                    SpeedUnits.speedUnit = "kg";
                    ActivityCalender.setUnitButtonStyles(ActivityCalender.this.getApplicationContext(), ActivityCalender.this.kgButton, ActivityCalender.this.poundButton);
                }
                else
                {
                    ActivityCalender.this.kgInput.setVisibility(View.GONE);
                    ActivityCalender.this.poundInput.setVisibility(View.VISIBLE);
                    ActivityCalender.this.poundInput.setText(String.valueOf(ActivityCalender.kgToPounds(seekBar.getProgress())));
                    SpeedUnits.speedUnit = "LB";
                    ActivityCalender.setUnitButtonStyles(ActivityCalender.this.getApplicationContext(), ActivityCalender.this.poundButton, ActivityCalender.this.kgButton);
                }

                ActivityCalender.this.speedView.setSpeedAt(ActivityCalender.this.prefs.getBoolean(AppConstants.keyInKg, true) ? seekBar.getProgress() : ActivityCalender.kgToPounds(seekBar.getProgress()));
            }
        });
        ArrayList<ColorSegment> localArrayList = new ArrayList<>();
        ColorSegment segment = new ColorSegment();
        // Each segment width is its span as a percent of maxBmi: 18 / 40 gives 45. The next
        // segments are 17.5, 12.5 and 25, for 100 in all.
        segment.percent = (this.underweightRange / this.maxBmi * 100);
        Log.i("Progress", "" + segment.percent);
        segment.colorRes = com.koonat.workout.R.color.color1;
        localArrayList.add(segment);
        segment = new ColorSegment();
        segment.percent = (this.healthyRange / this.maxBmi * 100);
        segment.colorRes = com.koonat.workout.R.color.color2;
        localArrayList.add(segment);
        segment = new ColorSegment();
        segment.percent = (this.overweightRange / this.maxBmi * 100);
        segment.colorRes = com.koonat.workout.R.color.color3;
        localArrayList.add(segment);
        segment = new ColorSegment();
        segment.percent = (this.obeseRange / this.maxBmi * 100);
        segment.colorRes = com.koonat.workout.R.color.color4;
        localArrayList.add(segment);
        // The four threshold labels go with these four segments.
        this.bmiSeekBar.setSegments(localArrayList, this.bmiThresholds);
        this.bmiSeekBar.invalidate();
        TextView localTextView;
        TextView otherButton;
        // Unset, the weight is shown in kg, as refreshBmi shows it on the gauge.
        if (this.prefs.getBoolean(AppConstants.keyInKg, true))
        {
            this.kgInput.setVisibility(View.VISIBLE);
            this.poundInput.setVisibility(View.GONE);
            // Formats the stored kilograms with at most two decimals and a '.' separator in every
            // locale, so 72.456 shows as 72.46. typedNumber can then parse it back.
            this.kgInput.setText(String.valueOf(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(this.prefs.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg))));
            localTextView = this.kgButton;
            otherButton = this.poundButton;
        }
        else
        {
            this.poundInput.setVisibility(View.VISIBLE);
            this.kgInput.setVisibility(View.GONE);
            // Converted from the stored kilograms with the same 2.205 factor as kgToPounds, and
            // written in the same two-decimal form.
            String pounds = String.valueOf(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format((float)(this.prefs.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg) * 2.205D)));
            this.poundInput.setText(pounds);
            localTextView = this.poundButton;
            otherButton = this.kgButton;
        }
        ActivityCalender.setUnitButtonStyles(this.getApplicationContext(), localTextView, otherButton);
        // When no unit is saved, height shows in feet and inches, with the stored meters split by
        // setHeightFields.
        if (this.prefs.getBoolean(AppConstants.keyInInches, true))
        {
            this.cmInput.setVisibility(View.GONE);
            this.inchInput.setVisibility(View.VISIBLE);
            this.feetInput.setVisibility(View.VISIBLE);
            ActivityCalender.setHeightFields(this.prefs.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters), this.feetInput, this.inchInput);
            ActivityCalender.setUnitButtonStyles(this.getApplicationContext(), this.inchButton, this.cmButton);
        }
        else
        {
            ActivityCalender.setUnitButtonStyles(this.getApplicationContext(), this.cmButton, this.inchButton);
            this.inchInput.setVisibility(View.GONE);
            this.feetInput.setVisibility(View.GONE);
            this.cmInput.setVisibility(View.VISIBLE);
            float f = this.prefs.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters);
            // The centimeter value is shown unrounded, as meters times 100.
            this.cmInput.setText(String.valueOf(f * 1.0F * 100.0F));
        }

        this.kgButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // This only converts when the pound field is the one showing, so tapping kg again
                // does nothing. An empty field converts the stored weight instead.
                if (ActivityCalender.this.poundInput.getVisibility() == View.VISIBLE)
                {
                    ActivityCalender.setUnitButtonStyles(ActivityCalender.this.getApplicationContext(), ActivityCalender.this.kgButton, ActivityCalender.this.poundButton);
                    ActivityCalender.this.poundInput.setVisibility(View.GONE);
                    float f;
                    if (ActivityCalender.this.poundInput.length() > 0)
                        f = ActivityCalender.poundsToKg(ActivityCalender.typedNumber(ActivityCalender.this.poundInput));
                    else
                        f = ActivityCalender.this.prefs.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg);
                    // Rounds to whole kilograms, so 155 lb is 70.29 kg and shows as 70. The
                    // dropped fraction is not kept anywhere.
                    String kg = String.valueOf(new DecimalFormat("###").format(f));
                    ActivityCalender.this.kgInput.setText(kg);
                    ActivityCalender.this.kgInput.setVisibility(View.VISIBLE);
                }
            }
        });
        this.poundButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // Acts only when the kg field is showing. An empty kg field converts the stored
                // weight instead. For example, 70 kg becomes 154.35 lb, written with two decimals
                // and a '.' separator.
                if (ActivityCalender.this.kgInput.getVisibility() == View.VISIBLE)
                {
                    ActivityCalender.setUnitButtonStyles(ActivityCalender.this.getApplicationContext(), ActivityCalender.this.poundButton, ActivityCalender.this.kgButton);
                    ActivityCalender.this.poundInput.setVisibility(View.VISIBLE);
                    ActivityCalender.this.kgInput.setVisibility(View.GONE);
                    float f;
                    if (ActivityCalender.this.kgInput.length() > 0)
                        f = ActivityCalender.typedNumber(ActivityCalender.this.kgInput);
                    else
                        f = ActivityCalender.this.prefs.getFloat(AppConstants.unitKg, AppConstants.defaultWeightKg);

                    f = ActivityCalender.kgToPounds(f);
                    String pounds = String.valueOf(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(f));
                    ActivityCalender.this.poundInput.setText(pounds);
                }
            }
        });
        this.cmButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // Acts only when feet and inches are showing. With both filled, 5 ft 10 in is
                // 1.778 m and shows as 177.8 cm. If either field is empty, the stored height is
                // shown in centimeters without rounding.
                if (ActivityCalender.this.feetInput.getVisibility() == View.VISIBLE)
                {
                    ActivityCalender.setUnitButtonStyles(ActivityCalender.this.getApplicationContext(), ActivityCalender.this.cmButton, ActivityCalender.this.inchButton);
                    ActivityCalender.this.feetInput.setVisibility(View.GONE);
                    ActivityCalender.this.inchInput.setVisibility(View.GONE);
                    ActivityCalender.this.cmInput.setVisibility(View.VISIBLE);
                    if ((ActivityCalender.this.feetInput.length() > 0) && (ActivityCalender.this.inchInput.length() > 0))
                    {
                        int i = Integer.parseInt(ActivityCalender.this.feetInput.getText().toString());
                        int j = Integer.parseInt(ActivityCalender.this.inchInput.getText().toString());
                        float f = ActivityCalender.metersToCm(ActivityCalender.feetInchesToMeters(i, j));
                        DecimalFormat localDecimalFormat = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
                        ActivityCalender.this.cmInput.setText(String.valueOf(localDecimalFormat.format(f)));
                    }
                    else
                    {
                        String cm = String.valueOf(ActivityCalender.metersToCm(ActivityCalender.this.prefs.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters)));
                        ActivityCalender.this.cmInput.setText(cm);
                    }
                }
            }
        });
        this.inchButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // Converts the centimeter text back to meters and splits it into feet and inches.
                // An empty field shows the stored height instead.
                if (ActivityCalender.this.cmInput.getVisibility() == View.VISIBLE)
                {
                    ActivityCalender.setUnitButtonStyles(ActivityCalender.this.getApplicationContext(), ActivityCalender.this.inchButton, ActivityCalender.this.cmButton);
                    ActivityCalender.this.feetInput.setVisibility(View.VISIBLE);
                    ActivityCalender.this.inchInput.setVisibility(View.VISIBLE);
                    ActivityCalender.this.cmInput.setVisibility(View.GONE);
                    if (ActivityCalender.this.cmInput.length() > 0)
                    {
                        float f = ActivityCalender.typedNumber(ActivityCalender.this.cmInput);
                        ActivityCalender.setHeightFields(ActivityCalender.cmToMeters(f), ActivityCalender.this.feetInput, ActivityCalender.this.inchInput);
                    }
                    else
                    {
                        float f = ActivityCalender.this.prefs.getFloat(AppConstants.unitMeter, AppConstants.defaultHeightMeters);
                        ActivityCalender.setHeightFields(f, ActivityCalender.this.feetInput, ActivityCalender.this.inchInput);
                    }
                }
            }
        });
        // Weight and height are checked and saved separately. An out-of-range weight or centimeter
        // value is simply not saved, while bad feet or inches stop the whole click with a message
        // before refreshBmi. refreshBmi then works from whatever is stored, so any value left
        // unsaved keeps the earlier one in effect.
        this.calcBmiButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                float f1;
                float f2;
                if (ActivityCalender.this.kgInput.getVisibility() == View.VISIBLE)
                {
                    // Accepts over 10 and up to 400 kg, and empty or unparsable text reads as 0
                    // and fails. The unit flag is saved together with the weight, so the screen
                    // reopens in the unit last saved.
                    f1 = ActivityCalender.typedNumber(ActivityCalender.this.kgInput);
                    if (f1 > 10.0F && f1 <= 400.0F)
                    {
                        ActivityCalender.this.prefsEditor.putBoolean(AppConstants.keyInKg, true);
                        ActivityCalender.this.prefsEditor.putFloat(AppConstants.unitKg, f1);
                        ActivityCalender.this.prefsEditor.apply();
                        ActivityCalender.this.speedView.setMaxSpeed(400.0F);
                        SpeedUnits.speedUnit = "kg";
                        ActivityCalender.this.speedView.setSpeedAt(f1);
                    }
                }
                else
                {
                    // Pounds are converted to kilograms before the check, so the same 10 to 400 kg
                    // range applies. For example, 200 lb is 90.70 kg and is accepted, and the
                    // upper limit is about 882 lb, the gauge maximum.
                    f2 = ActivityCalender.poundsToKg(ActivityCalender.typedNumber(ActivityCalender.this.poundInput));
                    if (f2 > 10.0F && f2 <= 400.0F)
                    {
                        ActivityCalender.this.prefsEditor.putBoolean(AppConstants.keyInKg, false);
                        ActivityCalender.this.prefsEditor.putFloat(AppConstants.unitKg, f2);
                        ActivityCalender.this.prefsEditor.commit();
                        ActivityCalender.this.prefsEditor.apply();
                        ActivityCalender.this.speedView.setMaxSpeed(882.0F);
                        SpeedUnits.speedUnit = "LB";
                        ActivityCalender.this.speedView.setSpeedAt(ActivityCalender.kgToPounds(f2));
                    }
                }

                if (ActivityCalender.this.cmInput.getVisibility() == View.VISIBLE)
                {
                    // Accepts over 20 and under 400 cm. The value is saved as meters, with the
                    // unit flag set to centimeters.
                    f1 = ActivityCalender.typedNumber(ActivityCalender.this.cmInput);
                    if ((f1 > 20.0F) && (f1 < 400.0F))
                    {
                        f1 = ActivityCalender.cmToMeters(f1);
                        ActivityCalender.this.prefsEditor.putFloat(AppConstants.unitMeter, f1);
                        ActivityCalender.this.prefsEditor.putBoolean(AppConstants.keyInInches, false);
                        ActivityCalender.this.prefsEditor.commit();
                        ActivityCalender.this.prefsEditor.apply();
                    }
                }
                else
                {
                    // typedNumber followed by the (int) cast truncates, so 5.9 in the feet field
                    // counts as 5 ft.
                    int i = (int) ActivityCalender.typedNumber(ActivityCalender.this.feetInput);
                    // Rejects feet that are not between 1 and 13, inches over 12, and 13 ft with
                    // any inches, so the tallest accepted height is 13 ft 0 in. Empty fields read as
                    // 0, so an empty feet field is refused and empty inches count as 0 in.
                    if ((i == 13 && (int) ActivityCalender.typedNumber(ActivityCalender.this.inchInput) > 0) || (int) ActivityCalender.typedNumber(ActivityCalender.this.inchInput) > 12 || i <= 0 || i > 13)
                    {
                        Toast.makeText(ActivityCalender.this.getApplicationContext(), ActivityCalender.this.getResources().getString(com.koonat.workout.R.string.valid_height), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else
                    {
                        ActivityCalender.this.prefsEditor.putBoolean(AppConstants.keyInInches, true);
                        // Reads both fields again after they passed the checks above. For example,
                        // 5 ft 10 in gives 1.778 m here.
                        f2 = ActivityCalender.feetInchesToMeters((int) ActivityCalender.typedNumber(ActivityCalender.this.feetInput), (int) ActivityCalender.typedNumber(ActivityCalender.this.inchInput));
                        DecimalFormat localDecimalFormat = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
                        // Rounds the meters to two decimals through text, so 1.778 becomes "1.78"
                        // and then 1.78. The format writes a '.' separator in every locale, so
                        // parseFloat reads it back.
                        f1 = Float.parseFloat(localDecimalFormat.format(f2));
                        ActivityCalender.this.prefsEditor.putFloat(AppConstants.unitMeter, f1);
                        ActivityCalender.this.prefsEditor.commit();
                        ActivityCalender.this.prefsEditor.apply();
                    }
                }

                // Runs after each unit branch has saved or skipped its value. The gauge, the
                // weight slider and the BMI category then follow the stored values.
                ActivityCalender.this.refreshBmi();
            }
        });
    }
}
