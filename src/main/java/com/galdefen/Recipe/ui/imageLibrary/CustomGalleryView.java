/*
 * Shows a full-screen gallery over a tapped thumbnail for one library image and its sub-images,
 * with a description, likes, comments, saving and deleting for each sub-image. A caller passes
 * showPhotoGallery the tapped ImageView and the image detail. The thumbnail's screen position and
 * size are captured and the ViewPager pages are built. A copy of the photo then zooms from the
 * thumbnail to full screen before the pager is revealed. mPosition is kept by the page listener
 * and selects the sub-image that each label refresh, download and server call works on. Overlays
 * (more panel, send bar, comment list) sit over the pager, and both photo taps and listenBack
 * close the first open one in that order before doing anything else.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.Utils.CenterAlignImageSpan;
import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.ScreenUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.solneRo.adapter.GalleryPhotoAdapter;
import com.solneRo.model.GalleryPhotoParameterModel;
import com.solneRo.util.GalleryDownLoadCallBack;
import com.solneRo.util.GalleryDownloadThread;
import com.solneRo.util.GalleryScreenUtil;
import com.solneRo.view.GalleryItemView;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.data.model.LibraryImageDetail;
import com.galdefen.Recipe.data.model.LibrarySubImage;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeComment;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.suzhou.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * showPhotoGallery is the entry point that fills and shows this view. listenBack returns false
 * only once nothing is left to close and the pager is hidden, so a caller can pass the back key on
 * when it gets false.
 */
public class CustomGalleryView extends RelativeLayout {

    /**
     * Length in milliseconds of every zoom, bar, comment-list and more-panel animation. It is
     * copied into mAnimDuration in initView.
     */
    private static final int DEFAULT_ANIM_DURATION = 300;
    /**
     * Values of mCurrentSendStyle that decide whether the shared send bar posts an image
     * description or a comment. The field starts at 0, which matches neither, so a send in that
     * state only hides the keyboard and the bar.
     */
    private static final int SEND_STYLE_DESCRIPTION = 1;
    private static final int SEND_STYLE_COMMENT = 2;

    private Context mContext;
    private View mMaskView;  // 背景
    private ViewPager mViewPager; // 图片浏览

    /**
     * Holds a copy of the first tapped photo, which is scaled and moved between the thumbnail and
     * full screen. It is hidden while the pager is showing and revealed again for the zoom-out.
     */
    private ImageView mScaleImageView = null; // 用于动画展示的ImageView
    /**
     * Read once in initView and reused by every zoom calculation. Its centre is the point the
     * thumbnail translations are measured against.
     */
    private RectF mScreenRect = null;       //屏幕的长宽
    /**
     * Both zoom directions read this model, so the zoom-out always returns to the first tapped
     * thumbnail, even after the user has paged to another photo.
     */
    private GalleryPhotoParameterModel mFirstClickItemParameterModel; //用户第一次点击的图片 模型,   包含当前图片加载进来的时候的一些信息 (包括图片的地址(Url或path)[图片加载到ScaleImageView],图片在屏幕上的位置 等,图片宽高等)
    /**
     * Holds one item view per sub-image, in the same order as mLibrarySubImages, so pager position
     * i shows sub-image i.
     */
    private List<GalleryItemView> mViewList;
    private GalleryPhotoAdapter mAdapter;
    private RelativeLayout mRlHead;
    private ImageView mIvBack;
    private TextView mTvPhotoNumber;
    private RelativeLayout mRlFoot;
    private LinearLayout mLlMore;
    private int mAnimDuration;

    /**
     * Index of the page on screen. It is set by onPageSelected and at the end of the zoom-in, and
     * used as the index into mLibrarySubImages by every label refresh and server call.
     */
    private int mPosition;

    /**
     * True while the head and foot bars are shown or animating in. changeHeadAndFootState flips it
     * as soon as its animation starts, not when it ends.
     */
    private boolean mShowHeadAndFoot;
    private TextView mTvDescription;
    private RelativeLayout mRlCommentNum;
    private TextView mTvComment;
    private RelativeLayout mRlMore;
    private LikeButton mBtnLike;
    private TextView mTvLikeNum;
    private TextView mTvCommentNum;
    private ImageView mIvCommentListArrow;
    private TextView mTvCommentList;
    private TextView mTvCommentListTitle;
    private RecyclerView mRvCommentList;
    private LinearLayout mLlCommentList;
    private SwipeRefreshLayout mSrCommentList;
    /**
     * The same list instance is handed to mCommentAdapter, so getComments fills it in place and
     * only has to call notifyDataSetChanged.
     */
    private List<RecipeComment> mComments = new ArrayList<>();
    private ImageCommentAdapter mCommentAdapter;
    private LinearLayout mLlSend;
    private EditText mEtSend;
    private TextView mTvSend;
    /**
     * Taken from the detail passed to showPhotoGallery. Like counts, memos, comment counts and
     * deletions are written into these objects in place, and the labels are redrawn from them.
     */
    private List<LibrarySubImage> mLibrarySubImages;
    private LinearLayout mLlMoreDelete;
    private LibraryImageDetail mLibraryImageDetail;
    /**
     * True when the signed-in account owns the image. It turns the description into an editable
     * line with an edit icon.
     */
    private boolean mIvEditDescriptionVisibility;
    private ImageView mIvMoreSave;
    private TextView mTvMoreCancel;
    private TextView mTvCommentListMessage;
    /**
     * Id of the parent library image. It is sent with the sub-image file id on every server call
     * and used as the map key in the EventBus payloads.
     */
    private String mLibraryImageId;
    private ImageView mIvMoreDelete;

    /**
     * Set by whichever control opened the send bar: the two comment entries, replyComment, or the
     * owner's description line.
     */
    private int mCurrentSendStyle;
    /**
     * Empty for a top-level comment. After replyComment it holds the account being replied to, and
     * sendComment sends it with the comment.
     */
    private String mRefUserAccount;

