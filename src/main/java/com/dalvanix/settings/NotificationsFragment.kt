/*
 * Shows and edits notification preferences: setupViews loads the stored Settings, copies them into
 * four checkboxes and a same-screen/full-screen radio pair, then attaches listeners. Each checkbox
 * change and each tap on a location card goes to the NotificationsListener held in listener, and
 * the matching label is recolored with the tint color when on, or a disabled or gray color when
 * off. The fragment never saves settings itself; the host that sets listener receives every
 * change. listener must be assigned before setupViews runs, because loading the location already
 * calls it.
 */
package com.dalvanix.settings

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import base.BaseBindingFragment
import com.dalvanix.core.utils.Settings
import app.ui.binding.NotificationsSettingsBinding

class NotificationsFragment : BaseBindingFragment<NotificationsSettingsBinding>(), CompoundButton.OnCheckedChangeListener {

    /**
     * Selected location as 0 (same screen) or 1 (full screen); bindSettings first copies the raw
     * stored value, then setScreenLocation replaces it with 0 or 1.
     */
    private var screenLocation = 0

    /**
     * As a lateinit property, any callback made before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: NotificationsListener

    interface NotificationsListener {
        fun onNotificationsToggled(enabled: Boolean)
        fun setNotificationScreenLocation(location: Int)
        fun onZoneOutToggled(enabled: Boolean)
        fun onZoneInToggled(enabled: Boolean)
        fun onOverSpeedToggled(enabled: Boolean)
    }

    /**
     * Only the two location cards are registered, and onClick matches their ids; the radio buttons
     * are set only from code here.
     */
    private fun registerViewIds() {
        registerClickListener(binding.cvSameScreen.id)
        registerClickListener(binding.cvFullScreen.id)
    }

    private fun setCheckedListeners() {
        binding.showNotificationsCb.setOnCheckedChangeListener(this)
        binding.showZoneInCb.setOnCheckedChangeListener(this)
        binding.showZoneOutCb.setOnCheckedChangeListener(this)
        binding.showOverSpeedCb.setOnCheckedChangeListener(this)
    }

    /**
     * Runs before setCheckedListeners, so setting isChecked here fires no onCheckedChanged and no
     * checkbox value is echoed; the location is echoed, because setScreenLocation always calls the
     * listener.
     */
    private fun bindSettings(settings: Settings) {
        // ColorStateList pairs each state spec with the color at the same index; the minus sign
        // means the state must be absent, so unchecked radios draw gray and checked ones the tint
        // color.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        ) // Unchecked, Checked

        val colors = intArrayOf(
            Color.GRAY,  // Unchecked
            ContextCompat.getColor(requireActivity(), R.color.tint_color)         // Checked
        )


        val buttonTintList = ColorStateList(states, colors)
        binding.showNotificationsCb.isChecked = settings.isShowNotifications
        binding.showZoneInCb.isChecked = settings.isShowZoneInNotifications
        binding.showZoneOutCb.isChecked = settings.isShowZoneOutNotifications
        binding.showOverSpeedCb.isChecked = settings.isShowOverSpeedNotifications
        screenLocation = settings.notificationScreenLocation

        CompoundButtonCompat.setButtonTintList(binding.radioSameScreen, buttonTintList)
        CompoundButtonCompat.setButtonTintList(binding.radioFullScreen, buttonTintList)
        // Only 0 means same screen; any other stored value, e.g. 2, selects full screen, reports 1
        // to the listener and leaves screenLocation at 1.
        if (settings.notificationScreenLocation == 0) {
            setScreenLocation(true)
        } else {
            setScreenLocation(false)
        }
        // context!! throws if the fragment is not attached; onCheckedChanged recolors these labels
        // again on later changes.
        if (settings.isShowNotifications) {
            binding.tvShowNotifications.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
        } else {
            binding.tvShowNotifications.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
        }
        if (settings.isShowZoneInNotifications) {
            binding.tvShowZoneIn.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
        } else {
            binding.tvShowZoneIn.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
        }
        if (settings.isShowZoneOutNotifications) {
            binding.tvShowZoneOut.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
        } else {
            binding.tvShowZoneOut.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
        }
        if (settings.isShowOverSpeedNotifications) {
            binding.tvShowOverSpeed.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
        } else {
            binding.tvShowOverSpeed.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
        }
    }

    // true selects the same-screen location (0), false the full-screen one (1)
    private fun setScreenLocation(sameScreen: Boolean) {
        // Checks one radio and unchecks the other explicitly, recolors both labels and reports the
        // choice to the listener before storing it.
        if (sameScreen) {
            binding.radioSameScreen.isChecked = true
            binding.radioSameScreen.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tint_color))
            listener.setNotificationScreenLocation(0)
            binding.radioFullScreen.isChecked = false
            binding.radioFullScreen.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.gray_text_color
                )
            )
            screenLocation = 0
        } else {
            binding.radioFullScreen.isChecked = true
            binding.radioFullScreen.setTextColor(ContextCompat.getColor(requireActivity(), R.color.tint_color))
            listener.setNotificationScreenLocation(1)
            binding.radioSameScreen.isChecked = false
            binding.radioSameScreen.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.gray_text_color
                )
            )
            screenLocation = 1
        }
    }

    /**
     * bindSettings must run after binding exists and listener is set, and checkbox listeners are
     * attached only afterwards so the loaded values are not reported as toggles.
     */
    override fun setupViews(savedInstanceState: Bundle?) {
        // Load settings
        bindSettings(Settings.loadSettings(requireActivity()))

        // Register on click listener on views
        registerViewIds()
        setCheckedListeners()
    }

    /**
     * A null view or unknown id falls to the empty else branch. Each branch reports the new state
     * first, then recolors only its own label; the main notifications box does not change the
     * other three.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.show_notifications_cb -> {
                listener.onNotificationsToggled(isChecked)
                if (isChecked) {
                    binding.tvShowNotifications.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
                } else {
                    binding.tvShowNotifications.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
                }
            }

            R.id.show_zone_in_cb -> {
                listener.onZoneInToggled(isChecked)
                if (isChecked) {
                    binding.tvShowZoneIn.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
                } else {
                    binding.tvShowZoneIn.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
                }
            }

            R.id.show_zone_out_cb -> {
                listener.onZoneOutToggled(isChecked)
                if (isChecked) {
                    binding.tvShowZoneOut.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
                } else {
                    binding.tvShowZoneOut.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
                }
            }

            R.id.show_over_speed_cb -> {
                listener.onOverSpeedToggled(isChecked)
                if (isChecked) {
                    binding.tvShowOverSpeed.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
                } else {
                    binding.tvShowOverSpeed.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
                }
            }

            else -> {}
        }
    }

    /**
     * Tapping the card that is already selected still reports the location to the listener again.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cv_same_screen -> setScreenLocation(true)
            R.id.cv_full_screen -> setScreenLocation(false)
            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = NotificationsSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        /**
         * Stores the layout resource id under the key "layout" in the arguments; the view itself
         * is inflated through the binding class in onCreateView.
         */
        fun newInstance(): NotificationsFragment {
            val layout: Int = R.layout.notifications_settings
            val notificationsFragment = NotificationsFragment()
            val callArgs: Bundle = Bundle().apply{
                putInt("layout", layout)
            }
            notificationsFragment.setArguments(callArgs)
            return notificationsFragment
        }
    }
}
