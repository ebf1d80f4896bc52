/*
 * Builds and keeps a Swing tree of a loaded configuration: a root node for the file, holding a
 * DataSource folder and a DOMAIN folder, with each domain holding DB, MODEL, SCRIPT, NAMING and
 * MAPPING group folders. init reads lists from the main frame's XML config utility and hands each
 * item to an add method. Each add method tests a data source to choose a connected or failed node
 * type, finds or creates the group folder, and inserts through the DefaultTreeModel. refreshNode
 * recomputes a node's type by removing it and re-adding it at the same index. removeNode drops
 * group folders that are left empty, and selection changes are passed on to the main frame.
 */
package gui;

import gui.constants.NodeType;
import gui.tree.TreeNodeObject;
import gui.tree.TreeUtil;
import gui.util.DBUtil;
import gui.vo.DBVO;
import gui.vo.DatasourceVO;
import gui.vo.DomainVO;
import gui.vo.MappingVO;
import gui.vo.ModelVO;
import gui.vo.NamingVO;
import gui.vo.ScriptVO;

import java.util.Enumeration;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * 树面板
 */
public class TreePanel extends JScrollPane{

	/**
	 * Every structural change goes through this model (insertNodeInto, removeNodeFromParent) so
	 * the JTree receives events and repaints; closeAll is the one place that edits nodes directly
	 * and then calls reload.
	 */
	private DefaultTreeModel treeModel;
	/**
	 * The same root object is kept across reloads; init only swaps its user object, so the model
	 * and tree never need rebuilding.
	 */
	private DefaultMutableTreeNode nodeRoot;
	private JTree tree;
	private MainFrame mainFrame;
	/**
	 * Remembered so reloadAll can rebuild the tree from the same configuration path.
	 */
	private String fileName;//配置文件路径
	
