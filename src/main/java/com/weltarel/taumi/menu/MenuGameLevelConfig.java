/*
 * Each touch on a setting button steps it to its next value, and the index of that value is what
 * the getters turn into game settings. Start shows the loading state and hands the four buttons to
 * the activity.
 */
package com.weltarel.taumi.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Level config: area, time, points and control, each stepping on a touch, and Start.
 */
public class MenuGameLevelConfig extends LinearLayout implements View.OnClickListener {
	private MenuGame	menu;
	private TxtAreas	areas;
	private TxtTimes	times;
	private TxtPoints	points;
	private TxtControl	control;
	private Button		start;

	public MenuGameLevelConfig(MenuGame menu) {
		super(menu.getContext());
		this.menu = menu;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Child order is fixed: 0 area, 1 time, 2 points, 3 control, 4 Start, and the tests click
		// by these indexes.
		areas = menu.addButton(this, new TxtAreas(getContext()));
		times = menu.addButton(this, new TxtTimes(getContext()));
		points = menu.addButton(this, new TxtPoints(getContext()));
		control = menu.addButton(this, new TxtControl(getContext()));
		start = menu.addButton(this, "Start");
	}

	@Override
	public void onClick(View v) {
		if (v == start) {
			// The state changes to loading before setGame, which then reports its progress to that
			// screen.
			menu.setState(14);
			menu.activity.setGame(areas, times, points, control);
		} else
			((TxtStep) v).next();
	}

	/**
	 * Shows one of its values, the next one after each touch
	 */
	static class TxtStep extends Button {
		private String[]	values;
		protected int		index;

		TxtStep(Context context, String... values) {
			super(context);
			this.values = values;
			setText(values[0]);
		}

		void next() {
			// Wraps around: with three values, index 2 goes back to 0.
			index = (index + 1) % values.length;
			setText(values[index]);
		}
	}

	/**
	 * Areas in the order of the activity's setGame
	 */
	public static class TxtAreas extends TxtStep {
		public TxtAreas(Context context) {
			super(context, "Electro", "Electro B", "Industrio", "Industrio B", "Tekno", "Tekno B", "Retro",
					"Retro B", "Plazmo", "Buble");
		}

		public int getArea() {
			// Index 0 is Electro, in the order listed above.
			return index;
		}
	}

	public static class TxtTimes extends TxtStep {
		public TxtTimes(Context context) {
			super(context, "30 s", "60 s", "90 s");
		}

		/**
		 * Returns the game's time in seconds
		 */
		public int getTime() {
			// Index 2, shown as 90 s, gives 90.
			return 30 * (index + 1);
		}
	}

	public static class TxtPoints extends TxtStep {
		public TxtPoints(Context context) {
			super(context, "5 points", "10 points", "15 points");
		}

		public int getPoints() {
			// Index 1, shown as 10 points, gives 10.
			return 5 * (index + 1);
		}
	}

	public static class TxtControl extends TxtStep {
		/**
		 * The constants equal the indexes of Touch and Slide, so getControl can be compared with
		 * them.
		 */
		public static final int	TOUCH	= 0;
		public static final int	SLIDE	= 1;

		public TxtControl(Context context) {
			super(context, "Touch", "Slide");
		}

		public int getControl() {
			return index;
		}
	}
}
