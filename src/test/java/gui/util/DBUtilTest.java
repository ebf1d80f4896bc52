package gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.MDSAppVO;

import gui.vo.DatasourceVO;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GUI's database jobs against a repository made by the shipped schema in the Teradata
 * stand-in: a domain 1 holding a Teradata database application 2 and an ERwin model 3.
 */
public class DBUtilTest {

	private static final String DRIVER = "com.ncr.teradata.TeraDriver";
	private static final String URL = "jdbc:teradata://dbutil/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,"
			+ "DATABASE=CTAPMDS,lob_support=off";

	private static DatasourceVO ds = new DatasourceVO();

	@BeforeClass
	public static void createRepository() throws Exception {
		new File(System.getProperty("teradata.stub.dir", "target/teradata"), "dbutil.mv.db").delete();
		InputStream in = DBUtilTest.class.getResourceAsStream("/sql/ctapmds.sql");
		String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		DBQueryEngine db = new DBQueryEngine();
		db.createConnection(DRIVER, URL, "dbc", "dbc");
		db.executeUpdate(schema);
		db.executeUpdate(app(1, "DW", "Data warehouse", "00000001", "-1", "00")
				+ app(2, "DWPDATA", "DW tables", "03000001", "1", "03")
				+ app(3, "BANK", "Bank model", "01000001", "1", "01"));
		db.removeDB();

		ds.setDriver(DRIVER);
		ds.setUrl(URL);
		ds.setUserName("dbc");
		ds.setPassword("dbc");
	}

	/** The two INSERTs of MDSDAO.addApp. */
	private static String app(int id, String label, String desc, String metaClassId, String parId,
			String metaClassTypeId) {
		return "insert into TAP_C_APPLICATION(Id,Label,Description,ResourceInterface,AuthorizationInterface,"
				+ "loginInterface,logoutInterface,APP_ADD_DATE,VALID_FLAG,defaultpage) values(" + id + ",'"
				+ label + "','" + desc + "','','','','',date,'0','');"
				+ "insert into TAP_C_META_APP(ID,META_CLASS_ID,APP_ORDER,PAR_ID,META_CLASS_TYPE_ID) values(" + id
				+ ",'" + metaClassId + "',1,'" + parId + "','" + metaClassTypeId + "');";
	}

	/** App ID lists: every application, by meta class then id, with its parent's description. */
	@Test
	public void listsTheApplications() throws Exception {
		List apps = DBUtil.getAppsByDS(ds);
		assertEquals(3, apps.size());
		MDSAppVO domain = (MDSAppVO) apps.get(0);
		MDSAppVO model = (MDSAppVO) apps.get(1);
		MDSAppVO db = (MDSAppVO) apps.get(2);
		assertEquals("1", domain.getId());
		assertEquals("-1", domain.getParId());
		assertEquals("", domain.getParAppName());
		assertEquals("3-BANK", model.getId() + "-" + model.getLabel());
		assertEquals("ERwin", model.getMetaClassName());
		assertEquals("2", db.getId());
		assertEquals("DW tables", db.getDesc());
		assertEquals("Data warehouse", db.getParAppName());
		assertEquals("03", db.getMetaClassTypeId());
	}

	/** Temp DB and Database Name lists: the databases of the system, in order. */
	@Test
	public void listsTheDatabases() throws Exception {
		List names = DBUtil.getDatabaseList(ds);
		assertTrue(names.toString(), names.contains("CTAPMDS"));
		List sorted = new ArrayList(names);
		Collections.sort(sorted);
		assertEquals(sorted, names);
	}

	/** A domain's application, read by id with its meta class and class type. */
	@Test
	public void readsTheDomainApplication() throws Exception {
		MDSAppVO app = DBUtil.getAppById(ds, "2");
		assertEquals("DWPDATA", app.getLabel());
		assertEquals("Teradata", app.getMetaClassName());
		assertEquals("Database", app.getMetaClassTypeName());
		assertEquals("1", app.getParId());
		assertEquals("Data warehouse", app.getParAppName());
	}

	/** A datasource counts as available only when a connection can be made. */
	@Test
	public void testDSTellsAReachableRepository() {
		assertTrue(DBUtil.testDS(ds));
		DatasourceVO none = new DatasourceVO();
		none.setDriver(DRIVER);
		none.setUrl("jdbc:teradata:///DATABASE=CTAPMDS");
		assertFalse(DBUtil.testDS(none));
	}
}
