// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api.query;

import com.norvatia.ml.wrapper.api.Storage;
import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.exception.MLException;

public abstract class Query {

	/**
	 * The platform's call: queries the trained model named in the parameters.
	 */
	public QueryResponse execute(QueryParameters queryParameters, AlgorithmParameters algorithmParameters,
			Storage storage) throws MLException {
		return queryModel(queryParameters, algorithmParameters, storage);
	}

	protected abstract QueryResponse queryModel(QueryParameters queryParameters,
			AlgorithmParameters algorithmParameters, Storage storage) throws MLException;
}
