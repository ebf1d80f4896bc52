/*
 * Loads mapping definitions for one domain application and records its completion in the shared
 * progress map, so the final thread can tell when all workers are done.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;
import java.util.List;

public class MDSLoadMappingThread implements Runnable
{
	private List mappingList;
	
	private HashMap mdsDbMap;
	
	private String addOption;
	
	private String domainAppId;
	
	private String tempDB;
	
	public void initTreadParameter(List mappingList, HashMap mdsDbMap, String addOption, String domainAppId, String tempDB)
	{
		this.mappingList = mappingList;
		this.mdsDbMap = mdsDbMap;
		this.addOption = addOption;
		this.domainAppId = domainAppId;
		this.tempDB = tempDB;
	}

	public void run()
	{
		HashMap filterDomainAppMap = (HashMap) MDSLoaderHelper.domainProcessMap.get(domainAppId);
		try
		{
			new MDSLoaderHelper().loadMapping(mappingList, mdsDbMap, addOption, tempDB);
		}
		catch (MDSException e)
		{
			// The finally block still runs after this return, so a failure counts toward
			// completion.
			return;
		}
		finally
		{
			// Only the overall counter goes up, under the map's lock. For example, "4" becomes
			// "5".
			synchronized (filterDomainAppMap)
			{
				String completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.THREAD_COMPLETE, completeCount);
			}
		}
		
	}

	
}
