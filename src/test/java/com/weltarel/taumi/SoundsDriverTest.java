/*
 * Checks the sound driver alone, without the activity: game sounds released while the click stays,
 * mutes that silence the click and the menu music, and game music that cannot be prepared.
 */
package com.weltarel.taumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundsDriverTest {

	@Test
	public void clickSurvivesTheReleaseOfGameSounds() {
		// No mediaInfo here, since only pool sounds are played.
		SoundsDriver sounds = new SoundsDriver(RuntimeEnvironment.getApplication());
		ShadowSoundPool pool = shadowOf(Start.<SoundPool>field(Start.field(sounds, "sounds"), "sounds"));
		sounds.loadSound(R.raw.s_point);
		sounds.playSound(R.raw.s_point);
		// After the release the second playSound is not counted, so the point plays once while the
		// click still plays.
		sounds.releaseSounds();
		sounds.playSound(R.raw.s_point);
		sounds.playClick();
		assertEquals(1, pool.getResourcePlaybacks(R.raw.s_point).size());
		assertTrue(pool.wasResourcePlayed(R.raw.s_click));
	}

	@Test
	public void mutedSoundsAndMusicStayQuiet() {
		// Gives every track a length so the menu music can be prepared.
		Start.mediaInfo();
		SoundsDriver sounds = new SoundsDriver(RuntimeEnvironment.getApplication());
		ShadowSoundPool pool = shadowOf(Start.<SoundPool>field(Start.field(sounds, "sounds"), "sounds"));
		sounds.setMuteSounds(true);
		sounds.playClick();
		assertFalse(pool.wasResourcePlayed(R.raw.s_click));
		sounds.playMusicIntro();
		sounds.setMuteMusic(true);
		sounds.playMusicIntro();
		assertFalse(sounds.isPlayMusicMenu());
		// Unmuting starts the menu music that was asked for while muted.
		sounds.setMuteMusic(false);
		assertTrue(sounds.isPlayMusicMenu());
	}

	@Test
	public void gameMusicThatCannotBePreparedLeavesTheGameSilent() {
		// Given no length, Robolectric's MediaPlayer can't prepare the track: create returns null.
		SoundsDriver sounds = new SoundsDriver(RuntimeEnvironment.getApplication());
		sounds.playMusicGame();
		assertNull(Start.field(sounds, "musicGame"));
	}
}
