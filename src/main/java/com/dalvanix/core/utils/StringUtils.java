/*
 * Mixed helpers for text capitalisation and emptiness, dp/sp-to-pixel conversion, lenient number
 * parsing that falls back to 0, progress-band colours, device naming, keyboard hiding and a
 * network check.
 */
package com.dalvanix.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import res.ProgressColors;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class StringUtils {

    /**
     * Null or empty input gives "". Only the first character can change; the rest is left as is.
     */
    public static String capitalize(String str) {
        if (str == null || str.length() == 0)
            return "";
        else {
            char c = str.charAt(0);
            return !Character.isUpperCase(c) ? Character.toUpperCase(c)+str.substring(1) : str;
        }
    }

    /**
     * A null context gives 0. The float result is truncated toward zero.
     */
    public static int dpToPx(Context context,int dp){
        if (context==null)
            return 0;
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,r.getDisplayMetrics());
        return px;
    }

    public static float dpToPixels(Resources resources,float dpi) {
        float scale = resources.getDisplayMetrics().density;
        // The 0.5 is added but the value stays a float. Example: density 2.0 and 10 dp give 20.5.
        return dpi * scale + 0.5f;
    }


    public static int indexOfString(String[] stringArray,String string){
        // An empty or whitespace-only string returns 0, the same as a match at index 0. A string
        // not in the array returns -1.
        if (StringUtils.isEmpty(string,true))
            return 0;
        List<String>  stringList= Arrays.asList(stringArray);
        return stringList.indexOf(string);
    }


    public static int getProgressColor(int progress, Context context) {
        // Bands: up to 20 low (negatives too), 21 to 50 medium, 51 to 100 high, above 100 full.
        if (progress <= 20) {
            return ContextCompat.getColor(context, ProgressColors.colorLow);
        } else if (progress <= 50) {
            return ContextCompat.getColor(context, ProgressColors.colorMedium);
        } else if (progress <= 100) {
            return ContextCompat.getColor(context, ProgressColors.colorHigh);
        } else {
            return ContextCompat.getColor(context, ProgressColors.colorFull);
        }
    }

    public static String formatDecimal(String inputValue) {
        // Always two decimal places, e.g. "3.14159" becomes "3.14", with the default locale's
        // separator. Non-numeric input throws NumberFormatException.
        DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
        return mDecimalFormat.format(Double.parseDouble(inputValue));
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it. The check is
        // case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getStringResource(Activity activity,int resId){
        return activity.getString(resId);
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            // A missing focused view makes getWindowToken throw; the catch logs it and the
            // keyboard stays as is.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            MessageUtils.logException(e);
        }
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any non-null active network counts as available; its connected state is not checked.
        return activeNetworkInfo != null;
    }


    public static boolean isEmptyText(EditText textInput,boolean trim){
        // A null EditText counts as empty.
        if (textInput!=null)
            return StringUtils.isEmpty(textInput.getText().toString(),trim);
        return true;
    }

    public static boolean isEmpty(String source,boolean trim) {
        // With trim, whitespace-only text counts as empty.
        return (source == null) || (trim ? source.trim() : source).isEmpty();
    }

    public static double parseDoubleSafe(String str) {
        try {
            // Any failure, including null input, returns 0, so callers can't tell 0 from bad
            // input. The float and long variants below behave the same way.
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloatSafe(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLongSafe(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return 0;
        }
    }

    public static float spToPx(Resources resources,float sp) {
        // scaledDensity includes the user's font-size setting, unlike the dp conversions above.
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

}
