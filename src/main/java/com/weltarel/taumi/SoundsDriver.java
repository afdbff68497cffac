package com.weltarel.taumi;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Hashtable;

/**
 * Owns the game's audio: two looping MediaPlayer tracks created on demand and a SoundPool keyed by
 * raw resource id. The int constants are message codes handled by the activity's handler; MUTE_ON
 * is also passed as arg1 to mean "mute".
 */
public class SoundsDriver
{
	public static final int PLAY_MUSIC_INTRO 	= 1;
	public static final int PLAY_MUSIC_GAME 	= 2;
	public static final int STOP_MUSIC_INTRO 	= 3;
	public static final int STOP_MUSIC_GAME 	= 4;
	public static final int VOLUME_MUSIC_INTRO 	= 5;
	public static final int PAUSE_MUSIC_GAME	= 6;
	public static final int PLAY_SOUND			= 7;
	public static final int PLAY_CLICK			= 8;
	public static final int LOAD_SOUND			= 9;
	public static final int MUTE_ON				= 10;
	public static final int MUTO_OFF			= 11;
	public static final int MUTE_MUSIC			= 12;
	public static final int MUTE_SOUND			= 13;
	public static final int SAVE_MUTE_STATE		= 14;
	
	private Context			context;
	private Sounds			sounds;
	
	private int				soundClickId;
	private boolean			muteMusic	= false;
	
	private MediaPlayer		musicIntro	= null;
	private MediaPlayer		musicGame	= null;
	
	public SoundsDriver(Context context)
	{
		this.context	= context;
		sounds			= new Sounds(context);
		// The click is loaded once here; Sounds.release keeps it, so releaseSounds between games
		// never forces a reload.
		soundClickId	= sounds.load(R.raw.s_click);
	}
	
	/**
	 * Released all sounds
	 */
	public void release()
	{
		// Music players are released before the pool so every native audio resource is freed on
		// exit.
		stopMusicIntro();
		stopMusicGame();
		if(sounds!=null)
		{
			sounds.release();
			sounds.sounds.release();
		}
	}
	
	/**Plays musicIntro sound
	 * 
	 */
	public void playMusicIntro()
	{
		// Creating only when null keeps repeated calls from starting a second overlapping intro
		// track.
		if(!muteMusic && musicIntro == null )
		{
			musicIntro	= MediaPlayer.create(context, R.raw.m_intro);
			// MediaPlayer.create returns null when the resource cannot be prepared; then the intro
			// simply stays silent.
			if(musicIntro != null)
			{
				musicIntro.setLooping(true);
				musicIntro.start();
			}
		}
	}
	
	/**
	 * Stops musicIntro sound
	 */
	public void stopMusicIntro()
	{
		if(musicIntro != null)
		{
			musicIntro.release();
			musicIntro = null;
		}
	}
	
	/**
	 * Sets musicIntro sound level
	 * @param level Float value of level
	 */
	public void volumeMusicIntro(float level)
	{
		if(musicIntro != null)
			musicIntro.setVolume(level, level);
	}
	
	/**
	 * Plays musicGame sound
	 */
	public void playMusicGame()
	{
		if(!muteMusic)
		{
			// A paused game track resumes from where it stopped instead of restarting.
			if ( musicGame != null )
				musicGame.start();
			else
			{
				musicGame	= MediaPlayer.create(context, R.raw.m_tekno);
				// As with the intro, a track that cannot be prepared leaves the game silent.
				if(musicGame != null)
				{
					musicGame.setLooping(true);
					// Game music plays at 0.3 of full volume.
					musicGame.setVolume(0.3f, 0.3f);
					musicGame.start();
				}
			}
		}
	}
	
	/**Stops musicGame sound
	 */
	public void stopMusicGame()
	{
		if(musicGame != null)
		{
			musicGame.release();
			musicGame = null;
		}
	}
	
	/**
	 * Pauses musicGame
	 */	
	public void pauseMusicGame()
	{
		if( musicGame != null && musicGame.isPlaying() )
			musicGame.pause();
	}
	
