/*
 * Builds the two actions that leave the reset-code screen. One goes to the history screen with no
 * arguments. The other goes to the set-password screen, and its email and code are collected in a
 * bundle before navigation reads it.
 */
package com.dalvanix.login.ui.verifyemail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvanix.R;

public class VerifyEmailFragmentDirections {
  private VerifyEmailFragmentDirections() {
  }

  @NonNull
  public static ActionVerifyEmailFragmentToSetPasswordFragment actionVerifyEmailFragmentToSetPasswordFragment() {
    return new ActionVerifyEmailFragmentToSetPasswordFragment();
  }

  @NonNull
  public static NavDirections actionVerifyEmailFragmentToLoginHistoryFragment() {
    return new ActionOnlyNavDirections(R.id.action_verifyEmailFragment_to_loginHistoryFragment);
  }

  public static class ActionVerifyEmailFragmentToSetPasswordFragment implements NavDirections {
    /**
     * Keys are added only by the setters, so a key that was never set is absent from the bundle
     * rather than null. A repeated call overwrites the earlier value.
     */
    private final Bundle arguments = new Bundle();

    private ActionVerifyEmailFragmentToSetPasswordFragment() {
    }

    @NonNull
    public ActionVerifyEmailFragmentToSetPasswordFragment setEmail(@NonNull String email) {
      arguments.putString("email", email);
      return this;
    }

    @NonNull
    public ActionVerifyEmailFragmentToSetPasswordFragment setCode(@NonNull String code) {
      arguments.putString("code", code);
      return this;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // Returns a copy, so later setter calls and changes made by the reader don't reach each
      // other.
      return new Bundle(arguments);
    }

    @Override
    public int getActionId() {
      return R.id.action_verifyEmailFragment_to_setPasswordFragment;
    }
  }
}
