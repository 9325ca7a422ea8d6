/*
 * Lazily created single instance holding a recording flag and a listener. When trip recording is
 * enabled, startRecording logs a paused entry at level 4, then sets the flag and stops the
 * tracking services.
 */
package parking.recording;

import android.content.Context;

import mobi.valterex.sdk.tracking.ActivityController;
import mobi.valterex.sdk.tracking.TrackingControl;
import mobi.valterex.sdk.tracking.Logger;

public class TripRecorder {
	private TripRecorderListener listener = null;
	private static TripRecorder INSTANCE = null;
	private boolean recording = false;

	static {
		String tag = Logger.TAG;
	}

	public static TripRecorder getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TripRecorder();
		}
		return INSTANCE;
	}

	public TripRecorderListener getListener() {
		return listener;
	}
	
	private TripRecorder() {
		
	}
	
	public boolean isRecording() {
		return recording;
	}
	
	/**
	 * Exceptions are printed and swallowed. If stopServices is the call that fails, recording is
	 * already true.
	 */
	public void startRecording(Context ctx) {
		try {
			if (TrackingControl.isTripRecordingEnabled(ctx)) {
				Logger.log(4, "trip_recorder,trip_recorder_paused,");
			}
			recording = true;
			ActivityController.getInstance().stopServices(ctx);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setRecording(boolean recording) {
		this.recording = recording;
	}
}
