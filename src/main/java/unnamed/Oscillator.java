/*
 * Animates one bar whose width swings between 1 and 5 pixels around a fixed centre x. configure
 * must run before draw or advance. Each advance changes the width by one, recomputes the left edge
 * saveX from the centre and moves y by speed. draw clips to and fills that rectangle.
 */
package unnamed;

/** 
 * Helper class to store the information needed to draw and place an individual bar.
 */
class Oscillator {
	public boolean finished;
	
	private int color;
	private int barWidth;
	private int barHeight;
	private int minWidth;
	private int maxWidth;
	private int x;
	private int y;
	private int saveX;
	private int speed;
	private int frameCount;
	private int finish;
	final ParticleEmitter owner;
	private int state;
	private int delta;
	private boolean countDown;

	public Oscillator(ParticleEmitter creator) {
		this.owner = creator;
		this.state = 2;
	}

	public void configure(int posX, int posY, int color, int speed, int width, int offset) {
		this.color = color;
		this.maxWidth = 5;
		this.barHeight = 7;
		this.barWidth = width;
		this.frameCount = 0;
		this.delta = 1;
		// Bars at even x start shrinking and bars at odd x start growing, so neighbouring bars
		// swing out of step.
		this.countDown = (posX % 2) == 0;
		this.minWidth = 1;
		this.x = posX;
		this.saveX = posX - (width >> 1);
		this.y = posY - offset;
		this.speed = speed;
		this.finish = offset;
		this.finished = false;
	}
	
	public void draw(CanvasPainter g) {
		if (this.y > this.finish)
			return;
		g.setClip(this.saveX, this.y, this.barWidth, this.barHeight);
		g.setColor(this.color);
		g.fillRect(this.saveX, this.y, this.barWidth, this.barHeight);
	}

	public void advance(boolean reset) {
		// Once y passes finish, the bar is neither moved nor drawn until configure runs again.
		if (this.y > this.finish)
			return;
		this.frameCount = 0;
		/* advance bar */
		if (countDown) {
			barWidth -= delta;
			if (barWidth < minWidth) {
				barWidth = minWidth;
				countDown = !countDown;
			}
		} else {
			barWidth += delta;
			if (barWidth > maxWidth) {
				barWidth = maxWidth;
				countDown = !countDown;
			}
		}
		/* save current location */
		this.saveX = this.x - (this.barWidth >> 1);

		/* move the bar; past the finish line it restarts or finishes */
		if ((this.y += this.speed) > this.finish) {
			if (reset) {
				// Restarting at -barHeight puts the whole bar just above zero, so it enters again
				// from outside.
				this.y = -this.barHeight;
			} else {
				this.finished = true;
			}
		}
	}
}
