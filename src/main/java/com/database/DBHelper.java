/*
 * Keeps a local SQLite store of two catalogs, ringtones and wallpapers, and turns their rows into
 * the app's model objects. Each insert writes one row per call. Each read runs a raw query, walks
 * the cursor from the first row to past the last, and closes it before returning a list or string.
 * Ringtone reads also check external storage for a file named by the row ID plus an extension from
 * Utils.getExt, so the downloaded flag reflects the device rather than the table. Category and
 * album readers return distinct values in ascending order, and the first-category and first-album
 * helpers pick the top of that same ordering.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.Utility.Utils;
import com.model.Category;
import com.model.Wallpaper;
import com.pojo.RingtoneDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
     * drops and recreates both tables.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "Tamil.db";
    public static final String TABLE_NAME_RING = "TableRingtoneList";
    public static final String TABLE_NAME_WALL = "TableWallList";
    /**
     * ID is the integer primary key in both tables, and Size, Type and RawFileName are column
     * names shared by both tables as well.
     */
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_CATEGORY ="Category";
    public static final String COLUMN_RINGTONE_TITLE ="RingtoneTitle";
    public static final String COLUMN_SIZE ="Size";
    public static final String COLUMN_TYPE ="Type";
    public static final String COLUMN_RAW_FILE_NAME ="RawFileName";
    public static final String COLUMN_ALBUM ="Album";
    public static final String COLUMN_WALL_TITLE ="Title";
    public static final String COLUMN_URL ="URL";

    /**
     * The database file is opened or created lazily, on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public DBHelper(Context context){
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ringtone table: ID plus five text columns; Size is stored as text, so it sorts and
        // compares as a string.
        String qryToCreateTableRing = "create table " + TABLE_NAME_RING + "("
                + COLUMN_ID + " integer primary key," + COLUMN_CATEGORY + " text"
                + ", " + COLUMN_RINGTONE_TITLE + " text" + ", " + COLUMN_SIZE + " text"
                + ", " + COLUMN_TYPE + " text" + ", " + COLUMN_RAW_FILE_NAME + " text)";
        db.execSQL(qryToCreateTableRing);
        // The wallpaper table has the same shape, with Album and Title in place of Category and
        // RingtoneTitle.
        String qryToCreateTableWall = "create table " + TABLE_NAME_WALL + "("
                + COLUMN_ID + " integer primary key," + COLUMN_ALBUM + " text"
                + ", " + COLUMN_WALL_TITLE + " text" + ", " + COLUMN_SIZE + " text"
                + ", " + COLUMN_TYPE + " text" + ", " + COLUMN_RAW_FILE_NAME + " text)";
        db.execSQL(qryToCreateTableWall);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row in both tables whatever the old and new versions
        // are, so the lists must be loaded again after a version bump.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_RING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WALL);
        onCreate(db);
    }

    /**
     * A null where clause deletes every row but keeps the table; the result is true only when at
     * least one row was removed, so an already empty table gives false.
     */
    public boolean deleteTable(String tableName) {
        return (getWritableDatabase().delete(tableName, null ,null) > 0);
    }

    /**
     * ID is not put into the values, so SQLite assigns it as the integer primary key.
     */
    public boolean insert  (String id, String cat, String title,
                            String size, String type, String rawfile)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CATEGORY, cat);
        contentValues.put(COLUMN_RINGTONE_TITLE, title);
        contentValues.put(COLUMN_SIZE, size);
        contentValues.put(COLUMN_TYPE, type);
        contentValues.put(COLUMN_RAW_FILE_NAME, rawfile);
        db.insert(TABLE_NAME_RING, null, contentValues);
        return true;
    }

    /**
     * Same steps as insert, writing to the wallpaper table with album in place of category.
     */
    public boolean insertWall  (String id, String album, String title,
                            String size, String type, String rawfile)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ALBUM, album);
        contentValues.put(COLUMN_WALL_TITLE, title);
        contentValues.put(COLUMN_SIZE, size);
        contentValues.put(COLUMN_TYPE, type);
        contentValues.put(COLUMN_RAW_FILE_NAME, rawfile);
        db.insert(TABLE_NAME_WALL, null, contentValues);
        return true;
    }

    /**
     * The caller owns the returned cursor: it must move it to a row before reading and close it
     * afterwards.
     */
    public Cursor getData(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery( "select * from " + TABLE_NAME_RING + " where " +
                COLUMN_ID +"="+id+"", null);
    }

    public Cursor getWallData(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery( "select * from " + TABLE_NAME_WALL + " where " +
                COLUMN_ID +"="+id+"", null);
    }

    /**
     * queryNumEntries returns a long, narrowed to int here.
     */
    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME_RING);
    }

    public int numberOfRowsWall(){
        SQLiteDatabase db = this.getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME_WALL);
    }

    /**
     * Each result object carries only its category; the other RingtoneDetails fields are not set
     * here.
     */
    public ArrayList<RingtoneDetails> getNavDrawerItems(){
        ArrayList<RingtoneDetails> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select distinct " + COLUMN_CATEGORY + " from " + TABLE_NAME_RING
                + " ORDER BY " + COLUMN_CATEGORY + " ASC", null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();
        while(!res.isAfterLast()){
            RingtoneDetails ringtoneDetails = new RingtoneDetails();
            ringtoneDetails.setCategory(res.getString(res.getColumnIndex(COLUMN_CATEGORY)));
            array_list.add(ringtoneDetails);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public ArrayList<Category> getNavDrawerItemsWall(){
        ArrayList<Category> categoryList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select distinct " + COLUMN_ALBUM
                + " from " + TABLE_NAME_WALL
                + " ORDER BY " + COLUMN_ALBUM + " ASC", null);
        res.moveToFirst();
        while(!res.isAfterLast()){
            Category category = new Category();
            category.setAlbum(res.getString(res.getColumnIndex(COLUMN_ALBUM)));
            categoryList.add(category);
            res.moveToNext();
        }
        res.close();
        return categoryList;
    }

    /**
     * Rows of one category in ID order, with the downloaded flag taken from the device and played
     * set to false for every row.
     */
    public ArrayList<RingtoneDetails> getRingtoneListItems(String cat){
        ArrayList<RingtoneDetails> array_list = new ArrayList<RingtoneDetails>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The category is bound as a query parameter, so any text, quotes included, is matched
        // exactly.
        Cursor res =  db.rawQuery( "select * from " + TABLE_NAME_RING + " where " + COLUMN_CATEGORY
                + " = ? ORDER BY " + COLUMN_ID + " ASC", new String[]{cat});
        res.moveToFirst();
        while(!res.isAfterLast()){
            RingtoneDetails ringtoneDetails = new RingtoneDetails();
            ringtoneDetails.setId(res.getInt(res.getColumnIndex(COLUMN_ID)));
            ringtoneDetails.setCategory(res.getString(res.getColumnIndex(COLUMN_CATEGORY)));
            ringtoneDetails.setRingtoneTitle(res.getString(res.getColumnIndex(COLUMN_RINGTONE_TITLE)));
            ringtoneDetails.setSize(res.getString(res.getColumnIndex(COLUMN_SIZE)));
            ringtoneDetails.setType(res.getString(res.getColumnIndex(COLUMN_TYPE)));
            ringtoneDetails.setRawfileName(res.getString(res.getColumnIndex(COLUMN_RAW_FILE_NAME)));

            // downloaded ringtones are stored as <ID><extension>
            String dir = Environment.getExternalStorageDirectory().getPath()
                    + "/com.tamilRingtones2020/";
            // Example: for a row with ID 12 whose raw file name gives ".mp3" from Utils.getExt,
            // the check looks for 12.mp3 in that folder; the ID is read as a string here but as an
            // int for setId.
            File ringtoneFile = new File(dir + res.getString(res.getColumnIndex(COLUMN_ID))
                    + Utils.getExt(res.getString(res.getColumnIndex(COLUMN_RAW_FILE_NAME))));
            // Both branches set played to false; only the downloaded flag depends on the file
            // check.
            if(ringtoneFile.exists()){
                ringtoneDetails.setDownloaded(true);
                ringtoneDetails.setPlayed(false);
            }else{
                ringtoneDetails.setDownloaded(false);
                ringtoneDetails.setPlayed(false);
            }

            array_list.add(ringtoneDetails);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Same query as getRingtoneListItems, but keeps only rows with no local file, so it lists what
     * has not yet been downloaded.
     */
    public ArrayList<RingtoneDetails> getAllRingtoneData(String cat){
        ArrayList<RingtoneDetails> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME_RING + " where " + COLUMN_CATEGORY
                + " = ? ORDER BY " + COLUMN_ID + " ASC", new String[]{cat});
        res.moveToFirst();
        while(!res.isAfterLast()) {
            RingtoneDetails ringtoneDetails = new RingtoneDetails();
            String dir = Environment.getExternalStorageDirectory().getPath()
                    + "/com.tamilRingtones2020/";
            // This path must be built exactly as in getRingtoneListItems, or rows shown there as
            // downloaded would be listed here again.
            File ringtoneFile = new File(dir + res.getString(res.getColumnIndex(COLUMN_ID))
                    + Utils.getExt(res.getString(res.getColumnIndex(COLUMN_RAW_FILE_NAME))));
            // only ringtones that are not downloaded yet
            if (!ringtoneFile.exists()) {
                ringtoneDetails.setId(res.getInt(res.getColumnIndex(COLUMN_ID)));
                ringtoneDetails.setCategory(res.getString(res.getColumnIndex(COLUMN_CATEGORY)));
                ringtoneDetails.setRingtoneTitle(res.getString(res.getColumnIndex(COLUMN_RINGTONE_TITLE)));
                ringtoneDetails.setSize(res.getString(res.getColumnIndex(COLUMN_SIZE)));
                ringtoneDetails.setType(res.getString(res.getColumnIndex(COLUMN_TYPE)));
                ringtoneDetails.setRawfileName(res.getString(res.getColumnIndex(COLUMN_RAW_FILE_NAME)));
                ringtoneDetails.setDownloaded(false);
                ringtoneDetails.setPlayed(false);
                array_list.add(ringtoneDetails);
            }
            // The cursor also advances for skipped rows; moved inside the if, the loop would never
            // end on the first downloaded row.
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns the category that getNavDrawerItems lists first, or an empty string when the
     * ringtone table has no rows.
     */
    public String getFirstCategory() {
        String firstCategory = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select distinct " + COLUMN_CATEGORY
                + " from " + TABLE_NAME_RING
                + " ORDER BY " + COLUMN_CATEGORY + " ASC", null);
        if (res.moveToFirst()) {
            res.moveToFirst();
            firstCategory = res.getString(res.getColumnIndex(COLUMN_CATEGORY));
        } else {
            res.close();
            return firstCategory;
        }
        res.close();
        return firstCategory;
    }

    /**
     * Returns the album that getNavDrawerItemsWall lists first, or an empty string when the
     * wallpaper table has no rows.
     */
    public String getFirstAlbum() {
        String firstAlbum = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select distinct " + COLUMN_ALBUM
                + " from " + TABLE_NAME_WALL
                + " ORDER BY " + COLUMN_ALBUM + " ASC", null);
        if (res.moveToFirst()) {
            res.moveToFirst();
            firstAlbum = res.getString(res.getColumnIndex(COLUMN_ALBUM));
        } else {
            res.close();
            return firstAlbum;
        }
        res.close();
        return firstAlbum;
    }

    /**
     * Builds one Wallpaper per row of the given album, in ID order; only Type and RawFileName
     * reach the object, as the last two path segments of its URL.
     */
    public List<Wallpaper> getSelectedAlbumData(String album){
        List<Wallpaper> array_list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + TABLE_NAME_WALL + " where " + COLUMN_ALBUM
                + " = ? ORDER BY " + COLUMN_ID + " ASC", new String[]{album});
        res.moveToFirst();
        while(!res.isAfterLast()) {
            // build the URL from the type and the raw file name
            String url = "https://apps.example/AndroidApps/Ringtone/Wallpapers/"
                    + res.getString(res.getColumnIndex(COLUMN_TYPE))
            + "/" + res.getString(res.getColumnIndex(COLUMN_RAW_FILE_NAME));
            // add the wallpaper to the list
            Wallpaper wallpaper = new Wallpaper("AAAAA", url,
                    100, 100);
            array_list.add(wallpaper);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

}
