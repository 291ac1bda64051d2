/*
 * Holds the single tuning value for the credit-limit algorithm, the largest amount that may be
 * offered as a limit. The JSON constructor passes its input and a name-to-setter map to the
 * inherited setCustomAlgorithmParamValues. The one entry in that map parses the string value and
 * calls setMaxLimit. toJSON writes the value back under the same key, so the output has the shape
 * the constructor reads.
 */
package com.norvatia.ml.algo.creditlimitsuggester;

import com.norvatia.ml.wrapper.api.BiConsumer;
import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.exception.MLException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CreditLimitParameters extends AlgorithmParameters {
	/**
	 * Stays 0 until setMaxLimit runs, for example through the JSON constructor's setter map.
	 */
	private int higestLimit = 0;
	private static final Map<String, BiConsumer<AlgorithmParameters, String>> PARAMS_SETTER_MAP;

	static {
		Map<String, BiConsumer<AlgorithmParameters, String>> tempReferenceMap = new HashMap<>(1);
		// The lambda casts to CreditLimitParameters, so this map only suits instances of this
		// class. A value that is not an integer makes Integer.valueOf throw NumberFormatException.
		tempReferenceMap.put("maxAmountForOfferCreditLimit", (algorithmParameters, paramValue) -> ((CreditLimitParameters) algorithmParameters)
				.setMaxLimit(Integer.valueOf(paramValue)));

		
		// The map is read-only, so the key set that getParametersName returns cannot be changed by
		// callers.
		PARAMS_SETTER_MAP = Collections.unmodifiableMap(tempReferenceMap);
	}

	public CreditLimitParameters(){
		
	}
	public CreditLimitParameters(JSONObject algorithmParamsJson) throws MLException {
		setCustomAlgorithmParamValues(algorithmParamsJson, PARAMS_SETTER_MAP);
	}
	// getting the names of the parameters
	public static Set<String> getParametersName() {
		return PARAMS_SETTER_MAP.keySet();
	}
	// getting the max limit
	public int getMaxLimit() {
		return higestLimit;
	}

	// setting the max limit
	public CreditLimitParameters setMaxLimit(int higestLimit) throws MLException {

		this.higestLimit = higestLimit;
		// Returning this lets calls be chained.
		return this;
	}

	@Override
	public JSONObject toJSON() {
	
		// The value is written as a string, the same form the setter lambda parses, so this JSON
		// can be fed back into the JSON constructor.
		return new JSONObject().put("maxAmountForOfferCreditLimit",String.valueOf(higestLimit));
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}

}
