/*
 * Drives the command-line loader end to end through LoaderRun, one resource kind or mode at a
 * time. It then reads back the rows each run left in CTAPMDS, in CTAPTMP or in DWSRC. The
 * repository is built once in createRepository and is not cleared between tests, so each test runs
 * its own load before it asserts anything. Other tests exercise single loader pieces directly:
 * view-text comment stripping, the global id counter, thread completion counting, model
 * simplification and reading, and the parsing of deploy files. Tests that change static loader
 * state restore it in a finally block.
 */
package com.pribedex.engine.mds.load;

import static com.pribedex.engine.mds.load.LoaderRun.count;
import static com.pribedex.engine.mds.load.LoaderRun.deploy;
import static com.pribedex.engine.mds.load.LoaderRun.load;
import static com.pribedex.engine.mds.load.LoaderRun.read;
import static com.pribedex.engine.mds.load.LoaderRun.repository;
import static com.pribedex.engine.mds.load.LoaderRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.db.ViewDDLUtil;
import com.pribedex.engine.mds.erwin.ErwinXmlReader;
import com.pribedex.engine.mds.erwin.XmlSimplifyAction;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.global.GlobalCounter;
import com.pribedex.engine.mds.load.thread.MDSLoadExcelTableThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command-line loader (-l, and -t for the database prefix) on the example of examples/, each
 * resource kind on its own, against a repository made by the shipped schema in the Teradata
 * stand-in (host "loader"). A DW named "loader:1025" is the same database reached as another host,
 * so the dictionary is then copied row by row instead of by the macro batchInsertDB.
 */
public class MDSLoaderTest {

	/**
	 * The URL ends at "DATABASE=" so that LoaderRun and deploy can append CTAPMDS or DWSRC to it.
	 */
	private static final String URL = "jdbc:teradata://loader/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=";
	/**
	 * This differs from URL only by ":1025" after the host.
	 */
	private static final String REMOTE = "jdbc:teradata://loader:1025/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=";
	private static final File DIR = new File("target/loader-test");
	private static final String EXAMPLES = new File("examples").getAbsolutePath();

	@BeforeClass
	public static void createRepository() throws Exception {
		// Deletes the database file of host "loader" so that each run of the class starts from an
		// empty repository.
		new File(System.getProperty("teradata.stub.dir", "target/teradata"), "loader.mv.db").delete();
		DIR.mkdirs();
		DBQueryEngine db = repository(URL);
		// Runs the schema first, then the load macros, then the example setup, each file as one
		// batch.
		db.executeUpdate(read("src/main/resources/sql/ctapmds.sql"));
		db.executeUpdate(read("src/main/resources/sql/macros_load.sql"));
		db.executeUpdate(read("examples/setup.sql"));
		// a second domain 200 with a naming application 201; a database CTAPTMP for -t
		StringBuffer sql = new StringBuffer("insert into TAP_C_APPLICATION(ID,LABEL) values(200,'Codes');"
				+ "insert into TAP_C_APPLICATION(ID,LABEL) values(201,'Codes naming');"
				+ "insert into TAP_C_META_APP values(200,'00000001',1,-1,'00');"
				+ "insert into TAP_C_META_APP values(201,'06000001',2,200,'06');"
				+ "create database CTAPTMP from DBC as perm=1000000;"
				+ "create table CTAPTMP.T99_CODE as (select * from DWSRC.T99_CODE) with no data;");
		// Every table in this list gets an empty copy in CTAPTMP with the same columns, so that a
		// -t run has somewhere to write.
		String[] tables = {"TAP_C_META_UNIT_DB", "TAP_C_META_UNIT_DB_T", "TAP_C_META_UNIT_OBJECT",
				"TAP_C_META_UNIT_OBJECT_T", "TAP_C_META_UNIT_MODEL", "TAP_C_META_UNIT_MODEL_SUB",
				"TAP_C_META_UNIT_MAPPING", "TAP_C_META_UNIT_RELATION", "TAP_C_META_DICTIONARY",
				"TAP_C_META_UNIT_MODULE", "TAP_C_META_LOG", "TMP_TAP_C_META_TEMPLATE_TABLE"};
		for (int i = 0; i < tables.length; i++)
			sql.append("create table CTAPTMP." + tables[i] + " as (select * from CTAPMDS." + tables[i]
					+ ") with no data;");
		// The domain inserts, the CTAPTMP database and all of the table copies run as a single
		// batch.
		db.executeUpdate(sql.toString());
		db.removeDB();
	}

