<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>delXmlPatternSuccess id=${id}</body></html>
