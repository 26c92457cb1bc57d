package com.dalvanix.favourite.widget;

import android.appwidget.AppWidgetProvider;

public class FavoriteWidgetProvider extends AppWidgetProvider {
    public static String refreshAction = "refreshWidget";
}
