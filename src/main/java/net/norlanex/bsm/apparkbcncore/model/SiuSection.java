package net.norlanex.bsm.apparkbcncore.model;

import java.util.List;

/**
 * Immutable description of one map section: a colour string, a basic description, a list of
 * SiuPoint, a SiuSectionType and a flag for showing direction. The points list is kept and
 * returned by reference, without a copy.
 */
public class SiuSection {
	private final String mColor;
	private final String mBasicDescription;
	private final List<SiuPoint> mPoints;
	private final SiuSectionType mSectionType;
	private final boolean mShowDirection;

	public SiuSection(String color, String basicDescription, List<SiuPoint> points,
			SiuSectionType sectionType,boolean showDirection) {
		this.mColor = color;
		this.mBasicDescription = basicDescription;
		this.mPoints = points;
		this.mSectionType = sectionType;
		this.mShowDirection = showDirection;
	}

	public String getBasicDescription() {
		return mBasicDescription;
	}

	public String getColor() {
		return mColor;
	}

	public List<SiuPoint> getPoints() {
		return mPoints;
	}

	public SiuSectionType getSectionType() {
		return mSectionType;
	}

	public boolean getShowDirection() {
		return mShowDirection;
	}
}
