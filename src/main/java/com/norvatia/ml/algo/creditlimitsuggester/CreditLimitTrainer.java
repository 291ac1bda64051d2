/*
 * Trains the credit-limit model from a zip archive of CSV files. It unzips the archive next to
 * itself and keeps three known files whose headers contain the required columns. DataProcessor
 * gets those files and the maximum limit and returns two lists. The second list is clustered with
 * k-means++, and the first is post-processed with the cluster result. The resulting rows are
 * written as comma-joined lines to creditlimit.csv in the model folder.
 */
package com.norvatia.ml.algo.creditlimitsuggester;

import com.norvatia.ml.algo.clustering.kmeansplusplus.KMeansPPAlgorithm;
import com.norvatia.ml.algo.clustering.kmeansplusplus.KMeansPPParameters;
import com.norvatia.ml.algo.clustering.kmeansplusplus.QueryResult;
import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.api.data.FormatFlexibleData;
import com.norvatia.ml.wrapper.api.data.SimpleTextData;
import com.norvatia.ml.wrapper.api.train.Trainer;
import com.norvatia.ml.wrapper.api.train.TrainerParameters;
import com.norvatia.ml.wrapper.conf.MLFiles;
import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.exception.StatusCode;
import com.norvatia.ml.wrapper.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONObject;

public class CreditLimitTrainer extends Trainer {
	final static Logger LOG = Logger.getLogger(CreditLimitTrainer.class.getName());

	@Override
	protected JSONObject createModel(TrainerParameters trainerParameters, AlgorithmParameters algorithmParameters)
			throws MLException {
		try {
			SimpleTextData data = (SimpleTextData)trainerParameters.getData();
			CreditLimitParameters creditLimitParameters = (CreditLimitParameters)algorithmParameters;
			// The ceiling value from CreditLimitParameters, passed to
			// DataProcessor.initializeParameters in processData.
			int higestLimit = creditLimitParameters.getMaxLimit();// getting the maximum limit
			DataProcessor process = new DataProcessor();
			// Index 0 of the result goes to postProcess and index 1 is the clustering input.
			List<List<String[]>> processedData = processData(data, process, higestLimit);
			QueryResult scaleBased = train(processedData.get(1));
			List<String[]> outPutArray=process.postProcess(processedData.get(0), scaleBased);
			// converting each row of the output into a comma separated line
			String modelID = trainerParameters.getModelKey().getModelId();
			List<String> modelOutputData = new ArrayList<>();
			for (String[] array : outPutArray) {
				// Fields are joined with plain commas and no quoting.
				String conCatedString = String.join(",", array);
				modelOutputData.add(conCatedString);
			}
			//calling model wrapper to write the file
			FileUtils.writeListAsFile(modelOutputData, MLFiles.getModelModelFolderPath(modelID)+"/creditlimit.csv");
			JSONObject result = new JSONObject();
			result.put("Status", "Training Completed");
			return result;
		}
		
		catch(Exception e) {
			// Every exception is rewrapped here with this message, including the BAD_REQUEST
			// exceptions from the column and empty-input checks.
			throw new MLException("error while training",e);
		}
	}

	/**
	 * Files are matched by bare file name, so their folder does not matter. Other names are
	 * skipped. If two files share a name, the later one replaces the earlier entry.
	 */
	private Map<String,List<String[]>> getFilepathInOrder(List<String> filePaths, DataProcessor process) throws MLException {
		Map<String, List<String[]>> inputArrayLists = new HashMap<>();
		Map<String, String[]> preRequestOfInputFiles = getColumNamesForFiles();

		for (String filePath : filePaths) {
			Path path = Paths.get(filePath);
			String fileName = path.getFileName().toString();
			// The name comparison is exact and case-sensitive.
			Boolean isMatch = preRequestOfInputFiles.containsKey(fileName);
			if (isMatch) {
				List<String[]> dataOfFile = process.readCsv(filePath);
				String[] preRequestColumnNames = preRequestOfInputFiles.get(fileName);
				String[] headersOfInput = dataOfFile.get(0);
				// Trimming changes the header array in place, and that array is the one stored in
				// dataOfFile, so the stored data keeps the trimmed names.
				headersOfInput = trimSpacesInColumns(headersOfInput);
				List<String> columnsInInputFile = Arrays.asList(headersOfInput);
				Boolean isAllColumnPresent = checkPresenceOfColumns(preRequestColumnNames, columnsInInputFile);
				// checkPresenceOfColumns throws instead of returning false, so this branch is
				// taken whenever no exception occurs.
				if (isAllColumnPresent) {
					inputArrayLists.put(fileName, dataOfFile);
				}
			}
		}

		return inputArrayLists;
	}

