/*
 * Names the summary statistics a report can hold and gives each one its text label.
 */
package mobi.valterex.sdk.tracking;

public enum StatisticType
{
    PERCENTILE_25,
    PERCENTILE_50,
    PERCENTILE_75,
    MAX,
    MIN,
    MEAN,
    MEDIAN,
    SAMPLE_COUNT;

    /**
     * Every constant has its own case, so the empty starting value is never returned for these
     * constants; PERCENTILE_50 and MEDIAN keep separate labels.
     */
    public String getLabel()
    {
        String value = "";
        switch (this)
        {
            case PERCENTILE_25:
                value = "25%";
                break;

            case PERCENTILE_50:
                value = "50%";
                break;

            case PERCENTILE_75:
                value = "75%";
                break;

            case MAX:
                value = "max";
                break;

            case MIN:
                value = "min";
                break;

            case MEAN:
                value = "mean";
                break;

            case MEDIAN:
                value = "median";
                break;

            case SAMPLE_COUNT:
                value = "sample_count";
                break;
        }
        return value;
    }
}
