/*
 * Finds the activity the manifest lists as the launcher entry and runs it through Robolectric's
 * setup lifecycle. It then draws the activity's whole decor view into an ARGB bitmap and writes
 * that bitmap to a PNG file. Nothing is asserted; the picture is the only output.
 */
package com.lanvevio.ta.friedwaldformula11;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher icon does, with Robolectric as the host, and saves what the screen
 * shows to target/screen.png. Not part of the test run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the launch intent, so no activity is named here; the cast is
		// unchecked because forName gives Class<?>.
		Class<Activity> main = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		// setup() has already laid out the window, so its size is known; createBitmap rejects a
		// zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + file.getAbsolutePath());
	}
}
