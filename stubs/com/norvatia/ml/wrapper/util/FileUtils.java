// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.util;

import com.norvatia.ml.wrapper.exception.MLException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	public enum Filename {
		MODEL_DIR("model");

		private final String name;

		Filename(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public static void createDir(String folderPath) throws MLException {
		try {
			Files.createDirectories(Paths.get(folderPath));
		} catch (IOException e) {
			throw new MLException("Error while creating the folder " + folderPath, e);
		}
	}

	public static void unzipFolder(String zipPath, String folderPath) throws MLException {
		try (ZipFile zip = new ZipFile(zipPath)) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				Path target = Paths.get(folderPath, entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(target);
					continue;
				}
				Files.createDirectories(target.getParent());
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new MLException("Error while unzipping " + zipPath, e);
		}
	}

	// The paths of the files under the folder, at any depth.
	public static List<String> getFileList(String folderPath) throws IOException {
		try (Stream<Path> paths = Files.walk(Paths.get(folderPath))) {
			return paths.filter(Files::isRegularFile).map(Path::toString).collect(Collectors.toList());
		}
	}

	public static void writeListAsFile(List<String> lines, String filePath) throws IOException {
		Path path = Paths.get(filePath);
		Files.createDirectories(path.toAbsolutePath().getParent());
		Files.write(path, lines);
	}
}