	@Test
	public void loadsTheDictionaryThroughTheMacro() throws Exception {
		// The repository and the DW share a single URL, so the dictionary goes through the macro
		// path.
		load(DIR, deploy(DIR, URL, URL, "", section("db", "db_load appId=\"101\" databaseName=\"DWSRC\" dbId=\"dw\"")), "-l");
		assertEquals(15, count(URL, "select count(*) from TAP_C_META_UNIT_DB where id=101 and sys_name='DWSRC'"));
		assertEquals("[T_CUSTOMER|customer master|CUST_ID|Integer|Y|01, T_CUSTOMER|customer master|CUST_NAME|VARCHAR(50)|N|01]",
				rows(URL, "select TABLE_NAME,TABLE_DESC,COLUMN_NAME,DATA_TYPE,IS_PK,META_OBJECT_TYPE from TAP_C_META_UNIT_DB"
						+ " where table_name='T_CUSTOMER' and column_id<1027 order by column_id").toString());
		// Five database objects of app 101 are loaded from DWSRC.
		assertEquals(5, count(URL, "select count(*) from TAP_C_META_UNIT_OBJECT where id=101"));
		// the view thread parses V_CUST_ACCT: one relation per view column
		assertEquals(4, count(URL, "select count(*) from TAP_C_META_UNIT_RELATION where meta_relation_id='05'"));
	}

	/** The objects copied with their ids from the work table leave the ERwin entities' ids apart. */
	@Test
	public void keepsTheEntityIdsApartFromTheDatabaseObjects() throws Exception {
		String both = section("db", "db_load appId=\"101\" databaseName=\"DWSRC\" dbId=\"dw\"")
				+ section("model", "model_load appId=\"102\" docPath=\"" + EXAMPLES + "/model\"");
		// The same deploy is run twice so that the second run meets the objects already stored by
		// the first.
		load(DIR, deploy(DIR, URL, URL, "", both), "-l");
		load(DIR, deploy(DIR, URL, URL, "", both), "-l");
		assertEquals(0, count(URL, "select count(*) from TAP_C_META_UNIT_OBJECT where id=102 and meta_global_id>=500000000"));
		// There are 7 distinct ids: the 5 database objects of app 101 plus the 2 model objects of
		// app 102 (see loadsAModel), so no id is shared between them.
		assertEquals(7, count(URL, "select count(distinct meta_global_id) from TAP_C_META_UNIT_OBJECT where id in (101,102)"));
	}

