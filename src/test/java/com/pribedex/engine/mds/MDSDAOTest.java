/*
 * Exercises MDSDAO and MDSModDAO against the repository the ToolsRepository rule provides,
 * comparing chosen columns of returned rows as joined strings. Before each test, the DAO macros
 * and a DWPDATA code table are installed once per class load; then the fixture is cleared and
 * reloaded. After each test it is cleared again and removeDB is called. Tests that add rows
 * outside the fixture delete them in finally blocks. Many cases pass names holding an apostrophe
 * unescaped to check that the DAO methods still find or store them.
 */
package com.pribedex.engine.mds;

import static org.junit.Assert.assertEquals;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlPatternBean;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The DAO's version, check and abstract services and their macros (sql/macros_dao.sql), on the
 * README example's two versions (test resource dao/repository.sql).
 */
public class MDSDAOTest {
    @ClassRule
    public static final ToolsRepository REPOSITORY = new ToolsRepository();
    /**
     * Static, so the macro script and the DWPDATA table are created only on the first setUp in
     * this class load; a second CREATE would fail.
     */
    private static boolean installed;
    private DBQueryEngine db;
    /**
     * Every DAO call in these tests goes through this JNDI name.
     */
    private final MDSDAO dao = new MDSDAO("jdbc/CTAPMDS");

    @Before
    public void repository() throws Exception {
        db = ToolsRepository.open();
        if (!installed) {
            run("/sql/macros_dao.sql");
            // The rows go in as '2' then '1', so the order codeValue expects is not just the
            // insert order.
            db.executeUpdate("CREATE DATABASE DWPDATA FROM DBC AS PERM = 1000;"
                    + "CREATE TABLE DWPDATA.T99_CODE (CODE_ID VARCHAR(10), CODE_NAME VARCHAR(50));"
                    + "INSERT INTO DWPDATA.T99_CODE VALUES ('2', 'two'), ('1', 'one')");
            installed = true;
        }
        // Clearing before loading removes leftovers from a test that failed before its own
        // cleanup.
        run("/dao/clear.sql");
        run("/dao/repository.sql");
    }

    @After
    public void clear() throws Exception {
        run("/dao/clear.sql");
        db.removeDB();
    }

