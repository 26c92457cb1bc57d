/*
 * Wraps the login destination's single boolean flag, read once from the bundle. Unlike the other
 * argument classes here, a missing key never throws.
 */
package com.dalvanix.login.ui.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the login destination (navigation/nav_login.xml).
 */
public class LoginFragmentArgs implements NavArgs {
  private final boolean commingFromHistory;

  private LoginFragmentArgs(boolean commingFromHistory) {
    this.commingFromHistory = commingFromHistory;
  }

  @NonNull
  public static LoginFragmentArgs fromBundle(@NonNull Bundle bundle) {
    bundle.setClassLoader(LoginFragmentArgs.class.getClassLoader());
    // Absent when the graph starts here (LoginActivity), so the declared default applies.
    return new LoginFragmentArgs(bundle.getBoolean("commingFromHistory", false));
  }

  public boolean getCommingFromHistory() {
    return commingFromHistory;
  }
}
