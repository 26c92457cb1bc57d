/*
 * Shows the user's trackers either as one flat list through TrackerAdapter or as named groups
 * through UnitListAdapter, chosen by groupMode. onViewCreated asks the activity-scoped
 * SocketViewModel for units, and each units response refills trackers and trackersMap in place.
 * That response then runs init(), which builds a TrackerListPresenter and wires refresh, scroll
 * and search, then applies visibility, favourites and the stored sort order, after which socket
 * messages update single trackers by unitId. The presenter reports back through the
 * TrackerListView callbacks, and all Rx work goes into one CompositeDisposable that onPause
 * disposes and onResume replaces.
 */
package com.dalvanix.trackers

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.core.Status
import com.dalvanix.core.utils.LoadingDialog
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.Settings
import com.dalvanix.favourite.model.FavoriteUser
import com.dalvanix.favourite.widget.FavoriteWidgetProvider
import com.dalvanix.main.SocketViewModel
import com.dalvanix.main.ui.dashboard.SortENUM
import com.dalvanix.settings.SettingsFragment
import com.dalvanix.trackers.expandable.Group
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.UnitDetailsActivity
import app.ui.binding.ListSearchBinding
import display.DisplayMode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import listeners.ItemClickListener
import listeners.VisibilityListener
import com.dalvanix.domain.auth.model.UserUtils
import app.unit.adapter.UnitListAdapter
import java.util.Locale
import java.util.concurrent.TimeUnit

