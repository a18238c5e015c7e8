/*
 * Drives the gameplan editor from the table. openEditor follows the activity the Gameplan button
 * starts, and tab clicks the tab strip and fetches that page through the pager's fragment tag.
 * close presses back and hands the editor's result to MainActivity; changes reach the title,
 * drawer and spinners only after that. Dialog views come from the newest ShadowDialog,
 * confirmations from the newest alert, and toasts from toast, which clears them after each read.
 * range builds ranges through AddEditRangeActivity, so blinds, category and legend edits can be
 * checked against stored ranges and cell colours.
 */
package eu.lordarix.gameplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;

/**
 * The gameplan editor (the table's Gameplan button) and its four tabs, run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class EditGameplanTest {

    /**
     * The file of the first-start database, the one holding the gameplan shown after App.start.
     */
    static final String DB = "samplegameplans.db";

    static EditGameplanActivity openEditor(MainActivity main) {
        App.click(main.mTableFragment.getView(), R.id.table_button_gameplan);
        return App.follow(main, EditGameplanActivity.class);
    }

    static void close(MainActivity main, EditGameplanActivity edit) {
        // Back must come first so the editor has finished with its result before returnResult
        // takes main's pending request.
        edit.onBackPressed();
        App.returnResult(main, edit);
    }

    /**
     * Taps tab i of the strip and returns its page.
     */
    static View tab(EditGameplanActivity edit, int i) {
        ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
        App.idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; fails with NullPointerException if the page was never made.
        return edit.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared so the next call cannot return text from an earlier toast.
        ShadowToast.reset();
        return text;
    }

    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    /**
     * The rows' texts of a list, in order.
     */
    static List<String> rows(View root, int id) {
        ListView list = root.findViewById(id);
        List<String> rows = new ArrayList<>();
        // Takes the first visible text of each attached row, which is its label; a row without
        // text would throw.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(App.texts(list.getChildAt(i)).get(0));
        return rows;
    }

    static View row(View root, int id, String name) {
        ListView list = root.findViewById(id);
        // An unknown name gives index -1, and getChildAt then returns null.
        return list.getChildAt(rows(root, id).indexOf(name));
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Reads the adapter, so it lists every entry and not only the selected one.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i).toString());
        return items;
    }

    /**
     * Turns the picker to the shown value, as a user's scroll does (Robolectric's picker keeps
     * the listener).
     */
    static void pick(View dialog, int id, String shown) {
        NumberPicker picker = dialog.findViewById(id);
        // Without calling the listener by hand, the dialog would never see the change made by
        // setValue.
        int old = picker.getValue();
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(shown));
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
    }

    /**
     * Drops the row dragged from one place at another, as the list does at the end of a drag.
     */
    static void drag(View root, int id, int from, int to) throws Exception {
        // The drop listener is private in DragSortListView, so it is read by reflection; drop(1,
        // 0) moves the second row to the top.
        Field field = DragSortListView.class.getDeclaredField("mDropListener");
        field.setAccessible(true);
        ((DragSortListView.DropListener) field.get(root.findViewById(id))).drop(from, to);
        App.idle();
    }

    /**
     * Makes a range through the table's Add button: category, ticked legends in the Legends
     * dialog, each listed cell painted in the legend chosen before it, Save.
     */
    static void range(MainActivity main, String category, Object... legendsAndCells) {
        App.click(main.mTableFragment.getView(), R.id.table_button_add);
        AddEditRangeActivity editor = App.follow(main, AddEditRangeActivity.class);
        Spinner categories = editor.findViewById(R.id.range_category_spinner);
        // The category is chosen by its text through the adapter's order.
        categories.setSelection(items(categories).indexOf(category));
        App.idle();
        App.click(editor.getWindow().getDecorView(), R.id.range_button_legends);
        View dialog = dialogView();
        // First pass: every String ticks that legend's checkbox in the Legends dialog; Integers
        // are skipped here.
        for (Object o : legendsAndCells) {
            if (o instanceof String) row(dialog, R.id.addlegend_list, (String) o).findViewById(R.id.listitem_legend_checkbox).performClick();
        }
        App.click(dialog, R.id.addlegend_ok);
        ViewGroup palette = editor.findViewById(R.id.range_palette);
        // Second pass, in argument order: a String selects that legend in the palette, and an
        // Integer paints the cell at that index. For example ("Raise", 0, "Call", 1) paints cell 0
        // Raise and cell 1 Call.
        for (Object o : legendsAndCells) {
            if (o instanceof String) {
                for (int i = 0; i < palette.getChildCount(); i++) {
                    if (App.texts(palette.getChildAt(i)).contains(o)) palette.getChildAt(i).performClick();
                }
            } else {
                editor.mCells[(Integer) o].performClick();
            }
        }
        App.click(editor.getWindow().getDecorView(), R.id.range_button_save);
        App.returnResult(main, editor);
    }

    static String cell(MainActivity main, int i) {
        // The mask drops alpha and the format gives upper-case #RRGGBB, so 0xFF00FF00 reads
        // "#00FF00".
        return String.format("#%06X", 0xFFFFFF & ((ColorDrawable) main.mTableFragment.mCells[i].getBackground()).getColor());
    }

    @Test
    public void gameplanTabRenamesAndSetsBlindsAndPositionsOfTheTable() {
        MainActivity main = App.start();
        EditGameplanActivity edit = openEditor(main);
        View gp = tab(edit, 0);
        type(gp, R.id.editgp_gp_name_et, "Cash 6max");
        App.click(gp, R.id.editgp_gp_name_okbutton);
        assertEquals("Name changed", toast());
        type(gp, R.id.editgp_db_name_et, "My plans");
        App.click(gp, R.id.editgp_db_name_okbutton);
        assertEquals("Name changed", toast());
        // Turns blinds off; the table's blinds row is expected to be GONE afterwards.
        App.click(gp, R.id.editgp_gp_blinds_switch);
        ((Spinner) gp.findViewById(R.id.editgp_gp_positions_spinner)).setSelection(3);
        App.idle();
        close(main, edit);

        assertEquals("Cash 6max", main.getTitle().toString());
        assertEquals(Arrays.asList("Gameplans", "Cash 6max", "Databases", "My plans", "Nash Eq. Sample",
                "Nash Equilibrium"), App.texts(main.findViewById(R.id.drawer_listview)));
        assertEquals(View.GONE, main.findViewById(R.id.table_blinds_row).getVisibility());
        // Positions index 3 shows the six names UTG to BB.
        assertEquals(Arrays.asList("UTG", "HJ", "CO", "BU", "SB", "BB"), items(main.mTableFragment.mPositionSpinner));
    }

    @Test
    public void gameplanTabRefusesEmptyAndTakenNames() {
        MainActivity main = App.start();
        // Another gameplan in the same file, so its name is taken.
        new DataBaseHelper(main, DB).addGameplan("Tournament", 1, 9);
        EditGameplanActivity edit = openEditor(main);
        View gp = tab(edit, 0);
        type(gp, R.id.editgp_gp_name_et, "");
        App.click(gp, R.id.editgp_gp_name_okbutton);
        assertEquals("Enter a new name", toast());
        type(gp, R.id.editgp_gp_name_et, "Tournament");
        App.click(gp, R.id.editgp_gp_name_okbutton);
        assertEquals("This name already exists", toast());
        type(gp, R.id.editgp_db_name_et, "");
        App.click(gp, R.id.editgp_db_name_okbutton);
        assertEquals("Enter a new name", toast());
        type(gp, R.id.editgp_db_name_et, "Nash Equilibrium");
        App.click(gp, R.id.editgp_db_name_okbutton);
        assertEquals("This name already exists", toast());
        close(main, edit);

        // Every rename was refused, so the title and drawer are unchanged apart from the added
        // gameplan.
        assertEquals("Sample Game Plans", main.getTitle().toString());
        assertEquals(Arrays.asList("Gameplans", "Sample Game Plans", "Tournament", "Databases", "Sample Game Plans",
                "Nash Eq. Sample", "Nash Equilibrium"), App.texts(main.findViewById(R.id.drawer_listview)));
    }

    @Test
    public void gameplanTabStoresAChoiceMadeBackToTheFirst() {
        MainActivity main = App.start();
        EditGameplanActivity edit = openEditor(main);
        View gp = tab(edit, 0);
        for (String name : new String[]{"Cash", "Sample Game Plans"}) {
            type(gp, R.id.editgp_gp_name_et, name);
            App.click(gp, R.id.editgp_gp_name_okbutton);
            assertEquals("Name changed", toast());
            type(gp, R.id.editgp_db_name_et, name);
            App.click(gp, R.id.editgp_db_name_okbutton);
            assertEquals("Name changed", toast());
        }
        Spinner positions = gp.findViewById(R.id.editgp_gp_positions_spinner);
        positions.setSelection(3);
        App.idle();
        // The last choice counts: index 4 leaves nine positions on the table.
        positions.setSelection(4);
        App.idle();
        close(main, edit);

        // Renaming away and back stores the first names again.
        assertEquals("Sample Game Plans", main.getTitle().toString());
        assertEquals(Arrays.asList("Gameplans", "Sample Game Plans", "Databases", "Sample Game Plans", "Nash Eq. Sample",
                "Nash Equilibrium"), App.texts(main.findViewById(R.id.drawer_listview)));
        assertEquals(9, main.mTableFragment.mPositionSpinner.getAdapter().getCount());
    }

    @Test
    public void blindsTabAddsEditsAndDeletesLevelsWithTheirRanges() {
        MainActivity main = App.start();
        // Makes a range on the only level, 10 BB, so deleting that level can be checked against
        // it.
        range(main, "No category");
        int tenBB = main.mTableFragment.mBlindsId;
        EditGameplanActivity edit = openEditor(main);
        View bl = tab(edit, 1);
        assertEquals(Arrays.asList("10 BB"), rows(bl, R.id.editgp_bl_list));

        App.click(bl, R.id.editgp_bl_addbutton);
        pick(dialogView(), R.id.picker_number, "30");
        pick(dialogView(), R.id.picker_suffix, "BB ante");
        App.click(dialogView(), R.id.addblind_ok);
        assertEquals("Blinds level added", toast());
        // Picks 30 with "BB ante" and gets a second row.
        assertEquals(Arrays.asList("10 BB", "30 BB ante"), rows(bl, R.id.editgp_bl_list));

        App.click(row(bl, R.id.editgp_bl_list, "30 BB ante"), R.id.edit_blind);
        pick(dialogView(), R.id.picker_suffix, "Deep Stack");
        App.click(dialogView(), R.id.addblind_ok);
        assertEquals("Blinds level changed", toast());
        // Changing only the suffix to "Deep Stack" yields a row showing just that text.
        assertEquals(Arrays.asList("10 BB", "Deep Stack"), rows(bl, R.id.editgp_bl_list));

        App.click(row(bl, R.id.editgp_bl_list, "10 BB"), R.id.delete_blind);
        yes();
        assertEquals(Arrays.asList("Deep Stack"), rows(bl, R.id.editgp_bl_list));
        close(main, edit);

        assertEquals(Arrays.asList("Deep Stack"), items(main.mTableFragment.mBlindsSpinner));
        // The deleted level's range goes with it.
        assertNull(new DataBaseHelper(main, DB).getRangeObject(tenBB, main.mTableFragment.mPositionId));
    }

    @Test
    public void blindsTabRefusesTakenAndLastLevelAndShowsPlaceholderWhenOff() {
        MainActivity main = App.start();
        EditGameplanActivity edit = openEditor(main);
        View bl = tab(edit, 1);
        App.click(bl, R.id.editgp_bl_addbutton);
        pick(dialogView(), R.id.picker_number, "10");
        App.click(dialogView(), R.id.addblind_ok);
        assertEquals("This blinds level already exists in this gameplan", toast());
        App.click(row(bl, R.id.editgp_bl_list, "10 BB"), R.id.delete_blind);
        // Deleting the only level is refused without asking for confirmation.
        assertEquals("You can't delete the last blinds level", toast());
        assertEquals(Arrays.asList("10 BB"), rows(bl, R.id.editgp_bl_list));

        App.click(tab(edit, 0), R.id.editgp_gp_blinds_switch);
        // The page is fetched again after the switch in tab 0 turned blinds off; it then shows
        // only the placeholder text.
        bl = tab(edit, 1);
        assertEquals(Arrays.asList(edit.getString(R.string.label_blinds_off)), App.texts(bl));
    }

    @Test
    public void blindsTabShowsItsLevelsAfterTheEditorIsRecreated() {
        MainActivity main = App.start();
        App.click(main.mTableFragment.getView(), R.id.table_button_gameplan);
        ActivityController<EditGameplanActivity> edit =
                Robolectric.buildActivity(EditGameplanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        edit.recreate();
        App.idle();
        int levelLists = 0;
        for (android.support.v4.app.Fragment f : edit.get().getSupportFragmentManager().getFragments()) {
            // Counts the fragments placed in the blinds container; after recreation there must be
            // exactly one.
            if (f.getId() == R.id.editgp_gp_blinds_container) levelLists++;
        }
        assertEquals(1, levelLists);
        assertEquals(Arrays.asList("10 BB"), rows(tab(edit.get(), 1), R.id.editgp_bl_list));
    }

    @Test
    public void categoriesTabAddsRenamesReordersAndDeletesWithRanges() throws Exception {
        MainActivity main = App.start();
        EditGameplanActivity edit = openEditor(main);
        View cat = tab(edit, 2);
        for (String name : new String[]{"3bet", "Steal"}) {
            type(cat, R.id.editgp_cat_edittext, name);
            App.click(cat, R.id.editgp_cat_addbutton);
            assertEquals("Category added", toast());
        }
        assertEquals(Arrays.asList("3bet", "Steal"), rows(cat, R.id.editgp_cat_list));
        close(main, edit);
        // One range per new category, so deleting a category can be checked against its range.
        range(main, "3bet");
        range(main, "Steal");
        assertEquals(Arrays.asList("3bet", "Steal"), items(main.mTableFragment.mCategorySpinner));

        edit = openEditor(main);
        cat = tab(edit, 2);
        App.click(row(cat, R.id.editgp_cat_list, "Steal"), R.id.edit_category);
        type(dialogView(), R.id.addcategory_edittext, "Steal BU");
        App.click(dialogView(), R.id.addcategory_ok);
        assertEquals("Category changed", toast());
        // Moves Steal BU above 3bet; the table's category spinner follows that order.
        drag(cat, R.id.editgp_cat_list, 1, 0);
        assertEquals(Arrays.asList("Steal BU", "3bet"), rows(cat, R.id.editgp_cat_list));
        close(main, edit);
        assertEquals(Arrays.asList("Steal BU", "3bet"), items(main.mTableFragment.mCategorySpinner));
        // After the reorder, 3bet sits at index 1.
        int threeBet = main.mTableFragment.mCategoryList.get(1)._id;

        edit = openEditor(main);
        cat = tab(edit, 2);
        App.click(row(cat, R.id.editgp_cat_list, "3bet"), R.id.delete_category);
        yes();
        assertEquals(Arrays.asList("Steal BU"), rows(cat, R.id.editgp_cat_list));
        close(main, edit);
        assertEquals(Arrays.asList("Steal BU"), items(main.mTableFragment.mCategorySpinner));
        // Deleting 3bet also removed its range at the table's blinds and position.
        assertNull(new DataBaseHelper(main, DB).getRangeObject(main.mTableFragment.mBlindsId,
                main.mTableFragment.mPositionId, threeBet));
    }

    @Test
    public void categoryAddRefusesEmptyAndTakenName() {
        MainActivity main = App.start();
        View cat = tab(openEditor(main), 2);
        App.click(cat, R.id.editgp_cat_addbutton);
        assertEquals("Enter a name for the category", toast());
        type(cat, R.id.editgp_cat_edittext, "3bet");
        App.click(cat, R.id.editgp_cat_addbutton);
        // The first "3bet" was added; typing it again must be refused.
        type(cat, R.id.editgp_cat_edittext, "3bet");
        App.click(cat, R.id.editgp_cat_addbutton);
        assertEquals("A category with this name already exists", toast());
        assertEquals(Arrays.asList("3bet"), rows(cat, R.id.editgp_cat_list));
    }

    /**
     * Adds a legend in the Legends tab with the colour at index color of the tab's palette.
     */
    static void addLegend(View leg, String name, int color) {
        ((ViewGroup) leg.findViewById(R.id.editgp_leg_radiogroup)).getChildAt(color).performClick();
        // The colour is clicked before the name is typed; the Add button reads both.
        type(leg, R.id.editgp_leg_edittext_name, name);
        App.click(leg, R.id.editgp_leg_button_add);
    }

    static int icon(View row, int id) {
        // Resource id of the image shown on the row's button at id.
        return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void legendsTabAddsEditsReordersConnectsAndDeletes() throws Exception {
        MainActivity main = App.start();
        EditGameplanActivity edit = openEditor(main);
        View leg = tab(edit, 3);
        addLegend(leg, "Raise", 9);   // #FF0000
        assertEquals("Legend added", toast());
        addLegend(leg, "Call", 3);    // #00FF00
        assertEquals("Legend added", toast());
        // The order after adding is not asserted; it is saved so the drag can be checked as a
        // swap.
        List<String> order = rows(leg, R.id.editgp_leg_list);
        drag(leg, R.id.editgp_leg_list, 1, 0);
        assertEquals(Arrays.asList(order.get(1), order.get(0)), rows(leg, R.id.editgp_leg_list));
        close(main, edit);
        range(main, "No category", "Raise", 0, "Call", 1);
        assertEquals("#FF0000", cell(main, 0));
        assertEquals("#00FF00", cell(main, 1));
        // The table's legend strip follows the reordered list.
        assertEquals(Arrays.asList(order.get(1), order.get(0)), App.texts(main.mTableFragment.mLegendsLayout));

        edit = openEditor(main);
        leg = tab(edit, 3);
        App.click(row(leg, R.id.editgp_leg_list, "Raise"), R.id.edit_range);
        type(dialogView(), R.id.editlegend_edittext_name, "Open");
        ViewGroup colors = dialogView().findViewById(R.id.editlegend_color_conteiner);
        ((ViewGroup) colors.getChildAt(2)).getChildAt(3).performClick();   // #0000FF
        App.click(dialogView(), R.id.editlegend_button_ok);

        App.click(row(leg, R.id.editgp_leg_list, "Open"), R.id.connect_range);
        View connect = dialogView();
        App.click(row(connect, R.id.list_connect_legend, "Call"), R.id.connect_button);
        // Tapping connect on Call in the dialog switches that row's icon to active before OK.
        assertEquals(R.drawable.ic_action_connect_active, icon(row(connect, R.id.list_connect_legend, "Call"), R.id.connect_button));
        App.click(connect, R.id.ok_button);
        assertEquals(R.drawable.ic_action_connect_active, icon(row(leg, R.id.editgp_leg_list, "Open"), R.id.connect_range));
        // After OK only Open shows the active connect icon; Call keeps the plain one.
        assertEquals(R.drawable.ic_action_connect, icon(row(leg, R.id.editgp_leg_list, "Call"), R.id.connect_range));

        App.click(row(leg, R.id.editgp_leg_list, "Call"), R.id.delete_range);
        yes();
        assertEquals(Arrays.asList("Open"), rows(leg, R.id.editgp_leg_list));
        close(main, edit);
        assertEquals("#0000FF", cell(main, 0));
        // Deleting Call clears the cell it painted back to white, while Open keeps cell 0 with its
        // new colour.
        assertEquals("#FFFFFF", cell(main, 1));
        assertEquals(Arrays.asList("Open"), App.texts(main.mTableFragment.mLegendsLayout));
    }

    @Test
    public void legendAddAndEditRefuseTakenNameOrColour() {
        MainActivity main = App.start();
        View leg = tab(openEditor(main), 3);
        addLegend(leg, "Raise", 9);   // #FF0000
        addLegend(leg, "Raise", 3);
        assertEquals("This name is already used", toast());
        addLegend(leg, "Call", 9);
        assertEquals("This colour is already used", toast());
        addLegend(leg, "Call", 3);    // #00FF00
        assertEquals("Legend added", toast());

        App.click(row(leg, R.id.editgp_leg_list, "Call"), R.id.edit_range);
        type(dialogView(), R.id.editlegend_edittext_name, "Raise");
        App.click(dialogView(), R.id.editlegend_button_ok);
        assertEquals("This name is already used", toast());
        App.click(row(leg, R.id.editgp_leg_list, "Call"), R.id.edit_range);
        ((ViewGroup) ((ViewGroup) dialogView().findViewById(R.id.editlegend_color_conteiner)).getChildAt(1)).getChildAt(3).performClick();
        App.click(dialogView(), R.id.editlegend_button_ok);
        assertEquals("This colour is already used", toast());
        App.click(row(leg, R.id.editgp_leg_list, "Call"), R.id.edit_range);
        App.click(dialogView(), R.id.editlegend_button_ok);
        // OK with nothing changed is refused too.
        assertEquals("Change the name or the colour first", toast());
        List<String> names = rows(leg, R.id.editgp_leg_list);
        // Sorted because the list's order is not asserted here.
        Collections.sort(names);
        assertEquals(Arrays.asList("Call", "Raise"), names);
        View call = row(leg, R.id.editgp_leg_list, "Call").findViewById(R.id.color_frame);
        // After every refused edit, Call still has its green colour frame.
        assertEquals(0xFF00FF00, ((GradientDrawable) call.getBackground()).getColor().getDefaultColor());
    }
}
