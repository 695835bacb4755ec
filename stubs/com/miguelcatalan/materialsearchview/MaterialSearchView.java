// Stand-in for MaterialSearchView (com.miguelcatalan:materialsearchview); it is not the library.
// A search bar (back button, text field, clear button) that opens over the toolbar from a menu item.
// It uses the library's own animation helper kept in the app (utils.AnimationUtil).
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.utils.AnimationUtil;

public class MaterialSearchView extends FrameLayout {

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final LinearLayout searchBar;
    private final EditText searchText;
    private final ImageButton clearButton;
    private boolean open;
    /** Null until the first text: opening the search for the first time reports its empty text. */
    private CharSequence lastQuery;
    private SearchViewListener searchViewListener;
    private OnQueryTextListener queryTextListener;

    /**
     * The attrs go only to FrameLayout. The library also reads its own styling attributes
     * (background, icons, text and hint colours) from them, but this stub ignores them and always
     * builds a white bar with dark-grey icons and black text. It also has no voice button and no
     * suggestion list.
     */
    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue actionBarSize = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true);
        int barHeight = TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics());

        searchBar = new LinearLayout(context);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setBackgroundColor(Color.WHITE);
        searchBar.setVisibility(GONE);

        ImageButton backButton = new ImageButton(context);
        backButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        backButton.setColorFilter(Color.DKGRAY);
        backButton.setBackground(null);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        searchBar.addView(backButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        searchText = new EditText(context);
        searchText.setBackground(null);
        searchText.setTextColor(Color.BLACK);
        searchText.setSingleLine(true);
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery();
                return true;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (queryTextListener != null && !TextUtils.equals(s, lastQuery)) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
                lastQuery = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchBar.addView(searchText, new LinearLayout.LayoutParams(0, barHeight, 1f));

        clearButton = new ImageButton(context);
        clearButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_clear_material);
        clearButton.setColorFilter(Color.DKGRAY);
        clearButton.setBackground(null);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText(null);
            }
        });
        searchBar.addView(clearButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        addView(searchBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    /** The menu item opens the search. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public void setHint(CharSequence hint) {
        searchText.setHint(hint);
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public boolean isSearchOpen() {
        return open;
    }

    /** The text with the cursor at its end; submitted when asked and not empty. */
    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        if (query != null) {
            searchText.setSelection(searchText.length());
        }
        if (submit && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    /** Opens the search with an empty text; the shown callback comes at the end of the reveal. */
    public void showSearch() {
        if (open) {
            return;
        }
        searchText.setText(null);
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchText, 0);
        AnimationUtil.reveal(searchBar, new AnimationUtil.AnimationListener() {
            @Override
            public boolean onAnimationCancel(View view) {
                return false;
            }

            @Override
            public boolean onAnimationEnd(View view) {
                if (searchViewListener != null) {
                    searchViewListener.onSearchViewShown();
                }
                return false;
            }

            @Override
            public boolean onAnimationStart(View view) {
                return false;
            }
        });
        open = true;
    }

    /** Clears the text, hides the keyboard and the bar. */
    public void closeSearch() {
        if (!open) {
            return;
        }
        searchText.setText(null);
        searchText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        searchBar.setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
        open = false;
    }

    private void submitQuery() {
        CharSequence query = searchText.getText();
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (queryTextListener == null || !queryTextListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
                searchText.setText(null);
            }
        }
    }
}
