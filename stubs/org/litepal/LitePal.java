/*
 * Stand-in for LitePal 1.x (org.litepal.LitePal), which is not served. Opens the app's SQLite
 * database: the name and the model classes come from assets/litepal.xml when the app ships one
 * (<dbname value="..."/>, <list><mapping class="..."/></list>), otherwise the name is "litepal".
 * Tables of the listed classes are made (or given their new columns) when the database opens; the
 * tables of other model classes when they are first used.
 */
package org.litepal;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.crud.TableMapper;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static final String DEFAULT_DB_NAME = "litepal";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // the database is opened afresh in this application's own data directory
        sDatabase = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase != null && sDatabase.isOpen()) {
            return sDatabase;
        }
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        List<String> mappings = new ArrayList<>();
        String dbName = readConfig(sContext.getAssets(), mappings);
        if (dbName == null || dbName.trim().length() == 0) {
            dbName = DEFAULT_DB_NAME;
        }
        dbName = dbName.trim();
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        sDatabase = sContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        TableMapper.reset();
        for (String className : mappings) {
            try {
                TableMapper.ensureTable(sDatabase, Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a class that does not exist: " + className, e);
            }
        }
        return sDatabase;
    }

    /** Reads assets/litepal.xml if there is one: returns the dbname (or null), adds the mapped classes. */
    private static String readConfig(AssetManager assets, List<String> mappings) {
        InputStream in;
        try {
            in = assets.open("litepal.xml");
        } catch (IOException e) {
            return null;
        }
        String dbName = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("dbname".equals(tag)) {
                        dbName = parser.getAttributeValue(null, "value");
                    } else if ("mapping".equals(tag)) {
                        String className = parser.getAttributeValue(null, "class");
                        if (className != null) {
                            mappings.add(className.trim());
                        }
                    }
                }
                event = parser.next();
            }
            return dbName;
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml can't be read", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
