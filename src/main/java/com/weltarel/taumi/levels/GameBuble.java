/*
 * Buble level: the shared game with the bg_buble art and a target moving at 140 dp a second.
 */
package com.weltarel.taumi.levels;

import com.weltarel.taumi.TaumiActivity;
import com.weltarel.taumi.menu.MenuGameLevelConfig.TxtControl;
import com.weltarel.taumi.menu.MenuGameLevelConfig.TxtPoints;
import com.weltarel.taumi.menu.MenuGameLevelConfig.TxtTimes;

public class GameBuble extends CoreGames {
	public GameBuble(TaumiActivity activity, TxtTimes time, TxtPoints points, TxtControl control) {
		super(activity, time, points, control, "bg_buble", 140);
	}
}
