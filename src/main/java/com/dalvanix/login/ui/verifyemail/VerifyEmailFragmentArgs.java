/*
 * Reads the email argument out of a navigation bundle once and keeps it in an immutable holder;
 * fromBundle is the only way to build one.
 */
package com.dalvanix.login.ui.verifyemail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Arguments of the reset-code destination: the e-mail the code was sent to.
 */
public class VerifyEmailFragmentArgs implements NavArgs {
  private final String email;

  private VerifyEmailFragmentArgs(String email) {
    this.email = email;
  }

  @NonNull
  public static VerifyEmailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // Sets the class loader before any read so the bundle's contents are unparcelled with the
    // app's loader.
    bundle.setClassLoader(VerifyEmailFragmentArgs.class.getClassLoader());
    if (!bundle.containsKey("email")) {
      throw new IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue");
    }
    return new VerifyEmailFragmentArgs(bundle.getString("email"));
  }

  @NonNull
  public String getEmail() {
    return email;
  }
}
