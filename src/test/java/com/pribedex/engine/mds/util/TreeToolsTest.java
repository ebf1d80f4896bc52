/*
 * Checks the tree helpers against application and lineage rows that rows() inserts once before the
 * tests and clear() deletes once after them. One test turns the application rows into a tree
 * script and a block tree. One turns the lineage of object A into block-tree elements and their
 * HTML. One turns a query over the application rows into an XML tree and a chart image.
 */
package com.pribedex.engine.mds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.MDSDAO;
import com.pribedex.engine.mds.ToolsRepository;
import com.pribedex.ui.tags.BlockTreeElement;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The tree helpers on repository rows: an application tree (domain 1 with apps 2 and 3, app 4
 * under 2) and an object lineage A -> B -> C.
 */
public class TreeToolsTest {
    /**
     * Joins each app to its label and description by ID and renames the columns id, name, par_id
     * and roleDesc; ordering by the first column puts domain 1 first, and both the XML test and
     * the chart test read this query.
     */
    private static final String APP_TREE_SQL = "select a.ID as id, b.LABEL as name, a.PAR_ID as par_id,"
            + " b.DESCRIPTION as roleDesc from TAP_C_META_APP a, TAP_C_APPLICATION b where a.ID=b.ID order by 1";

    @ClassRule
    public static ToolsRepository repository = new ToolsRepository();

    @BeforeClass
    public static void rows() throws Exception {
        DBQueryEngine db = ToolsRepository.open();
        // Each row is id, parent id, order, label; the label is also stored as the description
        // with " desc" appended, e.g. DOM becomes DOM desc, which is the text the block tree and
        // XML leaves expect.
        String[][] apps = {{"1", "-1", "1", "DOM"}, {"2", "1", "2", "APP2"}, {"3", "1", "2", "APP3"}, {"4", "2", "3", "APP4"}};
        for (int i = 0; i < apps.length; i++) {
            db.executeUpdate("insert into TAP_C_APPLICATION(ID,LABEL,DESCRIPTION) values(" + apps[i][0] + ",'"
                    + apps[i][3] + "','" + apps[i][3] + " desc')");
            // PAR_ID takes the parent column, so 4 hangs under 2, and 2 and 3 hang under 1, whose
            // parent is -1.
            db.executeUpdate("insert into TAP_C_META_APP(ID,META_CLASS_ID,APP_ORDER,PAR_ID,META_CLASS_TYPE_ID) values("
                    + apps[i][0] + ",'0301'," + apps[i][2] + "," + apps[i][1] + ",'03')");
        }
        // All three objects share ID 9 and system S, and get global ids 1, 2 and 3 in array order;
        // the relation rows below link global id 1 to 2 and 2 to 3.
        String[] objects = {"A", "B", "C"};
        for (int i = 0; i < objects.length; i++)
            db.executeUpdate("insert into TAP_C_META_UNIT_OBJECT(ID,META_GLOBAL_ID,META_OBJECT_NAME,SYS_NAME) values(9,"
                    + (i + 1) + ",'" + objects[i] + "','S')");
        db.executeUpdate("insert into TAP_C_META_UNIT_RELATION(ID,META_GLOBAL_ID,SUB_ID,SUB_META_GLOBAL_ID,META_RELATION_ID,"
                + "META_RELATION_SOURCE) values(9,1,9,2,'06','a.pl'),(9,2,9,3,'06','b.pl')");
        db.removeDB();
    }

    @AfterClass
    public static void clear() throws Exception {
        DBQueryEngine db = ToolsRepository.open();
        // The four tables are emptied in one call of ;-separated statements.
        db.executeUpdate("delete from TAP_C_APPLICATION;delete from TAP_C_META_APP;"
                + "delete from TAP_C_META_UNIT_OBJECT;delete from TAP_C_META_UNIT_RELATION");
        db.removeDB();
    }

    @Test
    public void appMapBecomesDhtmlxScriptAndBlockTree() throws Exception {
        // Items come out depth first, so app 4 follows its parent 2 before sibling 3, and the
        // click handler is set right after the root item.
        String js = DHTMLTreeUtil.createTreeScript("div1", "/img/", 100, 90, "onClick").toString();
        assertTrue(js, js.startsWith("tree=new dhtmlXTreeObject(\"div1\",\"100%\",\"90%\",-1);"));
        assertTrue(js, js.contains("tree.insertNewItem(-1,1,\"DOM\",0,0,0,0,\"\");\ntree.setOnClickHandler(onClick);\n"
                + "tree.insertNewItem(1,2,\"APP2\",0,0,0,0,\"\");\ntree.insertNewItem(2,4,\"APP4\",0,0,0,0,\"\");\n"
                + "tree.insertNewItem(1,3,\"APP3\",0,0,0,0,\"\");\n"));

        List maps = new MDSDAO().getAppMap();
        // Only the first map of the list is turned into a tree, and each element's content is the
        // app's description rather than its label.
        BlockTreeElement root = MetaAppMapUtil.createBlockTree((HashMap) maps.get(0));
        assertEquals("DOM desc", root.getContent());
        assertEquals(2, root.getChildCount());
        assertEquals("APP4 desc", root.getChild(0).getChild(0).getContent());
        assertEquals("APP3 desc", root.getChild(1).getContent());
    }

