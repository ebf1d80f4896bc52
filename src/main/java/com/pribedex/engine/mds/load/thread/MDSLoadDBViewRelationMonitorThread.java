/*
 * Holds back the view relation threads until all dictionary threads of a domain application are
 * done. It then builds a secondary index and starts the view threads.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;
import java.util.Vector;

public class MDSLoadDBViewRelationMonitorThread implements Runnable
{
	private Thread[] viewThread = null;
	
	private String domainAppId;
	
	private HashMap mdsDbMap = null;
	
	private String tempDB = "";
	
	public void initTreadParameter(HashMap mdsDbMap,String domainAppId, Thread[] viewThread,String tempDB)
	{
		this.domainAppId = domainAppId;
		this.viewThread = viewThread;
		this.mdsDbMap = mdsDbMap;
		this.tempDB = tempDB;
	}

	public void run()
	{
		HashMap filterDomainAppMap = (HashMap) MDSLoaderHelper.domainProcessMap.get(domainAppId);
		// Polls once a second until the dictionary completion count equals the dictionary thread
		// count.
		while (!filterDomainAppMap.get(MDSLoaderHelper.DB_DICTIONARY_THREAD_COMPLETE).equals(filterDomainAppMap.get(MDSLoaderHelper.DB_DICTIONARY_THREAD_COUNT)))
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
			MDSLoaderHelper.createSecondIndex(mdsDbMap,tempDB);
		}
		catch (MDSException e1)
		{
			// a failed index creation does not stop the view threads
		}
		
		// The shared database list is replaced before any view thread runs, so those threads start
		// from an empty Vector.
		MDSLoaderHelper.databaseList = new Vector();
		for(int i = 0;i < viewThread.length;i ++)
		{
			// Each Thread must not have been started yet, because starting one twice throws
			// IllegalThreadStateException. A null array throws NullPointerException.
			viewThread[i].start();
		}
		
	}
	
	
}
