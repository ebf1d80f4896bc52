/*
 * Command-line run that turns a fixed ERwin XML export into database rows. It first simplifies
 * TEMP/A.xml with XmlSimplifyAction, then reads XmlSimplifyAction.TMP_FILE with ErwinXmlReader. It
 * passes two separately opened Teradata engines to importToDB, with the file name taken from the
 * simplifier. SimplifyXML must run before the reader is built, and both engines are released in
 * the finally block.
 */
package com.pribedex.engine.mds.erwin;

import com.pribedex.constants.MetaClassIdConstants;
import com.pribedex.constants.MetaClassTypeIdConstants;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.tap.system.query.QueryException;

import java.io.FileNotFoundException;

import org.apache.log4j.Logger;

public class XmlToDBProcess {

    private static Logger logger = Logger.getLogger(XmlToDBProcess.class);

    public XmlToDBProcess() {
    }

    public static void main(String args[]) throws MDSException {


        String userId = "0002CTAPVER41";
        DBQueryEngine tmpEngine = null;
        DBQueryEngine reposEngine = null;
        XmlSimplifyAction simplifier = null;
        try {
            // A missing input file is rethrown as MDSException, so the run stops before any
            // connection is opened.
            simplifier = new XmlSimplifyAction("TEMP/A.xml");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            throw new MDSException(e1);
        }
        simplifier.SimplifyXML();
        String fileName = simplifier.getFileName();

        ErwinXmlReader reader = null;
        try {
            // The reader opens the temporary file rather than TEMP/A.xml, so SimplifyXML has to
            // have run first.
            reader = new ErwinXmlReader(XmlSimplifyAction.TMP_FILE);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        try {

            tmpEngine = new DBQueryEngine();
            // Both engines use identical connection settings, but importToDB takes them as
            // separate temporary and repository engines.
            reposEngine = new DBQueryEngine();
            String url = "jdbc:teradata://dbc/CLIENT_CHARSET=cp936,TMODE=TERA,CHARSET=ASCII,DATABASE=CTAPMDS,lob_support=off";
            tmpEngine.createConnection("com.ncr.teradata.TeraDriver", url, "dbc", "<password>");
            reposEngine.createConnection("com.ncr.teradata.TeraDriver", url, "dbc", "<password>");
            reader.importToDB(tmpEngine, reposEngine, "6601", fileName, MetaClassIdConstants.ERWIN, MetaClassTypeIdConstants.MODEL, "");
        } catch (QueryException qee) {
            qee.printStackTrace();
            logger.error(qee.getMessage());
        } catch (MDSException mdse) {
            mdse.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            // Both engines are released whether the import succeeded or threw.
            tmpEngine.removeDB();
            reposEngine.removeDB();
        }
    }
}
