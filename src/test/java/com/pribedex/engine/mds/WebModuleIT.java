/*
 * Runs the web module inside tomee-embedded against a repository and drives it as a client would.
 * start() builds the schema in a separate Bteq JVM, writes a small tree of documents, and seeds
 * applications, column metadata, one lineage relation and the doc host row. It then deploys the
 * classpath as the /mds web app on a random port. Each test sends HTTP requests through get(),
 * dwr() or a connection carrying the session cookie, or calls the EJB through a delegate, and then
 * checks the tables with query(). All tests share one container and one database, so rows one test
 * adds or leaves behind are visible to the others.
 */
package com.pribedex.engine.mds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pribedex.engine.mds.delegate.MDSDelegateInterface;
import com.pribedex.engine.mds.delegate.MDSDelegateLocal;
import com.pribedex.engine.mds.delegate.MDSDelegateRemote;
import com.pribedex.engine.mds.ejb.MDSLocal;
import com.pribedex.engine.mds.ejb.MDSRemote;
import com.pribedex.engine.mds.exception.MDSException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.ejb.RemoveException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web module in tomee-embedded on a repository made with the schema script through the BTEQ
 * stand-in: its servlets, Struts actions and DWR call over HTTP, the EJB through both delegates.
 */
public class WebModuleIT {

	/**
	 * sql() and query() open a fresh connection on this URL for each call, apart from whatever the
	 * deployed module uses.
	 */
	private static final String URL = "jdbc:teradata://localhost/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=CTAPMDS";

	/**
	 * start() sets these once and every test reads them; container stays null if start() fails
	 * before creating it, which stop() allows for.
	 */
	private static Container container;
	/**
	 * Scheme, loopback host and the random port, ending in /mds; request paths are appended to it.
	 */
	private static String base;
	/**
	 * The doc host row names this folder's absolute path, and the download test rebuilds its
	 * expected links from it.
	 */
	private static File docs;

	@BeforeClass
	public static void start() throws Exception {
		// teradata.stub.dir must be set, because new File(null) throws a NullPointerException.
		File dir = new File(System.getProperty("teradata.stub.dir"));
		dir.mkdirs();
		// Deleting localhost.mv.db before the script runs keeps rows from an earlier run out of
		// the repository.
		new File(dir, "localhost.mv.db").delete();
		// The script runs in a child JVM on this classpath, and the stub dir is passed on so both
		// processes use the same folder; merged stdout and stderr go to a log beside that folder.
		Process bteq = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dteradata.stub.dir=" + dir, "com.ncr.teradata.Bteq", "-url",
				URL, "src/main/resources/sql/ctapmds.sql").redirectErrorStream(true)
				.redirectOutput(new File(dir.getParentFile(), "teradata-it-bteq.log")).start();
		// waitFor blocks until Bteq ends, and any exit code other than 0 fails the class before
		// the container starts.
		assertEquals(0, bteq.waitFor());

