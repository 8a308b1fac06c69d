/*
 * Polled by CountdownTimer each frame; returning true ends its drawing thread.
 */
package sama.framework.datepicker;

public interface StopCondition {
	boolean isStopRequested();
}
