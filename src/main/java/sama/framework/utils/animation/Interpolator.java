/*
 * Counter that moves value toward target on each update call and clears running when it finishes.
 * Without a timer it closes about half the remaining gap per call, regardless of time. When a
 * timer is set, value comes from a lookup table indexed by the timer's progress.
 */
package sama.framework.utils.animation;

public final class Interpolator
{
	private ElapsedTimer timer;
	private int[] table;
	private int scale;

	public int value = 0, target = 0;
	public boolean running = false;

	public Interpolator(int target)
	{
		this.target = target;
		this.value = 0;

		running = true;
	}

	public final void update()
	{
		if (timer == null)
		{
			// The +1 guarantees progress even when the gap is 1; for target 10 the values run 0,
			// 6, 9, 10, so it finishes in three calls.
			value += (target - value) / 2 + 1;

			if (value >= target)
			{	
				value = target;

				running = false;
			}
		}
		else
		{
			timer.update();

			// ElapsedTimer sets running to false when it completes, so false here means done.
			if (!timer.running)
			{
				value = target;

				running = false;
			}
			else
			{	
				// While the timer runs its value stays below its target, so the index stays below
				// scale.
				value = table[timer.value * scale / timer.target];

				if (value >= target)
				{
					value = target;

					running = false;
				}
			}
		}
	}
}
