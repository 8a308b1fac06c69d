package sama.framework.app;

/**
 * Marks the objects that take a page's commands.
 */
public interface Command {
}
