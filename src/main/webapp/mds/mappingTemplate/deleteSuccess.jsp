<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>deleteResult=${deleteResult}</body></html>
