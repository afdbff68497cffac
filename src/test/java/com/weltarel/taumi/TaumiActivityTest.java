/*
 * Robolectric tests that drive the activity through the Start helpers, which launch it, advance
 * idle time, click menu controls and read private fields, then check the menu state, sound flags,
 * ad banner, level setup and back navigation. Each test launches its own activity, and most idle
 * 2000 ms before clicking anything.
 */
package com.weltarel.taumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.weltarel.taumi.levels.GameIndustrioB;
import com.weltarel.taumi.menu.MenuGameLevelConfig;
import com.weltarel.taumi.menu.MenuGameLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaumiActivityTest {

	@Test
	public void launchOpensMainMenuWithIntroMusic() {
		TaumiActivity activity = Start.launch();
		SoundsDriver sounds = Start.field(activity, "sounds");
		// Right after launch the state reads 6 and menu music is off; only after the 2000 ms idle
		// does the state reach 1 with the music on.
		assertEquals(6, activity.getMenuGame().getState());
		assertFalse(sounds.isPlayMusicMenu());
		Start.idle(2000);
		assertEquals(1, activity.getMenuGame().getState());
		assertTrue(sounds.isPlayMusicMenu());
	}

	@Test
	public void bannerShowsArtWhenNoAdComes() {
		TaumiActivity activity = Start.launch();
		View banner = ((ViewGroup) activity.getPanelView().getParent()).getChildAt(1);
		// The stub AdView reports a failed ad once attached, so the banner at child 1 of the
		// panel's parent must show a bitmap background at 320 by 50.
		assertTrue(banner.getBackground() instanceof BitmapDrawable);
		assertEquals(320, banner.getLayoutParams().width);
		assertEquals(50, banner.getLayoutParams().height);
	}

	@Test
	public void muteIsKeptForANewActivity() {
		TaumiActivity activity = Start.launch();
		Start.idle(2000);
		Start.click(activity, 1, 1);
		Start.click(activity, 1, 2);
		Start.idle(10);
		assertTrue(Start.<SoundsDriver>field(activity, "sounds").isMuteMusic());
		assertFalse(Start.<SoundsDriver>field(activity, "sounds").isPlayMusicMenu());
		// Finishing and relaunching checks that the mute state set by the two clicks carries over
		// to a new activity instance.
		activity.finish();
		activity = Start.launch();
		Start.idle(2000);
		SoundsDriver sounds = Start.field(activity, "sounds");
		assertTrue(sounds.isMuteMusic() && sounds.isMuteSound());
		assertFalse(sounds.isPlayMusicMenu());
	}

	@Test
	public void levelConfigStartsTheChosenLevel() {
		TaumiActivity activity = Start.launch();
		Start.idle(2000);
		Start.click(activity, 1, 0);
		// The asserts below fix what these seven clicks must produce: 60 for time, 15 for points
		// and SLIDE for control.
		for (int control : new int[] { 0, 0, 0, 1, 2, 2, 3 })
			Start.click(activity, 2, control);
		ViewGroup config = (ViewGroup) activity.getMenuGame().getUnderMenu(2);
		assertEquals(60, ((MenuGameLevelConfig.TxtTimes) config.getChildAt(1)).getTime());
		assertEquals(15, ((MenuGameLevelConfig.TxtPoints) config.getChildAt(2)).getPoints());
		assertEquals(MenuGameLevelConfig.TxtControl.SLIDE, ((MenuGameLevelConfig.TxtControl) config.getChildAt(3)).getControl());
		// Control 4 starts the level, so the state becomes 14, the game is a GameIndustrioB and
		// the loading text names it.
		Start.click(activity, 2, 4);
		assertEquals(14, activity.getMenuGame().getState());
		assertTrue(activity.getGame() instanceof GameIndustrioB);
		assertTrue(((MenuGameLoading) activity.getMenuGame().getUnderMenu(14)).getText().toString().startsWith("Industrio B"));
	}

	@Test
	public void backGoesFromConfigToMainMenuThenLeaves() {
		TaumiActivity activity = Start.launch();
		Start.idle(2000);
		Start.click(activity, 1, 0);
		assertEquals(2, activity.getMenuGame().getState());
		activity.onBackPressed();
		assertEquals(1, activity.getMenuGame().getState());
		// After the first back press the menu is the panel view again, and a second press from
		// state 1 finishes the activity.
		assertSame(activity.getMenuGame(), activity.getPanelView());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
