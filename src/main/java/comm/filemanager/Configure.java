package comm.filemanager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML configuration file made of named groups of named arguments:
 * <pre>
 * &lt;configure&gt;
 *   &lt;group name="System"&gt;
 *     &lt;arg name="GUID" value="..."/&gt;
 *   &lt;/group&gt;
 * &lt;/configure&gt;
 * </pre>
 * An arg without a value attribute takes its text content.
 */
public class Configure {
	private final Map<String, Args> groups = new HashMap<String, Args>();

	public Configure(String file) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(new File(file));
		} catch (ParserConfigurationException e) {
			throw new IOException("cannot read " + file + ": " + e.getMessage(), e);
		} catch (SAXException e) {
			throw new IOException("cannot read " + file + ": " + e.getMessage(), e);
		}
		NodeList groupNodes = doc.getDocumentElement().getElementsByTagName("group");
		for (int i = 0; i < groupNodes.getLength(); ++i) {
			Element group = (Element) groupNodes.item(i);
			Args args = groups.get(group.getAttribute("name"));
			if (null == args) {
				args = new Args(new LinkedHashMap<String, String>());
				groups.put(group.getAttribute("name"), args);
			}
			NodeList argNodes = group.getElementsByTagName("arg");
			for (int j = 0; j < argNodes.getLength(); ++j) {
				Element arg = (Element) argNodes.item(j);
				String value = arg.hasAttribute("value") ? arg.getAttribute("value") : arg.getTextContent().trim();
				args.values.put(arg.getAttribute("name"), value);
			}
		}
	}

	/** the arguments of a group; toMap() is null when the file has no such group */
	public Args getArgs(String group) {
		Args args = groups.get(group);
		return (null == args) ? new Args(null) : args;
	}

	/** the arguments of one group */
	public static class Args {
		private final Map<String, String> values;

		Args(Map<String, String> values) {
			this.values = values;
		}

		/** name -> value, in file order; null for a missing group */
		public Map<String, String> toMap() {
			return (null == values) ? null : new LinkedHashMap<String, String>(values);
		}
	}
}
