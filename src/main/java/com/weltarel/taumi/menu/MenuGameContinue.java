/*
 * A centred button over a bitmap background; its click reaches onClick through MenuGame's
 * listener, which ends the game and returns to the level config.
 */
package com.weltarel.taumi.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Game over over the final frame: Continue goes back to the level config.
 */
public class MenuGameContinue extends LinearLayout implements View.OnClickListener {
	protected MenuGame	menu;

	public MenuGameContinue(MenuGame menu) {
		this(menu, "Continue");
	}

	/**
	 * Lets a subclass name the button; it is always child 0.
	 */
	protected MenuGameContinue(MenuGame menu, String end) {
		super(menu.getContext());
		this.menu = menu;
		setGravity(Gravity.CENTER);
		menu.addButton(this, end);
	}

	/**
	 * The tests pass the game's final frame here, the same bitmap and not a copy.
	 */
	public void setBg(Bitmap bg) {
		setBackgroundDrawable(new BitmapDrawable(getResources(), bg));
	}

	@Override
	public void onClick(View v) {
		menu.backToConfig();
	}
}
