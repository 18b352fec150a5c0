/*
 * Builds fixed in-memory lists of navigation entries without reading a database or network. Each
 * of the two methods returns a new mutable ArrayList of seven entries in the same order: one entry
 * of type parse(0) labelled 促销, then six entries of type parse(1). The two lists differ only in
 * the fourth constructor argument of that first entry.
 */
package com.synolix.xinyunlian.utils;

import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.been.enums.EnumsNavType;

import java.util.ArrayList;
import java.util.List;

public class NavDataUtil {

	/**
	 * 动态加载 模拟数据
	 */
	public static List<NavigationBeanEntity> initDatas() {
		// A fresh list is made on every call, so a caller may add, remove or reorder entries
		// without affecting later calls.
		List<NavigationBeanEntity> naList = new ArrayList<NavigationBeanEntity>();
		
		// The first constructor argument is null for every entry. The last is a Long, 10000000L
		// here, and that value is the only thing that sets this list apart from initDatas2.
		NavigationBeanEntity d1 = new NavigationBeanEntity(null, "促销", EnumsNavType.parse(0), 10000000L);
		NavigationBeanEntity d2 = new NavigationBeanEntity(null, "酒水饮料", EnumsNavType.parse(1), 1311L);
		NavigationBeanEntity d3 = new NavigationBeanEntity(null, "休闲零食", EnumsNavType.parse(1), 1349L);
		NavigationBeanEntity d4 = new NavigationBeanEntity(null, "粮油副食", EnumsNavType.parse(1), 1565L);
		NavigationBeanEntity d7 = new NavigationBeanEntity(null, "乳品冲调", EnumsNavType.parse(1), 1155L);
		NavigationBeanEntity d8 = new NavigationBeanEntity(null, "家庭清洁", EnumsNavType.parse(1), 1031L);
		NavigationBeanEntity d9 = new NavigationBeanEntity(null, "美容洗护", EnumsNavType.parse(1), 1487L);
		
		naList.add(d1);
		naList.add(d2);
		naList.add(d3);
		naList.add(d4);
		naList.add(d7);
		naList.add(d8);
		naList.add(d9);
		return naList;
	}
	
	
	/**
	 * 动态加载 模拟数据
	 */
	public static List<NavigationBeanEntity> initDatas2() {
		List<NavigationBeanEntity> naList = new ArrayList<NavigationBeanEntity>();
		
		// Same as initDatas, except that this entry's last argument is 0L instead of 10000000L.
		NavigationBeanEntity d1 = new NavigationBeanEntity(null, "促销", EnumsNavType.parse(0), 0L);
		NavigationBeanEntity d2 = new NavigationBeanEntity(null, "酒水饮料", EnumsNavType.parse(1), 1311L);
		NavigationBeanEntity d3 = new NavigationBeanEntity(null, "休闲零食", EnumsNavType.parse(1), 1349L);
		NavigationBeanEntity d4 = new NavigationBeanEntity(null, "粮油副食", EnumsNavType.parse(1), 1565L);
		NavigationBeanEntity d7 = new NavigationBeanEntity(null, "乳品冲调", EnumsNavType.parse(1), 1155L);
		NavigationBeanEntity d8 = new NavigationBeanEntity(null, "家庭清洁", EnumsNavType.parse(1), 1031L);
		NavigationBeanEntity d9 = new NavigationBeanEntity(null, "美容洗护", EnumsNavType.parse(1), 1487L);
		
		naList.add(d1);
		naList.add(d2);
		naList.add(d3);
		naList.add(d4);
		naList.add(d7);
		naList.add(d8);
		naList.add(d9);
		return naList;
	}
}
