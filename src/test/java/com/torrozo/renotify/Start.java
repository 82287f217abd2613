/*
 * Prints to standard output the title of the screen the launcher would open and the text of every
 * text view on it. launch resolves the class from the package's launch intent, builds it through
 * setup, and hands its content view to print. print walks the view tree depth first and shows a
 * view's hint in brackets when its text is empty.
 */
package com.torrozo.renotify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the launcher's part under Robolectric, which stands in for the device, and prints
 * the screen it opens. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launch intent, so the printout follows whichever
		// activity the manifest marks as the launcher.
		Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
		System.out.println(activity.getTitle());
		print(activity.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		// TextView is tested first; buttons and edit fields are TextViews, so they print too,
		// while other leaf views print nothing.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// String concatenation prints a missing hint as "[null]".
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
