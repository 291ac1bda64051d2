// Stand-in for the maker's k-means++ library, which is served by no registry.
package com.norvatia.ml.algo.clustering.kmeansplusplus;

public class Cluster {
	private final double[] centroid;

	public Cluster(double[] centroid) {
		this.centroid = centroid;
	}

	public double[] getCentroid() {
		return centroid;
	}
}
