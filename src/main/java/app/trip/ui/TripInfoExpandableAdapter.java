/*
 * Feeds an ExpandableListView with trip information, one group per element of a UnitInfo array,
 * with each element's optional children as the child rows. A group with no children shows its
 * value inline in a summary row; a group with children becomes a bold header over them. Child rows
 * format values by row title: speed-percent seconds become hours, distance gets a unit, and in
 * sensors view group 1 adds a relative "time ago" text. Taps on a group's card are forwarded by
 * position to a GroupClickListener, so setGroupClickListener must be called before the first tap.
 */
package app.trip.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.R;
import app.data.PreferencesStore;
import app.format.LocaleFormatter;
import model.UnitInfo;

import com.dalvanix.core.utils.TypefaceUtils;
import com.dalvanix.core.utils.StringUtils;

import java.util.concurrent.TimeUnit;

public class TripInfoExpandableAdapter extends BaseExpandableListAdapter {
  /**
   * Both fields are static, so constructing another adapter replaces the context and formatter
   * that every existing instance uses.
   */
  private static Context context;
  private static LocaleFormatter timeFormatter;
  private PreferencesStore settings;
  private UnitInfo[] groups;
  private GroupClickListener groupClickListener;

  public TripInfoExpandableAdapter(Context context, UnitInfo[] unitInfoArray) {

    TripInfoExpandableAdapter.context = context;
    this.groups = unitInfoArray;
    timeFormatter = new LocaleFormatter(context.getResources().getConfiguration().locale);
    this.settings = new PreferencesStore();
  }

  private void onGroupClicked(int groupPosition, View view) {
    groupClickListener.onGroupSelected(groupPosition);
  }

  /**
   * Treats its argument as an epoch-millisecond timestamp and picks the largest unit that fits the
   * time since then. For example, 90,000 ms ago gives 90 seconds and 1 minute, so the singular
   * minute string; 3,700,000 ms gives 1 hour; 400 days gives 400 / 365 = 1 year. A future
   * timestamp makes diff negative and lands in the seconds branch.
   */
  public String formatElapsed(long duration) {
    long diff = System.currentTimeMillis() - duration;
    long hours = TimeUnit.MILLISECONDS.toHours(diff);
    long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
    long days = TimeUnit.MILLISECONDS.toDays(diff);
    // Years use a flat 365-day year with no leap days.
    long years = days / 365;

    if (seconds < 60) {
      return context.getString(R.string.time_ago_seconds, seconds);
    } else if (minutes == 1) {
      return context.getString(R.string.time_ago_minute);
    } else if (minutes < 60) {
      return context.getString(R.string.time_ago_minutes, minutes);
    } else if (hours == 1) {
      return context.getString(R.string.time_ago_hour);
    } else if (hours < 24) {
      return context.getString(R.string.time_ago_hours, hours);
    } else if (days == 1) {
      return context.getString(R.string.time_ago_day);
    } else if (days < 365) {
      return context.getString(R.string.time_ago_days, days);
    } else {

      return context.getString(R.string.time_ago_years, years);
    }
  }

  /**
   * Adds parentheses around the relative time and two trailing spaces after it.
   */
  public String formatElapsedInBrackets(long duration) {
    return "(" + formatElapsed(duration) + ")  ";
  }

