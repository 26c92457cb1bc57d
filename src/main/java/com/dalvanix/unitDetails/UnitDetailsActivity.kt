/*
 * Shows one tracked unit, taken from the intent's "tracker" extra, in a timeline fragment that
 * hosts a map fragment and switches among location, command and history tabs. UnitDetailsPresenter
 * does the loading and answers through the UnitDetailsView callbacks, such as showHistory,
 * showSummary, showSignals, addRouteWithType and the address callbacks. For history,
 * loadHistoryDate normalises the date, serves cached data from historyMap, historyDataMap and
 * signalsMap, or asks the presenter to load it. Playback steps through playbackSignals on a
 * main-looper Handler, using playbackIndex as the position and speedDelay as the period. Live
 * socket updates start five seconds after each resume and are filtered by the unit's id.
 */
package com.dalvanix.unitDetails

import history.DatesDialog
import app.unitdetails.ui.CommandListFragment
import app.unitdetails.ui.UnitDetailsFragment
import history.HistoryFragment
import timeline.TimelineFragment
import listeners.HistoryItemClickListener
import listeners.HistoryListener
import listeners.NavigationListener
import listeners.PlaybackController
import listeners.TabCallbacks
import listeners.UnitDetailsListener
import model.UnitInfo
import model.UnitModel
import androidx.viewbinding.ViewBinding
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.View
import androidx.activity.viewModels
import butterknife.BindDrawable
import butterknife.BindString
import com.dalvanix.R
import com.dalvanix.base.BaseToolbarActivity
import com.dalvanix.base.model.AddressPoint
import com.dalvanix.base.model.WebSocketsMessage
import com.dalvanix.core.model.BaseEvent
import com.dalvanix.core.model.BaseRoute
import com.dalvanix.core.model.BaseStartEnd
import com.dalvanix.core.model.BaseStop
import com.dalvanix.core.model.BaseUnit
import com.dalvanix.core.model.PreviewItem
import com.dalvanix.core.model.UnitSignalsItem
import com.dalvanix.core.utils.AppDialogs
import com.dalvanix.core.utils.BitmapUtils
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.FragmentUtils
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.MessageUtils
import com.dalvanix.core.utils.Settings
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.domain.auth.model.UserUtils
import com.dalvanix.favourite.model.FavoriteUser
import com.dalvanix.favourite.widget.FavoriteWidgetProvider
import com.dalvanix.main.SocketViewModel
import com.dalvanix.module.unitdetails.ui.models.Command
import com.dalvanix.trackers.TrackerListPresenter
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.model.HistoryData
import com.dalvanix.unitDetails.model.HistoryResponse
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements the presenter's view callbacks plus the navigation, command, history and details
 * listeners that the child fragments call back into.
 */
