/*
 * Maps a database type name to a dictionary loader. Only the Teradata type is served, and each
 * call returns a new TDDictionaryLoader.
 */
package com.pribedex.engine.mds.db;

/**
 * 工厂类,用户提供数据库元数据加载类.
 */
public class DCLoadFactory {

    /** Teradata数据库 */
    public static final String TERADATA = "Teradata";
    /** Oracle数据库 */
    public static final String ORACLE = "Oracle";
    /** IBM DB2数据库 */
    public static final String DB2 = "DB2";

    /**
     * 获取元数据加载类
     * 
     * @param dbType 输入用户数据库类型，目前只能用Teradata
     * @return 返回元数据加载类，不支持的类型返回null
     */
    public static DictionaryLoader getInstance(String dbType) {
        // Null or empty counts as Teradata. The comparison is case-sensitive, so ORACLE, DB2,
        // "teradata" and any other value get null.
        if (dbType == null || dbType.equals("") || dbType.equals(TERADATA)) {
            return new TDDictionaryLoader();
        }
        return null;
    }
}
