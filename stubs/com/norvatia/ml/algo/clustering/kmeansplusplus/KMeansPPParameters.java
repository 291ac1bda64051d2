// Stand-in for the maker's k-means++ library, which is served by no registry. Only kMax is
// kept: KMeansPPAlgorithm always picks k by the Calinski-Harabasz index and never normalizes, so the
// other settings are taken and not used.
package com.norvatia.ml.algo.clustering.kmeansplusplus;

public class KMeansPPParameters {
	private int kMax;

	public KMeansPPParameters setChIndexBasedOptimalK(boolean chIndexBasedOptimalK) {
		return this;
	}

	public KMeansPPParameters setCalculatePerformanceMetrics(boolean calculatePerformanceMetrics) {
		return this;
	}

	public KMeansPPParameters setNormalize(boolean normalize) {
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
