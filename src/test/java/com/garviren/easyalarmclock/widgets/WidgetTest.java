/*
 * Tests the 2x1 widget's configure screen under Robolectric. addWidget stores a 6:45 alarm,
 * creates a widget through the shadow widget manager and opens the configure activity with that
 * widget's id, as a host would. The tests then toggle checkboxes, press apply, and read back the
 * activity's result, the saved preferences and the widget's rendered views.
 */
package com.garviren.easyalarmclock.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import com.garviren.easyalarmclock.AppTestBase;
import com.garviren.easyalarmclock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class WidgetTest extends AppTestBase {

	/**
	 * The widget manager's shadow both creates widgets and returns the view last applied to each,
	 * so tests can inspect what apply produced.
	 */
	private ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	/** Adds a widget with an alarm set, and opens its configure screen as the host does. */
	private ActivityController<Widget2x1ConfigurationActivity> addWidget() {
		storeAlarm(6, 45, "Never", true);
		int id = widgets().createWidget(Widget2x1Provider.class, R.layout.widget_2x1);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// setup() runs create, start and resume, so the screen is live when returned.
		return Robolectric.buildActivity(Widget2x1ConfigurationActivity.class, configure).setup();
	}

	@Test
	public void configureKeepsTheOptionsAndApplyUpdatesTheWidget() {
		ActivityController<Widget2x1ConfigurationActivity> screen = addWidget();
		Widget2x1ConfigurationActivity activity = screen.get();
		int id = activity.mAppWidgetId;
		// Both boxes start checked, as the next test shows, so one click each turns them off.
		activity.cbShowNextActiveAlarm.performClick();
		activity.cb24TimeFormat.performClick();
		assertTrue(!activity.widgetPrefs.getBoolean("widget_next_active_alarm" + id));
		assertTrue(!activity.widgetPrefs.getBoolean("widget_24_time_format" + id));

		activity.btnApply.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		View widget = widgets().getViewFor(id);
		// Seconds stay in the pattern because cbShowSeconds was left checked; only the 24-hour
		// option was cleared.
		assertEquals("h:mm:ss a", ((TextClock) widget.findViewById(R.id.tcTime)).getFormat12Hour().toString());
		assertEquals(View.GONE, widget.findViewById(R.id.llNextAlarm).getVisibility());

		// The clock-refresh callback must be queued while resumed and removed by the time the
		// activity is destroyed.
		assertTrue(activity.timeHandler.hasCallbacks(activity.timeRunnable));
		screen.pause().stop().destroy();
		assertFalse(activity.timeHandler.hasCallbacks(activity.timeRunnable));
	}

	@Test
	public void untouchedBoxesShowWhatTheWidgetUses() {
		Widget2x1ConfigurationActivity activity = addWidget().get();
		int id = activity.mAppWidgetId;
		assertTrue(activity.cbShowSeconds.isChecked() && activity.cbShowNextActiveAlarm.isChecked() && activity.cb24TimeFormat.isChecked());

		activity.btnApply.performClick();
		View widget = widgets().getViewFor(id);
		assertEquals("HH:mm:ss", ((TextClock) widget.findViewById(R.id.tcTime)).getFormat24Hour().toString());
		// The stored 6:45 alarm shows in 24-hour form because that box was left checked.
		assertEquals("06:45", ((TextView) widget.findViewById(R.id.tvNextAlarm)).getText().toString());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.llNextAlarm).getVisibility());
	}

	@Test
	public void configureWithoutAWidgetIdIsCancelled() {
		// Without the widget id extra, the screen finishes at once with a cancelled result.
		Widget2x1ConfigurationActivity activity = Robolectric.buildActivity(Widget2x1ConfigurationActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
