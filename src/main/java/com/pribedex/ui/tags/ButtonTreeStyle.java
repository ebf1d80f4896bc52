package com.pribedex.ui.tags;

import java.util.HashMap;

/**
 * Draws the nodes of a block tree as HTML. Styles are registered under a name, by which a tree
 * tag looks them up.
 */
public class ButtonTreeStyle {
    private static HashMap styles = new HashMap();

    public ButtonTreeStyle() {
    }

    public static void registerTreeStyle(String name, ButtonTreeStyle style) {
        styles.put(name, style);
    }

    /**
     * Whether a node with children can be opened and closed by a click.
     */
    public boolean isExpandable() {
        return true;
    }

    /**
     * Writes one node, without its children, as a one-cell table holding its content.
     */
    public void printElementAlone(StringBuffer buf, BlockTreeElement elem) {
        if (buf == null || elem == null) {
            return;
        }
        buf.append("<table id='" + elem.getId() + "' border=1 cellpadding=2 cellspacing=0");
        printNodeJSEvent(buf, elem);
        buf.append("><tr><td>").append(elem.getContent()).append("</td></tr></table>");
    }

    /**
     * Writes the event attributes of a node's table tag: a click on an expandable node with
     * children shows or hides the element that holds them, "<id>_children".
     */
    public void printNodeJSEvent(StringBuffer buf, BlockTreeElement elem) {
        if (isExpandable() && elem.getChildCount() > 0) {
            buf.append(" onclick=\"var c=document.getElementById(this.id+'_children');"
                    + "if(c)c.style.display=(c.style.display=='none')?'':'none';\"");
        }
    }
}
