<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>addResult=${addResult}</body></html>
