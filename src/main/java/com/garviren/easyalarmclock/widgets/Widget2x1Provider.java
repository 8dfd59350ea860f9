package com.garviren.easyalarmclock.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.garviren.easyalarmclock.R;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;

/**
 * The 2x1 clock widget. Its TextClock keeps the time current; the options kept per widget id by
 * Widget2x1ConfigurationActivity choose seconds, 24 h or 12 h, and the next activated alarm.
 */
public class Widget2x1Provider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		AppPrefrences widgetPrefs = new AppPrefrences(context);
		boolean format24 = widgetPrefs.getBoolean("widget_24_time_format" + appWidgetId);
		String seconds = widgetPrefs.getBoolean("widget_seconds" + appWidgetId) ? ":ss" : "";
		String format = format24 ? "HH:mm" + seconds : "h:mm" + seconds + " a";
		String nextAlarm = widgetPrefs.getBoolean("widget_next_active_alarm" + appWidgetId)
				? CommonFunctions.getNextActivatedAlarmWidget(context) : "";

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1);
		// Both formats are set, so the widget's choice wins over the device's 24 hour setting.
		views.setCharSequence(R.id.tcTime, "setFormat12Hour", format);
		views.setCharSequence(R.id.tcTime, "setFormat24Hour", format);
		views.setImageViewResource(R.id.ivNextAlarmIcon, Widget2x1ConfigurationActivity.getNextAlarmIconResId());
		views.setTextViewText(R.id.tvNextAlarm, nextAlarm);
		views.setViewVisibility(R.id.llNextAlarm, nextAlarm.equals("") ? View.GONE : View.VISIBLE);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
