/*
 * Retro level: the shared game with the bg_retro art and a target moving at 130 dp a second.
 */
package com.weltarel.taumi.levels;

import com.weltarel.taumi.TaumiActivity;
import com.weltarel.taumi.menu.MenuGameLevelConfig.TxtControl;
import com.weltarel.taumi.menu.MenuGameLevelConfig.TxtPoints;
import com.weltarel.taumi.menu.MenuGameLevelConfig.TxtTimes;

public class GameRetro extends CoreGames {
	public GameRetro(TaumiActivity activity, TxtTimes time, TxtPoints points, TxtControl control) {
		super(activity, time, points, control, "bg_retro", 130);
	}
}
