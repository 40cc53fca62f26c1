/*
 * Shows groups in a RecyclerView, one row per TextTriple. Each row puts the image from third into
 * a circular avatar, the name from first into the name view, and second after "Group: " in a size
 * label. It uses the same item_course_assigned_to row as AssignedStudentAdapter and also fills the
 * txtStudentSize view. onCreateViewHolder builds a CourseGroupViewHolder that finds the three
 * views once, and onBindViewHolder fills it per position from the shared caller-owned list.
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

import app.model.payment.group.TextTriple;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CourseGroupAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<TextTriple> items;

    public CourseGroupAdapter(Context context, ArrayList<TextTriple> items) {
        this.context = context;
        this.items = items;
    }

    public @Override
    int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates CourseGroupViewHolder instances.
        CourseGroupViewHolder viewHolder = (CourseGroupViewHolder) holder;
        // Errors from starting the image load are caught and logged so the text fields are still
        // bound. The placeholder drawable shows while the image loads.
        try {
            Glide.with(context)
                    .load(items.get(position).third)
                    .placeholder(R.drawable.avatar_rahul_bot)
                    .into(viewHolder.avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.nameView.setText(items.get(position).first);
        // Made visible on every bind, so a recycled row shows the label whatever visibility the
        // inflated layout gave it.
        viewHolder.studentSizeView.setVisibility(View.VISIBLE);
        // second is joined by string concatenation: a triple whose second is 3 shows "Group: 3",
        // and a null second shows "Group: null".
        viewHolder.studentSizeView.setText("Group: " + items.get(position).second);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_assigned_to, parent, false);
        return new CourseGroupViewHolder(itemView);
    }

    public class CourseGroupViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public TextView studentSizeView;

        public CourseGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_student_icon);
            nameView = itemView.findViewById(R.id.txtAssignName);
            studentSizeView = itemView.findViewById(R.id.txtStudentSize);
        }
    }
}
