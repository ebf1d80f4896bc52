/*
 * Runs two queries through DBQueryEngine and prints each result: first the column names, one per
 * line, then each row with its cells run together and no separator. In between it builds an
 * XmlReaderTest on temp/old.xml and drops it. If that file fails to parse, the
 * FileNotFoundException skips the second query and its stack trace is printed.
 */
package com.pribedex.engine.mds.xml;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.tap.system.query.QueryException;

import java.io.FileNotFoundException;


public class abc {
	public static void main(String args[]){
		DBQueryEngine conn=null;
		try {
			conn=new DBQueryEngine();
			conn.createConnection("com.ncr.teradata.TeraDriver","jdbc:teradata://dbc/CLIENT_CHARSET=cp936,TMODE=TERA,CHARSET=ASCII,DATABASE=","dbc","<password>");
			conn.executeQuery("select A.STU_ID,A.STU_NAME,A.STU_SEX,COUNT(B.ACCOUNT_ID) AS ACCOUNT_NUM " +
					"from TEST_PERSONAL A LEFT JOIN TEST_ACCOUNT B ON " +
					"A.STU_ID=B.STU_ID GROUP BY 1,2,3 order by 1,2,3");
			Object [][]metrix1=conn.getMetrix();
			new XmlReaderTest("temp/old.xml");
			String colNames[]=conn.getColNames();
			for(int i=0;i<colNames.length;i++)
				System.out.println(colNames[i]);
			for(int i=0;i<metrix1.length;i++){
				// Width comes from the first row, so an empty result prints no rows.
				for(int j=0;j<metrix1[0].length;j++){
					System.out.print(metrix1[i][j]);
				}
				System.out.println("");
			}
			conn.executeQuery("select * FROM TEST_ACCOUNT ORDER BY 1,2,3");
			String colNames2[]=conn.getColNames();
			Object [][]metrix2=conn.getMetrix();
			for(int i=0;i<colNames2.length;i++)
				System.out.println(colNames2[i]);
			for(int i=0;i<metrix2.length;i++){
				// Uses the same printing as above, for the account table.
				for(int j=0;j<metrix2[0].length;j++){
					System.out.print(metrix2[i][j]);
				}
				System.out.println("");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
        } catch (QueryException e) {
	             e.printStackTrace();
        }

	}
}