	/**
	 * Plays sounds
	 * @param soundId Sound to play
	 */
	public void playSound(int soundId)
	{
		if ( sounds != null )
			sounds.play(soundId);
	}
	
	/**
	 * plays click sound
	 */
	public void playClick()
	{
		// Looks up by resource id, not by pool id; Sounds maps the resource id to the loaded
		// sample.
		if ( sounds != null )
			sounds.play(R.raw.s_click);
	}
	
	/**
	 * Loads sound. Checks if sound is loaded, then if yes, returns soundId. Otherwise loads then returns.
	 * @param soundId id of sound resource
	 * @return Id of sound or -1 if can't be load
	 */
	public int loadSound(int soundId)
	{
		return sounds != null ? sounds.load(soundId) : -1;
	}
	
	/**
	 * Releases all loaded sounds except the click sound
	 */
	public void releaseSounds()
	{
		if(sounds != null)
			sounds.release();
	}
	
	/**
	 * Sets muting value for music
	 */
	public void setMuteMusic(boolean muteMusic)
	{
		this.muteMusic	= muteMusic;
		// Unmuting brings back only the intro music, and only when game music is absent or paused.
		if(this.muteMusic)
		{
			stopMusicGame();
			stopMusicIntro();
		}
		else if(musicGame == null || !musicGame.isPlaying())
			playMusicIntro();
	}
	
	/**
	 * Stores the flag without starting or stopping any player.
	 */
	public void setMuteMusicVal(boolean muteMusic)
	{
		this.muteMusic	= muteMusic;
	}
	
	public void setMuteSounds(boolean muteSound)
	{
		sounds.setMute(muteSound);
	}
	
	public boolean isMuteMusic()
	{
		return muteMusic;
	}
	
	public boolean isMuteSound()
	{
		return sounds.isMute();
	}
	
	public boolean isPlayMusicMenu()
	{
		return musicIntro != null && musicIntro.isPlaying();
	}
	
	/**This class loads sound.
	 * 
	 */
	public class Sounds
	{
		private SoundPool 		sounds;
		private Context 		contex;
		private Hashtable<Integer, Integer> soundsId;
		private boolean			mute;
		
		public Sounds(Context contex)
		{
			// At most 20 sounds play at the same time, all on the music stream.
			sounds		= new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
			soundsId	= new Hashtable<Integer, Integer>();
			this.contex	= contex;
			mute		= false;
		}
		
		/**
		 * Release all loaded sounds in session and clear hashtable
		 */
		public void release()
		{
			// After clearing, the click is put back, so the table is never empty after a release
			// that had entries.
			if(!soundsId.isEmpty())
			{
				for(int i : soundsId.values())
					if(i != soundClickId)
						sounds.unload(i);
				
				soundsId.clear();
				soundsId.put(R.raw.s_click, soundClickId);
			}
		}
		
		/** Play sound of given soundId
		 */
		public void play(int soundId)
		{
			if(sounds != null && !mute && soundsId.containsKey(soundId))
			{
				// Full volume on both channels, priority 0, no loop, normal rate.
				sounds.play(soundsId.get(soundId), 1, 1, 0, 0, 1);
			}
		}
		
		/**
		 * Check if sound of given soundId is already loaded.
		 * If is, return its soundId for use.
		 */
		public int load(int soundId)
		{
			int s = -1;
			
			if(!soundsId.containsKey(soundId))
			{
				s = sounds.load(contex, soundId, 1);
				// Only successful loads are cached, so a failed resource is retried on the next
				// call.
				if(s>-1)
					soundsId.put(soundId, s);
			}
			else
				s = soundsId.get(soundId);
			
			return s;
		}
		
		/**
		 * Sets mute value for sounds
		 */
		public void setMute(boolean mute)
		{
			this.mute	= mute;
		}
		
		public boolean isMute()
		{
			return mute;
		}
	}
}
