/*
 * Shows the user's reports in a list driven by ReportsPresenter and reacts to its ReportsView
 * callbacks. onInitialize reads the trackers map from the arguments, wires the create button and
 * the list, creates the presenter and asks it for reports. onReportsLoaded then builds a new
 * ReportsAdapter and starts percentage polling, and onPercentagesLoaded patches progress into the
 * matching rows. Each network action first checks connectivity and otherwise shows an info dialog.
 * EventBus registration runs from onResume to onPause, and onPause also disposes the presenter's
 * requests, while onResume restarts polling once a non-empty list has been loaded.
 */
package com.dalvanix.report;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import app.base.ui.BaseFragment;

import butterknife.BindString;
import butterknife.BindView;

import com.dalvanix.R;
import com.dalvanix.core.utils.AppDialogs;
import com.dalvanix.core.utils.StringUtils;
import com.dalvanix.report.adapters.ReportsAdapter;
import com.dalvanix.report.model.ReportPercentageData;
import com.dalvanix.report.model.UserReportList;
import com.dalvanix.report.reportCreate.ReportsCreateActivity;
import com.dalvanix.trackers.model.response.TrackerItem;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

import listener.ViewClickListener;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, the adapter's row click and report action listener, and the
 * handler for registered view clicks.
 */
public class ReportsFragment extends BaseFragment<ViewBinding> implements ReportsView, ViewClickListener, ReportsAdapter.ItemClickListener, ReportsAdapter.ReportActionListener {
    /**
     * The annotated fields are filled by ReportsFragment_ViewBinding and set back to null when it
     * unbinds.
     */
    @BindView(R.id.emptyLL)
    ConstraintLayout emptyLinearLayout;
    @BindString(R.string.something_wrong)
    String error;
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.rvRecyclerView)
    RecyclerView reportsRecyclerView;
    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tvCreateNewReport)
    TextView tvCreateNewReport;

    private ReportsAdapter adapter;
    /**
     * Becomes true after the first non-empty list. onResume uses it to restart the polling that
     * onPause stopped.
     */
    private boolean shouldRefresh = false;
    private ReportsPresenter presenter;
    /**
     * Null until the first onReportsLoaded. It is the same list object the presenter keeps and the
     * adapter shows, so row indexes match.
     */
    private ArrayList<UserReportList> reportList;
    /**
     * Forwarded as-is to the create screen; it may be null when no arguments were set.
     */
    private HashMap<String, TrackerItem> trackers;

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        reportsRecyclerView.setLayoutManager(linearLayoutManager);
        reportsRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Swipe handler. The spinner is stopped in onReportsLoaded, not here.
     */
    private void refreshReports() {
        loadReports();
    }

    /**
     * Stores the layout id under "layout" and the trackers map as a Serializable under "trackers";
     * loadTrackersArgument reads the latter back.
     */
    public static ReportsFragment newInstance(HashMap<String, TrackerItem> trackers) {
        Bundle args = new Bundle();
        ReportsFragment fragment = new ReportsFragment();
        args.putInt("layout", R.layout.fragment_reports);
        args.putSerializable("trackers", trackers);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadTrackersArgument() {
        Bundle args = getArguments();
        // Unchecked cast. It yields null when the fragment has no arguments or no "trackers"
        // entry.
        trackers = (HashMap<String, TrackerItem>) (args != null ? args.getSerializable("trackers") : null);
    }

    /**
     * The presenter must already exist, so this runs after its creation in onInitialize.
     */
    private void loadReports() {
        if (StringUtils.isNetworkAvailable(requireActivity())) {
            presenter.loadReports();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppDialogs.showInfoDialog(activity, getString(R.string.no_internet_connection));
            }
        }
    }

    private void openCreateReport() {
        if (StringUtils.isNetworkAvailable(requireActivity())) {
            // The trackers are handed to the create screen as a sticky event
            EventBus.getDefault().postSticky(trackers);
            startActivity(new Intent(getContext(), ReportsCreateActivity.class));
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppDialogs.showInfoDialog(activity, getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * ReportsViewActivity reads the id back under the same extra key, and it uses an empty id if
     * the key is missing.
     */
    private void openReportView(String reportId) {
        startActivity(new Intent(getContext(), ReportsViewActivity.class)
                .putExtra(ReportsViewActivity.EXTRA_REPORT_ID, reportId));
    }

    /**
     * Compares each percentage entry with the first ReportInfo of every row. For example, 2
     * entries and 3 rows make 6 comparisons, and only rows whose id matches are redrawn.
     */
    @Override
    public void onPercentagesLoaded(ReportPercentageData[] data) {
        for (ReportPercentageData reportPercentageData : data) {

            for (int index = 0; index < reportList.size(); index++) {

                UserReportList userReport = reportList.get(index);

                // Rows without report info have no id to match, so they are skipped.
                if (userReport.getReportInfo() == null || userReport.getReportInfo().size() == 0) {
                    continue;
                }

                String reportId = userReport.getReportInfo().get(0).getId();

                if (reportPercentageData.getReportId().equals(reportId)) {
                    userReport.getReportInfo().get(0).setPercentage(reportPercentageData.getPercentage());
                    // Redraws just the changed row instead of rebuilding the whole list.
                    adapter.notifyItemChanged(index);
                }
            }

        }
    }

    @Override
    public void deleteReport(String id) {
        if (presenter != null) {
            presenter.deleteReport(id);
        }

    }

    /**
     * Order matters: the trackers are read before the create button can be clicked, and the
     * presenter is built before loadReports uses it.
     */
    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        loadTrackersArgument();
        registerClickListener(R.id.tvCreateNewReport);
        initRecyclerView();
        presenter = new ReportsPresenter(this);
        loadReports();
        swipeRefreshLayout.setOnRefreshListener(this::refreshReports);
    }

    /**
     * The null checks cover views that have been cleared by unbind.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            if (emptyLinearLayout != null && lottieAnimationView != null && reportsRecyclerView != null) {
                emptyLinearLayout.setVisibility(View.GONE);
                reportsRecyclerView.setVisibility(View.GONE);
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.playAnimation();
            }
        } else {
            // The empty view is hidden here too. For an empty list, onReportsLoaded runs after
            // this and shows the empty view again.
            if (emptyLinearLayout != null && lottieAnimationView != null && reportsRecyclerView != null) {
                emptyLinearLayout.setVisibility(View.GONE);
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.GONE);
                reportsRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showError() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AppDialogs.showInfoDialog(activity, error);
        }
    }

    @Override
    public void onSendSuccess() {
        Snackbar.make(reportsRecyclerView, R.string.done, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onSendFailure() {
        Snackbar.make(reportsRecyclerView, R.string.failed, Snackbar.LENGTH_SHORT).show();
        // The list is reloaded after a failure. The presenter also routes failed deletes here.
        presenter.loadReports();
    }

    @Override
    public void sendReport(String reportId, String email) {
        if (StringUtils.isNetworkAvailable(requireActivity())) {
            presenter.sendReport(reportId, email);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppDialogs.showInfoDialog(activity, getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * viewId is not used. A row without report info does nothing when tapped.
     */
    @Override
    public void onItemClick(int pos, int viewId) {
        if (StringUtils.isNetworkAvailable(requireActivity())) {
            if (adapter.getItems().get(pos).getReportInfo() != null && adapter.getItems().get(pos).getReportInfo().size() > 0) {
                openReportView(adapter.getItems().get(pos).getReportInfo().get(0).getId());
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppDialogs.showInfoDialog(activity, getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * tvCreateNewReport is registered for clicks in onInitialize.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tvCreateNewReport) {
            openCreateReport();
        }
    }

    /**
     * Being sticky, a status posted while this fragment was unregistered, for example while the
     * create screen was open, is delivered when onResume registers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGenerationDone(Integer generationStatus) {
        // Only status 1 reloads the list and shows the started message. Any other value is just
        // consumed.
        if (generationStatus == 1) {
            if (presenter != null) {
                presenter.loadReports();
                Snackbar.make(reportsRecyclerView, R.string.generate_report_started, Snackbar.LENGTH_SHORT).show();
            }
        }
        // Removed in every case so the same status is not delivered again on the next register.
        EventBus.getDefault().removeStickyEvent(generationStatus);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Disposing the presenter's requests stops the interval polling while the fragment is
            // not visible.
            presenter.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Polling restarts only when a non-empty list has been loaded before.
        if (shouldRefresh) {
            if (presenter != null) {
                presenter.startPolling();
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onReportsLoaded(ArrayList<UserReportList> response) {
        // Stored before anything else so that percentage updates work on the list the adapter
        // receives below.
        this.reportList = response;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (response.size() > 0) {
            // A new adapter is built on every load instead of updating the old one.
            adapter = new ReportsAdapter(getContext(), response);
            adapter.setItemClickListener(this);
            adapter.setReportActionListener(this);
            adapter.setViewClickListener(this);
            reportsRecyclerView.setAdapter(adapter);
            emptyLinearLayout.setVisibility(View.GONE);

            if (presenter != null) {
                // Polling is started only when there are reports whose progress can change.
                presenter.startPolling();
                shouldRefresh = true;
            }
        } else {
            emptyLinearLayout.setVisibility(View.VISIBLE);
            reportsRecyclerView.setVisibility(View.GONE);
        }
    }
}
