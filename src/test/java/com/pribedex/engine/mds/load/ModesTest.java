/*
 * Runs the loader's reload (-lr), append (-la), temporary (-t) and version-report (-vreport) modes
 * against a fresh repository for each test. createRepository builds it from the schema, the load
 * and report macros and the example setup, and it also builds MDSTMP from the schema and load
 * macros only. Each test loads a first version, changes DWSRC or the input files, runs the mode
 * under test, and then checks the rows or the report workbooks that the mode wrote. The workbooks
 * are read with POI through sheet. resetOptions clears the static options that a run leaves
 * behind.
 */
package com.pribedex.engine.mds.load;

import static com.pribedex.engine.mds.load.LoaderRun.count;
import static com.pribedex.engine.mds.load.LoaderRun.deploy;
import static com.pribedex.engine.mds.load.LoaderRun.load;
import static com.pribedex.engine.mds.load.LoaderRun.read;
import static com.pribedex.engine.mds.load.LoaderRun.repository;
import static com.pribedex.engine.mds.load.LoaderRun.rows;
import static org.junit.Assert.assertEquals;

import com.pribedex.db.DBQueryEngine;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The loader's modes -lr, -la, -t and the version report (-vreport) on the example of examples/,
 * against a repository made by the shipped schema and macros in the Teradata stand-in (hosts
 * "modes<n>"), with the temporary database MDSTMP made from the same schema.
 */
public class ModesTest {

	/**
	 * JUnit makes a new instance for each test, so the counter that gives each test its own host
	 * "modes<n>" has to be static.
	 */
	private static int host;
	private static String URL;
	private static final File DIR = new File("target/modes-test");
	private static final String EXAMPLES = new File("examples").getAbsolutePath();
	private static final String DB = "<db><db_load id=\"1\" appId=\"101\" databaseName=\"DWSRC\" dbId=\"dw\"/></db>";

	@Before
	public void createRepository() throws Exception {
		// a database of its own for each test
		new File(System.getProperty("teradata.stub.dir", "target/teradata"), "modes" + ++host + ".mv.db").delete();
		// The static helpers read URL, so it must be set before any call to execute.
		URL = "jdbc:teradata://modes" + host + "/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=";
		DIR.mkdirs();
		String[] files = {"src/main/resources/sql/ctapmds.sql", "src/main/resources/sql/macros_load.sql",
				"src/main/resources/sql/macros_report.sql", "examples/setup.sql"};
		for (int i = 0; i < files.length; i++)
			execute(read(files[i]));
		// MDSTMP gets the schema and the load macros, with "CTAPMDS." renamed to "MDSTMP.".
		execute("create database MDSTMP from DBC as perm=1000000;" + read(files[0]).replace("CTAPMDS.", "MDSTMP.") + read(files[1]).replace("CTAPMDS.", "MDSTMP."));
	}

	/** The loader keeps its options in static fields, as for one run a JVM: they are reset. */
	@After
	public void resetOptions() {
		// Without this reset, a resource type or -vreport from one test would carry over into the
		// next run.
		MDSLoaderHelper.resourceTypeList.clear();
		MDSLoaderHelper.GENERATE_VERSION_REPORT = false;
	}

