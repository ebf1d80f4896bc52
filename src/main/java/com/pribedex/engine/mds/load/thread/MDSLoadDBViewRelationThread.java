/*
 * Parses view relations for a set of databases and records its completion in the domain
 * application's progress map. The view relation monitor starts it only after the dictionaries are
 * loaded. Its DB_THREAD_COMPLETE increment is one of the ones the database monitor waits for.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;
import java.util.List;

public class MDSLoadDBViewRelationThread implements Runnable
{
	private List dbList;
	
	private HashMap mdsDbMap;
	
	private HashMap datasourceMap;
	
	private String addOption;
	
	private String domainAppId;
	
	private String tempDB;
	
	public void initTreadParameter(List dbList, HashMap mdsDbMap, HashMap datasourceMap, String addOption, String domainAppId, String tempDB)
	{
		this.dbList = dbList;
		this.mdsDbMap = mdsDbMap;
		this.datasourceMap = datasourceMap;
		this.addOption = addOption;
		this.domainAppId = domainAppId;
		this.tempDB = tempDB;
	}

	public void run()
	{
		HashMap filterDomainAppMap = (HashMap) MDSLoaderHelper.domainProcessMap.get(domainAppId);
		
		try
		{
			new MDSLoaderHelper().loadViewRelation(dbList, mdsDbMap, datasourceMap, addOption,tempDB);
		}
		catch (MDSException e)
		{
			// The finally block still runs after this return, so a failed load is counted as
			// finished, just like a successful one.
			return;
		}
		finally
		{
			// Under the map's lock, the overall and database counters, stored as decimal strings,
			// each go up by one.
			synchronized (filterDomainAppMap)
			{
				String completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.THREAD_COMPLETE, completeCount);
	
				completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.DB_THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.DB_THREAD_COMPLETE, completeCount);
			}
		}
		
	}
}
