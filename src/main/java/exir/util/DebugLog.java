/*
 * Prints messages to standard output while its static enabled flag is true.
 */
package exir.util;

public final class DebugLog
{
  private static boolean enabled = true;
  
  public static void print(final String message)
  {
    if (enabled)
    {
      System.out.println(message);
    }
  }
}