class UnitDetailsActivity : BaseToolbarActivity<ViewBinding>(), UnitDetailsView, NavigationListener,
    CommandListFragment.CommandListener, HistoryListener, UnitDetailsListener {

    private val socketViewModel: SocketViewModel by viewModels()
    /**
     * Set only by getIntentData; almost every method dereferences it with !!, and its unitId is
     * the key compared against socket messages and stored favourites.
     */
    internal var updatedUnit: TrackerItem? = null
    private var markerInfo: UnitModel? = null
    private var infoTree: UnitInfo? = null
    internal var unitDetailsPresenter: UnitDetailsPresenter? = null
    internal lateinit var unitsDetailFragment: TimelineFragment
    internal lateinit var infoFragment: UnitDetailsFragment
    internal lateinit var controlFragment: CommandListFragment
    private lateinit var historyDatesFragment: HistoryFragment
    private var historyDatesDialog: DatesDialog? = null
    /**
     * History per date string, filled in showHistory under historyDate, so a date already loaded
     * is shown again without a request.
     */
    private var historyMap: HashMap<String?, HistoryData?>? = null
    /**
     * Date currently shown, in yyyy-MM-dd form when loadHistoryDate could parse the input,
     * otherwise the raw string; it is the key for historyMap, historyDataMap and signalsMap.
     */
    private var historyDate: String? = null
    /**
     * Parsed form of the last selected date; onDateSelected compares against it, and showSignals
     * matches signal days against it.
     */
    private var parsedHistoryDate: Date? = null
    private val unitEvents = ArrayList<BaseEvent>()
    private var index = 0
    internal var imageType: String? = null
    internal var unitIcon: Bitmap? = null
    private var selectedEvent: BaseEvent? = null
    /**
     * Working list passed to the timeline; it is cleared and refilled from historyData.preview
     * before each timeline update.
     */
    private val preview: MutableList<PreviewItem?> = ArrayList()
    internal var mapFragment: UnitMapFragment? = null
    private var driveStop: BaseStop? = null
    private var unitEvent: BaseEvent? = null
    private var driveRoute: BaseRoute? = null
    private var startEnd: BaseStartEnd? = null
    private var disposables: CompositeDisposable? = null
    private val unitMenu = R.menu.menu_unit
    private val driveMenu = R.menu.menu_drive
    /**
     * Menu resource that onCreateOptionsMenu inflates; updateMenu changes it and invalidates the
     * menu.
     */
    private var menuLayout = 0
    /**
     * Captured in onCreateOptionsMenu and null before that, so the !! uses on the history tab and
     * in the stop and event clicks need the menu to have been created.
     */
    private var menu: Menu? = null
    private var settings: Settings? = null
    /**
     * Current favourite state, read once in init and flipped by toggleFavourite after each save
     * request.
     */
    private var favourite = false
    private var favoriteTrackers = ArrayList<TrackerItem>()
    private var historyData: HistoryData? = null
    private var base: BaseUnit? = null
    private var currentCommand: Command? = null
    /**
     * Signals of the day last received by showSignals; drive clicks and showSummary read them.
     */
    private var daySignals: ArrayList<UnitSignalsItem>? = null
    /**
     * Sequence that playback steps through; element 0 becomes the marker in showFirstSignal and
     * the timer starts from element 1.
     */
    private val playbackSignals: ArrayList<UnitSignalsItem?>? = ArrayList()
    /**
     * Routes copied from the last summary, handed to processRoutes together with the day's
     * signals.
     */
    private var driveSignals: ArrayList<BaseRoute>? = null
    /**
     * Routes per date, appended one at a time by addRouteWithType; a non-empty entry means that
     * date's drives are already loaded.
     */
    private var historyDataMap = HashMap<String?, ArrayList<BaseRoute>>()
    /**
     * Signals per date, stored by showSignals when non-empty and used as the day's playback
     * source.
     */
    private var signalsMap = HashMap<String?, ArrayList<UnitSignalsItem>>()
    /**
     * Marker created for playback; it is animated on each tick and removed when another date is
     * selected.
     */
    private var selectedMarker: Marker? = null

    /**
     * Filter flags for drives, stops and events, set from the dates dialog and reset to true when
     * a fresh history is shown.
     */
    var isShowDrives = true
    var isShowStops = true
    var isShowEvents = true
    var isAutoRefresh = true
    /**
     * Tick delays in milliseconds, indexed by the speed position from setSpeed: position 0 waits
     * 1000 ms and position 6 waits 50 ms.
     */
    var playbackDelays = longArrayOf(1000L, 800L, 600L, 500L, 400L, 100L, 50L)
        private set
    /**
     * Default is playbackDelays[2], so playback starts with 600 ms between signals.
     */
    var speedDelay = playbackDelays[2]
    /**
     * Index of the next signal a tick shows; it starts at 1 because showFirstSignal has already
     * shown index 0.
     */
    var playbackIndex = 1
    var isPaused = false
    /**
     * Non-null only while a playback chain exists; stopTimer and the end of playback set both back
     * to null.
     */
    var timerHandler: Handler? = null
    var timerRunnable: Runnable? = null

    @JvmField
    @BindString(R.string.address_unknown)
    var addressUnknown: String? = null
    @JvmField
    @BindString(R.string.error)
    var error: String? = null
    @JvmField
    @BindString(R.string.gps_error)
    var gpsError: String? = null
    @JvmField
    @BindString(R.string.info_address)
    var infoAddress: String? = null
    @JvmField
    @BindString(R.string.info_altitude)
    var infoAltitude: String? = null
    @JvmField
    @BindString(R.string.info_counters)
    var infoCounters: String? = null
    @JvmField
    @BindString(R.string.info_mileage)
    var infoCountersMileage: String? = null
    @JvmField
    @BindString(R.string.info_device_type)
    var infoDeviceType: String? = null
    @JvmField
    @BindString(R.string.info_engine_hours)
    var infoEngineHours: String? = null
    @JvmField
    @BindString(R.string.info_hardware)
    var infoHardware: String? = null
    @JvmField
    @BindString(R.string.info_id)
    var infoId: String? = null
    @JvmField
    @BindString(R.string.info_last_message)
    var infoLastMessage: String? = null
    @JvmField
    @BindString(R.string.info_parameters)
    var infoParameters: String? = null
    @JvmField
    @BindString(R.string.info_phone)
    var infoPhone: String? = null
    @JvmField
    @BindString(R.string.info_satellites)
    var infoSatellites: String? = null
    @JvmField
    @BindString(R.string.info_sensors)
    var infoSensors: String? = null
    @JvmField
    @BindDrawable(R.drawable.ic_live_tracking_off)
    var liveTrackingOff: Drawable? = null
    @JvmField
    @BindDrawable(R.drawable.ic_live_tracking_on)
    var liveTrackingOn: Drawable? = null
    @JvmField
    @BindString(R.string.pause)
    var pauseTitle: String? = null
    @JvmField
    @BindString(R.string.play)
    var playTitle: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * The order matters: the intent must be read before any updatedUnit!!, the presenter must
     * exist before the data providers are built, and the fragments must exist before initListeners
     * attaches callbacks to unitsDetailFragment.
     */
    private fun init() {
        menuLayout = unitMenu
        historyMap = HashMap()
        disposables = CompositeDisposable()
        settings = Settings.loadSettings(this)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp)
        getIntentData()
        // Needs the "tracker" extra; without it updatedUnit is null and this !! throws.
        setToolbarTitle(updatedUnit!!.name)
        favourite = isFavourite()
        initPresenter()
        initDataProviders()
        setupFragments(markerInfo, infoTree)
        initListeners()
        // Asks for the address of the last known position, passed as a one-point list.
        val addressPoint = AddressPoint(updatedUnit!!.lastUpdate.lat, updatedUnit!!.lastUpdate.lng)
        val points = ArrayList<AddressPoint>()
        points.add(addressPoint)
        unitDetailsPresenter!!.loadAddress(points)
    }

    /**
     * Leaves updatedUnit null when the intent has no extras or no "tracker" entry.
     */
    private fun getIntentData() {
        if (intent.extras != null) {
            val bundle = intent.extras
            updatedUnit = bundle?.getSerializable("tracker") as TrackerItem?
        }
    }

    private fun initPresenter() {
        unitDetailsPresenter = UnitDetailsPresenter(this)
    }

    /**
     * Builds the map marker model and the info tree from the unit; the tree also receives the
     * labels in infoLabels order.
     */
    private fun initDataProviders() {
        markerInfo = unitDetailsPresenter!!.buildMarkerInfo(updatedUnit)
        infoTree = unitDetailsPresenter!!.buildInfoTree(updatedUnit, infoLabels)
    }

    /**
     * Ten labels in a fixed order, read on each access, so they are null if read before the string
     * fields are bound.
     */
    internal val infoLabels: Array<String?>
        get() = arrayOf(infoDeviceType, infoPhone, infoId, infoHardware, infoCountersMileage, infoEngineHours,
            infoCounters, infoSensors, infoParameters, infoLastMessage)

    /**
     * Returns true only when the stored favourites have an entry for the signed-in username
     * containing a tracker whose unitId matches, ignoring case. It returns false with no user, no
     * map, an empty map or no entry. blockingGet runs the search synchronously on the calling
     * thread.
     */
    private fun isFavourite(): Boolean {
        val userFavorites = FavoriteUser.loadFavoriteUsers(this).userFavorites
        val model = UserUtils.getUser(this)
        if (userFavorites != null && model != null && !userFavorites.isEmpty()
            && userFavorites[model.username] != null
        ) {
            if (!Observable.fromIterable(userFavorites[model.username])
                    .filter { tracker -> tracker.unitId.equals(updatedUnit!!.unitId, true) }
                    .isEmpty()
                    .blockingGet()
            ) {
                return true
            }
        }
        return false
    }

    private fun setupFragments(
        unitModel: UnitModel?,
        info: UnitInfo?
    ) {
        val satellites: Double = if (updatedUnit!!.lastUpdate.parameters.isNotEmpty()) {
            if (updatedUnit!!.lastUpdate.parameters["sat"] != null) {
                updatedUnit!!.lastUpdate.parameters["sat"].toString().toDouble()
            } else {
                0.0
            }
        } else {
            0.0
        }
        val driverName = if (updatedUnit!!.driver != null) updatedUnit!!.driver!!.driverName else ""
        // Built before showUnitDetails runs createMapFragment, so on the first call unitIcon and
        // imageType still hold their initial null values; accOn == 1 becomes the ignition flag.
        base = BaseUnit(
            updatedUnit!!.name,
            updatedUnit!!.unitId,
            updatedUnit!!.lastUpdate.lat,
            updatedUnit!!.lastUpdate.lng,
            updatedUnit!!.address,
            unitIcon,
            imageType,
            DateTimeUtils.formatDateTime(Date(updatedUnit!!.lastUpdate.serverDate)),
            updatedUnit!!.lastUpdate.speed,
            satellites,
            updatedUnit!!.lastUpdate.accOn == 1,
            driverName
        )
        // The last update must carry an altitude, or this !! throws.
        base!!.altitude = updatedUnit!!.lastUpdate.altitude!!
        base!!.imgUrl = updatedUnit!!.iconUrl
        unitsDetailFragment = TimelineFragment.newInstance(
            updatedUnit!!.hasCCTV,
            updatedUnit!!.cctv,
            unitModel,
            info,
            base,
            favourite,
            updatedUnit!!.commands
        )
        // The map fragment is created and set as the timeline's child before the timeline is
        // placed in unit_details_container.
        unitsDetailFragment.setTimelineControl(this)
        showUnitDetails()
        FragmentUtils.replaceActivityFragment(this, unitsDetailFragment, R.id.unit_details_container)
    }

    /**
     * A zero latitude or a zero longitude counts as no position, so lat 0.0 with lng 30.5 shows
     * addressUnknown instead of the unit's address.
     */
    private fun showUnitDetails() {
        val location = updatedUnit!!.lastUpdate
        val isEmptyLatLng = location.lat == 0.0 || location.lng == 0.0
        val address = if (isEmptyLatLng) addressUnknown else updatedUnit!!.address
        val format = DateTimeUtils.formatDateTime(Date(location.serverDate))
        mapFragment = createMapFragment(
            updatedUnit!!.unitId, updatedUnit!!.name, address,
            location.speed, location.angle, format, LatLng(location.lat, location.lng), location.accOn == 1
        )
        unitsDetailFragment.setChildFragment(mapFragment)
    }

    /**
     * Creates a new map fragment with the settings' style and tracking off, and places the marker
     * only when both coordinates are non-zero. A previously selected event is shown again on the
     * new map.
     */
    private fun createMapFragment(
        unitId: String?,
        unitName: String?,
        address: String?,
        speed: Int,
        heading: Float,
        date: String,
        latLng: LatLng,
        accOn: Boolean
    ): UnitMapFragment {
        val mapFragment = UnitMapFragment.newInstance()
        mapFragment.setMapStyle(settings!!.mapStyle)
        mapFragment.setTrackingEnabled(false)
        // imageType and unitIcon are set first, with or without a position, because updateMapUnit
        // and the socket updates dereference imageType. The marker is placed only with a position.
        if (settings!!.mapIcon == "arrow") {
            imageType = "arrow"
            unitIcon = BitmapUtils.getBitmapFromDrawable(this, R.drawable.ic_arrow)
        } else {
            imageType = "icon"
            unitIcon = updatedUnit!!.downloadedIcon
        }
        if (latLng.latitude != 0.0 && latLng.longitude != 0.0) {
            updateMapUnit(
                unitId,
                unitName,
                address,
                speed,
                heading,
                date,
                latLng.latitude,
                latLng.longitude,
                mapFragment, accOn
            )
            val event = selectedEvent
            if (event != null) {
                mapFragment.showEvent(event)
            }
        }
        return mapFragment
    }

    /**
     * Wraps the position in a BaseUnit whose time text is the span from now to date; imageType!!
     * needs createMapFragment to have run first.
     */
    private fun updateMapUnit(
        unitId: String?,
        unitName: String?,
        address: String?,
        speed: Int,
        heading: Float,
        date: String,
        lat: Double,
        lng: Double,
        mapFragment: UnitMapFragment?,
        accOn: Boolean
    ) {
        mapFragment!!.updateUnit(
            BaseUnit(
                unitName, unitId, lat, lng, address, unitIcon, imageType!!,
                DateTimeUtils.formatTimeBetween(this, DateTimeUtils.currentDateTime(), date),
                speed, heading, accOn
            )
        )
    }

    /**
     * Refreshes the unit shown on the map from its last update.
     */
    internal fun updateInfoFromLastUpdate() {
        val lastUpdate = updatedUnit!!.lastUpdate
        val unitId = updatedUnit!!.unitId
        val unitName = updatedUnit!!.name
        val address = updatedUnit!!.address
        // The formatted server time is passed as the date, which updateMapUnit turns into an
        // elapsed-time text.
        val formatToday = DateTimeUtils.formatDateTime(Date(lastUpdate.serverDate))
        updateMapUnit(
            unitId,
            unitName,
            address,
            lastUpdate.speed,
            lastUpdate.angle,
            formatToday,
            lastUpdate.lat,
            lastUpdate.lng,
            mapFragment,
            lastUpdate.accOn == 1
        )
    }

    /**
     * Wires the timeline fragment's playback controls, its tab switches and its timeline listener
     * to this activity.
     */
    private fun initListeners() {
        unitsDetailFragment.setPlaybackController(object : PlaybackController {
            override fun setSpeed(position: Int) {
                // position must be 0 to 6, or the lookup throws; the new delay takes effect from
                // the next scheduled tick.
                speedDelay = playbackDelays[position]
            }

            override fun pause() {
                isPaused = true
                // Drops the pending tick but keeps playbackIndex, so resume continues from the
                // same signal.
                stopTimer()
            }

            override fun resume() {
                isPaused = false
                // Restarts the tick chain at the current playbackIndex without refilling
                // playbackSignals.
                startPlayback()
            }

            override fun play() {
                isPaused = false
                // Unlike resume, play refills the signals and restarts from the first one.
                preparePlayback()
            }
        })
        unitsDetailFragment.setTabCallbacks(object : TabCallbacks {
            // Leaving history for the location tab stops playback, restores the unit menu and
            // re-enables auto refresh. infoFragment is fetched after showInfo, so it refers to the
            // fragment just shown and gets this activity as its navigation listener.
            override fun onLocationTab() {
                stopAndReset()
                isAutoRefresh = true
                updateMenu(unitMenu)
                unitsDetailFragment.showInfo(true, true, favourite)
                infoFragment = unitsDetailFragment.getInfoFragment()
                infoFragment.setNavigationListener(this@UnitDetailsActivity)
                unitsDetailFragment.collapseBottomSheet()
                // skipWhile on a single item means the map is refreshed only while it is shown;
                // otherwise nothing is emitted.
                Observable.just(1)
                    .skipWhile(UnitMapHiddenCheck(this@UnitDetailsActivity))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(InfoTabMapRefresh(this@UnitDetailsActivity))
            }

            // Clears disposables, which also cancels any favourite removal still in progress,
            // before switching the map to mode 2 and showing the command list.
            override fun onCommandsTab() {
                stopAndReset()
                disposables?.clear()
                unitsDetailFragment.collapseBottomSheet()
                isAutoRefresh = true
                mapFragment!!.setMode(2)
                unitsDetailFragment.showControls()
                controlFragment = unitsDetailFragment.getControlsFragment()
                controlFragment.setListener(this@UnitDetailsActivity)
            }

            // Clears the menu and turns auto refresh off; the history fragment fetched after
            // showHistory gets this activity as its listener for date selection.
            override fun onDetailsTab() {
                menu!!.clear()
                disposables?.clear()
                isAutoRefresh = false
                unitsDetailFragment.collapseBottomSheet()
                unitsDetailFragment.showHistory()
                historyDatesFragment = unitsDetailFragment.getHistoryFragment()
                historyDatesFragment.setHistoryListener(this@UnitDetailsActivity)
            }
        })
        unitsDetailFragment.setTimelineListener(UnitDetailsActivityHolder(this))
    }

    /**
     * Called whenever historyDatesDialog is re-fetched, so each dialog instance gets its listeners
     * again; with a null dialog every call here does nothing.
     */
    private fun initHistoryDialog() {
        historyDatesDialog?.setHistoryTypeListener(this)
        historyDatesDialog?.setFilterListener(object : DatesDialog.FilterListener {
            // Stops playback, stores the new flags, and redraws the timeline and the map with
            // them; the timeline gets no lists and index 0.
            override fun onFilterChanged(showDrives: Boolean, showStops: Boolean, showEvents: Boolean) {
                stopAndReset()
                unitsDetailFragment.resetPlayIcon()
                isShowDrives = showDrives
                isShowStops = showStops
                isShowEvents = showEvents
                unitsDetailFragment.updateTimeline(isShowDrives, isShowStops, isShowEvents,
                    null, null, 0, false)
                mapFragment!!.filterMap(isShowDrives, isShowStops, isShowEvents)
            }

            // Same as a filter change with all three flags true, with the map also returned to
            // mode 3.
            override fun onFilterReset() {
                stopAndReset()
                unitsDetailFragment.resetPlayIcon()
                mapFragment!!.setMode(3)
                isShowDrives = true
                isShowStops = true
                isShowEvents = true
                unitsDetailFragment.updateTimeline(isShowDrives, isShowStops, isShowEvents,
                    null, null, 0, false)
                mapFragment!!.filterMap(true, true, true)
            }
        })
        historyDatesDialog?.setItemClickListener(object : HistoryItemClickListener {
            // driveStop is set before the request because showStopAddress dereferences it with !!;
            // the request type is stored on the TrackerListPresenter companion first.
            override fun onStopClicked(baseStop: BaseStop) {
                stopAndReset()
                unitsDetailFragment.resetPlayIcon()
                menu!!.clear()
                driveStop = baseStop
                TrackerListPresenter.addressRequestType = AddressRequestType.HISTORY_STOP
                val points = ArrayList<AddressPoint>()
                points.add(AddressPoint(baseStop.lat, baseStop.lng))
                sendAddressRequest(points)
            }

            // HISTORY_DRIVE is also what preparePlayback checks to play this drive's own signals;
            // route signals are requested only when the day's signals are already present and
            // non-empty.
            override fun onDriveClicked(baseDrive: BaseRoute) {
                stopAndReset()
                unitsDetailFragment.resetPlayIcon()
                updateMenu(driveMenu)
                TrackerListPresenter.addressRequestType = AddressRequestType.HISTORY_DRIVE
                driveRoute = baseDrive
                if (daySignals != null && daySignals!!.size > 0) {
                    unitDetailsPresenter!!.loadRouteSignals(baseDrive, daySignals!!.toTypedArray())
                }
            }

            // unitEvent is set before the request because showHistoryEventAddress dereferences it
            // with !!.
            override fun onEventClicked(baseEvent: BaseEvent) {
                stopAndReset()
                unitsDetailFragment.resetPlayIcon()
                menu!!.clear()
                unitEvent = baseEvent
                TrackerListPresenter.addressRequestType = AddressRequestType.HISTORY_EVENT
                val points = ArrayList<AddressPoint>()
                points.add(AddressPoint(baseEvent.lat, baseEvent.lng))
                sendAddressRequest(points)
            }
        })
    }

    /**
     * Stores the layout and invalidates the menu, so onCreateOptionsMenu inflates it on the next
     * pass.
     */
    private fun updateMenu(menuLayout: Int) {
        this.menuLayout = menuLayout
        invalidateOptionsMenu()
    }

    /**
     * Uses a new TrackerListPresenter for each request, with the user's language preference.
     */
    private fun sendAddressRequest(points: ArrayList<AddressPoint>) {
        TrackerListPresenter(this).requestAddresses(points, LocaleManager.getLanguagePreference())
    }

    /**
     * Observes with this activity as lifecycle owner; each message is moved to the main thread,
     * and only messages whose id equals the unit's id, ignoring case, reach UnitSocketUpdate.
     * Errors go to UnitSocketErrorLogger.
     */
    private fun observeSocket() {
        socketViewModel.getSingleUnitLiveData().observe(this) { message: WebSocketsMessage ->
            Observable.just(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (message.id.equals(updatedUnit?.unitId, true)) {
                        UnitSocketUpdate(message, this)(message)
                    }
                }, UnitSocketErrorLogger)
        }
    }

    /**
     * infoFragment is lateinit and set only in onLocationTab, so this throws if an address arrives
     * before that tab has been shown.
     */
    override fun showAddress(address: String) {
        infoFragment.setAddress(address)
    }

    override fun showToast(text: String) = MessageUtils.showToast(this, text)

    override fun showError() {
        AppDialogs.showInfoDialog(this, error)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(menuLayout, menu)
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_unit_details
    }

    /**
     * An empty address keeps the event's existing address; the map shows the event either way when
     * a map exists.
     */
    override fun showHistoryEventAddress(address: String) {
        if (address.length > 0) {
            unitEvent!!.address = address
        }
        if (mapFragment != null) {
            mapFragment!!.showEvent(unitEvent)
            unitsDetailFragment.hideDetails()
        }
    }

    /**
     * Same rule as for events: an empty reply leaves driveStop's address unchanged.
     */
    override fun showStopAddress(address: String) {
        if (address.length > 0) {
            driveStop!!.address = address
        }
        if (mapFragment != null) {
            mapFragment!!.showStop(driveStop)
            unitsDetailFragment.hideDetails()
        }
    }

    /**
     * startEnd is dereferenced with !! only when the address is non-empty.
     */
    override fun showStartEndAddress(address: String) {
        if (address.length > 0) {
            startEnd!!.address = address
        }
        if (mapFragment != null) {
            mapFragment!!.showStartEnd(startEnd)
        }
    }

    fun showEventAddress(address: String) {
        // The event shown is the one at index in unitEvents, and it is marked read.
        val event = unitEvents[index]
        selectedEvent = event
        event!!.isRead = true
        // An empty address leaves the event's stored address as it is.
        if (address.length > 0) {
            selectedEvent!!.address = address
        }
        if (mapFragment != null) {
            mapFragment!!.showEvent(selectedEvent)
        }
    }

    /**
     * Called with the history of a date; stores it and loads the drives of that date if missing.
     */
    override fun showHistory(date: String, historyResponse: HistoryResponse) {
        // The data is stored under historyDate, the key loadHistoryDate set before the request;
        // signals are requested only if no routes are cached for date.
        historyMap!![historyDate] = historyResponse.data
        showHistory(historyResponse.data, false)
        if (historyDataMap[date] == null) {
            unitDetailsPresenter!!.loadSignals(date, updatedUnit!!.unitId)
        }
    }

    /**
     * With isReload false the filters reset to all shown and the full preview is drawn; with true
     * the map gets only the items the current flags allow. An empty or missing preview shows a
     * zero summary and re-wires the dates dialog.
     */
    private fun showHistory(historyParams: HistoryData?, isReload: Boolean) {
        historyData = historyParams
        if (historyParams != null && historyParams.preview != null && historyParams.preview.size != 0) {
            unitDetailsPresenter!!.loadPreview(historyParams, updatedUnit)
            if (!isReload) {
                isShowDrives = true
                isShowEvents = true
                isShowStops = true
                mapFragment!!.drawPreview(isShowDrives, isShowStops, isShowEvents,
                    ArrayList(historyParams.preview), null, 0)
            } else {
                // drop the preview items whose type is filtered out
                val previewItems = ArrayList<PreviewItem?>()
                previewItems.addAll(historyParams.preview)
                // Walking backwards keeps removeAt from shifting items not yet visited; "parking"
                // and "stop" both count as stops, so with showStops false both kinds go.
                for (i in previewItems.size - 1 downTo 0) {
                    if (!isShowDrives && previewItems[i]!!.type == "drive") {
                        previewItems.removeAt(i)
                    } else if (!isShowEvents && previewItems[i]!!.type == "event") {
                        previewItems.removeAt(i)
                    } else if (!isShowStops) {
                        if (previewItems[i]!!.type == "parking") {
                            previewItems.removeAt(i)
                        } else if (previewItems[i]!!.type == "stop") {
                            previewItems.removeAt(i)
                        }
                    }
                }
                mapFragment!!.drawPreview(isShowDrives, isShowStops, isShowEvents, null, previewItems, 0)
            }
            // The timeline always receives the full preview, with the flags passed alongside.
            preview.clear()
            preview.addAll(historyParams.preview)
            unitsDetailFragment.updateTimeline(isShowDrives, isShowStops, isShowEvents,
                preview, null, 0, false)
        } else {
            // Even with no preview the dialog is fetched and wired, so filtering and history type
            // changes still reach this activity.
            historyDatesFragment.setSummary("", "", "",
                0, AtomicInteger(0), 0, null, isShowDrives, isShowStops, isShowEvents)
            historyDatesDialog = historyDatesFragment.getDatesDialog()
            initHistoryDialog()
        }
    }

    override fun showSummary(
        driveTime: String, routeDistance: String, stopTime: String,
        eventsCount: AtomicInteger, stopsCount: Int, drivesCount: Int,
        data: ArrayList<BaseRoute>
    ) {
        // Keeps a copy of the summary's routes for a later processRoutes call in showSignals.
        driveSignals = ArrayList()
        for (index in 0 until data.size) {
            try {
                driveSignals!!.add(data[index] as BaseRoute)
            } catch (e: Exception) {
            }
        }
        // Switches the map to mode 3, fills the summary, re-wires the dialog and shows the counts;
        // signals that arrived earlier are processed again so routes follow the new summary.
        mapFragment!!.setMode(3)
        historyDatesFragment.setSummary(driveTime, routeDistance, stopTime,
            stopsCount,
            eventsCount, drivesCount,
            data, isShowDrives, isShowStops, isShowEvents
        )
        historyDatesDialog = historyDatesFragment.getDatesDialog()
        initHistoryDialog()
        mapFragment!!.showSummaryCounts(eventsCount.get(), stopsCount, drivesCount)
        val signals = daySignals
        if (signals != null) {
            showSignals(signals)
        }
    }

    /**
     * Each call appends one route to the list cached for historyDate and hands the whole list to
     * the map. Route types 2 and 3 mark the last and the only route (see drawType), so for types
     * 0, 1, 2 the zoom happens on the third call. Nothing happens without a map.
     */
    override fun addRouteWithType(routeType: Int, baseRoute: BaseRoute) {
        if (mapFragment != null) {
            val arrayList = ArrayList<BaseRoute>()
            if (historyDataMap[historyDate] == null) {
                arrayList.clear()
            } else {
                val routes = historyDataMap[historyDate]
                if (routes != null) {
                    arrayList.addAll(routes)
                }
            }
            arrayList.add(baseRoute)
            mapFragment!!.setRoutes(arrayList)
            historyDataMap.put(historyDate, arrayList)
            if (isShowDrives) {
                mapFragment!!.drawRoute(routeType, baseRoute)
                // zoom once the last (or only) route has been drawn
                if ((routeType == 2 || routeType == 3) && historyDataMap.size > 0
                    && historyDataMap[historyDate] != null
                ) {
                    mapFragment!!.zoomToRoutes(historyDataMap[historyDate])
                }
            }
        }
    }

    /**
     * Shows the drive picked in onDriveClicked once its signals are loaded.
     */
    override fun showRoutesLoaded() {
        if (mapFragment != null) {
            mapFragment!!.showRoute(driveRoute)
            unitsDetailFragment.hideDetails()
        }
    }

    /**
     * Clearing the search text and the disposables stops socket filtering for this unit and
     * cancels pending subscriptions while paused.
     */
    override fun onPause() {
        super.onPause()
        socketViewModel.setSearchText("")
        disposables?.clear()
    }

    /**
     * The socket is observed and subscribed five seconds after each resume; the unit's id must be
     * non-null when the delay ends.
     */
    override fun onResume() {
        super.onResume()
        Handler().postDelayed({
            observeSocket()
            socketViewModel.setSearchText(updatedUnit?.unitId!!)
            socketViewModel.observeSocketMessageSingleUnits(updatedUnit?.unitId!!)
        }, 5000L)
    }

    /**
     * Processes routes only when the first signal falls on the same day of year and year as
     * parsedHistoryDate, so a list starting on day 63 is cached but not processed when day 64 was
     * chosen. parsedHistoryDate must be set, and an empty list is stored in daySignals but neither
     * cached nor processed.
     */
    override fun showSignals(data: ArrayList<UnitSignalsItem>) {
        daySignals = data
        val calendar = Calendar.getInstance()
        calendar.time = parsedHistoryDate
        if (daySignals != null) {
            if (daySignals!!.size > 0) {
                val signalCalendar = Calendar.getInstance()
                signalCalendar.timeInMillis = daySignals!![0].startDate
                signalsMap.put(historyDate, data)
                if (calendar[Calendar.DAY_OF_YEAR] == signalCalendar[Calendar.DAY_OF_YEAR]
                    && calendar[Calendar.YEAR] == signalCalendar[Calendar.YEAR]
                ) {
                    unitDetailsPresenter!!.processRoutes(driveSignals, daySignals!!.toTypedArray())
                }
            }
        }
    }

    /**
     * Clears the timeline segments and the map, then reports no data in the dialog if one exists,
     * otherwise in an info dialog.
     */
    override fun showNoHistory() {
        unitsDetailFragment.clearSegments()
        mapFragment?.clearMap()
        if (historyDatesDialog != null) {
            historyDatesDialog?.showNoData()
        } else {
            AppDialogs.showInfoDialog(this, getString(R.string.history_no_data))
        }
    }

    /**
     * Only "HISTORY" reloads the current date, with isReset true so the preview is drawn with the
     * current filters.
     */
    override fun onHistoryType(type: String) {
        if (type == "HISTORY") {
            loadHistoryDate(historyDate, true)
        }
    }

    /**
     * Fav/unFav list is saved in shared Pref
     */
    override fun toggleFavourite() {
        val trackersFavMap = HashMap<String, ArrayList<TrackerItem>>()
        val favoriteUser = FavoriteUser.loadFavoriteUsers(this)
        val userFavorites = favoriteUser.userFavorites
        val currentUser = UserUtils.getUser(this)
        // favourite holds the current favourite state. It is flipped only after the list is saved,
        // so this branch adds the unit and the other one removes it.
        if (!favourite) {
            // With no stored favourites at all, the working list is cleared before the unit is
            // added.
            if (userFavorites != null && !userFavorites.isEmpty()) {
                if (currentUser != null && userFavorites.containsKey(currentUser.username)) {
                    favoriteTrackers = userFavorites[currentUser.username]!!
                }
            } else {
                favoriteTrackers.clear()
            }
            addFavouriteTracker(favoriteTrackers, trackersFavMap, favoriteUser!!, true)
        } else if (currentUser != null && userFavorites != null && !userFavorites.isEmpty()) {
            if (userFavorites.containsKey(currentUser.username)) {
                favoriteTrackers = userFavorites[currentUser.username]!!
            }
            addFavouriteTracker(favoriteTrackers, trackersFavMap, favoriteUser!!, false)
        }
        // The favourites widget is told to refresh on each toggle, whether or not a list was
        // saved.
        sendBroadcast(Intent(FavoriteWidgetProvider.refreshAction)
            .setClass(this, FavoriteWidgetProvider::class.java))
        favourite = !favourite
        unitsDetailFragment.toggleFavorite()
    }

    /**
     * Adding appends the unit and saves at once. Removing finds the indices of trackers with the
     * same unitId on the io scheduler, removes them on the main thread and saves on completion;
     * the subscription is held in disposables, so a clear before completion stops both the removal
     * and the save.
     */
    private fun addFavouriteTracker(
        favTrackers: ArrayList<TrackerItem>,
        trackersFavMap: HashMap<String, ArrayList<TrackerItem>>,
        favoriteUser: FavoriteUser,
        isAdd: Boolean
    ) {
        if (isAdd) {
            val unit = updatedUnit
            if (unit != null) {
                favTrackers.add(unit)
            }
            saveFavourites(favTrackers, trackersFavMap, favoriteUser)
        } else {
            val filtered = Observable.fromIterable(favTrackers)
                .filter { it.unitId.equals(updatedUnit!!.unitId, true) }
                .map { favTrackers.indexOf(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            disposables?.add(filtered.subscribeBy(
                onError = { },
                onComplete = { saveFavourites(favTrackers, trackersFavMap, favoriteUser) },
                onNext = { favTrackers.removeAt(it) }
            ))
        }
    }

    /**
     * Saves the favourite trackers of the current user in shared Pref.
     */
    private fun saveFavourites(
        favTrackers: ArrayList<TrackerItem>,
        trackersFavMap: HashMap<String, ArrayList<TrackerItem>>,
        favoriteUser: FavoriteUser
    ) {
        val currentUser = UserUtils.getUser(this)
        if (currentUser != null) {
            trackersFavMap.putAll(favoriteUser.userFavorites)
            trackersFavMap.put(currentUser.username, favTrackers)
            favoriteUser.setUserFavorites(trackersFavMap)
            FavoriteUser.saveFavoriteUsers(this, favoriteUser)
        }
    }

    /**
     * The command is kept so showCommandSuccess can name it in the message.
     */
    override fun sendCommand(command: Command, unitId: String) {
        currentCommand = command
        unitDetailsPresenter!!.sendCommand(command.id, unitId)
    }

    override fun showCommandSuccess() {
        val view = findViewById<View>(R.id.unit_details_root)
        val message = String.format(
            "Command %s Has been successfully executed",
            currentCommand!!.name
        )
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun shareTracker() {
        TrackerItem.Utils.shareTracker(this, updatedUnit!!)
    }

    override fun onShareClick() = shareTracker()

    override fun onFavoriteClick() = toggleFavourite()

    override fun onSegmentSelected(position: Int) = onEventsCount(position)

    /**
     * position is passed to the map unchanged as the event to select.
     */
    override fun onEventsCount(position: Int) {
        mapFragment!!.selectEvent(position)
    }

    /**
     * Loads the history of the selected date unless it is already shown.
     */
    override fun onDateSelected(date: String) {
        try {
            if (parsedHistoryDate != SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(date)) {
                loadHistoryDate(date, false)
                stopAndReset()
                if (selectedMarker != null && mapFragment != null) {
                    mapFragment!!.removeMarker(selectedMarker)
                }
                unitsDetailFragment.resetPlayIcon()
            }
        } catch (e: Exception) {
            loadHistoryDate(date, false)
            stopAndReset()
            if (selectedMarker != null && mapFragment != null) {
                mapFragment!!.removeMarker(selectedMarker)
            }
            unitsDetailFragment.resetPlayIcon()
        }
    }

    /**
     * Stops the playback and resets its index.
     */
    private fun stopAndReset() {
        stopTimer()
        playbackIndex = 1
    }

    /**
     * This is called when selecting date in play back
     * @param date
     */
    private fun loadHistoryDate(date: String?, isReset: Boolean) {
        // On a parse failure the raw string is used as the key and parsedHistoryDate keeps its old
        // value.
        var date = date
        try {
            parsedHistoryDate = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(date)
            date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(parsedHistoryDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        //clear previous drawn history on map
        mapFragment?.clearMap()

        // Same date as shown: re-show the cached history with isReset and redraw its cached routes
        // when drives are visible.
        if (historyDate != null && historyDate.equals(date, ignoreCase = true)) {
            // get previous saved one
            showHistory(historyMap!![date], isReset)
            if (historyDataMap[historyDate] != null) {
                val drives = historyDataMap[historyDate]
                mapFragment!!.setRoutes(drives)
                if (isShowDrives && drives != null && drives.size > 0) {
                    for (index in 0 until drives.size) {
                        mapFragment!!.drawRoute(drawType(index, drives.size), drives[index])
                    }
                    mapFragment!!.zoomToRoutes(drives)
                }
            }
        } else {
            historyDate = date
            // New date with both history and routes cached: show and draw from the cache, with no
            // request.
            if (historyMap!![date] != null && historyDataMap[date] != null
                && historyDataMap[date]!!.isNotEmpty()
            ) {
                // get previous saved one
                showHistory(historyMap!![date], isReset)
                if (historyDataMap[historyDate] != null) {
                    val drives = historyDataMap[historyDate]
                    mapFragment!!.setRoutes(drives)
                    if (drives != null && drives.size > 0) {
                        for (index in 0 until drives.size) {
                            mapFragment!!.drawRoute(drawType(index, drives.size), drives[index])
                        }
                        mapFragment!!.zoomToRoutes(drives)
                        return
                    }
                }
                return
            }
            // Nothing cached: request the history if a network is available; the routes then
            // follow through showHistory.
            if (historyMap!![date] == null) {
                if (!StringUtils.isNetworkAvailable(this)) {
                    AppDialogs.showInfoDialog(this, getString(R.string.no_internet_connection))
                } else {
                    unitDetailsPresenter!!.loadHistory(date, updatedUnit!!.unitId)
                }
            } else {
                // History cached but no routes: show the history and request only the signals.
                if (historyDataMap[date] != null && historyDataMap[date]!!.isNotEmpty()) {
                    return
                }
                showHistory(historyMap!![date], false)
                if (!StringUtils.isNetworkAvailable(this)) {
                    AppDialogs.showInfoDialog(this, getString(R.string.no_internet_connection))
                } else {
                    unitDetailsPresenter!!.loadSignals(date, updatedUnit!!.unitId)
                }
            }
        }
    }

    // draw type by position: first of several, the only one, last, or in between
    private fun drawType(index: Int, size: Int): Int {
        // For three routes this gives 0, 1, 2; for two it gives 0, 2; for one it gives 3.
        return if (index == 0 && size > 1) {
            0
        } else if (index == 0 && size == 1) {
            3
        } else if (index == size - 1) {
            2
        } else {
            1
        }
    }

    /**
     * Fills the playback signals from the selected drive or from the signals of the day.
     */
    private fun preparePlayback() {
        if (playbackSignals != null) {
            // The drive's own signals are used only when the last address request was for a drive
            // and that drive has signals; otherwise the day's signals cached for historyDate are
            // used, and with neither nothing starts.
            if (TrackerListPresenter.addressRequestType == AddressRequestType.HISTORY_DRIVE
                && driveRoute?.unitSignalsItems != null
            ) {
                playbackSignals.clear()
                val signals = driveRoute?.unitSignalsItems
                if (signals != null) {
                    playbackSignals.addAll(signals)
                }
                showFirstSignal()
                return
            }
            if (signalsMap[historyDate] != null) {
                playbackSignals.clear()
                val signals = signalsMap[historyDate]
                if (signals != null) {
                    playbackSignals.addAll(signals)
                }
                // only drives shown: skip the signals without speed
                if (isShowDrives && !isShowStops && playbackSignals.size > 0) {
                    // Removal walks backwards so indices stay valid; only a speed of exactly 0.0
                    // is dropped, and a null speed is kept.
                    for (i in playbackSignals.size - 1 downTo 0) {
                        if (playbackSignals[i]?.speed == 0.0) {
                            playbackSignals.removeAt(i)
                        }
                    }
                }
                showFirstSignal()
            }
        }
    }

    /**
     * Places the marker at signal 0, resets the index to 1, puts the timeline in playback mode and
     * starts the ticks; an empty list does nothing.
     */
    private fun showFirstSignal() {
        if (playbackSignals != null && playbackSignals.size > 0) {
            val signalsItem = playbackSignals[0]
            if (signalsItem != null) {
                selectedMarker = mapFragment?.addUnitMarker(signalUnit(signalsItem))
            }
            playbackIndex = 1
            preview.clear()
            // historyData must have been set by showHistory before playback; a null preview throws
            // here.
            preview.addAll(historyData!!.preview!!)
            unitsDetailFragment.updateTimeline(
                isShowDrives, isShowStops, isShowEvents,
                preview, playbackSignals, playbackIndex, true
            )
            startPlayback()
        }
    }

    /**
     * Speed is truncated by toInt, so 42.9 becomes 42; a null speed gives 0 and a null angle gives
     * 0.0.
     */
    private fun signalUnit(signalsItem: UnitSignalsItem): BaseUnit {
        return BaseUnit(
            signalsItem.id, signalsItem.lat, signalsItem.lng, signalsItem.address,
            DateTimeUtils.formatTimeBetween(
                this, DateTimeUtils.currentDateTime(),
                DateTimeUtils.formatDateTime(Date(signalsItem.startDate))
            ),
            signalsItem.speed?.toInt() ?: 0,
            signalsItem.angle ?: 0.0f
        )
    }

    private fun startPlayback() {
        // A running chain's pending tick is dropped first, so only one chain advances playbackIndex.
        stopTimer()
        timerHandler = Handler(Looper.getMainLooper())
        timerRunnable = object : Runnable {
            override fun run() {
                // Each tick shows playbackIndex, advances it and reposts itself after speedDelay.
                // With four signals the ticks show 1, 2 and 3, and the fourth tick finds index 4
                // out of range and ends playback. A null signal also ends it, and a paused tick
                // neither shows nor reposts.
                if (playbackSignals!!.size > playbackIndex && playbackSignals[playbackIndex] != null) {
                    if (!isPaused) {
                        showSignalAt(playbackIndex)
                        playbackIndex = playbackIndex + 1
                        timerHandler!!.postDelayed(this, speedDelay)
                    }
                } else {
                    timerHandler!!.removeCallbacksAndMessages(null)
                    playbackIndex = 1
                    unitsDetailFragment.resetPlayIcon()
                    timerHandler = null
                    timerRunnable = null
                }
            }
        }
        // The first tick waits one speedDelay; with fewer than two signals the handler is
        // discarded at once.
        if (playbackSignals != null && playbackSignals.size > playbackIndex) {
            if (!isPaused && timerRunnable != null) {
                timerHandler!!.postDelayed(timerRunnable!!, speedDelay)
            }
        } else {
            timerHandler!!.removeCallbacksAndMessages(null)
            timerHandler = null
            timerRunnable = null
        }
    }

    /**
     * show selected signal location on map and add points to adapter
     * @param index
     */
    private fun showSignalAt(index: Int) {
        val signalsItem = playbackSignals?.get(index)
        if (signalsItem != null) {
            // The animation lasts speedDelay, the same as the tick period, so each move finishes
            // as the next tick arrives.
            mapFragment?.animateMarker(speedDelay, selectedMarker, signalUnit(signalsItem))
        }
        preview.clear()
        preview.addAll(historyData!!.preview!!)
        unitsDetailFragment.updateTimeline(
            isShowDrives, isShowStops, isShowEvents,
            preview, playbackSignals, index, true
        )
    }

    /**
     * Removes every pending tick but leaves playbackIndex as it is; stopAndReset also resets the
     * index.
     */
    private fun stopTimer() {
        if (timerHandler != null) {
            timerHandler!!.removeCallbacksAndMessages(null)
            timerHandler = null
            timerRunnable = null
        }
    }

    /**
     * Pending subscriptions and the presenter's requests are cancelled when the activity is no
     * longer visible.
     */
    override fun onStop() {
        super.onStop()
        disposables?.clear()
        unitDetailsPresenter!!.cancelRequests()
        disposables?.clear()
    }

    /**
     * Values are stored in TrackerListPresenter.addressRequestType; this activity sets
     * HISTORY_STOP, HISTORY_DRIVE and HISTORY_EVENT, and preparePlayback checks for HISTORY_DRIVE.
     */
    enum class AddressRequestType {
        HISTORY_DRIVE, HISTORY_ROUTE, HISTORY_EVENT, HISTORY_STOP, HISTORY_START_END, EVENTS, NOTIFICATION_EVENT, NOTIFICATION_EVENTS, UNIT_TIMER
    }

    companion object
}
