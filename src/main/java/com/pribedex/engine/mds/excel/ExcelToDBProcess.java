/*
 * Command-line run that imports one fixed Excel mapping workbook into Teradata. It opens two
 * connections, wraps the .xls file in a MappingReader, and describes two column layouts with
 * MappingConfigBean. It then hands all of these to importToDB, and the finally block releases the
 * first engine and closes the reader if it was created.
 */
package com.pribedex.engine.mds.excel;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.tap.system.query.QueryException;

import java.io.File;

import org.apache.log4j.Logger;

public class ExcelToDBProcess {

    private static Logger logger = Logger.getLogger(ExcelToDBProcess.class);

    public ExcelToDBProcess() {
    }

    public static void main(String args[]) {
        DBQueryEngine dbqe = null;
        DBQueryEngine dbqe2=null;
        MappingReader reader = null;
        try {
            dbqe = new DBQueryEngine();
            dbqe2 = new DBQueryEngine();
            String url = "jdbc:teradata://dbc/CLIENT_CHARSET=cp936,TMODE=TERA,CHARSET=ASCII,DATABASE=CTAPMDS";
            dbqe.createConnection("com.ncr.teradata.TeraDriver", url, "dbc", "<password>");
            dbqe2.createConnection("com.ncr.teradata.TeraDriver", url, "dbc", "<password>");
            reader = new MappingReader(new File("sdata－pdata Excel映射文档/ACT/CEB_SDM_DataMapping_ACT_1.xls"));
            // Constructor order is sheet, row, sysName, sysDesc, tableName, tableDesc, columnName,
            // columnDesc, dataType, isPK, etlStrategy, templateId, templateName. So this layout
            // starts at sheet 3, row 3, with table A, column B, description C and type D, and
            // every other entry blank.
            MappingConfigBean sysCfgBean = new MappingConfigBean(3, 3,
                    "", "", "A", "","B", "C", "D", "", "", "", "");
            // This layout uses the same sheet and row as the one above, but its table, column,
            // description and type sit in columns F, G, H and I.
            MappingConfigBean sourceCfgBean = new MappingConfigBean(3, 3,
                    "", "", "F", "","G", "H", "I", "", "", "", "");
            // The source layout is passed before the system layout, which is the reverse of the
            // order they were built in.
            reader.importToDB(dbqe,dbqe2, sourceCfgBean,sysCfgBean, 1, 1, "",
                    "", "", "", "text","");
        }
        catch (QueryException qee) {
            qee.printStackTrace();
            logger.error(qee.getMessage());
        }
        catch (MDSException e) {
            e.printStackTrace();
        }
        finally {
            dbqe.removeDB();
            if (reader != null) {
                // The null check covers a failure before the MappingReader was constructed.
                reader.closeAll();
            }
        }
    }
}
