/*
 * Generates JavaScript source that builds a dhtmlXTree inside a page element from maps that group
 * tree items under keys of the form "level_parentId". One overload loads a list of such maps
 * through MDSDAO.getAppMap and renders every first-level item of each; the other takes one map and
 * renders only its first first-level item. First-level items sit under key "1_-1" and are inserted
 * with parent -1, then _createTreeScript walks deeper levels depth first. Element ids and labels
 * pass through escapeJs before landing inside double-quoted literals.
 */
package com.pribedex.engine.mds.util;

import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.MDSDAO;
import com.pribedex.engine.mds.exception.MDSException;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DHTMLTreeUtil
{
    private static Logger   logger = Logger.getLogger(DHTMLTreeUtil.class);

    public static StringBuffer createTreeScript(
            String divId, String iconDir, int treeWidth, int treeHeight, String script)
            throws MDSException
    {
        StringBuffer sb = new StringBuffer();

        MDSDAO dao = new MDSDAO();
        List list = dao.getAppMap();

        // When the DAO yields null or no maps, an empty buffer comes back and no tree object is
        // created at all.
        if (list == null || list.size() == 0)
        {
            return sb;
        }

        // Width and height are emitted as percentages; the trailing -1 is the root id that
        // first-level items are attached to below.
        sb.append("tree=new dhtmlXTreeObject(\"" + escapeJs(divId) + "\",\"" + treeWidth + "%\",\"" + treeHeight + "%\",-1);\n");
        sb.append("tree.setImagePath(\"" + escapeJs(iconDir) + "\");");

        for (int i = 0; i < list.size(); i++)
        {
            HashMap map = (HashMap) list.get(i);

            List vo_list = (List) map.get("1_-1");
            for (int j = 0; j < vo_list.size(); j++)
            {
                MDSAppVO vo = (MDSAppVO) vo_list.get(j);
                sb.append("tree.insertNewItem(-1," + vo.getId() + ",\"" + escapeJs(vo.getLabel()) + "\",0,0,0,0,\"\");\n");
                // The handler text is inserted unescaped, so script must already be valid
                // JavaScript such as a function name; it is emitted once per first-level item.
                sb.append("tree.setOnClickHandler(" + script + ");\n");

                // Level 2 starts the search because level 1 holds only the first-level items.
                _createTreeScript(sb, map, vo, 2);
            }
        }
        
        return sb;
    }
    
    public static StringBuffer createTreeScript(
            String divId, String iconDir, int treeWidth, int treeHeight, HashMap map, String script)
    {
        StringBuffer sb = new StringBuffer();

        if (map == null || map.isEmpty())
        {
            return sb;
        }

        // Only the first item under "1_-1" becomes the top node; any further first-level items are
        // not rendered by this overload.
        MDSAppVO vo = (MDSAppVO)((List)map.get("1_-1")).get(0);
        if (vo == null)
            return sb;

        sb.append("tree=new dhtmlXTreeObject(\"" + escapeJs(divId) + "\",\"" + treeWidth + "%\",\"" + treeHeight + "%\",-1);\n");
        sb.append("tree.setImagePath(\"" + escapeJs(iconDir) + "\");");
        sb.append("tree.insertNewItem(-1," + vo.getId() + ",\"" + escapeJs(vo.getLabel()) + "\",0,0,0,0,\"\");\n");
        sb.append("tree.setOnClickHandler(" + script + ");\n");

        _createTreeScript(sb, map, vo, 2);

        return sb;
    }

    private static void _createTreeScript(StringBuffer sb, HashMap map, MDSAppVO parentVO, int level)
    {
        // Example: level 3 and parent id 42 give key "3_42", the group holding that parent's
        // children.
        String key = level + "_" + parentVO.getId();
        // No entry for the key means the parent has no children, which ends recursion on that
        // branch.
        if ( map.get(key) == null )
            return;
        
        // Groups below level 1 must be Vectors, while the "1_-1" group only has to be a List.
        Vector v = (Vector) map.get(key);

        for (int i = 0; i < v.size(); i++)
        {
            MDSAppVO vo = (MDSAppVO) v.get(i);
            sb.append("tree.insertNewItem(" + parentVO.getId() + "," + vo.getId() + ",\"" + escapeJs(vo.getLabel()) + "\",0,0,0,0,\"\");" + "\n");
            // Recursing right after each insert keeps depth-first order, so every parent is
            // inserted before its children.
            _createTreeScript(sb, map, vo, level + 1);
        }
    }

    private static String escapeJs(Object value)
    {
        // String.valueOf turns a null value into the text "null" rather than failing.
        String s = String.valueOf(value);
        StringBuffer out = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '"')
                out.append("\\\"");
            else if (c == '\\')
                out.append("\\\\");
            else if (c == '\n')
                out.append("\\n");
            else if (c == '\r')
                out.append("\\r");
            else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\''
                    || c == 0x2028 || c == 0x2029)
            {
                String hex = Integer.toHexString(c);
                out.append("\\u");
                // Pads the hex to four digits: '<' gives "3c" and gets two zeros, char 0x1 gives
                // "1" and gets three.
                for (int k = hex.length(); k < 4; k++)
                    out.append('0');
                out.append(hex);
            }
            else
                out.append(c);
        }
        return out.toString();
    }
}
