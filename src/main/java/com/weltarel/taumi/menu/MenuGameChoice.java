package com.weltarel.taumi.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.weltarel.taumi.SoundsDriver;

/**
 * Main menu: Play, and the Music and Sound toggles (checked means playing).
 */
public class MenuGameChoice extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private MenuGame	menu;
	private Button		play;
	private CheckBox	music;
	private CheckBox	sound;

	public MenuGameChoice(MenuGame menu) {
		super(menu.getContext());
		this.menu = menu;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		play = menu.addButton(this, "Play");
		music = menu.addButton(this, new CheckBox(getContext()));
		music.setText("Music");
		sound = menu.addButton(this, new CheckBox(getContext()));
		sound.setText("Sound");
		// Checked as the sound driver starts, so a loaded mute is a change and reaches it.
		music.setChecked(true);
		sound.setChecked(true);
		// Listeners are set after the initial checks, so those checks send no mute messages.
		music.setOnCheckedChangeListener(this);
		sound.setOnCheckedChangeListener(this);
	}

	/**
	 * Sets the toggles from the saved mute flags ("on" keys hold true for muted)
	 */
	public void loadButtonState() {
		SharedPreferences p = menu.activity.getPreferences(Context.MODE_PRIVATE);
		// A missing key reads as not muted, which leaves the toggle checked and sends nothing. A
		// saved mute unchecks it and reaches the sound driver.
		music.setChecked(!p.getBoolean("music on", false));
		sound.setChecked(!p.getBoolean("sound on", false));
	}

	@Override
	public void onClick(View v) {
		// The toggles also arrive here through the menu's shared click, but only Play acts.
		if (v == play)
			menu.setState(2);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Checked means playing, so checked sends MUTO_OFF and unchecked MUTE_ON. The flags are
		// saved after every change.
		menu.activity.getHandler().obtainMessage(button == music ? SoundsDriver.MUTE_MUSIC : SoundsDriver.MUTE_SOUND,
				checked ? SoundsDriver.MUTO_OFF : SoundsDriver.MUTE_ON, 0).sendToTarget();
		menu.activity.getHandler().sendEmptyMessage(SoundsDriver.SAVE_MUTE_STATE);
	}
}
