/*
 * Reports, as a two-character code, whether a metadata entry links a unit column and a code column
 * for a given system and table, and how many distinct codes or rows that table holds. The
 * constructor fixes the data source JNDI name. processCodeTableCheck opens a DBQueryEngine on that
 * name, runs a join on tap_c_meta_unit_db, then runs one count query on the named table, and
 * releases the engine in finally. String values pass through escapeSql, and schema, table and
 * column names pass through quoteIdentifier, before they are spliced into SQL.
 */
package com.pribedex.engine.mds.dwr;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.tap.system.query.QueryException;

import org.directwebremoting.util.Logger;

public class CodeTableReport{
	
	 protected static final Logger log = Logger.getLogger(CodeTableReport.class);
	 
	 /**
	  * JNDI name of the data source that every processCodeTableCheck call connects to; it stays
	  * empty if the default lookup failed.
	  */
	 private String datasourceJndi = "";

	 public CodeTableReport() {
		 String jndi = "";
		 // A failed default lookup is only logged, so the object is still built, with an empty
		 // JNDI name.
		 try {
			 jndi = DBUtil.getDefaultDSJndi();
		 } catch (QueryException e) {
			 log.error(e.getLocalizedMessage());
		 }
		 init(jndi);
	 }

	 public CodeTableReport(String jndi) {
		 init(jndi);
	 }
	 
	 private void init(String ds) {	 
		 datasourceJndi = ds;
	 }
	 
	 // Doubles single quotes so the value stays inside its SQL string literal
	 private static String escapeSql(String value) {
		 return value == null ? null : value.replaceAll("'", "''");
	 }
	 
	 // Wraps a name in double quotes, doubling embedded double quotes
	 private static String quoteIdentifier(String name) {
		 return "\"" + (name == null ? "" : name.replace("\"", "\"\"")) + "\"";
	 }
	 
	 /**
	  * The first digit is 1 when the metadata join finds a row; the second digit is then 0, 1 or 2
	  * for zero, one or several distinct codeField values. With no metadata row the result is 01
	  * if the table has any rows and 00 if it is empty. A QueryException yields an empty string.
	  */
	 public String processCodeTableCheck(String id,String unitField,String codeField,String sysName,String tableName)
	 {
		 DBQueryEngine db = null;
		 
		 // Create query string sql
		 StringBuffer sql = new StringBuffer("");
		 String info = "";
		// Execute query to get return message
		 try
		 {
			 db = new DBQueryEngine();
			 db.createConnection(datasourceJndi);
			 sql = new StringBuffer("");
			 sql.append("Select a.sys_name,a.table_name,a.table_desc ");
			 sql.append("From(                                       ");
			 sql.append("Select\tsys_name,table_name,table_desc    ");
			 sql.append("From\ttap_c_meta_unit_db                     ");
			 sql.append("Where\tid='"+escapeSql(id)+"'                             ");
			 sql.append("\tAnd\tcolumn_name='"+escapeSql(unitField)+"') a Inner Join   ");
			 sql.append("\t(Select\tsys_name,table_name                ");
			 sql.append("From\ttap_c_meta_unit_db                     ");
			 sql.append("Where\tid='"+escapeSql(id)+"'                              ");
			 sql.append("\tAnd\tcolumn_name='"+escapeSql(codeField)+"') b                ");
			 sql.append("\tOn\ta.sys_name=b.sys_name                  ");
			 sql.append("\tAnd\ta.table_name=b.table_name              ");
			 sql.append("And a.sys_name ='"+escapeSql(sysName)+"'   ");
			 sql.append("And a.table_name ='"+escapeSql(tableName)+"'   ");
			 db.executeQuery(sql.toString());
			 sql = new StringBuffer("");
			 // Only the first joined row is checked; a match means both unitField and codeField
			 // are registered under id for this system and table.
			 if( db.next() )
			 {
				 sql.append("select count(distinct "+quoteIdentifier(codeField)+") from ");
				 sql.append(quoteIdentifier(sysName)+"."+quoteIdentifier(tableName));
				 sql.append(" order by 1 desc");
				 // Call DB to get message
				 db.executeQuery(sql.toString());
				 db.next();
				 int		count = db.getInt(1);
				 // For example, codes A, B and B give a count of 2 and the result 12, while an
				 // empty table gives 0 and 10; COUNT(DISTINCT) does not count NULL codes.
				 if( count > 1 )
				 {
					 info = "12";
				 }else
				 {
					 if( count == 1 )
					 {
						 info = "11";
					 }else
					 {
						 info = "10";
					 }
				 }
			 }else
			 {
				 sql.append("select count(1) from ");
				 sql.append(quoteIdentifier(sysName)+"."+quoteIdentifier(tableName));
				 // Call DB to get message
				 db.executeQuery(sql.toString());
				 db.next();
				 if( db.getInt(1) > 0 )
				 {
					 info = "01";
				 }else
				 {
					 info = "00";
				 }
			 }
		 }catch (QueryException e) {
			 log.error(e.getLocalizedMessage());
			 // info is still empty here, because every assignment to it follows the last query.
			 return info;
		 }finally{
			 // Runs on success and on failure, so an engine created above is released in both
			 // cases.
			 if(db!=null)
				db.removeDB();
		 }
		 return info;
	 }
}
