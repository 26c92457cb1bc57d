/*
 * Holds every user's favorite trackers in one map keyed by username and persists the whole object
 * through ObjectStore. Callers load it, change the map and save it back as a single unit.
 */
package com.dalvanix.favourite.model;

import android.content.Context;

import androidx.annotation.Keep;

import com.dalvanix.trackers.model.response.TrackerItem;

import storage.ObjectStore;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class FavoriteUser {

    /**
     * key: username, value: List of Favorite markers related to the user
     */
    private HashMap<String, ArrayList<TrackerItem>> userFavorites = new HashMap<>();

    public HashMap<String, ArrayList<TrackerItem>> getUserFavorites() {
        return userFavorites;
    }

    public void setUserFavorites(HashMap<String, ArrayList<TrackerItem>> userFavorites) {
        this.userFavorites = userFavorites;
    }

    /**
     * Builds a new ObjectStore for this class on each call and falls back to an empty instance
     * when read returns null, so the caller never receives null from here.
     */
    public static FavoriteUser loadFavoriteUsers(Context ctx) {

        ObjectStore<FavoriteUser> datastore = new ObjectStore<>(ctx, FavoriteUser.class);

        FavoriteUser favUsers = datastore.read();

        if (null == favUsers) {
            // nothing stored yet, start with an empty set of favorites
            favUsers = new FavoriteUser();
        }

        return favUsers;
    }

    public static void saveFavoriteUsers(Context ctx, FavoriteUser user) {
        ObjectStore<FavoriteUser> datastore = new ObjectStore<>(ctx, FavoriteUser.class);
        datastore.write(user);
    }
}
