/*
 * Thin wrappers that send exceptions and messages to the app Logger and show short toasts.
 */
package com.dalvanix.core.utils;

import android.app.Activity;
import android.widget.Toast;

import app.logging.Logger;

public class MessageUtils {

    public static void logException(Exception e) {
        Logger.logWarning(e);
    }

    public static void logMessage(String message) {
        logMessageIf(message, true);
    }

    /**
     * Returns early when disabled. Null, empty and whitespace-only messages are dropped because
     * the emptiness check trims.
     */
    public static void logMessageIf(String message, boolean enabled) {
        if (!enabled) {
            return;
        }

        if (!StringUtils.isEmpty(message, true)) {
            Logger.logMessage(message);
        }
    }

    public static void logThrowable(Throwable ex) {
        Logger.logWarning(ex);
        // Logs through Logger and also prints the stack trace to standard error.
        ex.printStackTrace();
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

}
