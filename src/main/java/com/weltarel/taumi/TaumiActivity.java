/*
 * Runs the game's single activity: it builds a sound driver, a message handler and the menu, then
 * shows either the menu or a level game inside one PanelView that also carries an ad banner. Other
 * code reaches the activity through getHandler(), sending message codes that ExitMessage turns
 * into SoundsDriver calls, banner moves or menu switches. Lifecycle callbacks, the back key and
 * changeToMenu/backToGame move between screens by swapping the panel's content, setting numbered
 * menu states and starting, pausing or releasing the music to match. State 16 marks the game as on
 * screen, and states 13 and 15 show menus drawn over the game's background bitmap.
 */
package com.weltarel.taumi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.weltarel.taumi.anim.Graphics;
import com.weltarel.taumi.levels.CoreGames;
import com.weltarel.taumi.levels.GameBuble;
import com.weltarel.taumi.levels.GameElectro;
import com.weltarel.taumi.levels.GameElectroB;
import com.weltarel.taumi.levels.GameIndustrio;
import com.weltarel.taumi.levels.GameIndustrioB;
import com.weltarel.taumi.levels.GamePlazmo;
import com.weltarel.taumi.levels.GameRetro;
import com.weltarel.taumi.levels.GameRetroB;
import com.weltarel.taumi.levels.GameTekno;
import com.weltarel.taumi.levels.GameTeknoB;
import com.weltarel.taumi.menu.MenuGame;
import com.weltarel.taumi.menu.MenuGameChoice;
import com.weltarel.taumi.menu.MenuGameContinue;
import com.weltarel.taumi.menu.MenuGameLevelConfig;
import com.weltarel.taumi.menu.MenuGameLoading;
import com.weltarel.taumi.menu.MenuGameQuic;
import com.weltarel.taumi.players.PlayerUser;
import com.weltarel.taumi.shape.Vector;

import java.util.Timer;
import java.util.TimerTask;

public class TaumiActivity extends Activity {

	// PUBLIC MESSAGES
	public static final int	BANNER_SHOW				= 101;	// show banner
	public static final int	BANNER_HIDE				= 102;	// hide banner
	public static final int	BANNER_CENTER			= 104;	// puts center
	public static final int BANNER_LEFT				= 105;
	public static final int MENU_PAUSE				= 106;
	public static final int MENU_LOADING_COUNT		= 107;
	
