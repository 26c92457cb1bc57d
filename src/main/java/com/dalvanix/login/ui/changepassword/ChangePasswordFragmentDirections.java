/*
 * Supplies navigation actions out of the change-password screen for the Navigation component. Two
 * of the factories return ActionOnlyNavDirections without arguments. The third returns
 * ActionChangePasswordFragmentToLoginFragment, which keeps one boolean, commingFromHistory, in a
 * private map. No code in this class puts a value into that map, so getArguments sends false.
 */
package com.dalvanix.login.ui.changepassword;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvanix.R;

import java.util.HashMap;

public class ChangePasswordFragmentDirections {

  public static ActionChangePasswordFragmentToLoginFragment actionChangePasswordToLoginFragment() {
    return new ActionChangePasswordFragmentToLoginFragment();
  }

  /**
   * Passes the login_fragment destination id directly instead of a declared action id.
   */
  public static NavDirections toLoginFragmentAction() {
    return new ActionOnlyNavDirections(R.id.login_fragment);
  }

  public static NavDirections actionChangePasswordFragmentToLoginHistoryFragment() {
    return new ActionOnlyNavDirections(R.id.action_changePasswordFragment_to_loginHistoryFragment);
  }

  public static class ActionChangePasswordFragmentToLoginFragment implements NavDirections {
    /**
     * Raw map keyed by argument name; an absent key is read as false by getArguments.
     */
    private final HashMap arguments = new HashMap();

    private ActionChangePasswordFragmentToLoginFragment() {
    }

    @Override
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // Writes false when the key is absent, so the destination always receives the argument.
      if (arguments.containsKey("commingFromHistory")) {
        boolean commingFromHistory = (boolean) arguments.get("commingFromHistory");
        __outArguments.putBoolean("commingFromHistory", commingFromHistory);
      } else {
        __outArguments.putBoolean("commingFromHistory", false);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_changePassword_to_loginFragment;
    }

    public boolean isCommingFromHistory() {
      return (boolean) arguments.get("commingFromHistory");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionChangePasswordFragmentToLoginFragment that = (ActionChangePasswordFragmentToLoginFragment) object;
      // Two instances are equal only when they agree on whether the flag was set, on its value and
      // on the action id.
      if (arguments.containsKey("commingFromHistory") != that.arguments.containsKey("commingFromHistory")) {
        return false;
      }
      if (isCommingFromHistory() != that.isCommingFromHistory()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines the flag and the action id with multiplier 31, covering the same values that
      // equals compares.
      result = 31 * result + (isCommingFromHistory() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionChangePasswordFragmentToLoginFragment(actionId=" + getActionId() + "){"
          + "commingFromHistory=" + isCommingFromHistory()
          + "}";
    }
  }
}
