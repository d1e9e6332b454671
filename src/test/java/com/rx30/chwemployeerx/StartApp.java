package com.rx30.chwemployeerx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: starts the refill server stand-in, launches MainAppActivity (the
 * manifest's launcher activity) pointed at it, prints what the main screen shows and writes a PNG
 * of it to target/main-screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("Refill server: " + RefillServers.start());
		MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class).setup().visible().get();
		Spinner stores = (Spinner) activity.findViewById(R.id.spnDeliveryMethod);
		System.out.println("Stores:");
		for (int i = 0; i < stores.getAdapter().getCount(); i++) {
			System.out.println("  " + String.valueOf(stores.getAdapter().getItem(i)).replace("\n", " | "));
		}
		System.out.println("Submit enabled: " + activity.findViewById(R.id.btnSubmitRx).isEnabled());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: target/main-screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
	}
}
