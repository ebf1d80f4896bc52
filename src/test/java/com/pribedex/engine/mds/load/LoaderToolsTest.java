/*
 * Tests the loader's file helpers, the version report's failure path and the version summary
 * against one repository that the class rule provides to every test. The zip test builds folders
 * under target/loaderfiles, zips and unzips them, and checks that the entry names and contents
 * survive and that no descriptor stays open. The report tests open their own connection through
 * ToolsRepository.open(). The summary test fills current and history tables, runs the summary, and
 * then empties every table it touched so later tests start clean. Open files are checked through
 * the Linux /proc filesystem.
 */
package com.pribedex.engine.mds.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.ToolsRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.ClassRule;
import org.junit.Test;

public class LoaderToolsTest {

    /**
     * Built once for the class and shared by all its tests, so any rows a test adds must be
     * deleted by that same test.
     */
    @ClassRule
    public static ToolsRepository repository = new ToolsRepository();

    private static String read(File f) throws Exception {
        // Uses the platform charset, which is enough for the ASCII contents written here.
        return new String(Files.readAllBytes(f.toPath()));
    }

    /** Whether this JVM holds the file open (its descriptors in /proc/self/fd). */
    private static boolean isOpen(File f) throws Exception {
        // Each entry in /proc/self/fd is a link to an open file, and getCanonicalFile resolves it
        // so it can be compared with the target path.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalFile().equals(f.getCanonicalFile()))
                return true;
        return false;
    }

    /** A folder zipped and unzipped comes back whole; a log file moves into a new folder. */
    @Test
    public void zipsUnzipsAndMovesFiles() throws Exception {
        File base = new File("target/loaderfiles");
        File src = new File(base, "temp/sub");
        src.mkdirs();
        Files.write(new File(base, "temp/a.txt").toPath(), "alpha".getBytes());
        Files.write(new File(src, "b.txt").toPath(), "beta".getBytes());
        // The source passed here is "target/loaderfiles/temp/", and the unzip goes into
        // "target/loaderfiles/mm/".
        MDSLoaderFileZip.Zip(base + "/temp/", base + "/a.zip");
        MDSLoaderFileZip.unZip(base + "/a.zip", base + "/mm/");
        // entry names are the file paths without their first part ("target/")
        assertEquals("alpha", read(new File(base, "mm/loaderfiles/temp/a.txt")));
        assertEquals("beta", read(new File(base, "mm/loaderfiles/temp/sub/b.txt")));
        // The unzip has to close the archive; otherwise the JVM would still hold a descriptor on
        // a.zip.
        assertFalse(isOpen(new File(base, "a.zip")));
        // a second zip holds its own folder's files only
        new File(base, "other").mkdirs();
        Files.write(new File(base, "other/c.txt").toPath(), "gamma".getBytes());
        MDSLoaderFileZip.Zip(base + "/other/", base + "/b.zip");
        ZipFile b = new ZipFile(base + "/b.zip");
        // ZipEntry.toString gives the entry name, so a single name in the list shows that no entry
        // from the earlier Zip call was carried over.
        assertEquals("[loaderfiles/other/c.txt]", Collections.list(b.entries()).toString());
        b.close();

        // The target folder "new" does not exist before this call.
        MDSLoaderFileUtil.moveFileTo(base + "/temp/a.txt", base + "/new", true);
        assertFalse(new File(base, "temp/a.txt").exists());
        assertEquals("alpha", read(new File(base, "new/a.txt")));
    }

    /** A failed summary query ends the version report with the summary written and the detail file closed. */
    @Test
    public void versionReportEndsWhenASummaryFails() throws Exception {
        File dir = new File("target/loaderfiles/report");
        dir.mkdirs();
        DBQueryEngine db = ToolsRepository.open();
        try {
            // this repository has no report macros: exec versionCheckDB_Report_Summary fails
            new MDSVersionReportGenerator(dir.getPath()).generateVersionReport(db, "l", "");
        } finally {
            db.removeDB();
        }
        // The summary workbook is still written even though the summary query failed.
        assertTrue(new File(dir, "版本比对汇总报告.xls").length() > 0);
        assertFalse(isOpen(new File(dir, "版本比对详细报告.xls")));
    }

    /** The summary row counts current tables, columns and relations against the last snapshot. */
    @Test
    public void versionSummaryComparesWithTheLastSnapshot() throws Exception {
        DBQueryEngine db = ToolsRepository.open();
        try {
            // History rows carry a start date; current rows do not.
            String cur = "insert into TAP_C_META_UNIT_DB(ID,META_GLOBAL_ID,TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK) values";
            String his = "insert into TAP_C_META_UNIT_DB_HIS(ID,META_GLOBAL_ID,TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK,START_DATE) values";
            String rel = "(ID,META_GLOBAL_ID,SUB_ID,SUB_META_GLOBAL_ID,META_RELATION_ID,META_RELATION_SOURCE";
            db.executeUpdate(cur + "(2,11,'T1','C1','I','Y');" + cur + "(2,12,'T1','C2','I','N');" + cur + "(2,13,'T2','C1','I','N');"
                    + his + "(2,11,'T1','C1','I','Y',date '2024-01-01');" + his + "(2,14,'T0','C9','I','N',date '2024-01-01');"
                    + "insert into TAP_C_META_UNIT_RELATION" + rel + ") values(2,11,2,13,'01','a.pl');"
                    + "insert into TAP_C_META_UNIT_RELATION_HIS" + rel + ",START_DATE) values(2,12,2,11,'01','b.pl',date '2024-01-01')");
            new CopyOfMDSVersionReportGenerator(db).generateReport();
            List rows = db.getResultList("select * from TAP_C_META_MART_TOTAL_STAUS");
            assertEquals(1, rows.size());
            Map r = (Map) rows.get(0);
            String[] keys = {"TABLE_LESS_NUM", "TABLE_MORE_NUM", "TABLE_NUM", "COLUMN_LESS_NUM", "COLUMN_MORE_NUM",
                    "COLUMN_NUM", "RELATION_LESS_NUM", "RELATION_MORE_NUM", "RELATION_NUM", "SCRIPT_NUM"};
            StringBuffer counts = new StringBuffer();
            for (int i = 0; i < keys.length; i++)
                counts.append(r.get(keys[i])).append(' ');
            // The expected values agree with this data. Columns compared by META_GLOBAL_ID: 14 is
            // gone and 12 and 13 are new, with 3 current. Tables holding such a column: T0 is
            // gone, T1 and T2 have new columns, with 2 current. Relations: 12→11 is gone, 11→13 is
            // new, with 1 current from one script, a.pl.
            assertEquals("1 2 2 1 2 3 1 1 1 1 ", counts.toString());
        } finally {
            // Empties every table this test filled, including the summary table, because the
            // repository is shared across tests.
            db.executeUpdate("delete from TAP_C_META_UNIT_DB;delete from TAP_C_META_UNIT_DB_HIS;delete from TAP_C_META_UNIT_RELATION;"
                    + "delete from TAP_C_META_UNIT_RELATION_HIS;delete from TAP_C_META_MART_TOTAL_STAUS");
            db.removeDB();
        }
    }
}
