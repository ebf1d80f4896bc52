package com.pribedex.engine.mds;

import com.pribedex.constants.MetaClassTypeIdConstants;
import com.pribedex.constants.MetaObjectTypeConstants;
import com.pribedex.constants.MetaRelationTypeConstants;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.MDSLoaderHelper;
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
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlConstructor;
import com.pribedex.engine.mds.xml.XmlPatternBean;
import java.math.BigDecimal;
import com.pribedex.util.DateUtil;

/**
 * @Title: MDSDAO
 * @Package com.pribedex.engine.mds
 * @Description: 元数据服务DAO类，用来支持元数据服务的后台的数据库访问
 */
public class MDSDAO implements MDSResource {
	/**
	 * 日志定义
	 * @uml.property  name="logger"
	 */
	private static Logger logger = null;

	/**
	 * 资源文件定义
	 * @uml.property  name="rb"
	 */
	private ResourceBundle rb = null;
	/**
	 * 数据库连接JNDI定义: the JNDI name passed to createConnection by every method that opens its
	 * own engine.
	 * @uml.property  name="datasourceJndi"
	 */
	private String datasourceJndi = "";

	/**
	 * MDSDAO 构造方法.
	 * 
	 * @throws MDSException
	 */
	public MDSDAO() throws MDSException {
		String _datasourceJndi = "";
		try {
			// DBUtil supplies the default data source JNDI name. If that lookup fails, the
			// MDSException carries only the QueryException's message and its cause, and init is
			// never reached, so no instance is built.
			_datasourceJndi = DBUtil.getDefaultDSJndi();
		} catch (QueryException e) {
			throw new MDSException(e.getMessage(), e.getCause());
		}
		// Both constructors end in init, so the JNDI name, the logger and the message bundle are
		// set the same way whichever one is used.
		this.init(_datasourceJndi);
	}

	/**
	 * MDSDAO 构造方法.
	 * 
	 * @param datasourceJndi
	 */
	public MDSDAO(final String datasourceJndi) {
		// The given name is stored as it is, with no check. Every method that opens its own engine
		// passes it to createConnection, so a wrong name only shows up at the first query.
		this.init(datasourceJndi);
	}

