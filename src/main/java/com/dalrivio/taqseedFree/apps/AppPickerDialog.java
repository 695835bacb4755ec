/*
 * Shows a cancelable dialog that lists installed apps, and writes the package name of the tapped
 * app into an EditTextPreference as both its text and its summary. show builds and opens the
 * dialog first, then queues AppLoadTask and PostLoadTask on one worker thread. AppLoadTask fills
 * the shared apps list off the UI thread. PostLoadTask runs only after it and posts the adapter,
 * empty-state text, click binding and live search onto the UI thread. The views found in show and
 * the apps list are fields shared by both tasks and by the listeners.
 */
package com.dalrivio.taqseedFree.apps;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalrivio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppPickerDialog {
    Context context;
    Activity activity;
    /**
     * Receives the chosen package name as its text and summary when the user taps a row.
     */
    public EditTextPreference preference;
    private AlertDialog.Builder builder;
    private AlertDialog dialog = null;
    /**
     * includeAll is passed to AppInfo.listInstalled; filterByText turns on the package-name filter
     * in AppLoadTask.
     */
    private boolean includeAll, filterByText;
    private CharSequence filterText;
    private String selected;
    /**
     * Reset to false on each show and set to true by a list click before the preference is
     * written.
     */
    private boolean fillPreference = false;
    private View dialogView;
    /**
     * Filled by AppLoadTask on the worker thread, then read on the UI thread by PostLoadTask and
     * the search listener. The single-thread executor keeps every write ahead of those reads.
     */
    private ArrayList<AppItem> apps = new ArrayList<>();
    private ProgressBar progressBar;
    private ListView listView;

    public AppPickerDialog(Context context, Activity activity, EditTextPreference preference, boolean includeAll, boolean filterByText) {
        this.context = context;
        this.activity = activity;
        this.preference = preference;
        this.includeAll = includeAll;
        this.filterByText = filterByText;
    }

    /**
     * Only this constructor sets filterText, which AppLoadTask reads when filterByText is true.
     */
    public AppPickerDialog(Context context, Activity activity, EditTextPreference preference, boolean includeAll, boolean filterByText, CharSequence filterText) {
        this.context = context;
        this.activity = activity;
        this.preference = preference;
        this.includeAll = includeAll;
        this.filterByText = filterByText;
        this.filterText = filterText;
    }

    public String getSelected() {
        return this.selected;
    }

    /**
     * Clicking row position p reads element p of the given list, so the list passed here must be
     * the one backing the adapter that listView currently shows.
     */
    public void bindClickListener(ListView appList, ArrayList<AppItem> apps) { // bind list item click
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // fillPreference is set to true just before it is tested, so every click writes
                // the preference.
                setFillPreference(true);
                if (fillPreference) {
                    setSelected(apps.get(position).getPackageName());
                    // The summary is copied from the stored text, so the preference displays the
                    // picked package name, for example com.example.notes.
                    preference.setText(apps.get(position).getPackageName());
                    preference.setSummary(preference.getText());
                }
                // dialog is assigned in show, so this listener relies on show having run first.
                dialog.dismiss();

                Log.d("147258369Run", "" + getSelected());
            }
        });
    }

    public void show() {
        fillPreference = false;
        // start the dialog content
        dialogView = LayoutInflater.from(context).inflate(R.layout.listview_list_my_app, null);
        listView = dialogView.findViewById(R.id.lv_list_my_app);
        progressBar = dialogView.findViewById(R.id.pro_list_my_app);

        builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(context.getText(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(dialogView);
        builder.setCancelable(true);
        // builder.show creates and displays the dialog at once, so it is visible before any app
        // has loaded.
        dialog = builder.show();
        // start thread
        try {
            // A single-thread executor runs tasks in submission order, so PostLoadTask starts only
            // after AppLoadTask has returned and apps is complete. shutdown lets both queued tasks
            // finish and then ends the thread.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new AppLoadTask(context, activity));
            executorService.execute(new PostLoadTask(context, activity));
            executorService.shutdown();
        } catch (Exception ex) {
            // If submission throws, the dialog stays open without a loaded list and only a short
            // toast appears.
            Toast.makeText(context, "ExecutorService", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method: to pass apps to list use task to not blocking Ui
     */
    class AppLoadTask implements Runnable {
        Context context;
        Activity activity;

        public AppLoadTask(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // View changes go through runOnUiThread because this method runs on the
                    // executor's worker thread.
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            AppInfo appInfo = new AppInfo(context);
            // Queries all installed packages on this worker thread, keeping that work off the UI
            // thread.
            ArrayList<AppInfo> list = appInfo.listInstalled(includeAll);
            Log.d("size list1", "" + list.size());
            // With filterByText off, every entry returned by listInstalled becomes a row.
            if (!filterByText) {
                for (int i = 0; i < list.size(); i++) {
                    AppItem appItem = new AppItem(list.get(i).getIcon(), list.get(i).getLabel(), list.get(i).getPackageName());
                    apps.add(appItem);
                }
                Log.d("size list all", "" + apps.size());
            } else {
                for (int i = 0; i < list.size(); i++) {
                    // Matching is a case-insensitive substring test on the package name against
                    // the trimmed filterText. For example, " Notes " becomes "notes", which keeps
                    // com.example.notes but not com.example.mail.
                    if (list.get(i).getPackageName().toLowerCase().contains(filterText.toString().trim().toLowerCase())) {
                        AppItem appItem = new AppItem(list.get(i).getIcon(), list.get(i).getLabel(), list.get(i).getPackageName());
                        apps.add(appItem);
                    }
                }
                Log.d("size list text 3", "" + apps.size());
            }
            try {
                // Pauses the worker for 50 ms before the queue moves on to PostLoadTask.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * *Method: to handle any action after pass all list to Ui use thread
     */
    public class PostLoadTask implements Runnable {
        Context context;
        Activity activity;

        public PostLoadTask(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void run() {
            // Builds the adapter over the complete apps list and wires up the empty state, clicks
            // and search, all on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    AppAdapter adapter = new AppAdapter(context, apps);
                    AutoCompleteTextView searchField = dialogView.findViewById(R.id.ed_list_my_app);//search
                    TextView tvNoResult = dialogView.findViewById(R.id.tv_list_my_app_no_result);//search
                    // With no apps loaded, the list is hidden and the no-result text shows the
                    // message from resources instead.
                    if (apps.size() > 0) {
                        listView.setAdapter(adapter);
                    } else {
                        tvNoResult.setVisibility(View.VISIBLE);
                        tvNoResult.setText(R.string.No_WhatsApp_installed_on_your_device_be_sure_to_install_it);
                        listView.setVisibility(View.GONE);
                    }
                    // The first click binding uses the full apps list, matching the adapter just
                    // set.
                    bindClickListener(listView, apps);
                    searchField.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Each text change rebuilds the matches from the full apps list, so
                            // deleting characters widens the result again rather than narrowing an
                            // earlier result.
                            ArrayList<AppItem> matchingApps = new ArrayList<>();
                            for (AppItem app : apps) {
                                // Labels are compared case-insensitively against the trimmed
                                // query. For example, the query "Cal " becomes "cal" and matches
                                // labels such as "Calculator" or "Local Files".
                                if (app.getLabel().toLowerCase().contains(searchField.getText().toString().trim().toLowerCase()))
                                    matchingApps.add(app);
                                    if (matchingApps.size() < 1) {
                                        tvNoResult.setVisibility(View.VISIBLE);
                                        BaseAdapter adapter = new AppAdapter(context, matchingApps);
                                        adapter.notifyDataSetChanged();
                                        listView.setAdapter(adapter);
                                    } else {
                                        tvNoResult.setVisibility(View.GONE);
                                        // On each change, a new adapter over matchingApps is set
                                        // on listView instead of the existing adapter being
                                        // updated.
                                        BaseAdapter adapter = new AppAdapter(context, matchingApps);
                                        adapter.notifyDataSetChanged();
                                        listView.setAdapter(adapter);
                                        //again bind search result to the click listener
                                        bindClickListener(listView, matchingApps);
                                    }

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });
                }
            });
        }
    }

    public void setFillPreference(boolean fillPreference) {
        this.fillPreference = fillPreference;
    }

    /**
     * Stores the package name that getSelected later returns.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }
}
