/*
 * Shows one folder level of a remote file box as a pull-to-refresh list that loads further pages
 * of 20 as the user scrolls, and lets the user create a subfolder in it. onActivityCreated wires
 * views, then listeners, then the first load. initData, the swipe gesture, the reload button and a
 * successful folder creation all restart from page 1. getFileList is the single path to the
 * server: its callback appends results to the lists shared with the adapter and decides whether
 * paging stays open, while a generation counter drops answers from requests a newer refresh has
 * replaced.
 */
package com.galdefen.bBox.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.carbs.android.library.MDDialog;

import com.Utils.ClickUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.solneRo.view.GalleryView;
import com.galdefen.Common.Utility;
import com.galdefen.bBox.model.BBoxFile;
import com.galdefen.bBox.model.BBoxFileResult;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BBoxFragment extends Fragment {
    private View mContentView;
    private ImageView mIvCreate;
    private SwipeRefreshLayout mSrFile;
    private RecyclerView mRvFile;
    private BBoxFileAdapter mAdapter;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    /**
     * Folder whose contents are listed and under which new folders are created; it is read each
     * time a request is built, so setCategoryId takes effect at the next load.
     */
    private String mCategoryId = "1";
    /**
     * Both lists are cleared and filled in place and never reassigned, because the adapter is
     * built with these same objects in initView.
     */
    private List<BBoxFile> mBBoxFiles = new ArrayList<>();
    /**
     * Download URLs of the Image-type entries only, kept in list order, for the gallery.
     */
    private List<String> mImages = new ArrayList<>();
    private int mCurrentPage = 1;
    private final int mPageSize = 20;
    /**
     * Also acts as the paging lock: it is cleared before each request goes out and set again only
     * when an answer shows a full page or a next-page request is rolled back.
     */
    private boolean mHasMoreData = true;
    /**
     * Raised on each refresh; callbacks keep the value from when they were sent and return early
     * when it no longer matches.
     */
    private int mRequestGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_b_box, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mIvCreate = mContentView.findViewById(R.id.iv_create_folder);

        mSrFile = mContentView.findViewById(R.id.sr_b_box);
        mSrFile.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        mRvFile = mContentView.findViewById(R.id.rv_b_box);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRvFile.setLayoutManager(layoutManager);
        GalleryView galleryView;
        // The gallery comes from the host activity, so this fragment must sit in a BBoxActivity or
        // BBoxChildActivity; any other host fails the cast.
        if (getActivity() instanceof BBoxActivity){
            galleryView = ((BBoxActivity)getActivity()).mGalleryView;
        }else {
            galleryView = ((BBoxChildActivity)getActivity()).mGalleryView;
        }
        mAdapter = new BBoxFileAdapter(getActivity(),this, mBBoxFiles, mImages, galleryView);
        mRvFile.setAdapter(mAdapter);

        mLlLoadFailed = mContentView.findViewById(R.id.ll_load_failed);
        mBtnReload = mContentView.findViewById(R.id.btn_reload);
    }

    private void initListener() {
        mRvFile.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int lastVisibleItem = linearManager.findLastVisibleItemPosition();
                // The last visible position equals the file count one past the final file, e.g.
                // position 20 with 20 files loaded; the non-zero test keeps an empty list
                // (position 0, size 0) from firing. Clearing mHasMoreData before the request stops
                // later scroll events from asking for the same page again.
                if (lastVisibleItem != 0 &&
                        lastVisibleItem == mBBoxFiles.size() &&
                        mHasMoreData) {
                    mHasMoreData = false;
                    mCurrentPage++;
                    getFileList(false);
                }
            }
        });

        mSrFile.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mIvCreate.setOnClickListener(v -> {
            if (!ClickUtils.isFastDoubleClick(v.getId())) {
                showCreateFolderDialog();
            }
        });

        mBtnReload.setOnClickListener(v-> initData());
    }

    /**
     * Starts a fresh load: shows the spinner and goes back to page 1; getFileList(true) then
     * replaces the lists once that page answers.
     */
    protected void initData() {
        mSrFile.setRefreshing(true);
        mCurrentPage = 1;
        getFileList(true);
    }

    protected void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    private void getFileList(boolean isRefresh) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (isRefresh) {
            mRequestGeneration++;
            mHasMoreData = false;
        }
        final int generation = mRequestGeneration;
        // The page number is sent as text, e.g. "3" for the third page, and the category is read
        // now, not when the answer arrives.
        ApiManager.getInstance().getPagedFileList(Utility.GetUser(getActivity()).GetAccountNo(),
                String.valueOf(mCurrentPage), mCategoryId, new Callback<List<BBoxFile>>() {
                    @Override
                    public void onResponse(Call<List<BBoxFile>> call,
                                           Response<List<BBoxFile>> response) {
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        // A null body leaves the list as it was; on a next page it is rolled
                        // back like a failure.
                        List<BBoxFile> list = response.body();
                        if (list != null) {
                            // Only a refresh clears old entries, so page 1 replaces the list while
                            // later pages append; clearing here, not when the request goes out,
                            // keeps the old rows on screen until new ones exist.
                            if (isRefresh) {
                                mBBoxFiles.clear();
                                mImages.clear();
                                mLlLoadFailed.setVisibility(View.GONE);
                            }
                            mBBoxFiles.addAll(list);
                            for (BBoxFile file : list) {
                                if ("Image".equals(file.getType())) {
                                    mImages.add(file.getHKDownloadURL());
                                }
                            }
                            // A short page marks the end: 13 entries on a page of 20 turns paging
                            // off, while exactly 20 keeps it on, so when the last page is exactly
                            // full one more request is needed to find the end.
                            if (list.size() < mPageSize) {
                                mAdapter.setFooterMode(false);
                                mHasMoreData = false;
                            } else {
                                mAdapter.setFooterMode(true);
                                mHasMoreData = true;
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if (!isRefresh) {
                            mHasMoreData = true;
                            mCurrentPage--;
                        }
                        mSrFile.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<BBoxFile>> call, Throwable t) {
                        // Returns when the answer is stale or the fragment is no longer attached,
                        // since getString below needs a host.
                        if (generation != mRequestGeneration || !isAdded()) {
                            return;
                        }
                        // A failed refresh shows the reload panel and keeps any old rows; a failed
                        // next page steps mCurrentPage back, e.g. 3 to 2, and reopens paging so
                        // the next scroll to the end asks for page 3 again.
                        if (isRefresh) {
                            mLlLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            mHasMoreData = true;
                            mCurrentPage--;
                            XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        mSrFile.setRefreshing(false);
                        // The cause is reported to Bugly as a new Throwable holding only the
                        // message, so the original stack trace is not sent.
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    private void showCreateFolderDialog() {
        // Builds the create-folder dialog; its plain button listeners do nothing, and the positive
        // multi-listener, which also receives the content view, reads the name.
        MDDialog.Builder builder = new MDDialog.Builder(getActivity())
                .setContentView(R.layout.yunpan_dialog_addfolder)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(View contentView) {
                        EditText v = contentView.findViewById(R.id.edit0);
                        SpannableString s = new SpannableString(getResources().getString(R.string.YunFolderHint));
                        // Shrinks only the hint text to 12, the true flag meaning the size is in
                        // device-independent pixels, leaving typed text at the field's own size.
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                        s.setSpan(absoluteSizeSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString spannableString = new SpannableString(s);
                        v.setHint(spannableString);
                        v.setHintTextColor(getResources().getColor(R.color.text_color));
                    }
                })
                .setTitle(R.string.YunCreateNewFolder) // 设置 Dialog 的 title.
                .setPositiveButton(getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                .setNegativeButton(getString(R.string.Cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(View clickedView, View contentViewParent) {
                        if (!ClickUtils.isFastDoubleClick(clickedView.getId())) {
                            EditText editText = contentViewParent.findViewById(R.id.edit0);
                            String time = editText.getText().toString();
                            // An empty name shows a toast instead of a request; a fast repeat tap
                            // is ignored above so one folder is not requested twice.
                            if (!TextUtils.isEmpty(time)) {
                                createFolder(time);
                            } else {
                                Toast.makeText(RichApplication.getContext(), R.string.YunFolderNameNotNull, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setWidthMaxDp(600)
                .setShowButtons(true);
        MDDialog mdDialog = builder.create();
        mdDialog.show();
    }

    /**
     * Creates the folder inside the one currently shown; only a result code of "Y" counts as
     * success and reloads from page 1 so the new folder appears, while a null body or any other
     * code shows the submit error.
     */
    private void createFolder(String folderName) {
        ApiManager.getInstance().createCategory(Utility.GetUser(getActivity()).GetAccountNo(), folderName,
                mCategoryId, new Callback<BBoxFileResult>() {
                    @Override
                    public void onResponse(Call<BBoxFileResult> call,
                                           Response<BBoxFileResult> response) {
                        BBoxFileResult createResult = response.body();
                        if (createResult != null && "Y".equals(createResult.getResultCode())) {
                            initData();
                        } else {
                            XToastUtils.show(getString(R.string.Submit_Error));
                        }
                    }

                    @Override
                    public void onFailure(Call<BBoxFileResult> call, Throwable t) {
                        // Without a host, getString below would fail, so a late failure is dropped
                        // silently.
                        if (!isAdded()) {
                            return;
                        }
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }
}
