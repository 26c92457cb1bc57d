/*
 * Picasso target for one tracker's icon. A loaded bitmap is stored on the item, and a failed load
 * stores the ic_pin_circle drawable, decoded through the presenter's view, which must be a
 * Fragment.
 */
package com.dalvanix.trackers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dalvanix.core.utils.BitmapUtils;
import com.dalvanix.trackers.model.response.TrackerItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class IconTarget implements Target {

    final TrackerListPresenter presenter;
    final TrackerItem item;

    IconTarget(TrackerListPresenter presenter, TrackerItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    /**
     * Nothing is set while loading, so the item keeps its current icon until one of the callbacks
     * below runs.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        item.setDownloadedIcon(BitmapUtils.decodeResource(((androidx.fragment.app.Fragment) presenter.view).getActivity(), R.drawable.ic_pin_circle));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        item.setDownloadedIcon(bitmap);
    }
}
