/*
 * Main window of a Swing editor for an XML deployment configuration held as a dom4j document. It
 * shows the document as a tree of datasources, domains and domain items (models, namings, scripts,
 * databases, mappings), with details of the selected entry on the right. Tree selection is routed
 * here to set the menu state and fill the info panel. The dialogs call back the add, update and
 * delete methods, which edit the document through XmlConfigUtil, patch the tree, then rebuild the
 * helper over the same document. A map of datasource id to "OK"/"NO" feeds testDS. A document has
 * to be opened or created before any edit method runs, since doc, xmlUtil and dsMap start out
 * null.
 */
package gui;

import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.exception.MDSException;

import gui.constants.NodeType;
import gui.dlg.DBDlg;
import gui.dlg.DataSourceDlg;
import gui.dlg.DomainDlg;
import gui.dlg.InfoWindow;
import gui.dlg.JFileOpenChooser;
import gui.dlg.JFileSaveChooser;
import gui.dlg.MappingDlg;
import gui.dlg.ModelDlg;
import gui.dlg.NamingDlg;
import gui.dlg.ScriptDlg;
import gui.tree.TreeNodeObject;
import gui.util.DBUtil;
import gui.util.WindowStyleUtil;
import gui.util.XmlConfigUtil;
import gui.vo.DBVO;
import gui.vo.DatasourceVO;
import gui.vo.DomainVO;
import gui.vo.MappingVO;
import gui.vo.ModelVO;
import gui.vo.NamingVO;
import gui.vo.ScriptVO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * TreePanel, InfoPanel, MainMenu and every dialog opened here are constructed with a reference to
 * this frame.
 */
