package com.garviren.easyalarmclock;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app under Robolectric as a launcher would: the activity that the manifest names as
 * launcher, found through the package manager, then prints what its screen shows. Run it with the
 * README's start command; the test run leaves it out.
 */
public class StartApp extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("== " + launch.getComponent().getClassName() + " (" + screen.getTitle() + ")");
		System.out.print(screenText(screen.findViewById(android.R.id.content)));
		Menu menu = new PopupMenu(screen, screen.findViewById(android.R.id.content)).getMenu();
		screen.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu: " + menu.getItem(i).getTitle());
		}
	}
}
