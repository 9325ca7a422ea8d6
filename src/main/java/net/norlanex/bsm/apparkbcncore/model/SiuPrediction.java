package net.norlanex.bsm.apparkbcncore.model;

import java.util.List;

/**
 * Immutable snapshot of a prediction: a list of SiuSection, the latitude and longitude it was made
 * for, a prediction time, and a validity distance and time. The list is stored and returned by
 * reference, so changes made to it by a caller show through the getter.
 */
public class SiuPrediction {
	private final double mLatitude;
	private final double mLongitude;
	private final long mPredictionTime;
	private final List<SiuSection> mSections;
	private final double mValidDistance;
	private final double mValidUntilTime;

	/**
	 * The parameter order differs from the field order and starts with three adjacent numeric
	 * values, so swapping validUntilTime, validDistance or the coordinates would still compile.
	 */
	public SiuPrediction(double validUntilTime, double validDistance, List<SiuSection> sections, double latitude, double longitude,
            long predictionTime) {
		this.mValidUntilTime = validUntilTime;
		this.mValidDistance = validDistance;
		this.mSections = sections;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mPredictionTime = predictionTime;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public long getPredictionTime() {
		return mPredictionTime;
	}

	public List<SiuSection> getSections() {
		return mSections;
	}

	public double getValidDistance() {
		return mValidDistance;
	}

	public double getValidUntilTime() {
		return mValidUntilTime;
	}
}
