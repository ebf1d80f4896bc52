package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.DriverManager;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.junit.rules.ExternalResource;

/**
 * The tools' tests' repository: CTAPMDS on the stand-in host dbc that the mains name, made afresh
 * from the shipped schema.
 * Once opened it is bound under every JNDI name, so code that looks up the default datasource
 * finds it; as a class rule it is unbound when the class has run.
 */
public class ToolsRepository extends ExternalResource implements InitialContextFactory {
    public static final String URL =
            "jdbc:teradata://dbc/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=CTAPMDS";
    private static boolean installed;

    /** An engine on the repository, installed afresh once per test run. */
    public static synchronized DBQueryEngine open() throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, ToolsRepository.class.getName());
        if (!installed) {
            File dir = new File(System.getProperty("teradata.stub.dir", "target/teradata"));
            new File(dir, "dbc.mv.db").delete();
            // this engine stays open, so the database is not closed and reopened between tests
            DBQueryEngine db = engine();
            InputStream in = ToolsRepository.class.getResourceAsStream("/sql/ctapmds.sql");
            db.executeUpdate(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            in.close();
            installed = true;
        }
        return engine();
    }

    private static DBQueryEngine engine() throws Exception {
        DBQueryEngine db = new DBQueryEngine();
        db.createConnection("com.ncr.teradata.TeraDriver", URL, "dbc", "dbc");
        return db;
    }

    protected void after() {
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
    }

    public Context getInitialContext(Hashtable env) {
        final DataSource ds = (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSource.class}, (p, m, a) -> {
                    if (m.getName().equals("getConnection"))
                        return DriverManager.getConnection(URL, "dbc", "dbc");
                    throw new UnsupportedOperationException(m.getName());
                });
        return (Context) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Context.class}, (p, m, a) -> {
                    if (m.getName().equals("lookup"))
                        return ds;
                    if (m.getName().equals("close"))
                        return null;
                    throw new OperationNotSupportedException(m.getName());
                });
    }
}
