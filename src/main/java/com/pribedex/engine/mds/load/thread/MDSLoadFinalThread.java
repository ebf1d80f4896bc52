/*
 * Runs the final load step for a domain application once every worker counted in THREAD_COUNT has
 * reported completion in the shared progress map.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;
import java.util.List;

public class MDSLoadFinalThread implements Runnable
{
	private List domainAppList;
	
	private HashMap mdsDbMap;
	
	private String domainAppId;
	
	private String addOption;
	
	private String tempDB;
	
	public void initTreadParameter(HashMap mdsDbMap,List domainAppList,String domainAppId, String addOption, String tempDB)
	{
		this.domainAppList = domainAppList;
		this.mdsDbMap = mdsDbMap;
		this.domainAppId = domainAppId;
		this.tempDB = tempDB;
		this.addOption = addOption;
	}

	public void run()
	{
		HashMap filterDomainAppMap = (HashMap) MDSLoaderHelper.domainProcessMap.get(domainAppId);
		// Polls once a second until THREAD_COMPLETE equals THREAD_COUNT, comparing the values as
		// stored strings.
		while (!filterDomainAppMap.get(MDSLoaderHelper.THREAD_COMPLETE).equals(filterDomainAppMap.get(MDSLoaderHelper.THREAD_COUNT)))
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
		
		// A count of "0" means no worker was counted. The loop then exits at once and nothing is
		// loaded. This check only matches that exact string.
		if (((String)filterDomainAppMap.get(MDSLoaderHelper.THREAD_COUNT)).equals("0"))
		{
			return;
		}
		
		MDSLoaderHelper.logger.info("++++++Final Thread begin to run.....");
		
		MDSLoaderHelper.loadFinal(mdsDbMap,domainAppList,domainAppId,addOption, tempDB);
	}
	
	

}
