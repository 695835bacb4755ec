/*
 * Shows the questions-and-instructions screen, where each of seven tappable views opens a dialog
 * with its own title and body. onClick maps the tapped view's id to a title string and a body
 * resource, then builds the dialog with the inherited createInfoDialog and shows it. The options
 * menu hides the entry that leads to this screen.
 */
package com.dalrivio.taqseedFree;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalrivio.R;

public class Info extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitle(R.string.Questions_and_instructions);
    }
    /**
     * One handler serves all seven views. The view id alone picks the strings, so a new help item
     * needs its own case here.
     */
    public void onClick(View v) {
        String title;
        int contentRes;
        switch (v.getId()) {
            case R.id.info_1_what:
                title = getText(R.string.info_4_what_w).toString();
                contentRes = R.string.info_4_what;
                break;
            case R.id.info_2_OperatePlus:
                title = getText(R.string.info_4_whatPlus_w).toString();
                contentRes = R.string.info_4_whatPlus;
                break;
            case R.id.info_3_OperateDesc:
                title = getText(R.string.info_4_whatDesc_w).toString();
                contentRes = R.string.info_4_whatDesc;
                break;
            case R.id.info_4_Backup:
                title = getText(R.string.info_4_Backup_w).toString();
                contentRes = R.string.info_4_Backup;
                break;
            case R.id.info_4_Restore:
                title = getText(R.string.info_5_Restore_w).toString();
                contentRes = R.string.info_5_Restore;
                break;
            case R.id.info_6_install:
                title = getText(R.string.info_6_install_w).toString();
                contentRes = R.string.info_6_install;
                break;
            case R.id.info_7_FillData:
                title = getText(R.string.info_7_FillData_w).toString();
                contentRes = R.string.info_7_FillData;
                break;
            // Any other id returns before the dialog is built. That is what guarantees title and
            // contentRes are both assigned whenever the last line runs.
            default:
                return;
        }
        // The body text is looked up from its resource id only here, once per tap, after the
        // switch has chosen it.
        createInfoDialog(this, title, getText(contentRes).toString()).show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem infoMenu = menu.findItem(R.id.men_menu_index_info);
        infoMenu.setVisible(false);
        return true;
    }
}
