/*
 * Vehicle types with a lowercase text label for each, plus a mapping onto ActivityCategory.
 */
package mobi.valterex.sdk.tracking;

public enum VehicleType2 {
	CAR ("car"),
	NON_CAR ("non-car"),
	ALL ("all"),
	UNDETERMINED ("undetermined"),
	BICYCLE ("bicycle");

	private String label;

	VehicleType2(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public ActivityCategory toActivityCategory() {
		switch (this) {
			case BICYCLE:
				return ActivityCategory.BICYCLE;
			case CAR:
				return ActivityCategory.CAR;
			case NON_CAR:
				return ActivityCategory.NON_CAR;
		}
		// ALL and UNDETERMINED both map to ActivityCategory.UNDETERMINED.
		return ActivityCategory.UNDETERMINED;
	}
}
