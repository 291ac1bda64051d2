/*
 * Runs the credit-limit trainer and query end to end through their execute calls, as the platform
 * would. Each test points model storage at its own temporary folder, builds a training zip from
 * three CSV samples on the test classpath, and trains model "model1". It then queries that same
 * id, so training has to run before querying within a test. Answers come back as the JSON array
 * text of the query response, one object per query line, in the order of the lines. The tests also
 * cover the parameter JSON round trip and BAD_REQUEST for a short query line or an input file that
 * lacks required columns.
 */
package com.norvatia.ml.algo.creditlimitsuggester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.norvatia.ml.wrapper.api.Storage;
import com.norvatia.ml.wrapper.api.data.SimpleTextData;
import com.norvatia.ml.wrapper.api.query.QueryParameters;
import com.norvatia.ml.wrapper.api.train.TrainerParameters;
import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.exception.StatusCode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The three jobs as the platform runs them: parameters from JSON, training on a zip of the three
 * CSV files, and querying the trained model.
 */
class CreditLimitJobsTest {
	/**
	 * These names serve as both the zip entry names and the classpath resources the samples are
	 * read from.
	 */
	private static final String[] SAMPLES = { "InvoiceDetails.csv", "CreditPurchaseHistory.csv", "CommissionHistory.csv" };

	@TempDir
	Path folder;

	@BeforeEach
	void pointModelsAtTempFolder() {
		// MLFiles resolves model folders under this property, so each test's "model1" lands in its
		// own temporary folder.
		System.setProperty("ml.models.dir", folder.resolve("models").toString());
	}

	@Test
	void parametersReadTheHighestLimitAndWriteItBackUnderTheSameKey() throws MLException {
		CreditLimitParameters parameters = new CreditLimitParameters(
				new JSONObject("{\"maxAmountForOfferCreditLimit\":50000}"));
		assertEquals(50000, parameters.getMaxLimit());
		// Round trip: the key that toJSON writes must be the one the constructor reads.
		assertEquals(50000, new CreditLimitParameters(parameters.toJSON()).getMaxLimit());
	}

	@Test
	void everyTrainedPartnerGetsALimitAndAnUnknownOneDoesNot() throws Exception {
		JSONObject status = train(zipSamples(null, null));
		assertEquals("Training Completed", status.getString("Status"));

		// The spaces in the P3 line are expected to be tolerated, because answer 2 is still
		// checked as P3's limit.
		JSONArray answers = query(List.of("P1,E1,USD", "P2,E1,USD", "P3 , E2,EUR", "P4,E2,USD", "P5,E1,USD",
				"P6,E2,USD", "P9,E1,USD"));
		assertEquals(7, answers.length());
		for (int number = 0; number < 6; number++) {
			JSONObject answer = answers.getJSONObject(number);
			// Acts as an assertion: a limit that is not a whole number throws and fails the test.
			Long.parseLong(answer.getString("suggestedCreditLimit"));
			assertFalse(answer.getString("reasonForOfferedLimit").isBlank());
		}
		// P3 has amounts pending: its credit balance of 2500 USD at the exchange rate 1.1.
		assertEquals("2273", answers.getJSONObject(2).getString("suggestedCreditLimit"));
		assertEquals("EUR", answers.getJSONObject(2).getString("transactionCurrency"));
		// P5 owes more than its total credit.
		assertEquals("0", answers.getJSONObject(4).getString("suggestedCreditLimit"));
		// For an unknown partner, the answer field holds this message instead of a number.
		assertEquals("Model not trained for this user", answers.getJSONObject(6).getString("suggestedCreditLimit"));
	}

	@Test
	void queryLineWithoutThreeFieldsIsABadRequest() {
		MLException error = assertThrows(MLException.class, () -> query(List.of("P1,E1")));
		assertEquals(StatusCode.BAD_REQUEST, error.getStatusCode());
	}

	@Test
	void inputFileWithoutARequiredColumnFailsTheTraining() throws IOException {
		String zip = zipSamples("CommissionHistory.csv", "Partner Id,Zoho Entity,Transaction Currency\nP1,E1,USD\n");
		MLException error = assertThrows(MLException.class, () -> train(zip));
		// The status is checked on the cause, so the thrown MLException is expected to wrap the
		// one that carries BAD_REQUEST.
		assertEquals(StatusCode.BAD_REQUEST, ((MLException) error.getCause()).getStatusCode());
	}

	private JSONObject train(String zip) throws MLException {
		// The same model id as query(), so a query reads what this training wrote.
		return new CreditLimitTrainer().execute(new TrainerParameters("model1", new SimpleTextData(zip)),
				new CreditLimitParameters());
	}

	private JSONArray query(List<String> lines) throws MLException {
		// CreditQueryResult.toString gives the JSON array text, which is parsed back here.
		return new JSONArray(new CreditLimitQuery()
				.execute(new QueryParameters("model1", new SimpleTextData(lines)), new CreditLimitParameters(),
						new Storage())
				.toString());
	}

	// Zips the sample files, one of them replaced by the given content where a name is given.
	private String zipSamples(String replacedName, String replacedContent) throws IOException {
		Path zip = folder.resolve("upload").resolve("data.zip");
		Files.createDirectories(zip.getParent());
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (String name : SAMPLES) {
				out.putNextEntry(new ZipEntry(name));
				// The sample CSVs must sit at the classpath root, and a replaced file is written
				// with its given text instead.
				out.write(name.equals(replacedName) ? replacedContent.getBytes()
						: getClass().getResourceAsStream("/" + name).readAllBytes());
			}
		}
		return zip.toString();
	}
}
