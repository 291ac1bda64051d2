// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api.data;

import java.util.List;

/**
 * Comma-separated rows, handed to an algorithm.
 */
public class FormatFlexibleData {
	private final List<String> rows;

	public FormatFlexibleData(List<String> rows) {
		this.rows = rows;
	}

	public List<String> getRows() {
		return rows;
	}
}
