package gui.tree;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * One renderer instance paints every cell, so text, colour and icon are set on each call, or
 * values from the previous cell would carry over.
 */
public class TreeUtil extends DefaultTreeCellRenderer {
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The super call sets the default leaf or folder icon. Node types with no match below keep
		// that icon.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);
		// Every node must be a DefaultMutableTreeNode holding a TreeNodeObject, or these casts
		// throw ClassCastException.
		TreeNodeObject nodeObj = (TreeNodeObject) ((DefaultMutableTreeNode) value)
				.getUserObject();

		this.setText(nodeObj.getNodeName());

		if (selected)
			this.setForeground(this.getTextSelectionColor());
		else
			this.setForeground(this.getTextNonSelectionColor());

		int nodeType = nodeObj.getNodeType();

		// Going by the image names, single-digit types are folders and two-digit types are their
		// items. A last digit of 0 is the normal item, and 1 or 2 are error variants.
		if (nodeType == 0) {
			// The images are resolved relative to this class's package, under gui/tree/images.
			this.setIcon(new ImageIcon(getClass().getResource("images/root.gif")));
		}

		if (nodeType == 1) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dsdir.gif")));
		}

		if (nodeType == 10) {
			this.setIcon(new ImageIcon(getClass().getResource("images/ds.gif")));
		}
		
		if (nodeType == 11) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dserr.gif")));
		}

		if (nodeType == 2) {
			this.setIcon(new ImageIcon(getClass().getResource("images/domaindir.gif")));
		}

		if (nodeType == 20) {
			this.setIcon(new ImageIcon(getClass().getResource("images/domain.gif")));
		}

		if (nodeType == 21) {
			this.setIcon(new ImageIcon(getClass().getResource("images/domainerr.gif")));
		}
		
		if (nodeType == 3) {
			this.setIcon(new ImageIcon(getClass().getResource("images/modeldir.gif")));
		}
		
		if (nodeType == 30) {
			this.setIcon(new ImageIcon(getClass().getResource("images/model.gif")));
		}

		if (nodeType == 31) {
			this.setIcon(new ImageIcon(getClass().getResource("images/modelerr.gif")));
		}
		
		if (nodeType == 4) {
			this.setIcon(new ImageIcon(getClass().getResource("images/namingdir.gif")));
		}
		
		if (nodeType == 40) {
			this.setIcon(new ImageIcon(getClass().getResource("images/naming.gif")));
		}

		if (nodeType == 41) {
			this.setIcon(new ImageIcon(getClass().getResource("images/namingerr.gif")));
		}
		
		if (nodeType == 5) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dbdir.gif")));
		}
		
		if (nodeType == 50) {
			this.setIcon(new ImageIcon(getClass().getResource("images/db.gif")));
		}

		if (nodeType == 52) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dbdomainerr.gif")));
		}
		
		if (nodeType == 51) {
			this.setIcon(new ImageIcon(getClass().getResource("images/dbdserr.gif")));
		}
		
		if (nodeType == 6) {
			this.setIcon(new ImageIcon(getClass().getResource("images/scriptdir.gif")));
		}
		
		if (nodeType == 60) {
			this.setIcon(new ImageIcon(getClass().getResource("images/script.gif")));
		}

		if (nodeType == 61) {
			this.setIcon(new ImageIcon(getClass().getResource("images/scripterr.gif")));
		}
		
		if (nodeType == 7) {
			this.setIcon(new ImageIcon(getClass().getResource("images/mappingdir.gif")));
		}
		
		if (nodeType == 70) {
			this.setIcon(new ImageIcon(getClass().getResource("images/mapping.gif")));
		}
	
		if (nodeType == 71) {
			this.setIcon(new ImageIcon(getClass().getResource("images/mappingerr.gif")));
		}
		
		return this;
	}
}
