/*
 * Feeds a RecyclerView from a list of Customer items, where each item's getType() picks the row
 * kind: 0 gives a customer row and 1 gives a banner row. Customer rows are filled on every bind
 * with archive, balance, monthly and late-installment figures taken from DatabaseHelper queries.
 * Each query is scoped by the static selectedCreditor, which every instance shares and which must
 * hold the right value before rows bind. Banner rows build and load their AdView once, when the
 * holder is created, and nothing is done for them at bind time. A tap on a customer row goes to
 * the OnCreditorClickListener set through setOnItemClickListener.
 */
package com.dalrivio.taqseedFree.Creditors;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.ThrottledClickListener;
import com.dalrivio.taqseedFree.Customers.Customer;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Lists the customers of the creditor held in selectedCreditor, mixing customer rows and banner
 * rows. Each row's kind comes from the Customer's getType().
 */
public class CreditorAdapter extends   RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Customer> customers;
    private Context context;
    private DatabaseHelper database;
    /**
     * Static, so all adapters share one value; onBindViewHolder passes it to each of its four
     * database queries alongside the customer id.
     */
    public static int selectedCreditor;
    private OnCreditorClickListener listener;
    private Activity activity;

    public CreditorAdapter(Context context, Activity activity, ArrayList<Customer> customers) {
        this.context = context;
        this.activity = activity;
        // The list reference is kept as given, so the caller and the adapter work on the same
        // ArrayList.
        this.customers = customers;
        database = new DatabaseHelper(this.context);
    }

    /**
     *   general adaptive banner size
     * */

    private void loadAd(Context context, Activity activity, AdView adView) {
        // The size is set before loadAd is called, because an AdView needs a size before it can
        // load.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.setAdSize( createAdSize(context, activity));

        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    // banner width in dp from the screen width
    private AdSize createAdSize(Context context, Activity activity) {
        // Converts the screen width from pixels to dp. For example, 1080 px at density 2.625 gives
        // 411.43, which the int cast truncates to 411 dp. That width is then given to the anchored
        // adaptive banner size for the current orientation.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
    //  adapter listener item click to fragment
    public interface OnCreditorClickListener {
        /**
         * Receives the whole list together with the tapped index, so the receiver can look up the
         * Customer itself.
         */
        void onCustomerClick(ArrayList<Customer> customers, int position);
    }

    public void setOnItemClickListener(OnCreditorClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        // Banner rows are Customer entries in the same list, so they count toward the total and
        // take positions just like customer rows.
        return customers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here picks the layout in onCreateViewHolder: 0 for a customer row, 1
        // for an ad row.
        return customers.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only customer rows (type 0) are bound here; banner holders were fully set up in their
        // constructor.
        if (holder.getItemViewType() == 0) {
            final CreditorViewHolder creditorViewHolder = (CreditorViewHolder) holder;
            //   check archive

            int countContractsInCreditor = database.countContractsOfCreditorByArchive(selectedCreditor,
                    customers.get(position).getId(), true);
            // The archive label shows when the archive-flagged contract count for this customer
            // and selectedCreditor is above zero, and is hidden with GONE otherwise.
            if (countContractsInCreditor > 0)
                creditorViewHolder.archiveView.setVisibility(View.VISIBLE);
            else creditorViewHolder.archiveView.setVisibility(View.GONE);

            //   name creditor
            creditorViewHolder.nameView.setText(customers.get(position).getName());
            // age
            creditorViewHolder.ageView.setText(customers.get(position).getAge());
            // job
            if (customers.get(position).getJob().isEmpty())
                creditorViewHolder.jobView.setText(R.string.without);
            else creditorViewHolder.jobView.setText(customers.get(position).getJob());
            // total amount
            creditorViewHolder.totalView.setText( BaseActivity.formatAmount(BaseActivity.amountMode,
                    BaseActivity.formatTwoDecimals(database.getIncrementBalance(customers.get(position).getId(),selectedCreditor)) ));
            // number creditor or char initial
            if (SettingsPrefs.getCharOrNumberForCreditor(context) == 2) {
                // Setting value 2 shows the first letter of the name, so the name must be
                // non-empty here; any other value shows getNumber().
                char nameChar = customers.get(position).getName().charAt(0);
                creditorViewHolder.numberView.setText(String.valueOf(nameChar));
            } else creditorViewHolder.numberView.setText("" + customers.get(position).getNumber());
            //  sum monthly all contracts
            double monthly =database.sumMonthlyInstallments(customers.get(position).getId(),selectedCreditor);
            // The monthly sum goes through formatTwoDecimals and then formatAmount, the same two
            // steps used for the total above.
            creditorViewHolder.monthlyView.setText( BaseActivity.formatAmount(BaseActivity.amountMode,BaseActivity.formatTwoDecimals(monthly)));
            // count number contracts
            int numberContracts = database.countLateInstallments(customers.get(position).getId(),selectedCreditor);
            // The number shown in contractsView comes from countLateInstallments.
            creditorViewHolder.contractsView.setText(String.valueOf(numberContracts));
            //   DarkMode Check
            int nightModeFlags =
                    context.getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            // Only the night case restyles the job view, with a dark background and white text;
            // the day and undefined cases leave it as it is.
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    creditorViewHolder.jobView.setBackgroundColor(context.getColor(R.color.whiteDescDark));
                    creditorViewHolder.jobView.setTextColor(Color.WHITE);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:

                    break;
            }

            //   animation number creditor

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate_number_or_char);
            // A fresh animation is loaded and set on the number view each time the row is bound.
            creditorViewHolder.numberView.setAnimation(animation);
            // position is captured when the row is bound. setOnItemClickListener must have been
            // called before any tap, because listener is used without a null check.
            creditorViewHolder.itemView.setOnClickListener (new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    listener.onCustomerClick(customers, position);
                }
            });

        }
    }

    // override getItemViewType
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view types 0 and 1 create a holder; any other value from getType leaves holder
        // null.
        RecyclerView.ViewHolder holder = null;
        View view;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (viewType){
            case 0:
                view = inflater.inflate(R.layout.model_creditor, null);
                holder = new CreditorViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.model_main_ads, null);
                holder = new AdViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }


    /**
     * Looks up the row's text views once per inflated layout, so binding only sets text and
     * visibility.
     */
    public class CreditorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, ageView, jobView, totalView, numberView , monthlyView , contractsView,archiveView;

        public CreditorViewHolder(View itemView) {
            super(itemView);
            // number creditor
            numberView = itemView.findViewById(R.id.txt_Model_no);
            // archive
            archiveView = itemView.findViewById(R.id.txt_Model_archive);
            // fields name creditor
            nameView = itemView.findViewById(R.id.txt_Model_name);
            // fields age creditor
            ageView = itemView.findViewById(R.id.txt_Model_age);
            // fields job creditor
            jobView = itemView.findViewById(R.id.txt_Model_job);
            // fields total amount all contracts creditor
            totalView = itemView.findViewById(R.id.txt_Model_total);
            // fields monthly amount all contracts creditor
            monthlyView = itemView.findViewById(R.id.txt_Model_monthlyAllContracts);
            // fields number contracts creditor
            contractsView = itemView.findViewById(R.id.txt_Model_numberContracts);
        }
    }
    public class AdViewHolder extends RecyclerView.ViewHolder  {

        FrameLayout adContainer;
        AdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            // Each new banner holder calls initialize. loadAd below runs right away, without
            // waiting for the empty completion callback.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });
            adContainer =itemView.findViewById(R.id.frame_main_ads);
            adView = new AdView(context);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // The AdView is added to the frame in the row layout before loading begins, so the
            // banner shows in that frame.
            adContainer.addView(adView);
            loadAd(context ,activity,adView);
        }
    }
}