		// one.txt and q&a.txt exist in both a and b, while two.txt is only in a, so a name lookup
		// can find one file or several.
		docs = new File(dir.getParentFile(), "teradata-it-docs");
		new File(docs, "a").mkdirs();
		new File(docs, "b").mkdirs();
		write(new File(docs, "a/one.txt"), "first one");
		write(new File(docs, "b/one.txt"), "second one");
		write(new File(docs, "a/two.txt"), "only two");
		write(new File(docs, "a/q&a.txt"), "first q&a");
		write(new File(docs, "b/q&a.txt"), "second q&a");
		// Applications 1 and 2 share one meta class id and 3 gets another, and the tree test
		// expects Model to be left out. Application 1 owns columns of SALES.ORDERS and
		// SALES.CUSTOMERS, 2 owns DW.F_ORDER, and relation 1 links global ids 11 and 21 with a
		// source script that the Excel export shows. The SALES database and ORDERS table are real
		// so the code table check can query them.
		sql("insert into TAP_C_APPLICATION(ID,LABEL) values (1,'Sales')",
				"insert into TAP_C_APPLICATION(ID,LABEL) values (2,'Warehouse')",
				"insert into TAP_C_APPLICATION(ID,LABEL) values (3,'Model')",
				"insert into TAP_C_META_APP values (1,'03000001',1,0,'03')",
				"insert into TAP_C_META_APP values (2,'03000001',2,0,'03')",
				"insert into TAP_C_META_APP values (3,'01000001',3,0,'01')",
				"insert into TAP_C_META_UNIT_DB(ID,META_GLOBAL_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME) values (1,11,'SALES','ORDERS','ORDER_ID')",
				"insert into TAP_C_META_UNIT_DB(ID,META_GLOBAL_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME) values (1,12,'SALES','ORDERS','STATUS')",
				"insert into TAP_C_META_UNIT_DB(ID,META_GLOBAL_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME) values (1,13,'SALES','CUSTOMERS','CUST_ID')",
				"insert into TAP_C_META_UNIT_DB(ID,META_GLOBAL_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME) values (2,21,'DW','F_ORDER','ORDER_ID')",
				"insert into TAP_C_META_UNIT_RELATION(ID,META_GLOBAL_ID,SUB_ID,SUB_META_GLOBAL_ID,META_RELATION_ID,META_RELATION_COMMENT,META_RELATION_SOURCE) values (1,11,2,21,'01','copied','load_order.pl')",
				"insert into TAP_C_META_DOC_HOST(META_CLASS_ID,LOCAL_DIRECTORY) values ('05000001','" + docs.getAbsolutePath() + "')",
				"create database SALES as perm=1000000", "create table SALES.ORDERS (ORDER_ID integer, STATUS varchar(2))",
				"insert into SALES.ORDERS values (1,'A')", "insert into SALES.ORDERS values (2,'B')");

