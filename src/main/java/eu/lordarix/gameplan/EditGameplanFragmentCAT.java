/*
 * Shows the categories of one gameplan in a drag-sortable list and lets the user add, reorder,
 * edit and delete them, writing each change straight to the SQLite database named in the fragment
 * arguments. onCreate reads the gameplan id and database name, and onCreateView builds the list
 * and its handlers. prepareSorting loads the categories into categoryArrayList and writes sort
 * numbers 0..n-1 in the order they were returned. The adapter reads categoryArrayList directly, so
 * every change reloads that list and then calls notifyDataSetChanged. The drop handler depends on
 * mCategoryIds and mSortNumbers matching the rows on screen index for index.
 */
package eu.lordarix.gameplan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;

import eu.lordarix.gameplan.DataBase.CategoryTable;
import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.CategoryObject;

import java.util.ArrayList;

public class EditGameplanFragmentCAT extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same keys for the
     * arguments to be read back.
     */
    private static final String ARG_GPID = "gpid";
    private static final String ARG_DATABASE = "database";

    private DragSortListView mCategoryListView;
    private View mView;
    private EditText enterNameEditText;
    /**
     * Created in onCreateView; refreshList and the drop handler call notifyDataSetChanged on it,
     * so neither may run before the view exists.
     */
    CategoryListAdapter mListAdapter;
    /**
     * Current categories of the gameplan, replaced as a whole on each reload; the adapter keeps no
     * copy of its own.
     */
    private ArrayList<CategoryObject> categoryArrayList;
    private int mGameplanId;
    private String mDatabaseName;
    /**
     * Parallel arrays indexed by list position: the category id shown in that row and the sort
     * number to store for it. prepareSorting resets mSortNumbers to 0..n-1, which the drop handler
     * relies on for every row it leaves untouched.
     */
    int[] mCategoryIds;
    int[] mSortNumbers;

    /**
     * Stores the gameplan id and database file name as fragment arguments, so onCreate can read
     * them again when the system recreates the fragment.
     */
    public static EditGameplanFragmentCAT newInstance(int gameplanId,String databaseName) {
        EditGameplanFragmentCAT fragment = new EditGameplanFragmentCAT();
        Bundle args = new Bundle();
        args.putInt(ARG_GPID, gameplanId);
        args.putString(ARG_DATABASE,databaseName);
        fragment.setArguments(args);
        return fragment;
    }

    public EditGameplanFragmentCAT() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id stays 0 and the database name stays null.
        if (getArguments() != null) {
            mGameplanId = getArguments().getInt(ARG_GPID);
            mDatabaseName = getArguments().getString(ARG_DATABASE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_edit_gameplan_fragment_cat, container, false);
        // Must run before the adapter is set, because getCount reads categoryArrayList and would
        // fail while it is still null.
        prepareSorting();
        mCategoryListView = (DragSortListView) mView.findViewById(R.id.editgp_cat_list);
        mListAdapter = new CategoryListAdapter(getActivity());
        mCategoryListView.setAdapter(mListAdapter);

        // Renumbers only the rows between the two positions, then writes all sort numbers. Moving
        // down from 1 to 3 in four rows gives [0,3,1,2]: row 1 takes 3, and rows 2 and 3 move up
        // to 1 and 2. Moving up from 3 to 1 gives [0,2,3,1]. When both positions are equal, the
        // else branch gives that row its own index, so nothing changes.
        mCategoryListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int draggedFrom, int draggedTo) {
                int i;
                if (draggedFrom < draggedTo) {
                    for (i = 0; i < mCategoryIds.length; i++) {
                        if (i == draggedFrom){
                            mSortNumbers[i] = draggedTo;
                        }else if (i > draggedFrom && i <= draggedTo){
                            mSortNumbers[i] = i - 1;
                        }
                    }
                }else {
                    for (i = 0; i < mCategoryIds.length; i++) {
                        if (i == draggedFrom){
                            mSortNumbers[i] = draggedTo;
                        }else if (i < draggedFrom && i >= draggedTo){
                            mSortNumbers[i] = i + 1;
                        }
                    }
                }
                DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(),mDatabaseName);
                dataBaseHelper.sortCategory(mCategoryIds,mSortNumbers);
                dataBaseHelper.close();
                // Reloads the categories and resets both arrays to 0..n-1, so the next drop starts
                // from consecutive numbers.
                prepareSorting();
                mListAdapter.notifyDataSetChanged();

            }
        });

        enterNameEditText = (EditText) mView.findViewById(R.id.editgp_cat_edittext);
        ImageButton addButton = (ImageButton) mView.findViewById(R.id.editgp_cat_addbutton);
        addButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast. A name that checkIfCategoryExist reports for
                // this gameplan is refused. Otherwise the row is inserted, the list is reloaded
                // and the field is cleared, so a refused name stays in the field to be edited.
                if (enterNameEditText.getText().length()>0) {
                    String categoryName = enterNameEditText.getText().toString();
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(),mDatabaseName);
                    if (!dataBaseHelper.checkIfCategoryExist(categoryName,mGameplanId)){
                        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
                        db.execSQL(CategoryTable.insertData(categoryName,mGameplanId));
                        Toast.makeText(getActivity(),R.string.category_added,Toast.LENGTH_LONG).show();
                        dataBaseHelper.close();
                        refreshList();
                        enterNameEditText.setText("");
                    }else{
                        dataBaseHelper.close();
                        Toast.makeText(getActivity(),R.string.category_name_exists,Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(),R.string.enter_name_for_category,Toast.LENGTH_LONG).show();
                }
            }
        });
        return mView;
    }

    /**
     * Writes sort numbers 0..n-1 in the order getCategoryList returned the rows, which leaves no
     * gaps after inserts or deletes. With no categories, both arrays are empty.
     */
    private void prepareSorting(){
        DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(),mDatabaseName);
        categoryArrayList = dataBaseHelper.getCategoryList(mGameplanId);
        mCategoryIds = new int[categoryArrayList.size()];
        mSortNumbers = new int[categoryArrayList.size()];

        for (int i = 0; i< mCategoryIds.length; i++){
            mCategoryIds[i] = categoryArrayList.get(i)._id;
            mSortNumbers[i] = i;
        }
        dataBaseHelper.sortCategory(mCategoryIds,mSortNumbers);
        dataBaseHelper.close();
    }

    /**
     * Reloads and renumbers the categories, then redraws the list; it runs after an add, after the
     * edit dialog closes and after a confirmed delete.
     */
    private void refreshList(){
        DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity(),mDatabaseName);
        categoryArrayList = dataBaseHelper.getCategoryList(mGameplanId);
        dataBaseHelper.close();
        prepareSorting();
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the enclosing fragment's categoryArrayList, so its rows follow whatever list the
     * fragment holds when notifyDataSetChanged is called.
     */
    public class CategoryListAdapter extends BaseAdapter {
        Context context;

        public CategoryListAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return categoryArrayList.size();
        }

        @Override
        public CategoryObject getItem(int position) {
            return categoryArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the category's database _id.
            return categoryArrayList.get(position)._id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both button listeners are set again on every bind and refer to
            // the current position and category.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_category_edit, parent,false);
            }

            TextView categoryNameTv = (TextView) convertView.findViewById(R.id.category_name);
            categoryNameTv.setText(getItem(position).name);

            ImageButton editCategoryButton = (ImageButton) convertView.findViewById(R.id.edit_category);
            editCategoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddEditCategoryDialog addEditCategoryDialog =
                            new AddEditCategoryDialog(getActivity(),mDatabaseName,mGameplanId,getItem(position)._id);
                    // Reloads the list once the dialog closes, whether or not it changed anything.
                    addEditCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            refreshList();
                        }
                    });
                    addEditCategoryDialog.show();
                }
            });

            ImageButton deleteCategoryButton = (ImageButton) convertView.findViewById(R.id.delete_category);
            // Captured at bind time, so the delete dialog acts on the category this row shows.
            final int categoryId = getItem(position)._id;

            deleteCategoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both buttons get a DeleteCategoryClickListener; it acts only on the positive
                    // button, so No just closes the dialog.
                    new AlertDialog.Builder(context)
                            .setMessage("Are you sure to delete this category? All the ranges with this category will be deleted also")
                            .setPositiveButton("Yes",new DeleteCategoryClickListener(context,categoryId))
                            .setNegativeButton("No",new DeleteCategoryClickListener(context,categoryId))
                            .show();

                }
            });
            return convertView;
        }
    }

    /**
     * Deletes one category and its dependent rows when the confirm dialog's positive button is
     * pressed.
     */
    public class DeleteCategoryClickListener implements DialogInterface.OnClickListener{
        int categoryId;
        Context context;

        DeleteCategoryClickListener(Context context,int categoryId){
            this.categoryId = categoryId;
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE){
                DataBaseHelper dataBaseHelper = new DataBaseHelper(context,mDatabaseName);
                SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
                // The category id is concatenated into the where clause; affected is the number of
                // category rows removed.
                int affected = sqLiteDatabase.delete("CategoryTable",
                        "_id=" + categoryId,
                        null);
                // Dependent rows are removed only if the category row itself was deleted.
                if (affected > 0){
                    Toast.makeText(context, "Category daleted", Toast.LENGTH_SHORT).show();

                    //delete range and legend and array associated with this category
                    Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM RangeTable WHERE category_id=" + categoryId,null);
                    if (cursor.moveToFirst()){
                        do{
                            // Column 0 is read as the range id and column 6 as its array id, by
                            // position in the SELECT * result. For each range, its legend rows go
                            // first, then its array row, then the range row.
                            int currentRangeId = cursor.getInt(0);
                            int currentArrayId = cursor.getInt(6);
                            sqLiteDatabase.delete("LegendRangeTable","range_id="+currentRangeId,null);
                            sqLiteDatabase.delete("ArrayTable","_id="+currentArrayId,null);
                            sqLiteDatabase.delete("RangeTable","_id="+currentRangeId,null);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                sqLiteDatabase.close();
                dataBaseHelper.close();
                // Runs for every confirmed delete, even when no row was removed.
                refreshList();
            }
        }
    }

}
