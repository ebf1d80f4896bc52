/*
 * Creates and drops a fixed set of thirteen scratch tables through the DBQueryEngine the caller
 * passes in. init creates them and clearAll drops the same thirteen. Every statement goes through
 * executeUpdate, which catches QueryException and discards it, so one failing statement never
 * stops the ones after it. For example, if init runs while the tables already exist, each CREATE
 * fails quietly and the old rows stay. Calling clearAll before init is therefore what gives empty
 * tables. The class keeps no state between calls beyond the engine argument.
 */
package com.pribedex.engine.mds.erwin;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.tap.system.query.QueryException;

import org.apache.log4j.Logger;

public class DBPrepare {
	private static Logger logger = Logger.getLogger(DBPrepare.class);

	public static void init(DBQueryEngine dbEngine) {
		// Apart from TMP_IS_VALID, this is the only table without a FILE_ID column. It is keyed by
		// META_GLOBAL_ID and records the file only by FILE_NAME.
		executeUpdate("CREATE TABLE TMP_C_META_CLASS_ERWIN (\t      META_GLOBAL_ID \t\t INTEGER NOT NULL,\t      META_CLASS_ID        CHAR(8) NOT NULL,\t      FILE_NAME            VARCHAR(64),\t\t      SUBJECT_AREA_NAME    VARCHAR(300),\t\t      TABLE_LOGI_NAME      VARCHAR(64),\t\t      TABLE_PHY_NAME       VARCHAR(32),   \t      TABLE_NOTES          VARCHAR(3072),\t\t      TABLE_COMMENT        VARCHAR(3072),\t\t     \tCOLUMN_LOGI_NAME     VARCHAR(32),\t\t      COLUMN_PHY_NAME      VARCHAR(32),\t\t      COLUMN_FORMAT        VARCHAR(64),\t\t      IS_PK                CHAR(1),\t\t\t      IS_NULL              CHAR(1),\t\t\t      DATA_TYPE            VARCHAR(20),\t\t      COLUMN_NOTES         VARCHAR(3072),\t\t      COLUMN_COMMENT       VARCHAR(3072),\t\t      COLUMN_ORDER         INTEGER\t\t\t)PRIMARY INDEX(META_GLOBAL_ID);\t\t\t\t", dbEngine);
		// Column rows are identified by the triple FILE_ID, TABLE_ID, COLUMN_ID, which is also the
		// primary index. IDs allow 60 characters, while logical and physical names allow 32.
		executeUpdate("CREATE TABLE TMP_ER_COLUMN (            \t \t       FILE_ID              INTEGER NOT NULL,\t\t\t       TABLE_ID             VARCHAR(60) NOT NULL, \t       COLUMN_ID            VARCHAR(60) NOT NULL,\t\t       COLUMN_LOGI_NAME     VARCHAR(32),\t\t\t\t       COLUMN_PHY_NAME      VARCHAR(32),\t\t\t\t       DATA_TYPE            VARCHAR(20),\t\t\t\t       COLUMN_FORMAT        VARCHAR(60),\t\t\t\t       COLUMN_NOTES         VARCHAR(3072),\t\t\t       COLUMN_COMMENT       VARCHAR(3072),\t\t\t       CHAR_CASE            VARCHAR(30),\t\t\t\t       IS_NULL              CHAR(1),\t\t\t\t\t       COLUMN_ORDER         INTEGER,\t\t\t\t\t       OBJECT_ORDER         INTEGER,\t\t\t\t\t       PARENT_COLUMN_ID\tVARCHAR(60),\t\t\t\t\t\t PARENT_DOMAIN_ID\tVARCHAR(60)\t\t\t\t\t)PRIMARY INDEX (FILE_ID,TABLE_ID, COLUMN_ID);\t\t\t", dbEngine);
		// Holds only the key triple of TMP_ER_COLUMN, with no attribute data.
		executeUpdate("CREATE TABLE TMP_ER_EXP_COLUMN (            \t \t       FILE_ID              INTEGER NOT NULL,\t\t\t       TABLE_ID             VARCHAR(60) NOT NULL, \t       COLUMN_ID     \t\t\tVARCHAR(60) NOT NULL\t)PRIMARY INDEX (FILE_ID,TABLE_ID,COLUMN_ID);\t\t\t", dbEngine);
		executeUpdate("CREATE TABLE TMP_ER_DOMAIN (\t\t\t\t\t       FILE_ID              INTEGER NOT NULL,\t\t\t       DOMAIN_ID            VARCHAR(60) NOT NULL,\t\t       DOMAIN_NAME          VARCHAR(100),\t\t\t\t       DATA_TYPE            VARCHAR(20),\t\t\t\t       DATA_FORMAT          VARCHAR(60),\t\t\t\t       IS_NULL\t\t          VARCHAR(1),\t\t\t       CHAR_CASE\t          VARCHAR(30)\t\t\t\t)PRIMARY INDEX(FILE_ID, DOMAIN_ID);\t\t\t\t\t", dbEngine);
		// Every table from here on carries FILE_ID INTEGER NOT NULL, so rows from several files
		// can share a table and be told apart by that value.
		executeUpdate("CREATE TABLE TMP_ER_FILE (\t\t\t\t\t       FILE_ID              INTEGER NOT NULL,\t\t\t       FILE_NAME            VARCHAR(64),\t\t\t\t       FILE_CREATE_DATE     DATE\t\t\t\t\t\t)PRIMARY INDEX (FILE_ID);\t\t\t\t\t\t\t\t", dbEngine);
		// Indexed on FILE_ID alone, so relation rows are grouped per file and not by any relation
		// key.
		executeUpdate("CREATE TABLE TMP_ER_RELATION (\t\t\t\t       FILE_ID              INTEGER NOT NULL,\t\t\t       PARENT_TABLE_NAME    VARCHAR(64),\t\t\t\t       PARENT_COLUMN_NAME   VARCHAR(32),\t\t\t\t       CHILD_TABLE_NAME     VARCHAR(32),\t\t\t\t       CHILD_COLUMN_NAME    VARCHAR(32)\t\t\t\t)PRIMARY INDEX(FILE_ID);\t\t\t\t\t\t\t\t", dbEngine);
		executeUpdate("CREATE TABLE TMP_ER_SUBJECT_AREA (\t\t\t       FILE_ID              INTEGER NOT NULL,\t\t\t       SUBJECT_AREA_ID      VARCHAR(60) NOT NULL,\t\t       SUBJECT_AREA_NAME    VARCHAR(64)\t\t\t\t)PRIMARY INDEX(FILE_ID, SUBJECT_AREA_ID);\t\t\t\t", dbEngine);
		executeUpdate("CREATE TABLE TMP_ER_TABLE (\t\t\t\t\t       FILE_ID              INTEGER NOT NULL,\t\t\t       TABLE_ID             VARCHAR(60) NOT NULL,\t\t       TABLE_LOGI_NAME      VARCHAR(64),\t\t\t\t       TABLE_PHY_NAME       VARCHAR(32),\t\t\t\t       TABLE_COMMENT        VARCHAR(3072),\t\t\t       TABLE_DB             VARCHAR(60),\t\t\t\t       TABLE_NOTES          VARCHAR(3072)  \t\t\t)PRIMARY INDEX(FILE_ID,TABLE_ID);\t\t\t\t\t\t", dbEngine);
		executeUpdate("CREATE TABLE TMP_ER_FORMAT (\t\t\t\t\t       FILE_ID              INTEGER NOT NULL,\t\t\t       FORMAT_ID            VARCHAR(60) NOT NULL,\t\t       SERVER_VALUE      VARCHAR(64)\t\t\t\t\t)PRIMARY INDEX(FILE_ID,FORMAT_ID);\t\t\t\t\t\t", dbEngine);
		// KEY_MEMBER_ID may be null here, and the index is FILE_ID alone.
		executeUpdate("CREATE TABLE TMP_ER_KEY (\t\t\t\t\t\t       FILE_ID         INTEGER NOT NULL,\t\t\t\t       KEY_MEMBER_ID   VARCHAR(60),\t\t\t\t\t       KEY_TYPE        VARCHAR(6),\t\t\t\t\t       KEY_NAME\t\t\t\t VARCHAR(20)\t\t\t)PRIMARY INDEX(FILE_ID);\t\t\t\t\t\t\t\t", dbEngine);
		executeUpdate("CREATE TABLE TMP_ER_SUB_TAB (\t\t\t\t\t       FILE_ID         INTEGER NOT NULL,\t\t\t\t       SUBJECT_AREA_ID VARCHAR(60) NOT NULL,\t\t\t       TABLE_ID        VARCHAR(60) NOT NULL\t\t\t)PRIMARY INDEX(FILE_ID,SUBJECT_AREA_ID,TABLE_ID);\t\t", dbEngine);
		executeUpdate("CREATE TABLE TMP_ER_SUBJECT_TABLE (\t\t\t       FILE_ID         INTEGER NOT NULL,\t\t\t\t       TABLE_ID   \t\t VARCHAR(60) NOT NULL,\t\t       SUBJECT_NAMES   VARCHAR(500)\t\t\t\t\t)PRIMARY INDEX(FILE_ID,TABLE_ID);\t\t\t\t\t\t", dbEngine);
		// The only table declared MULTISET, so duplicate (logi_name, phy_name) rows are kept and
		// not rejected.
		executeUpdate("create multiset table TMP_IS_VALID(logi_name varchar(64),phy_name varchar(32)) primary index(logi_name,phy_name)", dbEngine);
	}

	/**
	 * Drops the same thirteen tables that init creates, in a different order. None of the created
	 * tables declares references to another, so the order does not matter. A DROP that fails, such
	 * as one for a table that was never created, is swallowed if the engine reports it as a
	 * QueryException.
	 */
	public static void clearAll(DBQueryEngine dbEngine) {
		executeUpdate("DROP TABLE TMP_C_META_CLASS_ERWIN\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_SUB_TAB\t\t\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_SUBJECT_TABLE\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_KEY\t\t\t\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_FORMAT\t\t\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_TABLE\t\t\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_SUBJECT_AREA\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_RELATION\t\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_FILE\t\t\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_DOMAIN\t\t\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_COLUMN\t\t\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_ER_EXP_COLUMN\t\t\t", dbEngine);
		executeUpdate("DROP TABLE TMP_IS_VALID\t\t\t", dbEngine);
	}

	/**
	 * Any QueryException from the engine is caught and dropped, so callers get no signal of
	 * success or failure. Unchecked exceptions are not caught and still propagate.
	 */
	public static void executeUpdate(String sql, DBQueryEngine dbEngine) {
		try {
			dbEngine.executeUpdate(sql);
		} catch(QueryException e) {
		}
	}
}
