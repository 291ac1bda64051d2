package com.norvatia.ml.algo.creditlimitsuggester;

import com.norvatia.ml.wrapper.api.query.QueryResponse;

import org.json.JSONArray;

/**
 * The answers of CreditLimitQuery, one JSON object per query line; toString gives the array.
 */
public class CreditQueryResult implements QueryResponse {
	private final JSONArray limitOfUsers;

	public CreditQueryResult(JSONArray limitOfUsers) {
		this.limitOfUsers = limitOfUsers;
	}

	@Override
	public String toString() {
		return limitOfUsers.toString();
	}
}