	/**
	 * Sets the per-instance JNDI name and message bundle. logger is static, so each construction
	 * reassigns the one Logger shared by every MDSDAO instance, and it always gets the same MDSDAO
	 * logger.
	 */
	private void init(final String datasourceJndi) {
		this.datasourceJndi = datasourceJndi;
		logger = Logger.getLogger(MDSDAO.class);
		// The bundle named after MDSBundle's class is resolved for the default locale's language
		// and country. Its QUERY_EXCEPTION entry is the text written to the log before each
		// wrapped QueryException is rethrown.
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
			// Root applications are the rows whose PAR_ID is -1. Ordering by the first selected
			// column, ID, makes the returned list follow root id order, one map per root.
			sql = "select a.ID,META_CLASS_ID,META_CLASS_TYPE_ID,APP_ORDER,PAR_ID "
					+ ",LABEL ,DESCRIPTION from TAP_C_META_APP a,TAP_C_APPLICATION b where a.ID=b.ID "
					+ "and PAR_ID=-1 order by 1";
			hierarchList = dbQueryEngine.getResultList(sql);
			// With no root row the method returns null, not an empty list, and the second query is
			// never run. The early return still passes through finally, so the engine is released.
			if (null == hierarchList || hierarchList.size() == 0) {
				return null;
			}

			// All non-root rows are loaded once, and _getAppMap then searches this list in memory
			// for each root instead of querying per node. The column order differs from the first
			// query, but rows are read by name, so this does not matter.
			sql = "select a.ID,META_CLASS_ID," + "APP_ORDER,PAR_ID ,LABEL "
					+ ",DESCRIPTION ,META_CLASS_TYPE_ID from TAP_C_META_APP a,TAP_C_APPLICATION b where a.ID=b.ID "
					+ "and PAR_ID<>-1 order by 1";
			parAppList = dbQueryEngine.getResultList(sql);
			for (int i = 0; i < hierarchList.size(); i++) {
				node = (HashMap) hierarchList.get(i);
				// parId is the root's ID. _getAppMap matches it against the PAR_ID of the non-root
				// rows to find the root's direct children.
				parId = (String) node.get("ID");

				// Each root gets its own map. The map holds a META_CLASS_TYPE_ID entry and one
				// Vector of MDSAppVO per key of the form APP_ORDER_parentId.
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

				// The root's class type is stored as a plain entry beside the Vector keys, so a
				// reader of the map must tell it apart from the APP_ORDER_PAR_ID entries by its
				// key.
				tabMap.put("META_CLASS_TYPE_ID", node.get("META_CLASS_TYPE_ID"));
				// The root is stored under the fixed key "1_-1", which has the same
				// APP_ORDER_PAR_ID shape the descendants use. For example, a child of root 5 with
				// APP_ORDER 2 is stored under "2_5", whatever APP_ORDER the root itself has.
				tabMap.put(new StringBuffer().append("1").append("_").append("-1").toString(), vec);
				// A root with no descendants, or a database with no non-root rows at all, keeps
				// only the two entries set above.
				if (null != parAppList && parAppList.size() > 0) {
					tabMap = _getAppMap(parAppList, parId, tabMap);
				}
				// appList is created on first use. hierarchList is non-empty at this point, so the
				// list returned holds exactly one map per root row.
				if (appList == null) {
					appList = new ArrayList();
				}
				appList.add(tabMap);

			}
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				// removeDB runs in finally, which covers the normal return, the early null return
				// and a wrapped QueryException alike.
				dbQueryEngine.removeDB();
			}
		}
		return appList;
	}

	/**
	 * Depth-first fill of tabMap. For each row whose PAR_ID equals parId, it adds an MDSAppVO
	 * under APP_ORDER_parId and then recurses with that row's ID, so grandchildren are added
	 * before the next sibling is reached. The walk relies on the PAR_ID links forming a tree.
	 */
	private HashMap _getAppMap(final List parAppList, final String parId, HashMap tabMap) {
		for (int i = 0; i < parAppList.size(); i++) {
			HashMap app = (HashMap) parAppList.get(i);
			// The cast and equals expect PAR_ID to be a non-null String in every row of
			// parAppList. A row with a null PAR_ID throws NullPointerException.
			if (((String) app.get("PAR_ID")).equals(parId)) {
				String appId = (String) app.get("ID");
				String classId = (String) app.get("META_CLASS_ID");
				String tabNum = (String) app.get("APP_ORDER");
				String classType = (String) app.get("META_CLASS_TYPE_ID");
				String desc = (String) app.get("DESCRIPTION");
				String label = (String) app.get("LABEL");
				MDSAppVO vo = new MDSAppVO();
				vo.setAppOrder(tabNum);
				vo.setId(appId);
				vo.setMetaClassId(classId);
				vo.setMetaClassTypeId(classType);
				vo.setParId(parId);
				vo.setDesc(desc);
				vo.setLabel(label);
				if (tabMap == null) {
					tabMap = new HashMap();
				}
				// Siblings that share an APP_ORDER under one parent share a key and are appended
				// to one Vector. For example, two children of 5 that both have order 3 end up
				// together under "3_5", in ID order.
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
				// The result of the recursive call is assigned back to tabMap, so a map created at
				// a deeper level is the one returned upward.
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
			// All ID/PAR_ID pairs are loaded in id order, and the descendant walk then runs in
			// memory on this list.
			sql = "select ID,PAR_ID from TAP_C_META_APP order by 1";
			hierarchList = dbQueryEngine.getResultList(sql);
			// tree receives the ids of every descendant of nodeId, but not nodeId itself.
			_getDomainAllApps(nodeId, hierarchList, tree);
			// If there are no descendants the result is null rather than an empty Vector.
			if (tree == null || tree.size() == 0) {
				return null;
			}
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
			throw new MDSException(qe);
		} finally {
			// The caller's engine is released here in finally, on success and on failure, so the
			// caller must not use it again after this call returns.
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return tree;
	}

	/**
	 * Appends every descendant of parId to tree in depth-first preorder, scanning the whole list
	 * at each level. For rows (2,1), (3,2) and (4,1) and a parId of "1", the result is [2, 3, 4],
	 * because 3 is found while 2 is being expanded. Ids are compared as Strings, and the node
	 * itself is never added.
	 */
	@SuppressWarnings("unchecked")
	private void _getDomainAllApps(final String parId, final List hierarchList, final List tree) {
		String id = "";
		for (int i = 0; i < hierarchList.size(); i++) {
			HashMap node = (HashMap) hierarchList.get(i);
			id = (String) node.get("ID");

			// A row whose PAR_ID is null throws NullPointerException at equals. The walk relies on
			// the PAR_ID links forming a tree, since it has no visited list.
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

			// The application row is written first, with only Id, Label and Description bound. The
			// four interface columns and defaultpage get empty strings, APP_ADD_DATE gets the SQL
			// keyword date, and VALID_FLAG gets '0'.
			sql = new StringBuffer()
					.append("insert into TAP_C_APPLICATION(Id,Label,Description,ResourceInterface,")
					.append("AuthorizationInterface,loginInterface,logoutInterface,APP_ADD_DATE,")
					.append("VALID_FLAG,defaultpage) values(?,?,?,'','','','',date,'0','')").toString();
			Vector params = new Vector();
			params.add(vo.getId());
			params.add(vo.getLabel());
			params.add(vo.getDesc());
			dbQueryEngine.executeUpdate(sql, params);

			// The second insert links the same id into the tree, with class, order, parent and
			// class type taken from the VO, in the placeholder order shown.
			sql = new StringBuffer().append("insert into TAP_C_META_APP(ID,META_CLASS_ID,APP_ORDER,")
					.append("PAR_ID,META_CLASS_TYPE_ID) values(?,?,?,?,?)").toString();
			params = new Vector();
			params.add(vo.getId());
			params.add(vo.getMetaClassId());
			params.add(vo.getAppOrder());
			params.add(vo.getParId());
			params.add(vo.getMetaClassTypeId());
			dbQueryEngine.executeUpdate(sql, params);
			// success becomes 1 only after both executeUpdate calls return. A failure in either
			// one throws MDSException instead of returning 0.
			success = 1;
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return success;
	}

	/**
	 * Convenience form for queries with no placeholders. It passes a null parameter Vector to the
	 * two-argument form.
	 */
	private List getAppsBySQL(final String sql) throws MDSException {
		return getAppsBySQL(sql, null);
	}

	/**
	 * Runs sql with params on a fresh engine and copies each row into an MDSAppVO. Every caller's
	 * SELECT supplies ID, LABEL, DESCRIPTION, APP_ORDER, PAR_ID, META_CLASS_ID, META_CLASS_DESC,
	 * PAR_APP_NAME and META_CLASS_TYPE_ID. The result is an empty Vector, never null, when no row
	 * matches.
	 */
	@SuppressWarnings("unchecked")
	private List getAppsBySQL(final String sql, final Vector params) throws MDSException {
		DBQueryEngine dbQueryEngine = null;
		List apps = null;
		apps = new Vector();
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			dbQueryEngine.executeQuery(sql, params);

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
				// Description is read a second time here, and this value replaces the one set from
				// DESCRIPTION above.
				vo.setDesc(dbQueryEngine.getString("Description"));
				vo.setMetaClassTypeId(dbQueryEngine.getString("META_CLASS_TYPE_ID"));
				apps.add(vo);
			}
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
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
		// The inner joins require the application to have both a class row and a class-type row.
		// The left join fills PAR_APP_NAME from the parent's Description. Only b.id is bound.
		sql = new StringBuffer()
				.append("select a.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,")
				.append("a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ,")
				.append("META_CLASS_TYPE_DESC ").append("from TAP_C_APPLICATION a,TAP_C_META_APP b ").append("")
				.append("left join TAP_C_APPLICATION d ").append("on (b.par_id=d.id) ").append(",TAP_C_META_CLASS c ")
				.append(",TAP_C_META_CLASS_TYPE e ").append("where ").append("a.id=b.id and ")
				.append("b.meta_class_id=c.meta_class_id and ")
				.append("b.meta_class_type_id=e.meta_class_type_id and ").append("b.id=? ")
				.append("order by 1 ").toString();
		Vector params = new Vector();
		params.add(id);
		apps = getAppsBySQL(sql, params);
		// Only the first row is used. An unknown id gives null.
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
		// PAR_ID>-1 leaves out the roots, which carry -1. Rows are sorted by class and then by id,
		// and unlike getApp there is no join to the class-type table.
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
		// The same query as getApps() without the PAR_ID filter, so roots are included along with
		// every other application.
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
		// Only roots, PAR_ID -1, sorted by class and then by id.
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
		// Filters on b.meta_class_type_id across the whole tree, with the one bound value, and
		// orders by application id.
		sql = new StringBuffer()
				.append("select a.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,")
				.append("a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ")
				.append("from TAP_C_APPLICATION a,TAP_C_META_APP b ").append("")
				.append("left join TAP_C_APPLICATION d ").append("on (b.par_id=d.id) ").append(",TAP_C_META_CLASS c ")
				.append("where ").append("a.id=b.id and ").append("b.meta_class_id=c.meta_class_id ")
				.append("and b.meta_class_type_id=? ").append("order by 1 ").toString();
		Vector params = new Vector();
		params.add(classTypeId);
		return getAppsBySQL(sql, params);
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
			// The tree is loaded on this engine to find nodeId's descendants. The class-type query
			// is then limited to those ids.
			sql = "select ID,PAR_ID from TAP_C_META_APP order by 1";
			hierarchList = dbQueryEngine.getResultList(sql);
			// A null tree list returns null, and so does an empty descendant list just below.
			if (null == hierarchList) {
				return null;
			}
			tree = new Vector();
			_getDomainAllApps(nodeId, hierarchList, tree);
			if (tree == null || tree.size() == 0) {
				return null;
			}

			// StringUtil.toSqlInString produces the text placed between the parentheses of id in (
			// ... ) in the query below.
			StringBuffer idList = StringUtil.toSqlInString(tree);

			// The descendant filter sits in a derived table over TAP_C_APPLICATION and is applied
			// before the joins. The class type is the only bound value.
			sql = new StringBuffer()
					.append("select a.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,")
					.append("a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ")
					.append("from (select * from ").append("TAP_C_APPLICATION").append(" where id in (")
					.append(idList.toString()).append(")) a").append(",").append("TAP_C_META_APP")
					.append(" b left join ").append("TAP_C_APPLICATION").append(" d ")
					.append("on (b.par_id=d.id) ").append(",").append("TAP_C_META_CLASS").append(" c ")
					.append("where ").append("a.id=b.id ").append("and b.meta_class_id=c.meta_class_id ")
					.append("and b.meta_class_type_id=? ").append("order by 1 ")
					.toString();
			Vector params = new Vector();
			params.add(classTypeId);
			// getAppsBySQL opens a second engine while this one is still held. This engine is
			// released in finally once the return value has been built.
			return getAppsBySQL(sql, params);
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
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
			// Reads TAP_C_META_CLASS alone: the classes of one class type ordered by
			// META_CLASS_ID, with no application rows involved.
			sql = new StringBuffer()
					.append("select META_CLASS_ID,META_CLASS_DESC,META_CLASS_TYPE_ID " + "from ")
					.append("TAP_C_META_CLASS").append(" " + "where ").append("meta_class_type_id=? ")
					.append("order by 1").toString();
			Vector params = new Vector();
			params.add(classTypeId);
			classes = dbQueryEngine.getResultList(sql, params);
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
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
			// Each id is first removed from TAP_C_META_APP. Its TAP_C_APPLICATION row is deleted
			// only when that first delete removed at least one row, so an id that is absent from
			// the tree leaves its application row in place.
			for (int i = 0; i < appIds.length; i++) {
				Vector params = new Vector();
				params.add(appIds[i]);
				sql = new StringBuffer().append("delete from TAP_C_META_APP where id=? ").toString();
				// result is overwritten on every pass, so the return value is the tree-delete
				// count of the last array entry. An empty array returns 0.
				result = dbQueryEngine.executeUpdate(sql, params);
				if (result <= 0) {
					continue;
				}
				sql = new StringBuffer().append("delete from TAP_C_APPLICATION where id=?").toString();
				dbQueryEngine.executeUpdate(sql, params);
			}
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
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

			// Only Description and LABEL change, while tree position, class and order stay as
			// stored. The update count is not checked, so an unknown id still returns 1.
			sql = new StringBuffer().append("update TAP_C_APPLICATION set Description=?").append(",LABEL=? ")
					.append("where id=?").toString();
			Vector params = new Vector();
			params.add(vo.getDesc());
			params.add(vo.getLabel());
			params.add(vo.getId());
			dbQueryEngine.executeUpdate(sql, params);

			success = 1;
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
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
			// Column 1 of each row is read into a list of id strings in ascending order. An empty
			// table gives an empty list, not null.
			sql = "select id from TAP_C_META_APP order by 1";
			dbQueryEngine.executeQuery(sql);
			while (dbQueryEngine.next()) {
				list.add(dbQueryEngine.getString(1));
			}
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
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
			// The next id is max(id) over TAP_C_APPLICATION plus one, so a largest id of 41 gives
			// "42". The id is only computed here; nothing is inserted.
			sql = "select max(id) from TAP_C_APPLICATION ";
			dbQueryEngine.executeQuery(sql);
			while (dbQueryEngine.next()) {
				// getInt reads the aggregate as an int, so the ids have to be numeric for the sum
				// to be the next value.
				endId = String.valueOf(dbQueryEngine.getInt(1) + 1);
			}
			// endId stays "" only when the loop read no row, and in that case "1" is returned.
			if (endId.equals("")) {
				endId = "1";
			}
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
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
			// The same tree load and descendant walk as the other domain-scoped methods, done on
			// this engine before the real query.
			sql = "select ID,PAR_ID from TAP_C_META_APP order by 1";
			hierarchList = dbQueryEngine.getResultList(sql);
			if (null == hierarchList) {
				return null;
			}
			tree = new Vector();
			_getDomainAllApps(nodeId, hierarchList, tree);
			if (tree.size() == 0) {
				return null;
			}

			StringBuffer idList = StringUtil.toSqlInString(tree);

			// The inner group by collapses the per-column rows of TAP_C_META_UNIT_DB to one row
			// per id, system name and class before the class description is joined. Results are
			// sorted by id and then by system name.
			sql = new StringBuffer()
					.append("Select\tID,SYS_NAME,a.META_CLASS_ID,META_CLASS_DESC ")
					.append("From (Select ID,SYS_NAME,META_CLASS_ID ").append("From\tTAP_C_META_UNIT_DB ")
					.append("where ID in (").append(idList.toString()).append(") ")
					.append("group by 1,2,3) a,TAP_C_META_CLASS b ").append("Where a.META_CLASS_ID=b.META_CLASS_ID ")
					.append("order by 1,2").toString();

			dbList = dbQueryEngine.getResultList(sql);
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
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
			// The same summary as the overload, but with no descendant filter, so every id's
			// database systems are listed.
			sql = "Select\tID,SYS_NAME,a.META_CLASS_ID,META_CLASS_DESC "
					+ "From (Select ID,SYS_NAME,META_CLASS_ID " + "From\tTAP_C_META_UNIT_DB "
					+ "group by 1,2,3) a,TAP_C_META_CLASS b " + "Where a.META_CLASS_ID=b.META_CLASS_ID "
					+ "order by 1,2";
			dbList = dbQueryEngine.getResultList(sql);
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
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
			// The descendants of nodeId, but not nodeId itself, limit the module query. No
			// descendants returns null.
			_getDomainAllApps(nodeId, list, tree);
			if (tree == null || tree.size() == 0) {
				return null;
			}
			StringBuffer idList = StringUtil.toSqlInString(tree);
			// Module rows are reduced to one per id and class in the derived table, then joined to
			// the class and application tables to add META_CLASS_DESC and label. Results are
			// ordered by id.
			sql = "Select\ta.ID,label,a.META_CLASS_ID,META_CLASS_DESC "
					+ "From (Select ID,META_CLASS_ID From\tTAP_C_META_UNIT_MODULE where ID in (" + idList.toString()
					+ ") group by 1,2) a,TAP_C_META_CLASS b,TAP_C_APPLICATION c "
					+ "Where a.META_CLASS_ID=b.META_CLASS_ID and a.id=c.id " + "order by 1";
			dataList = dbQueryEngine.getResultList(sql);
		} catch (QueryException qe) {
			logger.error(rb.getString(QUERY_EXCEPTION), qe);
			throw new MDSException(qe);
		} finally {
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return dataList;
	}

    /**
     * The same module summary as the overload, across all ids. The return inside try still runs
     * finally, which releases the engine.
     */
    public List getBizDataListFromModule() throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            results = dbEngine.getResultList("Select\ta.ID,label,a.META_CLASS_ID,META_CLASS_DESC "
            		+ "From (Select ID,META_CLASS_ID "
            		+ "From\tTAP_C_META_UNIT_MODULE "
            		+ "group by 1,2) a,TAP_C_META_CLASS b,TAP_C_APPLICATION c "
            		+ "Where a.META_CLASS_ID=b.META_CLASS_ID "
            		+ "and a.id=c.id order by 1");
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    /**
     * Lists each id that has model rows, together with its application label. The inner group by
     * makes the ids distinct before the join, and the outer group by removes any repeats the join
     * adds.
     */
    public List getModelListFromModel() throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            results = dbEngine.getResultList("Select\ta.id,label From\t(Select\tID "
            		+ "From\tTAP_C_META_UNIT_MODEL group by 1) a,"
            		+ "TAP_C_APPLICATION b "
            		+ "Where\ta.ID=b.ID group by 1,2 "
            		+ "Order\tBy 1 ");
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    /**
     * Lists database tables, optionally filtered. A sysName of "-1" drops both the id and the
     * system filters; otherwise both id and sysName are bound. tableName and tableDesc each add a
     * contains-match in which an underscore is escaped with '^', so "T_A" is sent as "%T^_A%" and
     * matches a literal underscore rather than any one character.
     */
    public List getTableListFromDB(String id,String sysName, String tableName,String tableDesc) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"Select\tSYS_NAME,TABLE_NAME,a.META_OBJECT_TYPE,META_OBJECT_DESC,a.META_CLASS_ID,META_CLASS_DESC "
            		+ ",a.META_CLASS_TYPE_ID "
            		+ ",ID "
            		+ "From (Select SYS_NAME,TABLE_NAME,META_OBJECT_TYPE,META_CLASS_ID,META_CLASS_TYPE_ID,ID "
            		+ "From\tTAP_C_META_UNIT_DB ";
            Vector params = new Vector();
            // The id filter depends on sysName, not on id, so an id passed together with sysName
            // "-1" is ignored.
            if (!"-1".equals(sysName)){
            	sql=sql+"Where\tid=? ";
            	sql=sql+"And\tsys_name=? ";
            	params.add(id);
            	params.add(sysName);
            }
        	if (tableName != null && tableName.length() > 0) {
        		String temptn=tableName.replaceAll("_","^_");
        		// WHERE or AND is chosen by searching the text built so far. The fixed prefix
        		// contains no "where", so the first filter added opens the clause.
        		if (sql.toLowerCase().indexOf("where")>0)
        			sql=sql+" and "; 
        		else 
    				sql=sql+" where ";
  				sql=sql+" table_name like ? ESCAPE '^'";
  				// The wildcards surround the escaped text, which makes this a contains-search on
  				// the table name. ESCAPE '^' tells the database that ^_ means a literal
  				// underscore.
  				params.add("%"+temptn+"%");
			} 
          	if (tableDesc != null && tableDesc.length() > 0) {
          		String tempdc=tableDesc.replaceAll("_","^_");
          		if (sql.toLowerCase().indexOf("where")>0)
          			sql=sql+" and "; 
          		else 
    				sql=sql+" where ";
  				sql=sql+" table_desc like ? ESCAPE '^'";
  				params.add("%"+tempdc+"%");
			} 
            // The inner group by keeps one row per system, table, object type, class, class type
            // and id. Object type and class descriptions are then joined on, and the rows are
            // sorted by class description, system and table.
            sql=sql+" group by 1,2,3,4,5,6) a "
            		+ "Inner Join TAP_C_META_OBJECT_TYPE b On\t(a.META_OBJECT_TYPE=b.META_OBJECT_TYPE) "
            		+ "Inner Join TAP_C_META_CLASS c On\ta.META_CLASS_ID=c.META_CLASS_ID "
            		+ "order by 6,1,2";
            results = dbEngine.getResultList(sql, params);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    /**
     * Fills TABLE_DESC into each map of tablelist in place, with one query per map using its
     * SYS_NAME, TABLE_NAME and META_CLASS_ID. An id of "-1" drops the id filter. A null or empty
     * list opens a connection and returns without running any query.
     */
    public void getTableDesc(String id,List tablelist) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            if (tablelist!=null&&tablelist.size()>0){
            	for (int i = 0; i < tablelist.size(); i++) {
            		HashMap rdata = (HashMap) tablelist.get(i);
            		String sys_name =(String)rdata.get("SYS_NAME");
                	String table_name =(String)rdata.get("TABLE_NAME");
                	String meta_class_id =(String)rdata.get("META_CLASS_ID");
            		sql="";
            		sql=sql+"Select\ttable_desc "
    	            		+ "From\tTAP_C_META_UNIT_DB "
    	            		+ "Where\tsys_name=? "
    	            		+ "And\ttable_name=? "
    	            		+ "And meta_class_id=? ";
            		Vector params = new Vector();
            		params.add(sys_name);
            		params.add(table_name);
            		params.add(meta_class_id);
            		// The id condition is appended after the three fixed ones, so params gets id
            		// last to match the placeholder order.
            		if (!"-1".equals(id)){
            			sql=sql+" And id=?";
            			params.add(id);
            		}
    	            results = dbEngine.getResultList(sql, params);
    	            logger.info("*********get table_desc:"+i);
    	            // Only the first returned row's TABLE_DESC is copied, and at least one row is
    	            // expected for each table in the list.
    	            rdata.put("TABLE_DESC", ((HashMap)results.get(0)).get("TABLE_DESC"));
            	}
            }
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getTableListFromView(String id,String sys_name,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // Reads TAP_C_META_UNIT for one system, table and id, adding the object type, class
            // and class-type descriptions. Grouping by all ten columns removes repeated
            // column-level rows, and the rows are sorted by id, class id, system and table.
            sql=sql+"select SYS_NAME,TABLE_NAME,TABLE_DESC,a.META_OBJECT_TYPE "
            		+ ",META_OBJECT_DESC "
            		+ ",a.META_CLASS_ID "
            		+ ",META_CLASS_DESC "
            		+ ",ID "
            		+ ",a.META_CLASS_TYPE_ID "
            		+ ",META_CLASS_TYPE_DESC "
            		+ "from (select * from TAP_C_META_UNIT where sys_name=? "
            		+ "and table_name=? "
            		+ "and id=?) a, "
            		+ "TAP_C_META_OBJECT_TYPE b, "
            		+ "TAP_C_META_CLASS c , "
            		+ "TAP_C_META_CLASS_TYPE d "
            		+ "where a.META_OBJECT_TYPE=b.META_OBJECT_TYPE "
            		+ "and a.META_CLASS_ID=c.META_CLASS_ID "
            		+ "and a.META_CLASS_TYPE_ID=d.META_CLASS_TYPE_ID "
            		+ "group by 1,2,3,4,5,6,7,8,9,10 "
            		+ "order by 8,6,1,2";
            Vector params = new Vector();
            params.add(sys_name);
            params.add(table_name);
            params.add(id);
            results = dbEngine.getResultList(sql, params);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getColumnListFromView(String meta_global_id) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // Selects the rows of one META_GLOBAL_ID and adds object type and class descriptions.
            // Grouping by all eleven columns removes repeats, and rows are sorted by class id,
            // system and table.
            sql=sql+"select SYS_NAME,TABLE_NAME,TABLE_DESC,a.META_OBJECT_TYPE "
            		+ ",META_OBJECT_DESC "
            		+ ",a.META_CLASS_ID "
            		+ ",META_CLASS_DESC "
            		+ ",ID "
            		+ ",a.META_CLASS_TYPE_ID "
            		+ ",COLUMN_NAME "
            		+ ",COLUMN_COMMENT "
            		+ "from (select * from TAP_C_META_UNIT where meta_global_id=?) a"
            		+ ", TAP_C_META_OBJECT_TYPE b"
            		+ ", TAP_C_META_CLASS c "
            		+ "where a.META_OBJECT_TYPE=b.META_OBJECT_TYPE "
            		+ "and a.META_CLASS_ID=c.META_CLASS_ID ";
            sql=sql+" group by 1,2,3,4,5,6,7,8,9,10,11";      	
            sql=sql+" order by 6,1,2";
            Vector params = new Vector();
            params.add(meta_global_id);
            results = dbEngine.getResultList(sql, params);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public boolean isTableInDB(String id,String sys_name,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"select count(1) from TAP_C_META_UNIT_DB where TABLE_NAME=? "
            		+ "and sys_name=? ";
            Vector params = new Vector();
            params.add(table_name);
            params.add(sys_name);
            // A null or blank id leaves out the id filter, so the check then spans every
            // application that has this system and table.
            if (null!=id&&id.trim().length()>0){
                sql=sql+" and id=?";
                params.add(id);
            }
            dbEngine.executeQuery(sql, params);
            // The count row is read once. A count of zero, or no row at all, gives false.
            if(dbEngine.next()&&dbEngine.getInt(1)>0){
            	return true;
            }
            return false;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getColumnListFromTable(String id,String sys_name,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // Returns every column of one table in COLUMN_ID order. Each row repeats the table's
            // system, name and description next to the column fields.
            sql=sql+"select COLUMN_NAME,COLUMN_COMMENT,DATA_TYPE,IS_PK "
            		+ ",META_GLOBAL_ID "
            		+ ",META_CLASS_TYPE_ID "
            		+ ",SYS_NAME,TABLE_NAME,TABLE_DESC "
            		+ "from TAP_C_META_UNIT_DB where TABLE_NAME=? "
            		+ "and id=? "
            		+ "and sys_name=? "
            		+ "order by COLUMN_ID";
            Vector params = new Vector();
            params.add(table_name);
            params.add(id);
            params.add(sys_name);
            results = dbEngine.getResultList(sql, params);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    public List getColumnListFromMapping(String id,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // Mapping columns are returned with COLUMN_DESC aliased to COLUMN_COMMENT, the key the
            // database reader uses, and are sorted by META_GLOBAL_ID.
            sql=sql+"select COLUMN_NAME,COLUMN_DESC as COLUMN_COMMENT,DATA_TYPE,IS_PK "
            		+ ",META_GLOBAL_ID "
            		+ ",META_CLASS_TYPE_ID "
            		+ ",SYS_NAME,TABLE_NAME,TABLE_DESC "
            		+ "from TAP_C_META_UNIT_MAPPING where TABLE_NAME=? "
            		+ "and id=? "
            		+ "order by META_GLOBAL_ID";
            Vector params = new Vector();
            params.add(table_name);
            params.add(id);
            results = dbEngine.getResultList(sql, params);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    /**
     * Looks up one column by id and META_GLOBAL_ID, in the same row shape as the three-argument
     * overload.
     */
    public List getColumnListFromTable(String id,String meta_global_id) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"select COLUMN_NAME,COLUMN_COMMENT,DATA_TYPE,IS_PK "
            		+ ",META_GLOBAL_ID "
            		+ ",META_CLASS_TYPE_ID "
            		+ ",SYS_NAME,TABLE_NAME,TABLE_DESC "
            		+ "from TAP_C_META_UNIT_DB where id=? "
            		+ "and meta_global_id=? "
            		+ "order by COLUMN_ID";
            Vector params = new Vector();
            params.add(id);
            params.add(meta_global_id);
            results = dbEngine.getResultList(sql, params);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    /**
     * Returns the distinct model file names in ascending order.
     */
    public List getFileListFromModel() throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select FILE_NAME from TAP_C_META_UNIT_MODEL group by 1 order by 1";      	
            results = dbEngine.getResultList(sql);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getSubjectListFromModelInDomain(String domainId) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select ID,PAR_ID from TAP_C_META_APP order by 1";
            List apps=dbEngine.getResultList(sql);
            List outdomainApps = new Vector();
            // collects the ids of all applications in the domain into outdomainApps
            this._getDomainAllApps(domainId,apps,outdomainApps);
            if (outdomainApps == null || outdomainApps.size()==0) return null;
            StringBuffer domainsql = StringUtil.toSqlInString(outdomainApps);
            // Subject areas of the model files under the domain's descendants, joined with each
            // id's label and description and ordered by subject area name. The domain itself is
            // not among the ids, and no descendants returns null above.
            sql="select a.ID,FILE_NAME,SUBJECT_AREA_NAME,LABEL,Description "
            		+ "from (select ID,FILE_NAME,SUBJECT_AREA_NAME from TAP_C_META_UNIT_MODEL_SUB "
            		+ "Where ID in ("+domainsql.toString()+")) a, "
            		+ "TAP_C_APPLICATION b "
            		+ "where a.ID=b.ID "
            		+ "order by 3";
            results=dbEngine.getResultList(sql);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getSubjectListFromModel(String id) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select a.ID,FILE_NAME,SUBJECT_AREA_NAME,LABEL,Description from (select ID,FILE_NAME,SUBJECT_AREA_NAME "
            		+ "from TAP_C_META_UNIT_MODEL_SUB ";
            Vector params = new Vector();
            // An id of "-1" lists the subject areas of every id, and any other value restricts
            // them to that id. A null id throws NullPointerException at equals.
            if (!id.equals("-1")) {
                sql = sql + "Where ID =?";
                params.add(id);
            }
            sql = sql	+ ") a, TAP_C_APPLICATION b where a.ID=b.ID order by 3";
            results=dbEngine.getResultList(sql, params);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getEntityListFromModel(String id,String subjects, String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = ""; 
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select SUBJECT_AREA_NAME,TABLE_LOGI_NAME,TABLE_PHY_NAME,a.META_CLASS_ID "
            		+ ",META_CLASS_DESC "
            		+ ",a.ID"
            		+ ",a.META_CLASS_TYPE_ID "
            		+ ",LABEL "
            		+ "from (select * from TAP_C_META_UNIT_MODEL ";
            Vector params = new Vector();
            // With id "-1" neither the subject filter nor the id filter is added, so subjects is
            // ignored. Otherwise subjects is a contains-match on SUBJECT_AREA_NAME, bound before
            // id.
            if (!id.equals("-1")) {
            	sql=sql+"where SUBJECT_AREA_NAME like ? ";
                sql = sql + " and id=?";
                params.add("%"+subjects+"%");
                params.add(id);
            }   
            
            sql=sql+") a , TAP_C_META_CLASS b, TAP_C_APPLICATION c "
            		+ "where a.META_CLASS_ID=b.META_CLASS_ID and a.ID=c.ID ";    	
      
        	// The logical-name filter wraps table_name in wildcards with no escaping, so an
        	// underscore in it matches any single character.
        	if (table_name != null && table_name.length() > 0) {
				sql=sql+" and a.TABLE_LOGI_NAME like ? ";
				params.add("%"+table_name+"%");
			}
        	// Grouping by all eight columns turns the per-attribute rows into one row per entity.
        	// Rows are ordered by logical table name.
        	sql=sql+" group by 1,2,3,4,5,6,7,8 ";
        	sql=sql+" order by 2";
        	results=dbEngine.getResultList(sql, params);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    
    /**
     * Lists every entity of every model, one row per distinct group of the seven columns, sorted
     * by class id, subject area and logical name.
     */
    public List getEntityListFromModel() throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = ""; 
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select SUBJECT_AREA_NAME,TABLE_LOGI_NAME,TABLE_PHY_NAME,a.META_CLASS_ID "
            		+ ",META_CLASS_DESC "
            		+ ",ID"
            		+ ",a.META_CLASS_TYPE_ID "
            		+ "from TAP_C_META_UNIT_MODEL a , TAP_C_META_CLASS b "
            		+ "where a.META_CLASS_ID=b.META_CLASS_ID ";     
        	sql=sql+" group by 1,2,3,4,5,6,7";
        	sql=sql+" order by 4,1,2";
        	results=dbEngine.getResultList(sql);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    
    public HashMap getEntityInfoFromModel(String id,String table_name) throws MDSException{
    	HashMap multiinfo = new HashMap();
    	// BASIC and ATTR are both put first, so the keys exist even when nothing matches or the
    	// attribute list is null.
    	multiinfo.put("BASIC", null);
    	multiinfo.put("ATTR", null);
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = ""; 
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select FILE_NAME "
            		+ ",SUBJECT_AREA_NAME,TABLE_LOGI_NAME,TABLE_PHY_NAME,META_CLASS_ID "
            		+ ",ID,TABLE_NOTES "
            		+ ",TABLE_COMMENT "
            		+ ",META_OBJECT_TYPE "
            		+ ",META_CLASS_TYPE_ID "
            		+ "from TAP_C_META_UNIT_MODEL where id=? and (TABLE_LOGI_NAME=? or TABLE_PHY_NAME=?)";     
            sql=sql+" group by 1,2,3,4,5,6,7,8,9,10 ";

            Vector params = new Vector();
            params.add(id);
            params.add(table_name);
            params.add(table_name);
        	results=dbEngine.getResultList(sql, params);
            // BASIC gets the first entity row. table_name is compared with both the logical and
            // the physical name, so either one finds the entity.
            if (results!=null&&results.size()>0){
            	multiinfo.put("BASIC", results.get(0));
            }
            // getAttributeListFromModel opens its own connection while this one is still held, so
            // two connections are open for a short time.
            multiinfo.put("ATTR", this.getAttributeListFromModel(id, table_name));
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
        return multiinfo;
    }
    
    public List getAttributeListFromModel(String id,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = ""; 
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select META_GLOBAL_ID "
            		+ ",COLUMN_LOGI_NAME"
            		+ ",COLUMN_COMMENT"
            		+ ",COLUMN_ORDER "
            		+ ",COLUMN_NOTES "
            		+ ",IS_PK "
            		+ ",TABLE_PHY_NAME"
            		+ ",TABLE_NOTES"
            		+ ",TABLE_COMMENT"
            		+ ",COLUMN_PHY_NAME"
            		+ ",COLUMN_FORMAT"
            		+ ",DATA_TYPE "
            		+ ",IS_NULL "
            		+ ",SUBJECT_AREA_NAME "
            		+ ",TABLE_LOGI_NAME "
            		+ "from TAP_C_META_UNIT_MODEL where ";     
            Vector params = new Vector();
            // A null or blank id leaves out the id filter, so the same table name in several
            // models returns all of their attributes together.
            if (null!=id&&id.trim().length()>0){
                sql=sql+"id=? and ";
                params.add(id);
            }
            sql=sql+"(TABLE_LOGI_NAME=? or TABLE_PHY_NAME=?) ";
            params.add(table_name);
            params.add(table_name);
        	// Rows are sorted by IS_PK descending, then by COLUMN_ORDER.
        	sql=sql+"order by IS_PK desc,COLUMN_ORDER ";
        	results=dbEngine.getResultList(sql, params);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }

    }
    

    /**
     * 根据数据库元数据的meta_global_id获取模型属性列表数据 getAttribute By Table
     *
     * @param metaGlobalId
     *            String
     * @return List
     * @throws MDSException
     */
    public List getAttributeListFromModelByTable(String metaGlobalId)
            throws MDSException {
        List resultList = null;
        DBQueryEngine queryEngine = null;
        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            StringBuffer sQuery = new StringBuffer();
                // The row-value IN pairs TABLE_PHY_NAME with TABLE_NAME and COLUMN_PHY_NAME with
                // COLUMN_NAME. The attributes returned are those whose physical names equal the
                // table and column of the database column with this META_GLOBAL_ID.
                sQuery.append("select COLUMN_LOGI_NAME,COLUMN_COMMENT,COLUMN_ORDER ,COLUMN_NOTES ,IS_PK ,TABLE_PHY_NAME,");
                sQuery.append("TABLE_NOTES,TABLE_COMMENT,COLUMN_PHY_NAME,COLUMN_FORMAT,DATA_TYPE ,IS_NULL ,SUBJECT_AREA_NAME ,TABLE_LOGI_NAME from ");
                sQuery.append("TAP_C_META_UNIT_MODEL where (TABLE_PHY_NAME,COLUMN_PHY_NAME) in (select TABLE_NAME,COLUMN_NAME from TAP_C_META_UNIT_DB where meta_global_id=");
                sQuery.append("?").append(")");
                Vector params = new Vector();
                params.add(metaGlobalId);
            resultList = queryEngine.getResultList(sQuery.toString(), params);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 获取元数据表（或模型信息）的历史版本日期信息并同时显示其所在的域 Get Valid Version List
     *
     * @param dbId
     *            String
     * @return List
     * @throws MDSException
     */
    public List getValidVersionList(String dbId, String metaClassTypeId,
                                    String startDate, String endDate) throws MDSException {
        List resultList = null;
        DBQueryEngine queryEngine = null;
        String modelHisTableName = "";
        // The class type picks the history table. The dictionary case wraps its table in a derived
        // table that adds a constant meta_class_type_id column, so the shared select list still
        // resolves.
        if (metaClassTypeId.equals(MetaClassTypeIdConstants.DB)) {
            modelHisTableName = "TAP_C_META_UNIT_DB_HIS"; //以下方法是获取同一域内的历史信息
        } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.MODEL)) {
            modelHisTableName = "TAP_C_META_UNIT_MODEL_HIS";
        } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.MAPPING)) {
            modelHisTableName = "TAP_C_META_UNIT_MAPPING_HIS";
        } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.DICTIONARY)) {
            modelHisTableName = "(select d.*,'06' as meta_class_type_id from TAP_C_META_DICTIONARY_HIS d) d";
        } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.APPLICATION)) {
            modelHisTableName = "TAP_C_META_UNIT_MODULE_HIS";
        } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.SCRIPT)) {
            modelHisTableName = "TAP_C_META_UNIT_RELATION_HIS";
        }

        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            StringBuffer sQuery = new StringBuffer();
            Vector params = new Vector();
            sQuery
                    .append("select a.id,label,start_date,end_date,meta_class_type_id from (select id,start_date,end_date,meta_class_type_id from ")
                    .append(modelHisTableName).append(" where id=?");// 得到包含元数据dbId的域的id
            params.add(dbId);
            // The dates are bound only when both are non-blank, and a single date is ignored. The
            // filter keeps periods that lie wholly inside the range.
            if (startDate != null && endDate != null
                    && startDate.trim().length() > 0 && endDate.trim().length() > 0) {
                sQuery.append(" and start_date>=? and end_date<=?");
                params.add(startDate);
                params.add(endDate);
            }
            // Grouping by 1 to 4 gives one row per id, period and type, and the join to
            // TAP_C_APPLICATION adds the label.
            sQuery
                    .append(" group by 1,2,3,4) a,TAP_C_APPLICATION b where a.id=b.id");

            resultList = queryEngine.getResultList(sQuery.toString(), params);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 获取元数据表（或模型信息）的历史版本日期信息 Get Valid Version List
     *
     * @param startDate
     *            String
     * @param endDate
     *            String
     * @return List
     * @throws MDSException
     */
    public List getValidVersionList(String startDate, String endDate)
            throws MDSException {
        List resultList = null;
        DBQueryEngine queryEngine = null;
        String modelHisTableName = "TAP_C_META_UNIT_DB_HIS"; //以下只是获取表的历史日期信息

        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            StringBuffer sQuery = new StringBuffer();
            sQuery.append("select start_date,end_date from ").append(
                    modelHisTableName).append(" ");
            // Both dates must be non-blank for the filter to apply. They are written as date
            // literals in the statement text, not bound.
            if (startDate != null && endDate != null
                    && startDate.trim().length() > 0 && endDate.trim().length() > 0) {
                sQuery.append(" where start_date>=date '").append(startDate)
                        .append("' and end_date<=date '").append(endDate)
                        .append("'");
            }
            // Returns the distinct start and end pairs from the database history table, for all
            // ids.
            sQuery.append(" group by 1,2 ");

            resultList = queryEngine.getResultList(sQuery.toString());
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 方法用来根据传入的应用程序的ID和资源的类型ID来获取所在域的历史信息
     *
     * @param appId
     * @param metaClassTypeId
     * @return
     * @throws MDSException
     */
    public List getAppValidVersionList(String appId, String metaClassTypeId)
            throws MDSException {
        List resultList = null;
        DBQueryEngine queryEngine = null;
        String sQuery1 = "";
        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sQuery1 = "Select\tstart_date,end_date from ";
            // The class type picks one history table. Any other value throws MDSException. That
            // exception is not a QueryException, so it skips the catch and is not logged, while
            // finally still releases the engine.
            if (metaClassTypeId.equals(MetaClassTypeIdConstants.DB)) {
                sQuery1 += "TAP_C_META_UNIT_DB_HIS";
            } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.MODEL)) {
                sQuery1 += "TAP_C_META_UNIT_MODEL_HIS";
            } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.MAPPING)) {
                sQuery1 += "TAP_C_META_UNIT_MAPPING_HIS";
            } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.DICTIONARY)) {
                sQuery1 += "TAP_C_META_DICTIONARY_HIS";
            } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.APPLICATION)) {
                sQuery1 += "TAP_C_META_UNIT_MODULE_HIS";
            } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.SCRIPT)) {
                sQuery1 += "TAP_C_META_UNIT_RELATION_HIS";
            } else {
                throw new MDSException("NOT SUPPORT META_CLASS_TYPE_ID:"
                        + metaClassTypeId);
            }
            // Returns the distinct periods, newest start date first.
            sQuery1 += " group by start_date,end_date ";
            sQuery1 += " order by start_date desc";
            resultList = queryEngine.getResultList(sQuery1);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 获取权限范围内所有域的历史版本信息 Get Valid Version List
     *
     * @return List
     * @throws MDSException
     */
    public List getValidVersionList() throws MDSException {
        List allDomainHisInfoList = new Vector();
        List resultList = null;
        DBQueryEngine queryEngine = null;
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            // 先从数据库中取得所有域的树结构关系
            List treeList = queryEngine
                    .getResultList("select ID,PAR_ID from TAP_C_META_APP order by 1");
            // 取得所有权限操作范围内的域的ID以及名称
            String metaAppSql = "Select a.ID,LABEL,Description from TAP_C_META_APP a,TAP_C_APPLICATION b where a.PAR_ID=-1 and a.ID=b.ID order by 1";
            resultList = queryEngine.getResultList(metaAppSql);
            // A null root list returns null. An empty one returns an empty Vector.
            if (resultList == null)
                return null;
            for (int i = 0; i < resultList.size(); i++) {
                HashMap versionHisMap = null;
                HashMap map = (HashMap) resultList.get(i);
                String metaDomainId = (String) map.get("ID");
                String metaDomainName = (String) map.get("LABEL");

                // 取得一个域下面的所有元数据ID(包括子域的和资源的)
                List allSubDomainAndResourceList = new Vector();
                _getDomainAllApps(metaDomainId, treeList,
                        allSubDomainAndResourceList);
                // 如果该域下有元数据则获取该域的最新生效版本信息
                if (allSubDomainAndResourceList != null
                        && allSubDomainAndResourceList.size() > 0) {
                    StringBuffer metaIdListString = StringUtil
                            .toSqlInString(allSubDomainAndResourceList);
                    // Takes the latest start_date among the log rows of the domain's descendants
                    // that have META_STATUS_ID '02' and LOCK_ID '0'. The inner group by removes
                    // repeated rows first.
                    String sQuery = "select max(start_date) as START_DATE from (";
                    sQuery += "Select\tid,start_date,end_date ";
                    sQuery += "From\ttap_c_meta_log ";
                    sQuery += "Where\tMETA_STATUS_ID='02' and LOCK_ID='0' ";
                    sQuery += "And ID in (" + metaIdListString.toString()
                            + ") ";
                    sQuery += "Group\tBy id,start_date,end_date,meta_status_id";
                    sQuery += ") a ";
                    List queryList = queryEngine.getResultList(sQuery);
                    // The first row, a map holding START_DATE, is kept as the domain's version
                    // information.
                    if (queryList != null && queryList.size() > 0) {
                        versionHisMap = (HashMap) queryList.get(0);
                    }
                }

                HashMap domainMap = new HashMap();
                domainMap.put("ID", metaDomainId);
                domainMap.put("DOMAIN_NAME", metaDomainName);
                // A domain with no descendants gets no VERSION_INFO key at all. Its map still
                // carries ID and DOMAIN_NAME, taken from LABEL.
                if (versionHisMap != null) {
                    domainMap.put("VERSION_INFO", versionHisMap);
                }
                allDomainHisInfoList.add(domainMap);
            }
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return allDomainHisInfoList;
    }

    /**
     * 用来将元数据的生效日期表数据还原 并且要改元数据主表数据的生效时间
     *
     * @param metaId
     * @param version
     * @return
     * @throws MDSException
     */
    public int versionReback(String metaId, String version)
            throws MDSException {
        DBQueryEngine queryEngine = null;
        if (version.equals(MDSLoaderHelper.END_DATE)) {
            //根据条件提前进行回溯判断
            return 1;//说明此版本为当前版本
        }
        // 调用存储过程versionReback(metaId,开始日期,结束日期)
        String exeSQL = ";exec versionReback(?,?,'" + MDSLoaderHelper.END_DATE + "')";
        // metaId and version are bound. END_DATE is written into the call text as the third
        // argument.
        Vector params = new Vector();
        params.add(metaId);
        params.add(version);
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            // Returns 1 once the call returns, and any QueryException is logged and wrapped.
            queryEngine.executeUpdate(exeSQL, params);
            return 1;
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
    }

    /**
     * 一致性检查主方法 对每个不重复的"库.表"调用存储过程consistanceCheck_DB
     *
     * @param checkContent
     * @param tables
     * @return
     * @throws MDSException
     */
    public List consistanceCheck(String checkContent, String[] tables)
            throws MDSException {
        List result = null;
        List resultList = null;
        DBQueryEngine queryEngine = null;
        result = new Vector();
        List uniqueTableList = new Vector();
        String sysName = null;
        String tableName = null;
        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            for (int i = 0; i < tables.length; i++) {
                String table = tables[i];
                // Duplicate entries are skipped by exact string match, so "A.T" and "a.T" count as
                // two different tables.
                if (uniqueTableList.contains(table))
                    continue;
                uniqueTableList.add(table);
                // The entry is split at the first dot, so "DB1.T.X" gives system "DB1" and table
                // "T.X". An entry with no dot makes substring throw
                // StringIndexOutOfBoundsException, which passes through uncaught while finally
                // still releases the engine.
                int pos = table.indexOf(".");
                sysName = table.substring(0, pos);
                tableName = table.substring(pos + 1, table.length());
                StringBuffer sQuery = new StringBuffer("");
                sQuery.append("exec consistanceCheck_DB");
                sQuery.append("(?,?,?)");
                Vector params = new Vector();
                params.add(checkContent);
                // the database name comes quoted, as a literal: its value is bound
                params.add(StringUtil.unquote(sysName));
                params.add(tableName);
                resultList = queryEngine.getResultList(sQuery.toString(), params);
                if (resultList != null && resultList.size() > 0) {
                    // Each table's result rows are appended in input order, and an empty result
                    // adds nothing.
                    result.addAll(resultList);
                }
            }
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return result;
    }

    /**
     * 调用存储过程consistanceCheck_Table进行一致性检查
     *
     * @param checkType
     * @param sysId
     * @param objectId
     * @param objectId4ColName
     * @return
     * @throws MDSException
     */
    public List consistanceCheck(String checkType, String sysId,
                                 String objectId, String objectId4ColName) throws MDSException {
        DBQueryEngine queryEngine = null;
        List resultList = null;
        StringBuffer sQuery = new StringBuffer("");
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            // The four arguments are passed to the procedure in order, and its rows are returned
            // as they come.
            sQuery.append("exec consistanceCheck_Table");
            sQuery.append("(?,?,?,?)");
            Vector params = new Vector();
            params.add(checkType);
            params.add(sysId);
            params.add(objectId);
            params.add(objectId4ColName);
            resultList = queryEngine.getResultList(sQuery.toString(), params);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 方法用来比较资源当前版本与一个历史版本的差异
     *
     * @param id
     *            待比较的ID
     * @param metaClassTypeId
     *            元数据的种类
     * @param flag
     *            比较边界
     * @param startDate1
     *            日志开始时间1
     * @param startDate2
     *            日志开始时间2
     * @param isChangeOrder
     *            差异排序属性发生改变时是否重新排序显示
     * @return HashMap 包含KEY、TITLE和RESULT
     * @throws MDSException
     */
    public HashMap versionCheck(String id, String metaClassTypeId,
                                String flag, String startDate1, String startDate2, String isChangeOrder)
            throws MDSException {
        DBQueryEngine queryEngine = null;
        List resultList = null;
        String key[] = null; // 互动需要对比的字段信息
        String title[] = null; // 互动需要对比的字段说明
        HashMap map = new HashMap();
        StringBuffer buffer = new StringBuffer("");
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            // 根据元数据种类选择比较用的存储过程
            if (metaClassTypeId.equals(MetaClassTypeIdConstants.DB)) {
                buffer.append("exec versionCheckDB");
                // KEY lists the result columns to compare and TITLE their labels, in the same
                // order, so the two arrays pair up by index.
                key = new String[]{"SYS_NAME", "TABLE_NAME", "TABLE_DESC",
                        "COLUMN_NAME", "COLUMN_COMMENT", "DATA_TYPE", "IS_PK"};
                title = new String[]{"数据库", "表", "描述", "字段", "描述", "类型",
                        "是否为主键"};
            } else if (metaClassTypeId.equals(MetaClassTypeIdConstants.MODEL)) {
                buffer.append("exec versionCheckModel");
                key = new String[]{"SUBJECT_AREA_NAME", "TABLE_LOGI_NAME",
                        "COLUMN_LOGI_NAME", "TABLE_PHY_NAME", "COLUMN_PHY_NAME",
                        "COLUMN_FORMAT", "DATA_TYPE", "IS_NULL", "IS_PK"};
                title = new String[]{"主题", "实体", "属性", "表名", "字段", "格式",
                        "类型", "是否为空", "是否为主键"};
            } else if (metaClassTypeId
                    .equals(MetaClassTypeIdConstants.MAPPING)) {
                buffer.append("exec versionCheckMapping");
                key = new String[]{"FILE_NAME", "TABLE_NAME", "TABLE_DESC",
                        "COLUMN_NAME", "COLUMN_DESC", "DATA_TYPE", "IS_PK",
                        "COLUMN_ETL_STRATEGY"};
                title = new String[]{"文件", "表", "描述", "字段", "描述", "类型",
                        "是否为主键", "加载策略"};
            } else if (metaClassTypeId
                    .equals(MetaClassTypeIdConstants.SCRIPT)) {
                buffer.append("exec versionCheckDBRel");
                key = new String[]{"META_RELATION_SOURCE",
                        "META_RELATION_COUNT"};
                title = new String[]{"脚本", "关系数量"};
            } else if (metaClassTypeId
                    .equals(MetaClassTypeIdConstants.DICTIONARY)) {
                buffer.append("exec versionCheckDictionary");
                key = new String[]{"NAME_MOTHER", "NAME_ENG"};
                title = new String[]{"名词", "英文"};
            } else if (metaClassTypeId
                    .equals(MetaClassTypeIdConstants.APPLICATION)) {
                buffer.append("exec versionCheckApplication");
                key = new String[]{"MODULE_ID", "MODULE_NAME", "MODULE_DESC",
                        "META_UNIT_MODULE_FILE_NAME"};
                title = new String[]{"模块ID", "名称", "描述", "处理脚本"};
            } else {
                // An unsupported type throws MDSException directly. It is not a QueryException, so
                // it skips the catch, and only finally runs.
                throw new MDSException("Not support META_CLASS_TYPE:"
                        + metaClassTypeId);
            }

            // All six procedures take the same five arguments: id, flag, two start dates and the
            // reorder option.
            buffer.append("(?,?,?,?,?)");
            Vector params = new Vector();
            params.add(id);
            params.add(flag);
            params.add(startDate1);
            params.add(startDate2);
            params.add(isChangeOrder);
            resultList = queryEngine.getResultList(buffer.toString(), params);
        } catch (QueryException e) {
            // Only the exception object is logged here, without the bundle message.
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        // KEY, TITLE and RESULT are set only when the query succeeds, because the map is filled
        // after the try.
        map.put("KEY", key);
        map.put("TITLE", title);
        map.put("RESULT", resultList);
        return map;
    }

    /**
     * 方法用来在供元数据管理的正常查询页面使用 验证库表脚本能量值
     *
     * @param dbName
     * @param en_sRate
     * @param en_pRate
     * @param db_table
     * @param cri
     * @param isEntity
     * @return
     * @throws MDSException
     */
    public List energyCheck(String dbName, String en_sRate, String en_pRate,
                            String db_table, String cri, boolean isEntity) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer buffer = new StringBuffer("");
        List resultList = null;
        int pos = 0;
        String sysId = "";
        String objectId = "";
        Vector params = new Vector();

        // 定义不同情况下使用的存储过程
        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            if (dbName != null && dbName.trim().length() != 0) {
                // dbName has the form "sys.object" and is split at the first dot, so "S1.DB2"
                // gives sysId "S1" and objectId "DB2". A non-blank dbName with no dot makes
                // substring throw.
                pos = dbName.indexOf(".");
                sysId = dbName.substring(0, pos);
                objectId = dbName.substring(pos + 1, dbName.length());
                params.add(sysId);
                params.add(objectId);
                if (db_table != null && db_table.trim().length() != 0) {
                    // The trimmed table name becomes the third parameter. cri "1" picks the plain
                    // procedure and any other value the C variant, while isEntity chooses the
                    // exact procedures only when a table is given.
                    db_table = db_table.trim();
                    params.add(db_table);
                    // C 通过库或数据库表 查询属性
                    if (isEntity) {
                        // 描述::调用存储过程exactEnergyCheck_DB_Table(sysId,objectId,tableName,en_sRate,en_pRate)
                        // 数据库库表询指定库表
                        if ("1".equals(cri)) {
                            buffer.append("exec exactEnergyCheck_DB_Table(?,?,?,?,?);");
                        } else {
                            // tag=C
                            // 描述:调用存储过程exactEnergyCheckC_DB_Table(sysId,objectId,db_table,en_sRate,en_pRate)
                            buffer.append("exec exactEnergyCheckC_DB_Table(?,?,?,?,?);");
                        }
                    } else {
                        // 描述:调用存储过程energyCheck_DB_Table(sysId,objectId,tableName,en_sRate,en_pRate)
                        if ("1".equals(cri)) {
                            buffer.append("exec energyCheck_DB_Table(?,?,?,?,?);");
                        } else {
                            // tag=C
                            // 描述:调用存储过程energyCheckC_DB_Table(sysId,objectId,db_table,en_sRate,en_pRate)
                            buffer.append("exec energyCheckC_DB_Table(?,?,?,?,?);");
                        }
                    }
                } else {
                    // C 通过库查询属性
                    if ("1".equals(cri)) {
                        // 描述:调用存储过程energyCheck_DB_NoTable(sysId,objectId,en_sRate,en_pRate)
                        buffer.append("exec energyCheck_DB_NoTable(?,?,?,?);");
                    } else {
                        // tag=C
                        // 描述:调用存储过程energyCheckC_DB_NoTable(sysId,objectId,en_sRate,en_pRate)
                        buffer.append("exec energyCheckC_DB_NoTable(?,?,?,?);");
                    }
                }
            } else {
                if (db_table != null && db_table.trim().length() != 0) {
                    // With no database given, objectId holds the trimmed table name and is the
                    // only leading parameter.
                    objectId = db_table.trim();
                    params.add(objectId);
                    // C 通过表查询属性
                    if (isEntity) {
                        // 描述:调用存储过程exactEnergyCheck_NoDB_Table(tableName,en_sRate,en_pRate)
                        if ("1".equals(cri)) {
                            buffer.append("exec exactEnergyCheck_NoDB_Table(?,?,?);");
                        } else {
                            // tag=C
                            // 描述:调用存储过程exactEnergyCheckC_NoDB_Table(tableName,en_sRate,en_pRate)
                            buffer.append("exec exactEnergyCheckC_NoDB_Table(?,?,?);");
                        }
                    } else {
                        // 描述:调用存储过程energyCheck_NoDB_Table(tableName,en_sRate,en_pRate)
                        if ("1".equals(cri)) {
                            buffer.append("exec energyCheck_NoDB_Table(?,?,?);");
                        } else {
                            // tag=C
                            // 描述:调用存储过程energyCheckC_NoDB_Table(tableName,en_sRate,en_pRate)
                            buffer.append("exec energyCheckC_NoDB_Table(?,?,?);");
                        }
                    }
                } else {
                    // C 只有属性能量值
                    if ("1".equals(cri)) {
                        // 描述:调用存储过程energyCheck_NoDB_NoTable(en_sRate,en_pRate)
                        buffer.append("exec energyCheck_NoDB_NoTable(?,?);");
                    } else {
                        // tag=C
                        // 描述:调用存储过程energyCheckC_NoDB_NoTable(en_sRate,en_pRate)
                        buffer.append("exec energyCheckC_NoDB_NoTable(?,?);");
                    }
                }
            }
            // The two rates are always the last parameters, after whatever the branch added, so
            // the counts line up: database and table give five, database only four, table only
            // three, and neither two.
            params.add(en_sRate);
            params.add(en_pRate);
            resultList = queryEngine.getResultList(buffer.toString(), params);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }


    public List syntaxCompleteScan() throws MDSException {
        DBQueryEngine queryEngine = null;
        DBQueryEngine queryEngine2 = null;
        StringBuffer sb = new StringBuffer("");
        List resultList = new Vector();

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            // A second engine runs the dictionary lookup for each row while the first engine is
            // still being read row by row.
            queryEngine2 = new DBQueryEngine();
            queryEngine2.createConnection(this.datasourceJndi);
            sb.append("exec syntaxCheck_all");
            // executeQueryMacro runs the scan procedure, and each row it returns becomes one
            // result map.
            queryEngine.executeQueryMacro(sb.toString());
            while (queryEngine.next()) {
                HashMap map = new HashMap();
                String strId = queryEngine.getString("ID");   //查询文件id
                String strDescription = queryEngine.getString("Description");   //查询文件信息
                String strMetaGlobalId = queryEngine.getString("META_GLOBAL_ID"); //object:列信息id
                String strSysName = queryEngine.getString("SYS_NAME"); //object:系统名称;（文件）
                String strSysDesc = queryEngine.getString("SYS_DESC"); //object:系统描述;（文件描述）
                String strTableName = queryEngine.getString("TABLE_NAME"); //object:代码表名称;
                String strTableDesc = queryEngine.getString("TABLE_DESC"); //object:代码表描述;
                String strColumnName = queryEngine.getString("COLUMN_NAME"); //object:列名称;
                String strColumnComment = queryEngine.getString("COLUMN_COMMENT"); //object:列描述;
                String strMetaObjectType = queryEngine.getString("META_OBJECT_TYPE"); //object:元对象类别；
                String strMetaObjectDesc = queryEngine.getString("META_OBJECT_DESC"); //object:元对象类别描述；

                map.put("ID", strId);
                // The Description column is stored under the upper-case key DESCRIPTION, alongside
                // the other upper-case keys.
                map.put("DESCRIPTION", strDescription);
                map.put("META_GLOBAL_ID", strMetaGlobalId);
                map.put("SYS_NAME", strSysName);
                map.put("SYS_DESC", strSysDesc);
                map.put("TABLE_NAME", strTableName);
                map.put("TABLE_DESC", strTableDesc);
                map.put("COLUMN_NAME", strColumnName);
                map.put("COLUMN_COMMENT", strColumnComment);
                map.put("META_OBJECT_TYPE", strMetaObjectType);
                map.put("META_OBJECT_DESC", strMetaObjectDesc);

                String strIncludeName = "";
                StringBuffer sql = new StringBuffer("");
                // T1 holds dictionary entries whose Chinese name occurs inside the column comment,
                // and T2 holds those whose English name occurs inside the column name. The left
                // join pairs them on the same column.
                sql.append("Select\tT1.NAME_MOTHER,T1.NAME_ENG,T2.NAME_MOTHER As NAME_MOTHER_2,T2.NAME_ENG As NAME_ENG_2");
                sql.append(" From (                                                                                    ");
                sql.append("Select\tMETA_GLOBAL_ID,TAP_C_META_UNIT_DB.ID,META_CLASS_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME,META_OBJECT_TYPE,NAME_MOTHER,NAME_ENG");
                sql.append(" From\tTAP_C_META_UNIT_DB,TAP_C_META_DICTIONARY                                              ");
                sql.append(" Where\tCOLUMN_COMMENT Like '%'||NAME_MOTHER||'%' and META_GLOBAL_ID='" + strMetaGlobalId + "') T1                                       ");
                sql.append("left Join (                                                                                ");
                sql.append("Select\tMETA_GLOBAL_ID,TAP_C_META_UNIT_DB.ID,META_CLASS_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME,META_OBJECT_TYPE,NAME_MOTHER,NAME_ENG");
                sql.append(" From\tTAP_C_META_UNIT_DB,TAP_C_META_DICTIONARY                                              ");
                sql.append(" Where\tCOLUMN_NAME Like  '%'||NAME_ENG||'%' and META_GLOBAL_ID='" + strMetaGlobalId + "') T2                                            ");
                sql.append("\tOn\tT1.ID=T2.ID                                                                           ");
                sql.append("\tAnd\tT1.META_OBJECT_TYPE=T2.META_OBJECT_TYPE                                                     ");
                sql.append("\tAnd\tT1.META_CLASS_ID=T2.META_CLASS_ID                                                     ");
                sql.append("\tAnd\tT1.SYS_NAME=T2.SYS_NAME                                                               ");
                sql.append("\tAnd\tT1.TABLE_NAME=T2.TABLE_NAME                                                           ");
                sql.append("\tAnd\tT1.COLUMN_NAME=T2.COLUMN_NAME ");
                sql.append(" And NAME_MOTHER_2 is NULL ");
                sql.append(" order by 1");

                List lst = queryEngine2.getResultList(sql.toString());
                if (lst != null && lst.size() > 0) {
                    // The NAME_ENG values of the matching rows are joined with commas, for example
                    // "AMT,CUST". With no match, INCLUDE_NAME is "".
                    for (int i = 0; i < lst.size(); i++) {
                        String key = "NAME_ENG";
                        String value = (String) ((HashMap) lst.get(i)).get(key);
                        if (i > 0) {
                            strIncludeName += ",";
                        }
                        strIncludeName += value;
                    }
                }

                map.put("INCLUDE_NAME", strIncludeName);
                resultList.add(map);
            }
        } catch (QueryException qe) {
            // Only the exception is logged here, without the bundle message.
            logger.error(qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
            if (queryEngine2 != null) {
                queryEngine2.removeDB();
            }
        }

        return resultList;
    }

    public List syntaxMatch(String p_Syntax, String p_MethodFlag) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        List resultList = null;

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select NAME_MOTHER");
            sb.append(",NAME_ENG ");
            sb.append("from TAP_C_META_DICTIONARY ");
            Vector params = new Vector();
            // Flag "1" finds dictionary entries whose Chinese name occurs inside p_Syntax, and
            // flag "0" those whose English name does. Blank names are left out. For example,
            // p_Syntax "CUST_ID" with flag "0" matches entries named "CUST" and "ID".
            if ("1".equals(p_MethodFlag)) {
                sb.append("where ? like '%'||NAME_MOTHER||'%' and NAME_MOTHER is not null and NAME_MOTHER<>'' ");
                params.add(p_Syntax);
            } else if ("0".equals(p_MethodFlag)) {
                sb.append("where ? like '%'||NAME_ENG||'%' and NAME_ENG is not null and NAME_ENG<>'' ");
                params.add(p_Syntax);
            }
            // With any other flag no WHERE is added, so the whole dictionary is returned and the
            // parameter list stays empty.
            sb.append("order by 1");
            resultList = queryEngine.getResultList(sb.toString(), params);
        } catch (QueryException qe) {
            logger.error(qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return resultList;
    }

    /**
     * Searches one id's metadata of type p_ServiceType. Seven query templates are prepared, the
     * match type appends the same kind of filter to each of them, and the service type, together
     * with p_FileColumnFlag for the database, model and mapping types, picks the one to run.
     * p_ServiceType also comes back as the RESULT_TYPE column of every row.
     */
    public List queryMDS(String p_Search, String p_Id, String p_ServiceType, String p_MatchType, String p_FileColumnFlag) throws MDSException {
        DBQueryEngine queryEngine = null;
        List resultList = null;

        //文件基础属性
        String strSQLUnitBase = "";
        // Table-level template over TAP_C_META_UNIT. Its first placeholder is always the id.
        strSQLUnitBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLUnitBase += ", ID";
        strSQLUnitBase += ", META_CLASS_ID";
        strSQLUnitBase += ", META_CLASS_TYPE_ID";
        strSQLUnitBase += ", SYS_NAME ";
        strSQLUnitBase += ", TABLE_NAME";
        strSQLUnitBase += ",TABLE_DESC";
        strSQLUnitBase += " from " + "TAP_C_META_UNIT";
        strSQLUnitBase += " where id=?";
        strSQLUnitBase += " ";

        //列属性
        String strSQLColumnBase = "";
        // Column-level template over the same table, adding column name, comment and
        // META_GLOBAL_ID.
        strSQLColumnBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLColumnBase += ", ID";
        strSQLColumnBase += ", META_CLASS_ID";
        strSQLColumnBase += ", META_CLASS_TYPE_ID";
        strSQLColumnBase += ", SYS_NAME";
        strSQLColumnBase += ", TABLE_NAME";
        strSQLColumnBase += ", TABLE_DESC";
        strSQLColumnBase += ", COLUMN_NAME";
        strSQLColumnBase += ", COLUMN_COMMENT";
        strSQLColumnBase += ", META_GLOBAL_ID";
        strSQLColumnBase += "  from " + "TAP_C_META_UNIT";
        strSQLColumnBase += " where id=?";
        strSQLColumnBase += " ";

        //模型模块
        String strSQLModuleBase = "";
        // Module template. It has no distinct, so repeated module rows are returned as stored.
        strSQLModuleBase = "select '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLModuleBase += ",ID";
        strSQLModuleBase += ",META_CLASS_TYPE_ID";
        strSQLModuleBase += ",MODULE_ID";
        strSQLModuleBase += ",MODULE_NAME";
        strSQLModuleBase += ",MODULE_DESC";
        strSQLModuleBase += ",META_UNIT_MODULE_FILE_NAME ";
        strSQLModuleBase += "from " + "TAP_C_META_UNIT_MODULE";
        strSQLModuleBase += " ";
        strSQLModuleBase += "where id=?";
        strSQLModuleBase += " ";

        //模型关联关系
        String strSQLRelationBase = "";
        // The relation template has no id filter. It matches the relation rows of the two types
        // From_Where and Transform_Script across all ids.
        strSQLRelationBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLRelationBase += ",META_RELATION_SOURCE ";
        strSQLRelationBase += "  from " + "TAP_C_META_UNIT_RELATION";
        strSQLRelationBase += " where (meta_relation_id='" + MetaRelationTypeConstants.From_Where + "' ";
        strSQLRelationBase += "or meta_relation_id='" + MetaRelationTypeConstants.Transform_Script
                + "') ";

        //ETL文件基础属性
        String strSQLEtlUnitBase = "";
        // Mapping templates return the file name as META_RELATION_SOURCE, so their rows share that
        // key with relation rows.
        strSQLEtlUnitBase = "select '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLEtlUnitBase += ", ID";
        strSQLEtlUnitBase += ", META_CLASS_ID";
        strSQLEtlUnitBase += ", META_CLASS_TYPE_ID";
        strSQLEtlUnitBase += ", SYS_NAME ";
        strSQLEtlUnitBase += ", TABLE_NAME";
        strSQLEtlUnitBase += ",TABLE_DESC";
        strSQLEtlUnitBase += ",file_name as META_RELATION_SOURCE ";
        strSQLEtlUnitBase += "  from " + "TAP_C_META_UNIT_MAPPING";
        strSQLEtlUnitBase += " where id=?";
        strSQLEtlUnitBase += " ";

        //ETL源表列属性
        String strSQLEtlColumnBase = "";
        strSQLEtlColumnBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLEtlColumnBase += ", ID";
        strSQLEtlColumnBase += ", META_CLASS_ID";
        strSQLEtlColumnBase += ", META_CLASS_TYPE_ID";
        strSQLEtlColumnBase += ", SYS_NAME";
        strSQLEtlColumnBase += ", TABLE_NAME";
        strSQLEtlColumnBase += ", TABLE_DESC";
        strSQLEtlColumnBase += ", COLUMN_NAME";
        strSQLEtlColumnBase += ", COLUMN_DESC";
        strSQLEtlColumnBase += ", META_GLOBAL_ID";
        strSQLEtlColumnBase += ",file_name as META_RELATION_SOURCE ";
        strSQLEtlColumnBase += "  from " + "TAP_C_META_UNIT_MAPPING";
        strSQLEtlColumnBase += " where id=?";
        strSQLEtlColumnBase += " ";

        //企标词典表
        String strSQLDictionaryBase = "";
        // Dictionary template. Its search is applied to both the Chinese and the English name.
        strSQLDictionaryBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLDictionaryBase += ",NAME_MOTHER";
        strSQLDictionaryBase += ",NAME_ENG";
        strSQLDictionaryBase += ",ID ";
        strSQLDictionaryBase += "  from " + "TAP_C_META_DICTIONARY";
        strSQLDictionaryBase += " where id=?";
        strSQLDictionaryBase += " ";


        //正确字符处理
        p_Search = p_Search.trim();
        // Match type 0 is a contains-search: underscores are escaped with '^', so "A_B" becomes
        // "%A^_B%". Type 1 is an equality search. Any other number adds no filter, and non-numeric
        // text throws NumberFormatException.
        if (Integer.parseInt(p_MatchType) == 0 /*模糊*/) {
            p_Search = p_Search.replaceAll("_", "^_");
        }


        // A search text that is blank after trimming adds no filter, so only the id restricts the
        // rows, and the relation template then returns every row of both types.
        if (!"".equals(p_Search)) {
            switch (Integer.parseInt(p_MatchType)) {
                //1. 模糊查询
                case 0:
                    //文件
                    strSQLUnitBase += " AND (TABLE_NAME LIKE ?"
                            + " ESCAPE '^' or TABLE_DESC LIKE ? ESCAPE '^')";
                    //列
                    strSQLColumnBase += " AND (COLUMN_NAME LIKE ?"
                            + " ESCAPE '^' or COLUMN_COMMENT LIKE ? ESCAPE '^')";
                    //模块
                    strSQLModuleBase += " And MODULE_NAME like ? ESCAPE '^' ";
                    //模型关联关系
                    strSQLRelationBase += " and META_RELATION_SOURCE like ? ESCAPE '^' ";

                    //ETL文件基础属性
                    strSQLEtlUnitBase += " and table_name like ? ESCAPE '^' ";

                    //ETL列属性
                    strSQLEtlColumnBase += " and column_name like ? ESCAPE '^' ";

                    //企标词典表
                    strSQLDictionaryBase += " AND (NAME_MOTHER like ?"
                            + " ESCAPE '^' OR  NAME_ENG like ? ESCAPE '^')";

                    // The wildcards are added once here, and the same value is bound at every
                    // search placeholder of the chosen template.
                    p_Search = "%" + p_Search + "%";
                    break;

                //2. 精确查询
                case 1:
                    //文件
                    strSQLUnitBase += " AND (TABLE_NAME = ?"
                            + " or TABLE_DESC = ?)";
                    //列
                    strSQLColumnBase += " AND (COLUMN_NAME = ?"
                            + " or COLUMN_COMMENT = ?)";
                    //模块
                    strSQLModuleBase += " And MODULE_NAME = ? ";
                    //模型关联关系
                    strSQLRelationBase += " and META_RELATION_SOURCE = ? ";

                    //ETL文件基础属性
                    strSQLEtlUnitBase += " and table_name = ? ";

                    //ETL列属性
                    strSQLEtlColumnBase += " and column_name = ? ";

                    //企标词典表
                    strSQLDictionaryBase += " AND (NAME_MOTHER = ? OR  NAME_ENG = ?)";

                    break;
            }
        }

        //1.文件基础属性
        strSQLUnitBase += " order by ID,SYS_NAME,TABLE_NAME";

        //2.列属性
        strSQLColumnBase += " order by ID,SYS_NAME,TABLE_NAME,COLUMN_NAME";

        //3.模型模块
        strSQLModuleBase += " order by MODULE_ID ";

        //4.模块关联关系
        strSQLRelationBase += " order by meta_relation_source";

        //5.ETL文件基础属性
        strSQLEtlUnitBase += " order by file_name";

        //6.ETL列属性
        strSQLEtlColumnBase += " order by file_name";

        try {
            String strSQL = "";

            // The database and model types share the TAP_C_META_UNIT templates. Flag "1" selects
            // the table-level search and anything else the column-level search.
            if (p_ServiceType.equals(MetaClassTypeIdConstants.DB)
                    || p_ServiceType.equals(MetaClassTypeIdConstants.MODEL)) {
                if (p_FileColumnFlag.equals("1")) {
                    strSQL = strSQLUnitBase;

                } else {
                    strSQL = strSQLColumnBase;
                }
            } else if (p_ServiceType.equals(MetaClassTypeIdConstants.MAPPING)) {
                if (p_FileColumnFlag.equals("1")) {

                    strSQL = strSQLEtlUnitBase;
                } else {
                    strSQL = strSQLEtlColumnBase;
                }
            } else if (p_ServiceType.equals(MetaClassTypeIdConstants.APPLICATION)) {
                strSQL = strSQLModuleBase;
            } else if (p_ServiceType.equals(MetaClassTypeIdConstants.SCRIPT)) {
                strSQL = strSQLRelationBase;
            } else if (p_ServiceType.equals(MetaClassTypeIdConstants.DICTIONARY)) {
                //企标词典表
                strSQL = strSQLDictionaryBase;
            }
            // the id (in all but the relations), then the search text at each of its places
            Vector params = new Vector();
            // Every template except the relation one starts with the id placeholder, so p_Id is
            // bound first. A fuzzy database table search has three marks and is given [p_Id,
            // search, search].
            if (!strSQL.equals(strSQLRelationBase)) {
                params.add(p_Id);
            }
            // With limit -1, split keeps trailing empty pieces, so the number of pieces minus one
            // equals the number of ? marks, a mark at the very end included.
            while (params.size() < strSQL.split("\\?", -1).length - 1) {
                params.add(p_Search);
            }
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);

            resultList = queryEngine.getResultList(strSQL, params);
        } catch (QueryException qe) {
            // Only the message text is logged here.
            logger.error(qe.getMessage());
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return resultList;
    }

    /**
     * Returns the first distinct table row for an id and a table of the database, mapping or model
     * type, or null. An unknown type throws before any connection is opened.
     */
    public HashMap getTableInfo(String p_Id, String p_SysName, String p_TableName, String p_MetaClassTypeId) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        String strTableColumn = "TABLE_NAME";
        String strMetaTable = "";
        if (p_MetaClassTypeId.equals(MetaClassTypeIdConstants.DB)) {
            strMetaTable = "TAP_C_META_UNIT_DB";
        } else if (p_MetaClassTypeId.equals(MetaClassTypeIdConstants.MAPPING)) {
            strMetaTable = "TAP_C_META_UNIT_MAPPING";
        } else if (p_MetaClassTypeId.equals(MetaClassTypeIdConstants.MODEL)) {
            strMetaTable = "TAP_C_META_UNIT_MODEL";

        } else {
            throw new MDSException("Can not understand meta_class_type_id:" + p_MetaClassTypeId);
        }

        List resultList = null;
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select distinct ID,META_CLASS_ID");
            if (p_MetaClassTypeId.equals(MetaClassTypeIdConstants.MODEL)) {
                // Model rows return their logical name and notes under the TABLE_NAME and
                // TABLE_DESC keys, so every type comes back in one row shape.
                sb.append(",SUBJECT_AREA_NAME,TABLE_LOGI_NAME as TABLE_NAME,TABLE_NOTES as TABLE_DESC ,META_OBJECT_TYPE,META_CLASS_TYPE_ID ");
            } else {
                sb.append(",SYS_NAME,TABLE_NAME,TABLE_DESC,META_OBJECT_TYPE,META_CLASS_TYPE_ID ");
            }
            sb.append("from " + strMetaTable + " where id=? and " + strTableColumn + "=?");
            Vector params = new Vector();
            params.add(p_Id);
            params.add(p_TableName);
            // The system-name filter applies only to the database type. p_SysName is ignored for
            // the others.
            if (p_MetaClassTypeId.equals(MetaClassTypeIdConstants.DB)) {
                sb.append(" and " + "sys_name" + "=? ");
                params.add(p_SysName);
            }
            resultList = queryEngine.getResultList(sb.toString(), params);

            // The first row is returned, and with no row the method falls through to null.
            if (resultList != null && resultList.size() > 0) {
                return (HashMap) resultList.get(0);
            }
        } catch (QueryException qe) {
            logger.error(rb.getString(QUERY_EXCEPTION), qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return null;
    }

    public HashMap getTableInfo(String p_SysName, String p_TableName) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        String strMetaTable = "TAP_C_META_UNIT_DB";
        List resultList = null;

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select distinct ID,META_CLASS_ID,SYS_NAME,TABLE_NAME,TABLE_DESC,META_OBJECT_TYPE,META_CLASS_TYPE_ID from " + strMetaTable + " ");
            // Searches all ids. With several matches, the row with the smallest ID is returned.
            sb.append("where sys_name=? and table_name=? order by ID,SYS_NAME ");
            Vector params = new Vector();
            params.add(p_SysName);
            params.add(p_TableName);

            resultList = queryEngine.getResultList(sb.toString(), params);

            if (resultList != null && resultList.size() > 0) {
                return (HashMap) resultList.get(0);
            }
        } catch (QueryException qe) {
            logger.error(rb.getString(QUERY_EXCEPTION), qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return null;
    }

    public HashMap getColumnInfo(String p_Id, String p_MetaClassTypeId) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        String strMetaTable = "";
        if (p_MetaClassTypeId.equals(MetaClassTypeIdConstants.DB)) {
            strMetaTable = "TAP_C_META_UNIT_DB";
        } else if (p_MetaClassTypeId.equals(MetaClassTypeIdConstants.MAPPING)) {
            // The mapping table is wrapped so that its column_desc can also be read as
            // column_comment, matching the select list used for the database table.
            strMetaTable = "(select m.*,column_desc as column_comment from TAP_C_META_UNIT_MAPPING m) m";
        } else {
            throw new MDSException("Can not understand meta_class_type_id:" + p_MetaClassTypeId);
        }

        List resultList = null;
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select ID,META_GLOBAL_ID,META_CLASS_ID,SYS_NAME,TABLE_NAME,TABLE_DESC,COLUMN_NAME,COLUMN_COMMENT,META_OBJECT_TYPE,META_CLASS_TYPE_ID from ");
            sb.append(strMetaTable + " ");
            sb.append("where meta_global_id=" + p_Id + " ");
            resultList = queryEngine.getResultList(sb.toString());

            // Returns the first matching row, or null when the global id has no row.
            if (resultList != null && resultList.size() > 0) {
                return (HashMap) resultList.get(0);
            }
        } catch (QueryException qe) {
            logger.error(rb.getString(QUERY_EXCEPTION), qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return null;
    }

    public List getHistoryCodeTableList(String p_Id, String p_TableName, String p_NewCode, String p_ConvertCode) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        List resultList = null;

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            // Returns the tables of id p_Id that contain both a column named p_NewCode and one
            // named p_ConvertCode. Subquery a finds tables with the first column, b those with the
            // second, and the join keeps the tables that have both.
            sb.append("Select a.sys_name,a.table_name,a.table_desc ");
            sb.append("From(                                       ");
            sb.append("Select\tsys_name,table_name,table_desc    ");
            sb.append("From\ttap_c_meta_unit_db                     ");
            Vector params = new Vector();
            sb.append("Where\tid=?                             ");
            sb.append("\tAnd\tcolumn_name=?) a Inner Join   ");
            params.add(p_Id);
            params.add(p_NewCode);
            sb.append("\t(Select\tsys_name,table_name                ");
            sb.append("From\ttap_c_meta_unit_db                     ");
            sb.append("Where\tid=?                              ");
            sb.append("\tAnd\tcolumn_name=?) b                ");
            params.add(p_Id);
            params.add(p_ConvertCode);
            sb.append("\tOn\ta.sys_name=b.sys_name                  ");
            sb.append("\tAnd\ta.table_name=b.table_name              ");

            // The optional contains-match on the table name is not escaped, so an underscore in it
            // matches any single character.
            if (p_TableName != null && p_TableName.trim().length() > 0) //有表名输入的场合
            {
                sb.append("And a.table_name like ?   ");
                params.add("%" + p_TableName + "%");
            }

            sb.append("Order\tBy 1,2                               ");

            resultList = queryEngine.getResultList(sb.toString(), params);
        } catch (QueryException qe) {
            logger.error(qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return resultList;
    }

    public List getCodeTableList(String p_FileName, String p_MethodFlag) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        List resultList = null;

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select\tid,sys_name,table_name,'' as table_desc ");
            sb.append("From\tTAP_C_META_UNIT_DB ");
            Vector params = new Vector();
            if ("0".equals(p_MethodFlag)) /*精确*/ {
                // Exact mode expects "id.sys" and splits it at the first dot, so "3.SALES" gives
                // id "3" and system "SALES". A value without a dot makes substring throw.
                int intIndex = p_FileName.indexOf(".");
                String strId = p_FileName.substring(0, intIndex);
                String strFileName = p_FileName.substring(intIndex + 1, p_FileName.length());

                sb.append("Where id=? and sys_name=?");
                params.add(strId);
                params.add(strFileName);

            } else if ("1".equals(p_MethodFlag)) /*模糊*/ {
                // Fuzzy mode escapes underscores with '^' and searches table names for the text
                // anywhere.
                p_FileName = p_FileName.replaceAll("_", "^_");
                sb.append("Where table_name like ? ESCAPE '^' ");
                params.add("%" + p_FileName + "%");
            }
            // The object-type filter opens the WHERE clause when neither branch did, so a flag
            // other than "0" or "1" lists every table-type row. table_desc is always the empty
            // string.
            sb.append((sb.indexOf("Where") < 0 ? " Where" : " and") + " META_OBJECT_TYPE='" + MetaObjectTypeConstants.TABLE + "'");
            // Grouping by all four columns leaves one row per id, system and table. Rows are
            // sorted by system, then table.
            sb.append(" group by 1,2,3,4 ");
            sb.append(" Order\tBy 2,3");

            resultList = queryEngine.getResultList(sb.toString(), params);
        } catch (QueryException qe) {
            logger.error(qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return resultList;
    }



		/**
		 * searchType "0" splits appId as "id.sys" and adds an optional prefix match on table name
		 * with '^' escaping, so the key "T_" becomes "T^_%". searchType "1" uses appId itself as
		 * an unescaped table-name prefix. Unlike the two-argument form there is no object-type
		 * filter, and any other searchType lists every row.
		 */
		public List getCodeTableList(String appId,String searchType,String tableNameKey)throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				StringBuffer sql = new StringBuffer("");
				List result=null;
				try{
		        	dbQueryEngine=new DBQueryEngine();
		    		dbQueryEngine.createConnection(this.datasourceJndi);
		    		
		    		sql.append("Select\tid,sys_name,table_name,'' as table_desc ");
		    		sql.append("From\tTAP_C_META_UNIT_DB ");
		    		Vector params=new Vector();
		    		if("0".equals(searchType)){
		    			int pos=appId.indexOf(".");
		    			String id=appId.substring(0,pos);
		    			String sys_name=appId.substring(pos+1,appId.length());
		    			sql.append("Where id=? and sys_name=?");
		    			params.add(id);
		    			params.add(sys_name);
		    			if (tableNameKey!=null&&tableNameKey.trim().length()>0){
		    				String tabNameKey=tableNameKey.replaceAll("_","^_");
		    				sql.append(" and table_name like ? ESCAPE '^'");
		    				params.add(tabNameKey+"%");
		    			}
		    		}else if("1".equals(searchType)){
		    			sql.append("Where table_name like ? ");
		    			params.add(appId+"%");
		    		}
		    		sql.append(" group by 1,2,3,4 ");
		    		sql.append(" Order\tBy 2,3");
					result=dbQueryEngine.getResultList(sql.toString(),params);
					return result;
				} catch (QueryException e) {
					logger.error(e);
					throw new MDSException(e);
				}finally{
		    		if (dbQueryEngine!=null){
		    			dbQueryEngine.removeDB();
		    		}
		    	}
			}
		
		/**
		 * Returns true when the given table has columns named beginDate and endDate. Here those
		 * two arguments are column names. They go through the same pair-of-columns join as
		 * getHistoryCodeTableList, narrowed to one system and table.
		 */
		public boolean isHistoryTable(String appId,String sysName,String tableName,String beginDate,String endDate)throws MDSException{
			DBQueryEngine dbQueryEngine=null;
			StringBuffer sql = new StringBuffer("");
			boolean flag;
			try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		sql.append("Select a.sys_name,a.table_name,a.table_desc ");
	    		sql.append("From(                                       ");
	    		sql.append("Select\tsys_name,table_name,table_desc    ");
	    		sql.append("From\ttap_c_meta_unit_db                     ");
	    		Vector params = new Vector();
	    		sql.append("Where\tid=?                             ");
	    		sql.append("\tAnd\tcolumn_name=?) a Inner Join   ");
	    		params.add(appId);
	    		params.add(beginDate);
	    		sql.append("\t(Select\tsys_name,table_name                ");
	    		sql.append("From\ttap_c_meta_unit_db                     ");
	    		sql.append("Where\tid=?                              ");
	    		sql.append("\tAnd\tcolumn_name=?) b                ");
	    		params.add(appId);
	    		params.add(endDate);
	    		sql.append("\tOn\ta.sys_name=b.sys_name                  ");
	    		sql.append("\tAnd\ta.table_name=b.table_name              ");
	    		sql.append("And a.sys_name =?   ");
	    		sql.append("And a.table_name =?   ");
	    		params.add(sysName);
	    		params.add(tableName);
	    		dbQueryEngine.executeQuery(sql.toString(), params);
	    		// One matching row is enough, and the row contents are not read.
	    		if(dbQueryEngine.next()){
	    			flag= true;
	    		}else{
	    			flag=false;
	    		}    	
			}catch (QueryException e) {
				logger.error(e);
				throw new MDSException(e);
			}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
			return flag;
		}
		
		/**
		 * Reads a code table's data. The first engine, on this DAO's data source, supplies column
		 * names and comments from the metadata. The second connects through the name
		 * DBUtil.getJndiName gives for jndiName and reads the table itself. Returns a Vector of
		 * two entries, the column comments and the row Vectors, each null when nothing was found.
		 */
		public List getCodeTableDetail(String jndiName,String appId,String sysName,String tableName,String beginDate,String endDate,String opDate,String opEndDate)throws MDSException{
			DBQueryEngine dbQueryEngine1=null;
			DBQueryEngine dbQueryEngine2=null;
			StringBuffer sqlg = new StringBuffer("");
			StringBuffer sql = new StringBuffer("");
			StringBuffer tmpSql=new StringBuffer("");
			
			Vector rowTitle=null;
			Vector rowDetails=null;
			try{
	        	dbQueryEngine1=new DBQueryEngine();
	        	
	    		dbQueryEngine1.createConnection(this.datasourceJndi);
	    		dbQueryEngine2=new DBQueryEngine();
	    		dbQueryEngine2.createConnection(DBUtil.getJndiName(jndiName));
	    		StringBuffer sq=new StringBuffer("");
	    		sq.append("Select column_name,column_comment from ");
	    		sq.append("TAP_C_META_UNIT_DB");
	    		sq.append(" where id=?");
	    		sq.append(" and sys_name=?");
	    		sq.append(" and table_name=?");
	    		sq.append(" order by 1");
	    		Vector params = new Vector();
	    		params.add(appId);
	    		params.add(sysName);
	    		params.add(tableName);
	    		
	    		int column_count=0;
	    		StringBuffer columnBF=new StringBuffer("");
	    		// Columns come ordered by name, so the titles and the selected columns follow the
	    		// same order, and each title matches its value by position.
	    		dbQueryEngine1.executeQuery(sq.toString(), params);
	    		while(dbQueryEngine1.next()){
	    			String columnName=dbQueryEngine1.getString(1);
	    			String columnComment=dbQueryEngine1.getString(2);
	    			if(rowTitle==null){
	    				rowTitle=new Vector();
	    			}
	    			rowTitle.add(columnComment);
	    			
	    			if(column_count>0){
	    				columnBF.append(",");
	    			}
	    			columnBF.append(columnName);
	    			column_count++;
	    		}

	    		sqlg.append("Select a.sys_name,a.table_name,a.table_desc ");
	    		sqlg.append("From(                                       ");
	    		sqlg.append("Select\tsys_name,table_name,table_desc    ");
	    		sqlg.append("From\ttap_c_meta_unit_db                     ");
	    		Vector paramsg = new Vector();
	    		sqlg.append("Where\tid=?                             ");
	    		sqlg.append("\tAnd\tcolumn_name=?) a Inner Join   ");
	    		paramsg.add(appId);
	    		paramsg.add(beginDate);
	    		sqlg.append("\t(Select\tsys_name,table_name                ");
	    		sqlg.append("From\ttap_c_meta_unit_db                     ");
	    		sqlg.append("Where\tid=?                              ");
	    		sqlg.append("\tAnd\tcolumn_name=?) b                ");
	    		paramsg.add(appId);
	    		paramsg.add(endDate);
	    		sqlg.append("\tOn\ta.sys_name=b.sys_name                  ");
	    		sqlg.append("\tAnd\ta.table_name=b.table_name              ");
	    		sqlg.append("And a.sys_name =?   ");
	    		sqlg.append("And a.table_name =?   ");
	    		paramsg.add(sysName);
	    		paramsg.add(tableName);
	    		// Checks, as isHistoryTable does, whether the table has columns named beginDate
	    		// and endDate. The first engine is reused after the column list has been read in
	    		// full.
	    		dbQueryEngine1.executeQuery(sqlg.toString(), paramsg);
	    		
	    		Vector paramsd = null;
	    		// When both validity columns exist, the rows are limited to a validity window.
	    		// Otherwise every row is read, sorted by the first column.
	    		if(dbQueryEngine1.next()){
	    			tmpSql=new StringBuffer("");
	        		tmpSql.append("Select "+columnBF+" from "+sysName+"."+tableName);
	        		
	            	// without a given date the validity columns are compared with the current date
	            	if(opDate==null||opDate.trim().length()==0){
	            		tmpSql.append(" where "+beginDate+"<="+"date ");
	            		tmpSql.append(" and "+endDate+">"+"date");
	            		tmpSql.append(" order by "+1);
	            	}else{
	            		// With an operation date, rows are kept where the begin column is at or
	            		// before opDate and the end column is after opEndDate. Both values are
	            		// bound.
	            		tmpSql.append(" where "+beginDate+"<=?");
	            		tmpSql.append(" and "+endDate+">?");
	            		tmpSql.append(" order by "+1);
	            		paramsd = new Vector();
	            		paramsd.add(opDate);
	            		paramsd.add(opEndDate);
	            	}
	            	sql.append(tmpSql.toString());
	    		}else{
	    			tmpSql=new StringBuffer("");
	    			tmpSql.append("Select "+columnBF+" from "+sysName+"."+tableName);
	    			tmpSql.append(" order by 1");
	    			sql.append(tmpSql.toString());
	    		}
	        			
	    		// paramsd is null except in the dated branch. The statement runs on the second
	    		// engine.
	    		dbQueryEngine2.executeQuery(sql.toString(), paramsd);
	    		
	    		while(dbQueryEngine2.next()){
	    			Vector v=new Vector();
	    			int colNum;
	    			// Values are read by position 1 to column_count, matching the column list
	    			// built from the metadata.
	    			for(colNum=0;colNum<column_count;colNum++){
	    				String value=dbQueryEngine2.getString(colNum+1);
	    				v.add(value);
	    			}
	    			
	    			if(rowDetails==null){
	    				rowDetails=new Vector();
	    			}
	    			rowDetails.add(v);
	    		}
	    		
			}catch (QueryException e) {
				logger.error(e);
				throw new MDSException(e);
			}finally{
	    		if (dbQueryEngine1!=null){
	    			dbQueryEngine1.removeDB();
	    		}
	    		if (dbQueryEngine2!=null){
	    			dbQueryEngine2.removeDB();
	    		}
	    	}
			Vector result=new Vector();
			result.add(rowTitle);
			result.add(rowDetails);
			return result;
		}		
		
		public int insertMappingTemplate(MDSMappingTemplateVO mdsMappingTemplateVO)throws MDSException{
			DBQueryEngine dbQueryEngine=null;
			StringBuffer sql = new StringBuffer("");
			int flag=1;
			try{
				logger.info("=>Begin to create new excel template");
				dbQueryEngine=new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				
				int templateId=-1;
				// A TEMPLATE_ID of -1 asks for a new id one above the current maximum, so a
				// largest id of 4 gives 5. The VO is updated, so the caller sees the id that was
				// used.
				if(mdsMappingTemplateVO.getTEMPLATE_ID()==-1){
					dbQueryEngine.executeQuery("select max(TEMPLATE_ID) as TEMPLATE_ID from TAP_C_META_APP_EXCEL");
					if(dbQueryEngine.next()){
						templateId=dbQueryEngine.getInt("TEMPLATE_ID")+1;
						mdsMappingTemplateVO.setTEMPLATE_ID(templateId);
					}
				}
				
				
				sql.append("insert into TAP_C_META_APP_EXCEL");
				sql.append("(TEMPLATE_ID,TEMPLATE_NAME,SHEET_BEGIN,ROW_BEGIN," +
						"SYS_NAME_COL,SYS_DESC_COL,TABLE_NAME_COL,TABLE_DESC_COL,COLUMN_NAME_COL,COLUMN_DESC_COL," +
						"COLUMN_ETL_STRATEGY_COL,DATA_TYPE_COL,IS_PK_COL) VALUES(");
				Vector params = new Vector();
				// TEMPLATE_ID, SHEET_BEGIN and ROW_BEGIN are numbers written into the statement.
				// The name and the nine column settings are bound in the order of the column list.
				sql.append(mdsMappingTemplateVO.getTEMPLATE_ID()).append(",");
				sql.append("?").append(",");
				params.add(mdsMappingTemplateVO.getTEMPLATE_NAME());
				sql.append(mdsMappingTemplateVO.getSHEET_BEGIN()).append(",");
				sql.append(mdsMappingTemplateVO.getROW_BEGIN()).append(",");
				sql.append("?,?,?,?,?,?,?,?,?").append(")");
				params.add(mdsMappingTemplateVO.getSYS_NAME_COL());
				params.add(mdsMappingTemplateVO.getSYS_DESC_COL());
				params.add(mdsMappingTemplateVO.getTABLE_NAME_COL());
				params.add(mdsMappingTemplateVO.getTABLE_DESC_COL());
				params.add(mdsMappingTemplateVO.getCOLUMN_NAME_COL());
				params.add(mdsMappingTemplateVO.getCOLUMN_DESC_COL());
				params.add(mdsMappingTemplateVO.getCOLUMN_ETL_STRATEGY_COL());
				params.add(mdsMappingTemplateVO.getDATA_TYPE_COL());
				params.add(mdsMappingTemplateVO.getIS_PK_COL());
				
				dbQueryEngine.executeUpdate(sql.toString(), params);
			}catch (Exception e) {
				flag=-1;
				logger.error(e);
				throw new MDSException(e);
			}finally{
				if(dbQueryEngine!=null){
					dbQueryEngine.removeDB();
				}
			}
			// This line is reached only when the insert succeeded, so the value returned is 1. Any
			// exception, not only a QueryException, is logged and rethrown as MDSException.
			return flag;
		}		
		
			public int deleteMappingTemplate(int templateId)throws MDSException{
			DBQueryEngine dbQueryEngine=null;
			StringBuffer sql = new StringBuffer("");
			int flag=1;
			try{
				logger.info("=>Delete excel template id:"+templateId);
				dbQueryEngine=new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				
				// The int id is written into the statement. The method returns 1 even when no row
				// had this id.
				sql.append("delete from TAP_C_META_APP_EXCEL where TEMPLATE_ID="+templateId);
				dbQueryEngine.executeUpdate(sql.toString());
			}catch (Exception e) {
				flag=-1;
				logger.error(e);
				throw new MDSException(e);
			}finally{
				if(dbQueryEngine!=null){
					dbQueryEngine.removeDB();
				}
			}
			return flag;
			}
		
		public List getAllMappingTemplate()throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				List result=null;
				StringBuffer sql = new StringBuffer("");
				try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		// Returns all columns of all templates, with no ordering.
	    		sql.append("select * from TAP_C_META_APP_EXCEL");
	    		result=dbQueryEngine.getResultList(sql.toString());
				} catch (QueryException e) {
					logger.error(rb.getString(QUERY_EXCEPTION), e);
					throw new MDSException(e);
				}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
				return result;
		}
		
		public MDSMappingTemplateVO getMappingTemplateByID(int templateID)throws MDSException{
			DBQueryEngine dbQueryEngine=null;
			MDSMappingTemplateVO mdsMappingTemplateVO=null;
			StringBuffer sql = new StringBuffer("");
			try{
        	dbQueryEngine=new DBQueryEngine();
    		dbQueryEngine.createConnection(this.datasourceJndi);
    		
    		sql.append("select * from TAP_C_META_APP_EXCEL where TEMPLATE_ID=").append(templateID);
    		dbQueryEngine.executeQuery(sql.toString());
    		// Only the first row is read. An unknown id returns null.
    		if(dbQueryEngine.next()){
    			mdsMappingTemplateVO=new MDSMappingTemplateVO();
    			mdsMappingTemplateVO.setTEMPLATE_ID(dbQueryEngine.getInt("TEMPLATE_ID"));
    			mdsMappingTemplateVO.setTEMPLATE_NAME(dbQueryEngine.getString("TEMPLATE_NAME"));
    			mdsMappingTemplateVO.setSHEET_BEGIN(dbQueryEngine.getInt("SHEET_BEGIN"));
    			mdsMappingTemplateVO.setROW_BEGIN(dbQueryEngine.getInt("ROW_BEGIN"));
    			mdsMappingTemplateVO.setSYS_NAME_COL(dbQueryEngine.getString("SYS_NAME_COL"));
    			mdsMappingTemplateVO.setSYS_DESC_COL(dbQueryEngine.getString("SYS_DESC_COL"));
    			mdsMappingTemplateVO.setTABLE_NAME_COL(dbQueryEngine.getString("TABLE_NAME_COL"));
    			mdsMappingTemplateVO.setTABLE_DESC_COL(dbQueryEngine.getString("TABLE_DESC_COL"));
    			mdsMappingTemplateVO.setCOLUMN_NAME_COL(dbQueryEngine.getString("COLUMN_NAME_COL"));
    			mdsMappingTemplateVO.setCOLUMN_DESC_COL(dbQueryEngine.getString("COLUMN_DESC_COL"));
    			mdsMappingTemplateVO.setCOLUMN_ETL_STRATEGY_COL(dbQueryEngine.getString("COLUMN_ETL_STRATEGY_COL"));
    			mdsMappingTemplateVO.setDATA_TYPE_COL(dbQueryEngine.getString("DATA_TYPE_COL"));
    			mdsMappingTemplateVO.setIS_PK_COL(dbQueryEngine.getString("IS_PK_COL"));
    		}
			} catch (QueryException e) {
				logger.error(rb.getString(QUERY_EXCEPTION), e);
				throw new MDSException(e);
			}finally{
        		if (dbQueryEngine!=null){
        			dbQueryEngine.removeDB();
        		}
        	}
			return mdsMappingTemplateVO;
		}
		
			public List getTechMDSAbstract()throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				List result=null;
				StringBuffer sql = new StringBuffer("");
				try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		// Runs the stored procedure and returns its rows as they come.
	    		sql.append("exec techMDSAbstract");
	    		result=dbQueryEngine.getResultList(sql.toString());
				} catch (QueryException e) {
					logger.error(rb.getString(QUERY_EXCEPTION), e);
					throw new MDSException(e);
				}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
				return result;
			}
			
			public List getBizMDSAbstract()throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				List result=null;
				StringBuffer sql = new StringBuffer("");
				try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		// Runs the business-summary procedure the same way as getTechMDSAbstract.
	    		sql.append("exec bizMDSAbstract");
	    		result=dbQueryEngine.getResultList(sql.toString());
				} catch (QueryException e) {
					logger.error(rb.getString(QUERY_EXCEPTION), e);
					throw new MDSException(e);
				}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
				return result;
			}
			
			public List getSyntaxDictionary(String noun)throws MDSException{
				DBQueryEngine dbQueryEngine=null;
				List result=null;
				StringBuffer sql = new StringBuffer("");
				try{
	        	dbQueryEngine=new DBQueryEngine();
	    		dbQueryEngine.createConnection(this.datasourceJndi);
	    		
	    		// A contains-match on the Chinese name, with no escaping, ordered by that name.
	    		sql.append("select NAME_MOTHER,NAME_ENG from TAP_C_META_DICTIONARY where NAME_MOTHER like ? ");
	    		sql.append("order by 1");
	    		Vector params=new Vector();
	    		params.add("%"+noun+"%");
	    		result=dbQueryEngine.getResultList(sql.toString(),params);
				} catch (QueryException e) {
					logger.error(rb.getString(QUERY_EXCEPTION), e);
					throw new MDSException(e);
				}finally{
	    		if (dbQueryEngine!=null){
	    			dbQueryEngine.removeDB();
	    		}
	    	}
				return result;
			}
		/**
		 * Same query and field mapping as getApp(String), and it also fills metaClassTypeName from
		 * META_CLASS_TYPE_DESC. It runs on the caller's engine, which is neither opened nor
		 * released here. Returns null when the id has no row.
		 */
		public MDSAppVO getApp(String id,DBQueryEngine dbQueryEngine)throws MDSException {
			MDSAppVO mdsAppVO = null;
			Vector params = new Vector();
			params.add(id);
			try {
				dbQueryEngine.executeQuery(new StringBuffer()
		                .append("select a.ID,b.META_CLASS_ID,b.META_CLASS_TYPE_ID,APP_ORDER,PAR_ID,a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description ,META_CLASS_TYPE_DESC ")
		                .append("from TAP_C_APPLICATION a,TAP_C_META_APP b left join TAP_C_APPLICATION d on (b.par_id=d.id) ,TAP_C_META_CLASS c ,TAP_C_META_CLASS_TYPE e where a.id=b.id and b.meta_class_id=c.meta_class_id and b.meta_class_type_id=e.meta_class_type_id and b.id=? ")
		                .append("order by 1 ").toString(), params);
				if (dbQueryEngine.next()) {
					mdsAppVO = new MDSAppVO();
					mdsAppVO.setId(dbQueryEngine.getString("ID"));
					mdsAppVO.setLabel(dbQueryEngine.getString("LABEL"));
					mdsAppVO.setDesc(dbQueryEngine.getString("DESCRIPTION"));
					mdsAppVO.setAppOrder(dbQueryEngine.getString("APP_ORDER"));
					mdsAppVO.setParId(dbQueryEngine.getString("PAR_ID"));			
					mdsAppVO.setMetaClassId(dbQueryEngine.getString("META_CLASS_ID"));
					mdsAppVO.setMetaClassName(dbQueryEngine.getString("META_CLASS_DESC"));
					mdsAppVO.setMetaClassTypeId(dbQueryEngine.getString("META_CLASS_TYPE_ID"));
					mdsAppVO.setMetaClassTypeName(dbQueryEngine.getString("META_CLASS_TYPE_DESC"));
					mdsAppVO.setParAppName(dbQueryEngine.getString("PAR_APP_NAME"));
					mdsAppVO.setDesc(dbQueryEngine.getString("Description"));
				}
			}catch (QueryException e) {
				logger.error(rb.getString(QUERY_EXCEPTION), e);
				throw new MDSException(e);
			}
			
			return mdsAppVO;
		}
		

		/**
		 * Finds the ids that hold tableName in the database or mapping metadata. For the mapping
		 * type every distinct id is joined with commas, for example "3,7". For the database type
		 * only the smallest id is returned. No match gives null.
		 */
		private String getAppIdByTable(String tableName, String metaType) throws MDSException {
			DBQueryEngine dbQueryEngine = null;
			StringBuffer sql = new StringBuffer("");
			String id = null;
			try {
				dbQueryEngine = new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				if (metaType.equals(MetaClassTypeIdConstants.DB)) {
					sql.append("Select distinct ID from ");
					sql.append("TAP_C_META_UNIT_DB");
					sql.append(" where table_name='" + tableName + "'");
					sql.append(" order by 1");
				} else if (metaType.equals(MetaClassTypeIdConstants.MAPPING)) {
					sql.append("Select distinct ID from ");
					sql.append("TAP_C_META_UNIT_MAPPING");
					sql.append(" where table_name='" + tableName + "'");
					sql.append(" order by 1");
				}

				List hmResult = dbQueryEngine.getResultList(sql.toString());
				if (hmResult != null && hmResult.size() > 0) {					
					// Rows come in ascending id order, so the comma list also runs from the
					// smallest id upward.
					if(metaType.equals(MetaClassTypeIdConstants.MAPPING)){
						for(int i=0;i<hmResult.size();i++){
							HashMap hm = (HashMap) hmResult.get(i);
							if(i==0){
								id = (String)hm.get("ID");
							}else{
								id += ","+(String)hm.get("ID");
							}
						}
					}else{
						HashMap hm = (HashMap) hmResult.get(0);
						id = (String) hm.get("ID");
					}
					
				}
			} catch (QueryException e) {
				logger.error(rb.getString(QUERY_EXCEPTION), e);
				throw new MDSException(e);
			} finally {
				if (dbQueryEngine != null) {
					dbQueryEngine.removeDB();
				}
			}
			return id;
		}
		

		/**
		 * Returns the smallest id holding the column with this META_GLOBAL_ID in the database or
		 * mapping metadata, or null.
		 */
		private String getAppIdByTableColumn(String metaGlobalId,String metaType) throws MDSException {
			DBQueryEngine dbQueryEngine = null;
			StringBuffer sql = new StringBuffer("");
			String id = null;
			try {
				dbQueryEngine = new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				if(metaType.equals(MetaClassTypeIdConstants.DB)){
					sql.append("Select distinct ID from ");
					sql.append("TAP_C_META_UNIT_DB");					
					sql.append(" where meta_global_id=" + metaGlobalId );
					sql.append(" order by 1");
				}else if(metaType.equals(MetaClassTypeIdConstants.MAPPING)){
					sql.append("Select distinct ID from ");
					sql.append("TAP_C_META_UNIT_MAPPING");					
					sql.append(" where meta_global_id=" + metaGlobalId );
					sql.append(" order by 1");
				}
				
				List hmResult = dbQueryEngine.getResultList(sql.toString());
				if (hmResult != null && hmResult.size() > 0) {
					HashMap hm = (HashMap) hmResult.get(0);
					id = (String) hm.get("ID");
				}
			} catch (QueryException e) {
				logger.error(rb.getString(QUERY_EXCEPTION), e);
				throw new MDSException(e);
			} finally {
				if (dbQueryEngine != null) {
					dbQueryEngine.removeDB();
				}
			}
			return id;
		}

		/**
		 * Generic form of the two-step lookup. It reads the table and column stored for
		 * metaGlobalId in tableTableName, then the META_GLOBAL_ID that mappingTableName holds for
		 * the same names. Returns null when either query finds no row.
		 */
		private String getMetaGlobalId(String metaGlobalId,String tableTableName,String mappingTableName) throws MDSException {
			DBQueryEngine dbQueryEngine = null;
			StringBuffer sql = new StringBuffer("");
			String mdguid = null;
			try {
				dbQueryEngine = new DBQueryEngine();
				dbQueryEngine.createConnection(this.datasourceJndi);
				
				sql.append("Select table_name,column_name from ");
				sql.append(tableTableName);
	    		sql.append(" where meta_global_id=" + metaGlobalId);
	    		
				dbQueryEngine.executeQuery(sql.toString());
				if (dbQueryEngine.next()) {
					String tableName = dbQueryEngine.getString(1);
					String columnName = dbQueryEngine.getString(2);
	    			StringBuffer sqlm = new StringBuffer("");
	    			sqlm.append("Select meta_global_id from ");
	        		sqlm.append(mappingTableName);
	        		sqlm.append(" where table_name='"+tableName+"' and column_name='"+columnName+"' ");
					
	        		// The second query reuses the engine, which is why both names were read into
	        		// locals first.
	        		dbQueryEngine.executeQuery(sqlm.toString());
					if (dbQueryEngine.next()) {
						mdguid = dbQueryEngine.getString(1);
					}
				}				
			} catch (QueryException e) {
				logger.error(rb.getString(QUERY_EXCEPTION), e);
				throw new MDSException(e);
			} finally {
				if (dbQueryEngine != null) {
					dbQueryEngine.removeDB();
				}
			}
			return mdguid;
		}

	
	


    /**
    * Reads lineage relations of tables, columns and model entities from the TAP_C_META_UNIT_* tables.
    * Each query opens its own DBQueryEngine on datasourceJndi and calls removeDB in a finally block.
    */

    /**
     * Two-step lookup: first the table and column recorded for metaGlobalId in TAP_C_META_UNIT_DB,
     * then the meta_global_id that TAP_C_META_UNIT_MAPPING holds for the same table and column.
     * Only the first row of each query is used, and the result is null when either query finds no
     * row.
     */
    private String getMetaGlobalIdForDB(String metaGlobalId) throws MDSException {
        DBQueryEngine dbQueryEngine = null;
        StringBuffer sbuf = new StringBuffer("");
        String rtnStr = null;
        try {
            dbQueryEngine = new DBQueryEngine();
            dbQueryEngine.createConnection(this.datasourceJndi);
            sbuf.append("Select table_name,column_name from ");
            sbuf.append("TAP_C_META_UNIT_DB");
            sbuf.append(" where meta_global_id=?");
            Vector v = new Vector();
            v.add(0, metaGlobalId);
            dbQueryEngine.executeQuery(sbuf.toString(), v);
            if (dbQueryEngine.next()) {
                // Both values are read before the second executeQuery reuses this engine.
                String tableName = dbQueryEngine.getString(1);
                String columnName = dbQueryEngine.getString(2);
                StringBuffer sbuf2 = new StringBuffer("");
                sbuf2.append("Select meta_global_id from ");
                sbuf2.append("TAP_C_META_UNIT_MAPPING");
                sbuf2.append(" where table_name=? and column_name=? ");
                Vector v2 = new Vector();
                v2.add(0, tableName);
                v2.add(1, columnName);
                dbQueryEngine.executeQuery(sbuf2.toString(), v2);
                if (dbQueryEngine.next()) {
                    rtnStr = dbQueryEngine.getString(1);
                }
            }
        } catch (QueryException ex) {
            // The failure is logged with message key QUERY_EXCEPTION and rethrown wrapped in MDSException.
            MDSDAO.logger.error(rb.getString(QUERY_EXCEPTION), ex);
            throw new MDSException(ex);
        } finally {
            // Runs whether the queries succeed or throw.
            if (dbQueryEngine != null)
                dbQueryEngine.removeDB();
        }

        return rtnStr;
    }

    /**
     * Return the Source table,and relative table's info.
     * The relation is assigned by relationType.
     */
    public HashMap affectReport(String sourceId, String sourceType, String sourceName,
            String metaClassType, String relationType) throws MDSException {
        Vector<HashMap> resultTDDownMapping = null;
        Vector<HashMap> resultTDUpMapping = null;
        HashMap resultDocument = null;
        String appId_TD = "";
        String appId_Mapping = "";
        String metaGlobalId_TD = "";
        String metaGlobalId_Mapping = "";
        // Teradata Physical Meta: sourceType="t" ( Table ) , sourceType="c" ( Column ) ;
        String tableName = "";
        String sysName = "";
        // For a table, sourceName must hold a dot, so "SALES.ORDERS" gives sysName "SALES" and
        // tableName "ORDERS". Without a dot, substring(0, -1) throws
        // StringIndexOutOfBoundsException. Only the first dot splits, so "S.A.B" gives tableName
        // "A.B".
        if ("t".equals(sourceType)) {
            // Table 格式 sysName.tableName
            int pos = sourceName.indexOf(".");
            sysName = sourceName.substring(0, pos);
            tableName = sourceName.substring(pos + 1, sourceName.length());
        }

        // 如果是Mapping刷新的, 从Mapping中获得ID以及MetaGlobalID
        if (metaClassType.equals(MetaClassTypeIdConstants.DB)) {
            // With metaClassType "03", sourceId and sourceName fill the _Mapping values and the
            // _TD values are looked up with class "02". Any other class fills the _TD values and
            // looks up the _Mapping values with "03". A null metaClassType throws
            // NullPointerException.
            appId_Mapping = sourceId;
            metaGlobalId_Mapping = sourceName;
            if ("t".equals(sourceType)) {
                // For a table, the ids that hold tableName on the other side are looked up.
                // Several ids come back joined by commas.
                appId_TD = getAppIdByTable(tableName, MetaClassTypeIdConstants.MAPPING);
            } else if ("c".equals(sourceType)) {
                // For a column, sourceName is a META_GLOBAL_ID. Both the id and the matching
                // global id on the other side are looked up.
                appId_TD = getAppIdByTableColumn(sourceName, MetaClassTypeIdConstants.MAPPING);
                metaGlobalId_TD = getMetaGlobalId(sourceName,
                        "TAP_C_META_UNIT_DB", "TAP_C_META_UNIT_MAPPING");
            }
        } else {
            appId_TD = sourceId;
            metaGlobalId_TD = sourceName;
            if ("t".equals(sourceType)) {
                appId_Mapping = getAppIdByTable(tableName, MetaClassTypeIdConstants.DB);
            } else if ("c".equals(sourceType)) {
                appId_Mapping = getAppIdByTableColumn(sourceName, MetaClassTypeIdConstants.DB);
                metaGlobalId_Mapping = getMetaGlobalId(sourceName,
                        "TAP_C_META_UNIT_MAPPING", "TAP_C_META_UNIT_DB");
            }
        }
        // Put Result to ResultDocument
        if ("t".equalsIgnoreCase(sourceType)) {
            //Put the Source table info. to resultDocument.
            Vector<HashMap> resultTarget = null;
            Vector<HashMap> resultDoc = null;
            resultDocument = new HashMap();
            // Table Source
            resultDocument.put("SOURCE", getTableListFromView(sourceId,
                    sysName, tableName));
            // Table Dependency
            String targetTableName = appId_Mapping + "." + sourceName;
            // UP and DOWN are put as null first so both keys exist when relationType skips a
            // direction. "0" fills UP only, "1" fills DOWN only, "2" fills both, and any other
            // value leaves both null.
            HashMap resultDB = new HashMap();
            resultDB.put("UP", null);
            resultDB.put("DOWN", null);
            if (relationType.equals("1") || relationType.equals("2")) {
                // Down Stream
                resultTarget = new Vector();
                resultDoc = new Vector();
                // Both searches append to the same resultDoc and share resultTarget, so a table
                // visited by the first search is not expanded by the second.
                affectReportTable(resultDoc, targetTableName, "down", resultTarget, MetaClassTypeIdConstants.DB, 0);
                // The object-based walk keys the start table with the caller's sourceId, so "9"
                // and "SALES.ORDERS" give "9.SALES.ORDERS".
                affectReportTableByTable(resultDoc, sourceId + "." + sourceName,
                        "down", resultTarget, 0);
                resultDB.put("DOWN", resultDoc);
            }
            if (relationType.equals("0") || relationType.equals("2")) {
                // Fresh vectors, so the UP result and its visited list share nothing with the DOWN
                // search.
                resultDoc = new Vector();
                resultTarget = new Vector();
                // Up Stream
                affectReportTable(resultDoc, targetTableName, "up", resultTarget, MetaClassTypeIdConstants.DB, 0);
                affectReportTableByTable(resultDoc, sourceId + "." + sourceName, "up", resultTarget, 0);
                resultDB.put("UP", resultDoc);
            }
            resultDocument.put("RESULT_DB", resultDB);
            if (appId_TD != null && appId_TD.length() > 0) {
                // appId_TD may list several ids separated by commas. Each id is searched
                // separately and the results are merged.
                String[] ids = appId_TD.split(",");
                HashMap<String, Vector<HashMap>> resultTDMappingHashMap = new HashMap();
                resultTDMappingHashMap.put("UP", null);
                resultTDMappingHashMap.put("DOWN", null);
                for (int idsCount = 0; idsCount < ids.length; idsCount++) {
                    String mapId = ids[idsCount];
                    // "null" only fills the sysName slot so the name splits as id.sys.table, e.g.
                    // "7.null.ORDERS". With metaType "02" the sys name is not bound into the
                    // query.
                    String mapTableName = mapId + "." + "null" + "." + tableName;
                    if (relationType.equals("1") || relationType.equals("2")) {
                        resultTDDownMapping = new Vector();
                        // Each id gets a fresh visited list, so a table reached from two ids is
                        // reported for both.
                        affectReportTable(resultTDDownMapping, mapTableName, "down", new Vector(), MetaClassTypeIdConstants.MAPPING, 0);
                        // The first id's vector becomes the stored list, and rows from later ids
                        // are appended to it.
                        if (resultTDMappingHashMap.get("DOWN") == null)
                            resultTDMappingHashMap.put("DOWN", resultTDDownMapping);
                        else
                            resultTDMappingHashMap.get("DOWN").addAll(resultTDDownMapping);
                    }
                    if (relationType.equals("0") || relationType.equals("2")) {
                        resultTDUpMapping = new Vector();
                        affectReportTable(resultTDUpMapping, mapTableName, "up", new Vector(), MetaClassTypeIdConstants.MAPPING, 0);
                        if (resultTDMappingHashMap.get("UP") == null)
                            resultTDMappingHashMap.put("UP", resultTDUpMapping);
                        else
                            resultTDMappingHashMap.get("UP").addAll(resultTDUpMapping);
                    }
                }
                // RESULT_MAPPING is only present when appId_TD is non-empty, and the column branch
                // never sets it.
                resultDocument.put("RESULT_MAPPING", resultTDMappingHashMap);
            }
        } else if ("c".equalsIgnoreCase(sourceType)) {
            Vector<HashMap> targetColumns = null;
            resultDocument = new HashMap();
            // Column Source
            resultDocument.put("SOURCE", getColumnListFromView(sourceName));
            // Pairs the _Mapping global id with the _TD id, whichever side metaClassType named as
            // the source.
            HashMap columnMap = new HashMap();
            columnMap.put("META_GLOBAL_ID", metaGlobalId_Mapping);
            columnMap.put("ID", appId_TD);
            HashMap resultDB = new HashMap();
            resultDB.put("UP", null);
            resultDB.put("DOWN", null);
            if (relationType.equals("1") || relationType.equals("2")) {
                targetColumns = new Vector();
                // The column walk starts from columnMap, so its META_GLOBAL_ID decides the first
                // relation lookup. Each level goes through the database metadata table.
                affectReportColumn(targetColumns, columnMap, "down", new Vector(), MetaClassTypeIdConstants.DB, 0);
                resultDB.put("DOWN",targetColumns);
                // Column To Table
                affectReportColumnByTable( targetColumns, columnMap, "down", new Vector(), 0);
                // The table-level rows are appended to the same Vector after the column rows, so
                // this put stores the same object a second time.
                resultDB.put("DOWN",targetColumns);
            }

            if (relationType.equals("0") || relationType.equals("2")) {
                targetColumns = new Vector();
                affectReportColumn(targetColumns, columnMap, "up", new Vector(), MetaClassTypeIdConstants.DB, 0);
                resultDB.put("UP",targetColumns);
            }

            resultDocument.put("RESULT_DB", resultDB);
        }
        // Null when sourceType is neither "t" nor "c" in any case.
        return resultDocument;
    }

    /**
     * Depth-first walk of TAP_C_META_UNIT_RELATION starting from tableName in id.sysName.table
     * form. resultDoc collects one map per relation row. processTables holds the names already
     * expanded and is shared by the whole walk. level is the caller's depth, and rows found here
     * are tagged level + 1, so a top call with 0 yields LEVEL "1".
     */
    private void affectReportTable(List<HashMap> resultDoc, String tableName,
            String direction, List processTables, String metaType, int level)
            throws MDSException {
        DBQueryEngine dbQueryEngine = null;
        // level is incremented locally, so every row found in this call gets the same value and
        // each recursion adds one more.
        level++;
        String tableSchemaName = "TABLE_NAME";
        String sysNameSchemaName = "SYS_NAME";
        String tableDescSchemaName = "TABLE_DESC";
        String sqlString = "";
        String metaTable = null;
        // Any metaType other than "03" or "02" throws before a connection is opened.
        if (metaType.equals(MetaClassTypeIdConstants.DB)) {
            metaTable = "TAP_C_META_UNIT_DB";
        } else if (metaType.equals(MetaClassTypeIdConstants.MAPPING)) {
            metaTable = "TAP_C_META_UNIT_MAPPING";
        } else {
            throw new MDSException("Can not understand meta_class_type_id:" +
                    metaType);
        }

        StringBuffer downStream = new StringBuffer();
        downStream.append("Select\t");
        downStream.append("distinct b.id,");
        downStream.append(sysNameSchemaName).append(",");
        downStream.append(tableSchemaName).append(",");
        downStream.append(tableDescSchemaName).append(",");
        downStream.append("meta_relation_source ");
        downStream.append(",meta_object_type ");
        downStream.append(",meta_relation_id ");
        downStream.append("From\t");
        downStream.append(
                "(select id,sub_id,meta_global_id,sub_meta_global_id,meta_relation_source,meta_relation_id  ");
        downStream.append("from ").append("TAP_C_META_UNIT_RELATION").append(") a Inner Join ");
        downStream.append(metaTable).append(" b ");
        // Going down, the given table is matched on a.meta_global_id and b is the
        // sub_meta_global_id side. The up query swaps the two columns.
        downStream.append("On\t(a.sub_meta_global_id=b.meta_global_id) ");
        downStream.append("Inner Join (");
        downStream.append("Select\tmeta_global_id ");
        downStream.append("From\t").append(metaTable).append(" b ");
        downStream.append("Where\t");
        // The SYS_NAME predicate exists only for "03", so that case binds three parameters and
        // "02" binds two. The bind order below must follow the placeholder order.
        if (metaType.equals(MetaClassTypeIdConstants.DB)) {
            downStream.append("").append(sysNameSchemaName).append(
                    "=? and ");

        }

        downStream.append("").append(tableSchemaName).append("=?\t");
        downStream.append("And\tid=?) c ");
        downStream.append("On\t(a.meta_global_id=c.meta_global_id) ");
        // The ordinals sort by meta_relation_source, then id, sys name, table name and
        // description.
        downStream.append("Order\tBy  5,1,2,3,4");
        StringBuffer upStream = new StringBuffer();
        upStream.append("Select ");
        upStream.append("distinct b.id,");
        upStream.append(sysNameSchemaName).append(",");
        upStream.append(tableSchemaName).append(",");
        upStream.append(tableDescSchemaName).append(",");
        upStream.append("meta_relation_source ");
        upStream.append(",meta_object_type ");
        upStream.append(",meta_relation_id ");
        upStream.append("From\t");
        upStream.append(
                "(select id,sub_id,meta_global_id,sub_meta_global_id,meta_relation_source,meta_relation_id ");
        upStream.append("from ").append("TAP_C_META_UNIT_RELATION").append(") a ");
        upStream.append("Inner Join ");
        upStream.append(metaTable).append(" b ");
        upStream.append("On(a.meta_global_id=b.meta_global_id) ");
        upStream.append("Inner Join (");
        upStream.append("Select\tmeta_global_id ");
        upStream.append("From\t").append(metaTable).append(" b ");
        upStream.append("Where\t");
        if (metaType.equals(MetaClassTypeIdConstants.DB)) {
            upStream.append("").append(sysNameSchemaName).append(
                    "=? and ");
        }

        upStream.append("").append(tableSchemaName).append("=? ");
        upStream.append("\tAnd\tid=?) c ");
        upStream.append("On\t(a.sub_meta_global_id=c.meta_global_id) ");
        upStream.append("Order\tBy  5,1,2,3,4");
        // direction is matched without regard to case. Any other value leaves sqlString empty.
        if ("down".equalsIgnoreCase(direction)) {
            sqlString = downStream.toString();
        } else if ("up".equalsIgnoreCase(direction)) {
            sqlString = upStream.toString();
        }
        logger.info(tableName);
        String id = null;
        String tblName = null;
        String sysNamedoc = null;
        // It should be id.sysName.tbl format.
        int pos = tableName.indexOf(".");
        // For "4.SALES.ORDERS", id is "4", sysNamedoc "SALES" and tblName "ORDERS". A table name
        // that contains a dot keeps it, so "4.S.A.B" gives table "A.B".
        id = tableName.substring(0, pos);
        tblName = tableName.substring(pos + 1, tableName.length());
        pos = tblName.indexOf(".");
        sysNamedoc = tblName.substring(0, pos);
        tblName = tblName.substring(pos + 1, tblName.length());

        // The table is marked before its relations are followed, so a cycle leading back to it is
        // not expanded again.
        if (!processTables.contains(tableName)) {
            processTables.add(tableName);
        }

        List downRelations;
        try {
            dbQueryEngine = new DBQueryEngine();
            dbQueryEngine.createConnection(this.datasourceJndi);
            downRelations = new Vector();
            Vector v = new Vector();
            if (metaType.equals(MetaClassTypeIdConstants.DB)) {
                v.add(0, sysNamedoc);
                v.add(1, tblName);
                v.add(2, id);
            } else {
                v.add(0, tblName);
                v.add(1, id);
            }
            dbQueryEngine.executeQuery(sqlString, v);
            while (dbQueryEngine.next()) {

                HashMap hashMap = new HashMap();
                hashMap.put("ID", dbQueryEngine.getString(1));
                hashMap.put("SYS_NAME", dbQueryEngine.getString(2));
                hashMap.put("TABLE_NAME", dbQueryEngine.getString(3));
                hashMap.put("TABLE_DESC", dbQueryEngine.getString(4));
                hashMap.put("META_RELATION_SOURCE", dbQueryEngine.getString(5));
                hashMap.put("META_OBJECT_TYPE", dbQueryEngine.getString(6));
                hashMap.put("META_RELATION_ID", dbQueryEngine.getString(7));
                hashMap.put("LEVEL", String.valueOf(level));
                // SOURCE_ID, SOURCE_TABLE and SOURCE_SYS record the table whose relations produced
                // the row, so each row describes one edge of the walk.
                hashMap.put("SOURCE_ID", id);
                hashMap.put("SOURCE_TABLE", tblName);
                hashMap.put("SOURCE_SYS", sysNamedoc);
                downRelations.add(hashMap);
            }

        } catch (QueryException ex) {

            // The failure is printed, not written to the logger, before it is wrapped. finally
            // still releases the engine.
            ex.printStackTrace();
            throw new MDSException(ex);
        } finally {
            if (dbQueryEngine != null)
                dbQueryEngine.removeDB();
        }

        if (downRelations != null && downRelations.size() > 0) {
            for (int i = 0; i < downRelations.size(); i++) {
                HashMap hashMap = (HashMap) downRelations.get(i);
                // The related table is keyed in the same id.sys.table form as tableName, so the
                // visited checks compare like with like.
                String relationTable = (String) hashMap.get("SYS_NAME");
                relationTable += "."
                        + (String) hashMap.get("TABLE_NAME");
                String tdid = (String) hashMap.get("ID");
                relationTable = tdid + "." + relationTable;
                // Rows that point back to this table are dropped. Rows for tables already expanded
                // are still listed but not expanded again.
                if (!relationTable.equals(tableName)) {
                    resultDoc.add(hashMap);
                    if (!processTables.contains(relationTable) && !relationTable.equals(tableName)) {
                        affectReportTable(resultDoc, relationTable,
                                direction, processTables, metaType, level);
                        continue;
                    }
                }
            }
        } else {
            // No related table found: use the model relations of this table.

            List downRelationsForModel = new Vector();
            // The model lookup gets the level this call was entered with.
            downRelationsForModel = getRelationModuleList(id,sysNamedoc, tblName, level - 1);
            if (downRelationsForModel != null && downRelationsForModel.size() > 0) {
                resultDoc.addAll(downRelationsForModel);
            }
        }

    }

    /**
     * 某表的上游为Table时使用
     *
     */
    private void affectReportTableByTable(List<HashMap> resultDoc, String tableName,
            String direction, List processTables, int level)
            throws MDSException {
        // Same walk as affectReportTable, but it matches through TAP_C_META_UNIT_OBJECT on id,
        // SYS_NAME and META_OBJECT_NAME, always joined to TAP_C_META_UNIT_DB.
        DBQueryEngine dbQueryEngine = null;
        // level counts up locally, as in affectReportTable, so the first level of results carries
        // LEVEL 1.
        level++;
        String tableSchemaName = "TABLE_NAME";
        String sysNameSchemaName = "SYS_NAME";
        String tableDescSchemaName = "TABLE_DESC";
        String sqlString = null;

        StringBuffer downStream = new StringBuffer();
        downStream.append("Select\t");
        downStream.append("distinct b.id,");
        downStream.append(sysNameSchemaName).append(",");
        downStream.append(tableSchemaName).append(",");
        downStream.append(tableDescSchemaName).append(",");
        downStream.append("meta_relation_source ");
        downStream.append(",meta_object_type ");
        downStream.append(",meta_relation_id ");
        downStream.append("From\t");
        downStream.append(
                "(select id,sub_id,meta_global_id,sub_meta_global_id,meta_relation_source,meta_relation_id  ");
        // Only relation rows whose id equals the parsed id are considered.
        downStream.append("from ").append("TAP_C_META_UNIT_RELATION").append( " where id=?) a ");
        downStream.append("Inner Join " );
                downStream.append("(select b.meta_global_id" );
                downStream.append(",b.id" );
                downStream.append(",b.sys_name" );
        downStream.append(",table_name" );
        downStream.append(",table_desc " );
        downStream.append(",d.meta_object_type " );
        downStream.append("from " ) ;
        downStream.append("TAP_C_META_UNIT_OBJECT") ;
        downStream.append(" b ");
        downStream.append("inner join ");
                downStream.append("TAP_C_META_UNIT_DB") ;
        downStream.append(" d on(b.id=d.id and b.META_OBJECT_NAME=d.TABLE_NAME and b.SYS_NAME=d.SYS_NAME)) " ) ;
        downStream.append("b ") ;
        // Going up, the two join columns swap, as in affectReportTable's up query.
        boolean up = "up".equalsIgnoreCase(direction);
        downStream.append("On\t(a.").append(up ? "meta_global_id" : "sub_meta_global_id").append("=b.meta_global_id) ");
        downStream.append("Inner Join (");
        downStream.append("Select\tmeta_global_id ");
        downStream.append("From\t").append("TAP_C_META_UNIT_OBJECT").append(" b ");
        downStream.append("Where id=? and SYS_NAME=? and META_OBJECT_NAME=?) c ");
        downStream.append("On\t(a.").append(up ? "sub_meta_global_id" : "meta_global_id").append("=c.meta_global_id) ");
        downStream.append("Order\tBy  5,1,2,3,4");

        sqlString = downStream.toString();
        logger.info(tableName);
        String id = null;
        String tblName = null;
        String sysNamedoc = null;
        // It should be id.sysName.tbl format.
        int pos = tableName.indexOf(".");
        // The same id.sys.table split as in affectReportTable: "4.SALES.ORDERS" gives id "4",
        // system "SALES" and table "ORDERS".
        id = tableName.substring(0, pos);
        tblName = tableName.substring(pos + 1, tableName.length());
        pos = tblName.indexOf(".");
        sysNamedoc = tblName.substring(0, pos);
        tblName = tblName.substring(pos + 1, tblName.length());

        // The name is marked visited before its relations are fetched, so a relation that leads
        // back to it is not followed.
        if (!processTables.contains(tableName)) {
            processTables.add(tableName);
        }

        List downRelations;
        try {
            dbQueryEngine = new DBQueryEngine();
            dbQueryEngine.createConnection(this.datasourceJndi);
            downRelations = new Vector();
            Vector v = new Vector();
            // The parsed id is bound twice, first for the relation filter and then for the object
            // lookup, followed by sys name and table name in placeholder order.
            v.add(0, id);v.add(1, id);v.add(2, sysNamedoc);v.add(3, tblName);
            dbQueryEngine.executeQuery(sqlString, v);
            // Rows are collected in full and the engine is released before any recursion starts.
            while (dbQueryEngine.next()) {

                HashMap hashMap = new HashMap();
                hashMap.put("ID", dbQueryEngine.getString(1));
                hashMap.put("SYS_NAME", dbQueryEngine.getString(2));
                hashMap.put("TABLE_NAME", dbQueryEngine.getString(3));
                hashMap.put("TABLE_DESC", dbQueryEngine.getString(4));
                hashMap.put("META_RELATION_SOURCE", dbQueryEngine.getString(5));
                hashMap.put("META_OBJECT_TYPE", dbQueryEngine.getString(6));
                hashMap.put("META_RELATION_ID", dbQueryEngine.getString(7));
                hashMap.put("LEVEL", String.valueOf(level));
                hashMap.put("SOURCE_ID", id);
                hashMap.put("SOURCE_TABLE", tblName);
                hashMap.put("SOURCE_SYS", sysNamedoc);
                downRelations.add(hashMap);
            }

        } catch (QueryException ex) {

            ex.printStackTrace();
            throw new MDSException(ex);
        } finally {
            if (dbQueryEngine != null)
                dbQueryEngine.removeDB();
        }

        if (downRelations != null && downRelations.size() > 0) {
            for (int i = 0; i < downRelations.size(); i++) {
                HashMap hashMap = (HashMap) downRelations.get(i);
                String relationTable = (String) hashMap.get("SYS_NAME");
                relationTable += "."
                        + (String) hashMap.get("TABLE_NAME");
                String tdid = (String) hashMap.get("ID");
                relationTable = tdid + "." + relationTable;
                // Unlike affectReportTable, rows for tables already expanded are not listed at
                // all.
                if (!relationTable.equals(tableName) && !processTables.contains(relationTable)) {
                    resultDoc.add(hashMap);
                    affectReportTableByTable(resultDoc, relationTable,
                            direction, processTables, level);
                }
            }
        }

    }

    private void affectReportEntity(List<HashMap> resultDoc, String tableName,
            String direction, List processTables, int level)
            throws MDSException {
        // Walks model entities in TAP_C_META_UNIT_MODEL over relation rows with META_RELATION_ID
        // '02'. Names have the form id.logicalName with no sys part. Rows carry no
        // META_OBJECT_TYPE or META_RELATION_ID keys, and SOURCE_SYS is always "".
        DBQueryEngine dbQueryEngine = null;
        // level counts up locally, so direct neighbours of the start entity get LEVEL 1.
        level++;
        String tableSchemaName = "";
        String sysNameSchemaName = "";
        String tableDescSchemaName = "";
        String sqlString = "";
        String metaTable = "TAP_C_META_UNIT_MODEL";
        tableSchemaName = "TABLE_LOGI_NAME";
        sysNameSchemaName = "SUBJECT_AREA_NAME as SYS_NAME";
        tableDescSchemaName = "TABLE_NOTES as TABLE_DESC";

        StringBuffer downStream = new StringBuffer();
        downStream.append("Select\t");
        downStream.append("distinct b.id,");
        downStream.append(sysNameSchemaName).append(",");
        downStream.append(tableSchemaName).append(",");
        downStream.append(tableDescSchemaName).append(",");
        downStream.append("meta_relation_source ");
        downStream.append("From\t");
        downStream.append("(select * from ").append("TAP_C_META_UNIT_RELATION").append(" ");
        // Only relation rows of the type MetaRelationTypeConstants.ForeignKey are followed. The
        // same filter appears in the up query.
        downStream.append("where META_RELATION_ID='" ).
        append(MetaRelationTypeConstants.ForeignKey) ;
        downStream.append("') a ");

        downStream.append("Inner Join ");
        downStream.append(metaTable).append(" b ");
        downStream.append("On\t(a.sub_meta_global_id=b.meta_global_id) ");
        downStream.append("Inner Join (");
        downStream.append("Select\tmeta_global_id ");
        downStream.append("From\t").append(metaTable).append(" b ");
        downStream.append("Where ");
        downStream.append(tableSchemaName).append("=?\t");
        downStream.append("And\tid=?) c ");
        downStream.append("On\t(a.meta_global_id=c.meta_global_id) ");
        // Rows are sorted by the related entity's id.
        downStream.append("Order\tBy 1");

        StringBuffer upStream = new StringBuffer();
        upStream.append("Select ");
        upStream.append("distinct b.id,");
        upStream.append(sysNameSchemaName).append(",");
        upStream.append(tableSchemaName).append(",");
        upStream.append(tableDescSchemaName).append(",");
        upStream.append("meta_relation_source ");

        upStream.append("From\t");
        upStream.append("(select * from ").append("TAP_C_META_UNIT_RELATION").append(" ");
        upStream.append("where META_RELATION_ID='" ).
        append(MetaRelationTypeConstants.ForeignKey) ;
        upStream.append("') a ");
        upStream.append("Inner Join ");
        upStream.append(metaTable).append(" b ");
        upStream.append("On(a.meta_global_id=b.meta_global_id) ");
        upStream.append("Inner Join (");
        upStream.append("Select\tmeta_global_id ");
        upStream.append("From\t").append(metaTable).append(" b ");
        upStream.append("Where ");
        upStream.append(tableSchemaName).append("=? ");
        upStream.append("\tAnd\tid=?) c ");
        upStream.append("On\t(a.sub_meta_global_id=c.meta_global_id) ");
        upStream.append("Order\tBy 1");

        if ("down".equalsIgnoreCase(direction)) {
            sqlString = downStream.toString();
        } else if ("up".equalsIgnoreCase(direction)) {
            sqlString = upStream.toString();
        }

        String id = null;
        String tblName = null;
        // It should be id.tbl format.
        int pos = tableName.indexOf(".");
        // For "12.CUSTOMER", id is "12" and tblName "CUSTOMER". A name with no dot makes substring
        // throw.
        id = tableName.substring(0, pos);
        tblName = tableName.substring(pos + 1, tableName.length());

        // Process table itself,to avoid up and down
        // relation is the same one table.
        if (processTables.size() > 1 && processTables.contains(tableName)) {
            // The size check lets a call proceed when the list holds only this name, so a caller
            // that seeds its own name first still gets one query.
            return;
        }

        if (!processTables.contains(tableName)) {
            processTables.add(tableName);
        }

        // The values are bound in placeholder order: logical table name first, then id.
        Vector v = new Vector();
        v.add(0, tblName);
        v.add(1, id);
        List downRelations;
        try {
            dbQueryEngine = new DBQueryEngine();
            dbQueryEngine.createConnection(this.datasourceJndi);
            downRelations = new Vector();
            dbQueryEngine.executeQuery(sqlString, v);

            while (dbQueryEngine.next()) {
                HashMap hashMap = new HashMap();
                hashMap.put("ID", dbQueryEngine.getString(1));
                hashMap.put("SYS_NAME", dbQueryEngine.getString(2));
                hashMap.put("TABLE_NAME", dbQueryEngine.getString(3));
                hashMap.put("TABLE_DESC", dbQueryEngine.getString(4));
                hashMap.put("META_RELATION_SOURCE", dbQueryEngine.getString(5));
                hashMap.put("LEVEL", String.valueOf(level));
                hashMap.put("SOURCE_ID", id);
                hashMap.put("SOURCE_TABLE", tblName);
                hashMap.put("SOURCE_SYS", "");

                downRelations.add(hashMap);
            }

        } catch (QueryException ex) {
            // Printed and wrapped, as in the other walks. finally still releases the engine before
            // the exception leaves.
            ex.printStackTrace();
            throw new MDSException(ex);
        } finally {
            if (dbQueryEngine != null)
                dbQueryEngine.removeDB();
        }

        if (downRelations != null && downRelations.size() > 0) {
            for (int i = 0; i < downRelations.size(); i++) {
                HashMap hashMap = (HashMap) downRelations.get(i);
                String relationTable = (String) hashMap.get("TABLE_NAME");
                String tdid = (String) hashMap.get("ID");
                relationTable = tdid + "." + relationTable;
                if (!processTables.contains(relationTable) && !tableName.equals(relationTable)) {
                    resultDoc.add(hashMap);
                    // Already processed tables are skipped, so a relation
                    // cycle is not followed again.
                    affectReportEntity(resultDoc, relationTable, direction,
                            processTables, level);
                }
            }
        }

    }


    /**
    * Reads lineage metadata from the TAP_C_META_UNIT_* tables and turns it into lists of row maps.
    * Every query opens its own connection through datasourceJndi and releases it with removeDB in a
    * finally block.
    */

    /**
     * Walks the relation '06' links between objects in depth-first order, starting from cur_entity
     * ("<id>.<table>"). Each related entity is appended to _return before its own subtree, so a
     * parent row always comes before its descendants. has_found is the shared visited list, and
     * level is the caller's depth, 0 at the start.
     */
    private void affectReportEntityHierarch(List _return,
                                          String cur_entity,
                                          String relation,
                                            List has_found, int level) throws MDSException {
        DBQueryEngine _dbQueryEngine = null;
        int next_level = level+1;
        Vector params = null;
        String source_id = "";
        String source_table = "";
        String source_sys = "";
        String query = "";

        // Only relation rows with META_RELATION_ID '06' are followed. The related entity's name
        // comes from META_OBJECT_NAME, and its description column is the empty string.
        String down_query = "Select	distinct b.id,sys_name,META_OBJECT_NAME,'' as table_desc " +
            ",meta_relation_source " +
            "From	(select * from TAP_C_META_UNIT_RELATION where META_RELATION_ID='06') a Inner Join TAP_C_META_UNIT_OBJECT b On	(a.sub_meta_global_id=b.meta_global_id) Inner Join " +
            "(Select	meta_global_id From	TAP_C_META_UNIT_OBJECT b Where META_OBJECT_NAME=?	And	id=?) c On	(a.meta_global_id=c.meta_global_id) Order	By 1";
        String up_query = "Select distinct b.id,sys_name,META_OBJECT_NAME,'' as table_desc " +
            ",meta_relation_source " +
            "From	(select * from TAP_C_META_UNIT_RELATION where META_RELATION_ID='06') a Inner Join TAP_C_META_UNIT_OBJECT b On(a.meta_global_id=b.meta_global_id) Inner Join " +
            "(Select	meta_global_id " +
            "From	TAP_C_META_UNIT_OBJECT b " +
            "Where META_OBJECT_NAME=? " +
            "\tAnd\tid=?" +
            ") c " +
            "On	(a.sub_meta_global_id=c.meta_global_id) " +
            "Order	By 1";
        // The relation is matched without regard to case. Only "down" and "up" select a query.
        if ("down".equalsIgnoreCase(relation))
            query = down_query;
        else if ("up".equalsIgnoreCase(relation))
            query = up_query;

        // cur_entity has the form "<id>.<table>"
        int sep = cur_entity.indexOf(".");
        // The entity is split at the first dot, so the id may not contain a dot but the table may.
        // For example, "12.ORDERS" gives id "12" and table "ORDERS". A value with no dot makes
        // substring throw.
        source_id = cur_entity.substring(0,sep);
        source_table = cur_entity.substring(sep+1, cur_entity.length());

        // An entity already in a visited list of two or more entries ends the walk here.
        if(has_found.size()>1&&has_found.contains(cur_entity))
            return;

        if (!has_found.contains(cur_entity))
            has_found.add(cur_entity);
        params = new Vector();
        // The order must match the placeholders: META_OBJECT_NAME first, then id.
        params.add(0,source_table);
        params.add(1, source_id);
        List _sublist = null;

        try
        {
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            _sublist = new Vector();
            // If relation was neither "down" nor "up", query is still empty here.
            _dbQueryEngine.executeQuery(query, params);
            while(_dbQueryEngine.next()){
                HashMap _row = new HashMap();
                _row.put("ID", _dbQueryEngine.getString(1));
                _row.put("SYS_NAME", _dbQueryEngine.getString(2));
                _row.put("TABLE_NAME",_dbQueryEngine.getString(3));
                _row.put("TABLE_DESC",_dbQueryEngine.getString(4));
                _row.put("META_RELATION_SOURCE",_dbQueryEngine.getString(5));
                // LEVEL is one deeper than the caller, so direct neighbours of the start entity
                // carry level 1.
                _row.put("LEVEL", String.valueOf(next_level));
                _row.put("SOURCE_ID", source_id);
                _row.put("SOURCE_TABLE", source_table);
                // source_sys is never reassigned, so SOURCE_SYS is always the empty string in this
                // walk.
                _row.put("SOURCE_SYS", source_sys);
                _sublist.add(_row);
            }
        }
        catch (QueryException e)
        {
            e.printStackTrace();
            throw new MDSException(e);
        }
        finally{
            if(_dbQueryEngine != null)
                _dbQueryEngine.removeDB();
        }
        // Recursion starts only after this call's connection has been released, so the walk holds
        // at most one connection at a time.
        if(_sublist!=null&&_sublist.size()>0){
            for (int i=0;i<_sublist.size();i++)
            {
                HashMap row = (HashMap)_sublist.get(i);
                String table_name =(String)row.get("TABLE_NAME");
                String id = (String)row.get("ID");
                String table_entity = id +"."+ table_name;
                // Rows pointing back to the current entity or to any visited entity are dropped,
                // which keeps cycles in the relation data from recursing forever.
                if (!has_found.contains(table_entity) && !cur_entity.equals(table_entity))
                {
                    _return.add(row);
                    affectReportEntityHierarch(_return, table_entity, relation, has_found,next_level);
                }
            }
        }
    }


    /**
     * Walks column-level relations by META_GLOBAL_ID. meta_class_type_id "03" reads
     * TAP_C_META_UNIT_DB and "02" reads TAP_C_META_UNIT_MAPPING; any other value throws before a
     * query runs.
     */
    private void affectReportColumn(List _return,
                                          HashMap cur_column,
                                          String relation,
                                          List has_found, String meta_class_type_id, int level) throws MDSException {
        DBQueryEngine _dbQueryEngine = null;
        String query = "";
        String column_comment = "column_comment";
        String mapping_table = null;
        int next_level = level+1;
        // The class type chooses the metadata table that describes each related column. Any other
        // value throws before a connection is opened.
        if (meta_class_type_id.equals(MetaClassTypeIdConstants.DB))
            mapping_table = "TAP_C_META_UNIT_DB";
        else if (meta_class_type_id.equals(MetaClassTypeIdConstants.MAPPING)){
            mapping_table = "TAP_C_META_UNIT_MAPPING";
            // The mapping table keeps the comment in column_desc. The alias lets column 6 be read
            // the same way for both tables.
            column_comment = "column_desc as column_comment";
        }
        else throw new MDSException("Can not understand meta_class_type_id:"+meta_class_type_id);


        // The rows are ordered by meta_relation_source (column 8) first, then by id, sys_name,
        // table_name and column_name.
        String down_query = "Select	a.id,sys_name,table_name,column_name,table_desc," +
            column_comment+",a.meta_global_id" +
            ",meta_relation_source "+
            ",meta_object_type " +
            ",meta_relation_id " +
            "From	"+mapping_table+" a " +
            "Inner Join (select sub_meta_global_id ,meta_relation_source,meta_relation_id "+
            "from " +
            "TAP_C_META_UNIT_RELATION" +
            " where meta_global_id=?) b " +
            "On	(a.meta_global_id=b.sub_meta_global_id) " +
            "group by a.id" +
            ",sys_name" +
            ",table_name" +
            ",column_name" +
            ",table_desc" +
            ",6"+
            ",a.meta_global_id" +
            ",meta_relation_source " +
            ",meta_object_type " +
            ",meta_relation_id " +
            "Order	By 8,1,2,3,4";


        String up_query = "Select a.id,sys_name,table_name,column_name,table_desc," +
            column_comment+",a.meta_global_id" +
            ",meta_relation_source " +
            ",meta_object_type " +
            ",meta_relation_id " +
            "From	"+mapping_table+" a " +
            "Inner Join (select meta_global_id,meta_relation_source,meta_relation_id "+
            "from " +
            "TAP_C_META_UNIT_RELATION" +
            " " +
            "where sub_meta_global_id=?) b " +
            "On	(a.meta_global_id=b.meta_global_id) " +
            "group by a.id" +
            ",sys_name" +
            ",table_name" +
            ",column_name" +
            ",table_desc" +
            ",6"+
            ",a.meta_global_id" +
            ",meta_relation_source " +
            ",meta_object_type " +
            ",meta_relation_id " +
            "Order	By 8,1,2,3,4";
        if ("down".equalsIgnoreCase(relation))
            query = down_query;
        else if ("up".equalsIgnoreCase(relation))
            query = up_query;

        // The column's META_GLOBAL_ID drives the lookup. Each result row is then passed back in as
        // the next cur_column.
        String parent_meta_global_id = (String)cur_column.get("META_GLOBAL_ID");
        // The parent is added without a contains check, so has_found may hold duplicates. Only
        // membership matters.
        has_found.add(parent_meta_global_id);
        Vector params = new Vector();
        params.add(0,parent_meta_global_id);
        List _sublist = null;

        try
        {
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            _sublist = new Vector();
            _dbQueryEngine.executeQuery(query, params);
            while(_dbQueryEngine.next()){
                HashMap _row = new HashMap();
                _row.put("ID", _dbQueryEngine.getString(1));
                _row.put("SYS_NAME", _dbQueryEngine.getString(2));
                _row.put("TABLE_NAME",_dbQueryEngine.getString(3));
                _row.put("COLUMN_NAME",_dbQueryEngine.getString(4));
                _row.put("TABLE_DESC",_dbQueryEngine.getString(5));
                _row.put("COLUMN_COMMENT",_dbQueryEngine.getString(6));
                _row.put("META_GLOBAL_ID",_dbQueryEngine.getString(7));
                _row.put("META_RELATION_SOURCE",_dbQueryEngine.getString(8));
                _row.put("META_OBJECT_TYPE",_dbQueryEngine.getString(9));
                _row.put("META_RELATION_ID",_dbQueryEngine.getString(10));
                _row.put("LEVEL", String.valueOf(next_level));
                // Here SOURCE_ID holds the parent's META_GLOBAL_ID, not an entity id.
                _row.put("SOURCE_ID", parent_meta_global_id);
                _sublist.add(_row);
            }
        }
        catch (QueryException e)
        {
            e.printStackTrace();
            throw new MDSException(e);
        }
        finally{
            if(_dbQueryEngine != null)
                _dbQueryEngine.removeDB();
        }
        if(_sublist!=null&&_sublist.size()>0)
        for (int i=0;i<_sublist.size();i++)
        {
            HashMap row = (HashMap)_sublist.get(i);
            String meta_global_id = (String)row.get("META_GLOBAL_ID");
            // Every row is returned, even one whose column was visited before. Only its expansion
            // is skipped, so a column reachable by two paths appears twice.
            _return.add(row);
            // A row that points at the parent itself is listed but never expanded.
            if (!parent_meta_global_id.equals(meta_global_id))
                if (!has_found.contains(meta_global_id))
                    affectReportColumn(_return, row, relation, has_found, meta_class_type_id,next_level);
        }
    }

    /**
     * Finds the objects whose relation '07' script text mentions this column's system, table and
     * column names. Each object appears once. The walk is one level only, with no recursion.
     */
    private void affectReportColumnByTable(List _return,
                                        HashMap cur_column,
                                        String relation,
                                        List has_found, int level) throws MDSException {
        DBQueryEngine _dbQueryEngine = null;
        int next_level = level +1;
        String query = "";
        // The starting column's META_GLOBAL_ID is also written as SOURCE_ID on every row found.
        String meta_global_id =(String) cur_column.get("META_GLOBAL_ID");
        String table_name = "";
        String id = "";
        String sys_name = "";
        String column_name= "";
        String meta_rel_source = "";
        // The id, system, table and column of the META_GLOBAL_ID are looked up only on the first
        // level. At any other level these fields keep their initial values.
        if (level == 0)
        {
            String findMeta = "select a.id,a.sys_name,a.table_name,a.table_desc,a.column_name,b.meta_global_id from (select * from TAP_C_META_UNIT_DB where meta_global_id=? ) a"+
                    ","+"TAP_C_META_UNIT_OBJECT"+" b "+
                    "where "+
                    "a.id=b.id and a.sys_name=b.sys_name "+
                    "and a.table_name=b.META_OBJECT_NAME ";
            Vector findParams = new Vector();
            findParams.add(0, meta_global_id);
            try {
                _dbQueryEngine = new DBQueryEngine();
                _dbQueryEngine.createConnection(datasourceJndi);
                _dbQueryEngine.executeQuery(findMeta, findParams);
                // A META_GLOBAL_ID with no matching object ends the call with nothing added to
                // _return.
                if (!_dbQueryEngine.next()) return;
                // The values are read by column name from the first matched row, and any further
                // rows are ignored.
                id=_dbQueryEngine.getString("ID");
                sys_name =_dbQueryEngine.getString("SYS_NAME");
                table_name = _dbQueryEngine.getString("TABLE_NAME");
                column_name = _dbQueryEngine.getString("COLUMN_NAME");
                meta_rel_source = _dbQueryEngine.getString("META_GLOBAL_ID");

            } catch (QueryException e) {
                // A failure in this first lookup is wrapped without being logged or printed.
                throw new MDSException(e);
            }
            finally{
                if(_dbQueryEngine != null)
                    _dbQueryEngine.removeDB();
            }

        }

        // Teradata INDEX returns the 1-based position of a substring, so "> 0" means the text
        // occurs somewhere in META_SQL_SCRIPT. The test is containment, not an exact name match: a
        // column named ID also matches any script that contains "ID" inside a longer word.
        query = "select id,sys_name,META_OBJECT_NAME ,META_OBJECT_TYPE " +
            ",meta_relation_source " +
            ",META_RELATION_ID " +
            ",b.meta_global_id from " +
            "(select sub_meta_global_id,META_RELATION_ID,meta_relation_source from " +
            "TAP_C_META_UNIT_RELATION" +
            " " +
            "where " +
            "id=?" +
            " and INDEX(META_SQL_SCRIPT,?)>0 and INDEX(META_SQL_SCRIPT,?)>0 and INDEX(META_SQL_SCRIPT,?)>0" +
            " and META_RELATION_ID='07'" +
            " group by 1,2,3) a,"+"TAP_C_META_UNIT_OBJECT"+" b where a.sub_meta_global_id=b.meta_global_id";

        // The order must match the placeholders: id, then the three INDEX searches for system,
        // table and column.
        Vector params = new Vector();
        // At levels other than 0 these values are still their initial empty strings.
        params.add(0,id);
        params.add(1,sys_name);
        params.add(2, table_name);
        params.add(3,column_name);
        List _sublist = null;

        try
        {
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            _sublist = new Vector();
            _dbQueryEngine.executeQuery(query, params);
            while(_dbQueryEngine.next()){
                HashMap _row = new HashMap();
                _row.put("ID", _dbQueryEngine.getString(1));
                _row.put("SYS_NAME", _dbQueryEngine.getString(2));
                _row.put("TABLE_NAME",_dbQueryEngine.getString(3));
                _row.put("TABLE_DESC","");
                _row.put("META_OBJECT_TYPE",_dbQueryEngine.getString(4));
                _row.put("META_RELATION_SOURCE",_dbQueryEngine.getString(5));
                _row.put("META_RELATION_ID",_dbQueryEngine.getString(6));
                _row.put("META_GLOBAL_ID",_dbQueryEngine.getString(7));
                // IS_TABLE "1" marks these rows as table-level entries rather than columns.
                _row.put("IS_TABLE","1");
                _row.put("LEVEL", String.valueOf(next_level));
                _row.put("SOURCE_ID", meta_global_id);
                _sublist.add(_row);
            }
        }
        catch (QueryException e)
        {
            e.printStackTrace();
            throw new MDSException(e);
        }
        finally{
            if(_dbQueryEngine != null)
                _dbQueryEngine.removeDB();
        }
        if(_sublist!=null&&_sublist.size()>0)
        for (int i=0;i<_sublist.size();i++)
        {
            HashMap row = (HashMap)_sublist.get(i);
            String r_id = (String)row.get("ID");
            String r_sys = (String)row.get("SYS_NAME");
            String r_table = (String)row.get("TABLE_NAME");
            // Rows are deduplicated by "<id>.<sys>.<table>". The first row seen for an object
            // wins.
            String unique = r_id+"."+r_sys+"."+r_table;
            if (!has_found.contains(unique))
            {
                _return.add(row);
                has_found.add(unique);
            }
        }
    }



