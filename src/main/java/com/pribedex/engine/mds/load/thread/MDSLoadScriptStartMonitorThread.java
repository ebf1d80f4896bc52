/*
 * Runs on its own thread and waits until the DB_THREAD_COMPLETE and DB_THREAD_COUNT entries of a
 * domain's shared progress map are equal, checking once a second. It then builds secondary indexes
 * and sets SCRIPT_LOAD_READY to "1", which is what MDSLoadScriptThread polls for.
 * initTreadParameter must be called before run.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.load.MDSLoaderHelper;

import java.util.HashMap;

public class MDSLoadScriptStartMonitorThread implements Runnable {

	private String domainAppId;
	private HashMap mdsDbMap;
	private String tempDB;

	public void initTreadParameter(HashMap mdsDbMap,String domainAppId, String tempDB) {
		this.domainAppId = domainAppId;
		this.mdsDbMap = mdsDbMap;
		this.tempDB = tempDB;
	}

	public void run() {
		HashMap taskMonitorMap = (HashMap) MDSLoaderHelper.domainProcessMap.get(domainAppId);
		while(!taskMonitorMap.get(MDSLoaderHelper.DB_THREAD_COMPLETE).equals(taskMonitorMap.get(MDSLoaderHelper.DB_THREAD_COUNT))){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			MDSLoaderHelper.createSecondIndex(mdsDbMap, tempDB);
		} catch (MDSException e) {
			e.printStackTrace();
		}
		// This flag is set even when createSecondIndex throws, so the script threads waiting on it
		// are still released.
		taskMonitorMap.put(MDSLoaderHelper.SCRIPT_LOAD_READY, "1");
	}
}
