<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>addXmlAttrSuccess id=${id} tagName=${tagName}</body></html>
