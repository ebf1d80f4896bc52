/*
 * Runs ad hoc checks of string handling on SQL text: replacing full-width spaces with ASCII
 * spaces, stripping block comments with a regular expression, and cutting the host out of a JDBC
 * URL. main runs the first two checks and prints the stripped script. testURL is never called from
 * main.
 */
package com.pribedex.engine.mds.load;

import com.pribedex.tap.system.query.QueryException;

import java.sql.SQLException;

public class Tester
{
	public static void main(String args[])
	{
		Tester tester = new Tester();
		String sql = "SELECT  P1.F63htbh  , '1701' || TRIM(F63chth) || '04' 　  ,'01'  ,COALESCE(P2.Agt_Status_Cd, 'L99')  ,'2008-02-10' 　　　　　　　  ,'99'  ,'2999-12-31' ";
		String replaced = tester.testChineseSpaceReplace(sql, "　");
		String script = "/*\r"
			+ "CREATE VOLATILE TABLE VT_NEW_DATA, NO LOG AS dwPDDL.T88_ORG_lEDGER WITH NO DATA ON COMMIT PRESERVE ROWS;"
			+ ".IF ERRORCODE <> 0 THEN .QUIT 12;"
			+ "*/"
			+ "\r----1.建立临时表"
			+ "\r----1.1 建立临时表,定期汇总数据"
			+"\rCREATE MULTISET VOLATILE TABLE  VT_DEPOSIT_HZ(  bb    CHAR(3)         /***?冶?***/";
// In the pattern, . does not match line terminators, so only the comment that opens and closes on
// the script's last line is removed. The block that spans \r characters stays.
String stripped = tester.testQuestionMarkReplace(script, "/\\*(.*?)\\*/");
System.out.println(stripped);
	}

	/**
	 * Prints "find" when str contains replace as plain text, then removes every match of replace,
	 * which is treated as a regular expression.
	 */
	public static String testQuestionMarkReplace(String str, String replace)
	{
		if (str.indexOf(replace) >= 0)
		{
			System.out.println("find");
		}
		return str.replaceAll(replace, "");
	}

	/**
	 * Replaces every match of replace with one ASCII space. main passes the full-width space,
	 * which has no special meaning in a regular expression.
	 */
	public static String testChineseSpaceReplace(String str, String replace)
	{
		if (str.indexOf(replace) >= 0)
		{
			System.out.println("find");
		}
		return str.replaceAll(replace, " ");
	}

	//find host in jdbc url
	public static void testURL() throws QueryException, SQLException
	{
		String driver = "com.ncr.teradata.TeraDriver";
		String sourceConString = "jdbc:teradata://203.0.113.22/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=demodb,lob_support=off";
		String sourceConStringRole = "jdbc:teradata://203.0.113.22/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=demodb,lob_support=off";
		String sourceUsername = "dbc";
		String sourcePassword = "<password>";
		int start = sourceConString.indexOf("://");
		int startRole = sourceConStringRole.indexOf("://");
		// The marker must appear after index 0 in both URLs. Otherwise nothing is printed.
		if (start > 0 && startRole > 0)
		{
			String temp = sourceConString.substring(start, sourceConString
				.length());
			String tempRole = sourceConStringRole.substring(startRole,
				sourceConStringRole.length());
			System.out.println(temp);
			System.out.println(tempRole);
			if (temp.length() > 3 && tempRole.length() > 3)
			{
				temp = temp.substring(3, temp.length());
				tempRole = tempRole.substring(3, tempRole.length());
				System.out.println(temp);
				System.out.println(tempRole);
			}
			int end = temp.indexOf("/");
			int endRole = tempRole.indexOf("/");
			if (end > 0 && endRole > 0)
			{
				String host = temp.substring(0, end);
				String hostRole = tempRole.substring(0, endRole);
				System.out.println(host);
				System.out.println(hostRole);
			}
		}
	}

}
