/*
 * Keeps one lazily created xUtils DbUtils for the file xinshangmeng.db3 and manages six entity
 * tables through it. When the stored version is lower, the upgrade listener adds to the
 * TypeProductsBean table each column that TypeProductsBeanEntity declares but the table lacks.
 * createTableIfNotExist and clearTable both go through getInstance and walk the same list from
 * getTableEntityType. The Context passed on the first getInstance call is the one the database is
 * opened with.
 */
package com.synolix.xinyunlian.expansion;

import android.content.Context;
import android.database.Cursor;

import com.synolix.xinyunlian.base.bean.BaseEntity;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.been.db.SearchHistoryEntity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;
import com.synolix.xinyunlian.been.db.UserCenterEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取DbUtils扩展类
 */
public class DbUtilsEx {

    /**
     * Created on the first getInstance call; later Context arguments are ignored.
     */
    private static DbUtils instance;
    /**
     * Version given to DaoConfig; the upgrade listener sets it to the new version once the
     * migration has run.
     */
    static int versionCode = 2;

    /**
     * 获取DbUtils扩展类
     * @param context 上下文
     * @return 返回DbUtils类
     */
    public static DbUtils getInstance(final Context context){
        if(instance == null) {
            DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                    // Example: a database stored at version 1 opened at version 2 runs the column
                    // migration for TypeProductsBean.
                    if (versionCode > oldVersion) {
                        versionCode = newVersion;
                        updateDb(db, "TypeProductsBean");
                    }
                }


            };
            //数据库配置对象
            DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
            //设置数据库名
            daoConfig.setDbName("xinshangmeng.db3");
            //设置数据库版本号
            daoConfig.setDbVersion(versionCode);
            // Registered before DbUtils.create so that opening an older database reaches the
            // listener.
            daoConfig.setDbUpgradeListener(upgradeListener);
            //获取DbUtils对象
            instance = DbUtils.create(daoConfig);
            //启用事务
            instance.configAllowTransaction(true);
            //开启调试
            instance.configDebug(true);
        }
        return instance;
    }

    /**
     * @Description: 升级数据库
     */
    private static void updateDb(DbUtils db, String tableName) {
        try {
            // The entity class is resolved by name, and its declared fields define the columns the
            // table is expected to have.
            Class<TypeProductsBeanEntity> c = (Class<TypeProductsBeanEntity>) Class.forName("com.synolix.xinyunlian.been.db.TypeProductsBeanEntity");
            //判断表是否存在
            if (db.tableIsExist(c)) {
                //判断这个string类型在，数据库中是否已经存在，如果不存在则加数据库中加这个字段
                List<String> dbFieldsList = new ArrayList<>();
                //查询某张表,所有的字段
                String sql = "select * from " + tableName;
                // The query is used only for its column names; an empty table still reports all of
                // its columns.
                Cursor cursor = db.execQuery(sql);
                int count = cursor.getColumnCount();
                int i;
                //获取所有的字段名存放到List<String> dbFieldsList的集合中
                for (i = 0; i < count; i++) {
                    dbFieldsList.add(cursor.getColumnName(i));
                }
                cursor.close();
                //获取当前ClassEntity中的所有字段
                Field[] fields = c.getDeclaredFields();
                for (i = 0; i < fields.length; i++) {
                    //属性的字段名
                    String fieldName = fields[i].getName();
                    //过滤关键字  关键字不能成为表里面的字段
                    if (fieldName.equals("serialVersionUID")
                            || Character.isUpperCase(fieldName.charAt(0))) {
                        // Skips serialVersionUID and fields beginning with an uppercase letter, so
                        // these never become columns.
                        continue;
                    }
                    //属性的字段类型
                    String fieldType = fields[i].getType().toString();
                    // 如果字段不存在，则添加该字段
                    if (!isExist(dbFieldsList, fieldName)) {
                        //String类型的字段
                        if (fieldType.equals("class java.lang.String")) {
                            // Class.toString gives "class java.lang.String" for reference types
                            // and the bare name such as "int" for primitives, hence the two forms;
                            // a missing field of any other type gets no column.
                            db.execNonQuery("alter table " + tableName
                                    + " add " + fieldName
                                    + " TEXT ");
                        }
                        else if (fieldType.equals("class java.lang.Integer")) {
                            db.execNonQuery("alter table " + tableName
                                    + " add " + fieldName
                                    + " Integer ");
                        }
                        else if (fieldType.equals("int") || fieldType.equals("long") || fieldType.equals("boolean")) {
                            db.execNonQuery("alter table " + tableName
                                    + " add " + fieldName
                                    + " INTEGER ");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error, such as a missing class or a failing ALTER, stops adding further columns
            // and is only logged.
            LogUtils.e(e.getMessage(),e);
        }
    }

    /**
     * 判断字段是否存在
     */
    private static boolean isExist(List<String> dbFieldsList, String fieldName) {
        // Exact, case-sensitive match against the cursor's column names.
        return dbFieldsList.contains(fieldName);
    }


    /**
     * 创建所有表，如果没有的
     */
    public static void createTableIfNotExist(Context mContext) {
        try {

            LogUtils.i("新建所有的表");

            // Each table is created only if absent; existing tables and their rows are left as
            // they are.
            DbUtils dbUtils = getInstance(mContext);
            List<Class<? extends BaseEntity>> tables = getTableEntityType();
            for(Class<? extends BaseEntity> entityType : tables) {
                dbUtils.createTableIfNotExist(entityType);
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }

    }

    /**
     * 清空所有表
     */
    public static void clearTable(Context mContext){
        try {

            LogUtils.i("清空所有的表数据");

            DbUtils dbUtils = getInstance(mContext);
            List<Class<? extends BaseEntity>> tables = getTableEntityType();
            for(Class<? extends BaseEntity> entityType : tables) {
                // Only tables that exist are emptied, and the tables themselves stay.
                if (dbUtils.tableIsExist(entityType))
                    dbUtils.deleteAll(entityType);
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    /**
     * 获取数据库表类型
     */
    private static List<Class<? extends BaseEntity>> getTableEntityType(){
        // Tables are created and cleared in this order; an entity not listed here is neither
        // created nor cleared by this class.
        List<Class<? extends BaseEntity>> tables = new ArrayList<>();
        tables.add(SearchHistoryEntity.class);
        tables.add(ShoppingCartEntity.class);
        tables.add(NavigationBeanEntity.class);
        tables.add(TypeProductsBeanEntity.class);
        tables.add(AdvertiseBeanEntity.class);
        tables.add(UserCenterEntity.class);
        return tables;
    }
}