/**
 * Collects the entities related to the given entity.
 *
 * @param id entity id
 * @param sys system name
 * @param table table name
 * @param type "1" for downstream, "0" for upstream, "2" for both
 * @return HashMap with the "UP" and "DOWN" lists
 */
public HashMap entityRelation(String id, String sys, String table, String type) throws MDSException {
    // sys plays no part in the key; entities are identified by "<id>.<table>" alone.
    String cur_entity = new StringBuffer().append(id).append(".").append(table).toString();
    HashMap _return = new HashMap();
    _return.put("UP",new Vector());
    _return.put("DOWN",new Vector());
    // A type other than "0", "1" or "2" returns both lists empty. Each direction gets a fresh
    // visited list, so one entity may appear in both UP and DOWN.
    if (type.equals("1")||type.equals("2")){
        Vector _sublist_down = new Vector();
        affectReportEntity(_sublist_down, cur_entity,"down",new Vector(),0);
        _return.put("DOWN",_sublist_down) ;
    }
    if (type.equals("0")||type.equals("2")){
        Vector _sublist_up = new Vector();
        affectReportEntity(_sublist_up, cur_entity,"up" ,new Vector(),0);
            _return.put("UP",_sublist_up) ;
    }

    return _return;
}

/**
 * Collects the entities related to the given entity, level by level.
 *
 * @param id entity id
 * @param sys system name
 * @param table table name
 * @param type "1" for downstream, "0" for upstream, "2" for both
 * @return HashMap with the "UP" and "DOWN" lists
 */
