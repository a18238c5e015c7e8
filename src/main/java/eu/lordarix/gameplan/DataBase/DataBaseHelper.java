package eu.lordarix.gameplan.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import eu.lordarix.gameplan.Objects.BlindsObject;
import eu.lordarix.gameplan.Objects.CategoryObject;
import eu.lordarix.gameplan.Objects.ColorObject;
import eu.lordarix.gameplan.Objects.GameplanObject;
import eu.lordarix.gameplan.Objects.LegendObject;
import eu.lordarix.gameplan.Objects.PositionObject;
import eu.lordarix.gameplan.Objects.RangeObject;
import eu.lordarix.gameplan.R;

import java.util.ArrayList;

/**
 * Class for connecting application with SQLite database.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this value runs onUpgrade on existing installs. Each upgrade step is guarded by
     * oldVersion, so a database several versions behind receives every step in order.
     */
    public static final int DATABASE_VERSION = 3;
    /**
     * This field is static and is overwritten by every constructor call. It holds the name passed
     * to the most recently constructed helper.
     */
    public static String DATABASE_NAME;
    private Context context;

    private static final String TAG = "PGP DataBaseHelper";

    /**
     * SQLiteOpenHelper hands out one cached database object, and most methods here close it when
     * they finish. A method that calls another helper method therefore has to fetch a fresh handle
     * afterwards, as addGameplan does.
     */
    public DataBaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        DATABASE_NAME = name;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create all tables in database
        db.execSQL("CREATE TABLE IF NOT EXISTS GamePlanTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, blinds_on INTEGER NOT NULL, position_num INTEGER NOT NULL, info TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS ColorTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT ); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS BlindsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, name TEXT, gameplan_id INTEGER NOT NULL, suffix TEXT, info TEXT, FOREIGN KEY(gameplan_id) REFERENCES GamePlanTable(_id)); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS PositionsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS CategoryTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, gameplan_id INTEGER, name TEXT, info TEXT, number INTEGER, FOREIGN KEY(gameplan_id) REFERENCES GamePlanTable(_id));");
        db.execSQL("CREATE TABLE IF NOT EXISTS LegendTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT, name TEXT, gameplan_id INTEGER, color_id INTEGER, number INTEGER, FOREIGN KEY(color_id) REFERENCES ColorTable(_id), FOREIGN KEY(gameplan_id) REFERENCES GamePlanTable(_id));");
        // Keep CreateArray() ahead of the next line; the statement executed is whatever CREATE_SQL
        // holds at that point.
        ArrayTable.CreateArray();
        db.execSQL(ArrayTable.CREATE_SQL);
        db.execSQL("CREATE TABLE IF NOT EXISTS RangeTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT, gameplan_id INTEGER NOT NULL, blinds_id INTEGER NOT NULL, position_id INTEGER NOT NULL, category_id INTEGER, array_id INTEGER, FOREIGN KEY(gameplan_id) REFERENCES GamePlanTable(_id), FOREIGN KEY(blinds_id) REFERENCES BlindsTable(_id), FOREIGN KEY(position_id) REFERENCES PositionsTable(_id), FOREIGN KEY(category_id) REFERENCES CategoryTable(_id), FOREIGN KEY(array_id) REFERENCES ArrayTable(_id));");
        db.execSQL("CREATE TABLE IF NOT EXISTS LegendRangeTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, legend_id INTEGER NOT NULL, range_id INTEGER NOT NULL, FOREIGN KEY(legend_id) REFERENCES LegendTable(_id), FOREIGN KEY(range_id) REFERENCES RangeTable(_id));");
        // The colors and positions are seeded only here. Upgraded installs are not re-seeded by
        // onUpgrade.
        ColorTable.insertData(db);
        PositionsTable.insertData(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS PositionGameplanTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT, position_id INTEGER NOT NULL, gameplan_id INTEGER NOT NULL, FOREIGN KEY(position_id) REFERENCES PositionsTable(_id), FOREIGN KEY(gameplan_id) REFERENCES GamePlanTable(_id));");
        // This statement must stay identical to the one in the version 3 upgrade step, so that
        // fresh and upgraded databases end up with the same schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS LegendConnectionsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, first_legend_id INTEGER NOT NULL, second_legend_id INTEGER NOT NULL, FOREIGN KEY(first_legend_id) REFERENCES LegendTable(_id), FOREIGN KEY(second_legend_id) REFERENCES LegendTable(_id));");
        // add empty gameplan and blinds
        db.execSQL(GamePlanTable.insertData("New Gameplan", 1, 9));
        // The default blinds reference gameplan id 1. That id belongs to the row inserted just
        // above, because the first AUTOINCREMENT row in a fresh table gets _id 1.
        db.execSQL(BlindsTable.insertData(10, "10 BB", 1, "BB"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Fresh installs already get these number columns from onCreate. The step only runs for
        // databases created before version 2.
        if (oldVersion < 2) {
            Log.d(TAG, "onUpgrade");
            db.execSQL("ALTER TABLE CategoryTable ADD COLUMN number INTEGER");
            db.execSQL("ALTER TABLE LegendTable ADD COLUMN number INTEGER");
        }
        if (oldVersion < 3) {
            // IF NOT EXISTS keeps this statement harmless when the table already exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS LegendConnectionsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, first_legend_id INTEGER NOT NULL, second_legend_id INTEGER NOT NULL, FOREIGN KEY(first_legend_id) REFERENCES LegendTable(_id), FOREIGN KEY(second_legend_id) REFERENCES LegendTable(_id));");
        }
    }

    /**
     * Returns list of all gameplans in database.
     *
     * @return ArrayList of all gameplans
     */
    public ArrayList<GameplanObject> getGameplanList() {
        ArrayList<GameplanObject> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Rows are read by column position (_id, name, blinds_on, position_num) in the order the
        // CREATE statement declares them. Inserting a column ahead of them would shift every
        // index.
        Cursor cursor = database.query("GamePlanTable", new String[]{"*"},
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(new GameplanObject(cursor.getInt(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getInt(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Returns GameplanObject with selected id. If no gameplan is found, a sample one is created.
     *
     * @param id gameplan id
     * @return given GameplanObject
     */
    public GameplanObject getGameplanObject(int id) {
        GameplanObject gameplan = null;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor;
        // An id of 0 means "any gameplan": the first row of the unfiltered query is taken.
        if (id != 0) {
            cursor = database.query("GamePlanTable", new String[]{"*"}, "_id = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
        } else {
            cursor = database.query("GamePlanTable", new String[]{"*"},
                    null, null, null, null, null);
        }
        if (cursor.moveToFirst()) {
            gameplan = new GameplanObject(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
        } else {
            // If nothing matches, a "Sample" gameplan is inserted with blinds on and 9 positions.
            // Then it gets the same default "10 BB" level-10 blinds as a new gameplan. The new row
            // is the last one.
            cursor.close();
            database = this.getWritableDatabase();
            database.execSQL(GamePlanTable.insertData("Sample", 1, 9));
            cursor = database.query("GamePlanTable", new String[]{"*"}, null, null, null, null, null);
            cursor.moveToLast();
            gameplan = new GameplanObject(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
            // The blinds are inserted only after the gameplan row is read, because they need its
            // _id.
            database.execSQL(BlindsTable.insertData(10, "10 BB", gameplan._id, "BB"));
        }
        cursor.close();
        database.close();
        return gameplan;
    }

    /**
     * Get the last added gameplan's id.
     *
     * @return id of the last gameplan
     */
    public int getLastGameplanId() {
        int gameplanId;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("GamePlanTable", new String[]{"_id"}, null, null, null, null, null);
        // The last row of an unordered query is taken as the newest gameplan. At least one
        // gameplan must exist, otherwise the cursor has no row to read.
        cursor.moveToLast();
        gameplanId = cursor.getInt(0);
        cursor.close();
        database.close();
        return gameplanId;
    }

    /**
     * Check if gameplan with given name exists in database.
     */
    public boolean checkIfGameplanExists(String name) {
        SQLiteDatabase database = this.getReadableDatabase();
        boolean exists = false;
        Cursor cursor = database.query("GamePlanTable", new String[]{"_id"},
                "name = ?", new String[]{name}, null, null, null);
        if (cursor.moveToFirst()) {
            exists = true;
        }
        cursor.close();
        database.close();
        return exists;
    }


    /**
     * Add gameplan to database.
     */
    public void addGameplan(String name, int blindsOn, int positionNum) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(GamePlanTable.insertData(name, blindsOn, positionNum));
        // getLastGameplanId closes the shared database handle, so a new writable handle is fetched
        // before the default blinds are inserted for the new gameplan.
        int id = getLastGameplanId();
        database = this.getWritableDatabase();
        // Every new gameplan starts with one blinds level: level 10, named "10 BB", with suffix
        // "BB".
        database.execSQL(BlindsTable.insertData(10, "10 BB", id, "BB"));
        database.close();
    }

    /**
     * Change gameplan name in database.
     *
     * @param id      gameplan id
     * @param newName new name
     */
    public void setGameplanName(int id, String newName) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", newName);
        database.update("GamePlanTable", values, "_id = ?",
                new String[]{String.valueOf(id)});
        database.close();
    }

    /**
     * Set if gameplan has blinds.
     *
     * @param id   gameplan id
     * @param isOn blinds state
     */
    public void setGameplanBlinds(int id, boolean isOn) {
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        int intIsOn = 1;
        if (!isOn) {
            intIsOn = 0;
        }
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("blinds_on", intIsOn);
        database.update("GamePlanTable", values, "_id = ?",
                new String[]{String.valueOf(id)});
        database.close();
    }

    /**
     * Set gameplan positions.
     *
     * @param id           gameplan id
     * @param positionsNum number of positions
     */
    public void setGameplanPositions(int id, int positionsNum) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("position_num", positionsNum);
        database.update("GamePlanTable", values, "_id = ?",
                new String[]{String.valueOf(id)});
        database.close();
    }

    /**
     * Returns ArrayList of all blinds of selected gameplan.
     *
     * @return ArrayList of all blinds
     */
    public ArrayList<BlindsObject> getBlindsList(int gameplanId) {
        ArrayList<BlindsObject> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // The results are sorted by level in ascending order. Columns 0 to 4 are mapped by
        // position, and column 5 (info) is not read.
        Cursor cursor = database.query("BlindsTable", new String[]{"*"}, "gameplan_id = ?",
                new String[]{String.valueOf(gameplanId)}, null, null, "level");
        if (cursor.moveToFirst()) {
            do {
                list.add(new BlindsObject(cursor.getInt(0), cursor.getInt(1),
                        cursor.getString(2), cursor.getInt(3), cursor.getString(4)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Return blinds from database.
     *
     * @param blindsId id of selected blinds
     * @return BlindsObject
     */
    public BlindsObject getBlindsObject(int blindsId) {
        BlindsObject blindsObject = null;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("BlindsTable", new String[]{"*"}, "_id = ?",
                new String[]{String.valueOf(blindsId)}, null, null, null);
        if (cursor.moveToFirst()) {
            blindsObject = new BlindsObject(cursor.getInt(0), cursor.getInt(1),
                    cursor.getString(2), cursor.getInt(3), cursor.getString(4));
        }
        cursor.close();
        database.close();
        return blindsObject;
    }

    /**
     * Returns id of last blinds level.
     *
     * @return id of last blinds level
     */
    public int getBiggestBlinds(int gameplanId) {
        int blindsId = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        // This returns the _id of the highest-level blinds, not the level itself. It returns 0
        // when the gameplan has no blinds.
        Cursor cursor = database.query("BlindsTable", new String[]{"_id", "level"},
                "gameplan_id = ?", new String[]{String.valueOf(gameplanId)}, null, null, "level DESC");
        if (cursor.moveToFirst()) {
            blindsId = cursor.getInt(0);
        }
        cursor.close();
        database.close();
        return blindsId;
    }

    /**
     * Add new category to selected gameplan.
     */
    public void addCategory(int gameplanId, String name) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(CategoryTable.insertData(name, gameplanId));
        database.close();
    }

    /**
     * Change category name in database.
     *
     * @param categoryId id of selected category
     * @param name       new name of category
     * @return number of affected rows in database
     */
    public int updateCategory(int categoryId, String name) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        int result = database.update("CategoryTable", values, "_id = ?",
                new String[]{String.valueOf(categoryId)});
        return result;
    }

    /**
     * Return LegendObject with selected id.
     *
     * @param legendId id of legend
     * @return new LegendObject
     */
    public LegendObject getLegendObject(int legendId) {
        LegendObject legendObject = null;
        String rawQuery = "SELECT LegendTable._id, LegendTable.name, ColorTable.code, LegendTable.color_id FROM LegendTable JOIN ColorTable ON LegendTable.color_id = ColorTable._id  WHERE LegendTable._id = "
                + legendId + ";";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(rawQuery, null);
        if (cursor.moveToFirst()) {
            legendObject = new LegendObject(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getInt(3));
        }
        cursor.close();
        database.close();
        return legendObject;
    }

    /**
     * Returns list of all colors.
     *
     * @return ArrayList of color objects
     */
    public ArrayList<ColorObject> getColorList() {
        ArrayList<ColorObject> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("ColorTable", new String[]{"*"},
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(new ColorObject(cursor.getInt(0), cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Return RangeObject from database for specified blinds, position and category.
     *
     * @return new RangeObject
     */
    public RangeObject getRangeObject(int blindsId, int positionId, int categoryId) {
        RangeObject rangeObject = null;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("RangeTable", new String[]{"*"},
                "blinds_id = ? AND position_id = ? AND category_id = ?",
                new String[]{String.valueOf(blindsId), String.valueOf(positionId), String.valueOf(categoryId)},
                null, null, null);
        if (cursor.moveToFirst()) {
            // Column 1 (info) is skipped. Columns 2 to 6 are gameplan_id, blinds_id, position_id,
            // category_id and array_id. Only the first matching row is used.
            rangeObject = new RangeObject(cursor.getInt(0), cursor.getInt(2), cursor.getInt(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
        }
        cursor.close();
        database.close();
        return rangeObject;
    }

    /**
     * Return RangeObject from database for specified blinds and position.
     *
     * @return new RangeObject
     */
    public RangeObject getRangeObject(int blindsId, int positionId) {
        RangeObject rangeObject = null;
        SQLiteDatabase database = this.getReadableDatabase();
        // The category is not part of the filter, so the first range for these blinds and this
        // position is returned, whatever its category.
        Cursor cursor = database.query("RangeTable", new String[]{"*"},
                "blinds_id = ? AND position_id = ? ",
                new String[]{String.valueOf(blindsId), String.valueOf(positionId)},
                null, null, null);
        if (cursor.moveToFirst()) {
            rangeObject = new RangeObject(cursor.getInt(0), cursor.getInt(2), cursor.getInt(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
        }
        cursor.close();
        database.close();
        return rangeObject;
    }

    /**
     * Returns CategoryObject with selected id.
     *
     * @param categoryId category id
     * @return new CategoryObject
     */
    public CategoryObject getCategoryObject(int categoryId) {
        CategoryObject categoryObject = null;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("CategoryTable", new String[]{"*"},
                "_id = ?", new String[]{String.valueOf(categoryId)}, null, null, null);
        if (cursor.moveToFirst()) {
            // The constructor takes (id, name, gameplan_id), so column 2 (name) comes before
            // column 1 (gameplan_id). The method returns null when no row matches.
            categoryObject = new CategoryObject(cursor.getInt(0), cursor.getString(2), cursor.getInt(1));
            cursor.close();
            database.close();
        } else {
            Log.d(TAG, "not find category id " + categoryId);
            cursor.close();
            database.close();
        }
        return categoryObject;
    }

    /**
     * Return list of categories of selected gameplan, ordered by their number.
     *
     * @param gameplanId gameplan id
     * @return new ArrayList of categories
     */
    public ArrayList<CategoryObject> getCategoryList(int gameplanId) {
        ArrayList<CategoryObject> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("CategoryTable",
                new String[]{"*"}, "gameplan_id = ?",
                new String[]{String.valueOf(gameplanId)}, null, null,
                "CategoryTable.number");
        if (cursor.moveToFirst()) {
            do {
                list.add(new CategoryObject(cursor.getInt(0), cursor.getString(2), cursor.getInt(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Puts categories in new order.
     *
     * @param listId list of categories ids
     * @param number new number of category
     */
    public void sortCategory(int[] listId, int[] number) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The number array must be at least as long as listId, because the two are read in
        // parallel by index.
        for (int i = 0; i < listId.length; i++) {
            ContentValues values = new ContentValues();
            values.put("number", number[i]);
            database.update("CategoryTable", values, "_id = ?",
                    new String[]{String.valueOf(listId[i])});
        }
        database.close();
    }

    /**
     * Puts legends in new order.
     *
     * @param listId list of legend ids
     * @param number new number of legend
     */
    public void sortLegends(int[] listId, int[] number) {
        SQLiteDatabase database = this.getWritableDatabase();
        for (int i = 0; i < listId.length; i++) {
            ContentValues values = new ContentValues();
            values.put("number", number[i]);
            // These numbers go to LegendTable.number, so listId holds legend ids. getRangeLegends and
            // getLegendList order their results by this column.
            database.update("LegendTable", values, "_id = ?",
                    new String[]{String.valueOf(listId[i])});
        }
        database.close();
    }

    /**
     * Return list of categories used in ranges of selected blinds and position, ordered by their number.
     * If none is found, a placeholder category with id 0 is returned.
     *
     * @param gameplanId gameplan id used for the placeholder category
     * @param blindsId   blinds id
     * @param positionId position id
     * @return new ArrayList of categories
     */
    public ArrayList<CategoryObject> getCategoryList(int gameplanId, int blindsId, int positionId) {
        ArrayList<CategoryObject> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Each matching range adds one row. A category used by several ranges with the same blinds
        // and position therefore appears more than once.
        String rawQuery = "SELECT CategoryTable.*  FROM RangeTable JOIN CategoryTable ON RangeTable.category_id = CategoryTable._id WHERE RangeTable.blinds_id = "
                + blindsId + " AND RangeTable.position_id = " + positionId + " ORDER BY CategoryTable.number;";
        Cursor cursor = database.rawQuery(rawQuery, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(new CategoryObject(cursor.getInt(0), cursor.getString(2), cursor.getInt(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        if (list.isEmpty()) {
            // The placeholder has id 0, which no AUTOINCREMENT row uses, so the list always has at
            // least one entry.
            list.add(new CategoryObject(0, "brak", gameplanId));
        }
        return list;
    }

    /**
     * Copying legend elements between ranges.
     *
     * @param copyId the range ID FROM which the copy happens
     * @param pasteId the range ID TO which the paste happens
     */
    public void copyLegend(int copyId, int pasteId) {
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<Integer> legendList = new ArrayList<>();
        // The source links are read fully and the cursor is closed before anything is written.
        // Each link is then inserted as a new row for the paste range, and rows already on that
        // range are left as they are.
        Cursor cursor = database.query("LegendRangeTable", new String[]{"legend_id"},
                "range_id = ?", new String[]{String.valueOf(copyId)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                legendList.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database = this.getWritableDatabase();
        for (Integer legendId : legendList) {
            database.execSQL(LegendRangeTable.insertData(legendId, pasteId));
        }
        database.close();
    }

    /**
     * Return id of last added record.
     *
     * @param tableName name of table
     * @return id of last record
     */
    public int getLast(String tableName) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(tableName, new String[]{"_id"},
                null, null, null, null, null);
        // The last row of an unordered query is read. The table must contain at least one row.
        cursor.moveToLast();
        int id = cursor.getInt(0);
        cursor.close();
        database.close();
        return id;
    }

    /**
     * Get the id of the last record from the given table where gameplan_id is equal to gameplanId.
     *
     * @param tableName  name of table
     * @param gameplanId gameplan id
     * @return id of last record
     */
    public int getLastFromGP(String tableName, int gameplanId) {
        int returnId = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(tableName, new String[]{"_id"}, "gameplan_id = ?",
                new String[]{String.valueOf(gameplanId)}, null, null, null);
        // This returns 0 when the gameplan has no rows. The table must have a gameplan_id column.
        if (cursor.moveToLast()) {
            returnId = cursor.getInt(0);
            cursor.close();
            database.close();
        } else {
            cursor.close();
            database.close();
        }
        return returnId;
    }

    /**
     * Delete gameplan from database.
     *
     * @param gameplanId ID of the gameplan to be deleted.
     */
    public void deleteGameplan(int gameplanId) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Foreign-key enforcement is never switched on in this helper. The parent gameplan row can
        // therefore be deleted first, and the dependent rows in each table are removed by hand
        // afterwards.
        database.delete("GamePlanTable", "_id=" + gameplanId, null);
        database.delete("BlindsTable", "gameplan_id=" + gameplanId, null);
        database.delete("CategoryTable", "gameplan_id=" + gameplanId, null);
        database.delete("RangeTable", "gameplan_id=" + gameplanId, null);
        database.delete("LegendTable", "gameplan_id=" + gameplanId, null);
        database.delete("PositionGameplanTable", "gameplan_id=" + gameplanId, null);
        database.close();
    }

    /**
     * Returns legends that are indicated for the selected range.
     *
     * @param rangeId range ID
     * @return list of legends indicated for the selected range
     */
    public ArrayList<LegendObject> getRangeLegends(int rangeId) {
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<LegendObject> legendList = new ArrayList<>();
        // Inner joins drop any legend whose color_id has no ColorTable row. The results are
        // ordered by LegendTable.number.
        String rawQuery = "SELECT LegendTable._id, LegendTable.name, ColorTable.code, LegendTable.color_id FROM LegendTable JOIN LegendRangeTable ON LegendTable._id = LegendRangeTable.legend_id JOIN RangeTable ON RangeTable._id = LegendRangeTable.range_id JOIN ColorTable ON ColorTable._id = LegendTable.color_id WHERE RangeTable._id = "
                + rangeId + " ORDER BY LegendTable.number;";
        Cursor cursor = database.rawQuery(rawQuery, null);
        if (cursor.moveToFirst()) {
            do {
                legendList.add(new LegendObject(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getInt(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return legendList;
    }

    /**
     * Getting the array ID from the range ID.
     *
     * @param rangeId Range ID
     * @return Array ID
     */
    public int getArrayIdFromRangeId(int rangeId) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("RangeTable", new String[]{"array_id"},
                "_id = ?", new String[]{String.valueOf(rangeId)}, null, null, null);
        // The range must exist, otherwise the cursor has no row to read.
        cursor.moveToFirst();
        int returnId = cursor.getInt(0);
        cursor.close();
        database.close();
        return returnId;
    }

    /**
     * Check if blinds with given name exist in database.
     *
     * @param name blinds name
     * @return true if exists, false if not
     */
    public boolean checkIfBlindsExist(String name, int gameplanId) {
        boolean existFlag = false;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("BlindsTable",
                new String[]{"_id"},
                "name = ?  AND gameplan_id = ?",
                new String[]{name, String.valueOf(gameplanId)},
                null, null, null);
        if (cursor.moveToFirst()) {
            existFlag = true;
        }
        cursor.close();
        database.close();
        return existFlag;
    }

    /**
     * Returns number of blinds in selected gameplan.
     *
     * @param gameplanId gameplan id
     * @return number of blinds
     */
    public int countBlinds(int gameplanId) {
        int counter = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("BlindsTable", new String[]{"*"},
                "gameplan_id = ?", new String[]{String.valueOf(gameplanId)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                counter++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return counter;
    }

    /**
     * Delete given blinds from database.
     *
     * @param blindsId blinds id
     */
    public void deleteBlind(int blindsId) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Dependent ranges are cleaned up only when a blinds row was actually deleted. For each
        // range, its legend links, its array row and then the range itself are removed. Column 6
        // is array_id.
        int wasDeleted = database.delete("BlindsTable", "_id=" + blindsId, null);
        if (wasDeleted > 0) {
            Cursor cursor = database.query("RangeTable",
                    new String[]{"*"}, "blinds_id = ?", new String[]{String.valueOf(blindsId)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    int rangeId = cursor.getInt(0);
                    int arrayId = cursor.getInt(6);
                    database.delete("LegendRangeTable", "range_id=" + rangeId, null);
                    database.delete("ArrayTable", "_id=" + arrayId, null);
                    database.delete("RangeTable", "_id=" + rangeId, null);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();
    }

    /**
     * Check if category with given name exist in database.
     *
     * @param name category name
     * @return true if exists, false if not
     */
    public boolean checkIfCategoryExist(String name, int gameplanId) {
        boolean exists = false;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("CategoryTable",
                new String[]{"_id"},
                "name = ?  AND gameplan_id = ?",
                new String[]{name, String.valueOf(gameplanId)},
                null, null, null);
        if (cursor.moveToFirst()) {
            exists = true;
        }
        cursor.close();
        database.close();
        return exists;
    }

    /**
     * Check if legend with given name exist in database.
     *
     * @param name legend name
     * @return true if exists, false if not
     */
    public boolean checkIfLegendExists(String name, int gameplanId) {
        boolean exists = false;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("LegendTable",
                new String[]{"_id"},
                "name = ?  AND gameplan_id = ?",
                new String[]{name, String.valueOf(gameplanId)},
                null, null, null);
        if (cursor.moveToFirst()) {
            exists = true;
        }
        cursor.close();
        database.close();
        return exists;
    }

    /**
     * Checks if given color is used.
     *
     * @param colorId    color id
     * @param gameplanId gameplan id
     * @return true if color is used, false if not
     */
    public boolean checkIfColorUsed(int colorId, int gameplanId) {
        boolean isUsed = false;
        SQLiteDatabase database = this.getReadableDatabase();
        // The quoted id still matches, because SQLite applies the column's integer affinity to the
        // text operand.
        String rawQuery = "SELECT LegendTable._id FROM LegendTable JOIN ColorTable ON LegendTable.color_id = ColorTable._id  WHERE ColorTable._id='"
                + colorId + "' AND LegendTable.gameplan_id=" + gameplanId;
        Cursor cursor = database.rawQuery(rawQuery, null);
        if (cursor.moveToFirst()) {
            isUsed = true;
        }
        cursor.close();
        database.close();
        return isUsed;
    }

    /**
     * Gives a string table with colors from the database based on the ID from RangeTable.
     *
     * @param arrayId Array ID
     * @return String table with colors
     */
    public String[] getArrayTable(int arrayId) {
        String[] arrayTable = new String[ArrayTable.CELLS];
        // If no array row matches, element 0 stays "no_array" and elements 1 to 168 stay null.
        // Callers can test element 0 to detect this case.
        arrayTable[0] = "no_array";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("ArrayTable", new String[]{"*"},
                "_id = ?",
                new String[]{String.valueOf(arrayId)}, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < ArrayTable.CELLS; i++) {
                // Column 0 is _id, so cell i is read from column i + 1, and ArrayTable needs at
                // least 170 columns. When a row is found, element 0 is overwritten.
                arrayTable[i] = cursor.getString(i + 1);
            }
        }
        cursor.close();
        database.close();
        return arrayTable;
    }

    /**
     * Remove a range with given id.
     *
     * @param rangeId Range ID
     * @return Number of deleted rows
     */
    public int deleteRange(int rangeId) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The range and its legend links are removed, but the referenced ArrayTable row is kept.
        // The returned count covers RangeTable only.
        int deletedRows = database.delete("RangeTable", "_id=" + rangeId, null);
        database.delete("LegendRangeTable", "range_id=" + rangeId, null);
        database.close();
        return deletedRows;
    }

    /**
     * Remove the record from the LegendRangeTable with selected IDs.
     *
     * @param rangeId  Range ID
     * @param legendId Legend ID
     */
    public void deleteLegendRangeRecord(int rangeId, int legendId) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("LegendRangeTable", "legend_id = " + legendId +
                " AND range_id = " + rangeId, null);
        database.close();
    }

    /**
     * Add a record to the LegendRangeTable with selected IDs, if it does not exist yet.
     *
     * @param rangeId Range ID
     * @param legendId Legend ID is adding
     */
    public void addLegendRangeRecord(int rangeId, int legendId) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.query("LegendRangeTable", new String[]{"_id"},
                "range_id = ? AND legend_id = ?",
                new String[]{String.valueOf(rangeId), String.valueOf(legendId)}, null, null, null);
        // A link is added only when the same range-legend pair is absent. insertData opens and
        // closes its own handle, so the cursor is closed first.
        boolean absent = !cursor.moveToFirst();
        cursor.close();
        if (absent) {
            insertData( LegendRangeTable.insertData(legendId, rangeId));
        }
    }

    /**
     * Delete the legend with given ID and delete its color from each array in the RangeTable.
     *
     * @param legendId Legend ID
     * @param colorCode Color code of the legend
     */
    public void deleteLegend(int legendId, String colorCode) {
        SQLiteDatabase database = this.getWritableDatabase();
        // This array rewrite must run before the LegendTable row is deleted, because the join
        // reaches the arrays through LegendTable._id.
        String rawQuery = "SELECT ArrayTable.* FROM ArrayTable JOIN RangeTable ON RangeTable.array_id = ArrayTable._id JOIN LegendRangeTable ON RangeTable._id = LegendRangeTable.range_id JOIN LegendTable ON LegendTable._id = LegendRangeTable.legend_id WHERE LegendTable._id="
                + legendId;
        Cursor cursor = database.rawQuery(rawQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String[] arrayTable = new String[ArrayTable.CELLS];
                for (int i = 0; i < ArrayTable.CELLS; i++) {
                    // Every cell must be non-null, because equals is called on it. The match is
                    // exact, case-sensitive string equality, and matching cells are reset to
                    // ArrayTable.EMPTY.
                    if (cursor.getString(i + 1).equals(colorCode)) {
                        arrayTable[i] = ArrayTable.EMPTY;
                    } else {
                        arrayTable[i] = cursor.getString(i + 1);
                    }
                }
                database.execSQL(ArrayTable.updateArray(arrayTable, cursor.getInt(0)));
            } while (cursor.moveToNext());
        }
        database.delete("LegendTable", "_id=" + legendId, null);
        cursor.close();
        database.close();
    }

    /**
     * Removes record from selected table.
     *
     * @param tableName name of table
     * @param recordId id of record
     */
    public int deleteRecordFromTable(String tableName, int recordId) {
        SQLiteDatabase database = this.getWritableDatabase();
        int result = database.delete(tableName, "_id = ?", new String[]{String.valueOf(recordId)});
        return result;
    }

    /**
     * Returns ordered names of existing positions.
     *
     * @return ordered names of existing positions
     */
    public String[] getPositionsNames() {
        // There are exactly 10 slots. A PositionsTable with more rows would overrun the array, and
        // fewer rows leave trailing nulls. Names come in the table's default order.
        String[] names = new String[10];
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("PositionsTable", new String[]{"name"},
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                names[i] = cursor.getString(0);
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return names;
    }

    /**
     * Returns list of positions for selected gameplan.
     *
     * @param gameplanId gameplan id
     * @return list of positions
     */
    public ArrayList<PositionObject> getPositionList(int gameplanId) {
        ArrayList<PositionObject> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // get the number of positions of gameplan with given id
        Cursor gameplanCursor = database.query("GamePlanTable",
                new String[]{"position_num"},
                "_id = ?",
                new String[]{String.valueOf(gameplanId)},
                null, null, null);
        // The gameplan must exist, otherwise there is no row to read position_num from.
        gameplanCursor.moveToFirst();
        // based on the number of positions selected in the table GamePlanTable create an allowedPositions table
        int positionNum = gameplanCursor.getInt(0);
        gameplanCursor.close();
        ArrayList<Integer> allowedPositions = new ArrayList<>();
        // This maps the position count to the allowed PositionsTable ids. For example, 6 allows
        // ids 1, 6, 7, 8, 9 and 10, and 9 allows every id except 3. Any other count, including 10,
        // allows all ten ids.
        if (positionNum == 2) {
            allowedPositions.add(9);
            allowedPositions.add(10);
        } else if (positionNum == 3) {
            allowedPositions.add(8);
            allowedPositions.add(9);
            allowedPositions.add(10);
        } else if (positionNum == 4) {
            allowedPositions.add(7);
            allowedPositions.add(8);
            allowedPositions.add(9);
            allowedPositions.add(10);
        } else if (positionNum == 6) {
            allowedPositions.add(1);
            allowedPositions.add(6);
            allowedPositions.add(7);
            allowedPositions.add(8);
            allowedPositions.add(9);
            allowedPositions.add(10);
        } else if (positionNum == 9) {
            allowedPositions.add(1);
            allowedPositions.add(2);
            allowedPositions.add(4);
            allowedPositions.add(5);
            allowedPositions.add(6);
            allowedPositions.add(7);
            allowedPositions.add(8);
            allowedPositions.add(9);
            allowedPositions.add(10);
        } else {
            allowedPositions.add(1);
            allowedPositions.add(2);
            allowedPositions.add(3);
            allowedPositions.add(4);
            allowedPositions.add(5);
            allowedPositions.add(6);
            allowedPositions.add(7);
            allowedPositions.add(8);
            allowedPositions.add(9);
            allowedPositions.add(10);
        }

        Cursor cursor = database.query("PositionsTable", new String[]{"*"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // check if current position is among the allowed ones to be selected
                if (allowedPositions.contains(cursor.getInt(0))) {
                    list.add(new PositionObject(cursor.getInt(0), cursor.getString(1)));
                }
            } while (cursor.moveToNext());
        }
        gameplanCursor.close();
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Returns list of legends for selected gameplan.
     *
     * @param gameplanId gameplan id
     * @return list of legends for selected gameplan
     */
    public ArrayList<LegendObject> getLegendList(int gameplanId) {
        ArrayList<LegendObject> list = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // The column order differs from the other legend queries, so the constructor reads indices
        // 2, 0, 1, 3. The unqualified "number" resolves to LegendTable.number because ColorTable
        // has no such column.
        String rawQuery = "SELECT LegendTable.name, ColorTable.code, LegendTable._id, LegendTable.color_id FROM LegendTable JOIN ColorTable ON LegendTable.color_id = ColorTable._id  WHERE LegendTable.gameplan_id = "
                + gameplanId + " ORDER BY number;";
        Cursor cursor = database.rawQuery(rawQuery, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(new LegendObject(cursor.getInt(2), cursor.getString(0),
                        cursor.getString(1), cursor.getInt(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Adds legend to database and shows appropriate message if legend name or color is already used.
     *
     * @param name legend name
     * @param colorId color id
     * @param gameplanId gameplan id
     * @return true if not shows message, false if shows one
     */
    public boolean addLegend(String name, int colorId, int gameplanId) {
        // The name is checked before the color, so when both clash only the name message is shown.
        // The method must run on a thread with a Looper, because it may show a Toast.
        if (!checkIfLegendExists(name, gameplanId)) {
            if (!checkIfColorUsed(colorId, gameplanId)) {
                SQLiteDatabase database = this.getWritableDatabase();
                database.execSQL(LegendTable.insertData(name, gameplanId, colorId));
                database.close();
                return true;
            } else {
                Toast.makeText(context, R.string.color_used, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(context, R.string.selected_name_exists, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Replaces the old legend with a new one and if the color is changed then replaces it in each table.
     *
     * @param legendId ID of the legend being changed
     * @param oldName Original name
     * @param newName New name
     * @param colorId ID of the color code in ColorTable
     * @param oldCode Source color code
     * @param newCode Changed color code
     * @param gameplanId gameplan id
     */
    public void editLegend(int legendId, String oldName, String newName, int colorId, String oldCode,
                           String newCode, int gameplanId) {
        // A name clash is ignored when the name is unchanged. A color clash is ignored when the
        // color code is unchanged.
        if (!checkIfLegendExists(newName, gameplanId) || oldName.equals(newName)) {
            if (!checkIfColorUsed(colorId, gameplanId) || oldCode.equals(newCode)) {
                // At least one of name or color must differ; otherwise the user is asked to make
                // changes. The update below writes both fields either way.
                if (!oldName.equals(newName) || !oldCode.equals(newCode)) {
                    SQLiteDatabase database = this.getWritableDatabase();
                    Log.d(TAG, "legendId - " + legendId + "   oldName - " + oldName +
                            "   newName - " + newName + "   colorId - " + colorId);
                    ContentValues values = new ContentValues();
                    values.put("name", newName);
                    values.put("color_id", colorId);
                    database.update("LegendTable", values, "_id = ?",
                            new String[]{String.valueOf(legendId)});
                    // Arrays are rewritten only when the color code changed. Cells holding oldCode
                    // in arrays linked to this legend become newCode, and every cell must be
                    // non-null.
                    if (!oldCode.equals(newCode)) {
                        String rawQuery = "SELECT ArrayTable.* FROM ArrayTable JOIN RangeTable ON RangeTable.array_id = ArrayTable._id JOIN LegendRangeTable ON RangeTable._id = LegendRangeTable.range_id JOIN LegendTable ON LegendTable._id = LegendRangeTable.legend_id WHERE LegendTable._id="
                                + legendId;
                        Cursor cursor = database.rawQuery(rawQuery, null);
                        if (cursor.moveToFirst()) {
                            do {
                                String[] arrayTable = new String[ArrayTable.CELLS];
                                for (int i = 0; i < ArrayTable.CELLS; i++) {
                                    if (cursor.getString(i + 1).equals(oldCode)) {
                                        arrayTable[i] = newCode;
                                    } else {
                                        arrayTable[i] = cursor.getString(i + 1);
                                    }
                                }
                                database.execSQL(ArrayTable.updateArray(arrayTable, cursor.getInt(0)));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    database.close();
                } else {
                    Toast.makeText(context, R.string.please_make_changes, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.color_used, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.selected_name_exists, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Number of gameplans in database.
     *
     * @return number of gameplans in database
     */
    public int countGameplans() {
        int counter = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("GamePlanTable", new String[]{"_id"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                counter++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return counter;
    }

    /**
     * Get info from selected table.
     *
     * @param tableName table name
     * @param id id of record
     * @return info
     */
    public String getInfo(String tableName, int id) {
        // This returns "" when no row matches. The table must have an info column.
        String info = "";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(tableName, new String[]{"info"}, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            info = cursor.getString(0);
        }
        cursor.close();
        database.close();
        return info;
    }

    /**
     * Get info from PositionGameplanTable.
     *
     * @param gameplanId gameplan id
     * @param positionId position id
     * @return info
     */
    public String getPositionInfo(int gameplanId, int positionId) {
        String info = "";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query("PositionGameplanTable", new String[]{"info"},
                "gameplan_id = ? AND position_id = ?",
                new String[]{String.valueOf(gameplanId), String.valueOf(positionId)}, null, null, null);
        if (cursor.moveToFirst()) {
            info = cursor.getString(0);
        }
        cursor.close();
        database.close();
        return info;
    }

    /**
     * Set note in selected table.
     *
     * @param tableName table name
     * @param id id of record
     * @param value note
     * @return number of updated rows
     */
    public int setNote(String tableName, int id, String value) {
        int result = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("info", value);
        result = database.update(tableName, values,
                "_id = ?", new String[]{String.valueOf(id)});
        database.close();
        return result;
    }

    /**
     * Set note in PositionGameplanTable.
     *
     * @param gameplanId gameplan id
     * @param positionId position id
     * @param info note
     * @return number of updated rows
     */
    public int setPositionNote(int gameplanId, int positionId, String info) {
        int result = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("info", info);
        result = database.update("PositionGameplanTable", values,
                "position_id=? AND gameplan_id=?",
                new String[]{String.valueOf(positionId), String.valueOf(gameplanId)});
        // This works as an upsert: when the update touched no row, a new row is inserted. A return
        // value of 0 therefore means the insert path ran.
        if (result == 0) {
            ContentValues insertValues = new ContentValues();
            insertValues.put("position_id", positionId);
            insertValues.put("gameplan_id", gameplanId);
            insertValues.put("info", info);
            database.insert("PositionGameplanTable", null, insertValues);
        }
        database.close();
        return result;
    }

    /**
     * Insert data to table after executing command.
     *
     * @param execCommand command
     */
    public void insertData(String execCommand) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(execCommand);
        database.close();
    }

    /**
     * Update data in RangeTable
     * @param rangeId Range ID
     * @param blindsId blinds ID
     * @param positionId position ID
     * @param categoryId category ID
     * @param arrayId array ID
     * @return number of affected rows in database
     */
    public int updateRangeTable(int rangeId, int blindsId, int positionId, int categoryId, int arrayId) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // All four foreign keys are overwritten together, and info is left as it is.
        values.put("category_id", categoryId);
        values.put("blinds_id", blindsId);
        values.put("position_id", positionId);
        values.put("array_id", arrayId);
        int result = database.update("RangeTable", values, "_id = ?",
                new String[]{String.valueOf(rangeId)});
        database.close();
        return result;
    }

    /**
     * Update data in RangeTable
     * @param rangeId Range ID
     * @param blindsId blinds ID
     * @param positionId position ID
     * @param categoryId category ID
     * @param arrayId array ID
     * @param info note
     * @return number of affected rows in database
     */
    public int updateRangeTable(int rangeId, int blindsId, int positionId, int categoryId, int arrayId, String info) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("blinds_id", blindsId);
        values.put("position_id", positionId);
        values.put("array_id", arrayId);
        values.put("info", info);
        int result = database.update("RangeTable", values, "_id = ?",
                new String[]{String.valueOf(rangeId)});
        database.close();
        return result;
    }

    /**
     * Update data in RangeTable
     * @param rangeId Range ID
     * @param arrayId array ID
     * @return number of affected rows in database
     */
    public int updateRangeTable(int rangeId, int arrayId) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("array_id", arrayId);
        int result = database.update("RangeTable", values, "_id = ?",
                new String[]{String.valueOf(rangeId)});
        database.close();
        return result;
    }

    /**
     * Update data in RangeTable
     * @param rangeId Range ID
     * @param arrayId array ID
     * @param info note
     * @return number of affected rows in database
     */
    public int updateRangeTable(int rangeId, int arrayId, String info) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("array_id", arrayId);
        values.put("info", info);
        int result = database.update("RangeTable", values, "_id = ?",
                new String[]{String.valueOf(rangeId)});
        database.close();
        return result;
    }

    /**
     * Checks if cells are connected.
     * @param firstLegendId first cell id
     * @param secondLegendId second cell id
     * @return true if are connected, false if not
     */
    public boolean checkRangeConnection(int firstLegendId, int secondLegendId) {
        SQLiteDatabase database = this.getReadableDatabase();
        // The match is directional: (a, b) does not match a connection stored as (b, a).
        Cursor cursor = database.query("LegendConnectionsTable", new String[]{"_id"},
                "first_legend_id = ? AND second_legend_id = ? ",
                new String[]{String.valueOf(firstLegendId), String.valueOf(secondLegendId)},
                null, null, null);
        boolean isConnected = cursor.moveToFirst();
        cursor.close();
        database.close();
        return isConnected;
    }

    /**
     * Removes connection between range cells.
     * @param firstLegendId first cell id
     * @param secondLegendId second cell id
     * @return true if connection was removed, false if not
     */
    public boolean removeRangeConnection(int firstLegendId, int secondLegendId) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Every row with this exact pair is removed. The method returns true if at least one row
        // was deleted.
        int result = database.delete("LegendConnectionsTable",
                "first_legend_id = ? AND second_legend_id = ? ",
                new String[]{String.valueOf(firstLegendId), String.valueOf(secondLegendId)});
        database.close();
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds new connection between range cells.
     * @param firstLegendId first cell id
     * @param secondLegendId second cell id
     */
    public void addRangeConnection(int firstLegendId, int secondLegendId) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The pair is inserted without checking for an existing identical connection.
        database.execSQL(LegendConnectionsTable.insertData(firstLegendId, secondLegendId));
        database.close();
    }

    /**
     * Check if range cell is connected.
     * @param legendId first range cell id
     * @return true if connected, false if not
     */
    public boolean ifRangeHasConnection(int legendId) {
        SQLiteDatabase database = this.getReadableDatabase();
        // Only the first_legend_id side is checked.
        Cursor cursor = database.query("LegendConnectionsTable", new String[]{"_id"},
                "first_legend_id = ?", new String[]{String.valueOf(legendId)},
                null, null, null);
        boolean isConnected = false;
        if (cursor.moveToFirst()) {
            isConnected = true;
        }
        cursor.close();
        database.close();
        return isConnected;
    }

    /** Returns list of ranges connected with range cell
     * Ranges list returns as list of colors.
     * @param legendId legend id
     * @return list of ranges as colors
     */
    public ArrayList<String> getConnectedRanges(int legendId) {
        ArrayList<String> colorCodes = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // The legend id is compared with first_legend_id, and the color codes of the second
        // legends are returned. Inner joins drop connections whose legend or color row is missing.
        String rawQuery = "SELECT ColorTable.code FROM ColorTable JOIN LegendTable ON LegendTable.color_id = ColorTable._id  JOIN LegendConnectionsTable ON LegendTable._id = LegendConnectionsTable.second_legend_id WHERE LegendConnectionsTable.first_legend_id="
                + legendId;
        Cursor cursor = database.rawQuery(rawQuery, null);
        if (cursor.moveToFirst()) {
            do {
                colorCodes.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return colorCodes;
    }
}