    /**
     * Reads the whole resource as UTF-8 and sends it as one update, so a script may hold several
     * semicolon-separated statements; a missing resource fails on the null stream.
     */
    private void run(String resource) throws Exception {
        InputStream in = getClass().getResourceAsStream(resource);
        db.executeUpdate(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
    }

    /** Each row's values under the keys, "|"-joined, in the order the list has them. */
    private static List rows(List list, String keys) {
        List out = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            StringBuilder b = new StringBuilder();
            String[] k = keys.split(",");
            for (int j = 0; j < k.length; j++)
                b.append(j > 0 ? "|" : "").append(((HashMap) list.get(i)).get(k[j]));
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Version checks and entity analysis wrap their rows in a map under "RESULT".
     */
    private static List result(HashMap map) {
        return (List) map.get("RESULT");
    }

    @Test
    public void versionCompare() throws Exception {
        // For app 101 and class type 03, the expected rows are the columns that differ between the
        // two dates. BALANCE appears under both dates with its two types, OPEN_DATE only under
        // 2024-06-01, and T_OLD only under 2024-01-01.
        assertEquals("[2024-01-01|T_ACCOUNT|BALANCE|DECIMAL(15,2), 2024-06-01|T_ACCOUNT|BALANCE|DECIMAL(18,2), "
                + "2024-06-01|T_CUSTOMER|OPEN_DATE|DATE, 2024-01-01|T_OLD|X|Integer]",
                rows(result(dao.versionCheck("101", "03", "0", "2024-01-01", "2024-06-01", "1")),
                        "START_DATE,TABLE_NAME,COLUMN_NAME,DATA_TYPE").toString());
        assertEquals("[2024-01-01|BALANCE|DECIMAL(15,2), 2024-06-01|BALANCE|DECIMAL(18,2)]",
                rows(result(dao.versionCheck("102", "01", "0", "2024-01-01", "2024-06-01", "0")),
                        "START_DATE,COLUMN_PHY_NAME,DATA_TYPE").toString());
        // App 104 with class type 02 is expected to show no difference between the two dates.
        assertEquals(0, result(dao.versionCheck("104", "02", "0", "2024-01-01", "2024-06-01", "0")).size());
        // For type 05 the relation source t_cust_bal.pl is expected with count 1 at the first date
        // and 2 at the second.
        assertEquals("[2024-01-01|t_cust_bal.pl|1, 2024-06-01|t_cust_bal.pl|2]",
                rows(result(dao.versionCheck("101", "05", "0", "2024-01-01", "2024-06-01", "0")),
                        "START_DATE,META_RELATION_SOURCE,META_RELATION_COUNT").toString());
        assertEquals("[2024-06-01|balance|BAL]", rows(result(dao.versionCheck("103", "06", "0", "2024-01-01",
                "2024-06-01", "0")), "START_DATE,NAME_MOTHER,NAME_ENG").toString());
        assertEquals("[2024-06-01|M01]", rows(result(dao.versionCheck("106", "04", "0", "2024-01-01",
                "2024-06-01", "0")), "START_DATE,MODULE_ID").toString());
        // In the per-table check, columns equal in both ranges carry SIDE 0, while BALANCE, which
        // changed, appears twice with SIDE 1 and SIDE 2.
        assertEquals("[ACCT_ID|0, BALANCE|1, BALANCE|2, CUST_ID|0, STATUS|0]",
                rows(result(dao.singleVersionCheck("101", "DWSRC", "T_ACCOUNT", "03", "2024-01-01", "2024-06-01",
                        "2024-06-01", "2100-01-01")), "COLUMN_NAME,SIDE").toString());
        // The model (app 102) is checked with an empty system name and reports logical column
        // names, again with Balance split into SIDE 1 and 2.
        assertEquals("[Account Id|0, Balance|1, Balance|2, Customer Id|0]",
                rows(result(dao.singleVersionCheck("102", "", "Account", "01", "2024-01-01", "2024-06-01",
                        "2024-06-01", "2100-01-01")), "COLUMN_LOGI_NAME,SIDE").toString());
    }

    @Test
    public void versionReback() throws Exception {
        // Rolling app 101 back to the version that starts 2024-06-01 returns 1. The current table
        // then holds the older contents: BALANCE is DECIMAL(15,2) again and T_OLD is back, nine
        // rows in all.
        assertEquals(1, dao.versionReback("101", "2024-06-01"));
        assertEquals("[T_ACCOUNT|ACCT_ID|Integer, T_ACCOUNT|BALANCE|DECIMAL(15,2), T_ACCOUNT|CUST_ID|Integer, "
                + "T_ACCOUNT|STATUS|CHAR(1), T_CUST_BAL|CUST_ID|Integer, T_CUST_BAL|TOTAL_BAL|DECIMAL(18,2), "
                + "T_CUSTOMER|CUST_ID|Integer, T_CUSTOMER|CUST_NAME|VARCHAR(50), T_OLD|X|Integer]",
                rows(db.getResultList("select * from TAP_C_META_UNIT_DB where ID = 101 order by TABLE_NAME, COLUMN_NAME"),
                        "TABLE_NAME,COLUMN_NAME,DATA_TYPE").toString());
        assertEquals("[a.CUST_ID]", rows(db.getResultList("select * from TAP_C_META_UNIT_RELATION where ID = 101"),
                "META_RELATION_COMMENT").toString());
        // After the rollback only one open version is left, from 2024-01-01 to 2100-01-01.
        assertEquals("[2024-01-01|2100-01-01]", rows(dao.getAppValidVersionList("101", "03"), "START_DATE,END_DATE")
                .toString());
        // the open version is the current one: nothing to restore
        assertEquals(1, dao.versionReback("101", "2100-01-01"));
        // The count stays at nine, so the second rollback changed no rows.
        assertEquals(9, db.getResultList("select * from TAP_C_META_UNIT_DB where ID = 101").size());
    }

    @Test
    public void affectReport() throws Exception {
        // the table relation (07) that the README's t_cust_bal.pl gives: T_ACCOUNT feeds T_CUST_BAL
        db.executeUpdate("INSERT INTO TAP_C_META_UNIT_RELATION (ID, META_GLOBAL_ID, SUB_ID, SUB_META_GLOBAL_ID,"
                + " META_RELATION_ID, META_RELATION_SOURCE) VALUES (101, 500000002, 101, 500000003, '07', 't_cust_bal.pl')");
        // The report for DWSRC.T_ACCOUNT sits under RESULT_DB. Through the relation just inserted,
        // T_CUST_BAL is expected downstream and nothing upstream.
        HashMap result = (HashMap) dao.affectReport("101", "t", "DWSRC.T_ACCOUNT", "01", "2").get("RESULT_DB");
        assertEquals("[]", rows((List) result.get("UP"), "TABLE_NAME,META_RELATION_ID").toString());
        assertEquals("[T_CUST_BAL|01]", rows((List) result.get("DOWN"), "TABLE_NAME,META_RELATION_ID")
                .toString());
    }

    @Test
    public void tmpToCurrent() throws Exception {
        // One staging row for app 101 in the _T table.
        db.executeUpdate("insert into TAP_C_META_UNIT_DB_T (ID, META_GLOBAL_ID, SYS_NAME, TABLE_NAME, COLUMN_NAME)"
                + " values (101, 77, 'DWSRC', 'T_NEW', 'A')");
        dao.tmpMDStoCurrentMDS();
        // After the move, the current rows for app 101 are just the staged row, so the earlier
        // fixture rows for 101 are no longer there.
        assertEquals("[T_NEW|A]", rows(db.getResultList("select * from TAP_C_META_UNIT_DB where ID = 101"),
                "TABLE_NAME,COLUMN_NAME").toString());
        // the open version closes today, the new one opens today
        assertEquals(3, dao.getAppValidVersionList("101", "03").size());
        // The staging table is left empty by the move.
        assertEquals(0, db.getResultList("select * from TAP_C_META_UNIT_DB_T").size());
    }

    @Test
    public void checks() throws Exception {
        // Mode "1" takes names as 'SYS'.TABLE. The expected rows are OPEN_DATE and STATUS with
        // SIDE 1, listed in the order the tables were passed.
        assertEquals("[T_CUSTOMER|OPEN_DATE|1, T_ACCOUNT|STATUS|1]",
                rows(dao.consistanceCheck("1", new String[] {"'DWSRC'.T_CUSTOMER", "'DWSRC'.T_ACCOUNT"}),
                        "TABLE_NAME,COLUMN_NAME,SIDE").toString());
        // Mode "2" takes app, system and table separately; T_CUST_BAL is expected to show no
        // difference.
        assertEquals("[]", rows(dao.consistanceCheck("2", "101", "DWSRC", "T_CUST_BAL"), "COLUMN_NAME").toString());
        // The scan is expected to flag only T_ACCOUNT.STATUS, with ACCT as its INCLUDE_NAME.
        assertEquals("[T_ACCOUNT|STATUS|ACCT]", rows(dao.syntaxCompleteScan(), "TABLE_NAME,COLUMN_NAME,INCLUDE_NAME")
                .toString());
        // With the filter T_ACC, BALANCE and CUST_ID are expected to have one source and no
        // target.
        assertEquals("[T_ACCOUNT|BALANCE|1|0, T_ACCOUNT|CUST_ID|1|0]",
                rows(dao.energyCheck("101.DWSRC", "1", "0", "T_ACC", "1", false),
                        "TABLE_NAME,COLUMN_NAME,SOURCE_COUNT,TARGET_COUNT").toString());
        // Called with an empty app and true as the last argument, the expected rows are both
        // columns of T_CUST_BAL.
        assertEquals("[T_CUST_BAL|CUST_ID, T_CUST_BAL|TOTAL_BAL]",
                rows(dao.energyCheck("", "0", "1", "T_CUST_BAL", "1", true), "TABLE_NAME,COLUMN_NAME").toString());
        assertEquals("[ACCT_ID, STATUS]",
                rows(dao.energyCheck("101.DWSRC", "1", "0", "T_ACCOUNT", "C", true), "COLUMN_NAME").toString());
        // Comparing T_ACCOUNT with T_CUST_BAL, each column is tagged 1 or 2 by its table. CUST_ID
        // appears once for each table.
        assertEquals("[ACCT_ID|1, BALANCE|1, CUST_ID|1, CUST_ID|2, STATUS|1, TOTAL_BAL|2]",
                rows(result(dao.entityAnalyze("03", "101,DWSRC", "T_ACCOUNT", "101,DWSRC", "T_CUST_BAL")),
                        "COLUMN_NAME,SIDE").toString());
    }

    @Test
    public void abstracts() throws Exception {
        // Expected per class type: the number of apps, objects and items for the technical types
        // 01, 02, 03 and 05.
        assertEquals("[01|1|2|5, 02|1|1|2, 03|1|3|9, 05|1|1|2]", rows(dao.getTechMDSAbstract(),
                "META_CLASS_TYPE_ID,APP_NUM,OBJECT_NUM,ITEM_NUM").toString());
        // The business types 04 and 06 are counted the same way.
        assertEquals("[04|1|1|1, 06|1|3|3]", rows(dao.getBizMDSAbstract(),
                "META_CLASS_TYPE_ID,APP_NUM,OBJECT_NUM,ITEM_NUM").toString());
    }

    @Test
    public void searches() throws Exception {
        String tables = "[T_ACCOUNT, T_CUST_BAL, T_CUSTOMER]";
        assertEquals(tables, rows(dao.getCodeTableList("101.DWSRC", "0"), "TABLE_NAME").toString());
        // T_CUSTOMER also contains "CUST" followed by one character, yet only T_CUST_BAL is
        // expected. The underscore in "CUST_" must therefore match only a literal underscore, not
        // any single character as in SQL LIKE.
        assertEquals("[T_CUST_BAL]", rows(dao.getCodeTableList("CUST_", "1"), "TABLE_NAME").toString());
        assertEquals(tables, rows(dao.getCodeTableList("", "2"), "TABLE_NAME").toString());
        assertEquals("[Bank model]", rows(dao.getModelListFromModel(), "LABEL").toString());
        // Column 1100000012 of type 02 is expected to carry the comment "total balance".
        assertEquals("total balance", dao.getColumnInfo("1100000012", "02").get("COLUMN_COMMENT"));
        assertEquals("[2024-01-01|06, 2024-06-01|06]", rows(dao.getValidVersionList("103", "06", "", ""),
                "START_DATE,META_CLASS_TYPE_ID").toString());
    }

    @Test
    public void tableNameWithQuote() throws Exception {
        // Adds a two-column table O'BRIEN (the quote is doubled only inside this SQL literal) and
        // copies its rows into the history table as a version from 2024-06-01 to 2100-01-01.
        db.executeUpdate("insert into TAP_C_META_UNIT_DB (ID, META_GLOBAL_ID, SYS_NAME, TABLE_NAME, COLUMN_NAME,"
                + " META_OBJECT_TYPE, COLUMN_ID) values (101, 11, 'DWSRC', 'O''BRIEN', 'START_DT', '01', 1),"
                + " (101, 12, 'DWSRC', 'O''BRIEN', 'END_DT', '01', 2);"
                + "insert into TAP_C_META_UNIT_DB_HIS select * from TAP_C_META_UNIT_DB where META_GLOBAL_ID in (11, 12);"
                + "update TAP_C_META_UNIT_DB_HIS set START_DATE = DATE '2024-06-01', END_DATE = DATE '2100-01-01'"
                + " where START_DATE is null");
        // Each following call passes O'BRIEN with a single apostrophe and must still find the
        // table.
        assertEquals("O'BRIEN", dao.getTableInfo("DWSRC", "O'BRIEN").get("TABLE_NAME"));
        assertEquals("[O'BRIEN]", rows(dao.getCodeTableList("O'B", "1"), "TABLE_NAME").toString());
        assertEquals("[O'BRIEN]", rows(dao.getHistoryCodeTableList("101", "O'B", "START_DT", "END_DT"), "TABLE_NAME")
                .toString());
        assertEquals(true, dao.isHistoryTable("101", "DWSRC", "O'BRIEN", "START_DT", "END_DT"));
        assertEquals("[2024-06-01|2100-01-01]", rows(dao.getDBHistoryVersion("101", "DWSRC", "O'BRIEN"),
                "START_DATE,END_DATE").toString());
        assertEquals("[START_DT, END_DT]", rows(dao.getDBColumnHistoryVersion("101", "DWSRC", "O'BRIEN", "2024-06-01",
                "2100-01-01"), "COLUMN_NAME").toString());
        assertEquals("[END_DT|1, START_DT|1]", rows(result(dao.singleVersionCheck("101", "DWSRC", "O'BRIEN", "03",
                "2024-06-01", "2100-01-01", "2024-06-01", "2100-01-01")), "COLUMN_NAME,SIDE").toString());
        // Only the system part is in quotes; the table part keeps its raw apostrophe.
        assertEquals("[O'BRIEN|END_DT|1, O'BRIEN|START_DT|1]", rows(dao.consistanceCheck("1",
                new String[] {"'DWSRC'.O'BRIEN"}), "TABLE_NAME,COLUMN_NAME,SIDE").toString());
        assertEquals("[END_DT|1, START_DT|1]", rows(dao.consistanceCheck("2", "101", "DWSRC", "O'BRIEN"),
                "COLUMN_NAME,SIDE").toString());
        // The quoted table's columns come out as SIDE 1, and T_CUST_BAL's as SIDE 2.
        assertEquals("[CUST_ID|2, END_DT|1, START_DT|1, TOTAL_BAL|2]", rows(result(dao.entityAnalyze("03", "101,DWSRC",
                "O'BRIEN", "101,DWSRC", "T_CUST_BAL")), "COLUMN_NAME,SIDE").toString());
    }

    @Test
    public void entityAndTemplateNameWithQuote() throws Exception {
        // Both the current and the history model tables are renamed, so the current lookup and the
        // history lookup see the same entity name.
        db.executeUpdate("update TAP_C_META_UNIT_MODEL set TABLE_LOGI_NAME = 'Customer''s Account' where ID = 102"
                + " and TABLE_PHY_NAME = 'T_ACCOUNT';"
                + "update TAP_C_META_UNIT_MODEL_HIS set TABLE_LOGI_NAME = 'Customer''s Account' where ID = 102"
                + " and TABLE_PHY_NAME = 'T_ACCOUNT'");
        HashMap entity = dao.getEntityInfoFromModel("102", "Customer's Account");
        assertEquals("T_ACCOUNT", ((HashMap) entity.get("BASIC")).get("TABLE_PHY_NAME"));
        // The attributes are expected in column order, not alphabetical order.
        assertEquals("[ACCT_ID, CUST_ID, BALANCE]", rows((List) entity.get("ATTR"), "COLUMN_PHY_NAME").toString());
        assertEquals("[2024-01-01, 2024-06-01]", rows(dao.getModelHistoryVersion("102", "Customer's Account"),
                "START_DATE").toString());
        // Template 901 has an apostrophe in its name; the finally block removes its row whether or
        // not the asserts pass.
        MDSMappingTemplateVO template = new MDSMappingTemplateVO();
        template.setTEMPLATE_ID(901);
        template.setTEMPLATE_NAME("Bank's layout");
        template.setCOLUMN_DESC_COL("F");
        try {
            assertEquals(1, dao.insertMappingTemplate(template));
            assertEquals("[Bank's layout|F]", rows(db.getResultList("select * from TAP_C_META_APP_EXCEL where"
                    + " TEMPLATE_ID = 901"), "TEMPLATE_NAME,COLUMN_DESC_COL").toString());
        } finally {
            db.executeUpdate("delete from TAP_C_META_APP_EXCEL where TEMPLATE_ID = 901");
        }
    }

    @Test
    public void textsWithAnApostrophe() throws Exception {
        // App 107 is added under parent 100 with an apostrophe in its label; the update then
        // changes only the description.
        MDSAppVO vo = new MDSAppVO();
        vo.setId("107");
        vo.setLabel("Owner's DW");
        vo.setDesc("owner's tables");
        vo.setMetaClassId("03000001");
        vo.setAppOrder("3");
        vo.setParId("100");
        vo.setMetaClassTypeId("03");
        assertEquals(1, dao.addApp(vo));
        vo.setDesc("bank's tables");
        assertEquals(1, dao.updateApp(vo));
        // The two-argument lookup is expected to list both 101 and 107, with 107's updated
        // description.
        assertEquals("[101|Bank DW|source database DWSRC, 107|Owner's DW|bank's tables]",
                labels(dao.getAppsByClassType("03", "100")));
        // Puts apostrophes into a table description, an entity name and a new process name, so the
        // searches below must match them.
        db.executeUpdate("update TAP_C_META_UNIT_DB set TABLE_DESC = 'owner''s accounts' where TABLE_NAME = 'T_ACCOUNT';"
                + "update TAP_C_META_UNIT_MODEL set TABLE_LOGI_NAME = 'Customer''s account' where TABLE_LOGI_NAME = 'Account';"
                + "insert into TAP_C_META_PROCESS_INFO values ('Owner''s balances', 't_cust_bal.pl', '')");
        assertEquals("[T_ACCOUNT]", rows(dao.getTableListFromDB("101", "DWSRC", "", "owner's"), "TABLE_NAME").toString());
        assertEquals("[Customer's account]", rows(dao.getEntityListFromModel("102", "Own", "Customer's"),
                "TABLE_LOGI_NAME").toString());
        // The search is expected to return T_ACCOUNT both for the single word and for the full
        // description "owner's accounts".
        assertEquals("[T_ACCOUNT]", rows(dao.queryMDS("owner's", "101", "03", "0", "1"), "TABLE_NAME").toString());
        assertEquals("[T_ACCOUNT]", rows(dao.queryMDS("owner's accounts", "101", "03", "1", "1"), "TABLE_NAME")
                .toString());
        // The phrase is expected to yield the dictionary entries balance and customer, while the
        // dictionary lookup on "customer's" alone finds nothing.
        assertEquals("[balance, customer]", rows(dao.syntaxMatch("customer's balance", "1"), "NAME_MOTHER").toString());
        assertEquals("[]", rows(dao.getSyntaxDictionary("customer's"), "NAME_MOTHER").toString());
        assertEquals("[Owner's balances]", rows(dao.getProcList("Owner's", ""), "PROCESS_NAME").toString());
        // The detail map names the process under PROC_NAME, while the list rows use PROCESS_NAME.
        assertEquals("Owner's balances", dao.getProcDetail("Owner's balances").get("PROC_NAME"));
    }

    /** The ids and names that the lookups bind. */
    @Test
    public void lookups() throws Exception {
        // The fixture is reloaded before each test, so app 107 from another test is absent and the
        // one-argument lookup sees only 101.
        assertEquals("[101|Bank DW|source database DWSRC]", labels(dao.getAppsByClassType("03")));
        assertEquals("[03000001]", rows(dao.getClassesByClassType("03"), "META_CLASS_ID").toString());
        assertEquals(true, dao.isTableInDB("101", "DWSRC", "T_ACCOUNT"));
        assertEquals("03000001", dao.getTableInfo("101", "DWSRC", "T_ACCOUNT", "03").get("META_CLASS_ID"));
        assertEquals("01000001", dao.getTableInfo("102", "", "Account", "01").get("META_CLASS_ID"));
        assertEquals("[ACCT_ID, CUST_ID, BALANCE, STATUS]", rows(dao.getColumnListFromTable("101", "DWSRC",
                "T_ACCOUNT"), "COLUMN_NAME").toString());
        assertEquals("[BALANCE]", rows(dao.getColumnListFromTable("101", "6"), "COLUMN_NAME").toString());
        assertEquals("[CUST_ID, TOTAL_BAL]", rows(dao.getColumnListFromMapping("104", "T_CUST_BAL"), "COLUMN_NAME")
                .toString());
        assertEquals("[T_CUSTOMER]", rows(dao.getTableListFromView("101", "DWSRC", "T_CUSTOMER"), "TABLE_NAME")
                .toString());
        assertEquals("[CUST_NAME]", rows(dao.getColumnListFromView("2"), "COLUMN_NAME").toString());
        // getTableDesc fills TABLE_DESC into the maps of the list it is given. T_CUST_BAL's
        // description prints as nothing, so its value is an empty string, not null.
        List tables = dao.getTableListFromDB("101", "DWSRC", "CUST", "");
        dao.getTableDesc("101", tables);
        assertEquals("[T_CUST_BAL|, T_CUSTOMER|customer master]", rows(tables, "TABLE_NAME,TABLE_DESC").toString());
        // With the third argument "T_CUST_" only T_CUST_BAL is expected, so here too the
        // underscore counts literally. With "T_CUST" and a null third argument, mode "1" returns
        // both tables.
        assertEquals("[T_CUST_BAL]", rows(dao.getCodeTableList("101.DWSRC", "0", "T_CUST_"), "TABLE_NAME").toString());
        assertEquals("[T_CUST_BAL, T_CUSTOMER]", rows(dao.getCodeTableList("T_CUST", "1", null), "TABLE_NAME")
                .toString());
    }

    /**
     * Formats each MDSAppVO as id|label|desc; the list must hold only MDSAppVO objects.
     */
    private static String labels(List apps) {
        List out = new ArrayList();
        for (int i = 0; i < apps.size(); i++) {
            MDSAppVO vo = (MDSAppVO) apps.get(i);
            out.add(vo.getId() + "|" + vo.getLabel() + "|" + vo.getDesc());
        }
        return out.toString();
    }

    @Test
    public void xmlPatterns() throws Exception {
        // Template 901 has a root tag rows with children row and total, and each of the three tags
        // has one attribute.
        db.executeUpdate("insert into TAP_C_XML_PATTERN values (901, 'rows', '', '', '', 1, 1), (901, 'row', 'rows', '', '', 2, 1),"
                + " (901, 'total', 'rows', '', '', 2, 2);"
                + "insert into TAP_C_XML_ATTR values (901, 'rows', 'count'), (901, 'row', 'id'), (901, 'total', 'sum')");
        try {
            // The list is expected in tag order, with rows first and row second.
            List patterns = dao.getAllXmlPatternByTemplateID(901);
            // each tag keeps its own attributes
            assertEquals("count", ((XmlAttrBean) ((XmlPatternBean) patterns.get(0)).getAttrList().get(0)).getAttrName());
            assertEquals("id", ((XmlAttrBean) ((XmlPatternBean) patterns.get(1)).getAttrList().get(0)).getAttrName());
            // and so does each child of a tag
            patterns = dao.getAllXmlPatternByParTag("rows", 901);
            // The children are checked by tag name, so their order does not matter.
            assertEquals(2, patterns.size());
            for (int i = 0; i < patterns.size(); i++) {
                XmlPatternBean child = (XmlPatternBean) patterns.get(i);
                assertEquals(child.getTagName().equals("row") ? "id" : "sum",
                        ((XmlAttrBean) child.getAttrList().get(0)).getAttrName());
            }
        } finally {
            db.executeUpdate("delete from TAP_C_XML_PATTERN where ID = 901; delete from TAP_C_XML_ATTR where ID = 901");
        }
    }

    @Test
    public void unitModel() throws Exception {
        // two applications with a model file of the same name
        db.executeUpdate("INSERT INTO TAP_C_META_UNIT_MODEL (ID, FILE_NAME, SUBJECT_AREA_NAME, TABLE_LOGI_NAME)"
                + " VALUES (103, 'bank.xml', 'Owner', 'Branch');"
                + "INSERT INTO TAP_C_META_UNIT_MODEL_SUB VALUES ('bank.xml', 'Owner', 102), ('bank.xml', 'Owner', 103)");
        try {
            String each = "[102|bank.xml|1|2, 103|bank.xml|1|1]";
            // Rows are expected to be counted per ID, not merged by file name: 102 has two logical
            // entries and 103 one. Both overloads, the DAO's own connection and the given engine,
            // must agree.
            assertEquals(each, rows(dao.getUnitModel(), "ID,FILE_NAME,SUB_AREA_COUNT,LOGIC_COUNT").toString());
            assertEquals(each, rows(dao.getUnitModel(db), "ID,FILE_NAME,SUB_AREA_COUNT,LOGIC_COUNT").toString());
        } finally {
            db.executeUpdate("DELETE FROM TAP_C_META_UNIT_MODEL WHERE ID = 103; DELETE FROM TAP_C_META_UNIT_MODEL_SUB WHERE ID IN (102, 103)");
        }
    }

    @Test
    public void namesWithQuotes() throws Exception {
        assertEquals(true, dao.isEntityExist("03", "101,DWSRC", "T_ACCOUNT"));
        // An entity name with an apostrophe that does not exist is expected to return false rather
        // than fail.
        assertEquals(false, dao.isEntityExist("01", "102", "Owner's account"));
        assertEquals("[]", rows(dao.energyCheck("101.DWSRC", "0", "0", "O'BRIEN", "1", false), "TABLE_NAME").toString());
        // The expected column pairs are BALANCE to TOTAL_BAL and CUST_ID to CUST_ID. Passing
        // O'BRIEN as the target system gives no pairs.
        assertEquals("[BALANCE|TOTAL_BAL, CUST_ID|CUST_ID]", rows(dao.getEffectAnalyzeByDB("101", "DWSRC", "101", "DWSRC"),
                "SRC_COL_NAME,DES_COL_NAME").toString());
        assertEquals(0, dao.getEffectAnalyzeByDB("101", "DWSRC", "101", "O'BRIEN").size());
        assertEquals("[T_ACCOUNT|BALANCE|T_CUST_BAL|TOTAL_BAL]", rows(dao.getTableColumnRelation("6", "9"),
                "SOURCE_TABLE,SOURCE_COLUMN,TARGET_TABLE,TARGET_COLUMN").toString());
    }

    @Test
    public void codeValue() throws Exception {
        // Registers the JNDI name jdbc/CODE with type '06' in TAP_C_DB. The DAO then looks this
        // name up before reading the code table.
        db.executeUpdate("insert into TAP_C_DB values (1, 'code', 'jdbc/CODE', '06')");
        HashMap map = dao.getCodeValue("CODE", null, dao.getCodeValueJndi());
        assertEquals("[CODE_ID, CODE_NAME]", map.get("colNames").toString());
        // The names and values are expected to match the rows setup put into DWPDATA.T99_CODE,
        // sorted by CODE_ID.
        assertEquals("[1|one, 2|two]", rows((List) map.get("colValues"), "CODE_ID,CODE_NAME").toString());
    }

    /** MDSModDAO: a business table's rows and repository rows whose text holds an apostrophe. */
    @Test
    public void modDAOKeepsQuotedText() throws Exception {
        MDSModDAO mod = new MDSModDAO("jdbc/CTAPMDS");
        // Mode "0" with the value "1;int" is expected to store DB_ID as 1, which is the row the
        // next steps update and read back.
        assertEquals(1, mod.updateBizMDS("0", "TAP_C_DB", new String[] {"DB_ID", "DB_NAME"},
                new String[] {"1;int", "O'Brien"}, null, null));
        // Mode "1" sets DB_IP on the row whose DB_NAME equals O'Brien.
        assertEquals(1, mod.updateBizMDS("1", "TAP_C_DB", new String[] {"DB_IP"}, new String[] {"O'Brien's host"},
                new String[] {"DB_NAME"}, new String[] {"O'Brien"}));
        assertEquals("[O'Brien|O'Brien's host]", rows(db.getResultList("select * from TAP_C_DB where DB_ID = 1"),
                "DB_NAME,DB_IP").toString());
        // a delete names its values as an IN list: numbers, or quoted text
        assertEquals(1, mod.updateBizMDS("2", "TAP_C_DB", null, null, new String[] {"DB_ID", "DB_NAME"},
                new String[] {"0, 1", "'O''Brien', 'x'"}));

        // Add, update and delete round trip for a repository row under global id 990001, with
        // apostrophes in two text fields.
        MDSDbVO d = new MDSDbVO();
        d.setID("101");
        d.setMETA_GLOBAL_ID("990001");
        d.setIS_PK("N");
        d.setMETA_CLASS_TYPE_ID("03");
        d.setTABLE_DESC("the bank's customers");
        assertEquals(1, mod.addDb(d));
        d.setCOLUMN_COMMENT("customer's name");
        assertEquals(1, mod.updateDb(d));
        assertEquals("[the bank's customers|customer's name]", rows(db.getResultList(
                "select * from TAP_C_META_UNIT_DB where META_GLOBAL_ID = 990001"), "TABLE_DESC,COLUMN_COMMENT").toString());
        assertEquals(1, mod.deleteDb(new String[] {"990001"}));
        // The same round trip for a model row under global id 990002.
        MDSModelVO m = new MDSModelVO();
        m.setID("102");
        m.setMETA_GLOBAL_ID("990002");
        m.setMETA_OBJECT_TYPE("01");
        m.setIS_PK("N");
        m.setIS_NULL("Y");
        m.setCOLUMN_ORDER("1");
        m.setMETA_CLASS_TYPE_ID("01");
        m.setTABLE_NOTES("the bank's accounts");
        assertEquals(1, mod.addModel(m));
        m.setCOLUMN_NOTES("owner's id");
        assertEquals(1, mod.updateModel(m));
        assertEquals("[the bank's accounts|owner's id]", rows(db.getResultList(
                "select * from TAP_C_META_UNIT_MODEL where META_GLOBAL_ID = 990002"), "TABLE_NOTES,COLUMN_NOTES").toString());
        assertEquals(1, mod.deleteModel(new String[] {"990002"}));
    }
}
