/*
 * Drives value through four eased phases, chained one after another, that overshoot and then
 * settle on the constructor's target. Each phase runs a fresh EasedTimer for an offset and maps it
 * onto an absolute value. For a target of 100 the value climbs to 110, drops to 94, rises to 104
 * and ends at 100.
 */
package sama.framework.utils.animation;

public final class MultiPhaseTimer
{
	/**
	 * Each phase lasts 300 ms, about 1.2 s in total.
	 */
	private int firstDuration = 300, secondDuration = 300,
		thirdDuration = 300, fourthDuration = 300;
	private int peakValue;
	private int troughOffset;
	private int recoverOffset;
	private int finalOffset;

	private EasedTimer phaseTimer;

	public int value;
	public boolean running;
	public float scale;

	private int phase = 0;

	public MultiPhaseTimer(int targetValue)
	{
		// Peak, minus trough, plus recover, minus final equals the target, so the last phase ends
		// exactly on it.
		this.peakValue = targetValue + 10;
		this.troughOffset = 16;
		this.recoverOffset = 10;
		this.finalOffset = 4;

		this.scale = targetValue;

		this.running = true;
		this.phase = 0;
	}

	public final void update()
	{
		// Created lazily, so timing starts at the first update rather than at construction.
		if (phaseTimer == null)
			phaseTimer = new EasedTimer(firstDuration, peakValue);

		// Each new timer starts out running, so at most one phase advances per call.
		if (phase == 0 && !phaseTimer.running)
		{
			phaseTimer = new EasedTimer(secondDuration, troughOffset);
			phase = 1;
		}
		if (phase == 1 && !phaseTimer.running)
		{
			phaseTimer = new EasedTimer(thirdDuration, recoverOffset);
			phase = 2;
		}
		if (phase == 2 && !phaseTimer.running)
		{
			phaseTimer = new EasedTimer(fourthDuration, finalOffset);
			phase = 3;
		}

		// Set before this call's update, so the final update still writes the settled value.
		if (!phaseTimer.running)
			running = false;

		phaseTimer.update();

		value = phaseTimer.value;
		// Each phase starts from where the previous one ended, which keeps value continuous across
		// the switch.
		if (phase == 1)
			value = peakValue - value;
		if (phase == 2)
			value = peakValue - troughOffset + value;
		if (phase == 3)
			value = peakValue - troughOffset + recoverOffset - value;
	}
}
