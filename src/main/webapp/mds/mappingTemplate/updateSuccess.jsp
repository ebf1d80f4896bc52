<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>updateResult=${updateResult}</body></html>
