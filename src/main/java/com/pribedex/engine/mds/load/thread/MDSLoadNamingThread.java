/*
 * Loads naming files for one domain application and adds one to the overall completion count in
 * the shared progress map, which the final thread polls.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;
import java.util.List;

public class MDSLoadNamingThread implements Runnable
{
	private List namingList;
	
	private HashMap mdsDbMap;
	
	private String addOption;
	
	private String domainAppId;
	
	private String tempDB;
	
	public void initTreadParameter(List namingList, HashMap mdsDbMap, String addOption, String domainAppId, String tempDB)
	{
		this.namingList = namingList;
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
			new MDSLoaderHelper().loadNamingFile(namingList, mdsDbMap, addOption, tempDB);
		}
		catch (MDSException e)
		{
			// The finally block still runs after this return, so a failure is counted as
			// completion.
			return;
		}
		finally
		{
			// The decimal-string counter is read, incremented and stored under the map's lock.
			synchronized (filterDomainAppMap)
			{
				String completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.THREAD_COMPLETE, completeCount);
			}
		}
		
	}

	
}
