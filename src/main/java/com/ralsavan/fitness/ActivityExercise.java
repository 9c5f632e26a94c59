/*
 * Shows the exercise list from MainActivity.loadExercises in a vertical RecyclerView. When the
 * adapter reports a tap, it opens a dialog that steps through the same list. onCreate must run
 * first, because it fills exercises and registers the activity as the adapter's listener, and both
 * onItemClick and showExercise depend on that. currentIndex is shared by the tap handler and the
 * dialog's previous and next buttons. The dialog's view fields are reassigned on every tap, so
 * showExercise writes into the views of the most recently opened dialog.
 */
package com.ralsavan.fitness;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.koonat.workout.R;
import com.ralsavan.fitness.adapter.ExerciseAdapter;
import com.ralsavan.fitness.model.Exercise;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityExercise extends AppCompatActivity implements ExerciseAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    Toolbar toolbar;
    List<Exercise> exercises;
    ExerciseAdapter adapter;
    ImageView closeButton;
    ImageView exerciseImage;
    ImageView prevButton;
    ImageView nextButton;
    TextView titleText;
    TextView descriptionText;
    TextView currentText;
    TextView totalText;
    /**
     * Position in exercises of the item shown in the dialog. It starts from the position the
     * adapter passes, and the button handlers keep it between 0 and size-1.
     */
    int currentIndex = 0;
    AdView adView;

    @Override
    public final void onItemClick(int position) {
        // The tapped position becomes the starting point that previous and next then move from.
        currentIndex = position;

        // Initialize Dialog
        final Dialog dialog = new Dialog(ActivityExercise.this, R.style.AlertDialogCustom);

        // Remove dialog title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set dialog layout
        dialog.setContentView(R.layout.dialog_exercise);

        // Dismiss on touch outside
        dialog.setCanceledOnTouchOutside(true);

        // Initialization
        closeButton = dialog.findViewById(R.id.btn_close);
        exerciseImage = dialog.findViewById(R.id.img_exercise);
        prevButton = dialog.findViewById(R.id.btn_prev);
        nextButton = dialog.findViewById(R.id.btn_next);
        titleText = dialog.findViewById(R.id.tv_title);
        descriptionText = dialog.findViewById(R.id.tv_des);
        currentText = dialog.findViewById(R.id.tv_current);
        totalText = dialog.findViewById(R.id.tv_total);

        // Dismiss on close button clicked
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Set exercise content
        showExercise(currentIndex);

        // Go to next exercise on button clicked
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last item instead of wrapping. With 5 exercises, index 4 is the
                // end, so a click there does nothing.
                if (currentIndex < exercises.size() - 1) {
                    currentIndex++;

                    // Set exercise content
                    showExercise(currentIndex);
                }
            }
        });

        // Go to previous exercise on button clicked
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likewise stops at the first item, with no wrap to the end.
                if (currentIndex > 0) {
                    currentIndex--;

                    // Set exercise content
                    showExercise(currentIndex);
                }
            }
        });

        // Show dialog content
        dialog.show();
    }

    /**
     * Fills the dialog for one index: title, description, and an animated GIF that Glide loads
     * from a URL joined from a base, the exercise's imageUrl and an extension. It also sets a
     * counter. The index must be valid for exercises or get throws. Example: index 2 of 7
     * exercises shows 3 and /7.
     */
    @SuppressLint("DefaultLocale")
    public final void showExercise(int currentExcIndex) {
        titleText.setText(exercises.get(currentExcIndex).name);
        descriptionText.setText(exercises.get(currentExcIndex).description);
        com.bumptech.glide.Glide.with(getApplicationContext()).asGif()
                .load(AppConstants.gifBaseUrl + exercises.get(currentExcIndex).imageUrl + AppConstants.gifExtension)
                .into(exerciseImage);

        // The counter is 1-based for display, while the index is 0-based.
        currentText.setText(String.format("%d", currentExcIndex + 1));
        totalText.setText(String.format("/%d", exercises.size()));
    }

    @Override
    public void onBackPressed() {
        // Back to the home screen below, closing the screens above it.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the back stack and finishes every activity
        // above it, this one included, instead of stacking a new home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        //initialize views
        recyclerView = findViewById(R.id.rec_level_data);
        toolbar = findViewById(R.id.toolbar);

        // loadExercises replaces this list further down; the empty list only covers the time in
        // between.
        exercises = new ArrayList<>();
        adView = findViewById(R.id.ad_view);

        //show google ad banner
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        //Setting toolbar to actionbar
        setSupportActionBar(toolbar);

        // requireNonNull fails fast if setSupportActionBar did not install a bar, and the next
        // line relies on that check having passed.
        Objects.requireNonNull(getDelegate().getSupportActionBar()).setTitle(getResources().getString(R.string.exercise));
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        //loading exercise list
        exercises = MainActivity.loadExercises(this);

        //setting recyclerview layout manager type
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ExerciseAdapter(exercises, getApplicationContext());
        recyclerView.setAdapter(adapter);
        // Registering here routes item taps to onItemClick.
        adapter.listener = this;

    }
}
