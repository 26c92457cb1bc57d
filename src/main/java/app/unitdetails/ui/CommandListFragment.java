/*
 * Shows one unit's state (time since its last server report, speed gauge and text, engine icon)
 * above a list of commands, and asks for confirmation before handing a chosen command to a
 * CommandListener. newInstance packs the commands and unit into the arguments. onCreate unpacks
 * them, and onViewReady binds the views, fills the list and shows the unit. The update methods
 * change both the shown state and the held unit, so a later bind shows the latest values.
 */
package app.unitdetails.ui;

import unitres.IdRes;
import unitres.LayoutIds;
import unitres.StringIds;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.trip.ui.CommandAdapter;

import com.dalvanix.core.model.BaseUnit;
import com.dalvanix.core.utils.AppDialogs;
import com.dalvanix.core.utils.DateTimeUtils;
import com.dalvanix.core.utils.StringUtils;
import com.dalvanix.module.unitdetails.ui.models.Command;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.squareup.picasso.Picasso;

import app.data.DrawableIds;

import java.util.ArrayList;

import base.BaseBindingFragment;
import androidx.viewbinding.ViewBinding;

public class CommandListFragment extends BaseBindingFragment<ViewBinding> implements View.OnClickListener, CommandAdapter.CommandClickListener {


    /**
     * The unit whose state is shown. It is taken from the arguments only while still null, so
     * changes made through the update methods survive a later readArguments.
     */
    private BaseUnit unit;

    /**
     * Commands given to the adapter; every readArguments call reads them again from the arguments.
     */
    private ArrayList<Command> commands;

    private PointerSpeedometer speedometer;

    private TextView speedText;

    private TextView timeText;

    private RecyclerView commandRecycler;

    private ImageView engineIcon;

    /**
     * Receives confirmed commands; setListener must have been called before a command is
     * confirmed, because dispatchCommand calls it with no null check.
     */
    private CommandListener listener;

    /**
     * Does nothing without arguments. commands is always overwritten, but unit is only filled when
     * empty.
     */
    private void readArguments() {
        if (getArguments() != null) {
            commands = getArguments().getParcelableArrayList("command_list");
            if (unit == null) {
                unit = getArguments().getParcelable("base_unit_key");
            }
        }
    }

    /**
     * Requires bindViews to have run. The time text is the span from now back to the unit's server
     * time, as DateTimeUtils formats it.
     */
    private void bindUnit(BaseUnit unit) {
        timeText.setText(DateTimeUtils.formatTimeBetween(getActivity(), DateTimeUtils.currentDateTime(), unit.getServerTime()));


        // The gauge scale is raised only past 100: a speed of 140 sets the max to 140, while 100
        // or below leaves the max as it was.
        if (unit.getSpeed() > 100)
            speedometer.setMaxSpeed(unit.getSpeed());
        speedometer.setSpeedAt(unit.getSpeed());
        speedometer.setWithTremble(false);


        // For example, speed 60 shows "60 KM/H".
        speedText.setText(unit.getSpeed() + " KM/H");
        // The unit image is loaded into an 18 dp square and center-cropped; the background then
        // encodes the engine state.
        Picasso.get().load(unit.getImgUrl()).resize(StringUtils.dpToPx(getContext(), 18), StringUtils.dpToPx(getContext(), 18)).centerCrop().into(engineIcon);
        setEngineBackground(engineIcon, unit.isEngineOn(), unit.getSpeed() <= 0);

    }

    /**
     * Must run after readArguments, since the adapter is built from commands; this fragment
     * receives the adapter's command clicks.
     */
    private void setupRecycler() {
        commandRecycler = findViewById(IdRes.rv_commands);
        CommandAdapter commandAdapter = new CommandAdapter(commands);
        commandAdapter.setCommandClickListener(this);
        commandRecycler.setAdapter(commandAdapter);
    }

    private void bindViews() {
        engineIcon = findViewById(IdRes.iv_engine);
        timeText = findViewById(IdRes.tv_time);
        speedometer = findViewById(IdRes.speedometer);
        speedText = findViewById(IdRes.tv_speed);
    }

    /**
     * Sends the command with the shown unit's id. It is declared to return kotlin.Unit, returns
     * null, and serves as the body of the confirm callback in onCommandClick.
     */
    private kotlin.Unit dispatchCommand(Command command) {
        listener.sendCommand(command, unit.getUnitId());
        return null;
    }

    /**
     * The layout id and data travel in the arguments bundle under the same keys readArguments
     * reads back.
     */
    public static CommandListFragment newInstance(ArrayList<Command> commands, BaseUnit unit) {
        Bundle bundle = new Bundle();
        CommandListFragment commandListFragment = new CommandListFragment();
        bundle.putInt("layout", LayoutIds.fragment_commands);
        bundle.putParcelableArrayList("command_list", commands);
        bundle.putParcelable("base_unit_key", unit);
        commandListFragment.setArguments(bundle);
        return commandListFragment;
    }


    /**
     * Maps engine and motion to one of four backgrounds: on and stopped gives connecting, off and
     * stopped gives disconnected, on and moving gives connected, off and moving gives unknown. For
     * example, speed 0 with the engine on gives connecting.
     */
    private void setEngineBackground(ImageView ivEngine, boolean engineOn, boolean isStopped) {
        if (engineOn && isStopped) {
            ivEngine.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.connecting));
        } else if (!engineOn && isStopped) {
            ivEngine.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.disconnected));
        } else if (engineOn) {
            ivEngine.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.connected));
        } else {
            ivEngine.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.unknown));
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstance) {
        // Views are looked up first because setupRecycler and bindUnit write to them.
        bindViews();
        setupRecycler();
        if (unit != null)
            bindUnit(unit);
    }


    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * movementStatus 1 means engine on and any other value means off; the icon treats a speed of 0
     * or less as stopped.
     */
    public void updateEngineState(int speed, int movementStatus) {
        boolean engineOn = movementStatus == 1;
        // Before onCreate the unit is read from the arguments here; onCreate then keeps it.
        if (unit == null)
            readArguments();
        unit.setEngineOn(engineOn);
        // Before binding only the unit's state changes; bindUnit shows it.
        if (engineIcon != null)
            setEngineBackground(engineIcon, engineOn, speed <= 0);
    }


    /**
     * Before the views exist the call is ignored entirely, including the unit's stored time.
     */
    public void updateServerTime(String time) {
        if (timeText != null) {
            timeText.setText(DateTimeUtils.formatTimeBetween(getContext(), DateTimeUtils.currentDateTime(), time));
            this.unit.setServerTime(time);
        }
    }

    /**
     * Uses the same scale rule as bindUnit; before binding the call is dropped and the unit's
     * speed is not updated.
     */
    public void updateSpeed(int speed) {

        if (speedometer != null) {

            if (speed > 100)
                speedometer.setMaxSpeed(speed);
            speedometer.setSpeedAt(speed);
            speedText.setText(speed + " KM/H");
            this.unit.setSpeed(speed);
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        readArguments();
    }

    @Override
    public void onCommandClick(Command command) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The dialog names the command in its message, and only the confirm action dispatches
            // it.
            AppDialogs.alertDialog(activity, String.format("Are you sure to send %s command ", command.getName()), "", getString(StringIds.confirm), false, true, () -> dispatchCommand(command));
        }
    }


    /**
     * Callback that receives each confirmed command together with the id of the shown unit.
     */
    public interface CommandListener {
        void sendCommand(Command command, String unitId);
    }
}
