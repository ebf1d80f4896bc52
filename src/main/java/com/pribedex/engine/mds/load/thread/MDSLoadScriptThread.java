/*
 * Runs one batch of scripts for a domain once the shared per-domain map's SCRIPT_LOAD_READY entry
 * reads "1", checking once a second. It then passes the script list, database map, add option and
 * temp database to MDSLoaderHelper.loadScript. Whether or not that load succeeds, it adds one to
 * two completion counters in the same map. initTreadParameter must be called before run.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;
import java.util.List;

public class MDSLoadScriptThread implements Runnable {

	private List scriptList;
	private HashMap mdsDbMap;
	private String addOption;
	private String domainAppId;
	private String tempDB;

	public void initTreadParameter(List scriptList, HashMap mdsDbMap, String addOption,
			String domainAppId, String tempDB) {
		this.scriptList = scriptList;
		this.mdsDbMap = mdsDbMap;
		this.addOption = addOption;
		this.domainAppId = domainAppId;
		this.tempDB = tempDB;
	}

	public void run() {
		HashMap taskMonitorMap = (HashMap) MDSLoaderHelper.domainProcessMap.get(domainAppId);
		while(!taskMonitorMap.get(MDSLoaderHelper.SCRIPT_LOAD_READY).equals("1")){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The counting sits in finally, so a load that fails with MDSException still counts this
		// thread as complete.
		try {
			new MDSLoaderHelper().loadScript(scriptList, mdsDbMap, addOption, this.tempDB);
		} catch (MDSException e) {
		} finally{
			// The counters are stored as decimal strings, for example "2" becomes "3". The
			// read-increment-write runs under the map's lock so that two of these threads
			// finishing together each add exactly one.
			synchronized (taskMonitorMap) {
				String completeThreadCount = (String)taskMonitorMap.get(MDSLoaderHelper.SCRIPT_THREAD_COMPLETE);
				taskMonitorMap.put(MDSLoaderHelper.SCRIPT_THREAD_COMPLETE, String.valueOf(Integer.parseInt(completeThreadCount)+1));
				completeThreadCount = (String)taskMonitorMap.get(MDSLoaderHelper.THREAD_COMPLETE);
				taskMonitorMap.put(MDSLoaderHelper.THREAD_COMPLETE, String.valueOf(Integer.parseInt(completeThreadCount)+1));
			}
		}
	}
}
