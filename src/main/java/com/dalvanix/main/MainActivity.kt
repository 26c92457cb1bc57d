/*
 * Hosts the main navigation graph behind a drawer that switches between a side menu list and a
 * list of saved accounts, and keeps a map of trackers keyed by unit id. onCreate wires the action
 * bar and nav view to the nav controller, builds both adapters and starts observing MainViewModel
 * for session logins, saved users, event counts, the account list and the current user. Each
 * onResume schedules refreshUnits three seconds later; it loads units into the map and then
 * attaches the socket observer that updates those trackers in place, and onPause removes both
 * SocketViewModel observers. The same map instance reaches other screens through a sticky EventBus
 * post or getTrackers, or as a Gson JSON snapshot in a navigation argument. Session login,
 * language change, logout and an empty or failed account list all leave this activity through a
 * new intent followed by finish().
 */
package com.dalvanix.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.core.Status
import com.dalvanix.core.model.Language
import com.dalvanix.core.preferencesGateway
import com.dalvanix.core.utils.TypefaceUtils
import com.dalvanix.core.utils.LoadingDialog
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.showSnackbarText
import com.dalvanix.domain.auth.local.UserEntity
import com.dalvanix.domain.auth.model.UserUtils
import com.dalvanix.login.LoginActivity
import com.dalvanix.main.ui.home.HomeFragment
import com.dalvanix.splash.SplashActivity
import com.dalvanix.trackers.UnitsListActivity
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitsSearch.UnitSearchActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.logging.Logger
import navigation.MainNavDirections
import databinding.ActivityMainBinding
import adapters.AccountsAdapter
import adapters.SideMenuAdapter
import bus.TrackerUpdateBus
import app.data.CircleTransformation
import java.util.Locale

/**
 * Activity that owns the drawer, the toolbar menu and the shared tracker map for the screens in
 * the main navigation graph.
 */
class MainActivity : AppCompatActivity() {
    companion object

