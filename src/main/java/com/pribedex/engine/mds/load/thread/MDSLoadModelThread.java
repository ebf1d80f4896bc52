/*
 * Loads model definitions for one domain application. Its completion feeds two counters in the
 * shared progress map: the model count, which gates the database dictionary threads, and the
 * overall count, which gates the final thread.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;
import java.util.List;

public class MDSLoadModelThread implements Runnable
{
	private List modelList;
	
	private HashMap mdsDbMap;
	
	private String addOption;
	
	private String domainAppId;
	
	private String tempDB;
	
	public void initTreadParameter(List modelList, HashMap mdsDbMap, String addOption, String domainAppId, String tempDB)
	{
		this.modelList = modelList;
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
			new MDSLoaderHelper().loadModel(modelList, mdsDbMap, addOption, tempDB);
		}
		catch (MDSException e)
		{
			// The finally block still runs after this return, so a failed load still raises both
			// counters.
			return;
		}
		finally
		{
			// Both counters go up inside one lock, so other threads that update under this lock
			// never fall between the two updates.
			synchronized (filterDomainAppMap)
			{
				String completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.MODEL_THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.MODEL_THREAD_COMPLETE, completeCount);
			
				completeCount = (String) filterDomainAppMap.get(MDSLoaderHelper.THREAD_COMPLETE);
				completeCount = String.valueOf((Integer.parseInt(completeCount) + 1));
				filterDomainAppMap.put(MDSLoaderHelper.THREAD_COMPLETE, completeCount);
			}
		}
		
	}

	
}
