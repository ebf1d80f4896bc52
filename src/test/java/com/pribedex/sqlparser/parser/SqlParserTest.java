/*
 * Tests the extraction of SQL statements from a script, and the parsers that store lineage rows in
 * TAP_C_META_UNIT_RELATION. Before each test, setUp clears and rebuilds the column and object rows
 * of apps 9001 and 9002; the parsers look these up, so the expected relations name their global
 * ids. Each test feeds statements in, then relations() reads back the rows stored under one source
 * name as comparable text. tearDown deletes the same id ranges after each test, so relations never
 * carry over.
 */
package com.pribedex.sqlparser.parser;

import static org.junit.Assert.assertEquals;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.ToolsRepository;
import com.pribedex.engine.mds.util.SQLExtractUtil;
import com.pribedex.sqlparser.parser.cognos.CognosParser;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parsers on the tools' stand-in repository: app 9001 holds SDATA.S01, app 9002 PDATA's
 * template table T01_@YYYYMMDD@ and the view PVIEW.V01.
 */
public class SqlParserTest {
    /**
     * A script with a here-document packed with cases for the extractor: a block comment hiding a
     * dot command, a line comment holding a semicolon, ; and -- inside a quoted string, dot
     * commands between statements, an ideographic space after SEL and a dated table name.
     */
    private static final String SCRIPT = "#!/usr/bin/perl\n"
            + "my $rc = open(BTEQ, \"| bteq\");\n"
            + "print BTEQ <<ENDOFINPUT;\n"
            + ".LOGON dw/etl,pwd;\n"
            + "/* old step\n.IF ERRORCODE <> 0 THEN .QUIT 12;\n*/\n"
            + "DATABASE PDATA;\n"
            + "-- 1.建立临时表; not a statement\n"
            + "CREATE MULTISET VOLATILE TABLE VT_S01, NO LOG AS (\n"
            + "  SEL s.C1 AS K1, s.C2 AS V1 FROM SDATA.S01 s WHERE s.D = '2008-02-10;--'\n"
            + ") WITH DATA ON COMMIT PRESERVE ROWS;\n"
            + ".IF ERRORCODE <> 0 THEN .QUIT 12;\n"
            + "INSERT INTO T01_20080210 (A, B)\n"
            + "SEL\u3000TRIM(v.K1) || '01', v.V1 FROM VT_S01 v;\n"
            + "UPDATE T01_20080210 FROM SDATA.S01 s SET B = s.K WHERE T01_20080210.A = s.C1;\n"
            + ".LOGOFF;\n"
            + "ENDOFINPUT\n"
            + "close(BTEQ);\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DBQueryEngine db;
    private Vector templates = new Vector(Arrays.asList(new String[] {"T01_@YYYYMMDD@"}));

    @Before
    public void setUp() throws Exception {
        db = ToolsRepository.open();
        // tearDown first removes leftovers of an earlier run; it ends with removeDB, so the engine
        // is opened again before the inserts.
        tearDown();
        db = ToolsRepository.open();
        // Global ids: 91001-91004 for S01's columns in app 9001, 92001-92002 for the template
        // table's columns and 93001-93002 for view V01's columns in app 9002.
        column(9001, 91001, "SDATA", "S01", "C1", 1);
        column(9001, 91002, "SDATA", "S01", "C2", 2);
        column(9001, 91003, "SDATA", "S01", "K", 3);
        column(9001, 91004, "SDATA", "S01", "D", 4);
        column(9002, 92001, "PDATA", "T01_@YYYYMMDD@", "A", 1);
        column(9002, 92002, "PDATA", "T01_@YYYYMMDD@", "B", 2);
        column(9002, 93001, "PVIEW", "V01", "X", 1);
        column(9002, 93002, "PVIEW", "V01", "Y", 2);
        // The object rows give the two tables the global ids 94001 and 94002, which the
        // table-level 07 relations use.
        db.executeUpdate("insert into TAP_C_META_UNIT_OBJECT(ID,META_GLOBAL_ID,META_CLASS_ID,META_CLASS_TYPE_ID,"
                + "META_OBJECT_NAME,META_OBJECT_TYPE,SYS_NAME) values (9001,94001,'03000001','03','S01','01','SDATA'),"
                + "(9002,94002,'03000001','03','T01_@YYYYMMDD@','01','PDATA')");
    }

