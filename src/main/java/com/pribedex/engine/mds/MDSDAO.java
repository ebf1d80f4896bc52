package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSBundle;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MDSDAO implements MDSResource {
	private static Logger logger = null;

	private ResourceBundle rb = null;
	private String datasourceJndi = "";

	/**
	 * MDSDAO 构造方法.
	 * 
	 * @throws MDSException
	 */
	public MDSDAO() throws MDSException {
		String _datasourceJndi = "";
		try {
			_datasourceJndi = DBUtil.getDefaultDSJndi();
		} catch (QueryException e) {
			throw new MDSException(e.getMessage(), e.getCause());
		}
		this.init(_datasourceJndi);
	}

	/**
	 * MDSDAO 构造方法.
	 * 
	 * @param datasourceJndi
	 */
	public MDSDAO(final String datasourceJndi) {
		this.init(datasourceJndi);
	}

	private void init(final String datasourceJndi) {
		this.datasourceJndi = datasourceJndi;
		logger = Logger.getLogger(MDSDAO.class);
		rb = ResourceBundle.getBundle(MDSBundle.class.getName(),
				new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));

	}

	/**
	 * 加载应用视图定义信息.
	 * <p>
	 * 先加载角色为"域"的相关信息,再加载相关下级别的业务的信息.
	 * </p>
	 * 
	 * @return 应用视图集合
	 * @throws MDSException
	 */
	@SuppressWarnings("unchecked")
	public List getAppMap() throws MDSException {
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		ArrayList appList = null;
		List hierarchList = null;
		HashMap tabMap = null;
		HashMap node = null;
		Vector vec = null;
		List parAppList = null;
		String parId = "";
		MDSAppVO vo = null;
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "select a.ID,META_CLASS_ID,META_CLASS_TYPE_ID,APP_ORDER,PAR_ID "
					+ ",LABEL ,DESCRIPTION from TAP_C_META_APP a,TAP_C_APPLICATION b where a.ID=b.ID "
					+ "and PAR_ID=-1 order by 1";
			hierarchList = dbQueryEngine.getResultList(sql);
			if (null == hierarchList || hierarchList.size() == 0) {
				return null;
			}

			sql = "select a.ID,META_CLASS_ID," + "APP_ORDER,PAR_ID ,LABEL "
					+ ",DESCRIPTION ,META_CLASS_TYPE_ID from TAP_C_META_APP a,TAP_C_APPLICATION b where a.ID=b.ID "
					+ "and PAR_ID<>-1 order by 1";
			parAppList = dbQueryEngine.getResultList(sql);
			for (int i = 0; i < hierarchList.size(); i++) {
				node = (HashMap) hierarchList.get(i);
				parId = (String) node.get("ID");

				tabMap = new HashMap();

				vec = new Vector();
				vo = new MDSAppVO();
				vo.setAppOrder((String) node.get("APP_ORDER"));
				vo.setId((String) node.get("ID"));
				vo.setMetaClassId((String) node.get("META_CLASS_ID"));
				vo.setMetaClassTypeId((String) node.get("META_CLASS_TYPE_ID"));
				vo.setParId((String) node.get("PAR_ID"));
				vo.setLabel((String) node.get("LABEL"));
				vo.setDesc((String) node.get("DESCRIPTION"));
				vec.add(vo);

				tabMap.put("META_CLASS_TYPE_ID", (String) node.get("META_CLASS_TYPE_ID"));
				tabMap.put(new StringBuffer().append("1").append("_").append("-1").toString(), vec);
				if (null != parAppList && parAppList.size() > 0) {
					tabMap = _getAppMap(parAppList, parId, tabMap);
				}
				if (appList == null) {
					appList = new ArrayList();
				}
				appList.add(tabMap);

			}
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return appList;
	}

	private HashMap _getAppMap(final List parAppList, final String parId, HashMap tabMap) {
		for (int i = 0; i < parAppList.size(); i++) {
			HashMap map1 = (HashMap) parAppList.get(i);
			if (((String) map1.get("PAR_ID")).equals(parId)) {
				String appId = (String) map1.get("ID");
				String classId = (String) map1.get("META_CLASS_ID");
				String tabNum = (String) map1.get("APP_ORDER");
				String classType = (String) map1.get("META_CLASS_TYPE_ID");
				String desc = (String) map1.get("DESCRIPTION");
				String id = (String) map1.get("LABEL");
				MDSAppVO vo = new MDSAppVO();
				vo.setAppOrder(tabNum);
				vo.setId(appId);
				vo.setMetaClassId(classId);
				vo.setMetaClassTypeId(classType);
				vo.setParId(parId);
				vo.setDesc(desc);
				vo.setLabel(id);
				if (tabMap == null) {
					tabMap = new HashMap();
				}
				String idStr = new StringBuffer().append(tabNum).append("_").append(parId).toString();
				if (tabMap.get(idStr) == null) {
					Vector vect = new Vector();
					vect.add(vo);
					tabMap.put(idStr, vect);
				} else {
					Vector vect = (Vector) tabMap.get(idStr);
					vect.add(vo);
					tabMap.put(idStr, vect);
				}
				tabMap = _getAppMap(parAppList, appId, tabMap);
			}
		}
		return tabMap;
	}

	/**
	 * 获取指定应用的所有下级应用.
	 * 
	 * @param nodeId
	 * @param dbQueryEngine
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getApps(final String nodeId, final DBQueryEngine dbQueryEngine) throws MDSException {
		String sql = "";
		List hierarchList = null;
		List tree = new Vector();
		try {
			sql = "select ID,PAR_ID from TAP_C_META_APP order by 1";
			hierarchList = dbQueryEngine.getResultList(sql);
			_getDomainAllApps(nodeId, hierarchList, tree);
			if (tree == null || tree.size() == 0) {
				return null;
			}
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return tree;
	}

	@SuppressWarnings("unchecked")
	private void _getDomainAllApps(final String parId, final List hierarchList, final List tree) {
		String id = "";
		for (int i = 0; i < hierarchList.size(); i++) {
			HashMap node = (HashMap) hierarchList.get(i);
			id = (String) node.get("ID");

			if (((String) node.get("PAR_ID")).equals(parId)) {
				tree.add(id);
				_getDomainAllApps(id, hierarchList, tree);
			}

		}
	}

	/**
	 * 添加新的应用.
	 * 
	 * @param vo
	 * @return int
	 */
	public int addApp(final MDSAppVO vo) throws MDSException {
		int success = 0;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);

			sql = new StringBuffer()
					.append("insert into TAP_C_APPLICATION(Id,Label,Description,ResourceInterface,")
					.append("AuthorizationInterface,loginInterface,logoutInterface,APP_ADD_DATE,")
					.append("VALID_FLAG,defaultpage) values(").append(vo.getId()).append(",'").append(vo.getLabel())
					.append("','").append(vo.getDesc()).append("','','','','',date,'0','')").toString();
			dbQueryEngine.executeUpdate(sql);

			sql = new StringBuffer().append("insert into TAP_C_META_APP(ID,META_CLASS_ID,APP_ORDER,")
					.append("PAR_ID,META_CLASS_TYPE_ID) values(").append(vo.getId()).append(",'")
					.append(vo.getMetaClassId()).append("',").append(vo.getAppOrder()).append(",'")
					.append(vo.getParId()).append("','").append(vo.getMetaClassTypeId()).append("')").toString();
			dbQueryEngine.executeUpdate(sql);
			success = 1;
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return success;
	}

	@SuppressWarnings("unchecked")
	private List getAppsBySQL(final String sql) throws MDSException {
		DBQueryEngine dbQueryEngine = null;
		List apps = null;
		apps = new Vector();
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			dbQueryEngine.executeQuery(sql);

			MDSAppVO vo = null;
			while (dbQueryEngine.next()) {
				vo = new MDSAppVO();
				vo.setId(dbQueryEngine.getString("ID"));
				vo.setLabel(dbQueryEngine.getString("LABEL"));
				vo.setDesc(dbQueryEngine.getString("DESCRIPTION"));
				vo.setAppOrder(dbQueryEngine.getString("APP_ORDER"));
				vo.setParId(dbQueryEngine.getString("PAR_ID"));
				vo.setMetaClassId(dbQueryEngine.getString("META_CLASS_ID"));
				vo.setMetaClassName(dbQueryEngine.getString("META_CLASS_DESC"));
				vo.setParAppName(dbQueryEngine.getString("PAR_APP_NAME"));
				vo.setDesc(dbQueryEngine.getString("Description"));
				vo.setMetaClassTypeId(dbQueryEngine.getString("META_CLASS_TYPE_ID"));
				apps.add(vo);
			}
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return apps;
	}

	/**
	 * 根据应用id获取应用对象.
	 * 
	 * @param id
	 * @return MDSAppVO
	 */
	public MDSAppVO getApp(final String id) throws MDSException {
		String sql = "";
		MDSAppVO vo = null;
		List apps = null;
		sql = new StringBuffer()
				.append("select a.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,")
				.append("a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ,")
				.append("META_CLASS_TYPE_DESC ").append("from TAP_C_APPLICATION a,TAP_C_META_APP b ").append("")
				.append("left join TAP_C_APPLICATION d ").append("on (b.par_id=d.id) ").append(",TAP_C_META_CLASS c ")
				.append(",TAP_C_META_CLASS_TYPE e ").append("where ").append("a.id=b.id and ")
				.append("b.meta_class_id=c.meta_class_id and ")
				.append("b.meta_class_type_id=e.meta_class_type_id and ").append("b.id=").append(id).append(" ")
				.append("order by 1 ").toString();
		apps = getAppsBySQL(sql);
		if (apps != null && apps.size() > 0) {
			vo = (MDSAppVO) apps.get(0);
		}
		return vo;
	}

	/**
	 * @return List
	 */
	public List getApps() throws MDSException {
		String sql = "";
		sql = new StringBuffer()
				.append("select b.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,")
				.append("a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ")
				.append("from TAP_C_APPLICATION a,TAP_C_META_APP b ").append("")
				.append("left join TAP_C_APPLICATION d ").append("on (b.par_id=d.id) ").append(",TAP_C_META_CLASS c ")
				.append("where ").append("a.id=b.id and ").append("b.meta_class_id=c.meta_class_id and ")
				.append("PAR_ID>-1 ").append("order by b.META_CLASS_ID,b.ID ").toString();
		return getAppsBySQL(sql);
	}

	/**
	 * @return List
	 */
	public List getAppsAll() throws MDSException {
		String sql = "";
		sql = new StringBuffer()
				.append("select b.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,")
				.append("a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ")
				.append("from TAP_C_APPLICATION a,TAP_C_META_APP b ").append("").append("left join TAP_C_APPLICATION d ")
				.append("on (b.par_id=d.id) ").append(",TAP_C_META_CLASS c ").append("where ")
				.append("a.id=b.id and ").append("b.meta_class_id=c.meta_class_id ").append("order by b.META_CLASS_ID,b.ID ")
				.toString();
		return getAppsBySQL(sql);
	}

	/**
	 * @return List
	 * @throws MDSException
	 */
	public List getDomainApps() throws MDSException {
		String sql = "";
		sql = new StringBuffer()
				.append("select b.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,")
				.append("a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ")
				.append("from TAP_C_APPLICATION a,TAP_C_META_APP b ").append("").append("left join TAP_C_APPLICATION d ")
				.append("on (b.par_id=d.id) ").append(",TAP_C_META_CLASS c ").append("where ")
				.append("a.id=b.id and ").append("b.PAR_ID=-1 and ").append("b.meta_class_id=c.meta_class_id ")
				.append("order by b.META_CLASS_ID,b.ID ").toString();
		return getAppsBySQL(sql);
	}

	/**
	 * 获取指定业务组的应用列表.
	 * 
	 * @param classTypeId
	 * @return List
	 */
	public List getAppsByClassType(final String classTypeId) throws MDSException {
		String sql = "";
		sql = new StringBuffer()
				.append("select a.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,")
				.append("a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ")
				.append("from TAP_C_APPLICATION a,TAP_C_META_APP b ").append("")
				.append("left join TAP_C_APPLICATION d ").append("on (b.par_id=d.id) ").append(",TAP_C_META_CLASS c ")
				.append("where ").append("a.id=b.id and ").append("b.meta_class_id=c.meta_class_id ")
				.append("and b.meta_class_type_id='").append(classTypeId).append("' ").append("order by 1 ").toString();
		return getAppsBySQL(sql);
	}

	/**
	 * 获取指定域下的指定业务组的应用列表.
	 * 
	 * @param nodeId
	 * @param classTypeId
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getAppsByClassType(final String classTypeId, final String nodeId) throws MDSException {
		String sql = "";
		DBQueryEngine dbQueryEngine = null;
		List hierarchList = null;
		List tree = null;
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "select ID,PAR_ID from TAP_C_META_APP order by 1";
			hierarchList = dbQueryEngine.getResultList(sql);
			if (null == hierarchList) {
				return null;
			}
			tree = new Vector();
			if (tree == null) {
				return null;
			}
			_getDomainAllApps(nodeId, hierarchList, tree);
			if (tree == null || tree.size() == 0) {
				return null;
			}

			StringBuffer idList = StringUtil.toSqlInString(tree);

			sql = new StringBuffer()
					.append("select a.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,")
					.append("a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ")
					.append("from (select * from ").append("TAP_C_APPLICATION").append(" where id in (")
					.append(idList.toString()).append(")) a").append(",").append("TAP_C_META_APP")
					.append(" b left join ").append("TAP_C_APPLICATION").append(" d ")
					.append("on (b.par_id=d.id) ").append(",").append("TAP_C_META_CLASS").append(" c ")
					.append("where ").append("a.id=b.id ").append("and b.meta_class_id=c.meta_class_id ")
					.append("and b.meta_class_type_id='").append(classTypeId).append("' ").append("order by 1 ")
					.toString();

			return getAppsBySQL(sql);
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
	}

	/**
	 * 获取指定业务组分组下的业务列表.
	 * 
	 * @param classTypeId
	 * @return List
	 */
	public List getClassesByClassType(final String classTypeId) throws MDSException {
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		List classes = null;
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = new StringBuffer()
					.append("select META_CLASS_ID,META_CLASS_DESC,META_CLASS_TYPE_ID " + "from ")
					.append("TAP_C_META_CLASS").append(" " + "where ").append("meta_class_type_id='")
					.append(classTypeId).append("' ").append("order by 1").toString();
			classes = dbQueryEngine.getResultList(sql);
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return classes;
	}

	/**
	 * 删除指定id的应用.
	 * 
	 * @param appIds
	 * @return int
	 */
	public int deleteApp(final String[] appIds) throws MDSException {
		int result = 0;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			for (int i = 0; i < appIds.length; i++) {
				sql = new StringBuffer().append("delete from TAP_C_META_APP where id=").append(appIds[i]).append(" ")
						.toString();
				result = dbQueryEngine.executeUpdate(sql);
				if (result <= 0) {
					continue;
				}
				sql = new StringBuffer().append("delete from TAP_C_APPLICATION where id=").append(appIds[i]).toString();
				dbQueryEngine.executeUpdate(sql);
			}
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return result;
	}

	/**
	 * 更新应用.
	 * 
	 * @param vo
	 * @return int
	 */
	public int updateApp(final MDSAppVO vo) throws MDSException {
		int success = 0;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);

			sql = new StringBuffer().append("update TAP_C_APPLICATION set Description='").append(vo.getDesc())
					.append("'").append(",LABEL='").append(vo.getLabel()).append("' ").append("where id=")
					.append(vo.getId()).toString();
			dbQueryEngine.executeUpdate(sql);

			success = 1;
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return success;
	}

	/**
	 * 获取TAP_C_META_APP表中的全部应用id.
	 * 
	 * @return
	 */
	public List getAppIds() throws MDSException {
		String sql = "";
		DBQueryEngine dbQueryEngine = null;
		List list = new ArrayList();
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "select id from TAP_C_META_APP order by 1";
			dbQueryEngine.executeQuery(sql);
			while (dbQueryEngine.next()) {
				list.add(dbQueryEngine.getString(1));
			}
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return list;
	}

	/**
	 * 根据当前系统的TAP_C_APPLICATION表中的数据重新生成一个APPID.
	 * 
	 * @return
	 */
	public String getNewAppId() throws MDSException {
		String sql = "";
		DBQueryEngine dbQueryEngine = null;
		String endId = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "select max(id) from TAP_C_APPLICATION ";
			dbQueryEngine.executeQuery(sql);
			while (dbQueryEngine.next()) {
				endId = String.valueOf(dbQueryEngine.getInt(1) + 1);
			}
			if (endId.equals("")) {
				endId = "1";
			}
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return endId;
	}

	/**
	 * 获取指定模块下的全部数据库列表.
	 * 
	 * 
	 * @param nodeId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List getDatabaseListFromDB(final String nodeId) throws MDSException {
		List dbList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		List hierarchList = null;
		List tree = null;
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "select ID,PAR_ID from TAP_C_META_APP order by 1";
			hierarchList = dbQueryEngine.getResultList(sql);
			if (null == hierarchList) {
				return null;
			}
			tree = new Vector();
			if (tree == null) {
				return null;
			}
			_getDomainAllApps(nodeId, hierarchList, tree);
			if (tree.size() == 0) {
				return null;
			}

			StringBuffer idList = StringUtil.toSqlInString(tree);

			sql = new StringBuffer()
					.append("Select\tID,SYS_NAME,a.META_CLASS_ID,META_CLASS_DESC ")
					.append("From (Select ID,SYS_NAME,META_CLASS_ID ").append("From\tTAP_C_META_UNIT_DB ")
					.append("where ID in (").append(idList.toString()).append(") ")
					.append("group by 1,2,3) a,TAP_C_META_CLASS b ").append("Where a.META_CLASS_ID=b.META_CLASS_ID ")
					.append("order by 1,2").toString();

			dbList = dbQueryEngine.getResultList(sql);
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return dbList;
	}

	/**
	 * 获取全部数据库列表.
	 * 
	 * @return
	 */
	public List getDatabaseListFromDB() throws MDSException {
		List dbList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();

			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "Select\tID,SYS_NAME,a.META_CLASS_ID,META_CLASS_DESC "
					+ "From (Select ID,SYS_NAME,META_CLASS_ID " + "From\tTAP_C_META_UNIT_DB "
					+ "group by 1,2,3) a,TAP_C_META_CLASS b " + "Where a.META_CLASS_ID=b.META_CLASS_ID "
					+ "order by 1,2";
			dbList = dbQueryEngine.getResultList(sql);
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return dbList;
	}

	/**
	 * 获取指定模块下的全部的自定义业务数据列表.
	 * 
	 * 
	 * @param nodeId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List getBizDataListFromModule(final String nodeId) throws MDSException {
		List dataList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "select ID,PAR_ID from TAP_C_META_APP order by 1";
			List list = dbQueryEngine.getResultList(sql);

			List tree = new Vector();
			_getDomainAllApps(nodeId, list, tree);
			if (tree == null || tree.size() == 0) {
				return null;
			}
			StringBuffer idList = StringUtil.toSqlInString(tree);
			sql = "Select\ta.ID,label,a.META_CLASS_ID,META_CLASS_DESC "
					+ "From (Select ID,META_CLASS_ID From\tTAP_C_META_UNIT_MODULE where ID in (" + idList.toString()
					+ ") group by 1,2) a,TAP_C_META_CLASS b,TAP_C_APPLICATION c "
					+ "Where a.META_CLASS_ID=b.META_CLASS_ID and a.id=c.id " + "order by 1";
			dataList = dbQueryEngine.getResultList(sql);
		} catch (QueryException qe) {
			logger.error(rb.getString("070015"), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return dataList;
	}

}
