/*
 * Lets the user pick a phone area code from a bundled JSON list and returns it as AREA_STRING with
 * RESULT_OK. mBeans holds the full sorted list, and the adapter shows either that list or a
 * filtered copy. The top-right icon switches between title mode and search mode, and back leaves
 * search mode before it finishes the screen. The side bar jumps to the first row whose letter
 * matches. Typing, or the keyboard's search action, filters by name, pinyin, code or first letter.
 */
package com.galdefen.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.RichBaseActivity;
import com.galdefen.Common.AppSystem;
import com.galdefen.suzhou.R;
import com.sideBar.AreaPhoneBean;
import com.sideBar.SideBar;
import com.sideBar.SideBarUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

/**
 * 选择手机区号
 */
public class PhoneAreaSelectActivity extends RichBaseActivity {

    /**
     * Key of the result extra that carries the chosen area code string.
     */
    public static final String AREA_STRING = "areaString";

    private EditText mEtSearch;
    private ListView mLvArea;
    private SideBar mSbIndex;

    /**
     * true means title mode with the search icon; false means the search box is shown with the
     * revoke icon.
     */
    private boolean IS_SEARCH_ICON = true; // 当前右上角的图标是否为搜索图标

    private PhoneAreaListAdapter mAdapter;
    /**
     * Filled in initData. The adapter starts out holding this same reference, so
     * notifyDataSetChanged is enough to show the loaded rows.
     */
    private ArrayList<AreaPhoneBean> mBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_area_select);

        // The order matters. initView creates the adapter and the function icon, which the
        // listeners and initData then use.
        initView();
        initListener();
        initData();

    }

    private void initView() {
        setNeedTreatKeyboard(false); // 禁止系统默认键盘管理
        initTitleBar(getString(R.string.select_country_code));
        initIvFunction();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mEtSearch = findViewById(R.id.et_search);
        mLvArea = findViewById(R.id.lv_area);
        mSbIndex = findViewById(R.id.sb_index);

        mAdapter = new PhoneAreaListAdapter(this, mBeans);
        mLvArea.setAdapter(mAdapter);
    }

    private void initListener() {
        // 搜索
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In search mode a second tap only clears the text, and the text watcher then
                // restores the full list.
                if (IS_SEARCH_ICON) { // 右上角图标改为取消
                    IS_SEARCH_ICON = false;
                    changeMode();
                } else { // 清空搜索内容
                    mEtSearch.setText("");
                }
            }
        });

        // 返回
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In search mode, back returns to title mode; changeMode also clears the search
                // text.
                if (IS_SEARCH_ICON) {
                    finish();
                } else {
                    IS_SEARCH_ICON = true;
                    changeMode();
                }
            }
        });

        mSbIndex.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Scans the list currently shown, whether filtered or full, and selects the first
                // row whose first letter matches ignoring case. If nothing matches, the position
                // stays where it is.
                if (mAdapter.getList().size() > 0) {
                    for (int counter = 0; counter < mAdapter.getList().size(); counter++) {
                        if (mAdapter.getList().get(counter).firstSpell.compareToIgnoreCase(letter) == 0) {
                            mLvArea.setSelection(counter);
                            break;
                        }
                    }
                }
            }
        });

        // 列表选择事件
        mLvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, so a tap on a filtered result
                // returns the right bean.
                AreaPhoneBean areaPhoneBean = mAdapter.getList().get(position);
                Intent intent = new Intent();
                intent.putExtra(AREA_STRING, areaPhoneBean.code);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 搜索内容文字变化监听
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed first, so input made only of whitespace restores the full
                // list.
                if (!"".equals(s.toString().trim())) {
                    filterContacts(s.toString().trim());
                } else {
                    mAdapter.updateListView(mBeans);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 键盘事件监听
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    hideKeyBoard();
                    // Filtering is skipped when ClickUtils reports a fast repeat for this view's
                    // id. Returning false below leaves the default editor handling in place.
                    if (!ClickUtils.isFastDoubleClick(mEtSearch.getId())) {
                        if (!"".equals(mEtSearch.getText().toString().trim()))// 判断搜索文本内容不为空
                        {
                            filterContacts(mEtSearch.getText().toString().trim());
                        } else {
                            mAdapter.updateListView(mBeans);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mBeans.clear();

        String language = AppSystem.getSystemFormatLanguage(this);
        JSONArray jsonArray = SideBarUtil.getJSONArray("area_phone_code.json", this);
        // A null array from loading the asset is treated as empty, which leaves the list empty.
        jsonArray = jsonArray == null? new JSONArray(): jsonArray;
        for (int counter = 0; counter < jsonArray.length(); counter++) {
            AreaPhoneBean areaPhoneBean = new AreaPhoneBean();
            // The name field follows the system language: "zh_cn" uses "zh", "zh_tw" uses "tw" and
            // any other language uses "en". optString yields "" for a missing field.
            if ("zh_cn".equalsIgnoreCase(language)) {
                areaPhoneBean.name = jsonArray.optJSONObject(counter).optString("zh");
            } else if ("zh_tw".equalsIgnoreCase(language)) {
                areaPhoneBean.name = jsonArray.optJSONObject(counter).optString("tw");
            } else {
                areaPhoneBean.name = jsonArray.optJSONObject(counter).optString("en");
            }
            areaPhoneBean.code = jsonArray.optJSONObject(counter).optString("code");
            areaPhoneBean.locale = jsonArray.optJSONObject(counter).optString("locale");
            // The first letter comes from the name's first character only. The full pinyin of the
            // name is kept for search matching.
            areaPhoneBean.firstSpell = SideBarUtil.getFirstSpell(areaPhoneBean.name.substring(0, 1));
            areaPhoneBean.namePy = SideBarUtil.getPinYin(areaPhoneBean.name);
            mBeans.add(areaPhoneBean);
        }

        // 排序
        Collections.sort(mBeans, new AreaPhoneBean.ComparatorPY());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 在标题模式与搜索模式之间切换
     */
    private void changeMode() {
        // Leaving search clears the text, which makes the watcher restore the full list, then
        // hides the box. The icon padding is 10dp here and 15dp in search mode.
        if (IS_SEARCH_ICON) {
            hideKeyBoard();
            mIvFunction.setImageResource(R.drawable.icon_search_white);
            int padding = DensityUtils.dp2px(this, 10);
            mIvFunction.setPadding(padding, padding, padding, padding);

            mEtSearch.setText("");
            mEtSearch.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mIvFunction.setImageResource(R.drawable.icon_revoke_white);
            int padding = DensityUtils.dp2px(this, 15);
            mIvFunction.setPadding(padding, padding, padding, padding);
            mEtSearch.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.GONE);
            showKeyBoard(mEtSearch);
        }
    }

    /**
     * 过滤搜索内容
     * @param filterStr
     */
    private void filterContacts(String filterStr) {
        // Matches when the query is a substring of the name, pinyin, code or first letter,
        // ignoring case; for example, "86" matches any code containing 86. A new list is built, so
        // mBeans is never changed.
        ArrayList<AreaPhoneBean> filterBeans = new ArrayList<>();
        for (int counter = 0; counter < mBeans.size(); counter++) {
            if (mBeans.get(counter).name.toLowerCase().contains(filterStr.toLowerCase())
                    || mBeans.get(counter).namePy.toLowerCase().contains(filterStr.toLowerCase())
                    || mBeans.get(counter).code.toLowerCase().contains(filterStr.toLowerCase())
                    || mBeans.get(counter).firstSpell.toLowerCase().contains(filterStr.toLowerCase())) {
                filterBeans.add(mBeans.get(counter));
            }
        }
        mAdapter.updateListView(filterBeans);
    }
}
