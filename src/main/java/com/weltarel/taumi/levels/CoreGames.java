/*
 * Runs one round: a red target circle moves at a fixed speed and bounces inside the view, while
 * the white player circle follows the finger. In touch mode the player jumps to the finger, and in
 * slide mode it moves by the drag. A loader thread reads the art, then a process thread steps and
 * redraws an off-screen frame every 20 ms, and onDraw only copies that frame. A catch adds a point
 * and re-places the target. Reaching the goal or the time limit stops the loop and hands the
 * player to the activity's handler.
 */
package com.weltarel.taumi.levels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltarel.taumi.R;
import com.weltarel.taumi.SoundsDriver;
import com.weltarel.taumi.TaumiActivity;
import com.weltarel.taumi.anim.Graphics;
import com.weltarel.taumi.menu.MenuGameLevelConfig.TxtControl;
import com.weltarel.taumi.menu.MenuGameLevelConfig.TxtPoints;
import com.weltarel.taumi.menu.MenuGameLevelConfig.TxtTimes;
import com.weltarel.taumi.players.PlayerUser;
import com.weltarel.taumi.shape.Vector;

import java.util.Random;

/**
 * The game view: a target bounces over the level's art, and the user's player catches it for
 * points until the goal or the time is reached. A process thread steps and draws the frame.
 */
public class CoreGames extends View implements Runnable {
	private TaumiActivity		activity;
	private Handler				handler;
	/**
	 * Round length in ms: a 60 s choice gives 60000.
	 */
	private long				time;
	private int					goal;
	private boolean				slide;
	/**
	 * Target speed in pixels a second: 100 at a density of 2 gives 200.
	 */
	private float				speed;
	/**
	 * 24 dp in pixels, read from Graphics.dpi when the view is built, so setScale must run first;
	 * it sizes both circles, the text and the pause box.
	 */
	private float				radius	= 24 * Graphics.dpi;
	private Drawable			bg;
	private Bitmap				frame;
	private Canvas				canvas;
	private Paint				paint	= new Paint();
	private RectF				pause;
	private PlayerUser			user	= new PlayerUser();
	private Vector				target	= new Vector(0, 0);
	/**
	 * Last finger position; slide mode moves the player by the change from it.
	 */
	private Vector				touch	= new Vector(0, 0);
	/**
	 * Target velocity in pixels a second; placeTarget picks its direction and a bounce negates one
	 * part.
	 */
	private float				moveX;
	private float				moveY;
	/**
	 * Game time used so far in ms, summed from the process thread's steps.
	 */
	private long				played;
	private Random				random	= new Random();
	private Thread				process;
	/**
	 * Volatile because stopProcess and step write it while the loop on the process thread reads
	 * it.
	 */
	private volatile boolean	run;

