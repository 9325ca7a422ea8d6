package net.norlanex.bsm.apparkbcncore.dataaccess.dto;

import java.util.List;

/**
 * A represents the points of the polygon section
 */

public final class PointsWrapper {
    /**
     * List of points
     */
    private final List<PointDto> mPoints;

    /**
     * Default constructor
     */
    public PointsWrapper(List<PointDto> points) {
        // The list is stored as given, with no copy or null check.
        mPoints = points;
    }

    /**
     * @return The mPoints
     */
    public List<PointDto> getPoints() {
        return mPoints;
    }
}
