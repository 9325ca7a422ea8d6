/*
 * Writes a message through a lazily created single instance only when the caller's flag is true
 * and a sink is set. Exceptions are printed, not thrown.
 */
package parking.logging;

public class TripLog {
	private LogSink sink;
	private static TripLog INSTANCE;

	public static boolean debugEnabled;
	public static boolean traceEnabled;
	public static boolean warnEnabled;

	private TripLog() {
	}
	public static void log(String message, boolean isEnabled) {
		try {
			if (INSTANCE==null) {
				INSTANCE = new TripLog();
			}
			if (isEnabled && INSTANCE.sink!=null) {
				INSTANCE.sink.write(message);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
