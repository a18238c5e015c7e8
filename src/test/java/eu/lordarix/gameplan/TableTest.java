/*
 * Drives MainActivity's TableFragment through its spinners and buttons, reusing RangeEditorTest's
 * helpers to create ranges, and checks the colours of the 13×13 hand chart after each change. Each
 * test starts from App.start() and reads the fragment's public fields directly. One test recreates
 * the activity to check that the chosen position survives. Another checks the index-to-hand naming
 * that the chart's cells follow.
 */
package eu.lordarix.gameplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;

@RunWith(RobolectricTestRunner.class)
public class TableTest {

    /**
     * setSelection alone does not make the fragment react, so App.idle() runs the queued
     * main-thread work before any assertion reads the spinner's effects.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        App.idle();
    }

    @Test
    public void tableFollowsTheChoiceAndOpensTheGameplanEditor() {
        MainActivity main = App.start();
        TableFragment table = main.mTableFragment;
        // 169 cells is the full 13 by 13 grid of starting hands.
        assertEquals(169, table.mCells.length);
        assertEquals("AA", table.mCells[0].getText().toString());

        AddEditRangeActivity editor = RangeEditorTest.openEditor(main, R.id.table_button_add);
        RangeEditorTest.legends(editor, new String[]{"Push"}, new int[]{9}, "Push");
        RangeEditorTest.paint(editor, 0, RangeEditorTest.AA);
        RangeEditorTest.save(main, editor);
        assertEquals(Color.RED, RangeEditorTest.color(table.mCells[RangeEditorTest.AA]));

        // Another position has no range: a blank chart and no legends.
        select(table.mPositionSpinner, 1);
        // In the sample data, spinner index 1 maps to position id 2, and a range id of 0 here
        // means no saved range was found for that position.
        assertEquals(2, table.mPositionId);
        assertEquals(0, table.mRangeId);
        assertEquals(Color.WHITE, RangeEditorTest.color(table.mCells[RangeEditorTest.AA]));
        assertTrue(App.texts(table.mLegendsLayout).isEmpty());
        select(table.mPositionSpinner, 0);
        assertEquals(Color.RED, RangeEditorTest.color(table.mCells[RangeEditorTest.AA]));

        // The gameplan button starts EditGameplanActivity for a result, passing the current
        // gameplan id and the database file name as extras.
        App.click(table.getView(), R.id.table_button_gameplan);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditGameplanActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(main.mGameplanId, edit.getIntExtra("gameplanId", 0));
        assertEquals("samplegameplans.db", edit.getStringExtra("database"));
    }

    @Test
    public void categoriesWithRangesAreOfferedAndShowTheirOwnChart() {
        MainActivity main = App.start();
        DataBaseHelper db = new DataBaseHelper(main, "samplegameplans.db");
        db.addCategory(1, "Open");
        db.addCategory(1, "3-bet");
        db.close();
        // Category 0 first: a range without a category stays offered once categories have ranges.
        for (int category = 0; category <= 2; category++) {
            main.mTableFragment.mCategoryId = category;
            AddEditRangeActivity editor = RangeEditorTest.openEditor(main, R.id.table_button_add);
            // The editor takes its category from the table's mCategoryId, which is set just before
            // the editor opens.
            assertEquals(category, editor.mCategoryId);
            // Each category gets one legend with colour index category * 6 and then paints cell
            // number category, so categories 0, 1 and 2 colour cells 0, 1 and 2.
            RangeEditorTest.legends(editor, new String[]{"L" + category}, new int[]{category * 6}, "L" + category);
            RangeEditorTest.paint(editor, 0, category);
            RangeEditorTest.save(main, editor);
        }
        TableFragment table = main.mTableFragment;
        // Three entries are expected: "No category" and the two added categories, since each of
        // them now has a range.
        assertEquals(3, table.mCategorySpinner.getCount());
        select(table.mCategorySpinner, 0);
        assertEquals("No category", table.mCategorySpinner.getSelectedItem());
        assertEquals(0, table.mCategoryId);
        assertEquals(Color.parseColor("#003300"), RangeEditorTest.color(table.mCells[0]));
        select(table.mCategorySpinner, 1);
        assertEquals(1, table.mCategoryId);
        assertEquals(Color.parseColor("#330000"), RangeEditorTest.color(table.mCells[1]));
        // Cell 2 was painted only under category 2, so it stays white while category 1 is shown.
        assertEquals(Color.WHITE, RangeEditorTest.color(table.mCells[2]));
        select(table.mCategorySpinner, 2);
        assertEquals(Color.parseColor("#000033"), RangeEditorTest.color(table.mCells[2]));
    }

    @Test
    public void recreatedMainActivityKeepsItsTable() {
        Intent intent = App.start().getIntent();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Refreshing after setting mPositionId updates the fragment's views before the activity is
        // recreated.
        controller.get().mTableFragment.mPositionId = 4;
        controller.get().mTableFragment.refresh();
        controller.recreate();
        App.idle();
        MainActivity recreated = controller.get();
        assertNotNull(recreated.mTableFragment);
        assertEquals(4, recreated.mTableFragment.mPositionId);
        recreated.mTableFragment.refresh();
        // Position id 4 is expected to appear as "MP1" once the recreated fragment refreshes.
        assertEquals("MP1", recreated.mTableFragment.mPositionSpinner.getSelectedItem());
    }

    @Test
    public void handsRunPairsOnTheDiagonalSuitedAboveOffsuitBelow() {
        // Index = row * 13 + column. For example, 14 is row 1, column 1, which gives KK; 13 is row
        // 1, column 0, which gives AKo; and 156 is row 12, column 0, which gives A2o.
        assertEquals("AA", Hands.name(0));
        assertEquals("AKs", Hands.name(1));
        assertEquals("A2s", Hands.name(12));
        assertEquals("AKo", Hands.name(13));
        assertEquals("KK", Hands.name(14));
        assertEquals("A2o", Hands.name(156));
        assertEquals("22", Hands.name(168));
    }
}