    private void column(int app, int id, String sys, String table, String column, int no) throws Exception {
        db.executeUpdate("insert into TAP_C_META_UNIT_DB(ID,META_GLOBAL_ID,META_CLASS_ID,META_CLASS_TYPE_ID,SYS_NAME,"
                + "TABLE_NAME,COLUMN_NAME,META_OBJECT_TYPE,COLUMN_ID) values (" + app + "," + id + ",'03000001','03','"
                + sys + "','" + table + "','" + column + "','01'," + no + ")");
    }

    @After
    public void tearDown() throws Exception {
        // It also runs at the start of setUp, so it must only need the db field to be open.
        db.executeUpdate("delete from TAP_C_META_UNIT_DB where ID in (9001,9002)");
        db.executeUpdate("delete from TAP_C_META_UNIT_OBJECT where ID in (9001,9002)");
        db.executeUpdate("delete from TAP_C_META_UNIT_MODULE where ID=9002");
        db.executeUpdate("delete from TAP_C_META_UNIT_RELATION where ID in (9001,9002)");
        db.removeDB();
    }

    private File write(String name, String text) throws Exception {
        // Files go into the per-test temporary folder, which the rule deletes afterwards.
        File f = tmp.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /**
     * Builds one line per relation row of this source, as "type id:global>subId:subGlobal
     * comment", ordered by type, then by source and target global id, so expectations don't depend
     * on insert order.
     */
    private String relations(String source) throws Exception {
        Vector params = new Vector();
        params.add(source);
        List rows = db.getResultList("select ID,META_GLOBAL_ID,SUB_ID,SUB_META_GLOBAL_ID,META_RELATION_ID,"
                + "META_RELATION_COMMENT,META_SQL_SCRIPT from TAP_C_META_UNIT_RELATION where META_RELATION_SOURCE=? "
                + "order by META_RELATION_ID,META_GLOBAL_ID,SUB_META_GLOBAL_ID", params);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            HashMap r = (HashMap) rows.get(i);
            // Only rows of type 07 add their stored SQL after " | "; the double space before it in
            // the expectations is the comment column printed empty.
            buf.append(r.get("META_RELATION_ID")).append(' ').append(r.get("ID")).append(':')
                    .append(r.get("META_GLOBAL_ID")).append('>').append(r.get("SUB_ID")).append(':')
                    .append(r.get("SUB_META_GLOBAL_ID")).append(' ').append(r.get("META_RELATION_COMMENT"))
                    .append(r.get("META_RELATION_ID").equals("07") ? " | " + r.get("META_SQL_SCRIPT") : "").append('\n');
        }
        return buf.toString();
    }

    @Test
    public void extractsTheStatementsOfABteqScript() throws Exception {
        List sqls = new SQLExtractUtil(write("load_t01.pl", SCRIPT).getPath(), templates).extractSqlList();
        // Dot commands and both comments are dropped, trailing semicolons go, the ; and -- inside
        // the quoted date stay, the ideographic space after SEL becomes a plain one, and both
        // dated names become the template.
        assertEquals(Arrays.asList(new String[] {"DATABASE PDATA",
                "CREATE MULTISET VOLATILE TABLE VT_S01, NO LOG AS (\n"
                + "  SEL s.C1 AS K1, s.C2 AS V1 FROM SDATA.S01 s WHERE s.D = '2008-02-10;--'\n"
                + ") WITH DATA ON COMMIT PRESERVE ROWS",
                "INSERT INTO T01_@YYYYMMDD@ (A, B)\nSEL TRIM(v.K1) || '01', v.V1 FROM VT_S01 v",
                "UPDATE T01_@YYYYMMDD@ FROM SDATA.S01 s SET B = s.K WHERE T01_@YYYYMMDD@.A = s.C1"}), sqls);
    }

