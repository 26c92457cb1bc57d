/*
 * Shows the dashboard request interval in minutes, with plus and minus buttons, and passes every
 * change to the listener. onInitialize seeds a local copy from the stored settings, shows it and
 * registers both buttons, and onClick changes that copy. The fragment never saves the value
 * itself. The listener must be assigned before the first click, because reading the lateinit field
 * earlier throws.
 */
package com.dalvanix.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseBindingFragment
import com.dalvanix.core.utils.Settings
import databinding.DashboardTimerBinding

class DashboardTimerFragment : BaseBindingFragment<DashboardTimerBinding>() {

    /**
     * Working value in minutes. Only onClick changes it after start-up, and it is never written
     * back to Settings here.
     */
    private var requestTimer = 0
    private lateinit var settings: Settings
    lateinit var listener: TimerListener

    companion object Factory {
        /**
         * Stores the layout resource id in the arguments under the "layout" key.
         */
        fun create(): DashboardTimerFragment {
            val fragment = DashboardTimerFragment()
            val args = Bundle()
            args.putInt("layout", R.layout.dashboard_timer)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        settings = Settings.loadSettings(requireActivity())
        requestTimer = settings.dashboardRequestTimer
        // At this point the label shows the same stored value that requestTimer was just given.
        binding.timerValue.text = "${settings.dashboardRequestTimer} min"
        setupClickListeners()
    }

    private fun setupClickListeners() {
        registerClickListener(binding.btnPlusDashboardTimer.id)
        registerClickListener(binding.btnMinusDashboardTimer.id)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.btnPlusDashboardTimer -> {
                // Each press changes the value by one minute and reports the new value at once. The
                // value goes no lower than one minute.
                requestTimer++
                listener.onTimerChanged(requestTimer)
                binding.timerValue.text = "$requestTimer min"
            }
            // Minus stops at 1. From 2 a press gives 1 and reports it; from 1 a press does nothing
            // and the listener is not called.
            R.id.btnMinusDashboardTimer -> if (requestTimer > 1) {
                requestTimer--
                listener.onTimerChanged(requestTimer)
                binding.timerValue.text = "$requestTimer min"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DashboardTimerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called with the new minute value after each plus press, and after each minus press that
     * stays at 1 or above.
     */
    interface TimerListener {
        fun onTimerChanged(newTimerValue: Int)
    }

}
