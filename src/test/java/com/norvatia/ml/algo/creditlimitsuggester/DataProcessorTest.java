package com.norvatia.ml.algo.creditlimitsuggester;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvatia.ml.algo.clustering.kmeansplusplus.Cluster;
import com.norvatia.ml.algo.clustering.kmeansplusplus.QueryResult;
import com.norvatia.ml.wrapper.exception.MLException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataProcessorTest {

	@Test
	void eachUserGetsTheLimitOfItsClustersOutcome() throws MLException {
		DataProcessor processor = new DataProcessor();
		// 0: no highest limit given, so findLimit uses 100000.
		processor.initializeParameters(null, null, null, 0);
		List<String[]> rows = new ArrayList<>(List.of(
				new String[] { "Partner Id", "Transaction Currency", "Total Credit in USD", "credit_balance", "Exchange rate" },
				new String[] { "P1", "USD", "5000", "5000", "2" },
				new String[] { "P2", "EUR", "4000", "3000", "2" },
				new String[] { "P3", "USD", "4000", "-100", "1" },
				new String[] { "P4", "USD", "3000", "3000", "1" }));
		// Centroids are paid, pending and credit balance.
		ArrayList<Cluster> clusters = new ArrayList<>(List.of(
				new Cluster(new double[] { 1000, 0, -100 }),
				new Cluster(new double[] { 20000, 0, 50000 }),
				new Cluster(new double[] { 1000, 200, 3000 }),
				new Cluster(new double[] { 100, 0, 3000 })));

		List<String[]> users = processor.postProcess(rows, new QueryResult(clusters, new int[] { 1, 2, 0, 3 }));

		assertEquals(5, users.size());
		assertArrayEquals(new String[] { "Partner Id", "Transaction Currency", "Total Credit in USD", "credit_balance",
				"Exchange rate", "Cluster_label", "suggestedCreditLimit", "reasonForOfferedLimit" }, users.get(0));
		// Nothing pending: the total credit raised by 20000 * 20000 / 100000, at the exchange rate.
		assertEquals("4500", users.get(1)[6]);
		assertTrue(users.get(1)[7].contains("increasing the credit limit by 4000 USD"));
		// Amounts pending: the user's own credit balance, at the exchange rate.
		assertEquals("1500", users.get(2)[6]);
		assertTrue(users.get(2)[7].contains("average pending amount of 200 USD"));
		// A negative credit balance wins even with nothing pending.
		assertEquals("0", users.get(3)[6]);
		assertTrue(users.get(3)[7].startsWith("The Purchaser's previous credit limit is almost low"));
		// Nothing pending and an increase that rounds to 0: the old credit stays.
		assertEquals("3000", users.get(4)[6]);
	}
}
