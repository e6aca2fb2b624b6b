package com.elnobex.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric from StartActivity, lets it run through the splash to the navigation
 * screen and saves a PNG of each screen it reaches under target/screens/. With -Dbundle=DIR, DIR (an app
 * bundle: the content of an "application" folder) is installed first as an update.
 *
 *     mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false [-Dbundle=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

	@Test
	public void run() throws IOException {
		String bundle = System.getProperty("bundle");
		if (bundle != null && !bundle.isEmpty()) {
			AppDriver.install(new File(bundle).getAbsoluteFile(), "run");
		}
		AppDriver app = new AppDriver();
		app.start();
		File dir = new File("target/screens");
		dir.mkdirs();
		int n = 0;
		for (Activity activity : app.activities) {
			View root = activity.getWindow().getDecorView();
			int width = root.getWidth() > 0 ? root.getWidth() : 480;
			int height = root.getHeight() > 0 ? root.getHeight() : 800;
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File(dir, (++n) + "-" + activity.getClass().getSimpleName() + ".png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen: " + png);
		}
	}
}
