/*
 * Waits until every database thread of a domain application has reported completion in the shared
 * progress map. It then logs summary and detail reports for table loading and for view relation
 * parsing.
 */
package com.pribedex.engine.mds.load.thread;

import com.pribedex.engine.mds.load.MDSLoaderHelper;
import com.pribedex.engine.mds.load.MDSReportDetailPrinter;
import com.pribedex.engine.mds.load.MDSReportPrinter;

import java.util.HashMap;

public class MDSLoadDBMonitorThread implements Runnable
{

	private String domainAppId;

	public void initTreadParameter(String domainAppId)
	{
		this.domainAppId = domainAppId;
	}

	public void run()
	{
		HashMap filterDomainAppMap = (HashMap) MDSLoaderHelper.domainProcessMap.get(domainAppId);
		// Polls once a second until DB_THREAD_COMPLETE equals DB_THREAD_COUNT. The dictionary and
		// view relation threads are the ones that raise this counter.
		while (!filterDomainAppMap.get(MDSLoaderHelper.DB_THREAD_COMPLETE).equals(filterDomainAppMap.get(MDSLoaderHelper.DB_THREAD_COUNT)))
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
		MDSLoaderHelper.logger.info("=>Finish loading database dictionary");
		// A width of "100" over four columns gives each column 25 characters. Each record's
		// DATABASE value must be a String, and its TOTAL, SUCCESS and FAIL values must be Lists,
		// which are printed as their sizes.
		MDSReportPrinter.printLoadReport("Table Loading Report(Summary)", "100", new String[] { "DATABASE", "TOTAL", "SUCCESS", "FAIL" }, MDSLoaderHelper.tableReport);
		MDSReportDetailPrinter.printLoadReport("Table Loading Report(Detail)", "100", MDSLoaderHelper.tableReport, "db");

		MDSReportPrinter.printLoadReport("View Relation Parsing Report(Summary)", "100", new String[] { "DATABASE", "TOTAL", "SUCCESS", "FAIL" }, MDSLoaderHelper.viewReport);
		MDSReportDetailPrinter.printLoadReport("View Relation Parsing Report(Detail)", "100", MDSLoaderHelper.viewReport, "db");
	}

}
