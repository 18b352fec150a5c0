/* Stand-in for xUtils' DbUtils (com.lidroid.xutils), written for this app: keeps annotated
   entities in a SQLite database. A table per entity class (@Table name, else the simple class
   name), created on first save; a column per non-static, non-transient field of a storable type
   (Long, Integer, Double, String) in the class and its superclasses, named by @Column /
   @Id or the field name; the @Id field (else "id") is the INTEGER PRIMARY KEY. saveOrUpdate is
   INSERT OR REPLACE, a null id getting a fresh one from SQLite. Values are bind arguments. On a
   missing table findAll gives an empty list, findFirst null, count 0 and deletes do nothing. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    /** One instance per database file. */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();
    private static final List<Class<?>> INTEGRAL = Arrays.asList(Long.class, Integer.class);
    private static final List<Class<?>> FLOATING = Arrays.asList(Double.class);

    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(DaoConfig config) {
        database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            // Without an upgrade listener, a version change only stores the new version, and every
            // existing table and row is kept; xUtils in that case drops all tables before it sets
            // the version.
            if (oldVersion != 0 && config.getDbUpgradeListener() != null)
                config.getDbUpgradeListener().onUpgrade(this, oldVersion, newVersion);
            database.setVersion(newVersion);
        }
    }

    public static synchronized DbUtils create(DaoConfig config) {
        String path = config.getContext().getDatabasePath(config.getDbName()).getPath();
        DbUtils db = INSTANCES.get(path);
        if (db == null) {
            db = new DbUtils(config);
            INSTANCES.put(path, db);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** debug: log every statement. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        createTableIfNotExist(table);
        Object[] values = new Object[table.fields.size()];
        StringBuilder marks = new StringBuilder();
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = table.fields.get(i).get(entity);
                marks.append(i == 0 ? "?" : ",?");
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        exec("INSERT OR REPLACE INTO " + q(table.name) + " (" + String.join(",", table.quotedColumns)
                + ") VALUES (" + marks + ")", values);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty())
            return;
        if (allowTransaction)
            database.beginTransaction();
        try {
            for (Object entity : entities)
                saveOrUpdate(entity);
            if (allowTransaction)
                database.setTransactionSuccessful();
        } finally {
            if (allowTransaction)
                database.endTransaction();
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** Without orderBy, in id order. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, "");
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> found = query(selector, " LIMIT 1");
        return found.isEmpty() ? null : found.get(0);
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        try {
            deleteById(entity.getClass(), table(entity.getClass()).fields.get(0).get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = table(entityType);
        if (tableIsExist(table.name))
            exec("DELETE FROM " + q(table.name) + " WHERE " + whereBuilder.getSql(), whereBuilder.getArgs().toArray());
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        if (tableIsExist(table.name))
            exec("DELETE FROM " + q(table.name), new Object[0]);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        delete(entityType, WhereBuilder.b(table(entityType).columns.get(0), "=", idValue));
    }

    public long count(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        if (!tableIsExist(table.name))
            return 0;
        try {
            return DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM " + q(table.name), null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        return tableIsExist(table(entityType).name);
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        createTableIfNotExist(table(entityType));
    }

    public Cursor execQuery(String sql) throws DbException {
        log(sql);
        try {
            return database.rawQuery(sql, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        exec(sql, new Object[0]);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        TableInfo table = table(selector.getEntityType());
        List<T> result = new ArrayList<>();
        if (!tableIsExist(table.name))
            return result;
        WhereBuilder where = selector.getWhere();
        // With no orderBy set, rows are sorted by the id column, so findAll and findFirst come
        // back in id order in this stub; xUtils adds ORDER BY only when one was set and leaves the
        // row order to SQLite.
        String sql = "SELECT * FROM " + q(table.name) + (where == null ? "" : " WHERE " + where.getSql())
                + " ORDER BY " + (selector.getOrderBy() == null ? table.quotedColumns.get(0) : selector.getOrderBy())
                + limit;
        String[] args = new String[where == null ? 0 : where.getArgs().size()];
        for (int i = 0; i < args.length; i++)
            args[i] = String.valueOf(where.getArgs().get(i));
        log(sql);
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext())
                result.add((T) table.read(cursor));
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return result;
    }

    private boolean tableIsExist(String name) throws DbException {
        try {
            return DatabaseUtils.longForQuery(database,
                    "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name}) > 0;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExist(TableInfo table) throws DbException {
        List<String> columns = new ArrayList<>();
        for (int i = 0; i < table.fields.size(); i++)
            columns.add(table.quotedColumns.get(i) + " " + sqlType(table.fields.get(i).getType()) + (i == 0 ? " PRIMARY KEY" : ""));
        exec("CREATE TABLE IF NOT EXISTS " + q(table.name) + " (" + String.join(", ", columns) + ")", new Object[0]);
    }

    private void exec(String sql, Object[] args) throws DbException {
        log(sql);
        try {
            database.execSQL(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void log(String sql) {
        if (debug)
            LogUtils.d(sql);
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }

    /** The declared type of a storable field's column, or null if the type is not stored. */
    private static String sqlType(Class<?> type) {
        // Only Long, Integer, Double and String fields get a column. A field of any other type,
        // including the primitives int, long and double, is skipped by TableInfo without an error
        // and is never saved or read. xUtils maps those types and more, such as boolean, Float and
        // Date, to columns.
        if (INTEGRAL.contains(type))
            return "INTEGER";
        if (FLOATING.contains(type))
            return "REAL";
        return type == String.class ? "TEXT" : null;
    }

    private static synchronized TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    /** The table of an entity class; fields.get(0) / columns.get(0) is the id. */
    private static final class TableInfo {
        final Class<?> type;
        final String name;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        final List<String> quotedColumns = new ArrayList<>();

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table tableAnnotation = type.getAnnotation(Table.class);
            name = tableAnnotation != null ? tableAnnotation.name() : type.getSimpleName();
            List<Field> stored = new ArrayList<>();
            Field idField = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null)
                        continue;
                    if (field.isAnnotationPresent(Id.class) || idField == null && field.getName().equals("id"))
                        idField = field;
                    stored.add(field);
                }
            }
            if (idField == null)
                throw new DbException("no id field in " + type.getName());
            stored.remove(idField);
            stored.add(0, idField);
            for (Field field : stored) {
                field.setAccessible(true);
                Column column = field.getAnnotation(Column.class);
                Id idColumn = field.getAnnotation(Id.class);
                String columnName = column != null ? column.column() : idColumn != null ? idColumn.column() : field.getName();
                fields.add(field);
                columns.add(columnName);
                quotedColumns.add(q(columnName));
            }
        }

        /** A new entity from the cursor's current row, keeping NULLs and the fields' Java types. */
        Object read(Cursor cursor) throws DbException {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (int i = 0; i < fields.size(); i++) {
                    int index = cursor.getColumnIndex(columns.get(i));
                    Field field = fields.get(i);
                    Object value = index < 0 ? null : readValue(cursor, index, field.getType());
                    if (index >= 0)
                        field.set(entity, value);
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }

        private static Object readValue(Cursor cursor, int index, Class<?> type) {
            if (cursor.isNull(index))
                return null;
            if (type == String.class)
                return cursor.getString(index);
            if (type == Long.class)
                return cursor.getLong(index);
            if (type == Integer.class)
                return cursor.getInt(index);
            return cursor.getDouble(index);
        }
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    /** Called when an existing database file has another (non-zero) version than the configured one. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