	/** -lr -db replaces the dictionary rows of the current version and leaves the names. */
	@Test
	public void reloadsTheDictionary() throws Exception {
		String naming = "<naming><naming_load id=\"1\" appId=\"103\" docPath=\"" + EXAMPLES + "/naming\"/></naming>";
		load(DIR, deploy(DIR, URL, URL, "", DB + naming), "-l");
		// Between the two runs T_BRANCH is added and T99_CODE is dropped.
		execute("create table DWSRC.T_BRANCH (BRANCH_ID integer);drop table DWSRC.T99_CODE");
		load(DIR, deploy(DIR, URL, URL, "", DB + naming), "-lr", "-db");
		assertEquals("[T_ACCOUNT, T_BRANCH, T_CUST_BAL, T_CUSTOMER, V_CUST_ACCT]",
				rows(URL, "select distinct TABLE_NAME from TAP_C_META_UNIT_DB order by 1").toString());
		// The open history holds 15 - 2 + 1 = 14 column rows (T99_CODE's 2 removed, BRANCH_ID
		// added), and the dictionary history stays at 3.
		assertEquals("[14|3]", rows(URL, "select count(*),(select count(*) from TAP_C_META_DICTIONARY_HIS)"
				+ " from TAP_C_META_UNIT_DB_HIS where end_date=date '2100-01-01'").toString());
		assertEquals(3, count(URL, "select count(*) from TAP_C_META_DICTIONARY where id=103"));
	}

	/** -la -script adds the relations of a new script and keeps those of the earlier ones. */
	@Test
	public void appendsAScript() throws Exception {
		// The target table of the new script must exist in DWSRC before the append.
		execute("create table DWSRC.T_ACCT_BAL (CUST_ID integer, TOTAL_BAL decimal(18,2))");
		load(DIR, deploy(DIR, URL, URL, "", DB + script(EXAMPLES + "/script")), "-l");
		File dir = new File(DIR, "script");
		dir.mkdirs();
		// A copy of the example script with its target renamed; it is the only file in the folder
		// that -la reads.
		Files.write(new File(dir, "t_acct_bal.pl.1.hsql").toPath(),
				read("examples/script/t_cust_bal.pl.1.hsql").replace("T_CUST_BAL", "T_ACCT_BAL").getBytes(StandardCharsets.UTF_8));
		load(DIR, deploy(DIR, URL, URL, "", DB + script(dir.getAbsolutePath())), "-la", "-script");
		// Each script keeps its own two '01' relations and its one '07' relation.
		assertEquals("[01|t_acct_bal.pl|2, 01|t_cust_bal.pl|2, 07|t_acct_bal.pl|1, 07|t_cust_bal.pl|1]",
				rows(URL, "select META_RELATION_ID,META_RELATION_SOURCE,count(*) from TAP_C_META_UNIT_RELATION"
						+ " where META_RELATION_ID in ('01','07') group by 1,2 order by 1,2").toString());
	}

	/** -t fills the tempDB tables, leaves the current ones and compares the two. */
	@Test
	public void loadsIntoTheTempDBAndComparesIt() throws Exception {
		load(DIR, deploy(DIR, URL, URL, "", DB), "-l");
		execute("create table DWSRC.T_BRANCH (BRANCH_ID integer)");
		// The tempDB MDSTMP is loaded after T_BRANCH was added.
		load(DIR, deploy(DIR, URL, URL, "MDSTMP", DB), "-t", "-vreport");
		// The current tables keep 15 rows, while MDSTMP gets 16, one more for BRANCH_ID.
		assertEquals("[15|16]", rows(URL, "select count(*),(select count(*) from MDSTMP.TAP_C_META_UNIT_DB)"
				+ " from TAP_C_META_UNIT_DB").toString());
		assertEquals("[Bank DW|1|0|0]", sheet("临时版本比对汇总报告.xls", 0, 1).toString());
	}

