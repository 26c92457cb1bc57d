/*
 * Drives a unit's one-day timeline screen: a segmented bar of drive, stop, parking, event and
 * other periods, a detail panel for the selected period, playback and speed controls, tabs, and a
 * half-expanded bottom sheet that hosts sub-screens. newInstance packs the unit data into
 * arguments that onCreate reads back, the host injects its listeners through setters, and
 * onInitViews binds the views and wires them up. updateTimeline turns PreviewItem lists into
 * SignalSegment day percentages, marks the first visible period as selected and hands the result
 * to the bar. Next and previous clicks then move the selected flag across segments and refresh the
 * panel, and selection, playback, favorite and tab events go out through the injected listeners.
 */
package timeline;

import history.HistoryFragment;

import app.unitdetails.ui.CommandListFragment;
import app.unitdetails.ui.UnitDetailsFragment;

import listeners.NavigationListener;
import listeners.PlaybackController;
import listeners.TabCallbacks;
import listeners.TimelineListener;

import model.UnitInfo;
import model.UnitModel;

import res.R;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dalvanix.core.model.BaseUnit;
import com.dalvanix.core.model.Cctv;
import com.dalvanix.core.model.PreviewItem;
import com.dalvanix.core.model.UnitSignalsItem;
import com.dalvanix.core.utils.FragmentUtils;
import com.dalvanix.module.unitdetails.ui.camera.WebViewActivity;
import com.dalvanix.module.unitdetails.ui.models.Command;
import com.dalvanix.module.unitdetails.ui.widgets.CustomProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.BaseBindingFragment;
import androidx.viewbinding.ViewBinding;

/**
 * A simple {@link Fragment} subclass.
 */

public class TimelineFragment extends BaseBindingFragment<ViewBinding> implements View.OnClickListener {

    //region LocalVariables
    private NavigationListener timelineControl;
    /**
     * Set through setTimelineListener; nothing shown in this class reads it.
     */
    private TimelineListener timelineListener;
    /**
     * Injected by the host. togglePlayPause and applySpeed call it without a null check, so it
     * must be set before the user can reach those controls.
     */
    private PlaybackController playbackController;
    /**
     * When null, tab selections change no views and no tab event is reported.
     */
    private TabCallbacks tabCallbacks;

    /**
     * Only placed into its container by showChildFragment during onInitViews. If setChildFragment
     * is called after that, the fragment is not shown until the views are initialized again.
     */
    private Fragment childFragment;

    private ConstraintLayout bottomSheetLayout;
    private FrameLayout fragmentContainer;
    private AnchorBottomSheetBehavior bottomSheet;
    private TabLayout tabLayout;
    FloatingActionButton favoriteButton;
    FloatingActionButton cctvButton;

    /**
     * Comes from the "is_fav_model" argument, is flipped by toggleFavorite and is shown only
     * through updateFavoriteIcon.
     */
    private boolean isFavorite;

    private RelativeLayout timelineLayout;
    private ConstraintLayout detailPanel;
    private CustomProgressBar timelineBar;
    /**
     * Rebuilt by each updateTimeline call. Index k here matches index k in displayItems for every
     * item-built segment, and one extra gray filler segment is appended at the end.
     */
    private ArrayList<SignalSegment> segments;
    /**
     * Scratch reference used while updateTimeline builds segments; after a rebuild it points at
     * the trailing filler segment.
     */
    private SignalSegment currentSegment;

    private ImageView playPauseImage;
    private TextView speedText;
    private TextView prevText;
    private TextView nextText;
    private ImageView prevImage;
    private ImageView nextImage;

    private TextView addressText;
    private TextView summaryText;
    private ImageView iconImage;
    private TextView timeText;
    private ImageView mapIcon;

    private boolean hasCctv;
    private Cctv cctv;
    private UnitModel unitModel;
    private UnitInfo unitInfoModel;
    private BaseUnit baseUnit;
    private ArrayList<Command> commands;

    private UnitDetailsFragment infoFragment;
    private HistoryFragment historyFragment;
    private CommandListFragment controlsFragment;

    private String unitName;
    private String unitImei;
    private String unitGroup;
    private String unitDriverName;
    private String unitSpeedLimit;
    private String unitStatus;
    private String unitModelName;
    private String unitLabel;
    private int unitId;

    /**
     * The full list last given to updateTimeline. It is the same list object the caller passed,
     * not a copy, so clearSegments empties the caller's list too.
     */
    List<PreviewItem> previewItems;
    /**
     * Only the items that produced a segment, so selectNextSegment and selectPreviousSegment can
     * use one index for both lists.
     */
    List<PreviewItem> displayItems;

