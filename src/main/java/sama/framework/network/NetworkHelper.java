/*
 * Declares a final class that has no fields or methods.
 */
package sama.framework.network;

public final class NetworkHelper {
}