	/**
	 * Starts loading the art, named in assets/graphics, and the point sound
	 * @param speed Target speed in dp a second
	 */
	public CoreGames(TaumiActivity activity, TxtTimes time, TxtPoints points, TxtControl control,
			final String art, float speed) {
		super(activity);
		this.activity = activity;
		handler = activity.getHandler();
		this.time = time.getTime() * 1000L;
		goal = points.getPoints();
		slide = control.getControl() == TxtControl.SLIDE;
		this.speed = speed * Graphics.dpi;
		paint.setTextSize(radius);
		new Thread() {

			@Override
			public void run() {
				handler.obtainMessage(SoundsDriver.LOAD_SOUND, R.raw.s_point, 0).sendToTarget();
				handler.obtainMessage(TaumiActivity.MENU_LOADING_COUNT, 50, 0).sendToTarget();
				bg = Graphics.loadIDrawableFromGraphics(getResources(), art);
				// Loading reaches 100 only after bg is set, and the menu switches to the game at
				// 100, so the art is there before the game is shown.
				handler.obtainMessage(TaumiActivity.MENU_LOADING_COUNT, 100, 0).sendToTarget();
			}
		}.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every size change rebuilds the frame, puts the player back at the centre and re-places
		// the target.
		frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
		bg.setBounds(0, 0, w, h);
		pause = new RectF(w - 3 * radius, 0, w, 3 * radius);
		user.getPosition().set(w / 2f, h / 2f);
		placeTarget();
		// Draws once, so the frame has content even when the thread is not started here.
		drawFrame();
		// While the activity is paused the thread is left for a later resumeProcess.
		if (!activity.hasProcessPause()) {
			resumeProcess();
			handler.sendEmptyMessage(SoundsDriver.PLAY_MUSIC_GAME);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(frame, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Vector p = user.getPosition();
		// The pause box reacts only to a press; a drag that passes over it moves the player as
		// usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN && pause.contains(event.getX(), event.getY()))
			handler.sendEmptyMessage(TaumiActivity.MENU_PAUSE);
		else if (!slide)
			p.set(event.getX(), event.getY());
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
			p.set(p.getX() + event.getX() - touch.getX(), p.getY() + event.getY() - touch.getY());
		// Recorded on every event, so the press sets the slide reference: a press at (10,100) then
		// a move to (30,140) shifts the player by (20,40).
		touch.set(event.getX(), event.getY());
		return true;
	}

	/**
	 * Steps and draws the game until it is stopped or over
	 */
	@Override
	public void run() {
		long last = SystemClock.uptimeMillis();
		while (run) {
			long now = SystemClock.uptimeMillis();
			// Steps by the time actually passed, so the target speed does not depend on the 20 ms
			// sleep.
			step(now - last);
			last = now;
			drawFrame();
			postInvalidate();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once.
				return;
			}
		}
	}

	/**
	 * Starts the process thread, with the banner shown for 10 s
	 */
	public void resumeProcess() {
		// Prevents a second thread, and a start before onSizeChanged or after releace, when frame
		// is null.
		if (process == null && frame != null) {
			run = true;
			process = new Thread(this);
			process.start();
			handler.sendEmptyMessage(TaumiActivity.BANNER_LEFT);
			handler.sendEmptyMessage(TaumiActivity.BANNER_SHOW);
			handler.sendEmptyMessageDelayed(TaumiActivity.BANNER_HIDE, 10000);
		}
	}

	public void stopProcess() {
		// Clearing run first lets the loop end; after the join no step or draw touches the frame,
		// and a null process lets resumeProcess start again.
		run = false;
		if (process != null) {
			try {
				process.join();
			} catch (InterruptedException e) {
			}
			process = null;
		}
	}

	public void stopAdmobTime() {
		// Drops the hide that resumeProcess posted 10 s ahead.
		handler.removeMessages(TaumiActivity.BANNER_HIDE);
	}

	public Bitmap getBgBitmap() {
		return frame;
	}

	/**
	 * Lets go of the art and the frame; the frame is not recycled, as the menus may still show it
	 */
	public void releace() {
		bg = null;
		frame = null;
		canvas = null;
	}

	private void step(long dt) {
		played += dt;
		// dt is in ms: at moveX 200 and dt 20 the target moves 4 px.
		float x = target.getX() + moveX * dt / 1000, y = target.getY() + moveY * dt / 1000;
		// Centre limits that keep the circle whole: with width 480 and radius 48, an x of 440 is
		// past 432, so x becomes 432 and moveX flips.
		float w = frame.getWidth() - radius, h = frame.getHeight() - radius;
		// Bounces off the edges
		if (x < radius || x > w) {
			moveX = -moveX;
			x = Math.max(radius, Math.min(x, w));
		}
		if (y < radius || y > h) {
			moveY = -moveY;
			y = Math.max(radius, Math.min(y, h));
		}
		target.set(x, y);
		if (caught()) {
			user.addPoint();
			handler.obtainMessage(SoundsDriver.PLAY_SOUND, R.raw.s_point, 0).sendToTarget();
			placeTarget();
		}
		// Game over: the activity takes a message carrying the player
		if (user.getPoints() >= goal || played >= time) {
			// The loop still draws this frame before it exits, so the last frame shows the final
			// score.
			run = false;
			handler.obtainMessage(0, user).sendToTarget();
		}
	}

	private boolean caught() {
		Vector p = user.getPosition();
		// Closer than two radii means the two circles overlap.
		return Math.hypot(p.getX() - target.getX(), p.getY() - target.getY()) < 2 * radius;
	}

	/**
	 * Puts the target out of the player's reach, moving in a new direction
	 */
	private void placeTarget() {
		// Centres fall within [radius, size - radius] and are drawn again while they land within
		// the player's reach.
		do
			target.set(radius + random.nextFloat() * (frame.getWidth() - 2 * radius),
					radius + random.nextFloat() * (frame.getHeight() - 2 * radius));
		while (caught());
		// A uniform angle gives the full speed in any direction.
		double angle = random.nextDouble() * 2 * Math.PI;
		moveX = (float) Math.cos(angle) * speed;
		moveY = (float) Math.sin(angle) * speed;
	}

	private void drawFrame() {
		// Painting the art first wipes the previous frame.
		bg.draw(canvas);
		paint.setColor(Color.RED);
		canvas.drawCircle(target.getX(), target.getY(), radius, paint);
		paint.setColor(Color.GRAY);
		canvas.drawRect(pause, paint);
		paint.setColor(Color.WHITE);
		Vector p = user.getPosition();
		// Drawn after the target, so the player covers it where they overlap.
		canvas.drawCircle(p.getX(), p.getY(), radius, paint);
		// Seconds left are rounded down and held at 0: 29500 ms left shows 29 s.
		canvas.drawText(user.getPoints() + "/" + goal + "   " + Math.max(0, time - played) / 1000 + " s", radius,
				2 * radius, paint);
		canvas.drawText("II", pause.centerX() - radius / 3, pause.centerY() + radius / 3, paint);
	}
}
