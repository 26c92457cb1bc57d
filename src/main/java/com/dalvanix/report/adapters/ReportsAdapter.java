/*
 * Binds the user's reports to rows and routes row actions out through listeners set after
 * construction. Taps go to ItemClickListener and delete goes straight to ReportActionListener,
 * while sending first asks for an address in a dialog. The list is the caller's own, and getItems
 * returns it as is.
 */
package com.dalvanix.report.adapters;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.report.R;
import com.dalvanix.report.model.UserReportInfo;
import com.dalvanix.report.model.UserReportList;

import java.util.ArrayList;

import listener.ViewClickListener;

/**
 * The user's reports: name, period and the generation progress of the first info entry, with
 * e-mail and delete actions.
 */
public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ReportViewHolder> {

    /**
     * Receives the adapter position at tap time and the id of the tapped row view.
     */
    public interface ItemClickListener {
        void onItemClick(int pos, int viewId);
    }

    public interface ReportActionListener {
        /**
         * reportId is the first info entry's id, and email is the trimmed dialog input, which may
         * be empty.
         */
        void sendReport(String reportId, String email);

        /**
         * Receives the report's own id, not the id of an info entry.
         */
        void deleteReport(String id);
    }

    private final Context context;
    private final ArrayList<UserReportList> items;
    /**
     * Listeners may stay null; each click checks for its listener and does nothing when it is
     * missing.
     */
    private ItemClickListener itemClickListener;
    private ReportActionListener reportActionListener;
    private ViewClickListener viewClickListener;

    public ReportsAdapter(Context context, ArrayList<UserReportList> items) {
        this.context = context;
        this.items = items;
    }

    public ArrayList<UserReportList> getItems() {
        return items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setReportActionListener(ReportActionListener reportActionListener) {
        this.reportActionListener = reportActionListener;
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        UserReportList report = items.get(position);
        // Only the first info entry counts. A null or empty list leaves info null and the
        // percentage at 0.
        UserReportInfo info = report.getReportInfo() == null || report.getReportInfo().isEmpty()
                ? null : report.getReportInfo().get(0);
        int percentage = info == null ? 0 : info.getPercentage();
        holder.name.setText(report.getName());
        holder.date.setText(report.getReportDate() == null ? ""
                : report.getReportDate().getFrom() + " - " + report.getReportDate().getTo());
        holder.progress.setProgress(percentage);
        holder.percentage.setText(context.getString(R.string.report_progress, percentage));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not bind time, so it stays right after rows
            // above this one are inserted or removed.
            if (itemClickListener != null) itemClickListener.onItemClick(holder.getAdapterPosition(), v.getId());
        });
        // Sending needs a finished report: 99 keeps the button disabled, 100 or more enables it,
        // and a missing info entry disables it.
        holder.send.setEnabled(info != null && percentage >= 100);
        holder.send.setOnClickListener(v -> askEmail(info.getId()));
        holder.delete.setOnClickListener(v -> {
            if (reportActionListener != null) reportActionListener.deleteReport(report.getId());
        });
    }

    private void askEmail(String reportId) {
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(R.string.email);
        // Cancel closes the dialog with no callback. OK passes the trimmed text on, even when it
        // is empty.
        new AlertDialog.Builder(context)
                .setTitle(R.string.send_report)
                .setView(input)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    if (reportActionListener != null)
                        reportActionListener.sendReport(reportId, input.getText().toString().trim());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;
        final ProgressBar progress;
        final TextView percentage;
        final Button send;
        final Button delete;

        /**
         * Views are looked up once per holder, so binding only sets values.
         */
        ReportViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvReportName);
            date = itemView.findViewById(R.id.tvReportDate);
            progress = itemView.findViewById(R.id.pbReportProgress);
            percentage = itemView.findViewById(R.id.tvReportPercentage);
            send = itemView.findViewById(R.id.btSendReport);
            delete = itemView.findViewById(R.id.btDeleteReport);
        }
    }
}
