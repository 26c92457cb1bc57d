/*
 * Helpers that replace the fragment in a container view and return the FragmentManager used.
 */
package com.dalvanix.core.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
    public static FragmentManager replaceActivityFragment(Activity activity, Fragment fragment, int viewId) {
        // The activity must be a FragmentActivity, or the cast throws ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Once state is saved, commit() would throw IllegalStateException. commitAllowingStateLoss
        // avoids that, but the change may be lost if the activity is restored.
        if (fragmentManager.isStateSaved())
            fragmentTransaction.replace(viewId, fragment).commitAllowingStateLoss();
        else
            fragmentTransaction.replace(viewId, fragment).commit();
        return fragmentManager;
    }

    public static FragmentManager replaceFragmentInManager(FragmentManager fragmentManager, Fragment fragment, int viewId) {
        // Tags the fragment with its simple class name so findFragmentByTag can find it. This uses
        // a plain commit with no saved-state check.
        fragmentManager.beginTransaction().replace(viewId, fragment, fragment.getClass().getSimpleName()).commit();
        return fragmentManager;
    }
}
