package net.norlanex.bsm.apparkbcncore.dataaccess.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One polygon section using single-letter JSON keys; renaming a SerializedName value breaks
 * parsing.
 */
public class SectionDto {
    /**
     * The color of the section
     */
    @SerializedName("C")
    private final String mColor;

    /**
     * The Basic description of the levels
     */
    @SerializedName("D")
    private final String mBasicDescription;

    /**
     * The polygon of the section rendered in geolocation points
     */
    @SerializedName("P")
    private final List<PointDto> mPoints;
    /**
     * Color code
     */
    @SerializedName("T")
    private final int mSectionType;

    /**
     * Flag under JSON key "A" that the constructor documents as whether the renderer shows
     * direction.
     */
    @SerializedName("A")
    private final boolean mShowDirection;

    /**
     * Default constructor
     * @param color The color string
     * @param description The basic description
     * @param points The points of the polygon
     * @param sectionType The Color code as int
     * @param showDirection Whether the direction should be shown by the renderer or not
     */
    public SectionDto(String color, String description, List<PointDto> points, int sectionType, boolean showDirection) {
        mColor = color;
        mBasicDescription = description;
        mPoints = points;
        mSectionType = sectionType;
        mShowDirection = showDirection;
    }

    public String getBasicDescription() {
        return mBasicDescription;
    }

    public String getColor() {
        return mColor;
    }

    public List<PointDto> getPoints() {
        return mPoints;
    }

    public int getSectionType() {
        return mSectionType;
    }

    public boolean getShowDirection() {
        return mShowDirection;
    }
}
