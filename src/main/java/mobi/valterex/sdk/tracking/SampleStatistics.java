/*
 * Collects Double samples and computes min, max, mean, median, percentiles and the sample count.
 * The mean comes from a running sum, so it is valid at any time. Min, max, median and percentiles
 * read values by position, so they are correct only after sort has been called. StatsReporter does
 * this before reading any statistic. Empty input gives null for every statistic except
 * SAMPLE_COUNT, which gives 0.
 */
package mobi.valterex.sdk.tracking;

import java.util.ArrayList;
import java.util.Collections;

public class SampleStatistics {
	private ArrayList<Double> values = new ArrayList<Double>();
	/**
	 * Running total updated on every add, so getMean does not depend on sorting.
	 */
	private Double sum = 0d;

	SampleStatistics() {
	}

	public void add(Double d) {
		this.values.add(d);
		this.sum += d;
	}

	/**
	 * Must be called before the positional statistics, because they read the list as stored.
	 */
	public synchronized void sort() {
		try {
			Collections.sort(this.values);
		} catch (Exception e) {
			// no-op
		}
	}

	public Double getMedian() {
		Double median;

		if (this.size() == 0) {
			median = null;
		} else if (this.size() % 2 == 0) {
			int index1 = (this.size() / 2) - 1;
			int index2 = (this.size() / 2);

			Double value1 = this.getValueAt(index1);
			Double value2 = this.getValueAt(index2);

			median = (value1 + value2) / 2;
		} else {
			int index = this.size() / 2;
			median = this.values.get(index);
		}

		return median;
	}

	public Double getMin() {
		Double min = null;

		if (this.size() > 0) {
			min = this.values.get(0);
		}

		return min;
	}

	public Double getMax() {
		Double max = null;

		if (this.size() > 0) {
			max = this.values.get(this.size() - 1);
		}

		return max;
	}

	public Double getMean() {
		Double mean;

		if (this.size() > 0) {
			mean = this.sum / this.size();
		} else {
			mean = null;
		}

		return mean;
	}

	public Double getValueAt(int index) {
		Double value;

		if (index >= 0 && index < this.values.size()) {
			value = this.values.get(index);
		} else {
			// Out-of-range indexes give NaN instead of throwing.
			value = Double.NaN;
		}

		return value;
	}

	public Double getPercentile(int percentile) {
		Double value = null;

		if (this.size() > 0) {
			float percentage = percentile / 100f;
			// One-based rank with linear interpolation; for example 4 values at the 75th
			// percentile give rank 0.75 * 3 + 1 = 3.25, so the result is values[2] + 0.25 *
			// (values[3] - values[2]).
			double rank = (percentage * (double) (this.size() - 1)) + 1;
			double low = Math.floor(rank);
			// At the 100th percentile the rank equals the size and there is no next value to
			// interpolate toward, so the last value is returned.
			if ((int) low == this.size()) {
				value = this.values.get(((int) low) - 1);
			} else {
				value = this.values.get(((int) low) - 1) + ((rank % 1) * (this.values.get((int) low) - this.values.get(((int) low) - 1)));
			}
		}

		return value;
	}

	public int size() {
		return this.values.size();
	}

	public Double getStatistic(StatisticType type) {
		try {
			switch (type) {
				case MAX:
					return this.getMax();
				case MEAN:
					return this.getMean();
				case MEDIAN:
					return this.getMedian();
				case MIN:
					return this.getMin();
				case PERCENTILE_25:
					return this.getPercentile(25);
				case PERCENTILE_50:
					return this.getPercentile(50);
				case PERCENTILE_75:
					return this.getPercentile(75);
				case SAMPLE_COUNT:
					// The count is returned as a double so that every statistic shares the same
					// return type.
					return (double) this.values.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
