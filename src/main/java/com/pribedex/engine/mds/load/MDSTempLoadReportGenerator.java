/*
 * Reads load periods from a metadata table through a query engine supplied by the caller, newest
 * start date first, and keeps the first two date pairs it finds.
 */
package com.pribedex.engine.mds.load;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.tap.system.query.QueryException;

import org.apache.log4j.Logger;

public class MDSTempLoadReportGenerator
{
	private static Logger logger = Logger.getLogger(MDSVersionReportGenerator.class);
	DBQueryEngine dLocal = null;
	
	public MDSTempLoadReportGenerator(DBQueryEngine dLocal)
	{
		this.dLocal = dLocal;
	}
	
	private void generateDBReport() throws MDSException
	{
		String firstStartDate = "";
		String firstEndDate = "";
		String secondStartDate = "";
		String secondEndDate = "";
		String lastEndDate = "";
		// Descending order makes the first row the most recent period and the second row the
		// period before it.
		String sql = "select distinct start_date,end_date from TAP_C_META_UNIT_DB order by start_date desc";
	
		try
		{
			dLocal.executeQuery(sql);
			// With fewer than two rows, the variables for the missing rows stay as empty strings.
			if (dLocal.next())
			{
				firstStartDate = dLocal.getString(1);
				firstEndDate = dLocal.getString(2);
				if (dLocal.next())
				{
					secondStartDate = dLocal.getString(1);
					secondEndDate = dLocal.getString(2);
				}
			}
		}catch(QueryException e){
			// Query failures are rethrown wrapped in an MDSException.
			throw new MDSException(e);
		}
		
		
	}
	
}
