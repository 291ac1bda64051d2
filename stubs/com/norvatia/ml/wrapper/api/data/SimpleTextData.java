// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api.data;

import java.util.List;

/**
 * The uploaded file of a training, or the lines of a query.
 */
public class SimpleTextData {
	private String inputFilePath;
	private List<String> queryList;

	public SimpleTextData(String inputFilePath) {
		this.inputFilePath = inputFilePath;
	}

	public SimpleTextData(List<String> queryList) {
		this.queryList = queryList;
	}

	public String getInputFilePath() {
		return inputFilePath;
	}

	public List<String> getQueryList() {
		return queryList;
	}
}
