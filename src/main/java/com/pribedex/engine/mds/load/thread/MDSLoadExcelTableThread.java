/*
 * Loads table definitions from Excel inputs for one domain application. It then adds one to the
 * overall completion count in the shared progress map, which is the count the final thread waits
 * on.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;
import java.util.List;

public class MDSLoadExcelTableThread implements Runnable
{
	private List excelList;
	
	private HashMap datasourceMap;
	
	private String addOption;
	
	private String domainAppId;
	
	private String tempDB;
	
	public void initTreadParameter(List excelList, HashMap datasourceMap, String domainAppId, String tempDB)
	{
		this.excelList = excelList;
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
			new MDSLoaderHelper().loadExcelTable(excelList, datasourceMap,tempDB);
		}
		catch (MDSException e)
		{
			// The finally block still runs after this return, so a failed load is counted as done.
			return;
		}
		finally
		{
			// Serialises the parse, add-one and store of the string counter with other threads
			// that update the same map.
			synchronized (filterDomainAppMap)
			{
				String completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.THREAD_COMPLETE, completeCount);
			}
		}
		
	}

	
}