    @Test
    public void lineageBecomesBlockTreeHtml() throws Exception {
        // The DOWN entry holds what lies below object A of system S; buildTagTree hangs those
        // entries under the root built from map a.
        List down = (List) new MDSDAO().entityRelationHierarch("9", "S", "A", "1").get("DOWN");
        HashMap a = new HashMap();
        a.put("ID", "9");
        a.put("SYS_NAME", "S");
        a.put("TABLE_NAME", "A");
        // The kind string, "e" here and "t" in the table case below, reappears inside each
        // element's detail.
        BlockTreeElement root = MDSTreeUtil.buildTagElement(a, "e", false, 0, "0");
        MDSTreeUtil.buildTagTree(root, down, "e", "0", 1);
        assertEquals(1, root.getChildCount());
        // In the detail, the root reads null@null where a child reads its parent's id and name,
        // e.g. 9@A for B, and the number after the kind rises 0, 1, 2 down the lineage A, B, C.
        assertEquals("9*B*9@A*e*1:-1b", root.getChild(0).getDetail());
        assertEquals("<center>C</center>", root.getChild(0).getChild(0).getContent());

        MDSTreeElementDrawer.registerMyself();
        MDSTreeElementDrawer.setImg_root_url("/ctx/mds/image/blocktree");
        StringBuffer html = new StringBuffer();
        MDSTreeElementDrawer drawer = new MDSTreeElementDrawer();
        // Each element is printed on its own: the root first, then its grandchild C.
        drawer.printElementAlone(html, root);
        drawer.printElementAlone(html, root.getChild(0).getChild(0));
        String s = html.toString();
        // The root, which has a child, gets the hand cursor, while leaf C gets the default cursor,
        // as the next checks show.
        assertTrue(s, s.startsWith("\t<table id='9*A*null@null*e*0:-1b' border=0 cellpadding=0 cellspacing=0 style='cursor:hand;'"));
        assertTrue(s, s.contains("/ctx/mds/image/blocktree/blue/c_1.gif"));
        assertTrue(s, s.contains("<table id='9*C*9@B*e*2:-1b' border=0 cellpadding=0 cellspacing=0 style='cursor:default;' >"));
        // If printing the root had also printed descendant C, the first <center>C</center> would
        // come before the last <center> and this would fail.
        assertEquals(s.indexOf("<center>C</center>"), s.lastIndexOf("<center>"));

        // a table lineage whose system names are blank
        HashMap b = new HashMap(a);
        // b is copied while a still has system S, then both get blank system names; the SOURCE_
        // keys point b back at a's id, system and table.
        b.put("SYS_NAME", "");
        b.put("TABLE_NAME", "B");
        b.put("SOURCE_ID", "9");
        b.put("SOURCE_SYS", "");
        b.put("SOURCE_TABLE", "A");
        a.put("SYS_NAME", "");
        BlockTreeElement table = MDSTreeUtil.buildTagElement(a, "t", false, 0, "0");
        MDSTreeUtil.buildTagTree(table, Arrays.asList(b), "t", "0", 1);
        assertEquals(1, table.getChildCount());
        assertEquals("<center>B</center>", table.getChild(0).getContent());
    }

    @Test
    public void queryRowsBecomeXmlTreeAndJpegChart() throws Exception {
        // Each row becomes an entity numbered e0, e1 and so on, with sid from id, bh from par_id,
        // description as name:roleDesc and leaf as roleDesc; children nest inside contents.
        String xml = new MDSSimpleTree(APP_TREE_SQL).getXMLTree();
        assertTrue(xml, xml.contains("<tree><entity id=\"e0\"><sid>1</sid><description>DOM:DOM desc</description><bh>-1</bh>"
                + "<leaf>DOM desc</leaf><contents><entity id=\"e1\"><sid>2</sid>"));
        String simple = new MDSSimpleTree(APP_TREE_SQL).getSimpleXMLTree();
        // The simple form equals the full one from <tree> on, so the two differ only in what
        // precedes <tree>.
        assertEquals(xml.substring(xml.indexOf("<tree>")).trim(), simple.trim());

        MDSGraph graph = new MDSGraph();
        graph.setSql(APP_TREE_SQL);
        graph.setTitle("apps");
        graph.setItemSize(200, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        graph.createChart(out);
        // The chart bytes are read back with ImageIO, so they must be in a format it decodes; only
        // the size is checked.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        // two leaves (4 and 3) of width 200 and a gap of 15: 2*215+15
        assertEquals(445, image.getWidth());
        assertEquals(400, image.getHeight());
    }
}
