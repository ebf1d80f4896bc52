/*
 * Loads metadata resources into an MDS repository database, one domain at a time. parseMDSXML
 * turns the deploy XML into nested maps: datasource configs, plus per-domain lists of script,
 * naming, model, mapping, db and excel-table entries. dealXMLMap then enriches each entry with
 * application class data read from the repository. loadMDSDomain clears current or history tables,
 * drops secondary indexes and starts loader, monitor and final threads built from those lists,
 * without waiting for them. The static report lists, the process counters and the settings
 * START_DATE, LOG_HOME, TEMPLATE_FILE_LIST and REPORT_HOME are shared by every caller and thread.
 */
package com.pribedex.engine.mds.load;

import com.pribedex.constants.LockConstants;
import com.pribedex.constants.MetaClassIdConstants;
import com.pribedex.constants.MetaRelationTypeConstants;
import com.pribedex.constants.MetaStatusConstants;
import com.pribedex.db.DBConnection;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.MDSDAO;
import com.pribedex.engine.mds.MDSLogDAO;
import com.pribedex.engine.mds.MDSLogVO;
import com.pribedex.engine.mds.db.DCLoadFactory;
import com.pribedex.engine.mds.db.DictionaryLoader;
import com.pribedex.engine.mds.erwin.ErwinXmlReader;
import com.pribedex.engine.mds.erwin.XmlSimplifyAction;
import com.pribedex.engine.mds.excel.ExcelToTable;
import com.pribedex.engine.mds.excel.MappingConfigBean;
import com.pribedex.engine.mds.excel.MappingReader;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.thread.MDSLoadDBDictionaryThread;
import com.pribedex.engine.mds.load.thread.MDSLoadDBMonitorThread;
import com.pribedex.engine.mds.load.thread.MDSLoadDBViewRelationMonitorThread;
import com.pribedex.engine.mds.load.thread.MDSLoadDBViewRelationThread;
import com.pribedex.engine.mds.load.thread.MDSLoadExcelTableThread;
import com.pribedex.engine.mds.load.thread.MDSLoadFinalThread;
import com.pribedex.engine.mds.load.thread.MDSLoadMappingThread;
import com.pribedex.engine.mds.load.thread.MDSLoadModelThread;
import com.pribedex.engine.mds.load.thread.MDSLoadNamingThread;
import com.pribedex.engine.mds.load.thread.MDSLoadScriptMonitorThread;
import com.pribedex.engine.mds.load.thread.MDSLoadScriptStartMonitorThread;
import com.pribedex.engine.mds.load.thread.MDSLoadScriptThread;
import com.pribedex.engine.mds.util.CsvUtil;
import com.pribedex.engine.mds.util.SQLExtractUtil;
import com.pribedex.sqlparser.parser.SqlParser;
import com.pribedex.sqlparser.parser.cognos.CognosParser;
import com.pribedex.sqlparser.parser.tableRelationParser;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.StringUtil;
import com.ximpleware.AutoPilot;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MDSLoaderHelper {

    public static Logger logger = Logger.getLogger(MDSLoaderHelper.class);
    /**
     * Marks an open history row. clearTablesForCurrent closes rows whose END_DATE equals this
     * value by setting them to START_DATE. clearTablesForHistory deletes the rows that still carry
     * it. importMDSToHis writes it as the end date of every snapshot row it inserts.
     */
    public static final String END_DATE = "2100-01-01";
    /**
     * Static although its accessors are instance methods, so a value set through any instance
     * applies to all of them. It must be set through setSTART_DATE before a load, because every
     * history statement embeds it as a SQL date literal.
     */
    private static String START_DATE = "";

    /**
     * Column keys for the summary reports. Every report map built by the script, naming, mapping,
     * model and excel-table loaders uses exactly these keys: DOC_PATH holds the directory, and
     * TOTAL, SUCCESS and FAIL hold lists of file names.
     */
    public static String[] keys = {"DOC_PATH", "TOTAL", "SUCCESS", "FAIL"};
    /**
     * Maps a domain's app id to its processMap of counters. loadMDSDomain replaces the entry each
     * time that domain is loaded. It is a plain HashMap shared with the threads started for the
     * domain.
     */
    public static HashMap domainProcessMap = new HashMap();

    /**
     * Keys into each domain's processMap, whose values are decimal strings. loadMDSDomain sets the
     * COUNT keys from the number of threads it creates. All COMPLETE keys and SCRIPT_LOAD_READY
     * start at "0" and are not changed in this class.
     */
    public static String THREAD_COUNT = "THREAD_COUNT";
    public static String THREAD_COMPLETE = "THREAD_COMPLETE";
    public static String DB_DICTIONARY_THREAD_COUNT = "DB_DICTIONARY_THREAD_COUNT";
    public static String DB_DICTIONARY_THREAD_COMPLETE = "DB_DICTIONARY_THREAD_COMPLETE";
    public static String DB_THREAD_COUNT = "DB_THREAD_COUNT";
    public static String DB_THREAD_COMPLETE = "DB_THREAD_COMPLETE";
    public static String MODEL_THREAD_COUNT = "MODEL_THREAD_COUNT";
    public static String MODEL_THREAD_COMPLETE = "MODEL_THREAD_COMPLETE";
    public static String SCRIPT_THREAD_COUNT = "SCRIPT_THREAD_COUNT";
    public static String SCRIPT_THREAD_COMPLETE = "SCRIPT_THREAD_COMPLETE";
    public static String SCRIPT_LOAD_READY = "SCRIPT_LOAD_READY";

    /**
     * Subfolders under LOG_HOME. loadScript copies each script file into the complete folder after
     * it parses or the fail folder after an error or an unsupported class.
     */
    public static String COMPLETE_FOLDER = "complete";
    public static String FAIL_FOLDER = "fail";

    /**
     * Shared Vectors that outlive a single call. tableReport gains one map per database in
     * loadDBDictionary, viewReport one per database in loadViewRelation, and scriptReport one per
     * directory in loadScript. Nothing here clears them between domains.
     */
    public static List tableReport = new Vector();
    public static List viewReport = new Vector();
    public static List scriptReport = new Vector();
    /**
     * Lower-cased keys of app id + DB_TYPE + DATABASE_NAME that have already been seen.
     * loadDBDictionary and loadViewRelation both use it to drop repeated databases, and only
     * loadViewRelation resets it to an empty Vector.
     */
    public static List databaseList = new Vector();

    /**
     * Optional filter on resource types. When it is non-empty and the mode is "r" or "a",
     * loadMDSDomain loads only the lists whose names it contains. In every other case all six
     * lists are loaded.
     */
    public static List resourceTypeList = new Vector();
    /**
     * The six names that loadMDSDomain compares against resourceTypeList, in the same spelling it
     * uses.
     */
    public static String[] standardResourceTypeList = {"script", "model", "db", "naming", "mapping", "exceltable"};

    /**
     * When true, generateVersionDiffReport writes the version report as well as the current
     * summary report.
     */
    public static boolean GENERATE_VERSION_REPORT = false;

    /**
     * Base directory for the complete and fail folders used by loadScript.
     */
    public static String LOG_HOME = "";

    /**
     * Passed unchanged to SQLExtractUtil for every script file and to the dictionary loader in
     * loadDBDictionary.
     */
    public static Vector TEMPLATE_FILE_LIST = null;
    /**
     * Output directory given to MDSVersionReportGenerator after each domain finishes.
     */
    public static String REPORT_HOME = "";


    /**
     * Expects the map returned by parseMDSXML: "DATASOURCE" maps ids to connection configs and
     * "DOMAIN" lists domain maps. Domains are started in order. An MDSException from one domain is
     * logged and the next domain still starts, while any other exception ends the loop. The method
     * returns as soon as each domain's threads are started, not when they finish.
     */
    public void loadMDS(HashMap domainMap, String mode) {
        HashMap dataSourceMap = (HashMap)domainMap.get("DATASOURCE");
        List domainList = (List)domainMap.get("DOMAIN");
        // A deploy file with no load elements produces no DOMAIN list, so nothing runs.
        if (domainList == null || domainList.size() == 0) {
            logger.info("=>Empty mds resources.");
            return;
        }

        for (int i = 0; i < domainList.size(); i++) {
            HashMap domain = (HashMap)domainList.get(i);
            // DOMAIN_ID is read as a map here because dealXMLMap replaced the plain id string with
            // an info map holding APP_ID and APP_LABEL. Maps that have not gone through dealXMLMap
            // fail this cast.
            HashMap domainInfo = (HashMap)domain.get("DOMAIN_ID");
            logger.info("=>Begin to load mds resources in the domain:" + domainInfo.get("APP_LABEL") + "......");

            try {
                loadMDSDomain(dataSourceMap, domain, mode);
            } catch (MDSException e) {
                logger.error("*****Error occurs when loading mds resourcesin in the domain:" + domainInfo.get("APP_LABEL"));
            }
        }
    }


    /**
     * Mode letters drive the flow. "t" requires a temp schema, and every table name is then
     * prefixed with it. "l" and "t" clear current tables before loading, while other modes clear
     * open history rows. "r" and "a" honour resourceTypeList and make the loaders delete per-file
     * or per-database originals first.
     */
    private void loadMDSDomain(HashMap dataSourceMap, HashMap domain, String mode) throws MDSException {
        String dbId = (String)domain.get("MDS_DB_ID");
        String tempDB = "";
        // In "t" mode a blank tempDB is rejected. parseDomain stores an empty MDS_TEMPDB when the
        // load element has no tempDB attribute, so that case throws ERR_MISSINGATTR_LOAD3 here.
        if (mode.trim().equals("t")) {
            tempDB = (String)domain.get("MDS_TEMPDB");
            if (tempDB.trim().equals("")) {
                throw new MDSException(MDSLoadError.ERR_MISSINGATTR_LOAD3);
            }

        }
        // Connection settings for the repository database named by the load element's dbId. They
        // are passed to every loader and clear step for this domain.
        HashMap mdsDBConfig = (HashMap)dataSourceMap.get(dbId);

        List modelList = null, mappingList = null, dbList = null, scriptList = null, namingList = null, excelTableList = null;
        int totalThread = 0;

        String app_id = (String)((HashMap)domain.get("DOMAIN_ID")).get("APP_ID");
        // Fresh counters for this domain, all "0". The map is registered in domainProcessMap
        // before any thread is started.
        HashMap processMap = new HashMap();
        processMap.put(THREAD_COMPLETE, "0");
        processMap.put(THREAD_COUNT, "0");
        processMap.put(DB_THREAD_COMPLETE, "0");
        processMap.put(DB_THREAD_COUNT, "0");
        processMap.put(DB_DICTIONARY_THREAD_COMPLETE, "0");
        processMap.put(DB_DICTIONARY_THREAD_COUNT, "0");
        processMap.put(SCRIPT_THREAD_COMPLETE, "0");
        processMap.put(SCRIPT_THREAD_COUNT, "0");
        processMap.put(MODEL_THREAD_COUNT, "0");
        processMap.put(MODEL_THREAD_COMPLETE, "0");
        processMap.put(SCRIPT_LOAD_READY, "0");
        domainProcessMap.put(app_id, processMap);

        // getApps resolves the application list for this domain. That list is what the clear steps
        // and the final thread act on. The connection is released straight after, even when
        // getApps throws.
        DBQueryEngine engine = getDBConnection(mdsDBConfig);
        List appList;
        try {
            MDSDAO mdsDAO = new MDSDAO();
            appList = mdsDAO.getApps(app_id, engine);
        } finally {
            if (engine != null)
                engine.removeDB();
        }

        // in modes "r" and "a" only the requested resource types are loaded
        if (("r".equals(mode) || "a".equals(mode))
                && resourceTypeList.size() > 0) {
            if (resourceTypeList.contains("model")) {
                modelList = (List)domain.get("MODEL");
            }
            if (resourceTypeList.contains("mapping")) {
                mappingList = (List)domain.get("MAPPING");
            }
            if (resourceTypeList.contains("db")) {
                dbList = (List)domain.get("DB");
            }
            if (resourceTypeList.contains("script")) {
                scriptList = (List)domain.get("SCRIPT");
            }
            if (resourceTypeList.contains("naming")) {
                namingList = (List)domain.get("NAMING");
            }
            if (resourceTypeList.contains("exceltable")) {
                excelTableList = (List)domain.get("EXCELTABLE");
            }
        } else {
            modelList = (List)domain.get("MODEL");
            mappingList = (List)domain.get("MAPPING");
            dbList = (List)domain.get("DB");
            scriptList = (List)domain.get("SCRIPT");
            namingList = (List)domain.get("NAMING");
            excelTableList = (List)domain.get("EXCELTABLE");
        }

        // Empties the DB_T, OBJECT_T and META_LOG tables before any loader runs, so rows staged by
        // an earlier run cannot be copied again by tmpToCurrent.
        init(mdsDBConfig, tempDB);

        // Secondary indexes are dropped before the bulk deletes and inserts. Each failing drop is
        // ignored, so indexes already missing do not stop the load.
        deleteSecondIndex(mdsDBConfig, tempDB);

        // Picks the clearing strategy. For example, mode "r" takes the history branch: current
        // rows stay, and the loaders remove originals file by file.
        if ("l".equals(mode) || "t".equals(mode))
            clearTablesForCurrent(appList, mdsDBConfig, tempDB);
        else
            clearTablesForHistory(appList, mdsDBConfig);

        // The model thread is the only one that also sets a type-specific counter,
        // MODEL_THREAD_COUNT "1". totalThread counts every loader thread and becomes THREAD_COUNT.
        if (modelList != null && modelList.size() > 0) {
            processMap.put(MODEL_THREAD_COUNT, "1");
            MDSLoadModelThread loadModelThread = new MDSLoadModelThread();
            loadModelThread.initTreadParameter(modelList, mdsDBConfig, mode, app_id, tempDB);
            Thread modelThread = new Thread(loadModelThread);
            totalThread++;
            modelThread.start();
        }
        // Naming and mapping threads only add to totalThread; they have no dedicated counters.
        if (namingList != null && namingList.size() > 0) {
            MDSLoadNamingThread loadNamingThread = new MDSLoadNamingThread();
            loadNamingThread.initTreadParameter(namingList, mdsDBConfig, mode, app_id, tempDB);
            Thread namingThread = new Thread(loadNamingThread);
            totalThread++;
            namingThread.start();
        }
        if (mappingList != null && mappingList.size() > 0) {
            MDSLoadMappingThread loadMappingThread = new MDSLoadMappingThread();
            loadMappingThread.initTreadParameter(mappingList, mdsDBConfig, mode, app_id, tempDB);
            Thread mappingThread = new Thread(loadMappingThread);
            totalThread++;
            mappingThread.start();
        }

        // One dictionary thread handles every db entry, plus one view-relation thread per entry.
        // For example, three db entries give DB_THREAD_COUNT "4", DB_DICTIONARY_THREAD_COUNT "1"
        // and add 4 to totalThread.
        if (dbList != null && dbList.size() > 0) {
            int dictionaryThreadCount = 1;
            int viewThreadCount = dbList.size();
            processMap.put(DB_THREAD_COUNT, String.valueOf(dictionaryThreadCount + viewThreadCount));
            processMap.put(DB_DICTIONARY_THREAD_COUNT, String.valueOf(dictionaryThreadCount));
            Thread[] dictionaryThreads = new Thread[dictionaryThreadCount];
            Thread[] dbRelationThreads = new Thread[viewThreadCount];
            totalThread += dictionaryThreadCount + viewThreadCount;

            MDSLoadDBDictionaryThread loadDbDicThread = new MDSLoadDBDictionaryThread();
            // The dictionary thread receives the whole dbList and dataSourceMap, because each
            // entry names its own warehouse datasource through DW_DB_ID.
            loadDbDicThread.initTreadParameter(dbList, mdsDBConfig, dataSourceMap, mode, app_id, tempDB);
            dictionaryThreads[0] = new Thread(loadDbDicThread);
            dictionaryThreads[0].start();

            // view relation threads are created here and started by the monitor thread
            for (int i = 0; i < dbList.size(); i++) {
                // Each view-relation thread gets a one-element sublist, so every database's views
                // are handled by a separate thread.
                MDSLoadDBViewRelationThread loadDbThread = new MDSLoadDBViewRelationThread();
                List subList = new Vector();
                subList.add(dbList.get(i));
                loadDbThread.initTreadParameter(subList, mdsDBConfig, dataSourceMap, mode, app_id, tempDB);
                dbRelationThreads[i] = new Thread(loadDbThread);
            }

            // The monitor is given the unstarted thread array together with the repository config
            // and the temp schema.
            MDSLoadDBViewRelationMonitorThread loadDbViewRelationMonitorThread = new MDSLoadDBViewRelationMonitorThread();
            loadDbViewRelationMonitorThread.initTreadParameter(mdsDBConfig, app_id, dbRelationThreads, tempDB);

            Thread monitorThread = new Thread(loadDbViewRelationMonitorThread);

            monitorThread.start();
            // The second monitor is initialised with the domain's app id only.
            MDSLoadDBMonitorThread loadDbMonitorThread = new MDSLoadDBMonitorThread();
            loadDbMonitorThread.initTreadParameter(app_id);

            monitorThread = new Thread(loadDbMonitorThread);
            monitorThread.start();
        }

        // One script thread per script entry, each started at once. For example, five entries set
        // SCRIPT_THREAD_COUNT to "5" and add 5 to totalThread.
        if (scriptList != null && scriptList.size() > 0) {
            processMap.put(SCRIPT_THREAD_COUNT, String.valueOf(scriptList.size()));
            Thread[] scriptThreads = new Thread[scriptList.size()];
            totalThread += scriptList.size();
            for (int i = 0; i < scriptList.size(); i++) {
                MDSLoadScriptThread loadScriptThread = new MDSLoadScriptThread();
                List subList = new Vector();
                subList.add(scriptList.get(i));
                loadScriptThread.initTreadParameter(subList, mdsDBConfig, mode, app_id, tempDB);
                scriptThreads[i] = new Thread(loadScriptThread);
                scriptThreads[i].start();
            }
            // Two monitors follow the script threads. Only the start monitor receives the
            // repository config and the temp schema.
            MDSLoadScriptMonitorThread loadScriptMonitorThread = new MDSLoadScriptMonitorThread();
            loadScriptMonitorThread.initTreadParameter(app_id);

            new Thread(loadScriptMonitorThread).start();

            MDSLoadScriptStartMonitorThread monitorThread = new MDSLoadScriptStartMonitorThread();
            monitorThread.initTreadParameter(mdsDBConfig, app_id, tempDB);

            new Thread(monitorThread).start();
        }
        if (excelTableList != null && excelTableList.size() > 0) {
            MDSLoadExcelTableThread loadExcelTableThread = new MDSLoadExcelTableThread();
            // The excel-table thread gets dataSourceMap instead of the repository config, because
            // loadExcelTable connects to the datasource named by each entry's DB_ID.
            loadExcelTableThread.initTreadParameter(excelTableList, dataSourceMap, app_id, tempDB);
            Thread excelTableThread = new Thread(loadExcelTableThread);
            totalThread++;
            excelTableThread.start();
        }
        // THREAD_COUNT is written only after every loader thread has already been started.
        processMap.put(THREAD_COUNT, String.valueOf(totalThread));
        MDSLoadFinalThread finalThread = new MDSLoadFinalThread();
        // The final thread receives the same arguments as loadFinal: the repository config, the
        // app list from getApps, the domain id, the mode and the temp schema. It is started last,
        // without waiting for the others.
        finalThread.initTreadParameter(mdsDBConfig, appList, app_id, mode, tempDB);
        new Thread(finalThread).start();
    }


    /**
     * For each script entry (DOC_PATH, APP_ID, META_CLASS), collects every file under the
     * directory recursively and extracts its SQL with SQLExtractUtil. Each file goes to the
     * Teradata parsers or the Cognos parser depending on the entry's class. Per-file errors are
     * caught, so the method always returns true unless a directory-level step throws. Results go
     * into a report map in the static scriptReport.
     */
    public boolean loadScript(List scriptList, HashMap mdsDBConfig, String mode, String tempDB) throws MDSException {
        tableRelationParser parsEngine = null;
        SqlParser parser = null;

        DBQueryEngine mdssdbEngine = null;
        List allScriptFileList = new Vector();
        try {
            mdssdbEngine = getDBConnection(mdsDBConfig);
            for (int i = 0; i < scriptList.size(); i++) {
                List total = new Vector();
                List success = new Vector();
                List failed = new Vector();
                HashMap desMap = (HashMap)scriptList.get(i);
                String appId = (String)desMap.get("APP_ID");
                String docPath = (String)desMap.get("DOC_PATH");
                String sysDir = "";
                String sysGUID = "";
                // Both target folders sit under LOG_HOME, so LOG_HOME must be set before scripts
                // are loaded.
                String folderComplete = LOG_HOME + "/" + COMPLETE_FOLDER;
                String folderFail = LOG_HOME + "/" + FAIL_FOLDER;
                String meta_class = (String)desMap.get("META_CLASS");
                HashMap reportMap = new HashMap();
                reportMap.put("DOC_PATH", docPath);
                reportMap.put("TOTAL", total);
                reportMap.put("SUCCESS", success);
                reportMap.put("FAIL", failed);
                // The report map is registered before the directory is scanned, so an empty
                // directory still appears in the report with empty lists.
                scriptReport.add(reportMap);
                try {
                    List fileList = new Vector();
                    _getAllFiles(fileList, docPath);
                    // On an empty directory the continue still runs the finally block below, which
                    // writes COMPLETE/UNLOCK even though no PROCESSING/LOCK entry was written for
                    // it.
                    if (fileList == null || fileList.size() == 0) {
                        logger.info("*****Warning: there is no file under the directory:" + docPath);
                        continue;
                    }

                    allScriptFileList.addAll(fileList);

                    // Only mode "r" deletes earlier relations for these files here; mode "a" does
                    // not, unlike the other loaders.
                    if ("r".equals(mode))
                        clearScriptOriginalInfo(fileList, appId, mdsDBConfig);

                    logger.info("=>Begin to load script files in the directory " + docPath + "......");
                    // Paired with the COMPLETE/UNLOCK update in the finally block, so the log is
                    // released even when a file fails.
                    updateLoadLog(appId, MetaStatusConstants.PROCESSING, LockConstants.LOCK, mdssdbEngine, true);
                    for (int j = 0; j < fileList.size(); j++) {

                        String file = "";
                        String tempFileName = "";
                        try {
                            file = (String)fileList.get(j);
                            total.add(file);
                            logger.info("=>Begin to load the script file " + file);

                            SQLExtractUtil extr = new SQLExtractUtil(file, TEMPLATE_FILE_LIST);

                            List list = extr.extractSqlList();
                            // Relations are keyed by this shortened name, not by the full path.
                            // For example, "load_x.pl.bak" becomes "load_x.pl", which is the
                            // source name used by deleteRelationFromScript and
                            // clearScriptOriginalInfo.
                            tempFileName = getScriptFileName(new File(file).getName());
                            // A missing, blank or TeradataScript class runs both SqlParser and
                            // tableRelationParser over the same extracted statements and source
                            // name.
                            if (meta_class == null || meta_class.trim().length() == 0 || meta_class.equals(MetaClassIdConstants.TeradataScript))
                            {
                                parser = new SqlParser(mdssdbEngine, tempDB);
                                parser.bteqBridge(list, tempFileName);

                                parsEngine = new tableRelationParser(mdssdbEngine, tempDB);

                                parsEngine.bteqBridge(list, tempFileName);

                            } else if (meta_class.equals(MetaClassIdConstants.CognosScript)) {
                                // The Cognos parser reads the file path itself rather than the
                                // extracted statement list.
                                new CognosParser(mdssdbEngine, tempDB).CognosBridge(file);
                            } else {
                                // An unsupported class counts the file as failed and copies it to
                                // the fail folder. The continue skips the success bookkeeping.
                                logger.error("*****Errors occur when loading script app " + appId + ",not supporting meta_calss definition:" + meta_class);
                                failed.add(file);
                                MDSLoaderFileUtil.copyFileTo(file, folderFail, true);
                                continue;
                            }

                            success.add(file);
                            MDSLoaderFileUtil.copyFileTo(file, folderComplete, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.error("*****Errors occur when loading script files:" + file);
                            deleteRelationFromScript(tempFileName, mdssdbEngine, mode, tempDB);
                            failed.add(file);
                            MDSLoaderFileUtil.copyFileTo(file, folderFail, true);
                            continue;
                        }

                        logger.info("=>Finish loading the script file " + file);
                    }
                } finally {
                    logger.info("=>Finish loading script files in the directory " + docPath);
                    updateLoadLog(appId, MetaStatusConstants.COMPLETE, LockConstants.UNLOCK, mdssdbEngine, false);
                }
            }
        } finally {
            if (mdssdbEngine != null)
                mdssdbEngine.removeDB();
        }
        return true;
    }


    /**
     * Deletes from TAP_C_META_UNIT_RELATION, in the temp schema when one is given, every row whose
     * meta_relation_source equals the given name. A QueryException is only logged, so the caller
     * carries on with the next file.
     */
    private void deleteRelationFromScript(String sourceName, DBQueryEngine dbengine, String mode, String tempDb) {
        String currentStatment = "";
        // Schema prefix rule used throughout: an empty tempDb means the default schema, otherwise
        // for example "tmp" gives "tmp.TAP_C_META_UNIT_RELATION".
        String prefix = tempDb.equals("") ? "" : tempDb + ".";
        try {
            currentStatment = "delete from " + prefix + "TAP_C_META_UNIT_RELATION" + " where meta_relation_source=?";
            Vector values = new Vector();
            values.add(sourceName);
            dbengine.executeUpdate(currentStatment, values);
            logger.info("=>Deleting the relation extracted from the script file:" + sourceName);
        } catch (QueryException e) {
            logger.error("*****Error occurs when deleting the relation extracted from the script file:" + sourceName);
        }

    }


    /**
     * Removes Transform_View relations whose sub_meta_global_id belongs to the UNIT_DB rows of one
     * app, database and view. The app id is placed unquoted in the SQL text and the names are
     * quoted, so the app id must be plain numeric text. Failures are only logged.
     */
    private void deleteViewRelationFromDB(String appId, String databaseName, String viewName, DBQueryEngine dbengine, String tempDb) {
        String currentStatment = "";
        String prefix = tempDb.equals("") ? "" : tempDb + ".";
        try {
            currentStatment = "delete from " + prefix + "TAP_C_META_UNIT_RELATION" + " where meta_relation_id='" + MetaRelationTypeConstants.Transform_View +
                    "' and sub_meta_global_id in " + "(select meta_global_id from " + prefix +
                    "TAP_C_META_UNIT_DB" + " where id=" + appId +
                    " and sys_name='" + databaseName + "' and table_name='" + viewName + "')";

            dbengine.executeUpdate(currentStatment);

            logger.info("=>Deleting the relation extracted from the view :" + viewName);
        } catch (QueryException e) {
            logger.error("*****Error occurs when deleting the relation extracted from the view :" + viewName);
        }

    }


    /**
     * For each naming entry, locks the load log, collects the files under DOC_PATH and imports
     * every file through importNamingFile. mothList lives for the whole call, so a name already
     * inserted for an app in any earlier file or entry is skipped later. Summary and detail
     * reports are printed in the outer finally, after the connection is released.
     */
    public boolean loadNamingFile(List desList, HashMap mdsDBConfig, String mode, String tempDB) throws MDSException {
        List reportListSrc = new Vector();
        DBQueryEngine mdssdbEngine = null;

        Vector mothList = new Vector();
        logger.info("=>Begin to load the naming files......");
        try {
            mdssdbEngine = getDBConnection(mdsDBConfig);
            for (int k = 0; k < desList.size(); k++) {
                HashMap desMap = (HashMap)desList.get(k);
                String app_id = (String)desMap.get("APP_ID");
                String doc_dir = (String)desMap.get("DOC_PATH");

                List total = new Vector();
                List success = new Vector();
                List failed = new Vector();
                HashMap reportMap = new HashMap();
                reportMap.put("DOC_PATH", doc_dir);
                reportMap.put("TOTAL", total);
                reportMap.put("SUCCESS", success);
                reportMap.put("FAIL", failed);
                reportListSrc.add(reportMap);
                try {

                    // A failure here is caught by the MDSException handler below, which skips the
                    // files of this directory but still runs the unlocking finally block.
                    updateLoadLog(app_id, MetaStatusConstants.PROCESSING, LockConstants.LOCK, mdssdbEngine, true);
                    List fileList = new Vector();
                    _getAllFiles(fileList, doc_dir);

                    logger.info("=>Begin to load the naming files in the directory:" + doc_dir);

                    for (int i = 0; i < fileList.size(); i++) {
                        String filePath = "";
                        try {
                            filePath = (String)fileList.get(i);
                            total.add(filePath);
                            logger.info("=>Begin to load the naming file:" + filePath);
                            // Any exception from one file, including a malformed line, marks only
                            // that file as failed, and the loop continues with the next file.
                            importNamingFile(app_id, filePath, mdssdbEngine, tempDB, mothList, mode);

                            logger.info("=>Finish loading the naming file:" + filePath);
                            success.add(filePath);

                        } catch (Exception e) {
                            logger.error(e);

                            logger.info("*****Errors occur when loading the naming file:" + filePath);

                            failed.add(filePath);
                        }
                    }
                } catch (MDSException e) {
                    logger.info("*****Errors occur when loading the naming file in the directory:" + doc_dir);

                } finally {

                    // If this unlock throws, the MDSException leaves the method, but the outer
                    // finally still releases the connection and prints both reports.
                    updateLoadLog(app_id, MetaStatusConstants.COMPLETE, LockConstants.UNLOCK, mdssdbEngine, false);
                    logger.info("=>Finish loading naming files in the directory: " + doc_dir);

                }
            }
        } finally {

            if (mdssdbEngine != null)
                mdssdbEngine.removeDB();
            logger.info("=>Finish loading naming files");
            MDSReportPrinter.printLoadReport("Naming Files Loading Report(Summary)", "200", keys, reportListSrc);
            MDSReportDetailPrinter.printLoadReport("Naming Files Loading Report(Detail)", "200", reportListSrc, "naming");
        }

        return true;
    }


    /**
     * Snapshots the current tables of the given apps into their _HIS twins, with start date
     * START_DATE and end date END_DATE. The first eight statements delete rows that already carry
     * this START_DATE, so running twice with the same START_DATE replaces the snapshot instead of
     * duplicating it. Relations are matched on id or sub_id, both in the delete and in the insert.
     */
    private static void importMDSToHis(HashMap mdsDBConfig, List appList) throws MDSException {
        DBQueryEngine mdssdbEngine = null;
        List currentStatmentList = new Vector();
        try {
            // toSqlInString builds the IN-list text shared by every statement below.
            StringBuffer appIdSum = StringUtil.toSqlInString(appList);
            logger.info("=>Begin to building all the mds resources to the history tables......");
            mdssdbEngine = getDBConnection(mdsDBConfig);
            currentStatmentList.add(";delete from TAP_C_META_UNIT_RELATION_HIS where (id in (" + appIdSum.toString() + ") or sub_id in (" + appIdSum.toString() + ")) and start_date=date '" + START_DATE + "'");
            currentStatmentList.add(";delete from TAP_C_META_UNIT_MODEL_HIS where id in (" + appIdSum.toString() + ")  and start_date=date '" + START_DATE + "'");
            currentStatmentList.add(";delete from TAP_C_META_UNIT_MODEL_SUB_HIS where id in (" + appIdSum.toString() + ")  and start_date=date '" + START_DATE + "'");
            currentStatmentList.add(";delete from TAP_C_META_UNIT_OBJECT_HIS where id in (" + appIdSum.toString() + ")  and start_date=date '" + START_DATE + "'");
            currentStatmentList.add(";delete from TAP_C_META_UNIT_MAPPING_HIS where id in (" + appIdSum.toString() + ")  and start_date=date '" + START_DATE + "'");
            currentStatmentList.add(";delete from TAP_C_META_DICTIONARY_HIS where id in (" + appIdSum.toString() + ")  and start_date=date '" + START_DATE + "'");
            currentStatmentList.add(";delete from TAP_C_META_UNIT_DB_HIS where id in (" + appIdSum.toString() + ")  and start_date=date '" + START_DATE + "'");
            currentStatmentList.add(";delete from TAP_C_META_UNIT_MODULE_HIS where id in (" + appIdSum.toString() + ") and start_date=date '" + START_DATE + "'");


            // Columns are named explicitly on both sides, and the two dates are appended as
            // literal values after the copied columns.
            currentStatmentList.add(";insert into TAP_C_META_UNIT_MODEL_HIS" + "(ID,META_GLOBAL_ID,META_CLASS_ID,FILE_NAME,SUBJECT_AREA_NAME,TABLE_LOGI_NAME,TABLE_PHY_NAME,TABLE_NOTES,META_OBJECT_TYPE," +
                    "TABLE_COMMENT,COLUMN_LOGI_NAME,COLUMN_PHY_NAME,COLUMN_FORMAT,COLUMN_NOTES,COLUMN_COMMENT," +
                    "IS_PK,IS_NULL,DATA_TYPE,COLUMN_ORDER,META_CLASS_TYPE_ID,ind_kbs_folder_id,start_date,end_date) " +
                    " select ID,META_GLOBAL_ID,META_CLASS_ID,FILE_NAME,SUBJECT_AREA_NAME,TABLE_LOGI_NAME,TABLE_PHY_NAME,TABLE_NOTES,META_OBJECT_TYPE," +
                    "TABLE_COMMENT,COLUMN_LOGI_NAME,COLUMN_PHY_NAME,COLUMN_FORMAT,COLUMN_NOTES,COLUMN_COMMENT," +
                    "IS_PK,IS_NULL,DATA_TYPE,COLUMN_ORDER,META_CLASS_TYPE_ID,ind_kbs_folder_id,'" + START_DATE + "', '" + END_DATE + "' from TAP_C_META_UNIT_MODEL where id in (" + appIdSum.toString() + ")");


            currentStatmentList.add(";insert into TAP_C_META_UNIT_MODEL_SUB_HIS (FILE_NAME,SUBJECT_AREA_NAME,ID,START_DATE,END_DATE) select " +
                    "FILE_NAME,SUBJECT_AREA_NAME,ID,'" + START_DATE + "', '" + END_DATE + "' from TAP_C_META_UNIT_MODEL_SUB where id in (" + appIdSum.toString() + ")");

            currentStatmentList.add(";insert into TAP_C_META_UNIT_OBJECT_HIS (ID,META_GLOBAL_ID,META_CLASS_ID,META_CLASS_TYPE_ID,META_OBJECT_NAME," +
                    "META_OBJECT_TYPE,SYS_NAME,START_DATE,END_DATE) select " +
                    "ID,META_GLOBAL_ID,META_CLASS_ID,META_CLASS_TYPE_ID,META_OBJECT_NAME,META_OBJECT_TYPE,SYS_NAME,'" + START_DATE + "'" + ", '" + END_DATE + "' from TAP_C_META_UNIT_OBJECT where id in (" + appIdSum.toString() + ")");

            currentStatmentList.add(";insert into TAP_C_META_UNIT_MAPPING_HIS" + "(ID,META_GLOBAL_ID,META_CLASS_ID,SYS_NAME,SYS_DESC,TABLE_NAME,TABLE_DESC,COLUMN_NAME," +
                    "META_OBJECT_TYPE,COLUMN_DESC,COLUMN_ETL_STRATEGY,DATA_TYPE,IS_PK,META_CLASS_TYPE_ID,ind_kbs_folder_id,FILE_NAME,START_DATE,END_DATE) " +
                    " select ID,META_GLOBAL_ID,META_CLASS_ID,SYS_NAME,SYS_DESC,TABLE_NAME,TABLE_DESC,COLUMN_NAME," +
                    "META_OBJECT_TYPE,COLUMN_DESC,COLUMN_ETL_STRATEGY,DATA_TYPE,IS_PK,META_CLASS_TYPE_ID,ind_kbs_folder_id,FILE_NAME,'" + START_DATE + "','" + END_DATE + "' from TAP_C_META_UNIT_MAPPING where id in (" + appIdSum.toString() + ")");
            currentStatmentList.add(";insert into TAP_C_META_UNIT_DB_HIS" + "(ID,META_GLOBAL_ID,META_CLASS_ID,SYS_NAME,SYS_DESC,TABLE_NAME,TABLE_DESC,COLUMN_NAME," +
                    "META_OBJECT_TYPE,COLUMN_COMMENT,DATA_TYPE,IS_PK,META_CLASS_TYPE_ID,ind_kbs_folder_id,start_date,end_date,COLUMN_ID) " +
                    " Select ID,META_GLOBAL_ID,META_CLASS_ID,SYS_NAME,SYS_DESC,TABLE_NAME,TABLE_DESC,COLUMN_NAME," +
                    "META_OBJECT_TYPE,COLUMN_COMMENT,DATA_TYPE,IS_PK,META_CLASS_TYPE_ID,ind_kbs_folder_id ,'" + START_DATE + "', '" + END_DATE + "',column_id from TAP_C_META_UNIT_DB where id in (" + appIdSum.toString() + ")");

            currentStatmentList.add(";insert into TAP_C_META_DICTIONARY_HIS" + "(NAME_MOTHER,NAME_ENG,ID,START_DATE,END_DATE) " +
                    " Select NAME_MOTHER,NAME_ENG,ID,'" + START_DATE + "'" + ",'" + END_DATE + "' from TAP_C_META_DICTIONARY where id in (" + appIdSum.toString() + ")");
            currentStatmentList.add(";insert into TAP_C_META_UNIT_RELATION_HIS" + "(SUB_META_GLOBAL_ID,SUB_ID,META_RELATION_ID,ID,META_GLOBAL_ID,META_RELATION_COMMENT,"
                    + "SUB_META_CLASS_ID,META_SQL_SCRIPT,META_CLASS_ID,META_CLASS_TYPE_ID,SUB_META_CLASS_TYPE_ID,meta_relation_source,start_date,end_date ) "
                    + "select SUB_META_GLOBAL_ID,SUB_ID,META_RELATION_ID,ID,META_GLOBAL_ID,META_RELATION_COMMENT,"
                    + "SUB_META_CLASS_ID,META_SQL_SCRIPT,META_CLASS_ID,META_CLASS_TYPE_ID,SUB_META_CLASS_TYPE_ID,meta_relation_source ,'"
                    + START_DATE + "'" + ",'" + END_DATE + "' from TAP_C_META_UNIT_RELATION where id in (" + appIdSum.toString() + ")"
                    + " or sub_id in (" + appIdSum.toString() + ")");


            currentStatmentList.add(";insert into TAP_C_META_UNIT_MODULE_HIS" + "(META_GLOBAL_ID,META_CLASS_ID,ID,META_CLASS_TYPE_ID,MODULE_ID,MODULE_NAME,MODULE_DESC,IND_KBS_FOLDER_ID,META_UNIT_MODULE_FILE_NAME,META_UNIT_MODULE_TABLE_NAME,START_DATE,END_DATE) select "
                    + "META_GLOBAL_ID,META_CLASS_ID,ID,META_CLASS_TYPE_ID,MODULE_ID,MODULE_NAME,MODULE_DESC,IND_KBS_FOLDER_ID,META_UNIT_MODULE_FILE_NAME,META_UNIT_MODULE_TABLE_NAME,'" + START_DATE + "'" + ",'" + END_DATE + "' from TAP_C_META_UNIT_MODULE where id in (" + appIdSum.toString() + ")");


            // Statements run in list order, so every delete finishes before the inserts. The first
            // QueryException stops the rest and is rethrown as MDSException.
            for (int i = 0; i < currentStatmentList.size(); i++) {
                String statement = (String)currentStatmentList.get(i);
                mdssdbEngine.executeUpdate(statement);
            }
            logger.info("=>Finish building all the mds resources to the current tables......");

        } catch (QueryException e) {
            e.printStackTrace();
            logger.info("*****Errors occur when building all the mds resources to the current tables");
            throw new MDSException(e);
        } finally {
            if (mdssdbEngine != null)
                mdssdbEngine.removeDB();
        }

    }


    /**
     * Copies to RELATION_HIS, with START_DATE and END_DATE, the relation rows whose
     * meta_relation_source equals each given name, one parameterised insert per name. The first
     * failure stops the loop and is rethrown as MDSException.
     */
    private void importScriptToHis(HashMap mdsDBConfig, List fileNameList) throws MDSException {
        DBQueryEngine mdssdbEngine = null;
        List currentStatmentList = null;
        try {
            StringBuffer sourceSum = StringUtil.toSqlInString(fileNameList);
            logger.info("=>Begin to building all the mds resources to the history tables......");
            mdssdbEngine = getDBConnection(mdsDBConfig);
            for (int i = 0; i < fileNameList.size(); i++) {
                currentStatmentList = new Vector();
                String currentStatment = "insert into TAP_C_META_UNIT_RELATION_HIS" + "(SUB_META_GLOBAL_ID,SUB_ID,META_RELATION_ID,ID,META_GLOBAL_ID,META_RELATION_COMMENT,"
                        + "SUB_META_CLASS_ID,META_SQL_SCRIPT,META_CLASS_ID,META_CLASS_TYPE_ID,SUB_META_CLASS_TYPE_ID,meta_relation_source,start_date,end_date ) "
                        + "select SUB_META_GLOBAL_ID,SUB_ID,META_RELATION_ID,ID,META_GLOBAL_ID,META_RELATION_COMMENT,"
                        + "SUB_META_CLASS_ID,META_SQL_SCRIPT,META_CLASS_ID,META_CLASS_TYPE_ID,SUB_META_CLASS_TYPE_ID,meta_relation_source ,'"
                        + START_DATE + "'" + ",'" + END_DATE + "' from TAP_C_META_UNIT_RELATION"
                        + " where meta_relation_source=?";
                Vector values = new Vector();
                values.add(fileNameList.get(i));
                mdssdbEngine.executeUpdate(currentStatment, values);
            }
            logger.info("=>Finish building all the mds resources to the current tables......");
        } catch (QueryException e) {
            e.printStackTrace();
            logger.info("*****Errors occur when building all the mds resources to the current tables");
            throw new MDSException(e);
        } finally {
            if (mdssdbEngine != null)
                mdssdbEngine.removeDB();
        }

    }


    /**
     * The first pass drops entries whose app/type/database key is already in the shared
     * databaseList, so a database is loaded at most once while that key stays there. The second
     * pass loads each remaining database with the Teradata DictionaryLoader. Staged rows are moved
     * into the current tables and the log is unlocked in the finally block, whether the load
     * succeeded or not.
     */
    public void loadDBDictionary(List desList, HashMap mdsDBConfig, HashMap dataSourceMap, String mode, String tempDB) {
        DBQueryEngine mdssdbEngine = null;
        DBQueryEngine dwEngine = null;

        List reValidList = new Vector();
        for (int i = 0; i < desList.size(); i++) {
            HashMap desMap = (HashMap)desList.get(i);
            String app_id = (String)desMap.get("APP_ID");
            String db_type = (String)desMap.get("DB_TYPE");
            String databaseName = (String)desMap.get("DATABASE_NAME");

            // Example: APP_ID "7", DB_TYPE "td" and DATABASE_NAME "Sales" give the key "7tdsales".
            // A later entry with "7", "td" and "SALES" maps to the same key and is skipped.
            if (!databaseList.contains((app_id + db_type + databaseName).toLowerCase())) {
                databaseList.add((app_id + db_type + databaseName).toLowerCase());
                reValidList.add(desMap);
            }

        }
        for (int k = 0; k < reValidList.size(); k++) {
            String origienStage = "";
            String typeDescription = "local";
            HashMap desMap = (HashMap)reValidList.get(k);
            String app_id = (String)desMap.get("APP_ID");
            String meta_class = (String)desMap.get("META_CLASS");
            String meta_class_type = (String)desMap.get("META_CLASS_TYPE");
            String databaseName = (String)desMap.get("DATABASE_NAME");
            String db_id = (String)desMap.get("DW_DB_ID");
            String batchCount = (String)desMap.get("BATCH_COUNT");
            // parseDomain sets BATCH_COUNT only when the attribute is present and non-blank, so
            // "0" is the fallback passed to the loader.
            if (batchCount == null)
                batchCount = "0";

            HashMap dbConfig = (HashMap)dataSourceMap.get(db_id);


            try {
                mdssdbEngine = getDBConnection(mdsDBConfig);
                dwEngine = getDBConnection(dbConfig);
                // True when both JDBC URLs name the same host segment. The flag is passed to the
                // loader and chooses the local or remote wording in the logs.
                boolean isDicMDSOnSameMachine = isDicMDSOnSameMachine(mdsDBConfig, dbConfig);

                // Mode "r" (exact case) or "a" (either case) removes this database's relations,
                // UNIT_DB and OBJECT rows before reloading.
                if ("r".equals(mode) || "a".equalsIgnoreCase(mode))
                    clearDBOriginalInfo(app_id, databaseName, mdsDBConfig);

                HashMap reportMap = new HashMap();
                reportMap.put("DATABASE", databaseName);
                reportMap.put("TOTAL", new Vector());
                reportMap.put("SUCCESS", new Vector());
                reportMap.put("FAIL", new Vector());
                // Registered before the class check, so an unsupported database still appears in
                // tableReport with empty lists.
                tableReport.add(reportMap);

                // Only the TERADATA class is loaded. The continue still runs the finally block, so
                // tmpToCurrent, the unlock and the connection release happen for skipped databases
                // too.
                if (!MetaClassIdConstants.TERADATA.equalsIgnoreCase(meta_class)) {
                    logger.info("*****Error occurs when loading database:" + databaseName + ". Not Support Database Type:" + meta_class);
                    continue;
                }

                DictionaryLoader dcloader = DCLoadFactory.getInstance("Teradata");
                dcloader.initReport();
                updateLoadLog(app_id, MetaStatusConstants.PROCESSING, LockConstants.LOCK, mdssdbEngine, true);
                if (isDicMDSOnSameMachine)
                    typeDescription = "local";
                else
                    typeDescription = "remote";
                logger.info("=>Begin to load " + typeDescription + " database dictionary: databaseName=" + databaseName);
                dcloader.load(dwEngine, mdssdbEngine, app_id, meta_class, meta_class_type, databaseName,
                        isDicMDSOnSameMachine, tempDB, batchCount, TEMPLATE_FILE_LIST);
                // putAll overwrites the placeholder TOTAL, SUCCESS and FAIL lists with whatever
                // keys the loader's report supplies.
                reportMap.putAll(dcloader.getReport());
            } catch (Exception e) {

                // Any exception, including connection failures, is only logged; the finally block
                // still runs for this database.
                logger.info("*****Error occurs when loading " + typeDescription + " database:" + databaseName + " " + e.getMessage());
            } finally {
                try {

                    // Copies the staged DB_T and OBJECT_T rows for this app and sys_name =
                    // database name into the current tables. Errors are ignored so that the unlock
                    // below always runs.
                    tmpToCurrent(mdsDBConfig, tempDB, app_id, databaseName);
                } catch (MDSException e) {
                }
                try {
                    updateLoadLog(app_id, MetaStatusConstants.COMPLETE, LockConstants.UNLOCK, mdssdbEngine, false);
                } catch (MDSException e) {
                    logger.error("*****Error occur when updating loading log for database " + databaseName);
                }
                if (mdssdbEngine != null)
                    mdssdbEngine.removeDB();
                if (dwEngine != null)
                    dwEngine.removeDB();
                logger.info("=>Finish loading " + typeDescription + " database dictionary: databaseName=" + databaseName);
            }
        }

    }


    /**
     * Same de-duplication as loadDBDictionary and against the same shared databaseList, whose
     * earlier keys also cause skips here. The list is then replaced with an empty Vector. Each
     * remaining Teradata database has its view relations parsed with loadView, and a report map is
     * added to viewReport. Only MDSException is caught per database; other exceptions end the loop
     * after that database's finally block.
     */
    public void loadViewRelation(List desList, HashMap mdsDBConfig, HashMap dataSourceMap, String mode, String tempDB) throws MDSException {
        DictionaryLoader dcloader = null;
        DBQueryEngine mdssdbEngine = null;
        DBQueryEngine dwEngine = null;
        List reValidList = new Vector();
        for (int i = 0; i < desList.size(); i++) {
            HashMap desMap = (HashMap)desList.get(i);
            String app_id = (String)desMap.get("APP_ID");
            String db_type = (String)desMap.get("DB_TYPE");
            String databaseName = (String)desMap.get("DATABASE_NAME");

            if (!databaseList.contains((app_id + db_type + databaseName).toLowerCase())) {
                databaseList.add((app_id + db_type + databaseName).toLowerCase());
                reValidList.add(desMap);
            }

        }
        // After this reset the next call from either loader starts with an empty set of seen
        // databases.
        databaseList = new Vector();
        for (int k = 0; k < reValidList.size(); k++) {
            String origienStage = "";

            HashMap desMap = (HashMap)reValidList.get(k);
            String app_id = (String)desMap.get("APP_ID");
            String meta_class = (String)desMap.get("META_CLASS");
            String meta_class_type = (String)desMap.get("META_CLASS_TYPE");
            String databaseName = (String)desMap.get("DATABASE_NAME");
            String dw_db_id = (String)desMap.get("DW_DB_ID");

            try {
                mdssdbEngine = getDBConnection(mdsDBConfig);
                dwEngine = getDBConnection((HashMap)dataSourceMap.get(dw_db_id));
                // Non-Teradata classes are logged and skipped; the finally block still releases
                // both connections.
                if (MetaClassIdConstants.TERADATA.equalsIgnoreCase(meta_class)) {
                    dcloader = DCLoadFactory.getInstance("Teradata");
                    dcloader.initReport();

                    logger.info("=>Begin to parse views relation in database:" + databaseName);
                    dcloader.loadView(dwEngine, mdssdbEngine, app_id, meta_class, meta_class_type, databaseName, tempDB);
                } else {
                    logger.info("*****Errors occur when parsing views in database:" + databaseName + ". Not Support Database Type:" + meta_class);
                    continue;
                }
            } catch (MDSException e) {
                logger.error("*****Error occurs when loading views relation in database:" + databaseName);
            } finally {

                // A report is added whenever a loader has been created in this call, merging that
                // loader's report into the placeholder lists.
                if (dcloader != null) {
                    HashMap reportMap = new HashMap();
                    reportMap.put("DATABASE", databaseName);
                    reportMap.put("TOTAL", new Vector());
                    reportMap.put("SUCCESS", new Vector());
                    reportMap.put("FAIL", new Vector());
                    viewReport.add(reportMap);

                    reportMap.putAll(dcloader.getReport());
                }
                if (mdssdbEngine != null)
                    mdssdbEngine.removeDB();
                if (dwEngine != null)
                    dwEngine.removeDB();
                logger.info("=>Finish parsing views in database:" + databaseName);
            }
        }

    }


    /**
     * Keeps only the first entry for each directory, compared in lower case, then loads every file
     * under it with MappingReader. The source and destination template configs come from
     * dealXMLMap, and each file gets two fresh repository connections. Only MDSException marks a
     * file as failed. Both reports are printed in the outer finally.
     */
    public void loadMapping(List desList, HashMap mdsDBConfig, String mode, String tempDB) throws MDSException {
        List mappList = null;

        List reportListSrc = new Vector();
        DBQueryEngine mdssdbEngine = null;
        DBQueryEngine srcEngine = null;
        DBQueryEngine desEngine = null;
        try {
            logger.info("=>Begin to load excel mapping resources......");
            List docPathList = new Vector();
            for (int i = 0; i < desList.size(); i++) {
                HashMap desMap = (HashMap)desList.get(i);
                String doc_dir = (String)desMap.get("DOC_PATH");
                // Example: "C:/Maps" and "c:/maps" count as the same directory, so the second
                // entry is dropped even if its app id differs.
                if (!docPathList.contains(doc_dir.toLowerCase())) {
                    if (mappList == null)
                        mappList = new Vector();

                    mappList.add(desMap);
                    docPathList.add(doc_dir.toLowerCase());
                }
            }
            for (int k = 0; k < mappList.size(); k++) {
                HashMap desMap = (HashMap)mappList.get(k);
                String app_id = (String)desMap.get("APP_ID");

                String meta_class = (String)desMap.get("META_CLASS");
                String meta_class_type = (String)desMap.get("META_CLASS_TYPE");
                String doc_dir = (String)desMap.get("DOC_PATH");

                List total = new Vector();
                List success = new Vector();
                List failed = new Vector();
                HashMap reportMap = new HashMap();
                reportMap.put("DOC_PATH", doc_dir);
                reportMap.put("TOTAL", total);
                reportMap.put("SUCCESS", success);
                reportMap.put("FAIL", failed);
                reportListSrc.add(reportMap);
                try {
                    List fileList = new Vector();
                    _getAllFiles(fileList, doc_dir);

                    // The continue still passes through the finally block below, which writes
                    // COMPLETE/UNLOCK for this app.
                    if (fileList == null || fileList.size() == 0) {
                        logger.info("=>Warning: there is no file under the directory:" + doc_dir);
                        continue;
                    }
                    // Modes "r" and "a" delete earlier mapping and relation rows for every file
                    // name found before importing.
                    if ("r".equals(mode) || "a".equalsIgnoreCase(mode))
                        clearMappingOriginalInfo(fileList, app_id, mdsDBConfig);

                    MappingConfigBean srcTemplateBean = (MappingConfigBean)desMap.get("SRC_TEMPLATE_CONFIG");
                    MappingConfigBean desTemplateBean = (MappingConfigBean)desMap.get("DES_TEMPLATE_CONFIG");
                    logger.info("=>Begin to load excel mapping file in the directory:" + doc_dir);
                    // The lock is written through a short-lived connection, released as soon as
                    // the log update is done.
                    try {
                        mdssdbEngine = getDBConnection(mdsDBConfig);
                        updateLoadLog(app_id, MetaStatusConstants.PROCESSING, LockConstants.LOCK, mdssdbEngine, true);
                    } finally {
                        if (mdssdbEngine != null)
                            mdssdbEngine.removeDB();
                    }
                    String file = "";
                    for (int i = 0; i < fileList.size(); i++) {
                        try {
                            // Separate source and destination connections are opened for every
                            // file and released in the per-file finally block.
                            srcEngine = getDBConnection(mdsDBConfig);
                            desEngine = getDBConnection(mdsDBConfig);
                            file = (String)fileList.get(i);
                            total.add(file);
                            String filename = new File(file).getName();
                            logger.info("=>Begin to load excel mapping file:" + file);

                            // The same app id is parsed as an int for both source and destination,
                            // and the class data is passed twice. A non-numeric app id throws
                            // NumberFormatException, which is not an MDSException and leaves the
                            // method through the finally blocks.
                            new MappingReader(new File(file)).importToDB(srcEngine, desEngine, srcTemplateBean, desTemplateBean,
                                    Integer.parseInt(app_id), Integer.parseInt(app_id), meta_class, meta_class_type, meta_class, meta_class_type, filename, tempDB);
                            logger.info("=>Finish loading excel mapping file:" + file);

                            success.add(file);
                        } catch (MDSException e) {
                            logger.error("*****Error ocurrs when loading mapping file:" + file);
                            failed.add(file);
                        } finally {
                            if (srcEngine != null)
                                srcEngine.removeDB();
                            if (desEngine != null)
                                desEngine.removeDB();
                        }
                    }
                } finally {
                    try {
                        mdssdbEngine = getDBConnection(mdsDBConfig);
                        updateLoadLog(app_id, MetaStatusConstants.COMPLETE, LockConstants.UNLOCK, mdssdbEngine, false);
                    } finally {
                        if (mdssdbEngine != null)
                            mdssdbEngine.removeDB();
                    }
                    logger.info("=>Finish loading excel mapping files in the directory:" + doc_dir);
                }
            }
        } finally {
            logger.info("=>Finish loading excel mapping resources");
            MDSReportPrinter.printLoadReport("Mapping Files Loading Report(Summary)", "100", keys, reportListSrc);
            MDSReportDetailPrinter.printLoadReport("Mapping Files Loading Report(Detail)", "200", reportListSrc, "mapping");
        }
    }


    /**
     * For each model entry, skips directories already handled in this call and collects the files.
     * Each file is reduced by XmlSimplifyAction and the simplified copy is imported with
     * ErwinXmlReader; staged rows for that file are then moved to the current tables. Two
     * repository connections are opened per entry: one for the log and import reads, one for the
     * import writes. Reports are printed in the outer finally.
     */
    public void loadModel(List desList, HashMap mdsDBConfig, String mode, String tempDB) throws MDSException {
        List fileList = null;
        List reportListSrc = new Vector();
        DBQueryEngine mdssdbEngine = null;
        DBQueryEngine importDbEngine = null;

        List docPathList = new Vector();
        logger.info("=>Begin to load model resources......");
        try {
            for (int k = 0; k < desList.size(); k++) {
                String file = "";

                List total = new Vector();
                List success = new Vector();
                List failed = new Vector();

                HashMap desMap = (HashMap)desList.get(k);
                String app_id = (String)desMap.get("APP_ID");

                String meta_class = (String)desMap.get("META_CLASS");
                String meta_class_type = (String)desMap.get("META_CLASS_TYPE");
                String doc_dir = (String)desMap.get("DOC_PATH");

                try {
                    // Connections are opened before the duplicate check, so a skipped entry still
                    // opens them and still runs the unlock and release in the finally block.
                    mdssdbEngine = getDBConnection(mdsDBConfig);
                    importDbEngine = getDBConnection(mdsDBConfig);
                    // Exact, case-sensitive comparison, unlike the lower-cased check in
                    // loadMapping.
                    if (docPathList.contains(doc_dir))
                        continue;
                    docPathList.add(doc_dir);

                    HashMap reportMap = new HashMap();
                    reportMap.put("DOC_PATH", doc_dir);
                    reportMap.put("TOTAL", total);
                    reportMap.put("SUCCESS", success);
                    reportMap.put("FAIL", failed);
                    reportListSrc.add(reportMap);

                    fileList = new Vector();
                    _getAllFiles(fileList, doc_dir);

                    if (fileList == null || fileList.size() == 0) {
                        logger.info("=>Warning: there is no file under the directory :" + doc_dir);
                        continue;
                    }
                    if ("r".equalsIgnoreCase(mode) || "a".equalsIgnoreCase(mode))
                        clearModelOriginalInfo(fileList, app_id, mdsDBConfig);
                    logger.info("=>Begin to load model files in the directory:" + doc_dir);
                    updateLoadLog(app_id, MetaStatusConstants.PROCESSING, LockConstants.LOCK, mdssdbEngine, true);

                    for (int i = 0; i < fileList.size(); i++) {
                        String filename = "";
                        try {
                            file = (String)fileList.get(i);
                            filename = new File(file).getName();
                            total.add(file);
                            logger.info("=>Begin to load model file:" + file);
                            XmlSimplifyAction action = new XmlSimplifyAction(file);
                            action.SimplifyXML();
                            // The reader opens XmlSimplifyAction.TMP_FILE, a static path and not a
                            // per-file value, so SimplifyXML must complete before this import
                            // starts.
                            new ErwinXmlReader(XmlSimplifyAction.TMP_FILE).importToDB(mdssdbEngine, importDbEngine, app_id, filename, meta_class, meta_class_type, tempDB);
                            // Reached only when the import succeeds; a failed import skips the
                            // temp-file delete.
                            action.deleteTempFile();
                            success.add(file);
                            logger.info("=>Finish loading model file:" + file);
                        } catch (MDSException e) {
                            logger.info("*****Error occurs when loading the model file :" + file);
                            failed.add(file);
                        } finally {
                            try {
                                // Runs for every file, failed or not, with the plain file name as
                                // sys_name; copy errors are ignored.
                                tmpToCurrent(mdsDBConfig, tempDB, app_id, filename);
                            } catch (MDSException e) {
                            }
                        }
                    }

                } catch (Exception e) {
                    // file still holds the last file attempted, so that file is recorded as
                    // failed.
                    logger.info("*****Error occurs when loading the model file :" + file);
                    failed.add(file);
                } finally {
                    updateLoadLog(app_id, MetaStatusConstants.COMPLETE, LockConstants.UNLOCK, mdssdbEngine, false);
                    if (mdssdbEngine != null)
                        mdssdbEngine.removeDB();
                    if (importDbEngine != null)
                        importDbEngine.removeDB();
                    logger.info("=>Finish loading model files in the directory:" + doc_dir);
                }
            }
        } finally {
            logger.info("=>Finish loading model resources");
            MDSReportPrinter.printLoadReport("Model Loading Report(Summary)", "100", keys, reportListSrc);
            MDSReportDetailPrinter.printLoadReport("Model Loading Report(Detail)", "200", reportListSrc, "model");
        }
    }


    /**
     * Reads the CSV lines of one naming file and inserts one dictionary row (NAME_MOTHER,
     * NAME_ENG, ID) per new name, in the temp schema when one is given. Query and I/O errors are
     * rethrown as MDSException.
     */
    private void importNamingFile(String appId, String filePath, DBQueryEngine engine, String tempDB, List mothList, String mode) throws MDSException {
        int entryNumber = 0;

        tempDB = tempDB.equals("") ? tempDB : tempDB + ".";

        String namingInsertStatement = "insert into " + tempDB + "TAP_C_META_DICTIONARY" + "(NAME_MOTHER"
                + ",NAME_ENG,ID) values(?,?,?);";

        try {

            List lineList = new CsvUtil(filePath, true).getList();
            for (int i = 0; i < lineList.size(); i++) {
                String field = (String)lineList.get(i);
                int commaIndex = field.indexOf(",");
                // Splits at the first comma, and NAME_ENG stops at the next comma. Example:
                // "CUST,Customer,note" gives name_mother "CUST" and name_eng "Customer". A line
                // without a comma makes substring throw, which loadNamingFile counts as a failed
                // file.
                String name_mother = field.substring(0, commaIndex);
                String name_eng = field.substring(commaIndex + 1, field.length());
                commaIndex = name_eng.indexOf(",");
                if (commaIndex != -1)
                    name_eng = name_eng.substring(0, commaIndex);
                // The key is appId + "." + name. The first definition wins, and later repeats are
                // logged and skipped, including repeats in later files of the same call.
                if (mothList.contains(appId + "." + name_mother)) {
                    logger.error("*****Repeating definition for name:" + name_mother);
                    continue;
                } else {
                    mothList.add(appId + "." + name_mother);
                }
                // Modes "r" and "a" remove the existing dictionary row for this name before
                // inserting it again.
                if ("r".equals(mode) || "a".equalsIgnoreCase(mode))
                    clearNamingOriginalInfo(appId, engine, name_mother);
                Vector namingValues = new Vector();
                namingValues.add(0, name_mother);
                namingValues.add(1, name_eng);
                namingValues.add(2, appId);
                engine.executeUpdate(namingInsertStatement, namingValues);
                entryNumber++;
            }

        } catch (QueryException e) {

            throw new MDSException(e);
        } catch (IOException e) {

            throw new MDSException(e);
        }
    }

    /**
     * For each excel-table entry, fills defaults, validates the required table and directory,
     * connects to the entry's own DB_ID datasource and imports each file with ExcelToTable.
     * Per-file exceptions only mark that file as failed. Only the summary report is printed, in
     * the finally block.
     */
    public void loadExcelTable(List desList, HashMap dataSourceMap, String tempDB) throws MDSException {
        DBQueryEngine mdssdbEngine = null;

        List reportListSrc = new Vector();
        int totalFiles = 0;
        int successFiles = 0;
        try {

            logger.info("=>Begin to load excel data into table");

            for (int k = 0; k < desList.size(); k++) {
                HashMap desMap = (HashMap)desList.get(k);
                String mainTableName = (String)desMap.get("MAIN_TABLE_NAME");
                String subTableName = (String)desMap.get("SUB_TABLE_NAME");
                String docDirectory = (String)desMap.get("DOC_PATH");
                String fileName = (String)desMap.get("FILE_NAME");
                String sheetFrom = (String)desMap.get("SHEET_FROM");
                // Defaults used when a value is null or empty: sheetFrom "0", sheetTo "-1",
                // lineFrom "1". sheetFrom stays text, while sheetTo and lineFrom are parsed as
                // ints per file.
                if (StringUtil.isNullOrEmpty(sheetFrom))
                    sheetFrom = "0";
                String sheetTo = (String)desMap.get("SHEET_TO");
                if (StringUtil.isNullOrEmpty(sheetTo))
                    sheetTo = "-1";
                String lineFrom = (String)desMap.get("LINE_FROM");
                if (StringUtil.isNullOrEmpty(lineFrom))
                    lineFrom = "1";
                String dbId = (String)desMap.get("DB_ID");
                String deleteFlag = (String)desMap.get("DELETE_FLAG");

                List total = new Vector();
                List success = new Vector();
                List failed = new Vector();
                HashMap reportMap = new HashMap();
                reportMap.put("DOC_PATH", docDirectory);
                reportMap.put("TOTAL", total);
                reportMap.put("SUCCESS", success);
                reportMap.put("FAIL", failed);
                reportListSrc.add(reportMap);

                // Without a main table or a directory the entry is logged and skipped. Its report
                // map has already been added, so it appears with empty lists.
                if (StringUtil.isNullOrEmpty(mainTableName) || StringUtil.isNullOrEmpty(docDirectory)) {
                    logger.error("==>No enough information for loading excel to table. " +
                            "[docDirectory=" + docDirectory +
                            "; fileName=" + fileName +
                            "; sheetFrom=" + sheetFrom +
                            "; sheetTo=" + sheetTo +
                            "; lineFrom=" + lineFrom +
                            "; dbId=" + dbId +
                            "; mainTableName=" + mainTableName +
                            "; subTableName=" + subTableName +
                            "; deleteFlag=" + deleteFlag + "]");
                    continue;
                }
                mdssdbEngine = getDBConnection((HashMap)dataSourceMap.get(dbId));

                List mainColumnMapping = (List)desMap.get("MAIN_COLUMN_MAPPING");
                List subColumnMapping = (List)desMap.get("SUB_COLUMN_MAPPING");

                logger.info("==>Begin to load excel to table. " +
                        "[docDirectory=" + docDirectory +
                        "; fileName=" + fileName +
                        "; sheetFrom=" + sheetFrom +
                        "; sheetTo=" + sheetTo +
                        "; lineFrom=" + lineFrom +
                        "; dbId=" + dbId +
                        "; mainTableName=" + mainTableName +
                        "; subTableName=" + subTableName +
                        "; deleteFlag=" + deleteFlag + "]");

                List fileList = new Vector();
                if (StringUtil.isNullOrEmpty(fileName))
                    _getAllFiles(fileList, docDirectory);
                else
                    fileList.add(new File(docDirectory + (docDirectory.endsWith("/") ? "" : "/") + fileName).getAbsolutePath());

                for (int i = 0; i < fileList.size(); i++) {
                    totalFiles++;
                    String file = "";
                    String currentFileName = "";
                    try {
                        File currentFile = new File((String)fileList.get(i));
                        file = currentFile.getAbsolutePath();
                        currentFileName = currentFile.getName();
                        total.add(currentFileName);
                        logger.info("===>Begin to load excel file: " + currentFileName);
                        new ExcelToTable().importToTable(mdssdbEngine, mainTableName, subTableName, file,
                                sheetFrom, Integer.parseInt(sheetTo), Integer.parseInt(lineFrom), mainColumnMapping, subColumnMapping, deleteFlag.equalsIgnoreCase("true") && i == 0, tempDB);
                        logger.info("===>Finish to load excel file: " + currentFileName);
                        successFiles++;
                        success.add(currentFileName);
                    } catch (Exception e) {
                        logger.error("===>Error ocurrs when loading excel file: " + currentFileName);
                        failed.add(currentFileName);
                    }
                }
                logger.info("==>Finish to load excel to table. " +
                        "[docDirectory=" + docDirectory +
                        "; fileName=" + fileName +
                        "; sheetFrom=" + sheetFrom +
                        "; sheetTo=" + sheetTo +
                        "; lineFrom=" + lineFrom +
                        "; dbId=" + dbId +
                        "; mainTableName=" + mainTableName +
                        "; subTableName=" + subTableName +
                        "; deleteFlag=" + deleteFlag + "]");
                if (mdssdbEngine != null)
                    mdssdbEngine.removeDB();
            }
        } finally {
            if (mdssdbEngine != null)
                mdssdbEngine.removeDB();
            MDSReportPrinter.printLoadReport("Excel To Table Loading Report(Summary)", "200", keys, reportListSrc);
        }

    }


    /**
     * Reads the first TAP_C_META_APP_EXCEL row for the template id, which is placed unquoted in
     * the SQL. Returns null when no row matches. SHEET_BEGIN and ROW_BEGIN must parse as ints.
     * Query errors are logged and rethrown as MDSException.
     */
    private static MappingConfigBean getExcelTemplate(String id, HashMap dbConfig) throws MDSException {

        DBQueryEngine engine = null;
        String sqlString = "";
        MappingConfigBean excelTmp = null;
        try {

            engine = getDBConnection(dbConfig);

            sqlString =
                    "Select TEMPLATE_ID,TEMPLATE_NAME,SHEET_BEGIN,ROW_BEGIN,SYS_NAME_COL,SYS_DESC_COL,TABLE_NAME_COL,TABLE_DESC_COL,COLUMN_NAME_COL,COLUMN_DESC_COL,COLUMN_ETL_STRATEGY_COL,DATA_TYPE_COL,IS_PK_COL"
                            + " from TAP_C_META_APP_EXCEL where TEMPLATE_ID="
                            + id + " ";
            engine.executeQuery(sqlString);
            if (engine.next()) {
                String sheetBegin = engine.getString("SHEET_BEGIN");
                String rowBegin = engine.getString("ROW_BEGIN");
                String sysName = engine.getString("SYS_NAME_COL");
                String sysDesc = engine.getString("SYS_DESC_COL");
                String tableName = engine.getString("TABLE_NAME_COL");
                String tableDesc = engine.getString("TABLE_DESC_COL");
                String columnName = engine.getString("COLUMN_NAME_COL");
                String columnDesc = engine.getString("COLUMN_DESC_COL");
                String columnEtlStrategy = engine.getString("COLUMN_ETL_STRATEGY_COL");
                String dataType = engine.getString("DATA_TYPE_COL");
                String isPk = engine.getString("IS_PK_COL");
                String templateId = engine.getString("TEMPLATE_ID");
                String templateName = engine.getString("TEMPLATE_NAME");

                excelTmp = new MappingConfigBean(Integer.parseInt(sheetBegin),
                        Integer.parseInt(rowBegin),
                        sysName,
                        sysDesc,
                        tableName,
                        tableDesc,
                        columnName,
                        columnDesc,
                        dataType,
                        isPk,
                        columnEtlStrategy,
                        templateId,
                        templateName);

            }

        } catch (QueryException e) {
            logger.error(e);
            logger.info("=>Errors occur when getting the excel tamplates");

            throw new MDSException(e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return excelTmp;

    }


    /**
     * Reads the whole deploy file and parses it with VTD-XML, namespace handling off. It collects
     * every datasource, then each load element's appId, and builds one domain map per appId
     * through parseDomain and dealXMLMap. With isInform true, datasources must exist and all must
     * connect before any domain is parsed; otherwise connections are tested once per domain. The
     * result holds "DATASOURCE" and, when loads exist, "DOMAIN".
     */
    public static HashMap parseMDSXML(String xmlPath, boolean isInform) throws MDSException {
        List appIds = new Vector();
        HashMap desMap = new HashMap();

        FileInputStream fi = null;

        try {
            File f = new File(xmlPath);
            fi = new FileInputStream(f);
            byte[] b = new byte[(int)f.length()];
            fi.read(b);
            VTDGen vg = new VTDGen();
            vg.setDoc(b);

            vg.parse(false);
            VTDNav vn = vg.getNav();
            AutoPilot ap = new AutoPilot(vn);

            int i = -1;

            HashMap dataSourceMap = null;
            ap.selectXPath("//datasources" + "//datasource");
            while ((i = ap.evalXPath()) != -1) {
                HashMap dataSource = new HashMap();
                String dbId = "";

                logger.debug("Element name ==> " + vn.toString(i));
                // getAttrVal returns -1 when the attribute is absent. The checks below require id,
                // driverClass, url, userName and password in that order, each missing one raising
                // its own error.
                int index = vn.getAttrVal("id");

                if (index != -1) {
                    logger.debug(" id  ==> " + vn.toNormalizedString(index));
                    dbId = vn.toNormalizedString(index);

                    index = vn.getAttrVal("driverClass");

                    if (index != -1) {
                        logger.debug(" driverClass  ==> " + vn.toNormalizedString(index));
                        dataSource.put("DRIVER_CLASS", vn.toNormalizedString(index));

                        index = vn.getAttrVal("url");

                        if (index != -1) {
                            logger.debug(" url  ==> " + vn.toNormalizedString(index));
                            dataSource.put("URL", vn.toNormalizedString(index));

                            index = vn.getAttrVal("userName");
                            if (index != -1) {
                                logger.debug(" userName  ==> " + vn.toNormalizedString(index));
                                dataSource.put("USER_NAME", vn.toNormalizedString(index));
                                index = vn.getAttrVal("password");
                                if (index != -1) {
                                    // The password value is stored but never logged.
                                    logger.debug(" password  ==> ******");
                                    dataSource.put("PASSWORD", vn.toNormalizedString(index));
                                    dataSourceMap = (HashMap)desMap.get("DATASOURCE");
                                    if (dataSourceMap == null)
                                        dataSourceMap = new HashMap();
                                    // A repeated datasource id replaces the earlier config.
                                    dataSourceMap.put(dbId, dataSource);
                                    desMap.put("DATASOURCE", dataSourceMap);
                                } else {
                                    logger.error(MDSLoadError.ERR_MISSINGATTR24);
                                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR24);
                                }
                            } else {
                                logger.error(MDSLoadError.ERR_MISSINGATTR23);
                                throw new MDSException(MDSLoadError.ERR_MISSINGATTR23);
                            }
                        } else {
                            logger.error(MDSLoadError.ERR_MISSINGATTR22);
                            throw new MDSException(MDSLoadError.ERR_MISSINGATTR22);
                        }
                    } else {
                        logger.error(MDSLoadError.ERR_MISSINGATTR21);
                        throw new MDSException(MDSLoadError.ERR_MISSINGATTR21);
                    }
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR25);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR25);
                }
            }
            if (desMap.get("DATASOURCE") == null && isInform) {
                logger.error("*****Missing datasource definitions in the deploy file.");
                throw new MDSException("*****Missing datasource definitions in the deploy file.");
            } else {
                // testDBConnection has already logged every failing id, so the exception carries
                // an empty message.
                if (isInform && !testDBConnection(dataSourceMap))
                    throw new MDSException("");
            }
            ap.selectXPath("//load");
            while ((i = ap.evalXPath()) != -1) {

                int index = vn.getAttrVal("appId");

                if (index != -1) {
                    logger.debug(" appId  ==> " + vn.toNormalizedString(index));
                    appIds.add(vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_LOAD2);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_LOAD2);
                }

            }
            // Without load elements the map is returned with datasources only and no DOMAIN key.
            if (appIds.size() == 0)
                return desMap;

            for (int id = 0; id < appIds.size(); id++) {
                // parseDomain reuses the same AutoPilot, so the load XPath above has already been
                // evaluated to completion.
                HashMap domainMap = parseDomain((String)appIds.get(id), ap, vn);
                if (!isInform && !testDBConnection(dataSourceMap))
                    throw new MDSException("");
                // Replaces the domain's DOMAIN_ID string with an info map and adds class data to
                // each entry, reading from the repository datasource.
                dealXMLMap((HashMap)(desMap.get("DATASOURCE")), domainMap);

                List domainList = (List)desMap.get("DOMAIN");
                if (domainList == null)
                    domainList = new Vector();
                domainList.add(domainMap);
                desMap.put("DOMAIN", domainList);
            }
        } catch (ParseException e) {
            logger.error("ParseException:" + e);
            throw new MDSException(e);
        } catch (NavException e) {
            logger.error("NavException:" + e);
            throw new MDSException(e);
        } catch (XPathParseException e) {
            logger.error("XPathParseException:" + e);
            throw new MDSException(e);
        } catch (XPathEvalException e) {
            logger.error("XPathEvalException:" + e);
            throw new MDSException(e);
        } catch (IOException e) {
            logger.error("java.io.IOException:" + e);
            throw new MDSException(e);
        } finally {
            try {
                if (fi != null)
                    fi.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return desMap;
    }


    private static HashMap parseDomain(String domainId, AutoPilot ap, VTDNav vn) throws MDSException {
        HashMap domainMap = new HashMap();
        domainMap.put("DOMAIN_ID", domainId);
        int i = -1;
        int index = -1;
        String xPath = "//load" + "[@appId=" + domainId + "]";
        try {
            ap.selectXPath(xPath);
            // If several load elements share the id, the last one's dbId and tempDB are kept.
            while ((i = ap.evalXPath()) != -1) {

                index = vn.getAttrVal("dbId");

                if (index != -1) {
                    logger.debug(" dbId  ==> " + vn.toNormalizedString(index));
                    domainMap.put("MDS_DB_ID", vn.toNormalizedString(index));

                    index = vn.getAttrVal("tempDB");
                    if (index != -1) {
                        logger.debug(" tempDB  ==> " + vn.toNormalizedString(index));
                        domainMap.put("MDS_TEMPDB", vn.toNormalizedString(index));
                    } else
                        domainMap.put("MDS_TEMPDB", "");
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_LOAD1);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_LOAD1);
                }
            }
            ap.selectXPath(xPath + "/script/script_load");
            while ((i = ap.evalXPath()) != -1) {
                logger.debug("Element name ==> " + vn.toString(i));

                HashMap desMap = new HashMap();

                index = vn.getAttrVal("appId");

                if (index != -1) {
                    logger.debug(" appId  ==> " + vn.toNormalizedString(index));

                    // The attribute must exist but may be blank. A blank value is simply not
                    // stored, and the entry is still added to the list.
                    if (vn.toNormalizedString(index).trim().length() > 0)
                        desMap.put("APP_ID", vn.toNormalizedString(index).trim());
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_SCRIPT3);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_SCRIPT3);
                }

                index = vn.getAttrVal("id");

                if (index != -1) {
                    logger.debug(" id  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() > 0)
                        desMap.put("ID", vn.toNormalizedString(index).trim());
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_SCRIPT1);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_SCRIPT1);
                }

                index = vn.getAttrVal("docPath");

                if (index != -1) {
                    logger.debug(" docPath  ==> " + vn.toNormalizedString(index));

                    if (vn.toNormalizedString(index).trim().length() > 0) {
                        desMap.put("DOC_PATH", vn.toNormalizedString(index).trim());
                    }
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_SCRIPT2);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_SCRIPT2);
                }
                List desList = (List)domainMap.get("SCRIPT");
                if (desList == null)
                    desList = new Vector();
                desList.add(desMap);
                domainMap.put("SCRIPT", desList);
            }
            ap.selectXPath(xPath + "/naming/naming_load");
            while ((i = ap.evalXPath()) != -1) {
                logger.debug("Element name ==> " + vn.toString(i));
                HashMap desMap = new HashMap();
                index = vn.getAttrVal("appId");
                if (index != -1) {
                    logger.debug(" appId  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() > 0)
                        desMap.put("APP_ID", vn.toNormalizedString(index).trim());
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_NAMING1);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_NAMING1);
                }
                index = vn.getAttrVal("id");
                if (index != -1) {
                    logger.debug(" id  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() > 0)
                        desMap.put("ID", vn.toNormalizedString(index).trim());
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_NAMING2);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_NAMING2);
                }
                index = vn.getAttrVal("docPath");
                if (index != -1) {
                    logger.debug(" docPath  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() > 0)
                        desMap.put("DOC_PATH", vn.toNormalizedString(index).trim());
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_NAMING3);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_NAMING3);
                }
                List desList = (List)domainMap.get("NAMING");
                if (desList == null)
                    desList = new Vector();
                desList.add(desMap);

                domainMap.put("NAMING", desList);
            }
            // Model entries keep APP_ID untrimmed, and a blank docPath drops the whole entry
            // through the continue.
            ap.selectXPath(xPath + "/model/model_load");
            while ((i = ap.evalXPath()) != -1) {
                logger.debug("Element name ==> " + vn.toString(i));
                HashMap desMap = new HashMap();
                index = vn.getAttrVal("appId");
                if (index != -1) {
                    logger.debug(" appId  ==> " + vn.toNormalizedString(index));
                    desMap.put("APP_ID", vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_MODEL2);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_MODEL2);
                }
                index = vn.getAttrVal("id");
                if (index != -1) {
                    logger.debug(" id  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() > 0)
                        desMap.put("ID", vn.toNormalizedString(index).trim());
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_MODEL1);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_MODEL1);
                }
                index = vn.getAttrVal("docPath");
                if (index != -1) {
                    logger.debug(" docPath  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() == 0)
                        continue;
                    desMap.put("DOC_PATH", vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_MODEL3);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_MODEL3);
                }
                List desList = (List)domainMap.get("MODEL");
                if (desList == null)
                    desList = new Vector();

                desList.add(desMap);
                domainMap.put("MODEL", desList);
            }
            // Template ids are stored as raw text; dealXMLMap later turns them into
            // MappingConfigBean objects. A blank docPath drops the entry, as for models.
            ap.selectXPath(xPath + "/mapping/mapping_load");
            while ((i = ap.evalXPath()) != -1) {
                logger.debug("Element name ==> " + vn.toString(i));
                HashMap desMap = new HashMap();
                index = vn.getAttrVal("appId");
                if (index != -1) {
                    logger.debug(" appId  ==> " + vn.toNormalizedString(index));
                    desMap.put("APP_ID", vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_MAPPING4);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_MAPPING4);
                }
                index = vn.getAttrVal("id");
                if (index != -1) {
                    logger.debug(" id  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() > 0)
                        desMap.put("ID", vn.toNormalizedString(index).trim());
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_MAPPING1);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_MAPPING1);
                }
                index = vn.getAttrVal("srcTemplateId");
                if (index != -1) {
                    logger.debug(" srcTemplateId  ==> " + vn.toNormalizedString(index));
                    desMap.put("SRC_TEMPLATE_ID", vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_MAPPING2);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_MAPPING2);
                }
                index = vn.getAttrVal("desTemplateId");
                if (index != -1) {
                    logger.debug(" srcid  ==> " + vn.toNormalizedString(index));
                    desMap.put("DES_TEMPLATE_ID", vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_MAPPING3);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_MAPPING3);
                }
                index = vn.getAttrVal("docPath");
                if (index != -1) {
                    logger.debug(" docPath  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() == 0)
                        continue;
                    desMap.put("DOC_PATH", vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_MAPPING5);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_MAPPING5);
                }
                List desList = (List)domainMap.get("MAPPING");
                if (desList == null)
                    desList = new Vector();

                desList.add(desMap);
                domainMap.put("MAPPING", desList);
            }
            // batchCount is the only optional attribute of a db entry; appId, id, databaseName and
            // dbId are required.
            ap.selectXPath(xPath + "/db/db_load");
            while ((i = ap.evalXPath()) != -1) {
                logger.debug("Element name ==> " + vn.toString(i));
                HashMap desMap = new HashMap();
                index = vn.getAttrVal("appId");
                if (index != -1) {
                    logger.debug(" appId  ==> " + vn.toNormalizedString(index));
                    desMap.put("APP_ID", vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_DB2);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_DB2);
                }
                index = vn.getAttrVal("id");
                if (index != -1) {
                    logger.debug(" id  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() > 0)
                        desMap.put("ID", vn.toNormalizedString(index).trim());
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_DB1);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_DB1);
                }
                index = vn.getAttrVal("databaseName");
                if (index != -1) {
                    logger.debug(" databaseName  ==> " + vn.toNormalizedString(index));
                    desMap.put("DATABASE_NAME", vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_DB3);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_DB3);
                }
                index = vn.getAttrVal("dbId");
                if (index != -1) {
                    logger.debug(" dbId  ==> " + vn.toNormalizedString(index));
                    desMap.put("DW_DB_ID", vn.toNormalizedString(index));
                } else {
                    logger.error(MDSLoadError.ERR_MISSINGATTR_DB5);
                    throw new MDSException(MDSLoadError.ERR_MISSINGATTR_DB5);
                }

                index = vn.getAttrVal("batchCount");
                if (index != -1) {
                    logger.debug(" batchCount  ==> " + vn.toNormalizedString(index));
                    if (vn.toNormalizedString(index).trim().length() > 0)
                        desMap.put("BATCH_COUNT", vn.toNormalizedString(index).trim());
                }
                List desList = (List)domainMap.get("DB");
                if (desList == null)
                    desList = new Vector();

                desList.add(desMap);
                domainMap.put("DB", desList);
            }
            // The double slash finds exceltable elements at any depth below the load element.
            // fileName is optional and defaults to empty. The other attributes are required here
            // even though loadExcelTable supplies defaults for empty values.
            ap.selectXPath(xPath + "//exceltable/exceltable_load");
            while ((i = ap.evalXPath()) != -1) {
                logger.debug("Element name ==> " + vn.toString(i));
                HashMap desMap = new HashMap();
                index = vn.getAttrVal("docPath");
                if (index != -1) {
                    logger.debug(" docPath  ==> " + vn.toNormalizedString(index));
                    desMap.put("DOC_PATH", vn.toNormalizedString(index));
                } else {
                    logger.error("=>ERROR EXCELTABLE XML error:docPath");
                    throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                }
                index = vn.getAttrVal("fileName");
                if (index != -1) {
                    logger.debug(" fileName  ==> " + vn.toNormalizedString(index));
                    desMap.put("FILE_NAME", vn.toNormalizedString(index));
                } else {
                    desMap.put("FILE_NAME", "");
                }

                index = vn.getAttrVal("sheetFrom");
                if (index != -1) {
                    logger.debug(" sheetFrom  ==> " + vn.toNormalizedString(index));
                    desMap.put("SHEET_FROM", vn.toNormalizedString(index));
                } else {
                    logger.error("=>ERROR EXCELTABLE XML error:sheetFrom");
                    throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                }
                index = vn.getAttrVal("sheetTo");
                if (index != -1) {
                    logger.debug(" sheetTo  ==> " + vn.toNormalizedString(index));
                    desMap.put("SHEET_TO", vn.toNormalizedString(index));
                } else {
                    logger.error("=>ERROR EXCELTABLE XML error:sheetTo");
                    throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                }
                index = vn.getAttrVal("lineFrom");
                if (index != -1) {
                    logger.debug(" lineFrom  ==> " + vn.toNormalizedString(index));
                    desMap.put("LINE_FROM", vn.toNormalizedString(index));
                } else {
                    logger.error("=>ERROR EXCELTABLE XML error:lineFrom");
                    throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                }
                index = vn.getAttrVal("dbId");
                if (index != -1) {
                    logger.debug(" dbId  ==> " + vn.toNormalizedString(index));
                    desMap.put("DB_ID", vn.toNormalizedString(index));
                } else {
                    logger.error("=>ERROR EXCELTABLE XML error:dbId");
                    throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                }
                index = vn.getAttrVal("deleteFlag");
                if (index != -1) {
                    logger.debug(" deleteFlag  ==> " + vn.toNormalizedString(index));
                    desMap.put("DELETE_FLAG", vn.toNormalizedString(index));
                } else {
                    logger.error("=>ERROR EXCELTABLE XML error:deleteFlag");
                    throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                }
                List desList = (List)domainMap.get("EXCELTABLE");
                if (desList == null)
                    desList = new Vector();

                desList.add(desMap);
                domainMap.put("EXCELTABLE", desList);
            }

            List desList = (List)domainMap.get("EXCELTABLE");
            if (desList != null && desList.size() > 0) {
                // Pairs list position k-1 with the exceltable_load whose id attribute equals k.
                // Example: entries with id 1 and id 2 in document order give desList[0] the
                // mapping of id 1. Ids must therefore run 1..n in the same order as the elements.
                for (int k = 1; k <= desList.size(); k++) {
                    HashMap desMap = (HashMap)desList.get(k - 1);

                    ap.selectXPath(xPath + "//exceltable/exceltable_load" + "[@id=" + k + "]" + "/main_table");
                    // A main_table with a tableName is required for every excel entry.
                    if ((i = ap.evalXPath()) != -1) {
                        index = vn.getAttrVal("tableName");
                        if (index != -1) {
                            logger.debug("Main Table Name  ==> " + k + " " + vn.toNormalizedString(index).trim());
                            desMap.put("MAIN_TABLE_NAME", vn.toNormalizedString(index).trim());
                        } else {
                            logger.error("=>ERROR EXCELTABLE XML error:main_table - tableName");
                            throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                        }
                    } else {
                        logger.error("=>ERROR EXCELTABLE XML error:main_table");
                        throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                    }
                    ap.selectXPath(xPath + "//exceltable/exceltable_load" + "[@id=" + k + "]" + "/main_table/columnMapping");
                    logger.debug("Main Column Mapping  ==> " + k);
                    Vector columnList = new Vector();
                    // Each columnMapping needs columnName, columnLetter and columnType.
                    // defaultValue is optional and kept untrimmed.
                    while ((i = ap.evalXPath()) != -1) {
                        HashMap column = new HashMap();
                        index = vn.getAttrVal("columnName");
                        if (index != -1) {
                            logger.debug("  columnName  ==> " + vn.toNormalizedString(index).trim());
                            column.put("COLUMN_NAME", vn.toNormalizedString(index).trim());
                        } else {
                            logger.error("=>ERROR EXCELTABLE XML error:columnName");
                            throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                        }
                        index = vn.getAttrVal("columnLetter");
                        if (index != -1) {
                            logger.debug("    columnLetter  ==> " + vn.toNormalizedString(index).trim());
                            column.put("COLUMN_LETTER", vn.toNormalizedString(index).trim());
                        } else {
                            logger.error("=>ERROR EXCELTABLE XML error:columnLetter");
                            throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                        }
                        index = vn.getAttrVal("columnType");
                        if (index != -1) {
                            logger.debug("    columnType  ==> " + vn.toNormalizedString(index).trim());
                            column.put("COLUMN_TYPE", vn.toNormalizedString(index).trim());
                        } else {
                            logger.error("=>ERROR EXCELTABLE XML error:columnType");
                            throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                        }
                        index = vn.getAttrVal("defaultValue");
                        if (index != -1) {
                            logger.debug("    defaultValue  ==> " + vn.toNormalizedString(index));
                            column.put("DEFAULT_VALUE", vn.toNormalizedString(index));
                        }
                        columnList.add(column);
                    }
                    desMap.put("MAIN_COLUMN_MAPPING", columnList);

                    ap.selectXPath(xPath + "//exceltable/exceltable_load" + "[@id=" + k + "]" + "/sub_table");
                    if ((i = ap.evalXPath()) != -1) {
                        index = vn.getAttrVal("tableName");
                        if (index != -1) {
                            logger.debug("Sub Table Name  ==> " + k + " " + vn.toNormalizedString(index).trim());
                            desMap.put("SUB_TABLE_NAME", vn.toNormalizedString(index).trim());
                        } else {
                            logger.error("=>ERROR EXCELTABLE XML error:sub_table - tableName");
                            throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                        }
                    } else {
                        // Without a sub_table the entry keeps no SUB_TABLE_NAME or
                        // SUB_COLUMN_MAPPING, so loadExcelTable receives null for both.
                        continue;
                    }
                    ap.selectXPath(xPath + "//exceltable/exceltable_load" + "[@id=" + k + "]" + "/sub_table/columnMapping");

                    logger.debug("Sub Column Mapping  ==> " + k);
                    columnList = new Vector();
                    while ((i = ap.evalXPath()) != -1) {
                        HashMap column = new HashMap();
                        index = vn.getAttrVal("columnName");
                        if (index != -1) {
                            logger.debug("  columnName  ==> " + vn.toNormalizedString(index).trim());
                            column.put("COLUMN_NAME", vn.toNormalizedString(index).trim());
                        } else {
                            logger.error("=>ERROR EXCELTABLE XML error:columnName");
                            throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                        }
                        index = vn.getAttrVal("columnLetter");
                        if (index != -1) {
                            logger.debug("    columnLetter  ==> " + vn.toNormalizedString(index).trim());
                            column.put("COLUMN_LETTER", vn.toNormalizedString(index).trim());
                        } else {
                            logger.error("=>ERROR EXCELTABLE XML error:columnLetter");
                            throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                        }
                        index = vn.getAttrVal("columnType");
                        if (index != -1) {
                            logger.debug("    columnType  ==> " + vn.toNormalizedString(index).trim());
                            column.put("COLUMN_TYPE", vn.toNormalizedString(index).trim());
                        } else {
                            logger.error("=>ERROR EXCELTABLE XML error:columnType");
                            throw new MDSException(MDSLoadError.ERR_EXCELTABLE);
                        }
                        index = vn.getAttrVal("defaultValue");
                        if (index != -1) {
                            logger.debug("    defaultValue  ==> " + vn.toNormalizedString(index));
                            column.put("DEFAULT_VALUE", vn.toNormalizedString(index));
                        }
                        columnList.add(column);
                    }
                    desMap.put("SUB_COLUMN_MAPPING", columnList);

                }
            }
        } catch (NavException e) {
            logger.error("NavException:" + e);
            throw new MDSException(e);
        } catch (XPathParseException e) {
            logger.error("XPathParseException:" + e);
            throw new MDSException(e);
        } catch (XPathEvalException e) {
            logger.error("XPathEvalException:" + e);
            throw new MDSException(e);
        }
        return domainMap;
    }


    /**
     * Returns false for a null or empty map. Otherwise it opens and releases a connection for
     * every datasource and keeps testing after a failure, so every failing id is logged. The
     * result is true only if all connections opened.
     */
    private static boolean testDBConnection(HashMap dataSourceMap) {
        if (dataSourceMap == null || dataSourceMap.isEmpty())
            return false;
        boolean allConnected = true;
        DBQueryEngine engine = null;
        Set<String> set = (Set<String>)dataSourceMap.keySet();
        for (String key : set) {
            HashMap dbConfig = (HashMap)dataSourceMap.get(key);
            try {
                engine = getDBConnection(dbConfig);
            } catch (MDSException e) {
                allConnected = false;
                logger.error("*****Datasource: connection ID=" + key + " testing fails.");
            } finally {
                if (engine != null)
                    engine.removeDB();
            }
        }
        return allConnected;
    }


    /**
     * Opens a new connection from the DRIVER_CLASS, URL, USER_NAME and PASSWORD keys; the caller
     * owns it and must call removeDB. dbConfig must not be null, so a dbId missing from DATASOURCE
     * fails with NullPointerException. Query errors are logged and wrapped.
     */
    private static DBQueryEngine getDBConnection(HashMap dbConfig) throws MDSException {
        DBQueryEngine engine = null;
        String driverClass = (String)dbConfig.get("DRIVER_CLASS");
        String url = (String)dbConfig.get("URL");
        String userName = (String)dbConfig.get("USER_NAME");
        String password = (String)dbConfig.get("PASSWORD");
        DBConnection dbConn = new DBConnection();

        try {
            engine = new DBQueryEngine();
            engine.createConnection(dbConn.getConnection(driverClass, url, userName, password));
        } catch (QueryException e1) {
            logger.error("*****Error occurs when getting jdbc connection:" + e1.getMessage());
            throw new MDSException(e1);
        }

        return engine;
    }


    /**
     * Resolves the domain's application in the repository and replaces DOMAIN_ID with a map of
     * class ids and names, label and APP_ID. Model, script, BIZ_DATA, naming, mapping and db
     * entries then each receive the class data of their own APP_ID. Mapping entries also get both
     * template configs and fail when either is missing. Excel-table entries are left as parsed.
     * Each lookup opens its own connection.
     */
    private static void dealXMLMap(HashMap dataSourceMap, HashMap domain) throws MDSException {
        HashMap mdsDBConfig = (HashMap)dataSourceMap.get(domain.get("MDS_DB_ID"));

        List modelList = (List)domain.get("MODEL");
        List mapList = (List)domain.get("MAPPING");
        List dbList = (List)domain.get("DB");
        List scriptList = (List)domain.get("SCRIPT");
        List bizdataList = (List)domain.get("BIZ_DATA");
        List nameList = (List)domain.get("NAMING");
        String app_id = (String)domain.get("DOMAIN_ID");
        HashMap desMap = new HashMap();
        // getMetaAppInfo throws when no record exists, so a domain id unknown to the repository
        // stops this domain's setup.
        MDSAppVO appVo = getMetaAppInfo(app_id, mdsDBConfig);
        if (appVo == null) {
            logger.error("*****Error:there is no definition for application:" + app_id + " in the system");

            throw new MDSException("");
        }
        desMap.put("META_CLASS", appVo.getMetaClassId());
        desMap.put("META_CLASS_TYPE", appVo.getMetaClassTypeId());
        desMap.put("META_CLASS_DESC", appVo.getMetaClassName());
        desMap.put("META_CLASS_TYPE_DESC", appVo.getMetaClassTypeName());
        desMap.put("APP_LABEL", appVo.getLabel());
        desMap.put("APP_ID", app_id);
        domain.put("DOMAIN_ID", desMap);

        if (modelList != null) {
            for (int i = 0; i < modelList.size(); i++) {
                desMap = (HashMap)modelList.get(i);

                // An entry may name a different application than its domain; that application's
                // class data is stored, not the domain's.
                MDSAppVO appVo2 = getMetaAppInfo((String)desMap.get("APP_ID"), mdsDBConfig);
                if (appVo == null) {
                    logger.error("*****Error:there is no definition for application:" + app_id + " in the system");

                    throw new MDSException("");
                }
                desMap.put("META_CLASS", appVo2.getMetaClassId());
                desMap.put("META_CLASS_TYPE", appVo2.getMetaClassTypeId());
                desMap.put("META_CLASS_DESC", appVo2.getMetaClassName());
                desMap.put("META_CLASS_TYPE_DESC", appVo2.getMetaClassTypeName());
                desMap.put("APP_LABEL", appVo2.getLabel());
            }
        }
        if (scriptList != null) {
            for (int i = 0; i < scriptList.size(); i++) {
                desMap = (HashMap)scriptList.get(i);

                MDSAppVO appVo2 = getMetaAppInfo((String)desMap.get("APP_ID"), mdsDBConfig);
                if (appVo == null) {
                    logger.error("*****Error:there is no definition for application:" + app_id + " in the system");

                    throw new MDSException("");
                }
                desMap.put("META_CLASS", appVo2.getMetaClassId());
                desMap.put("META_CLASS_TYPE", appVo2.getMetaClassTypeId());
                desMap.put("META_CLASS_DESC", appVo2.getMetaClassName());
                desMap.put("META_CLASS_TYPE_DESC", appVo2.getMetaClassTypeName());
                desMap.put("APP_LABEL", appVo2.getLabel());
            }
        }

        if (bizdataList != null) {
            for (int i = 0; i < bizdataList.size(); i++) {
                desMap = (HashMap)bizdataList.get(i);

                MDSAppVO appVo2 = getMetaAppInfo((String)desMap.get("APP_ID"), mdsDBConfig);
                if (appVo == null) {
                    logger.error("*****Error:there is no definition for application:" + app_id + " in the system");

                    throw new MDSException("");
                }
                desMap.put("META_CLASS", appVo2.getMetaClassId());
                desMap.put("META_CLASS_TYPE", appVo2.getMetaClassTypeId());
                desMap.put("META_CLASS_DESC", appVo2.getMetaClassName());
                desMap.put("META_CLASS_TYPE_DESC", appVo2.getMetaClassTypeName());
                desMap.put("APP_LABEL", appVo2.getLabel());
            }
        }

        if (nameList != null) {
            for (int i = 0; i < nameList.size(); i++) {
                desMap = (HashMap)nameList.get(i);

                MDSAppVO appVo2 = getMetaAppInfo((String)desMap.get("APP_ID"), mdsDBConfig);
                if (appVo == null) {
                    logger.error("*****Error:there is no definition for application:" + app_id + " in the system");

                    throw new MDSException("");
                }
                desMap.put("META_CLASS", appVo2.getMetaClassId());
                desMap.put("META_CLASS_TYPE", appVo2.getMetaClassTypeId());
                desMap.put("META_CLASS_DESC", appVo2.getMetaClassName());
                desMap.put("META_CLASS_TYPE_DESC", appVo2.getMetaClassTypeName());
                desMap.put("APP_LABEL", appVo2.getLabel());
            }
        }
        if (mapList != null) {
            for (int i = 0; i < mapList.size(); i++) {
                desMap = (HashMap)mapList.get(i);

                String app_id2 = (String)desMap.get("APP_ID");
                String srcTemplateId = (String)desMap.get("SRC_TEMPLATE_ID");
                String desTemplateId = (String)desMap.get("DES_TEMPLATE_ID");
                MDSAppVO appVo2 = getMetaAppInfo(app_id2, mdsDBConfig);
                if (appVo == null) {
                    logger.error("*****Error:there is no definition for application:" + app_id + " in the system");

                    throw new MDSException("");
                }
                // Both templates are looked up per mapping entry, so entries sharing a template
                // each query it again.
                MappingConfigBean srcTemplateConfig = getExcelTemplate(srcTemplateId, mdsDBConfig);
                MappingConfigBean desTemplateConfig = getExcelTemplate(desTemplateId, mdsDBConfig);
                if (srcTemplateConfig == null) {
                    logger.error("*****Error:there is no template definition for template:" + srcTemplateId + " in the system");

                    throw new MDSException("");
                }
                if (desTemplateConfig == null) {
                    logger.error("*****Error:there is no template definition for template:" + desTemplateId + " in the system");

                    throw new MDSException("");
                }
                desMap.put("META_CLASS", appVo2.getMetaClassId());
                desMap.put("META_CLASS_TYPE", appVo2.getMetaClassTypeId());
                desMap.put("META_CLASS_DESC", appVo2.getMetaClassName());
                desMap.put("META_CLASS_TYPE_DESC", appVo2.getMetaClassTypeName());
                desMap.put("APP_LABEL", appVo2.getLabel());
                desMap.put("SRC_TEMPLATE_CONFIG", srcTemplateConfig);
                desMap.put("DES_TEMPLATE_CONFIG", desTemplateConfig);
            }
        }

        if (dbList != null) {
            for (int i = 0; i < dbList.size(); i++) {
                desMap = (HashMap)dbList.get(i);

                MDSAppVO appVo2 = getMetaAppInfo((String)desMap.get("APP_ID"), mdsDBConfig);
                if (appVo == null) {
                    logger.error("*****Error:there is no definition for application:" + app_id + " in the system");

                    throw new MDSException("");
                }
                desMap.put("META_CLASS", appVo2.getMetaClassId());
                desMap.put("META_CLASS_TYPE", appVo2.getMetaClassTypeId());
                desMap.put("META_CLASS_DESC", appVo2.getMetaClassName());
                desMap.put("META_CLASS_TYPE_DESC", appVo2.getMetaClassTypeName());
                desMap.put("APP_LABEL", appVo2.getLabel());
            }
        }
    }


    /**
     * Depth-first walk that appends the absolute path of every regular file under folderPath. A
     * path that is neither a directory nor a file adds nothing. Order follows File.listFiles,
     * which guarantees no particular order.
     */
    private static void _getAllFiles(List fileList, String folderPath) {
        File file = new File(folderPath);
        File[] listFile = null;
        if (file.isDirectory()) {
            listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                _getAllFiles(fileList, listFile[i].getAbsolutePath());
            }
        } else if (file.isFile()) {
            fileList.add(file.getAbsolutePath());
        }
    }


    /**
     * static synchronized, so log updates from every loader thread run one at a time. Callers pair
     * PROCESSING, LOCK, true before loading with COMPLETE, UNLOCK, false afterwards. Frequency and
     * order fields are always sent empty.
     */
    private static synchronized void updateLoadLog(String appId, String metaStatusId, String metaLockId, DBQueryEngine mdssdbEngine, boolean doLock) throws MDSException {

        MDSLogDAO mdsLogDAO = new MDSLogDAO();
        MDSLogVO logVo = new MDSLogVO();
        logVo.setId(appId);
        logVo.setLockId(metaLockId);
        logVo.setFreqId("");
        logVo.setMetaAppOrder("");
        logVo.setMetaStatusId(metaStatusId);

        mdsLogDAO.updateLog(mdssdbEngine, logVo, doLock);
    }

    /**
     * Deletes every row of DB_T, OBJECT_T and META_LOG in the target schema in one statement
     * string, using Teradata "delete ... all". Query errors are printed and swallowed, so a
     * failure here does not stop the domain load.
     */
    private void init(HashMap dataSource, String tempDB) throws MDSException {

        String currentStatment = "";
        DBQueryEngine dbEngine = null;
        tempDB = tempDB.equals("") ? tempDB : tempDB + ".";
        try {
            dbEngine = getDBConnection(dataSource);
            currentStatment = ";delete from " + tempDB + "TAP_C_META_UNIT_DB_T all"
                    + ";delete from  " + tempDB + "TAP_C_META_UNIT_OBJECT_T all"
                    + ";delete from " + tempDB + "TAP_C_META_LOG all";
            dbEngine.execute(currentStatment);
        } catch (QueryException e) {
            e.printStackTrace();
        } finally {
            if (dbEngine != null)
                dbEngine.removeDB();
        }

    }


    /**
     * Appends staged rows from DB_T and OBJECT_T to UNIT_DB and UNIT_OBJECT for one resource id
     * and sys_name. select * requires each pair of tables to share the same column layout. Staged
     * rows are not removed here; init empties the T tables at the start of each domain. Query
     * errors are printed and swallowed.
     */
    public static void tmpToCurrent(HashMap dataSource, String targetDB, String resId, String sysName) throws MDSException {
        String currentStatment = "";
        DBQueryEngine dbEngine = null;
        targetDB = targetDB.equals("") ? targetDB : targetDB + ".";
        try {
            logger.info("+++++>Begin to import data from T table to formal table......");
            dbEngine = getDBConnection(dataSource);
            Vector values = new Vector();
            values.add(sysName);
            currentStatment =
                    "insert into  " + targetDB + "TAP_C_META_UNIT_DB" + " select * from " + targetDB + "TAP_C_META_UNIT_DB_T where id=" + resId +
                            " and sys_name=?";
            dbEngine.executeUpdate(currentStatment, values);
            currentStatment =
                    "insert into  " + targetDB + "TAP_C_META_UNIT_OBJECT" + " select * from " + targetDB + "TAP_C_META_UNIT_OBJECT_T where id=" + resId +
                            " and sys_name=?";
            dbEngine.executeUpdate(currentStatment, values);

            logger.info("+++++>Finish importing data from T table to formal table");
        } catch (QueryException e) {
            e.printStackTrace();
        } finally {
            if (dbEngine != null)
                dbEngine.removeDB();
        }

    }


    /**
     * All statements are sent through one executeUpdate call. Current rows of every listed app are
     * deleted from the target schema, and relations are deleted when either id or sub_id matches.
     * A failure is logged once and rethrown, which stops the domain before any thread starts.
     */
    private static void clearTablesForCurrent(List appList, HashMap dataSource, String targetDB) throws MDSException {

        targetDB = targetDB.equals("") ? targetDB : targetDB + ".";
        StringBuffer currentStatmentList = new StringBuffer("");
        DBQueryEngine mdssdbEngine = null;
        try {
            logger.info("=>Begin to clear the current tables......");
            StringBuffer appIdSum = StringUtil.toSqlInString(appList);

            // history rows are closed only when no temp database is used
            if (targetDB.equals("")) {
                // Closing means replacing the END_DATE marker with START_DATE, so the rows stop
                // being open before importMDSToHis writes the new snapshot.
                currentStatmentList.append(";update TAP_C_META_UNIT_DB_HIS set END_DATE=date '"
                        + START_DATE + "'" + " where END_DATE=date '" + END_DATE
                        + "' and id in (" + appIdSum.toString() + ")");
                currentStatmentList.append(";update TAP_C_META_UNIT_MODEL_HIS set END_DATE=date '"
                        + START_DATE + "'" + " where END_DATE=date '" + END_DATE
                        + "' and id in (" + appIdSum.toString() + ")");

                currentStatmentList.append(";update TAP_C_META_UNIT_MODEL_SUB_HIS set END_DATE=date '"
                        + START_DATE + "'" + " where END_DATE=date '" + END_DATE
                        + "' and id in (" + appIdSum.toString() + ")");

                currentStatmentList.append(";update TAP_C_META_UNIT_OBJECT_HIS set END_DATE=date '"
                        + START_DATE + "'" + " where END_DATE=date '" + END_DATE
                        + "' and id in (" + appIdSum.toString() + ")");

                currentStatmentList.append(";update TAP_C_META_UNIT_MAPPING_HIS set END_DATE=date '"
                        + START_DATE + "'" + " where END_DATE=date '" + END_DATE
                        + "' and id in (" + appIdSum.toString() + ")");
                currentStatmentList.append(";update TAP_C_META_DICTIONARY_HIS set END_DATE=date '"
                        + START_DATE + "'" + " where END_DATE=date '" + END_DATE
                        + "' and id in (" + appIdSum.toString() + ")");
                currentStatmentList.append(";update TAP_C_META_UNIT_RELATION_HIS set END_DATE=date '"
                        + START_DATE + "'" + " where END_DATE=date '" + END_DATE
                        + "' and id in (" + appIdSum.toString() + ")");

                currentStatmentList.append(";update TAP_C_META_UNIT_MODULE_HIS set END_DATE=date '"
                        + START_DATE + "'" + " where END_DATE=date '" + END_DATE
                        + "' and id in (" + appIdSum.toString() + ")");

            }

            currentStatmentList.append(";delete from " + targetDB + "TAP_C_META_UNIT_RELATION" + " where " +
                    "id in (" + appIdSum.toString() + ") or sub_id in (" + appIdSum.toString() + ")");
            currentStatmentList.append(";delete from " + targetDB + "TAP_C_META_UNIT_MODEL" + " where id in (" + appIdSum.toString() + ")");

            currentStatmentList.append(";delete from " + targetDB + "TAP_C_META_UNIT_MODEL_SUB" + " where id in (" + appIdSum.toString() + ")");

            currentStatmentList.append(";delete from " + targetDB + "TAP_C_META_UNIT_OBJECT" + " where id in (" + appIdSum.toString() + ")");

            currentStatmentList.append(";delete from " + targetDB + "TAP_C_META_UNIT_MAPPING" + " where id in (" + appIdSum.toString() + ")");

            currentStatmentList.append(";delete from " + targetDB + "TAP_C_META_DICTIONARY" + " where id in (" + appIdSum.toString() + ")");
            currentStatmentList.append(";delete from " + targetDB + "TAP_C_META_UNIT_DB" + " where id in (" + appIdSum.toString() + ")");
            currentStatmentList.append(";delete from " + targetDB + "TAP_C_META_UNIT_MODULE" + " where id in (" + appIdSum.toString() + ")");

            mdssdbEngine = getDBConnection(dataSource);
            mdssdbEngine.executeUpdate(currentStatmentList.toString());
            logger.info("=>Finish clearing the current tables.");
        } catch (QueryException e) {
            if (!e.isLogged())
                logger.error(e.getMessage());
            throw new MDSException(e);
        } finally {
            if (mdssdbEngine != null)
                mdssdbEngine.removeDB();
        }

    }


    /**
     * Used for every mode except "l" and "t". It deletes the open history rows (end_date equal to
     * END_DATE) of the listed apps and leaves the current tables alone; in modes "r" and "a" the
     * loaders then remove replaced originals file by file. Statements end with ";" and run through
     * one executeUpdate. Errors are rethrown as MDSException.
     */
    private void clearTablesForHistory(List appList, HashMap dataSource) throws MDSException {

        StringBuffer currentStatmentList = new StringBuffer("");
        DBQueryEngine mdssdbEngine = null;
        try {
            logger.info("=>Begin to clear history informaton......");
            StringBuffer appIdSum = StringUtil.toSqlInString(appList);

            currentStatmentList.append("delete from TAP_C_META_UNIT_RELATION_HIS where (id in (" + appIdSum.toString()
                    + ") or sub_id in (" + appIdSum.toString() + ")) and end_date=date '" + END_DATE + "';");
            currentStatmentList.append("delete from TAP_C_META_UNIT_MODEL_HIS where id in (" + appIdSum.toString() + ")"
                    + " and end_date=date '" + END_DATE + "';");
            currentStatmentList.append("delete from TAP_C_META_UNIT_MODEL_SUB_HIS where id in (" + appIdSum.toString() + ")"
                    + " and end_date=date '" + END_DATE + "';");

            currentStatmentList.append("delete from TAP_C_META_UNIT_OBJECT_HIS where id in (" + appIdSum.toString() + ")"
                    + " and end_date=date '" + END_DATE + "';");

            currentStatmentList.append("delete from TAP_C_META_UNIT_MAPPING_HIS where id in (" + appIdSum.toString() + ")"
                    + " and end_date=date '" + END_DATE + "';");
            currentStatmentList.append("delete from TAP_C_META_DICTIONARY_HIS where id in (" + appIdSum.toString() + ")"
                    + " and end_date=date '" + END_DATE + "';");
            currentStatmentList.append("delete from TAP_C_META_UNIT_DB_HIS where id in (" + appIdSum.toString() + ")"
                    + " and end_date=date '" + END_DATE + "';");

            currentStatmentList.append("delete from TAP_C_META_UNIT_MODULE_HIS where id in (" + appIdSum.toString() + ")"
                    + " and end_date=date '" + END_DATE + "';");

            mdssdbEngine = getDBConnection(dataSource);
            mdssdbEngine.executeUpdate(currentStatmentList.toString());

            logger.info("=>Finish clearing history informaton......");
        } catch (QueryException e) {
            if (!e.isLogged())
                logger.error(e.getMessage());
            throw new MDSException(e);

        } finally {
            if (mdssdbEngine != null)
                mdssdbEngine.removeDB();
        }

    }


    /**
     * Issues Teradata COLLECT STATISTICS on the indexed columns of the model, mapping, db and
     * relation tables, one statement at a time. Unlike the index drop and create steps, the first
     * failure stops the rest and is rethrown. loadFinal swallows that exception.
     */
    private static void collectStatistics(HashMap dataSource, String targetDB) throws MDSException {

        targetDB = targetDB.equals("") ? targetDB : targetDB + ".";
        List currentStatmentList = new Vector();

        DBQueryEngine engine = null;
        try {

            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MODEL"
                            + " INDEX(ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MODEL"
                            + " INDEX(SUBJECT_AREA_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MODEL"
                            + " INDEX(TABLE_LOGI_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MODEL"
                            + " INDEX(TABLE_PHY_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MODEL"
                            + " INDEX(COLUMN_LOGI_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MODEL"
                            + " INDEX(COLUMN_PHY_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MODEL"
                            + " INDEX(META_CLASS_ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MODEL"
                            + " INDEX(META_CLASS_TYPE_ID);");

            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MAPPING"
                            + " INDEX(ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MAPPING"
                            + " INDEX(SYS_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MAPPING"
                            + " INDEX(TABLE_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MAPPING"
                            + " INDEX(COLUMN_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MAPPING"
                            + " INDEX(META_CLASS_ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_MAPPING"
                            + " INDEX(META_CLASS_TYPE_ID);");

            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_DB"
                            + " INDEX(ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_DB"
                            + " INDEX(SYS_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_DB"
                            + " INDEX(TABLE_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_DB"
                            + " INDEX(COLUMN_NAME);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_DB"
                            + " INDEX(META_CLASS_ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_DB"
                            + " INDEX(META_CLASS_TYPE_ID);");

            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_RELATION"
                            + " INDEX(ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_RELATION"
                            + " INDEX(SUB_ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_RELATION"
                            + " INDEX(META_GLOBAL_ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_RELATION"
                            + " INDEX(SUB_META_GLOBAL_ID);");
            currentStatmentList.add(
                    "COLLECT STATISTICS  ON " + targetDB + "TAP_C_META_UNIT_RELATION"
                            + " INDEX(META_RELATION_ID);");

            engine = getDBConnection(dataSource);
            logger.info("=>Begin to collect statistics for mds resource......");
            for (int i = 0; i < currentStatmentList.size(); i++) {
                final String statement = (String)currentStatmentList.get(i);
                engine.execute(statement);
            }
        } catch (QueryException e) {
            if (!e.isLogged())
                logger.error(e.getMessage());
            throw new MDSException(e);
        } finally {
            if (engine != null)
                engine.removeDB();
            logger.info("=>Finish collecting statistics for mds resource");
        }
    }


    /**
     * Drops the same index set that createSecondIndex builds, on the current tables and on DB_T
     * and OBJECT_T. Each statement runs in its own try and a failure is ignored, so the remaining
     * drops still run. Called at domain start and again at the beginning of loadFinal.
     */
    private static void deleteSecondIndex(HashMap dataSource, String targetDB) throws MDSException {

        targetDB = targetDB.equals("") ? targetDB : targetDB + ".";
        List currentStatmentList = new Vector();
        DBQueryEngine engine = null;
        try {

            currentStatmentList.add("drop index (SYS_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_DB;                   ");
            currentStatmentList.add("drop index (TABLE_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_DB;                 ");
            currentStatmentList.add("drop index (META_CLASS_ID) on "
                    + targetDB + "TAP_C_META_UNIT_DB;              ");
            currentStatmentList.add("drop index (ID) on "
                    + targetDB + "TAP_C_META_UNIT_DB;                         ");
            currentStatmentList.add("drop index (META_OBJECT_TYPE) on "
                    + targetDB + "TAP_C_META_UNIT_DB;           ");
            currentStatmentList.add("drop index (COLUMN_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_DB;                ");
            currentStatmentList.add("drop index (META_CLASS_TYPE_ID) on "
                    + targetDB + "TAP_C_META_UNIT_DB;         ");

            currentStatmentList.add("drop index (SYS_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_MAPPING;              ");
            currentStatmentList.add("drop index (TABLE_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_MAPPING;            ");
            currentStatmentList.add("drop index (META_CLASS_TYPE_ID) on "
                    + targetDB + "TAP_C_META_UNIT_MAPPING;    ");
            currentStatmentList.add("drop index (COLUMN_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_MAPPING;           ");
            currentStatmentList.add("drop index (META_CLASS_ID) on "
                    + targetDB + "TAP_C_META_UNIT_MAPPING;         ");
            currentStatmentList.add("drop index (ID) on "
                    + targetDB + "TAP_C_META_UNIT_MAPPING;                    ");

            currentStatmentList.add("drop index (META_CLASS_TYPE_ID) on "
                    + targetDB + "TAP_C_META_UNIT_MODEL;      ");
            currentStatmentList.add("drop index (META_CLASS_ID) on "
                    + targetDB + "TAP_C_META_UNIT_MODEL;           ");
            currentStatmentList.add("drop index (SUBJECT_AREA_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_MODEL;       ");
            currentStatmentList.add("drop index (TABLE_LOGI_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_MODEL;         ");
            currentStatmentList.add("drop index (TABLE_PHY_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_MODEL;                      ");
            currentStatmentList.add("drop index (COLUMN_PHY_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_MODEL;                     ");
            currentStatmentList.add("drop index (ID) on "
                    + targetDB + "TAP_C_META_UNIT_MODEL;                                  ");
            currentStatmentList.add("drop index (COLUMN_LOGI_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_MODEL;                    ");

            currentStatmentList.add("drop index (META_OBJECT_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_OBJECT;                   ");
            currentStatmentList.add("drop index (ID) on "
                    + targetDB + "TAP_C_META_UNIT_OBJECT;                                 ");
            currentStatmentList.add("drop index (SYS_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_OBJECT;                           ");

            currentStatmentList.add("drop index (META_GLOBAL_ID) on "
                    + targetDB + "TAP_C_META_UNIT_RELATION;                   ");
            currentStatmentList.add("drop index (SUB_META_GLOBAL_ID) on "
                    + targetDB + "TAP_C_META_UNIT_RELATION;               ");
            currentStatmentList.add("drop index (ID) on "
                    + targetDB + "TAP_C_META_UNIT_RELATION;                               ");
            currentStatmentList.add("drop index (SUB_ID) on "
                    + targetDB + "TAP_C_META_UNIT_RELATION;                           ");
            currentStatmentList.add("drop index (META_RELATION_ID) on "
                    + targetDB + "TAP_C_META_UNIT_RELATION;                 ");

            currentStatmentList.add("drop index (SYS_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_DB_T;                   ");
            currentStatmentList.add("drop index (TABLE_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_DB_T;                 ");
            currentStatmentList.add("drop index (META_CLASS_ID) on "
                    + targetDB + "TAP_C_META_UNIT_DB_T;              ");
            currentStatmentList.add("drop index (ID) on "
                    + targetDB + "TAP_C_META_UNIT_DB_T;                         ");
            currentStatmentList.add("drop index (META_OBJECT_TYPE) on "
                    + targetDB + "TAP_C_META_UNIT_DB_T;           ");
            currentStatmentList.add("drop index (COLUMN_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_DB_T;                ");
            currentStatmentList.add("drop index (META_CLASS_TYPE_ID) on "
                    + targetDB + "TAP_C_META_UNIT_DB_T;         ");

            currentStatmentList.add("drop index (META_OBJECT_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_OBJECT_T;        ");
            currentStatmentList.add("drop index (ID) on "
                    + targetDB + "TAP_C_META_UNIT_OBJECT_T;                      ");
            currentStatmentList.add("drop index (SYS_NAME) on "
                    + targetDB + "TAP_C_META_UNIT_OBJECT_T;                ");

            engine = getDBConnection(dataSource);
            logger.info("=>Begin to delete second indices......");
            for (int i = 0; i < currentStatmentList.size(); i++) {
                final String statement = (String)currentStatmentList.get(i);
                try {
                    engine.execute(statement);
                } catch (QueryException e) {
                }
            }
        } finally {
            if (engine != null)
                engine.removeDB();
            logger.info("=>Finish deleting second indices");
        }
    }

    /**
     * Rebuilds every secondary index dropped by deleteSecondIndex. Failures are ignored one
     * statement at a time. Only getDBConnection can make this method throw.
     */
    public static void createSecondIndex(HashMap dataSource, String targetDB) throws MDSException {

        targetDB = targetDB.equals("") ? targetDB : targetDB + ".";
        List currentStatmentList = new Vector();
        currentStatmentList.add("create index (SYS_NAME) on "
                + targetDB + "TAP_C_META_UNIT_DB;                       ");
        currentStatmentList.add("create index (TABLE_NAME) on "
                + targetDB + "TAP_C_META_UNIT_DB;                     ");
        currentStatmentList.add("create index (META_CLASS_ID) on "
                + targetDB + "TAP_C_META_UNIT_DB;                  ");
        currentStatmentList.add("create index (ID) on "
                + targetDB + "TAP_C_META_UNIT_DB;                             ");
        currentStatmentList.add("create index (META_OBJECT_TYPE) on "
                + targetDB + "TAP_C_META_UNIT_DB;               ");
        currentStatmentList.add("create index (COLUMN_NAME) on "
                + targetDB + "TAP_C_META_UNIT_DB;                    ");
        currentStatmentList.add("create index (META_CLASS_TYPE_ID) on "
                + targetDB + "TAP_C_META_UNIT_DB;             ");

        currentStatmentList.add("create index (SYS_NAME) on "
                + targetDB + "TAP_C_META_UNIT_MAPPING;                  ");
        currentStatmentList.add("create index (TABLE_NAME) on "
                + targetDB + "TAP_C_META_UNIT_MAPPING;                ");
        currentStatmentList.add("create index (META_CLASS_TYPE_ID) on "
                + targetDB + "TAP_C_META_UNIT_MAPPING;        ");
        currentStatmentList.add("create index (COLUMN_NAME) on "
                + targetDB + "TAP_C_META_UNIT_MAPPING;               ");
        currentStatmentList.add("create index (META_CLASS_ID) on "
                + targetDB + "TAP_C_META_UNIT_MAPPING;             ");
        currentStatmentList.add("create index (ID) on "
                + targetDB + "TAP_C_META_UNIT_MAPPING;                        ");

        currentStatmentList.add("create index (META_CLASS_TYPE_ID) on "
                + targetDB + "TAP_C_META_UNIT_MODEL;          ");
        currentStatmentList.add("create index (META_CLASS_ID) on "
                + targetDB + "TAP_C_META_UNIT_MODEL;               ");
        currentStatmentList.add("create index (SUBJECT_AREA_NAME) on "
                + targetDB + "TAP_C_META_UNIT_MODEL;           ");
        currentStatmentList.add("create index (TABLE_LOGI_NAME) on "
                + targetDB + "TAP_C_META_UNIT_MODEL;             ");
        currentStatmentList.add("create index (TABLE_PHY_NAME) on "
                + targetDB + "TAP_C_META_UNIT_MODEL;              ");
        currentStatmentList.add("create index (COLUMN_PHY_NAME) on "
                + targetDB + "TAP_C_META_UNIT_MODEL;             ");
        currentStatmentList.add("create index (ID) on "
                + targetDB + "TAP_C_META_UNIT_MODEL;                          ");
        currentStatmentList.add("create index (COLUMN_LOGI_NAME) on "
                + targetDB + "TAP_C_META_UNIT_MODEL;            ");

        currentStatmentList.add("create index (META_OBJECT_NAME) on "
                + targetDB + "TAP_C_META_UNIT_OBJECT;           ");
        currentStatmentList.add("create index (ID) on "
                + targetDB + "TAP_C_META_UNIT_OBJECT;                         ");
        currentStatmentList.add("create index (SYS_NAME) on "
                + targetDB + "TAP_C_META_UNIT_OBJECT;                   ");

        currentStatmentList.add("create index (META_GLOBAL_ID) on "
                + targetDB + "TAP_C_META_UNIT_RELATION;           ");
        currentStatmentList.add("create index (SUB_META_GLOBAL_ID) on "
                + targetDB + "TAP_C_META_UNIT_RELATION;       ");
        currentStatmentList.add("create index (ID) on "
                + targetDB + "TAP_C_META_UNIT_RELATION;                       ");
        currentStatmentList.add("create index (SUB_ID) on "
                + targetDB + "TAP_C_META_UNIT_RELATION;                   ");
        currentStatmentList.add("create index (META_RELATION_ID) on "
                + targetDB + "TAP_C_META_UNIT_RELATION;         ");

        currentStatmentList.add("create index (SYS_NAME) on "
                + targetDB + "TAP_C_META_UNIT_DB_T;                       ");
        currentStatmentList.add("create index (TABLE_NAME) on "
                + targetDB + "TAP_C_META_UNIT_DB_T;                     ");
        currentStatmentList.add("create index (META_CLASS_ID) on "
                + targetDB + "TAP_C_META_UNIT_DB_T;                  ");
        currentStatmentList.add("create index (ID) on "
                + targetDB + "TAP_C_META_UNIT_DB_T;                             ");
        currentStatmentList.add("create index (META_OBJECT_TYPE) on "
                + targetDB + "TAP_C_META_UNIT_DB_T;               ");
        currentStatmentList.add("create index (COLUMN_NAME) on "
                + targetDB + "TAP_C_META_UNIT_DB_T;                    ");
        currentStatmentList.add("create index (META_CLASS_TYPE_ID) on "
                + targetDB + "TAP_C_META_UNIT_DB_T;             ");

        currentStatmentList.add("create index (META_OBJECT_NAME) on "
                + targetDB + "TAP_C_META_UNIT_OBJECT_T;           ");
        currentStatmentList.add("create index (ID) on "
                + targetDB + "TAP_C_META_UNIT_OBJECT_T;                         ");
        currentStatmentList.add("create index (SYS_NAME) on "
                + targetDB + "TAP_C_META_UNIT_OBJECT_T;                   ");

        DBQueryEngine engine = null;
        try {
            engine = getDBConnection(dataSource);
            logger.info("=>Begin to create second indices......");
            for (int i = 0; i < currentStatmentList.size(); i++) {
                final String statement = (String)currentStatmentList.get(i);
                try {
                    engine.execute(statement);
                } catch (QueryException e) {
                }
            }
        } finally {
            if (engine != null)
                engine.removeDB();
            logger.info("=>Finish creating second indices");
        }
    }


    /**
     * For each file name (not full path), deletes the app's MODEL and MODEL_SUB rows with that
     * file_name, relations with id = sub_id = app and that source, and OBJECT rows whose sys_name
     * is the file name. Example: "/m/a.xml" matches on "a.xml". Tables are not prefixed with the
     * temp schema.
     */
    private void clearModelOriginalInfo(List fileLists, String appId, HashMap mdsDbConfig) throws MDSException {
        String currentStatment = "";
        DBQueryEngine engine = null;
        try {

            engine = getDBConnection(mdsDbConfig);
            for (int i = 0; i < fileLists.size(); i++) {
                String filePath = (String)fileLists.get(i);
                String fileName = new File(filePath).getName();
                logger.info("=>Begin to delete the original model information:" + fileName);

                Vector values = new Vector();
                values.add(fileName);
                currentStatment = "delete from TAP_C_META_UNIT_MODEL where id=" + appId + " and file_name=?";
                engine.executeUpdate(currentStatment, values);
                currentStatment = "delete from TAP_C_META_UNIT_MODEL_SUB where id=" + appId + " and file_name=?";
                engine.executeUpdate(currentStatment, values);
                currentStatment = "delete from TAP_C_META_UNIT_RELATION where id=" + appId + " and sub_id=" + appId + " and meta_relation_source=?";
                engine.executeUpdate(currentStatment, values);
                currentStatment = "delete from TAP_C_META_UNIT_OBJECT where id=" + appId + " and sys_name=?";
                engine.executeUpdate(currentStatment, values);
                logger.info("=>Finish deleting the original model information:" + fileName);
            }
        } catch (QueryException e) {
            if (!e.isLogged())
                logger.error(e.getMessage());
            throw new MDSException(e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }

    }


    private void clearDBOriginalInfo(String appId, String databaseName, HashMap mdsDbConfig) throws MDSException {
        String currentStatment = "";
        DBQueryEngine engine = null;
        try {

            engine = getDBConnection(mdsDbConfig);

            logger.info("=>Begin to delete the original db information:" + databaseName + "......");

            // Relations are deleted first because their subqueries read the UNIT_DB rows removed
            // by the next statement. Reversing the order would leave those relations behind. The
            // names are quoted literals and the app id is unquoted.
            currentStatment = ""
                    + "delete from TAP_C_META_UNIT_RELATION where meta_global_id in (select meta_global_id from TAP_C_META_UNIT_DB where id=" + appId + " and sys_name='" + databaseName + "') "
                    + "or sub_meta_global_id in (select meta_global_id from TAP_C_META_UNIT_DB where id=" + appId + " and sys_name='" + databaseName + "'); ";
            currentStatment += "delete from TAP_C_META_UNIT_DB where id=" + appId + " and sys_name='" + databaseName + "';";

            currentStatment = currentStatment + "delete from TAP_C_META_UNIT_OBJECT where id=" + appId + " and sys_name='" + databaseName + "';";

            engine.executeUpdate(currentStatment);
            logger.info("=>Finish deleting the original db information:" + databaseName);
        } catch (QueryException e) {
            if (!e.isLogged())
                logger.error(e.getMessage());
            throw new MDSException(e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }

    }


    /**
     * For each file name, deletes the app's mapping rows and its self-referencing relations
     * recorded under that file name, in the default schema.
     */
    private void clearMappingOriginalInfo(List fileList, String appId, HashMap mdsDbConfig) throws MDSException {
        String currentStatment = "";
        DBQueryEngine engine = null;
        try {
            engine = getDBConnection(mdsDbConfig);
            logger.info("=>Begin to delete the original mapping information......");
            for (int i = 0; i < fileList.size(); i++) {
                String filePath = (String)fileList.get(i);
                String fileName = new File(filePath).getName();
                Vector values = new Vector();
                values.add(fileName);
                currentStatment = "delete from TAP_C_META_UNIT_MAPPING where id=" + appId + " and file_name=?";
                engine.executeUpdate(currentStatment, values);

                currentStatment = "delete from TAP_C_META_UNIT_RELATION where id=" + appId + " and sub_id=" + appId + " and meta_relation_source=?";
                engine.executeUpdate(currentStatment, values);
            }
            logger.info("=>Finish deleting the original mapping information");
        } catch (QueryException e) {
            if (!e.isLogged())
                logger.error(e.getMessage());
            throw new MDSException(e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }

    }


    /**
     * Relation rows are matched on the shortened script name alone, so rows from any app with that
     * source are deleted.
     */
    private void clearScriptOriginalInfo(List fileLists, String appId, HashMap mdsDbConfig) throws MDSException {

        String currentStatment = "";
        DBQueryEngine engine = null;
        try {
            engine = getDBConnection(mdsDbConfig);

            logger.info("=>Begin to delete the original script information......");

            for (int i = 0; i < fileLists.size(); i++) {
                String filePath = (String)fileLists.get(i);
                String fileName = new File(filePath).getName();
                // Uses the same ".pl" shortening as loadScript, so the delete hits exactly the
                // source names loadScript writes.
                fileName = getScriptFileName(fileName);
                currentStatment = "delete from TAP_C_META_UNIT_RELATION"
                        + " where meta_relation_source=?";
                Vector values = new Vector();
                values.add(fileName);

                engine.executeUpdate(currentStatment, values);
            }
            logger.info("=>Finish deleting the original script information");
        } catch (QueryException e) {
            if (!e.isLogged())
                logger.error(e.getMessage());
            throw new MDSException(e);
        } finally {
            if (engine != null)
                engine.removeDB();
        }

    }


    /**
     * The third argument holds a NAME_MOTHER value from importNamingFile. The delete runs on the
     * caller's connection, and errors are rethrown.
     */
    private void clearNamingOriginalInfo(String appId, DBQueryEngine engine, String fileName) throws MDSException {
        String currentStatment = "";
        try {
            currentStatment = "delete from TAP_C_META_DICTIONARY where id=" + appId + " and NAME_MOTHER=?";
            Vector values = new Vector();
            values.add(fileName);
            engine.executeUpdate(currentStatment, values);
        } catch (QueryException e) {
            if (!e.isLogged())
                logger.error(e.getMessage());
            throw new MDSException(e);
        }
    }


    /**
     * Either returns a non-null application record or throws; the lookup connection is always
     * released.
     */
    private static MDSAppVO getMetaAppInfo(String appId, HashMap mdsDbConfig) throws MDSException {
        MDSDAO dao = new MDSDAO();
        DBQueryEngine engine = null;
        MDSAppVO appVo = null;
        try {
            engine = getDBConnection(mdsDbConfig);
            appVo = dao.getApp(appId, engine);
            if (appVo == null) {
                logger.error("*****Errors when getting the information according to the application id=>" + appId + ":no record found");

                throw new MDSException("");
            }
        } finally {
            if (engine != null)
                engine.removeDB();
        }
        return appVo;
    }


    /**
     * Prints a sample view summary report with one database row and empty lists, using
     * database-keyed columns instead of the static keys.
     */
    public static void main(String[] args) {

        String doc_dir = "d:/Demo_Test_Data";
        MDSLoaderHelper helper = new MDSLoaderHelper();
        List list = new Vector();
        String[] keys = {"DATABASE", "TOTAL", "SUCCESS", "FAIL"};
        HashMap reportMap = new HashMap();
        reportMap.put("DATABASE", "ccimpcode");
        reportMap.put("TOTAL", new Vector());
        reportMap.put("SUCCESS", new Vector());
        reportMap.put("FAIL", new Vector());
        list.add(reportMap);

        MDSReportPrinter.printLoadReport("View Loading Report(Summary)", "100", keys, list);
    }


    public String getSTART_DATE() {
        return START_DATE;
    }


    /**
     * Writes the shared static START_DATE; call this before loadMDS, because clear and history
     * statements read it when they run.
     */
    public void setSTART_DATE(String mdsStartDate) {
        START_DATE = mdsStartDate;
    }


    /**
     * Cuts the name right after its first ".pl". Example: "my.plan.sql" becomes "my.pl", while a
     * name without ".pl" is returned unchanged.
     */
    private String getScriptFileName(String fileName) {
        int subEnd = fileName.indexOf(".pl");
        if (subEnd >= 0) {
            if (fileName.length() >= subEnd + 3) {
            }
            fileName = fileName.substring(0, subEnd + 3);
        }
        return fileName;
    }

    /**
     * Ordered finish for a domain: drop indexes, snapshot into history only when no temp schema is
     * used, recreate indexes, collect statistics, then write reports. Each step's MDSException is
     * swallowed so later steps still run. appList is the list produced by getApps in
     * loadMDSDomain, and domainAppId is only logged.
     */
    public static void loadFinal(HashMap mdsDbConfig, List appList, String domainAppId, String mode, String targetDB) {

        try {
            deleteSecondIndex(mdsDbConfig, targetDB);
        } catch (MDSException e1) {
        }

        if (targetDB.equals(""))
            try {
                importMDSToHis(mdsDbConfig, appList);
            } catch (MDSException e1) {
            }

        try {
            createSecondIndex(mdsDbConfig, targetDB);
        } catch (MDSException e) {
        }

        try {
            collectStatistics(mdsDbConfig, targetDB);
        } catch (MDSException e) {
        }

        logger.info("=>Finish loading mds resources in the domain:" + domainAppId);
        generateVersionDiffReport(mdsDbConfig, mode, targetDB);
    }


    /**
     * The current summary report is always generated; the version report only when
     * GENERATE_VERSION_REPORT is set. Report errors are logged and the connection is released.
     */
    private static void generateVersionDiffReport(HashMap mdsDbConfig, String mode,
                                                  String targetDB) {
        DBQueryEngine engine = null;
        try {
            engine = getDBConnection(mdsDbConfig);
            MDSVersionReportGenerator vGenerator = new MDSVersionReportGenerator(REPORT_HOME);
            logger.info("=>Begin to generate current mds resource summary report......");
            vGenerator.generateCurrentMDSReport(engine);
            logger.info("=>Finish generating current mds resource summary report");

            if (GENERATE_VERSION_REPORT) {
                logger.info("=>Begin to generate version report......");
                vGenerator.generateVersionReport(engine, mode, targetDB);
                logger.info("=>Finish generating version report");
            }
        } catch (MDSException me) {

            logger.error("*****Error occurs when generating version report");
        } finally {
            if (engine != null)
                engine.removeDB();
        }
    }


    private boolean isDicMDSOnSameMachine(HashMap mdsConfig, HashMap dataDictionaryDb) {
        String mdsDBFullPath = (String)mdsConfig.get("URL");
        String dbFullPath = (String)dataDictionaryDb.get("URL");
        int mdsIndex = mdsDBFullPath.indexOf("://");
        int dbIndex = dbFullPath.indexOf("://");
        if (mdsIndex > 0 && dbIndex > 0) {
            String mdsCon = mdsDBFullPath.substring(mdsIndex, mdsDBFullPath.length());
            String dbCon = dbFullPath.substring(dbIndex, dbFullPath.length());
            if (mdsCon.length() > 3 && dbCon.length() > 3) {
                mdsCon = mdsCon.substring(3, mdsCon.length());
                dbCon = dbCon.substring(3, dbCon.length());
                mdsIndex = mdsCon.indexOf("/");
                dbIndex = dbCon.indexOf("/");
                if (mdsIndex > 0 && dbIndex > 0 && mdsCon.substring(0, mdsIndex).equals(dbCon.substring(0, dbIndex))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Splits db entries by the host of their DW_DB_ID datasource. The result is a two-element
     * list: index 0 holds entries on the repository's host, index 1 all others.
     */
    private List splitDBDictionary(List dbs, HashMap mdsConfig, HashMap dataSourceMap) {
        List listSame = new Vector(), listDiff = new Vector();
        List result = new Vector();
        result.add(0, listSame);
        result.add(1, listDiff);
        for (int i = 0; i < dbs.size(); i++) {
            HashMap map = (HashMap)dbs.get(i);
            HashMap dataDictionaryDb = (HashMap)dataSourceMap.get(map.get("DW_DB_ID"));
            boolean isDicMDSOnSameMachine = isDicMDSOnSameMachine(mdsConfig, dataDictionaryDb);
            if (isDicMDSOnSameMachine) {
                listSame.add(map);
            } else {
                listDiff.add(map);
            }
        }
        return result;
    }

}
