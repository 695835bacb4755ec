/*
 * Hosts the creditor customer tab: a name table header, a swipeable customer list, a status text
 * and a job label. onCreateView binds the views to static fields and reads the job label from
 * SettingsPrefs. onDestroy clears those fields again.
 */
package com.dalrivio.taqseedFree.fragmentCreditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Exposes its views through static fields so code outside the fragment can fill them; they hold
 * views only between onCreateView and onDestroy.
 */
public class CreditorCustomFragment  extends Fragment {

    public static LinearLayout nameTableLayout;
    public static  TextView showText;
  public View rootView;
 public static SwipeRecyclerView customerList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {




        rootView = inflater.inflate(R.layout.fragment_creditor_custom_tab1, container, false);
        nameTableLayout = rootView.findViewById(R.id.lin_EditCreditor_nameTableCustom);
       customerList = rootView.findViewById(R.id.listView_EditCreditor_Customer);
       // The list starts hidden, and nothing in this class shows it again, so the code that fills
       // it must make it visible.
       customerList.setVisibility(View.GONE);
        jobText = rootView.findViewById(R.id.tv_Main_job);
        // The label is read from settings again each time the view is created, so a setting
        // changed in between shows up when the view is rebuilt.
        jobText.setText(SettingsPrefs.getJobText(getContext()));
        showText = rootView.findViewById(R.id.tv_EditCreditor_showText);

        return rootView;
    }
    /**
     * Unlike the other views this field is an instance field and is not static, so only this
     * fragment touches it.
     */
    TextView jobText;

    /**
     * The fields are cleared in onDestroy, not in onDestroyView. If the fragment is kept while its
     * view is torn down, the fields still point at the old views until this runs.
     */
    public  void onDestroy() {
        super.onDestroy();
        nameTableLayout=null;
        rootView=null;
        customerList=null;
        showText=null;
        jobText=null;

    }
}
