/*
 * Dialog for renaming a legend and changing its colour. The constructor loads the legend and the
 * full colour list from the database, shows the current name and a colour swatch, and builds a
 * grid of colour buttons with six per row. Tapping a colour button stores its id and code and
 * recolours the swatch. OK saves the new name and colour if the name is not empty, then closes the
 * dialog. Cancel closes the dialog without saving.
 */
package eu.lordarix.gameplan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import eu.lordarix.gameplan.DataBase.DataBaseHelper;
import eu.lordarix.gameplan.Objects.ColorObject;
import eu.lordarix.gameplan.Objects.LegendObject;

import java.util.ArrayList;

public class EditLegendDialog extends Dialog {
    LegendObject mLegendObject;
    EditText mEditTextName;
    int mLegendId;
    int mGameplanId;
    String mDatabaseName;
    int mActiveColorId = 0;
    String mActiveColorCode;
    ArrayList<ColorObject> mColorList;

    /**
     * A single drawable serves as the swatch background, so recolouring it in onCheckColor updates
     * the displayed swatch directly.
     */
    GradientDrawable mActiveColorGradient = new GradientDrawable();


    public EditLegendDialog(Context context, int legendId, String databaseName, int gameplanId) {
        super(context );

        setContentView(R.layout.dialog_edit_legend);
        setTitle(R.string.title_edit_legends_dialog);

        mLegendId = legendId;
        mDatabaseName = databaseName;
        mGameplanId = gameplanId;

        DataBaseHelper dbHelper = new DataBaseHelper(context, mDatabaseName);
        mLegendObject = dbHelper.getLegendObject(mLegendId);

        mEditTextName = (EditText)findViewById(R.id.editlegend_edittext_name);
        mEditTextName.setText(mLegendObject.legendName);

        // Color.parseColor throws IllegalArgumentException if the stored colour code is not in a
        // format it recognises.
        mActiveColorGradient.setColor(Color.parseColor(mLegendObject.colorCode));
        mActiveColorGradient.setStroke(2, Color.BLACK);
        mActiveColorGradient.setSize(60, 60);
        mActiveColorId = mLegendObject.colorId;
        mActiveColorCode = mLegendObject.colorCode;

        FrameLayout frameLayoutActiveColor = (FrameLayout)findViewById(R.id.editlegend_activecolor);
        frameLayoutActiveColor.setBackground(mActiveColorGradient);

        // The helper opened above serves both reads and is closed here.
        mColorList = dbHelper.getColorList();
        dbHelper.close();

        LinearLayout colorContainerLayout = (LinearLayout)findViewById(R.id.editlegend_color_conteiner);

        // All colour buttons share this params object: 50 by 50 pixels with a 5 pixel margin.
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(50, 50);
        colorParams.setMargins(5, 5, 5, 5);
        int index = 0;

        // Because this is a do-while, at least one row is always added, even when the list is
        // empty. index advances by six per row, counting empty slots. For example, with 8 colours
        // the first row holds 0 to 5, the second holds 6 and 7, index reaches 12, and the loop
        // stops after two rows.
        do {
            LinearLayout colorRowLayout = new LinearLayout(context);
            colorRowLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < 6; i++) {
                if (mColorList.size() > index) {
                    Button colorButton = new Button(context);
                    GradientDrawable colorGrad = new GradientDrawable();
                    colorGrad.setSize(50, 50);
                    colorGrad.setStroke(2, Color.BLACK);
                    colorGrad.setColor(Color.parseColor(mColorList.get(index).code));
                    colorButton.setLayoutParams(colorParams);
                    colorButton.setBackground(colorGrad);
                    // Each listener keeps its own colour's id and code, so the loop index is not
                    // read at click time.
                    colorButton.setOnClickListener(new onCheckColor(mColorList.get(index)._id, mColorList.get(index).code));

                    colorRowLayout.addView(colorButton);
                }
                index++;
            }

            colorContainerLayout.addView(colorRowLayout);
        } while (index < mColorList.size());

        ImageButton Button_ok = (ImageButton) findViewById(R.id.editlegend_button_ok);
        ImageButton Button_cancel = (ImageButton) findViewById(R.id.editlegend_button_cancel);

        Button_ok.setOnClickListener(new OnClickOkButtonListener() );

        Button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private class onCheckColor implements View.OnClickListener {
        int colorId;
        String colorCode;

        public onCheckColor(int colorId, String colorCode) {
            this.colorId = colorId;
            this.colorCode = colorCode;
        }

        @Override
        public void onClick(View view) {
            // Only the dialog's state changes here; nothing reaches the database until OK is
            // pressed.
            mActiveColorId = colorId;
            mActiveColorCode = colorCode;
            mActiveColorGradient.setColor(Color.parseColor(colorCode));
        }
    }

    private class OnClickOkButtonListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With an empty name, a toast is shown and the dialog stays open.
            if (mEditTextName.getText().length() > 0) {
                String name = mEditTextName.getText().toString();
                DataBaseHelper dbHelper = new DataBaseHelper(getContext(), mDatabaseName);
                String oldcolor = mLegendObject.colorCode;
                String newcolor = mActiveColorCode;
                // The old name and old colour code come from mLegendObject as loaded in the
                // constructor, not from the current selection.
                dbHelper.editLegend(mLegendId, mLegendObject.legendName, name, mActiveColorId, oldcolor, newcolor, mGameplanId);
                dbHelper.close();
                dismiss();
            } else {
                Toast.makeText(getContext(), R.string.enter_name, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