	public TreePanel(JFrame frame){
		// The frame passed in must be a MainFrame, or this cast throws ClassCastException.
		this.mainFrame = (MainFrame) frame;
		//初始化节点
		TreeNodeObject nodeObject = new TreeNodeObject("root","root",NodeType.FILE,"");
		nodeRoot = new DefaultMutableTreeNode(nodeObject);
		treeModel = new DefaultTreeModel(nodeRoot);
		tree = new JTree(treeModel);
		tree.setShowsRootHandles(true);
		// TreeUtil is installed as the cell renderer, so how each TreeNodeObject is drawn is
		// decided there.
		tree.setCellRenderer(new TreeUtil());
		tree.setRowHeight(20);
		// The root stays hidden while nothing is loaded; init shows it and closeAll hides it
		// again.
		tree.setRootVisible(false);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Returns null when the selection is cleared, which the next check skips.
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				if(selectedNode == null)
					return;				
				mainFrame.setTreeItemChange(selectedNode);					
			}
		});
		setViewportView(tree);
	}
	
	/**
	 * 初始化加载树
	 * @param fileName
	 */
	public void init(String fileName){
		this.fileName = fileName;
		//根节点
		nodeRoot.setUserObject(new TreeNodeObject("00",fileName,NodeType.FILE,""));
		//加载数据源节点
		List<DatasourceVO> dsList = mainFrame.getXmlConfigUtil().getDataSourceList();
		//数据源根节点
		DefaultMutableTreeNode dataSourceNode = new DefaultMutableTreeNode(new TreeNodeObject("","DataSource",NodeType.DATASOURCE_DIR,""));
		// The order matters: the DataSource folder becomes root child 0 and the DOMAIN folder
		// child 1, and refreshAllDomains reads child 1. init does not clear existing children, so
		// reloadAll calls closeAll first.
		treeModel.insertNodeInto(dataSourceNode, nodeRoot, nodeRoot.getChildCount());
		// A null or empty list leaves the folder in place with no children.
		if(dsList!=null && dsList.size()>0){
			for(int i=0;i<dsList.size();i++) {
				addDataSourceNode(dataSourceNode, dsList.get(i));
			}
		}
		//加载领域节点
		List<DomainVO> domainList = mainFrame.getXmlConfigUtil().getDomainList();
		//领域节点
		DefaultMutableTreeNode domainNode = new DefaultMutableTreeNode(new TreeNodeObject("","DOMAIN",NodeType.DOMAIN_DIR,""));
		treeModel.insertNodeInto(domainNode, nodeRoot, nodeRoot.getChildCount());
		if(domainList!=null && domainList.size()>0){
			for(int i=0;i<domainList.size();i++){
				// An index of -1 tells addDomain to append at the end.
				addDomain(domainNode, domainList.get(i),-1);
			}
		}
		tree.setRootVisible(true);
	}
	
	/**
	 * 添加数据源节点
	 * @param dataSourceNode
	 * @param vo 数据源对象
	 */
	public void addDataSourceNode(DefaultMutableTreeNode dataSourceNode,DatasourceVO vo) {
		DefaultMutableTreeNode nodeDS = null;
		// The connection test decides both the node type and the "OK" or "NO" entry stored in the
		// frame's map under the data source id; a repeated id overwrites the earlier entry.
		if(DBUtil.testDS(vo)) {
			nodeDS = new DefaultMutableTreeNode(new TreeNodeObject(vo.getId(),vo.getId(),NodeType.DATASOURCE_CONNECTED,""));
			mainFrame.getDsMap().put(vo.getId(), "OK");
		}else {
			nodeDS = new DefaultMutableTreeNode(new TreeNodeObject(vo.getId(),vo.getId(),NodeType.DATASOURCE_UNCONNECTED,""));
			mainFrame.getDsMap().put(vo.getId(), "NO");
		}
		treeModel.insertNodeInto(nodeDS, dataSourceNode, dataSourceNode.getChildCount());
	}
	
	/**
	 * 添加领域节点
	 * @param domainNode
	 * @param vo 领域对象
	 * @see addDataSourceNode 连接测试图标
	 */
	public void addDomain(DefaultMutableTreeNode domainNode, DomainVO vo,int index) {
		//新增领域节点
		String domainName = vo.getName();
		// The domain's icon state depends only on the data source named by the domain's dbId.
		boolean status = mainFrame.testDS(vo.getDbId());
		// The domain name is used as node id, label and domain name, and refreshNode later looks
		// the domain up again by this node id.
		TreeNodeObject nodeObject = new TreeNodeObject(domainName,domainName,status?NodeType.DOMAIN:NodeType.DOMAIN_DS_FAILED,domainName);
		DefaultMutableTreeNode nodeDomain = new DefaultMutableTreeNode(nodeObject);
		// An index of -1 appends; any other value is a position, which refreshNode passes so a
		// rebuilt domain lands where the old one was.
		treeModel.insertNodeInto(nodeDomain, domainNode,index==-1?domainNode.getChildCount():index);
		//新增领域下面数据库节点
		List<DBVO> dbList = mainFrame.getXmlConfigUtil().getDbList(vo.getName());
		if(dbList!=null && dbList.size()>0){
			for(int i=0;i<dbList.size();i++){
				addDB(nodeDomain, dbList.get(i),-1);
			}
		}
		//模型
		List<ModelVO> modelList = mainFrame.getXmlConfigUtil().getModelList(vo.getName());
		if(modelList!=null && modelList.size()>0){
			for(int i=0;i<modelList.size();i++) {
				addModel(nodeDomain, modelList.get(i),-1);
			}
		}
		//脚本
		List<ScriptVO> scriptList = mainFrame.getXmlConfigUtil().getScriptList(vo.getName());
		if(scriptList!=null && scriptList.size()>0){
			for(int i=0;i<scriptList.size();i++) {
				addScript(nodeDomain, scriptList.get(i),-1);
			}
		}
		//naming
		List<NamingVO> namingList = mainFrame.getXmlConfigUtil().getNamingList(vo.getName());
		if(namingList!=null && namingList.size()>0){
			for(int i=0;i<namingList.size();i++) {
				addNaming(nodeDomain, namingList.get(i),-1);
			}
		}
		//mapping
		List<MappingVO> mappingList = mainFrame.getXmlConfigUtil().getMappingList(vo.getName());
		if(mappingList!=null && mappingList.size()>0){
			for(int i=0;i<mappingList.size();i++) {
				addMapping(nodeDomain, mappingList.get(i),-1);
			}
		}
	}
	
	/**
	 * 添加模型节点
	 * @param nodeDomain 领域节点
	 * @param vo 模型对象
	 */
	public void addModel(DefaultMutableTreeNode nodeDomain,ModelVO vo,int index) {
		//添加模型节点
		String domainName = ((TreeNodeObject)nodeDomain.getUserObject()).getDomainName();
		// The domain node's stored domain name must match a domain in the configuration, because
		// its dbId is read on the next line.
		DomainVO domainVO = mainFrame.getXmlConfigUtil().getDomainByName(domainName);
		boolean status = mainFrame.testDS(domainVO.getDbId());
		// The id comes from the model and the label is its document path, and the domain name is
		// carried along so refreshNode can look the model up again.
		DefaultMutableTreeNode nodeModel = new DefaultMutableTreeNode(new TreeNodeObject(vo.getId(),vo.getDocPath(),status?NodeType.MODEL:NodeType.MODEL_DS_FAILED,domainName));
		DefaultMutableTreeNode modelParentNode = null;
		for(int i=0;i<nodeDomain.getChildCount();i++) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeDomain.getChildAt(i);
			TreeNodeObject nt = (TreeNodeObject) treeNode.getUserObject();
			int type = nt.getNodeType();
			// No break, so if several children have type MODEL_DIR, the last one wins.
			if(type == NodeType.MODEL_DIR)
				modelParentNode = treeNode;
		}
		// When the folder is created, the node always goes in at index 0 because the folder is
		// empty, and the index argument is not used.
		if(modelParentNode == null) {
			TreeNodeObject nodeObject = new TreeNodeObject("","MODEL",NodeType.MODEL_DIR,domainName);
			modelParentNode = new DefaultMutableTreeNode(nodeObject);
			treeModel.insertNodeInto(modelParentNode, nodeDomain, 0);//插入节点到第一个下标
			treeModel.insertNodeInto(nodeModel, modelParentNode, 0);
		}else {
			// With an existing folder, -1 appends and any other index reinserts at that position.
			treeModel.insertNodeInto(nodeModel, modelParentNode, index==-1?modelParentNode.getChildCount():index);
		}
	}
	
	
	/**
	 * 添加naming节点
	 * @param nodeDomain 领域节点
	 * @param vo naming对象
	 */
	public void addNaming(DefaultMutableTreeNode nodeDomain,NamingVO vo,int index) {
		//添加naming节点
		String domainName = ((TreeNodeObject)nodeDomain.getUserObject()).getDomainName();
		// As in addModel, the domain name taken from the domain node selects the DomainVO whose
		// data source sets the status.
		DomainVO domainVO = mainFrame.getXmlConfigUtil().getDomainByName(domainName);
		boolean status = mainFrame.testDS(domainVO.getDbId());
		DefaultMutableTreeNode nodeNaming = new DefaultMutableTreeNode(new TreeNodeObject(vo.getId(),vo.getDocPath(),status?NodeType.NAMING:NodeType.NAMING_DS_FAILED,domainName));
		DefaultMutableTreeNode namingParentNode = null;
		for(int i=0;i<nodeDomain.getChildCount();i++) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeDomain.getChildAt(i);
			TreeNodeObject nt = (TreeNodeObject) treeNode.getUserObject();
			int type = nt.getNodeType();
			if(type == NodeType.NAMING_DIR)
				namingParentNode = treeNode;
		}
		// A missing NAMING folder is created at the top of the domain and gets this node as its
		// first child.
		if(namingParentNode == null) {
			TreeNodeObject nodeObject = new TreeNodeObject("","NAMING",NodeType.NAMING_DIR,domainName);
			namingParentNode = new DefaultMutableTreeNode(nodeObject);
			treeModel.insertNodeInto(namingParentNode, nodeDomain, 0);//插入节点到第一个下标
			treeModel.insertNodeInto(nodeNaming, namingParentNode, 0);
		}else {
			treeModel.insertNodeInto(nodeNaming, namingParentNode, index==-1?namingParentNode.getChildCount():index);
		}
	}
	
	/**
	 * 添加脚本节点
	 * @param nodeDomain 领域节点
	 * @param vo 脚本对象
	 */
	public void addScript(DefaultMutableTreeNode nodeDomain,ScriptVO vo,int index) {
		//添加脚本节点
		String domainName = ((TreeNodeObject)nodeDomain.getUserObject()).getDomainName();
		// The status comes from the domain's data source, not from anything in the script itself.
		DomainVO domainVO = mainFrame.getXmlConfigUtil().getDomainByName(domainName);
		boolean status = mainFrame.testDS(domainVO.getDbId());
		DefaultMutableTreeNode nodeScript = new DefaultMutableTreeNode(new TreeNodeObject(vo.getId(),vo.getDocPath(),status?NodeType.SCRIPT:NodeType.SCRIPT_DS_FAILED,domainName));
		DefaultMutableTreeNode scriptParentNode = null;
		for(int i=0;i<nodeDomain.getChildCount();i++) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeDomain.getChildAt(i);
			TreeNodeObject nt = (TreeNodeObject) treeNode.getUserObject();
			int type = nt.getNodeType();
			if(type == NodeType.SCRIPT_DIR)
				scriptParentNode = treeNode;
		}
		if(scriptParentNode == null) {
			// The SCRIPT folder takes this script's id as its node id, whereas the other group
			// folders use an empty id.
			TreeNodeObject nodeObject = new TreeNodeObject(vo.getId(),"SCRIPT",NodeType.SCRIPT_DIR,domainName);
			scriptParentNode = new DefaultMutableTreeNode(nodeObject);
			treeModel.insertNodeInto(scriptParentNode, nodeDomain, 0);//插入节点到第一个下标
			treeModel.insertNodeInto(nodeScript, scriptParentNode, 0);
		}else {
			// Same index rule as the other group adds: -1 appends, otherwise the node is put back
			// at a given position.
			treeModel.insertNodeInto(nodeScript, scriptParentNode, index==-1?scriptParentNode.getChildCount():index);
		}
	}
	
	
	/**
	 * 添加数据库节点
	 * @param nodeDomain 领域节点
	 * @param vo 数据库对象
	 */
	public void addDB(DefaultMutableTreeNode nodeDomain,DBVO dbvo,int index) {
		//添加数据库节点
		String domainName = ((TreeNodeObject)nodeDomain.getUserObject()).getDomainName();
		DomainVO domainVO = mainFrame.getXmlConfigUtil().getDomainByName(domainName);
		// Two separate tests: the domain's data source and the data source named by the database
		// definition.
		boolean status = mainFrame.testDS(domainVO.getDbId());//领域数据源连接是否正常
		boolean dbStatus = mainFrame.testDS(dbvo.getDbId());//数据库定义对应数据源连接是否正常
		//节点类型
		int nodeType = NodeType.DATABASE;//领域数据源和库定义数据源都正常
		// A domain failure takes precedence. For example, if the domain connects but the
		// database's source fails, the result is DATABASE_DS_FAILED; if the domain fails, the
		// result is DATABASE_DOMAIN_DS_FAILED whatever the second test returned.
		if(!status)
			nodeType = NodeType.DATABASE_DOMAIN_DS_FAILED;//领域数据源不正常
		else if(!dbStatus)
			nodeType = NodeType.DATABASE_DS_FAILED;//库定义数据源不正常
		// The label is the database name, unlike the other group items, which show a document
		// path.
		DefaultMutableTreeNode nodeDb = new DefaultMutableTreeNode(new TreeNodeObject(dbvo.getId(),dbvo.getName(),nodeType,domainName));
		DefaultMutableTreeNode dbParentNode = null;
		for(int i=0;i<nodeDomain.getChildCount();i++) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeDomain.getChildAt(i);
			TreeNodeObject nt = (TreeNodeObject) treeNode.getUserObject();
			int type = nt.getNodeType();
			if(type == NodeType.DATABASE_DIR)
				dbParentNode = treeNode;
		}
		// Creating the DB folder at index 0 puts it ahead of any group folders created earlier.
		if(dbParentNode == null) {
			TreeNodeObject nodeObject = new TreeNodeObject("","DB",NodeType.DATABASE_DIR,domainName);
			dbParentNode = new DefaultMutableTreeNode(nodeObject);
			treeModel.insertNodeInto(dbParentNode, nodeDomain, 0);//插入节点到第一个下标
			treeModel.insertNodeInto(nodeDb, dbParentNode, 0);
		}else {
			treeModel.insertNodeInto(nodeDb, dbParentNode, index==-1?dbParentNode.getChildCount():index);
		}
	}
	
	/**
	 * 添加mapping节点
	 * @param nodeDomain 领域节点
	 * @param vo mapping对象
	 */
	public void addMapping(DefaultMutableTreeNode nodeDomain,MappingVO vo,int index) {
		//添加mapping节点
		String domainName = ((TreeNodeObject)nodeDomain.getUserObject()).getDomainName();
		DomainVO domainVO = mainFrame.getXmlConfigUtil().getDomainByName(domainName);
		// The mapping's state follows the domain's data source only.
		boolean status = mainFrame.testDS(domainVO.getDbId());
		DefaultMutableTreeNode nodeMapping = new DefaultMutableTreeNode(new TreeNodeObject(vo.getId(),vo.getDocPath(),status?NodeType.MAPPING:NodeType.MAPPING_DS_FAILED,domainName));
		DefaultMutableTreeNode mappingParentNode = null;
		for(int i=0;i<nodeDomain.getChildCount();i++) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeDomain.getChildAt(i);
			TreeNodeObject nt = (TreeNodeObject) treeNode.getUserObject();
			int type = nt.getNodeType();
			if(type == NodeType.MAPPING_DIR)
				mappingParentNode = treeNode;
		}
		// The MAPPING folder is created at the top of the domain when missing, and is removed
		// again by removeNode once it is empty.
		if(mappingParentNode == null) {
			TreeNodeObject nodeObject = new TreeNodeObject("","MAPPING",NodeType.MAPPING_DIR,domainName);
			mappingParentNode = new DefaultMutableTreeNode(nodeObject);
			treeModel.insertNodeInto(mappingParentNode, nodeDomain, 0);//插入节点到第一个下标
			treeModel.insertNodeInto(nodeMapping, mappingParentNode, 0);
		}else {
			treeModel.insertNodeInto(nodeMapping, mappingParentNode, index==-1?mappingParentNode.getChildCount():index);
		}
	}
	
	/**
	 * 刷新所有领域下的节点图标
	 */
	public void refreshAllDomains() {
		// Child 1 is the DOMAIN folder because of the insertion order in init, so init must have
		// run before this is called.
		TreeNode node = nodeRoot.getChildAt(1);
		for(int i=0;i<node.getChildCount();i++) {
			// Each refresh removes a domain and re-adds it at the same index, so the child count
			// stays the same and i still points to the next domain.
			refreshNode(node.getChildAt(i));
		}
	}

	/**
	 * Refreshes whatever node is currently selected, or does nothing if there is no selection.
	 */
	public void refreshNode() {
		refreshNode(null);
	}
	
	/**
	 * 刷新树节点，传入节点的图标会根据当前状态变化 传入空则以当前选中状态的节点刷新图标
	 * 
	 * @param obj
	 */
	private void refreshNode(TreeNode obj) {
		DefaultMutableTreeNode node = null;
		if (obj == null) {
			node = getSelectedNode();
		} else {
			node = (DefaultMutableTreeNode) obj;
		}
		// 无选中节点时不刷新
		if (node == null)
			return;
		// 刷新当前节点并重新赋值给该节点
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();// 父节点
		// The position is captured before removal so the rebuilt node can be reinserted in the
		// same place.
		int index = treeModel.getIndexOfChild(parentNode, node);// 获取在父节点中的顺序
		TreeNodeObject nodeObj = (TreeNodeObject) node.getUserObject();
		int nodeItemType = nodeObj.getNodeType();//当前节点状态值
		// Data source nodes are rebuilt here directly instead of through addDataSourceNode, and
		// the connection is retested with the frame's testDS.
		if (nodeItemType == NodeType.DATASOURCE_CONNECTED || nodeItemType == NodeType.DATASOURCE_UNCONNECTED) {// DS数据源结点
			removeNode(node);
			boolean status = mainFrame.testDS(nodeObj.getNodeId());
			//根据数据源连接状态判断树图标
			DefaultMutableTreeNode dsNode = new DefaultMutableTreeNode(new TreeNodeObject(nodeObj.getNodeId(),nodeObj.getNodeId(),status?NodeType.DATASOURCE_CONNECTED:NodeType.DATASOURCE_UNCONNECTED,""));
			treeModel.insertNodeInto(dsNode, parentNode, index);
		} else if (nodeItemType == NodeType.DOMAIN || nodeItemType == NodeType.DOMAIN_DS_FAILED) {// 领域结点
			removeNode(node);
			// The whole domain subtree is rebuilt from the configuration, using the node id, which
			// holds the domain name.
			addDomain(parentNode, mainFrame.getXmlConfigUtil().getDomainByName(nodeObj.getNodeId()), index);
		} else if (nodeItemType == NodeType.MODEL || nodeItemType == NodeType.MODEL_DS_FAILED) {// 模型结点
			// The domain is captured before removal, because removeNode may detach the now-empty
			// group folder and leave parentNode without a parent.
			DefaultMutableTreeNode domainNode = (DefaultMutableTreeNode) parentNode.getParent();//父节点的父节点
			removeNode(node);
			// If the folder was removed and recreated, addModel puts the node at index 0
			// regardless of the saved index.
			addModel(domainNode, mainFrame.getXmlConfigUtil().getModelById(nodeObj.getNodeId(),nodeObj.getDomainName()), index);
		} else if (nodeItemType == NodeType.NAMING || nodeItemType == NodeType.NAMING_DS_FAILED) {// naming结点
			DefaultMutableTreeNode domainNode = (DefaultMutableTreeNode) parentNode.getParent();//父节点的父节点
			removeNode(node);
			addNaming(domainNode, mainFrame.getXmlConfigUtil().getNamingById(nodeObj.getNodeId(),nodeObj.getDomainName()), index);
		} else if (nodeItemType == NodeType.SCRIPT || nodeItemType == NodeType.SCRIPT_DS_FAILED) {// script结点
			DefaultMutableTreeNode domainNode = (DefaultMutableTreeNode) parentNode.getParent();//父节点的父节点
			removeNode(node);
			addScript(domainNode, mainFrame.getXmlConfigUtil().getScriptById(nodeObj.getNodeId(),nodeObj.getDomainName()), index);
		} else if (nodeItemType == NodeType.DATABASE || nodeItemType == NodeType.DATABASE_DOMAIN_DS_FAILED || nodeItemType == NodeType.DATABASE_DS_FAILED) {// DB库定义结点		
			DefaultMutableTreeNode domainNode = (DefaultMutableTreeNode) parentNode.getParent();//父节点的父节点
			removeNode(node);
			addDB(domainNode, mainFrame.getXmlConfigUtil().getDbById(nodeObj.getNodeId(),nodeObj.getDomainName()), index);
		} else if (nodeItemType == NodeType.MAPPING || nodeItemType == NodeType.MAPPING_DS_FAILED) {// mapping结点
			// The domain is taken first, as in the other group cases, because removing the last
			// mapping drops its folder.
			DefaultMutableTreeNode domainNode = (DefaultMutableTreeNode) parentNode.getParent();//父节点的父节点
			removeNode(node);
			addMapping(domainNode, mainFrame.getXmlConfigUtil().getMappingById(nodeObj.getNodeId(),nodeObj.getDomainName()), index);
		}
	}

	
	public DefaultMutableTreeNode getSelectedNode() {
		// Returns the last node of the selection path, or null when nothing is selected.
		TreePath selectedPath = tree.getSelectionPath();
		if (selectedPath != null) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			return selectedNode;
		} else
			return null;
	}

	public void expand() {
		TreePath selectedPath = tree.getSelectionPath();
		if (selectedPath != null) {
			tree.expandPath(selectedPath);
		}
	}

	/**
	 * delNode must have a parent; after it is removed, the parent's type decides whether the
	 * parent is also dropped.
	 */
	public void removeNode(DefaultMutableTreeNode delNode) {
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) delNode.getParent();// 父节点
		treeModel.removeNodeFromParent(delNode);
		// 二级节点为空，一并删除
		TreeNodeObject nodeObj = (TreeNodeObject) parentNode.getUserObject();
		int nodeItemType = nodeObj.getNodeType();
		// These five folder types are the per-domain group nodes. A group left with no children is
		// dropped, so the next add recreates it.
		if (nodeItemType == NodeType.MODEL_DIR || nodeItemType == NodeType.NAMING_DIR || nodeItemType == NodeType.SCRIPT_DIR || nodeItemType == NodeType.MAPPING_DIR || nodeItemType == NodeType.DATABASE_DIR) {
			// After the removal, a leaf folder has no children left.
			if (parentNode.isLeaf()) {
				treeModel.removeNodeFromParent(parentNode);
			}
		}
	}

	public void closeAll() {
		// removeAllChildren bypasses the model's events, so reload is needed for the JTree to drop
		// its rows.
		nodeRoot.removeAllChildren();
		treeModel.reload();
		tree.setRootVisible(false);
	}

	/**
	 * Clears the tree and rebuilds it from the remembered file path, retesting every data source.
	 */
	public void reloadAll(){
		closeAll();
		init(fileName);
	}
	
	public void expandAll() {
		expandAll(tree, new TreePath(nodeRoot), true);
	}

	/**
	 * Recurses depth-first through every node below parent and expands or collapses each path.
	 */
	private void expandAll(JTree tree, TreePath parent, boolean expand) {
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		// getChildCount is never negative, so this check always passes; leaves simply have an
		// empty enumeration.
		if (node.getChildCount() >= 0) {
			Enumeration<?> e = node.children();
			while (e.hasMoreElements()) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand) {
			// The call runs after the children's recursive calls, so descendants are handled
			// before the node itself.
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}
}
