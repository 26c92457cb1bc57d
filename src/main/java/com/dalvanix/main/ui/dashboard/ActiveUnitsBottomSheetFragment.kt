/*
 * Shows, in a bottom sheet, the tracker units of one type taken from a socket view model shared
 * with the host activity, with a coloured count and percentage summary above the list. newInstance
 * stores the type in the arguments, onCreate reads it back and hands it to the view model,
 * onCreateView builds the binding, and onViewCreated attaches a TrackerAdapter. Each onResume
 * starts observing the units LiveData and each onPause removes the observers, so the list and
 * summary refresh only while the sheet is resumed. Tapping a row resolves the unit id through the
 * view model's maps and opens the unit details screen.
 */
package com.dalvanix.main.ui.dashboard

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.dalvanix.core.ui.widgets.CustomTextView
import com.dalvanix.core.utils.Settings
import com.dalvanix.main.SocketViewModel
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.UnitDetailsActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.ActiveUnitsBottomSheetBinding
import io.reactivex.disposables.CompositeDisposable

class ActiveUnitsBottomSheetFragment : BottomSheetDialogFragment() {


    /**
     * Scoped to the activity, so this fragment gets the same view model instance as other
     * fragments of that activity that use activityViewModels.
     */
    private val viewModel: SocketViewModel by activityViewModels()

    // Looks the unit up in the first map, then falls back to the second one
    private val adapter = TrackerAdapter {
        val trackerItem = viewModel.getAllUnitsMap()[it] ?: viewModel.getUnitsMap()[it]
        // An id found in neither map is ignored, so the tap does nothing.
        trackerItem?.let {
            openUnitDetails(it)
        }
    }
    private var emptyView: ConstraintLayout? = null
    private var summaryText: CustomTextView? = null
    private var settings: Settings? = null
    private var mapIcon: String? = null
    private var _binding: ActiveUnitsBottomSheetBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private val disposables = CompositeDisposable()
    /**
     * Defaults to empty when no argument was supplied; only "ACTIVE_UNITS" selects the active
     * styling in renderSummary, and any other value gets the inactive styling.
     */
    private var unitsType: String = ""

    companion object {
        /**
         * Use this instead of the constructor so the type is kept in the arguments bundle and
         * survives recreation of the fragment.
         */
        fun newInstance(type: String): ActiveUnitsBottomSheetFragment {
            val fragment = ActiveUnitsBottomSheetFragment()
            val args = Bundle()
            args.putString("UNITS_TYPE", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            unitsType = it.getString("UNITS_TYPE").orEmpty()
            // The view model gets the type before any observer is attached in onResume.
            viewModel.setUnitType(unitsType)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ActiveUnitsBottomSheetBinding.inflate(inflater, container, false)
        // The empty-state container is looked up by id from the root view rather than read from a
        // binding property.
        emptyView = binding.root.findViewById(R.id.emptyContainerId)
        summaryText = binding.unitsCount
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        // Cleared so the fragment stops holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onPause() {
        // Removing by viewLifecycleOwner drops every observer this view registered on these two
        // LiveData, so the next onResume does not stack a second observer.
        viewModel.getUnitsLiveData().removeObservers(viewLifecycleOwner)
        viewModel.getSocketDataLiveData().removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    override fun onResume() {
        // Runs on every resume, not once per view; onPause removed the previous observer.
        observeUnits()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        settings = Settings.loadSettings(requireContext())

        mapIcon = settings?.mapIcon


        // Only the adapter is attached here; items arrive later through the observer started in
        // onResume.
        binding.trackers.adapter = adapter
    }

    private fun observeUnits() {
        viewModel.getUnitsLiveData().observe(viewLifecycleOwner) { trackerItems ->
            val percent =
                (trackerItems!!.size * 100).toFloat() / viewModel.getUnitCount()
            renderSummary(trackerItems.size, percent, unitsType == "ACTIVE_UNITS")
            // Both branches submit the list, so an empty emission still clears old rows; only the
            // empty view's visibility differs.
            if (trackerItems.isNotEmpty()) {
                emptyView?.visibility = View.GONE
                adapter.submitList(trackerItems)
            } else {
                emptyView?.visibility = View.VISIBLE
                adapter.submitList(trackerItems)
            }

        }
    }

    private fun renderSummary(
        count: Int,
        statusPercentage: Float,
        activeUnits: Boolean,
    ) {
        // Formats with the default locale, so the decimal separator may be a comma; 25.0 becomes
        // "25.0" with one decimal.
        val percentText = String.format("%.1f", statusPercentage)
        var summary =
            "$count ($percentText% "
        var sourceString: SpannableString
        if (activeUnits) {
            summaryText?.text = requireActivity().getString(R.string.active)
            summary += getString(R.string.active_units) + ")"
            sourceString = SpannableString(summary)
            // The span covers only the leading count digits: for a count of 12 it colours
            // characters 0 to 2, the "12".
            sourceString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Green)),
                0,
                count.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            summaryText?.text = requireActivity().getString(R.string.inactive)
            summary += getString(R.string.inactive_units) + ")"
            sourceString = SpannableString(summary)
            sourceString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Red)),
                0,
                count.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        binding.summary.text = sourceString
    }

    private fun openUnitDetails(trackerItem: TrackerItem) {
        val intent = Intent(context, UnitDetailsActivity::class.java)
        // The whole TrackerItem is passed as an extra under "tracker", so its type must be
        // storable in an Intent.
        intent.putExtra("tracker", trackerItem)
        startActivity(intent)
    }
}
