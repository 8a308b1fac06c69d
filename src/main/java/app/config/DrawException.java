/*
 * An empty checked exception that adds no fields or constructors.
 */
package app.config;

public final class DrawException extends Exception {
}
