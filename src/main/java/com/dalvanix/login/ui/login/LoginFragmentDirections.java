/*
 * Builds the navigation directions for the two actions that leave the login screen. Each factory
 * wraps one action id in an ActionOnlyNavDirections, which carries no arguments, and the private
 * constructor keeps the class static-only.
 */
package com.dalvanix.login.ui.login;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvanix.R;

public class LoginFragmentDirections {
  private LoginFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoginFragmentToForgetPasswordFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_forgetPasswordFragment);
  }

  @NonNull
  public static NavDirections actionLoginFragmentToLoginHistoryFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_loginHistoryFragment);
  }
}
