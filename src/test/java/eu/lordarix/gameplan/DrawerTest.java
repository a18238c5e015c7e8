/*
 * Exercises MainActivity's navigation drawer: gameplan rows, a "Databases" header followed by
 * database rows, add and delete buttons, confirmation alerts, and the refusals that keep at least
 * one gameplan and one free database. Each test starts with App.start and follows the new
 * MainActivity whenever the shown gameplan or database changes. Rows are found among the
 * ListView's attached children by their text. Because a name such as "Sample Game Plans" can
 * appear in both sections, row picks the first match for gameplans and the last match for
 * databases. A highlighted row is checked by its green background and its active icon resource.
 */
package eu.lordarix.gameplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void homeButtonOpensDrawerListingGameplansAndDatabasesAndTapsOpenThem() {
        MainActivity main = App.start();
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View drawer = main.findViewById(R.id.navigation_drawer);
        home(main);
        // Home toggles the drawer: after one tap it must be closed, after a second tap open.
        assertFalse(layout.isDrawerOpen(drawer));
        home(main);
        assertTrue(layout.isDrawerOpen(drawer));

        // "Sample Game Plans" appears twice: as the gameplan and as the database.
        assertEquals(List.of("Gameplans", "Sample Game Plans", "Databases", "Sample Game Plans",
                "Nash Eq. Sample", "Nash Equilibrium"), App.texts(list(main)));
        assertHighlighted(row(main, "Sample Game Plans", false), R.drawable.ic_action_gameplan_active_icon);
        assertHighlighted(row(main, "Sample Game Plans", true), R.drawable.ic_action_database_icon_active);
        assertEquals(R.drawable.ic_action_database_blocked_icon, icon(row(main, "Nash Equilibrium", true)));
        assertEquals(R.drawable.ic_action_database_icon, icon(row(main, "Nash Eq. Sample", true)));

        row(main, "Nash Eq. Sample", true).performClick();
        main = App.follow(main, MainActivity.class);
        assertEquals("Nash Eq. Sample", main.getTitle().toString());
        assertEquals(3, main.mDatabaseId);
        assertHighlighted(row(main, "Nash Eq. Sample", true), R.drawable.ic_action_database_icon_active);

        // Choosing the gameplan row relaunches MainActivity, and it stays on database 3 with
        // gameplan 1.
        row(main, "Nash Eq. Sample", false).performClick();
        main = App.follow(main, MainActivity.class);
        assertEquals("Nash Eq. Sample", main.getTitle().toString());
        assertEquals(3, main.mDatabaseId);
        assertEquals(1, main.mGameplanId);
    }

    @Test
    public void addGameplanOpensItWithOneBlindsLevel() {
        MainActivity main = addGameplan(App.start(), "Turbo");
        assertEquals("Turbo", main.getTitle().toString());
        // The new gameplan gets _id 2, after the sample's 1.
        assertEquals(2, main.mGameplanId);
        assertHighlighted(row(main, "Turbo", false), R.drawable.ic_action_gameplan_active_icon);
        Spinner blinds = main.mTableFragment.mBlindsSpinner;
        assertEquals(1, blinds.getCount());
        // The helper chose blinds on and positions index 3, which gives one "10 BB" level and six
        // positions.
        assertEquals("10 BB", blinds.getSelectedItem().toString());
        assertEquals(6, main.mTableFragment.mPositionSpinner.getCount());

        // A gameplan asked for and missing is made as Sample, with its own blinds level.
        DataBaseHelper db = new DataBaseHelper(main, "samplegameplans.db");
        // Asking for gameplan 99, which does not exist, yields a newly made gameplan named Sample.
        int sample = db.getGameplanObject(99)._id;
        assertEquals("Sample", db.getGameplanObject(sample).name);
        assertEquals(1, db.countBlinds(sample));
        // _id 2 is Turbo; both new gameplans hold exactly one blinds level.
        assertEquals(1, db.countBlinds(2));

        row(main, "Sample Game Plans", false).performClick();
        main = App.follow(main, MainActivity.class);
        assertEquals("Sample Game Plans", main.getTitle().toString());
        assertEquals(1, main.mGameplanId);
    }

    @Test
    public void deleteGameplanRemovesItAndOpensAnotherWhenShown() {
        MainActivity main = addGameplan(addGameplan(App.start(), "Turbo"), "Deep");
        gameplanButton(main, R.id.navigation_drawer_button_delete).performClick();
        row(main, "Turbo", false).performClick();
        confirm();
        assertNull(row(main, "Turbo", false));
        // Deleting a gameplan that is not shown keeps this activity.
        assertFalse(main.isFinishing());

        gameplanButton(main, R.id.navigation_drawer_button_delete).performClick();
        row(main, "Deep", false).performClick();
        confirm();
        // Deleting the shown gameplan relaunches MainActivity on the remaining one.
        main = App.follow(main, MainActivity.class);
        assertEquals("Sample Game Plans", main.getTitle().toString());
        assertEquals(List.of("Gameplans", "Sample Game Plans", "Databases"), App.texts(list(main)).subList(0, 3));
        assertEquals(1, new DataBaseHelper(main, "samplegameplans.db").countGameplans());
    }

    @Test
    public void addDatabaseOpensItsNewGameplan() {
        MainActivity main = App.start();
        databaseButton(main, R.id.navigation_drawer_button_add).performClick();
        App.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.adddatabase_edittext)).setText("Home/Games");
        App.click(dialog.getWindow().getDecorView(), R.id.adddatabase_ok);
        assertFalse(dialog.isShowing());

        main = App.follow(main, MainActivity.class);
        assertEquals("New Gameplan", main.getTitle().toString());
        // The new database takes _id 4 and opens on its own first gameplan, named "New Gameplan".
        assertEquals(4, main.mDatabaseId);
        assertHighlighted(row(main, "Home/Games", true), R.drawable.ic_action_database_icon_active);
        assertHighlighted(row(main, "New Gameplan", false), R.drawable.ic_action_gameplan_active_icon);
    }

    @Test
    public void deleteDatabaseRemovesItAndItsFile() {
        MainActivity main = App.start();
        assertTrue(main.getDatabasePath("nashdatabasesample.db").exists());
        databaseButton(main, R.id.navigation_drawer_button_delete).performClick();
        row(main, "Nash Eq. Sample", true).performClick();
        confirm();

        assertNull(row(main, "Nash Eq. Sample", true));
        // Deleting a database also removes its file from the databases directory.
        assertFalse(main.getDatabasePath("nashdatabasesample.db").exists());
        assertEquals(2, new ListDataBaseHelper(main).getDataBaseInfoList().size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void addDialogsRefuseEmptyAndTakenNames() {
        MainActivity main = App.start();
        gameplanButton(main, R.id.navigation_drawer_button_add).performClick();
        App.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        App.click(dialog.getWindow().getDecorView(), R.id.addgameplan_button_ok);
        assertEquals(main.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.addgameplan_name_et)).setText("Sample Game Plans");
        App.click(dialog.getWindow().getDecorView(), R.id.addgameplan_button_ok);
        assertEquals(main.getString(R.string.gameplan_name_exists), ShadowToast.getTextOfLatestToast());
        // Both refusals come as toasts, the dialog stays open and nothing is written.
        assertTrue(dialog.isShowing());
        assertEquals(1, new DataBaseHelper(main, "samplegameplans.db").countGameplans());

        databaseButton(main, R.id.navigation_drawer_button_add).performClick();
        App.idle();
        dialog = ShadowDialog.getLatestDialog();
        App.click(dialog.getWindow().getDecorView(), R.id.adddatabase_ok);
        assertEquals(main.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.adddatabase_edittext)).setText("Nash Eq. Sample");
        App.click(dialog.getWindow().getDecorView(), R.id.adddatabase_ok);
        assertEquals(main.getString(R.string.selected_name_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(3, new ListDataBaseHelper(main).getDataBaseInfoList().size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void deletesRefuseLastGameplanPackAndLastDatabase() {
        MainActivity main = App.start();
        gameplanButton(main, R.id.navigation_drawer_button_delete).performClick();
        row(main, "Sample Game Plans", false).performClick();
        confirm();
        // The only gameplan of the pack is kept, with a toast.
        assertEquals(main.getString(R.string.cant_delete_last_gameplan), ShadowToast.getTextOfLatestToast());
        assertNotNull(row(main, "Sample Game Plans", false));

        databaseButton(main, R.id.navigation_drawer_button_delete).performClick();
        row(main, "Nash Equilibrium", true).performClick();
        confirm();
        // The blocked pack cannot be deleted either.
        assertEquals(main.getString(R.string.cant_delete_this_database), ShadowToast.getTextOfLatestToast());
        assertNotNull(row(main, "Nash Equilibrium", true));

        // A locked pack is no database to fall back on: the last free one stays.
        row(main, "Nash Eq. Sample", true).performClick();
        confirm();
        databaseButton(main, R.id.navigation_drawer_button_delete).performClick();
        row(main, "Sample Game Plans", true).performClick();
        confirm();
        assertEquals(main.getString(R.string.cant_delete_last_database), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Only the free sample and the locked pack are left.
        assertEquals(List.of("Sample Game Plans", "Nash Equilibrium"), databases(main));
    }

    @Test
    public void blockedPackOpensItsDescriptionAndBuyButton() {
        MainActivity main = App.start();
        row(main, "Nash Equilibrium", true).performClick();
        BlockedDatabaseActivity blocked = App.follow(main, BlockedDatabaseActivity.class);
        assertEquals(2, blocked.mDatabaseId);
        assertTrue(blocked.getSupportFragmentManager().findFragmentById(R.id.buy_database_container)
                instanceof NashDatabaseFragment);
        // The pack screen shows just the pack's description and the buy label.
        assertEquals(List.of(blocked.getString(R.string.nash_description), blocked.getString(R.string.label_buy)),
                App.texts(blocked.findViewById(android.R.id.content)));
        assertFalse(main.isFinishing());
    }

    /** Adds a gameplan named name, blinds on and 6 positions, and follows to it. */
    private static MainActivity addGameplan(MainActivity main, String name) {
        gameplanButton(main, R.id.navigation_drawer_button_add).performClick();
        App.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddGameplanDialog);
        ((EditText) dialog.findViewById(R.id.addgameplan_name_et)).setText(name);
        assertTrue(((Switch) dialog.findViewById(R.id.addgameplan_blinds_switch)).isChecked());
        ((Spinner) dialog.findViewById(R.id.addgameplan_positions_spinner)).setSelection(3);
        App.click(dialog.getWindow().getDecorView(), R.id.addgameplan_button_ok);
        assertFalse(dialog.isShowing());
        return App.follow(main, MainActivity.class);
    }

    /** Taps the action bar's home button and lets the drawer finish moving. */
    private static void home(MainActivity main) {
        assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
        // Each of the 60 steps advances the clock 16 ms (960 ms in total) and draws the window, so
        // the drawer's animation runs to its end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Presses the positive button of the newest alert, then runs what it queued.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.drawer_listview);
    }

    /** The first row (gameplans) or the last row (databases) showing name, or null. */
    private static View row(MainActivity main, String name, boolean database) {
        View found = null;
        ListView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only children holding the item text view count. For gameplans the first match is
            // returned; for databases each later match overwrites found, so the last one wins.
            if (row.findViewById(R.id.navigationdrawer_listitem_text) != null && App.texts(row).contains(name)) {
                if (!database) return row;
                found = row;
            }
        }
        return found;
    }

    private static List<String> databases(MainActivity main) {
        List<String> texts = App.texts(list(main));
        // Every text after the "Databases" header; if the header is missing, indexOf gives -1 and
        // the whole list is returned.
        return texts.subList(texts.indexOf("Databases") + 1, texts.size());
    }

    private static View gameplanButton(MainActivity main, int id) {
        // findViewById returns the first match in tree order, which is the gameplan section's
        // button.
        return list(main).findViewById(id);
    }

    private static View databaseButton(MainActivity main, int id) {
        ListView list = list(main);
        // The last attached child is expected to hold the database section's buttons.
        return list.getChildAt(list.getChildCount() - 1).findViewById(id);
    }

    private static int icon(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.navigationdrawer_listitem_image);
        // Robolectric records the resource id each drawable was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void assertHighlighted(View row, int activeIcon) {
        // Fails with ClassCastException if the background is not a plain ColorDrawable.
        assertEquals(Color.parseColor(row.getContext().getString(R.color.green_from_logo)),
                ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(activeIcon, icon(row));
    }
}
