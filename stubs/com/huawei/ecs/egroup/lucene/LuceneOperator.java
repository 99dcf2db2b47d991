/*
 * Stand-in for com.huawei.ecs.egroup.lucene.LuceneOperator of the maker's egroup data library,
 * written anew from its callers (imserver/LuceneIndexManager.java, imserver/IMServer.java, helloserver/HelloServer.java):
 * the staff index. One document per valid staff, a stored untokenized field per non-null property of StaffAndDeptBean,
 * named by the lower-case property name (the staff id is the key "staffid").
 */
package com.huawei.ecs.egroup.lucene;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;

import com.huawei.ecs.egroup.bean.StaffAndDeptBean;

public final class LuceneOperator {

	private static final Logger logger = Logger.getLogger(LuceneOperator.class);

	/** Key field of a staff document. */
	private static final String KEY = "staffid";

	/** State of a valid staff. */
	private static final String VALID = "0";

	private static final PropertyDescriptor[] PROPERTIES;

	static {
		PropertyDescriptor[] props;
		try {
			BeanInfo info = Introspector.getBeanInfo(StaffAndDeptBean.class, Object.class);
			props = info.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			logger.error("read properties of StaffAndDeptBean error.", e);
			props = new PropertyDescriptor[0];
		}
		PROPERTIES = props;
	}

	private LuceneOperator() {
	}

	/** Builds the index anew from the staff (the valid ones are indexed). */
	public static void initAllStaffLuceneIndex(List<StaffAndDeptBean> staffList) {
		if (null == staffList) {
			logger.error("initAllStaffLuceneIndex: no staff list, the index is kept.");
			return;
		}
		synchronized (LuceneTool.getInstance()) {
			try {
				IndexWriter writer = LuceneTool.getInstance().getWriter();
				writer.deleteAll();
				for (StaffAndDeptBean staff : staffList) {
					if (null != staff && null != staff.getStaffid() && isValid(staff)) {
						writer.addDocument(toDocument(staff));
					}
				}
				LuceneTool.getInstance().commit();
			} catch (Exception e) {
				logger.error("initAllStaffLuceneIndex error.", e);
			}
		}
	}

	/** Updates the documents of the staff: valid staff are (re)indexed, the others removed. */
	public static void modifyStaffLuceneIndex(List<StaffAndDeptBean> staffList) {
		if (null == staffList || staffList.isEmpty()) {
			return;
		}
		synchronized (LuceneTool.getInstance()) {
			try {
				IndexWriter writer = LuceneTool.getInstance().getWriter();
				for (StaffAndDeptBean staff : staffList) {
					if (null == staff || null == staff.getStaffid()) {
						continue;
					}
					Term key = new Term(KEY, String.valueOf(staff.getStaffid()));
					if (isValid(staff)) {
						writer.updateDocument(key, toDocument(staff));
					} else {
						writer.deleteDocuments(key);
					}
				}
				LuceneTool.getInstance().commit();
			} catch (Exception e) {
				logger.error("modifyStaffLuceneIndex error.", e);
			}
		}
	}

	/** The indexed staff whose property (name of a StaffAndDeptBean property, any case) has exactly the value. */
	public static List<StaffAndDeptBean> getStaffAndDeptBeanByProperies(String property, String value) {
		List<StaffAndDeptBean> list = new ArrayList<StaffAndDeptBean>();
		if (null == property || null == value) {
			return list;
		}
		LuceneTool tool = LuceneTool.getInstance();
		IndexSearcher searcher = null;
		try {
			searcher = tool.acquire();
			int max = Math.max(1, searcher.getIndexReader().maxDoc());
			TermQuery query = new TermQuery(new Term(property.toLowerCase(Locale.ENGLISH), value));
			for (ScoreDoc hit : searcher.search(query, max).scoreDocs) {
				list.add(toBean(searcher.doc(hit.doc)));
			}
		} catch (Exception e) {
			logger.error("getStaffAndDeptBeanByProperies error.", e);
		} finally {
			if (null != searcher) {
				try {
					tool.release(searcher);
				} catch (Exception e) {
					logger.error("release lucene searcher error.", e);
				}
			}
		}
		return list;
	}

	private static boolean isValid(StaffAndDeptBean staff) {
		return null == staff.getState() || VALID.equals(staff.getState());
	}

	private static Document toDocument(StaffAndDeptBean staff) throws Exception {
		Document doc = new Document();
		for (PropertyDescriptor p : PROPERTIES) {
			if (null == p.getReadMethod() || null == p.getWriteMethod()) {
				continue;
			}
			Object value = p.getReadMethod().invoke(staff);
			if (null != value) {
				doc.add(new StringField(p.getName().toLowerCase(Locale.ENGLISH), String.valueOf(value), Store.YES));
			}
		}
		return doc;
	}

	private static StaffAndDeptBean toBean(Document doc) throws Exception {
		StaffAndDeptBean staff = new StaffAndDeptBean();
		for (PropertyDescriptor p : PROPERTIES) {
			if (null == p.getWriteMethod()) {
				continue;
			}
			IndexableField field = doc.getField(p.getName().toLowerCase(Locale.ENGLISH));
			if (null == field) {
				continue;
			}
			String text = field.stringValue();
			Class<?> type = p.getPropertyType();
			Object value = Long.class == type || long.class == type ? Long.valueOf(text) : text;
			p.getWriteMethod().invoke(staff, value);
		}
		return staff;
	}
}
