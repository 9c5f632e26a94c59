/*
 * Lists the exercise set returned by MainActivity.loadExercises in a single-column grid. It hands
 * the adapter the string received in the launching intent under the key date. If the intent lacks
 * that extra, getStringExtra yields null and the adapter receives null.
 */
package com.ralsavan.fitness;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.koonat.workout.R;
import com.ralsavan.fitness.adapter.HistoryAdapter;
import com.ralsavan.fitness.model.Exercise;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityHistory extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView historyList;
    List<Exercise> history;
    HistoryAdapter adapter;
    String date;

    @Override
    public void onBackPressed() {
        // Unlike the other screens, back just finishes this one, returning to whatever launched
        // it.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        //get intent data date
        date = getIntent().getStringExtra("date");

        //initialize variables
        history = new ArrayList<>();
        historyList = findViewById(R.id.rec_history);
        toolbar = findViewById(R.id.toolbar);

        //Setting toolbar to actionbar
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getDelegate().getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //loading exercise list
        history = MainActivity.loadExercises(this);
        // A one-column GridLayoutManager lays the items out like a vertical list.
        historyList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        adapter = new HistoryAdapter(history, getApplicationContext(), date);
        historyList.setAdapter(adapter);
    }
}
