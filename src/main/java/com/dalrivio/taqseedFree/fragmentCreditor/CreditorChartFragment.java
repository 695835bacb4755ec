/*
 * Styles a pie chart and wires an info icon for the creditor chart tab. onCreateView inflates the
 * layout, stores the chart in a static field and applies look, legend, orientation, locale and
 * night-mode settings. onActivityCreated then attaches the icon's click handler, which opens a
 * balance explanation dialog. Chart data is not set here; code outside reaches the chart through
 * the static field until onDestroy clears it.
 */
package com.dalrivio.taqseedFree.fragmentCreditor;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;

public class CreditorChartFragment extends Fragment {

    /**
     * Static so other classes can feed data to the chart. It holds the view from onCreateView
     * until onDestroy and is null outside that span.
     */
    public static PieChart chart;
    public View rootView;
    private ImageView rateNoteIcon;



    /**
     * Builds the dialog through BaseActivity.createInfoDialog, using the two balance strings as
     * its title and message, and lets the user close it by tapping outside.
     */
    private void showBalanceInfo(View view)  {
         try {
            androidx.appcompat.app.AlertDialog.Builder builder = BaseActivity.createInfoDialog(getContext(),
                     getText(R.string.How_the_balance_in_the_portfolio_calculated1).toString(),
                     getText(R.string.How_the_balance_in_the_portfolio_calculated2).toString());
            
            builder.setCancelable(true);
            builder.show();
            builder.setPositiveButton(R.string.Okay, new DialogInterface.OnClickListener() {
               
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }catch (Exception e){
            // Any exception from building or showing the dialog is caught and logged under a debug
            // tag, so the click does nothing visible.
            Log.d("infoWritePhoneMethod",e.getMessage());
        }
    }
    /**
     * Relies on onCreateView having already run, because rateNoteIcon is only assigned there and would be
     * null otherwise.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rateNoteIcon.setOnClickListener(view -> showBalanceInfo(view));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_creditor_bar_tab4, container, false);

        // Every chart call below depends on this lookup, so the layout must contain this id.
        chart=rootView.findViewById(R.id.piechart);

        rateNoteIcon = rootView.findViewById(R.id.text_fragment_tab4_note_rate);
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setCenterTextColor(Color.GRAY);

        Typeface arabicDefaultTypeface=new CustomTypefaceSpan(getContext()).typeface;
        chart.setCenterTextTypeface(arabicDefaultTypeface);
        chart.setDrawEntryLabels(false);
        chart.setDrawRoundedSlices(true);
         // Slices smaller than 40 degrees are widened to 40 so that small shares stay visible and
         // tappable.
         chart.setMinAngleForSlices(40);


        chart.setTransparentCircleRadius(3f);
         // Runs a one-second animation on both axes each time the view is created.
         chart.animateXY(1000,1000);
        // Slice values are shown as percentages of the total, not as raw amounts.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        Legend matLegend=chart.getLegend();
        matLegend.setWordWrapEnabled(false);
        matLegend.setFormSize(15f);
        matLegend.setFormToTextSpace(3f);
        matLegend.setYEntrySpace(15f);
        matLegend.setXEntrySpace(5f);

        matLegend.setTextSize(12f);
        matLegend.setStackSpace(500f);
        matLegend.setDrawInside(false);
        matLegend.setTypeface(new CustomTypefaceSpan(getContext()).typeface);

        // Portrait centres the legend and uses 40 px centre text. Landscape aligns the legend left
        // with 30 px text, which leaves more room beside the chart.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            matLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            chart.setCenterTextSizePixels(40);

        }else {
            matLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            chart.setCenterTextSizePixels(30);

        }
                // The legend is vertical in both orientations; only its alignment changes.
                matLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
        // In right-to-left locales the legend lists its entries from the right.
        if (BaseActivity.isDefaultLocaleRtl()) {
            matLegend.setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);

        }
        // When the night mode is undefined, neither case matches and the legend keeps the
        // library's default text colour.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using the dark theme
                matLegend.setTextColor(Color.GRAY);

                break;
            case Configuration.UI_MODE_NIGHT_NO:
                matLegend.setTextColor(Color.BLACK);
                // Night mode is not active, we're using the light theme

                break;
        }

        return rootView;

    }

    public  void onDestroy() {
        super.onDestroy();
        // Clearing the static field keeps the destroyed fragment's chart from staying reachable.
        rootView=null;
        chart=null;
    }
}
