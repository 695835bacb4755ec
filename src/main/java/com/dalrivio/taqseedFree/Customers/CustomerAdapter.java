/*
 * Feeds a RecyclerView from a list of Customer entries where each entry's type picks the row: type
 * 0 shows a customer card and type 1 an adaptive banner ad. Customer rows are filled on bind from
 * the entry plus three DatabaseHelper queries, so the money and contract figures are read from the
 * database on each bind rather than kept in the list. The hideDetails flag hides the money columns
 * and is also passed to the contract count query. Taps on a row go to the OnCustomerClickListener,
 * which must be set before a customer row is tapped.
 */
package com.dalrivio.taqseedFree.Customers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.ThrottledClickListener;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.util.ArrayList;

public class CustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ad rows are Customer objects with type 1 in this same list, so positions and getItemCount
     * include them.
     */
    public ArrayList<Customer> customers;
    Context context;
    Activity activity;
    private OnCustomerClickListener clickListener;
    DatabaseHelper database;
    /**
     * Set only by the constructor, so every row bound by this adapter hides or shows the same
     * columns.
     */
    boolean hideDetails;

    public CustomerAdapter(Context context, Activity activity, ArrayList<Customer> customers, boolean hideDetails) {
        this.context = context;
        this.activity = activity;
        this.customers = customers;
        this.database = new DatabaseHelper(context);
        this.hideDetails = hideDetails;
    }


    /**
     * Converts the display width to density-independent pixels for the adaptive banner. For
     * example, 1080 px at density 2.75 gives 392.7, which the cast cuts to 392 dp. The SDK then
     * picks a banner height for that width in the current orientation.
     */
    private AdSize getAdSize(Context context,Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    /**
     * The size is set before the request because an AdView needs its ad size before it loads.
     */
    private void loadAd(Context context, Activity activity, AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Set the ad size and load the ad.
        adView.setAdSize(getAdSize(context,activity));
        adView.loadAd(adRequest);
    }


    @Override
    public int getItemCount() {
        return customers.size();
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        TextView nameText;
        TextView ageText;
        TextView jobText;
        TextView totalText;
        TextView monthlyTitleText;
        TextView monthlyTotalText;
        TextView contractsCountText;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.txt_Model_no);
            nameText = (TextView) itemView.findViewById(R.id.txt_Model_name);
            ageText = (TextView) itemView.findViewById(R.id.txt_Model_age);
            jobText = (TextView) itemView.findViewById(R.id.txt_Model_job);
            totalText = (TextView) itemView.findViewById(R.id.txt_Model_total);
            monthlyTitleText = (TextView) itemView.findViewById(R.id.txt_Model_titleMonthlyAllContracts);
            monthlyTotalText = (TextView) itemView.findViewById(R.id.txt_Model_monthlyAllContracts);
            contractsCountText = (TextView) itemView.findViewById(R.id.txt_Model_numberContracts);
        }
    }

    /**
     * Builds and loads its banner once, when the holder is created. Binding does nothing for type
     * 1, so a recycled ad holder keeps the ad it already loaded.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder{
        FrameLayout adContainer;
        AdView adView;
        public AdViewHolder(View itemView) {
            super(itemView);
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });

            adContainer = itemView.findViewById(R.id.frame_main_ads);
            adView = new AdView(context);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adContainer.addView(adView);

            loadAd(context,activity,adView);
        }
    }

    public interface OnCustomerClickListener {
        void onCustomerClick(final ArrayList<Customer> customers, final int position);
    }


    public void setOnCustomerClickListener(OnCustomerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerView.ViewHolder vh;

        // viewType comes from getItemViewType, that is Customer.getType; only 0 and 1 get a
        // holder.
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.model_main, parent, false);
                vh = new CustomerViewHolder(itemView);
                break;
            case 1:
                itemView = inflater.inflate(R.layout.model_main_ads, parent, false);
                vh = new AdViewHolder(itemView);
                break;
            default:
                vh = null;
                break;
        }


        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {

            case 0:
                // The customer is found by the holder's current adapter position, while the click
                // handler below uses the position passed to this call.
                final Customer customer = customers.get(holder.getBindingAdapterPosition());
                CustomerViewHolder cholder = (CustomerViewHolder) holder;
                // Views are only hidden and never made visible again; this is consistent because
                // hideDetails cannot change after construction.
                if (hideDetails){
                    cholder.totalText.setVisibility(View.GONE);
                    cholder.monthlyTitleText.setVisibility(View.GONE);
                    cholder.monthlyTotalText.setVisibility(View.GONE);

                }
                cholder.nameText.setText(customer.getName());
                cholder.ageText.setText(customer.getAge());
                // An empty job shows the localized "without" text instead of a blank.
                if (customer.getJob().isEmpty()) cholder.jobText.setText(R.string.without);
                else cholder.jobText.setText(customer.getJob());

                // The balance is queried by customer id on every bind, then formatted to two
                // decimals and with the app-wide amountMode.
                double totalOfCustomer = database.getCustomBalance(customer.getId());
                cholder.totalText.setText(BaseActivity.formatAmount(BaseActivity.amountMode, BaseActivity.formatTwoDecimals(totalOfCustomer)));
                // 2: show the first character of the name instead of the number
                if (SettingsPrefs.getCharOrNumberForCustomers(context)==2){
                    // Takes the first character, so this mode needs a non-empty name.
                    char nameFirstChar = customer.getName().charAt(0);
                    cholder.numberText.setText(String.valueOf(nameFirstChar));

                }else {
                    cholder.numberText.setText(customer.getNumber() + "");

                }
                // Sums monthlyInstallment over contracts whose idCustom equals this id and whose
                // archives column holds the text 'false'. The quotes make that value an SQL string
                // literal.
                double monthlyInstallmentInAllContracts = database.sumColmValueWhere("contracts", "monthlyInstallment",
                        "idCustom", "==", String.valueOf(customer.getId()),
                        "archives", "==", "'false'");
                cholder.monthlyTotalText.setText(BaseActivity.formatAmount(BaseActivity.amountMode,
                        BaseActivity.formatTwoDecimals(monthlyInstallmentInAllContracts)));
                // The count depends on hideDetails as well as the customer id.
                int countOfContracts = database.countContractsByArchive(customer.getId(), hideDetails);
                cholder.contractsCountText.setText(String.valueOf(countOfContracts));
                //this check if night mode is enable change some colors
                int nightModeFlags =
                        context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // The mask keeps only the night-mode bits of uiMode, so other UI flags do not
                // affect the check.
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    cholder.jobText.setBackgroundColor(context.getColor(R.color.whiteDescDark));
                    cholder.jobText.setTextColor(Color.WHITE);

                }
                // A fresh animation is attached on each bind, so it plays again whenever the row
                // is re-bound.
                Animation animation = AnimationUtils.loadAnimation(context,R.anim.translate_number_or_char);
                cholder.numberText.setAnimation(animation);
                // Each bind replaces the previous listener; it calls clickListener, which must
                // already be set.
                cholder.itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        clickListener.onCustomerClick(customers, position);

                    }
                });
                break;

            case 1:
                break;

        }

    }


    /**
     * The type stored in each Customer decides which layout onCreateViewHolder inflates for that
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return customers.get(position).getType();
    }
}
