/*
 * Shows the signed-in user's favorite units, read from a stored per-user favorites map, and keeps
 * them current from socket messages. The user can search, sort, open or remove them. onResume
 * loads the favorites into items and unitsById, gives their unit ids to SocketViewModel and
 * observes its two LiveData streams; onPause clears the ids and stops observing. Each socket
 * message updates the matching unit, rebuilds items from unitsById, reruns the current search
 * through the search box, saves the list back to the store and reapplies the sort. Search edits,
 * sort choices and search focus call listPresenter.release, and items are later handed back
 * through onTrackersUpdated.
 */
package com.dalvanix.trackers;

import app.ui.binding.ListSearchBinding;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import display.DisplayMode;
import listeners.ItemClickListener;
import listeners.VisibilityListener;
import app.logging.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.R;
import com.dalvanix.base.model.WebSocketData;
import com.dalvanix.base.model.WebSocketsMessage;
import com.dalvanix.domain.auth.model.UserModel;
import com.dalvanix.domain.auth.model.UserUtils;
import com.dalvanix.core.utils.LoadingDialog;
import com.dalvanix.core.utils.LocaleManager;
import com.dalvanix.favourite.model.FavoriteUser;
import com.dalvanix.favourite.widget.FavoriteWidgetProvider;
import com.dalvanix.main.SocketViewModel;
import com.dalvanix.main.ui.dashboard.SortENUM;
import com.dalvanix.trackers.model.response.TrackerItem;
import com.dalvanix.unitDetails.UnitDetailsActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FavoriteUnitsFragment extends Fragment implements TrackerListView, ItemClickListener, VisibilityListener {

    private ListSearchBinding binding;
    private SocketViewModel socketViewModel;
    private TrackerListPresenter listPresenter;
    private TrackerAdapter adapter;
    /**
     * The full, unfiltered favorites. loadFavorites and showTrackerList refill this list in place,
     * while socket updates replace it with a new list built from unitsById.
     */
    private List<TrackerItem> items = new ArrayList<>();
    /**
     * Result of the latest completed search, and the list applySort sorts. It stays null until a
     * first search result arrives.
     */
    private List<TrackerItem> filteredItems;
    /**
     * Real name of the chosen SortENUM. It starts as NONE, which matches no branch in applySort,
     * so no sort applies until the user picks one.
     */
    private String sortName = SortENUM.NONE.getRealName();
    /**
     * Maps unit id to item. Its insertion order follows the stored list, so items rebuilt from its
     * values keep that order. It is built in loadFavorites.
     */
    private LinkedHashMap<String, TrackerItem> unitsById;
    private final CompositeDisposable disposables = new CompositeDisposable();
    ConstraintLayout emptyView;
    /**
     * When true, the next afterTextChanged call only clears it and skips filtering.
     */
    private boolean ignoreTextChange;
    /**
     * Holds only the latest socket subscription, because each message replaces it. onDestroyView
     * disposes whichever one is current.
     */
    Disposable socketSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ListSearchBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // The empty-state view, shown by updateAdapter and loadFavorites when there are no items.
        emptyView = view.findViewById(R.id.no_tracker_found);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * createListPresenter must run before refreshList, which calls the presenter at once. On first
     * creation items may still be empty here, since onResume loads the favorites afterwards.
     */
    void initViews() {
        socketViewModel = new ViewModelProvider(requireActivity()).get(SocketViewModel.class);
        setHasOptionsMenu(false);
        createListPresenter();
        setupRefresh();
        setupScrollListener();
        refreshList();
        binding.searchText.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                // A set flag swallows exactly one text change.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                // Releases the presenter while filtering. The subscribe below returns at once,
                // because filtering runs on the io scheduler, so onTrackersUpdated hands items
                // back before the filtered result arrives.
                listPresenter.release();

                // Trimmed and lower-cased once, so matchesFilter compares lower case with lower
                // case. For example, typing " Tru" matches a unit named "Truck 7". Empty text
                // matches every item with a non-null name, because contains("") is true.
                String searchText = s.toString().trim().toLowerCase();
                disposables.add(Observable.fromIterable(items)
                      .subscribeOn(Schedulers.io())
                    .filter(t -> matchesFilter(searchText, t))
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFilteredResult, Logger::logError));
                listPresenter.onTrackersUpdated(items);
            }

            private void onFilteredResult(List<TrackerItem> t) throws Exception {
                // Kept so that applySort can later sort the current search result.
                filteredItems = t;
                updateAdapter(t);
            }

            // searchText is already lower-cased by the caller
            private static boolean matchesFilter(String searchText, TrackerItem t) throws Exception {
                // When a driver is present, neither field is checked unless both the name and the
                // driver name are non-null. For example, "ali" matches a unit whose driver is
                // "Ali" even if its name lacks "ali".
                boolean hasDriver=false,hasName=false;
                if (t.getDriver() != null) {
                   if (t.getName() != null && t.getDriver().getDriverName() != null) {
                       hasName = t.getName().toLowerCase().contains(searchText);
                       hasDriver = t.getDriver().getDriverName().toLowerCase().contains(searchText);
                   }
                   return hasDriver | hasName;
                } else if (t.getName() != null) {
                    return t.getName().toLowerCase().contains(searchText);
                }
                return false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        binding.searchText.setOnFocusChangeListener(this::onSearchFocusChanged);
        binding.icon.setOnClickListener(this::showSortMenu);
        binding.toggle.setOnClickListener(this::navigateUp);
    }

    /**
     * The presenter starts with its filter marked inactive.
     */
    private void createListPresenter() {
        if (items != null) {
            listPresenter = new TrackerListPresenter(this, items);
            listPresenter.setFilterActive(false);
        }
    }

    private void setupRefresh() {
        // A pull only calls requestRefresh. The spinner stops when the next socket message reaches
        // either observer.
        binding.refreshLayout.setOnRefreshListener(this::requestRefresh);
    }

    /**
     * Pauses the presenter while the list is dragged or settling, and resumes it once scrolling is
     * idle.
     */
    private void setupScrollListener() {
        binding.list
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView rv, int state) {
                        super.onScrollStateChanged(rv, state);
                        if (state == RecyclerView.SCROLL_STATE_IDLE) {
                            listPresenter.setPaused(false);
                        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                            listPresenter.setPaused(true);
                        } else {
                            listPresenter.setPaused(true);
                        }
                    }
                });
    }

    private void onSearchFocusChanged(View view, boolean focus) {
        // Gaining focus releases the presenter; losing it hands the full item list back.
        if (focus) {
            listPresenter.release();
        } else {
            listPresenter.onTrackersUpdated(items);
        }
    }

    private void showSortMenu(View view) {
        // A new popup is built on each tap.
        PopupMenu pm = new PopupMenu(getContext(), view);
        pm.setOnMenuItemClickListener(this::onSortMenuItemSelected);
        pm.getMenuInflater().inflate(R.menu.unit_dashboard_sort, pm.getMenu());
        pm.show();
    }

    /**
     * Sorts the full items, then reapplies the search so the shown list is sorted and filtered. An
     * unknown menu id keeps sortName but still reapplies the search. Returning true tells
     * PopupMenu the click was handled.
     */
    private boolean onSortMenuItemSelected(MenuItem item) {
        listPresenter.release();

        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.last_update:
                listPresenter.sortByServerTime(items, null);
                sortName = SortENUM.LAST_UPDATE.getRealName();
                break;
            case R.id.sort_a_to_z:
                listPresenter.sortByName(items,null);
                sortName = SortENUM.A_TO_Z.getRealName();
                break;
            case R.id.sort_z_to_a:
                listPresenter.sortByNameDesc(items,null);
                sortName = SortENUM.Z_TO_A.getRealName();
                break;
            case R.id.sort_hight_to_low_speed:
                listPresenter.sortBySpeedDesc(items,null);
                sortName = SortENUM.HIGH_TO_LOW.getRealName();
                break;
            case R.id.sort_low_to_hight_speed:
                listPresenter.sortBySpeed(items,null);
                sortName = SortENUM.LOW_TO_HIGH.getRealName();
                break;
            default:
                break;
        }
        // Reapplies the current search to the re-sorted items.
        showThroughSearch();
        return true;
    }

    /**
     * Setting the same text fires afterTextChanged, which shows items through the current search.
     * setText moves the cursor to the start, so it is put back at the end.
     */
    private void showThroughSearch() {
        binding.searchText.setText(binding.searchText.getText());
        binding.searchText.setSelection(binding.searchText.getText().length());
    }

    /**
     * Reads the store on every call. A user with no stored entry gets an empty list.
     */
    private void loadFavorites() {
        FavoriteUser favoriteUser = FavoriteUser.loadFavoriteUsers(getActivity());
        UserModel user = UserUtils.getUser(requireContext());
        ArrayList<TrackerItem> units = favoriteUser.getUserFavorites().get(user.getUsername());
        // items is refilled in place rather than replaced.
        items.clear();
        items.addAll(units == null ? new ArrayList<>() : units);
        // Rebuilt from scratch. If two items share a unit id, the later item replaces the earlier
        // one but keeps the earlier one's position in the order.
        unitsById = new LinkedHashMap<>();
        for (TrackerItem item : items) {
            unitsById.put(item.getUnitId(), item);
        }
        updateAdapter(items);

        // updateAdapter already set the empty view. This also hides or shows the list itself.
        if(items.size()==0){
            binding.list.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            binding.list.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void refreshList() {
        updateAdapter(items);
        // addressRequestType is static, so this setting applies to every TrackerListPresenter, not
        // just this one.
        TrackerListPresenter.addressRequestType = UnitDetailsActivity.AddressRequestType.UNIT_TIMER;
        listPresenter.startAddressTimer(items, LocaleManager.INSTANCE.getLanguagePreference());
    }

    /**
     * Sorts filteredItems by the stored sortName. NONE, or any other name, matches no branch and
     * leaves the list unsorted.
     */
    private void applySort() {
        if (sortName.equals(SortENUM.LAST_UPDATE.getRealName())) {
            listPresenter.sortByServerTime(filteredItems, null);
        } else if (sortName.equals(SortENUM.HIGH_TO_LOW.getRealName())) {
            listPresenter.sortBySpeedDesc(filteredItems,null);
        } else if (sortName.equals(SortENUM.LOW_TO_HIGH.getRealName())) {
            listPresenter.sortBySpeed(filteredItems,null);
        } else if (sortName.equals(SortENUM.A_TO_Z.getRealName())) {
            listPresenter.sortByName(filteredItems,null);
        } else if (sortName.equals(SortENUM.Z_TO_A.getRealName())) {
            listPresenter.sortByNameDesc(filteredItems,null);
        }
    }

    /**
     * The adapter is created once per view and only updated after that. The parameter shadows the
     * items field. A null or empty list shows the empty view.
     */
    private void updateAdapter(List<TrackerItem> items) {
        if(adapter == null) {
            adapter = new TrackerAdapter(DisplayMode.FAVORITES, getContext(), items);
            adapter.setItemClickListener(this);
            adapter.setVisibilityListener(this);
            binding.list.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
        if(items != null && items.size() > 0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An empty id list, so the view model is given no units while this fragment is paused.
        socketViewModel.setUnitIds(new ArrayList<>());
        // onResume observes both again.
        socketViewModel.getFavoriteLiveData().removeObservers(getViewLifecycleOwner());
        socketViewModel.getSocketDataLiveData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run first, because unitsById supplies the unit ids passed below.
        loadFavorites();
        listPresenter.onTrackersUpdated(items);
        socketViewModel.setUnitIds(new ArrayList<>(unitsById.keySet()));
        socketViewModel.observeFavoriteUnits(new ArrayList<>(unitsById.keySet()));
        // Observers are added on every resume. onPause removes them, so they do not stack up
        // across pause and resume.
        socketViewModel.getFavoriteLiveData().observe(getViewLifecycleOwner(), this::observeUnitUpdates);
        socketViewModel.getSocketDataLiveData().observe(getViewLifecycleOwner(), this::observeSocketUpdates);
        // Keeps the toggle checked whenever this screen is shown.
        binding.toggle.setChecked(true);
    }

    @Override
    public void onDestroyView() {
        // Clearing before binding is cleared keeps pending callbacks from touching a destroyed
        // view; unlike dispose, it leaves the composite usable for a recreated view.
        disposables.clear();
        listPresenter.release();
        socketViewModel.getSocketDataLiveData().removeObservers(getViewLifecycleOwner());
        socketViewModel.getUnitsResponseLiveData().removeObservers(getViewLifecycleOwner());
        socketViewModel.getFavoriteLiveData().removeObservers(getViewLifecycleOwner());
        socketViewModel.getSocketDataLiveData().removeObservers(getViewLifecycleOwner());
        // Null until the first socket message arrives.
        if (socketSubscription != null) {
            socketSubscription.dispose();
        }
        // Closes the dialog in case showLoading left it open.
        LoadingDialog.INSTANCE.dismiss();
        // updateAdapter sets a new adapter on the next view's list.
        adapter = null;
        binding=null;
        super.onDestroyView();
    }

    /**
     * Compares unit ids ignoring case.
     */
    private static boolean isSameUnit(TrackerItem t, TrackerItem i) throws Exception {
        return i.getUnitId().equalsIgnoreCase(t.getUnitId());
    }

    /**
     * Presenter messages are not shown on this screen.
     */
    @Override
    public void showMessage(String s, boolean b) {

    }

    @Override
    public void showLoading(boolean show) {
        // The dialog appears only while a context is attached; the refresh spinner follows the
        // same flag.
        if (show) {
            Context context = getContext();
            if (context != null) {
                LoadingDialog.INSTANCE.show(context, null);
            }
            binding.refreshLayout.setRefreshing(true);
        } else {
            LoadingDialog.INSTANCE.dismiss();
            binding.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showSortedTrackers(List<TrackerItem> trackerItems) {
        // Shows the sorted list without changing items or filteredItems.
        updateAdapter(trackerItems);
    }

    @Override
    public void showTrackerList(List<TrackerItem> trackerItems) {
        // Refills items in place, then restarts the address timer through refreshList.
        items.clear();
        items.addAll(trackerItems);
        refreshList();
    }

    @Override
    public void showGroupedTrackers(Map<String, ArrayList<TrackerItem>> map) {

    }

    @Override
    public void onListsSorted() {
        // Hands the full list back to the presenter after a sort.
        listPresenter.onTrackersUpdated(items);
    }

    @Override
    public void onFavouriteClick(int adapterPos) {
        // The position refers to the adapter's current list, which may be a search result rather
        // than the full items.
        TrackerItem item = adapter.getItem(adapterPos);
        requestRemoveFavorite(item);
    }

    private void requestRemoveFavorite(TrackerItem t) {
        // Only moves removeFavorite to a later main-thread pass, via the io scheduler. The emitted
        // value is not used.
        disposables.add(Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> removeFavorite(t, i), Logger::logError));
    }

    private void removeFavorite(TrackerItem t, Integer i) throws Exception {
        FavoriteUser favoriteUser = FavoriteUser.loadFavoriteUsers(getActivity());
        HashMap<String, ArrayList<TrackerItem>> userFavorites = favoriteUser.getUserFavorites();
        UserModel user = UserUtils.getUser(requireContext());
        // Nothing happens if there is no user, or the user has no stored favorites.
        if (user != null && userFavorites.containsKey(user.getUsername())) {
            ArrayList<TrackerItem> favorites = userFavorites.get(user.getUsername());
            scheduleFavoriteRemoval(t, favorites, userFavorites, favoriteUser);
            // Sends an explicit broadcast to FavoriteWidgetProvider with its refresh action.
            requireActivity().sendBroadcast(new Intent(FavoriteWidgetProvider.refreshAction).setClass(requireActivity(),FavoriteWidgetProvider.class));
        }
    }

    /**
     * Finds the index of each stored favorite with the same unit id. For example, with favorites
     * [u1, u2, u3] and t having u2's id, the filter passes u2, indexOf returns 1 and removeAndSave
     * removes position 1.
     */
    private void scheduleFavoriteRemoval(TrackerItem t, ArrayList<TrackerItem> favorites, HashMap<String, ArrayList<TrackerItem>> userFavorites, FavoriteUser favoriteUser) {
        disposables.add(Observable.fromIterable(favorites)
                .filter(i -> isSameUnit(t, i))
                .map(favorites::indexOf)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(idx -> removeAndSave(favorites, t, userFavorites, favoriteUser, idx), Logger::logError));
    }

    private void removeAndSave(ArrayList<TrackerItem> favorites, TrackerItem t, HashMap<String, ArrayList<TrackerItem>> userFavorites, FavoriteUser favoriteUser, Integer idx) throws Exception {
        // intValue selects remove(int), which removes by position; remove(Integer) would treat the
        // value as an element to remove by equality.
        favorites.remove(idx.intValue());
        // Passes the removed unit's id to the view model.
        socketViewModel.observeRemoveUnits(t.getUnitId());
        UserModel user = UserUtils.getUser(requireContext());
        if (user != null) {
            // userFavorites is the stored map, so the other users' entries are saved unchanged.
            userFavorites.put(user.getUsername(), favorites);
            favoriteUser.setUserFavorites(userFavorites);
            FavoriteUser.saveFavoriteUsers(getActivity(), favoriteUser);
        }
        // The list, unitsById and the adapter are reloaded from the store without the removed unit.
        loadFavorites();
    }

    @Override
    public void onItemClicked(int adapterPos, int cmd, Bitmap bitmap) {
        TrackerItem item = adapter.getItem(adapterPos);
        openUnitDetails(item);
    }

    private void openUnitDetails(TrackerItem item) {
        // The item travels as an intent extra under the key "tracker".
        Intent intent = new Intent(getActivity(), UnitDetailsActivity.class)
                .putExtra("tracker", item);
        startActivity(intent);
    }

    @Override
    public void onAddressUpdateSkipped() {
        // Redraws the whole list. The null check covers the time after onDestroyView, which clears
        // the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void navigateUp(View view) {
        NavHostFragment.findNavController(this).navigateUp();
    }

    private void requestRefresh() {
        // The returned LiveData is not used here; the spinner stops when the next socket message
        // arrives.
        socketViewModel.getUnitsResponseLiveData();
    }

    /**
     * Stops the refresh spinner, then emits each unit key in the message and applies it on the
     * main thread. No subscribeOn is set, so the splitting runs on the observer's thread.
     */
    private void observeSocketUpdates(WebSocketData data) {
        if (binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.setRefreshing(false);
        }
        socketSubscription = Observable.just(data)
                .flatMap(d -> unitKeysFromSocket(data, d))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(k -> applySocketUpdate(data, k), Logger::logError);
    }

    /**
     * Same steps as observeSocketUpdates, but for the favorite-units stream, and each key goes to
     * onSocketUnitUpdate.
     */
    private void observeUnitUpdates(WebSocketData data) {
        if (binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.setRefreshing(false);
        }
        socketSubscription = Observable.just(data)
                .flatMap(d -> unitIdsFromSocket(data, d))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(k -> onSocketUnitUpdate(data, k), Logger::logError);
    }

    /**
     * Emits the keys of the message's map. d is the same object as data here, since both come from
     * Observable.just(data).
     */
    private static ObservableSource<String> unitIdsFromSocket(WebSocketData data, WebSocketData d) throws Exception {
        return Observable.fromIterable(data.getData().keySet());
    }

    /**
     * Emits the keys of the message's map; d and data are the same object.
     */
    private static ObservableSource<String> unitKeysFromSocket(WebSocketData data, WebSocketData d) throws Exception {
        return Observable.fromIterable(data.getData().keySet());
    }

    /**
     * Keys that are not favorites find no entry in unitsById and are ignored. A match is updated
     * from a new message built from six of the incoming fields, then items is rebuilt, the search
     * is rerun, the list is saved to the store and the sort is reapplied.
     */
    private void applySocketUpdate(WebSocketData data, String key) throws Exception {
        WebSocketsMessage msg = data.getData().get(key);
        TrackerItem item = unitsById.get(key);
        if (item != null) {
            WebSocketsMessage update = new WebSocketsMessage(
                    msg.getConnectionValid(),
                    msg.getLocationValid(),
                    msg.getOdometer(),
                    msg.getEngineHours(),
                    msg.getPositionData(),
                    msg.getAddress());
            item.updateFromSocket(update);
            // Putting the item back under the same key keeps its position in the order.
            unitsById.put(item.getUnitId(), item);
            items = new ArrayList<>(unitsById.values());
            // Reruns the current search over the rebuilt items.
            showThroughSearch();
            UserModel user=UserUtils.getUser(requireContext());
            FavoriteUser favoriteUser = FavoriteUser.loadFavoriteUsers(getActivity());
            HashMap<String, ArrayList<TrackerItem>> fav = favoriteUser.getUserFavorites();
            // The cast holds because items was just assigned an ArrayList. The other users'
            // entries in the store are saved unchanged.
            fav.put(user.getUsername(), (ArrayList<TrackerItem>) items);
            favoriteUser.setUserFavorites(fav);
            FavoriteUser.saveFavoriteUsers(getActivity(), favoriteUser);
            // Sorts filteredItems by the sort the user last chose.
            applySort();
        }
    }

    /**
     * Applies favorite-stream messages with the same steps as applySocketUpdate: unknown keys are
     * ignored and a matching unit is updated, shown, saved and sorted.
     */
    private void onSocketUnitUpdate(WebSocketData data, String key) throws Exception {
        WebSocketsMessage msg = data.getData().get(key);
        TrackerItem item = unitsById.get(key);
        if (item != null) {
            WebSocketsMessage update = new WebSocketsMessage(
                    msg.getConnectionValid(),
                    msg.getLocationValid(),
                    msg.getOdometer(),
                    msg.getEngineHours(),
                    msg.getPositionData(),
                    msg.getAddress());
            item.updateFromSocket(update);
            unitsById.put(item.getUnitId(), item);
            items = new ArrayList<>(unitsById.values());
            showThroughSearch();
            UserModel user=UserUtils.getUser(requireContext());
            FavoriteUser favoriteUser = FavoriteUser.loadFavoriteUsers(getActivity());
            HashMap<String, ArrayList<TrackerItem>> fav = favoriteUser.getUserFavorites();
            // Saves the rebuilt list for this user, as in applySocketUpdate.
            fav.put(user.getUsername(), (ArrayList<TrackerItem>) items);
            favoriteUser.setUserFavorites(fav);
            FavoriteUser.saveFavoriteUsers(getActivity(), favoriteUser);
            applySort();
        }
    }
}