public HashMap entityRelationHierarch(String id, String sys, String table, String type) throws MDSException {
    // sys plays no part in the key; entities are identified by "<id>.<table>" alone.
    String cur_entity = new StringBuffer().append(id).append(".").append(table).toString();

    HashMap _return = new HashMap();
    _return.put("UP",new Vector());
    _return.put("DOWN",new Vector());

    if (type.equals("1")||type.equals("2")){
        Vector _sublist_down = new Vector();
        // The walk starts at level 0 with an empty visited list, so the entity's direct neighbours
        // carry LEVEL 1.
        affectReportEntityHierarch(_sublist_down, cur_entity,"down",new Vector(),0);
        _return.put("DOWN",_sublist_down) ;
    }
    if (type.equals("0")||type.equals("2")){
        Vector _sublist_up = new Vector();
        affectReportEntityHierarch(_sublist_up, cur_entity, "up",new Vector(),0);
        _return.put("UP",_sublist_up) ;
    }

    return _return;
}

    /**
     * Walks column-level relations from the column named by ID, SYS_NAME, TABLE_NAME and
     * COLUMN_NAME, keyed as "<id>.<sys>.<table>.<column>", for example "1.S.T.C". Rows carry no
     * LEVEL. The recursion runs inside the try block, so every open call holds its connection
     * until its subtree is done: a chain n deep keeps n connections open at once.
     */
    private void affectReportColumnRadioactive(List _return,
                                          HashMap cur_column,
                                          String relation,
                                         List has_found, String onlyMatch) throws MDSException {
        DBQueryEngine _dbQueryEngine = null;
        String query = "";
        String column_comment = "column_comment";
        String mapping_table = "TAP_C_META_UNIT_DB";
        // Grouping by all ten columns collapses the repeats that arise when several relation rows
        // link the same pair of columns.
        String down_query = "Select sys_name,table_name,column_name,table_desc,"+column_comment+",a.meta_global_id,meta_relation_source,a.id "
            +",meta_object_type "
            +",meta_relation_id "
            + "From	"+mapping_table+" a "
            + "Inner Join tap_c_meta_unit_relation b "
            + "On	(a.meta_global_id=b.sub_meta_global_id) "
            + "Inner Join (Select	meta_global_id "
            + "From	"+mapping_table+" "
            + "Where	table_name=? "
            + "And	COLUMN_NAME=? AND id=? AND SYS_NAME=?) c "
            + "On	(b.meta_global_id=c.meta_global_id) "
            + "group by 1,2,3,4,5,6,7,8,9,10 "
            + "Order	By 1,2";

        String up_query = "Select sys_name,table_name,column_name,table_desc,"+column_comment+",a.meta_global_id,meta_relation_source,a.id "
            +",meta_object_type "
            +",meta_relation_id "
            + "From	"+mapping_table+" a "
            + "Inner Join tap_c_meta_unit_relation b "
            + "On	(a.meta_global_id=b.meta_global_id) "
            + "Inner Join (Select	meta_global_id "
            + "From	"+mapping_table+" b "
            + "Where	table_name=? "
            + "And	COLUMN_NAME=? AND id=? AND SYS_NAME=?) c "
            + "On	(b.sub_meta_global_id=c.meta_global_id) "
            + "group by 1,2,3,4,5,6,7,8,9,10 "
            + "Order	By 1,2 ; ";

        if ("down".equalsIgnoreCase(relation))
            query = down_query;
        else if ("up".equalsIgnoreCase(relation))
            query = up_query;
        String sys_name=(String)cur_column.get("SYS_NAME");
        String table_name=(String)cur_column.get("TABLE_NAME");
        String column_name=(String)cur_column.get("COLUMN_NAME");
        String id=(String)cur_column.get("ID");
        // The key has the same four-part form that every visited entry uses, so the checks below
        // compare keys of one shape.
        String unique = new StringBuffer().append(id).append(".").append(sys_name).append(".").append(table_name).append(".").append(column_name).toString();
        if (!has_found.contains(unique))
            has_found.add(unique);
        Vector params = new Vector();
        // The order must match the placeholders: table_name, COLUMN_NAME, id, SYS_NAME.
        params.add(0, table_name);
        params.add(1, column_name);
        params.add(2, id);
        params.add(3,sys_name);
        try{
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            List _sublist = new Vector();
            _dbQueryEngine.executeQuery(query, params);
            while(_dbQueryEngine.next()){
                HashMap _row = new HashMap();
                String up_column_name = _dbQueryEngine.getString(3);
                // with onlyMatch "true", keep only rows with the same column name
                if (!(onlyMatch.equals("true") && !up_column_name.equals(column_name))){
                    _row.put("SYS_NAME", _dbQueryEngine.getString(1));
                    _row.put("TABLE_NAME",_dbQueryEngine.getString(2));
                    _row.put("COLUMN_NAME",_dbQueryEngine.getString(3));
                    _row.put("TABLE_DESC",_dbQueryEngine.getString(4));
                    _row.put("COLUMN_COMMENT",_dbQueryEngine.getString(5));
                    _row.put("META_GLOBAL_ID",_dbQueryEngine.getString(6));
                    _row.put("META_RELATION_SOURCE",_dbQueryEngine.getString(7));
                    _row.put("ID",_dbQueryEngine.getString(8));
                    _row.put("META_OBJECT_TYPE",_dbQueryEngine.getString(9));
                    _row.put("META_RELATION_ID",_dbQueryEngine.getString(10));
                    _sublist.add(_row);
                }
            }
            if(_sublist!=null&&_sublist.size()>0)
                for (int i=0;i<_sublist.size();i++)
                {
                    HashMap row = (HashMap)_sublist.get(i);
                    // The row is returned before the visited check, so a column reached by two
                    // paths is listed twice but expanded once.
                    _return.add(row);
                    String sub_id = (String)row.get("ID");
                    String sub_sys_name = (String)row.get("SYS_NAME");
                    String sub_table_name =  (String)row.get("TABLE_NAME");
                    String sub_column_name = (String)row.get("COLUMN_NAME");
                    String sub_unique = new StringBuffer().append(sub_id).append(".").append(sub_sys_name).append(".").append(sub_table_name).append(".").append(sub_column_name).toString();
                    // The column itself and columns already visited are not expanded again, which
                    // stops cycles in the relation data.
                    if (!sub_unique.equals(unique) && !has_found.contains(sub_unique))
                        affectReportColumnRadioactive(_return, row, relation, has_found, onlyMatch);
                }
        }
        catch (QueryException e)
        {
            e.printStackTrace();
            throw new MDSException(e);
        }
        finally{
            if(_dbQueryEngine != null)
                _dbQueryEngine.removeDB();
        }

    }

