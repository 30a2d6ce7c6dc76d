package com.gartaza.gtuplus;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test: launches SplashScreen as the launcher does, lets it play, follows
 * it to MainUI, prints the texts on the screen and writes the screen to target/start-screen.png.
 * The replacement web service runs meanwhile. Run it with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("Web service: " + Api_web.BASE_URL);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// SplashScreen starts MainUI after a delay, so the looper's clock is run on until that
		// start is asked for.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainUI main = opened(splash, MainUI.class);
		idle();

		View screen = main.getWindow().getDecorView();
		DisplayMetrics size = main.getResources().getDisplayMetrics();
		// The window is laid out at the configured size before it is printed or drawn. 360 by 640
		// dp at xhdpi is 720 by 1280 pixels.
		screen.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, size.widthPixels, size.heightPixels);
		System.out.println("On screen:");
		print(screen);
		Bitmap picture = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target folder must exist, as it does in a Maven build.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/start-screen.png");
	}

	static void print(View view) {
		// Hidden views and their children are skipped, so only what a user would see gets printed.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
