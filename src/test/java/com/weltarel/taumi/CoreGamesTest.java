/*
 * Drives the real activity under Robolectric. play starts the Electro level through the menus, and
 * run advances the main looper's clock and gives the process thread real time to step. The tests
 * check loading, catching up to the goal, slide control, pause and resume, the time limit and the
 * banner timing. Menus are reached by state number and their controls by child index.
 */
package com.weltarel.taumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weltarel.taumi.anim.Graphics;
import com.weltarel.taumi.levels.CoreGames;
import com.weltarel.taumi.menu.MenuGameLoading;
import com.weltarel.taumi.players.PlayerUser;
import com.weltarel.taumi.shape.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreGamesTest {

	/**
	 * Starts Electro from the level config, its controls touched as given, and waits for the game
	 */
	private static TaumiActivity play(int... controls) throws InterruptedException {
		TaumiActivity activity = Start.launch();
		// Lets the 2 s opening pass, so state 1 shows and child 0 is Play.
		Start.idle(2000);
		Start.click(activity, 1, 0);
		for (int control : controls)
			Start.click(activity, 2, control);
		// Child 4 of the config is Start; the defaults give Electro, 30 s, 5 points and touch.
		Start.click(activity, 2, 4);
		// Waits up to 300 steps of 10 ms for the game state and a frame sized by onSizeChanged.
		for (int i = 0; i < 300 && (activity.getMenuGame().getState() != 16 || activity.getGame().getBgBitmap() == null); i++)
			run(10);
		run(1);
		assertSame(activity.getGame(), activity.getPanelView());
		return activity;
	}

	/**
	 * Lets the clock and the process thread run
	 */
	private static void run(long millis) throws InterruptedException {
		// idleFor moves Robolectric's clock, which step reads through SystemClock, so run(29000)
		// adds about 29 s to played.
		Start.idle(millis);
		// Real time in which the process thread can take a step.
		Thread.sleep(50);
		// Delivers the messages the thread posted, such as game over.
		Start.idle(1);
	}

	private static void touch(CoreGames game, int action, float x, float y) {
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static int state(TaumiActivity activity) {
		return activity.getMenuGame().getState();
	}

	@Test
	public void levelLoadsAndFadesInWithGameMusic() throws Exception {
		TaumiActivity activity = play();
		assertEquals("Electro\n100 %", ((MenuGameLoading) activity.getMenuGame().getUnderMenu(14)).getText().toString());
		assertTrue(Start.<MediaPlayer>field(Start.field(activity, "sounds"), "musicGame").isPlaying());
	}

	@Test
	public void touchCatchesTheTargetUntilTheGoal() throws Exception {
		TaumiActivity activity = play();
		CoreGames game = activity.getGame();
		Bitmap frame = game.getBgBitmap();
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		PlayerUser user = Start.field(game, "user");
		// The target may already have run into the player while the level faded in.
		for (int point = user.getPoints() + 1; point <= 5; point++) {
			// Still in the game state until the fifth point.
			assertEquals(16, state(activity));
			// Stopped so the target keeps still and the frame is not redrawn while its pixels are
			// read.
			game.stopProcess();
			frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
			float x = 0, y = 0, n = 0;
			for (int i = 0; i < pixels.length; i++)
				if (pixels[i] == Color.RED) {
					// The mean of the red pixels gives the target's centre.
					x += i % frame.getWidth();
					y += i / frame.getWidth();
					n++;
				}
			// In touch mode a press moves the player onto the target, so the next step counts a
			// catch.
			touch(game, MotionEvent.ACTION_DOWN, x / n, y / n);
			game.resumeProcess();
			run(1);
			for (int i = 0; i < 100 && user.getPoints() < point; i++)
				run(1);
			assertEquals(point, user.getPoints());
		}
		// Reaching the 5 point goal ends the game on the continue state.
		assertEquals(15, state(activity));
		SoundPool pool = Start.field(Start.field(Start.field(activity, "sounds"), "sounds"), "sounds");
		assertEquals(5, shadowOf(pool).getResourcePlaybacks(R.raw.s_point).size());
	}

	@Test
	public void slideMovesThePlayerByTheFingersMove() throws Exception {
		// Control 3 clicked once turns Touch into Slide.
		CoreGames game = play(3).getGame();
		game.stopProcess();
		Vector player = Start.<PlayerUser>field(game, "user").getPosition();
		float x = player.getX(), y = player.getY();
		touch(game, MotionEvent.ACTION_DOWN, 10, 100);
		touch(game, MotionEvent.ACTION_MOVE, 30, 140);
		assertEquals(x + 20, player.getX(), 0.01);
		assertEquals(y + 40, player.getY(), 0.01);
	}

	@Test
	public void pauseFreezesTheFrameAndResumeGoesOn() throws Exception {
		TaumiActivity activity = play();
		CoreGames game = activity.getGame();
		Bitmap frame = game.getBgBitmap();
		// Back during the game shows the pause menu over the current frame.
		activity.onBackPressed();
		assertEquals(13, state(activity));
		assertSame(frame, ((BitmapDrawable) activity.getMenuGame().getUnderMenu(13).getBackground()).getBitmap());
		Bitmap frozen = frame.copy(Bitmap.Config.ARGB_8888, false);
		run(1000);
		// An unchanged frame after 1000 ms shows that the process thread is stopped.
		assertTrue(frozen.sameAs(frame));
		// Child 1 of the pause menu is Resume; child 0 is Menu.
		Start.click(activity, 13, 1);
		assertSame(game, activity.getPanelView());
		run(1000);
		assertFalse(frozen.sameAs(frame));
		// Top right falls inside the pause box, which is three radii wide.
		touch(game, MotionEvent.ACTION_DOWN, frame.getWidth() - 5, 5);
		run(1);
		assertEquals(13, state(activity));
		Start.click(activity, 13, 0);
		run(1);
		assertEquals(2, state(activity));
		assertNull(activity.getGame());
		// The frame stays usable after the game ends, as the menu backgrounds still show it.
		assertFalse(frame.isRecycled());
		assertTrue(Start.<SoundsDriver>field(activity, "sounds").isPlayMusicMenu());
	}

	@Test
	public void gameEndsWhenTheTimeRunsOut() throws Exception {
		TaumiActivity activity = play();
		Bitmap frame = activity.getGame().getBgBitmap();
		// Electro by default runs for 30 s, so it is not over at 29 s.
		run(29000);
		assertEquals(16, state(activity));
		run(2000);
		assertEquals(15, state(activity));
		assertSame(frame, ((BitmapDrawable) activity.getMenuGame().getUnderMenu(15).getBackground()).getBitmap());
		activity.onBackPressed();
		assertEquals(2, state(activity));
		assertNull(activity.getGame());
	}

	@Test
	public void bannerShowsForTenSecondsWhenTheGameStartsAndStaysCentredOnPause() throws Exception {
		TaumiActivity activity = play();
		// Child 1 of the game's parent is the banner, tied to the BANNER messages.
		View banner = ((ViewGroup) activity.getPanelView().getParent()).getChildAt(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(0, params.leftMargin);
		run(5000);
		activity.onBackPressed();
		// About 11 s have passed in all, yet the paused game keeps the banner showing.
		run(6000);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals((Graphics.sc_width - banner.getMeasuredWidth()) / 2, params.leftMargin);
		// Resume sends BANNER_LEFT again and posts a new hide 10 s ahead, so 10.5 s later the
		// banner is gone.
		Start.click(activity, 13, 1);
		run(1);
		assertEquals(0, params.leftMargin);
		run(10500);
		assertEquals(View.GONE, banner.getVisibility());
	}
}
