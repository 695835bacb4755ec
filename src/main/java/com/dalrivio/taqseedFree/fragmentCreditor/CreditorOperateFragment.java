/*
 * Hosts the creditor operations tab: a header row, an operations list and a status text.
 * onCreateView binds these views to static fields so outside code can fill them, and onDestroy
 * clears them.
 */
package com.dalrivio.taqseedFree.fragmentCreditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrivio.R;

/**
 * Same pattern as the customer tab: static view fields assigned in onCreateView and cleared in onDestroy.
 */
public class CreditorOperateFragment  extends Fragment {
    public static LinearLayout headerLayout;
    /**
     * Adapters and item data come from outside code; this fragment only locates the list.
     */
    public static ListView operateList;
 public static  TextView showText;
  public View rootView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_creditor_op_tab2, container, false);
        headerLayout =  rootView.findViewById(R.id.lin_EditOpCreditor_header);
       operateList=rootView.findViewById(R.id.listView_EditOpCreditor_operate);
        showText = rootView.findViewById(R.id.tv_EditOpCreditor_showText);

        return rootView;
    }





    /**
     * This runs in onDestroy, not onDestroyView, so the static fields can briefly outlive the view
     * they point to.
     */
    public  void onDestroy() {
        super.onDestroy();
        rootView=null;
        headerLayout=null;
        operateList=null;
        showText=null;
    }
}
