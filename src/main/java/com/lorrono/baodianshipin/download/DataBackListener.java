/*
 * Callback interface through which download URLs, backup URLs, the target file path, a suffix and
 * request headers are handed back.
 */
package com.lorrono.baodianshipin.download;

import java.util.List;
import java.util.Map;

public interface DataBackListener {
	void dataBack(boolean singleSegment, List<String> downloadUrls,
			List<String> backupUrls, String filePath, boolean hasFilePath,
			String suffix, Map<String, String> header);
}
