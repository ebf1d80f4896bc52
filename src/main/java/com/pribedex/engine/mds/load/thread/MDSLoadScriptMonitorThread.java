/*
 * Waits until all script loading threads of a domain application report completion. It then logs a
 * summary and a detail report of the loaded script files.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.load.MDSLoaderHelper;
import com.pribedex.engine.mds.load.MDSReportDetailPrinter;
import com.pribedex.engine.mds.load.MDSReportPrinter;

import java.util.HashMap;

public class MDSLoadScriptMonitorThread implements Runnable
{

	private String domainAppId;

	public void initTreadParameter(String domainAppId)
	{
		this.domainAppId = domainAppId;
	}

	public void run()
	{
		HashMap filterDomainAppMap = (HashMap) MDSLoaderHelper.domainProcessMap.get(domainAppId);
		// Polls once a second until SCRIPT_THREAD_COMPLETE equals SCRIPT_THREAD_COUNT. An
		// interrupt is only printed.
		while (!filterDomainAppMap.get(MDSLoaderHelper.SCRIPT_THREAD_COMPLETE).equals(filterDomainAppMap.get(MDSLoaderHelper.SCRIPT_THREAD_COUNT)))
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
		MDSLoaderHelper.logger.info("=>Finish loading script files");
		// A width of "200" is split evenly over MDSLoaderHelper.keys. The first key's values must
		// be Strings, and the values of the later keys must be Lists.
		MDSReportPrinter.printLoadReport("Script Loading Report(Summary)", "200", MDSLoaderHelper.keys, MDSLoaderHelper.scriptReport);
		MDSReportDetailPrinter.printLoadReport("Script Files Loading Report(Detail)", "200", MDSLoaderHelper.scriptReport, "script");
	}

}
