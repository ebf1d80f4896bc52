/*
 * Reads module rows from TAP_C_META_UNIT_MODULE, left-joined with TAP_C_META_UNIT_MODULE_SUB, and
 * writes or deletes knowledge-base atom rows of type "10". The two read methods open their own
 * DBQueryEngine on the stored JNDI name and always release it in finally. They log any exception
 * and return null rather than throw. The write and delete methods instead run on an engine the
 * caller passes in, so the caller owns that connection and any transaction. These methods wrap a
 * QueryException in an MDSException.
 */
package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSBundle;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MDSBizDAO {
	/**
	 * This logger is static but is reassigned by init on every construction.
	 */
	private static Logger logger;

	private ResourceBundle rb;

	private String datasourceJndi;

	/**
	 * This constructor resolves the default data source JNDI name. On failure it builds the
	 * MDSException from the message and from the cause of the QueryException, not from the
	 * QueryException itself.
	 */
	public MDSBizDAO() throws MDSException {
		// This local variable shadows the field; init is what sets the field.
		String datasourceJndi = "";
		try {
			datasourceJndi = DBUtil.getDefaultDSJndi();
		} catch (QueryException e) {
			throw new MDSException(e.getMessage(), e.getCause());
		}
		init(datasourceJndi);
	}

	/**
	 * @param jndi the JNDI name of the data source to use
	 */
	public MDSBizDAO(String jndi) {
		init(jndi);
	}

	private void init(String jndi) {
		this.datasourceJndi = jndi;
		logger = Logger.getLogger(MDSBizDAO.class);
		// The bundle is loaded for the language and country of the JVM's default locale.
		rb = ResourceBundle.getBundle(
				MDSBundle.class.getName(), new Locale(Locale
						.getDefault().getLanguage(), Locale.getDefault()
						.getCountry()));
	}

	/**
	 * Searches module rows by id and a part of the module name.
	 *
	 * @return the result rows, or null on error
	 */
	public List searchBizData(String id, String moduleName) {
		DBQueryEngine dbqe = null;
		String SQL = "";
		List lstRst = null;
		try {
			dbqe = new DBQueryEngine();
			dbqe.createConnection(datasourceJndi);
			// Both values are escaped and then placed inside quotes. For example, a name of a'b
			// gives "like '%a''b%'", which matches any module name that contains a'b. A null
			// argument is concatenated as the text null.
			SQL = new StringBuffer()
					.append(
							"select a.META_GLOBAL_ID,META_CLASS_ID,ID,META_CLASS_TYPE_ID,a.MODULE_ID,a.MODULE_NAME,MODULE_DESC,IND_KBS_FOLDER_ID,META_UNIT_MODULE_FILE_NAME,META_UNIT_MODULE_TABLE_NAME,"
									+ "SOURCE_SYS_NAME ,SOURCE_TABLE    ,SOURCE_COLUMN   ,CAL_METHOD      ,PROCESS_LOGIC   ,EDW_SYS_NAME    ,EDW_TABLE       ,EDW_COLUMN      ,FREQ            ,KPI_FREQ        ,LOAD_RULE       ,DEPENDENCY      ,MEMO            ,REPORT_NAME     ,REPORT_DESC     ,BIZ_LINE        ,SCRIPT_NAME     "
									+ "from TAP_C_META_UNIT_MODULE a left join TAP_C_META_UNIT_MODULE_SUB b on (a.meta_global_id=b.meta_global_id) where id='"
									+ escapeSql(id) + "' ")
					.append("and a.MODULE_NAME like '%" + escapeSql(moduleName) + "%' ")
					.append("order by 1").toString();

			// If anything throws before this assignment completes, lstRst stays null and the
			// method returns null.
			lstRst = dbqe.getResultList(SQL);

		} catch (Exception e) {
			logger.error(e);
		} finally {
			// This runs on every path, including an exception, so the connection is always
			// released.
			if (dbqe != null)
				dbqe.removeDB();
		}
		return lstRst;
	}

	/**
	 * Loads the module row with the given global id.
	 *
	 * @return the first matching row, or null if none
	 */
	public HashMap getBizAtom(String metaGlobalId) {
		DBQueryEngine dbqe = null;
		String SQL = "";
		List lstRst = null;
		try {
			dbqe = new DBQueryEngine();
			dbqe.createConnection(datasourceJndi);
			SQL = new StringBuffer()
					.append(
							"select a.META_GLOBAL_ID,META_CLASS_ID,ID,META_CLASS_TYPE_ID,a.MODULE_ID,a.MODULE_NAME,MODULE_DESC,IND_KBS_FOLDER_ID,META_UNIT_MODULE_FILE_NAME,"
									+ "SOURCE_SYS_NAME ,SOURCE_TABLE    ,SOURCE_COLUMN   ,CAL_METHOD      ,PROCESS_LOGIC   ,EDW_SYS_NAME    ,EDW_TABLE       ,EDW_COLUMN      ,FREQ            ,KPI_FREQ        ,LOAD_RULE       ,DEPENDENCY      ,MEMO            ,REPORT_NAME     ,REPORT_DESC     ,BIZ_LINE        ,SCRIPT_NAME     "
									+ "from TAP_C_META_UNIT_MODULE a left join TAP_C_META_UNIT_MODULE_SUB b on (a.meta_global_id=b.meta_global_id) where a.meta_global_id='"
									+ escapeSql(metaGlobalId) + "'  ").append(
							"order by 1").toString();

			lstRst = dbqe.getResultList(SQL);
			// Returning here still runs the finally block, so the engine is released.
			if (lstRst == null || lstRst.size() == 0)
				return null;
		} catch (Exception e) {
			logger.error(e);
		} finally {
			if (dbqe != null)
				dbqe.removeDB();
		}
		// This repeats the check for the path where an exception left lstRst null. The select here
		// omits META_UNIT_MODULE_TABLE_NAME, unlike searchBizData.
		if (lstRst == null || lstRst.size() == 0)
			return null;
		// The cast requires the first row to be a HashMap; any other type throws
		// ClassCastException.
		return (HashMap) lstRst.get(0);
	}

	/**
	 * Inserts each row of rst as an atom of type "10".
	 */
	public void importToDB(List rst, DBQueryEngine dbQueryEngine)
			throws MDSException {
		// There are five columns, matching the five placeholders in paras.
		String fields = "(IND_KBS_ATOM_ID,IND_KBS_ATOM_TYPE_ID,IND_KBS_ATOM_NAME,IND_KBS_ATOM_DESC,IND_KBS_ATOM_LOGIC)";
		String paras = "(?,?,?,?,?)";
		String SQL = "insert into TAP_C_IND_KBS_ATOM" + fields
				+ " values" + paras;
		Vector row = null;
		for (int i = 0; i < rst.size(); i++) {
			// Each element must be a Vector; any other type throws ClassCastException.
			row = (Vector) rst.get(i);
			// This inserts the type id "10" at index 1 of the caller's own Vector. Each incoming
			// row must therefore hold four values, id, name, description and logic, which become
			// five. Passing the same list twice would insert "10" a second time.
			row.add(1, "10");
			logger.info("****************line " + (i + 2));
			try {
				dbQueryEngine.executeUpdate(SQL, row);
			} catch (QueryException e) {
				// The first failure stops the loop. Rows that were already inserted stay as the
				// caller's engine left them.
				throw new MDSException(e);
			}
		}
	}

	/**
	 * Deletes the atoms of type "10" with the given ids and their references.
	 *
	 * @throws MDSException
	 */
	public void deleteAtoms(List atomIds, DBQueryEngine dbQueryEngine)
			throws MDSException {
		// The same IN-list text is used in both deletes, so both statements target the same ids.
		StringBuffer sb = StringUtil.toSqlInString(atomIds);
		String SQL1 = new StringBuffer()
				.append("delete from TAP_C_IND_KBS_ATOM where IND_KBS_ATOM_ID in (")
				.append(sb.toString()).append(") ")
				.append("and IND_KBS_ATOM_TYPE_ID = '")
				.append("10").append("'").toString();
		String SQL2 = new StringBuffer()
				.append("delete from TAP_C_IND_KBS where IND_KBS_ATOM_ID in (")
				.append(sb.toString())
				.append(")").append("and IND_KBS_ATOM_TYPE_ID = '")
				.append("10").append("'").toString();
		try {
			// The atom rows are deleted before their references. If SQL2 fails, SQL1 has already
			// run, unless the caller's engine rolls it back.
			dbQueryEngine.executeUpdate(SQL1);
			dbQueryEngine.executeUpdate(SQL2);
		} catch (QueryException e) {
			throw new MDSException(e);
		}
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// The pattern and the replacement contain no regex-special characters, so this is a plain
		// literal replacement. For example, it's becomes it''s, and null stays null.
		return value == null ? null : value.replaceAll("'", "''");
	}

}
