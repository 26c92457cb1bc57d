/*
 * Navigation actions from the forgot-password screen. One goes to e-mail verification and carries
 * an e-mail argument; the other goes to the login history screen with no arguments.
 */
package com.dalvanix.login.ui.forgemtpassword;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvanix.R;

public class ForgetPasswordFragmentDirections {
  private ForgetPasswordFragmentDirections() {
  }

  @NonNull
  public static ActionForgetPasswordFragmentToVerifyEmail actionForgetPasswordFragmentToVerifyEmail() {
    return new ActionForgetPasswordFragmentToVerifyEmail();
  }

  @NonNull
  public static NavDirections actionForgetPasswordFragmentToLoginHistoryFragment() {
    return new ActionOnlyNavDirections(R.id.action_forgetPasswordFragment_to_loginHistoryFragment);
  }

  public static class ActionForgetPasswordFragmentToVerifyEmail implements NavDirections {
    private final Bundle arguments = new Bundle();

    private ActionForgetPasswordFragmentToVerifyEmail() {
    }

    @NonNull
    public ActionForgetPasswordFragmentToVerifyEmail setEmail(@NonNull String email) {
      arguments.putString("email", email);
      return this;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // Hands out a copy, so later setEmail calls don't change a bundle already given to the
      // navigator.
      return new Bundle(arguments);
    }

    @Override
    public int getActionId() {
      return R.id.action_forgetPasswordFragment_to_verifyEmail;
    }
  }
}
