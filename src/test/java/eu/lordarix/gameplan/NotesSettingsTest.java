/*
 * Robolectric tests that drive MainActivity through its info panel, the notes editor, the settings
 * screen and the About menu, checking what the screen shows afterwards. openNotes taps the panel's
 * edit button and picks up the EditInfoActivity it starts. saveNote then shows one pager tab,
 * writes into that tab's box from NOTES and presses the OK button from OKS, so both arrays must
 * stay in the same tab order. close finishes the editor before handing its result back, which is
 * what refreshes the panel that info and noInfo read. The settings helper works the same way for
 * SettingActivity.
 */
package eu.lordarix.gameplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotesSettingsTest {

    /**
     * Indexed by pager tab 0 to 5; the box and the OK button at one index belong to the same tab,
     * in the order gameplan, blinds, position, category, table, legend used by the first test.
     */
    static final int[] NOTES = {R.id.edit_info_gp_edittext, R.id.edit_info_bl_edittext,
            R.id.edit_info_pos_edittext, R.id.edit_info_cat_edittext, R.id.edit_info_rng_edittext,
            R.id.edit_info_leg_edittext};
    static final int[] OKS = {R.id.edit_info_gp_button_ok, R.id.edit_info_bl_button_ok,
            R.id.edit_info_pos_button_ok, R.id.edit_info_cat_button_ok, R.id.edit_info_rng_button_ok,
            R.id.edit_info_leg_button_ok};

    /**
     * Root view of the info fragment; both the placeholder check and App.texts read from it.
     */
    static View info(MainActivity main) {
        return main.mTableFragment.mInfoFragment.getView();
    }

    static EditInfoActivity openNotes(MainActivity main) {
        // The edit button on the info panel starts the notes editor, which App.follow then
        // returns.
        App.click(info(main), R.id.info_button_edit);
        return App.follow(main, EditInfoActivity.class);
    }

    /** Shows the tab, writes the note in its box and saves it with the tab's OK button. */
    static void saveNote(EditInfoActivity edit, int tab, String note) {
        ((ViewPager) edit.findViewById(R.id.pager)).setCurrentItem(tab, false);
        // Lets the pager finish switching before the tab's views are looked up.
        App.idle();
        ((EditText) edit.findViewById(NOTES[tab])).setText(note);
        App.click(edit.getWindow().getDecorView(), OKS[tab]);
        // Every save is checked by its toast, even one that stores an empty note.
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
    }

    static void close(MainActivity main, EditInfoActivity edit) {
        // The editor is finished before its result goes back to main, so main sees a closed editor
        // when it refreshes the panel.
        edit.finish();
        App.returnResult(main, edit);
    }

    static int noInfo(MainActivity main) {
        // VISIBLE means the panel only shows its placeholder; the tests expect GONE once any note
        // is shown.
        return info(main).findViewById(R.id.info_ll_there_is_no_info).getVisibility();
    }

    @Test
    public void notesSavedOnEachTabShowInTheInfoPanel() {
        MainActivity main = App.start();
        // A fresh start has no notes, so the placeholder shows.
        assertEquals(View.VISIBLE, noInfo(main));

        // The category is made through its dialog so that the category tab has something to attach
        // a note to.
        AddEditCategoryDialog category = new AddEditCategoryDialog(main, "samplegameplans.db", main.mGameplanId, 0);
        category.show();
        ((EditText) category.findViewById(R.id.addcategory_edittext)).setText("Push");
        App.click(category.getWindow().getDecorView(), R.id.addcategory_ok);

        // A range in that category, with a new legend, from the table's Add button.
        App.click(main.mTableFragment.getView(), R.id.table_button_add);
        AddEditRangeActivity editor = App.follow(main, AddEditRangeActivity.class);
        ((Spinner) editor.findViewById(R.id.range_category_spinner)).setSelection(1);
        App.idle();
        App.click(editor.getWindow().getDecorView(), R.id.range_button_legends);
        View legends = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) legends.findViewById(R.id.addlegend_name)).setText("Raise");
        App.click(legends, R.id.addlegend_addnew_button);
        ListView list = (ListView) legends.findViewById(R.id.addlegend_list);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.listitem_legend_checkbox)).setChecked(true);
        App.click(legends, R.id.addlegend_ok);
        // One cell is painted with the ticked legend before saving.
        editor.mCells[0].performClick();
        App.click(editor.getWindow().getDecorView(), R.id.range_button_save);
        App.returnResult(main, editor);
        // A category and a range alone do not fill the panel; only notes do.
        assertEquals(View.VISIBLE, noInfo(main));

        EditInfoActivity edit = openNotes(main);
        String[] tabs = {"gameplan", "blinds", "position", "category", "table", "legend"};
        // Each pass saves one note, so all six tabs get text before the editor closes.
        for (int tab = 0; tab < 6; tab++) {
            saveNote(edit, tab, "Note on " + tabs[tab]);
        }
        close(main, edit);

        assertEquals(View.GONE, noInfo(main));
        // The panel lists a heading and then its note for each tab, in tab order.
        assertEquals(Arrays.asList("Gameplan: Sample Game Plans", "Note on gameplan",
                "Blinds level: 10 BB", "Note on blinds", "Position: UTG", "Note on position",
                "Category: Push", "Note on category", "This table", "Note on table",
                "Range - Raise", "Note on legend"), App.texts(info(main)));
    }

    @Test
    public void positionNotesFollowTheChoiceAndEmptiedNotesBringBackNoInfo() {
        MainActivity main = App.start();
        Spinner position = main.mTableFragment.mPositionSpinner;
        position.setSelection(5); // CO: nine positions skip UTG+2
        App.idle();

        EditInfoActivity edit = openNotes(main);
        // Tab 2 is the position tab; this note goes to the position chosen in main, CO.
        saveNote(edit, 2, "CO note");
        ((Spinner) edit.findViewById(R.id.edit_info_pos_spinner)).setSelection(6);
        App.idle();
        saveNote(edit, 2, "BU note");
        close(main, edit);
        // Main is still on CO, so only the CO note shows and the BU note stays stored.
        assertEquals(Arrays.asList("Position: CO", "CO note"), App.texts(info(main)));

        position.setSelection(6);
        App.idle();
        // Switching position in main alone brings up the BU note, without reopening the editor.
        assertEquals(Arrays.asList("Position: BU", "BU note"), App.texts(info(main)));

        edit = openNotes(main);
        // Saving an empty text removes the only note, so the panel falls back to its placeholder
        // text.
        saveNote(edit, 2, "");
        close(main, edit);
        assertEquals(View.VISIBLE, noInfo(main));
        assertEquals(Arrays.asList("There is no info for this table yet"), App.texts(info(main)));
    }

    static void settings(MainActivity main, boolean keepScreenOn, String buttonsSize) {
        // The settings menu item starts SettingActivity, which App.follow returns.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingActivity settings = App.follow(main, SettingActivity.class);
        ((CheckBoxPreference) settings.findPreference("block_screen")).setChecked(keepScreenOn);
        ((ListPreference) settings.findPreference("buttons_size")).setValue(buttonsSize);
        // Finishing before the result goes back lets main apply both preferences when it resumes.
        settings.finish();
        App.returnResult(main, settings);
    }

    static int keepScreenOn(MainActivity main) {
        // Masking leaves either 0 or the flag's own value, which is what the test compares
        // against.
        return main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    @Test
    public void settingsSetKeepScreenOnAndButtonsSize() {
        MainActivity main = App.start();
        // Button heights are compared in pixels, dp times density truncated to int, for example 48
        // dp at density 1.5 gives 72.
        float density = main.getResources().getDisplayMetrics().density;
        assertEquals(0, keepScreenOn(main));
        // With no size chosen the test expects 48 dp buttons.
        assertEquals((int) (48 * density), main.mTableFragment.mButtons[0].getLayoutParams().height);

        // Size "3" is expected to give 64 dp and keep the screen on.
        settings(main, true, "3");
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn(main));
        // Indices 0 to 3 are all checked, so the new size reaches every one of them.
        for (int i = 0; i < 4; i++) {
            assertEquals((int) (64 * density), main.mTableFragment.mButtons[i].getLayoutParams().height);
        }

        settings(main, false, "1");
        assertEquals(0, keepScreenOn(main));
        // Size "1" is expected to give 36 dp, checked on the last of the four.
        assertEquals((int) (36 * density), main.mTableFragment.mButtons[3].getLayoutParams().height);
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        MainActivity main = App.start();
        shadowOf(main).clickMenuItem(R.id.about_menu);
        // The About menu item must show a dialog of the AboutDialog type with the app's name and
        // version.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about instanceof AboutDialog);
        assertTrue(about.isShowing());
        assertEquals("Gameplan", shadowOf(about).getTitle().toString());
        assertEquals("Version 1.0", shadowOf(about).getMessage().toString());
    }
}
