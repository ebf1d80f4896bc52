package com.pribedex.engine.mds.util;

/**
 * A node of a simple tree: id, display text, parent id and leaf flag.
 */
public class TreeNote {
    private String id;
    private String description;
    private String parent;
    private String leaf;

    public TreeNote(String id, String description, String parent, String leaf) {
        this.id = id;
        this.description = description;
        this.parent = parent;
        this.leaf = leaf;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getParent() {
        return parent;
    }

    public String getLeaf() {
        return leaf;
    }
}
