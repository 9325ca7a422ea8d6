/*
 * Immutable Gson mapping of the availability response. The JSON keys Sections, ValidRadius and
 * ValidUntilDate fill the three final fields, and the getters return them as read.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PredictionDto {
    /**
     * The sections of the polygons
     */
    @SerializedName("Sections")
    private final List<SectionDto> mSections;

    @SerializedName("ValidRadius")
    private final int mValidRadius;

    /**
     * The long is stored as it arrives; no time unit conversion happens here.
     */
    @SerializedName("ValidUntilDate")
    private final long mValidUntilDateSeconds;

    public PredictionDto(List<SectionDto> sections, int validRadius, long validUntilDate) {
        mSections = sections;
        mValidRadius = validRadius;
        mValidUntilDateSeconds = validUntilDate;
    }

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
