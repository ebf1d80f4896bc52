/*
 * Writes a dataset's table name and column names to temp/data.xml, relative to the working
 * directory: a data root holds one named table element with one title element per column, in
 * column order, and no row values. An existing file is overwritten; write errors are printed, not
 * thrown.
 */
package com.pribedex.engine.mds.xml;

import java.io.FileWriter;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlDataReader {
		
	public static void XmlReader(XmlDataSet ds){				
		
		Document document = DocumentHelper.createDocument();
		Element datasetRoot = document.addElement("data");
		
		Element table = datasetRoot.addElement("table");
		table.addAttribute("name", ds.getTableName());
		
		String[] titles = ds.getColumnNames();
		for(int i=0;i<titles.length;++i){
			Element tr = table.addElement("title");
			tr.addText(titles[i]);
		}	
		
		try{
			FileWriter writer = new FileWriter("temp/data.xml");	       
			document.write(writer);
			
			writer.close();
		} 
		catch (IOException e) {	
			e.printStackTrace();
		}
		
	}
	
}