class UnitsFragment(private var groupMode: Boolean = false) :
    Fragment(),
    TrackerListView,
    ItemClickListener,
    VisibilityListener {

    private lateinit var viewModel: SocketViewModel
    /**
     * Master list from the latest units response, changed only in place (clear and addAll) because
     * unitsAdapter and the presenter are built with this same list object.
     */
    internal val trackers = ArrayList<TrackerItem>()
    /**
     * Result of the last flat-mode search; sortTrackers reorders this list rather than trackers.
     */
    internal var filteredTrackers: List<TrackerItem> = ArrayList()

    /**
     * Target list handed to UnitListAdapter in onViewCreated and to
     * viewModel.addBaseUnitsToGroupList.
     */
    private val groups = ArrayList<Group>()
    /**
     * Lazy because requireContext only works once the fragment is attached; the first access is in
     * onViewCreated.
     */
    internal val unitsAdapter by lazy {
        TrackerAdapter(DisplayMode.UNITS, requireContext(), trackers)
    }
    /**
     * Group name to trackers, kept in insertion order; groupKeys is a snapshot of its keys that
     * the group search walks in the same order.
     */
    internal val groupsMap = LinkedHashMap<String, ArrayList<TrackerItem>>()
    internal var groupKeys = arrayOf<String>()
    private lateinit var unitsGroupRecyclerAdapter: UnitListAdapter

    /**
     * unitId to tracker, rebuilt on each units response before observeSocketMessageAllUnits is
     * called; a later tracker with a duplicate unitId replaces the earlier one.
     */
    internal lateinit var trackersMap: LinkedHashMap<String, TrackerItem>
    internal lateinit var unitsPresenter: TrackerListPresenter
    private lateinit var binding: ListSearchBinding
    private lateinit var emptyLinearLayout: ConstraintLayout
    /**
     * Holds a SortENUM realName; the sort menu sets it and sortTrackers reapplies it after each
     * response.
     */
    private var sortOrder = SortENUM.NONE.realName
    /**
     * A var because a disposed CompositeDisposable disposes anything added to it later, so
     * onResume has to install a fresh one after onPause.
     */
    private var disposables = CompositeDisposable()
    private lateinit var searchGroupDisposable: Disposable
    private lateinit var visibilityMenuItem: MenuItem
    /**
     * Drives the eye icon; true means every tracker is treated as hidden.
     */
    private var allHidden = true
    /**
     * When true, the next text change is skipped once and the flag is cleared.
     */
    private var searching = false

    companion object {
        fun create(groupMode: Boolean): UnitsFragment {
            return UnitsFragment(groupMode)
        }
    }

    /**
     * Reads the stored favourites of the logged-in user and passes them, with groups, to the
     * presenter's addFavourites. Nothing happens when the username is empty or no user has stored
     * favourites.
     */
    private fun addFavouriteGroup(groups: Map<String, ArrayList<TrackerItem>>) {
        // just(1) only shifts the work: observeOn makes the lambda run on a later main-thread
        // turn, not on the io thread.
        val disposable = Observable.just(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    var favouriteUsers =
                        FavoriteUser.loadFavoriteUsers(requireActivity()).userFavorites
                    if (UserUtils.getUser(requireContext())!!.username.isNotEmpty() && favouriteUsers!!.isNotEmpty()) {
                        var trackerItems = favouriteUsers[UserUtils.getUser(requireContext())!!.username]
                        unitsPresenter.addFavourites(trackerItems!!, groups)
                    }
                },
                { error -> error.printStackTrace() }
            )

        disposables.add(disposable)
    }

    /**
     * Favourites are stored per username. When isFav is true, the tracker at position is appended
     * synchronously. Otherwise every stored entry whose unitId matches ignoring case is removed
     * asynchronously. In both cases favouritesByUser, the stored map of every user, is written
     * back. position indexes trackers; the row redrawn is the one the adapter shows that tracker in.
     */
    private fun addFavouriteTracker(
        position: Int,
        favTrackers: ArrayList<TrackerItem>?,
        favouritesByUser: HashMap<String, ArrayList<TrackerItem>>,
        favoriteUsers: FavoriteUser,
        isFav: Boolean
    ) {
        if (isFav) {
            favTrackers!!.add(trackers[position])
            favouritesByUser[UserUtils.getUser(requireContext())!!.username] = favTrackers
            favoriteUsers.userFavorites = favouritesByUser
            FavoriteUser.saveFavoriteUsers(activity, favoriteUsers)
            // indexOf looks up the tracker's row in the adapter's current items, which may differ
            // from position while a search is active.
            unitsAdapter.notifyItemChanged(unitsAdapter.indexOf(trackers[position]))
        } else {
            // The filter and indexOf run on the io thread. removeAt, the save and the row redraw
            // run on the main thread, once for each stored entry whose unitId matches.
            val disposable = Observable.fromIterable(favTrackers)
                .subscribeOn(Schedulers.io())
                .filter { favourite ->
                    favourite.unitId.equals(
                        trackers[position].unitId,
                        ignoreCase = true
                    )
                }
                .map { favsTracker ->
                    favTrackers!!.indexOf(favsTracker)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { index ->
                        favTrackers!!.removeAt(index)
                        favouritesByUser[UserUtils.getUser(requireContext())!!.username] = favTrackers
                        favoriteUsers.userFavorites = favouritesByUser
                        FavoriteUser.saveFavoriteUsers(activity, favoriteUsers)
                        unitsAdapter.notifyItemChanged(unitsAdapter.indexOf(trackers[position]))
                    },
                    { error -> error.printStackTrace() }
                )
            disposables.add(disposable)

        }

    }

    /**
     * The presenter is built only if none is yet (initPresenter builds it for each units
     * response), then the stored order is applied to filteredTrackers and groups. NONE matches no
     * branch and keeps the order as it is.
     */
    private fun sortTrackers() {
        if (!this::unitsPresenter.isInitialized) unitsPresenter = TrackerListPresenter(
            this,
            trackers
        )
        when (sortOrder) {
            SortENUM.LAST_UPDATE.realName -> unitsPresenter.sortByServerTime(
                filteredTrackers,
                groups
            )

            SortENUM.HIGH_TO_LOW.realName -> unitsPresenter.sortBySpeedDesc(
                filteredTrackers,
                groups
            )

            SortENUM.LOW_TO_HIGH.realName -> unitsPresenter.sortBySpeed(
                filteredTrackers,
                groups
            )

            SortENUM.A_TO_Z.realName -> unitsPresenter.sortByName(
                filteredTrackers,
                groups
            )

            SortENUM.Z_TO_A.realName -> unitsPresenter.sortByNameDesc(
                filteredTrackers,
                groups
            )
        }
    }

    /**
     * i is an index into trackers. The current isFavorite value decides whether the tracker is
     * added to or removed from the user's stored list, a widget refresh is broadcast, and then the
     * flag is flipped.
     */
    internal fun toggleFavourite(i: Int) {
        val favoriteUsers = FavoriteUser.loadFavoriteUsers(activity)
        val all = favoriteUsers.userFavorites
        val user = UserUtils.getUser(requireContext())
        var favTrackers = all!![user!!.username]
        // A missing or empty list becomes a new list, so the add branch always has something to
        // append to.
        if (favTrackers.isNullOrEmpty()) {
            favTrackers = ArrayList()
        }

        if (!trackers[i].isFavorite) {
            addFavouriteTracker(
                i,
                if (all.isEmpty() && all.containsKey(user.username)) {
                    all[user.username]
                } else {
                    favTrackers
                },
                all,
                favoriteUsers!!,
                true
            )
        } else {
            // With no stored favourites at all, nothing is removed, but isFavorite is still
            // flipped below.
            if (all.isNotEmpty()) {
                addFavouriteTracker(
                    i,
                    if (all.containsKey(user.username)) {
                        all[user.username]
                    } else {
                        favTrackers
                    },
                    all,
                    favoriteUsers!!,
                    false
                )
            }

        }

        // setClass makes the intent explicit, so the broadcast goes to FavoriteWidgetProvider.
        activity?.sendBroadcast(
            Intent(FavoriteWidgetProvider.refreshAction)
                .setClass(requireActivity(), FavoriteWidgetProvider::class.java)
        )
        // The flag flips right away, while in the removal branch the stored list is only rewritten
        // later on the main thread.
        trackers[i].isFavorite = !trackers[i].isFavorite
    }

    internal fun openUnitDetails(unit: TrackerItem) {
        // putExtra takes the whole TrackerItem, so it must stay Parcelable or Serializable for
        // this overload to compile.
        val intent = Intent(activity, UnitDetailsActivity::class.java)
            .putExtra("tracker", unit)
        startActivity(intent)
    }

    private fun onSortButtonClick(view: View) {
        showSortMenu(view)
    }

    /**
     * While the search box has focus, the presenter's ongoing work is released; losing focus
     * restarts it with the full trackers list.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            unitsPresenter.release()
        } else {
            unitsPresenter.onTrackersUpdated(trackers)
        }
    }

    private fun initSearch() {
        binding.searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Each edit stops the presenter and clears every pending Rx job in disposables (clear
            // keeps the composite usable). It then filters either the flat list or the groups.
            override fun afterTextChanged(s: Editable) {
                if (searching) {
                    searching = false
                } else {
                    this@UnitsFragment.unitsPresenter.release()
                    disposables.clear()
                    // Characters up to space are trimmed at both ends, then the text is
                    // lowercased, so "  Truck 7 " becomes "truck 7".
                    val search = s.toString().trim { it <= ' ' }.lowercase(Locale.getDefault())
                    if (!groupMode) {
                        // Trackers with a null name never match. An empty search matches every
                        // named tracker, since contains("") is true.
                        val disposable = Observable.fromIterable(trackers)
                            .subscribeOn(Schedulers.io())
                            .filter { tracker ->
                                tracker.name?.lowercase(Locale.getDefault())?.contains(search) == true
                            }
                            .toList()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { result ->
                                    filteredTrackers = result
                                    displayTrackers(result)
                                },
                                { error -> error.printStackTrace() }
                            )
                        disposables.add(disposable)
                    } else {
                        // An empty search restores the full groupsMap without filtering.
                        if (search.isEmpty()) {
                            this@UnitsFragment.setGroupsAdapter(groupsMap)
                        } else {
                            val searchGroups = LinkedHashMap<String, ArrayList<TrackerItem>>()
                            // Keeps group order and drops groups with no match. For example,
                            // {"A":[Truck1, Van2], "B":[Car3]} with "truck" becomes
                            // {"A":[Truck1]}. onNext ignores the items, and only the completion
                            // callback applies searchGroups.
                            searchGroupDisposable =
                                Observable.just(search)
                                    .debounce(300, TimeUnit.MILLISECONDS)
                                    .distinctUntilChanged()
                                    .switchMap {
                                        // Collect the groups whose trackers match the search text
                                        Observable.fromArray(*groupKeys)
                                            .doOnNext { key ->
                                                val matches = groupsMap[key]?.filter { tracker ->
                                                    tracker.name?.lowercase(Locale.getDefault())
                                                        ?.contains(search) == true
                                                }
                                                if (!matches.isNullOrEmpty()) {
                                                    searchGroups[key] = ArrayList(matches)
                                                }
                                            }
                                    }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        { },
                                        { error -> error.printStackTrace() }
                                    ) {
                                        // Runs on the main thread once every group key has been
                                        // checked.
                                        applyGroupsAfterSearch(
                                            this@UnitsFragment,
                                            searchGroups,
                                            search
                                        )
                                    }
                            disposables.add(searchGroupDisposable)
                        }
                    }
                }
            }
        })
        binding.icon.setOnClickListener { view -> onSortButtonClick(view) }
        // The method reference matches the OnFocusChangeListener shape (view, hasFocus).
        binding.searchText.setOnFocusChangeListener(this::onSearchFocusChanged)
    }

    /**
     * Sends the filtered groups and the search text to the view model, then restarts the presenter
     * on the full trackers list that onTextChanged released.
     */
    private fun applyGroupsAfterSearch(
        fragment: UnitsFragment,
        groupsAfterSearch: LinkedHashMap<String, ArrayList<TrackerItem>>,
        searchText: String
    ) {
        fragment.setGroupsAdapter(groupsAfterSearch, searchText)
        fragment.unitsPresenter.onTrackersUpdated(fragment.trackers)
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun displayTrackers(list: List<TrackerItem>?) {
        if (!groupMode) {
            binding.list.setAdapter(unitsAdapter)
            unitsAdapter.setItems(list)
            unitsAdapter.notifyDataSetChanged()
        }

        if (list!!.isNotEmpty()) {
            binding.list.visibility = View.VISIBLE
            emptyLinearLayout.visibility = View.GONE
        } else {
            binding.list.visibility = View.GONE
            emptyLinearLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Runs once per non-empty units response, so each response gets a new presenter over the same
     * trackers list. setFilterActive gets groupMode.
     */
    private fun initPresenter() {
        if (trackers.isNotEmpty()) {
            // The previous response's presenter stops its address timer and pending work.
            if (this::unitsPresenter.isInitialized) unitsPresenter.release()
            unitsPresenter = TrackerListPresenter(
                this,
                trackers
            )
            unitsPresenter.setFilterActive(groupMode)
        }
    }

    private fun setupSwipeRefresh() {
        binding.refreshLayout.setOnRefreshListener { onRefreshRequested() }
    }

    private fun onRefreshRequested() {
        viewModel.getUnits()
    }

    /**
     * Address work is paused while the list is dragged or settling and resumes only once scrolling
     * is idle.
     */
    private fun setupScrollListener() {
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        unitsPresenter.setPaused(false)
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        unitsPresenter.setPaused(true)
                    }

                    else -> {
                        unitsPresenter.setPaused(true)
                    }
                }
            }
        })
    }

    private fun updateGroups(groups: Map<String, ArrayList<TrackerItem>>) {
        // Cleared first so groups that no longer exist disappear before the new ones are copied
        // in.
        groupsMap.clear(); groupsMap.putAll(groups)
        groupKeys = groupsMap.keys.toTypedArray()

        // The favourites callback runs on a later main-thread turn, so setGroupsAdapter below sees
        // groupsMap before addFavourites is called with it.
        addFavouriteGroup(groupsMap)

        this.setGroupsAdapter(groupsMap)

    }

    /**
     * Marks a tracker as favourite when any stored favourite has exactly the same unitId. With no
     * stored list for the user, every flag becomes false. Once all trackers are marked, the list
     * is shown and the stored sort is applied. An empty trackers list does nothing.
     */
    private fun loadTrackersFavourite() {
        val userTrackers = FavoriteUser.loadFavoriteUsers(activity)
            .userFavorites[UserUtils.getUser(requireContext())!!.username]

        if (trackers.isNotEmpty()) {
            val disposable = Observable.fromIterable(trackers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { tracker ->
                        tracker.isFavorite = userTrackers?.any { favourite ->
                            favourite.unitId == tracker.unitId
                        } == true
                    },
                    { error -> error.printStackTrace() },
                    {
                        displayTrackers(trackers)
                        sortTrackers()
                    }
                )

            disposables.add(disposable)
        }
    }

    private fun applyTrackerVisibility() {
        // The presenter loads the saved hidden flags into trackers before allHidden is worked out
        // from them.
        unitsPresenter.loadVisibility(trackers)
        updateAllHiddenFlag()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeGroupList() {
        // Every group list the view model posts builds a new UnitListAdapter with
        // GroupedTrackersListener and makes it the list's adapter, replacing the one made in
        // onViewCreated.
        viewModel.getGroupsLiveData().observe(viewLifecycleOwner) { groupList ->
            unitsGroupRecyclerAdapter =
                UnitListAdapter(
                    requireContext(),
                    groupList!!
                )
            unitsGroupRecyclerAdapter.notifyDataSetChanged()
            unitsGroupRecyclerAdapter.unitActionListener = GroupedTrackersListener(this)
            binding.list.adapter = unitsGroupRecyclerAdapter
        }
    }

    private fun onTrackerOpenRequest(item: TrackerItem?) {
        openUnitDetails(item!!)
    }

    private fun navigateToFavourites(view: View) {
        NavHostFragment.findNavController(this).navigate(
            UnitsFragmentDirections.actionUnitsFragmentToFavoriteUnitsFragment()
        )
    }

    /**
     * The empty view is updated on the UI thread, with any throwable (such as requireActivity on a
     * detached fragment) only printed. The groups, the target list, the saved map icon setting and
     * the search text then go to the view model.
     */
    private fun setGroupsAdapter(groups: Map<String, ArrayList<TrackerItem>>?, search: String = "") {
        try {
            requireActivity().runOnUiThread { updateEmptyViewVisibility(groups) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val settings = Settings.loadSettings(requireContext())
        viewModel.addBaseUnitsToGroupList(
            groups,
            this.groups,
            settings.mapIcon,
            requireContext(),
            search
        )
    }

    private fun updateEmptyViewVisibility(groups: Map<String, ArrayList<TrackerItem>>?) {
        // Stream needs API 24, so on older devices the empty view is left as it was.
        if (Build.VERSION.SDK_INT >= 24) {
            // A non-empty map whose lists are all empty also counts as empty: {"A":[], "B":[]}
            // sums to 0 and shows the empty layout.
            if (groups.isNullOrEmpty() || (groups.values.stream()
                    .mapToInt { it.size }.sum() <= 0)
            ) {
                emptyLinearLayout.visibility = View.VISIBLE
            } else {
                emptyLinearLayout.visibility = View.GONE
            }
        }
    }

    private fun updateHiddenIcon() {
        visibilityMenuItem.setIcon(if (allHidden) R.drawable.eye_off else R.drawable.ic_eye)
    }

    /**
     * Only clears allHidden when some tracker is visible and never sets it back to true; true
     * comes only from the initial value, the options menu, the saved state or onVisibilityChanged.
     */
    private fun updateAllHiddenFlag() {
        for (i in trackers.indices) {
            if (!trackers[i].isHidden) {
                allHidden = false
            }
        }
    }

    private fun showSortMenu(anchor: View) {
        val popupMenu = PopupMenu(requireContext(), anchor)
        popupMenu.setOnMenuItemClickListener(this::onSortMenuItemSelected)
        popupMenu.menuInflater.inflate(R.menu.sort_menu, popupMenu.menu)
        popupMenu.show()
    }

    /**
     * Each branch releases the presenter, sorts the whole trackers list with no groups and stores
     * the order. Setting the search box to its own text fires afterTextChanged again, so the
     * current search is rerun on the new order. setSelection puts the cursor back at the end,
     * because setText resets it. Any item, known or not, returns true.
     */
    private fun onSortMenuItemSelected(item: MenuItem): Boolean {
        unitsPresenter.release()

        when (item.itemId) {
            R.id.last_update -> {
                unitsPresenter.sortByServerTime(
                    trackers,
                    null
                )
                sortOrder = SortENUM.LAST_UPDATE.realName
                binding.searchText.setText(binding.searchText.getText())
                binding.searchText.setSelection(binding.searchText.getText().length)
            }

            R.id.a_z -> {
                unitsPresenter.sortByName(
                    trackers,
                    null
                )
                sortOrder = SortENUM.A_TO_Z.realName
                binding.searchText.setText(binding.searchText.getText())
                binding.searchText.setSelection(binding.searchText.getText().length)
            }

            R.id.z_a -> {
                unitsPresenter.sortByNameDesc(
                    trackers,
                    null
                )
                sortOrder = SortENUM.Z_TO_A.realName
                binding.searchText.setText(binding.searchText.getText())
                binding.searchText.setSelection(binding.searchText.getText().length)
            }

            R.id.high_to_low -> {
                unitsPresenter.sortBySpeedDesc(
                    trackers,
                    null
                )
                sortOrder = SortENUM.HIGH_TO_LOW.realName
                binding.searchText.setText(binding.searchText.getText())
                binding.searchText.setSelection(binding.searchText.getText().length)
            }

            R.id.low_to_high -> {
                unitsPresenter.sortBySpeed(
                    trackers,
                    null
                )
                sortOrder = SortENUM.LOW_TO_HIGH.realName
                binding.searchText.setText(binding.searchText.getText())
                binding.searchText.setSelection(binding.searchText.getText().length)
            }

        }
        return true
    }

    /**
     * Flat mode shows trackers directly, while group mode hands them to the presenter to group.
     * The static addressRequestType is set to UNIT_TIMER before the address timer starts with the
     * saved language preference.
     */
    private fun refreshTrackerList() {
        if (!groupMode) {
            displayTrackers(trackers)
        } else {
            unitsPresenter.groupTrackers(trackers)
        }

        TrackerListPresenter.addressRequestType = UnitDetailsActivity.AddressRequestType.UNIT_TIMER

        unitsPresenter.startAddressTimer(
            trackers,
            LocaleManager.getLanguagePreference()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the same SocketViewModel and its live data are shared with
        // other fragments of that activity.
        viewModel = ViewModelProvider(requireActivity()).get(SocketViewModel::class.java)
        setHasOptionsMenu(true)
        unitsAdapter.setItemClickListener(this)
        unitsAdapter.setVisibilityListener(this)
        // A placeholder until observeGroupList receives the first group list.
        unitsGroupRecyclerAdapter =
            UnitListAdapter(
                requireContext(),
                groups
            )
        if (!groupMode) {
            binding.list.setAdapter(unitsAdapter)
        }


        viewModel.getUnits()

        // Socket data maps unitId to new values. Keys missing from trackersMap are ignored, and
        // each known tracker is updated in place and only its row is redrawn.
        viewModel.getSocketDataLiveData().observe(viewLifecycleOwner) { webSocketData ->
            val data = webSocketData.data
            if (data == null || data.isEmpty()) return@observe

            val disposable = Observable.just(webSocketData)
                .subscribeOn(Schedulers.io())
                .flatMap { socketData -> Observable.fromIterable(socketData.data!!.entries) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { entry ->
                        val tracker = trackersMap[entry.key]
                        if (tracker != null) {
                            tracker.updateFromSocket(entry.value)
                            unitsAdapter.notifyItemChanged(unitsAdapter.indexOf(tracker))
                        }
                    },
                    { error -> error.printStackTrace() }
                )
            disposables.add(disposable)
        }

        // A missing or empty response is ignored. Otherwise trackers is refilled in place and
        // indexed by unitId, then init runs, the refresh spinner stops, icons load only on SUCCESS
        // and the stored sort is applied. Only after that does the socket subscription for all
        // units start.
        viewModel.getUnitsResponseLiveData().observe(viewLifecycleOwner) { resource ->
            val response = resource?.data ?: return@observe
            if (response.data.isNullOrEmpty()) return@observe

            trackers.clear()
            trackers.addAll(resource.data!!.data!!)

            trackersMap = LinkedHashMap()
            for (tracker in trackers) {
                trackersMap[tracker.unitId] = tracker
            }

            init()

            // The spinner is only reset when the layout has children and is still refreshing.
            if (binding.refreshLayout.childCount != 0 && binding.refreshLayout.isRefreshing) {
                binding.refreshLayout.isRefreshing = false
            }

            if (resource.status == Status.SUCCESS) {
                unitsPresenter.loadIcons(resource.data!!.data)
            }

            sortTrackers()

            viewModel.observeSocketMessageAllUnits()
        }

        observeGroupList()

        binding.toggle.setOnClickListener { buttonView ->
            navigateToFavourites(buttonView)
        }
    }


    /**
     * initPresenter must run first, because every later step calls unitsPresenter. The whole
     * sequence runs again on each units response.
     */
    fun init() {
        initPresenter()
        setupSwipeRefresh()
        setupScrollListener()
        refreshTrackerList()
        applyTrackerVisibility()
        loadTrackersFavourite()
        initSearch()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ListSearchBinding.inflate(
            inflater,
            container,
            false
        )

        // The empty-state layout is looked up once here and then toggled by displayTrackers and
        // updateEmptyViewVisibility.
        emptyLinearLayout = binding.root
            .findViewById(R.id.no_tracker_found)

        return binding.root
    }

    /**
     * The presenter can call this before onCreateView has set binding, hence the isInitialized
     * checks.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            context?.let { LoadingDialog.show(it, null) }
            if (this::binding.isInitialized) {
                binding.refreshLayout.isRefreshing = true
            }
        } else {
            LoadingDialog.dismiss()
            if (this::binding.isInitialized) {
                binding.refreshLayout.isRefreshing = false
            }
        }
    }

    override fun onFavouriteClick(position: Int) {
        // position is the row in the searched list; toggleFavourite takes the index in trackers.
        toggleFavourite(trackers.indexOf(unitsAdapter.getItem(position)))
    }

    /**
     * allHidden starts from the new hidden value and is cleared if any tracker in trackersMap is
     * still visible. For example, hiding one of three visible trackers leaves it false. The
     * visibility of every tracker is then saved.
     */
    override fun onVisibilityChanged(id: String, hidden: Boolean) {
        allHidden = hidden
        trackersMap[id]!!.isHidden = hidden
        for (tracker in trackersMap.values) {
            if (!tracker.isHidden) {
                allHidden = false
            }
        }
        updateHiddenIcon()
        TrackerItem.Utils.saveTrackersVisibility(requireContext(), trackers)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun showSortedTrackers(trackers: List<TrackerItem>) {
        displayTrackers(trackers)
    }

    /**
     * Refilled in place so the adapter and presenter keep the same list object.
     */
    override fun showTrackerList(trackerList: List<TrackerItem>) {
        trackers.clear()
        trackers.addAll(trackerList)
        refreshTrackerList()
    }

    override fun showGroupedTrackers(sections: Map<String, ArrayList<TrackerItem>>) {
        updateGroups(sections)
    }

    /**
     * position is the adapter row, which can differ from the index in trackers while a search is
     * active.
     */
    override fun onItemClicked(position: Int, index: Int, bitmap: Bitmap?) {
        val item = unitsAdapter.getItem(position)
        requireActivity().runOnUiThread {
            onTrackerOpenRequest(item)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onAddressUpdateSkipped() {
        if (groupMode) {
            unitsGroupRecyclerAdapter.notifyDataSetChanged()
        } else {
            unitsAdapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onListsSorted() {
        unitsGroupRecyclerAdapter.notifyDataSetChanged()
        unitsPresenter.onTrackersUpdated(trackers)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle visibility toggle action
        if (item.itemId == R.id.action_visibility) {
            allHidden = !allHidden
            updateHiddenIcon()
            for (tracker in trackers) {
                tracker.isHidden = allHidden
            }
            displayTrackers(trackers)
            TrackerItem.Utils.saveTrackersVisibility(requireContext(), trackers)
            SettingsFragment.updateReloadRequired(true)
            return true
        }
        // Handle back button press
        else if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Disposing makes the composite unusable, which is why onResume creates a new one.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        if (this::unitsPresenter.isInitialized) {
            unitsPresenter.release()
        }

        LoadingDialog.dismiss()

        // These observers are only registered in onViewCreated.
        viewModel.getUnitsResponseLiveData().removeObservers(viewLifecycleOwner)
        viewModel.getSocketDataLiveData().removeObservers(viewLifecycleOwner)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Rebuilt on every call, so visibilityMenuItem always refers to the item of the current
        // menu.
        menu.clear()
        requireActivity().menuInflater.inflate(R.menu.units, menu)

        // Get the menu item by ID
        visibilityMenuItem = menu.findItem(R.id.action_visibility)

        // Load saved visibility state for trackers
        val trackerVisibility = TrackerItem.Utils.loadTrackersVisibility(requireActivity())
        if (trackerVisibility.isNotEmpty()) {
            var visibleCount = 0

            // Counts saved entries whose value is false. For example, {a:true, b:false} gives 1,
            // so allHidden becomes false. An empty saved map leaves allHidden and the icon
            // unchanged.
            for ((_, value) in trackerVisibility) {
                if (!value) {
                    visibleCount++
                }
            }
            // All trackers count as hidden only when no saved entry is false
            allHidden = visibleCount <= 0
            // Update visibility icon based on the current visibility state
            updateHiddenIcon()
        }
        // Call the parent class implementation
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Replaces the composite that onPause disposed, so new Rx work added later is not disposed
        // at once.
        disposables = CompositeDisposable()

        binding.searchText.text.clear()
        // Group mode hides the favourites toggle and the sort icon. Flat mode reattaches
        // unitsAdapter and resets the toggle to unchecked.
        if (groupMode) {
            binding.toggle.visibility = View.GONE
            binding.icon.visibility = View.GONE
        } else {
            binding.list.setAdapter(unitsAdapter)
            binding.toggle.visibility = View.VISIBLE
            binding.toggle.isChecked = false
            binding.icon.visibility = View.VISIBLE
        }
    }
}
