// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api;

/**
 * The model a run works on and the data handed to it.
 */
public abstract class ModelParameters {
	private final ModelKey modelKey;
	private final Object data;

	protected ModelParameters(String modelId, Object data) {
		this.modelKey = new ModelKey(modelId);
		this.data = data;
	}

	public ModelKey getModelKey() {
		return modelKey;
	}

	public Object getData() {
		return data;
	}
}
