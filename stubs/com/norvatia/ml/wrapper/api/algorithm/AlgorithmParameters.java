// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api.algorithm;

import com.norvatia.ml.wrapper.api.BiConsumer;
import com.norvatia.ml.wrapper.exception.MLException;

import java.util.Map;

import org.json.JSONObject;

public abstract class AlgorithmParameters {

	public abstract JSONObject toJSON();

	/**
	 * Applies each setter whose key is in the JSON to that value as text, so a JSON number and a
	 * JSON string both reach the setter.
	 */
	protected void setCustomAlgorithmParamValues(JSONObject algorithmParamsJson,
			Map<String, BiConsumer<AlgorithmParameters, String>> settersMap) throws MLException {
		for (Map.Entry<String, BiConsumer<AlgorithmParameters, String>> setter : settersMap.entrySet()) {
			if (algorithmParamsJson.has(setter.getKey())) {
				setter.getValue().accept(this, algorithmParamsJson.get(setter.getKey()).toString());
			}
		}
	}
}
