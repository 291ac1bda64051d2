// Stand-in for the maker's k-means++ library, which is served by no registry. It keeps the
// settings; KMeansPPAlgorithm always picks k by the Calinski-Harabasz index and never normalizes.
package com.norvatia.ml.algo.clustering.kmeansplusplus;

public class KMeansPPParameters {
	private boolean chIndexBasedOptimalK;
	private boolean calculatePerformanceMetrics;
	private boolean normalize;
	private int kMax;

	public KMeansPPParameters setChIndexBasedOptimalK(boolean chIndexBasedOptimalK) {
		this.chIndexBasedOptimalK = chIndexBasedOptimalK;
		return this;
	}

	public KMeansPPParameters setCalculatePerformanceMetrics(boolean calculatePerformanceMetrics) {
		this.calculatePerformanceMetrics = calculatePerformanceMetrics;
		return this;
	}

	public KMeansPPParameters setNormalize(boolean normalize) {
		this.normalize = normalize;
		return this;
	}

	public KMeansPPParameters setkMax(int kMax) {
		this.kMax = kMax;
		return this;
	}

	public int getkMax() {
		return kMax;
	}
}
