/*
 * Builds an Excel workbook from the list of row maps stored in the HTTP session under "list" and
 * sends it to the client as a file download; doPost delegates to doGet. The sheet gets a fixed
 * eight-column header row, then one row per map. The download name comes from the "filename"
 * request parameter, or from a timestamped default when that is blank.
 */
package com.pribedex.engine.mds.download;

import com.pribedex.util.DateUtil;
import com.pribedex.util.HSSFHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExportEffectToExcelServlet extends HttpServlet {

	private Logger logger = Logger.getLogger(ExportEffectToExcelServlet.class);

	public ExportEffectToExcelServlet() {
		super();
	}

	public void destroy() {
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		List list = (List) request.getSession().getAttribute("list");
		// With no list, or an empty one, the method returns without writing anything to the
		// response.
		if (list == null || list.size() == 0)
			return;
		String fileName = request.getParameter("filename");
		if (fileName == null || fileName.trim().length() == 0) {
			try {
				// The pattern yields a 14-digit timestamp, so each export second gets its own
				// default name.
				fileName = "导出文件_" + DateUtil.getDate("yyyyMMddHHmmss") + ".xls";
			} catch (Exception ex) {
				// If DateUtil throws, a fixed name without a timestamp is used instead.
				fileName = "导出文件.xls";
			}
		}
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();
		workbook.setSheetName(0, "Sheet1", HSSFWorkbook.ENCODING_UTF_16);
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setWrapText(true);

		// Row 0 holds the header, so list element i is written to row i + 1.
		int row = 0;
		HSSFHelper.setCellValueZH(sheet,row,(short)0, "源库");
		HSSFHelper.setCellValueZH(sheet,row,(short)1, "源表");
		HSSFHelper.setCellValueZH(sheet,row,(short)2, "源字段");
		HSSFHelper.setCellValueZH(sheet,row,(short)3, "目标库");
		HSSFHelper.setCellValueZH(sheet,row,(short)4, "目标表");
		HSSFHelper.setCellValueZH(sheet,row,(short)5, "目标字段");
		HSSFHelper.setCellValueZH(sheet,row,(short)6, "转换关系");
	    HSSFHelper.setCellValueZH(sheet,row,(short)7, "脚本名称");

		row++;

		for (int i = 0; i < list.size(); i++) {
			// Each element is cast to HashMap and its values to String; the eight keys map in
			// order to columns 0 through 7, matching the header.
			HashMap hm = (HashMap) list.get(i);
			HSSFHelper.setCellValueZH(sheet,row,(short)0, (String)hm.get("SRC_DB_NAME"));
			HSSFHelper.setCellValueZH(sheet,row,(short)1, (String)hm.get("SRC_TB_NAME"));
			HSSFHelper.setCellValueZH(sheet,row,(short)2, (String)hm.get("SRC_COL_NAME"));			
			HSSFHelper.setCellValueZH(sheet,row,(short)3, (String)hm.get("DES_DB_NAME"));
			HSSFHelper.setCellValueZH(sheet,row,(short)4, (String)hm.get("DES_TB_NAME"));
			HSSFHelper.setCellValueZH(sheet,row,(short)5, (String)hm.get("DES_COL_NAME"));
			HSSFHelper.setCellValueZH(sheet,row,(short)6, (String)hm.get("META_RELATION_COMMENT"));
		    HSSFHelper.setCellValueZH(sheet,row,(short)7, (String)hm.get("META_RELATION_SOURCE"));

			row++;
		}
		try {
			// reset discards any headers or buffered output that were set earlier, before the
			// Excel content type is applied.
			response.reset();
			response.setContentType("application/vnd.ms-excel");
			// The name is encoded as GB2312 and the bytes are read back as ISO-8859-1, so the
			// Chinese characters pass through the header byte for byte.
			response.setHeader("Content-Disposition", "attachment;filename="
					+ new String(fileName.getBytes("GB2312"), "iso-8859-1"));
			response.flushBuffer();
			workbook.write(response.getOutputStream());
		} catch (IOException ex) {
			logger.error(ex.getMessage());
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		doGet(request, response);
	}

	public void init() throws ServletException {
	}

}
