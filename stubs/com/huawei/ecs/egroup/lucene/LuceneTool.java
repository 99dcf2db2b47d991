/*
 * Stand-in for com.huawei.ecs.egroup.lucene.LuceneTool of the maker's egroup data library,
 * written anew from its caller imserver/LuceneIndexManager.java: holds the directory of the staff index
 * with its writer and gives searchers of the last committed state.
 */
package com.huawei.ecs.egroup.lucene;

import java.io.IOException;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

public final class LuceneTool {

	private static final LuceneTool INSTANCE = new LuceneTool();

	private Directory directory;

	private IndexWriter writer;

	private SearcherManager searchers;

	private LuceneTool() {
	}

	public static LuceneTool getInstance() {
		return INSTANCE;
	}

	/** Uses the directory for the index (the previous writer, if any, is closed). */
	public synchronized void init(Directory dir) {
		close();
		this.directory = dir;
	}

	synchronized IndexWriter getWriter() throws IOException {
		if (null == writer) {
			if (null == directory) {
				directory = new RAMDirectory();
			}
			// only untokenized fields are indexed: no analyzer
			IndexWriterConfig cfg = new IndexWriterConfig(Version.LUCENE_4_10_4, null);
			cfg.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
			writer = new IndexWriter(directory, cfg);
			writer.commit();
			searchers = new SearcherManager(writer, true, null);
		}
		return writer;
	}

	/** Commits the writer and makes the changes visible to new searchers. */
	synchronized void commit() throws IOException {
		getWriter().commit();
		searchers.maybeRefresh();
	}

	/** A searcher to give back with release. */
	synchronized IndexSearcher acquire() throws IOException {
		getWriter();
		return searchers.acquire();
	}

	synchronized void release(IndexSearcher searcher) throws IOException {
		if (null != searchers) {
			searchers.release(searcher);
		}
	}

	private void close() {
		try {
			if (null != searchers) {
				searchers.close();
			}
			if (null != writer) {
				writer.close();
			}
		} catch (IOException e) {
			org.apache.log4j.Logger.getLogger(LuceneTool.class).error("close lucene index error.", e);
		}
		searchers = null;
		writer = null;
	}
}
