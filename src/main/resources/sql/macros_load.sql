-- Macro of the command-line loader (run after ctapmds.sql, e.g. through BTEQ).
-- batchInsertDB copies the dictionary of database SYS_NAME, when it lives on the repository's
-- own system, into TAP_C_META_UNIT_DB_T in one request: one row per column of every object that
-- TDDictionaryLoader listed in TMP_TAP_C_META_TEMPLATE_TABLE (TABLE_NAME physical name,
-- TEMPLATE_TABLE name stored, META_OBJECT_TYPE), the same rows the loader otherwise inserts one
-- by one from dbc (mds/db/TDDictionaryLoader.java COLUMN_INFO_SQL).

REPLACE MACRO CTAPMDS.batchInsertDB (DB_ID INTEGER, META_CLASS_ID VARCHAR(8),
  META_CLASS_TYPE_ID VARCHAR(2), SYS_NAME VARCHAR(128)) AS (
  INSERT INTO CTAPMDS.TAP_C_META_UNIT_DB_T (ID, SYS_NAME, SYS_DESC, TABLE_NAME, TABLE_DESC,
    COLUMN_NAME, COLUMN_COMMENT, DATA_TYPE, IS_PK, META_OBJECT_TYPE, META_CLASS_ID,
    META_CLASS_TYPE_ID, COLUMN_ID)
  SELECT :DB_ID, a.DatabaseName, '', t.TEMPLATE_TABLE, COALESCE(c.CommentString, ''),
    a.ColumnName, COALESCE(a.ColumnTitle, ''),
    CASE a.ColumnType
      WHEN 'I' THEN 'Integer'
      WHEN 'F' THEN 'Float'
      WHEN 'I1' THEN 'BYTEINT'
      WHEN 'I2' THEN 'SMALLINT'
      WHEN 'DA' THEN 'DATE'
      WHEN 'I8' THEN 'BIGINT'
      WHEN 'TS' THEN 'TIMESTAMP'
      WHEN 'CV' THEN 'VARCHAR(' || TRIM(a.ColumnLength) || ')'
      WHEN 'CF' THEN 'CHAR(' || TRIM(a.ColumnLength) || ')'
      WHEN 'D' THEN 'DECIMAL(' || TRIM(a.DecimalTotalDigits) || ',' || TRIM(a.DecimalFractionalDigits) || ')'
      WHEN 'BV' THEN 'VARBYTE(' || TRIM(a.ColumnLength) || ')'
      WHEN 'BF' THEN 'BYTE(' || TRIM(a.ColumnLength) || ')'
      WHEN 'GV' THEN 'VARGRAPHIC(' || TRIM(a.ColumnLength) || ')'
      WHEN 'GF' THEN 'GRAPHIC(' || TRIM(a.ColumnLength) || ')'
      ELSE a.ColumnType END,
    CASE WHEN b.ColumnName IS NULL THEN 'N' ELSE 'Y' END,
    t.META_OBJECT_TYPE, :META_CLASS_ID, :META_CLASS_TYPE_ID, a.ColumnId
  FROM dbc.Columns a
  INNER JOIN CTAPMDS.TMP_TAP_C_META_TEMPLATE_TABLE t
    ON a.TableName = t.TABLE_NAME
  INNER JOIN dbc.Tables c
    ON a.DatabaseName = c.DatabaseName AND a.TableName = c.TableName
  LEFT JOIN dbc.Indices b
    ON a.DatabaseName = b.DatabaseName AND a.TableName = b.TableName
    AND a.ColumnName = b.ColumnName AND b.IndexType = 'P'
  WHERE a.DatabaseName = :SYS_NAME;
);
