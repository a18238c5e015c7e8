/*
 * Dialog that names a category of one gameplan in a chosen database, used both to add a category
 * and to rename an existing one. A category id of zero selects add mode. Any other id loads that
 * category, fills the field with its name and selects rename mode. The OK handler opens a helper
 * for each click, writes through it, and closes it on every path that reaches the database.
 */
package eu.lordarix.gameplan;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.CategoryObject;

public class AddEditCategoryDialog extends Dialog implements android.view.View.OnClickListener {

    EditText enterNameEditText;
    Context mContext;
    int mCategoryId, mGameplanId;
    CategoryObject categoryObject = null;
    String mDatabaseName;

    public AddEditCategoryDialog(Context context, String databaseName, int gameplanId, int categoryId) {
        super(context);
        setContentView(R.layout.dialog_category);

        ImageButton buttonOk, buttonCancel;

        enterNameEditText = (EditText) findViewById(R.id.addcategory_edittext);
        // If the lookup returns null the field stays empty, but the dialog stays in rename mode
        // for that id.
        if (categoryId != 0) {
            setTitle(R.string.title_edit_category);
            DataBaseHelper dataBaseHelper = new DataBaseHelper(context, databaseName);
            categoryObject = dataBaseHelper.getCategoryObject(categoryId);
            dataBaseHelper.close();
            if(categoryObject != null) {
                enterNameEditText.setText(categoryObject.name);
            }
        } else {
            setTitle(R.string.title_add_category);
        }

        mContext = context;
        mGameplanId = gameplanId;
        mCategoryId = categoryId;
        mDatabaseName = databaseName;

        buttonOk = (ImageButton) findViewById(R.id.addcategory_ok);
        buttonCancel = (ImageButton) findViewById(R.id.addcategory_cancel);

        buttonOk.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addcategory_ok) {
            // Empty input shows a prompt and opens no helper.
            if (enterNameEditText.getText().length() > 0) {
                String categoryName = enterNameEditText.getText().toString();
                DataBaseHelper dataBaseHelper = new DataBaseHelper(mContext, mDatabaseName);

                // Only additions are checked against existing names in this gameplan; a duplicate
                // shows a toast and leaves the dialog open for another try.
                if (mCategoryId == 0) {
                    if (!dataBaseHelper.checkIfCategoryExist(categoryName, mGameplanId)) {
                        dataBaseHelper.addCategory(mGameplanId, categoryName);
                        Toast.makeText(mContext, R.string.category_added, Toast.LENGTH_SHORT).show();
                        dataBaseHelper.close();
                        dismiss();
                    } else {
                        dataBaseHelper.close();
                        Toast.makeText(mContext, R.string.category_name_exists, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Renames write the entered name straight to the row and close the dialog
                    // without checking for duplicates.
                    dataBaseHelper.updateCategory(mCategoryId, categoryName);
                    Toast.makeText(mContext, R.string.category_edited, Toast.LENGTH_SHORT).show();
                    dataBaseHelper.close();
                    dismiss();
                }
            } else {
                Toast.makeText(mContext, R.string.enter_name_for_category, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.addcategory_cancel) {
            dismiss();
        }
    }

}
