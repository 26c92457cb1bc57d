/*
 * Builds an argument-free navigation action to the action_position_add destination.
 */
package com.dalvanix.trackers;

import androidx.navigation.NavDirections;

public class NavigationActions {

    public static NavDirections getTrackerAction() {
        return new androidx.navigation.ActionOnlyNavDirections(R.id.action_position_add);
    }

}
