/*
 * ButterKnife binder that fills BaseToolbarActivity's toolbar and toolbarTitleTextView from a view
 * tree and clears them again on unbind.
 */
package com.dalvanix.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseToolbarActivity_ViewBinding implements Unbinder {
    private BaseToolbarActivity target;

    public BaseToolbarActivity_ViewBinding(BaseToolbarActivity baseToolbarActivity) {
        // Uses the window's decor view as the search root, so the ids are found anywhere in the
        // window.
        this(baseToolbarActivity, baseToolbarActivity.getWindow().getDecorView());
    }

    public void unbind() {
        BaseToolbarActivity baseToolbarActivity = this.target;
        if (baseToolbarActivity != null) {
            // Clearing target first makes a second unbind reach the exception below.
            this.target = null;
            baseToolbarActivity.toolbar = null;
            baseToolbarActivity.toolbarTitleTextView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    public BaseToolbarActivity_ViewBinding(BaseToolbarActivity baseToolbarActivity, View view) {
        this.target = baseToolbarActivity;
        // Lookup fails if the id is absent or the view is not of the given type; the quoted field
        // name appears in that error.
        baseToolbarActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        baseToolbarActivity.toolbarTitleTextView = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitleTextView'", TextView.class);
    }
}
