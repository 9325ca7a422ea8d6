/*
 * Same shape as PredictionDto, but the section list is read from the JSON key Polygons, so the
 * polygon response maps onto the same SectionDto elements.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PredictionDtoPolygons {
    /**
     * The sections of the polygons
     */
    @SerializedName("Polygons")
    private final List<SectionDto> mSections;

    @SerializedName("ValidRadius")
    private final int mValidRadius;

    @SerializedName("ValidUntilDate")
    private final long mValidUntilDateSeconds;

    public PredictionDtoPolygons(List<SectionDto> sections, int validRadius, long validUntilDate) {
        mSections = sections;
        mValidRadius = validRadius;
        mValidUntilDateSeconds = validUntilDate;
    }

    /**
     * If the response has no Polygons key, Gson leaves this field at its default of null.
     */
    public List<SectionDto> getSections() {
        return mSections;
    }

    public int getValidRadius() {
        return mValidRadius;
    }

    public long getValidUntilDateSeconds() {
        return mValidUntilDateSeconds;
    }
}