public class MainFrame
    extends JFrame {
  private JPanel panelMain;
  private JSplitPane mainSplitPane;
  private JToolBar toolBar;
  private TreePanel leftPanel;
  private InfoPanel infoPanel;
  /**
   * Used for every lookup and edit here. Each mutating method replaces it with a new instance
   * built on the same doc after the change, and openFile and newFile set it for a newly loaded
   * document.
   */
  private XmlConfigUtil xmlUtil;//构造树结构用

  private MainMenu mainMenu;
  /**
   * Absolute path of the file last opened or saved, or null for a document from newFile. refresh
   * takes the tree title from it, and saveFile sets it to the written path.
   */
  private String configFilePath;
  /**
   * The configuration being edited: openFile parses it from disk, newFile creates an empty one,
   * and saveFile writes it out through xmlUtil.output.
   */
  private Document doc;
  /**
   * Raw map whose values are "OK" or "NO". An id with no entry counts as unavailable in testDS,
   * and the map is null after closeAll until initTree or newFile makes a new one.
   */
  private HashMap dsMap;//存放datasource id及其可用状态: "OK"/"NO"

  public Document getDoc() {
    return doc;
  }
  public void setDoc(Document doc) {
    this.doc = doc;
  }

  /**
   * Builds the layout with the toolbar above a horizontal split of the tree and the info panel,
   * puts the menu in its initial state, and shows the frame before returning.
   */
  public MainFrame() {
    super("Teradata MetaData Loader - 1.0");
    setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/main.gif")));
    panelMain = new JPanel(new java.awt.BorderLayout());
    leftPanel = new TreePanel(this);
    infoPanel = new InfoPanel(this);
    mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel,
                                   infoPanel);
    //Provide minimum size for the left component in the split pane
    Dimension minimumSize = new Dimension(200, 0);
    // The split pane will not let the divider squeeze the tree below 200 pixels wide.
    leftPanel.setMinimumSize(minimumSize);
    toolBar = new JToolBar(); //工具条初始化

    mainMenu = new MainMenu(this, toolBar); //主菜单初始化
    // CMD_INIT is the menu state before any file is loaded. LoadTree later switches it to
    // CMD_LOADING and then CMD_FILE.
    mainMenu.setMenuStatus(MainMenu.CMD_INIT);

    panelMain.add(BorderLayout.NORTH, toolBar);
    panelMain.add(BorderLayout.CENTER, mainSplitPane);
    this.setContentPane(panelMain);
    this.setBounds(2, 2, 1020, 740);
    this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    // This size replaces the 1020 by 740 from setBounds, so the frame opens at 700 by 500 with its
    // corner at 2,2 until main centres it.
    this.setSize(new Dimension(700, 500));
    this.setVisible(true);
  }

  public void displayException(MDSException e) {
    e.printStackTrace();
    JOptionPane.showMessageDialog(this,
                                  e.getMessage(),
                                  "Error",
                                  JOptionPane.ERROR_MESSAGE);
  }

  public void displayMessage(String message) {
      JOptionPane.showMessageDialog(this,
                                    message,
                                    "Message",
                                    JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Sets the default locale to Chinese (China) before any component exists, so Swing components
   * and option panes made afterwards use it. A look-and-feel failure is only reported, and the
   * frame is still built.
   */
  public static void main(String[] args) {
    //设置全局默认Locale
    Locale.setDefault(new Locale("zh", "CN"));

    try {
      WindowStyleUtil.setWindowStyle('2');
    }
    catch (Exception e) {
      System.err.println("Could not load LookAndFeel");
    }
    MainFrame mainframe = new MainFrame();
    // Centring happens after the constructor, which has already made the frame visible.
    WindowStyleUtil.setWindowCenter(mainframe);
  }

  //TreePanel.JTree中选中节点事件处理
  public void setTreeItemChange(DefaultMutableTreeNode node) {
    // The tree's user objects are expected to be TreeNodeObject. The menu is set for the node
    // before the info panel is filled.
    TreeNodeObject no = (TreeNodeObject) node.getUserObject();
    mainMenu.setMenuStatusByNode(no);
    showObjectInfoByNodeType(no);
  }

  //datasource的增加修改删除
  public void showDataSourceDlg() {
    new DataSourceDlg(this).show();
  }

  /**
   * Writes the datasource into the document first, so an MDSException from insertDS leaves the
   * tree unchanged, shows the error and returns false. On success the node is appended under the
   * currently selected tree node, so that selection must be where the datasource belongs.
   */
  public boolean addDataSource(DatasourceVO vo) {
    try {
      xmlUtil.insertDS(vo);
      leftPanel.addDataSourceNode(leftPanel.getSelectedNode(), vo);
      leftPanel.expand();
      // Rebuilt after the edit so later lookups go through a helper made on the changed document;
      // the add, delete and update methods below all end the same way.
      xmlUtil = new XmlConfigUtil(doc);
      return true;
    }
    catch (MDSException ex) {
      displayException(ex);
    }

    return false; //异常成false
  }

  /**
   * The selected node must be the datasource to delete, and its node id is the key. The entry is
   * removed from the document, then from the tree, then its cached status is dropped from dsMap.
   */
  public void deleteDataSource() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    xmlUtil.deleteDS(id);
    leftPanel.removeNode(leftPanel.getSelectedNode());
    xmlUtil = new XmlConfigUtil(doc);

    dsMap.remove(id);
  }

  /**
   * Loads the datasource stored under the selected node's id and opens a new datasource dialog
   * filled with it.
   */
  public void editDataSource() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    DatasourceVO vo = xmlUtil.getDataSourceById(id);
    DataSourceDlg dsDlg = new DataSourceDlg(this);
    dsDlg.diplayDS(vo);
    dsDlg.show();
  }

  /**
   * 执行xmlutil树内其他结点改变（更新，并非真实解析），以及更新相应treenode的变化
   * @param vo DatasourceVO
   */
  public void updateDataSource(DatasourceVO vo) {
    // Writes the changes, then tests the connection with DBUtil.testDS and stores "OK" or "NO"
    // under the datasource id, replacing any earlier status. The status is stored before the
    // helper is rebuilt and the selected node and the domains are refreshed.
    xmlUtil.updateDS(vo);
    if (DBUtil.testDS(vo)) {
      dsMap.put(vo.getId(), "OK");
    }
    else {
      dsMap.put(vo.getId(), "NO");
    }

    xmlUtil = new XmlConfigUtil(doc);
    leftPanel.refreshNode();
    leftPanel.refreshAllDomains();

  }

  //Domain的增加修改删除
  public void showDomainDlg() {
    new DomainDlg(this).show();
  }

  /**
   * Same order as addDataSource: document first, then the tree node under the current selection,
   * so a failed insert changes nothing and returns false.
   */
  public boolean addDomain(DomainVO vo) {
    try {
      xmlUtil.insertDomain(vo);

      leftPanel.addDomain(leftPanel.getSelectedNode(), vo, -1);

      leftPanel.expand();
      xmlUtil = new XmlConfigUtil(doc);
      return true;
    }
    catch (MDSException ex) {
      displayException(ex);
    }
    return false;
  }

  /**
   * Domains are removed by node id alone, with no parent id, unlike the item types below.
   */
  public void deleteDomain() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    xmlUtil.deleteDomain(id);
    leftPanel.removeNode(leftPanel.getSelectedNode());
    xmlUtil = new XmlConfigUtil(doc);
  }

  public void editDomain() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    // The domain is fetched by passing the node id to getDomainByName, the same call the lookups
    // further down use for domain nodes.
    DomainVO vo = xmlUtil.getDomainByName(id);
    DomainDlg dlg = new DomainDlg(this);
    dlg.diplayDomain(vo);
    dlg.show();
  }

  /**
   * 执行xmlutil树内其他结点改变（更新，并非真实解析），以及更新相应treenode的变化
   * @param vo DomainVO
   */
  public void updateDomain(DomainVO vo) {
    xmlUtil.updateDomain(vo);

    xmlUtil = new XmlConfigUtil(doc);
    leftPanel.refreshNode();
  }


  //model
  public void showModelDlg() {
    new ModelDlg(this).show();
  }

  /**
   * The selected node's id is taken before the insert and passed to insertModel as the owner of
   * the new model, and the tree node is appended under that same selection. If insertModel throws,
   * the tree is left alone and false is returned.
   */
  public boolean addModel(ModelVO vo) {

    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    try {
      xmlUtil.insertModel(vo, id);
      leftPanel.addModel(leftPanel.getSelectedNode(), vo, -1);

      leftPanel.expand();
      xmlUtil = new XmlConfigUtil(doc);
      return true;
    }
    catch (MDSException ex) {
      displayException(ex);
    }
    return false;
  }

  /**
   * A model is keyed by its own id together with the id of the selected node's grandparent, the
   * node getAppBySelectedNode treats as the domain. For a model node whose grandparent has id D,
   * the call is deleteModel(modelId, D). The selected node needs two ancestors, or the chain fails
   * with a NullPointerException.
   */
  public void deleteModel() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.deleteModel(id, parentId);
    leftPanel.removeNode(leftPanel.getSelectedNode());
    xmlUtil = new XmlConfigUtil(doc);
  }

  /**
   * Looks the model up by the same id and grandparent pair as deleteModel and opens a fresh dialog
   * filled with it.
   */
  public void editModel() {
	  String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    ModelVO vo = xmlUtil.getModelById(id, parentId);
    ModelDlg dlg = new ModelDlg(this);
    dlg.diplayModel(vo);
    dlg.show();
  }

  /**
   * 执行xmlutil树内其他结点改变（更新，并非真实解析），以及更新相应treenode的变化
   * @param vo ModelVO
   */
  public void updateModel(ModelVO vo) {
    // The domain key comes from the current selection, so the selected node must still be the
    // edited model when this runs.
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.updateModel(vo, parentId);

    xmlUtil = new XmlConfigUtil(doc);
    leftPanel.refreshNode();
  }

  //naming
  public void showNamingDlg() {
    new NamingDlg(this).show();
  }

  /**
   * Same shape as addModel: the selected node's id names the owner, and the new naming node goes
   * under the selection.
   */
  public boolean addNaming(NamingVO vo) {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    try {
      xmlUtil.insertNaming(vo, id);
      leftPanel.addNaming(leftPanel.getSelectedNode(), vo, -1);

      leftPanel.expand();
      xmlUtil = new XmlConfigUtil(doc);
      return true;
    }
    catch (MDSException ex) {
      displayException(ex);
    }
    return false;
  }

  /**
   * Same key pair as deleteModel: the naming's node id plus its grandparent's id.
   */
  public void deleteNaming() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.deleteNaming(id, parentId);
    leftPanel.removeNode(leftPanel.getSelectedNode());
    xmlUtil = new XmlConfigUtil(doc);
  }

  /**
   * Reads the naming with the selected node's id and grandparent id, then opens a filled
   * NamingDlg.
   */
  public void editNaming() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    NamingVO vo = xmlUtil.getNamingById(id, parentId);
    NamingDlg dlg = new NamingDlg(this);
    dlg.diplayNaming(vo);
    dlg.show();
  }

  /**
   * 执行xmlutil树内其他结点改变（更新，并非真实解析），以及更新相应treenode的变化
   * @param vo NamingVO
   */
  public void updateNaming(NamingVO vo) {
    // Depends on the selection still being the naming being edited, since the grandparent supplies
    // the domain key.
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.updateNaming(vo, parentId);

    xmlUtil = new XmlConfigUtil(doc);
    leftPanel.refreshNode();
  }

  //Script
  public void showScriptDlg() {
    new ScriptDlg(this).show();
  }

  /**
   * Inserts under the selected node's id. An MDSException shows the error and returns false with
   * the tree unchanged.
   */
  public boolean addScript(ScriptVO vo) {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    try {
      xmlUtil.insertScript(vo, id);
      leftPanel.addScript(leftPanel.getSelectedNode(), vo, -1);

      leftPanel.expand();
      xmlUtil = new XmlConfigUtil(doc);
      return true;
    }
    catch (MDSException ex) {
      displayException(ex);
    }
    return false;
  }

  /**
   * Script entries are removed by their id and the grandparent node's id, first from the document,
   * then from the tree.
   */
  public void deleteScript() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.deleteScript(id, parentId);
    leftPanel.removeNode(leftPanel.getSelectedNode());
    xmlUtil = new XmlConfigUtil(doc);
  }

  /**
   * Reads the script by node id and grandparent id and opens a filled ScriptDlg.
   */
  public void editScript() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    ScriptVO vo = xmlUtil.getScriptById(id, parentId);
    ScriptDlg dlg = new ScriptDlg(this);
    dlg.diplayScript(vo);
    dlg.show();
  }

  /**
   * 执行xmlutil树内其他结点改变（更新，并非真实解析），以及更新相应treenode的变化
   * @param vo ScriptVO
   */
  public void updateScript(ScriptVO vo) {
    // The grandparent of the current selection again supplies the owning key, so the selection
    // must still be the edited script.
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.updateScript(vo, parentId);

    xmlUtil = new XmlConfigUtil(doc);
    leftPanel.refreshNode();
  }

  //DB
  public void showDBDlg() {
    new DBDlg(this).show();
  }

  /**
   * Database entries follow the same pattern: the selected node's id is the owner key passed to
   * insertDb.
   */
  public boolean addDB(DBVO dbvo) {
	  String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    try {
      xmlUtil.insertDb(dbvo, id);
      leftPanel.addDB(leftPanel.getSelectedNode(), dbvo, -1);
      leftPanel.expand();
      xmlUtil = new XmlConfigUtil(doc);
      return true;
    }
    catch (MDSException ex) {
      displayException(ex);
    }
    return false;
  }

  /**
   * Removes by node id and grandparent id, document before tree.
   */
  public void deleteDB() {
	  String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.deleteDb(id, parentId);
    leftPanel.removeNode(leftPanel.getSelectedNode());
    xmlUtil = new XmlConfigUtil(doc);
  }

  /**
   * Same lookup pair for databases, then a filled DBDlg.
   */
  public void editDB() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    DBVO vo = xmlUtil.getDbById(id, parentId);
    DBDlg dlg = new DBDlg(this);
    dlg.diplayDB(vo);
    dlg.show();
  }

  /**
   * 执行xmlutil树内其他结点改变（更新，并非真实解析），以及更新相应treenode的变化
   * @param vo DBVO
   */
  public void updateDB(DBVO vo) {
    // The selection must still be the edited database, since the domain key is read from its
    // grandparent.
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.updateDb(vo, parentId);

    xmlUtil = new XmlConfigUtil(doc);
    leftPanel.refreshNode();
  }

  //Mapping
  public void showMappingDlg() {
    new MappingDlg(this).show();
  }

  /**
   * Mapping add uses the selected node's id as owner, like the other item types.
   */
  public boolean addMapping(MappingVO vo) {
	  String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    try {
      xmlUtil.insertMapping(vo, id);
      leftPanel.addMapping(leftPanel.getSelectedNode(), vo, -1);
      leftPanel.expand();
      xmlUtil = new XmlConfigUtil(doc);
      return true;
    }
    catch (MDSException ex) {
      displayException(ex);
    }
    return false;
  }

  /**
   * Mappings are removed from the document before the tree, keyed by node id and grandparent id.
   */
  public void deleteMapping() {
	  String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.deleteMapping(id, parentId);
    leftPanel.removeNode(leftPanel.getSelectedNode());
    xmlUtil = new XmlConfigUtil(doc);
  }

  /**
   * Same lookup pair for mappings, then a filled MappingDlg.
   */
  public void editMapping() {
    String id = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    MappingVO vo = xmlUtil.getMappingById(id, parentId);
    MappingDlg dlg = new MappingDlg(this);
    dlg.diplayMapping(vo);
    dlg.show();
  }

  /**
   * 执行xmlutil树内其他结点改变（更新，并非真实解析），以及更新相应treenode的变化
   * @param vo MappingVO
   */
  public void updateMapping(MappingVO vo) {
    // Like the other update methods, reads the domain key from the selected node's grandparent
    // before writing.
    String parentId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
        leftPanel.getSelectedNode().
        getParent().getParent()).
                       getUserObject()).getNodeId();
    xmlUtil.updateMapping(vo, parentId);

    xmlUtil = new XmlConfigUtil(doc);
    leftPanel.refreshNode();
  }


  public String getConfigFilePath() {
    return configFilePath;
  }

  public void setConfigFilePath(String configFilePath) {
    this.configFilePath = configFilePath;
  }

  public XmlConfigUtil getXmlConfigUtil() {
    return xmlUtil;
  }

  public void setXmlConfigUtil(XmlConfigUtil xmlConfigUtil) {
    xmlUtil = xmlConfigUtil;
  }


  public void initTree(String configFileName) {
    // A fresh empty map, so statuses from an earlier file do not carry over into the new load.
    dsMap = new HashMap();

    // The name passed in is handed to leftPanel.init unchanged: openFile gives the bare file name,
    // and refresh gives the title it derived.
    LoadTree loadTree = new LoadTree(this, configFileName);
    loadTree.start();
  }

  /**
   * mf is kept only as the owner of the progress window.
   */
  private class LoadTree
      extends Thread {
    private String configFileName;
    private MainFrame mf;
    public LoadTree(MainFrame mf, String configFileName) {
      this.configFileName = configFileName;
      this.mf = mf;
    }

    /**
     * Runs on its own thread started by initTree, so openFile and refresh return before loading
     * ends. The menu is held in state CMD_LOADING while leftPanel.init runs and is set to CMD_FILE
     * afterwards.
     */
    public void run() {
      //加载期间的菜单状态
      mainMenu.setMenuStatus(MainMenu.CMD_LOADING);

      // The window stays open while leftPanel.init runs. Nothing here catches exceptions, so a
      // failure in init ends the thread before the window is closed and before the menu leaves
      // CMD_LOADING.
      InfoWindow wnd = new InfoWindow("Loading, Please wait...", mf);
      wnd.show();
      //左树初始化
      leftPanel.init(configFileName);
      wnd.close();

      //加载完成后的菜单状态
      mainMenu.setMenuStatus(MainMenu.CMD_FILE);
    }
  }

  //关闭后所有界面清空
  public void closeAll() {
    // Only the two panels are emptied; doc, xmlUtil and configFilePath are left as they are.
    infoPanel.clearInfo();
    leftPanel.closeAll();
    // A closed file keeps no datasource statuses. initTree and newFile create the map again.
    dsMap = null;
  }

  //TestDS
  public void testDS() {
  	// Reports the cached status from dsMap rather than opening a connection. The unavailable case
  	// goes through displayException, so it shows as an error dialog and prints a stack trace.
  	String sId = ( (gui.tree.TreeNodeObject) leftPanel.getSelectedNode()
                  .getUserObject()).getNodeId();
  	if(testDS(sId)) {
  		displayMessage("This Data Source is available");
  	} else {
  		displayException(new MDSException("This Data Source is unavailable"));
  	}
  	
  }
  
  public boolean testDS(String sId) {
  	// dsMap is non-null only between initTree or newFile and closeAll.
  	Object o = dsMap.get(sId);
  	// Only the exact string "OK" counts as available: with {"ds1"="NO"}, testDS("ds1") is false,
  	// and an id with no entry is false too.
  	return (o == null) ? false : o.toString().equals("OK");
  }

  //重新加载左树
  public void refresh() {
    // Clears both panels and rebuilds the tree with a title from configFilePath. For
    // "/data/conf.xml" with "/" as separator, pos is 5 and the title is "conf.xml". A path without
    // the separator gives pos -1 and the whole path, and a null path keeps "New File".
    closeAll();
    String title = "New File";
    if (this.configFilePath != null) {
      int pos = this.configFilePath.lastIndexOf(java.io.File.separator);
      title = this.configFilePath.substring(pos + 1);
    }
    initTree(title);
  }

  //根据datasourceid返回app
  public List getAppsByDataSourceId(String id) {
    // Returns null when DBUtil throws, after the error dialog, so callers must cope with a null
    // list.
    List appList = null;
    try {
      appList = DBUtil.getAppsByDS(xmlUtil.getDataSourceById(id));
    }
    catch (MDSException ex) {
      this.displayException(ex);
    }

    return appList;
  }

  //根据id返回app内容
  public MDSAppVO getAppById(String dsId, String appId) {
    // Starts with an empty MDSAppVO that is returned if DBUtil throws. A null from DBUtil itself
    // is passed through, unlike getAppBySelectedNode, which swaps null for an empty VO.
    MDSAppVO vo = new MDSAppVO();
    try {
      vo = DBUtil.getAppById(xmlUtil.getDataSourceById(dsId), appId);
    }
    catch (MDSException ex1) {
      this.displayException(ex1);
    }
    return vo;
  }

  //根据datasourceid返回数据库列表
  public List getDatabaseListByDsId(String id) {
    // Null on failure, after the error dialog, as with getAppsByDataSourceId.
    List dbList = null;
    try {
      dbList = DBUtil.getDatabaseList(xmlUtil.getDataSourceById(id));
    }
    catch (MDSException ex) {
      this.displayException(ex);
    }

    return dbList;
  }

  /**
   * 根据当前左树直接得到app list
   * @return List
   */
  public List getAppListBySelectedNode() {
    // Finds the datasource id through the selected node's domain. A domain node gives its domain
    // by node id, while item nodes, including their failed variants, carry the domain name on the
    // node object. Any other node type leaves dsId at its initial value, and the lookup still
    // runs.
    List applist = null;
    TreeNodeObject no = (TreeNodeObject) leftPanel.getSelectedNode().
        getUserObject();
    String dsId = "";
    switch (no.getNodeType()) {
      case NodeType.DOMAIN: //domain节点
      case NodeType.DOMAIN_DS_FAILED:
        DomainVO vo = xmlUtil.getDomainByName(no.getNodeId());
        dsId = vo.getDbId();
        break;
      case NodeType.MAPPING: //mapping节点
      case NodeType.MAPPING_DS_FAILED:
      case NodeType.NAMING: //naming节点
      case NodeType.NAMING_DS_FAILED:
      case NodeType.MODEL: //model节点类
      case NodeType.MODEL_DS_FAILED:
      case NodeType.SCRIPT: //script节点类
      case NodeType.SCRIPT_DS_FAILED:
      case NodeType.DATABASE: //db节点类
      case NodeType.DATABASE_DS_FAILED:
      case NodeType.DATABASE_DOMAIN_DS_FAILED:
        vo = xmlUtil.getDomainByName(no.getDomainName());
        dsId = vo.getDbId();
        break;
    }
    // Any MDSException from the lookup is shown inside getAppsByDataSourceId, which then gives
    // null.
    applist = this.getAppsByDataSourceId(dsId);
    return applist;
  }

  /**
   * 得到select node对应的app
   * @return
   */
  public MDSAppVO getAppBySelectedNode() {
    // Resolves the app in two parts: the app id comes from the selected entry's own VO, and the
    // datasource id from the domain it belongs to. For a model node with id M whose grandparent
    // has id D, appId is getModelById(M, D).getAppId() and dsId is getDomainByName(D).getDbId().
    // The result is never null.
    MDSAppVO vo = new MDSAppVO();
    TreeNodeObject no = (TreeNodeObject) leftPanel.getSelectedNode().
        getUserObject();
    DomainVO domainvo = null;
    String dsId = "";
    String appId = "";
    // Only the types listed below are handled. The failed model, naming, script and mapping types
    // are not, unlike DATABASE_DS_FAILED, so for them dsId and appId keep their initial values.
    switch (no.getNodeType()) {
      case NodeType.DOMAIN: //domain节点
      case NodeType.DOMAIN_DS_FAILED:
        domainvo = xmlUtil.getDomainByName(no.getNodeId());
        dsId = domainvo.getDbId();
        appId = domainvo.getAppId();
        break;
      case NodeType.MAPPING: //mapping节点

        // Item nodes take their domain from the grandparent's node id here, whereas
        // getAppListBySelectedNode and showObjectInfoByNodeType use the domain name stored on the
        // node.
        String domainId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
            leftPanel.getSelectedNode().
            getParent().getParent()).
                           getUserObject()).getNodeId();
        MappingVO mappingvo = xmlUtil.getMappingById(no.getNodeId(), domainId);
        appId = mappingvo.getAppId();
        domainvo = xmlUtil.getDomainByName(domainId);
        dsId = domainvo.getDbId();
        break;

      case NodeType.MODEL: //model节点类
        domainId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
            leftPanel.getSelectedNode().
            getParent().getParent()).
                    getUserObject()).getNodeId();
        ModelVO modelvo = xmlUtil.getModelById(no.getNodeId(), domainId);
        appId = modelvo.getAppId();
        domainvo = xmlUtil.getDomainByName(domainId);
        dsId = domainvo.getDbId();
        break;
      case NodeType.NAMING: //naming节点
        domainId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
            leftPanel.getSelectedNode().
            getParent().getParent()).
                    getUserObject()).getNodeId();
        NamingVO namingvo = xmlUtil.getNamingById(no.getNodeId(), domainId);
        appId = namingvo.getAppId();
        domainvo = xmlUtil.getDomainByName(domainId);
        dsId = domainvo.getDbId();
        break;

      case NodeType.SCRIPT: //script节点类
        domainId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
            leftPanel.getSelectedNode().
            getParent().getParent()).
                    getUserObject()).getNodeId();
        ScriptVO scriptvo = xmlUtil.getScriptById(no.getNodeId(), domainId);
        appId = scriptvo.getAppId();
        domainvo = xmlUtil.getDomainByName(domainId);
        dsId = domainvo.getDbId();
        break;

      case NodeType.DATABASE: //db节点类
      case NodeType.DATABASE_DS_FAILED:
        domainId = ( (gui.tree.TreeNodeObject) ( (DefaultMutableTreeNode)
            leftPanel.getSelectedNode().
            getParent().getParent()).
                    getUserObject()).getNodeId();
        DBVO dbvo = xmlUtil.getDbById(no.getNodeId(), domainId);
        appId = dbvo.getAppId();
        domainvo = xmlUtil.getDomainByName(domainId);
        dsId = domainvo.getDbId();
        break;
    }
    // An MDSException leaves vo as the empty VO built at the start and shows the error.
    try {
      vo = DBUtil.getAppById(xmlUtil.getDataSourceById(dsId), appId);
    }
    catch (MDSException ex1) {
      this.displayException(ex1);
    }
    if (vo == null) {
      vo = new MDSAppVO();
    }
    return vo;
  }

  /**
   * Hands out the live map, not a copy, so changes made through it are what testDS reads. It is
   * null after closeAll.
   */
  public HashMap getDsMap() {
    return this.dsMap;
  }

  //treenode选中后，右方展示选中object信息
  private void showObjectInfoByNodeType(TreeNodeObject no) {
    // Only datasource nodes and the domain and item nodes whose data source connects show details.
    // Folders and the other failed types fall to default and clear the panel.
    switch (no.getNodeType()) {
      case NodeType.DATASOURCE_CONNECTED: //datasource
      case NodeType.DATASOURCE_UNCONNECTED:
        // Datasource nodes are looked up by node name, whereas every other branch uses the node
        // id.
        DatasourceVO dsVO = xmlUtil.getDataSourceById(no.getNodeName());
        infoPanel.showDataSourceInfo(dsVO);
        break;
      case NodeType.DOMAIN: //domain节点
        DomainVO domainVO = xmlUtil.getDomainByName(no.getNodeId());
        infoPanel.showDomainInfo(domainVO);
        break;

      case NodeType.MODEL: //model节点类
        // Item details are found by node id plus the domain name kept on the node object, so no
        // walk up the tree is needed.
        ModelVO modelVO = xmlUtil.getModelById(no.getNodeId(),
                                           no.getDomainName());
        infoPanel.showModelInfo(modelVO);
        break;
      case NodeType.MAPPING: //mapping节点
        MappingVO mappingVO = xmlUtil.getMappingById(no.getNodeId(),
                                               no.getDomainName());
        infoPanel.showMappingInfo(mappingVO);
        break;
      case NodeType.NAMING: //naming节点
        NamingVO namingVO = xmlUtil.getNamingById(no.getNodeId(),
                                             no.getDomainName());
        infoPanel.showNamingInfo(namingVO);
        break;
      case NodeType.SCRIPT: //script节点类
        ScriptVO scriptVO = xmlUtil.getScriptById(no.getNodeId(),
                                             no.getDomainName());
        infoPanel.showScriptInfo(scriptVO);
        break;
      case NodeType.DATABASE: //db节点类
        DBVO dbVO = xmlUtil.getDbById(no.getNodeId(),
                                     no.getDomainName());
        infoPanel.showDBInfo(dbVO);
        break;
      default:
        infoPanel.clearInfo();
    }
  }

  /**
   * Replaces the current document with a new one holding only a deploy root and an empty
   * datasources element. It builds the tree at once on this thread rather than through initTree,
   * so no progress window appears and the menu status is not changed here.
   */
  public void newFile() {
    closeAll();
    doc = org.dom4j.DocumentHelper.createDocument();
    doc.addElement("deploy").addElement("datasources");
    xmlUtil = new gui.util.XmlConfigUtil(doc);
    // Builds the tree without initTree, so the status map that closeAll dropped is created here.
    dsMap = new HashMap();
    leftPanel.init("New File");
    // Cleared last, so a later refresh titles the tree "New File", and a save is needed before
    // there is a path.
    this.configFilePath = null;
  }

  public void openFile() throws MDSException {
    JFileOpenChooser fc = new JFileOpenChooser();
    fc.setCurrentDirectory(new java.io.File("c:/personal/develop/demo"));
    fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
      public boolean accept(File f) {
        // Shows directories and names ending in ".xml". The suffix test is case-sensitive, so
        // "CONF.XML" is hidden.
        if (! (f.getName().endsWith(".xml") || f.isDirectory())) {
          return false;
        }
        return true;
      }

      public String getDescription() {
        return "数据文件(*.xml)";
      }
    });
    if (fc.showOpenDialog(this) == JFileOpenChooser.APPROVE_OPTION) {
      fc.setCurrentDirectory(new java.io.File(fc.getSelectedFile().getParent() +
          "/"));
      java.io.File file = fc.getSelectedFile();
      // The path is recorded before parsing, so if parsing fails, configFilePath already names the
      // new file while doc, xmlUtil and the tree still hold the previous one.
      setConfigFilePath(file.getAbsolutePath());
      //打开的xml传给xmlutil
      SAXReader saxReader = new SAXReader();
      try {
        setDoc(saxReader.read(file.getAbsolutePath()));
      }
      catch (DocumentException ex) {
        // Parse errors reach the caller as an MDSException wrapping the DocumentException.
        throw new MDSException(ex);
      }
      // The helper is replaced only after a successful parse, and the tree is then loaded in the
      // background under the file's bare name.
      setXmlConfigUtil(new gui.util.XmlConfigUtil(this.doc));
      //根据xml文件初始化左树
      initTree(file.getName());

    }
  }

  /**
   * Writes the current document to a chosen location, always with an .xml extension, then records
   * that path and reloads the tree through refresh.
   */
  public void saveFile() throws MDSException {
    JFileSaveChooser fc = new JFileSaveChooser();
    fc.setCurrentDirectory(new java.io.File("c:/"));
    fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
      public boolean accept(File f) {
        if (! (f.getName().endsWith(".xml") || f.isDirectory())) {
          return false;
        }
        return true;
      }

      public String getDescription() {
        return "xml配置文件(*.xml)";
      }
    });
    if (fc.showSaveDialog(this) == JFileSaveChooser.APPROVE_OPTION) {
      fc.setCurrentDirectory(new File(fc.getSelectedFile().getParent() +
                                      File.separator));
      String path = fc.getSelectedFile().getParent() + File.separator;
      String filename = fc.getSelectedFile().getName();
      //去掉扩展名，统一存为.xml
      if (filename.indexOf(".") != -1) {
        // Everything from the last dot is dropped before ".xml" is appended: "conf.bak" becomes
        // "conf.xml", "a.b.xml" stays "a.b.xml", and a name with no dot such as "conf" becomes
        // "conf.xml".
        filename = filename.substring(0, filename.lastIndexOf("."));
      }
      path += (filename + ".xml");
      xmlUtil.output(path);
      //保存后跟打开xml一样，刷新左树
      setConfigFilePath(path);
      // refresh runs closeAll and then initTree, so after a save the tree is rebuilt on the loader
      // thread with the saved file's name as its title.
      refresh();
    }
  }


}
