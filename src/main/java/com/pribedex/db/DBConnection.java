package com.pribedex.db;

import com.pribedex.tap.system.query.QueryException;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a JDBC connection from a driver class, URL, user and password.
 */
public class DBConnection {
    public Connection getConnection(String driverClass, String url, String user, String password)
        throws QueryException {
        try {
            Class.forName(driverClass);
            return DriverManager.getConnection(url, user, password);
        } catch (Exception e) {
            throw new QueryException(e.toString(), e, false);
        }
    }
}
