<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>delXmlAttrSuccess id=${id}</body></html>