  public void setGroupClickListener(GroupClickListener groupClickListener) {
    this.groupClickListener = groupClickListener;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {

    // A group without children is shown as its own single child, so the group's name is returned
    // and childPosition is ignored.
    if (groups[groupPosition].getChildren() != null && groups[groupPosition].getChildren().length > 0) {
      return groups[groupPosition].getChildren()[childPosition].getName();
    } else {
      return groups[groupPosition].getName();
    }
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(
      int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    UnitInfo child;
    String title = "";
    String subTitle = "";
    String duration = "";
    // Only groups with a non-null, non-empty children array take this branch; otherwise the group
    // itself fills the row.
    if (groups[groupPosition].getChildren() != null && groups[groupPosition].getChildren().length > 0) {
      child = groups[groupPosition].getChildren()[childPosition];
      title = child.getName();

      // For the speed-percent row, a value that parses as a number is read as seconds and shown in
      // whole hours: "7200.5" truncates to 7200 and becomes "2" plus the hours unit. An unparsable
      // value is kept as the raw string, and a null or "null" value takes the else branch.
      if (title != null && title.equals(context.getString(R.string.trip_info_speed_percent)) && groups[groupPosition].getChildren()[childPosition].getValue() != null && !groups[groupPosition].getChildren()[childPosition].getValue().equalsIgnoreCase("null")) {

        subTitle = groups[groupPosition].getChildren()[childPosition].getValue();
        try {
          long timeDuration = (long) Double.parseDouble(subTitle);
          subTitle = TimeUnit.SECONDS.toHours(timeDuration) + " " + context.getString(R.string.unit_hours);
        } catch (Exception e) {

        }

      } else {
        subTitle = groups[groupPosition].getChildren()[childPosition].getValue();
      }

      // The distance row replaces whatever subtitle was chosen above with the formatted decimal
      // and the distance unit.
      if (title != null && title.equals(context.getString((R.string.trip_info_dis)))) {
        subTitle = StringUtils.formatDecimal(groups[groupPosition].getChildren()[childPosition].getValue()) + " " + context.getString(R.string.unit_distance);
      }

      // In sensors view, group 1 shows the raw value plus the time elapsed since the child's
      // timestamp. A timestamp of "0" or a null or empty value blanks both.
      if (groupPosition == 1 && settings.getSensorsView()) {
        subTitle = groups[groupPosition].getChildren()[childPosition].getValue();

        duration =
            formatElapsedInBrackets(StringUtils.parseLongSafe(groups[groupPosition].getChildren()[childPosition].getTimestamp()));

        if ("0".equals(
            groups[groupPosition].getChildren()[childPosition].getTimestamp()) || subTitle == null || subTitle.isEmpty()) {
          duration = "";
          subTitle = "";
        }
      }
    } else {
      child = groups[groupPosition];
      title = child.getName();
      subTitle = child.getValue();
    }

    // Inflates only when no recycled row is offered; a reused view keeps its layout, and only its
    // texts and typefaces are reset below.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.item_trip_info_child, null);
    }
    TextView tvChildText = convertView.findViewById(R.id.tv_trip_summary_info_child);
    tvChildText.setTypeface(TypefaceUtils.loadTypeface(context));
    tvChildText.setText(title);

    TextView tvChildDetails = convertView.findViewById(R.id.statistics);
    tvChildDetails.setTypeface(TypefaceUtils.loadTypeface(context));
    // The literal string "null", in any letter case, is treated like a missing value and shown as
    // blank.
    tvChildDetails.setText(subTitle == null || subTitle.equalsIgnoreCase("null") ? "" : subTitle);

    TextView tvChildDuration = convertView.findViewById(R.id.tv_trip_summary_info_child_duration);
    tvChildDuration.setTypeface(TypefaceUtils.loadTypeface(context));
    tvChildDuration.setText(duration == null || duration.equalsIgnoreCase("null") ? "" : duration);
    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // A null children array counts as zero children, which getGroupView uses to pick the summary
    // layout.
    if (groups[groupPosition].getChildren() != null) {
      return groups[groupPosition].getChildren().length;
    }
    return 0;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groups[groupPosition].getName();
  }

  @Override
  public int getGroupCount() {
    return groups.length;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(
      int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {

    String headerTitle = (String) getGroup(groupPosition);
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.item_trip_info_group, null);
    }
    TextView tvTitle = convertView.findViewById(R.id.tv_trip_summary_info_child);

    TextView tvValue = convertView.findViewById(R.id.statistics);
    tvValue.setTypeface(TypefaceUtils.loadTypeface(context));

    LinearLayout detailsRow = convertView.findViewById(R.id.ll_details_row);
    LinearLayout summaryRow = convertView.findViewById(R.id.ll_summary_row);
    CardView cardView = convertView.findViewById(R.id.cv_info_group_text);

    // Childless groups show their value in the summary row beside a regular-weight title; groups
    // with children hide that row and show a bold title in the details row.
    if (getChildrenCount(groupPosition) == 0) {
      detailsRow.setVisibility(View.GONE);
      summaryRow.setVisibility(View.VISIBLE);
      tvValue.setText(groups[groupPosition].getValue());
      tvTitle.setTypeface(TypefaceUtils.loadTypeface(context));
    } else {
      detailsRow.setVisibility(View.VISIBLE);
      summaryRow.setVisibility(View.GONE);
      tvTitle.setTypeface(TypefaceUtils.loadTypeface(context), Typeface.BOLD);
    }
    tvTitle.setText(headerTitle);

    // The lambda captures this call's groupPosition, so a recycled view gets a fresh listener for
    // its current group on each bind.
    cardView.setOnClickListener(v -> onGroupClicked(groupPosition, v));

    convertView.setClickable(false);

    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  public interface GroupClickListener {
    void onGroupSelected(int groupPosition);
  }
}
