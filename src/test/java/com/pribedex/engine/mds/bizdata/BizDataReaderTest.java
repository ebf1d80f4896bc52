/*
 * Checks that BizDataReader.importBizData loads indicator atoms from an .xls sheet into
 * TAP_C_IND_KBS_ATOM. Each test builds a workbook with POI, saves it under target, and opens an
 * engine on the shared repository. It then imports the file and reads the table back as
 * getResultList maps. The finally block deletes the test's rows and calls removeDB, so the next
 * test starts with empty tables.
 */
package com.pribedex.engine.mds.bizdata;

import static org.junit.Assert.assertEquals;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.ToolsRepository;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.ClassRule;
import org.junit.Test;

public class BizDataReaderTest {

    /**
     * Clears the JNDI factory property after the class; open() sets it again on every call.
     */
    @ClassRule
    public static ToolsRepository repository = new ToolsRepository();

    /**
     * Returns the path so a workbook can be saved and its file passed on in one line.
     */
    private static String save(HSSFWorkbook wb, String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        wb.write(out);
        out.close();
        return path;
    }

    /** A workbook of atoms replaces the type-10 atoms of the same ids and their references. */
    @Test
    public void workbookRowsReplaceTheirAtoms() throws Exception {
        // Row 0 is a header, and cells map by position to id, name, description, logic and remark.
        String[][] cells = {{"ID", "NAME", "DESC", "LOGIC", "REMARK"},
                {"A1", "Balance", "Daily balance", "sum(bal)", "new"},
                {"A2", "Count", "Accounts", "count(*)", ""}};
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("atoms");
        for (int r = 0; r < cells.length; r++) {
            HSSFRow row = sheet.createRow(r);
            for (int c = 0; c < cells[r].length; c++)
                row.createCell((short) c).setCellValue(cells[r][c]);
        }
        String file = save(wb, "target/bizdata.xls");

        DBQueryEngine db = ToolsRepository.open();
        try {
            // One string holds several ';'-separated statements. A1 already exists with old text
            // and has a reference in TAP_C_IND_KBS, while Z9 is not in the sheet.
            db.executeUpdate("insert into TAP_C_IND_KBS_ATOM values('A1','10','old','','');"
                    + "insert into TAP_C_IND_KBS_ATOM values('Z9','10','kept','','');"
                    + "insert into TAP_C_IND_KBS values('A1','10')");
            new BizDataReader().importBizData(file, db);
            // order by 1 sorts on the id, so the list reads A1, A2, Z9.
            List atoms = db.getResultList("select * from TAP_C_IND_KBS_ATOM order by 1");
            assertEquals(3, atoms.size());
            Map a1 = (Map) atoms.get(0);
            assertEquals("A1|10|Balance|Daily balance|sum(bal)", a1.get("IND_KBS_ATOM_ID") + "|" + a1.get("IND_KBS_ATOM_TYPE_ID")
                    + "|" + a1.get("IND_KBS_ATOM_NAME") + "|" + a1.get("IND_KBS_ATOM_DESC") + "|" + a1.get("IND_KBS_ATOM_LOGIC"));
            assertEquals("Count", ((Map) atoms.get(1)).get("IND_KBS_ATOM_NAME"));
            assertEquals("kept", ((Map) atoms.get(2)).get("IND_KBS_ATOM_NAME"));
            // Importing A1 also removed its TAP_C_IND_KBS reference.
            assertEquals(0, db.getResultList("select * from TAP_C_IND_KBS").size());
        } finally {
            db.executeUpdate("delete from TAP_C_IND_KBS_ATOM;delete from TAP_C_IND_KBS");
            db.removeDB();
        }
    }

    /** A numeric id reads as its number and a blank description as "". */
    @Test
    public void numericAndBlankCellsRead() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("atoms");
        // Only column 0 of the header row is set, and the reader still skips row 0.
        sheet.createRow(0).createCell((short) 0).setCellValue("ID");
        HSSFRow row = sheet.createRow(1);
        // The id is a numeric cell and cell 2 is never created, so the description comes from a
        // missing cell; "1001" with no ".0" shows that whole numbers are formatted as integers.
        row.createCell((short) 0).setCellValue(1001);
        row.createCell((short) 1).setCellValue("Limit");
        row.createCell((short) 3).setCellValue("max(lim)");
        String file = save(wb, "target/bizdata2.xls");

        DBQueryEngine db = ToolsRepository.open();
        try {
            new BizDataReader().importBizData(file, db);
            Map atom = (Map) db.getResultList("select * from TAP_C_IND_KBS_ATOM").get(0);
            assertEquals("1001|Limit||max(lim)", atom.get("IND_KBS_ATOM_ID") + "|" + atom.get("IND_KBS_ATOM_NAME")
                    + "|" + atom.get("IND_KBS_ATOM_DESC") + "|" + atom.get("IND_KBS_ATOM_LOGIC"));
        } finally {
            db.executeUpdate("delete from TAP_C_IND_KBS_ATOM");
            db.removeDB();
        }
    }
}
