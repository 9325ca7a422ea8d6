/*
 * Groups Double samples by property name and turns them into a JSON report. Each property maps to
 * an object holding one labelled entry for each statistic in STATISTICS. toJson sorts each
 * property's samples before reading their statistics and rebuilds the report from scratch on every
 * call. An empty statistic is written as JSON null.
 */
package mobi.valterex.sdk.tracking;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
	/**
	 * Statistics written for every property, in this order.
	 */
	private static StatisticType[] STATISTICS = {
			StatisticType.MAX, 
			StatisticType.MIN, 
			StatisticType.MEAN, 
			StatisticType.PERCENTILE_25, 
			StatisticType.PERCENTILE_75, 
			StatisticType.PERCENTILE_50,
			StatisticType.MEDIAN,
			StatisticType.SAMPLE_COUNT
			};

	HashMap<String, SampleStatistics> samplesByKey = new HashMap<String, SampleStatistics>();
	private JSONObject report;

	public StatsReporter() {

	}

	public void addSample(String propertyName, Double value) {
		// The property is registered even when the value is null, so it still appears in the
		// report with a count of 0 and null statistics.
		if (!this.samplesByKey.containsKey(propertyName)) {
			this.samplesByKey.put(propertyName, new SampleStatistics());
		}

		if (value != null) {
			this.samplesByKey.get(propertyName).add(value);
		}
	}

	public synchronized JSONObject toJson() {

		// A fresh report each call, so earlier results are not carried over; the samples
		// themselves are kept.
		report = new JSONObject();

		for (Map.Entry<String, SampleStatistics> statsByName : samplesByKey.entrySet()) {
			SampleStatistics stats = statsByName.getValue();
			// Sorting is required because min, max, median and percentiles read values by
			// position.
			stats.sort();
			for (StatisticType s : StatsReporter.STATISTICS) {
				Double statValue = stats.getStatistic(s);
				this.putStatistic(statsByName.getKey(), s, statValue);
			}
		}

		return this.report;
	}

	private synchronized void putStatistic(String property, StatisticType type, Double value) {
		// Reuses the property's existing object so that all its statistics end up under one key.
		JSONObject statistics = this.report.optJSONObject(property);
		if (statistics == null) {
			statistics = new JSONObject();
		}

		try {
			statistics.put(type.getLabel(),
					value == null ? JSONObject.NULL : value);
			this.report.put(property, statistics);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
