/*
 * Stand-in for com.huawei.ecs.egroup.lucene.LuceneUtil of the maker's egroup data library,
 * written anew from its caller imserver/LuceneIndexManager.java: opens the file directory of the staff index.
 */
package com.huawei.ecs.egroup.lucene;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

public final class LuceneUtil {

	private static final Logger logger = Logger.getLogger(LuceneUtil.class);

	private LuceneUtil() {
	}

	/** The index directory at path (made when missing); an in-memory directory when it cannot be opened. */
	public static Directory getFSDirectory(String path) {
		try {
			File dir = new File(path);
			if (!dir.exists() && !dir.mkdirs()) {
				logger.error("can not make lucene index directory " + path);
			}
			return FSDirectory.open(dir);
		} catch (IOException e) {
			logger.error("open lucene index directory " + path + " error, the index is kept in memory.", e);
			return new RAMDirectory();
		}
	}
}
