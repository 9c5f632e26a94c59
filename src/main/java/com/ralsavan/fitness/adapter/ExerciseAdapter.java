/*
 * Shows a list of exercises in a RecyclerView, one row per Exercise, with the exercise name as
 * text and an animated GIF that Glide fetches from a URL built from AppConstants and the
 * exercise's imageUrl. Rows are inflated from level_detail_item and bound by position. Each row's
 * holder registers itself as its own click handler and hands the clicked adapter position to the
 * public listener field, which callers assign after construction.
 */
package com.ralsavan.fitness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.ralsavan.fitness.model.Exercise;

import java.util.List;

/**
 * adapter class for exercise list
 **/

public final class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    /**
     * Held by reference and not copied, so the caller's later edits to the list show up once the
     * adapter is notified.
     */
    List<Exercise> exercises;
    private Context context;
    /**
     * Public and assigned directly by callers; it receives adapter positions, so callers index
     * their own list with them.
     */
    public OnItemClickListener listener;

    /**
     * Click interface
     **/
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public ExerciseAdapter(List<Exercise> exerciseList, Context context) {
        this.exercises = exerciseList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.level_detail_item, parent, false);
        return new ExerciseViewHolder(itemView);
    }

    /**
     * The row text is built from name by string concatenation, so a null name shows as the word
     * null.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {
        Log.e("data id,name==", exercises.get(position).id + " -- " + " " + exercises.get(position).name);
        holder.titleView.setText("" + exercises.get(position).name);
        // Glide ties the load to the context's lifecycle, and into() on a recycled row's ImageView
        // replaces that row's earlier request. The URL is gifBaseUrl, then imageUrl, then
        // gifExtension.
        Glide
                .with(this.context)
                .asGif()
                .load(AppConstants.gifBaseUrl + exercises.get(position).imageUrl + AppConstants.gifExtension)
                .into(holder.imageView);
    }

    /**
     * View holder class
     */
    public final class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView imageView;

        ExerciseViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            imageView = itemView.findViewById(R.id.img_exercise);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is set, and while the row has no position (the
            // list is changing); only the position reaches it.
            if (ExerciseAdapter.this.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                int position = getAdapterPosition();
                Exercise exercise = exercises.get(getAdapterPosition());
                listener.onItemClick(position);
            }
        }
    }
}
