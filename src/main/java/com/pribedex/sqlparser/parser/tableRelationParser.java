package com.pribedex.sqlparser.parser;

import com.pribedex.constants.MetaRelationTypeConstants;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.tap.system.query.QueryException;

import java.util.HashMap;

/**
 * Table-level lineage of the same statements as SqlParser: for each table a statement reads and
 * each table it writes, the relation '07' whose META_SQL_SCRIPT holds the FROM/WHERE text that
 * reads it (META_GLOBAL_ID and SUB_META_GLOBAL_ID are TAP_C_META_UNIT_OBJECT ids).
 */
public class tableRelationParser extends SqlParser {

    public tableRelationParser(DBQueryEngine metaEngine, String tempDB) {
        super(metaEngine, tempDB);
    }

    protected void recordColumn(HashMap from, HashMap to, String relationId, String comment, String sql) {
    }

    protected void recordTable(HashMap from, HashMap to, String relationId, String filter) throws QueryException {
        insertRelation(from, to, MetaRelationTypeConstants.From_Where, "", filter);
    }
}
