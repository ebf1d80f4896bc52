package com.pribedex.engine.mds.db;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;

import java.util.HashMap;
import java.util.List;

/**
 * 元数据加载基础类接口
 */
public interface DictionaryLoader {

    /**
     * 加载单个库的表定义.
     * 
     * @param sysEngine 数据库对应的DBQueryEngine
     * @param metaEngine 元数据表所在库对应的DBQueryEngine
     * @param dbId 需要加载的数据库ID
     * @param metaClassId 元数据编号，对应TAP_C_META_CLASS_T的META_CLASS_ID
     * @param metaClassTypeId 元数据类型，对应TAP_C_META_CLASS_T的META_CLASS_TYPE_ID
     * @param sysName 数据库名，大写
     * @param sameMachine EDW与Metadata是否在同一台机器
     * @param metaServerPrefix 元数据表的Server前缀
     * @param batchCount 创建表的批处理大小
     * @param sqlList SQL对象列表
     */
    public void load(DBQueryEngine sysEngine, DBQueryEngine metaEngine, String dbId,
            String metaClassId, String metaClassTypeId, String sysName,
            boolean sameMachine, String metaServerPrefix, String batchCount, List sqlList)
            throws MDSException;

    /**
     * 加载数据库中所有视图的定义，因为视图语句需要Parse，所以先到Parse后统一落地.
     * 
     * @param sysEngine 数据库对应的DBQueryEngine
     * @param metaEngine 元数据表所在库对应的DBQueryEngine
     * @param dbId 需要加载的数据库ID
     * @param metaClassId 元数据编号，对应TAP_C_META_CLASS_T的META_CLASS_ID
     * @param metaClassTypeId 元数据类型，对应TAP_C_META_CLASS_T的META_CLASS_TYPE_ID
     * @param sysName 数据库名，大写
     * @param parserArgs 解析服务器登录参数
     */
    public void loadView(DBQueryEngine sysEngine, DBQueryEngine metaEngine,
            String dbId, String metaClassId, String metaClassTypeId,
            String sysName, String parserArgs) throws MDSException;

    /**
     * 加载报告
     * 
     * @return HashMap,结构为 <code>
     *         TOTAL List of String
     *         FAIL	List of String
     *         SUCCESS	List of String
     *         </code>
     */
    public HashMap getReport();

    /**
     * 初始化报告
     */
    public void initReport();
}
