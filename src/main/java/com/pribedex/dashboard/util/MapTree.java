package com.pribedex.dashboard.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders rows (Maps) as a tree: each row is followed by its children, depth first, so every
 * parent comes before its children. A row whose parent is not among the rows is a root. Rows
 * keep their given order among siblings.
 */
public class MapTree {
    private List rows;
    private String idKey;
    private String parentKey;

    public MapTree(List rows, String idKey, String parentKey) {
        this.rows = rows;
        this.idKey = idKey;
        this.parentKey = parentKey;
    }

    public List getAllData() {
        List result = new ArrayList();
        Set ids = new HashSet();
        for (int i = 0; i < rows.size(); i++)
            ids.add(String.valueOf(((Map) rows.get(i)).get(idKey)));
        Set done = Collections.newSetFromMap(new IdentityHashMap());
        for (int i = 0; i < rows.size(); i++) {
            Map row = (Map) rows.get(i);
            if (!ids.contains(String.valueOf(row.get(parentKey))))
                addSubtree(row, result, done);
        }
        // rows on a parent cycle have no root: keep them at the end
        for (int i = 0; i < rows.size(); i++)
            addSubtree((Map) rows.get(i), result, done);
        return result;
    }

    private void addSubtree(Map row, List result, Set done) {
        if (!done.add(row))
            return;
        result.add(row);
        String id = String.valueOf(row.get(idKey));
        for (int i = 0; i < rows.size(); i++) {
            Map child = (Map) rows.get(i);
            if (id.equals(String.valueOf(child.get(parentKey))))
                addSubtree(child, result, done);
        }
    }
}
