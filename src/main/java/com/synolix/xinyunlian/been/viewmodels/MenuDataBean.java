/*
 * Builds a two-level category menu as lists of string-keyed maps held in static fields that every
 * instance shares. initGroups turns the entities from NavDataUtil.initDatas into group maps.
 * initChilds puts entries built from the static mList under key 0 and six fixed category lists
 * under keys 1 to 6. Both methods clear their static collection first and return that same object,
 * so a caller keeping an earlier result sees it change on the next call. initChilds reads mList as
 * it stands at call time and never fills it.
 */
package com.synolix.xinyunlian.been.viewmodels;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.utils.NavDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuDataBean {

    public static List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
    public static Map<Integer, List<Map<String, Object>>> childs = new HashMap<Integer, List<Map<String, Object>>>();

    /**
     * Scratch reference to the child list being filled; setPromotionNavData and initChilds both
     * reassign it before use.
     */
    private List<Map<String, Object>> child;
    public static List<NavigationBean> mList = new ArrayList<NavigationBean>();
    private Map<String, Object> map;


    /**
     * Maps each entity, in order, to keys "name", "id" (its sisId) and "navType", so three
     * entities give three maps in the same order. An empty source leaves groups empty.
     */
    public List<Map<String, Object>> initGroups() {
        groups.clear();
        List<NavigationBeanEntity> groupList = NavDataUtil.initDatas();
        for (int i = 0; i < groupList.size(); i++) {
            Map<String, Object> group = new HashMap<String, Object>();
            group.put("name", groupList.get(i).getName());
            group.put("id", groupList.get(i).getSisId());
            group.put("navType", groupList.get(i).getNavType());
            groups.add(group);
        }

        return groups;
    }


    /**
     * Every child map carries "id" as a Long, plus "name" and "iv". In the fixed lists "iv" is a
     * drawable resource int, while under key 0 it may be a String. Calling it again rebuilds the
     * same seven keys from scratch.
     */
    public Map<Integer, List<Map<String, Object>>> initChilds() {
        childs.clear();
        setPromotionNavData(mList);
        // A fresh list is needed here because setPromotionNavData left child pointing at the list
        // stored under key 0; adding to it would mix the fixed categories into that entry.
        child = new ArrayList<Map<String, Object>>();
        map = new HashMap<String, Object>();
        map.put("id", 1313L);
        map.put("name", "饮料饮品");
        map.put("iv", R.drawable.ic_img_02);
        child.add(map);
        // Each entry needs its own map; reusing the previous one would change the entry already
        // added to the list.
        map = new HashMap<String, Object>();
        map.put("id", 1331L);
        map.put("name", "酒类");
        map.put("iv", R.drawable.ic_img_01);
        child.add(map);
        // Key 1 ends up with two entries, ids 1313 and 1331, in insertion order.
        childs.put(1, child);

        child = new ArrayList<Map<String, Object>>();
        map = new HashMap<String, Object>();
        map.put("id", 1355L);
        map.put("name", "蜜饯果干");
        map.put("iv", R.drawable.ic_img_05);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1381L);
        map.put("name", "肉干豆制品");
        map.put("iv", R.drawable.ic_img_06);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1401L);
        map.put("name", "糖果巧克力");
        map.put("iv", R.drawable.ic_img_17);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1421L);
        map.put("name", "饼干糕点");
        map.put("iv", R.drawable.ic_img_03);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1461L);
        map.put("name", "坚果炒货");
        map.put("iv", R.drawable.ic_img_04);
        child.add(map);
        childs.put(2, child);

        child = new ArrayList<Map<String, Object>>();
        map = new HashMap<String, Object>();
        map.put("id", 1589L);
        map.put("name", "食用油");
        map.put("iv", R.drawable.ic_img_10);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1605L);
        map.put("name", "下饭菜");
        map.put("iv", R.drawable.ic_img_11);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1635L);
        map.put("name", "米面杂粮");
        map.put("iv", R.drawable.ic_img_09);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1647L);
        map.put("name", "方便速食");
        map.put("iv", R.drawable.ic_img_08);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1675L);
        map.put("name", "厨房调料");
        map.put("iv", R.drawable.ic_img_07);
        child.add(map);
        childs.put(3, child);

        child = new ArrayList<Map<String, Object>>();
        map = new HashMap<String, Object>();
        map.put("id", 1157L);
        map.put("name", "冲饮谷物");
        map.put("iv", R.drawable.ic_img_12);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1177L);
        map.put("name", "牛奶乳品");
        map.put("iv", R.drawable.ic_img_13);
        child.add(map);
        childs.put(4, child);

        child = new ArrayList<Map<String, Object>>();
        map = new HashMap<String, Object>();
        map.put("id", 1141L);
        map.put("name", "纸品");
        map.put("iv", R.drawable.ic_img_14);
        child.add(map);
        childs.put(5, child);

        child = new ArrayList<Map<String, Object>>();
        map = new HashMap<String, Object>();
        map.put("id", 1531L);
        map.put("name", "成人用品");
        map.put("iv", R.drawable.ic_img_15);
        child.add(map);
        map = new HashMap<String, Object>();
        map.put("id", 1559L);
        map.put("name", "女性护理");
        map.put("iv", R.drawable.ic_img_16);
        child.add(map);
        childs.put(6, child);
        return childs;
    }

    /**
     * 设置促销活动导航中子类数据
     * @param mList 导航数据中对应的列表
     */
    private void setPromotionNavData(List<NavigationBean> mList) {
        // Builds a new list on each call so key 0 is replaced, not appended to; the parameter
        // shadows the static mList, which initChilds passes in.
        child = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("id", mList.get(i).getId());
            map.put("name", mList.get(i).getName());
            // A non-null image is stored as its String; otherwise the placeholder drawable int is
            // used, so whatever reads key 0 must accept both types in "iv".
            if (mList.get(i).getImage()!=null){
                map.put("iv", mList.get(i).getImage());
            }else{
                map.put("iv", R.drawable.ic_product_notloading);
            }
            child.add(map);
        }
        childs.put(0, child);
    }
}
