/*
 * Hosts the settings tabs in a view pager and gathers every value the child tabs report through
 * the listener interfaces it implements. Pending choices are kept in companion-object fields, so
 * they are shared by all instances and outlive any one fragment. onViewCreated creates the service
 * and the loading dialog, seeds the pending fields from Settings and TouchId, then builds the
 * pager. Save sends a partial update to the server, writes the pending fields back to TouchId and
 * Settings, broadcasts a refresh to the dashboard widget, and passes a changed language to
 * LocaleManager together with SplashActivity.
 */
package com.dalvanix.settings

import app.settings.ui.SettingsPagerAdapter
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dalvanix.base.network.NetworkCallback
import com.dalvanix.base.network.Services
import com.dalvanix.core.model.Language
import com.dalvanix.core.model.TouchId
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.DialogFactory
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.Settings
import com.dalvanix.domain.auth.model.LoginResponse
import com.dalvanix.login.model.UserDevice
import com.dalvanix.main.ui.dashboard.dashboardwidget.DashboardWidgetProvider
import com.dalvanix.settings.model.UpdateSettingRequest
import com.dalvanix.splash.SplashActivity
import com.google.android.material.tabs.TabLayout
import databinding.FragmentSettingsBinding
import io.reactivex.disposables.CompositeDisposable

