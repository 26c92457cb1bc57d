/*
 * Binds a list of e-mail strings to item_email rows. The adapter holds the caller's list itself,
 * so both always see the same entries.
 */
package com.dalvanix.report.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.report.R;

import java.util.List;

/**
 * Shows the report's e-mail recipients. Adds go into the list it was given.
 */
public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.EmailViewHolder> {
    private final List<String> emails;

    public EmailAdapter(List<String> emails) {
        this.emails = emails;
    }

    public void addEmail(String email) {
        // The list must be mutable. The new entry is appended, so its position is size minus one:
        // going from 2 to 3 entries inserts at 2.
        emails.add(email);
        notifyItemInserted(emails.size() - 1);
    }

    @NonNull
    @Override
    public EmailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmailViewHolder holder, int position) {
        holder.email.setText(emails.get(position));
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    /**
     * Looks up the text view once per row, so binding only sets text.
     */
    static class EmailViewHolder extends RecyclerView.ViewHolder {
        final TextView email;

        EmailViewHolder(View itemView) {
            super(itemView);
            email = itemView.findViewById(R.id.tvEmail);
        }
    }
}
