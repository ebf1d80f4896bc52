package com.pribedex.engine.mds.load;

import static org.junit.Assert.assertTrue;

import com.pribedex.db.DBQueryEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the loader's tests share: deploy files, the loader run as its command line does, and reads of
 * the repository CTAPMDS on a host of the Teradata stand-in (url = its jdbc:teradata:// URL up to
 * "DATABASE=").
 */
class LoaderRun {

	/** A deploy file in dir: repository at url, DW DWSRC at dwUrl, domain 100 with the given sections. */
	static File deploy(File dir, String url, String dwUrl, String tempDB, String sections) throws Exception {
		File f = File.createTempFile("deploy", ".xml", dir);
		Files.write(f.toPath(), ("<deploy><datasources>"
				+ "<datasource id=\"mds\" driverClass=\"com.ncr.teradata.TeraDriver\" url=\"" + url + "CTAPMDS\" userName=\"dbc\" password=\"dbc\"/>"
				+ "<datasource id=\"dw\" driverClass=\"com.ncr.teradata.TeraDriver\" url=\"" + dwUrl + "DWSRC\" userName=\"dbc\" password=\"dbc\"/>"
				+ "</datasources><load appId=\"100\" dbId=\"mds\" tempDB=\"" + tempDB + "\">" + sections + "</load></deploy>")
				.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/**
	 * Runs the loader as its command line does, with mode, deploy file and options, its log in
	 * dir/log, until the threads it leaves running end.
	 */
	static void load(File dir, File deploy, String mode, String... options) throws Exception {
		System.setProperty("mdslog.home", new File(dir, "log").getPath());
		System.setProperty("mdsInput", "N");
		List args = new ArrayList();
		args.add(mode);
		args.add(deploy.getPath());
		for (int i = 0; i < options.length; i++)
			args.add(options[i]);
		Set before = new HashSet(Thread.getAllStackTraces().keySet());
		MDSLoader.main((String[]) args.toArray(new String[0]));
		long end = System.currentTimeMillis() + 180000;
		for (boolean running = true; running; Thread.sleep(200)) {
			assertTrue("the loader did not finish", System.currentTimeMillis() < end);
			running = false;
			for (Thread t : Thread.getAllStackTraces().keySet())
				running |= !before.contains(t) && t.isAlive() && !t.isDaemon() && t.getName().startsWith("Thread-");
		}
	}

	static DBQueryEngine repository(String url) throws Exception {
		DBQueryEngine db = new DBQueryEngine();
		db.createConnection("com.ncr.teradata.TeraDriver", url + "CTAPMDS", "dbc", "dbc");
		return db;
	}

	/** Each row's columns joined with '|'. */
	static List rows(String url, String sql) throws Exception {
		DBQueryEngine db = repository(url);
		try {
			db.executeQuery(sql);
			List rows = new ArrayList();
			int n = db.getColNames().length;
			while (db.next()) {
				StringBuffer row = new StringBuffer();
				for (int i = 1; i <= n; i++)
					row.append(i > 1 ? "|" : "").append(db.getString(i));
				rows.add(row.toString());
			}
			return rows;
		} finally {
			db.removeDB();
		}
	}

	static int count(String url, String sql) throws Exception {
		return Integer.parseInt((String) rows(url, sql).get(0));
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
