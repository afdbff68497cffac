package com.weltarel.taumi.players;

import com.weltarel.taumi.shape.Vector;

/**
 * The user's player: where it stands and the points it has caught.
 */
public class PlayerUser {
	/**
	 * The same Vector is handed out and moved in place by the game.
	 */
	private Vector	position	= new Vector(0, 0);
	private int		points;

	public Vector getPosition() {
		return position;
	}

	public int getPoints() {
		return points;
	}

	public void addPoint() {
		points++;
	}
}
