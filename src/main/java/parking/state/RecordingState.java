/*
 * Process-wide single instance, created under a lock on first access, exposing an active flag that
 * starts false.
 */
package parking.state;

public class RecordingState {
	private static RecordingState INSTANCE = null;
	private boolean active = false;

	private RecordingState() {

	}

	public static synchronized RecordingState getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RecordingState();
		}
		return INSTANCE;
	}

	public boolean isActive() {
		return active;
	}
}
