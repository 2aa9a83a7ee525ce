/*
 * Makes a tap on the home-screen widget's image button open the Wallpaper activity.
 */
package com.jallezo.wallpaper.liquid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
// Per-Widget
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        // Only the first id is read: it goes into the intent extra and the PendingIntent request
        // code, and the resulting views are then applied to every id in the array.
        int appWidgetId = appWidgetIds[0];

        // When user clicks, launch the full app
        Intent intent = new Intent(context, Wallpaper.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // With flags 0, a PendingIntent that matches an earlier one keeps that earlier one's
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                appWidgetId, intent, 0);
        views.setOnClickPendingIntent(R.id.imageButton, pendingIntent);

// Update the widget
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
