/*
 * Writes a fixed-width text table to the log: a title centred between runs of asterisks, a header
 * row of column names, then one row per record map, with dashed rules between the parts. Every
 * piece, down to a single character, goes through its own logger.info call, so each one becomes a
 * separate log entry.
 */
package com.pribedex.engine.mds.load;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class MDSReportPrinter {

	private static Logger logger = Logger.getLogger(MDSReportPrinter.class);

	/**
	 * The total width comes from sumAreaLength parsed as an int, so text that is not a number
	 * throws NumberFormatException.
	 */
	public static void printLoadReport(String reportName, String sumAreaLength,
			String[] keys, List recordList) {
		int length = Integer.parseInt(sumAreaLength);
		int columnLength = keys.length;
		// Integer division, so an empty keys array throws ArithmeticException here. A width of 100
		// over four keys gives each column 25 characters.
		int columnSpace = length / columnLength;

		// The title "Table Loading Report(Summary)" is 29 characters, so with width 100 it gets
		// (100-29)/2 = 35 asterisks on each side.
		int reportNameLength = (length - reportName.length()) / 2;
		for (int k = 0; k < reportNameLength; k++)
			logger.info("*");
		logger.info(reportName);
		for (int k = 0; k < reportNameLength; k++)
			logger.info("*");
		logger.info("\n");
		// Each rule is one character longer than the width, to cover the closing bar.
		for (int i = 0; i < length + 1; i++)
			logger.info("-");
		logger.info("\n");
		for (int i = 0; i < columnLength; i++) {
			if (i == 0)
				logger.info("|");

			String key = keys[i];
			// "DATABASE" (8 characters) in a 25-wide column gets (25-8)/2 = 8 spaces on each side.
			// A key longer than its column gives negative padding, so no spaces are written.
			int padding = (columnSpace - key.length()) / 2;
			for (int k = 0; k < padding; k++) {
				logger.info(" ");
			}
			logger.info(key);
			for (int k = 0; k < padding; k++) {
				logger.info(" ");
			}
			logger.info("|");
		}
		logger.info("\n");
		for (int i = 0; i < length + 1; i++)
			logger.info("-");
		logger.info("\n");
		for (int m = 0; m < recordList.size(); m++) {
			HashMap record = (HashMap) recordList.get(m);
			if (m > 0)
				logger.info("\n");
			for (int n = 0; n < keys.length; n++) {
				String subValue = "";
				// The value of the first key must be a String. The value of every later key must
				// be a List, and the table shows that List's size.
				if (n == 0) {
					logger.info("|");
					subValue = (String) record.get(keys[n]);
				} else {
					List subList = (List) record.get(keys[n]);
					subValue = String.valueOf(subList.size());
				}
				int padding = (columnSpace - subValue.length()) / 2;
				for (int k = 0; k < padding; k++) {
					logger.info(" ");
				}
				logger.info(subValue);
				for (int k = 0; k < padding; k++) {
					logger.info(" ");
				}
				logger.info("|");
			}
			logger.info("\n");
			for (int i = 0; i < length + 1; i++)
				logger.info("-");
		}
		logger.info("\n");
	}
}