    /**
     * Its hour and minute are zeroed in updateTimeline and it then serves as the base time for
     * event, start and end positions on the bar.
     */
    Calendar dayCalendar;
    /**
     * Filters set by updateTimeline. A hidden drive or stop stays on the bar as gray, while a
     * hidden event is dropped from the bar.
     */
    boolean driveVisible = true;
    boolean stopVisible = true;
    boolean eventVisible = true;
    final int playStateStopped = 0;
    final int playStatePlaying = 1;
    final int playStatePaused = 2;
    /**
     * Cycles stopped, then playing, then paused, then playing again in togglePlayPause; only
     * resetPlayIcon sets it back to stopped.
     */
    int playState = playStateStopped;

    //endregion

    //region SetupHelpers

    private void bindViews() {
        // updateTimeline needs this calendar and the views bound below, so it must not run before
        // onInitViews.
        dayCalendar = Calendar.getInstance();

        bottomSheetLayout = findView(R.id.bottom_sheet_cl);
        fragmentContainer = findView(R.id.container_timeline);
        tabLayout = findView(R.id.tab_layout_timeline);
        favoriteButton = findView(R.id.move_play_play_button);
        cctvButton = findView(R.id.move_play_play_buttonV3);
        timelineLayout = findView(R.id.timeline_rl_on_tab);
        detailPanel = findView(R.id.detail_cl);
        timelineBar = findView(R.id.timeline_cpb_on_tab);
        // Hides the seek thumb. mutate keeps the alpha change from reaching other users of the
        // same shared drawable state.
        timelineBar.getThumb().mutate().setAlpha(0);
        nextImage = findView(R.id.plus_10_iv_on_tab);
        prevImage = findView(R.id.minus_10_iv_on_tab);
        nextText = findView(R.id.plus_10_tv_on_tab);
        prevText = findView(R.id.minus_10_tv_on_tab);
        playPauseImage = findView(R.id.pause_play_iv_on_tab);
        // Playback is only offered when drives are visible; setStatsVisible swaps these controls
        // with the previous and next ones.
        playPauseImage.setOnClickListener(this::togglePlayPause);
        speedText = findView(R.id.speed_tv_on_tab);
        speedText.setOnClickListener(this::showSpeedDialog);
        addressText = findView(R.id.address_tv_on_tab);
        summaryText = findView(R.id.type_or_value_tv_on_tab);
        iconImage = findView(R.id.icon_iv_on_tab);
        timeText = findView(R.id.time_tv_on_tab);
        mapIcon = findView(R.id.map_pin_iv_on_tab);

        // Both the arrow and its label step through segments, so each pair shares one listener.
        View.OnClickListener onClickNext = this::selectNextSegment;
        View.OnClickListener onClickPrev = this::selectPreviousSegment;
        nextText.setOnClickListener(onClickNext);
        nextImage.setOnClickListener(onClickNext);
        prevText.setOnClickListener(onClickPrev);
        prevImage.setOnClickListener(onClickPrev);

        // Clicks come back through onClick, which forwards them to
        // timelineControl.onFavoriteClick. The icon on this button shows isFavorite.
        favoriteButton.setOnClickListener(this);

        // Requires bottom_sheet_cl to be a child of a CoordinatorLayout whose behavior is
        // AnchorBottomSheetBehavior; otherwise from() throws.
        bottomSheet = AnchorBottomSheetBehavior.from(bottomSheetLayout);
        bottomSheet.setAnchorOffset(700);
        bottomSheet.setPeekHeight(200);
        bottomSheet.setHideable(true);
        // Starts half-expanded, the same state collapseBottomSheet returns to.
        bottomSheet.setState(AnchorBottomSheetBehavior.STATE_HALF_EXPANDED);
    }

    /**
     * Maps the three states to play, pause and resume. From stopped it calls play(), not resume(),
     * which is why resetPlayIcon resets playState along with the icon.
     */
    private void togglePlayPause(View view) {
        if (playState == playStateStopped) {
            playbackController.play();
            playState = playStatePlaying;
            playPauseImage.setImageResource(R.drawable.ic_pause_player_24dp);
        } else if (playState == playStatePlaying) {
            playbackController.pause();
            playState = playStatePaused;
            playPauseImage.setImageResource(R.drawable.ic_play_player_24dp);
        } else { //play state = playStatePaused
            playbackController.resume();
            playState = playStatePlaying;
            playPauseImage.setImageResource(R.drawable.ic_pause_player_24dp);
        }
    }

