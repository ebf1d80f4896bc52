/*
 * Static helpers that open database connections from a data source's settings and read metadata
 * through them. Each query method creates a DBQueryEngine and connects it through DBConnection
 * with the DatasourceVO's driver, URL, user and password. It then runs its query or DAO call and
 * releases the engine in a finally block whether or not the call failed. Query failures surface as
 * MDSException, except in testDS, which turns them into a false result; connect instead opens a
 * plain JDBC connection from a host and database name.
 */
package gui.util;

import com.pribedex.db.DBConnection;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.MDSDAO;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.tap.system.query.QueryException;

import gui.vo.DatasourceVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	/**
	 * Loads the driver class by name so DriverManager can find it, then builds the URL from the
	 * trimmed host and the database; a blank database falls back to "dbc". The caller owns the
	 * returned Connection and must close it.
	 */
	public static Connection connect(String server, String user,
			String password, String database) throws Exception {
		Connection connection = null;
		String host = server.trim();

		if (database.trim().equals(""))
			database = "dbc";

		Class.forName("com.ncr.teradata.TeraDriver");
		connection = DriverManager.getConnection("jdbc:teradata://" + host
				+ "/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET="
				+ "cp936" + ",DATABASE=" + database + ","
				+ "lob_support=off", user, password);
		return connection;
	}

	/**
	 * True unless createConnection throws QueryException; the engine is released at once, so
	 * nothing stays open after the check, and other runtime exceptions propagate to the caller.
	 */
	public static boolean testDS(DatasourceVO ds) {
		boolean available = true;
		String url = ds.getUrl();
		String usr = ds.getUserName();
		String pswd = ds.getPassword();

		DBQueryEngine qe = null;
		String driver = ds.getDriver();
		try {
			qe = new DBQueryEngine();
			qe.createConnection(driver, url, usr, pswd);
		} catch (QueryException ex) {
			available = false;
		} finally {
			if (qe != null)
				qe.removeDB();
		}
		return available;
	}

	/**
	 * Returns one String per row in the query's sorted order; an empty result gives an empty list.
	 */
	public static List getDatabaseList(DatasourceVO ds) throws MDSException {
		List dbList = new ArrayList();
		String sql = "select databasename from dbc.databases order by 1";

		DBQueryEngine qe = null;
		try {
			DBConnection dbConn = new DBConnection();
			qe = new DBQueryEngine();
			qe.createConnection(dbConn.getConnection(ds.getDriver(), ds
					.getUrl(), ds.getUserName(), ds.getPassword()));
			qe.executeQuery(sql);

			while (qe.next()) {
				dbList.add(qe.getString(1));
			}
		} catch (QueryException ex) {
			// QueryException is wrapped so callers handle a single exception type; removeDB still
			// runs in the finally block.
			throw new MDSException(ex);
		} finally {
			if (qe != null)
				qe.removeDB();
		}
		return dbList;
	}

	/**
	 * Builds one MDSAppVO per application row, ordered by meta class id and then by app id.
	 */
	public static List getAppsByDS(DatasourceVO ds) throws MDSException {
		List appList = new ArrayList();
		// The parent application is a left join, so apps without a parent still appear, with a
		// null PAR_APP_NAME.
		String sql = "select b.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description from TAP_C_APPLICATION a,TAP_C_META_APP b left join TAP_C_APPLICATION d on (b.par_id=d.id) ,TAP_C_META_CLASS c where a.id=b.id and b.meta_class_id=c.meta_class_id order by b.META_CLASS_ID,b.ID ";

		DBQueryEngine qe = null;
		try {
			DBConnection dbConn = new DBConnection();
			qe = new DBQueryEngine();
			qe.createConnection(dbConn.getConnection(ds.getDriver(), ds
					.getUrl(), ds.getUserName(), ds.getPassword()));
			qe.executeQuery(sql);

			while (qe.next()) {
				MDSAppVO app = new MDSAppVO();
				app.setId(qe.getString("ID"));
				app.setLabel(qe.getString("LABEL"));
				app.setDesc(qe.getString("DESCRIPTION"));
				app.setAppOrder(qe.getString("APP_ORDER"));
				app.setParId(qe.getString("PAR_ID"));
				app.setMetaClassId(qe.getString("META_CLASS_ID"));
				app.setMetaClassName(qe.getString("META_CLASS_DESC"));
				app.setParAppName(qe.getString("PAR_APP_NAME"));
				app.setDesc(qe.getString("Description"));
				app.setMetaClassTypeId(qe.getString("META_CLASS_TYPE_ID"));
				appList.add(app);
			}
		} catch (QueryException ex) {
			throw new MDSException(ex);
		} finally {
			if (qe != null)
				qe.removeDB();
		}
		return appList;
	}

	/**
	 * Returns whatever MDSDAO.getApp yields for the id on a fresh connection; the initial empty
	 * MDSAppVO is replaced by that result.
	 */
	public static MDSAppVO getAppById(DatasourceVO ds, String appId)
			throws MDSException {
		MDSAppVO app = new MDSAppVO();
		MDSDAO mdsDao = new MDSDAO();

		DBQueryEngine qe = null;
		try {
			DBConnection dbConn = new DBConnection();
			qe = new DBQueryEngine();
			qe.createConnection(dbConn.getConnection(ds.getDriver(), ds
					.getUrl(), ds.getUserName(), ds.getPassword()));
			app = mdsDao.getApp(appId, qe);
		} catch (QueryException ex) {
			throw new MDSException(ex);
		} finally {
			if (qe != null)
				qe.removeDB();
		}
		return app;
	}

	/**
	 * Same steps as getAppById, including the same MDSDAO.getApp call on its own fresh connection.
	 */
	public static MDSAppVO getMetaAppById(DatasourceVO ds, String appId)
			throws MDSException {
		MDSAppVO app = new MDSAppVO();
		MDSDAO mdsDao = new MDSDAO();

		DBQueryEngine qe = null;
		try {
			DBConnection dbConn = new DBConnection();
			qe = new DBQueryEngine();
			qe.createConnection(dbConn.getConnection(ds.getDriver(), ds
					.getUrl(), ds.getUserName(), ds.getPassword()));
			app = mdsDao.getApp(appId, qe);
		} catch (QueryException ex) {
			throw new MDSException(ex);
		} finally {
			if (qe != null)
				qe.removeDB();
		}
		return app;
	}
}
