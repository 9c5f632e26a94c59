/*
 * Manages reminders kept in the tbl_reminder table through DatabaseManager. onCreate reads them
 * into a list for ReminderAdapter, the floating button adds one, and the adapter's callback
 * deletes one. Adding runs as a chain of dialogs: a time picker stores the chosen time in
 * pendingTime, then a repeat-days dialog collects the checked weekday labels, serializes them to
 * JSON with Gson and inserts time, repeat and ison as a new row. Each database use is bracketed by
 * open and close on the shared manager. After an insert or delete the activity calls recreate, so
 * onCreate reloads the list instead of the adapter being updated in place.
 */
package com.ralsavan.fitness;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.TypeAdapter;
import com.koonat.workout.R;
import com.ralsavan.fitness.adapter.ReminderAdapter;
import com.ralsavan.fitness.database.DatabaseManager;
import com.ralsavan.fitness.model.ReminderRecord;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class ActivityReminder extends AppCompatActivity implements ReminderAdapter.ReminderClickListener {

    public static int requestCode = 111;

    RecyclerView reminderList;
    Toolbar toolbar;
    FloatingActionButton addButton;
    List<ReminderRecord> reminders = new ArrayList<>();
    ReminderAdapter adapter;
    DatabaseManager database;
    /**
     * Time text from the picker, kept in a field so the OK handler of the later days dialog can
     * read it. It is null until a time is set.
     */
    String pendingTime = null;

    //ondelete listener
    @Override
    public final void onItemClick(int position) {
        // The whole delete runs between open and close on the shared DatabaseManager.
        database.open();

        try {
            // The integer received from the adapter is concatenated into the statement as the id
            // to match. If no row has that id, nothing is deleted and no error is raised.
            database.database.execSQL("DELETE FROM tbl_reminder WHERE id=" + position);
        } catch (SQLException sqle) {
            // Failures are only logged. The code still closes the database and recreates, so the
            // list simply reloads unchanged.
            sqle.printStackTrace();
            Log.e("db_err==", "" + sqle.getMessage());
        }


        database.close();
        // recreate reruns onCreate, which reads the table again, so the list reflects the delete.
        recreate();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the home screen below, closing the screens above it.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // As on the exercise screen, CLEAR_TOP returns to the existing home screen and finishes
        // this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        // getInstance hands back the shared manager. open must precede getReminders, and close
        // follows right after, so the connection is held only for the read.
        database = DatabaseManager.getInstance(getApplicationContext());
        database.open();

        //load saved previous reminder list
        this.reminders = this.database.getReminders();

        database.close();

        //initialize views
        toolbar = findViewById(R.id.toolbar);
        reminderList = findViewById(R.id.rec_remind);
        addButton = findViewById(R.id.btn_add);

        //Setting toolbar to actionbar
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getDelegate().getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar().setTitle(getResources().getString(R.string.reminder));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //setting recyclerview layout manager type
        reminderList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ReminderAdapter(reminders, getApplicationContext());
        reminderList.setAdapter(adapter);
        // Registering this activity routes the adapter's delete callbacks to onItemClick.
        adapter.listener = this;

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Use the current time as the default values for the picker
                final Calendar c = Calendar.getInstance();
                // HOUR_OF_DAY is the 24-hour field, so the picker starts at the current time even
                // though it displays in 12-hour mode (the final constructor argument false).
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(ActivityReminder.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {
                        // Starts from now and overrides only hour and minute. Only the formatted
                        // time is kept from it.
                        Calendar date = Calendar.getInstance();
                        date.set(Calendar.HOUR_OF_DAY, i);
                        date.set(Calendar.MINUTE, i1);

                        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.timeFormatPattern);
                        Log.e("time==", sdf.format(date.getTime()) + "");
                        // Stored in the field rather than a local so the OK handler further down,
                        // which runs later, can read it through reminder.pendingTime.
                        pendingTime = sdf.format(date.getTime());

                        final ActivityReminder reminder = ActivityReminder.this;
                        AlertDialog.Builder checkBoxbuilder = new AlertDialog.Builder(reminder);

                        LayoutInflater inflater = LayoutInflater.from(reminder.getApplicationContext());
                        // Inflated with a null root because the dialog supplies the parent.
                        View layout = inflater.inflate(R.layout.dialog_repeate_days, null);
                        checkBoxbuilder.setView(layout);

                        final CheckBox sunday_checkBox = layout.findViewById(R.id.cb_sun);
                        final CheckBox monday_checkBox = layout.findViewById(R.id.cb_mon);
                        final CheckBox tuesday_checkBox = layout.findViewById(R.id.cb_tue);
                        final CheckBox wednesday_checkBox = layout.findViewById(R.id.cb_wed);
                        final CheckBox thursday_checkBox = layout.findViewById(R.id.cb_thu);
                        final CheckBox friday_checkBox = layout.findViewById(R.id.cb_fri);
                        final CheckBox saturday_checkBox = layout.findViewById(R.id.cb_sat);

                        // The list runs Sunday to Saturday, so the saved days come out in that
                        // order, whatever order they were ticked.
                        final List<CheckBox> checkBoxes = new ArrayList<>();

                        checkBoxes.add(sunday_checkBox);
                        checkBoxes.add(monday_checkBox);
                        checkBoxes.add(tuesday_checkBox);
                        checkBoxes.add(wednesday_checkBox);
                        checkBoxes.add(thursday_checkBox);
                        checkBoxes.add(friday_checkBox);
                        checkBoxes.add(saturday_checkBox);

                        checkBoxbuilder.setTitle("Repeat");
                        // Created fresh each time a time is set, so selections from earlier
                        // dialogs don't carry over. The OK handler only appends to it.
                        final ArrayList<String> days = new ArrayList<>();

                        checkBoxbuilder.setPositiveButton(reminder.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        for (int i = 0; i < checkBoxes.size(); i++) {
                                            if (checkBoxes.get(i).isChecked()) {
                                                String temp = checkBoxes.get(i).getText().toString();
                                                // Keeps at most the first three characters of each
                                                // checkbox label, so a label Monday becomes Mon,
                                                // while a shorter label stays whole. Math.min keeps
                                                // substring from throwing on short labels.
                                                temp = temp.substring(0, Math.min(temp.length(), 3));
                                                days.add(temp);
                                            }
                                        }

                                        // Serialize the selected days to JSON
                                        Gson gson = new Gson();
                                        String json;
                                        if (days == null) {
                                            JsonNull jsonNull = JsonNull.INSTANCE;
                                            StringWriter writer = new StringWriter();
                                            try {
                                                com.google.gson.stream.JsonWriter jsonWriter = gson.newJsonWriter(writer);
                                                boolean previousLenient = jsonWriter.isLenient();
                                                jsonWriter.setLenient(true);
                                                boolean previousHtmlSafe = jsonWriter.isHtmlSafe();
                                                jsonWriter.setHtmlSafe(gson.htmlSafe());
                                                boolean previousSerializeNulls = jsonWriter.getSerializeNulls();
                                                jsonWriter.setSerializeNulls(gson.serializeNulls());
                                                try {
                                                    com.google.gson.internal.Streams.write(jsonNull, jsonWriter);
                                                } catch (IOException ioe) {
                                                    throw new JsonIOException(ioe);
                                                } catch (AssertionError ae) {
                                                    throw new AssertionError("AssertionError (GSON 2.8.5): " + ae.getMessage(), ae);
                                                } finally {
                                                    jsonWriter.setLenient(previousLenient);
                                                    jsonWriter.setHtmlSafe(previousHtmlSafe);
                                                    jsonWriter.setSerializeNulls(previousSerializeNulls);
                                                }
                                            } catch (IOException ioe) {
                                                throw new JsonIOException(ioe);
                                            }
                                            json = writer.toString();
                                        } else {
                                            // The runtime class ArrayList selects Gson's
                                            // collection adapter, which writes each string in
                                            // turn. With Sun and Wed checked the result is
                                            // ["Sun","Wed"]; with nothing checked it is [].
                                            Class type = days.getClass();
                                            StringWriter writer = new StringWriter();
                                            try {
                                                com.google.gson.stream.JsonWriter jsonWriter = gson.newJsonWriter(writer);
                                                TypeAdapter typeAdapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
                                                boolean previousLenient = jsonWriter.isLenient();
                                                // For this write, the writer is made lenient and
                                                // given the Gson instance's HTML-escaping and null
                                                // settings. The finally block puts the previous
                                                // values back.
                                                jsonWriter.setLenient(true);
                                                boolean previousHtmlSafe = jsonWriter.isHtmlSafe();
                                                jsonWriter.setHtmlSafe(gson.htmlSafe());
                                                boolean previousSerializeNulls = jsonWriter.getSerializeNulls();
                                                jsonWriter.setSerializeNulls(gson.serializeNulls());
                                                try {
                                                    typeAdapter.write(jsonWriter, days);
                                                } catch (IOException ioe) {
                                                    throw new JsonIOException(ioe);
                                                } catch (AssertionError ae) {
                                                    throw new AssertionError("AssertionError (GSON 2.8.5): " + ae.getMessage(), ae);
                                                } finally {
                                                    jsonWriter.setLenient(previousLenient);
                                                    jsonWriter.setHtmlSafe(previousHtmlSafe);
                                                    jsonWriter.setSerializeNulls(previousSerializeNulls);
                                                }
                                            } catch (IOException ioe) {
                                                throw new JsonIOException(ioe);
                                            }
                                            json = writer.toString();
                                        }
                                        // The insert runs between open and close on the same
                                        // shared manager that onCreate and onItemClick use.
                                        reminder.database.open();

                                        //add reminder to table
                                        // This is the time chosen in the picker, as formatted with
                                        // AppConstants.timeFormatPattern.
                                        String time = reminder.pendingTime;
                                        ContentValues initialValues = new ContentValues();
                                        // The row holds the formatted time, the JSON array of day
                                        // labels, and ison set to true, so a new reminder starts
                                        // enabled. No id is put here.
                                        initialValues.put("time", time);
                                        initialValues.put("repeat", json);
                                        initialValues.put("ison", true);
                                        reminder.database.database.insert("tbl_reminder", null, initialValues);


                                        reminder.database.close();

                                        //refresh activity
                                        reminder.recreate();
                                    }
                                });

                        // Cancel has an empty handler, so the dialog just closes and nothing is
                        // inserted. pendingTime keeps the picked time until the next pick replaces
                        // it.
                        checkBoxbuilder.setNegativeButton(reminder.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog dialog = checkBoxbuilder.create();
                        dialog.show();

                    }
                }, hour, minute, false);

                // Only the picker is shown here; the days dialog and the insert follow from its
                // callback, so cancelling the picker adds nothing.
                timePickerDialog.show();
            }
        });
    }
}
