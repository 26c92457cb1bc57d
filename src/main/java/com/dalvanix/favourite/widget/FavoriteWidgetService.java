/*
 * Feeds the widget's grid with cells for the current user's favorite trackers, each showing a name
 * and a marker image and carrying a click extra. Each factory rereads the list from storage on
 * onCreate and on onDataSetChanged. Marker images are fetched with Picasso on the main thread. A
 * loaded bitmap is stored in a service-wide cache and triggers a refresh broadcast to
 * FavoriteWidgetProvider. That refresh causes getViewAt to run again and take the image from the
 * cache.
 */
package com.dalvanix.favourite.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.logging.Logger;

import com.dalvanix.R;
import com.dalvanix.base.network.RetrofitClient;
import com.dalvanix.favourite.model.FavoriteUser;
import com.dalvanix.domain.auth.model.UserModel;
import com.dalvanix.domain.auth.model.UserUtils;
import com.dalvanix.trackers.model.response.TrackerItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteWidgetService extends RemoteViewsService {

    /**
     * Keyed by full image URL and shared by every factory this service creates. Picasso callbacks
     * fill it and getViewAt reads it.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        // Each call builds a new factory, and every factory shares bitmapCache.
        return new GridRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    private class GridRemoteViewsFactory
            implements RemoteViewsFactory {

        private Context context;
        private ArrayList<TrackerItem> items;
        /**
         * Cap used by getCount; longer lists show only their first eight entries.
         */
        private final int itemLimit = 8;
        /**
         * Picasso keeps a Target weakly, so each one is held here, on the main thread, until its
         * load ends.
         */
        private final ArrayList<Target> loadingTargets = new ArrayList<>();

        public GridRemoteViewsFactory(Context context,
                                      Intent intent) {

            this.context = context;

            Logger.logMessage("FavoriteWidgetProvider GridRemoteViewsFactory");
        }

        /**
         * Uses the current user from UserUtils rather than stored history. A null user, or no list
         * under that username, gives an empty grid.
         */
        private void loadItems() {

            Logger.logMessage("FavoriteWidgetProvider onCreate");

            FavoriteUser favoriteUsers = FavoriteUser.loadFavoriteUsers(FavoriteWidgetService.this.getApplicationContext());

            HashMap<String, ArrayList<TrackerItem>> trackers = favoriteUsers.getUserFavorites();

            // retrieve user
            UserModel user = UserUtils.getUser(context);
            items = user == null ? null : trackers.get(user.getUsername());
        }

        @Override
        public int getCount() {

            if(items == null) {
                return 0;
            }

            // Example: 12 favorites give 8 cells, and 3 favorites give 3 cells.
            return items.size() <= itemLimit ? items.size() : itemLimit;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {

            RemoteViews gridItemView = new RemoteViews(context.getPackageName(), R.layout.widget_favorites_item);

            if(items != null) {
                gridItemView.setTextViewText(R.id.txtTitle, items.get(position).getName());

                // The placeholder is set first so the cell shows an image until the bitmap is in
                // the cache.
                gridItemView.setImageViewResource(R.id.imgMarker, R.drawable.no_bitmap);

                // Marker base URL plus the item's icon name; this full string is the cache key.
                String imageUrl = RetrofitClient.INSTANCE.getMarkerImageUrl() + items.get(position).getIcon();

                final Target target = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable drawable) {
                        // On failure the placeholder stays and no refresh is sent, so the next
                        // getViewAt for this URL starts another load.
                        loadingTargets.remove(this);
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        Logger.logMessage("FavoriteWidgetProvider onBitmapLoaded");
                        loadingTargets.remove(this);

                        // Another target for the same URL may have filled the cache already. Only
                        // the first arrival stores the bitmap and broadcasts, so duplicate loads
                        // cause a single refresh.
                        if(!bitmapCache.containsKey(imageUrl)) {

                            bitmapCache.put(imageUrl, bitmap);

                            // Should notify our BroadCastReceiver that it should refresh the whole widget
                            sendBroadcast(new Intent(FavoriteWidgetProvider.refreshAction).setClass(context, FavoriteWidgetProvider.class));
                        }
                    }
                };

                // On a cache miss the load is posted to the main thread, because Picasso's
                // into(Target) must be called there and getViewAt runs on a binder thread.
                if(!bitmapCache.containsKey(imageUrl)) {

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            Logger.logMessage("FavoriteWidgetProvider $imageUrl");

                                // Added before the load starts, so the target is already held if
                                // Picasso calls back at once from its memory cache.
                                loadingTargets.add(target);
                                Picasso.get().load(imageUrl).into(target);
                        }
                    });

                } else {

                    // On a cache hit the bitmap goes straight into the cell, with no load and no
                    // broadcast, which ends the refresh cycle for this URL.
                    gridItemView.setImageViewBitmap(R.id.imgMarker, bitmapCache.get(imageUrl));
                }

                Bundle extras = new Bundle();
                // The unit id travels under the key "imei". When the cell is tapped, the host
                // merges it into the provider's MainActivity template.
                extras.putString("imei", items.get(position).getUnitId());
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);
                gridItemView.setOnClickFillInIntent(R.id.favoriteItemLayout, fillInIntent);

            }

            return gridItemView;
        }

        @Override
        public int getViewTypeCount() {
            // Every cell uses the widget_favorites_item layout.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {

            // Both onCreate and onDataSetChanged reread the favorites, so lists saved after a
            // provider refresh reach the grid.
            loadItems();
        }

        @Override
        public void onDataSetChanged() {

            loadItems();
        }

        @Override
        public void onDestroy() {

            // The cache is shared with the other factories of this service, which may still be
            // asked for cells.
            bitmapCache.clear();
        }
    }
}
