package com.weltarel.taumi.menu;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the chosen area's name and how much of its level is loaded.
 */
public class MenuGameLoading extends TextView {
	/**
	 * Empty until init, so an earlier count shows without a name.
	 */
	private CharSequence	area	= "";

	public MenuGameLoading(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(24);
	}

	public void init(MenuGameLevelConfig.TxtAreas areas) {
		area = areas.getText();
		setCount(0);
	}

	void setCount(int count) {
		// e.g. "Electro" and, on the next line, "50 %".
		setText(area + "\n" + count + " %");
	}
}
