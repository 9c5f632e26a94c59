/*
 * Lists the exercises for one day's history and marks each row with a green check when the
 * exercise appears in tbl_history for that date, or with a red one otherwise. The constructor
 * reads the day's exercise ids once, synchronously, through the shared DatabaseManager and keeps
 * them in doneIds. Binding then only checks membership, so rows do not change if history changes
 * later, until a new adapter is built. Names and GIFs are bound the same way as in
 * ExerciseAdapter.
 */
package com.ralsavan.fitness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.koonat.workout.R;
import com.ralsavan.fitness.AppConstants;
import com.ralsavan.fitness.database.DatabaseManager;
import com.ralsavan.fitness.model.Exercise;
import com.ralsavan.fitness.model.HistoryRecord;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    List<Exercise> exercises;
    static HistoryCallback callback;
    private Context context;
    private List<String> doneIds;

    public HistoryAdapter(List<Exercise> exercises, Context context, String date) {
        this.exercises = exercises;
        this.context = context;

        // Opens the singleton database for this one query and closes it at the end of the
        // constructor, so the connection is not held while the list is shown.
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        databaseManager.open();
        // The date is passed as a bound argument and compared exactly with the stored date text;
        // with no match the list stays empty and every row gets the red check.
        Cursor cursor = databaseManager
                .database
                .rawQuery("SELECT * FROM tbl_history WHERE date=?", new String[]{String.valueOf(date)});

        List<String> doneList = new ArrayList<>();

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    HistoryRecord record = new HistoryRecord();
                    record.exerciseId = cursor.getString(cursor.getColumnIndex("exercise_id"));
                    // Only exercise_id is used; duplicate rows for the same exercise just add
                    // repeated ids, which contains() treats the same as one.
                    doneList.add(record.exerciseId);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        doneIds = doneList;

        databaseManager.close();
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.history_item, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // String.valueOf turns a null name into the text null rather than failing.
        String title = String.valueOf(exercises.get(position).name);

        Log.e("data id,name==", exercises.get(position).id + " -- " + " " + exercises.get(position).name);

        // contains() compares with equals, so the exercise id must match a stored exercise_id
        // string exactly.
        if (doneIds.contains(exercises.get(position).id)) {
            holder.doneView.setImageResource(R.drawable.ic_check_green);
        } else {
            holder.doneView.setImageResource(R.drawable.ic_check_red);
        }

        holder.titleView.setText(title);

        Glide
                .with(this.context)
                .asGif()
                .load(AppConstants.gifBaseUrl + exercises.get(position).imageUrl + AppConstants.gifExtension)
                .into(holder.imageView);
    }

    /**
     * View holder class
     */
    public final class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView imageView, doneView;

        HistoryViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            imageView = itemView.findViewById(R.id.img_exercise);
            doneView = itemView.findViewById(R.id.img_done);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // callback is static, so every HistoryAdapter shares it.
            if (HistoryAdapter.callback != null) {
                int position = getAdapterPosition();
                Exercise exercise = exercises.get(getAdapterPosition());
            }
        }
    }

    /**
     * Callback class
     **/
    public interface HistoryCallback {
    }
}
