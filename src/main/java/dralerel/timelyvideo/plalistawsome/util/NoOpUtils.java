/*
 * Static methods with empty bodies, so every call does nothing.
 */
package dralerel.timelyvideo.plalistawsome.util;

public class NoOpUtils {

    public static void logMessage(String message) { }

    public static void noOp() { }
}
