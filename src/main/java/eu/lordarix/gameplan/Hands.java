package eu.lordarix.gameplan;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.lordarix.gameplan.DataBase.ArrayTable;

/**
 * The 169 starting hands of hold'em as a 13x13 chart, ranks A K Q J T 9 8 7 6 5 4 3 2 on both
 * axes: pairs on the diagonal, suited hands above it, offsuit below. Cell i is row * 13 + column.
 * The main table and the range editor both draw their charts here.
 */
public class Hands {
    public static final String RANKS = "AKQJT98765432";
    public static final int SIDE = 13;

    public static String name(int cell) {
        int row = cell / SIDE;
        int column = cell % SIDE;
        if (row == column) {
            return "" + RANKS.charAt(row) + RANKS.charAt(column);
        } else if (column > row) {
            return "" + RANKS.charAt(row) + RANKS.charAt(column) + "s";
        }
        return "" + RANKS.charAt(column) + RANKS.charAt(row) + "o";
    }

    /**
     * Fills chart, a vertical LinearLayout, with 13 rows of 13 cells and returns the cells by
     * index.
     */
    public static TextView[] buildChart(LinearLayout chart) {
        TextView[] cells = new TextView[ArrayTable.CELLS];
        chart.removeAllViews();
        chart.setBackgroundColor(Color.GRAY);
        for (int row = 0; row < SIDE; row++) {
            LinearLayout rowLayout = new LinearLayout(chart.getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < SIDE; column++) {
                int cell = row * SIDE + column;
                TextView text = new TextView(chart.getContext());
                text.setText(name(cell));
                text.setTextSize(9);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(1, 1, 1, 1);
                rowLayout.addView(text, params);
                cells[cell] = text;
            }
            chart.addView(rowLayout);
        }
        return cells;
    }

    /**
     * Paints each cell in its colour; a missing colour paints the cell blank. The text turns white
     * on dark colours so that it stays readable.
     */
    public static void paint(TextView[] cells, String[] colors) {
        for (int i = 0; i < ArrayTable.CELLS; i++) {
            String code = colors == null || colors[i] == null || !colors[i].startsWith("#")
                    ? ArrayTable.EMPTY : colors[i];
            int color = Color.parseColor(code);
            cells[i].setBackgroundColor(color);
            cells[i].setTextColor(textColorOn(color));
        }
    }

    /**
     * White on dark colours, black on light ones.
     */
    public static int textColorOn(int color) {
        boolean dark = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
        return dark ? Color.WHITE : Color.BLACK;
    }

    /**
     * A chart with every cell blank.
     */
    public static String[] emptyTable() {
        String[] table = new String[ArrayTable.CELLS];
        java.util.Arrays.fill(table, ArrayTable.EMPTY);
        return table;
    }
}
