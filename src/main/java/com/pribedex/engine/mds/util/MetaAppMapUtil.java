/*
 * Builds a BlockTreeElement tree of applications from a map from "level_parentId" keys to Vectors
 * of MDSAppVO. The first entry under "1_-1" becomes the root. Each node's children are read from
 * the next level's key with that node's id, recursively.
 */
package com.pribedex.engine.mds.util;

import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.ui.tags.BlockTreeElement;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MetaAppMapUtil {

    public MetaAppMapUtil() {
        logger = Logger.getLogger(MetaAppMapUtil.class);
    }

    public static Logger logger = null;

    public static BlockTreeElement createBlockTree(HashMap map) {
        BlockTreeElement root = null;
        if ((map == null) || (map.isEmpty())) {
            return root;
        }
        MDSAppVO rootApp = (MDSAppVO) ((Vector) map.get("1_-1")).get(0);
        if (rootApp == null) {
            return root;
        }
        root = new BlockTreeElement(rootApp.getDesc());
        _createBlockTree(map, root, rootApp, 2);
        return root;
    }

    private static void _createBlockTree(HashMap map, BlockTreeElement parent, MDSAppVO prntApp, int level) {
        // For level 2 under an app with id 7 the key is "2_7"; an absent key ends that branch.
        String key = level + "_" + prntApp.getId();
        if (map.get(key) == null) {
            return;
        }
        Vector v = (Vector) map.get(key);
        for (int i = 0; i < v.size(); i++) {
            MDSAppVO app = (MDSAppVO) v.get(i);
            BlockTreeElement child = new BlockTreeElement(app.getDesc());
            parent.addChild(child);
            _createBlockTree(map, child, app, level + 1);
        }
    }
}
