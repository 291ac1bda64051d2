// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.conf;

import com.norvatia.ml.wrapper.util.FileUtils;

import java.io.File;

/**
 * Where models live: one folder a model under the root that the system property ml.models.dir
 * names, by default "models" in the working folder.
 */
public class MLFiles {

	public static String getModelFolderPath(String modelId) {
		return System.getProperty("ml.models.dir", "models") + File.separator + modelId;
	}

	// The folder that holds the trained model's own files.
	public static String getModelModelFolderPath(String modelId) {
		return getModelFolderPath(modelId) + File.separator + FileUtils.Filename.MODEL_DIR.getName();
	}
}
