<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>addXmlPatternSuccess id=${id}</body></html>
