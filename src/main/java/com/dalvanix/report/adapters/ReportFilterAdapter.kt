/*
 * Shows a single-choice radio list in a RecyclerView, made either of report entries, whose titles
 * come in Arabic or English, or of plain string labels. The checked position for each dialog kind
 * lives in companion-object fields that every adapter instance shares. onCreateViewHolder picks
 * the row holder by whether itemLabels is null, and onBindViewHolder then calls the matching bind.
 * A row click stores adapterPosition in the field for dialogType, tells reportSelectionListener,
 * and refreshes every row. reportSelectionListener must be set before any click, and save and
 * restore copy all eleven indexes in one fixed order.
 */
package com.dalvanix.report.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RadioItemBinding
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.report.filter.DialogMultipleSelectionType
import com.dalvanix.report.model.ReportList

class ReportFilterAdapter(
    private val data: List<ReportList>,
    private val itemLabels: Array<String>?,
    private val dialogType: DialogMultipleSelectionType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before the first row click, since both holders call it from their click
     * handlers and lateinit throws if it was never set.
     */
    lateinit var reportSelectionListener: OnReportSelectedListener

    override fun getItemCount(): Int {
        // Counts report entries when there are any, otherwise the labels; with empty data,
        // itemLabels must be non-null or !! throws. Example: empty data and 3 labels give 3 rows.
        return if (data.isNotEmpty()) data.size else itemLabels!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder kind was fixed at creation by whether itemLabels was null, so this check
        // picks the matching bind.
        if (holder is ReportViewHolder) {
            holder.bind(data[position], position)
        } else {
            (holder as StringViewHolder).bind(itemLabels!![position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            RadioItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // A non-null itemLabels, even an empty one, gives string rows; viewType is ignored, so all
        // rows share one holder kind.
        return if (itemLabels != null) {
            StringViewHolder(binding)
        } else {
            ReportViewHolder(binding)
        }
    }

    interface OnReportSelectedListener {
        fun onReportSelected(index: Int)
    }

    /**
     * These fields belong to the companion, so they are shared by every adapter and kept between
     * dialog openings, and a reopened dialog shows the earlier pick checked.
     */
    companion object selections {

        var reportIndex = 0
        var summaryByIndex = 0
        var incompleteIntervalIndex = 0
        var defaultIndex = 0
        var digitalSensorStatusIndex = 0
        /**
         * Both geofence indexes start at -1, so no row is checked until a pick is made, because
         * positions start at 0.
         */
        var geofenceBetween1Index = -1
        var geofenceBetween2Index = -1
        var tripDetailsIndex = 0
        var serviceStatusIndex = 0
        var sensorStatusIndex = 0
        var zoneGroupIndex = 0

        /** Every index as it is now, for restore. */
        fun save() = intArrayOf(reportIndex, summaryByIndex, incompleteIntervalIndex, defaultIndex,
            digitalSensorStatusIndex, geofenceBetween1Index, geofenceBetween2Index, tripDetailsIndex,
            serviceStatusIndex, sensorStatusIndex, zoneGroupIndex)

        /** Puts back the indexes save returned, so a cancelled dialog leaves the earlier picks. */
        fun restore(saved: IntArray) {
            // Slots must follow the order save writes them, 0 for reportIndex through 10 for
            // zoneGroupIndex; an array shorter than 11 throws.
            reportIndex = saved[0]
            summaryByIndex = saved[1]
            incompleteIntervalIndex = saved[2]
            defaultIndex = saved[3]
            digitalSensorStatusIndex = saved[4]
            geofenceBetween1Index = saved[5]
            geofenceBetween2Index = saved[6]
            tripDetailsIndex = saved[7]
            serviceStatusIndex = saved[8]
            sensorStatusIndex = saved[9]
            zoneGroupIndex = saved[10]
        }
    }

    inner class StringViewHolder(private val binding: RadioItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(item: String, position: Int) {
            // Reads the stored pick for this dialog kind; kinds without their own field, such as
            // DRIVERS or REPORTS, share defaultIndex.
            val selectedIndex = when (dialogType) {
                DialogMultipleSelectionType.SUMMARY_BY -> summaryByIndex
                DialogMultipleSelectionType.INCOMPLETE_INTERVAL -> incompleteIntervalIndex
                DialogMultipleSelectionType.DIGITAL_SENSOR_STATUS -> digitalSensorStatusIndex
                DialogMultipleSelectionType.GEOFENCE_BETWEEN_1 -> geofenceBetween1Index
                DialogMultipleSelectionType.GEOFENCE_BETWEEN_2 -> geofenceBetween2Index
                DialogMultipleSelectionType.TRIP_DETAILS -> tripDetailsIndex
                DialogMultipleSelectionType.SERVICE_STATUS -> serviceStatusIndex
                DialogMultipleSelectionType.SENSOR_STATUS -> sensorStatusIndex
                DialogMultipleSelectionType.ZONE_GROUP -> zoneGroupIndex
                else -> defaultIndex
            }
            binding.radioButton.text = item
            // Recycled views are set both ways here, so only the stored row is checked; for
            // example, summaryByIndex 2 checks the third row.
            binding.radioButton.isChecked = position == selectedIndex

            // Stores adapterPosition as read at click time, not the bound position, so the pick
            // stays correct if rows have shifted since binding.
            itemView.setOnClickListener { view: View ->
                when (dialogType) {
                    DialogMultipleSelectionType.SUMMARY_BY -> summaryByIndex = adapterPosition
                    DialogMultipleSelectionType.INCOMPLETE_INTERVAL -> incompleteIntervalIndex =
                        adapterPosition

                    DialogMultipleSelectionType.DIGITAL_SENSOR_STATUS -> digitalSensorStatusIndex =
                        adapterPosition

                    DialogMultipleSelectionType.GEOFENCE_BETWEEN_1 -> geofenceBetween1Index =
                        adapterPosition

                    DialogMultipleSelectionType.GEOFENCE_BETWEEN_2 -> geofenceBetween2Index =
                        adapterPosition

                    DialogMultipleSelectionType.TRIP_DETAILS -> tripDetailsIndex = adapterPosition
                    DialogMultipleSelectionType.SERVICE_STATUS -> serviceStatusIndex =
                        adapterPosition

                    DialogMultipleSelectionType.SENSOR_STATUS -> sensorStatusIndex =
                        adapterPosition

                    DialogMultipleSelectionType.ZONE_GROUP -> zoneGroupIndex = adapterPosition
                    else -> defaultIndex = adapterPosition
                }
                // Called after the field is written, so the listener can already read the new
                // index from the companion.
                reportSelectionListener.onReportSelected(adapterPosition)
                // Rebinds every row so the previously checked radio clears and only the clicked
                // row matches the stored index.
                notifyDataSetChanged()
            }
        }
    }

    inner class ReportViewHolder(private val binding: RadioItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(item: ReportList, position: Int) {
            // Text follows LocaleManager, Arabic when isArabic is true and English otherwise; null
            // titles leave the button text null.
            if (LocaleManager.isArabic()) {
                binding.radioButton.text = item.titles?.ar
            } else {
                binding.radioButton.text = item.titles?.en
            }
            // Report rows always compare against reportIndex, whatever dialogType is.
            binding.radioButton.isChecked = position == reportIndex
            itemView.setOnClickListener {
                reportIndex = adapterPosition
                reportSelectionListener.onReportSelected(reportIndex)
                notifyDataSetChanged()
            }
        }
    }
}
