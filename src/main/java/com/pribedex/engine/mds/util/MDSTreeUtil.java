/*
 * Builds display trees from rows of metadata relations, and holds the MDSTreeElement node type, a
 * build-settings holder and HTML escaping helpers. buildTagTree turns each row map into a
 * BlockTreeElement whose detail string carries id, name, source key, type and row index.
 * createBlockTree then recursively attaches a row under any parent whose id and name form that
 * row's source key. A row already placed earlier in the same build is added again only as a
 * numbered copy, and that copy is not expanded. The static list tracking placed rows is reset by
 * each buildTagTree call, and that method holds the class lock.
 */
package com.pribedex.engine.mds.util;

import com.pribedex.ui.tags.BlockTreeElement;
import com.pribedex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * ＭＤＳツリーユーティリティ
 * 
 */
public class MDSTreeUtil {
    /** 追加済みノード詳細のリスト */
    private static List NODE_LIST_ADD = null;

    /** 重複ノード用の連番 */
    private static int NODE_LIST_ADD_ID = 0;

    /**
     * Created lazily and used only as the enclosing object that the inner, non-static
     * MDSTreeElement and MDSTreeBuildSetting classes need.
     */
    private static MDSTreeUtil instance = null;

    /** 1:モデル、2:メッピング、3:物理テーブル */
    public static String META_CLASS_TYPE_ID_OF_MODEL = "01";

    public static String META_CLASS_TYPE_ID_OF_MAPPING = "02";

    public static String META_CLASS_TYPE_ID_OF_DB = "03";

    public static int BUILD_SETTING_DIRECTION_ALL = 0;

    public static int BUILD_SETTING_DIRECTION_UP = 1;

    public static int BUILD_SETTING_DIRECTION_DOWN = 2;

    /**
     * インスタンスを取得
     * 
     * @return
     */
    private static MDSTreeUtil getInstance() {
        if (instance == null) {
            instance = new MDSTreeUtil();
        }
        return instance;
    }

    /**
     * ツリー構造のオブジェクトを構築
     * 
     * @return （MDSTreeElement）
     */
    public static MDSTreeElement newTreeElement() {
        // Every element made here shares the same outer instance.
        return getInstance().new MDSTreeElement();
    }

    /**
     * ビルド情報を取得
     * 
     * @return （MDSTreeBuildSetting）
     */
    public static MDSTreeUtil.MDSTreeBuildSetting newBuildSetting() {
        return getInstance().new MDSTreeBuildSetting();
    }

