/*
 * Shows PaymentRecord entries in a RecyclerView, one row per record, each with a circular avatar
 * loaded from the record's imageUrl and the student's name beside it. onCreateViewHolder inflates
 * the item_course_assigned_to row and wraps it in an AssignedStudentViewHolder, which looks its
 * views up once. onBindViewHolder then fills that holder for a given position. The adapter keeps
 * the list reference the caller passed in, so the caller and the adapter share the same list.
 */
package app.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brasaren.language.R;

import app.model.payment.PaymentRecord;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AssignedStudentAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<PaymentRecord> items;


    public AssignedStudentAdapter(Context context, ArrayList<PaymentRecord> items) {
        this.context = context;
        this.items = items;
    }


    public @Override
    int getItemCount() {
        // The row count follows the shared list's current size, so a caller that changes the list
        // must notify the adapter.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates AssignedStudentViewHolder
        // instances.
        AssignedStudentAdapter.AssignedStudentViewHolder viewHolder = (AssignedStudentAdapter.AssignedStudentViewHolder) holder;
        // Errors from starting the image load are caught and logged so the name below is still
        // bound. Glide shows the placeholder drawable while the image loads.
        try {
            Glide.with(context)
                    .load(items.get(position).imageUrl)
                    .placeholder(R.drawable.avatar_rahul_bot)
                    .into(viewHolder.avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.nameView.setText(items.get(position).studentName);


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_assigned_to, parent, false);
        return new AssignedStudentAdapter.AssignedStudentViewHolder(itemView);
    }

    public class AssignedStudentViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public CircleImageView avatar;

        /**
         * Looks up the name and avatar views once per holder, so binding does no view searches.
         */
        public AssignedStudentViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtAssignName);
            avatar = itemView.findViewById(R.id.img_student_icon);

        }

    }

}
