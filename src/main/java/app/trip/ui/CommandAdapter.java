/*
 * Lists a unit's commands by name and hands the tapped Command to the click listener. The adapter
 * shares the caller's list without copying, so edits to that list show only after a notify call.
 */
package app.trip.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.R;

import com.dalvanix.module.unitdetails.ui.models.Command;

import java.util.ArrayList;

/**
 * The unit's commands by name; a tap goes to the click listener.
 */
public class CommandAdapter extends RecyclerView.Adapter<CommandAdapter.CommandHolder> {
    private final ArrayList<Command> commands;
    private CommandClickListener commandClickListener;

    public CommandAdapter(ArrayList<Command> commands) {
        // A null list is replaced by an empty one, which gives no rows.
        this.commands = commands != null ? commands : new ArrayList<>();
    }

    public void setCommandClickListener(CommandClickListener listener) {
        this.commandClickListener = listener;
    }

    @NonNull
    @Override
    public CommandHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_command, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommandHolder holder, int position) {
        // The command is captured on each bind, so a recycled row reports the command it now
        // shows.
        Command command = commands.get(position);
        holder.nameView.setText(command.getName());
        // The listener is read at tap time, so one set after binding still applies; with none set,
        // the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (commandClickListener != null)
                commandClickListener.onCommandClick(command);
        });
    }

    @Override
    public int getItemCount() {
        return commands.size();
    }

    static class CommandHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        CommandHolder(View view) {
            super(view);
            // A layout without this id leaves nameView null, and setText then throws.
            nameView = view.findViewById(R.id.tv_command_name);
        }
    }

    public interface CommandClickListener {
        void onCommandClick(Command command);
    }
}
