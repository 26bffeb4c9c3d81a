/*
 * Follows the app from its launch screen through each screen it starts, rendering every one to a
 * PNG file. Each step builds and sets up the activity named by the previous screen's next started
 * intent, with that intent. The walk ends at the first screen that starts nothing.
 */
package com.velrotec.pax.posonline.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the replacement server, launches the app from its launcher
 * as Android does, lets the splash run, and saves a PNG of each screen it reaches under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Prints the server root so it can be reached while the run lasts.
		System.out.println("Replacement server at " + AppRun.server().getRoot());
		Activity screen = AppRun.launch();
		int n = 1;
		while (screen != null) {
			save(screen, n++);
			// Only the next started intent is followed, so a screen that starts several only leads
			// to the first.
			Intent next = shadowOf(screen).getNextStartedActivity();
			// setup() takes the activity through create, start and resume, so its layout exists
			// before it is drawn.
			screen = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
	}

	private static void save(Activity activity, int n) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Math.max keeps each side at least 1 pixel, because Bitmap.createBitmap rejects a width
		// or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The file is named from the step number and the class. Step 2 with MainActivity gives
		// target/screen-2-MainActivity.png.
		File file = new File("target/screen-" + n + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + file);
	}
}