    public CustomGalleryView(Context context) {
        this(context, null);
    }

    public CustomGalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view, looks up the children and wires the comment list to its
     * adapter. It also registers all click, editor and scroll listeners. No photo data is bound
     * here; that waits for showPhotoGallery.
     */
    private void initView() {
        // Lets the overlay take focus through the requestFocus that showPhotoGallery posts.
        setFocusable(true);
        setFocusableInTouchMode(true);
        View view = View.inflate(getContext(), R.layout.custom_gallery_view_main, this);
        mScaleImageView = view.findViewById(R.id.gallery_view_main_scale_imageView);
        mMaskView = view.findViewById(R.id.gallery_view_main_mask_View);
        mViewPager = view.findViewById(R.id.gallery_view_main_viewpager);

        mRlHead = (RelativeLayout) view.findViewById(R.id.rl_head);
        mRlFoot = (RelativeLayout) view.findViewById(R.id.rl_foot);
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mTvPhotoNumber = (TextView) view.findViewById(R.id.tv_photo_number);
        mTvDescription = (TextView) view.findViewById(R.id.tv_description);
        mRlCommentNum = (RelativeLayout) view.findViewById(R.id.rl_comment_num);
        mTvComment = (TextView) view.findViewById(R.id.tv_comment);
        mRlMore = (RelativeLayout) view.findViewById(R.id.rl_more);
        mBtnLike = (LikeButton) view.findViewById(R.id.like_button);
        mTvLikeNum = (TextView) view.findViewById(R.id.tv_like_num);
        mTvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
        mLlCommentList = (LinearLayout) view.findViewById(R.id.ll_comment_list);
        mIvCommentListArrow = (ImageView) view.findViewById(R.id.iv_comment_list_arrow);
        mTvCommentList = (TextView) view.findViewById(R.id.tv_comment_list);
        mTvCommentListTitle = (TextView) view.findViewById(R.id.tv_comment_list_title);
        mTvCommentListMessage = (TextView) view.findViewById(R.id.tv_comment_list_message);
        mRvCommentList = (RecyclerView) view.findViewById(R.id.rv_comment_list);
        mSrCommentList = (SwipeRefreshLayout) view.findViewById(R.id.sr_comment_list);
        mSrCommentList.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvCommentList.setLayoutManager(manager);
        // The adapter gets this view and the shared comment list, so it works on the same objects
        // this class refreshes.
        mCommentAdapter = new ImageCommentAdapter(mContext, this, mComments);
        mRvCommentList.setAdapter(mCommentAdapter);

        mLlMore = (LinearLayout) view.findViewById(R.id.ll_more);
        mIvMoreSave = (ImageView) view.findViewById(R.id.iv_more_save);
        mLlMoreDelete = (LinearLayout) view.findViewById(R.id.ll_more_delete);
        mIvMoreDelete = (ImageView) view.findViewById(R.id.iv_more_delete);
        mTvMoreCancel = (TextView) view.findViewById(R.id.tv_more_cancel);

        mLlSend = (LinearLayout) view.findViewById(R.id.ll_send);
        mEtSend = (EditText) view.findViewById(R.id.et_send);
        mTvSend = (TextView) view.findViewById(R.id.tv_send);

        mScreenRect = GalleryScreenUtil.getDisplayPixes(getContext());
        mAnimDuration = DEFAULT_ANIM_DURATION;
        // Setting a click listener makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views under the overlay.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickUtils limits taps per view id; a second tap that comes too soon is ignored.
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    listenBack();
                }
            }
        });

        mTvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    // Only one sender runs. Either way the keyboard and bar close straight after
                    // the call, while the sender's loading popup follows the request. An empty
                    // comment is rejected by sendComment with a toast, and its bar still closes.
                    if (mCurrentSendStyle == SEND_STYLE_DESCRIPTION) {
                        sendDescription();
                    } else if (mCurrentSendStyle == SEND_STYLE_COMMENT) {
                        sendComment();
                    }
                    ScreenUtils.hideKeyBoard(mEtSend);
                    mLlSend.setVisibility(GONE);
                }
            }
        });

        mBtnLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // The button has already changed its look when this fires. The request starts from
                // the new state, and the callbacks in saveImageLikeState set it back if the server
                // refuses.
                saveImageLikeState(true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                saveImageLikeState(false);
            }
        });

        mEtSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Handles the keyboard's send action the same way as the send button. Returning
                // false leaves the action to the editor's default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!ClickUtils.isFastDoubleClick(mEtSend.getId())) {
                        if (mCurrentSendStyle == SEND_STYLE_DESCRIPTION) {
                            sendDescription();
                        } else if (mCurrentSendStyle == SEND_STYLE_COMMENT) {
                            sendComment();
                        }
                        ScreenUtils.hideKeyBoard(mEtSend);
                        mLlSend.setVisibility(GONE);
                    }
                }
                return false;
            }
        });

        mRlCommentNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    // Opening the list also hides the bars and loads comments from scratch through
                    // openOrCloseCommentList.
                    openOrCloseCommentList(true);
                }
            }
        });

        mRlMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    openOrCloseMore(true);

                }
            }
        });

        mIvCommentListArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    openOrCloseCommentList(false);
                }
            }
        });

        mTvComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    // Starts a fresh top-level comment by clearing any reply target and text left
                    // behind by replyComment.
                    mCurrentSendStyle = SEND_STYLE_COMMENT;
                    mLlSend.setVisibility(VISIBLE);
                    mRefUserAccount = "";
                    mEtSend.setHint(mContext.getString(R.string.Recipe_Send_Comments));
                    mEtSend.setText("");
                    ScreenUtils.showKeyBoard(mEtSend);
                }
            }
        });

        mTvCommentList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    // Same behaviour as the mTvComment entry: a top-level comment with an empty
                    // field.
                    mCurrentSendStyle = SEND_STYLE_COMMENT;
                    mLlSend.setVisibility(VISIBLE);
                    mRefUserAccount = "";
                    mEtSend.setHint(mContext.getString(R.string.Recipe_Send_Comments));
                    mEtSend.setText("");
                    ScreenUtils.showKeyBoard(mEtSend);
                }
            }
        });

        mSrCommentList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads without init, so the current comments stay visible until
                // the reply replaces them.
                getComments(false);
            }
        });

        mRvCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag does this. An empty field also drops the reply target,
                // so the next comment is top-level again; typed text keeps the reply target.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 开始拖动列表时收起键盘
                    ScreenUtils.hideKeyBoard(mEtSend);
                    if (TextUtils.isEmpty(mEtSend.getText())) {
                        mRefUserAccount = "";
                        mEtSend.setHint(mContext.getString(R.string.Recipe_Send_Comments));
                    }
                }
            }
        });

        mIvMoreSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    saveBitmapToLocation();
                }
            }
        });

        mIvMoreDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    // The confirmation dialog opens while the more panel slides away. The server
                    // delete waits for the user to confirm.
                    deleteImage();
                    openOrCloseMore(false);
                }
            }
        });

        mTvMoreCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    openOrCloseMore(false);
                }
            }
        });
    }

    //防止控件获得焦点后状态栏上滑显示出来
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The flags are applied again on every focus gain. IMMERSIVE_STICKY exists from KitKat
        // (API 19) on, so older releases keep their default system UI.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && hasWindowFocus) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Rebuilds the pager from mLibrarySubImages. It creates one GalleryItemView per sub-image,
     * wires each PhotoView for tap and long press, then installs a fresh adapter and the page
     * listener and moves to the tapped index.
     */
    private void initItemView() {
        // A list that has items is reused and cleared; a missing or empty list is replaced. Either
        // way no pages from an earlier call are left.
        if (mViewList != null && mViewList.size() != 0) {
            mViewList.clear();
        } else {
            mViewList = new ArrayList<>();
        }
        for (int i = 0; i < mLibrarySubImages.size(); i++) {
            GalleryItemView itemView = new GalleryItemView(getContext(), mLibrarySubImages.get(i).getFileUrl());
            mViewList.add(itemView);
            PhotoView photoView = (PhotoView) itemView.findViewById(R.id.photo_view);
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap closes the first open overlay and stops there. The bars are toggled
                    // only when no overlay is open.
                    if (mLlMore.getVisibility() == VISIBLE) {
                        openOrCloseMore(false);
                        return;
                    }
                    if (mLlSend.getVisibility() == VISIBLE) {
                        ScreenUtils.hideKeyBoard(mEtSend);
                        mLlSend.setVisibility(GONE);
                        return;
                    }
                    if (mLlCommentList.getVisibility() == VISIBLE) {
                        openOrCloseCommentList(false);
                        return;
                    }
                    changeHeadAndFootState();
                }
            });
            photoView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press always opens the more panel, which replays the slide-in if it
                    // is already open. Returning true keeps the long press from also counting as a
                    // tap.
                    openOrCloseMore(true);
                    return true;
                }
            });
        }
        mAdapter = new GalleryPhotoAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // Example: moving to the third of five pages gives position 2 and the text "3/5".
                mTvPhotoNumber.setText(mViewPager.getCurrentItem() + 1 + "/" + mLibrarySubImages.size());
                setTvDescription();
                setTvLikeNumAndState();
                setTvCommentNum();
                // Any open overlay belongs to the previous page's sub-image, so it is closed when
                // the page changes.
                if (mLlMore.getVisibility() == VISIBLE) {
                    openOrCloseMore(false);
                }
                if (mLlSend.getVisibility() == VISIBLE) {
                    ScreenUtils.hideKeyBoard(mEtSend);
                    mLlSend.setVisibility(GONE);
                }
                if (mLlCommentList.getVisibility() == VISIBLE) {
                    openOrCloseCommentList(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Moves to the tapped index. If that equals the pager's current item, onPageSelected does
        // not run, which is why the zoom-in end fills the labels itself.
        mViewPager.setCurrentItem(mFirstClickItemParameterModel.index);
    }

    /**
     * Preconditions: index must be within libraryImageDetail.getImages(), and imageView must hold
     * a drawable, because its bounds are read. The owner check decides whether description editing
     * and the delete row are offered.
     */
    public void showPhotoGallery(int index, String libraryImageId, LibraryImageDetail libraryImageDetail, ImageView imageView) {
        mLibraryImageId = libraryImageId;
        mLibraryImageDetail = libraryImageDetail;
        mLibrarySubImages = libraryImageDetail.getImages();
        // Compares the signed-in account number with the image owner. Only the owner sees the
        // delete row and the editable description.
        if (Utility.GetUser(mContext).GetAccountNo().equals(mLibraryImageDetail.getOwner())) {
            mIvEditDescriptionVisibility = true;
            mLlMoreDelete.setVisibility(VISIBLE);
        } else {
            mIvEditDescriptionVisibility = false;
            mLlMoreDelete.setVisibility(GONE);
        }
        GalleryPhotoParameterModel dataSource = new GalleryPhotoParameterModel();
        dataSource.photoObj = mLibrarySubImages.get(index).getFileUrl();
        dataSource.index = index;
        int[] location = new int[2];
        // 获取到图片在屏幕上显示的左上角坐标
        imageView.getLocationOnScreen(location);
        dataSource.locOnScreen = location;
        // Drawable bounds give the photo's own size, while getWidth and getHeight give the
        // thumbnail view's size. getImageViewScale uses both.
        int width = imageView.getDrawable().getBounds().width();
        int height = imageView.getDrawable().getBounds().height();
        dataSource.imageWidth = imageView.getWidth();
        dataSource.imageHeight = imageView.getHeight();
        dataSource.photoHeight = height;
        dataSource.photoWidth = width;
        dataSource.scaleType = imageView.getScaleType();
        setVisibility(VISIBLE);
        // Posted so focus is requested after this view has become visible and been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                requestFocus();
            }
        });
        setGalleryPhotoList(dataSource);
    }

    /**
     * A null model is ignored. The pager is built before the zoom starts so that the zoom-in end
     * can read the pager's current item.
     */
    private void setGalleryPhotoList(GalleryPhotoParameterModel firstItemParameterModel) {
        if (firstItemParameterModel != null) {
            this.mFirstClickItemParameterModel = firstItemParameterModel;
            initItemView();
            handleZoomInAnimation();
        }
    }

    /**
     * Glide loads the photo asynchronously. The one-shot global layout listener waits for the next
     * layout pass, so mScaleImageView has a real size before getImageViewScale reads it.
     */
    private void handleZoomInAnimation() {
        Glide.with(getContext()).load(mFirstClickItemParameterModel.photoObj)
                .into(mScaleImageView);
        mScaleImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                calculateScaleAndStartZoomInAnim();
                // Removed after the first call, so later layout passes do not restart the zoom.
                mScaleImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void calculateScaleAndStartZoomInAnim() {
        mScaleImageView.setVisibility(VISIBLE);
        // Offset from the screen centre to the thumbnail centre. Example: a 200 px wide thumbnail
        // at x = 100 on a 1080 px screen gives 100 + 100 - 540 = -340.
        int translationX = mFirstClickItemParameterModel.locOnScreen[0] + mFirstClickItemParameterModel.imageWidth / 2
                - (int) (mScreenRect.width() / 2);
        int translationY = mFirstClickItemParameterModel.locOnScreen[1] + mFirstClickItemParameterModel.imageHeight / 2
                - (int) (mScreenRect.height() / 2);
        // The zoom-in starts at this scale and the offset above, then eases to scale 1 with no
        // offset.
        float scale = getImageViewScale(mFirstClickItemParameterModel);
        executeZoom(mScaleImageView, translationX, translationY, scale, true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fills the page number, description, like and comment labels here, because
                // onPageSelected may not have run for the starting page.
                mPosition = mViewPager.getCurrentItem();
                showViewPager();
                mTvPhotoNumber.setText(String.format("%d/%d", mViewPager.getCurrentItem() + 1, mLibrarySubImages.size()));
                setTvDescription();
                setTvLikeNumAndState();
                setTvCommentNum();
            }
        });
    }

    /**
     * Hides the pager and bars and reveals the scale image, then shrinks it back over the first
     * tapped thumbnail. When the animation ends, the photo is dropped and the whole view is
     * hidden.
     */
    private void calculateScaleAndStartZoomOutAnim() {
        hiedViewPager();
        int translationX = mFirstClickItemParameterModel.locOnScreen[0] + mFirstClickItemParameterModel.imageWidth / 2
                - (int) (mScreenRect.width() / 2);
        int translationY = mFirstClickItemParameterModel.locOnScreen[1] + mFirstClickItemParameterModel.imageHeight / 2
                - (int) (mScreenRect.height() / 2);
        float scale = getImageViewScale(mFirstClickItemParameterModel);
        executeZoom(mScaleImageView, translationX, translationY, scale, false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the drawable releases the photo. The next showPhotoGallery loads it
                // again through Glide.
                mScaleImageView.setImageDrawable(null);
                mScaleImageView.setVisibility(GONE);
                setVisibility(GONE);
            }
        });
    }

    /**
     * Picks the starting scale of the zoom. widthScale is the thumbnail view width over the screen
     * width; heightScale is the photo's drawable height over mScaleImageView's height. Example:
     * thumbnail 200 px on a 1080 px screen gives widthScale of about 0.185.
     */
    private float getImageViewScale(GalleryPhotoParameterModel firstItemParameterModel) {
        float widthScale = firstItemParameterModel.imageWidth / mScreenRect.width();
        float heightScale = firstItemParameterModel.photoHeight * 1.0f / mScaleImageView.getHeight();
        // 宽图且控件宽高比不大于图片宽高比时，scale为widthScale
        if (firstItemParameterModel.photoWidth > firstItemParameterModel.photoHeight) {
            // Wide photo: widthScale is used unless mScaleImageView is proportionally wider than
            // the photo. Example: view 1080x1920 (0.5625) and photo 400x300 (1.333) gives
            // widthScale.
            if (!(mScaleImageView.getWidth() * 1.0f / mScaleImageView.getHeight() > firstItemParameterModel.photoWidth * 1.000f / firstItemParameterModel.photoHeight)) {
                return widthScale;
            }
        } else {
            // Square photo: widthScale is used when mScaleImageView is no wider than it is tall.
            if (firstItemParameterModel.photoWidth == firstItemParameterModel.photoHeight) {
                if (mScaleImageView.getWidth() <= mScaleImageView.getHeight()) {
                    return widthScale;
                }
            }
        }
        // Tall photos, and the wide or square cases that did not return above, use heightScale.
        return heightScale;
    }

    /**
     * The zoom-in runs from the thumbnail pose (given offset, given scale, transparent mask) to
     * the centred pose (no offset, scale 1, opaque mask). The zoom-out runs the same values in
     * reverse.
     */
    private void executeZoom(final ImageView scaleImageView, int translationX, int translationY, float scale, boolean zoomIn, AnimatorListenerAdapter animatorListener) {
        float alphaStart, alphaEnd, scaleStart, scaleEnd, translationXStart, translationXEnd, translationYStart, translationYEnd;

        if (zoomIn) {
            alphaStart = 0;
            alphaEnd = 1;
            scaleStart = scale;
            scaleEnd = 1;
            translationXStart = translationX;
            translationXEnd = 0;
            translationYStart = translationY;
            translationYEnd = 0;
        } else {
            alphaStart = 1;
            alphaEnd = 0;
            scaleStart = 1;
            scaleEnd = scale;
            translationXStart = 0;
            translationXEnd = translationX;
            translationYStart = 0;
            translationYEnd = translationY;
        }

        // All five animators are joined with with(), so they start together and share the duration
        // and decelerate interpolator. The listener fires once, when the whole set ends.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(scaleImageView,
                "translationX", translationXStart, translationXEnd))
                .with(ObjectAnimator.ofFloat(scaleImageView,
                        "translationY", translationYStart, translationYEnd))
                .with(ObjectAnimator.ofFloat(scaleImageView,
                        "scaleX", scaleStart, scaleEnd))
                .with(ObjectAnimator.ofFloat(scaleImageView,
                        "scaleY", scaleStart, scaleEnd))
                .with(ObjectAnimator.ofFloat(mMaskView, "alpha",
                        alphaStart, alphaEnd));
        animatorSet.setDuration(mAnimDuration);
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();

    }

    private void showViewPager() {
        mScaleImageView.setVisibility(GONE);
        mViewPager.setVisibility(VISIBLE);
        // The bars are made visible here, so the flag must say true for the first tap to hide
        // them.
        mShowHeadAndFoot = true;
        mRlHead.setVisibility(VISIBLE);
        mRlFoot.setVisibility(VISIBLE);
    }

    private void hiedViewPager() {
        mScaleImageView.setVisibility(VISIBLE);
        mViewPager.setVisibility(GONE);
        mRlHead.setVisibility(GONE);
        mRlFoot.setVisibility(GONE);
    }

    /**
     * Toggles the bars. Hiding slides the head up and the foot down by 50 dp while fading them
     * out. Showing makes both visible first, then slides them back in from those offsets while
     * fading them in.
     */
    private void changeHeadAndFootState() {
        AnimatorSet animatorSet = new AnimatorSet();
        if (mShowHeadAndFoot) {
            animatorSet.play(ObjectAnimator.ofFloat(mRlHead, "translationY", 0, -DensityUtils.dp2px(mContext, 50)))
                    .with(ObjectAnimator.ofFloat(mRlHead, "alpha", 1f, 0f))
                    .with(ObjectAnimator.ofFloat(mRlFoot, "translationY", 0, DensityUtils.dp2px(mContext, 50)))
                    .with(ObjectAnimator.ofFloat(mRlFoot, "alpha", 1f, 0f));
            // After hiding, translation and alpha are reset to their resting values while the bars
            // are set to GONE. This way a later plain setVisibility(VISIBLE) shows them in place.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mRlHead.setTranslationY(0);
                    mRlHead.setAlpha(1);
                    mRlFoot.setTranslationY(0);
                    mRlFoot.setAlpha(1);
                    mRlHead.setVisibility(GONE);
                    mRlFoot.setVisibility(GONE);
                }
            });
        } else {
            mRlHead.setVisibility(VISIBLE);
            mRlFoot.setVisibility(VISIBLE);
            animatorSet.play(ObjectAnimator.ofFloat(mRlHead, "translationY", -DensityUtils.dp2px(mContext, 50), 0)).with(ObjectAnimator.ofFloat(mRlHead, "alpha", 0f, 1f)).with(ObjectAnimator.ofFloat(mRlFoot, "translationY", DensityUtils.dp2px(mContext, 50), 0)).with(ObjectAnimator.ofFloat(mRlFoot, "alpha", 0f, 1f));
        }
        animatorSet.setDuration(mAnimDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
        // Flipped when the animation starts, so a second toggle during the animation already goes
        // the other way.
        mShowHeadAndFoot = !mShowHeadAndFoot;
    }

    /**
     * Draws the description of the sub-image at mPosition. When mPosition is out of range, for
     * example after a delete, the line is hidden.
     */
    private void setTvDescription() {
        if (mLibrarySubImages.size() > mPosition) {
            String memo = mLibrarySubImages.get(mPosition).getMemo();
            // Reset to white on each call, so the translucent placeholder colour from another page
            // does not carry over.
            mTvDescription.setTextColor(Color.WHITE);
            if (mIvEditDescriptionVisibility) {
                if (TextUtils.isEmpty(memo)) {
                    memo = mContext.getString(R.string.please_input_description);
                    // 0xccffffff is white with alpha 0xcc, so the placeholder looks dimmer than a
                    // real memo.
                    mTvDescription.setTextColor(0xccffffff);
                }
                // The span over range 0 to 1 replaces the first character with a 14 dp edit icon.
                // The icon is followed by two spaces and the memo or placeholder.
                SpannableString ivEditSpan = new SpannableString("图  " + memo);
                Drawable editIcon = getResources().getDrawable(R.drawable.icon_edit_white);
                editIcon.setBounds(0, 0, DensityUtils.dp2px(mContext, 14), DensityUtils.dp2px(mContext, 14));
                ivEditSpan.setSpan(new CenterAlignImageSpan(editIcon), 0, 1, 1);
                mTvDescription.setText(ivEditSpan);
                mTvDescription.setVisibility(View.VISIBLE);
                // The listener reads mPosition at click time, so it edits whichever page is
                // current then. The field is prefilled with the stored memo, not the placeholder,
                // with the cursor at the end.
                mTvDescription.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ClickUtils.isFastDoubleClick(view.getId())) {
                            mCurrentSendStyle = SEND_STYLE_DESCRIPTION;
                            mLlSend.setVisibility(VISIBLE);
                            mEtSend.setHint(mContext.getString(R.string.please_input_description));
                            mEtSend.setText(mLibrarySubImages.get(mPosition).getMemo());
                            mEtSend.setSelection(mEtSend.getText().length());
                            ScreenUtils.showKeyBoard(mEtSend);
                        }
                    }
                });
            } else {
                // Non-owners get no click listener, which also drops a listener left by an earlier
                // owner render.
                mTvDescription.setOnClickListener(null);
                if (!TextUtils.isEmpty(memo)) {
                    mTvDescription.setText(memo);
                    mTvDescription.setVisibility(View.VISIBLE);
                } else {
                    mTvDescription.setVisibility(GONE);
                }
            }
        } else {
            mTvDescription.setVisibility(GONE);
        }
    }

    /**
     * The button shows liked only for "Y" in any letter case; any other value, including null,
     * shows not liked. The count is shown as stored, as text.
     */
    private void setTvLikeNumAndState() {
        if (mLibrarySubImages.size() > mPosition) {
            if ("Y".equalsIgnoreCase(mLibrarySubImages.get(mPosition).getIsLiked())) {
                mBtnLike.setLiked(true);
            } else {
                mBtnLike.setLiked(false);
            }
            mTvLikeNum.setText(mLibrarySubImages.get(mPosition).getLikesNum());
        }
    }

    private void setTvCommentNum() {
        if (mLibrarySubImages.size() > mPosition) {
            mTvCommentNum.setText(mLibrarySubImages.get(mPosition).getCommentsNum());
        }
    }

    /**
     * Showing slides the list up 400 dp while fading it in, hides the bars if they are shown, and
     * loads comments from scratch. Closing slides the list down and resets translation and alpha
     * before setting it to GONE. It also brings the bars back if they are hidden.
     */
    private void openOrCloseCommentList(boolean show) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (show) {
            mLlCommentList.setVisibility(VISIBLE);
            animatorSet.play(ObjectAnimator.ofFloat(mLlCommentList, "translationY", DensityUtils.dp2px(mContext, 400), 0)).with(ObjectAnimator.ofFloat(mLlCommentList, "alpha", 0f, 1f));
            if (mShowHeadAndFoot) {
                changeHeadAndFootState();
            }
            getComments(true);
        } else {
            animatorSet.play(ObjectAnimator.ofFloat(mLlCommentList, "translationY", 0, DensityUtils.dp2px(mContext, 400))).with(ObjectAnimator.ofFloat(mLlCommentList, "alpha", 1f, 0f));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mLlCommentList.setTranslationY(0);
                    mLlCommentList.setAlpha(1);
                    mLlCommentList.setVisibility(GONE);
                }
            });
            if (!mShowHeadAndFoot) {
                changeHeadAndFootState();
            }
        }
        animatorSet.setDuration(mAnimDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * The more panel slides by 160 dp without fading. Hiding resets its translation at the end, so
     * the next show starts from the same offset.
     */
    private void openOrCloseMore(boolean show) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (show) {
            mLlMore.setVisibility(VISIBLE);
            animatorSet.play(ObjectAnimator.ofFloat(mLlMore, "translationY", DensityUtils.dp2px(mContext, 160), 0));
        } else {
            animatorSet.play(ObjectAnimator.ofFloat(mLlMore, "translationY", 0, DensityUtils.dp2px(mContext, 160)));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mLlMore.setTranslationY(0);
                    mLlMore.setVisibility(GONE);
                }
            });
        }
        animatorSet.setDuration(mAnimDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Asks for storage permission first. If it is granted, the current sub-image's file is
     * downloaded on a new thread behind a loading popup. If it is refused, only a toast is shown.
     */
    private void saveBitmapToLocation() {
        RxPermissions.getInstance(mContext)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            BasePopupView loadingPopup = new XPopup.Builder(mContext)
                                    .dismissOnTouchOutside(false)
                                    .asLoading(mContext.getString(R.string.Saving))
                                    .show();
                            // Uses the file URL of the sub-image at mPosition as it is when
                            // permission is granted.
                            GalleryDownloadThread downloadThread = new GalleryDownloadThread(getContext(), mLibrarySubImages.get(mPosition).getFileUrl(), new GalleryDownLoadCallBack() {
                                @Override
                                public void onDownLoadSuccess() {
                                    // The download runs on a separate thread, so popup and toast
                                    // work is posted back to this view's thread.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingPopup.isShow()) {
                                                loadingPopup.dismiss();
                                            }
                                            XToastUtils.show(mContext.getString(R.string.Save_Success));
                                        }
                                    });
                                }

                                @Override
                                public void onDownLoadFailed() {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure the toast shows at once, and the popup is
                                            // dismissed 100 ms later.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (loadingPopup.isShow()) {
                                                        loadingPopup.dismiss();
                                                    }
                                                }
                                            }, 100);
                                            XToastUtils.show(mContext.getString(R.string.Save_Failed));
                                        }
                                    });
                                }
                            });
                            //这里需要用线程下载，才不会阻塞主线程，导致ANR
                            new Thread(downloadThread).start();
                        } else {
                            XToastUtils.show(mContext.getString(R.string.give_permission));
                        }
                    }
                });
    }

    /**
     * Sends the field text exactly as typed, without trimming, so an empty field is sent as well.
     * On "Y" the memo is stored in the sub-image and the description is redrawn.
     */
    private void sendDescription() {
        BasePopupView loadingPopup = new XPopup.Builder(mContext)
                .dismissOnTouchOutside(false)
                .asLoading(mContext.getString(R.string.in_sending))
                .show();
        String description = mEtSend.getText().toString();
        ApiManager.getInstance().addImageMemo(mLibraryImageId, mLibrarySubImages.get(mPosition).getFileId(), description, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                // Success needs both a body and resultCode "Y". Otherwise the toast shows the
                // server message, or "result is null" when there is no body.
                if (response.body() != null && "Y".equals(response.body().resultCode)) {
                    mLibrarySubImages.get(mPosition).setMemo(description);
                    setTvDescription();
                    XToastUtils.show(mContext.getString(R.string.send_success));
                } else {
                    if (response.body() == null) {
                        XToastUtils.show(mContext.getString(R.string.send_failed) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(mContext.getString(R.string.send_failed) + "\n" + response.body().getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // The popup is dismissed 100 ms after the failure, while the toast and crash
                // report go out at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(mContext.getString(R.string.send_failed) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * true records a like and false cancels it, both for the sub-image at mPosition and the
     * signed-in account. On any refusal or failure the button is set back to the state it had
     * before the tap.
     */
    private void saveImageLikeState(boolean liked) {
        if (liked) {
            ApiManager.getInstance().saveImageLikeLog(mLibraryImageId, mLibrarySubImages.get(mPosition).getFileId(), Utility.GetUser(mContext).GetAccountNo(), new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    Result result = response.body();
                    if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                        LibrarySubImage subImage = mLibrarySubImages.get(mPosition);
                        subImage.setIsLiked("Y");
                        // The stored count must parse as an integer, or parseInt throws. Example:
                        // "4" becomes "5", and the labels are redrawn from the sub-image.
                        subImage.setLikesNum(String.valueOf(Integer.parseInt(subImage.getLikesNum()) + 1));
                        setTvLikeNumAndState();
                    } else {
                        // Puts the button back to not liked, because the server did not record the
                        // like.
                        mBtnLike.setLiked(false);
                        if (result == null) {
                            XToastUtils.show(mContext.getString(R.string.Submit_Error) + "\n" + "result is null");
                        } else {
                            XToastUtils.show(mContext.getString(R.string.Submit_Error) + "\n" + result.getResultMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    mBtnLike.setLiked(false);
                    XToastUtils.show(mContext.getString(R.string.Submit_Error) + "\n" + t.getMessage());
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        } else {
            ApiManager.getInstance().cancelImageLikeLog(mLibraryImageId, mLibrarySubImages.get(mPosition).getFileId(), Utility.GetUser(mContext).GetAccountNo(), new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    Result result = response.body();
                    if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                        LibrarySubImage subImage = mLibrarySubImages.get(mPosition);
                        subImage.setIsLiked("N");
                        // Example: "5" becomes "4"; the same integer rule applies as for liking.
                        String likeNum = String.valueOf(Integer.parseInt(subImage.getLikesNum()) - 1);
                        mLibrarySubImages.get(mPosition).setLikesNum(likeNum);
                        setTvLikeNumAndState();
                    } else {
                        // Puts the button back to liked, because the cancel was not recorded.
                        mBtnLike.setLiked(true);
                        if (result == null) {
                            XToastUtils.show(mContext.getString(R.string.Submit_Error) + "\n" + "result is null");
                        } else {
                            XToastUtils.show(mContext.getString(R.string.Submit_Error) + "\n" + result.getResultMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    mBtnLike.setLiked(true);
                    XToastUtils.show(mContext.getString(R.string.Submit_Error) + "\n" + t.getMessage());
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        }
    }

    /**
     * init true is used when the list opens: old comments and the count in the title are cleared
     * first. false keeps them visible until the reply arrives; refresh and posting a comment use
     * false.
     */
    protected void getComments(boolean init) {
        mTvCommentListMessage.setVisibility(GONE);
        mRvCommentList.setVisibility(VISIBLE);
        if (init) {
            mComments.clear();
            mCommentAdapter.notifyDataSetChanged();
            mTvCommentListTitle.setText(mContext.getString(R.string.comments));
        }
        mSrCommentList.setRefreshing(true);
        // Requests the comments of the sub-image at mPosition. The swipe spinner runs until either
        // callback stops it.
        ApiManager.getInstance().getImageComment(mLibraryImageId, mLibrarySubImages.get(mPosition).getFileId(), new Callback<List<RecipeComment>>() {
            @Override
            public void onResponse(Call<List<RecipeComment>> call, Response<List<RecipeComment>> response) {
                List<RecipeComment> recipeComments = response.body();
                mSrCommentList.setRefreshing(false);
                // A null body only stops the spinner; the list, title and counts stay as they
                // were.
                if (recipeComments != null) {
                    mComments.clear();
                    mComments.addAll(response.body());
                    mCommentAdapter.notifyDataSetChanged();
                    int commentSize = mComments.size();
                    if (commentSize > 0) {
                        mRvCommentList.scrollToPosition(0);
                        // Example: three comments give the title text followed by "(3)", and the
                        // list scrolls to the top.
                        mTvCommentListTitle.setText(mContext.getString(R.string.comments) + "(" + commentSize + ")");
                        mTvCommentListMessage.setVisibility(GONE);
                        mRvCommentList.setVisibility(VISIBLE);
                    } else {
                        mTvCommentListTitle.setText(mContext.getString(R.string.comments));
                        mTvCommentListMessage.setVisibility(VISIBLE);
                        mRvCommentList.setVisibility(GONE);
                        mTvCommentListMessage.setText(mContext.getString(R.string.no_comments));
                    }
                    // The loaded size becomes this sub-image's comment count. Then all sub-image
                    // counts are summed, for example "2", "0" and "5" give 7, and posted under
                    // code 1006, keyed by the library image id. Each stored count must parse as an
                    // integer.
                    mLibrarySubImages.get(mPosition).setCommentsNum(String.valueOf(commentSize));
                    setTvCommentNum();
                    int totalCommentNum = 0;
                    for (int i = 0; i < mLibrarySubImages.size(); i++) {
                        totalCommentNum += Integer.parseInt(mLibrarySubImages.get(i).getCommentsNum());
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put(mLibraryImageId, String.valueOf(totalCommentNum));
                    EventBus.getDefault().post(new MessageEvent<>(1006, map));
                }
            }

            @Override
            public void onFailure(Call<List<RecipeComment>> call, Throwable t) {
                // On a network failure the list area is replaced by the connection message, and a
                // toast also shows the error text.
                mSrCommentList.setRefreshing(false);
                mTvCommentListMessage.setVisibility(VISIBLE);
                mRvCommentList.setVisibility(GONE);
                mTvCommentListMessage.setText(mContext.getString(R.string.can_not_connect_to_server));
                XToastUtils.show(mContext.getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Posts a comment on the sub-image at mPosition. The text is trimmed, and empty text only gets
     * a toast, with no request sent.
     */
    private void sendComment() {
        String content = mEtSend.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            XToastUtils.show(mContext.getString(R.string.comment_content_not_empty));
            return;
        }
        BasePopupView loadingPopup = new XPopup.Builder(mContext).dismissOnTouchOutside(false).asLoading(mContext.getString(R.string.in_sending)).show();
        // mRefUserAccount is empty for a top-level comment and holds an account after
        // replyComment.
        ApiManager.getInstance().saveImageComment(mLibraryImageId, mLibrarySubImages.get(mPosition).getFileId(), Utility.GetUser(mContext).GetAccountNo(), content, mRefUserAccount, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (loadingPopup.isShow()) {
                    loadingPopup.dismiss();
                }
                Result result = response.body();
                // On success the field and reply target are cleared, and the list reloads without
                // init, so it stays filled during the refresh.
                if (result != null && result.resultCode.equals("Y")) {
                    mEtSend.setText("");
                    mRefUserAccount = "";
                    getComments(false);
                } else {
                    if (result == null) {
                        XToastUtils.show(mContext.getString(R.string.send_failed) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(mContext.getString(R.string.send_failed) + "\n" + result.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(mContext.getString(R.string.send_failed) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Switches the send bar to comment mode with a reply target. The hint is formatted with the
     * user name, and the account is sent with the next comment until a top-level entry or a
     * successful send clears it. Being protected, it can be called from classes in this package.
     */
    protected void replyComment(String userAccount, String userName) {
        mCurrentSendStyle = SEND_STYLE_COMMENT;
        mRefUserAccount = userAccount;
        mLlSend.setVisibility(VISIBLE);
        mEtSend.setHint(String.format(mContext.getString(R.string.reply_somebody), userName));
        mEtSend.setText("");
        ScreenUtils.showKeyBoard(mEtSend);
    }

    /**
     * The confirmation text depends on whether only one sub-image is left. The server delete runs
     * only after the user confirms.
     */
    private void deleteImage() {
        String message = mLibrarySubImages.size() > 1 ? mContext.getString(R.string.confirm_delete_image) : mContext.getString(R.string.confirm_delete_last_image);
        new XPopup.Builder(mContext)
                .asCustom(new CommonConfirmPopupView(mContext)
                        .setTitleContent(mContext.getString(R.string.tips), message, null)
                        .setListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                BasePopupView loadingPopup = new XPopup.Builder(mContext).dismissOnTouchOutside(false).asLoading(mContext.getString(R.string.deleting)).show();
                                // Deletes the sub-image at mPosition as it is when the user
                                // confirms.
                                ApiManager.getInstance().delSingleImage(mLibraryImageId, mLibrarySubImages.get(mPosition).getFileId(), new Callback<Result>() {
                                    @Override
                                    public void onResponse(Call<Result> call, Response<Result> response) {
                                        if (loadingPopup.isShow()) {
                                            loadingPopup.dismiss();
                                        }
                                        if (response.body() != null && "Y".equals(response.body().resultCode)) {
                                            XToastUtils.show(mContext.getString(R.string.delete_success));
                                            // The zoom-out starts before the sub-image is removed.
                                            // It reads only the first tapped thumbnail's data, so
                                            // the removal below does not change it.
                                            if (mViewPager.getVisibility() == VISIBLE) {
                                                calculateScaleAndStartZoomOutAnim();
                                            }
                                            mLibrarySubImages.remove(mPosition);
                                            // While sub-images remain, the total comment count is
                                            // summed and posted again under 1006, as in
                                            // getComments.
                                            if (mLibrarySubImages.size() > 0) {
                                                int totalCommentNum = 0;
                                                for (int i = 0; i < mLibrarySubImages.size(); i++) {
                                                    totalCommentNum += Integer.parseInt(mLibrarySubImages.get(i).getCommentsNum());
                                                }
                                                Map<String, String> map = new HashMap<>();
                                                map.put(mLibraryImageId, String.valueOf(totalCommentNum));
                                                EventBus.getDefault().post(new MessageEvent<>(1006, map));
                                            }
                                            // The remaining count is always posted under 1014.
                                            // Example: deleting one of three sub-images posts 2,
                                            // and deleting the last one posts 0.
                                            Map<String, Integer> map = new HashMap<>();
                                            map.put(mLibraryImageId, mLibrarySubImages.size());
                                            EventBus.getDefault().post(new MessageEvent<>(1014, map));
                                        } else {
                                            if (response.body() == null) {
                                                XToastUtils.show(mContext.getString(R.string.delete_failed) + "\n" + "result is null");
                                            } else {
                                                XToastUtils.show(mContext.getString(R.string.delete_failed) + "\n" + response.body().getResultMsg());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Result> call, Throwable t) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loadingPopup.isShow()) {
                                                    loadingPopup.dismiss();
                                                }
                                            }
                                        }, 100);
                                        XToastUtils.show(mContext.getString(R.string.delete_failed) + "\n" + t.getMessage());
                                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                                    }
                                });
                            }
                        }, null))
                .show();
    }

    /**
     * Closes one layer per call, in the order more panel, send bar, comment list, then the photo
     * viewer itself, and returns true when something was closed. After the zoom-out has hidden the
     * pager, the next call returns false.
     */
    public boolean listenBack() {
        if (mLlMore.getVisibility() == VISIBLE) {
            openOrCloseMore(false);
            return true;
        }
        if (mLlSend.getVisibility() == VISIBLE) {
            ScreenUtils.hideKeyBoard(mEtSend);
            mLlSend.setVisibility(GONE);
            return true;
        }
        if (mLlCommentList.getVisibility() == VISIBLE) {
            openOrCloseCommentList(false);
            return true;
        }
        if (mViewPager.getVisibility() == VISIBLE) {
            calculateScaleAndStartZoomOutAnim();
            return true;
        }
        return false;
    }
}
