/*
 * Counter that grows linearly with wall-clock time from 0 to target over duration ms, then clamps.
 */
package sama.framework.utils.animation;

public final class ElapsedTimer
{
	public int value = 0, target = 0;

	private int duration = 0;
	public boolean running = false;
	private long startTime;

	/**
	 * running starts true and becomes false once value reaches target.
	 */
	public ElapsedTimer(int duration, int target)
	{
		this.target = target;
		this.value = 0;
		this.duration = duration;
		this.startTime = System.currentTimeMillis();
		this.running = true;
	}

	public final void update()
	{
		// Computed in long arithmetic; for example, duration 500 and target 100 give 50 at 250 ms.
		// A duration of 0 throws ArithmeticException.
		value = (int)((System.currentTimeMillis() - startTime) * target / duration);

		if (value >= target)
		{
			value = target;

			running = false;
		}
	}
}
