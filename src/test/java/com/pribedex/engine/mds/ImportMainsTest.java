/*
 * Runs the XmlToDBProcess and ExcelToDBProcess main methods on files placed at the relative paths
 * they read, then checks the rows they write through a DBQueryEngine. The ToolsRepository class
 * rule provides the repository. The loading test opens its own engine, and its finally block
 * deletes the rows it caused and the files and folders it made, whether or not the asserts pass.
 */
package com.pribedex.engine.mds;

import static org.junit.Assert.assertEquals;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.erwin.XmlToDBProcess;
import com.pribedex.engine.mds.excel.ExcelToDBProcess;
import com.pribedex.engine.mds.exception.MDSException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.ClassRule;
import org.junit.Test;

/** The import mains, run as written: their inputs at their relative paths, the repository on dbc. */
public class ImportMainsTest {
    @ClassRule
    public static ToolsRepository repository = new ToolsRepository();

    /**
     * Appends one key's value from each row map, each followed by a space, so expected strings end
     * in a space; a missing key appends "null".
     */
    private static String column(List rows, String key) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < rows.size(); i++)
            b.append(((Map) rows.get(i)).get(key)).append(' ');
        return b.toString();
    }

    /** Without its model file XmlToDBProcess stops on that, before it opens the repository. */
    @Test(expected = MDSException.class)
    public void erwinModelMissing() throws Exception {
        // Deleting first makes sure the model file is absent; the expected MDSException is the
        // whole assertion.
        new File("TEMP/A.xml").delete();
        XmlToDBProcess.main(new String[0]);
    }

    @Test
    public void erwinModelAndMappingWorkbookLoad() throws Exception {
        DBQueryEngine db = ToolsRepository.open();
        File model = new File("TEMP/A.xml");
        // The folder and file names must match the relative path ExcelToDBProcess reads exactly,
        // including the full-width dash and the Chinese characters.
        File book = new File("sdata－pdata Excel映射文档/ACT/CEB_SDM_DataMapping_ACT_1.xls");
        try {
            model.getParentFile().mkdirs();
            // Copies the example model into TEMP/A.xml, replacing a copy left by an earlier run.
            Files.copy(new File("examples/model/bank.xml").toPath(), model.toPath(), StandardCopyOption.REPLACE_EXISTING);
            XmlToDBProcess.main(new String[0]);
            // The imported model's columns are read back under ID 6601 as TABLE.COLUMN, sorted,
            // and joined by column().
            assertEquals("T_ACCOUNT.ACCT_ID T_ACCOUNT.BALANCE T_ACCOUNT.CUST_ID T_CUSTOMER.CUST_ID T_CUSTOMER.CUST_NAME ",
                    column(db.getResultList("select TABLE_PHY_NAME||'.'||COLUMN_PHY_NAME as C from TAP_C_META_UNIT_MODEL"
                            + " where ID=6601 order by 1"), "C"));

            // target columns A-D and source columns F-I of the third sheet, from row 3
            String[][] rows = {{"target"}, {"table", "column", "desc", "type", "", "table", "column", "desc", "type"},
                    {"T_ACCT", "ACCT_ID", "account id", "INTEGER", "", "S_ACCT", "ID", "id", "INTEGER"}};
            // Two filler sheets come first so that the mapping rows sit on the third sheet, ACT.
            HSSFWorkbook wb = new HSSFWorkbook();
            wb.createSheet("cover");
            wb.createSheet("index");
            HSSFSheet sheet = wb.createSheet("ACT");
            for (int r = 0; r < rows.length; r++) {
                HSSFRow row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++)
                    row.createCell((short) c).setCellValue(rows[r][c]);
            }
            book.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(book);
            wb.write(out);
            out.close();
            // Source S_ACCT.ID is expected to get the lower META_GLOBAL_ID, so it sorts before
            // target T_ACCT.ACCT_ID.
            ExcelToDBProcess.main(new String[0]);
            List mapping = db.getResultList("select META_GLOBAL_ID, TABLE_NAME||'.'||COLUMN_NAME as C from TAP_C_META_UNIT_MAPPING order by 1");
            assertEquals("S_ACCT.ID T_ACCT.ACCT_ID ", column(mapping, "C"));
            // One relation of type '03' should link the mapping's source row (as META_GLOBAL_ID)
            // to its target row (as SUB_META_GLOBAL_ID).
            List relation = db.getResultList("select META_GLOBAL_ID, SUB_META_GLOBAL_ID from TAP_C_META_UNIT_RELATION where META_RELATION_ID='03'");
            assertEquals(1, relation.size());
            assertEquals(((Map) mapping.get(0)).get("META_GLOBAL_ID"), ((Map) relation.get(0)).get("META_GLOBAL_ID"));
            assertEquals(((Map) mapping.get(1)).get("META_GLOBAL_ID"), ((Map) relation.get(0)).get("SUB_META_GLOBAL_ID"));
        } finally {
            // All three deletes go in one call, separated by semicolons.
            db.executeUpdate("delete from TAP_C_META_UNIT_MODEL;delete from TAP_C_META_UNIT_MAPPING;delete from TAP_C_META_UNIT_RELATION");
            db.removeDB();
            // Files go before their folders, because File.delete leaves a non-empty folder in
            // place.
            model.delete();
            model.getParentFile().delete();
            book.delete();
            book.getParentFile().delete();
            book.getParentFile().getParentFile().delete();
            // Removes the side file the XML import leaves in the working directory.
            new File("xmlSimplifyTmp.xml").delete();
        }
    }
}
