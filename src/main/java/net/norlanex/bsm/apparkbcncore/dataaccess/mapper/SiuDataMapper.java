/*
 * Turns SectionDto and PointDto objects from the data layer into SiuSection and SiuPoint model
 * objects. A section is mapped by resolving its type with SiuSectionType.from and mapping its
 * point list through transformPoints. transformPoints calls the single-point transform for each
 * entry, so transformSections converts a whole nested structure in one pass.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.mapper;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.apparkbcncore.dataaccess.dto.PointDto;
import net.norlanex.bsm.apparkbcncore.dataaccess.dto.SectionDto;
import net.norlanex.bsm.apparkbcncore.model.SiuPoint;
import net.norlanex.bsm.apparkbcncore.model.SiuSection;
import net.norlanex.bsm.apparkbcncore.model.SiuSectionType;

public class SiuDataMapper {

    /**
     * The point list is mapped eagerly here, and transformPoints calls size on it, so the section
     * must carry a non-null point list.
     */
    public SiuSection transform(@NonNull SectionDto section) {
        SiuSectionType type = SiuSectionType.from(section.getSectionType());

        return new SiuSection(section.getColor(), section.getBasicDescription(), transformPoints(section.getPoints()),
                type, section.getShowDirection());
    }

    /**
     * Builds a new list in input order, so an empty input list gives an empty result.
     */
    public List<SiuPoint> transformPoints(List<PointDto> points) {
        List<SiuPoint> siuPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            PointDto pointDto = points.get(i);
            siuPoints.add(transform(pointDto));
        }

        return siuPoints;
    }

    /**
     * Each entry goes through the section transform, which in turn maps that section's points.
     */
    public List<SiuSection> transformSections(List<SectionDto> sections) {
        List<SiuSection> siuSections = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            SectionDto sectionDto = sections.get(i);
            siuSections.add(transform(sectionDto));
        }

        return siuSections;
    }

    /**
     * Copies only latitude and longitude into the model point.
     */
    public SiuPoint transform(PointDto pointDto) {
        return new SiuPoint(pointDto.getLatitude(), pointDto.getLongitude());
    }
}
