/*
 * Callback interface that waiting loops such as EasedTimer.waitFor poll to learn whether they
 * should stop early.
 */
package sama.framework.utils.animation;

public interface Cancellable
{
	public boolean isStopRequested();
}
