package com.pribedex.util;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * Writes cells of a sheet.
 */
public class HSSFHelper {

	/**
	 * Sets a text cell stored as UTF-16, so Chinese text survives; the row is made when missing,
	 * a null value leaves the cell blank.
	 */
	public static void setCellValueZH(HSSFSheet sheet, int row, short col, String value) {
		HSSFRow hssfRow = sheet.getRow(row);
		if (hssfRow == null) {
			hssfRow = sheet.createRow(row);
		}
		HSSFCell cell = hssfRow.createCell(col);
		cell.setEncoding(HSSFCell.ENCODING_UTF_16);
		cell.setCellValue(value);
	}
}