    /**
     * HTMLに変換
     * 
     * 
     * @param text
     * @return
     */
    public static String convertTextToHtml(String text) {
        // Null and empty both give "", so a null field passed through here comes back as "" rather
        // than null.
        if ((text == null) || ("".equals(text))) {
            return "";
        }
        // "&" must be replaced first, or the "&" in the entities added afterwards would be escaped
        // again. "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return text.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll("'",
                "&#39;");
    }

    /**
     * Plain mutable holder of public fields: a new one is enabled, has all three levels at 0,
     * direction BUILD_SETTING_DIRECTION_ALL and isSameName false.
     */
    public class MDSTreeBuildSetting {
        public boolean enable = true;

        public int currLevel = 0;

        public int maxLevel = 0;

        public int limitLevel = 0;

        /** 0 双方向、1 上向き、2 下向き */
        public int direction = MDSTreeUtil.BUILD_SETTING_DIRECTION_ALL;

        public boolean isSameName = false;
    }

    /**
     * MDSツリー要素
     * 
     */
    public class MDSTreeElement {

        /** 関係ID */
        private String meta_relation_id;

        /** ID */
        private String id;

        /** テーブルClass ID */
        private String meta_class_id;

        /** テーブル種類ID */
        private String meta_class_type_id;

        /** 全ＩＤ */
        private String meta_global_id;

        /** テーブル名称*/
        private String table_name;

        /** 列名称 */
        private String column_name;

        /** 関係先ＩＤ */
        private String sub_id;

        /** 関係先→テーブルClass ID */
        private String sub_meta_class_id;

        /** 関係先→テーブル種類ID */
        private String sub_meta_class_type_id;

        /** 関係先→全ＩＤ */
        private String sub_meta_global_id;

        /** 関係先→テーブル名称 */
        private String sub_table_name;

        /** 関係先→列名称 */
        private String sub_column_name;

        /** 親要素 */
        private MDSTreeElement parent;

        /** 傘下 */
        private List children;

        /** 関係コメント */
        private String meta_relation_comment;

        /** 関係スクリプト */
        private String meta_sql_script;

        /** 源数据 */
        private String meta_relation_source;

        /**
         * The list is created only by addChild or setChildren, so a null list counts as zero
         * children.
         */
        public int getChildrenCount() {
            if (children == null) {
                return 0;
            }
            return children.size();
        }

        /**
         * 子ノードに存在チェック
         * 
         * @param meta_global_id
         * @return
         */
        public boolean isChildExist(String meta_global_id) {
            MDSTreeUtil.MDSTreeElement tree = null;
            // A null or empty id is never found, even if a child's own global id is null; only
            // direct children are checked, not deeper levels.
            if ((meta_global_id == null) || ("".equals(meta_global_id))) {
                return false;
            }
            if ((children == null) || (children.size() == 0)) {
                return false;
            }
            for (int i = 0; i < children.size(); i++) {
                tree = (MDSTreeUtil.MDSTreeElement) children.get(i);
                if (meta_global_id.equals(tree.getMeta_global_id())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * １件複製
         * 
         * @return
         */
        public MDSTreeUtil.MDSTreeElement cloneMySelf() {
            // Copies only id, global id, class id, class type id, table and column names; parent,
            // relation, sub_* fields, comment, script and source stay null in the copy.
            MDSTreeUtil.MDSTreeElement newObj = MDSTreeUtil.newTreeElement();
            newObj.setId(id);
            newObj.setMeta_global_id(meta_global_id);
            newObj.setMeta_class_id(meta_class_id);
            newObj.setMeta_class_type_id(meta_class_type_id);
            newObj.setTable_name(table_name);
            newObj.setColumn_name(column_name);
            // The same list object is assigned, so the copy and this element share children: a
            // child added to one shows in the other.
            newObj.setChildren(children);
            return newObj;
        }

        /**
         * column_name を取得します。
         * 
         * @return column_name
         */
        public String getColumn_name() {
            return column_name;
        }

        /**
         * column_name を設定します。
         * 
         * @param column_name
         *            column_name
         */
        public void setColumn_name(String column_name) {
            this.column_name = column_name;
        }

        /**
         * table_name を取得します。
         * 
         * @return table_name
         */
        public String getTable_name() {
            return table_name;
        }

        /**
         * table_name を設定します。
         * 
         * @param table_name
         *            table_name
         */
        public void setTable_name(String table_name) {
            this.table_name = table_name;
        }

        /**
         * Creates the list on first use; the child's parent field is not set here.
         */
        public void addChild(MDSTreeUtil.MDSTreeElement child) {
            if (children == null) {
                children = new ArrayList();
            }
            children.add(child);
        }

        public MDSTreeUtil.MDSTreeElement getChild(int index) {
            if (children == null) {
                return null;
            }
            // A negative or too large index returns null instead of throwing.
            if ((index < 0) || (index >= children.size())) {
                return null;
            }
            return (MDSTreeUtil.MDSTreeElement) children.get(index);
        }

        /**
         * children を取得します。
         * 
         * @return children
         */
        public List getChildren() {
            // May be null when no child was ever added.
            return children;
        }

        /**
         * children を設定します。
         * 
         * @param children
         *            children
         */
        public void setChildren(List children) {
            this.children = children;
        }

        /**
         * id を取得します。
         * 
         * @return id
         */
        public String getId() {
            return id;
        }

        /**
         * id を設定します。
         * 
         * @param id
         *            id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * meta_class_id を取得します。
         * 
         * @return meta_class_id
         */
        public String getMeta_class_id() {
            return meta_class_id;
        }

        /**
         * meta_class_id を設定します。
         * 
         * @param meta_class_id
         *            meta_class_id
         */
        public void setMeta_class_id(String meta_class_id) {
            this.meta_class_id = meta_class_id;
        }

        /**
         * meta_class_type_id を取得します。
         * 
         * @return meta_class_type_id
         */
        public String getMeta_class_type_id() {
            return meta_class_type_id;
        }

        /**
         * meta_class_type_id を設定します。
         * 
         * @param meta_class_type_id
         *            meta_class_type_id
         */
        public void setMeta_class_type_id(String meta_class_type_id) {
            this.meta_class_type_id = meta_class_type_id;
        }

        /**
         * meta_global_id を取得します。
         * 
         * @return meta_global_id
         */
        public String getMeta_global_id() {
            return meta_global_id;
        }

        /**
         * meta_global_id を設定します。
         * 
         * @param meta_global_id
         *            meta_global_id
         */
        public void setMeta_global_id(String meta_global_id) {
            this.meta_global_id = meta_global_id;
        }

        /**
         * meta_relation_comment を取得します。
         * 
         * @return meta_relation_comment
         */
        public String getMeta_relation_comment() {
            return meta_relation_comment;
        }

        /**
         * meta_relation_comment を設定します。
         * 
         * @param meta_relation_comment
         *            meta_relation_comment
         */
        public void setMeta_relation_comment(String meta_relation_comment) {
            this.meta_relation_comment = meta_relation_comment;
        }

        /**
         * meta_relation_id を取得します。
         * 
         * @return meta_relation_id
         */
        public String getMeta_relation_id() {
            return meta_relation_id;
        }

        /**
         * meta_relation_id を設定します。
         * 
         * @param meta_relation_id
         *            meta_relation_id
         */
        public void setMeta_relation_id(String meta_relation_id) {
            this.meta_relation_id = meta_relation_id;
        }

        /**
         * meta_relation_source を取得します。
         * 
         * @return meta_relation_source
         */
        public String getMeta_relation_source() {
            return meta_relation_source;
        }

        /**
         * meta_relation_source を設定します。
         * 
         * @param meta_relation_source
         *            源数据
         */
        public void setMeta_relation_source(String meta_relation_source) {
            this.meta_relation_source = meta_relation_source;
        }

        /**
         * meta_sql_script を取得します。
         * 
         * @return meta_sql_script
         */
        public String getMeta_sql_script() {
            return meta_sql_script;
        }

        /**
         * meta_sql_script を設定します。
         * 
         * @param meta_sql_script
         *            meta_sql_script
         */
        public void setMeta_sql_script(String meta_sql_script) {
            this.meta_sql_script = meta_sql_script;
        }

        /**
         * parent を取得します。
         * 
         * @return parent
         */
        public MDSTreeUtil.MDSTreeElement getParent() {
            return parent;
        }

        /**
         * parent を設定します。
         * 
         * @param parent
         *            parent
         */
        public void setParent(MDSTreeUtil.MDSTreeElement parent) {
            this.parent = parent;
        }

        /**
         * sub_column_name を取得します。
         * 
         * @return sub_column_name
         */
        public String getSub_column_name() {
            return sub_column_name;
        }

        /**
         * sub_column_name を設定します。
         * 
         * @param sub_column_name
         *            sub_column_name
         */
        public void setSub_column_name(String sub_column_name) {
            this.sub_column_name = sub_column_name;
        }

        /**
         * sub_id を取得します。
         * 
         * @return sub_id
         */
        public String getSub_id() {
            return sub_id;
        }

        /**
         * sub_id を設定します。
         * 
         * @param sub_id
         *            sub_id
         */
        public void setSub_id(String sub_id) {
            this.sub_id = sub_id;
        }

        /**
         * sub_meta_class_id を取得します。
         * 
         * @return sub_meta_class_id
         */
        public String getSub_meta_class_id() {
            return sub_meta_class_id;
        }

        /**
         * sub_meta_class_id を設定します。
         * 
         * @param sub_meta_class_id
         *            sub_meta_class_id
         */
        public void setSub_meta_class_id(String sub_meta_class_id) {
            this.sub_meta_class_id = sub_meta_class_id;
        }

        /**
         * sub_meta_class_type_id を取得します。
         * 
         * @return sub_meta_class_type_id
         */
        public String getSub_meta_class_type_id() {
            return sub_meta_class_type_id;
        }

        /**
         * sub_meta_class_type_id を設定します。
         * 
         * @param sub_meta_class_type_id
         *            sub_meta_class_type_id
         */
        public void setSub_meta_class_type_id(String sub_meta_class_type_id) {
            this.sub_meta_class_type_id = sub_meta_class_type_id;
        }

        /**
         * sub_meta_global_id を取得します。
         * 
         * @return sub_meta_global_id
         */
        public String getSub_meta_global_id() {
            return sub_meta_global_id;
        }

        /**
         * sub_meta_global_id を設定します。
         * 
         * @param sub_meta_global_id
         *            sub_meta_global_id
         */
        public void setSub_meta_global_id(String sub_meta_global_id) {
            this.sub_meta_global_id = sub_meta_global_id;
        }

        /**
         * sub_table_name を取得します。
         * 
         * @return sub_table_name
         */
        public String getSub_table_name() {
            return sub_table_name;
        }

        /**
         * sub_table_name を設定します。
         * 
         * @param sub_table_name
         *            sub_table_name
         */
        public void setSub_table_name(String sub_table_name) {
            this.sub_table_name = sub_table_name;
        }
    }

    /**
     * HTMLコードを変換
     * 
     * @param element
     */
    public static void convertToHTMLElement(MDSTreeUtil.MDSTreeElement element) {
        // Escapes in place, so a second call escapes again ("&amp;" becomes "&amp;amp;"). Table
        // names, ids and sub-table names are left as they are.
        if (element == null) {
            return;
        }
        // A field that was null is "" after this call.
        element.setColumn_name(convertTextToHtml(element.getColumn_name()));
        element.setSub_column_name(convertTextToHtml(element.getSub_column_name()));
        element.setMeta_relation_comment(convertTextToHtml(element.getMeta_relation_comment()));
        element.setMeta_sql_script(convertTextToHtml(element.getMeta_sql_script()));
        element.setMeta_relation_source(convertTextToHtml(element.getMeta_relation_source()));
    }

    /**
     * ツリー構築
     * 
     * @param parentBlock
     * @param dataList
     * @param type
     * @param mode
     * @param count
     */
    public static synchronized void buildTagTree(BlockTreeElement parentBlock, List dataList, String type, String mode, int count) {
        // Row indexes start at count: with count 10, three rows get 10, 11 and 12 in their detail
        // strings.
        int index = count;
        // This state is class-wide and reset on every call, even for empty data, so duplicate
        // detection spans one build only; builds run one at a time.
        NODE_LIST_ADD = new Vector();
        NODE_LIST_ADD_ID = 0;
        if ((dataList == null) || (dataList.size() == 0)) {
            return;
        }
        List tmpList = new Vector();
        // Always false here, so each element's end marker comes from mode.
        boolean isFolder = false;
        for (int i = 0; i < dataList.size(); i++) {
            // Each row must be a HashMap; one element is built per row, in row order.
            BlockTreeElement tmp = buildTagElement((HashMap) dataList.get(i), type, isFolder, index, mode);
            tmpList.add(i, tmp);
            index++;
        }
        // The flat elements are then linked under parentBlock by matching keys; a row that matches
        // no reachable parent is never attached.
        createBlockTree(parentBlock, tmpList, type);
    }

    /**
     * オブジェクト追加
     * 
     * @param parentBlock
     * @param tmpList
     * @param type
     */
    private static void createBlockTree(BlockTreeElement parentBlock, List tmpList, String type) {
        // Attaches each element of tmpList whose source key matches this parent, then repeats with
        // that child as parent, so the tree grows depth-first from the row list.
        BlockTreeElement child = null;

        String parentId = parentBlock.getDetail();
        // A detail with no "*" (for example a plain root) adds nothing.
        if (parentId.indexOf("*") < 0) {
            return;
        }
        List tmpParentList = StringUtil.parsetStringByDelimiter(parentId, "*");
        // Despite its name this holds the first field, the node's id; tableName holds the second,
        // the name or global id.
        String sysName = (String) tmpParentList.get(0);
        String tableName = (String) tmpParentList.get(1);
        for (int i = 0; i < tmpList.size(); i++) {
            child = (BlockTreeElement) tmpList.get(i);
            String childId = child.getDetail();
            List tmpChildList = StringUtil.parsetStringByDelimiter(childId, "*");
            String childSysName = (String) tmpChildList.get(0);
            String childTableName = (String) tmpChildList.get(1);
            // Third field of the child's detail: its source key.
            String childSysAndTableName = (String) tmpChildList.get(2);
            String parentSysAndTableName = null;
            boolean isAddChild = false;
            if ("t".equalsIgnoreCase(type)) {
                parentSysAndTableName = sysName + "@" + tableName;
                if (childSysAndTableName.equalsIgnoreCase(parentSysAndTableName)) {
                    isAddChild = true;
                } else {
                    isAddChild = false;
                }
            }
            // This is a separate if, so for "t" neither branch here runs and the result above
            // stands; any type other than "t", "e" or "c" attaches nothing.
            if ("e".equalsIgnoreCase(type)) {
                parentSysAndTableName = sysName + "@" + tableName;
                if (childSysAndTableName.equalsIgnoreCase(parentSysAndTableName)) {
                    isAddChild = true;
                } else {
                    isAddChild = false;
                }
            } else if ("c".equalsIgnoreCase(type)) {
                // For "c" the child's source key (its SOURCE_ID) is compared with the parent's
                // second field alone, which is META_GLOBAL_ID for a column node.
                if (childSysAndTableName.equalsIgnoreCase(tableName)) {
                    isAddChild = true;
                } else {
                    isAddChild = false;
                }
            }
            if (isAddChild) {
                boolean isAdd = true;
                for (int j = 0; j < parentBlock.getChildCount(); j++) {
                    BlockTreeElement curr = parentBlock.getChild(j);
                    String currStr = curr.getDetail();
                    String childIdNoType = childId.substring(0, childId.lastIndexOf("*"));
                    currStr = currStr.substring(0, currStr.lastIndexOf("*"));
                    if (currStr.equalsIgnoreCase(childIdNoType)) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    String detailTmp = childId;
                    boolean isNeedToNext = true;
                    // Already placed somewhere in this build: a copy with an extra numbered field
                    // is added instead; with counter 0, "...*t*3:-1b" becomes "...*t*0*3:-1b".
                    if (NODE_LIST_ADD.contains(detailTmp)) {
                        BlockTreeElement copyBlock = new BlockTreeElement();
                        copyBlock.setContent(child.getContent());
                        copyBlock.setDetail(child.getDetail());
                        copyBlock.setMeld(child.getMeld());
                        detailTmp = detailTmp.substring(0, detailTmp.lastIndexOf("*")) + "*" + NODE_LIST_ADD_ID
                                + childId.substring(childId.lastIndexOf("*"), childId.length());
                        copyBlock.setId(detailTmp);
                        copyBlock.setDetail(detailTmp);
                        NODE_LIST_ADD.add(detailTmp);
                        NODE_LIST_ADD_ID++;
                        // The copy is never expanded, so each row's subtree is built at most once,
                        // which also bounds the recursion when relations form a cycle.
                        isNeedToNext = false;
                        parentBlock.addChild(copyBlock);
                        child = copyBlock;
                    } else {
                        NODE_LIST_ADD.add(detailTmp);
                        parentBlock.addChild(child);
                    }
                    if (isNeedToNext) {
                        if ("c".equals(type)) {
                            String currType = "c";
                            // Under a column tree, a child whose detail holds "*t*" (a table row,
                            // or a column row with no global id) is expanded as a table from here
                            // down.
                            if (childId.indexOf("*t*") > 0) {
                                currType = "t";
                            }
                            createBlockTree(child, tmpList, currType);
                        } else {
                            createBlockTree(child, tmpList, type);
                        }
                    }
                }
            }
        }
    }

    /**
     * tagツリー要素を構築
     * 
     * @param map
     * @param type
     * @param isFolder
     * @param count
     * @param mode
     * @return
     */
    public static BlockTreeElement buildTagElement(HashMap map, String type, boolean isFolder, int count, String mode) {
        // Builds the node's content (HTML shown in the node) and a detail string
        // "id*name*source*type*index" plus end marker; id and detail get the same string.
        String id = (String) map.get("ID");
        String sysNameOrg = (String) map.get("SYS_NAME");
        String tab_name = (String) map.get("TABLE_NAME");
        if (tab_name.equals("VW_MAP_STD1_0050_MID")) {
            System.out.println("");
        }
        String tab_desc = (String) map.get("TABLE_DESC");
        String META_RELATION_SOURCE = (String) map.get("META_RELATION_SOURCE");
        String level = (String) map.get("LEVEL");
        String META_OBJECT_TYPE = (String) map.get("META_OBJECT_TYPE");
        // A missing or blank object type becomes "-1", which ends up in the end marker, for
        // example ":-1b".
        if ((META_OBJECT_TYPE == null) || (META_OBJECT_TYPE.trim().length() == 0)) {
            META_OBJECT_TYPE = "-1";
        }
        String sourceId = "";
        String isTable = "";
        String META_GLOBAL_ID = "";

        String strContent = "";
        String strDetail = "";
        String strEnd = "";
        String colNameOrg = "";
        String colDescOrg = "";
        if ("c".equals(type)) {
            isTable = (String) map.get("IS_TABLE");
            META_GLOBAL_ID = (String) map.get("META_GLOBAL_ID");
            colNameOrg = (String) map.get("COLUMN_NAME");
            colDescOrg = (String) map.get("COLUMN_COMMENT");
            sourceId = (String) map.get("SOURCE_ID");
            // IS_TABLE "1" turns a column-tree row into a table row of type "s".
            if ("1".equals(isTable)) {
                type = "s";
            }
        } else if (("t".equals(type)) || ("e".equals(type))) {
            String sourceSysTmp = null;
            String sourceId_sys = (String) map.get("SOURCE_SYS");
            // A blank source system leaves the "." for "t", whose parent detail always has it.
            if ((sourceId_sys == null) || (sourceId_sys.trim().length() == 0)) {
                sourceSysTmp = "t".equals(type) ? "." : "";
            } else {
                sourceSysTmp = (String) map.get("SOURCE_SYS") + ".";
            }
            sourceId = (String) map.get("SOURCE_ID") + "@" + sourceSysTmp + (String) map.get("SOURCE_TABLE");
        }
        // A null name becomes "" here; the escaped forms go into both content and detail.
        String sysName = convertTextToHtml(sysNameOrg);
        String tableName = convertTextToHtml(tab_name);
        String colName2 = convertTextToHtml(colNameOrg);
        String colDesc2 = convertTextToHtml(colDescOrg);

        BlockTreeElement tagElementTmp = new BlockTreeElement();
        // A folder gives "g"; otherwise mode "1" gives "r", "0" gives "b", and any other mode adds
        // no letter.
        if (isFolder) {
            strEnd = "g";
        } else {
            if ("1".equals(mode)) {
                strEnd = "r";
            } else if ("0".equals(mode)) {
                strEnd = "b";
            }
        }

        // Object type "-1" with mode "0" gives ":-1b".
        strEnd = ":" + META_OBJECT_TYPE + strEnd;

        if ("t".equals(type)) {
            strContent = strContent + "<center>";
            if (sysName.trim().length() > 0) {
                strContent = strContent + sysName + ".";
            }
            strContent = strContent + tableName;
            if ((tab_desc != null) && (tab_desc.trim().length() > 0)) {
                strContent = strContent + "(" + convertTextToHtml(tab_desc) + ")";
            }
            strContent = strContent + "</center>";

            // The "." is always written, so a blank system gives "*.EMP*", the form a child's
            // source key takes when its SOURCE_SYS is blank.
            strDetail = strDetail + id + "*" + sysName + "." + tableName + "*" + sourceId + "*" + type + "*" + count + strEnd;
        } else if ("e".equals(type)) {
            strContent = strContent + "<center>";
            strContent = strContent + tableName;
            strContent = strContent + "</center>";
            // For "e" the second field is the bare table name.
            strDetail = strDetail + id + "*" + tableName + "*" + sourceId + "*" + type + "*" + count + strEnd;
        } else if (("c".equals(type)) || ("s".equals(type))) {
            strContent = strContent + "<center>";
            strContent = strContent + sysName + "." + tableName;
            if ((tab_desc != null) && (tab_desc.trim().length() > 0)) {
                strContent = strContent + "(" + convertTextToHtml(tab_desc) + ")";
            }
            // The column line is shown only for "c" rows that have a global id.
            if (("c".equals(type)) && (META_GLOBAL_ID != null)) {
                strContent = strContent + "<br/>";
                strContent = strContent + colName2;
                if ((colDesc2 != null) && (colDesc2.trim().length() > 0)) {
                    strContent = strContent + "(" + colDesc2 + ")";
                }
            }
            strContent = strContent + "</center>";
            // Table ("s") rows and column rows with no global id get type "t" in the fourth field,
            // so createBlockTree expands them as tables; with no global id the source key is
            // rebuilt in table form.
            if (("s".equals(type)) || (META_GLOBAL_ID == null)) {
                if (META_GLOBAL_ID == null) {
                    sourceId = (String) map.get("SOURCE_ID") + "@" + (String) map.get("SOURCE_SYS") + "." + (String) map.get("SOURCE_TABLE");
                }
                if ("s".equals(type)) {
                    // "s" rows get "&" before the marker, giving a detail ending "...*t*3&:-1b".
                    strEnd = "&" + strEnd;
                }
                strDetail = strDetail + id + "*" + sysName + "." + tableName + "*" + sourceId + "*t*" + count + strEnd;
            } else {
                // The global id is the second field here, which child column rows' SOURCE_ID must
                // equal to be attached.
                strDetail = strDetail + id + "*" + META_GLOBAL_ID + "*" + sourceId + "*" + type + "*" + count + strEnd;
            }
        }
        tagElementTmp.setContent(strContent);
        tagElementTmp.setId(strDetail);
        tagElementTmp.setDetail(strDetail);
        return tagElementTmp;
    }
}
