/*
 * A capture rather than a check: starts the app, waits for the home section, prints the window's
 * visible texts and saves a PNG of the window.
 */
package com.zalnotix.shanglian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalnotix.shanglian.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: the launcher on the host, its visible texts printed and a screenshot written to target/start.png. */
@RunWith(Host.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity main = Host.start();
		View screen = main.getWindow().getDecorView();
		// The wait's result is ignored, so the printing and the screenshot happen even if the home
		// section never shows.
		Host.waitFor(() -> Host.showTab(main).findViewById(R.id.linear_carefully).isShown());
		System.out.print(Host.visibleTexts(screen, new StringBuilder()));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
