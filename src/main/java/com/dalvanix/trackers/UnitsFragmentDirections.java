/*
 * Gives the one navigation action from the units screen to the favourites screen as a new
 * NavDirections that carries no arguments. The private constructor leaves the static method as the
 * only entry point.
 */
package com.dalvanix.trackers;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * Navigation directions from the units list to the favourite units (graph units_nav).
 */
public class UnitsFragmentDirections {
  private UnitsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionUnitsFragmentToFavoriteUnitsFragment() {
    return new ActionOnlyNavDirections(com.dalvanix.R.id.action_unitsFragment_to_favoriteUnitsFragment);
  }
}
