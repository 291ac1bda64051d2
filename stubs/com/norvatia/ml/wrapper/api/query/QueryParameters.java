// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api.query;

import com.norvatia.ml.wrapper.api.ModelParameters;

public class QueryParameters extends ModelParameters {
	public QueryParameters(String modelId, Object data) {
		super(modelId, data);
	}
}
