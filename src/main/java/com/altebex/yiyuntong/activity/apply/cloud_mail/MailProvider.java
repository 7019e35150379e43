/*
 * Serves the LitePal "mailmodel" table through a ContentProvider. query returns pages of ten rows,
 * newest first by the given column, with the offset taken from the URI's trailing number. insert
 * returns the caller's URI with the new row id appended, and update passes its arguments straight
 * to the table.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import org.litepal.LitePal;

public class MailProvider extends ContentProvider {

    private static final int MAILMODEL_DIR = 1;
    private static final int MAILMODEL_ITEM = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The two patterns are checked only by getType. query, insert and update do not match the
        // URI.
        URI_MATCHER.addURI("com.altebex.yiyuntong.activity.apply.cloud_mail.MailProvider", "mailmodel", MAILMODEL_DIR);
        URI_MATCHER.addURI("com.altebex.yiyuntong.activity.apply.cloud_mail.MailProvider", "mailmodel/#", MAILMODEL_ITEM);
    }

    @Override
    public boolean onCreate() {
        return true;
    }
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // The trailing number is the offset. For example, .../mailmodel/20 gives the limit " 20 ,
        // 10", which is rows 21 to 30. sortOrder must be a bare column name because " desc" is
        // appended to it.
        long skipCount = ContentUris.parseId(uri);// 跳过多少条
        //query调用查询,参数(是否去重, 表名, 列名, 查询的where, where的值, 根据什么分组, having统计, 如何排序, 分页) 会把结果放进一个cursor游标,使用游标cursor的中方法来从数据库中获取数据
        return LitePal.getDatabase().query(false,"mailmodel",
                null,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder+" desc"," "+skipCount+" , 10");
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case MAILMODEL_DIR:
                return "vnd.android.cursor.dir/mailmodel";
            case MAILMODEL_ITEM:
                return "vnd.android.cursor.item/mailmodel";
        }
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri uriReturn=null;
       //Litepal中处理数据库的类,里面封装了一句SQL执行的方法.使用insert()去插入一条数据
      long t= LitePal.getDatabase().insert("mailmodel",null,values);// 参数(表名, 缺省列名,封装到ContentValues中的数据)
       // 使用ContentUris类的方法,为字符串追加一子串id,表示表中的是哪一条数据
        uriReturn=  ContentUris.withAppendedId(uri, t);
       return uriReturn;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        //修改数据(表名, 修改后的数据, 条件语句, ?参数值)
      int t= LitePal.getDatabase().update("mailmodel",values,selection,selectionArgs);
        return t;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