	/**
	 * Created on the first setContentView call and kept for the activity's lifetime; only its
	 * child view changes.
	 */
	private PanelView		panelView;
	private MenuGame		menu;
	/**
	 * Null whenever no level is running; endGame clears it.
	 */
	private CoreGames		game;
	private SoundsDriver	sounds;
	private Handler			handler;
	private Animation		fadeOut;
	private Timer			timer;
	/**
	 * True between onPause and onResume, and readable by other code through hasProcessPause().
	 */
	private boolean 		processPause;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Graphics.setScale runs before super.onCreate and before the menu is built.
		Graphics.setScale(this);
		super.onCreate(savedInstanceState);
		// The guard keeps the sound driver, handler and menu from being built again if onCreate
		// runs on an instance that already has a menu.
		if (menu == null) {
			sounds = new SoundsDriver(this);
			handler = new ExitMessage();
			menu = new MenuGame(this);
			// prepareWindow must run before setContentView, because Android rejects
			// requestWindowFeature once content has been added.
			prepareWindow();
			setContentView(menu);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		processPause = true;
		// If a level is on screen, it is swapped for menu state 13, and that menu takes the game's
		// background bitmap so the game appears behind it.
		if (getPanelView() instanceof CoreGames) {
			menu.setState(13);
			View view = menu.getUnderMenu(13);
			if (view != null && game!=null)
				((MenuGameQuic) view).setBg(game.getBgBitmap());
			setContentView(menu);
			panelView.putCenter();
			panelView.showBanner();	
		}
		if (menu != null) {
			menu.stopBgAnim();
		}
		if (game != null) {
			game.stopProcess();
		}
		if (sounds != null) {
			// Intro music is released, but game music is only paused so onResume can continue it
			// from the same position.
			sounds.stopMusicIntro();
			sounds.pauseMusicGame();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		processPause = false;
		loadStateMenuChoice();
		// State 16 means the game view was showing, so the game process and its music resume;
		// otherwise the menu animation restarts, and intro music plays unless the menu is in state
		// 6, 15 or 13.
		if (game != null && menu != null
				&& menu.getState() == 16) {
			game.resumeProcess();
			sounds.playMusicGame();
		} else if (menu != null) {
			menu.startBgAnim();
			int idState = menu.getState();
			if (idState != 6 && idState != 15 && idState != 13)
				sounds.playMusicIntro();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onBackPressed() {
		// From a running game the back key opens menu state 13; from state 13 it returns straight
		// to the game; any other menu state steps back, and any other view falls to the default
		// behaviour.
		if (getPanelView() instanceof CoreGames)
			changeToMenu(13);
		else if (getPanelView() instanceof MenuGame) {
			if (menu.getState() == 13)
				backToGameFast();
			else
				menu.back();
		} else
			super.onBackPressed();
	}
	
	@Override
	public void setContentView(View view)
	{
		// All content goes through the PanelView, so getPanelView() returns the screen the user
		// sees rather than the root layout, which the instanceof checks elsewhere depend on.
		if(panelView == null)
		{
			panelView	= new PanelView(this);
			super.setContentView(panelView);
		}
		panelView.contentView(this, view);
	}

	/**
	 * Sets new game
	 */
	public void setGame(MenuGameLevelConfig.TxtAreas pointArea, MenuGameLevelConfig.TxtTimes time,
			MenuGameLevelConfig.TxtPoints points, MenuGameLevelConfig.TxtControl control) {
		// The loading menu (under-menu 14) is set up from the same area before the level object is
		// built.
		if (menu != null)
			((MenuGameLoading) menu.getUnderMenu(14))
					.init(pointArea);
		// Areas 0 to 9 each pick one level class; any other value leaves game as it was.
		switch (pointArea.getArea()) {
		case 0:
			game = new GameElectro(this, time, points, control);
			break;
		case 1:
			game = new GameElectroB(this, time, points, control);
			break;
		case 2:
			game = new GameIndustrio(this, time, points, control);
			break;
		case 3:
			game = new GameIndustrioB(this, time, points, control);
			break;
		case 4:
			game = new GameTekno(this, time, points, control);
			break;
		case 5:
			game = new GameTeknoB(this, time, points, control);
			break;
		case 6:
			game = new GameRetro(this, time, points, control);
			break;
		case 7:
			game = new GameRetroB(this, time, points, control);
			break;
		case 8:
			game = new GamePlazmo(this, time, points, control);
			break;
		case 9:
			game = new GameBuble(this, time, points, control);
			break;
		}
	}

	public void backToGame() {
		// A fade still running from an earlier call is cancelled before a new one starts.
		if (timer != null)
			timer.cancel();
		if (sounds != null && sounds.isPlayMusicMenu()) {
			timer = new Timer();
			// The intro volume starts at 1 and drops by 0.1 every 50 ms, so it reaches zero after
			// about ten ticks, roughly half a second, inside the 800 ms visual fade; the last tick
			// still applies the value at or below zero before the timer stops.
			timer.schedule(new TimerTask() {
				private float musicVolume = 1f;

				@Override
				public void run() {
					if (musicVolume <= 0)
						timer.cancel();
					sounds.volumeMusicIntro(musicVolume);
					musicVolume -= 0.1f;
				}

			}, 0, 50);
		}
		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(800);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// The game view replaces the menu only after the fade ends, and only if a game exists
			// by then.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (game != null) {
					setContentView(game);
					if (menu != null) {
						menu.setState(16);
						menu.stopBgAnim();
						if (sounds != null && sounds.isPlayMusicMenu())
							sounds.stopMusicIntro();
					}
				}
			}

		});
		if (menu != null)
			menu.setAnimation(fadeOut);
	}

	/**
	 * Back to game, switched from menu to game view
	 */
	public void backToGameFast() {
		// Unlike backToGame, this swaps views immediately with no fade and resumes both the game
		// process and its music.
		if (game != null) {
			setContentView(game);
			game.resumeProcess();
			sounds.playMusicGame();
		}
		if (menu != null) {
			sounds.stopMusicIntro();
			menu.stopBgAnim();
			menu.setState(16);
		}

	}

	/**
	 * Stops game music and process, releases the game and loaded sounds
	 */
	public void endGame() {
		// Order matters here: music stops first, then the game process, and only after that is the
		// game released and cleared.
		if (game != null) {
			sounds.stopMusicGame();
			game.stopProcess();
			game.releace();
			game = null;
		}
		if (menu != null)
			menu.startBgAnim();
		// releaseSounds unloads every loaded effect except the click sound, which stays available
		// for the menu.
		sounds.releaseSounds();
	}

	public void destroy() {
		// Teardown runs game, menu, sounds and then the panel, whose release also destroys the ad
		// view.
		if (game != null)
			endGame();
		if (menu != null )
			menu.destroy();
		if (sounds != null)
			sounds.release();
		if(panelView != null)
			panelView.releace();
	}

	public CoreGames getGame() {
		return game;
	}

	public MenuGame getMenuGame() {
		return menu;
	}
	
	public View getPanelView()
	{
		// Throws a NullPointerException if called before the first setContentView, since panelView
		// is not yet created.
		return panelView.getCurrentView();
	}

	/** Returns handler object
	 */
	public Handler getHandler() {
		return handler;
	}
	
	public boolean hasProcessPause()
	{
		return processPause;
	}

	private void changeToMenu(int stateMenu) {
		if (sounds != null) {
			// Game music is paused rather than stopped, so a later playMusicGame continues the
			// existing player.
			sounds.pauseMusicGame();
		}
		if (game != null) {
			game.stopAdmobTime();
			game.stopProcess();
		}
		menu.startBgAnim();
		menu.setState(stateMenu);
		View view = menu.getUnderMenu(stateMenu);
		if (view != null) {
			// States 13 and 15 have menus that draw the game's current background bitmap; any
			// other state only switches views.
			switch (stateMenu) {
			case 13:
				if (game != null)
					((MenuGameQuic) view).setBg(game.getBgBitmap());
				break;
			case 15:
				if (game != null)
					((MenuGameContinue) view).setBg(game.getBgBitmap());
				break;
			}
		}
		setContentView(menu);
		// Centring, then showing, the banner means it appears in the middle each time a menu
		// replaces the game.
		panelView.putCenter();
		panelView.showBanner();
	}

	private void prepareWindow() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// prepareWindow also requests a garbage collection and raises the UI thread's priority
		// slightly.
		Runtime.getRuntime().gc();
		android.os.Process.setThreadPriority(-1);
	}
	
	private void loadStateMenuChoice() {
		// Under-menu 1 is cast to MenuGameChoice, which reloads its button state on each resume.
		if (menu != null) {
			((MenuGameChoice) menu.getUnderMenu(1)).loadButtonState();
		}
	}

	/**
	 * Created in onCreate on the UI thread, so every message it handles runs there, where touching
	 * views and the activity's fields is allowed.
	 */
	class ExitMessage extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SoundsDriver.STOP_MUSIC_INTRO:
				sounds.stopMusicIntro();
				break;
			case SoundsDriver.STOP_MUSIC_GAME:
				sounds.stopMusicGame();
				break;
			case SoundsDriver.PLAY_MUSIC_INTRO:
				if (menu == null || menu.getState() != 6)
					sounds.playMusicIntro();
				break;
			case SoundsDriver.PLAY_MUSIC_GAME:
				sounds.playMusicGame();
				break;
			case SoundsDriver.PAUSE_MUSIC_GAME:
				sounds.pauseMusicGame();
				break;
			case SoundsDriver.VOLUME_MUSIC_INTRO:
				if (menu == null || menu.getState() != 6)
					sounds.volumeMusicIntro((float)msg.arg1 / 10);
				break;
			case SoundsDriver.LOAD_SOUND:
				sounds.loadSound(msg.arg1);
				break;
			case SoundsDriver.PLAY_SOUND:
				sounds.playSound(msg.arg1);
				break;
			case SoundsDriver.PLAY_CLICK:
				sounds.playClick();
				break;
			case SoundsDriver.MUTE_MUSIC:
				// With no game running and the menu in state 6, only the flag is stored so no
				// music starts; otherwise setMuteMusic stops both tracks, or restarts the intro if
				// game music is not playing.
				if(game == null && menu!=null && menu.getState()==6)
					sounds.setMuteMusicVal(msg.arg1 == SoundsDriver.MUTE_ON); 
				else
					sounds.setMuteMusic(msg.arg1 == SoundsDriver.MUTE_ON);
				break;
			case SoundsDriver.MUTE_SOUND:
				sounds.setMuteSounds(msg.arg1 == SoundsDriver.MUTE_ON);
				break;
			case SoundsDriver.SAVE_MUTE_STATE:
				// The flags go to this activity's private preferences; commit() writes them
				// synchronously.
				SharedPreferences p			= getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor ed = p.edit();
				ed.putBoolean("sound on", sounds.isMuteSound());
				ed.putBoolean("music on", sounds.isMuteMusic());
				ed.commit();
				break;

			case MENU_PAUSE:
				changeToMenu(13);
				break;
			case MENU_LOADING_COUNT:
				if(menu!=null)
					menu.setLoadingCount(msg.arg1);
				break;
			case BANNER_SHOW:
				panelView.showBanner();
				break;
			case BANNER_HIDE:
				panelView.hidenBanner();
				break;
			case BANNER_CENTER:
				panelView.putCenter();
				break;
			case BANNER_LEFT:
				panelView.putLeft();
				break;
			default:
				// Any unlisted code whose obj is a PlayerUser opens menu state 15 over the game
				// background.
				if (msg.obj instanceof PlayerUser)
					changeToMenu(15);
				else
					super.handleMessage(msg);
			}
		}
	}
	
	/**
	 * Holds one content view plus the ad banner, and shares adParams between the positioning
	 * methods and the ad callbacks.
	 */
	class PanelView extends RelativeLayout implements AdListener
	{
		private AdView 		adView;
		private View		currentView;
		private LayoutParams adParams;
		/**
		 * Set for good once the ad opens its full screen; after that showBanner does nothing.
		 */
		private boolean		adLock			= false;
		private boolean		adVisible;
		private Drawable	bg;
		private Vector		bgSize;
		
		public PanelView(Context context) {
			super(context);
		}

		public PanelView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public PanelView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		public void initAdMob(Activity activity)
		{
			// The ad view is built once; it starts GONE and becomes visible only through
			// showBanner.
			if(adView == null)
			{
				adView	= new AdView(activity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				adView.loadAd(new AdRequest());
				adView.setVisibility(View.GONE);
				adView.setAdListener(this);
				adVisible = false;	
				
				bg			= Graphics.loadIDrawableFromGraphics(getResources(), "jeebaner");
				bgSize		= Graphics.getBitmapBoundsFromGraphics(getResources(), "jeebaner");
				
				// If the fallback banner image and its size load, the ad slot takes that image's
				// size scaled by Graphics.dpi; otherwise it wraps its content.
				if(bg != null && bgSize != null)
				{
					Log.d("Do seby", "jest baner!!");
					adView.setBackgroundDrawable(bg);
					adParams	= new LayoutParams((int)(bgSize.getX()*Graphics.dpi), (int)(bgSize.getY()*Graphics.dpi));
					adParams.leftMargin = 	0;
					adParams.topMargin	=		0;
				}
				else{
					Log.d("Do seby", "nie załadowało banera!!");
					adParams	= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					adParams.leftMargin = 	0;
					adParams.topMargin	=		0;
				}
				
			}
		}
		
		public void contentView(Activity activity, View view)
		{
			currentView	= view;
			initAdMob(activity);
			// The ad is added after the content, so it is drawn above it.
			removeAllViews();
			addView(currentView);
			addView(adView, adParams);
		}
		
		/**
		 * Returns current content first layer view
		 */
		public View getCurrentView()
		{
			return currentView;
		}
		
		/**
		 * Releaces adMob and clear content view
		 */
		public void releace()
		{
			if(adView != null)
				adView.destroy();
			removeAllViews();
		}
		
		/**
		 * Puts banner in the center
		 */
		public void putCenter()
		{
			// Centres from the screen width and the banner's last measured width: a 800-pixel
			// screen and a 320-pixel banner give 400 − 160 = 240.
			adParams.leftMargin = (int) (Graphics.sc_width/2.0f - (adView.getMeasuredWidth()/2.0f));
			adView.requestLayout();
		}
		
		/**
		 * Puts banner on the left
		 */
		public void putLeft()
		{
			adParams.leftMargin = 0;
			adView.requestLayout();
		}
				
		/**Shows banner with animation
		 * 
		 */
		public void showBanner()
		{
			// adVisible stops a second fade-in while one is already visible or running.
			if(!adLock && adView!=null && !adVisible)
			{
				adVisible	= true;
				adView.clearAnimation();
					
				AlphaAnimation anim		= new AlphaAnimation(0, 1);
				anim.setDuration(400);
				// fillAfter holds full opacity until the end listener clears the animation.
				anim.setFillAfter(true);
				anim.setInterpolator(new AccelerateInterpolator());			
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						adView.clearAnimation();
					}
				});
				
				adView.startAnimation(anim);
				adView.setVisibility(View.VISIBLE);
			}
		}
		
		/**Hides banenr with annimation
		 * 
		 */
		public void hidenBanner()
		{
			// Only a visible banner fades out; it becomes GONE, with margins reset to the left
			// edge, after the 400 ms animation ends.
			if(adView!=null && adVisible)
			{	
				adVisible = false;
				AlphaAnimation anim		= new AlphaAnimation(1, 0);
				anim.setDuration(400);
				anim.setFillAfter(true);
				anim.setInterpolator(new AccelerateInterpolator());
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {	
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						adView.clearAnimation();
						adView.setVisibility(View.GONE);
						adParams.leftMargin = 	0;
						adParams.topMargin	=		0;
					}
				});
				
				adView.startAnimation(anim);				
			}
		}
		
		@Override
		public void onDismissScreen(Ad arg0) {
			
		}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			// When no ad arrives, the fallback image and its scaled size are restored.
			if(bg != null && bgSize != null)
			{
				adView.setBackgroundDrawable(bg);
				adParams.width	=  (int)(bgSize.getX()*Graphics.dpi);
				adParams.height	=	(int)(bgSize.getY()*Graphics.dpi);						
			}
		}

		@Override
		public void onLeaveApplication(Ad ad) {
					
		}

		@Override
		public void onPresentScreen(Ad ad) {
			adLock	= true;
			hidenBanner();
		}

		@Override
		public void onReceiveAd(Ad ad) {
			// A received ad drops the fallback background and sizes the slot to its own content.
			adView.setBackgroundDrawable(null);
			adParams.width	= LayoutParams.WRAP_CONTENT;
			adParams.height	= LayoutParams.WRAP_CONTENT;
		}
		
	}
}
