// Stand-in for the maker's k-means++ library, which is served by no registry.
package com.norvatia.ml.algo.clustering.kmeansplusplus;

import java.util.ArrayList;

/**
 * The clusters found, and for each row of the data, in row order, its cluster's position in
 * getCluster().
 */
public class QueryResult {
	private final ArrayList<Cluster> cluster;
	private final int[] clusterIndexWrtData;

	public QueryResult(ArrayList<Cluster> cluster, int[] clusterIndexWrtData) {
		this.cluster = cluster;
		this.clusterIndexWrtData = clusterIndexWrtData;
	}

	public ArrayList<Cluster> getCluster() {
		return cluster;
	}

	public int[] getClusterIndexWrtData() {
		return clusterIndexWrtData;
	}
}
