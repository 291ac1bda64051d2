// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api.train;

import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.exception.MLException;

import org.json.JSONObject;

public abstract class Trainer {

	/**
	 * The platform's call: trains the model named in the parameters.
	 */
	public JSONObject execute(TrainerParameters trainerParameters, AlgorithmParameters algorithmParameters)
			throws MLException {
		return createModel(trainerParameters, algorithmParameters);
	}

	protected abstract JSONObject createModel(TrainerParameters trainerParameters,
			AlgorithmParameters algorithmParameters) throws MLException;
}
