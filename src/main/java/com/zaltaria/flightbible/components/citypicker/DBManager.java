/*
 * Keeps the picker's cities in a SQLite table that the open helper creates and fills from CITIES
 * on the first open of the database file. getAllCities reads every row and sorts in memory by
 * pinyin, so the CityAdapter headers and SideLetterBar letters come out grouped. prepareDatabase
 * opens the database so that creation happens up front instead of on the first read.
 */
package com.zaltaria.flightbible.components.citypicker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The city picker's city database: the SQLite file "china_cities.db" with one table "city" of
 * names and pinyin, created and filled on first use.
 */
public class DBManager {

    private static final String DB_NAME = "china_cities.db";
    /**
     * onCreate runs only when the database file does not exist yet, so an edit to CITIES reaches
     * an installed database only when this is raised. That triggers onUpgrade, which drops the
     * table and refills it.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "city";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_PINYIN = "pinyin";

    // The cities the picker offers: name and pinyin.
    private static final String[][] CITIES = {
            {"北京", "beijing"}, {"上海", "shanghai"}, {"天津", "tianjin"}, {"重庆", "chongqing"},
            {"广州", "guangzhou"}, {"深圳", "shenzhen"}, {"珠海", "zhuhai"}, {"东莞", "dongguan"},
            {"佛山", "foshan"}, {"成都", "chengdu"}, {"杭州", "hangzhou"}, {"宁波", "ningbo"},
            {"温州", "wenzhou"}, {"舟山", "zhoushan"}, {"南京", "nanjing"}, {"苏州", "suzhou"},
            {"无锡", "wuxi"}, {"武汉", "wuhan"}, {"荆门", "jingmen"}, {"西安", "xian"},
            {"长沙", "changsha"}, {"张家界", "zhangjiajie"}, {"郑州", "zhengzhou"}, {"洛阳", "luoyang"},
            {"安阳", "anyang"}, {"沈阳", "shenyang"}, {"大连", "dalian"}, {"青岛", "qingdao"},
            {"济南", "jinan"}, {"烟台", "yantai"}, {"哈尔滨", "haerbin"}, {"长春", "changchun"},
            {"石家庄", "shijiazhuang"}, {"秦皇岛", "qinhuangdao"}, {"太原", "taiyuan"},
            {"呼和浩特", "huhehaote"}, {"合肥", "hefei"}, {"黄山", "huangshan"}, {"福州", "fuzhou"},
            {"厦门", "xiamen"}, {"南昌", "nanchang"}, {"南宁", "nanning"}, {"桂林", "guilin"},
            {"海口", "haikou"}, {"三亚", "sanya"}, {"昆明", "kunming"}, {"丽江", "lijiang"},
            {"贵阳", "guiyang"}, {"拉萨", "lasa"}, {"兰州", "lanzhou"}, {"西宁", "xining"},
            {"银川", "yinchuan"}, {"乌鲁木齐", "wulumuqi"}
    };

    private final CityDbHelper helper;

    public DBManager(Context context) {
        // The application context keeps the helper from holding on to an Activity.
        helper = new CityDbHelper(context.getApplicationContext());
    }

    /** Creates and fills the database if it does not exist yet. */
    public void prepareDatabase() {
        // The returned database is not used; the open call triggers onCreate or onUpgrade as
        // needed.
        helper.getWritableDatabase();
    }

    /** Every city, sorted by pinyin. */
    public ArrayList<City> getAllCities() {
        ArrayList<City> cities = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // No ORDER BY clause; the order comes from the sort below.
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME, COLUMN_PINYIN}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                cities.add(new City(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Closed in finally, so a failed read does not leave the cursor open.
            cursor.close();
        }
        // Example: "xiamen" comes before "xian" because 'm' < 'n' at the fourth character, and
        // "chengdu" before "chongqing".
        Collections.sort(cities, new CityComparator());
        return cities;
    }

    /** Orders cities by their pinyin, so cities of one initial letter stand together. */
    public class CityComparator implements Comparator<City> {
        @Override
        public int compare(City a, City b) {
            // A null pinyin counts as "" and sorts first. compareTo orders by char code, so the
            // lower-case pinyin stays grouped by its first letter.
            String pa = a.getPinyin() != null ? a.getPinyin() : "";
            String pb = b.getPinyin() != null ? b.getPinyin() : "";
            return pa.compareTo(pb);
        }
    }

    private static final class CityDbHelper extends SQLiteOpenHelper {

        CityDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NAME + " TEXT NOT NULL, " + COLUMN_PINYIN + " TEXT NOT NULL)");
            // All rows are committed together or none. insert reports a failure by returning -1
            // rather than throwing, so one bad row does not roll back the others.
            db.beginTransaction();
            try {
                for (String[] city : CITIES) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_NAME, city[0]);
                    values.put(COLUMN_PINYIN, city[1]);
                    db.insert(TABLE_NAME, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any rows added after creation are lost; the table is rebuilt from CITIES alone.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
