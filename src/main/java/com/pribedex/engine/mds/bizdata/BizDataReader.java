package com.pribedex.engine.mds.bizdata;

import com.pribedex.db.DBConnection;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.MDSBizDAO;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.tap.system.query.QueryException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 *
 * handle read value from build-in data in an Excel file
 * 
 */
public class BizDataReader {

    private static Logger logger = Logger.getLogger(BizDataReader.class);

    /** default start sheet */
    public static final int startSheet = 0;

    /** default start row */
    public static final int startRow = 1;

    /**
     * import the atom product data into database
     *
     * @param filePath
     *            the file path
     * @param db
     *            database handler
     * @throws MDSException
     *             any exception in import data procedure
     */
    @SuppressWarnings("unchecked")
    public void importBizData(final String filePath, final DBQueryEngine db) throws MDSException {
        // rowList gets one inner list per data row. delList gets the column-0 value of each row,
        // with duplicates kept.
        List rowList = new Vector();
        List delList = new Vector();
        try {
            POIFSFileSystem fs =
                               new POIFSFileSystem(new FileInputStream(filePath));
            // HSSF reads only the binary .xls format.
            HSSFWorkbook wb = new HSSFWorkbook(fs);

            HSSFSheet sheet = wb.getSheetAt(startSheet);

            Iterator rows = sheet.rowIterator();

            // skip the head
            if (rows.hasNext()) {
                // The first row is dropped as a header whatever it holds; startRow is not
                // consulted. On an empty sheet no rows are read, and the delete and import still
                // run with empty lists.
                rows.next();
            }

            // read the content
            while (rows.hasNext()) {
                List columns = new Vector();

                HSSFRow row = (HSSFRow) rows.next();
                int i = 0;
                // At most cells 0 to 3 are read (id, name, description, logic; the DAO adds the
                // type). add(i, value) needs the row to start at column 0,
                // or it throws IndexOutOfBoundsException. A missing cell reads as "" and a
                // numeric one as its number (1001, 2.5).
                for (i = row.getFirstCellNum(); i < row.getLastCellNum()
                        && i <= 3; i++) {
                    HSSFCell cell = row.getCell((short) i);
                    String value = cell == null ? "" : cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC
                            ? BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString()
                            : cell.getStringCellValue();
                    columns.add(i, value);
                    if (i == 0) {
                        delList.add(value);
                    }
                }
                rowList.add(columns);
            }

            // first delete the data
            MDSBizDAO bizDAO = new MDSBizDAO();
            // Every key from the whole file is passed for deletion before any row is imported.
            bizDAO.deleteAtoms(delList, db);
            // import the data to db
            bizDAO.importToDB(rowList, db);

        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before its superclass IOException. Both end up
            // wrapped in MDSException.
            throw new MDSException(e);
        } catch (IOException e) {
            throw new MDSException(e);
        }

    }

    public static void main(String args[]) throws QueryException, MDSException {
        DBConnection dbConn = new DBConnection();
        Connection conn = dbConn.getConnection("com.ncr.teradata.TeraDriver",
                "jdbc:teradata://dbc/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=CTAPMDS,lob_support=off",
                "dbc", "PASSWORD_PLACEHOLDER");

        DBQueryEngine dbQuery = new DBQueryEngine();
        dbQuery.createConnection(conn);

        BizDataReader bizReader = new BizDataReader();

        bizReader.importBizData("test/bizdata.xls", dbQuery);

        // removeDB is reached only when the import returns normally.
        dbQuery.removeDB();
    }
}
