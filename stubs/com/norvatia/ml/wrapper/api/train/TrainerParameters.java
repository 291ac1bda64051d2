// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api.train;

import com.norvatia.ml.wrapper.api.ModelParameters;

public class TrainerParameters extends ModelParameters {
	public TrainerParameters(String modelId, Object data) {
		super(modelId, data);
	}
}
