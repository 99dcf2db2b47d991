/*
 * Accepts regular files whose whole name matches the given regex, such as the audit data pattern
 * IM_<n>_<8 digits>.dat with an optional numeric suffix, or the 8-digit zip pattern.
 */
package imserver.log;

import java.io.File;
import java.io.FileFilter;


public class HistoryFileFilter implements FileFilter
{
	public static final String HISTORY_FILE_REGEX = "(IM|SMS)_\\d+_\\d{8}+\\.dat(\\.\\d+)?";
	public static final String HISTORY_FILE_REGEX_ZIP = "\\d{8}+\\.zip?";
	private String regex = null;

	public HistoryFileFilter(String regex)
	{
		this.regex = regex;
	}

	@Override
	public boolean accept(File pathname)
	{
		if (pathname.isFile() && pathname.getName().matches(regex))
			return true;
		return false;
	}

}
