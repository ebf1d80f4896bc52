<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.pribedex.engine.mds.MDSDAO" %>
<%-- Effect analysis by database: the relations from database db1 (application id1) to db2 (id2);
     the list stays in the session for ExportEffectToExcelServlet. --%>
<%
	List list = new MDSDAO().getEffectAnalyzeByDB(request.getParameter("id1"), request.getParameter("db1"),
			request.getParameter("id2"), request.getParameter("db2"));
	session.setAttribute("list", list);
	String[] cols = {"SRC_DB_NAME", "SRC_TB_NAME", "SRC_COL_NAME", "DES_DB_NAME", "DES_TB_NAME",
			"DES_COL_NAME", "META_RELATION_COMMENT", "META_RELATION_SOURCE"};
%>
<html><body>
<table border="1">
<tr><% for (int j = 0; j < cols.length; j++) { %><th><%= cols[j] %></th><% } %></tr>
<% for (int i = 0; i < list.size(); i++) { Map row = (Map) list.get(i); %>
<tr><% for (int j = 0; j < cols.length; j++) { %><td><%= row.get(cols[j]) %></td><% } %></tr>
<% } %>
</table>
<a href="<%= request.getContextPath() %>/servlet/ExportEffectToExcelServlet">Excel</a>
</body></html>
