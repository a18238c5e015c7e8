/*
 * Start screen that connects a BillingHelper and waits for its results before opening
 * MainActivity. A failed connection goes straight on; a successful one checks the inventory first,
 * and inventoryStatusFinished then continues.
 */
package eu.lordarix.gameplan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class StartActivity extends AppCompatActivity {

    BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        billingHelper = new BillingHelper(this, "StartActivity");
        billingHelper.connect();

        setContentView(R.layout.activity_start);

        // lets set logo to ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setIcon(R.drawable.logo);
    }

    public void connectionStatus(boolean success) {
        if (success) {
            billingHelper.checkInventory();
        } else {
            startMainActivity();
        }
    }

    public void inventoryStatusFinished() {
        startMainActivity();
    }

    protected void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the task, so Back does not return to this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
