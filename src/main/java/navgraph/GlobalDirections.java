/*
 * One navigation action with no arguments, reached through a static factory; the class has no
 * instances.
 */
package navgraph;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvanix.R;

/**
 * Global actions of the login graph (navigation/nav_login.xml).
 */
public class GlobalDirections {
  private GlobalDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalTutorialFragment() {
    return new ActionOnlyNavDirections(R.id.action_global_tutorialFragment);
  }
}
