<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>addXmlAttrFailed id=${id} tagName=${tagName} errCode=${errCode}</body></html>
