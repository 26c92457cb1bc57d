/*
 * Shows a paged, searchable list of events with read marking and a jump to each event's map
 * screen. onViewCreated parses the tracker map from the arguments and calls setupContent, which
 * creates the EventsPresenter, requests the first page and wires up search, list, scroll paging
 * and the adapter. The presenter answers through the EventListView methods. showPage appends the
 * converted items to the shared events list, filters them by the zone-in, zone-out and overspeed
 * settings, and advances offset by pageSize. offset, totalCount, searchText and canLoadNextPage
 * together decide when scrolling requests another page; a refresh or a new search resets them.
 */
package com.dalvanix.events;

import adapters.NotificationsAdapter;
import app.logging.Logger;
import databinding.NotificationsBinding;
import listeners.EventItemListener;
import search.SearchListener;

import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvanix.core.model.BaseEvent;
import com.dalvanix.core.utils.AppDialogs;
import com.dalvanix.core.utils.StringUtils;
import com.dalvanix.core.utils.DateTimeUtils;
import com.dalvanix.core.utils.DialogFactory;
import com.dalvanix.core.utils.MessageUtils;
import com.dalvanix.core.utils.Settings;
import com.dalvanix.core.utils.TypefaceUtils;
import com.dalvanix.events.model.EventDataItem;
import com.dalvanix.trackers.model.response.TrackerItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class NotificationsFragment extends Fragment implements EventItemListener, EventListView,
        SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener, SearchListener {
    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that can arrive outside that
     * window test it first.
     */
    private NotificationsBinding binding;

    private LinearLayoutManager layoutManager;


    private Dialog progressDialog;

    private EventsPresenter presenter;

    /**
     * Loaded from Settings when the first page arrives. When all three are true, no filtering is
     * done.
     */
    private boolean showZoneIn;
    private boolean showZoneOut;
    private boolean showOverSpeed;

    private ConstraintLayout emptyView;

    /**
     * Tracker details keyed by unit id, parsed from the navigation arguments and used for each
     * event's icon URL.
     */
    private LinkedHashMap<String, TrackerItem> trackerMap;

    /**
     * Items per request, and the step by which offset advances after each page.
     */
    private final int pageSize = 10;
    /**
     * Total reported by the server for the current query; scroll paging stops requesting once
     * offset reaches it.
     */
    private int totalCount;
    /**
     * Shared with the adapter by reference, so it is changed in place with clear and addAll and
     * never replaced.
     */
    private final ArrayList<BaseEvent> events = new ArrayList<>();

    private String searchText = "";

    /**
     * Offset of the next page to request: 0, then 10, then 20 as pages arrive.
     */
    private int offset = 0;
    /**
     * Prevents duplicate requests while a page is loading. It is cleared when the scroll listener
     * fires and set again in appendEvents.
     */
    private boolean canLoadNextPage = true;

    /**
     * Index into events of the last clicked item, read back by getSelectedEvent when the address
     * reply arrives.
     */
    private int selectedPosition;

    private NotificationsAdapter adapter;

    private void setupSearchView() {

        // Only toggles the clear button and the search icon; the search itself runs on the
        // keyboard action.
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (binding.searchEditText.getText().length() > 0) {
                    binding.clearSearchButton.setVisibility(View.VISIBLE);
                    binding.searchIcon.setVisibility(View.GONE);
                } else {
                    binding.clearSearchButton.setVisibility(View.GONE);
                    binding.searchIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.searchEditText.setOnEditorActionListener(this);
    }

    private void filterEvents() {
        // With all three types enabled the list is left as it came, including events of any other
        // type; only the empty view follows it.
        if (showZoneIn && showOverSpeed && showZoneOut) {
            emptyView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }

        // Each type is collected in its own pass, so the result is grouped in the order zone in,
        // zone out, overspeed rather than kept in arrival order. For example, with zone in and
        // overspeed shown, [overspeed A, zone in B, zone out C] becomes [B, A].
        List<BaseEvent> zoneInEvents = Observable.fromIterable(events)
                .filter(e -> isZoneInEvent(e))
                .toList().blockingGet();

        List<BaseEvent> zoneOutEvents = Observable.fromIterable(events)
                .filter(e -> isZoneOutEvent(e))
                .toList().blockingGet();

        List<BaseEvent> overspeedEvents = Observable.fromIterable(events)
                .filter(e -> isOverSpeedEvent(e))
                .toList().blockingGet();

        List<BaseEvent> filteredEvents = new ArrayList<>();
        if (showZoneIn) {
            filteredEvents.addAll(zoneInEvents);
        }
        if (showZoneOut) {
            filteredEvents.addAll(zoneOutEvents);
        }
        if (showOverSpeed) {
            filteredEvents.addAll(overspeedEvents);
        }

        // The list is rewritten in place so the adapter sees the filtered items. Events removed
        // here stay out of the list until a reload.
        events.clear();
        events.addAll(filteredEvents);

        if (events == null || events.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initPresenter() {
        presenter = new EventsPresenter(this);
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        binding.recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Matches on a prefix of the lower-cased description, so "Zone In ..." counts. The throws
     * clause matches the Rx predicate the filters above use.
     */
    private static boolean isZoneInEvent(BaseEvent event) throws Exception {
        return event.getDesc().toLowerCase().startsWith("zone in");
    }

    private static boolean isZoneOutEvent(BaseEvent event) throws Exception {
        return event.getDesc().toLowerCase().startsWith("zone out");
    }

    private static boolean isOverSpeedEvent(BaseEvent event) throws Exception {
        return event.getDesc().toLowerCase().startsWith("overspeed");
    }

    /**
     * Does nothing when the field is already empty; otherwise it hides the keyboard, clears the
     * search and reloads from the first page.
     */
    private void onClearSearchClick(View view) {
        if (binding.searchEditText.getText().length() > 0) {
            StringUtils.hideKeyboard(getActivity());
            reloadEvents();
        }
    }

    private void onMarkAllClick(View view) {
        markAllAsRead();
    }

    /**
     * Resets the search and paging, then empties and redraws the list before requesting page one,
     * so the next showPage starts a fresh list at offset 0.
     */
    private void reloadEvents() {
        binding.searchEditText.setText("");
        searchText = "";

        offset = 0;
        events.clear();
        refreshAdapter();

        presenter.loadEvents(offset, pageSize, searchText);
    }

    /**
     * Asks the server to mark everything read and updates the local flags at once, without waiting
     * for the reply.
     */
    private void markAllAsRead() {
        presenter.markRead(true, "", true);

        for (int i = 0; i < events.size(); i++) {
            BaseEvent item = events.get(i);
            item.setRead(true);
        }

        refreshAdapter();
    }

    /**
     * Converts each item to a BaseEvent. Coordinates arrive as [longitude, latitude]; a missing
     * position leaves 0, 0 and a zero timestamp.
     */
    private void appendEvents(ArrayList<EventDataItem> data) {
        for (int i = 0; i < data.size(); i++) {
            EventDataItem item = data.get(i);

            Logger.logMessage("EVENT_READ " + item.isRead());

            double latitude = 0;
            double longitude = 0;
            long timestamp = 0;
            if (item.getPos() != null) {
                longitude = item.getPos().getLoc().getCoordinates().get(0);
                latitude = item.getPos().getLoc().getCoordinates().get(1);
                timestamp = item.getPos().getDts() != null ? item.getPos().getDts() : 0;
            }

            // A unit id missing from trackerMap gives an empty icon URL.
            TrackerItem trackerItem = trackerMap.get(item.getUnitId());

            events.add(
                    new BaseEvent(
                            item.getId(),
                            item.getUnitName(),
                            item.getDesc(),
                            DateTimeUtils.formatDateTime(new Date(timestamp)),
                            trackerItem != null ? trackerItem.getIconUrl() : "",
                            "",
                            latitude,
                            longitude,
                            Boolean.TRUE.equals(item.isRead())
                    ));
        }

        // offset is still 0 for the first page because showPage advances it only after this call.
        // The first page reloads the filter settings; later pages reuse them and scroll to where
        // the new page begins, e.g. position 10 for the second page.
        if (offset == 0) {
            // load settings
            Settings settings = Settings.loadSettings(this.getActivity());
            showZoneIn = settings.isShowZoneInNotifications();
            showZoneOut = settings.isShowZoneOutNotifications();
            showOverSpeed = settings.isShowOverSpeedNotifications();
            filterEvents();
            refreshAdapter();
        } else if (data.size() > 0) {
            filterEvents();
            refreshAdapter();
            layoutManager.scrollToPosition(offset);
        }

        // ready to load the next page
        canLoadNextPage = true;
    }

    private void setupAdapter() {
        adapter = new NotificationsAdapter(getContext(), events);

        adapter.setItemClickListener(this);
        adapter.setReadChangeListener(this);

        binding.recyclerView.setAdapter(adapter);
    }

    private void setupScrollListener() {
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                if (canLoadNextPage) {
                    // Fires when the last adapter item is on screen. For example, 5 visible
                    // children starting at position 15 out of 20 items gives 5 + 15 >= 20.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // block further loads until this page arrives
                        canLoadNextPage = false;

                        // load next page
                        if (offset < totalCount)
                            presenter.loadEvents(offset, pageSize, searchText);
                    }
                }
            }
        });
    }

    /**
     * Brings the field and the clear and search icons in line with searchText, which survives as
     * long as the fragment does.
     */
    private void restoreSearchText() {
        binding.searchEditText.setText(searchText);
        if (searchText != null && searchText.length() > 0) {
            binding.clearSearchButton.setVisibility(View.VISIBLE);
            binding.searchIcon.setVisibility(View.GONE);
        } else {
            binding.clearSearchButton.setVisibility(View.GONE);
            binding.searchIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {
        reloadEvents();
    }

    @Override
    public void setLoading(boolean status) {
        // Replies can arrive after the view is destroyed, so they are ignored then.
        if (binding != null) {
            if (status) {
                binding.loadingView.setVisibility(View.VISIBLE);
            } else {
                binding.loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The presenter must exist before the first load is requested. With no network, only an info
     * dialog is shown and no page is requested.
     */
    protected void setupContent() {
        setHasOptionsMenu(true);

        initPresenter();

        if (!StringUtils.isNetworkAvailable(getActivity())) {
            FragmentActivity activity = getActivity();

            if (activity != null) {
                AppDialogs.showInfoDialog(
                        activity,
                        getString(R.string.no_internet)
                );
            }
        } else {
            // Load events
            presenter.loadEvents(offset, pageSize, searchText);
        }

        restoreSearchText();

        setupSearchView();

        setupRecyclerView();

        setupScrollListener();

        setupAdapter();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = NotificationsBinding.inflate(inflater, container, false);

        View root = binding.getRoot();
        // The empty-state view is looked up once here and toggled later by filterEvents.
        emptyView = root.findViewById(R.id.emptyView);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the destroyed views are not held; later callbacks test binding for null.
        binding = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a query. The text is trimmed and paging restarts at 0, and
        // returning false lets the default editor handling continue.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            StringUtils.hideKeyboard(getActivity());

            offset = 0;
            events.clear();
            refreshAdapter();

            searchText = binding.searchEditText.getText().toString().trim();
            presenter.loadEvents(0, pageSize, searchText);
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The menu is rebuilt each time it is prepared. The mark-all item gets a custom action
        // view that takes its text from the item's title and marks every event read on click.
        menu.clear();

        requireActivity().getMenuInflater().inflate(R.menu.notifications_menu, menu);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);

        View markAllView = inflater.inflate(R.layout.bar_action_mark_all, null);
        TextView actionView = markAllView.findViewById(R.id.actionView);
        MenuItem markAllAction = menu.findItem(R.id.action_mark_all);

        actionView.setTypeface(TypefaceUtils.loadTypeface(getActivity()));
        actionView.setText(markAllAction.getTitle());
        actionView.setOnClickListener(v -> onMarkAllClick(v));

        markAllAction.setActionView(markAllView);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();

        NotificationsFragmentArgs args = NotificationsFragmentArgs.fromBundle(getArguments());
        String trackersJson = args.getTrackersJson();
        // The argument is JSON for a map from unit id to TrackerItem. The TypeToken keeps that
        // generic type for Gson.
        java.lang.reflect.Type type = new TypeToken<LinkedHashMap<String, TrackerItem>>() {
        }.getType();
        Gson gson = new Gson();

        trackerMap = gson.fromJson(trackersJson, type);

        if (activity != null) {
            progressDialog = new DialogFactory(activity).createDialog(null, true, false);
        }

        binding.clearSearchButton.setOnClickListener(v -> onClearSearchClick(v));

        setupContent();
    }

    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public BaseEvent getSelectedEvent() {
        // Returns the item at the last clicked position in the current list.
        return events.get(selectedPosition);
    }

    @Override
    public void showEvent(BaseEvent event) {
        NavHostFragment.findNavController(NotificationsFragment.this)
                .navigate(NotificationsFragmentDirections.builder().setBaseEvent(event));
    }

    @Override
    public void showPage(int totalCount, ArrayList<EventDataItem> data) {
        if (binding != null) {
            // totalCount must be set before appendEvents runs. offset moves only afterwards, so
            // appendEvents still sees 0 on the first page.
            this.totalCount = totalCount;
            appendEvents(data);

            // With pageSize 10: 0 becomes 10 after the first page and 20 after the second.
            this.offset += pageSize;

            binding.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setSearchText(String text) {
        searchText = text;
    }

    @Override
    public void showNoEventFound() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            AppDialogs.showInfoDialog(
                    activity,
                    activity.getString(R.string.no_event_found)
            );
        }
    }

    @Override
    public void showServerError(boolean asToast) {
        // Shown only while the fragment is attached. asToast picks a toast, which the presenter
        // uses for failed calls, over a dialog, which it uses for server-side failures.
        if (isAdded()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                String messageText = activity.getString(R.string.server_error);
                if (asToast) {
                    MessageUtils.showToast(
                            activity,
                            messageText
                    );
                } else {
                    AppDialogs.showInfoDialog(
                            activity,
                            messageText
                    );
                }
            }
        }
    }

    @Override
    public void reload() {
        // After a read-state change this only redraws with the flags the list already holds.
        refreshAdapter();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public void onEventClick(int position, int count) {
        // Stored before the requests so that getSelectedEvent can find the item when the address
        // reply arrives.
        selectedPosition = position;

        try {
            BaseEvent event = events.get(position);

            // Both requests are sent without waiting for each other, and only the address reply
            // opens the event screen.
            presenter.markRead(true, event.getEventId(), false);
            presenter.loadAddress(event.getLat(), event.getLng());
        } catch (Exception e) {
            Log.e("onEventItemClicked", e.getMessage());
        }
    }

    @Override
    public void onReadStateChange(String eventId, int readState) {
        // readState 0 asks for the event to be marked read; any other value marks it unread.
        boolean newState = readState == 0;
        presenter.markRead(newState, eventId, false);
    }
}