    @Test
    public void recordsColumnAndFilterRelationsOfAScript() throws Exception {
        List sqls = new SQLExtractUtil(write("load_t01.pl", SCRIPT).getPath(), templates).extractSqlList();
        // The second argument becomes each row's META_RELATION_SOURCE, the key relations() reads
        // by; the column-level and table-level parsers both write under it.
        new SqlParser(db, "").bteqBridge(sqls, "load_t01.pl");
        new tableRelationParser(db, "").bteqBridge(sqls, "load_t01.pl");
        // C1 reaches A through alias K1 of volatile table VT_S01, so lineage is followed through
        // the temporary table back to SDATA.S01; D appears only in a WHERE clause and gets no 01
        // row. The first 07 row joins the FROM clauses of the volatile table and the insert, and
        // the second quotes the UPDATE target.
        assertEquals("01 9001:91001>9002:92001 Trim( v.K1 ) || '01'\n"
                + "01 9001:91002>9002:92002 v.V1\n"
                + "01 9001:91003>9002:92002 s.K\n"
                + "07 9001:94001>9002:94002  | FROM SDATA.S01 s WHERE s.D = '2008-02-10;--'\nFROM VT_S01 v\n"
                + "07 9001:94001>9002:94002  | FROM SDATA.S01 s WHERE \"T01_@YYYYMMDD@\".A = s.C1\n",
                relations("load_t01.pl"));
    }

    @Test
    public void recordsViewColumns() throws Exception {
        // The view source names the template table directly, already in @YYYYMMDD@ form.
        new SqlParser(db, "").bteqBridge(Arrays.asList(new String[] {"REPLACE VIEW PVIEW.V01 (X, Y) AS LOCKING ROW "
                + "FOR ACCESS SEL a.A, COALESCE(a.B, b.C2) FROM PDATA.T01_@YYYYMMDD@ a, SDATA.S01 b WHERE a.A = b.C1"}), "PVIEW");
        // Each view column gets one 05 row for each source column of its expression, so Y has two;
        // b.C1, used only in the join, gets none.
        assertEquals("05 9001:91002>9002:93002 COALESCE(a.B, b.C2)\n"
                + "05 9002:92001>9002:93001 a.A\n"
                + "05 9002:92002>9002:93002 COALESCE(a.B, b.C2)\n", relations("PVIEW"));
    }

    @Test
    public void relatesCognosReportColumnsToItsModule() throws Exception {
        // A module row with global id 95001 in app 9002, whose file name is sales.xml.
        db.executeUpdate("insert into TAP_C_META_UNIT_MODULE(META_GLOBAL_ID,META_CLASS_ID,ID,META_CLASS_TYPE_ID,MODULE_ID,"
                + "MODULE_NAME,META_UNIT_MODULE_FILE_NAME) values (95001,'05000002',9002,'05','M1','Sales','sales.xml')");
        // The report is written under the module's file name, and its rows are read back by that
        // name; the query text carries an escaped &gt;.
        File report = write("sales.xml", "<report xmlns=\"http://developer.cognos.com/schemas/report/8.0/\"><queries>"
                + "<query name=\"Q1\"><source><sqlQuery name=\"SQL1\" dataSource=\"dw\"><sqlText>select s.C1, "
                + "sum(s.C2) as TOTAL from SDATA.S01 s where s.D &gt; '2008-01-01' group by s.C1</sqlText>"
                + "</sqlQuery></source></query></queries></report>");
        new CognosParser(db, "").CognosBridge(report.getPath());
        // Both selected columns relate to module 95001 as type 04, C2 through its sum; D, used
        // only in the WHERE clause, gets no row.
        assertEquals("04 9001:91001>9002:95001 s.C1\n04 9001:91002>9002:95001 sum(s.C2)\n", relations("sales.xml"));
    }
}
