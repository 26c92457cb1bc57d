/*
 * Wires FilterActivity's annotated fields, click handlers and strings to its layout and resources,
 * and undoes the view wiring on unbind. The constructor runs once per binding; unbind must come
 * after it, and only once.
 */
package com.dalvanix.report.filter;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvanix.base.BaseToolbarActivity_ViewBinding;

public class FilterActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    private FilterActivity target;

    /**
     * Kept so that unbind can detach the click listeners set on these views.
     */
    private View viewSelectAll;
    private View viewDone;

    @UiThread
    public FilterActivity_ViewBinding(FilterActivity target) {
        // Without an explicit root view, the window's decor view is searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FilterActivity_ViewBinding(final FilterActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The findRequired methods throw if an id is missing, so each of these views must exist in
        // activity_filter.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_select_all, "field 'btSelectAll' and method 'selectAllOnClick'");
        target.btSelectAll = Utils.castView(view, R.id.bt_select_all, "field 'btSelectAll'", CheckBox.class);
        viewSelectAll = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.selectAllOnClick(clicked);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyLinearLayout = Utils.findRequiredViewAsType(source, R.id.empty_linear_layout, "field 'emptyLinearLayout'", ConstraintLayout.class);
        // bt_done has no field, only a click handler, so just the view reference is kept for
        // unbind.
        view = Utils.findRequiredView(source, R.id.bt_done, "method 'doneOnClick'");
        viewDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.doneOnClick(clicked);
            }
        });

        // Strings are read once, from the source view's context, at bind time.
        Resources resources = source.getContext().getResources();
        target.filterTitle = resources.getString(R.string.filters);
        target.zonesTitle = resources.getString(R.string.zones);
        target.driverTitle = resources.getString(R.string.driver);
        target.trailerTitle = resources.getString(R.string.Trailer);
        target.reportFieldsTitle = resources.getString(R.string.report_fields);
        target.groupsTitle = resources.getString(R.string.groups);

    }

    /**
     * A second call throws IllegalStateException because target was set to null by the first. Only
     * views and listeners are released; the string fields keep their values.
     */
    @Override
    public void unbind() {
        FilterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etSearch = null;
        target.btSelectAll = null;
        target.recyclerView = null;
        target.emptyLinearLayout = null;
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewDone.setOnClickListener(null);
        viewDone = null;

        super.unbind();
    }
}