	private String[] trimSpacesInColumns(String[] inputNames) {

		for (int index = 0; index < inputNames.length; index++) {

			inputNames[index] = inputNames[index].trim();
		}
		return inputNames;
	}

	private Boolean checkPresenceOfColumns(String[] preRequestColumnNames, List<String> columnsInInputFile)
			throws MLException {
		Boolean isAllColumnPresent = true;

		for (String column : preRequestColumnNames) {

			// The first required column not found stops the check with BAD_REQUEST, so this method
			// either returns true or throws.
			isAllColumnPresent = columnsInInputFile.contains(column);
			if (!isAllColumnPresent) {
				throw new MLException(StatusCode.BAD_REQUEST, "Column names is mismatched or column is missing in the inputfile", null);

			}
		}
		return isAllColumnPresent;
	}

	private List<String> unZipData(SimpleTextData data) throws MLException {

		List<String> filesPath = new ArrayList<String>();
		// The archive is extracted into its own parent folder; getParentpath gives null for a path
		// with no parent.
		String folderPath = getParentpath(data.getInputFilePath());
		FileUtils.createDir(folderPath);
		FileUtils.unzipFolder(data.getInputFilePath(), folderPath);

		try {
			filesPath = FileUtils.getFileList(folderPath);
		} catch (IOException e) {

			throw new MLException("Error while unziping the file",e);
		}
		return filesPath;
	}

	private String getParentpath(String filePath) {

		Path path = Paths.get(filePath);
		Path folderPath = path.getParent();
		// For a bare name such as "data.zip", getParent returns null, and so does this method.
		String folderPathString = (folderPath != null) ? folderPath.toString() : null;
		return folderPathString;

	}
	private List<List<String[]>> processData(SimpleTextData data, DataProcessor process, int limit) throws MLException {
		Map<String, List<String[]>> inputFiles = getFilepathInOrder(unZipData(data), process);
		// A file that is absent from the archive leaves its variable null when it reaches
		// initializeParameters.
		List<String[]> invoiceFile = inputFiles.get("InvoiceDetails.csv");
		List<String[]> purchaseHistoryFile = inputFiles.get("CreditPurchaseHistory.csv");
		List<String[]> commissionHistoryFile = inputFiles.get("CommissionHistory.csv");

		process.initializeParameters(invoiceFile, purchaseHistoryFile, commissionHistoryFile, limit);

		List<List<String[]>> processedDataList = process.preProcess();
		// An empty preprocessing result is rejected as BAD_REQUEST before any clustering is
		// attempted.
		if (processedDataList.isEmpty()) {
			throw new MLException(StatusCode.BAD_REQUEST, "Input list is empty",null);
		}
		return processedDataList;
	}

	private QueryResult train(List<String[]> preProcessedDataWithoutHeader) throws MLException {
		// convert array to list
		List<String> modelInputData = new ArrayList<>();
		for (String[] array : preProcessedDataWithoutHeader) {
			String conCatedString = String.join(",", array);
			modelInputData.add(conCatedString);
		}
		// k is chosen by the CH-index search with at most 100 clusters, and the values are
		// clustered as given, without normalization.
		KMeansPPParameters parameters = new KMeansPPParameters()
				.setChIndexBasedOptimalK(true)
				.setCalculatePerformanceMetrics(true)
				.setNormalize(false)
				.setkMax(100);
		FormatFlexibleData data =new FormatFlexibleData(modelInputData);
		QueryResult scaleBased = KMeansPPAlgorithm.getScaleBasedCluster(data, parameters);
		return scaleBased;
	}

	private Map<String, String[]> getColumNamesForFiles() {
		// this map contains the prerequest columns for input files
		Map<String, String[]> columnNames = new HashMap<>();
		columnNames.put("InvoiceDetails.csv",
				new String[] { "INVOICE NUMBER", "PAID AMOUNT", "INVOICE AMOUNT", "PAID AMOUNT IN USD",
						"INVOICE AMOUNT IN USD" });
		columnNames.put("CreditPurchaseHistory.csv", new String[] { "Partner Id", "Zoho Entity", "INVOICE NUMBER" });
		columnNames.put("CommissionHistory.csv",
				new String[] { "Partner Id", "Zoho Entity", "Transaction Currency", "Available Credit", "Total Credit",
						"Available Credit in USD", "Total Credit in USD", "Exchange rate" });
		return columnNames;

	}
	
}
