// Stand-in for the maker's k-means++ library, which is served by no registry. The clustering
// itself is commons-math3's KMeansPlusPlusClusterer, seeded so that a run repeats.
package com.norvatia.ml.algo.clustering.kmeansplusplus;

import com.norvatia.ml.wrapper.api.data.FormatFlexibleData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.ml.clustering.CentroidCluster;
import org.apache.commons.math3.ml.clustering.DoublePoint;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;
import org.apache.commons.math3.ml.distance.EuclideanDistance;
import org.apache.commons.math3.random.JDKRandomGenerator;
import org.apache.commons.math3.util.MathArrays;

public class KMeansPPAlgorithm {
	private static final int SEED = 42;
	private static final int MAX_ITERATIONS = 1000;

	/**
	 * Clusters the rows with k from 2 up to kMax, below the number of distinct rows, and keeps the
	 * k with the highest Calinski-Harabasz index; with fewer than three distinct rows all rows
	 * form one cluster.
	 */
	public static QueryResult getScaleBasedCluster(FormatFlexibleData data, KMeansPPParameters parameters) {
		List<DoublePoint> points = new ArrayList<>();
		for (String row : data.getRows()) {
			points.add(new DoublePoint(Arrays.stream(row.split(",")).mapToDouble(Double::parseDouble).toArray()));
		}
		long distinctRows = points.stream().distinct().count();
		double[] center = mean(points);
		List<CentroidCluster<DoublePoint>> best = null;
		double bestIndex = Double.NEGATIVE_INFINITY;
		for (int k = 2; k <= parameters.getkMax() && k < distinctRows; k++) {
			List<CentroidCluster<DoublePoint>> clusters = new KMeansPlusPlusClusterer<DoublePoint>(k, MAX_ITERATIONS,
					new EuclideanDistance(), new JDKRandomGenerator(SEED)).cluster(points);
			double index = calinskiHarabasz(clusters, points, center);
			if (index > bestIndex) {
				bestIndex = index;
				best = clusters;
			}
		}
		if (best == null) {
			CentroidCluster<DoublePoint> all = new CentroidCluster<>(new DoublePoint(center));
			points.forEach(all::addPoint);
			best = List.of(all);
		}
		ArrayList<Cluster> clusters = new ArrayList<>();
		Map<DoublePoint, Integer> labelOfPoint = new IdentityHashMap<>();
		for (CentroidCluster<DoublePoint> cluster : best) {
			for (DoublePoint point : cluster.getPoints()) {
				labelOfPoint.put(point, clusters.size());
			}
			clusters.add(new Cluster(cluster.getCenter().getPoint()));
		}
		return new QueryResult(clusters, points.stream().mapToInt(labelOfPoint::get).toArray());
	}

	// Between-cluster over within-cluster dispersion, each divided by its degrees of freedom.
	private static double calinskiHarabasz(List<CentroidCluster<DoublePoint>> clusters, List<DoublePoint> points,
			double[] center) {
		double between = 0;
		double within = 0;
		for (CentroidCluster<DoublePoint> cluster : clusters) {
			double[] centroid = cluster.getCenter().getPoint();
			between += cluster.getPoints().size() * Math.pow(MathArrays.distance(centroid, center), 2);
			for (DoublePoint point : cluster.getPoints()) {
				within += Math.pow(MathArrays.distance(point.getPoint(), centroid), 2);
			}
		}
		int k = clusters.size();
		return (between / (k - 1)) / (within / (points.size() - k));
	}

	private static double[] mean(List<DoublePoint> points) {
		double[] sum = new double[points.get(0).getPoint().length];
		for (DoublePoint point : points) {
			for (int dimension = 0; dimension < sum.length; dimension++) {
				sum[dimension] += point.getPoint()[dimension] / points.size();
			}
		}
		return sum;
	}
}
