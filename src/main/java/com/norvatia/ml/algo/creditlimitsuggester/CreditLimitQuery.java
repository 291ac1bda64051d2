/*
 * Answers credit-limit queries by looking up each requested partner, entity and currency triple in
 * the model CSV. queryModel parses the query lines into rows under a fixed header and reads the
 * model file. For each row it appends the matching limit and reason, or fallback text when nothing
 * matches. It then replaces the header with the output key names and turns each row into a JSON
 * object for CreditQueryResult.
 */
package com.norvatia.ml.algo.creditlimitsuggester;

import com.norvatia.ml.wrapper.api.Storage;
import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.api.data.SimpleTextData;
import com.norvatia.ml.wrapper.api.query.Query;
import com.norvatia.ml.wrapper.api.query.QueryParameters;
import com.norvatia.ml.wrapper.api.query.QueryResponse;
import com.norvatia.ml.wrapper.conf.MLFiles;
import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.exception.StatusCode;
import com.norvatia.ml.wrapper.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditLimitQuery extends Query {

	@Override
	protected QueryResponse queryModel(QueryParameters queryParameters, AlgorithmParameters algorithmParameters,
			Storage storage) throws MLException {

		// requesting and making data according to query
		List<String[]> queryData = makeQueryData(queryParameters);
		// The model file is creditlimit.csv inside the model directory of the query's model id.
		String modelPath = MLFiles.getModelFolderPath(queryParameters.getModelKey().getModelId())
				+ File.separator + FileUtils.Filename.MODEL_DIR.getName() + "/creditlimit.csv";
		List<String[]> outputFile = query(modelPath, queryData);
		JSONArray limitOfUsers = listToJSONArray(outputFile);
		CreditQueryResult result = new CreditQueryResult(limitOfUsers);

		return result;
	}

	private List<String[]> makeQueryData(QueryParameters queryParameters) throws MLException {
		// The query data must be SimpleTextData, or the cast throws ClassCastException.
		SimpleTextData queryData = (SimpleTextData) queryParameters.getData();
		List<String> data = queryData.getQueryList();
		List<String[]> dataToQuery = new ArrayList<String[]>();
		for (String details : data) {
		// split the query string on commas, dropping any spaces around them
			String[] splitArray = details.split("\\s*,\\s*");
			// Each line must give exactly three fields. "P1, E1, USD" splits into three, but
			// "P1,E1" or "P1,E1,USD,X" is rejected with BAD_REQUEST.
			if(splitArray.length != 3)
			{
				throw new MLException(StatusCode.BAD_REQUEST, "Missing primary keys in querylist", null);
			}
			dataToQuery.add(splitArray);
		}
		// query() looks these names up in the model file's header, so they must match its column
		// names exactly.
		String[] header = { "Partner Id", "Zoho Entity", "Transaction Currency" };

		// The header goes in front after all rows are added, so the data rows keep the request
		// order.
		dataToQuery.add(0, header);
		return dataToQuery;
	}

	private JSONArray listToJSONArray(List<String[]> list) {
		// Every data row has five values: three keys plus the appended limit and reason. These
		// five names become the JSON keys in that order.
		list.set(0,
				new String[] { "UserId", "Entity", "transactionCurrency", "suggestedCreditLimit", "reasonForOfferedLimit" });
		JSONArray jsonArray = new JSONArray();
		String[] headers = list.get(0);
		for (int number = 1; number < list.size(); number++) {
			String[] values = list.get(number);
			JSONObject jsonObject = new JSONObject();
			for (int len = 0; len < headers.length; len++) {
				jsonObject.put(headers[len], values[len]);
			}
			jsonArray.put(jsonObject);
		}

		return jsonArray;
	}

	/*
	 * Mapping the user credit limit and reason for credit limit
	 */
	public List<String[]> query(String outputFilePath, List<String[]> queryData) throws MLException {

		DataProcessor preProcess = new DataProcessor();
		// reading the model output file
		List<String[]> modelArray = preProcess.readCsv(outputFilePath);

		// getting the index of the columns
		String[] interestedColumns = { "suggestedCreditLimit", "reasonForOfferedLimit"};
		String[] colIndexofModelArray = preProcess.getIndexofTheElementsInArrayOfString(modelArray,
				interestedColumns);
		// The order of interestedColumns decides the order here: index 0 is the credit-limit
		// column and index 1 is the reason column.
		int[] indexOfCreditLimitAndReason = preProcess.convertToIntArray(colIndexofModelArray);

		int indexOfCreditLimit = indexOfCreditLimitAndReason[0];
		int indexOfReason = indexOfCreditLimitAndReason[1];

		// getting index of the query header columns in the model data
		String[] indexofArrayListModelArray = preProcess.getIndexofTheElementsInArrayOfString(modelArray,
				queryData.get(0));
		// These indices follow the query header's order: partner id, then entity, then currency.
		int[] indicesOfHeaders = preProcess.convertToIntArray(indexofArrayListModelArray);
		preProcess.addNewColumnLabel(queryData, "SuggestingCreditLimit");
		// The array returned by this second call becomes the header of the output.
		String[] updatedColumns = preProcess.addNewColumnLabel(queryData, "reasonForOfferedLimit");
		// initializing the empty output array
		List<String[]> outputOfQuery = new ArrayList<String[]>();

		// initializing the data without headers
		List<String[]> modelData = modelArray.subList(1, modelArray.size());
		int indexOfUserId = indicesOfHeaders[0];
		int indexOfEntity = indicesOfHeaders[1];
		int indexOfCurrency = indicesOfHeaders[2];

		// The header sits at position 0, and fetchLimitFromModel inserts result rows from position
		// 1 onward.
		outputOfQuery.add(0, updatedColumns);

		// Model fetch
		outputOfQuery = fetchLimitFromModel(outputOfQuery, modelData, indexOfCreditLimit, indexOfUserId, indexOfEntity,
				indexOfCurrency, indexOfReason, queryData);

		return outputOfQuery;
	}
	private List<String[]> fetchLimitFromModel(List<String[]> outputOfQuery, List<String[]> modelData,
			int indexOfCreditLimit, int indexOfUserId, int indexOfEntity, int indexOfCurrency, int indexOfReason, List<String[]> queryData ) throws MLException {
			List<String[]> queryDataWithoutHeader = queryData.subList(1, queryData.size());

		// count starts at 1 so each result row lands after the header, in query order.
		int count = 1;

		for (String[] query : queryDataWithoutHeader) {

			String userIdInQuery = query[0];
			String userEntityInQuery = query[1];
			String userCurrencyInQuery = query[2];
			// Two extra slots hold the limit and the reason; the copied query keys stay in front.
			String[] updatedlist = new String[query.length+2];
			System.arraycopy(query, 0, updatedlist, 0, query.length );

			boolean isUserPresent = false;
			// A linear scan: the first model row that matches wins, so a duplicate triple later in
			// the model is never used. The cost grows with query rows times model rows.
			for (String[] trainedUserData : modelData) {
				// All three keys must be equal exactly; the comparison is case-sensitive and does
				// not trim.
				isUserPresent = userIdInQuery.equals(trainedUserData[indexOfUserId])
						&& userEntityInQuery.equals(trainedUserData[indexOfEntity])
						&& userCurrencyInQuery.equals(trainedUserData[indexOfCurrency]);
				if (isUserPresent) {
					updatedlist[updatedlist.length-2] = trainedUserData[indexOfCreditLimit];
					updatedlist[updatedlist.length-1] = trainedUserData[indexOfReason];
					break;
				}
				 
			}
			// An unmatched query still gets a row with fallback text, so the output has one row
			// per query line.
			if (!isUserPresent) {
				updatedlist[updatedlist.length-2] = "Model not trained for this user";
				updatedlist[updatedlist.length-1] = "user not availabe";
			}
			outputOfQuery.add(count, updatedlist);
			count++;
		}
		return outputOfQuery;
	}
}
