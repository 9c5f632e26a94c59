/*
 * Lists stored reminders, each row showing its repeat days, its time, an on/off switch and a
 * delete button. Toggling the switch writes the new state straight to tbl_reminder through the
 * shared DatabaseManager, which is opened and closed around each write. Deletion is not done here;
 * it is handed to the public listener field together with the reminder's id. The reminder list is
 * held by reference, so a caller that removes an entry must also notify the adapter.
 */
package com.ralsavan.fitness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.koonat.workout.R;
import com.ralsavan.fitness.database.DatabaseManager;
import com.ralsavan.fitness.model.ReminderRecord;

import java.util.List;

/**
 * ReminderAdapter
 **/
public final class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder> {
    private Context context;
    List<ReminderRecord> reminders;
    public ReminderClickListener listener;
    DatabaseManager database;


    public interface ReminderClickListener {
        void onItemClick(int pos);
    }

    public ReminderAdapter(List<ReminderRecord> reminderList, Context context) {
        this.reminders = reminderList;
        this.context = context;

        // Takes the process-wide DatabaseManager; it is not opened here, only around each switch
        // write.
        database = DatabaseManager.getInstance(this.context);
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_reminder, parent, false);
        return new ReminderViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ReminderViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Strips square brackets, double quotes, | and $ from the stored repeat text, so a value
        // stored as ["Mon","Tue"] is shown as Mon,Tue.
        String dayTxt = reminders.get(position).repeat.replaceAll("[]\\[\"|\"$]", "");
        holder.daysText.setText(String.valueOf(dayTxt));

        Log.e("Json==", "" + reminders.get(position).isOn);
        holder.timeText.setText("" + reminders.get(position).time);

        // A recycled row still has the listener of the reminder it showed before: it is removed
        // first, so setting the switch writes to no reminder.
        holder.isOnSwitch.setOnCheckedChangeListener(null);
        // Only the exact text 1 counts as on; 0 or any other value shows the switch off.
        if (reminders.get(position).isOn.equals("1")) {
            holder.isOnSwitch.setChecked(true);
        } else {
            holder.isOnSwitch.setChecked(false);
        }

        holder.isOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is stored as 1 or 0, matching the values that getReminders reads
                // back and that are tested above.
                database.open();
                if (isChecked) {
                    database.updateReminderStatus(reminders.get(position).id, "1");
                } else {
                    database.updateReminderStatus(reminders.get(position).id, "0");
                }
                database.close();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ReminderAdapter.this.listener != null) {
                    // The listener gets the reminder's database id rather than the row position;
                    // nothing is deleted here.
                    listener.onItemClick(reminders.get(position).id);
                }
            }
        });
    }

    /**
     * View holder class
     */
    public final class ReminderViewHolder extends RecyclerView.ViewHolder {
        TextView daysText, timeText;
        Switch isOnSwitch;
        ImageView deleteButton;

        ReminderViewHolder(View itemView) {
            super(itemView);

            daysText = itemView.findViewById(R.id.tv_days);
            timeText = itemView.findViewById(R.id.tv_time);
            isOnSwitch = itemView.findViewById(R.id.switch_ison);
            deleteButton = itemView.findViewById(R.id.img_delete);
        }
    }
}
