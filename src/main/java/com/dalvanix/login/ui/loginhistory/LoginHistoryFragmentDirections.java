/*
 * Builds the direction back to the login screen. The static factory returns a fresh action object,
 * and callers may chain setCommingFromHistory on it. The navigation controller then reads the
 * action id and the argument bundle from that object.
 */
package com.dalvanix.login.ui.loginhistory;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalvanix.R;

public class LoginHistoryFragmentDirections {
  private LoginHistoryFragmentDirections() {
  }

  @NonNull
  public static ActionLoginHistoryFragmentToLoginFragment actionLoginHistoryFragmentToLoginFragment() {
    return new ActionLoginHistoryFragmentToLoginFragment();
  }

  public static class ActionLoginHistoryFragmentToLoginFragment implements NavDirections {
    /**
     * Defaults to false and goes into every bundle, so the destination always finds the key even
     * when the setter was never called.
     */
    private boolean commingFromHistory = false;

    private ActionLoginHistoryFragmentToLoginFragment() {
    }

    @NonNull
    public ActionLoginHistoryFragmentToLoginFragment setCommingFromHistory(boolean commingFromHistory) {
      this.commingFromHistory = commingFromHistory;
      return this;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle result = new Bundle();
      result.putBoolean("commingFromHistory", commingFromHistory);
      return result;
    }

    @Override
    public int getActionId() {
      return R.id.action_loginHistoryFragment_to_loginFragment;
    }
  }
}
