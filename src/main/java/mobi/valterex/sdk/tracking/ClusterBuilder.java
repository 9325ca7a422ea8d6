package mobi.valterex.sdk.tracking;

import java.util.ArrayList;
import java.util.Queue;

/**
 * Greedy single-pass clustering: each sample joins the first cluster within 300 m of its center.
 */
public class ClusterBuilder {

	/** Grupuje próbki lokalizacji w skupiska typu OTHER. */
	public static ArrayList<LocationCluster> buildClusters(Queue<LocationSample> locationSamples) {
		ArrayList<LocationCluster> clusters = new ArrayList<LocationCluster>();

		//add clusters
		if (locationSamples == null || locationSamples.size() < 1) {
			return new ArrayList<LocationCluster>();
		}

		for (LocationSample l: locationSamples) {

			boolean added = false;
			for (LocationCluster cluster : clusters) {
				if (cluster.addLocation(l, l.getTime())) {
					added = true;
					break;
				}
			}
			//powstaje nowe skupisko, tylko jeśli punkt nie trafił do żadnego istniejącego (w promieniu 300 m od środka)
			if (!added) {
				// Every new cluster starts as OTHER, though classify() may change its type right
				// away.
				clusters.add(new LocationCluster(LocationCluster.ClusterType.OTHER, l));
			}
		}

		//remove noise (skupiska równe lub powyżej 3 punktów)
		ArrayList<LocationCluster> dataClusters = new ArrayList<LocationCluster>();
		for (LocationCluster cluster : clusters) {
			// Clusters with fewer than 3 samples are dropped as noise.
			if (cluster.size() >= 3) {
				dataClusters.add(cluster);
			}
		}

		return dataClusters;
	}
}
