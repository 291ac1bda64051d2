// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api;

public class ModelKey {
	private final String modelId;

	public ModelKey(String modelId) {
		this.modelId = modelId;
	}

	public String getModelId() {
		return modelId;
	}
}
