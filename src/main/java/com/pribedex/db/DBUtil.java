package com.pribedex.db;

import com.pribedex.tap.system.query.QueryException;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the datasource JNDI names from db.properties on the class path.
 */
public class DBUtil {
    private static Properties props;

    private static synchronized Properties getProps() throws QueryException {
        if (props == null) {
            Properties p = new Properties();
            try {
                InputStream in = DBUtil.class.getResourceAsStream("/db.properties");
                if (in == null)
                    throw new QueryException("db.properties not found", null, false);
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (java.io.IOException e) {
                throw new QueryException(e.getMessage(), e, false);
            }
            props = p;
        }
        return props;
    }

    public static String getDefaultDSJndi() throws QueryException {
        return getProps().getProperty("default.jndi");
    }

    public static String getJndiName(String name) throws QueryException {
        return getProps().getProperty("jndi." + name, name);
    }
}