class SettingsFragment : Fragment(),
    LocationSettingsFragment.LocationListener,
    DashboardTimerFragment.TimerListener,
    LanguageSettingsFragment.LanguageListener,
    MapSettingsFragment.MapSettingsListener, TouchIdFragment.TouchIdListener,
    NotificationsFragment.NotificationsListener, NetworkCallback {

    companion object {
        /**
         * Set by updateReloadRequired and setSettingsChanged. onStop clears it unless Save ran on
         * this instance.
         */
        private var reloadRequired = false
        private var selectedLanguage: Int = 0
        private var unitNames: Boolean = false
        private var nearByLocation: Boolean = false
        private var unitGroups: Boolean = false
        private var mapClustering: Boolean = false
        private var updateMarkers: Boolean = false
        private var mapIconIndex: Int = 0
        private var nearByKm: Int = 0
        private var rememberMapPosition = false
        private var minStopDurationPosition: Int = 0
        // TouchId variables
        private var touchIdEnabled: Boolean = false
        private var touchIdValue: Int = 0
        // Notifications variables
        private var notifications: Boolean = false
        private var zoneInNotifications: Boolean = false
        private var zoneOutNotifications: Boolean = false
        private var overSpeedNotifications: Boolean = false
        private var notificationScreenLocation: Int = 0
        // Dashboard timer
        private var dashboardRequestTimer: Int = 0
        private var mapStyle: Int = 0

        private var markerSpeed: Int = 0

        /**
         * Lets other code set the reload flag without holding an instance.
         */
        fun updateReloadRequired(isReload: Boolean) {
            reloadRequired = isReload
        }
    }

    private lateinit var mapIconsArr: Array<String>
    /**
     * Set only by saveSettings, and onStop reads it to decide whether reloadRequired survives.
     */
    private var settingsChanged: Boolean = false
    private lateinit var binding: FragmentSettingsBinding
    protected var services: Services? = null
    /**
     * The same container is passed to Services and to the loading dialog.
     */
    protected var disposables: CompositeDisposable = CompositeDisposable()
    private var loadingDialog: Dialog? = null

    private fun setupViewPager() {
        binding.viewPager.adapter =
            SettingsPagerAdapter(childFragmentManager, this)
        // These two listeners keep the pager and the tab bar in step both ways: a swipe selects
        // the tab, and a tab tap moves the pager.
        binding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
        binding.tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager))
    }

    /**
     * Turns the tab's style index into the stored code: 1 becomes 4, 2 and 3 stay the same, and 0
     * or any other value becomes 1. For example, index 1 is saved as 4.
     */
    private fun convertMapStyle(style: Int): Int {
        return when (style) {
            1 -> 4
            2 -> 2
            3 -> 3
            else -> 1
        }
    }

    /**
     * Like every listener method below, this only records the value in the companion; nothing is
     * applied until Save.
     */
    override fun setMarkerSpeed(markerSpeed: Int) {
        SettingsFragment.markerSpeed = markerSpeed
    }


    override fun setRememberMapPosition(rememberMapPosition: Boolean) {
        SettingsFragment.rememberMapPosition = rememberMapPosition
    }

    override fun setMapStyle(mapStyle: Int) {
        SettingsFragment.mapStyle = mapStyle
    }

    override fun setMapClustering(mapClustering: Boolean) {
        SettingsFragment.mapClustering = mapClustering
    }

    override fun setUpdateMarkers(updateMarkers: Boolean) {
        SettingsFragment.updateMarkers = updateMarkers
    }

    override fun setMapIcon(mapIcon: Int) {
        mapIconIndex = mapIcon
    }

    override fun setUnitNames(unitNames: Boolean) {
        SettingsFragment.unitNames = unitNames
    }

    override fun onNearByLocationChanged(nearByLocation: Boolean) {
        SettingsFragment.nearByLocation = nearByLocation
    }

    override fun onNearByKmChanged(km: Int) {
        nearByKm = km
    }

    override fun onUnitGroupsChanged(unitGroups: Boolean) {
        SettingsFragment.unitGroups = unitGroups
    }

    override fun onMinStopDurationChanged(minStopDurationPosition: Int) {
        SettingsFragment.minStopDurationPosition = minStopDurationPosition
    }

    override fun setNotificationScreenLocation(screenLocationIndex: Int) {
        notificationScreenLocation = screenLocationIndex
    }

    /**
     * Save uses this index to pick an entry from the languages string array.
     */
    override fun onLanguageSelected(selectedLanguageIndex: Int) {
        selectedLanguage = selectedLanguageIndex
    }

    override fun setTouchIdEnabled(enabled: Boolean) {
        touchIdEnabled = enabled
    }

    override fun setTouchIdTimeout(timeout: Int) {
        touchIdValue = timeout
    }

    override fun onOverSpeedToggled(on: Boolean) {
        overSpeedNotifications = on
    }

    override fun onZoneInToggled(on: Boolean) {
        zoneInNotifications = on
    }

    override fun onZoneOutToggled(on: Boolean) {
        zoneOutNotifications = on
    }

    override fun onTimerChanged(newTimerValue: Int) {
        dashboardRequestTimer = newTimerValue
    }

    /**
     * Sets reloadRequired, not settingsChanged, so without a Save onStop clears the flag again.
     */
    override fun setSettingsChanged(settingsChanged: Boolean) {
        reloadRequired = settingsChanged
    }

    override fun onNotificationsToggled(on: Boolean) {
        notifications = on
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * If Save did not run on this instance, any reload request recorded in the meantime is dropped
     * when the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        if (!settingsChanged) {
            reloadRequired = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Services reports its results back to this fragment's onResponse.
        services = Services(disposables, this)
        if (activity != null) {
            loadingDialog = DialogFactory(requireActivity()).createDialog(disposables, true, false)
        }
        loadInitialState()
        binding.btnSave.setOnClickListener(::saveSettings)
    }

    private fun saveSettings(view: View) {
        // Marks that Save ran, so onStop keeps reloadRequired.
        settingsChanged = true
        StringUtils.hideKeyboard(activity)
        // Must be loaded before sendSettingsUpdateRequest, which reads mapIconsArr, a lateinit
        // field.
        mapIconsArr = resources.getStringArray(R.array.map_icons)
        val langs = resources.getStringArray(R.array.languages)
        // The request goes out before anything is stored locally, and the success toast appears
        // without waiting for a response.
        sendSettingsUpdateRequest()
        Toast.makeText(activity, getString(R.string.ndmSuccess), Toast.LENGTH_LONG).show()

        // Language
        val language = Language()
        // selectedLanguage is 0 or 1 from the locale check, or whatever index the language tab
        // reported since.
        language.lang = langs[selectedLanguage]
        // TouchId
        val touchId = TouchId.loadTouchId(context)
        touchId.isEnable = touchIdEnabled
        touchId.touchIdValue = touchIdValue
        TouchId.saveTouchId(activity, touchId)
        // Settings
        val settings = Settings.loadSettings(activity)
        settings.mapIcon = mapIconsArr[mapIconIndex]
        settings.mapStyle = convertMapStyle(mapStyle)
        settings.markerSpeed = markerSpeed
        settings.isMapClustering = mapClustering
        settings.isUpdateMarkers = updateMarkers
        settings.isUnitGroups = unitGroups
        settings.dashboardRequestTimer = dashboardRequestTimer
        settings.nearByKm = nearByKm
        settings.isNearByLocation = nearByLocation
        settings.isUnitNames = unitNames
        settings.isRememberMapPosition = rememberMapPosition
        settings.minStopDurationPosition = minStopDurationPosition
        settings.isShowNotifications = notifications
        settings.isShowZoneInNotifications = zoneInNotifications
        settings.isShowZoneOutNotifications = zoneOutNotifications
        settings.isShowOverSpeedNotifications = overSpeedNotifications
        settings.notificationScreenLocation = notificationScreenLocation
        // When remember-position is off, the stored last position is cleared too.
        if (!rememberMapPosition) {
            settings.lastMapPosition = null
        }
        Settings.save(activity, settings)
        // Sent only after Settings.save has run, so the broadcast follows the write.
        sendWidgetRefreshBroadcast()
        // When detached, the right side is null, so any language counts as changed. LocaleManager
        // is then skipped, and only Language.setLanguage runs.
        if (language.lang != (if (activity != null) Language.getLanguage() else null)) {
            if (activity != null) {
                LocaleManager.setLanguage(
                    requireActivity(),
                    language.lang,
                    true,
                    SplashActivity::class.java
                )
            }
            Language.setLanguage(language.lang)
        }
    }

    private fun sendWidgetRefreshBroadcast() {
        // setClass makes the intent explicit, aimed at DashboardWidgetProvider, with its refresh
        // action and FromAlarm set to true.
        val intent = Intent(DashboardWidgetProvider.refreshAction)
            .putExtra("FromAlarm", true)
            .setClass(requireContext(), DashboardWidgetProvider::class.java)
        requireActivity().sendBroadcast(intent)
    }

    fun loadInitialState() {
        // The tabs report a value only when the user changes it, so every pending choice starts
        // from what is stored and Save writes back only what was changed. The map icon and style
        // need no start here: the map tab, created with the first page, replays the stored ones.
        val settings = Settings.loadSettings(activity)
        unitNames = settings.isUnitNames
        nearByLocation = settings.isNearByLocation
        unitGroups = settings.isUnitGroups
        mapClustering = settings.isMapClustering
        updateMarkers = settings.isUpdateMarkers
        nearByKm = settings.nearByKm
        rememberMapPosition = settings.isRememberMapPosition
        minStopDurationPosition = settings.minStopDurationPosition
        notifications = settings.isShowNotifications
        zoneInNotifications = settings.isShowZoneInNotifications
        zoneOutNotifications = settings.isShowZoneOutNotifications
        overSpeedNotifications = settings.isShowOverSpeedNotifications
        notificationScreenLocation = settings.notificationScreenLocation
        dashboardRequestTimer = settings.dashboardRequestTimer
        markerSpeed = settings.markerSpeed
        val touchId = TouchId.loadTouchId(context)
        touchIdEnabled = touchId.isEnable
        touchIdValue = touchId.touchIdValue
        // Seeding happens first, so values the tabs report once they start replace the stored ones
        // instead of being replaced by them.
        setupViewPager()
        // The language index comes from the current locale, 1 for Arabic and 0 otherwise, matching
        // the language tab's row indices.
        selectedLanguage = if (LocaleManager.isArabic()) 1 else 0
    }

    override fun onResponse(isSuccess: Boolean, apiName: String, obj: Any?) {
        // The settings update response needs no handling
    }

    /**
     * Sends only the remember-position flag, the map icon, the notifications flag and the device
     * record; all other settings stay local.
     */
    private fun sendSettingsUpdateRequest() {
        val reqObj = UpdateSettingRequest()
        // The server gets this value as the text "true" or "false".
        reqObj.rememberMapPosition = rememberMapPosition.toString()
        reqObj.mapIcon = mapIconsArr[mapIconIndex]
        // The notification flag is the one Save stores, the notifications toggle held in the
        // companion.
        reqObj.isNotification = notifications

        val userDevice = UserDevice()
        userDevice.load(activity)
        reqObj.device = userDevice

        // services is null until onViewCreated, and the safe call skips the request in that case.
        services?.request(
            "/?r=users/updateSettings",
            reqObj,
            LoginResponse::class.java
        )
    }
}
