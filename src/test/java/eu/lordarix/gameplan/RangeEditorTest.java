/*
 * Robolectric tests for the range editor that the table's Add, Edit and Delete buttons open.
 * openEditor taps one of these buttons and returns the AddEditRangeActivity it starts. legends
 * then makes and ticks legends in AddLegendDialog, and paint picks a palette entry and taps cells.
 * save presses save, checks that the editor finishes and hands its result back, and only then does
 * TableFragment show the new cell colours and legend list. The tests cover legend removal clearing
 * cells, a second add for the same choice turning into an edit, confirmed and declined deletion,
 * and save-and-new.
 */
package eu.lordarix.gameplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangeEditorTest {

    /**
     * Indices into both the editor's and the table's cell arrays.
     */
    static final int AA = 0, AKS = 1, AKO = 13;

    /**
     * The cast assumes every cell background is a plain ColorDrawable.
     */
    static int color(TextView cell) {
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    /**
     * Taps one of the table's range buttons and opens the editor it starts.
     */
    static AddEditRangeActivity openEditor(MainActivity main, int button) {
        App.click(main.mTableFragment.getView(), button);
        return App.follow(main, AddEditRangeActivity.class);
    }

    /**
     * In AddLegendDialog: makes each new legend with the colour at its index of the palette, then
     * ticks the named legends, unticks the others, and presses OK.
     */
    static void legends(AddEditRangeActivity editor, String[] newNames, int[] newColors, String... ticked) {
        App.click(editor.getWindow().getDecorView(), R.id.range_button_legends);
        // The legends button opens the dialog, which the test takes as the latest one shown.
        AddLegendDialog dialog = (AddLegendDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < newNames.length; i++) {
            ((RadioGroup) dialog.findViewById(R.id.addlegend_colors)).getChildAt(newColors[i]).performClick();
            ((EditText) dialog.findViewById(R.id.addlegend_name)).setText(newNames[i]);
            dialog.findViewById(R.id.addlegend_addnew_button).performClick();
        }
        ListView list = (ListView) dialog.findViewById(R.id.addlegend_list);
        List<String> names = Arrays.asList(ticked);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter, not read from the list's children, so every
            // entry is reached whether or not it has been laid out.
            CheckBox box = (CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.listitem_legend_checkbox);
            // A box is ticked exactly when its label is among the ticked names, so legends left
            // out are unticked.
            box.setChecked(names.contains(box.getText().toString()));
        }
        dialog.findViewById(R.id.addlegend_ok).performClick();
        App.idle();
    }

    /**
     * Chooses the legend at index of the editor's palette and taps the cells.
     */
    static void paint(AddEditRangeActivity editor, int legend, int... cells) {
        ((RadioGroup) editor.findViewById(R.id.range_palette)).getChildAt(legend).performClick();
        // Each tap counts, so a cell listed twice is tapped twice.
        for (int cell : cells) editor.mCells[cell].performClick();
    }

    static void save(MainActivity main, AddEditRangeActivity editor) {
        App.click(editor.getWindow().getDecorView(), R.id.range_button_save);
        // Checked before the result goes back, because only a finished editor should reach main.
        assertTrue(editor.isFinishing());
        App.returnResult(main, editor);
    }

    @Test
    public void addEditTakeLegendOffAddAgainAndDelete() {
        MainActivity main = App.start();
        TableFragment table = main.mTableFragment;

        AddEditRangeActivity editor = openEditor(main, R.id.table_button_add);
        // Both legends are made and ticked; the palette gets them as entries 0 and 1.
        legends(editor, new String[]{"Raise", "Call"}, new int[]{9, 15}, "Raise", "Call");
        paint(editor, 0, AA, AKS);
        paint(editor, 1, AKO);
        save(main, editor);

        int red = Color.parseColor("#FF0000"), blue = Color.parseColor("#0000FF");
        assertEquals(red, color(table.mCells[AA]));
        assertEquals(red, color(table.mCells[AKS]));
        assertEquals(blue, color(table.mCells[AKO]));
        // Cell 2 was never painted and stays white.
        assertEquals(Color.WHITE, color(table.mCells[2]));
        assertTrue(App.texts(table.mLegendsLayout).containsAll(Arrays.asList("Raise", "Call")));

        editor = openEditor(main, R.id.table_button_edit);
        // Editing loads both stored legends.
        assertEquals(2, editor.mLabels.size());
        // Only Call stays ticked, so Raise is removed from the range.
        legends(editor, new String[0], new int[0], "Call");
        save(main, editor);
        // Cells painted with a removed legend go back to white, while Call's cell keeps its
        // colour.
        assertEquals(Color.WHITE, color(table.mCells[AA]));
        assertEquals(Color.WHITE, color(table.mCells[AKS]));
        assertEquals(blue, color(table.mCells[AKO]));
        assertEquals(Arrays.asList("Call"), App.texts(table.mLegendsLayout));

        // A new range for the same choice opens the stored one for editing instead.
        int rangeId = table.mRangeId;
        editor = openEditor(main, R.id.table_button_add);
        // Saving an empty editor for a choice that already has a range starts another editor
        // instead of storing a second range.
        save(main, editor);
        AddEditRangeActivity again = App.follow(main, AddEditRangeActivity.class);
        // Option 2 is edit mode, here opened on the stored range, while save-and-new opens option
        // 1.
        assertEquals(2, again.mOption);
        assertEquals(rangeId, again.mRangeId);
        again.finish();
        App.returnResult(main, again);

        Activity deleting = openEditor(main, R.id.table_button_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        App.returnResult(main, deleting);
        assertEquals(0, table.mRangeId);
        assertEquals(Color.WHITE, color(table.mCells[AKO]));
        assertTrue(App.texts(table.mLegendsLayout).isEmpty());
    }

    @Test
    public void tappingACellTwiceBlanksItAndDeleteCanBeDeclined() {
        MainActivity main = App.start();
        AddEditRangeActivity editor = openEditor(main, R.id.table_button_add);
        legends(editor, new String[]{"Fold"}, new int[]{3}, "Fold");
        // Running the dialog again with no new names does not add Fold a second time.
        legends(editor, new String[0], new int[0], "Fold");
        assertEquals(1, editor.mLabels.size());
        assertEquals(1, editor.mAddList.size());
        // The second tap on AKS blanks that cell again, so only AA keeps Fold's colour.
        paint(editor, 0, AA, AKS, AKS);
        // The editor keeps colours as strings; the table cell later shows the same colour as an
        // int.
        assertEquals("#00FF00", editor.mTable[AA]);
        assertEquals("#FFFFFF", editor.mTable[AKS]);
        save(main, editor);
        int rangeId = main.mTableFragment.mRangeId;
        assertTrue(rangeId != 0);

        Activity deleting = openEditor(main, R.id.table_button_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertTrue(deleting.isFinishing());
        App.returnResult(main, deleting);
        assertEquals(rangeId, main.mTableFragment.mRangeId);
        assertEquals(Color.parseColor("#00FF00"), color(main.mTableFragment.mCells[AA]));
    }

    @Test
    public void saveAndNewOpensAnEmptyEditorForTheSameChoice() {
        MainActivity main = App.start();
        AddEditRangeActivity editor = openEditor(main, R.id.table_button_add);
        // Save-and-new starts a new editor for the same blinds and position.
        App.click(editor.getWindow().getDecorView(), R.id.range_button_save_new);
        App.returnResult(main, editor);
        AddEditRangeActivity next = App.follow(main, AddEditRangeActivity.class);
        assertEquals(1, next.mOption);
        assertEquals(editor.mBlindsId, next.mBlindsId);
        assertEquals(editor.mPositionId, next.mPositionId);
    }
}
