/*
 * Builds an XML tree string from flat rows that MDSMngVO.getData returns for a SQL query, each row
 * a TreeNote holding its own id and its parent's id. The constructor loads the rows once;
 * getXMLTree or getSimpleXMLTree then finds the root row, walks its children recursively through
 * createTree and serialises the dom4j result. The root row itself is not emitted, only its
 * descendants.
 */
package com.pribedex.engine.mds.util;

import com.pribedex.engine.mds.MDSMngVO;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class MDSSimpleTree {
    private static Logger logger = null;
    /**
     * Rows from getData, scanned in full on every root and child lookup, so building a tree costs
     * rows times rows comparisons.
     */
    private ArrayList al_DataBuffer = null;

    /**
     * Numeric suffix for each entity's id attribute; never reset, so a second tree built on the
     * same instance continues numbering where the first stopped.
     */
    private  int uniqueID = 0;

    public MDSSimpleTree(String sql ,String isTabInput) throws Exception {
        init(sql,isTabInput);
    }
    
    public MDSSimpleTree(String sql) throws Exception {
        // Uses "0" as the table-input flag when none is given.
        init(sql,"0");
    }

    public String getXMLTree() {
        Document doc = DocumentHelper.createDocument();
        Element root = doc.addElement("tree");
        createTree(root, getRootNode());
        StringWriter outstring = new StringWriter();
        try {
            OutputFormat output = OutputFormat.createCompactFormat();
            output.setEncoding("UTF-8");
            XMLWriter writer = new XMLWriter(outstring);
            writer.write(doc);
            writer.close();
            outstring.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return outstring.toString();
    }

    /**
     * Serialises only the root element, so no document declaration is written, and write errors
     * propagate to the caller.
     */
    public String getSimpleXMLTree() throws IOException {
        Element root = DocumentHelper.createElement("tree");
        createTree(root, getRootNode());
        StringWriter outstring = new StringWriter();
        XMLWriter writer = new XMLWriter(outstring);
        writer.write(root);
        return outstring.toString();
    }

    /**
     * Appends one entity per child of node and recurses into it; the parent links must form no
     * cycle, or the recursion never ends.
     */
    public void createTree(Element doc, TreeNote node) {
        if (node == null)
            return;
        Element e = null;
        ArrayList al_children = getChildNodes(node);
        int size = al_children.size();
        for (int i = 0; i < size; i++) {
            TreeNote child = (TreeNote) al_children.get(i);
            // Children whose parent is "-1" go straight under the element passed in, others into
            // that element's contents child; for example a root row with id "-1" puts its children
            // directly under tree, and their children land in each entity's contents.
            if (child.getParent().equals("-1"))
                e = createElement(child, doc);
            else
                e = createElement(child, doc.element("contents"));
            createTree(e, child);
        }

    }

    /**
     * The empty contents child is where createTree later nests this node's own children.
     */
    private Element createElement(TreeNote note, Element elm) {
        Element e = elm.addElement("entity");
        e.addAttribute("id", "e" + uniqueID++);
        String sId = note.getId();
        Element id = e.addElement("sid");
        id.setText(sId);
        Element desc = e.addElement("description");
        desc.setText(note.getDescription());
        String bs = note.getParent();
        Element bh = e.addElement("bh");
        bh.setText(bs);
        String leaf = note.getLeaf();
        Element eleaf = e.addElement("leaf");
        eleaf.setText(leaf);
        e.addElement("contents");
        return e;
    }

    private void init(String sql,String isTabInput) throws Exception {
        MDSMngVO ds = new MDSMngVO();
        al_DataBuffer = ds.getData(sql,isTabInput);
    }

    /**
     * Returns the first row whose parent is "#"; if none matches, the loop ends holding the last
     * row, and an empty buffer gives null, which createTree ignores.
     */
    public TreeNote getRootNode() {
        TreeNote retNote = null;
        int size = al_DataBuffer.size();
        for (int i = 0; i < size; i++) {
            retNote = (TreeNote) al_DataBuffer.get(i);
            if (retNote.getParent().equals("#"))
                break;
        }
        return retNote;
    }

    /**
     * Matches by string equality, so a row with a null parent is never picked as a child.
     */
    private ArrayList getChildNodes(TreeNote parent) {
        ArrayList list = new ArrayList();
        String parentId = parent.getId();
        int size = al_DataBuffer.size();
        for (int j = 0; j < size; j++) {
            TreeNote node = (TreeNote) al_DataBuffer.get(j);
            String childParentId = node.getParent();
            if (parentId.equals(childParentId))
                list.add(node);
        }
        return list;
    }

}
