/*
 * Produces Excel reports that compare two snapshots of metadata (database objects, models,
 * dictionary terms and script relations) and a standalone overview of the current metadata. For
 * each metadata class, one of two init methods first stages the "new" snapshot into the _1 work
 * tables and the "old" one into the _2 work tables. In normal mode these are the two latest
 * history versions; in mode "t" they are a named temp database and the live tables. Indexes on the
 * work tables are dropped before the bulk copy and created again after it. A per-class stored
 * procedure is then run, and the summary and detail procedures feed two workbooks whose sheet
 * index is threaded through every createExcelSheet call.
 */
package com.pribedex.engine.mds.load;

import com.pribedex.constants.MetaClassTypeIdConstants;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.MDSDAO;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.tap.system.query.QueryException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class MDSVersionReportGenerator
{
  /**
   * Directory prefix for every output file; each path is built as reportHome plus "/" plus a fixed
   * file name.
   */
  private String reportHome = "";
  private final static int EXCEL_MAXROW = 65535;
  /**
   * Row budget per sheet: lists are cut into chunks of this size, and query-driven sheets roll
   * over to a new sheet once the next row index would pass it, keeping each sheet under the
   * 65536-row .xls limit.
   */
  private final static int EXCEL_SPLITROW = 60000;
  /**
   * Sheet-index ceiling: a sheet whose zero-based index is above this value is not created, and
   * only a log line is written.
   */
  private final static int EXCEL_SHEET = 1000;
  private static Logger logger = Logger.getLogger(MDSVersionReportGenerator.class);

  public MDSVersionReportGenerator(String reportHome)
  {
    this.reportHome = reportHome;
  }

  /**
   * Drops (mode other than "1") or creates (mode "1") the indexes on the _1 and _2 work tables for
   * the given class. It also always handles the relation work tables, so a class with no branch
   * here, such as SCRIPT, gets only the 16 relation-table statements.
   */
  private void dealSecondIndex(DBQueryEngine dbEngine, String metaClassID, String mode) throws MDSException
  {
    List drop = new Vector();
    String sqlTable = "";

    String sqlIdxTable = "TMP_TAP_C_META_UNIT_RELATION";
    String task = "drop";

    // Only the exact string "1" selects create; "0", null or any other value drops.
    if ("1".equals(mode))
    {
      task = "create";
    }

    try
    {
      if (metaClassID.equals(MetaClassTypeIdConstants.DB))
      {
        sqlTable = "TMP_TAP_C_META_UNIT_DB";

        drop.add(task + " index (ID) on " + sqlTable + "_1;                     ");
        drop.add(task + " index (SYS_NAME) on " + sqlTable + "_1;               ");
        drop.add(task + " index (TABLE_NAME) on " + sqlTable + "_1;             ");
        drop.add(task + " index (COLUMN_NAME) on " + sqlTable + "_1;            ");
        drop.add(task + " index (META_CLASS_ID) on " + sqlTable + "_1;          ");
        drop.add(task + " index (META_CLASS_TYPE_ID) on " + sqlTable + "_1;    ");
        drop.add(task + " index (START_DATE) on " + sqlTable + "_1;             ");
        drop.add(task + " index (END_DATE) on " + sqlTable + "_1;               ");

        drop.add(task + " index (ID) on " + sqlTable + "_2;                     ");
        drop.add(task + " index (SYS_NAME) on " + sqlTable + "_2;               ");
        drop.add(task + " index (TABLE_NAME) on " + sqlTable + "_2;             ");
        drop.add(task + " index (COLUMN_NAME) on " + sqlTable + "_2;            ");
        drop.add(task + " index (META_CLASS_ID) on " + sqlTable + "_2;          ");
        drop.add(task + " index (META_CLASS_TYPE_ID) on " + sqlTable + "_2;    ");
        drop.add(task + " index (START_DATE) on " + sqlTable + "_2;             ");
        drop.add(task + " index (END_DATE) on " + sqlTable + "_2;               ");
      }
      else if (metaClassID.equals(MetaClassTypeIdConstants.MODEL))
      {
        sqlTable = "TMP_TAP_C_META_UNIT_MODEL";

        drop.add(task + " index (ID) on " + sqlTable + "_1;                               ");
        drop.add(task + " index (SUBJECT_AREA_NAME) on " + sqlTable + "_1;               ");
        drop.add(task + " index (META_CLASS_TYPE_ID) on " + sqlTable + "_1;        ");
        drop.add(task + " index (META_CLASS_ID) on " + sqlTable + "_1;                 ");
        drop.add(task + " index (COLUMN_PHY_NAME) on " + sqlTable + "_1;                  ");
        drop.add(task + " index (COLUMN_LOGI_NAME) on " + sqlTable + "_1;                ");
        drop.add(task + " index (TABLE_PHY_NAME) on " + sqlTable + "_1;                  ");
        drop.add(task + " index (TABLE_LOGI_NAME) on " + sqlTable + "_1;               ");
        drop.add(task + " index (START_DATE) on " + sqlTable + "_1;                      ");
        drop.add(task + " index (END_DATE) on " + sqlTable + "_1;                         ");

        drop.add(task + " index (ID) on " + sqlTable + "_2;                               ");
        drop.add(task + " index (SUBJECT_AREA_NAME) on " + sqlTable + "_2;               ");
        drop.add(task + " index (META_CLASS_TYPE_ID) on " + sqlTable + "_2;        ");
        drop.add(task + " index (META_CLASS_ID) on " + sqlTable + "_2;                 ");
        drop.add(task + " index (COLUMN_PHY_NAME) on " + sqlTable + "_2;                  ");
        drop.add(task + " index (COLUMN_LOGI_NAME) on " + sqlTable + "_2;                ");
        drop.add(task + " index (TABLE_PHY_NAME) on " + sqlTable + "_2;                  ");
        drop.add(task + " index (TABLE_LOGI_NAME) on " + sqlTable + "_2;               ");
        drop.add(task + " index (START_DATE) on " + sqlTable + "_2;                      ");
        drop.add(task + " index (END_DATE) on " + sqlTable + "_2;                         ");
      }
      else if (metaClassID.equals(MetaClassTypeIdConstants.DICTIONARY))
      {
        sqlTable = "TMP_TAP_C_META_DICTIONARY";

        drop.add(task + " index (START_DATE) on " + sqlTable + "_1;          ");
        drop.add(task + " index (END_DATE) on " + sqlTable + "_1;            ");
        drop.add(task + " index (ID) on " + sqlTable + "_1;                 ");

        drop.add(task + " index (START_DATE) on " + sqlTable + "_2;          ");
        drop.add(task + " index (END_DATE) on " + sqlTable + "_2;            ");
        drop.add(task + " index (ID) on " + sqlTable + "_2;                 ");
      }
      // The relation work tables are loaded for every class by both init methods, so their indexes
      // are toggled regardless of which branch ran above.
      drop.add(task + " index (ID) on " + sqlIdxTable + "_1;                           ");
      drop.add(task + " index (SUB_ID) on " + sqlIdxTable + "_1;                    ");
      drop.add(task + " index (META_GLOBAL_ID) on " + sqlIdxTable + "_1;                 ");
      drop.add(task + " index (SUB_META_GLOBAL_ID) on " + sqlIdxTable + "_1;              ");
      drop.add(task + " index (META_RELATION_ID) on " + sqlIdxTable + "_1;           ");
      drop.add(task + " index (meta_relation_source) on " + sqlIdxTable + "_1;             ");
      drop.add(task + " index (START_DATE) on " + sqlIdxTable + "_1;                      ");
      drop.add(task + " index (END_DATE) on " + sqlIdxTable + "_1;                        ");

      drop.add(task + " index (ID) on " + sqlIdxTable + "_2;                           ");
      drop.add(task + " index (SUB_ID) on " + sqlIdxTable + "_2;                    ");
      drop.add(task + " index (META_GLOBAL_ID) on " + sqlIdxTable + "_2;                 ");
      drop.add(task + " index (SUB_META_GLOBAL_ID) on " + sqlIdxTable + "_2;              ");
      drop.add(task + " index (META_RELATION_ID) on " + sqlIdxTable + "_2;           ");
      drop.add(task + " index (meta_relation_source) on " + sqlIdxTable + "_2;             ");
      drop.add(task + " index (START_DATE) on " + sqlIdxTable + "_2;                      ");
      drop.add(task + " index (END_DATE) on " + sqlIdxTable + "_2;                        ");

      // Each statement runs on its own, and a QueryException is discarded so the loop goes on with
      // the next one. A failure on one index therefore never stops the others or reaches the
      // caller.
      for (int i = 0; i < drop.size(); i++)
      {
        String statement = (String)drop.get(i);
        try
        {
          dbEngine.execute(statement);
        } catch (QueryException e) {
        }
      }
    }
    finally {
    }
  }

  /**
   * Stages the newest history version into the _1 tables and the one before it into the _2 tables.
   * It returns the newest start_date, which later becomes the procedure argument. It returns ""
   * for any class other than DB, MODEL or DICTIONARY, and when fewer than two versions exist; in
   * both cases the caller skips the comparison.
   */
  private String initReport(DBQueryEngine dbEngine, String metaClassID)
    throws MDSException
  {
    String errMsg = "";
    String statementSQL = "";
    String resultSql = "";

    String startDate1 = "";
    String endDate1 = "";
    String startDate2 = "";
    String endDate2 = "";
    String sqlTable = "";
    String sqlTmpTable = "";
    String sqlRelTable = "TAP_C_META_UNIT_RELATION_HIS";
    String sqlIdxTable = "TMP_TAP_C_META_UNIT_RELATION";

    if (metaClassID.equals(MetaClassTypeIdConstants.DB))
    {
      sqlTable = "TAP_C_META_UNIT_DB_HIS";
      sqlTmpTable = "TMP_TAP_C_META_UNIT_DB";
    }
    else if (metaClassID.equals(MetaClassTypeIdConstants.MODEL))
    {
      sqlTable = "TAP_C_META_UNIT_MODEL_HIS";
      sqlTmpTable = "TMP_TAP_C_META_UNIT_MODEL";
    }
    else if (metaClassID.equals(MetaClassTypeIdConstants.DICTIONARY))
    {
      sqlTable = "TAP_C_META_DICTIONARY_HIS";
      sqlTmpTable = "TMP_TAP_C_META_DICTIONARY";
    }
    else {
      return "";
    }

    statementSQL = "";

    // Sorting by start_date descending puts the newest version in the first row and the previous
    // version in the second; only those two rows are read.
    statementSQL = "select distinct start_date,end_date from " + sqlTable + " order by start_date desc";
    try
    {
      dbEngine.executeQuery(statementSQL);
      if (dbEngine.next()) {
        startDate1 = dbEngine.getString(1);
        endDate1 = dbEngine.getString(2);
        if (dbEngine.next()) {
          startDate2 = dbEngine.getString(1);
          endDate2 = dbEngine.getString(2);
        }
      }

      // at least two versions are needed for a comparison
      if (startDate2.trim().length() <= 0) {
        return "";
      }

      // Indexes are dropped before the deletes and bulk inserts, and the matching create call
      // comes only after all four inserts.
      dealSecondIndex(dbEngine, metaClassID, "0");

      resultSql = "";

      // The work tables are emptied first, so each run compares exactly two versions and no rows
      // remain from an earlier class or run.
      dbEngine.execute("delete from " + sqlTmpTable + "_1 all;");
      dbEngine.execute("delete from " + sqlTmpTable + "_2 all;");

      dbEngine.execute("delete from " + sqlIdxTable + "_1 all;");
      dbEngine.execute("delete from " + sqlIdxTable + "_2 all;");

      // Both the unit table and the relation history table are filtered on the same start/end
      // pair. This keeps the _1 unit and relation rows from one version, and the _2 rows from the
      // other.
      resultSql = "insert into " + sqlTmpTable + "_1 select * ";
      resultSql = resultSql + "from " + sqlTable + " where start_date='" + startDate1 + "' and end_date='" + endDate1 + "'";
      int recordCount = dbEngine.executeUpdate(resultSql);

      resultSql = "insert into " + sqlTmpTable + "_2 select * ";
      resultSql = resultSql + "from " + sqlTable + " where start_date='" + startDate2 + "' and end_date='" + endDate2 + "'";
      recordCount = dbEngine.executeUpdate(resultSql);

      resultSql = "insert into " + sqlIdxTable + "_1 select * ";
      resultSql = resultSql + "from " + sqlRelTable + " where start_date='" + startDate1 + "' and end_date='" + endDate1 + "'";
      recordCount = dbEngine.executeUpdate(resultSql);

      resultSql = "insert into " + sqlIdxTable + "_2 select * ";
      resultSql = resultSql + "from " + sqlRelTable + " where start_date='" + startDate2 + "' and end_date='" + endDate2 + "'";
      recordCount = dbEngine.executeUpdate(resultSql);

      dealSecondIndex(dbEngine, metaClassID, "1");

      // The caller passes this newest start_date to the per-class versionCheck procedure.
      return startDate1;
    }
    catch (QueryException e) {
      throw new MDSException(e);
    }
  }

  /**
   * Temp-mode counterpart of initReport. The copy of a table in tmpDatabase goes into _1 and the
   * live table goes into _2, so the temp copy takes the "new" side. A class with no branch here,
   * such as SCRIPT, returns at once without staging.
   */
  private void initReportForTmp(DBQueryEngine dbEngine, String metaClassID, String tmpDatabase)
    throws MDSException
  {
    String errMsg = "";
    String statementSQL = "";
    String resultSql = "";

    String sqlTable = "";
    String sqlTmpTable = "";
    String sqlRelTable = "TAP_C_META_UNIT_RELATION";
    String sqlIdxTable = "TMP_TAP_C_META_UNIT_RELATION";
    int recordCount = 0;

    if (metaClassID.equals(MetaClassTypeIdConstants.DB))
    {
      sqlTable = "TAP_C_META_UNIT_DB";
      sqlTmpTable = "TMP_TAP_C_META_UNIT_DB";
    }
    else if (metaClassID.equals(MetaClassTypeIdConstants.MODEL))
    {
      sqlTable = "TAP_C_META_UNIT_MODEL";
      sqlTmpTable = "TMP_TAP_C_META_UNIT_MODEL";
    }
    else if (metaClassID.equals(MetaClassTypeIdConstants.DICTIONARY))
    {
      sqlTable = "TAP_C_META_DICTIONARY";
      sqlTmpTable = "TMP_TAP_C_META_DICTIONARY";
    }
    else {
      return;
    }
    try
    {
      dealSecondIndex(dbEngine, metaClassID, "0");

      resultSql = "";

      dbEngine.execute("delete from " + sqlTmpTable + "_1 all;");
      dbEngine.execute("delete from " + sqlTmpTable + "_2 all;");

      dbEngine.execute("delete from " + sqlIdxTable + "_1 all;");
      dbEngine.execute("delete from " + sqlIdxTable + "_2 all;");

      resultSql = "insert into " + sqlTmpTable + "_1 select * ";
      // The table name is qualified with tmpDatabase as a prefix. The caller has already rejected
      // a null or blank value.
      resultSql = resultSql + "from " + tmpDatabase + "." + sqlTable;
      recordCount = dbEngine.executeUpdate(resultSql);

      resultSql = "insert into " + sqlTmpTable + "_2 select * ";
      resultSql = resultSql + "from " + sqlTable;
      recordCount = dbEngine.executeUpdate(resultSql);

      resultSql = "insert into " + sqlIdxTable + "_1 select * ";
      resultSql = resultSql + "from " + tmpDatabase + "." + sqlRelTable;
      recordCount = dbEngine.executeUpdate(resultSql);

      resultSql = "insert into " + sqlIdxTable + "_2 select * ";
      resultSql = resultSql + "from " + sqlRelTable;
      recordCount = dbEngine.executeUpdate(resultSql);

      dealSecondIndex(dbEngine, metaClassID, "1");

      return;
    }
    catch (QueryException e) {
      throw new MDSException(e);
    }
  }

  /**
   * Runs the four per-class comparison steps in a fixed order, then builds both compare workbooks.
   * An MDSException from any class step stops the sequence, so no workbook is written.
   */
  public void generateVersionReport(DBQueryEngine dbQueryEngine, String mode, String tmpDatabase)
    throws MDSException
  {
    generateVersionReportForClass(dbQueryEngine, MetaClassTypeIdConstants.DB, mode, tmpDatabase);

    generateVersionReportForClass(dbQueryEngine, MetaClassTypeIdConstants.MODEL, mode, tmpDatabase);

    generateVersionReportForClass(dbQueryEngine, MetaClassTypeIdConstants.DICTIONARY, mode, tmpDatabase);

    generateVersionReportForClass(dbQueryEngine, MetaClassTypeIdConstants.SCRIPT, mode, tmpDatabase);

    generateVersionCompareReport(dbQueryEngine, mode);
  }

  /**
   * Stages data for one class, then calls its versionCheck procedure with a version string. In
   * normal mode SCRIPT gets "" from initReport and is skipped. In mode "t", SCRIPT is not staged
   * but its procedure still runs against whatever the relation work tables already hold from the
   * DICTIONARY step.
   */
  private void generateVersionReportForClass(DBQueryEngine dbQueryEngine, String metaClassID, String mode, String tmpDatabase)
    throws MDSException
  {
    String errMsg = "";
    String statementSQL = "";
    String sqlTable = "";
    String version = "";

    if (!"t".equals(mode)) {
      version = initReport(dbQueryEngine, metaClassID);
    } else {
      // Temp mode needs a database name for the qualified source tables; null or whitespace-only
      // fails before anything is touched.
      if ((tmpDatabase == null) || (tmpDatabase.trim().length() == 0)) {
        throw new MDSException("*****No temperary database defined");
      }
      initReportForTmp(dbQueryEngine, metaClassID, tmpDatabase);
      // Temp mode has no history date to pass, so a fixed date literal is used as the version
      // argument instead.
      version = "2100-01-01";
    }

    // An empty version means nothing was staged (unknown class or fewer than two history
    // versions), so no procedure is run.
    if (version.equals("")) {
      return;
    }
    if (metaClassID.equals(MetaClassTypeIdConstants.DB))
    {
      statementSQL = "exec versionCheckDB_For_Report('" + version + "')";
    }
    else if (metaClassID.equals(MetaClassTypeIdConstants.MODEL))
    {
      statementSQL = "exec versionCheckModel_For_Report('" + version + "');";
    }
    else if (metaClassID.equals(MetaClassTypeIdConstants.DICTIONARY))
    {
      statementSQL = "exec versionCheckDict_For_Report('" + version + "');";
    }
    else if (metaClassID.equals(MetaClassTypeIdConstants.SCRIPT))
    {
      statementSQL = "exec versionCheckDBRel_For_Report('" + version + "');";
    }
    else {
      return;
    }

    try
    {
      dbQueryEngine.execute(statementSQL);
    } catch (QueryException e) {
      throw new MDSException(e);
    }
  }

  /**
   * Writes one workbook listing current counts per area, using the list-based createExcelSheet.
   * Errors are logged or printed and never thrown; whatever sheets were built before a failure are
   * still written out in finally.
   */
  public void generateCurrentMDSReport(DBQueryEngine dbQueryEngine)
  {
    int i = -1;

    FileOutputStream outputStream = null;
    HSSFWorkbook wb = null;
    try
    {
      // The output file is opened before any query runs, so an existing report with this name is
      // truncated even if a later step fails.
      outputStream = new FileOutputStream(this.reportHome + "/总体情况报告.xls");
      wb = new HSSFWorkbook();

      MDSDAO mdsDAO = new MDSDAO();
      List listDB = mdsDAO.getUnitDB(dbQueryEngine);
      List listModel = mdsDAO.getUnitModel(dbQueryEngine);
      List listScript = mdsDAO.getUnitScript(dbQueryEngine);
      List listMapping = mdsDAO.getUnitMapping(dbQueryEngine);
      List listDictionary = mdsDAO.getUnitDictionary(dbQueryEngine);

      // The counter i starts at -1 and each call returns the index of the last sheet it created,
      // so the five areas occupy consecutive sheet indexes in this order.
      i = createExcelSheet(wb, i, 
        "数据字典总体情况", 
        new String[] { 
        "信息", "数据库", "物理表", "视图", "宏", "存储过程", "函数" }, 
        new String[] { 
        "LABEL", "SYS_NAME", "TABLE_COUNT", "VIEW_COUNT", "MACRO_COUNT", "PROC_COUNT", "FUNC_COUNT" }, 
        listDB);

      i = createExcelSheet(wb, i, 
        "模型总体情况", 
        new String[] { 
        "信息", "文件", "主题域", "实体" }, 
        new String[] { 
        "LABEL", "FILE_NAME", "SUB_AREA_COUNT", "LOGIC_COUNT" }, 
        listModel);

      i = createExcelSheet(wb, i, 
        "脚本总体情况", 
        new String[] { 
        "加载脚本个数" }, 
        new String[] { 
        "SCRIPT_COUNT" }, 
        listScript);

      i = createExcelSheet(wb, i, 
        "映射文件总体情况", 
        new String[] { 
        "信息", "映射文件个数" }, 
        new String[] { 
        "LABEL", "FILE_COUNT" }, 
        listMapping);

      i = createExcelSheet(wb, i, 
        "词典总体情况", 
        new String[] { 
        "信息", "术语个数" }, 
        new String[] { 
        "LABEL", "NAME_COUNT" }, 
        listDictionary);
    }
    catch (MDSException e)
    {
      logger.error("*****Errors occur when generating current version report:" + e.getMessage());
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The workbook is written only when the stream was opened; if opening the file failed, no
      // output is produced.
      try {
        if (outputStream != null) {
          wb.write(outputStream);
          outputStream.flush();
          outputStream.close();
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Splits list into chunks of EXCEL_SPLITROW rows, one sheet each, named sheetName_0, sheetName_1
   * and so on. It returns the index of the last sheet used. For 130000 rows, chunks 0..60000 and
   * 60000..120000 become _0 and _1 in the loop, and the remaining 10000 rows become _2. Exactly
   * 60000 rows give a single _0 sheet.
   */
  private int createExcelSheet(HSSFWorkbook wb, int sheet, String sheetName, String[] header, String[] bodyTitle, List list)
  {
    // A null list still yields one sheet named sheetName_0 with only the header row. By contrast,
    // an empty non-null list creates no sheet and returns the counter unchanged.
    if (list == null) {
      sheet++;
      _createExcelSheet(wb, sheet, sheetName + "_" + 0, header, bodyTitle, list);
      return sheet;
    }
    int i = 0;
    for (i = 0; i < list.size() / EXCEL_SPLITROW; i++) {
      sheet++;
      _createExcelSheet(wb, sheet, sheetName + "_" + i, header, bodyTitle, list.subList(i * EXCEL_SPLITROW, (i + 1) * EXCEL_SPLITROW));
    }
    // The remainder test adds the final partial chunk. Its suffix reuses the loop's final i, which
    // is the number of full chunks.
    if (list.size() % EXCEL_SPLITROW > 0) {
      sheet++;
      _createExcelSheet(wb, sheet, sheetName + "_" + i, header, bodyTitle, list.subList(i * EXCEL_SPLITROW, list.size()));
    }
    return sheet;
  }

  /**
   * Builds a single sheet: the header in row 0, then one row per map, with columns in bodyTitle
   * order. The index passed in must equal the number of sheets already in wb, because setSheetName
   * addresses the sheet by position.
   */
  private void _createExcelSheet(HSSFWorkbook wb, int sheet, String sheetName, String[] header, String[] bodyTitle, List list)
  {
    // The counter is still advanced by the caller for a skipped sheet, so once the ceiling is
    // passed every later sheet of that workbook is skipped too.
    if (sheet > EXCEL_SHEET) {
      logger.info("Too many difference detail!");
      return;
    }

    HSSFSheet excelSheet = wb.createSheet();
    // The UTF-16 encoding flag lets the non-ASCII sheet names and cell texts be stored in the .xls
    // file.
    wb.setSheetName(sheet, sheetName, HSSFWorkbook.ENCODING_UTF_16);

    HSSFRow row = excelSheet.createRow((short)0);
    for (int i = 0; i < header.length; i++) {
      HSSFCell cell = row.createCell((short)i);
      cell.setCellType(HSSFCell.CELL_TYPE_STRING);
      cell.setEncoding(HSSFCell.ENCODING_UTF_16);
      cell.setCellValue(header[i]);
    }

    if (list != null)
    {
      for (int i = 0; i < list.size(); i++) {
        // Each element is expected to be a HashMap whose keys are the column names in bodyTitle. A
        // key that is absent yields a null cell value.
        HashMap infoMap = (HashMap)list.get(i);
        row = excelSheet.createRow((short)(i + 1));

        for (int j = 0; j < bodyTitle.length; j++) {
          String title = bodyTitle[j];

          String cellValue = (String)infoMap.get(title);

          HSSFCell cell = row.createCell((short)j);
          cell.setCellType(HSSFCell.CELL_TYPE_STRING);
          cell.setEncoding(HSSFCell.ENCODING_UTF_16);
          cell.setCellValue(cellValue);
        }
      }
    }
  }

  /**
   * Builds the summary workbook from four summary procedures and the detail workbook from four
   * detail procedures; mode "t" selects the tmp-prefixed procedures and file names. Failures are
   * logged or printed, not thrown, and both files are closed in finally.
   */
  private void generateVersionCompareReport(DBQueryEngine dbQueryEngine, String mode)
  {
    int i = -1;
    HSSFWorkbook wb = null;
    HSSFWorkbook wbDetail = null;
    String sql = "";
    FileOutputStream outputStream1 = null;
    FileOutputStream outputStream2 = null;

    List listDictRel = null;
    try
    {
      MDSDAO mdsDAO = new MDSDAO();
      if ("t".equals(mode)) {
        outputStream1 = new FileOutputStream(this.reportHome + "/临时版本比对汇总报告.xls");
        // Only the temp detail file name carries the current time in milliseconds, so each temp
        // run keeps its own detail file while every summary file is overwritten.
        outputStream2 = new FileOutputStream(this.reportHome + "/临时版本比对详细报告" + String.valueOf(System.currentTimeMillis()) + ".xls");
      }
      else {
        outputStream1 = new FileOutputStream(this.reportHome + "/版本比对汇总报告.xls");
        outputStream2 = new FileOutputStream(this.reportHome + "/版本比对详细报告.xls");
      }

      wb = new HSSFWorkbook();

      if ("t".equals(mode))
        sql = "exec tmpCheckDB_Report_Summary";
      else {
        sql = "exec versionCheckDB_Report_Summary";
      }
      // Summary results are fully loaded as lists of row maps and paged through the list-based
      // createExcelSheet.
      List listDB = mdsDAO.getResultList(dbQueryEngine, sql);
      i = createExcelSheet(wb, i, 
        "数据字典版本比对汇总", 
        new String[] { 
        "信息", "新增表级对象", "删除表级对象", "更新表级对象" }, 
        new String[] { 
        "LABEL", "NEW_COUNT", "DELETE_COUNT", "UPDATE_COUNT" }, 
        listDB);

      if ("t".equals(mode))
        sql = "exec tmpCheckModel_Report_Sum";
      else {
        sql = "exec versionCheckModel_Report_Sum";
      }
      List listModel = mdsDAO.getResultList(dbQueryEngine, sql);
      i = createExcelSheet(wb, i, 
        "模型版本比对汇总", 
        new String[] { 
        "信息", "文件", "新增实体对象", "删除实体对象", "更新实体对象" }, 
        new String[] { 
        "LABEL", "FILE_NAME", "NEW_COUNT", "DELETE_COUNT", "UPDATE_COUNT" }, 
        listModel);

      if ("t".equals(mode))
        sql = "exec tmpCheckDict_Report_Sum";
      else {
        sql = "exec versionCheckDict_Report_Sum";
      }
      List listDict = mdsDAO.getResultList(dbQueryEngine, sql);
      i = createExcelSheet(wb, i, 
        "词典版本比对汇总", 
        new String[] { 
        "信息", "新增术语", "删除术语", "更新术语" }, 
        new String[] { 
        "LABEL", "NEW_COUNT", "DELETE_COUNT", "UPDATE_COUNT" }, 
        listDict);

      if ("t".equals(mode))
        sql = "exec tmpCheckDBRel_Report_Sum";
      else {
        sql = "exec versionCheckDBRel_Report_Sum";
      }
      listDictRel = mdsDAO.getResultList(dbQueryEngine, sql);
      i = createExcelSheet(wb, i, 
        "脚本关系解析比对汇总", 
        new String[] { 
        "新增脚本", "删除脚本", "更新脚本" }, 
        new String[] { 
        "NEW_COUNT", "DELETE_COUNT", "UPDATE_COUNT" }, 
        listDictRel);

      // The counter restarts at -1 because the detail workbook numbers its sheets from zero
      // independently of the summary workbook.
      wbDetail = new HSSFWorkbook();
      i = -1;

      if ("t".equals(mode))
        sql = "exec tmpCheckDB_Report_Detail";
      else {
        sql = "exec versionCheckDB_Report_Detail";
      }
      // Detail results come back as an open cursor and are streamed row by row. Each later
      // getQueryResult call is given the engine returned by the previous one rather than the
      // original dbQueryEngine.
      DBQueryEngine dbDetailQueryEngine = mdsDAO.getQueryResult(dbQueryEngine, sql);
      i = createExcelSheet(wbDetail, i, 
        "数据字典版本比对详细", 
        new String[] { 
        "信息", 
        "数据库", "对象类型", "名称", "描述", "字段", "描述", "类型", "是否主键" }, 
        new String[] { 
        "LABEL", 
        "SYS_NAME", "META_OBJECT_DESC", "TABLE_NAME", "TABLE_DESC", "COLUMN_NAME", "COLUMN_COMMENT", "DATA_TYPE", "IS_PK" }, 
        dbDetailQueryEngine, 2);

      if ("t".equals(mode))
        sql = "exec tmpCheckModel_Report_De";
      else {
        sql = "exec versionCheckModel_Report_De";
      }
      DBQueryEngine modelDetailQueryEngine = mdsDAO.getQueryResult(dbDetailQueryEngine, sql);
      i = createExcelSheet(wbDetail, i, 
        "模型版本比对详细", 
        new String[] { 
        "信息", 
        "文件", "主题域", "实体", "属性", "物理表", "字段", "格式", "类型", "是否为空", "是否主键" }, 
        new String[] { 
        "LABEL", 
        "FILE_NAME", "SUBJECT_AREA_NAME", "TABLE_LOGI_NAME", "COLUMN_LOGI_NAME", "TABLE_PHY_NAME", "COLUMN_PHY_NAME", "COLUMN_FORMAT", "DATA_TYPE", "IS_NULL", "IS_PK" }, 
        modelDetailQueryEngine, 2);

      if ("t".equals(mode))
        sql = "exec tmpCheckDict_Report_Detail";
      else {
        sql = "exec versionCheckDict_Report_Detail";
      }
      DBQueryEngine dictDetailQueryEngine = mdsDAO.getQueryResult(modelDetailQueryEngine, sql);
      i = createExcelSheet(wbDetail, i, 
        "词典比对详细", 
        new String[] { 
        "信息", 
        "术语", "解释" }, 
        new String[] { 
        "LABEL", 
        "NAME_MOTHER", "NAME_ENG" }, 
        dictDetailQueryEngine, 2);

      if ("t".equals(mode))
        sql = "exec tmpCheckDBRel_Report_De";
      else {
        sql = "exec versionCheckDBRel_Report_De";
      }
      DBQueryEngine relDetailQueryEngine = mdsDAO.getQueryResult(dictDetailQueryEngine, sql);
      i = createExcelSheet(wbDetail, i, 
        "脚本关系解析比对详细", 
        new String[] { 
        "脚本", "关系数量" }, 
        new String[] { 
        "META_RELATION_SOURCE", "META_RELATION_COUNT" }, 
        relDetailQueryEngine, 2);
    } catch (MDSException e) {
      logger.error("*****Errors occur when generating version compare report:" + e.getMessage());
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (outputStream1 != null) {
          wb.write(outputStream1);
          outputStream1.flush();
          outputStream1.close();
        }
        if (outputStream2 != null) {
          // If an error came before the detail workbook was created, the detail file is still
          // flushed and closed, but nothing is written into it.
          if (wbDetail != null)
            wbDetail.write(outputStream2);
          outputStream2.flush();
          outputStream2.close();
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Streams a cursor into a sheet that sets the _1 (first block) and _2 (second block) values of
   * each record side by side. header and bodyTitle must be the same length so the heading blocks
   * line up with the data blocks. It returns the index of the last sheet used, including overflow
   * sheets.
   */
  private int createExcelSheet(HSSFWorkbook wb, int sheet, String sheetName, String[] header, String[] bodyTitle, DBQueryEngine queryEngine, int startRow)
  {
    // Past the sheet ceiling the cursor is left unread and the counter comes back unchanged.
    if (sheet > EXCEL_SHEET) {
      logger.info("Too many difference detail!");
      return sheet;
    }

    // The counter is advanced before createSheet so that it equals the new sheet's position for
    // setSheetName.
    sheet++;
    HSSFSheet excelSheet = wb.createSheet();
    wb.setSheetName(sheet, sheetName, HSSFWorkbook.ENCODING_UTF_16);

    // Row 0 holds two group headings: one at column 0 above the _1 block and one at column
    // header.length above the _2 block.
    HSSFRow row = excelSheet.createRow((short)0);
    HSSFCell sheetHeadCell1 = row.createCell((short)0);
    sheetHeadCell1 = row.createCell((short)0);
    sheetHeadCell1.setCellType(HSSFCell.CELL_TYPE_STRING);
    sheetHeadCell1.setEncoding(HSSFCell.ENCODING_UTF_16);
    sheetHeadCell1.setCellValue("新版本");

    sheetHeadCell1 = row.createCell((short)header.length);
    sheetHeadCell1.setCellType(HSSFCell.CELL_TYPE_STRING);
    sheetHeadCell1.setEncoding(HSSFCell.ENCODING_UTF_16);
    sheetHeadCell1.setCellValue("旧版本");

    // Row 1 repeats the column headers twice, so data starts at the startRow of 2 that every
    // caller passes.
    row = excelSheet.createRow((short)1);
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < header.length; j++) {
        HSSFCell cell = row.createCell((short)(j + i * header.length));
        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
        cell.setEncoding(HSSFCell.ENCODING_UTF_16);
        cell.setCellValue(header[j]);
      }
    }
    try
    {
      while (queryEngine.next()) {
        row = excelSheet.createRow((short)startRow);
        for (int i = 0; i < 2; i++) {
          for (int j = 0; j < bodyTitle.length; j++) {
            String title = bodyTitle[j];

            // The procedure must return each column twice, with suffixes _1 and _2. For example,
            // LABEL is read as LABEL_1 for the left block and LABEL_2 for the right block.
            String cellValue = queryEngine.getString(title + "_" + String.valueOf(i + 1));

            HSSFCell cell = row.createCell((short)(j + i * bodyTitle.length));
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            cell.setCellValue(cellValue);
          }
        }

        // startRow now points at the next free row. Rows 2 through 60000 hold 59999 records. After
        // the record at row 60000, startRow becomes 60001, and the recursive call continues the
        // same cursor on a new sheet from row 2, named with the index of the sheet just filled.
        startRow++;

        // continue the remaining rows on a new sheet
        if (startRow > EXCEL_SPLITROW)
          sheet = createExcelSheet(wb, 
            sheet, 
            sheetName + "_" + sheet, 
            header, 
            bodyTitle, 
            queryEngine, startRow = 2);
      }
    }
    catch (QueryException e)
    {
      // A read error ends this sheet early; it is printed and the sheet counter is still returned.
      e.printStackTrace();
    }

    return sheet;
  }
}