	/** Two -l on two days give two versions; -vreport names what was added, removed and changed. */
	@Test
	public void reportsTheChangesBetweenVersions() throws Exception {
		String naming = "<naming><naming_load id=\"1\" appId=\"103\" docPath=\"" + DIR.getAbsolutePath() + "/naming\"/></naming>";
		new File(DIR, "naming").mkdirs();
		// The first line of the CSV is a header.
		Files.write(new File(DIR, "naming/n.csv").toPath(), "n,e\n客户,CUST\n账户,ACCT\n".getBytes(StandardCharsets.UTF_8));
		load(DIR, deploy(DIR, URL, URL, "", DB + naming), "-l");
		String[] his = {"DB", "OBJECT", "MODEL", "MODEL_SUB", "MAPPING", "RELATION", "MODULE"};
		// Moves every history start date back one day, so the second run counts as a separate
		// version.
		for (int i = 0; i < his.length; i++)
			execute("update TAP_C_META_UNIT_" + his[i] + "_HIS set start_date=start_date-interval '1' day");
		execute("update TAP_C_META_DICTIONARY_HIS set start_date=start_date-interval '1' day;create table DWSRC.T_BRANCH (BRANCH_ID integer);"
				+ "drop table DWSRC.T99_CODE;alter table DWSRC.T_ACCOUNT add OPEN_BRANCH integer");
		// The second file changes the English of one name, drops one name and adds one, which the
		// naming summary row counts as one each.
		Files.write(new File(DIR, "naming/n.csv").toPath(), "n,e\n客户,CUS\n余额,BAL\n".getBytes(StandardCharsets.UTF_8));
		load(DIR, deploy(DIR, URL, URL, "", DB + naming), "-l", "-vreport");
		// Two distinct start dates mean two versions.
		assertEquals(2, count(URL, "select count(distinct start_date) from TAP_C_META_UNIT_DB_HIS"));
		assertEquals("[Bank DW|1|1|1]", sheet("版本比对汇总报告.xls", 0, 1).toString());
		assertEquals("[Bank naming|1|1|1]", sheet("版本比对汇总报告.xls", 1, 1).toString());
		assertEquals("[||T99_CODE|CODE_ID, ||T99_CODE|CODE_NAME, T_ACCOUNT|OPEN_BRANCH||, T_BRANCH|BRANCH_ID||]",
				sheet("版本比对详细报告.xls", 0, 2, new int[] {3, 5, 12, 14}).toString());
		assertEquals("[余额|BAL||, 客户|CUS|客户|CUST, ||账户|ACCT]", sheet("版本比对详细报告.xls", 2, 2, new int[] {1, 2, 4, 5}).toString());
	}

	private static String script(String dir) {
		return "<script><script_load id=\"1\" appId=\"105\" docPath=\"" + dir + "\"/></script>";
	}

	private static List sheet(String name, int sheet, int first) throws Exception {
		// With null, every cell from 0 to getLastCellNum is read.
		return sheet(name, sheet, first, null);
	}

	/** Rows from first on of a sheet of the workbook the last run wrote, the given cells joined with '|'. */
	private static List sheet(String name, int sheet, int first, int[] cells) throws Exception {
		// If no file in REPORT_HOME matches, the exact name is used.
		File file = new File(MDSLoaderHelper.REPORT_HOME, name);
		for (File f : new File(MDSLoaderHelper.REPORT_HOME).listFiles())
			if (f.getName().startsWith(name.substring(0, name.length() - 4)))
				file = f;
		FileInputStream in = new FileInputStream(file);
		HSSFSheet s = new HSSFWorkbook(in).getSheetAt(sheet);
		// The workbook has been read in full by its constructor, so the stream can be closed
		// before the sheet is used.
		in.close();
		List rows = new ArrayList();
		for (int r = first; r <= s.getLastRowNum(); r++) {
			HSSFRow row = s.getRow(r);
			StringBuffer b = new StringBuffer();
			int n = cells == null ? row.getLastCellNum() : cells.length;
			for (int c = 0; c < n; c++) {
				// A missing cell is written as an empty field, so the field positions stay
				// aligned.
				HSSFCell cell = row.getCell((short) (cells == null ? c : cells[c]));
				b.append(c > 0 ? "|" : "").append(cell == null ? "" : cell.getRichStringCellValue().getString());
			}
			rows.add(b.toString());
		}
		return rows;
	}

	private static void execute(String sql) throws Exception {
		// Each call opens a new connection to the current URL and releases it in the finally
		// block.
		DBQueryEngine db = repository(URL);
		try {
			db.executeUpdate(sql);
		} finally {
			db.removeDB();
		}
	}
}
