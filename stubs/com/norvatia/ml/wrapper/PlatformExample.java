// Stand-in for the ML platform, which is the maker's and is served by no registry: this example
// does the platform's part, loading the plug-in's trainer and query and setting them going.
package com.norvatia.ml.wrapper;

import com.norvatia.ml.algo.creditlimitsuggester.CreditLimitParameters;
import com.norvatia.ml.algo.creditlimitsuggester.CreditLimitQuery;
import com.norvatia.ml.algo.creditlimitsuggester.CreditLimitTrainer;
import com.norvatia.ml.wrapper.api.Storage;
import com.norvatia.ml.wrapper.api.data.SimpleTextData;
import com.norvatia.ml.wrapper.api.query.QueryParameters;
import com.norvatia.ml.wrapper.api.train.TrainerParameters;

import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;

public class PlatformExample {

	public static void main(String[] args) throws Exception {
		if (args.length >= 3 && args[0].equals("train")) {
			CreditLimitParameters parameters = new CreditLimitParameters(
					new JSONObject(args.length > 3 ? args[3] : "{}"));
			// The trainer unzips beside the zip, so it gets the zip's absolute path.
			String zipPath = Paths.get(args[2]).toAbsolutePath().toString();
			System.out.println(new CreditLimitTrainer()
					.execute(new TrainerParameters(args[1], new SimpleTextData(zipPath)), parameters));
		} else if (args.length >= 3 && args[0].equals("query")) {
			SimpleTextData lines = new SimpleTextData(Arrays.asList(args).subList(2, args.length));
			System.out.println(new CreditLimitQuery()
					.execute(new QueryParameters(args[1], lines), new CreditLimitParameters(), new Storage()));
		} else {
			System.err.println("usage: train <modelId> <zip> [params JSON] | query <modelId> <line>...");
			System.exit(2);
		}
	}
}
