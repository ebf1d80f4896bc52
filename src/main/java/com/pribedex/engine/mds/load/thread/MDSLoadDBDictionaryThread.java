/*
 * Loads database dictionaries for one domain application once all of its model threads have
 * finished. It coordinates through that application's entry in the shared
 * MDSLoaderHelper.domainProcessMap, where the counters are kept as decimal strings. After its load
 * it raises three counters, so the threads waiting on overall, database and dictionary completion
 * can proceed. initTreadParameter must be called before the thread starts.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;
import java.util.List;

public class MDSLoadDBDictionaryThread implements Runnable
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
		// Polls once a second until the model completion count equals the model thread count,
		// comparing the values as stored strings. An interrupt is only printed, and polling goes
		// on.
		while (!filterDomainAppMap.get(MDSLoaderHelper.MODEL_THREAD_COMPLETE).equals(filterDomainAppMap.get(MDSLoaderHelper.MODEL_THREAD_COUNT)))
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			new MDSLoaderHelper().loadDBDictionary(dbList, mdsDbMap, datasourceMap, addOption,tempDB);
		}
		finally
		{
			// The map's lock serialises the read, parse, add-one and store steps with other
			// threads that update the same counters under it. For example, "2" becomes "3".
			synchronized (filterDomainAppMap)
			{
				String completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.THREAD_COMPLETE, completeCount);

				completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.DB_THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.DB_THREAD_COMPLETE, completeCount);
			
				completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.DB_DICTIONARY_THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.DB_DICTIONARY_THREAD_COMPLETE, completeCount);
			}
		}

	}

	
}