/**
 * Collects the columns related to the given column, downstream and upstream.
 *
 * @param id entity id
 * @param sys system name
 * @param table table name
 * @param col column name
 * @param only_match "true" to follow only columns with the same name
 * @return HashMap with the "UP" and "DOWN" lists
 */
public HashMap radioactivionReport(String id, String sys, String table, String col, String only_match) throws MDSException {
    // Both directions are always collected, each with its own fresh visited list.
    HashMap cur_column = null;
    HashMap _result = null;
    cur_column = new HashMap();
    cur_column.put("ID", id);
    cur_column.put("SYS_NAME", sys);
    cur_column.put("TABLE_NAME", table);
    cur_column.put("COLUMN_NAME", col);

    _result = new HashMap();
    Vector downColumns = new Vector();
    // Down is collected before up. Both walks start from the same cur_column map, which they only
    // read.
    affectReportColumnRadioactive(downColumns, cur_column, "down", new Vector(),only_match);
    _result.put("DOWN",downColumns);

    Vector upColumns = new Vector();
    affectReportColumnRadioactive(upColumns, cur_column, "up", new Vector(), only_match);

    _result.put("UP",upColumns);
    return _result;
}



    /**
     * @return max xml template id
    */
    public int getMaxXmlTemplateID() throws MDSException {
        int id = 0;
        DBQueryEngine _dbQueryEngine=null;
        try{
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            // Takes the highest template id among the pattern rows. If no row comes back, the
            // method returns 0.
            _dbQueryEngine.executeQuery("select max(id) as id from TAP_C_XML_PATTERN");
            if(_dbQueryEngine.next()){
                // id stays 0 when the query yields no row.
                id = _dbQueryEngine.getInt(1);
            }
        } catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally{
            if(_dbQueryEngine!=null)
                _dbQueryEngine.removeDB();
        }
        return id;
    }

    /**
     * <p>get the distinct ids of all XML templates.</p>
     * @return ids of all XML templates.
    */
    public List getAllXmlTemplate() throws MDSException{
        List _return = null;
        DBQueryEngine _dbQueryEngine=null;
        try{
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            // The ids are read from the pattern table only, so a template with attribute rows but
            // no pattern row is not listed.
            _return = _dbQueryEngine.getResultList("select distinct(id) as id from TAP_C_XML_PATTERN");
        } catch (QueryException e){
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally{
            if(_dbQueryEngine!=null)
                _dbQueryEngine.removeDB();
        }
        return _return;
    }

    /**
    * Data access for XML template patterns, their attributes and metadata summaries. Each method
    * opens its own DBQueryEngine on datasourceJndi and releases it in finally, except the overloads
    * that take an engine from the caller.
    */

    /**
     * Returns every pattern of the template, with each tag's attributes attached, or an empty list
     * if there are none.
     */
    public List getAllXmlPatternByTemplateID(int templateID) throws MDSException {
        List result = new ArrayList();
        DBQueryEngine dbEngine = null;
        DBQueryEngine dbEngineX = null;
        ArrayList attrV = new ArrayList();

        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // A second engine runs the per-tag attribute query while the first is still being read
            // row by row.
            dbEngineX = new DBQueryEngine();
            dbEngineX.createConnection(datasourceJndi);

            // Rows come ordered by level, then parent, then tag_order. Shallower tags therefore
            // come before deeper ones, and siblings come in their stored order.
            sql = "select * from TAP_C_XML_PATTERN where id=" + templateID + " order by tag_level,par_tag_name,tag_order asc";
            dbEngine.executeQuery(sql);
            while (dbEngine.next()) {
                XmlPatternBean xmlBean = new XmlPatternBean();
                xmlBean.setParTagName(dbEngine.getString("PAR_TAG_NAME"));
                xmlBean.setTagName(dbEngine.getString("TAG_NAME"));
                xmlBean.setTagDesc(dbEngine.getString("TAG_DESC"));
                xmlBean.setTagLevel(dbEngine.getInt("TAG_LEVEL"));
                xmlBean.setTagOrder(dbEngine.getInt("TAG_ORDER"));

                // Each tag gets a fresh list, so no two beans share one attribute list.
                attrV = new ArrayList();
                // Doubling each single quote keeps the tag name inside the SQL string literal, so
                // a'b is sent as 'a''b'. String.valueOf turns a null name into the text "null".
                sql = "select * from TAP_C_XML_ATTR WHERE TAG_NAME='" + String.valueOf(xmlBean.getTagName()).replace("'", "''") + "' AND ID=" + templateID;
                // Running the next query on dbEngineX replaces the previous tag's attribute rows,
                // which have already been copied in full.
                dbEngineX.executeQuery(sql);
                while (dbEngineX.next()) {
                    XmlAttrBean xmlAttrBean = new XmlAttrBean();
                    xmlAttrBean.setAttrName(dbEngineX.getString("TAG_ATTR"));
                    xmlAttrBean.setTagName(dbEngineX.getString("TAG_NAME"));
                    attrV.add(xmlAttrBean);
                }
                xmlBean.setAttrList(attrV);
                result.add(xmlBean);
            }
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }

            if (dbEngineX != null) {
                dbEngineX.removeDB();
            }
        }

        return result;
    }

    /**
     * Returns a new bean carrying the caller's tag and attribute names if a matching row exists
     * for the template, otherwise null. Only the existence of a row is checked; no column values
     * are read.
     */
    public XmlAttrBean getXmlAttrByName(XmlAttrBean attrBean, int templateID) throws MDSException {
        DBQueryEngine dbEngine = null;
        DBQueryEngine dbEngineX = null;
        String sql = "";
        XmlAttrBean xmlAttrBean = null;

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            dbEngineX = new DBQueryEngine();
            dbEngineX.createConnection(datasourceJndi);

            // Both the tag name and the attribute name are matched, with single quotes doubled as
            // in the other XML queries.
            sql = "select * from TAP_C_XML_Attr where TAG_NAME='" + String.valueOf(attrBean.getTagName()).replace("'", "''") + "' and tag_attr='" + String.valueOf(attrBean.getAttrName()).replace("'", "''") + "' and ID=" + templateID;
            dbEngine.executeQuery(sql);
            if (dbEngine.next()) {
                xmlAttrBean = new XmlAttrBean();
                xmlAttrBean.setTagName(attrBean.getTagName());
                xmlAttrBean.setAttrName(attrBean.getAttrName());
            }
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }

            if (dbEngineX != null) {
                dbEngineX.removeDB();
            }
        }

        return xmlAttrBean;
    }

    /**
     * Highest tag_order among the children of tagName in the template. The result stays 0 if the
     * query returns no row.
     */
    public int getChildTagMaxOrder(String tagName, int templateID) throws MDSException {
        DBQueryEngine dbEngine = null;
        int result = 0;
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            String sql = "select max(tag_order) from tap_c_xml_pattern where id=" + templateID + " and par_tag_name='" + String.valueOf(tagName).replace("'", "''") + "'";
            dbEngine.executeQuery(sql);
            if (dbEngine.next()) {
                result = dbEngine.getInt(1);
            }
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same shape as getAllXmlPatternByTemplateID but limited to the direct children of parTag.
     * There is no ORDER BY, so row order is whatever the database returns.
     */
    public List getAllXmlPatternByParTag(String parTag, int templateID) throws MDSException {
        List result = new ArrayList();
        DBQueryEngine dbEngine = null;
        DBQueryEngine dbEngineX = null;
        ArrayList attrV = new ArrayList();

        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            dbEngineX = new DBQueryEngine();
            dbEngineX.createConnection(datasourceJndi);

            sql = "select * from TAP_C_XML_PATTERN where PAR_TAG_NAME='" + String.valueOf(parTag).replace("'", "''") + "' and ID=" + templateID;
            dbEngine.executeQuery(sql);
            while (dbEngine.next()) {
                XmlPatternBean xmlBean = new XmlPatternBean();
                xmlBean.setParTagName(dbEngine.getString("PAR_TAG_NAME"));
                xmlBean.setTagName(dbEngine.getString("TAG_NAME"));
                xmlBean.setTagDesc(dbEngine.getString("TAG_DESC"));
                xmlBean.setTagLevel(dbEngine.getInt("TAG_LEVEL"));
                xmlBean.setTagOrder(dbEngine.getInt("TAG_ORDER"));

                attrV = new ArrayList();
                // Each child's attributes are read through the second engine while the first is
                // still being read.
                sql = "select * from TAP_C_XML_ATTR WHERE TAG_NAME='" + String.valueOf(xmlBean.getTagName()).replace("'", "''") + "' AND ID=" + templateID;
                dbEngineX.executeQuery(sql);
                while (dbEngineX.next()) {
                    XmlAttrBean xmlAttrBean = new XmlAttrBean();
                    xmlAttrBean.setAttrName(dbEngineX.getString("TAG_ATTR"));
                    xmlAttrBean.setTagName(dbEngineX.getString("TAG_NAME"));
                    attrV.add(xmlAttrBean);
                }
                xmlBean.setAttrList(attrV);
                result.add(xmlBean);
            }
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }

            if (dbEngineX != null) {
                dbEngineX.removeDB();
            }
        }

        return result;
    }

    /**
     * Returns the pattern for tagName with its attributes, or null if none exists. If several rows
     * match, only the first is used.
     */
    public XmlPatternBean getXmlPatternByTag(String tagName, int templateID) throws MDSException {
        DBQueryEngine dbEngine = null;
        DBQueryEngine dbEngineX = null;
        ArrayList attrList = new ArrayList();
        String sql = "";
        XmlPatternBean xmlBean = null;

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            dbEngineX = new DBQueryEngine();
            dbEngineX.createConnection(datasourceJndi);

            sql = "select * from TAP_C_XML_PATTERN where TAG_NAME='" + String.valueOf(tagName).replace("'", "''") + "' and ID=" + templateID;
            dbEngine.executeQuery(sql);
            if (dbEngine.next()) {
                xmlBean = new XmlPatternBean();
                xmlBean.setParTagName(dbEngine.getString("PAR_TAG_NAME"));
                xmlBean.setTagName(dbEngine.getString("TAG_NAME"));
                xmlBean.setTagDesc(dbEngine.getString("TAG_DESC"));
                xmlBean.setTagLevel(dbEngine.getInt("TAG_LEVEL"));
                xmlBean.setTagOrder(dbEngine.getInt("TAG_ORDER"));

                attrList.clear();
                // At most one pattern row is read, so this attribute query runs at most once.
                sql = "select * from TAP_C_XML_ATTR WHERE TAG_NAME='" + String.valueOf(xmlBean.getTagName()).replace("'", "''") + "' AND ID=" + templateID;
                dbEngineX.executeQuery(sql);
                while (dbEngineX.next()) {
                    XmlAttrBean xmlAttrBean = new XmlAttrBean();
                    xmlAttrBean.setAttrName(dbEngineX.getString("TAG_ATTR"));
                    xmlAttrBean.setTagName(dbEngineX.getString("TAG_NAME"));
                    attrList.add(xmlAttrBean);
                }
                xmlBean.setAttrList(attrList);
            }
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }

            if (dbEngineX != null) {
                dbEngineX.removeDB();
            }
        }

        return xmlBean;
    }

    /**
     * Inserts the pattern row, then one attribute row per entry in its attribute list. Each
     * attribute row takes its tag name from the attribute bean, not from the pattern. Returns 1 on
     * success; any failure is rethrown as MDSException.
     */
    public int insertXmlPattern(XmlPatternBean patternBean, int templateID) throws MDSException {
        int result = 0;

        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // PAR_TAG_DESC is always written as an empty string.
            sql = "insert into TAP_C_XML_PATTERN(ID,TAG_NAME,PAR_TAG_NAME,TAG_DESC,PAR_TAG_DESC,TAG_LEVEL,TAG_ORDER) VALUES(" + templateID + ",'" + String.valueOf(patternBean.getTagName()).replace("'", "''") + "','" + String.valueOf(patternBean.getParTagName()).replace("'", "''") + "','" + String.valueOf(patternBean.getTagDesc()).replace("'", "''") + "','',"
                    + patternBean.getTagLevel() + "," + patternBean.getTagOrder() + ")";

            // The pattern row is written before its attributes. Each statement runs on its own on
            // the same engine.
            dbEngine.executeUpdate(sql);
            List attrList = patternBean.getAttrList();
            // A null or empty attribute list inserts only the pattern row.
            if (attrList != null && attrList.size() != 0) {
                for (int i = 0; i < attrList.size(); i++) {
                    XmlAttrBean attrBean = (XmlAttrBean) attrList.get(i);
                    sql = "insert into TAP_C_XML_ATTR(ID,TAG_NAME,TAG_ATTR) VALUES(" + templateID + ",'" + String.valueOf(attrBean.getTagName()).replace("'", "''") + "','" + String.valueOf(attrBean.getAttrName()).replace("'", "''") + "')";
                    dbEngine.executeUpdate(sql);
                }
            }

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Inserts one attribute row. Returns 1 on success; any failure is rethrown as MDSException.
     */
    public int insertXmlAttr(XmlAttrBean attrBean, int templateID) throws MDSException {
        int result = 0;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);

            // Single quotes are doubled in both names. templateID is written into the statement as
            // a number.
            sql = "insert into TAP_C_XML_ATTR(ID,TAG_NAME,TAG_ATTR) VALUES(" + templateID + ",'" + String.valueOf(attrBean.getTagName()).replace("'", "''") + "','" + String.valueOf(attrBean.getAttrName()).replace("'", "''") + "')";
            dbEngine.executeUpdate(sql);

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Removes every attribute and pattern row of the template in one call, attributes first.
     * Returns 1 on success.
     */
    public int deleteXmlTemplate(int templateID) throws MDSException {
        int result = 0;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);

            // Both deletes are sent in one statement text, separated by a semicolon.
            sql = "delete from tap_c_xml_attr where id=" + templateID + "; ";
            sql += "delete from tap_c_xml_pattern where id=" + templateID;
            dbEngine.executeUpdate(sql);

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * The engine is supplied by the caller but is always released in finally. The caller must not
     * use it after this returns.
     */
    public String getExcelTemplateName(String templateID, DBQueryEngine eng) throws MDSException {
        String idStr = "";
        String result = "";
        try {
            // templateID is parsed as a number so that only a numeric value reaches the SQL.
            // Surrounding blanks are trimmed. toPlainString writes " 1E+3 " as 1000. Text that is
            // not a number, including null (which becomes "null"), throws NumberFormatException
            // and is rethrown as MDSException.
            idStr = "Select TEMPLATE_NAME from TAP_C_META_APP_EXCEL where TEMPLATE_ID=" + new BigDecimal(String.valueOf(templateID).trim()).toPlainString();
            eng.executeQuery(idStr);
            if (eng.next()) {
                // Returns "" when no template has this id.
                result = eng.getString(1);
            }

        } catch (Exception e) {
            logger.error(e);
            throw new MDSException(e);

        } finally {
            if (eng != null) {
                eng.removeDB();
            }
        }

        return result;
    }

    /**
     * Returns TEMPLATE_ID and TEMPLATE_NAME pairs ordered by id.
     */
    public List getExcelTemplates() throws MDSException {
        DBQueryEngine dbEngine = null;
        String sql = "";
        List list = null;

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = "Select TEMPLATE_ID,TEMPLATE_NAME from TAP_C_META_APP_EXCEL order by 1";
            list = dbEngine.getResultList(sql);

        } catch (Exception e) {
            logger.error(e);
            throw new MDSException(e);

        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return list;
    }

    /**
     * Deletes one tag's attribute and pattern rows. When recursive is 1, it then deletes every tag
     * whose parent is this tag, depth first. Any other value deletes only the named tag.
     */
    public int deleteXmlPattern(int templateID, String tagName, int recursive) throws MDSException {
        int result = 0;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);

            // Both deletes go in one executeUpdate call, joined by ';', with attribute rows
            // removed before pattern rows.
            sql = "delete from tap_c_xml_attr where id=" + templateID + " and tag_name='" + String.valueOf(tagName).replace("'", "''") + "';";
            sql += "delete from tap_c_xml_pattern where id=" + templateID + " and tag_name='" + String.valueOf(tagName).replace("'", "''") + "'";

            dbEngine.executeUpdate(sql);
            // Only the value 1 turns on the child deletes.
            if (recursive == 1) {
                // The child lookup runs after the delete and on the same engine. It no longer sees
                // this tag's own rows, so a tag listed as its own parent is not visited again.
                sql = "select tag_name from tap_c_xml_pattern where id=" + templateID + " and par_tag_name='" + String.valueOf(tagName).replace("'", "''") + "'";
                dbEngine.executeQuery(sql);
                while (dbEngine.next()) {
                    // Each recursive call opens its own engine, so the result rows still being
                    // read on dbEngine are left in place.
                    deleteXmlPattern(templateID, dbEngine.getString(1), 1);
                }
            }

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Deletes the rows matching the template, tag name and attribute name. Returns 1 even when no
     * row matched.
     */
    public int deleteXmlAttr(int templateID, XmlAttrBean attrBean) throws MDSException {
        int result = 0;
        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // All three values must match for a row to be deleted. The quote doubling follows the
            // other XML statements.
            sql = "delete from tap_c_xml_attr where id=" + templateID + " and tag_name='" + String.valueOf(attrBean.getTagName()).replace("'", "''") + "' and tag_attr='" + String.valueOf(attrBean.getAttrName()).replace("'", "''") + "'";
            dbEngine.executeUpdate(sql);

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Builds the template's XML through XmlConstructor on a fresh engine. A QueryException is
     * logged rather than thrown, and the result is then "".
     */
    public String getXmlTemplatePreview(int templateID) {
        DBQueryEngine dbEngine = null;
        XmlConstructor xmlConstructor = null;
        String result = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // XmlConstructor reads the template through the engine passed in, which this method
            // still owns and releases in finally.
            xmlConstructor = new XmlConstructor(dbEngine);
            result = xmlConstructor.getXmlDocFromDB(templateID);
        } catch (QueryException e) {
            logger.error("Xml template preview error", e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Lists data sources whose DB_TYPE_ID equals '05', ordered by DB_ID.
     */
    public List getDataSourceDB() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // The whole filter is the fixed literal '05', with nothing bound.
            sql = "select DB_ID,DB_NAME,DB_IP,DB_TYPE_ID from TAP_C_DB where DB_TYPE_ID='05' order by 1";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * One row per application and system name, with counts per object type. Types 01, 02, 03, 04
     * and 06 each have a column; rows of any other type count toward none. Rows are ordered by
     * table_count, highest first, then by sys_name.
     */
    public List getUnitDB() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // The inner GROUP BY collapses repeated rows for the same object to one. An object
            // listed twice is therefore counted once. The inner join drops ids with no
            // TAP_C_APPLICATION row.
            sql = " Select a.id,label,sys_name "
                    + ",Sum(Case When meta_object_type='01' Then 1 Else 0 end) As table_count "
                    + ",Sum(Case When meta_object_type='02' Then 1\tElse 0 end) As view_count "
                    + ",Sum(Case When meta_object_type='03' Then 1\tElse 0 end) As macro_count "
                    + ",Sum(Case When meta_object_type='04' Then 1 Else 0 end) As proc_count "
                    + ",Sum(Case When meta_object_type='06' Then 1\tElse 0 end) As func_count "
                    + " From (select id,sys_name,meta_object_type,table_name from TAP_C_META_UNIT_DB Group By id,sys_name,table_name,meta_object_type ) a inner join TAP_C_APPLICATION b on a.id=b.id "
                    + " Group By a.id,label,sys_name order by table_count desc,sys_name";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same query as getUnitDB(). The caller's engine is neither opened nor released here; the
     * caller keeps ownership.
     */
    public List getUnitDB(DBQueryEngine dbEngine) throws MDSException {
        List result = null;
        String sql = "";

        try {
            sql = " Select a.id,label,sys_name "
                    + ",Sum(Case When meta_object_type='01' Then 1 Else 0 end) As table_count "
                    + ",Sum(Case When meta_object_type='02' Then 1\tElse 0 end) As view_count "
                    + ",Sum(Case When meta_object_type='03' Then 1\tElse 0 end) As macro_count "
                    + ",Sum(Case When meta_object_type='04' Then 1 Else 0 end) As proc_count "
                    + ",Sum(Case When meta_object_type='06' Then 1\tElse 0 end) As func_count "
                    + " From (select id,sys_name,meta_object_type,table_name from TAP_C_META_UNIT_DB Group By id,sys_name,table_name,meta_object_type ) a inner join TAP_C_APPLICATION b on a.id=b.id "
                    + " Group By a.id,label,sys_name order by table_count desc,sys_name";
            // The SQL text is identical to getUnitDB(), so a change to one must be made to the
            // other as well.
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        }

        return result;
    }

    /**
     * One row per id and file, giving the number of distinct subject areas and distinct logical
     * table names, ordered by id and then file name.
     */
    public List getUnitModel() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = " select a.id,a.file_name ,sub_area_count ,logic_count ,label "
                    + " from "
                    + " ( select id,file_name, count(distinct subject_area_name) as sub_area_count "
                    + " from TAP_C_META_UNIT_MODEL_SUB group by id,file_name) a, "
                    + " ( select id,file_name, count(distinct table_logi_name) as logic_count "
                    + " from TAP_C_META_UNIT_MODEL group by id,file_name ) b, TAP_C_APPLICATION c "
                    + " where a.id=b.id and a.file_name=b.file_name and a.id=c.id order by a.id,a.file_name  ";

            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same query as getUnitModel(), run on the caller's engine, which is left open.
     */
    public List getUnitModel(DBQueryEngine dbEngine) throws MDSException {
        List result = null;
        String sql = "";
        try {
            sql = " select a.id,a.file_name ,sub_area_count ,logic_count ,label "
                    + " from "
                    + " ( select id,file_name, count(distinct subject_area_name) as sub_area_count "
                    + " from TAP_C_META_UNIT_MODEL_SUB group by id,file_name) a, "
                    + " ( select id,file_name, count(distinct table_logi_name) as logic_count "
                    + " from TAP_C_META_UNIT_MODEL group by id,file_name ) b, TAP_C_APPLICATION c "
                    + " where a.id=b.id and a.file_name=b.file_name and a.id=c.id order by a.id,a.file_name  ";

            // The SQL text is identical to getUnitModel(), so both must change together.
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        }

        return result;
    }

    /**
     * Returns a single-row list holding the number of distinct relation sources whose relation id
     * is '01' or '07'.
     */
    public List getUnitScript() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = " select count(distinct meta_relation_source) as SCRIPT_COUNT from TAP_C_META_UNIT_RELATION where META_RELATION_ID in ('01','07')";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same query as getUnitScript(), run on the caller's engine, which is left open.
     */
    public List getUnitScript(DBQueryEngine dbEngine) throws MDSException {
        List result = null;
        String sql = "";
        try {
            sql = " select count(distinct meta_relation_source) as SCRIPT_COUNT from TAP_C_META_UNIT_RELATION where META_RELATION_ID in ('01','07')";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        }

        return result;
    }

    /**
     * Per application id, count(NAME_MOTHER) counts only rows where that column is not null. The
     * inner join drops ids with no TAP_C_APPLICATION row.
     */
    public List getUnitDictionary() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = "select a.id,label, name_count from (select id,count(NAME_MOTHER) as name_count "
                    + " from TAP_C_META_DICTIONARY group by id) a inner join TAP_C_APPLICATION b on a.id=b.id";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same query as getUnitDictionary(), run on the caller's engine, which is left open.
     */
    public List getUnitDictionary(DBQueryEngine dbEngine) throws MDSException {
        List result = null;
        String sql = "";
        try {
            sql = "select a.id,label, name_count from (select id,count(NAME_MOTHER) as name_count "
                    + " from TAP_C_META_DICTIONARY group by id) a inner join TAP_C_APPLICATION b on a.id=b.id";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        }

        return result;
    }

    /**
     * Runs the given SQL text unchanged on a fresh engine and releases the engine before
     * returning.
     */
    public List getResultList(String queryStr) throws MDSException {
        DBQueryEngine dbEngine = null;
        List list = null;
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // The text goes to getResultList as it is, with no parameters bound.
            list = dbEngine.getResultList(queryStr);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }
        return list;
    }

    /**
    * Reads metadata and relation rows for the MDS model. Methods without a DBQueryEngine argument
    * open their own connection from datasourceJndi and release it in finally. Methods that take one
    * leave opening and releasing to the caller. A QueryException is logged under message key QUERY_EXCEPTION
    * and rethrown wrapped in MDSException; other runtime exceptions pass through without being
    * logged.
    */

    /** 获得查询结果(集)
     * @param conn 数据库连接
     * @param sql 查询sql
     * @throws MDSException
     * @return List 查询结果
     */
    public List getResultList(DBQueryEngine conn,String sql) throws MDSException{
        
        List result = null;
        try{
            // The caller owns conn, which is neither opened nor released here. Whatever conn
            // returns, including null, is passed back unchanged.
            result = conn.getResultList(sql);
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }
        return result;
    }
    
    /**
     * 执行SQL
     * @param conn 数据库连接
     * @param sql 查询sql
     * @return DBQueryEngine 执行查询后的连接对象
     * @throws MDSException
     */
    public DBQueryEngine getQueryResult(DBQueryEngine conn,String sql) throws MDSException{
        
        try{
            // The query runs on conn itself, and the same object is returned so the caller can
            // read the results from it. Releasing it remains the caller's job.
            conn.executeQuery(sql);
            return conn;
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }
    }
    
    /**
     * 获取第一个单元模型ID
     * @param doQuery 为false时不查询，直接返回空串
     * @throws MDSException
     */
    public String getUnitModel(boolean doQuery) throws MDSException
    {
    	String _unitId = "";
    	// When doQuery is false no connection is opened and "" is returned.
    	if (doQuery) {
    		DBQueryEngine conn = null;
    	    String sql="";
    	    try{
    	        conn = new DBQueryEngine();
    	        conn.createConnection(datasourceJndi);      
    	        // Group by with order by yields distinct ids in ascending order, so the first row
    	        // holds the smallest id.
    	        sql = " select id from TAP_C_META_UNIT_MODEL_SUB group by id order by id ";
    	        List projectList = conn.getResultList(sql);
    	        // A null list returns null, while an empty list returns ""; callers must handle
    	        // both.
    	        if(projectList==null) return null;
    	        //取第一个单元模型
    	        if (projectList.size() > 0){
    	        	HashMap unit = (HashMap)projectList.get(0);
    	        	// Rows are maps keyed by the upper-case column name. A non-String ID would
    	        	// throw ClassCastException, which this catch does not handle.
    	        	_unitId = (String)unit.get("ID");
    	        }
    	    }catch (QueryException e) {
    	        logger.error(rb.getString(QUERY_EXCEPTION),e);
    	        throw new MDSException(e);
    	    }finally{
    	        // Running in finally frees the connection on success, on early return and on
    	        // exception.
    	        if(conn!=null) conn.removeDB();
    	    }
    	}
    	return _unitId;
    }    
    
    /**
     * 获取MDS模型中各映射元模型的文件数
     * @throws MDSException
     */
    public List getUnitMapping() throws MDSException{
        List projectList = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);
            
            //按ID统计文件数，生成LIST
            sql="select a.id,label, file_count from "+ 
            "(select id,count(distinct file_name) as file_count "+ 
            " from TAP_C_META_UNIT_MAPPING "+ 
            "where file_name<>'' "+
            " and file_name is not null "+
            "group by id) a "+ 
            "inner join TAP_C_APPLICATION b on a.id=b.id";
            
            // file_count counts distinct non-empty file names per id, so the names f1, f1, f2 and
            // '' give 2. An id with no such name, or absent from TAP_C_APPLICATION, yields no row.
            projectList = conn.getResultList(sql);
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return projectList;
    }

    /**
     * 获取MDS模型中所有映射元模型的信息
     * @param conn 数据库连接
     * @throws MDSException
     */
    public List getUnitMapping(DBQueryEngine conn) throws MDSException{
        List projectList = null;
        String sql="";
        try{
            
            //按ID统计文件数，生成LIST
            sql="select a.id,label, file_count from "+ 
            "(select id,count(distinct file_name) as file_count "+ 
            " from TAP_C_META_UNIT_MAPPING "+ 
            "where file_name<>'' "+
            " and file_name is not null "+
            "group by id) a "+ 
            "inner join TAP_C_APPLICATION b on a.id=b.id";
            
            // This uses the same SQL as getUnitMapping(), and the two must stay in step. The
            // connection belongs to the caller and is not released here.
            projectList = conn.getResultList(sql);
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }
        return projectList;
    }
    
    /**
     * 获取表间关系信息
     * @param sourceId
     * @param sourceTable
     * @param targetId
     * @param targetTable
     * @throws MDSException
     */
    public List getModelRelation(String sourceId,String sourceTable,String targetId,String targetTable) throws MDSException{
     
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);
         
            // Aliases follow the stored relation direction, not the caller's. Subquery b is the
            // relation's id side, so SUB_TABLE is sourceTable in the first run and targetTable in
            // the swapped run.
            sql = " select b.TABLE_LOGI_NAME as SUB_TABLE " +
            ", b.COLUMN_LOGI_NAME as SUB_COLUMN_LOGI_NAME " +
            ",c.TABLE_LOGI_NAME as SOURCE_TABLE " +
            ",c.COLUMN_LOGI_NAME as SOURCE_COLUMN_LOGI_NAME " +    
            ",d.META_RELATION_DESC " +
            ",a.META_RELATION_COMMENT " +
            " from (select * from TAP_C_META_UNIT_RELATION where id=? and sub_id=?) a "+
            "inner join (select * from TAP_C_META_UNIT_MODEL where id=? and TABLE_LOGI_NAME=? ) b "+
            "on (a.id=b.id and a.meta_global_id=b.meta_global_id) "+
            "inner join (select * from TAP_C_META_UNIT_MODEL where id=? and TABLE_LOGI_NAME=?) c "+
            "on (a.sub_id=c.id and a.sub_meta_global_id=c.meta_global_id) "+
            "inner join TAP_C_META_RELATION_TYPE d "+  
            "on (a.meta_relation_id=d.meta_relation_id) ";
            // Index order must match the ? marks: relation id and sub_id, then b's id and table,
            // then c's id and table.
            Vector vector= new Vector();
            vector.add(0,sourceId);
            vector.add(1,targetId);
            vector.add(2,sourceId);
            vector.add(3,sourceTable);
            vector.add(4,targetId);
            vector.add(5,targetTable);
            List sResult=conn.getResultList(sql,vector);
            
            // 调换源和目标的顺序再查一次
            Vector vector2= new Vector();
            vector2.add(0,targetId);
            vector2.add(1,sourceId);
            vector2.add(2,targetId);
            vector2.add(3,targetTable);
            vector2.add(4,sourceId);
            vector2.add(5,sourceTable);
            List sResult2=conn.getResultList(sql,vector2);
            
            // Forward rows come first, then swapped rows, with no deduplication. Without an
            // exception the result is an empty list, never null, when neither run finds rows.
            result = new Vector();
            if(sResult!=null && sResult.size()>0)result.addAll(sResult);
            if(sResult2!=null && sResult2.size()>0)result.addAll(sResult2);
            
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    }
    
    /**
     * 获取关系列表
     * @param id
     * @param sysName 表所属系统名称
     * @param tableName 表物理名称
     * @param level 当前层级
     * @throws MDSException
     */
    public List getRelationModuleList(String id,String sysName,String tableName,int level) throws MDSException{
       
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        // Rows are labelled one level deeper than the caller's level: level 2 gives LEVEL 3. The
        // int is written into the SQL text rather than bound.
        int i_level=level+1; 
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi); 
            
            StringBuffer sbSql= new StringBuffer();
            Vector params = new Vector();
            // id and tableName are echoed back as columns, so the rows have the same keys as
            // affectReportTable's rows (ID, SYS_NAME, TABLE_NAME, TABLE_DESC,
            // META_RELATION_SOURCE, META_OBJECT_TYPE, LEVEL, SOURCE_ID and SOURCE_TABLE) and can
            // be added to the same list.
            sbSql.append(" select ? as id ");
            params.add(id);
            // The module's file name fills the SYS_NAME column and the module name fills
            // TABLE_NAME.
            sbSql.append(",a.META_UNIT_MODULE_FILE_NAME as SYS_NAME ");
            sbSql.append(",a.MODULE_NAME as TABLE_NAME ");
            sbSql.append(",a.module_desc  as TABLE_DESC ");
            sbSql.append(",b.META_RELATION_SOURCE ");
            // Every row carries the fixed code '08' as META_OBJECT_TYPE.
            sbSql.append(",'").append(MetaObjectTypeConstants.MODULE).append("' as META_OBJECT_TYPE ");
            sbSql.append(",").append(i_level).append(" as LEVEL ");
            sbSql.append(",? as SOURCE_ID ");
            params.add(id);
            sbSql.append(",? as SOURCE_TABLE ");
            params.add(tableName);
            sbSql.append(" from ").append("TAP_C_META_UNIT_MODULE").append(" a ");
            sbSql.append(",( select b.sub_meta_global_id,b.sub_id,b.meta_relation_source ");
            sbSql.append(" from ").append("TAP_C_META_UNIT_RELATION").append(" b ");
            sbSql.append(",( select meta_global_id from ").append("TAP_C_META_UNIT_DB");
            sbSql.append(" where sys_name=? and table_name=?");
            sbSql.append(") c ");
            // Parameters follow the textual order of the ? marks: id, id, tableName, then sysName
            // and tableName for subquery c.
            params.add(sysName);
            params.add(tableName);
            // Subquery c finds the database rows of the table, and b the relations whose main side
            // is one of them. The modules on the sub side of those relations are returned.
            sbSql.append(" where b.meta_global_id in c.meta_global_id ) b ");
            sbSql.append(" where a.META_GLOBAL_ID in b.sub_meta_global_id ");
            // Only modules whose file name equals the relation's source file are returned.
            sbSql.append(" and a.META_UNIT_MODULE_FILE_NAME=b.meta_relation_source  ");
            
            sql=sbSql.toString();
            result=conn.getResultList(sql,params);
           
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;    
    }   
    

    /**
     * 获取业务文件中的关系列表
     * @param fileName 关系来源文件名
     * @throws MDSException
     */
    public List getBizPDMList(String fileName) throws MDSException {
        List result = null;
        DBQueryEngine conn = null;
        String sql = "";
        try {
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);
            StringBuffer sb=new StringBuffer();
            sb.append(" select b.table_name as sub_table ");
            sb.append(", b.column_name as sub_column ");
            sb.append(", c.table_name as m_table ");
            sb.append(", c.column_name as m_column ");
            sb.append(", d.META_RELATION_DESC ");
            sb.append(", a.META_RELATION_COMMENT ");
            sb.append(" from ").append("TAP_C_META_UNIT_RELATION").append(" a ");
            sb.append(", ").append("TAP_C_META_UNIT_DB").append(" b ");
            sb.append(", ").append("TAP_C_META_UNIT_DB").append(" c ");
            sb.append(", ").append("TAP_C_META_RELATION_TYPE").append(" d ");
            // b is the sub side and c the main side of each relation. A relation whose
            // meta_relation_id has no row in TAP_C_META_RELATION_TYPE is dropped by the join.
            sb.append(" where a.sub_meta_global_id=b.meta_global_id ");
            sb.append(" and a.meta_global_id=c.meta_global_id ");
            sb.append(" and a.meta_relation_id=d.META_RELATION_ID ");
            // Only the relations recorded from this one source file are returned, and the file
            // name is the one bound value.
            sb.append(" and a.meta_relation_source=? ");
            Vector params = new Vector();
            params.add(fileName);
            sql =sb.toString();
            result = conn.getResultList(sql, params);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (conn != null)
                conn.removeDB();
        }
        return result;
    }
    
    /**
     * 获取业务文件中的关系列表（Cognos）
     * @param fileName 关系来源文件名
     * @throws MDSException
     */
    public List getBizPDMListForCognos(String fileName) throws MDSException {
        List result = null;
        DBQueryEngine conn = null;
        String sql = "";
        try {
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);
            StringBuffer sb=new StringBuffer();
            sb.append(" select distinct b.module_name as sub_table ");
            // sub_column is always an empty string, so distinct collapses rows that differ only in
            // the sub-side column.
            sb.append(", '' as sub_column ");
            sb.append(", c.table_name as m_table ");
            sb.append(", c.column_name as m_column ");
            sb.append(", a.META_RELATION_COMMENT ");
            sb.append(" from (select * from ").append("TAP_C_META_UNIT_RELATION").append(" where meta_relation_source=?) a ");
            Vector params = new Vector();
            params.add(fileName);
            sb.append(", ").append("TAP_C_META_UNIT_MODULE").append(" b ");
            sb.append(", ").append("TAP_C_META_UNIT_DB").append(" c ");
            sb.append(" where a.sub_meta_global_id=b.meta_global_id ");
            sb.append(" and a.meta_global_id=c.meta_global_id ");
            // Rows sort by m_table, then m_column.
            sb.append("order by 3,4");
            sql =sb.toString();
            result = conn.getResultList(sql, params);
        } catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION), e);
            throw new MDSException(e);
        } finally {
            if (conn != null)
                conn.removeDB();
        }
        return result;
    }
    
    /**
     * 获取表间关系信息
     * @param sourceId
     * @param sourceSys
     * @param sourceTable
     * @param targetId
     * @param targetSys
     * @param targetTable
     * @throws MDSException
     */
    public List getTableRelation(String sourceId,String sourceSys,String sourceTable,String targetId,String targetSys,String targetTable) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);         
            StringBuffer sb=new StringBuffer();
                        
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            // These unqualified columns resolve to c, because the a and b subqueries select none
            // of them.
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source ,meta_relation_id");       
            Vector params = new Vector();
            // Subquery c keeps only relations stored with sourceId as id and targetId as sub_id.
            // Relations stored in the other direction are not returned here.
            sb.append(" from (select * from ").append("TAP_C_META_UNIT_RELATION").append(" where id=? and sub_id=?) c ");
            params.add(sourceId);
            params.add(targetId);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_DB").append(" ");
            sb.append("where id=? and sys_name=?");
            sb.append(" and table_name=? ) b ");
            // Subquery b (target) is written before subquery a (source), so the target values must
            // be bound before the source values. Moving these blocks without moving the SQL breaks
            // the positional binding.
            params.add(targetId);
            params.add(targetSys);
            params.add(targetTable);
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_DB").append(" ");
            sb.append("where id=? and sys_name=?");
            sb.append(" and table_name=? ) a ");
            params.add(sourceId);
            params.add(sourceSys);
            params.add(sourceTable);
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // Column 11 is meta_relation_source, so rows are grouped by relation source first,
            // then sorted by source and target columns 1 to 8.
            sb.append("order by 11,1,2,3,4,5,6,7,8");
            
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    }
    
    /**
     * 获取表间关系信息（从映射元模型中获取）
     * @param sourceId
     * @param sourceTable
     * @param targetId
     * @param targetTable
     * @throws MDSException
     */
    public List getTableRelationFromMapping(String sourceId,String sourceTable,String targetId,String targetTable) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);         
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source ,meta_relation_id");       
            Vector params = new Vector();
            // Only relations stored with sourceId as id and targetId as sub_id are read, as in
            // getTableRelation.
            sb.append(" from (select * from ").append("TAP_C_META_UNIT_RELATION").append(" where id=? and sub_id=?) c ");
            params.add(sourceId);
            params.add(targetId);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING").append(" ");
            // Unlike getTableRelation there is no sys_name filter, so a row of any system with
            // this id and table matches; sys_name is still returned.
            sb.append("where id=?");
            sb.append(" and table_name=? ) b ");
            params.add(targetId);
            params.add(targetTable);
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING").append(" ");
            sb.append("where id=?");
            sb.append(" and table_name=? ) a ");
            params.add(sourceId);
            params.add(sourceTable);
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            sb.append("order by 11,1,2,3,4,5,6,7,8");
            
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    }  

    /**
     * 获取脚本的表间关系信息
     * @param meta_relation_source 关系来源
     * @throws MDSException
     */
    public List getScriptRelation(String meta_relation_source) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);  
            
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            sb.append(" where meta_relation_source=");
            sb.append("?) c ");
            Vector params = new Vector();
            params.add(meta_relation_source);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_DB");
            sb.append(" ) a ");
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // The left join keeps relations whose sub side has no TAP_C_META_UNIT_DB row; their
            // target columns are then null.
            sb.append("left join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_DB");
            sb.append(" ) b ");
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            // Rows sort by the source columns only: id, system, table, then column.
            sb.append("order by 1,2,3,4");
            
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    } 
    
    /**
     * 获取表间关系信息（从映射元模型中获取）
     * @param sourceId
     * @param sourceTable
     * @throws MDSException
     */
    public List getMappingRelationTable(String sourceId,String sourceTable) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);         
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            // In both halves meta_relation_source is the FILE_NAME of the requested table's own
            // mapping row (a here, b below), not the relation's source column.
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,a.FILE_NAME as meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            Vector params = new Vector();
            sb.append(" where id=");
            sb.append("? ) c ");
            params.add(sourceId);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING").append(" ");
            sb.append("where id=?");
            sb.append(" and table_name=? ) a ");
            params.add(sourceId);
            params.add(sourceTable);
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // The left join keeps relations of the requested table whose sub_meta_global_id has no
            // mapping row; their target columns are then null.
            sb.append("left join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) b ");
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sql=sb.toString();
            // Reloading the buffer from sql only continues the same text. Both halves form one
            // statement, so a single parameter list serves the whole union.
            sb = new StringBuffer();
            sb.append(sql);
            sb.append(" union all ");
            sb.append("select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,b.FILE_NAME as meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            sb.append(" ) c ");
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) a ");
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // The right join keeps every mapping row of the requested table, even one that no
            // relation names as sub side. Such rows come back with null source columns and null
            // relation fields.
            sb.append("right join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" where id=?");
            sb.append(" and table_name=? ) b ");
            // These bind the right-joined b subquery of the second half. The full parameter order
            // is sourceId, sourceId, sourceTable, sourceId, sourceTable, matching the ? marks
            // across both halves.
            params.add(sourceId);
            params.add(sourceTable);
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sql=sb.toString();
            sb = new StringBuffer();
            sb.append(sql);
            // This order by applies to the whole union and sorts the combined rows by source id,
            // system, table and column.
            sb.append("order by 1,2,3,4");
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    } 
    
    /**
     * 获取表字段间关系信息（从映射元模型中获取）
     * @param sourceId
     * @param sourceTable
     * @param sourceColumn
     * @throws MDSException
     */
    public List getMappingRelationCol(String sourceId,String sourceTable, String sourceColumn) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);         
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,a.FILE_NAME as meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            Vector params = new Vector();
            sb.append(" where id=");
            sb.append("? ) c ");
            params.add(sourceId);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING").append(" ");
            sb.append("where id=?");
            sb.append(" and table_name=?");
            sb.append(" and column_name=? ) a ");
            params.add(sourceId);
            params.add(sourceTable);
            params.add(sourceColumn);
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // This mirrors getMappingRelationTable with an added column filter. The left half
            // keeps relations with no sub-side mapping row, and the right join below keeps the
            // column's mapping rows that have no relation.
            sb.append("left join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) b ");
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sql=sb.toString();
            sb = new StringBuffer();
            sb.append(sql);
            sb.append(" union all ");
            sb.append("select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,b.FILE_NAME as meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            sb.append(" ) c ");
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) a ");
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            sb.append("right join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" where id=?");
            sb.append(" and table_name=?");
            sb.append(" and column_name=?  ) b ");
            // The parameter order is sourceId, sourceId, sourceTable, sourceColumn, then sourceId,
            // sourceTable, sourceColumn for the right-joined half, matching the ? marks.
            params.add(sourceId);
            params.add(sourceTable);
            params.add(sourceColumn);
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sql=sb.toString();
            sb = new StringBuffer();
            sb.append(sql);
            sb.append("order by 1,2,3,4");
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    } 
    
    /**
     * 获取指定来源的表间关系信息（从映射元模型中获取）
     * @param meta_relation_source 关系来源
     * @throws MDSException
     */
    public List getMappingRelation(String meta_relation_source) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);  
            
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            sb.append(" where meta_relation_source=");
            sb.append("?) c ");
            Vector params = new Vector();
            params.add(meta_relation_source);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) a ");
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // The left join keeps relations whose sub side has no mapping row, with null target
            // columns. Rows sort by the source columns 1 to 4.
            sb.append("left join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) b ");
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sb.append("order by 1,2,3,4");
            
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString(QUERY_EXCEPTION),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    }     

	
	
	

    /**
     * 查询表字段关联关系
     * @param globalId1
     * @param globalId2
     * @return
     * @throws MDSException
     */
	public List getTableColumnRelation(String globalId1, String globalId2)
			throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			// Returns the relations whose main side is column globalId1 and whose sub side is
			// column globalId2, each side described by its TAP_C_META_UNIT_DB row. The reverse
			// direction is not searched.
			sql = new StringBuffer()
					.append(" select a.id as source_id,a.sys_name as source_sys,a.table_name as source_table,a.column_name as source_column")
					.append(",b.id as target_id,b.sys_name as target_sys ,b.table_name as target_table,b.column_name as target_column,")
					.append("META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source ,meta_relation_id")
					.append(" from TAP_C_META_UNIT_RELATION")
					.append(" c inner join ")
					.append("(select id,meta_global_id,sys_name,table_name,column_name")
					.append(" from TAP_C_META_UNIT_DB")
					.append(" where meta_global_id=?")
					.append(" ) a ")
					.append("on (c.meta_global_id=a.meta_global_id) ")
					.append("inner join ").append("(select id,meta_global_id")
					.append(",sys_name")
					.append(",table_name")
					.append(",column_name ")
					.append("from ").append("TAP_C_META_UNIT_DB").append(" ")
					.append("where meta_global_id=?").append(" ) b ")
					.append("on (c.sub_meta_global_id=b.meta_global_id) ")
					.append("order by 1,2,3,4").toString();
			Vector params = new Vector();
			// globalId1 binds the source subquery a and globalId2 the target subquery b, in
			// textual order.
			params.add(globalId1);
			params.add(globalId2);
			resultList = dbQueryEngine.getResultList(sql, params);
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}
	
	/**
     * 获取库表 地图的历史版本
     * 
     * @param globalId
     * @return
     * @throws MDSException
     */
	public List getDBHistoryVersion(String globalId, String sysName,
			String tableName) throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			// Returns the distinct validity periods recorded for one table in the database history
			// table. globalId is compared with the id column.
			sql = new StringBuffer().append(" Select start_date ,end_date ")
					.append(" From TAP_C_META_UNIT_DB_HIS ")
					.append("Where\tid = ?")
					.append(" And\tsys_name = ? ")
					.append(" And\ttable_name=? ")
					.append(" group by 1,2 ").toString();
			Vector params = new Vector();
			// The values are bound in placeholder order: id, system name, table name.
			params.add(globalId);
			params.add(sysName);
			params.add(tableName);
			resultList = dbQueryEngine.getResultList(sql, params);
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}

	/**
     * 获取模型 地图的历史版本
     * 
     * @param globalId
     * @return
     * @throws MDSException
     */
	public List getModelHistoryVersion(String globalId, String tableName)
			throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			// The same lookup for a model entity, matched on its logical table name, with no
			// system part.
			sql = new StringBuffer().append(" Select start_date ,end_date ")
					.append(" From TAP_C_META_UNIT_MODEL_HIS ")
					.append("Where\tid = ?")
					.append(" And\ttable_logi_name=? ")
					.append(" group by 1,2 ").toString();
			Vector params = new Vector();
			params.add(globalId);
			params.add(tableName);
			resultList = dbQueryEngine.getResultList(sql, params);
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}

	/**
     * 获取库字段版本历史
     * 
     * @param globalId
     * @return
     * @throws MDSException
     */
	public List getDBColumnHistoryVersion(String globalId, String sysName,
			String tableName, String startDate, String endDate)
			throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			// Returns the columns of one table as stored for exactly the period startDate to
			// endDate, in COLUMN_ID order. The dates must equal a stored period; one that only
			// overlaps does not match.
			sql = new StringBuffer()
					.append(" Select\tcolumn_name ,column_comment ,data_type ,is_pk ")
					.append(" From\tTAP_C_META_UNIT_DB_HIS ")
					.append("Where\tid = ?")
					.append(" And\tsys_name = ? ")
					.append(" And\ttable_name=? ")
					.append(" And\tstart_date=? ")
					.append("\tAnd\tend_date=? ")
					.append(" order by COLUMN_ID ").toString();
			Vector params = new Vector();
			params.add(globalId);
			params.add(sysName);
			params.add(tableName);
			params.add(startDate);
			params.add(endDate);
			resultList = dbQueryEngine.getResultList(sql, params);
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}

	/**
     * 获取模型属性版本历史
     * 
     * @param globalId
     * @return
     * @throws MDSException
     */
	public List getModelAttrHistoryVersion(String globalId, String tableName,
			String startDate, String endDate) throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			// Returns the attributes of one model entity for exactly one stored period, ordered by
			// META_GLOBAL_ID, with the values written into the statement text.
			sql = new StringBuffer()
					.append(" Select\tCOLUMN_LOGI_NAME ,COLUMN_PHY_NAME,COLUMN_FORMAT,data_type ,IS_NULL ,is_pk ")
					.append(" From\tTAP_C_META_UNIT_MODEL_HIS ")
					.append("Where\tid = ").append(globalId)
					.append(" And\ttable_logi_name='").append(tableName).append("' ")
					.append(" And\tstart_date='").append(startDate).append("' ")
					.append("\tAnd\tend_date='").append(endDate).append("' ")
					.append(" order by META_GLOBAL_ID ").toString();
			resultList = dbQueryEngine.getResultList(sql);
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}

	/**
	 * 版本相同点检查
	 * 
	 * @param globalId
	 * @param sysName
	 * @param tableName
	 * @param metaClassId
	 * @param v1StartDate
	 * @param v1EndDate
	 * @param v2StartDate
	 * @param v2EndDate
	 * @return
	 * @throws MDSException
	 */
	public HashMap singleVersionCheck(String globalId, String sysName,
			String tableName, String metaClassId, String v1StartDate,
			String v1EndDate, String v2StartDate, String v2EndDate)
			throws MDSException {

		DBQueryEngine dbQueryEngine = null;
		String[] KeyName = null;
		String[] KeyTitle = null;
		HashMap returnValue = new HashMap();
		List resultList=null;
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			StringBuffer sqlBuffer = new StringBuffer("");
			// Only the database and model types are supported. Other types throw MDSException,
			// which skips the QueryException catch.
			if (metaClassId.equals(MetaClassTypeIdConstants.DB)) {
				sqlBuffer.append("exec versionCheckDBSingle");
				KeyName = new String[] { "COLUMN_NAME",
						"COLUMN_COMMENT", "DATA_TYPE",
						"IS_PK" };
				KeyTitle = new String[] { "字段", "描述", "类型", "是否为主键" };
			} else if (metaClassId.equals(MetaClassTypeIdConstants.MODEL)) {
				sqlBuffer.append("exec versionCheckModelSingle");
				KeyName = new String[] { "COLUMN_LOGI_NAME",
						"COLUMN_PHY_NAME", "COLUMN_FORMAT",
						"DATA_TYPE", "IS_NULL",
						"IS_PK" };
				KeyTitle = new String[] { "属性", "字段", "格式", "类型", "是否为空",
						"是否为主键" };
			} else {
				throw new MDSException(new StringBuffer(
						"Not support META_CLASS_TYPE:").append(metaClassId)
						.toString());
			}
			// Both procedures take seven arguments: global id, system name, table name and the two
			// periods.
			sqlBuffer.append("(?,?,?,?,?,?,?)");
			Vector params = new Vector();
			params.add(globalId);
			params.add(sysName);
			params.add(tableName);
			params.add(v1StartDate);
			params.add(v1EndDate);
			params.add(v2StartDate);
			params.add(v2EndDate);
			resultList = dbQueryEngine.getResultList(sqlBuffer.toString(), params);
		} catch (QueryException e) {
			logger.error(e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		// KEY, TITLE and RESULT are set after the try, so they are present only when the call
		// succeeded.
		returnValue.put("KEY", KeyName);
		returnValue.put("TITLE", KeyTitle);
		returnValue.put("RESULT", resultList);
		return returnValue;
	}
	
	/**
     * 实体分析
     * 
     * @return
     * @throws MDSException
     */
	public HashMap entityAnalyze(String metaClassId, String entity1,
			String tableName1, String entity2, String tableName2)
			throws MDSException {

		DBQueryEngine dbQueryEngine = null;
		String[] KeyName = null;
		String[] KeyTitle = null;
		HashMap returnValue = new HashMap();
		List resultList=null;
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			StringBuffer sqlBuffer = new StringBuffer("");
			Vector params = new Vector();
			// Both entities are checked first, each through isEntityExist with its own connection.
			// A missing entity throws an MDSException that names its table.
			if (!isEntityExist(metaClassId, entity1, tableName1)) {
				throw new MDSException(new StringBuffer(
						"Not exist entity:").append(tableName1)
						.toString());
			}
			if (!isEntityExist(metaClassId, entity2, tableName2)) {
				throw new MDSException(new StringBuffer(
						"Not exist entity:").append(tableName2)
						.toString());
			}
			if (metaClassId.equals(MetaClassTypeIdConstants.DB)) {
				sqlBuffer.append("exec entityAnalyzeDB");
				// 实体格式为 "id,sys_name"
				int index1=entity1.indexOf(",");
				int index2=entity2.indexOf(",");
				// For "3,SALES", the id is "3" and the system "SALES". An entity without a comma
				// makes substring throw.
				String entityId1=entity1.substring(0,index1);
				
				
				String entityId2=entity2.substring(0,index2);
				
				String sysName1=entity1.substring(index1+1,entity1.length());
				String sysName2=entity2.substring(index2+1,entity2.length());
				
				KeyName = new String[] { "COLUMN_NAME",
						"COLUMN_COMMENT", "DATA_TYPE",
						"IS_PK" };
				KeyTitle = new String[] { "字段", "描述", "类型", "是否为主键" };
				sqlBuffer.append("(?,?,?,?,?,?)");
				params.add(entityId1);
				params.add(sysName1);
				params.add(tableName1);
				params.add(entityId2);
				params.add(sysName2);
				params.add(tableName2);
			} else if (metaClassId.equals(MetaClassTypeIdConstants.MODEL)) {
				sqlBuffer.append("exec entityAnalyzeModel");
				KeyName = new String[] { "COLUMN_LOGI_NAME",
						"COLUMN_PHY_NAME", "COLUMN_FORMAT",
						"DATA_TYPE", "IS_NULL",
						"IS_PK" };
				KeyTitle = new String[] { "属性", "字段", "格式", "类型", "是否为空",
						"是否为主键" };
				// The model procedure takes entity ids and table names, with no system part.
				sqlBuffer.append("(?,?,?,?)");
				params.add(entity1);
				params.add(tableName1);
				params.add(entity2);
				params.add(tableName2);
			} 
			resultList = dbQueryEngine.getResultList(sqlBuffer.toString(), params);
		} catch (QueryException e) {
			logger.error(e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		// As in singleVersionCheck, KEY and TITLE pair up by index.
		returnValue.put("KEY", KeyName);
		returnValue.put("TITLE", KeyTitle);
		returnValue.put("RESULT", resultList);
		return returnValue;
	}

	/**
	 * 检查实体是否存在
	 */
	public boolean isEntityExist(String metaClassId, String entity,
			String tableName) throws MDSException {
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		boolean result = false;
		Vector params = new Vector();
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			if (metaClassId.equals(MetaClassTypeIdConstants.DB)) {
				// A database entity has the form "id,sys_name" and is split at the first comma.
				int index=entity.indexOf(",");
				String id=entity.substring(0, index);
				String sysName=entity.substring(index+1,entity.length());
				
				sql = new StringBuffer()
						.append(" select count(*) as entityCount ")
						.append(" from TAP_C_META_UNIT_DB")
						.append(" where id=?")
						.append(" and sys_name=?")
						.append(" and table_name=? ")
						.toString();
				params.add(id);
				params.add(sysName);
				params.add(tableName);
			} else if (metaClassId.equals(MetaClassTypeIdConstants.MODEL)) {
				sql = new StringBuffer()
						.append(" select count(*) as entityCount ")
						.append(" from TAP_C_META_UNIT_MODEL")
						.append(" where id=?")
						.append(" and ( table_logi_name=?")
						.append(" or table_phy_name=?")
						.append(" ) ").toString();
				// A model entity is a plain id. The values are trimmed, and the name is matched
				// against either the logical or the physical table name.
				params.add(entity.trim());
				params.add(tableName.trim());
				params.add(tableName.trim());
			}
			
			List resultList=dbQueryEngine.getResultList(sql, params);
			// count(*) returns one row. Its value is read as a String under the upper-case key
			// ENTITYCOUNT and compared with "0".
			HashMap tempMap=(HashMap) resultList.get(0);
			String EntityCount=(String)tempMap.get("ENTITYCOUNT");
			if(EntityCount.equals("0")){
				result=false;
			}else{
				result=true;
			}
			
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return result;
	}
	
	/**
     * 获取常量值服务器的jndi
     * 
     * @return
     * @throws MDSException
     */
	public String getCodeValueJndi() throws MDSException {

		DBQueryEngine dbQueryEngine = null;
		String sql_db = "";
		String jndi="";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			// The first tap_c_db row with db_type_id '06' supplies its db_ip value as the JNDI
			// name. With no such row the method returns "".
			sql_db = "select db_ip from tap_c_db where db_type_id='06'";
			dbQueryEngine.executeQuery(sql_db);
			if(dbQueryEngine.next()){
				jndi=dbQueryEngine.getString(1);
			}
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return jndi;
	}
	
	/**
	 * 从常量mds中得到当前的常量值.
	 * 
	 * @param typeName
	 *            取得常量值的代表.
	 * @param sql
	 *            未使用
	 * @param codeJndi
	 * 			     对应的Jndi
	 * @return HashMap
	 *             colNames=key colValues=value
	 * @throws MDSException
	 */
	public HashMap getCodeValue(String typeName, String sql, String codeJndi)
			throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		// The table name is dwpdata."T99_" followed by typeName, with any double quote in typeName
		// doubled so it stays inside the quoted identifier. typeName "ORG" gives
		// dwpdata."T99_ORG".
		String tableName = new StringBuffer().append(
				"dwpdata").append(".").append(
				"\"T99_").append(typeName.replace("\"", "\"\"")).append("\"")
				.toString();
		List colNames = new ArrayList();
		StringBuffer sqlBuffer = new StringBuffer("select ");
		String colName = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			// A blank codeJndi uses the engine's default connection, and otherwise the given JNDI
			// name.
			if(codeJndi==null||codeJndi.trim().length()==0)
			dbQueryEngine.createConnection();
			else
			dbQueryEngine.createConnection(codeJndi);
			// The help table statement returns one row per column, with the name in column 1. Each
			// name is added to colNames and to the select list.
			dbQueryEngine.executeQuery(new StringBuffer().append("help table ")
					.append(tableName).toString());
			while (dbQueryEngine.next()) {
				colName = dbQueryEngine.getString(1);
				colNames.add(colName);
				sqlBuffer.append(new StringBuffer().append(colName).append(",")
						.toString());
			}
			// The trailing comma after the last column is removed before the FROM clause, so
			// columns A and B give select A,B from ... order by 1 asc.
			sqlBuffer.delete(sqlBuffer.length() - 1, sqlBuffer.length()).append(
					new StringBuffer().append(" from ").append(tableName)
							.append(" order by 1 asc").toString());
			resultList = dbQueryEngine.getResultList(sqlBuffer.toString());
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		// colNames keeps the column names in the same order as the select list, and colValues
		// holds the rows.
		HashMap map = new HashMap();
		map.put("colNames", colNames);
		map.put("colValues", resultList);
		return map;
	}

	/**
	 * 影响分析----按库分析
	 * 
	 * @param id1
	 * @param entityLogiName1
	 * @param id2
	 * @param entityLogiName2
	 * @return
	 * @throws MDSException
	 */
	public List getEffectAnalyzeByDB(String id1, String entityLogiName1,
			String id2, String entityLogiName2) throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			// Returns Transform_Script relations from system entityLogiName1 of id1 to system
			// entityLogiName2 of id2. The source side is left-joined, so a relation with no
			// matching source row still appears, with src_db_name shown as '常量'. The target side
			// must match.
			sql = new StringBuffer()
					.append("select (case when b.sys_name")
					.append(" is null then '常量' else b.sys_name")
					.append(" end) as src_db_name")
					.append(",b.table_name as src_tb_name ")
					.append(",b.table_desc as src_tb_desc ")
					.append(",b.column_name as src_col_name ")
					.append(",b.column_comment as src_col_comment ")
					.append(",c.sys_name as des_db_name")
					.append(",c.table_name as des_tb_name ")
					.append(",c.table_desc as des_tb_desc ")
					.append(",c.column_name as des_col_name ")
					.append(",c.column_comment as des_col_comment ")
					.append(",meta_relation_comment ,meta_relation_source")
					.append(" from TAP_C_META_UNIT_RELATION")
					.append(" a left join (select sys_name,table_name,table_desc,column_name,column_comment,meta_global_id,id")
					.append(" from TAP_C_META_UNIT_DB")
					.append(" where sys_name=?")
					.append(" and id=?")
					.append(") b ")
					.append("on (a.meta_global_id=b.meta_global_id and a.id=b.id) ")
					.append("inner join (select sys_name")
					.append(",table_name")
					.append(",table_desc")
					.append(",column_name")
					.append(",column_comment")
					.append(",meta_global_id")
					.append(",id ")
					.append("from ").append("TAP_C_META_UNIT_DB")
					.append(" where sys_name=?")
					.append(" and id=?")
					.append(") c ")
					.append("on (a.sub_meta_global_id=c.meta_global_id and a.sub_id=c.id) ")
					.append("where a.meta_relation_id='").append(MetaRelationTypeConstants.Transform_Script).append("' ")
					.append(" order by 1,2,3,4,5,6 ").toString();
			Vector params = new Vector();
			// entityLogiName1 and entityLogiName2 are bound as system names, each one before its
			// id, following the placeholder order.
			params.add(entityLogiName1);
			params.add(id1);
			params.add(entityLogiName2);
			params.add(id2);
			resultList = dbQueryEngine.getResultList(sql, params);
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}
	/**
     * 元数据地图临时表转至最终表
     * 
     * @throws MDSException
     */
	public void tmpMDStoCurrentMDS() throws MDSException {
		DBQueryEngine dbQueryEngine = null;
		String sql_db = "";
		try {
			// Today's date, formatted yyyy-MM-dd, and END_DATE are written into the procedure call
			// as literals.
			String endDate=DateUtil.getDate("yyyy-MM-dd");
			String maxDate = MDSLoaderHelper.END_DATE;
			dbQueryEngine = new DBQueryEngine();
			// Uses the engine's default connection, not datasourceJndi.
			dbQueryEngine.createConnection();
			sql_db = new StringBuffer().append(";")
			        .append("exec tmpMDSToCurrentMDS(")
					.append("'").append(endDate).append("'")
					.append(",'").append(maxDate).append("'")
					.append(")")
					.toString();
			dbQueryEngine.execute(sql_db);
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} catch (Exception ex) {
			logger.error(rb.getString(QUERY_EXCEPTION), ex);
			throw new MDSException(ex);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
	}
	
	/**
	 * 根据输入条件获取流程列表
	 * @param procName 流程名称
	 * @param scriptName 剧本名称
	 * @return
	 * @throws MDSException
	 */
	public List getProcList(String procName,String scriptName) throws MDSException{
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			// where 1=1 lets each optional filter begin with "and". Each filter is a
			// contains-match, and grouping by the three columns removes duplicates.
			sql = "Select process_name,pl_file_name,proc_desc from TAP_C_META_PROCESS_INFO where 1=1 ";
			Vector params = new Vector();
			if(procName!=null&&procName.trim().length()>0){
				sql = sql+" and process_name like ?";
				params.add("%"+procName+"%");
			}
			if(scriptName!=null&&scriptName.trim().length()>0){
				sql = sql+" and pl_file_name like ?";
				params.add("%"+scriptName+"%");
			}
			sql = sql +" group by 1,2,3";
			resultList = dbQueryEngine.getResultList(sql, params);
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}
	
	/**
	 * 根据过程名称获得过程详情
	 * @param procName 流程名称
	 * @return
	 * @throws MDSException
	 */
	public HashMap getProcDetail(String procName) throws MDSException{
		// Returns PROC_NAME and PROC_DESC from the first row, and SCRIPT_LIST with one entry per
		// row holding SCRIPT_NAME and ENTITY_LIST. An unknown process gives an empty map.
		HashMap resultMap = new HashMap();
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "Select process_name,pl_file_name,proc_desc from TAP_C_META_PROCESS_INFO where process_name=?";
			Vector params = new Vector();
			params.add(procName);
			resultList = dbQueryEngine.getResultList(sql, params);
			if(resultList!=null){
				for(int i=0;i<resultList.size();i++){
					HashMap temp = (HashMap)resultList.get(i);
					String tempProcName = (String)temp.get("PROCESS_NAME");
					String tempScriptName = (String)temp.get("PL_FILE_NAME");
					String tempProcDesc = (String)temp.get("PROC_DESC");
					// Name and description come only from the first row. The later rows add only
					// scripts.
					if(i==0){
						resultMap.put("PROC_NAME", tempProcName);
						resultMap.put("PROC_DESC", tempProcDesc);
					}
					List scriptList = (List)resultMap.get("SCRIPT_LIST");
					if(scriptList==null){
						scriptList = new Vector();
						resultMap.put("SCRIPT_LIST", scriptList);
					}
					List entityList = null;
					// For each script, database entities on the main side of its relations are
					// counted as input1 and those on the sub side as output1. The union is summed
					// per entity, so an entity that is on both sides gets both counts.
					sql = "Select\tid,sys_name,table_name,table_desc,meta_class_type_id,Sum(input1) as input1,Sum(output1) as output1 From" +
							" (Select\tid,sys_name,table_name,table_desc,meta_class_type_id,Count(1) As input1,0 as output1 From\t"+"TAP_C_META_UNIT_DB"
							+" Where\tmeta_global_id In (Select\tmeta_global_id From\t"+"TAP_C_META_UNIT_RELATION"+
							" Where\tmeta_relation_source='"+tempScriptName+"') Group\tBy 1,2,3,4,5 " +
									"Union\tAll Select\tid,sys_name,table_name,table_desc,meta_class_type_id,0 as input1," +
											"count(1) as output1 From\t"+"TAP_C_META_UNIT_DB"+" Where\tmeta_global_id " +
													"In (Select\tsub_meta_global_id From\t"+"TAP_C_META_UNIT_RELATION"+" Where\tmeta_relation_source='"+tempScriptName+"') Group\t" +
															"By 1,2,3,4,5) a group by 1,2,3,4,5 ";
					// Runs on the same engine as the outer query, whose rows are already held in
					// resultList.
					entityList = dbQueryEngine.getResultList(sql);
					if(entityList!=null){
						HashMap script = new HashMap();
						script.put("SCRIPT_NAME", tempScriptName);
						Vector tempEntityList = new Vector();
						script.put("ENTITY_LIST", tempEntityList);
						for(int j=0;j<entityList.size();j++){
							HashMap tempM = (HashMap)entityList.get(j);
							tempEntityList.add(tempM);
						}
						// The script entry is added only when the entity query returns a list. The
						// list is copied row by row into ENTITY_LIST.
						scriptList.add(script);
					}
				}
			}
		} catch (QueryException e) {
			logger.error(rb.getString(QUERY_EXCEPTION), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultMap;
	}
}
