/*
 * Tree cell renderer that draws each node from the name and type carried in its TreeNodeObject. It
 * lets the default renderer set the colors and the default icon, then replaces the text with the
 * node name and the icon with a GIF chosen by node type. Each kind of node has directory, entry
 * and failure variants, plus an icon for the file root.
 */
package gui.tree;

import gui.constants.NodeType;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeUtil extends DefaultTreeCellRenderer {
	/**
	 * The same component is returned for every row, so text, foreground and icon are reset on each
	 * call rather than carried over from the previously painted row.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Called first so the selection background, font and the default leaf, open or closed icon
		// are set; a node whose type matches none of the checks below keeps that default icon.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);
		// Every node in the tree must be a DefaultMutableTreeNode holding a TreeNodeObject, or
		// this cast throws ClassCastException.
		TreeNodeObject nodeObj = (TreeNodeObject) ((DefaultMutableTreeNode) value)
				.getUserObject();

		this.setText(nodeObj.getNodeName());

		if (selected)
			this.setForeground(this.getTextSelectionColor());
		else
			this.setForeground(this.getTextNonSelectionColor());

		// The checks are independent ifs, not an else chain; each one sets an icon only when the
		// type equals its constant.
		int nodeType = nodeObj.getNodeType();

		if (nodeType == NodeType.FILE) {
			// getResource with a relative name resolves against this class's package, so the
			// images sit under gui/tree/images on the classpath; a new ImageIcon is built on every
			// render.
			this.setIcon(new ImageIcon(getClass().getResource("images/root.gif")));
		}

		if (nodeType == NodeType.DATASOURCE_DIR) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dsdir.gif")));
		}

		// A data source shows ds.gif when connected and dserr.gif when not.
		if (nodeType == NodeType.DATASOURCE_CONNECTED) {
			this.setIcon(new ImageIcon(getClass().getResource("images/ds.gif")));
		}
		
		if (nodeType == NodeType.DATASOURCE_UNCONNECTED) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dserr.gif")));
		}

		if (nodeType == NodeType.DOMAIN_DIR) {
			this.setIcon(new ImageIcon(getClass().getResource("images/domaindir.gif")));
		}

		if (nodeType == NodeType.DOMAIN) {
			this.setIcon(new ImageIcon(getClass().getResource("images/domain.gif")));
		}

		if (nodeType == NodeType.DOMAIN_DS_FAILED) {
			this.setIcon(new ImageIcon(getClass().getResource("images/domainerr.gif")));
		}
		
		if (nodeType == NodeType.MODEL_DIR) {
			this.setIcon(new ImageIcon(getClass().getResource("images/modeldir.gif")));
		}
		
		if (nodeType == NodeType.MODEL) {
			this.setIcon(new ImageIcon(getClass().getResource("images/model.gif")));
		}

		if (nodeType == NodeType.MODEL_DS_FAILED) {
			this.setIcon(new ImageIcon(getClass().getResource("images/modelerr.gif")));
		}
		
		if (nodeType == NodeType.NAMING_DIR) {
			this.setIcon(new ImageIcon(getClass().getResource("images/namingdir.gif")));
		}
		
		if (nodeType == NodeType.NAMING) {
			this.setIcon(new ImageIcon(getClass().getResource("images/naming.gif")));
		}

		if (nodeType == NodeType.NAMING_DS_FAILED) {
			this.setIcon(new ImageIcon(getClass().getResource("images/namingerr.gif")));
		}
		
		if (nodeType == NodeType.DATABASE_DIR) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dbdir.gif")));
		}
		
		if (nodeType == NodeType.DATABASE) {
			this.setIcon(new ImageIcon(getClass().getResource("images/db.gif")));
		}

		// Databases have two distinct failure icons, selected by DATABASE_DOMAIN_DS_FAILED and
		// DATABASE_DS_FAILED.
		if (nodeType == NodeType.DATABASE_DOMAIN_DS_FAILED) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dbdomainerr.gif")));
		}
		
		if (nodeType == NodeType.DATABASE_DS_FAILED) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dbdserr.gif")));
		}
		
		if (nodeType == NodeType.SCRIPT_DIR) {
			this.setIcon(new ImageIcon(getClass().getResource("images/scriptdir.gif")));
		}
		
		if (nodeType == NodeType.SCRIPT) {
			this.setIcon(new ImageIcon(getClass().getResource("images/script.gif")));
		}

		if (nodeType == NodeType.SCRIPT_DS_FAILED) {
			this.setIcon(new ImageIcon(getClass().getResource("images/scripterr.gif")));
		}
		
		if (nodeType == NodeType.MAPPING_DIR) {
			this.setIcon(new ImageIcon(getClass().getResource("images/mappingdir.gif")));
		}
		
		if (nodeType == NodeType.MAPPING) {
			this.setIcon(new ImageIcon(getClass().getResource("images/mapping.gif")));
		}
	
		if (nodeType == NodeType.MAPPING_DS_FAILED) {
			this.setIcon(new ImageIcon(getClass().getResource("images/mappingerr.gif")));
		}
		
		// JTree paints whatever component is returned, here this renderer itself.
		return this;
	}
}