    /**
     * The view argument only fits the click-listener lambda shape and is not used.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The picker runs from 1 to 7 while the labels are indexed from 0, so the controller gets a
     * zero-based index and not a multiplier. For example, picker value 6 sends setSpeed(5) and
     * shows "10x".
     */
    private void applySpeed(Dialog dialog, NumberPicker picker, String[] speeds, View view) {
        dialog.dismiss();
        playbackController.setSpeed(picker.getValue() - 1);
        speedText.setText(speeds[picker.getValue() - 1]);
    }

    /**
     * Builds a fresh dialog on each tap and preselects the option whose label matches the current
     * speed text.
     */
    private void showSpeedDialog(View view) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.speed_dialog);
        // A transparent window background lets the rounded shape of the dialog layout show without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        // Copies the window's current attributes and overrides only the size, so the dialog spans
        // the full width and wraps its content height.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        Button cancel = dialog.findViewById(R.id.cancel_btn_on_dialog);
        Button apply = dialog.findViewById(R.id.apply_btn_on_dialog);
        NumberPicker speedPicker = dialog.findViewById(R.id.speed_np_on_dialog);
        // The order matters: a label's index is the speed value applySpeed sends, and it must
        // match the picker's range of 7 values.
        String[] speeds = new String[]{"1x", "2x", "3x", "4x", "5x", "10x", "20x"};
        // If the current text matches none of the labels, indexOf returns -1 and the picker is
        // asked for 0, below its minimum of 1.
        int position = Arrays.asList(speeds).indexOf(speedText.getText().toString());

        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
        apply.setOnClickListener(v -> applySpeed(dialog, speedPicker, speeds, v));

        speedPicker.setMinValue(1);
        speedPicker.setMaxValue(7);
        speedPicker.setDisplayedValues(speeds);
        speedPicker.setValue(position + 1);

        dialog.show();
    }

    /**
     * Finds the selected segment and moves the mark forward. The size > i + 2 test keeps the mark
     * off the trailing filler segment. For example, with 4 item segments plus the filler (size 5),
     * the mark can move from 2 to 3 but not from 3 to 4.
     */
    private void selectNextSegment(View v) {
        if (segments == null)
            return;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).selected && segments.size() > i + 2) {
                segments.get(i).selected = false;
                // A hidden next segment takes the mark and the loop goes on, so the following pass
                // starts from it and hidden runs are skipped. If nothing visible follows before
                // the filler, the mark stays on the hidden segment and the panel and bar are not
                // refreshed.
                if (segments.get(i + 1).type.equals("event") && !eventVisible) {
                    segments.get(i + 1).selected = true;
                    continue;
                }
                if (segments.get(i + 1).type.equals("parking") && !stopVisible) {
                    segments.get(i + 1).selected = true;
                    continue;
                }
                if (segments.get(i + 1).type.equals("stop") && !stopVisible) {
                    segments.get(i + 1).selected = true;
                    continue;
                }
                if (segments.get(i + 1).type.equals("drive") && !driveVisible) {
                    segments.get(i + 1).selected = true;
                    continue;
                }
                segments.get(i + 1).selected = true;
                // displayItems shares its indices with segments, so the same index fills the
                // panel.
                updateItemView(displayItems, i + 1);
                // Only events, parkings and stops report their index; drives, start and end
                // markers and other types report -1.
                if (segments.get(i + 1).type.equals("event") || segments.get(i + 1).type.equals("parking") || segments.get(i + 1).type.equals("stop"))
                    timelineControl.onSegmentSelected(i + 1);
                else
                    timelineControl.onSegmentSelected(-1);

                // Redraws the bar from the updated selected flags.
                timelineBar.setSegments(segments, driveVisible, stopVisible, eventVisible);
                timelineBar.invalidate();
                break;
            }
        }
    }

    /**
     * Mirror of selectNextSegment that scans from the end. The i != 0 test keeps the first segment
     * from moving back; hidden previous segments are passed over in the same way.
     */
    private void selectPreviousSegment(View v) {
        if (segments == null)
            return;
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (segments.get(i).selected && i != 0) {
                segments.get(i).selected = false;
                if (segments.get(i - 1).type.equals("event") && !eventVisible) {
                    segments.get(i - 1).selected = true;
                    continue;
                }
                if (segments.get(i - 1).type.equals("parking") && !stopVisible) {
                    segments.get(i - 1).selected = true;
                    continue;
                }
                if (segments.get(i - 1).type.equals("stop") && !stopVisible) {
                    segments.get(i - 1).selected = true;
                    continue;
                }
                if (segments.get(i - 1).type.equals("drive") && !driveVisible) {
                    segments.get(i - 1).selected = true;
                    continue;
                }
                segments.get(i - 1).selected = true;
                updateItemView(displayItems, i - 1);
                // Uses the same three types as the forward step, listed in a different order;
                // everything else reports -1.
                if (segments.get(i - 1).type.equals("event") || segments.get(i - 1).type.equals("stop") || segments.get(i - 1).type.equals("parking"))
                    timelineControl.onSegmentSelected(i - 1);
                else
                    timelineControl.onSegmentSelected(-1);

                timelineBar.setSegments(segments, driveVisible, stopVisible, eventVisible);
                timelineBar.invalidate();
                break;
            }
        }
    }

    /**
     * Wired only when hasCctv is true. It reads cctv and unitModel without null checks, so both
     * must have come in with the arguments.
     */
    private void openCctv(View view) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("CHANNELS_COUNT", cctv.getChannels());
        intent.putExtra("DEVICE_ID", cctv.getDeviceId());
        intent.putExtra("TITLE", unitModel.getName());
        startActivity(intent);
    }

    //endregion

    //region PublicHelpers

    public static TimelineFragment newInstance(
            boolean hasCctv, Cctv cctv, UnitModel unitModel, UnitInfo unitInfo,
            BaseUnit baseUnit, boolean isFavorite, ArrayList<Command> commands) {
        // Every key except "layout" is read back by readArguments in onCreate, so the key strings
        // must match there.
        Bundle args = new Bundle();
        TimelineFragment fragment = new TimelineFragment();
        args.putInt("layout", R.layout.fragment_timeline);
        args.putBoolean("unitHasCctv", hasCctv);
        args.putSerializable("unitCctv", cctv);
        args.putParcelable("unitModel", unitModel);
        args.putParcelable("unit_info_model", unitInfo);
        args.putParcelable("base_unit_model", baseUnit);
        args.putBoolean("is_fav_model", isFavorite);
        args.putParcelableArrayList("command_list", commands);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The isAdded guard skips the transaction when the fragment is detached, since
     * getChildFragmentManager would throw then.
     */
    private void showFragment(Fragment fragment) {
        if (!isAdded())
            return;
        FragmentUtils.replaceFragmentInManager(
                getChildFragmentManager(), fragment, R.id.container_timeline);
    }

    /**
     * Uses a different container from showFragment, so the child stays below the timeline while
     * tab content is replaced.
     */
    private void showChildFragment() {
        if (childFragment != null)
            FragmentUtils.replaceFragmentInManager(
                    getChildFragmentManager(), childFragment, R.id.container_below_timeline_in_timeline);
    }

    /**
     * Does nothing before the views are bound. Otherwise the next tap calls play() again instead
     * of resume().
     */
    public void resetPlayIcon() {
        if (playPauseImage != null) {
            playPauseImage.setImageResource(R.drawable.ic_play_player_24dp);
            playState = playStateStopped;
        }
    }

    public TimelineFragment() {
    }

    public void setChildFragment(Fragment fragment) {
        this.childFragment = fragment;
    }

    public void setTimelineControl(NavigationListener timelineControl) {
        this.timelineControl = timelineControl;
    }

    public void setTimelineListener(TimelineListener listener) {
        this.timelineListener = listener;
    }

    public void setPlaybackController(PlaybackController controller) {
        this.playbackController = controller;
    }

    public void setTabCallbacks(TabCallbacks callbacks) {
        this.tabCallbacks = callbacks;
    }

    /**
     * Storing the model always succeeds, but loadUnitModel copies the fields only while the
     * fragment is visible.
     */
    public void setUnitModel(UnitModel unitModel) {
        this.unitModel = unitModel;
        loadUnitModel();
    }

    /**
     * bindViews must run first because each later step uses the views it finds. setupTabs may call
     * onLocationTab right away.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        bindViews();
        setupTabs();
        updateFavoriteIcon();
        setupCctvButton();
        loadUnitModel();
        showChildFragment();
    }

    public CommandListFragment getControlsFragment() {
        return controlsFragment;
    }

    public HistoryFragment getHistoryFragment() {
        return historyFragment;
    }

    public UnitDetailsFragment getInfoFragment() {
        return infoFragment;
    }

    /**
     * Only hides a panel that is currently showing.
     */
    public void hideDetails() {
        if (detailPanel == null || detailPanel.getVisibility() != View.VISIBLE)
            return;
        detailPanel.setVisibility(View.GONE);
    }

    /**
     * Clears the lists in place and hides the bar. It needs the views bound, because
     * timelineLayout is used without a null check.
     */
    public void clearSegments() {
        if (segments != null)
            segments.clear();
        if (previewItems != null)
            previewItems.clear();
        if (displayItems != null)
            displayItems.clear();
        timelineLayout.setVisibility(View.GONE);
    }

    /**
     * Passing null items keeps the last previewItems, so changing only the drive, stop or event
     * filters rebuilds from the same data. When fromSignals is true, the panel and the bar are
     * driven by itemsFromSignals at position instead of by the selected preview item.
     */
    public void updateTimeline(boolean drive, boolean stop, boolean event, List<PreviewItem> items, ArrayList<UnitSignalsItem> itemsFromSignals, int position, boolean fromSignals) {
        driveVisible = drive;
        stopVisible = stop;
        eventVisible = event;
        // A visible drive shows the playback controls; otherwise the previous and next arrows are
        // shown.
        setStatsVisible(drive);
        if (items != null)
            previewItems = items;
        else
            items = previewItems;
        segments = new ArrayList<>();
        displayItems = new ArrayList<>();
        // With no items, the calendar keeps its earlier date and only its hour and minute are
        // zeroed below.
        if (!items.isEmpty())
            dayCalendar.setTime(new Date(items.get(0).getStartDate()));
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dayCalendar.set(Calendar.MINUTE, 0);
        float sum = 0;
        boolean isVisible = false;
        int eventPosition = -1;
        int drivePosition = -1;
        int stopPosition = -1;
        // Until isVisible turns true, the first item of a visible drive, stop, parking or event
        // type is selected and shown in the panel. The position variables only mark that a type
        // has been seen, so later items of a hidden type are not checked again.
        for (int i = 0; i < items.size(); i++) {
            currentSegment = new SignalSegment();
            currentSegment.type = items.get(i).getType();
            currentSegment.time = new Date(items.get(i).getStartDate());
            if (!isVisible) {
                if (currentSegment.type.equals("event")) {
                    if (eventPosition == -1) {
                        if (!eventVisible) {
                            eventPosition = i;
                        } else {
                            currentSegment.selected = true;
                            if (!fromSignals) {
                                // Here i indexes items, which is the same list as previewItems at
                                // this point, not the filtered segments list.
                                timelineControl.onSegmentSelected(i);
                                updateItemView(previewItems, i);
                            } else
                                updateFromSignals(itemsFromSignals, position);
                            isVisible = true;
                            eventPosition = i;
                        }
                    }
                } else if (currentSegment.type.equals("drive")) {
                    if (drivePosition == -1) {
                        if (!driveVisible) {
                            drivePosition = i;
                        } else {
                            currentSegment.selected = true;
                            if (!fromSignals) {
                                timelineControl.onSegmentSelected(i);
                                updateItemView(previewItems, i);
                            } else
                                updateFromSignals(itemsFromSignals, position);
                            isVisible = true;
                            drivePosition = i;
                        }
                    }
                } else if (currentSegment.type.equals("stop") || currentSegment.type.equals("parking")) {
                    if (stopPosition == -1) {
                        if (!stopVisible) {
                            stopPosition = i;
                        } else {
                            currentSegment.selected = true;
                            if (!fromSignals) {
                                timelineControl.onSegmentSelected(i);
                                updateItemView(previewItems, i);
                            } else
                                updateFromSignals(itemsFromSignals, position);
                            isVisible = true;
                            stopPosition = i;
                        }
                    }
                }
            }
            // Visible events and start or end markers become points placed by positionPercent.
            // Drives, stops, parkings and other types get a width from their duration. Hidden
            // drives, stops and parkings stay as gray widths so later times keep their place, and
            // hidden events are skipped.
            if (items.get(i).getType().equals("event") && eventVisible) {
                // Minutes since the base time are scaled to a share of 1440 with long division.
                // For example, an event at 06:00 gives 360 * 100 / 24 / 60 = 25 percent.
                currentSegment.positionPercent = TimeUnit.MILLISECONDS.toMinutes(items.get(i).getStartDate() - dayCalendar.getTime().getTime()) * 100 / 24 / 60;
                segments.add(currentSegment);
                displayItems.add(items.get(i));
            } else if (items.get(i).getType().equals("start") || items.get(i).getType().equals("end")) {
                currentSegment.positionPercent = TimeUnit.MILLISECONDS.toMinutes(items.get(i).getStartDate() - dayCalendar.getTime().getTime()) * 100 / 24 / 60;
                segments.add(currentSegment);
                displayItems.add(items.get(i));
            } else if (items.get(i).getType().equals("drive") && driveVisible) {
                // Integer division truncates. For example, a 90-minute drive gives 9000 / 24 =
                // 375, then 375 / 60 = 6, so 6 percent rather than 6.25.
                currentSegment.widthPercent = TimeUnit.MILLISECONDS.toMinutes(items.get(i).getEndDate() - items.get(i).getStartDate()) * 100 / 24 / 60;
                sum += currentSegment.widthPercent;
                currentSegment.colorRes = R.color.timeline_drive;
                segments.add(currentSegment);
                displayItems.add(items.get(i));
            } else if ((items.get(i).getType().equals("stop") || items.get(i).getType().equals("parking")) && stopVisible) {
                currentSegment.widthPercent = TimeUnit.MILLISECONDS.toMinutes(items.get(i).getEndDate() - items.get(i).getStartDate()) * 100 / 24 / 60;
                sum += currentSegment.widthPercent;
                currentSegment.colorRes = R.color.timeline_stop;
                segments.add(currentSegment);
                displayItems.add(items.get(i));
            } else if (!items.get(i).getType().equals("event") && !items.get(i).getType().equals("start")
                    && !items.get(i).getType().equals("end") && !items.get(i).getType().equals("drive") &&
                    !items.get(i).getType().equals("parking") && !items.get(i).getType().equals("stop")) {
                // Any type not handled above is drawn as a gray period.
                currentSegment.widthPercent = TimeUnit.MILLISECONDS.toMinutes(items.get(i).getEndDate() - items.get(i).getStartDate()) * 100 / 24 / 60;
                sum += currentSegment.widthPercent;
                currentSegment.colorRes = R.color.gray2;
                segments.add(currentSegment);
                displayItems.add(items.get(i));
            } else if (items.get(i).getType().equals("drive") || items.get(i).getType().equals("parking") || items.get(i).getType().equals("stop")) {
                currentSegment.widthPercent = TimeUnit.MILLISECONDS.toMinutes(items.get(i).getEndDate() - items.get(i).getStartDate()) * 100 / 24 / 60;
                sum += currentSegment.widthPercent;
                currentSegment.colorRes = R.color.gray2;
                currentSegment.type = items.get(i).getType();
                segments.add(currentSegment);
                displayItems.add(items.get(i));
            }
        }
        // Point segments add nothing to sum, so the filler takes whatever width is left. For
        // example, widths totaling 6 leave a filler of 94. The detail panel is hidden on every
        // rebuild.
        if (items.size() > 0) {
            detailPanel.setVisibility(View.GONE);
            timelineLayout.setVisibility(View.VISIBLE);
            currentSegment = new SignalSegment();
            currentSegment.widthPercent = 100 - sum;
            currentSegment.colorRes = R.color.gray2;
            segments.add(currentSegment);
            if (!fromSignals) {
                timelineBar.setSegments(segments, driveVisible, stopVisible, eventVisible);
            } else {
                timelineBar.setSegmentsWithSignals(segments, itemsFromSignals, driveVisible, stopVisible, eventVisible, position);
            }
            timelineBar.invalidate();
        } else {
            // An empty list hides the bar, and segments stays empty apart from having been newly
            // created.
            timelineLayout.setVisibility(View.GONE);
        }
    }

    //endregion

    //region LocalHelpers

    private void updateItemView(List<PreviewItem> currentSegments, int i) {
        if (getActivity() == null)
            return;
        if (currentSegments != null && i >= 0 && i < currentSegments.size() && currentSegments.get(i) != null) {
            addressText.setVisibility(View.VISIBLE);
            mapIcon.setVisibility(View.VISIBLE);
            if (currentSegments.get(i).getAddress() != null) {
                addressText.setText(currentSegments.get(i).getAddress());
            } else if (currentSegments.get(i).getBaseDrive(getContext()).getStartLat() != 0 && currentSegments.get(i).getBaseDrive(getContext()).getStartLng() != 0) {
                addressText.setText(currentSegments.get(i).getBaseDrive(getContext()).getStartLat() + "," + currentSegments.get(i).getBaseDrive(getContext()).getStartLng());
                mapIcon.setVisibility(View.VISIBLE);
            } else {
                addressText.setVisibility(View.GONE);
                mapIcon.setVisibility(View.GONE);
            }
            summaryText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            if (currentSegments.get(i).getType().equals("drive")) {
                iconImage.setImageResource(R.drawable.ic_timeline_drive);
                summaryText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.timeline_drive_text));
                summaryText.setText(currentSegments.get(i).getBaseDrive(getContext()).getDistance() + " " + currentSegments.get(i).getBaseDrive(getContext()).getDuration() + " " + currentSegments.get(i).getBaseDrive(getContext()).getAvgSpeed());
                // A drive shows only its start time, taken from the stop view of the same item.
                timeText.setText(currentSegments.get(i).getBaseStop(getActivity(), false).getStart());
            } else if (currentSegments.get(i).getType().equals("parking") || currentSegments.get(i).getType().equals("stop")) {
                iconImage.setImageResource(R.drawable.ic_timeline_stop);
                summaryText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.timeline_stop));
                summaryText.setText(currentSegments.get(i).getBaseStop(getActivity(), true).getDurationMinimize());
                timeText.setText(currentSegments.get(i).getBaseStop(getActivity(), true).getStart() + " to " + currentSegments.get(i).getBaseStop(getActivity(), true).getEnd());
            } else if (currentSegments.get(i).getType().equals("event")) {
                summaryText.setText(currentSegments.get(i).getName());
                summaryText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.red));
                iconImage.setImageResource(R.drawable.ic_timeline_event);
                timeText.setText("");
            } else {
                iconImage.setImageResource(0);
                mapIcon.setVisibility(View.GONE);
                addressText.setVisibility(View.GONE);
                summaryText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                addressText.setText("");
                timeText.setText("");
                summaryText.setText("");
            }
        } else {
            addressText.setText("");
        }
    }

    /**
     * Fills the panel from signal i and does nothing on a bad index or a null item. It reads
     * previewItems without a check, so updateTimeline must have set it first.
     */
    private void updateFromSignals(ArrayList<UnitSignalsItem> items, int i) {
        if (getActivity() == null)
            return;
        if (items == null || i < 0 || i >= items.size() || items.get(i) == null)
            return;
        addressText.setVisibility(View.VISIBLE);
        mapIcon.setVisibility(View.VISIBLE);
        if (items.get(i).getAddress() != null) {
            addressText.setText(items.get(i).getAddress());
        } else {
            addressText.setVisibility(View.GONE);
            mapIcon.setVisibility(View.GONE);
        }
        summaryText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        Double speed = items.get(i).getSpeed();
        // With no speed, only the address part is updated and the icon and texts keep their
        // previous values.
        if (speed == null)
            return;
        if (speed > 0) {
            iconImage.setImageResource(R.drawable.ic_timeline_drive);
            summaryText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.timeline_drive_text));
            // Finds the first preview item whose start-to-end range contains the signal's start
            // time. Both ends are inclusive, so a time on a boundary matches the earlier item.
            for (int j = 0; j < previewItems.size(); j++) {
                if (previewItems.get(j).getStartDate() <= items.get(i).getStartDate()
                        && previewItems.get(j).getEndDate() >= items.get(i).getStartDate()) {
                    // If building the texts throws, the previous texts stay and the search still
                    // stops at this match.
                    try {
                        summaryText.setText(previewItems.get(j).getBaseDrive(getContext()).getDistance()
                                + " " + previewItems.get(j).getBaseDrive(getContext()).getDuration()
                                + " " + previewItems.get(j).getBaseDrive(getContext()).getAvgSpeed());
                        timeText.setText(previewItems.get(j).getBaseStop(getActivity(), false).getStart());
                    } catch (Exception e) {
                        // leave the texts as they are
                    }
                    break;
                }
            }
        } else if (speed == 0) {
            iconImage.setImageResource(R.drawable.ic_timeline_stop);
            summaryText.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.timeline_stop));
            for (int j = 0; j < previewItems.size(); j++) {
                if (previewItems.get(j).getStartDate() <= items.get(i).getStartDate()
                        && previewItems.get(j).getEndDate() >= items.get(i).getStartDate()) {
                    try {
                        summaryText.setText(previewItems.get(j).getBaseStop(getActivity(), true).getDurationMinimize());
                        timeText.setText(previewItems.get(j).getBaseStop(getActivity(), true).getStart() + " to " + previewItems.get(j).getBaseStop(getActivity(), true).getEnd());
                    } catch (Exception e) {
                        // leave the texts as they are
                    }
                    break;
                }
            }
        }
    }

    /**
     * hasCctv comes from the arguments, so this only works after readArguments has run in
     * onCreate.
     */
    private void setupCctvButton() {
        if (hasCctv) {
            cctvButton.setVisibility(View.VISIBLE);
            cctvButton.setOnClickListener(this::openCctv);
        } else {
            cctvButton.setVisibility(View.GONE);
        }
    }

    private void updateFavoriteIcon() {
        if (isFavorite)
            favoriteButton.setImageResource(R.drawable.ic_favorite_button_36dp);
        else
            favoriteButton.setImageResource(R.drawable.ic_unfavorite_button_36dp);

    }

    /**
     * Without arguments, every field keeps its default: no CCTV, not a favorite, and null models
     * and commands.
     */
    private void readArguments() {
        if (getArguments() != null) {
            cctv = (Cctv) getArguments().getSerializable("unitCctv");
            hasCctv = getArguments().getBoolean("unitHasCctv");
            unitModel = getArguments().getParcelable("unitModel");
            unitInfoModel = getArguments().getParcelable("unit_info_model");
            baseUnit = getArguments().getParcelable("base_unit_model");
            isFavorite = getArguments().getBoolean("is_fav_model");
            commands = getArguments().getParcelableArrayList("command_list");
        }
    }

    /**
     * The flag names the drive filter. When it is true, playback controls replace segment
     * stepping, and when it is false they are swapped back.
     */
    private void setStatsVisible(boolean set) {
        if (set) {
            nextImage.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);
            prevText.setVisibility(View.GONE);
            prevImage.setVisibility(View.GONE);
            playPauseImage.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);
        } else {
            nextImage.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.VISIBLE);
            prevText.setVisibility(View.VISIBLE);
            prevImage.setVisibility(View.VISIBLE);
            playPauseImage.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the location tab once up front, because the listener only fires on later changes.
     * The switch works by tab position, so the tab order in the layout must stay location,
     * commands, details.
     */
    private void setupTabs() {
        if (tabCallbacks != null)
            tabCallbacks.onLocationTab();//go to location tab
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        if (tabCallbacks != null) {
                            timelineLayout.setVisibility(View.GONE);
                            detailPanel.setVisibility(View.GONE);
                            tabCallbacks.onLocationTab();//go to location tab
                        }
                        break;
                    case 1:
                        // The commands tab does nothing when no command list was passed in.
                        if (commands != null) {
                            if (tabCallbacks != null) {
                                timelineLayout.setVisibility(View.GONE);
                                tabCallbacks.onCommandsTab();
                            }
                        }
                        break;
                    case 2:
                        if (tabCallbacks != null) {
                            if (detailPanel.getVisibility() == View.GONE)
                                detailPanel.setVisibility(View.VISIBLE);
                            tabCallbacks.onDetailsTab();
                        }
                        break;
                }
            }
        });
    }

    /**
     * When the fragment is not visible, the cached unit fields keep their earlier values, and a
     * later setUnitModel call tries again.
     */
    private void loadUnitModel() {
        if (unitModel == null)
            return;
        if (isVisible()) {
            unitName = unitModel.getName();
            unitImei = unitModel.getImei();
            unitGroup = unitModel.getGroup();
            unitDriverName = unitModel.getDriverName();
            unitModelName = unitModel.getModelName();
            unitStatus = unitModel.getStatus();
            unitId = unitModel.getId();
            unitLabel = unitModel.getLabel();
            unitSpeedLimit = unitModel.getSpeedLimit();
        }
    }

    public void showDetails() {
        if (detailPanel != null)
            detailPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the local flag and icon; the favorite click is reported separately by onClick.
     */
    public void toggleFavorite() {
        isFavorite = !isFavorite;
        updateFavoriteIcon();
    }

    /**
     * Returns the sheet to its starting half-expanded state, not to the peek height.
     */
    public void collapseBottomSheet() {
        bottomSheet.setState(AnchorBottomSheetBehavior.STATE_HALF_EXPANDED);
    }

    /**
     * Each call creates a new instance that replaces whatever the timeline container held, and the
     * getter then returns that latest instance.
     */
    public void showControls() {
        controlsFragment = CommandListFragment.newInstance(commands, baseUnit);
        showFragment(controlsFragment);
    }

    public void showHistory() {
        historyFragment = HistoryFragment.newInstance();
        showFragment(historyFragment);
    }

    /**
     * Does nothing when the "unit_info_model" argument was missing; the three flags are passed
     * through unchanged.
     */
    public void showInfo(boolean isGoOnline, boolean isAddToFav, boolean isCCTV) {
        if (unitInfoModel != null) {
            infoFragment = UnitDetailsFragment.newInstance(unitInfoModel, baseUnit, isGoOnline, isAddToFav, isCCTV);
            showFragment(infoFragment);
        }
    }

    //endregion

    //region OnClickListener

    @Override
    public void onClick(View v) {
        // Of the views handled here, only the favorite button is routed to timelineControl, which
        // must be set before the button is tapped.
        super.onClick(v);
        if (v.getId() == R.id.move_play_play_button) {
            timelineControl.onFavoriteClick();
        }
    }

    //endregion

    //region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the fields that onInitViews later reads, such as hasCctv, isFavorite and commands.
        readArguments();
    }

    //endregion
}
