package com.pribedex.ui.tags;

import java.util.Vector;

/**
 * One node of a block tree: the HTML shown in the block (content), a key string (detail), an id
 * and the child nodes in the order they were added.
 */
public class BlockTreeElement {
    private String id;
    private String content;
    private String detail;
    private String meld;
    private Vector children = new Vector();

    public BlockTreeElement() {
    }

    public BlockTreeElement(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMeld() {
        return meld;
    }

    public void setMeld(String meld) {
        this.meld = meld;
    }

    public int getChildCount() {
        return children.size();
    }

    public BlockTreeElement getChild(int index) {
        return (BlockTreeElement) children.get(index);
    }

    public void addChild(BlockTreeElement child) {
        children.add(child);
    }
}
