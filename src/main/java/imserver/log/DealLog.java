/*
 * Applies retention and archiving to the audit log list and zip archive list set on it, using
 * lastDay and backupPath. Each audit file name supplies a yyyyMMdd date; files dated at or before
 * the deletion cutoff are deleted, and the rest pass their date to ZipLogFile for gathering and
 * zipping under backupPath. When deletion is on, older zip archives are removed as well.
 */
package imserver.log;

import data.impl.StringTool;

import imserver.IMEnv;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DealLog implements Runnable
{
	private boolean isDelFile;
	private boolean isDelDB;
	private int daysForFile;
	private int daysforDB;
	private File auditLogPath = null;
	private String lastDay = null;
	private String backupPath = null;
	private List<File> auditFiles = new ArrayList<File>();
	private List<File> zipFiles = new ArrayList<File>();

	@Override
	public void run()
	{
		String minDate = "";
		String tempDate = "";
		String delDate = "";
		if (isDelFile)
		{
			// A retention of 0 disables deletion entirely. Otherwise the cutoff is lastDay minus
			// daysForFile: a lastDay on the 10th with 7 days gives the 3rd of the same month.
			if (daysForFile == 0)
			{
				isDelFile = false;
			}
			else
			{
				// An unparsable lastDay gives an empty cutoff, which no non-empty date string
				// compares at or below, so no file is deleted.
				delDate = null == getFomatDay(lastDay, -daysForFile) ? ""
						: getFomatDay(lastDay, -daysForFile);
			}
		}
		// Sorting by path puts the files in name order before they are processed.
		Collections.sort(auditFiles);
		int currentauditsize = auditFiles.size();
		for (int i = 0; i < auditFiles.size(); i++)
		{
			// The list is passed to ZipLogFile.checkFile, so it may shrink mid-loop; when it does,
			// the index restarts from 0 and the new size is recorded.
			if (currentauditsize > auditFiles.size())
			{
				i = 0;
				currentauditsize = auditFiles.size();
			}
			File file = auditFiles.get(i);
			try
			{
				String fileName = file.getName();
				// For a name like IM_12_YYYYMMDD.dat, the date is the text between the last '_'
				// and the first '.'; a name with no '.' after the last '_' throws and is logged.
				tempDate = fileName
						.substring(fileName.lastIndexOf("_") + 1, fileName.indexOf("."));
				if (StringTool.isEmpty(tempDate))
				{
					IMEnv.log(30000, "auditLog file name is unknow.");
					continue;
				}
				// String comparison gives date order because both sides are fixed-width yyyyMMdd.
				if (isDelFile && null != delDate && tempDate.compareTo(delDate) <= 0)
				{
					if (!file.delete())
					{
						IMEnv.log(30000, "delete file " + fileName + " failed.");
					}
					continue;
				}
				minDate = tempDate;
			}
			catch (Exception ex)
			{
				IMEnv.log(40000, "deal error.", ex);
			}
			// Files dated on or before lastDay are zipped as backupPath/<date>.
			if (minDate.compareTo(lastDay) <= 0)
			{
				ZipLogFile.checkFile(auditFiles, minDate, backupPath);
				ZipLogFile.zip(backupPath + IMEnv.fileSeparator + minDate);
				IMEnv.log(20000, "zip file:" + backupPath
						+ IMEnv.fileSeparator + minDate);
			}
		}

		if (isDelFile)
		{
			for (File file : zipFiles)
			{
				String filename = file.getName();
				if (filename.endsWith(".zip"))
				{
					// Archives start with their 8-digit date. Because the test is strictly less
					// than, an archive dated exactly on the cutoff is kept, while an audit file
					// with that date is deleted.
					String dateNum = filename.substring(0, 8);
					if (dateNum.compareTo(delDate) < 0 && file.exists() && !file.delete())
					{
						IMEnv.log(30000, "delete file " + filename + " failed.");
					}
				}
			}
		}

	}

	/**
	 * Returns the date shifted by the given days in yyyyMMdd, or null if the date cannot be
	 * parsed; the Calendar addition rolls across months and years.
	 */
	private String getFomatDay(String date, int days)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		java.util.Calendar cla = java.util.Calendar.getInstance();
		try
		{
			cla.setTimeInMillis(sdf.parse(date).getTime());
		}
		catch (ParseException e)
		{
			return null;
		}
		cla.add(java.util.Calendar.DAY_OF_YEAR, days);
		return sdf.format(cla.getTime());
	}

	public boolean isDelFile()
	{
		return isDelFile;
	}

	public void setDelFile(boolean isDelFile)
	{
		this.isDelFile = isDelFile;
	}

	public boolean isDelDB()
	{
		return isDelDB;
	}

	public void setDelDB(boolean isDelDB)
	{
		this.isDelDB = isDelDB;
	}

	public int getDaysForFile()
	{
		return daysForFile;
	}

	public void setDaysForFile(int daysForFile)
	{
		this.daysForFile = daysForFile;
	}

	public int getDaysforDB()
	{
		return daysforDB;
	}

	public void setDaysforDB(int daysforDB)
	{
		this.daysforDB = daysforDB;
	}

	public File getAuditLogPath()
	{
		return auditLogPath;
	}

	public void setAuditLogPath(File auditLogPath)
	{
		this.auditLogPath = auditLogPath;
	}

	public String getLastDay()
	{
		return lastDay;
	}

	public void setLastDay(String lastDay)
	{
		this.lastDay = lastDay;
	}

	public String getBackupPath()
	{
		return backupPath;
	}

	public void setBackupPath(String backupPath)
	{
		this.backupPath = backupPath;
	}

	public List<File> getAuditFiles()
	{
		return auditFiles;
	}

	public void setAuditFiles(List<File> auditFiles)
	{
		this.auditFiles = auditFiles;
	}

	public List<File> getZipFiles()
	{
		return zipFiles;
	}

	public void setZipFiles(List<File> zipFiles)
	{
		this.zipFiles = zipFiles;
	}

}
