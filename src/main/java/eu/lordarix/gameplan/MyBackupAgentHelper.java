package eu.lordarix.gameplan;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;

import java.io.IOException;

/**
 * Backup always all Data Bases files
 */
public class MyBackupAgentHelper extends BackupAgentHelper {
    static final String TAG = "pokergameplan";

    // An arbitrary string used within the BackupAgentHelper implementation to
    // identify the database files backup entity.
    static final String FILES_BACKUP_KEY = "databases";

    @Override
    public void onCreate() {

        Log.d(TAG, "in 'onCreate' MyBackupAgentHelper");
        //Get all user db filenames.
        ListDataBaseHelper dbHelper = new ListDataBaseHelper(getApplicationContext());
        String[] databaseList = dbHelper.getDatabasesFilenames();
        dbHelper.close();
        // The list of file names is read once, when the agent is created. A database added later
        // is covered only by a later agent instance.
        FileBackupHelper dbs = new FileBackupHelper(this, databaseList);
        // The key identifies this entity in the backup data. Restore hands each entity to the
        // helper registered under the same key, so changing it would leave existing backups
        // unmatched.
        addHelper(FILES_BACKUP_KEY, dbs);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        // The superclass routes the restored entities to the helpers registered in onCreate, which
        // must therefore run first.
        super.onRestore(data, appVersionCode, newState);
        Log.d(TAG, "Restore");
    }
}
