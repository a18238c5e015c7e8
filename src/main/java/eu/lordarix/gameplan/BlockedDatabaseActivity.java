package eu.lordarix.gameplan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;
import eu.lordarix.gameplan.Objects.SKUDatabase;

/**
 * Screen for a locked database pack. Pressing buy connects to billing and, on success, starts the
 * purchase straight away.
 */
public class BlockedDatabaseActivity extends AppCompatActivity {
    private static final String TAG = "BlockedDatabase";
    BillingHelper mBillingHelper;

    int mDatabaseId;
    SKUDatabase mSKU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_database);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        mActionBar.setIcon(R.drawable.logo);

        Bundle bundle = getIntent().getExtras();
        // The databaseId extra is required, because the SKU row is looked up from it.
        mDatabaseId = bundle.getInt("databaseId");

        // Get SKU object
        ListDataBaseHelper listDataBaseHelper = new ListDataBaseHelper(this);
        mSKU = listDataBaseHelper.getSKUObject(mDatabaseId);
        listDataBaseHelper.close();

        // The name must match a branch in the BillingHelper constructor, or connection results
        // never reach connectionStatus.
        mBillingHelper = new BillingHelper(this, "BlockedDatabaseActivity");

        Button button = (Button)findViewById(R.id.buy_database_button);
        button.setOnClickListener(new BuyDatabaseButtonListener());

        // Only the Nash pack gets a description fragment; a recreated activity gets its old one back.
        if (savedInstanceState == null && mSKU.skuName.equals("nash_equilibrium_database")){
            NashDatabaseFragment nashFragment = NashDatabaseFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.buy_database_container, nashFragment).commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blocked_database, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each button press reconnects, and a successful connection starts the purchase immediately.
     */
    public void connectionStatus(boolean result){
        if (result)
            mBillingHelper.onBuyItem(mSKU.skuName);
        else
            Toast.makeText(this, R.string.cant_connected_to_billing, Toast.LENGTH_LONG).show();
    }

    public void onBoughtDatabase(){
        // new activity MainActivity
        Intent mainActivityIntent = new Intent(this, MainActivity.class);

        // Blocks intentActivity from going like ... queued back hell.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this locked
        // screen after buying.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Passing Data required to start new Activity.
        Bundle layoutBundle = new Bundle();
        layoutBundle.putInt("databaseId", mSKU.id);
        // A gameplanId of 0 opens the newly unlocked database without choosing a particular game
        // plan.
        layoutBundle.putInt("gameplanId", 0);


        mainActivityIntent.putExtras(layoutBundle);

        // New activity is started and old destroyed.
        startActivity(mainActivityIntent);
        // Billing is disposed after MainActivity is launched, and pending listeners then return
        // early.
        mBillingHelper.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // If billing was never set up, the result is not passed to super either.
        if (mBillingHelper.mHelper == null) return;

        // The helper consumes its own purchase result, and anything else goes to the default
        // handling.
        if (!mBillingHelper.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }

    }

    private class BuyDatabaseButtonListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            mBillingHelper.connect();
        }
    }
}
