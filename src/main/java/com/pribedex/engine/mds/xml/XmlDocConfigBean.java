/*
 * Holds an array of tag configurations and indexes them by parent tag name.
 */
package com.pribedex.engine.mds.xml;

import java.util.HashMap;

public class XmlDocConfigBean {
	private XmlTagConfigBean[] tagConfigs= null;
	
	public XmlDocConfigBean(XmlTagConfigBean[] tagConfigs)
	{
		this.tagConfigs = tagConfigs;
	}
	public XmlDocConfigBean()
	{
		
	}
	public XmlTagConfigBean[] getTagConfigs() {
		return tagConfigs;
	}

	public void setTagConfigs(XmlTagConfigBean[] tagConfigs) {
		this.tagConfigs = tagConfigs;
	}
	/**
	 * Keys are parent tag names, so when several configurations share a parent only the last in
	 * the array is kept. An empty array throws, and after the no-argument constructor
	 * setTagConfigs must be called first.
	 */
	public HashMap getTagsHashMap() throws Exception//transform the value from xmlTagConfigBean  to hashMap
	{
		HashMap tagsHashMap = new HashMap();
		if(tagConfigs.length == 0)
			throw new Exception("Please initial your xml document configuration.");
		else
		{
			for(int i=0;i<tagConfigs.length;i++)
			{
				XmlTagConfigBean xmlTagConfigBean = tagConfigs[i];
				tagsHashMap.put(xmlTagConfigBean.getParentTagName(), xmlTagConfigBean);
			}
		}				
		return tagsHashMap;		
	}
	
}
