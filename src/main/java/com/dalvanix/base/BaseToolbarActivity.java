/*
 * Base activity that sets a subclass's layout as content, binds the toolbar views, applies the app
 * typeface and creates the Rx disposable container, the Services object and a progress dialog.
 * onCreate must call setContentView before init, because ButterKnife.bind and the typeface pass
 * both search the content view. Subclasses supply getLayoutId and may override usesDataBinding to
 * get a typed binding. Connectivity changes show the progress dialog when connected and dismiss it
 * otherwise.
 */
package com.dalvanix.base;

import app.base.ui.ConnectivityListener;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvanix.base.network.NetworkCallback;
import com.dalvanix.base.network.Services;
import com.dalvanix.core.utils.DialogFactory;
import com.dalvanix.core.utils.TypefaceUtils;

import androidx.viewbinding.ViewBinding;
import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseToolbarActivity<T extends ViewBinding> extends AppCompatActivity implements NetworkCallback, ConnectivityListener {
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    protected TextView toolbarTitleTextView;

    /**
     * Created in init and passed to both Services and the dialog factory, so all three share one
     * disposable container.
     */
    protected CompositeDisposable compositeDisposable;
    protected Services services;
    private Dialog progressDialog;
    /**
     * Set only when usesDataBinding returns true; otherwise it stays null.
     */
    protected T binding;

    static {
        // Runs once at class load, before any subclass inflates a layout, so AppCompat can load
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public abstract int getLayoutId();

    private void setupToolbar() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setSupportActionBar(toolbar);
        // The built-in title is hidden so toolbarTitleTextView, set through setToolbarTitle, is
        // the only title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void showProgress() {
        if (progressDialog != null)
            progressDialog.show();
    }

    private void init() {
        ButterKnife.bind(this);
        TypefaceUtils.applyTypefaceToActivity(this);
        compositeDisposable = new CompositeDisposable();
        services = new Services(compositeDisposable, this);
        // Null-checked in showProgress and hideProgress, so calls made before init do nothing.
        progressDialog = new DialogFactory(this).createDialog(compositeDisposable, true, false);
        setupToolbar();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected)
            showProgress();
        else
            hideProgress();
    }

    /**
     * Default false makes onCreate use setContentView with the layout id and leave binding null.
     */
    public boolean usesDataBinding() {
        return false;
    }

    public void setToolbarTitle(String title) {
        // The typeface is reapplied after each text change to this view.
        toolbarTitleTextView.setText(title);
        TypefaceUtils.applyTypefaceToTextView(this,toolbarTitleTextView);
    }

    @Override
    public void onResponse(boolean success, String apiName, Object data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (usesDataBinding()) {
            // Unchecked cast: the layout must be a data-binding layout whose generated binding is
            // the subclass's T. It is inflated with no parent and then attached by setContentView.
            binding = (T) DataBindingUtil.inflate(getLayoutInflater(), getLayoutId(), null, false);
            setContentView(binding.getRoot());
        } else
            setContentView(getLayoutId());
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the Up/home item finishes the activity; any other item goes to the superclass.
        if (itemId != android.R.id.home)
            return super.onOptionsItemSelected(item);
        finish();
        return true;
    }
}
