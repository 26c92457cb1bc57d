/*
 * Draws the home-screen widget that lists the signed-in user's favorite trackers, and reacts to
 * its own broadcasts. onUpdate builds one RemoteViews per widget id. It reads the favorites and
 * the current user from storage, chooses between a login button, a no-favorites message and the
 * grid, and binds the grid to FavoriteWidgetService. onReceive turns the login-button broadcast
 * into opening LoginActivity. It treats every other action as a refresh, which reruns onUpdate and
 * asks each grid to reload its cells.
 */
package com.dalvanix.favourite.widget;

import app.logging.Logger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.dalvanix.R;
import com.dalvanix.domain.auth.model.UserModel;
import com.dalvanix.domain.auth.model.UserUtils;
import com.dalvanix.favourite.model.FavoriteUser;
import com.dalvanix.login.LoginActivity;
import com.dalvanix.main.MainActivity;
import com.dalvanix.trackers.model.response.TrackerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implementation of App Widget functionality.
 */
public class FavoriteWidgetProvider extends AppWidgetProvider {

    /**
     * Sent by FavoriteWidgetService once a marker image has been cached; onReceive handles it like
     * any action other than buttonClickAction.
     */
    public static String refreshAction = "refreshWidget";
    /**
     * Put on the login button's PendingIntent; onReceive answers it by opening LoginActivity.
     */
    public static String buttonClickAction = "button_click";

    /**
     * Builds a broadcast back to this provider that carries the given action. Request code 0 and
     * the same component mean that every call with the same action yields a matching
     * PendingIntent. FLAG_IMMUTABLE exists only from API 23, so older releases pass 0.
     */
    protected PendingIntent createPendingIntent(Context ctx, String action) {

        Intent buttonPressed = new Intent(ctx, FavoriteWidgetProvider.class);
        buttonPressed.setAction(action);

        final PendingIntent pendingIntent;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(ctx, 0, buttonPressed, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(ctx, 0, buttonPressed, 0);
        }

        return pendingIntent;
    }

    /**
     * Does not call the superclass, so standard widget broadcasts also fall into the refresh
     * branch below instead of the AppWidgetProvider dispatch.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {

            if(intent.getAction().equals(buttonClickAction)) {
                Intent loginIntent = new Intent(ctx, LoginActivity.class);
                // The receiver context is not an Activity, so the activity has to be started in a
                // new task.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(loginIntent);
            } else {

                Logger.logMessage("FavoriteWidgetProvider refresh");

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx.getApplicationContext());

                ComponentName thisAppWidget = new ComponentName(ctx.getApplicationContext(), FavoriteWidgetProvider.class);
                // Refresh broadcasts carry no widget ids, so every id placed for this provider is
                // looked up here.
                int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);

                if (appWidgetIds != null && appWidgetIds.length > 0) {

                    // Rebuilds the layout and click wiring first. The data-changed notice then
                    // makes each grid's factory run onDataSetChanged and reread the favorites.
                    this.onUpdate(ctx, appWidgetManager, appWidgetIds);

                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridView);

                    Logger.logMessage("FavoriteWidgetProvider refreshUpdate");
                }
            }
    }


    @Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {


        // Each widget id gets its own RemoteViews, and favorites and the current user are read
        // again from storage on every pass.
        for (int i = 0; i < appWidgetIds.length; i++) {

            int appWidgetId = appWidgetIds[i];

            Intent serviceIntent = new Intent(ctx, FavoriteWidgetService.class);

            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, new Random().nextInt());

            // This data is used to distinguish between multiple widgets
            serviceIntent.setData(Uri.fromParts(ContentResolver.SCHEME_CONTENT, String.valueOf(appWidgetIds[i]), null));

            // Remote adapter for showing the favorite units
            RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.widget_favorites);
            // The grid's cells come from FavoriteWidgetService, reached through serviceIntent,
            // whose data URI carries this widget's id.
            rv.setRemoteAdapter(R.id.gridView, serviceIntent);

            // Title
            rv.setTextViewText(R.id.txtWidgetTitle,
                    ctx.getString(R.string.app_name) + " - " + "Favorite Units");

            // Get Favorite Users
            FavoriteUser favoriteUsers = FavoriteUser.loadFavoriteUsers(ctx);

            // Get the current user
            UserModel user = UserUtils.getUser(ctx);

            HashMap<String, ArrayList<TrackerItem>> trackers = favoriteUsers.getUserFavorites();

            // Stays null when there is no current user or that user has no stored list. Both cases
            // show a message instead of the grid.
            ArrayList<TrackerItem> existingTrackers = null;

            if (user != null) {

                // A username with no entry gives null here, the same as having no user.
                existingTrackers = trackers.get(user.getUsername());
            }


            // Sets the grid-only state as the default, which the branches below change. Only the
            // login case puts a click handler back on the button.
            rv.setViewVisibility(R.id.gridView, View.VISIBLE);
            rv.setViewVisibility(R.id.txtCount, View.GONE);
            rv.setViewVisibility(R.id.btnAccessAccount, View.GONE);
            rv.setOnClickPendingIntent(R.id.btnAccessAccount, null);

            // With no user, a login button is shown, and its click returns to onReceive as
            // buttonClickAction.
            if (user == null) {

                rv.setViewVisibility(R.id.gridView, View.GONE);
                rv.setViewVisibility(R.id.btnAccessAccount, View.VISIBLE);
                rv.setTextViewText(R.id.btnAccessAccount, ctx.getString(R.string.login));
                rv.setOnClickPendingIntent(R.id.btnAccessAccount, createPendingIntent(ctx, buttonClickAction));

            } else if (null != existingTrackers) {

                // An empty stored list shows the same message as having no list, and the button
                // stays without a click handler because it was cleared above.
                if (existingTrackers.size() == 0) {

                    rv.setViewVisibility(R.id.gridView, View.GONE);
                    rv.setViewVisibility(R.id.btnAccessAccount, View.VISIBLE);
                    rv.setTextViewText(R.id.btnAccessAccount, ctx.getString(R.string.no_favourites_area));

                } else if (existingTrackers.size() > 4) {

                    // More than four favorites makes txtCount visible alongside the grid. For
                    // example, 6 favorites show the count and 6 cells, while 12 show the count and
                    // 8 cells.
                    rv.setViewVisibility(R.id.txtCount, View.VISIBLE);
                }

            } else {

                // Reached when a user exists but no list is stored under that username.
                rv.setTextViewText(R.id.btnAccessAccount, ctx.getString(R.string.no_favourites_area));
                rv.setViewVisibility(R.id.btnAccessAccount, View.VISIBLE);
                rv.setViewVisibility(R.id.gridView, View.GONE);
            }


            // create an intent template to differentiate between the clicked buttons
            Intent template = new Intent(ctx, MainActivity.class);
            // Together these flags start MainActivity in a fresh task, clearing whatever task the
            // app had open.
            template.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            template.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            template.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            template.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Uses the service intent's URI, which holds the widget id, as data, so that templates
            // for different widgets do not compare as equal.
            template.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // The widget id serves as the request code, and FLAG_UPDATE_CURRENT refreshes the
            // extras of this widget's existing template.
            PendingIntent clickPI = PendingIntent.getActivity(ctx, appWidgetIds[i], template, PendingIntent.FLAG_UPDATE_CURRENT);

            // Cells supply only fill-in intents carrying the tracker's imei; this template
            // supplies the target activity.
            rv.setPendingIntentTemplate(R.id.gridView, clickPI);

            // Update Remote Views
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }
}