		// randomHttpPort picks a free port, and getHttpPort reads it back to build base.
		Configuration conf = new Configuration().randomHttpPort();
		container = new Container(conf);
		// The test classpath is deployed as the web app under /mds, with src/main/webapp as its
		// document root.
		container.deployClasspathAsWebApp("/mds", new File("src/main/webapp"));
		base = "http://localhost:" + conf.getHttpPort() + "/mds";
	}

	@AfterClass
	public static void stop() throws Exception {
		if (container != null)
			container.close();
	}

	@Test
	public void tableTreeGivesApplicationsDatabasesAndTables() throws Exception {
		// The root request lists applications as XML tree nodes whose src loads their databases
		// with actionType=1; every & inside an attribute value is escaped as &amp;.
		String apps = get("/MDSGetTableXTree");
		assertTrue(apps, apps.contains("<tree text=\"Sales\" folderID=\"\" src=\"/mds/MDSGetTableXTree?var="));
		assertTrue(apps, apps.contains("&amp;dbId=1&amp;actionType=1\"/>") && apps.contains("text=\"Warehouse\""));
		// Application 3 carries the other meta class id and must not appear.
		assertTrue(apps, !apps.contains("Model"));
		String dbs = get("/MDSGetTableXTree?actionType=1&dbId=1");
		assertTrue(dbs, dbs.contains("<tree text=\"SALES\"") && dbs.contains("&amp;database=SALES&amp;actionType=2\"/>"));
		// Tables come sorted by name, CUSTOMERS before ORDERS, as leaf nodes without src; get()
		// trims the body, so endsWith sees the closing tag last.
		String tables = get("/MDSGetTableXTree?actionType=2&dbId=1&database=SALES");
		assertTrue(tables, tables.endsWith("<tree><tree text=\"CUSTOMERS\" folderID=\"CUSTOMERS\" /><tree text=\"ORDERS\" folderID=\"ORDERS\" /></tree>"));
	}

	@Test
	public void downloadServletFindsFilesByName() throws Exception {
		// TWO.txt finds a/two.txt, so the name match ignores case, and a single match sends the
		// file content itself.
		assertEquals("only two", get("/servlet/DownloadServlet?metaClassId=05000001&file_name=TWO.txt"));
		// one.txt matches in both a and b, so the reply is a page of links, each passing the
		// URL-encoded absolute path as dir.
		String links = get("/servlet/DownloadServlet?metaClassId=05000001&file_name=one.txt");
		assertTrue(links, links.contains("/mds/servlet/DownloadServlet?metaClassId=05000001&dir=" + URLEncoder.encode(new File(docs, "b/one.txt").getAbsolutePath(), "utf-8")));
		// A dir parameter names the file directly and returns its content.
		assertEquals("second one", get("/servlet/DownloadServlet?metaClassId=05000001&dir=" + new File(docs, "b/one.txt").getAbsolutePath()));
		assertEquals("no file exist", get("/servlet/DownloadServlet?metaClassId=05000001&file_name=three.txt"));
		// a link of a name with '&' leads to its file
		String amp = get("/servlet/DownloadServlet?metaClassId=05000001&file_name=q%26a.txt");
		// The first link is cut from /servlet/ to the quote that closes its href. Both matching
		// files end in " q&a", so the check passes whichever link comes first.
		assertTrue(amp, get(amp.substring(amp.indexOf("/servlet/"), amp.indexOf("\">"))).endsWith(" q&a"));
	}

	@Test
	public void exportServletWritesTheSessionListAsExcel() throws Exception {
		// The page compares SALES of application 1 with DW of application 2, and F_ORDER appears
		// through relation 1.
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/mds/effectAnalyzeByDB.jsp?id1=1&db1=SALES&id2=2&db2=DW").openConnection();
		String page = read(c.getInputStream());
		assertTrue(page, page.contains("<td>F_ORDER</td>"));
		// Only the name=value part of the session cookie is sent back, so the export servlet sees
		// the same session and the list the page left in it.
		String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		c = (HttpURLConnection) new URL(base + "/servlet/ExportEffectToExcelServlet?filename=effect.xls").openConnection();
		c.setRequestProperty("Cookie", cookie);
		assertEquals("application/vnd.ms-excel", c.getContentType());
		// The whole body is buffered before POI parses it as a binary workbook.
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(readBytes(c.getInputStream())));
		// Row 0 holds the column headers, and row 1 is the single relation, whose source script
		// sits in column 7.
		assertEquals("源库", book.getSheetAt(0).getRow(0).getCell((short) 0).getRichStringCellValue().getString());
		assertEquals("load_order.pl", book.getSheetAt(0).getRow(1).getCell((short) 7).getRichStringCellValue().getString());
	}

	@Test
	public void mappingTemplateActionsSaveUpdateDelete() throws Exception {
		// Column letters for each mapped field, with sheet 1 and row 2 as where data begins;
		// sColCol=E is what COLUMN_NAME_COL reads back.
		String cols = "&sheetBegin=1&rowBegin=2&sSysCol=A&sSysDescCol=B&sTableCol=C&sTableDescCol=D&sColCol=E&sColDescCol=F&sDataTypeCol=G&sIsPkCol=H&sEtlCol=I";
		// The table starts empty, so the saved template gets id 1, which the update and delete
		// below rely on.
		assertTrue(get("/mappingTemplate.do?method=save&templateName=first" + cols).contains("addResult=1"));
		assertEquals("1 first E", query("select TEMPLATE_ID, TEMPLATE_NAME, COLUMN_NAME_COL from TAP_C_META_APP_EXCEL"));
		assertTrue(get("/mappingTemplate.do?method=update&id=1&templateName=second" + cols).contains("updateResult=1"));
		assertEquals("1 second E", query("select TEMPLATE_ID, TEMPLATE_NAME, COLUMN_NAME_COL from TAP_C_META_APP_EXCEL"));
		assertTrue(get("/mappingTemplate.do?method=delete&id=1").contains("deleteResult=1"));
		// query() gives "" when no row is left.
		assertEquals("", query("select TEMPLATE_ID from TAP_C_META_APP_EXCEL"));
	}

	@Test
	public void xmlTemplateActionsAddAndDeletePatternsAndAttributes() throws Exception {
		// Pattern root of template 7, with an empty parent, order 1 and level 1.
		String root = "/xmlTemplate.do?method=addXmlPattern&id=7&tagName=root&parTagName=&tagOrder=1&tagLevel=1&tagDesc=top";
		assertTrue(get(root).contains("addXmlPatternSuccess id=7"));
		// Adding the same tag to the same template again is refused with errCode=xmlpatternexist.
		assertTrue(get(root).contains("addXmlPatternFailed id=7 errCode=xmlpatternexist"));
		get("/xmlTemplate.do?method=addXmlPattern&id=7&tagName=item&parTagName=root&tagOrder=1&tagLevel=2&tagDesc=child");
		// item was just added as root's child at level 2, and its attributes are keyed by template
		// id and tag name.
		String attr = "/xmlTemplate.do?method=addXmlAttr&id=7&tagName=item&attrName=name";
		assertTrue(get(attr).contains("addXmlAttrSuccess id=7 tagName=item"));
		// A duplicate attribute name on the same tag is refused with errCode=xmlattrexist.
		assertTrue(get(attr).contains("addXmlAttrFailed id=7 tagName=item errCode=xmlattrexist"));
		get("/xmlTemplate.do?method=addXmlAttr&id=7&tagName=item&attrName=code");
		assertTrue(get("/xmlTemplate.do?method=delAttr&id=7&tagName=item&attrName=name").contains("delXmlAttrSuccess id=7"));
		// After name is deleted, only the code attribute, added without a check, remains.
		assertEquals("item code", query("select TAG_NAME, TAG_ATTR from TAP_C_XML_ATTR where ID=7"));
		assertTrue(get("/xmlTemplate.do?method=delPattern&id=7&tagName=root").contains("delXmlPatternSuccess id=7"));
		// Deleting root also removed its child item and item's attribute, so neither table keeps a
		// row for template 7.
		assertEquals("", query("select TAG_NAME from TAP_C_XML_PATTERN where ID=7 union all select TAG_NAME from TAP_C_XML_ATTR where ID=7"));
		get(root);
		// Once root has been added again, delTemplate removes every pattern of template 7.
		assertTrue(get("/xmlTemplate.do?method=delTemplate&id=7").contains("delXmlTemplateSuccess"));
		assertEquals("", query("select TAG_NAME from TAP_C_XML_PATTERN where ID=7"));
	}

	@Test
	public void dwrCodeTableCheckAnswersFromTheData() throws Exception {
		// The reply contains "12", matching the META_GLOBAL_ID seeded for STATUS; a code column
		// the repository lacks gives "01" instead.
		assertTrue(dwr("1", "ORDER_ID", "STATUS", "SALES", "ORDERS").contains("\"12\""));
		assertTrue(dwr("1", "ORDER_ID", "NOTHERE", "SALES", "ORDERS").contains("\"01\""));
	}

	@Test
	public void ejbChangesTheRepositoryThroughBothDelegates() throws Exception {
		// Id 9 is not used by the seed data; every field is filled, unlike the failing case
		// further down.
		MDSAppVO vo = new MDSAppVO();
		vo.setId("9");
		vo.setLabel("Finance");
		vo.setDesc("books");
		vo.setMetaClassId("03000001");
		vo.setAppOrder("9");
		vo.setParId("0");
		vo.setMetaClassTypeId("03");
		// addApp writes both TAP_C_APPLICATION and TAP_C_META_APP, as the join shows; local and
		// remote delegates are mixed so both paths reach the same repository.
		assertEquals(1, new MDSDelegateLocal().addApp(vo));
		assertEquals("Finance books 03", query("select LABEL, DESCRIPTION, META_CLASS_TYPE_ID from TAP_C_APPLICATION a join TAP_C_META_APP b on a.ID=b.ID where a.ID=9"));
		vo.setLabel("Ledger");
		assertEquals(1, new MDSDelegateRemote().updateApp(vo));
		assertEquals("Ledger", query("select LABEL from TAP_C_APPLICATION where ID=9"));
		// deleteApp takes an array of ids and removes each from both tables.
		assertEquals(1, new MDSDelegateRemote().deleteApp(new String[] { "9" }));
		assertEquals("", query("select ID from TAP_C_APPLICATION where ID=9 union all select ID from TAP_C_META_APP where ID=9"));

		// Values carry their type after ';', as in "5;int". The first call has no key columns and
		// the second is keyed on DB_ID, and together they must leave one row, 5 fifth.
		assertEquals(1, new MDSDelegateLocal().updateBizMDS("0", "TAP_C_DB", new String[] { "DB_ID", "DB_NAME" },
				new String[] { "5;int", "five" }, null, null));
		assertEquals(1, new MDSDelegateRemote().updateBizMDS("1", "TAP_C_DB", new String[] { "DB_NAME" },
				new String[] { "fifth" }, new String[] { "DB_ID" }, new String[] { "5;int" }));
		assertEquals("5 fifth", query("select DB_ID, DB_NAME from TAP_C_DB"));
		// updateMDSWithSQL runs the statement as given and returns 1 for the one row deleted.
		assertEquals(1, new MDSDelegateLocal().updateMDSWithSQL("delete from TAP_C_DB where DB_ID=5"));
		assertEquals("", query("select DB_ID from TAP_C_DB"));
	}

	@Test
	public void ejbRebacksAVersionThroughBothDelegates() throws Exception {
		// Prefix of a history insert for unit 4; each version appends its global id, column name
		// and date range.
		String his = "insert into TAP_C_META_UNIT_DB_HIS(ID,META_GLOBAL_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME,START_DATE,END_DATE) values (4,";
		// V1, V2 and V3 follow one another, each ending where the next begins, and V3's end lies
		// far ahead; the current row holds V3.
		sql(new String(Files.readAllBytes(new File("src/main/resources/sql/macros_dao.sql").toPath()), "UTF-8"),
				his + "41,'HR','STAFF','V1',DATE '2024-01-01',DATE '2024-03-01')",
				his + "42,'HR','STAFF','V2',DATE '2024-03-01',DATE '2024-06-01')",
				his + "43,'HR','STAFF','V3',DATE '2024-06-01',DATE '2100-01-01')",
				"insert into TAP_C_META_UNIT_DB(ID,META_GLOBAL_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME) values (4,43,'HR','STAFF','V3')");
		// the version that ended 2024-06-01, then the one that ended 2024-03-01
		assertEquals(1, new MDSDelegateLocal().versionReback("4", "2024-06-01"));
		// Rebacking by an end date makes current the version that ended on that date, here V2.
		assertEquals("V2", query("select COLUMN_NAME from TAP_C_META_UNIT_DB where ID=4"));
		assertEquals(1, new MDSDelegateRemote().versionReback("4", "2024-03-01"));
		assertEquals("V1", query("select COLUMN_NAME from TAP_C_META_UNIT_DB where ID=4"));
		// After both rebacks only V1 is left in the history, now with the far-ahead end that V3
		// had, so the later versions are dropped.
		assertEquals("V1 2100-01-01", query("select COLUMN_NAME, END_DATE from TAP_C_META_UNIT_DB_HIS where ID=4"));
	}

	@Test
	public void ejbRollsBackAFailedCall() throws Exception {
		// Id 10 is unused, and the order x is not a number, so the add fails.
		MDSAppVO vo = new MDSAppVO();
		vo.setId("10");
		vo.setLabel("Broken");
		vo.setAppOrder("x");
		// The delegate reports this failure as 0 instead of throwing, and no TAP_C_APPLICATION row
		// for id 10 may remain.
		assertEquals(0, new MDSDelegateLocal().addApp(vo));
		assertEquals("", query("select ID from TAP_C_APPLICATION where ID=10"));
	}

	@Test
	public void delegatesPassOnAFailedCallOrRemove() throws Exception {
		// createObj is overridden so each delegate gets a proxy instead of the deployed bean; the
		// remote proxy fails every call with RemoteException.
		MDSDelegateInterface remote = new MDSDelegateRemote() {
			protected MDSRemote createObj() {
				return (MDSRemote) bean(MDSRemote.class, new RemoteException("connection lost"));
			}
		};
		// The local proxy answers every call with 1 but fails remove, so the loop also checks that
		// a failure in remove alone is reported.
		MDSDelegateInterface local = new MDSDelegateLocal() {
			protected MDSLocal createObj() {
				return (MDSLocal) bean(MDSLocal.class, null);
			}
		};
		// From either delegate, both an add and a delete must surface MDSException; fail() runs
		// only when nothing is thrown.
		for (MDSDelegateInterface d : new MDSDelegateInterface[] { remote, local }) {
			try {
				d.addApp(new MDSAppVO());
				fail();
			} catch (MDSException expected) {
			}
			try {
				d.deleteMappingTemplate(1);
				fail();
			} catch (MDSException expected) {
			}
		}
	}

	/** A bean whose calls throw failure (or return 1 when it is null) and whose remove fails. */
	private static Object bean(Class<?> type, Exception failure) {
		// Any method name other than remove takes the failure path, so the proxy needs no
		// knowledge of the bean's methods.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getName().equals("remove"))
				throw new RemoveException("already removed");
			if (failure != null)
				throw failure;
			return 1;
		});
	}

	/**
	 * Builds a DWR plain-call batch holding one call, c0, to CodeTableReport.processCodeTableCheck
	 * with five string parameters and empty session ids.
	 */
	private static String dwr(String id, String unitField, String codeField, String sys, String table) throws Exception {
		String body = "callCount=1\npage=/mds/\nhttpSessionId=\nscriptSessionId=\nc0-scriptName=CodeTableReport\n"
				+ "c0-methodName=processCodeTableCheck\nc0-id=0\nc0-param0=string:" + id + "\nc0-param1=string:" + unitField
				+ "\nc0-param2=string:" + codeField + "\nc0-param3=string:" + sys + "\nc0-param4=string:" + table + "\nbatchId=0\n";
		// The plaincall URL names the script and method again, and the body goes as text/plain.
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/dwr/call/plaincall/CodeTableReport.processCodeTableCheck.dwr").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/plain");
		// Writing to the output stream turns the request into a POST; the reply is DWR's script
		// text, which callers search for quoted values.
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return read(c.getInputStream());
	}

	/**
	 * Trimming lets equality and endsWith checks ignore surrounding whitespace; an error status
	 * makes getInputStream throw, which fails the test.
	 */
	private static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		return read(c.getInputStream()).trim();
	}

	private static String read(InputStream in) throws Exception {
		// Bodies are decoded as UTF-8 whatever charset the response declares.
		return new String(readBytes(in), "UTF-8");
	}

	private static byte[] readBytes(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1; the stream is closed only after a full read.
		for (int n = in.read(buf); n > 0; n = in.read(buf))
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void write(File f, String text) throws Exception {
		// FileWriter uses the platform charset, which is harmless here because the texts are
		// ASCII.
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	private static void sql(String... sqls) throws Exception {
		// One connection serves the whole batch, and each string runs as one update in order, so
		// later statements can use tables that earlier ones created.
		Connection c = DriverManager.getConnection(URL, "dbc", "dbc");
		Statement s = c.createStatement();
		for (int i = 0; i < sqls.length; i++)
			s.executeUpdate(sqls[i]);
		c.close();
	}

	/** The rows of a query, values joined by blanks, rows by commas. */
	private static String query(String sql) throws Exception {
		// Example: rows (1, first, E) and (2, x, Y) give "1 first E,2 x Y"; an SQL null prints as
		// "null", and no rows give "".
		Connection c = DriverManager.getConnection(URL, "dbc", "dbc");
		ResultSet rs = c.createStatement().executeQuery(sql);
		StringBuffer sb = new StringBuffer();
		while (rs.next()) {
			if (sb.length() > 0)
				sb.append(",");
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(i > 1 ? " " : "").append(rs.getString(i));
		}
		c.close();
		return sb.toString();
	}
}
