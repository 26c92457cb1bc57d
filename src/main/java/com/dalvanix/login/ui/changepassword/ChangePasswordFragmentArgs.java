/*
 * Reads the e-mail and code from a navigation bundle into immutable fields. fromBundle checks both
 * keys before reading, so a partial bundle fails with IllegalArgumentException.
 */
package com.dalvanix.login.ui.changepassword;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the new-password destination: the e-mail and the verified reset code.
 */
public class ChangePasswordFragmentArgs implements NavArgs {
  private final String email;

  private final String code;

  private ChangePasswordFragmentArgs(String email, String code) {
    this.email = email;
    this.code = code;
  }

  @NonNull
  public static ChangePasswordFragmentArgs fromBundle(@NonNull Bundle bundle) {
    bundle.setClassLoader(ChangePasswordFragmentArgs.class.getClassLoader());
    // Keys are checked in this order, so the error names email when both are missing.
    for (String key : new String[] {"email", "code"}) {
      if (!bundle.containsKey(key)) {
        throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
      }
    }
    return new ChangePasswordFragmentArgs(bundle.getString("email"), bundle.getString("code"));
  }

  @NonNull
  public String getEmail() {
    return email;
  }

  @NonNull
  public String getCode() {
    return code;
  }
}
