package com.pribedex.engine.mds.global;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.tap.system.query.QueryException;

public class GlobalCounter{
    /**
     * Reserves count consecutive ids and returns the first one. For example, a stored maximum of 100
     * and count 5 return 101 and store 105, so the next call starts at 106. Synchronized only guards
     * callers within this JVM.
     */
    public synchronized static int getCounter(int count,DBQueryEngine dQuery)throws QueryException{
        int counter=0;
        dQuery.executeQuery("SEL MAX(META_GLOBAL_ID)+1 FROM TAP_C_META_GLOBAL");
        if(dQuery.next()){
            counter=dQuery.getInt(1);
        }
        if(counter==0){
            // an empty TAP_C_META_GLOBAL gives one row of NULL: seed it
            dQuery.executeUpdate("insert into TAP_C_META_GLOBAL(META_GLOBAL_ID) values(1100000000);");
            counter=1100000001;
        }
        dQuery.executeUpdate("UPDATE TAP_C_META_GLOBAL SET META_GLOBAL_ID=META_GLOBAL_ID+"+count);
        return counter;
    }
}
