/*
 * Checks the XML helpers three ways: previewing a template stored as tag and attribute rows,
 * escaping values while branches are built and merged into a document, and running two demo main
 * methods against tables made for the test. Each test removes the rows, tables or files it creates
 * in a finally block, so one test's data never reaches another.
 */
package com.pribedex.engine.mds.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.MDSDAO;
import com.pribedex.engine.mds.ToolsRepository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;

public class XmlToolsTest {

    @ClassRule
    public static ToolsRepository repository = new ToolsRepository();

    /** A template's tags and attributes from TAP_C_XML_PATTERN/ATTR, previewed through MDSDAO. */
    @Test
    public void templateRowsBecomeXmlDocument() throws Exception {
        DBQueryEngine db = ToolsRepository.open();
        try {
            // Tags of template 7 nest by PAR_TAG_NAME and sort by TAG_ORDER, so name comes before
            // code inside row; item names the parent lost, which no row defines, and the expected
            // preview has no item.
            db.executeUpdate("insert into TAP_C_XML_PATTERN(ID,TAG_NAME,PAR_TAG_NAME,TAG_DESC,TAG_LEVEL,TAG_ORDER) values"
                    + "(7,'rows','','',0,0),(7,'row','rows','',1,0),(7,'name','row','',2,0),(7,'code','row','',2,1),"
                    + "(7,'item','lost','',2,2)");
            db.executeUpdate("insert into TAP_C_XML_ATTR(ID,TAG_NAME,TAG_ATTR) values(7,'row','id'),(7,'rows','count')");
            MDSDAO dao = new MDSDAO();
            // Attributes are written with empty values and the elements follow the declaration
            // line without indentation.
            assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<rows count=\"\"><row id=\"\"><name></name><code></code></row></rows>", dao.getXmlTemplatePreview(7));
            // a template without rows gives the declaration alone
            assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", dao.getXmlTemplatePreview(8));
        } finally {
            // Both tables are emptied whatever the outcome, so template 7 can't show up in later
            // tests.
            db.executeUpdate("delete from TAP_C_XML_PATTERN;delete from TAP_C_XML_ATTR");
            db.removeDB();
        }
    }

    /** Values with & or < are escaped, and a row whose key can't be looked up leaves the document whole. */
    @Test
    public void rowsWithMarkupKeepTheDocument() throws Exception {
        XmlReaderTest x = new XmlReaderTest("examples/model/bank.xml");
        // NOTE escapes & and < but leaves >, as the expected <NOTE>A&amp;B &lt;1></NOTE> shows,
        // and the apostrophe in O'Brien stays as is.
        String doc = x.branchNoCycle(new String[] {"NAME", "NOTE"}, new Object[][] {{"Li", "A&B <1>"}, {"O'Brien", "x"}}, "MM", 2, 2);
        // As the first check shows, each ACCT value becomes an XX element inside XXS, right after
        // the branch of the row with the same NAME.
        String xml = x.insertXmls(new String[] {"NAME", "ACCT"}, new Object[][] {{"Li", "A1&2"}, {"O'Brien", "B1"}}, doc, 1);
        assertTrue(xml, xml.contains("<NOTE>A&amp;B &lt;1></NOTE><XXS><XX><ACCT>A1&amp;2</ACCT></XX></XXS>"));
        assertTrue(xml, xml.contains("<NAME>O'Brien</NAME>"));
    }

    /** The demo mains build XML from query results on the stand-in database dbc. */
    @Test
    public void demoMainsBuildXmlFromQueryResults() throws Exception {
        ToolsRepository.open().removeDB();
        DBQueryEngine db = new DBQueryEngine();
        // A second engine connects through the JDBC driver class to database dbc, where the demo
        // tables are made and later dropped.
        db.createConnection("com.ncr.teradata.TeraDriver", "jdbc:teradata://dbc/DATABASE=", "dbc", "dbc");
        File dir = new File("temp");
        PrintStream out = System.out;
        try {
            // Li owns accounts A1 and A2, and Wang owns B1; the expectations below count and list
            // these.
            db.executeUpdate("create table TEST_PERSONAL(STU_ID INTEGER, CLASS_ID INTEGER, STU_NAME VARCHAR(20), STU_SEX CHAR(1));"
                    + "create table TEST_ACCOUNT(STU_ID INTEGER, CLASS_ID INTEGER, ACCOUNT_ID VARCHAR(10));"
                    + "insert into TEST_PERSONAL values(1,1,'Li','M');insert into TEST_PERSONAL values(2,1,'Wang','F');"
                    + "insert into TEST_ACCOUNT values(1,1,'A1');insert into TEST_ACCOUNT values(1,1,'A2');"
                    + "insert into TEST_ACCOUNT values(2,1,'B1')");
            dir.mkdir();
            // The temp folder and a seed old.xml holding one empty record are in place before the
            // demo runs, and all three are removed in finally.
            Files.write(new File(dir, "old.xml").toPath(), "<doc><record/></doc>".getBytes());

            XmlReaderTest.main(new String[0]);
            String xml = new String(Files.readAllBytes(new File(dir, "data.xml").toPath()));
            // Li's record ends with ACCOUNT_NUM 2 and lists A2 before A1, the reverse of insert
            // order; Wang's has 1 and B1.
            assertTrue(xml, xml.contains("<STU_ID>1</STU_ID>\n<CLASS_ID>1</CLASS_ID>\n<STU_NAME>Li</STU_NAME>\n"
                    + "<STU_SEX>M</STU_SEX>\n<ACCOUNT_NUM>2</ACCOUNT_NUM><XXS><XX><ACCOUNT_ID>A2</ACCOUNT_ID></XX>"
                    + "<XX><ACCOUNT_ID>A1</ACCOUNT_ID></XX></XXS>\n</record>"));
            assertTrue(xml, xml.contains("<ACCOUNT_NUM>1</ACCOUNT_NUM><XXS><XX><ACCOUNT_ID>B1</ACCOUNT_ID></XX></XXS>\n</record>"));

            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true));
            abc.main(new String[0]);
            // Each line joins one TEST_PERSONAL row's columns, followed by a number equal to that
            // student's rows in TEST_ACCOUNT: 2 for Li, 1 for Wang.
            assertTrue(printed.toString(), printed.toString().contains("1LiM2\n2WangF1\n"));
        } finally {
            // System.out is restored before cleanup, so nothing printed later is captured.
            System.setOut(out);
            db.executeUpdate("drop table TEST_PERSONAL;drop table TEST_ACCOUNT");
            db.removeDB();
            new File(dir, "old.xml").delete();
            new File(dir, "data.xml").delete();
            dir.delete();
        }
    }
}
