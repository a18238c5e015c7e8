/*
 * Keeps List.db, a catalogue of the other SQLite files the app can open, whose rows each hold a
 * display name, file name, for-sale and blocked flags and an optional SKU. onCreate creates the
 * catalogue, seeds three rows and copies the matching files out of the assets, and onUpgrade
 * copies two of them again. The query methods each open the database, read columns by position,
 * close it and return plain objects, while the other methods add, rename, block, unblock or delete
 * entries; deleting also removes the file. Files are found through context.getDatabasePath, so
 * catalogue file names are plain names in the databases folder.
 */
package eu.lordarix.gameplan.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import eu.lordarix.gameplan.Objects.DataBaseInfoObject;
import eu.lordarix.gameplan.Objects.SKUDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListDataBaseHelper extends SQLiteOpenHelper
{
    /**
     * Used only by getDatabasesFilenames: the databases directory as seen from the files
     * directory, where FileBackupHelper resolves names. Copying and deleting resolve files through
     * context.getDatabasePath instead.
     */
    public static final String DATABASES_PATH = "../databases/";
    /**
     * Name of the catalogue file; getDatabasesFilenames also appends it to its list.
     */
    public static final String DATABASE_NAME = "List.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which replaces the
     * two nash files from the assets.
     */
    public static final int DATABASE_VERSION = 4;
    /**
     * Needed for database file paths, the asset manager and toasts.
     */
    private Context context;

    public ListDataBaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Every method relies on this column order: cursors read 0 _id, 1 name, 2 filename, 3
        // forsale, 4 blocked and 5 sku by index, so a new column must go at the end.
        database.execSQL("CREATE TABLE IF NOT EXISTS ListDataBasesTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, filename TEXT NOT NULL, forsale INTEGER NOT NULL, blocked INTEGER NOT NULL, sku TEXT );");
        database.execSQL(ListDataBasesTable.insertData("Sample Game Plans", "samplegameplans.db",0,0));
        // The one seeded paid pack has forsale 1, blocked 1 and an SKU, so it appears locked until
        // a blockUnblockDataBase call clears blocked. The other seeded rows pass no SKU.
        database.execSQL(ListDataBasesTable.insertData("Nash Equilibrium", "nashdatabase.db",1,1, "nash_equilibrium_database"));
        database.execSQL(ListDataBasesTable.insertData("Nash Eq. Sample", "nashdatabasesample.db",0,0));
        // Each copy has its own try, so a missing or failing asset only logs a stack trace and the
        // remaining files are still copied; the catalogue rows exist either way.
        try
        {
            copyDatabaseFromAssets("samplegameplans.db");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            copyDatabaseFromAssets("nashdatabase.db");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            copyDatabaseFromAssets("nashdatabasesample.db");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes the asset of the same name into the databases folder, replacing any file already
     * there, in 1 KB chunks until read returns -1 at the end of the stream. A name with no
     * matching asset throws from open before anything is written.
     */
    public void copyDatabaseFromAssets(String databaseName) throws IOException
    {
        File databasePath = context.getDatabasePath(databaseName);

        InputStream in = context.getAssets().open(databaseName);
        Log.d("listDatabaseHelper ",""+databasePath.toString());
        OutputStream myOutput = new FileOutputStream(databasePath);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        in.close();
    }

    /**
     * Ignores the version numbers: every upgrade overwrites nashdatabase.db and
     * nashdatabasesample.db from the assets, while samplegameplans.db, files the user added and
     * the catalogue rows, blocked flags included, are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try {
            copyDatabaseFromAssets("nashdatabase.db");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try
        {
            copyDatabaseFromAssets("nashdatabasesample.db");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An _id of 0 returns the first catalogue row that is not blocked instead of a lookup, so no
     * fallback opens a pack that is not bought. Returns null when nothing matches.
     */
    public DataBaseInfoObject getDataBaseInfoObject(int _id)
    {
        DataBaseInfoObject db_obj = null;
        SQLiteDatabase database = this.getReadableDatabase();
        String[] projection = {"*"};
        String[] selectionArgs = {String.valueOf(_id)};
        Cursor list_cursor;
        // With no ORDER BY, the first unblocked row means the first row SQLite returns for the
        // blocked = 0 filter.
        if(_id !=0)
        {
            list_cursor = database.query("ListDataBasesTable", projection, "_id = ?", selectionArgs, null, null, null);
        }
        else
        {
            list_cursor = database.query("ListDataBasesTable", projection, "blocked = ?", new String[]{"0"}, null, null, null);
        }
        if (list_cursor.moveToFirst())
        {
            // Flags are stored as integers, and any value above 0 counts as true.
            boolean isForSale = list_cursor.getInt(3) > 0;
            boolean isBlocked = list_cursor.getInt(4) > 0;
            db_obj = new DataBaseInfoObject(list_cursor.getInt(0),list_cursor.getString(1),list_cursor.getString(2),isForSale,isBlocked);
        }
        database.close();
        list_cursor.close();
        return db_obj;
    }

    /**
     * Looks up a catalogue row by file name and returns the first match, or null when no row has
     * that name.
     */
    public DataBaseInfoObject getDataBaseInfoObjectFromFilename(String file_name)
    {
        DataBaseInfoObject db_obj = null;
        SQLiteDatabase database = this.getReadableDatabase();
        String[] projection = {"*"};
        String[] selectionArgs = {file_name};

        Cursor db_cursor= database.query("ListDataBasesTable", projection, "filename = ?", selectionArgs, null, null, null);
        if (db_cursor.moveToFirst())
        {
            boolean isForSale = db_cursor.getInt(3) > 0;
            boolean isBlocked = db_cursor.getInt(4) > 0;
            db_obj = new DataBaseInfoObject(db_cursor.getInt(0),db_cursor.getString(1),db_cursor.getString(2),isForSale,isBlocked);
        }
        database.close();
        db_cursor.close();
        return db_obj;
    }

    /**
     * Builds the list in three passes, so free entries (forsale 0, blocked or not) come first,
     * then bought ones (forsale 1, blocked 0), then locked ones still for sale (forsale 1, blocked
     * 1). Within a pass rows come in the order SQLite returns them, and a row with any other flag
     * values appears in no pass.
     */
    public ArrayList<DataBaseInfoObject> getDataBaseInfoList()
    {
        ArrayList<DataBaseInfoObject> db_list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        String[] projection = {"*"};
        Cursor db_cursor;
        db_cursor= database.query("ListDataBasesTable", projection, "forsale = ?", new String[]{"0"}, null, null, null);

        if (db_cursor.moveToFirst())
        {
            do
            {
                boolean isForSale = db_cursor.getInt(3) > 0;
                boolean isBlocked = db_cursor.getInt(4) > 0;

                db_list.add(new DataBaseInfoObject(db_cursor.getInt(0),db_cursor.getString(1),db_cursor.getString(2),isForSale,isBlocked));
            }while (db_cursor.moveToNext());
        }
        db_cursor.close();
        db_cursor= database.query("ListDataBasesTable", projection, "forsale = ? AND blocked= ?", new String[]{"1","0"}, null, null, null);

        if (db_cursor.moveToFirst())
        {
            do
            {
                boolean isForSale = db_cursor.getInt(3) > 0;
                boolean isBlocked = db_cursor.getInt(4) > 0;

                db_list.add(new DataBaseInfoObject(db_cursor.getInt(0),db_cursor.getString(1),db_cursor.getString(2),isForSale,isBlocked));
            }while (db_cursor.moveToNext());
        }
        db_cursor.close();

        db_cursor= database.query("ListDataBasesTable", projection, "forsale = ? AND blocked= ?", new String[]{"1","1"}, null, null, null);

        if (db_cursor.moveToFirst())
        {
            do
            {
                boolean isForSale = db_cursor.getInt(3) > 0;
                boolean isBlocked = db_cursor.getInt(4) > 0;

                db_list.add(new DataBaseInfoObject(db_cursor.getInt(0),db_cursor.getString(1),db_cursor.getString(2),isForSale,isBlocked));
            }while (db_cursor.moveToNext());
        }
        db_cursor.close();
        database.close();
        return db_list;
    }

    /**
     * Returns paths relative to the files directory for every catalogued file, with List.db
     * itself always last.
     */
    public String[] getDatabasesFilenames()
    {
        SQLiteDatabase database = this.getReadableDatabase();
        String[] projection = {"filename"};
        ArrayList<String> send_list = new ArrayList<>();
        Cursor db_cursor= database.query("ListDataBasesTable", projection, null, null, null, null, null);
        if (db_cursor.moveToFirst())
        {
            do
            {
                // For example samplegameplans.db becomes ../databases/samplegameplans.db.
                send_list.add(DATABASES_PATH+db_cursor.getString(0));
            }
            while (db_cursor.moveToNext());
        }
        send_list.add(DATABASES_PATH+DATABASE_NAME);
        db_cursor.close();
        database.close();
        return send_list.toArray(new String[send_list.size()]);
    }

    /**
     * Matches on the display name, not the file name, and returns true when at least one row has
     * it.
     */
    public boolean checkIfDatabaseExists(String databaseName)
    {
        boolean exists = false;
        SQLiteDatabase database = this.getReadableDatabase();
        String[] projection = {"_id"};
        String selection = "name = ?";
        String[] selectionArgs = new String[] {databaseName};
        Cursor db_cursor= database.query("ListDataBasesTable", projection, selection, selectionArgs, null, null, null);
        if (db_cursor.moveToFirst())
        {
            exists = true;
        }
        db_cursor.close();
        database.close();
        return exists;
    }

    /**
     * Only adds a catalogue row, as a free and unblocked entry, and returns the new file name; no
     * file is created here. The name gets a yyyy-MM-dd-HH-mm-ss time prefix, so adding the same
     * name twice within one second yields the same file name.
     */
    public String addDatabase(String databaseName)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        Date date = new Date() ;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss") ;
        // A path separator in the name becomes '_', so the file stays in the databases folder.
        String filename=dateFormat.format(date)+databaseName.replace(File.separatorChar, '_')+".db";
        database.execSQL(ListDataBasesTable.insertData(databaseName,filename,0,0));
        database.close();
        return filename;
    }

    /**
     * Returns the _id of the last row that the query yields, which has no ORDER BY. On an empty
     * table moveToLast fails and getInt throws.
     */
    public int getLastId()
    {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("ListDataBasesTable",new String[]{"_id"},null,null,null,null,null);
        cursor.moveToLast();
        int final_id = cursor.getInt(0);
        cursor.close();
        database.close();
        return final_id;
    }

    /**
     * Deletes the file first and removes the row only when that succeeded, so a row is never lost
     * while its file stays on disk; a failed delete only shows a toast. An _id with no row leaves
     * the cursor before the first row, so getString throws.
     */
    public void deleteDatabase(int _id)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.query("ListDataBasesTable",new String[]{"*"},"_id = ?",new String[]{String.valueOf(_id)},null,null,null);
        cursor.moveToFirst();
        String filename =cursor.getString(2);
        cursor.close();
        File file = context.getDatabasePath(filename);
        if (file.delete())
        {
            Toast.makeText(context,"Database deleted",Toast.LENGTH_SHORT).show();
            database.delete("ListDataBasesTable", "_id="+_id,null);
        }
        else
        {
            Toast.makeText(context,"Can't delete database",Toast.LENGTH_SHORT).show();
        }
        database.close();
    }

    /**
     * Counts the rows that are not blocked, the databases that can be opened, by stepping through
     * the cursor, so the result is 0 for an empty table.
     */
    public int countDatabases()
    {
        SQLiteDatabase database = this.getReadableDatabase();
        String[] projection = {"_id"};
        int counter = 0;
        Cursor db_cursor= database.query("ListDataBasesTable", projection, "blocked = ?", new String[]{"0"}, null, null, null);
        if (db_cursor.moveToFirst())
        {
            do
            {
                counter++;
            }while (db_cursor.moveToNext());
        }
        db_cursor.close();
        database.close();
        return counter;
    }

    /**
     * Returns every for-sale row, blocked or not, with the SKU from column 5 and the blocked flag
     * passed as its raw integer.
     */
    public ArrayList<SKUDatabase> getSKUList()
    {
        ArrayList<SKUDatabase> send_list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String[] projection = {"*"};
        Cursor db_cursor= database.query("ListDataBasesTable", projection, "forsale = ?", new String[]{"1"}, null, null, null);
        if (db_cursor.moveToFirst())
        {
            do
            {
                send_list.add(new SKUDatabase(db_cursor.getInt(0), db_cursor.getString(5), db_cursor.getString(1), db_cursor.getString(2), db_cursor.getInt(4)));
            }while (db_cursor.moveToNext());
        }
        db_cursor.close();
        database.close();
        return send_list;
    }

    /**
     * Uses the same mapping as getSKUList for a single row, or returns null when no row has that
     * _id; it also returns rows that are not for sale, whose SKU can be null.
     */
    public SKUDatabase getSKUObject(int _id)
    {
        SKUDatabase skuDatabase=null;
        SQLiteDatabase database = this.getReadableDatabase();
        String[] projection = {"*"};
        Cursor db_cursor= database.query("ListDataBasesTable", projection, "_id = ?", new String[]{String.valueOf(_id)}, null, null, null);
        if (db_cursor.moveToFirst())
        {
            skuDatabase = new SKUDatabase(db_cursor.getInt(0), db_cursor.getString(5), db_cursor.getString(1), db_cursor.getString(2), db_cursor.getInt(4));
        }
        db_cursor.close();
        database.close();
        return skuDatabase;
    }

    /**
     * Sets blocked to the given value and returns true when a row matched. A value of 1 locks the
     * entry and 0 unlocks it, as the query methods read the flag.
     */
    public boolean blockUnblockDataBase(int _id,int block)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("blocked",block);
        int count = database.update("ListDataBasesTable",values, "_id = ?",new String[]{String.valueOf(_id)});
        if(count > 0)
        {
            return true;
        }
        database.close();
        return false;
    }

    /**
     * Same as the id form but selects by SKU, so every row with that SKU changes; returns false
     * when no row has it.
     */
    public boolean blockUnblockDataBase(String sku,int block)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("blocked",block);
        int count = database.update("ListDataBasesTable",values, "sku = ?",new String[]{sku});
        if(count > 0)
        {
            return true;
        }
        database.close();
        return false;
    }

    /**
     * Returns the number of rows renamed, 1 or 0 for an unknown _id, and the file name stays as it
     * was.
     */
    public int setDatabaseName(int _id, String database_name)
    {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", database_name);
        return database.update("ListDataBasesTable", cv, "_id = ?", new String[] {String.valueOf(_id)});
    }
}
