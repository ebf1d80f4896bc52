<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>addXmlPatternFailed id=${id} errCode=${errCode}</body></html>
