/*
 * Destination that receives each message TripLog passes on.
 */
package parking.logging;

public interface LogSink {
	void write(String logMessage);
}
