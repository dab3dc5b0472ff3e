/*
 * Lists GetReportsModel entries in card_report rows. Each row shows a name, a date, an optional
 * request message and an optional admin reply, the last two with a colored Persian label. A status
 * of "pending", "resolved" or anything else picks one of three labels and an icon. Tapping the
 * name opens DetailsActivity for the report's video with a slide animation, which casts the
 * context to Activity, so the adapter needs an Activity context.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravik.app.DetailsActivity;
import com.ixravik.app.R;
import com.ixravik.app.models.GetReportsModel;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<GetReportsModel> reports;

    public ReportAdapter(Context context, List<GetReportsModel> reports) {
        this.reports = reports;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, held by reference.
        return reports.size();
    }



    /**
     * The three status labels are separate views, and binding shows exactly one of them.
     */
    public class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView dateText;
        private TextView messageText;
        private TextView pendingLabel;
        private TextView resolvedLabel;
        private TextView cancelledLabel;
        private TextView adminReplyText;
        ImageView statusIcon;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name);
            dateText = itemView.findViewById(R.id.date);
            messageText = itemView.findViewById(R.id.message);
            pendingLabel = itemView.findViewById(R.id.status);
            adminReplyText = itemView.findViewById(R.id.admin_reply);
            statusIcon = itemView.findViewById(R.id.verified);
            resolvedLabel = itemView.findViewById(R.id.status2);
            cancelledLabel = itemView.findViewById(R.id.status3);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder viewHolder = (ReportViewHolder) holder;
        bindReport(viewHolder, position);
    }

    public void bindReport(@NonNull ReportViewHolder holder, int position) {
        GetReportsModel report = reports.get(position);
        holder.nameText.setText(report.getname());
        // The date is prefixed with a Persian label; a null date would show as the text "null".
        holder.dateText.setText("تاریخ : " + report.getdate());

        // A null or empty reply hides the view. Otherwise the span colors the first 15 characters,
        // the label through its colon, green and leaves the trailing space and the reply
        // uncolored. The number must change if the label text changes.
        if (report.getadmin_reply() == null || report.getadmin_reply().equals("")) {
            holder.adminReplyText.setVisibility(View.GONE);
        } else {
            holder.adminReplyText.setVisibility(View.VISIBLE);
            String first = "پاسخ پشتیبانی : ";
            String next = report.getadmin_reply();
            Spannable sbText = new SpannableString(first+next);
            sbText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.adminReplyText.setText(sbText, TextView.BufferType.SPANNABLE);
        }

        // Same scheme for the request text: 13 characters cover its label through the colon and
        // are colored cyan. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the
        // color.
        if (report.getmessage() == null || report.getmessage().equals("")) {
            holder.messageText.setVisibility(View.GONE);
        } else {
            holder.messageText.setVisibility(View.VISIBLE);
            String first = "متن درخواست : ";
            String next = report.getmessage();
            Spannable sbText = new SpannableString(first+next);
            sbText.setSpan(new ForegroundColorSpan(Color.CYAN), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.messageText.setText(sbText, TextView.BufferType.SPANNABLE);
        }

        // getstatus must not be null. Each branch sets all three labels and the icon, so a
        // recycled row never shows two statuses. An unknown status such as "closed" falls to the
        // cancelled branch.
        if (report.getstatus().equals("pending")) {
            holder.pendingLabel.setVisibility(View.VISIBLE);
            holder.cancelledLabel.setVisibility(View.GONE);
            holder.resolvedLabel.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.ic_baseline_new_releases_24);
        } else if (report.getstatus().equals("resolved")) {
            holder.resolvedLabel.setVisibility(View.VISIBLE);
            holder.pendingLabel.setVisibility(View.GONE);
            holder.cancelledLabel.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.ic_baseline_verified_green);
        } else {
            holder.cancelledLabel.setVisibility(View.VISIBLE);
            holder.resolvedLabel.setVisibility(View.GONE);
            holder.pendingLabel.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.ic_baseline_cancel_24);
        }


        // The intent and animation are built at click time from this row's report. The cast to
        // Activity throws if the adapter was given a non-activity context.
        holder.nameText.setOnClickListener(v -> {

            Intent intent = new Intent(context, DetailsActivity.class);
            intent.putExtra("vType", report.getvideo_type());
            intent.putExtra("id", report.getvideo_id());
            // NEW_TASK permits starting from the stored context, and CLEAR_TOP reuses the task's
            // existing DetailsActivity by clearing activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation((Activity) context, R.anim.slide_in_left,
                            R.anim.slide_out_right).toBundle();
            context.startActivity(intent, bndlanimation);
        });
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_report, parent, false);
        return new ReportViewHolder(itemView);
    }
}