	/** -DtemplateTable.file: the tables a template stands for are loaded once, under its name. */
	@Test
	public void loadsOneTablePerTemplate() throws Exception {
		// Each line of the file names one template. "@SUFFIX@" is kept literally in the table name
		// it produces.
		File templates = new File(DIR, "templates.txt");
		Files.write(templates.toPath(), "T_CUST@SUFFIX@\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("templateTable.file", templates.getPath());
		try {
			load(DIR, deploy(DIR, URL, URL, "", section("db", "db_load appId=\"101\" databaseName=\"DWSRC\" dbId=\"dw\"")), "-l");
		} finally {
			// Both the property and the cached static list are reset, so that later tests in this
			// JVM load without a template.
			System.clearProperty("templateTable.file");
			MDSLoaderHelper.TEMPLATE_FILE_LIST = null;
		}
		// 2+4+3+4 gives 13 rows for app 101, against 15 without the template: the tables matched
		// by T_CUST@SUFFIX@ keep only one set of 3 columns.
		assertEquals("[T99_CODE|2, T_ACCOUNT|4, T_CUST@SUFFIX@|3, V_CUST_ACCT|4]",
				rows(URL, "select TABLE_NAME,count(*) from TAP_C_META_UNIT_DB where id=101 group by 1 order by 1").toString());
		// The view's relation now points at the template's name rather than at a concrete table.
		assertEquals("[T_CUST@SUFFIX@.CUST_ID|V_CUST_ACCT.CUST_ID]", rows(URL, "select a.TABLE_NAME||'.'||a.COLUMN_NAME,"
				+ "b.TABLE_NAME||'.'||b.COLUMN_NAME from TAP_C_META_UNIT_RELATION r, TAP_C_META_UNIT_DB a, TAP_C_META_UNIT_DB b"
				+ " where r.meta_relation_id='05' and a.meta_global_id=r.meta_global_id and b.meta_global_id=r.sub_meta_global_id"
				+ " and b.column_name='CUST_ID'").toString());
	}

	/** A view's text loses its line comments, up to any line end, and its block comments, across lines. */
	@Test
	public void dropsTheCommentsOfAViewText() {
		// Each line comment is replaced by a single space and its newline is kept: "sel a " + " "
		// + "\n" + "from t " + " ".
		assertEquals("sel a  \nfrom t  ", ViewDDLUtil.processStr("sel a -- the id\nfrom t -- end"));
		// The block comment, including its "\r", becomes one space, which gives three spaces in
		// total between "a" and "from".
		assertEquals("sel a   from t", ViewDDLUtil.processStr("sel a /* one row\r per id */ from t"));
	}

	@Test
	public void copiesTheSameDictionaryFromAnotherHost() throws Exception {
		String db = section("db", "db_load appId=\"101\" databaseName=\"DWSRC\" dbId=\"dw\"");
		String columns = "select SYS_NAME,TABLE_NAME,TABLE_DESC,COLUMN_NAME,COLUMN_COMMENT,DATA_TYPE,IS_PK,"
				+ "META_OBJECT_TYPE,META_CLASS_ID,META_CLASS_TYPE_ID,COLUMN_ID from TAP_C_META_UNIT_DB where id=101 order by 2,11";
		// The first load uses the macro, and the second reaches the DW through REMOTE and copies
		// the rows one at a time.
		load(DIR, deploy(DIR, URL, URL, "", db), "-l");
		List macro = rows(URL, columns);
		load(DIR, deploy(DIR, URL, REMOTE, "", db), "-l");
		// Both paths must produce the same columns, in the order of table name and COLUMN_ID.
		assertEquals(macro, rows(URL, columns));
		assertEquals(15, macro.size());
	}

	@Test
	public void loadsAModel() throws Exception {
		load(DIR, deploy(DIR, URL, URL, "", section("model", "model_load appId=\"102\" docPath=\"" + EXAMPLES + "/model\"")), "-l");
		// Ordered by column_order, so CUST_ID comes first.
		assertEquals("[Customer|T_CUSTOMER|CUST_ID|Y|N|INTEGER, Customer|T_CUSTOMER|CUST_NAME|N|Y|VARCHAR(50)]",
				rows(URL, "select TABLE_LOGI_NAME,TABLE_PHY_NAME,COLUMN_PHY_NAME,IS_PK,IS_NULL,DATA_TYPE from TAP_C_META_UNIT_MODEL"
						+ " where id=102 and table_phy_name='T_CUSTOMER' order by column_order").toString());
		assertEquals(5, count(URL, "select count(*) from TAP_C_META_UNIT_MODEL where id=102"));
		// The column format and notes are copied from the model file exactly as written.
		assertEquals("[ZZZ,ZZ9.99|end of day balance]",
				rows(URL, "select COLUMN_FORMAT,COLUMN_NOTES from TAP_C_META_UNIT_MODEL where column_phy_name='BALANCE'").toString());
		// A single subject area is loaded for app 102.
		assertEquals("[Customer and account]", rows(URL, "select SUBJECT_AREA_NAME from TAP_C_META_UNIT_MODEL_SUB where id=102").toString());
		// the foreign key Account.CUST_ID -> Customer.CUST_ID
		assertEquals("[T_CUSTOMER.CUST_ID|T_ACCOUNT.CUST_ID]", rows(URL, "select a.TABLE_PHY_NAME||'.'||a.COLUMN_PHY_NAME,"
				+ "b.TABLE_PHY_NAME||'.'||b.COLUMN_PHY_NAME from TAP_C_META_UNIT_RELATION r, TAP_C_META_UNIT_MODEL a,"
				+ " TAP_C_META_UNIT_MODEL b where r.meta_relation_id='02' and a.meta_global_id=r.meta_global_id"
				+ " and b.meta_global_id=r.sub_meta_global_id").toString());
		assertEquals(2, count(URL, "select count(*) from TAP_C_META_UNIT_OBJECT where id=102 and meta_object_type='07'"));
	}

	@Test
	public void loadsANamingFile() throws Exception {
		// The naming file goes through a naming_load under app 103, and its names end up in
		// TAP_C_META_DICTIONARY.
		load(DIR, deploy(DIR, URL, URL, "", section("naming", "naming_load appId=\"103\" docPath=\"" + EXAMPLES + "/naming\"")), "-l");
		// the header line is not a name
		assertEquals("[账户|ACCT, 余额|BAL, 客户|CUST]",
				rows(URL, "select NAME_MOTHER,NAME_ENG from TAP_C_META_DICTIONARY where id=103 order by 2").toString());
	}

	@Test
	public void loadsAMappingWorkbook() throws Exception {
		load(DIR, deploy(DIR, URL, URL, "", section("mapping", "mapping_load appId=\"104\" docPath=\"" + EXAMPLES
				+ "/mapping\" srcTemplateId=\"1\" desTemplateId=\"2\"")), "-l");
		// Four mapping rows are loaded from the workbook, and they form the two '03' relations
		// checked next.
		assertEquals(4, count(URL, "select count(*) from TAP_C_META_UNIT_MAPPING where id=104 and file_name='bank_mapping.xls'"));
		assertEquals("[T_ACCOUNT.BALANCE|T_CUST_BAL.TOTAL_BAL|sum of active accounts, T_ACCOUNT.CUST_ID|T_CUST_BAL.CUST_ID|group by]",
				rows(URL, "select a.TABLE_NAME||'.'||a.COLUMN_NAME,b.TABLE_NAME||'.'||b.COLUMN_NAME,b.COLUMN_ETL_STRATEGY"
						+ " from TAP_C_META_UNIT_RELATION r, TAP_C_META_UNIT_MAPPING a, TAP_C_META_UNIT_MAPPING b"
						+ " where r.meta_relation_id='03' and a.meta_global_id=r.meta_global_id"
						+ " and b.meta_global_id=r.sub_meta_global_id order by 1").toString());
	}

	@Test
	public void loadsAScriptAfterTheDictionary() throws Exception {
		// The db section comes before the script section, so the script's columns resolve against
		// the dictionary loaded in the same run.
		load(DIR, deploy(DIR, URL, URL, "", section("db", "db_load appId=\"101\" databaseName=\"DWSRC\" dbId=\"dw\"")
				+ section("script", "script_load appId=\"105\" docPath=\"" + EXAMPLES + "/script\"")), "-l");
		assertEquals("[T_ACCOUNT.BALANCE|T_CUST_BAL.TOTAL_BAL, T_ACCOUNT.CUST_ID|T_CUST_BAL.CUST_ID]",
				rows(URL, "select a.TABLE_NAME||'.'||a.COLUMN_NAME,b.TABLE_NAME||'.'||b.COLUMN_NAME"
						+ " from TAP_C_META_UNIT_RELATION r, TAP_C_META_UNIT_DB a, TAP_C_META_UNIT_DB b"
						+ " where r.meta_relation_id='01' and r.meta_relation_source='t_cust_bal.pl'"
						+ " and a.meta_global_id=r.meta_global_id and b.meta_global_id=r.sub_meta_global_id order by 1").toString());
		// The parsed script file ends up under log/complete inside the run's log folder.
		assertTrue(new File(DIR, "log/complete/t_cust_bal.pl.1.hsql").isFile());
	}

	@Test
	public void loadsAnExcelTable() throws Exception {
		load(DIR, deploy(DIR, URL, URL, "", exceltable()), "-l");
		assertEquals("[A|active, C|closed, F|frozen]", rows(URL, "select * from DWSRC.T99_CODE order by 1").toString());
	}

	/** -t puts every row into the tables of the temporary database. */
	@Test
	public void loadsIntoTheTemporaryDatabase() throws Exception {
		// The row count is taken before the run so that it can be compared with the count
		// afterwards.
		int current = count(URL, "select count(*) from TAP_C_META_UNIT_DB");
		// The DW is reached through REMOTE, and the tempDB CTAPTMP receives what the run writes.
		load(DIR, deploy(DIR, URL, REMOTE, "CTAPTMP", section("db", "db_load appId=\"101\" databaseName=\"DWSRC\" dbId=\"dw\"")
				+ exceltable()), "-t");
		assertEquals(15, count(URL, "select count(*) from CTAPTMP.TAP_C_META_UNIT_DB where id=101"));
		assertEquals(5, count(URL, "select count(*) from CTAPTMP.TAP_C_META_UNIT_OBJECT where id=101"));
		assertEquals(3, count(URL, "select count(*) from CTAPTMP.T99_CODE"));
		// An unchanged count shows that -t wrote nothing to the current TAP_C_META_UNIT_DB.
		assertEquals(current, count(URL, "select count(*) from TAP_C_META_UNIT_DB"));
	}

	/** Each load reads only its own exceltable entries, so two loads with one each both parse. */
	@Test
	public void readsTheExcelTablesOfEachLoad() throws Exception {
		File two = deploy(DIR, URL, URL, "", exceltable());
		String xml = new String(Files.readAllBytes(two.toPath()), StandardCharsets.UTF_8);
		// Adds a second load element for domain 200, whose single exceltable entry targets
		// T99_CODE2.
		xml = xml.replace("</deploy>", "<load appId=\"200\" dbId=\"mds\">" + exceltable().replace("T99_CODE", "T99_CODE2")
				+ "</load></deploy>");
		Files.write(two.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// Only the deploy XML is parsed; nothing is loaded. The parse returns the load elements as
		// a DOMAIN list, in file order.
		List domains = (List) MDSLoaderHelper.parseMDSXML(two.getPath(), true).get("DOMAIN");
		assertEquals("T99_CODE", table(domains, 0));
		assertEquals("T99_CODE2", table(domains, 1));
	}

	/** Loading domain 200 adds no history version for the model of domain 100. */
	@Test
	public void buildsTheHistoryOfItsOwnApplications() throws Exception {
		// The model of app 102 is loaded under domain 100.
		load(DIR, deploy(DIR, URL, URL, "", section("model", "model_load appId=\"102\" docPath=\"" + EXAMPLES + "/model\"")), "-l");
		// Moves the history start dates of app 102 back, so that rows added by a later run would
		// show up as new open rows.
		repository(URL).executeUpdate("update TAP_C_META_UNIT_OBJECT_HIS set start_date=date '2000-01-01' where id=102;"
				+ "update TAP_C_META_UNIT_MODEL_SUB_HIS set start_date=date '2000-01-01' where id=102");
		File other = deploy(DIR, URL, URL, "", section("naming", "naming_load appId=\"201\" docPath=\"" + EXAMPLES + "/naming\""));
		// Only the load element's appId is changed to 200, because the naming_load attribute holds
		// 201.
		Files.write(other.toPath(), new String(Files.readAllBytes(other.toPath()), StandardCharsets.UTF_8)
				.replace("appId=\"100\"", "appId=\"200\"").getBytes(StandardCharsets.UTF_8));
		load(DIR, other, "-l");
		assertEquals(3, count(URL, "select count(*) from TAP_C_META_DICTIONARY_HIS where id=201"));
		// The open history rows of app 102 stay at 2 objects and 1 subject area, so the domain 200
		// run added no version for app 102.
		assertEquals(2, count(URL, "select count(*) from TAP_C_META_UNIT_OBJECT_HIS where id=102 and end_date=date '2100-01-01'"));
		assertEquals(1, count(URL, "select count(*) from TAP_C_META_UNIT_MODEL_SUB_HIS where id=102 and end_date=date '2100-01-01'"));
	}

	/** An empty TAP_C_META_GLOBAL is seeded, and the ids go on from there. */
	@Test
	public void seedsAnEmptyGlobalCounter() throws Exception {
		DBQueryEngine db = repository(URL);
		try {
			// Empties the counter table, so the next call has to seed it.
			db.executeUpdate("delete from TAP_C_META_GLOBAL");
			assertEquals(1100000001, GlobalCounter.getCounter(3, db));
			// The first call took 3 ids, 1100000001 to 1100000003, so this call starts at
			// 1100000004.
			assertEquals(1100000004, GlobalCounter.getCounter(2, db));
		} finally {
			db.removeDB();
		}
	}

	/** Column notes longer than the work tables hold are cut, and the model still loads. */
	@Test
	public void cutsLongColumnNotes() throws Exception {
		File models = new File(DIR, "long");
		models.mkdirs();
		// The note "end of day balance" is replaced by 4000 'n' characters.
		String xml = read("examples/model/bank.xml").replace("end of day balance", repeat('n', 4000));
		Files.write(new File(models, "bank.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		load(DIR, deploy(DIR, URL, URL, "", section("model", "model_load appId=\"102\" docPath=\"" + models.getAbsolutePath() + "\"")), "-l");
		String notes = (String) rows(URL, "select COLUMN_NOTES from TAP_C_META_UNIT_MODEL where column_phy_name='BALANCE'").get(0);
		// 3072 - 100 = 2972 characters of the note are kept, and 6 dots are added after them, for
		// 2978 in all.
		assertEquals(3072 - 100 + 6, notes.length());
		assertTrue(notes.endsWith("n......"));
	}

	/** Loader threads that end at the same time are all counted, so the final thread's wait ends. */
	@Test
	public void countsEveryThreadThatEnds() throws Exception {
		HashMap counters = new HashMap();
		// The count is stored as a String in the map that every thread reads under the key
		// "counters".
		counters.put(MDSLoaderHelper.THREAD_COMPLETE, "0");
		MDSLoaderHelper.domainProcessMap.put("counters", counters);
		Thread[] threads = new Thread[3000];
		// Logging is turned off while the 3000 threads run and is restored in the finally block.
		Level threshold = LogManager.getLoggerRepository().getThreshold();
		LogManager.getLoggerRepository().setThreshold(Level.OFF);
		try {
			for (int i = 0; i < threads.length; i++) {
				MDSLoadExcelTableThread excel = new MDSLoadExcelTableThread();
				// Each thread gets an empty Vector and map and reports to the shared "counters"
				// entry.
				excel.initTreadParameter(new Vector(), new HashMap(), "counters", "");
				(threads[i] = new Thread(excel)).start();
			}
			for (int i = 0; i < threads.length; i++)
				threads[i].join();
		} finally {
			LogManager.getLoggerRepository().setThreshold(threshold);
		}
		// "3000" means that no increment was lost among threads ending at the same moment.
		assertEquals("3000", counters.get(MDSLoaderHelper.THREAD_COMPLETE));
	}

	/** A model whose simplified copy can't be written or read fails instead of loading as empty. */
	@Test
	public void failsOnAModelItCannotSimplifyOrRead() throws Exception {
		String tmp = XmlSimplifyAction.TMP_FILE;
		// TMP_FILE is static, so it is pointed into a folder that does not exist and restored in
		// the finally block.
		XmlSimplifyAction.TMP_FILE = new File(DIR, "none/simplified.xml").getPath();
		try {
			new XmlSimplifyAction(EXAMPLES + "/model/bank.xml").SimplifyXML();
			fail("no simplified copy, yet SimplifyXML returned");
		} catch (MDSException e) {
		} finally {
			XmlSimplifyAction.TMP_FILE = tmp;
		}
		try {
			// The same path is used here, and no file exists at it.
			new ErwinXmlReader(new File(DIR, "none/simplified.xml").getPath());
			fail("no file, yet the reader was made");
		} catch (FileNotFoundException e) {
		}
	}

	/** A hierarchy whose parent is an unnamed shortcut with no parent of its own is skipped, as one with an unnamed child. */
	@Test
	public void skipsAHierarchyWithoutANamedParent() throws Exception {
		File model = new File(DIR, "shortcut.xml");
		// The Relationship's parent id {E9} names no Entity in this file; its child {E1} is
		// Account.
		Files.write(model.toPath(), ("<ERwin4><Model><Entity_Groups><Entity id=\"{E1}\"><EntityProps><Name>Account</Name>"
				+ "</EntityProps></Entity></Entity_Groups><Relationship_Groups><Relationship><RelationshipProps><Type>9</Type>"
				+ "<Relationship_Parent_Entity>{E9}</Relationship_Parent_Entity><Relationship_Child_Entity>{E1}"
				+ "</Relationship_Child_Entity></RelationshipProps></Relationship></Relationship_Groups></Model></ERwin4>")
				.getBytes(StandardCharsets.UTF_8));
		// No hierarchy relation is produced for it.
		assertEquals(0, new ErwinXmlReader(model.getPath()).getAllHierarchRelations().size());
	}

	private static String exceltable() {
		return "<exceltable><exceltable_load id=\"1\" docPath=\"" + EXAMPLES + "/exceltable\" fileName=\"codes.xls\""
				+ " sheetFrom=\"0\" sheetTo=\"-1\" lineFrom=\"2\" dbId=\"dw\" deleteFlag=\"true\">"
				+ "<main_table tableName=\"T99_CODE\"><columnMapping columnName=\"CODE_ID\" columnLetter=\"A\" columnType=\"char\"/>"
				+ "<columnMapping columnName=\"CODE_NAME\" columnLetter=\"B\" columnType=\"char\"/></main_table>"
				+ "</exceltable_load></exceltable>";
	}

	private static String section(String name, String load) {
		// For example, section("db", "db_load appId=\"101\"") returns <db><db_load appId="101"
		// id="1"/></db>.
		return "<" + name + "><" + load + " id=\"1\"/></" + name + ">";
	}

	private static String table(List domains, int i) {
		// Each domain must hold exactly one EXCELTABLE entry, and its main table name is returned.
		List entries = (List) ((HashMap) domains.get(i)).get("EXCELTABLE");
		assertEquals(1, entries.size());
		return (String) ((HashMap) entries.get(0)).get("MAIN_TABLE_NAME");
	}

	private static String repeat(char c, int n) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < n; i++)
			s.append(c);
		return s.toString();
	}
}
