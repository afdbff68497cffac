package com.weltarel.taumi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the activity as Android would, lets the opening screen pass and writes the
 * window to target/screen.png. Run by mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Gives Robolectric's MediaPlayer the length of every track
	 */
	static void mediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {

			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every track lasts an hour and is ready at once, so music never ends during a
				// test.
				return new ShadowMediaPlayer.MediaInfo(3600000, 0);
			}
		});
	}

	static TaumiActivity launch() {
		mediaInfo();
		// setup takes the activity through create, start and resume, as Android would.
		return Robolectric.buildActivity(TaumiActivity.class).setup().get();
	}

	static <T> T field(Object object, String name) {
		// Private fields are read by name, so renaming one breaks tests only when they run.
		return ReflectionHelpers.getField(object, name);
	}

	/**
	 * Clicks a control of the view that the menu shows for a state
	 */
	static void click(TaumiActivity activity, int state, int control) {
		((ViewGroup) activity.getMenuGame().getUnderMenu(state)).getChildAt(control).performClick();
	}

	static void idle(long millis) {
		// Moves the main looper's clock on, running every message due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void start() throws Exception {
		TaumiActivity activity = launch();
		// 2.5 s is past the 2 s opening, so the main menu is drawn.
		idle(2500);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Maven makes the target folder, and the file is overwritten on every run.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
