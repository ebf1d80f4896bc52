/*
 * Serves one level of a tree as XML, chosen by the actionType request parameter. "0", the default,
 * lists applications whose META_CLASS_TYPE_ID is '03'. "1" lists the sys_name values for one dbId,
 * and "2" lists the table names for one dbId and database name. doGet calls prepare, which builds
 * the XML through getTableTree and logs it, then writes the XML out as UTF-8. Every node except a
 * table carries a src URL back to this servlet with the next actionType, so the client fetches
 * each child level on demand.
 */
package com.pribedex.engine.mds.servlet;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.tap.system.query.QueryException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class MDSGetTableXTree extends HttpServlet {

	private static String DEFAULT_LANGUAGE = Locale.getDefault().getLanguage();
	private static String DEFAULT_COUNTRY = Locale.getDefault().getCountry();
	private static Logger logger = Logger.getLogger(MDSGetTableXTree.class);


	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
		String orgTree = this.prepare(request, response);

		try{
			//in nutshell you are adding information to response header when sending data
			response.setContentType("text/xml;charset=UTF-8");
			PrintWriter out = response.getWriter();

			out.println(orgTree);
		}
		catch(IOException e)
		{
			throw new ServletException(e.getMessage());
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		// POST is handled exactly like GET.
		doGet(request, response);
	}



	public String prepare(HttpServletRequest request, HttpServletResponse response)
		throws ServletException {
		logger.info("GetTableTree Servlet......");

		String orgTree = getTableTree(request);
		logger.info("orgTree="+orgTree);
		return orgTree;
	}

	private String getTableTree(HttpServletRequest request) throws ServletException{
		DBQueryEngine engine=null;
		String strSQL="";
		StringBuffer xml = new StringBuffer();
		String actionType = request.getParameter("actionType");
		if(actionType==null){
			actionType="0";
		}
		logger.info("actionType="+actionType);
		// One timestamp is taken per request and added to every child URL as var, so the URLs
		// change from one request to the next.
		Date dt=new Date();
		try {
		// An actionType other than "0", "1" or "2" builds no SQL, so executeQuery receives the
		// empty string.
		if("0".equals(actionType)){
			strSQL="select a.id,label from TAP_C_APPLICATION a inner join TAP_C_META_APP b on (a.id=b.id) " +
					"where b.META_CLASS_TYPE_ID='03' order by 1";
		}else{
			String dbId = request.getParameter("dbId");
			// only a plain numeric id may go into the SQL text
			if(dbId==null || !dbId.matches("\\d+")){
				// A missing or non-digit dbId such as "12a" turns the condition into id=null,
				// which in SQL matches no row, so the tree comes back empty.
				dbId = "null";
			}
			if("1".equals(actionType)){
				strSQL = "select id,sys_name from TAP_C_META_UNIT_DB where id="+dbId+" " +
						"group by 1,2 order by 1";
			}else if("2".equals(actionType)){
				String dbName = request.getParameter("database");
				// quotes are doubled so the name stays inside the SQL literal
				if(dbName!=null){
					// A null name is concatenated as the text null, giving the condition
					// sys_name='null'.
					dbName = dbName.replaceAll("'", "''");
				}
				strSQL = "select id,sys_name,table_name from TAP_C_META_UNIT_DB where id="+dbId+" and sys_name='"+dbName+"' " +
						"group by 1,2,3 " +
						"order by 3";
			}
		}
			engine = new DBQueryEngine();
			engine.createConnection();
			engine.executeQuery(strSQL);

			xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xml.append("<tree>");
			while (engine.next()) {
				String folderID = "";
				String folderText = "";
				String data = "";
				String src = "";

				src = "src=\""+request.getContextPath()+"/MDSGetTableXTree?var=" + dt.getTime();
				if("0".equals(actionType)){
					folderText = escapeXml(engine.getString("LABEL"));
					// The & is written as &amp; because src sits inside XML. The client's parser
					// turns it back into &.
					src += "&amp;dbId="+escapeXml(engine.getString("ID"))+"&amp;actionType=1";
					src += "\"";
				}else if("1".equals(actionType)){
					folderText = escapeXml(engine.getString("SYS_NAME"));
					// folderText is already XML-escaped and is reused as the database parameter.
					// The client's parser unescapes it once, which gives back the raw name for the
					// level "2" request.
					src += "&amp;dbId="+escapeXml(engine.getString("ID"))+"&amp;database="+folderText+"&amp;actionType=2";
					src += "\"";
				}else if("2".equals(actionType)){
					folderID = escapeXml(engine.getString("TABLE_NAME"));
					folderText = escapeXml(engine.getString("TABLE_NAME"));
					// Tables are leaves, so src is cleared and the node gets no child URL. The
					// table name also serves as folderID.
					src = "";
				}

				// For example, SYS_NAME "Sales" with ID 7 under context path /ctx gives <tree
				// text="Sales" folderID=""
				// src="/ctx/MDSGetTableXTree?var=T&amp;dbId=7&amp;database=Sales&amp;actionType=2"/>.
				data = "<tree text=\""+folderText+"\" folderID=\""+folderID+"\" "+src+"/>";
				xml.append(data);
			}
			xml.append("</tree>");
		} catch (QueryException e) {
			logger.error("Error during get application tree:" + e.getMessage());
			throw new ServletException(e);
		}
		finally{
			// removeDB runs after both success and a QueryException. engine is null here only if
			// its constructor threw.
			if(engine!=null)
				engine.removeDB();
		}
		return xml.toString();
	}

	/**
	 * Escapes all five XML special characters so a value can sit in a double-quoted attribute. For
	 * example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. null comes back as null, and string
	 * concatenation then prints "null".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
