/*
 * Dialog that asks for a name and registers a new database under it through the list helper,
 * refusing names that are empty or already registered.
 */
package eu.lordarix.gameplan;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;

public class AddDatabaseDialog extends Dialog implements android.view.View.OnClickListener{

    Context context;
    EditText enterNameEditText;

    public AddDatabaseDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_add_database);
        setTitle(R.string.title_add_database);
        this.context = context;
        ImageButton buttonOk, buttonCancel;

        buttonOk = (ImageButton) findViewById(R.id.adddatabase_ok);
        buttonCancel = (ImageButton) findViewById(R.id.adddatabase_cancel);

        buttonOk.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);

        enterNameEditText = (EditText) findViewById(R.id.adddatabase_edittext);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adddatabase_ok) {
            // An empty field shows a prompt, opens no helper and leaves the dialog open.
            if (enterNameEditText.getText().length() > 0) {
                String databaseName = enterNameEditText.getText().toString();
                ListDataBaseHelper listDataBaseHelper = new ListDataBaseHelper(context);
                // Only a new name is added and closes the dialog; a name that is taken shows a
                // toast and keeps the dialog open so the user can change it.
                if (!listDataBaseHelper.checkIfDatabaseExists(databaseName)) {
                    listDataBaseHelper.addDatabase(databaseName);
                    dismiss();
                } else {
                    Toast.makeText(context, R.string.selected_name_exists, Toast.LENGTH_SHORT).show();
                }
                // The helper is closed on both the added path and the duplicate path.
                listDataBaseHelper.close();
            } else {
                Toast.makeText(context, R.string.enter_name, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.adddatabase_cancel) {
            dismiss();
        }
    }

}
