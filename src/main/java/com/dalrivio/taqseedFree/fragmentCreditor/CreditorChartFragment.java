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
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.CustomTypefaceSpan;

/**
 * Pie chart tab. chart is static so other code can load data into it while this view exists.
 */
public class CreditorChartFragment extends Fragment {

    public static PieChart chart;
    public View rootView;
    private ImageView rateNoteIcon;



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
        rootView = inflater.inflate(R.layout.fragment_creditor_bar_tab4, container, false);

        chart=rootView.findViewById(R.id.piechart);

        rateNoteIcon = rootView.findViewById(R.id.text_fragment_tab4_note_rate);
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setCenterTextColor(Color.GRAY);

        Typeface arabicDefaultTypeface=new CustomTypefaceSpan(getContext()).typeface;
        chart.setCenterTextTypeface(arabicDefaultTypeface);
        chart.setDrawEntryLabels(false);
        chart.setDrawRoundedSlices(true);
         // Slices smaller than 40 degrees are widened to 40, so very small shares stay visible.
         chart.setMinAngleForSlices(40);


        chart.setTransparentCircleRadius(3f);
         chart.a(1000,1000);
        // Slice values are shown as percentages of the total, not as raw amounts.
        chart.setUsePercentValues(true);
        chart.getDescription().g(false);
        c.a.a.a.b.e_2 matLegend=chart.getLegend();
        matLegend.P(false);
        matLegend.K(15f);
        matLegend.L(3f);
        matLegend.R(15f);
        matLegend.Q(5f);

        matLegend.i(12f);
        matLegend.O(500f);
        matLegend.I(false);
        matLegend.j(new CustomTypefaceSpan(getContext()).typeface);

        // In portrait the legend is centred with 40px centre text. In landscape it sits on the
        // left with 30px text.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            matLegend.M(c.a.a.a.b.e_2.d_2.CENTER);
            chart.setCenterTextSizePixels(40);

        }else {
            matLegend.M(c.a.a.a.b.e_2.d_2.LEFT);
            chart.setCenterTextSizePixels(30);

        }
                matLegend.N(c.a.a.a.b.e_2.e_3.VERTICAL);
        // The legend direction changes only for right-to-left locales. Otherwise the chart's
        // default is kept.
        if (BaseActivity.isDefaultLocaleRtl()) {
            matLegend.H(c.a.a.a.b.e_2.b_2.RIGHT_TO_LEFT);

        }
        // Only explicit night or day mode sets the legend colour. An undefined mode keeps the
        // default colour.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using the dark theme
                matLegend.h(Color.GRAY);

                break;
            case Configuration.UI_MODE_NIGHT_NO:
                matLegend.h(Color.BLACK);
                // Night mode is not active, we're using the light theme

                break;
        }

        return rootView;

    }

    public  void onDestroy() {
        // chart is static, so it is cleared here to drop its reference to this view.
        super.onDestroy();
        rootView=null;
        chart=null;
    }
}