    /**
     * Inflated in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Created in initSideMenu and initAccountList, so observers reach the adapters through safe
     * calls.
     */
    private var sideMenuAdapter: SideMenuAdapter? = null
    private var accountsAdapter: AccountsAdapter? = null
    /**
     * Set by observeUser and removed from the account list in observeAccounts by equals; while it
     * is still null that remove takes out nothing unless the list holds a null.
     */
    private var currentUser: UserEntity? = null
    /**
     * Assigned in onCreateOptionsMenu; until then updateUnreadIcon has no item to change.
     */
    private var unreadMenuItem: MenuItem? = null
    private val mainViewModel: MainViewModel by viewModels()
    private val socketViewModel: SocketViewModel by viewModels()
    /**
     * Saved accounts other than the current one; indexes 0 and 1 back the firstAccount and
     * secondAccount shortcuts.
     */
    private var accounts: ArrayList<UserEntity> = ArrayList()
    /**
     * Keyed by unitId and kept in insertion order; the same instance is posted to EventBus and
     * returned by getTrackers, so updates made here are visible to any holder of that reference.
     */
    private var trackers: LinkedHashMap<String, TrackerItem> = LinkedHashMap()
    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * which registerForActivityResult requires.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            RequestPermission()
        ) { isGranted: Boolean -> this.onPermissionResult(isGranted) }

    /**
     * The adapter's two callbacks pass their argument straight to loginWithToken and
     * deleteUserById.
     */
    private fun initAccountList() {
        accountsAdapter = AccountsAdapter(
            {
                mainViewModel.loginWithToken(it)
            },
            {
                mainViewModel.deleteUserById(it)
            }
        )
        binding.loginHistoryMenuAccountsList.adapter = accountsAdapter
        binding.loginHistoryMenuAccountsList.setHasFixedSize(true)
        binding.loginHistoryMenuAccountsList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.loginHistoryMenuAccountsList.itemAnimator = DefaultItemAnimator()
    }

    /**
     * A sticky post stays available to subscribers that register after it, so UnitSearchActivity
     * can read the map once it is created; a later sticky post of the same type replaces it.
     */
    private fun openUnitSearch() {
        EventBus.getDefault().postSticky(trackers)
        startActivity(Intent(this, UnitSearchActivity::class.java))
    }

    private fun observeViewModels() {
        mainViewModel.getLoginBySession().observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    // Closes the drawer as soon as a session login starts so the loading dialog is
                    // not shown behind it.
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                    LoadingDialog.show(this@MainActivity)
                }
                Status.SUCCESS -> {
                    LoadingDialog.dismiss()
                    it.data?.data?.user?.let { user -> UserUtils.setUser(this, user) }
                    // CLEAR_TOP with NEW_TASK starts a fresh MainActivity for the new session, and
                    // finish() removes this one.
                    startActivity(
                        Intent(
                            this, MainActivity::class.java
                        )
                            .addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                            ).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                    )
                    finish()
                    // Empties the shared map itself, so any screen that received this instance
                    // through EventBus or getTrackers now sees no trackers.
                    trackers.clear()
                }
                Status.ERROR -> {
                    LoadingDialog.dismiss()
                    it.message?.let { it1 -> binding.loginHistoryMenuAccountsList.showSnackbarText(it1) }
                }
                else -> {}
            }
        }
        mainViewModel.getUsers().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The cast throws ClassCastException if data is non-null and not a List; a
                    // null result skips the block.
                    val list = it.data as List<*>?
                    list?.let { list1 ->
                        if (list1.isEmpty()) {
                            val intent = Intent(this, LoginActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                        } else {
                            // The cast checks only that the list is an ArrayList; its element type
                            // is not checked.
                            accountsAdapter?.submitList(list1 as ArrayList<UserEntity>)
                        }
                    }
                }
                Status.ERROR -> {
                    it.message?.let { it1 -> binding.loginHistoryMenuAccountsList.showSnackbarText(it1) }
                }
                else -> {}
            }
        }
        // One unread count drives both the toolbar bell and the badge number on the side menu's
        // events row.
        mainViewModel.getEventsCount().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val eventsCount = it.data
                    eventsCount?.data?.let { data ->
                        updateUnreadIcon(data.unread)
                        sideMenuAdapter?.submitEventsItem(
                            com.dalvanix.main.model.MenuItem(
                                getString(R.string.events), R.drawable.ic_more, data.unread
                            )
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Runs on every socket push. Each key in the push's data map is emitted on its own and matched
     * against trackers. Keys with no loaded tracker are ignored. One observer, tied to this activity
     * and removed in onPause.
     */
    private fun observeSocket() {
        val socketData = socketViewModel.getSocketDataLiveData()
        // Each successful units load calls this again, so earlier observers are dropped first to
        // keep a single socket observer.
        socketData.removeObservers(this)
        socketData.observe(this) { wsData ->
            checkPendingSync()
            // If the push has no data map, fromIterable receives null, the error reaches the error
            // callback, and the push is only logged.
            Observable.just(wsData)
                .flatMap {
                    // subscribeOn moves the key emission to the io scheduler and observeOn brings
                    // every key back to the main thread, so the map and tracker objects are only
                    // changed on the main thread.
                    Observable.fromIterable(it.data?.keys)
                }.subscribeOn(Schedulers.io())
                .observeOn(mainThread())
                .subscribe({

                    // Values are read from the outer wsData by key; the stream only carries the
                    // keys.
                    val unitData = wsData.data?.get(it)

                    val tracker = trackers[it]
                    tracker?.let { trackerItem ->
                        val previousLat = tracker.lastUpdate.lat
                        val previousLng = tracker.lastUpdate.lng
                        unitData?.let { latestData ->
                            trackerItem.updateFromSocket(latestData)
                        }

                        // When the push has no value for this key, nothing is updated, the
                        // comparison is false, and both flags are reset to false.
                        val hasLocationChanged = trackerItem.lastUpdate.lng != previousLng
                                || trackerItem.lastUpdate.lat != previousLat
                        trackerItem.lastUpdate.isUnitUpdatedLocation = hasLocationChanged
                        trackerItem.lastUpdate.isTrackerUpdatedLocation = hasLocationChanged
                        // Published for every matched key, whether or not the location moved.
                        TrackerUpdateBus.instance.publish(tracker)
                        // Stores the same object under its unitId; when that equals the socket
                        // key, the entry keeps its position because re-putting an existing key
                        // does not change LinkedHashMap order.
                        trackers[trackerItem.unitId] = trackerItem
                    }
                }, {
                    // An error ends this push's subscription only; the next push starts a new one.
                    Logger.delegate.log("SOCKET_ERROR $it")
                })
        }
    }

    // The result is not acted upon, whether or not the permission was granted.
    private fun onPermissionResult(isGranted: Boolean) {
    }

    /**
     * The toggle shows one of the two drawer lists at a time.
     */
    private fun setupMenuToggle() {
        // Captured by the click listener, so it keeps its value across clicks; 0 means the side
        // menu is shown and 1 means the accounts list is shown, and it starts at 0 each time the
        // activity is created.
        var lastMenu = 0
        binding.menuToggle.setOnClickListener {
            if (lastMenu == 0) {
                binding.sideMenuList.visibility = View.GONE
                binding.loginHistoryMenuAccountsList.visibility = View.VISIBLE
                lastMenu = 1
            } else {
                binding.sideMenuList.visibility = View.VISIBLE
                binding.loginHistoryMenuAccountsList.visibility = View.GONE
                lastMenu = 0
            }
        }
    }

    /**
     * Zero shows the inactive bell, any positive count the active bell, and a negative count
     * leaves the icon unchanged; with a count of 3 the active icon is set.
     */
    private fun updateUnreadIcon(unreadEventsCount: Int) {
        if (unreadEventsCount == 0) {
            unreadMenuItem?.setIcon(R.drawable.ic_bell_inactive)
        } else if ((unreadEventsCount) > 0) {
            unreadMenuItem?.setIcon(R.drawable.ic_bell_active)
        }
    }

    /**
     * The listener maps side menu positions 0 to 11 to actions; any other index does nothing.
     */
    private fun initSideMenu() {
        sideMenuAdapter =
            SideMenuAdapter(this, selectIndexListener = {
                when (it) {
                    0 -> {
                        mainViewModel.setHomeTab(HomeFragment.Companion.HomeNavigation.DASHBOARD.section)
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    1 -> {
                        mainViewModel.setHomeTab(HomeFragment.Companion.HomeNavigation.MAP.section)
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    2 -> {
                        // The units list only opens once trackers are loaded; otherwise a snackbar
                        // is shown, and the drawer closes in both cases.
                        if (trackers.isNotEmpty()) {
                            EventBus.getDefault().postSticky(trackers)
                            val intent = Intent(this, UnitsListActivity::class.java)
                            startActivity(intent)
                        } else {
                            binding.drawerLayout.showSnackbarText("there's no units")
                        }
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    3 -> {
                        // The events destination gets a JSON snapshot of the map taken at this
                        // moment, so socket updates made later do not reach it through this
                        // argument.
                        val navController = findNavController(R.id.nav_host_fragment_content_main)
                        navController.navigate(
                            MainNavDirections.actionGlobalEvents().setTrackersJson(Gson().toJson(trackers))
                        )
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    4 -> {
                        val navController = findNavController(R.id.nav_host_fragment_content_main)
                        navController.navigate(
                            MainNavDirections.actionGlobalZones()
                        )
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    5 -> {
                        mainViewModel.setHomeTab(HomeFragment.Companion.HomeNavigation.REPORTS.section)
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    6 -> {
                        val navController = findNavController(R.id.nav_host_fragment_content_main)
                        navController.navigate(
                            MainNavDirections.actionGlobalSettings()
                        )
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    7 -> {
                        val navController = findNavController(R.id.nav_host_fragment_content_main)
                        navController.navigate(
                            MainNavDirections.actionGlobalHelp()
                        )
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    8 -> {
                        val navController = findNavController(R.id.nav_host_fragment_content_main)
                        navController.navigate(
                            MainNavDirections.actionGlobalAboutUs()
                        )
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    9 -> {
                        val navController = findNavController(R.id.nav_host_fragment_content_main)
                        navController.navigate(
                            MainNavDirections.actionGlobalContactUs()
                        )
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    }
                    10 -> {
                        // Takes the first entry of the languages array when the current locale is
                        // Arabic and the second otherwise, so the array must hold at least two
                        // entries.
                        val languages = resources.getStringArray(R.array.languages)
                        val language = Language()
                        if (LocaleManager.isArabic()) {
                            language.lang = languages[0]
                        } else {
                            language.lang = languages[1]
                        }
                        Language.setLanguage(language.lang)
                        LocaleManager.setLanguage(
                            this,
                            language.lang,
                            false,
                            SplashActivity::class.java
                        )
                        // The activity restarts so the newly set language takes effect in its
                        // views.
                        startActivity(
                            (Intent(this, MainActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        )
                        finish()
                    }
                    11 -> {
                        // Only the positive button logs out; cancel just dismisses the dialog.
                        MaterialDialog(this).show {
                            title(R.string.app_name)
                            message(R.string.logout_confirmation)
                            positiveButton(R.string.ok, null) {
                                logoutConfirmed()
                            }
                            negativeButton(R.string.cancel, null, null)
                        }
                    }
                }
            })
        // Fixed size and a vertical linear layout match the account list's setup.
        binding.sideMenuList.adapter = sideMenuAdapter
        binding.sideMenuList.setHasFixedSize(true)
        binding.sideMenuList.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    }

    /**
     * getAllUsers starts the load, and the result arrives through getAllUsersState.
     */
    private fun observeAccounts() {
        mainViewModel.getAllUsers()
        mainViewModel.getAllUsersState().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // This local shadows the field until it is assigned to it; the cast throws if
                    // data is null or not an ArrayList.
                    val accounts = it.data as ArrayList<UserEntity>
                    accounts.remove(currentUser)
                    this.accounts = accounts
                    accountsAdapter?.submitList(accounts)
                    // At most two other accounts get shortcuts; a shortcut that is already visible
                    // stays visible if the list later becomes shorter.
                    if (accounts.size >= 1) {
                        binding.firstAccount.visibility = View.VISIBLE
                        val user = accounts[0]
                        if (user.imageUrl.isEmpty()) {
                            binding.firstInitials.visibility = View.VISIBLE
                            binding.firstImage.visibility = View.GONE
                            // substring(0, 2) needs a username of at least two characters and
                            // throws StringIndexOutOfBoundsException otherwise; "abc" gives "AB".
                            binding.firstInitials.text =
                                user.username.substring(0, 2).uppercase(Locale.getDefault())
                        } else {
                            binding.firstInitials.visibility = View.GONE
                            binding.firstImage.visibility = View.VISIBLE
                            Picasso.get().load(user.imageUrl)
                                .transform(CircleTransformation())
                                .placeholder(R.drawable.user_profile)
                                .into(binding.firstImage)
                        }
                    }
                    if (accounts.size >= 2) {
                        binding.secondAccount.visibility = View.VISIBLE
                        val user = accounts[1]
                        if (user.imageUrl.isEmpty()) {
                            binding.secondInitials.visibility = View.VISIBLE
                            binding.secondImage.visibility = View.GONE
                            binding.secondInitials.text =
                                user.username.substring(0, 2).uppercase(Locale.getDefault())
                        } else {
                            binding.secondInitials.visibility = View.GONE
                            binding.secondImage.visibility = View.VISIBLE
                            Picasso.get().load(user.imageUrl)
                                .transform(CircleTransformation())
                                .placeholder(R.drawable.user_profile)
                                .into(binding.secondImage)
                        }
                    }
                }
                // A failed account load sends the user to LoginActivity and ends this activity.
                Status.ERROR -> {
                    it.message?.let { it1 -> binding.loginHistoryMenuAccountsList.showSnackbarText(it1) }
                    startActivity(
                        Intent(this, LoginActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    finish()
                }
                else -> {

                }
            }
        }
    }

    /**
     * Adds a new units observer on every call; onPause removes them, so each resume cycle keeps
     * one.
     */
    private fun refreshUnits() {
        mainViewModel.notificationsCount()
        socketViewModel.loadUnits()
        socketViewModel.getUnitsResponseLiveData().observe(this) {
            if (it.status == Status.SUCCESS) {
                val unitsResponse = it.data
                // The trackers row count is the size of this response, while the map merges it: a
                // map holding A and B, given a response of A and C, ends with A replaced, B kept
                // and C added, and the row shows 2.
                unitsResponse?.data?.let { data ->
                    sideMenuAdapter?.submitTrackersItem(
                        com.dalvanix.main.model.MenuItem(
                            getString(R.string.trackers),
                            R.drawable.ic_tracker,
                            data.size
                        )
                    )
                    for (item in data) {
                        trackers[item.unitId] = item
                    }
                    // The socket observer is attached only after units are in the map, so pushes
                    // can find their trackers.
                    observeSocket()
                }
            }
        }
    }

    /**
     * Reads a stored flag, defaulting to false; when set, it shows the active bell, because 1 is
     * positive, and clears the flag so it is applied once.
     */
    private fun checkPendingSync() {
        val sync = preferencesGateway.getNotifications(false)
        if (sync) {
            updateUnreadIcon(1)
            preferencesGateway.setNotifications(false)
        }
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is only a runtime permission from API 33; below that, nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Acts only on true; the login screen is started without clear flags, and finish() removes
     * this activity.
     */
    private fun logoutConfirmed() {
        mainViewModel.logout().observe(this) {
            if (it) {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Stores the session user for observeAccounts and shows either the avatar image or two-letter
     * initials, with the same two-character username requirement.
     */
    private fun observeUser() {
        mainViewModel.currentSession().observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val user = it.data
                    user?.let { _ ->
                        currentUser = user
                        if (user.imageUrl.isEmpty()) {
                            binding.profileImage.visibility = View.GONE
                            binding.profileInitials.visibility = View.VISIBLE
                            binding.profileInitials.text =
                                user.username.substring(0, 2).uppercase(Locale.getDefault())
                        } else {
                            binding.profileImage.visibility = View.VISIBLE
                            binding.profileInitials.visibility = View.GONE
                            Picasso.get().load(user.imageUrl)
                                .transform(CircleTransformation())
                                .placeholder(R.drawable.user_profile)
                                .into(binding.profileImage)
                        }
                        binding.username.text = user.username
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers share the same instance that socket updates
     * change.
     */
    fun getTrackers(): LinkedHashMap<String, TrackerItem> {
        return trackers
    }

    override fun onBackPressed() {
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // On the search destination, back asks for confirmation and finishes the activity instead
        // of popping the stack.
        if (navController.currentDestination?.id == R.id.searchFragment) {
            MaterialDialog(this)
                .show {
                    title(R.string.app_name)
                    message(R.string.exit_app_confirmation)
                    positiveButton(R.string.ok, null) {
                        finish()
                    }
                    negativeButton(R.string.cancel, null, null)
                }
        } else {
            // Leaving the events destination requests the notification count again after back is
            // handled.
            if (navController.currentDestination?.label?.equals(getString(R.string.events))!!) {
                super.onBackPressed()
                mainViewModel.notificationsCount()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before findNavController can find the nav host.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        TypefaceUtils.applyTypefaceToView(this, binding.toolbar)
        supportActionBar?.setTitle(R.string.app_title)
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        // Built from the graph, only its start destination is top-level, and the drawer layout
        // lets the up button open the drawer there.
        val appBarConfiguration = AppBarConfiguration.Builder(
            navController.graph
        )
            .setOpenableLayout(binding.drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        binding.navView.setupWithNavController(navController)
        requestNotificationPermission()
        // Adapters are created before the observers that submit to them.
        initAccountList()
        initSideMenu()
        observeAccounts()
        observeViewModels()
        observeUser()
        setupMenuToggle()
        // Switching accounts logs out first and then logs in with the stored token at that index
        // once logout reports true.
        binding.firstAccount.setOnClickListener {
            mainViewModel.logout().observe(this) {
                if (it) {
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                    mainViewModel.loginWithToken(accounts[0].token)
                }
            }
        }
        binding.secondAccount.setOnClickListener {
            mainViewModel.logout().observe(this) {
                if (it) {
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                    mainViewModel.loginWithToken(accounts[1].token)
                }
            }
        }
        // Runs in lifecycleScope and is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            mainViewModel.registerDeviceToken()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Keeps the bell item for updateUnreadIcon; counts that arrive before the menu exists do
        // not change the icon.
        unreadMenuItem = menu.findItem(R.id.action_notifications)

        return true
    }

    override fun onDestroy() {
        // These preference keys are cleared on every destroy, including the restarts this activity
        // does for login and language changes.
        preferencesGateway.removeKey("UNITS_KEY")
        preferencesGateway.removeKey("ALL_UNITS_FETCHED_KEY")
        preferencesGateway.removeKey("STATISTICS_KEY")
        super.onDestroy()
    }

    /**
     * Search and notifications are handled here, and the item still goes through
     * onNavDestinationSelected, which only navigates when its id matches a graph destination.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                openUnitSearch()
            }
            R.id.action_notifications -> {
                val navController = findNavController(R.id.nav_host_fragment_content_main)

                navController.navigate(
                    MainNavDirections.actionGlobalEvents().setTrackersJson(Gson().toJson(trackers))
                )
            }
        }


        return item.onNavDestinationSelected(findNavController(R.id.nav_host_fragment_content_main))
                || super.onOptionsItemSelected(item)
    }

    /**
     * Removing both observers stops socket processing while paused; refreshUnits adds them again
     * after resume.
     */
    override fun onPause() {
        socketViewModel.getUnitsResponseLiveData().removeObservers(this)
        socketViewModel.getSocketDataLiveData().removeObservers(this)
        super.onPause()
        Logger.delegate.log("onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.delegate.log("onResume $socketViewModel")
        // The runnable is posted on the main looper 3000 ms after each resume and is not cancelled
        // by onPause.
        Handler().postDelayed({ refreshUnits() }, 3000)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super runs drops everything saved, including fragment state, so a
        // recreated activity builds its screens from scratch.
        outState.clear()
    }

    /**
     * On the events destination, the notification count is requested again and the result of
     * navigateUp is returned without the super fallback.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_content_main)
        if (navController.currentDestination?.label?.equals(getString(R.string.events))!!) {
            mainViewModel.notificationsCount()
            return navController.navigateUp(binding.drawerLayout)
        } else {
            return navController.navigateUp(binding.drawerLayout)
                    || super.onSupportNavigateUp()
        }
    }
}
