package com.pribedex.engine.mds.load;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides a collection of utilities for convenient output
 * the information. Specially it is used to generate custom reports.
 */
public class MDSReportDetailPrinter{

	// Define the log4j here.
	private static Logger logger = Logger.getLogger(MDSReportDetailPrinter.class);
	
	/**
	 * Print the version report onto the console or the log file. The report is style
	 * mainly include complete list and fail list
	 * @param title is the title of the version report
	 * @param lineLength is the length of one line before line feed
	 * @param result is the loading information list which stores the version, complete
	 * list and fail list
	 * @param sourceFlag is the loading source, contains database loading, script loading
	 * and mapping loading
	 */
	public static void printLoadReport(String title, String lineLength, List result, String sourceFlag)
	{
		// lineLength must be a decimal integer, otherwise parseInt throws NumberFormatException.
		int lineLengthInt = Integer.parseInt(lineLength);
		// print the title
		int titleLength = (lineLengthInt - title.length()) / 2;
		for (int i = 0; i < titleLength; i++)
		{
			// Each info call is a separate log event, so every "*" and "-" is logged on its own.
			logger.info("*");
		}
		logger.info(title);
		for (int i = 0; i < titleLength; i++)
		{
			logger.info("*");
		}
		logger.info("\n");
		// print the line
		for (int i = 0; i < lineLengthInt + 1; i++)
		{
			logger.info("-");
		}
		logger.info("\n");

		// print the content
		for (int i = 0; i < result.size(); i++)
		{
			HashMap load = (HashMap)result.get(i);
			String name = "";
			List completeList = null;
			List failList = null;
			// The "db" source names each block by DATABASE, all others by DOC_PATH. SUCCESS and
			// FAIL must both be non-null lists.
			if (sourceFlag.equals("db"))
			{
				name = (String)load.get("DATABASE");
			}
			else
			{
				name = (String)load.get("DOC_PATH");
			}
			completeList = (List)load.get("SUCCESS");
			failList = (List)load.get("FAIL");
			// print the complete list
			logger.info("==========[" + name + "] Complete List("
				+ completeList.size() + ")" + "===========================\n");
			for (int k = 0; k < completeList.size(); k++)
			{
				logger.info(completeList.get(k));
				logger.info("\n");
			}
			logger.info("\n");
			// print line
			for (int j = 0; j < lineLengthInt + 1; j++)
			{
				logger.info("-");
			}
			logger.info("\n");
			// print the fail list
			logger.info("==========[" + name + "] Fail List(" + failList.size()
				+ ")" + "===========================\n");
			for (int k = 0; k < failList.size(); k++)
			{
				logger.info(failList.get(k));
				logger.info("\n");
			}
			// print line
			for (int j = 0; j < lineLengthInt + 1; j++)
			{
				logger.info("-");
			}
			logger.info("\n");
		}
		logger.info("\n\n\n");
	}

}
