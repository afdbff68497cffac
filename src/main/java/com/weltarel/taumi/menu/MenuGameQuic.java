package com.weltarel.taumi.menu;

import android.view.View;
import android.widget.Button;

/**
 * Pause menu over the frozen game frame: Resume goes on playing, Menu ends the game.
 */
public class MenuGameQuic extends MenuGameContinue {
	private Button	resume;

	public MenuGameQuic(MenuGame menu) {
		super(menu, "Menu");
		// Added after Menu, so Menu is child 0 and Resume child 1.
		resume = menu.addButton(this, "Resume");
	}

	@Override
	public void onClick(View v) {
		if (v == resume)
			menu.activity.backToGameFast();
		else
			super.onClick(v);
	}
}
