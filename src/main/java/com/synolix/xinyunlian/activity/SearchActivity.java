/*
 * Lets the user pick a search keyword by typing it, tapping a saved history entry or tapping a hot
 * word fetched from the server, and opens SearchResultActivity with it. Each of the four launch
 * paths passes the keyword, selectedId and navType as extras with request code 0, then records the
 * keyword through InputDataToDb, so the history table and the list built from it share state.
 * History is loaded in initData and reloaded in onActivityResult when the result screen returns
 * RESULT_OK, which also writes the returned keyword back into the search box. The clear button's
 * text and enabled state follow the row count held in historyNum.
 */
package com.synolix.xinyunlian.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.SearchHistoryAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.SearchHistoryEntity;
import com.synolix.xinyunlian.been.net.HotWordsResponse;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.ScreenUtils;
import com.synolix.xinyunlian.widget.FlowLayout;
import com.synolix.xinyunlian.widget.NonScrollListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Collections;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mIbtnBack;
    private Button mBtnSearch;
    private Button mBtnClearHistory;
    private EditText mEdtSearch;
    private TextView mTvChangeHotWords;
    private FlowLayout mFlytHot;
    private NonScrollListView mHistoryListView;

    /**
     * Counts editor-action callbacks since the last search or empty-input warning; a search only
     * runs once this reaches 2.
     */
    private int num = 0;
    private RelativeLayout mRlytHotWordsTitle;

    private AlertDialog mAlertDialog;
    private SearchHistoryAdapter mAdapter;
    /**
     * Row count of the history table, refreshed on load, on return from the result screen and
     * after clearing; zero switches the clear button to its "no search history" state.
     */
    private long historyNum;
    private DbUtils dbUtils;
    /**
     * Rows behind the history list, in reversed query order; item clicks index into this list by
     * position, so it must stay in step with the adapter's data.
     */
    private List<SearchHistoryEntity> historyEntities;
    /**
     * Forwarded unchanged to SearchResultActivity; getLong gives 0 when extras exist but lack this
     * key.
     */
    private Long selectedId;

    private Integer pageNumber = 1;
    private Integer pageSize = 10;
    private int navType = 0;
    private int labelType = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_search_title_back);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mBtnClearHistory = (Button) findViewById(R.id.btn_clear_search_history);
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mTvChangeHotWords = (TextView) findViewById(R.id.tv_search_change_hot_words);
        mFlytHot = (FlowLayout) findViewById(R.id.flyt_search);
        mHistoryListView = (NonScrollListView) findViewById(R.id.lv_search_history);
        mRlytHotWordsTitle = (RelativeLayout) findViewById(R.id.rlyt_search_hot_words_title);
    }

    @Override
    protected void initData() {
        // Extras are optional; without them selectedId stays null and navType and labelType stay
        // 0.
        if(getIntent().getExtras() != null){
            selectedId = getIntent().getExtras().getLong("selectedId");
            navType = getIntent().getExtras().getInt("navType");
            labelType = getIntent().getExtras().getInt("labelType");
        }
        // The hot-word title stays hidden until getHotWords receives a non-empty list.
        mRlytHotWordsTitle.setVisibility(View.GONE);
        getHotWords();
        dbUtils = DbUtilsEx.getInstance(this);
        try {
            historyNum = dbUtils.count(SearchHistoryEntity.class);
            historyEntities = dbUtils.findAll(SearchHistoryEntity.class);
            // Reversed so the list shows rows in the opposite order to the query result.
            Collections.reverse(historyEntities);
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        // With an empty table the clear button reads "no search history" and cannot be pressed or
        // enabled.
        if (historyNum == 0) {
            mBtnClearHistory.setText("无搜索历史");
            mBtnClearHistory.setClickable(false);
            mBtnClearHistory.setEnabled(false);
        }
        mAdapter = new SearchHistoryAdapter(this, historyEntities);
        mAdapter.setData(historyEntities);
        mHistoryListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mIbtnBack.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnClearHistory.setOnClickListener(this);
        mTvChangeHotWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refetching replaces the shown words, because the success callback clears the
                // flow layout before adding new ones.
                getHotWords();
            }
        });
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position maps straight into historyEntities, the same list handed to the
                // adapter.
                String search = historyEntities.get(position).getSearchHistory().toString().trim();
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", search);
                intent.putExtra("selectedId", selectedId);
                intent.putExtra("navType", navType);
                SearchActivity.this.startActivityForResult(intent, 0);
                // Recording after the launch moves or adds this keyword in the stored history.
                InputDataToDb(search);
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Incremented on every action, including ones that are neither search nor Enter.
                num = num + 1;

                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Worked case: the first search or Enter callback leaves num at 1 and is
                    // consumed without searching; the second raises it to 2 and runs the search,
                    // after which num returns to 0.
                    if (num >= 2) {
                        String search = mEdtSearch.getText().toString().trim();
                        // Empty input warns and also resets the counter, so the next attempt again
                        // needs two callbacks.
                        if ("".equals(search)) {
                            Toast.makeText(SearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                            num = 0;
                        } else {
                            mBtnSearch.setClickable(true);
                            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                            intent.putExtra("INTENT_EXTRA_ID", search);
                            intent.putExtra("selectedId", selectedId);
                            intent.putExtra("navType", navType);
                            SearchActivity.this.startActivityForResult(intent, 0);
                            InputDataToDb(search);
                            num = 0;
                        }
                    }
                    // Returning true consumes search and Enter events even when no search ran.
                    return true;
                }
                return false;
            }
        });
        mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the hint is stored in the view's tag and cleared; on losing
                // focus it is read back from that tag, so the restore branch depends on an earlier
                // focus gain having set the tag.
                String hint = mEdtSearch.getHint().toString().trim();
                if (hasFocus) {
                    mEdtSearch.setTag(hint);
                    mEdtSearch.setHint("");
                } else {
                    hint = mEdtSearch.getTag().toString().trim();
                    mEdtSearch.setHint(hint);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_search_title_back:
                // Clears the shared static flag that marks this screen as open, then closes it.
                ApplicationUtil.isHasSearchActivity = false;
                finish();
                // Applies the custom exit animation; the hardware back key in onKeyDown closes
                // without it.
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.btn_search:
                String search = mEdtSearch.getText().toString().trim();
                // Blank or whitespace-only input only shows a centred toast and starts nothing.
                if ("".equals(search)) {

                    toastCenter("请输入关键字");
                    return;
                } else {
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("INTENT_EXTRA_ID", search);
                    intent.putExtra("selectedId", selectedId);
                    intent.putExtra("navType", navType);
                    SearchActivity.this.startActivityForResult(intent, 0);
                    InputDataToDb(search);
                }
                break;
            case R.id.btn_clear_search_history:
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_clear_history, null);
                mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
                mAlertDialog.show();
                // Touches outside the dialog do not dismiss it; the two buttons close it.
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.setContentView(view);
                int width = ScreenUtils.getScreenWidth(this);
                WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
                // The dialog window is sized to 80% of screen width, e.g. 1080 px gives 864 px.
                params.width = (int) (width * 0.8);
                mAlertDialog.getWindow().setAttributes(params);
                // 初始化控件
                Button mBtnCancel = (Button) view.findViewById(R.id.btn_clear_history_cancel);
                Button mBtnOK = (Button) view.findViewById(R.id.btn_clear_history_ok);
                mBtnOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Removes every history row, then recounts to decide the button state.
                            dbUtils.deleteAll(SearchHistoryEntity.class);
                            historyNum = dbUtils.count(SearchHistoryEntity.class);
                            if (historyNum == 0) {
                                mBtnClearHistory.setText("无搜索历史");
                                mBtnClearHistory.setClickable(false);
                            }
                            // The adapter is emptied and reattached so the list redraws with no
                            // rows.
                            mAdapter.clear();
                            mHistoryListView.setAdapter(mAdapter);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // The dialog closes whether or not the database calls threw.
                        mAlertDialog.dismiss();
                    }
                });
                mBtnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refreshes; any other result leaves the box and the history list as they
        // were.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The result screen returns its keyword under "search", which replaces the text in
                // the box.
                String search = data.getExtras().getString("search");
                mEdtSearch.setText(search);
                try {
                    // History is reread because searches started here or from the result screen
                    // may have added rows.
                    historyNum = dbUtils.count(SearchHistoryEntity.class);
                    historyEntities = dbUtils.findAll(SearchHistoryEntity.class);
                    Collections.reverse(historyEntities);
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
                if (historyNum == 0) {
                    mBtnClearHistory.setText("无搜索历史");
                    mBtnClearHistory.setClickable(false);
                    mBtnClearHistory.setEnabled(false);
                } else {
                    mBtnClearHistory.setText("清除搜索历史");
                    mBtnClearHistory.setEnabled(true);
                    mBtnClearHistory.setClickable(true);
                }
                // A new adapter is built around the freshly read list.
                mAdapter = new SearchHistoryAdapter(this, historyEntities);
                mAdapter.setData(historyEntities);
                mHistoryListView.setAdapter(mAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * Writes keyword into the history table. With no rows it saves one new entity. Otherwise each
     * row whose text equals keyword is removed from the list, a fresh entity goes to index 0, rows
     * with that text are deleted from the table and the whole list is saved; with no match the new
     * entity is appended and the list saved. Worked case: rows [a, b] and keyword b give the list
     * [b, a] before saving. Database errors are printed and otherwise ignored, so the search that
     * called this still goes ahead.
     */
    private void InputDataToDb(String keyword) {
        try {
            // 存入数据库
            List<SearchHistoryEntity> entities = dbUtils.findAll(Selector.from(SearchHistoryEntity.class));
            // 如果entities为空，直接保存
            if (entities.size() == 0) {
                SearchHistoryEntity entity = new SearchHistoryEntity();
                entity.setSearchHistory(keyword);
                entities.add(entity);
                dbUtils.saveOrUpdateAll(entities);
            } else {
                boolean flag = false;
                historyNum = dbUtils.count(SearchHistoryEntity.class);
                // 如果不为空，遍历，如果遍历中有重复元素，先删除，再保存
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).getSearchHistory().equals(keyword)) {
                        SearchHistoryEntity entity = new SearchHistoryEntity();
                        entity.setSearchHistory(keyword);
                        entities.remove(i);
                        entities.add(0, entity);
                        dbUtils.delete(SearchHistoryEntity.class, WhereBuilder.b("searchHistory", "=", keyword));
                        dbUtils.saveOrUpdateAll(entities);
                        flag = true;
                    }
                }
                // 没有重复元素时，追加后保存
                if (!flag) {
                    SearchHistoryEntity entity = new SearchHistoryEntity();
                    entity.setSearchHistory(keyword);
                    entities.add(entity);
                    dbUtils.saveOrUpdateAll(entities);
                }
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, sends a POST with parameters built from null, and on success
     * rebuilds the hot-word area; onFinally hides the dialog after success or failure.
     */
    private void getHotWords() {

        showMyDialog();
        RequestParams params = RequestParamsEx.create(null);
        HttpUtilsEx httpUtilsEx= HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/xinyunlian-app-ecom/app/index/getHotWords.jhtml",
                params, new ActionCallBackEx<HotWordsResponse>(this,HotWordsResponse.class) {
                @Override
                public void onBizSuccess(final HotWordsResponse obj) {
                System.out.println("拿到数据了");
                // Old words are removed first so a refetch replaces rather than appends.
                mFlytHot.removeAllViews();
                if(obj.size() == 0){
                    mRlytHotWordsTitle.setVisibility(View.GONE);
                }else {
                    mRlytHotWordsTitle.setVisibility(View.VISIBLE);
                    // Each word gets its own horizontal row holding the word and, except for the
                    // last, a 1-pixel-wide black divider; three words give "w|", "w|", "w".
                    for (int i = 0; i < obj.size(); i++) {
                        LinearLayout layout = new LinearLayout(SearchActivity.this);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                        layout.setGravity(Gravity.CENTER_VERTICAL);

                        final TextView tvHotWord = new TextView(SearchActivity.this);
                        tvHotWord.setText(obj.get(i));
                        tvHotWord.setTextSize(14);
                        tvHotWord.setBackgroundColor(Color.TRANSPARENT);
                        LinearLayout.LayoutParams hotWordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margins are in pixels: 15 left and right, 22 top and bottom.
                        hotWordParams.setMargins(15, 22, 15, 22);
                        tvHotWord.setLayoutParams(hotWordParams);
                        tvHotWord.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a word reads its text back from the view and searches
                                // with it, the same as the search button.
                                String search = tvHotWord.getText().toString().trim();
                                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                intent.putExtra("INTENT_EXTRA_ID", search);
                                intent.putExtra("selectedId", selectedId);
                                intent.putExtra("navType", navType);
                                SearchActivity.this.startActivityForResult(intent, 0);
                                InputDataToDb(search);
                            }
                        });
                        TextView tvDivider = new TextView(SearchActivity.this);
                        tvDivider.setBackgroundColor(getResources().getColor(R.color.black));
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT);
                        dividerParams.setMargins(15, 22, 15, 22);
                        tvDivider.setLayoutParams(dividerParams);
                        if (i < obj.size() - 1) {
                            layout.addView(tvHotWord);
                            layout.addView(tvDivider);
                        } else {
                            layout.addView(tvHotWord);
                        }
                        mFlytHot.addView(layout);
                    }
                }

                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        dismissMyDialog();
                        super.onFinally(isSuccess);
                    }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;

        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // The first down event clears the open-screen flag and finishes without the title
                // button's exit animation; held-key repeats go to the default handling.
                if (event.getRepeatCount() == 0){ //避免KeyDown重复触发
                    ApplicationUtil.isHasSearchActivity = false;
                    finish();
                    flag = true;
                } else {
                    flag = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }

        return flag;
    }
}
