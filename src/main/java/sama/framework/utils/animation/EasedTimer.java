/*
 * Time-driven counter that recomputes value from wall-clock time on each update call. The value
 * rises almost linearly, slows over the last ninth of the duration, and stops at the target's
 * magnitude. The constructor's sign is kept in direction and applied last, so negative targets run
 * from 0 downward. waitFor drives one instance in a sleep loop as a cancellable pause.
 */
package sama.framework.utils.animation;

public final class EasedTimer
{
	public int value = 0, target = 0;
	private int duration = 0;
	public boolean running = false;
	private long startTime;
	private int direction;

	public EasedTimer(int duration, int target)
	{
		this.direction = target > 0 ? 1 : -1;

		this.target = Math.abs(target);
		this.value = 0;
		this.duration = duration;
		this.startTime = System.currentTimeMillis();
		this.running = true;
	}

	/**
	 * Blocks the caller for about duration ms, polling every 10 ms, and returns early once
	 * cancellable, which must be non-null, reports a stop. The zero check avoids the division by
	 * duration in update.
	 */
	public static void waitFor(int duration, Cancellable cancellable)
	{
		if (duration == 0)
			return;

		// Only running is read here, so the target of 100 only sets the resolution of value.
		EasedTimer timer = new EasedTimer(duration, 100);
		while (timer.running)
		{
			timer.update();

			if (cancellable.isStopRequested())
				break;

			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
	}

	public final void update()
	{
		// Elapsed time is scaled so that the full duration maps to 90, using long division before
		// conversion, so a duration of 0 would throw ArithmeticException.
		double doubleValue = ((System.currentTimeMillis() - startTime) * 90L) / duration;
		// Above 80 the slope drops to one fifth. With duration 900 and target 100, 800 ms gives
		// 97, and 900 ms gives 82, which is 100, and the timer stops.
		if (doubleValue > 80)
			doubleValue = 80 + (doubleValue - 80) / 5;
		double steppedValue = doubleValue * target / 82;
		value = (int)steppedValue;

		// The comparison uses the magnitude, before the sign is applied; because value is
		// recomputed from time on each call, the sign never accumulates.
		if (value >= target)
		{
			value = target;

			running = false;
		}

		value = value * direction;
	}
}
