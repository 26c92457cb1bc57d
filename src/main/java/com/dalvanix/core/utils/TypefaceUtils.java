/*
 * Loads the DroidSansArabic font from assets and applies it to text views, walking view groups
 * recursively. applyTypefaceToChildren and applyTypefaceToChild call each other to descend the
 * tree. Each public entry point loads a new Typeface from the asset on each call.
 */
package com.dalvanix.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class TypefaceUtils {

    public static void applyTypefaceToActivity(Activity activity){
       // Starts at the window's content root, which is cast to ViewGroup for the walk.
       View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
       Typeface typeface =loadTypeface(activity);
       applyTypefaceToChildren((ViewGroup)contentView,typeface);
    }

    public static void applyTypefaceToView(Activity activity,View parentView){
        Typeface typeface =loadTypeface(activity);
        applyTypefaceToChildren((ViewGroup)parentView,typeface);
    }

    public static void applyTypefaceToTextView(Activity activity,TextView textView){
        Typeface typeface =loadTypeface(activity);
        if (textView!=null)
             textView.setTypeface(typeface);
    }

    public static Typeface loadTypeface(Context context){
        // Reads the asset at each call. A missing asset makes createFromAsset throw.
        return Typeface.createFromAsset(context.getAssets(), "fonts/DroidSansArabic.ttf");
    }

    public static void applyTypefaceToChild(View childView,Typeface typeface){
        if (typeface==null || childView==null)
            return;
        try {
            // TextView is checked first, so its subclasses such as Button and EditText take this
            // branch.
            if (childView instanceof  TextView)
                ((TextView)childView).setTypeface(typeface);
            else if (childView instanceof  Button)
                ((Button)childView).setTypeface(typeface);
            else if (childView instanceof  EditText)
                ((EditText) childView).setTypeface(typeface);
            else if (childView instanceof  ViewGroup)
                applyTypefaceToChildren((ViewGroup) childView,typeface);

        } catch (Exception e) {
        }
    }

    public static void applyTypefaceToChildren(ViewGroup parentViewGroup,Typeface typeface){
        // A null typeface or group ends the walk silently, which also stops recursion from a bad
        // font load.
        if (typeface==null || parentViewGroup==null)
            return;
        for (int  i=0; i< parentViewGroup.getChildCount();i++)
            applyTypefaceToChild(parentViewGroup.getChildAt(i),typeface);
    }
}
