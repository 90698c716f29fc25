/*
 * Runs a search screen that has a keyword box, a panel of past keywords, and three result tabs;
 * each tab is backed by a fragment that is created on first use. Submitting from the keyboard, or
 * tapping a history chip, hides the history panel and shows the results area. It then selects the
 * first tab, passes the keyword to that tab's fragment and moves the keyword to the front of the
 * history. Emptying the box removes the shown fragment and redraws the history. History is held as
 * a JSON string array under one SystemDefaults key; showHistory reads it back, and adding or
 * clearing rewrites it.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.common.utils.DensityUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.elrorio.deyun.R;
import com.elrorio.deyun.fragment.SearchStarResultFragment;
import com.elrorio.deyun.fragment.SearchTieziResultFragment;
import com.elrorio.deyun.fragment.SearchUserResultFragment;
import com.elrorio.library.SystemDefaults;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private View contentLayout, historyLayout;
    private EditText mSearchView;
    /**
     * Tab labels in the order added in onFindView (tieziTv, userTv, starTv); changeIndex maps
     * index 0, 1 and 2 to the matching result fragment, so this order must match its switch cases.
     */
    private List<TextView> searchTextList = new ArrayList<>();
    /**
     * Each result fragment is created once, the first time its tab is chosen, and is then reused
     * for later keywords.
     */
    private BaseFragment tieziFragment, userFragment, starFragment;
    /**
     * The fragment last committed into content_layout; it is removed from the container when the
     * box is emptied, but the tab field still holds it for reuse.
     */
    private BaseFragment currentFragment;
    /**
     * The keyword last submitted; changeIndex passes it to whichever tab fragment it shows,
     * including on later tab switches.
     */
    private String searchName;
    private FlexboxLayout flexboxLayout;
    /**
     * Keywords with the most recent first, without duplicates, at most 20; it can become null
     * after showHistory parses an empty stored value.
     */
    private List<String> historyList = new ArrayList<>();
    private static final String SEARCH_NAME = "SEARCH_NAME";

    public static void jumpSearch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void onFindView() {
        searchTextList.add(findViewById(R.id.tieziTv));
        searchTextList.add(findViewById(R.id.userTv));
        searchTextList.add(findViewById(R.id.starTv));
        mSearchView = findViewById(R.id.searchView);
        contentLayout = findViewById(R.id.searchResultLayout);
        historyLayout = findViewById(R.id.searchHistoryLayout);
        flexboxLayout = findViewById(R.id.historyList);
    }

    @Override
    protected void onInitView() {
        // Draws any saved history as soon as the screen is built, so the panel shows before
        // anything is typed.
        showHistory();
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onSetListener() {
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false
                // and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = mSearchView.getText().toString();
                    // An empty box still consumes the search action but changes nothing on screen.
                    if (!TextUtils.isEmpty(searchName)) {
                        historyLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        // Every new search starts on the first tab, whichever tab was selected
                        // before.
                        changeIndex(R.id.tieziTv);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                        addHistory(searchName);
                    }
                    return true;
                }
                return false;
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only when the box becomes fully empty; editing a non-empty keyword leaves
                // the current results in place.
                if (TextUtils.isEmpty(s)) {
                    historyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    if (currentFragment != null) {
                        // Only the fragment is removed from the container; the tab fields keep
                        // their instances, so the next search reuses them.
                        getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
                    }
                    showHistory();
                }
            }
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.deleteIm) {
            // historyList is null when showHistory parsed an empty stored string, so it is
            // recreated before clearing.
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
            historyList.clear();
            // Stores an empty JSON array, so the showHistory call below finds no entries and hides
            // the history panel.
            SystemDefaults.getInstance().setValue(SEARCH_NAME, GsonUtil.createGson().toJson(historyList));
            showHistory();
        } else if (v.getTag() != null) {
            searchName = v.getTag().toString();
            if (!TextUtils.isEmpty(searchName)) {
                // Putting a non-empty keyword in the box fires afterTextChanged, but that listener
                // only acts on empty text, so the results are not reset.
                mSearchView.setText(searchName);
                historyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                changeIndex(R.id.tieziTv);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                addHistory(searchName);
            }
        } else {
            // Any other id is taken as a tab id; if it matches none of the three tabs, changeIndex
            // greys out all of them and leaves the fragment unchanged.
            changeIndex(v.getId());
        }
    }

    /**
     * Walks all three tabs: the one whose id matches is highlighted and its fragment is swapped
     * into content_layout, and every other tab is shown as unselected.
     */
    private void changeIndex(int id) {
        for (int i = 0; i < searchTextList.size(); i++) {
            if (searchTextList.get(i).getId() == id) {
                searchTextList.get(i).setSelected(true);
                searchTextList.get(i).setTextColor(Color.parseColor("#bf370d"));
                changeContainer(i);
                switch (i) {
                    case 0:
                        // When this tab's fragment is already shown, for example when searching
                        // again while on the first tab, it gets the new keyword and reloads at
                        // once before the replace below runs.
                        if (currentFragment != null && currentFragment instanceof SearchTieziResultFragment) {
                            ((SearchTieziResultFragment) currentFragment).setKeyword(searchName);
                            ((SearchTieziResultFragment) currentFragment).getNetRecommendList(true);
                        }
                        // Created lazily and reused, so a later search or tab switch keeps the
                        // same instance.
                        if (tieziFragment == null) {
                            tieziFragment = new SearchTieziResultFragment();
                        }
                        ((SearchTieziResultFragment) tieziFragment).setKeyword(searchName);
                        currentFragment = tieziFragment;
                        // replace swaps out whatever fragment content_layout holds, so only one
                        // tab's results are attached at a time.
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, tieziFragment).commit();
                        break;
                    case 1:
                        // Same pattern as the first tab: if the user fragment is already shown it
                        // gets the keyword and reloads, and is then created if needed and swapped
                        // in.
                        if (currentFragment != null && currentFragment instanceof SearchUserResultFragment) {
                            ((SearchUserResultFragment) currentFragment).setKeyword(searchName);
                            ((SearchUserResultFragment) currentFragment).getData(true);
                        }
                        if (userFragment == null) {
                            userFragment = new SearchUserResultFragment();
                        }
                        ((SearchUserResultFragment) userFragment).setKeyword(searchName);
                        currentFragment = userFragment;
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, userFragment).commit();
                        break;
                    case 2:
                        // Same pattern for the third tab's fragment.
                        if (currentFragment != null && currentFragment instanceof SearchStarResultFragment) {
                            ((SearchStarResultFragment) currentFragment).setKeyword(searchName);
                            ((SearchStarResultFragment) currentFragment).getData(true);
                        }
                        if (starFragment == null) {
                            starFragment = new SearchStarResultFragment();
                        }
                        ((SearchStarResultFragment) starFragment).setKeyword(searchName);
                        currentFragment = starFragment;
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, starFragment).commit();
                        break;
                }
            } else {
                searchTextList.get(i).setSelected(false);
                // Grey marks a tab that is not selected.
                searchTextList.get(i).setTextColor(Color.parseColor("#9e9e9e"));
            }
        }
    }


    private void changeContainer(int id) {
        getSupportFragmentManager();
    }

    /**
     * Moves the keyword to the front and trims the list to 20, e.g. [x, y, z] plus y gives [y, x,
     * z]; a new keyword added to 20 entries makes 21, so one removal from the end is enough.
     */
    private void addHistory(String keyword) {
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        int pos = -1;
        for (int i = 0; i < historyList.size(); i++) {
            // Matching is exact and case-sensitive, so keywords that differ only in case are kept
            // as separate entries.
            if (historyList.get(i).equals(keyword)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            historyList.remove(pos);
        }
        historyList.add(0, keyword);
        if (historyList.size() > 20) {
            historyList.remove(historyList.size() - 1);
        }
        // The whole list is rewritten on each add; the chips are not redrawn here, because the
        // panel stays hidden until the box is emptied, which calls showHistory.
        SystemDefaults.getInstance().setValue(SEARCH_NAME, GsonUtil.createGson().toJson(historyList));
    }

    private void showHistory() {
        // Falls back to an empty string when nothing was stored; Gson parses an empty string to
        // null, which leaves historyList null.
        String historyStorage = SystemDefaults.getInstance().getValue(SEARCH_NAME, "");
        // Once historyList is null this parse is skipped, and it stays null until addHistory or
        // the delete button recreates it.
        if (historyList != null) {
            // The raw ArrayList class is the target type, so element types come from the JSON; the
            // keywords are stored as JSON strings.
            historyList = GsonUtil.createGson().fromJson(historyStorage, historyList.getClass());
        }
        if (historyList != null && historyList.size() > 0) {
            // Old chips are cleared only when there are entries; with none, the stale chips stay
            // but the panel is hidden.
            flexboxLayout.removeAllViews();
            for (String name : historyList) {
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.shape_bg_history_text);
                textView.setPadding(
                        DensityUtil.dip2px(context, 15),
                        DensityUtil.dip2px(context, 7),
                        DensityUtil.dip2px(context, 15),
                        DensityUtil.dip2px(context, 7));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setTextColor(Color.parseColor("#262626"));
                textView.setText(name);
                // The tag is what sends a click on this chip to the history branch of onClick.
                textView.setTag(name);
                textView.setOnClickListener(this);
                flexboxLayout.addView(textView);
                // The LayoutParams exist only after addView, which gives the view the parent's
                // FlexboxLayout params, so the margins must be set after adding it.
                FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
                params.rightMargin = DensityUtil.dip2px(context, 20);
                params.topMargin = DensityUtil.dip2px(context, 10);
                textView.setLayoutParams(params);
            }
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }
}
