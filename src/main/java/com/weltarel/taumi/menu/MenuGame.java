package com.weltarel.taumi.menu;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.weltarel.taumi.SoundsDriver;
import com.weltarel.taumi.TaumiActivity;

/**
 * Menu layout: a plain background and, over it, the view of the current state. States: 6 opening,
 * 1 choice, 2 level config, 14 loading, 13 pause, 15 continue, 16 game shown.
 */
public class MenuGame extends FrameLayout implements View.OnClickListener {
	final TaumiActivity			activity;
	private View				bg;
	private SparseArray<View>	menus	= new SparseArray<View>();
	private int					state;
	private Runnable			opening;

	public MenuGame(TaumiActivity activity) {
		super(activity);
		this.activity = activity;
		bg = new View(activity);
		// This background stays under every state and pulses during startBgAnim.
		bg.setBackgroundColor(0xFF203048);
		addView(bg);
		menus.put(1, new MenuGameChoice(this));
		menus.put(2, new MenuGameLevelConfig(this));
		menus.put(14, new MenuGameLoading(activity));
		menus.put(13, new MenuGameQuic(this));
		menus.put(15, new MenuGameContinue(this));
		// State 6 has no view, so only the background shows until the opening ends.
		setState(6);
		// The opening screen turns into the main menu with its music after 2 s.
		opening = new Runnable() {

			@Override
			public void run() {
				setState(1);
				send(SoundsDriver.PLAY_MUSIC_INTRO);
			}
		};
		// destroy removes this callback, so a menu closed within 2 s doesn't change state
		// afterwards.
		activity.getHandler().postDelayed(opening, 2000);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		removeView(menus.get(this.state));
		this.state = state;
		// States without a view, such as 6 and 16, leave only the background.
		if (menus.get(state) != null)
			addView(menus.get(state));
	}

	public View getUnderMenu(int state) {
		return menus.get(state);
	}

	public void startBgAnim() {
		AlphaAnimation anim = new AlphaAnimation(1, 0.6f);
		anim.setDuration(1000);
		// Fades from 1 to 0.6 and back, each way taking 1 s, until stopBgAnim.
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		bg.startAnimation(anim);
	}

	public void stopBgAnim() {
		bg.clearAnimation();
	}

	public void back() {
		// Back is ignored in every other state here.
		switch (state) {
		case 2:
			setState(1);
			break;
		case 15:
			backToConfig();
			break;
		case 1:
			activity.finish();
			break;
		}
	}

	public void setLoadingCount(int count) {
		((MenuGameLoading) menus.get(14)).setCount(count);
		// 100 means the level is loaded, so the game is shown.
		if (count >= 100)
			activity.backToGame();
	}

	public void destroy() {
		stopBgAnim();
		activity.getHandler().removeCallbacks(opening);
	}

	/**
	 * Ends the game and goes back to the level config with the intro music
	 */
	void backToConfig() {
		// The game ends before the config shows, so no game thread runs under the menu.
		activity.endGame();
		setState(2);
		send(SoundsDriver.PLAY_MUSIC_INTRO);
	}

	/**
	 * Adds a button to a menu view, which gets its touches after the click sound is sent
	 */
	<T extends Button> T addButton(ViewGroup view, T button) {
		// Every button shares this listener. Its parent must implement OnClickListener, because
		// the click is forwarded to it.
		button.setOnClickListener(this);
		view.addView(button, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return button;
	}

	Button addButton(ViewGroup view, String text) {
		Button button = addButton(view, new Button(getContext()));
		button.setText(text);
		return button;
	}

	@Override
	public void onClick(View v) {
		// The click sound is sent before the parent menu acts.
		send(SoundsDriver.PLAY_CLICK);
		((View.OnClickListener) v.getParent()).onClick(v);
	}

	private void send(int what) {
		activity.getHandler().sendEmptyMessage(what);
	}
}
