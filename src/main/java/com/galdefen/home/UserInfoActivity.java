/*
 * Shows the stored user's profile fields, the avatar from a URL kept in shared preferences, and a
 * background image read from a fixed file under the SD path, with a bundled drawable when that
 * file is missing. Tapping the background starts a photo pick; onActivityResult previews the
 * picked image and records its path in imgPath (request code 0) or imgBGPath (any other code). The
 * function button in the title bar copies each recorded file into the Avator folder and finishes
 * the activity, so a later launch shows the saved background. onDestroy detaches the background
 * bitmap before teardown.
 */
package com.galdefen.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Utils.SharedPreferenceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.DBHelper;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.entity.RichUser;
import com.galdefen.entity.ScreenSize;
import com.galdefen.suzhou.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserInfoActivity extends BaseActivity
{
    private ImageView imgAvator = null;
    private TextView tvName, tvTitle, tvEMail, tvAccount, tvDepartment, tvWorkPhone;
    /**
     * An empty string means nothing has been picked yet; the function button checks for "" to
     * decide which copies to run. Both paths are set only in onActivityResult.
     */
    private String imgPath = "", imgBGPath = "";
    private ImageView imgBG;
    private RelativeLayout mRlTitleBar;
    private ImageView mIvBack;
    private TextView mTvTitle;
    protected ImageView mIvFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_user_info);

        // From Lollipop on, content is laid out behind a transparent status bar, so the title bar
        // needs its own offset.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            mRlTitleBar = findViewById(R.id.rl_title_bar);
            // The cast requires rl_title_bar's parent to be a LinearLayout; a top margin equal to
            // the status bar height keeps the bar below the status bar icons.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRlTitleBar.getLayoutParams();
             lp.setMargins(0,ViewUtils.getStatusBarHeight(this),0,0);
            mRlTitleBar.setLayoutParams(lp);

        }
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.user_info));

        mIvFunction = findViewById(R.id.iv_function);
        mIvFunction.setVisibility(View.VISIBLE);
        mIvFunction.setImageResource(R.drawable.btn_update_nor);

        tvName = (TextView) findViewById(R.id.tvName);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvAccount = (TextView) findViewById(R.id.txtAccount);
        tvDepartment = (TextView) findViewById(R.id.tvDepartment);
        tvEMail = (TextView) findViewById(R.id.tvEMail);
        tvWorkPhone = (TextView) findViewById(R.id.tvWorkPhone);
        TextView tvManager = (TextView) findViewById(R.id.tvManager);
        TextView tvDepManager = (TextView) findViewById(R.id.tvDepManager);
        imgAvator = (ImageView) findViewById(R.id.imgUser);
        imgBG = (ImageView)findViewById(R.id.imgUserBG);
        imgBG.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Request code 100 is not 0, so the picked image goes to the background branch of
                // onActivityResult.
                Utility.PickPhotoForResult(UserInfoActivity.this, 100);
            }
        });

        DBHelper dbHelper = new DBHelper(getApplicationContext());
        // GetUser may return null, in which case the text views keep whatever the layout gives
        // them.
        RichUser user = dbHelper.GetUser();
        if (user != null)
        {
            tvName.setText(user.GetUserName());
            tvTitle.setText(user.GetTitle());
            tvAccount.setText(user.GetAccountNo());
            tvDepartment.setText(user.GetDepartment());
            tvEMail.setText(user.GetEmail());
            tvWorkPhone.setText(user.GetPhone());
            tvDepManager.setText(user.GetDepartmentManagerName());
            tvManager.setText(user.GetManagerName());
        }

        // The default of "" keeps toString from seeing null; the placeholder and error drawable
        // stand in while loading and when the URL cannot be loaded.
        Object objUserIcon = SharedPreferenceUtils.get(getInstance(), "avatar_url","");
        String strUserIconUrl = objUserIcon.toString();
        RequestOptions options=new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
        //获取图片
        Glide.with(getInstance())
                .load(strUserIconUrl)
                .apply(options)
                .into(imgAvator);

        FileUtils fTools = new FileUtils();
        // This is the same file the function button writes a chosen background to, which is how a
        // saved background reappears on the next launch.
        String imgpath = fTools.getSDPATH()
                + "RichApps/Avator//userInfoBg.jpg";

        File myCaptureFile = new File(imgpath);
        if (myCaptureFile.exists())
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();

             // A sample size of 4 decodes at a quarter of the width and height, e.g. a 4000×3000
             // photo becomes 1000×750, one sixteenth of the pixels.
             opts.inSampleSize = 4;
            Bitmap bitmapAvatar = BitmapFactory.decodeFile(myCaptureFile.getAbsolutePath(), opts);
            imgBG.setImageBitmap(bitmapAvatar);
        }
        else
        {
            Drawable drawable = getApplication().getResources().getDrawable(
                    R.drawable.qa_helpline_main_bg);
            imgBG.setImageDrawable(drawable);
        }

        imgAvator.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each block runs only when onActivityResult set its path; both can run in one
                // tap, and each finishes the activity after a successful copy.
                if (!imgPath.equals("")) {
                    //将image复制到rich云指定目录
                    FileUtils fileUtils = new FileUtils();

                    File newImg = new File(fileUtils.getSDPATH()+ "RichApps/Avator//myAavator.jpg" );
                    try {
                        if (!newImg.exists()) {
                            newImg.createNewFile();
                        }
                        // The copy goes in 4 KB chunks, and the target is overwritten from its
                        // start; try-with-resources closes both streams even when a read or write
                        // throws.
                        try (InputStream inputStream = new FileInputStream(imgPath);
                             FileOutputStream fos = new FileOutputStream(newImg)) {
                        byte[] buffer = new byte[4096];
                        int byteCount = 0;
                        while ((byteCount = inputStream.read(buffer)) != -1) {
                            fos.write(buffer,0, byteCount);
                        }
                        fos.flush();
                        }

                        // This is reached only after the copy completes, so a failed copy leaves
                        // the refresh flag unset and the activity open.
                        Utility.needToRefershUser = true;
                        UserInfoActivity.this.finish();

                    } catch (FileNotFoundException e) {
                        // Failures are only printed; the picked path stays set, so pressing the
                        // button again retries the copy.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (!imgBGPath.equals("")) {
                    //将image复制到rich云指定目录
                    FileUtils fileUtils = new FileUtils();

                    // This is the background file that onCreate decodes.
                    File newImg = new File(fileUtils.getSDPATH()+ "RichApps/Avator//userInfoBg.jpg" );
                    try {
                        if (!newImg.exists()) {
                            newImg.createNewFile();
                        }
                        try (InputStream inputStream = new FileInputStream(imgBGPath);
                             FileOutputStream fos = new FileOutputStream(newImg)) {
                        byte[] buffer = new byte[4096];
                        int byteCount = 0;
                        while ((byteCount = inputStream.read(buffer)) != -1) {
                            fos.write(buffer,0, byteCount);
                        }
                        fos.flush();
                        }

                        UserInfoActivity.this.finish();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // GetAlbumImagePath turns the pick result into a file path.
        String strFileFullPath = Utility.GetAlbumImagePath(requestCode,
                resultCode, data, this);

        File myCaptureFile = new File(strFileFullPath);
        // A cancelled pick or an unreadable result changes nothing: the preview and stored path
        // update only when the file exists and is non-empty.
        if ((!myCaptureFile.exists()) || myCaptureFile.length() <= 0
                || "".equals(strFileFullPath))
            return;
        // Request code 0 is the avatar branch: the circular bitmap is rotated by the degree
        // AppSystem reports for the file before it is shown.
        if (requestCode == 0){
            Bitmap roundImage = ImageHelper
                    .GetCircleImage(strFileFullPath);
            int degree = AppSystem.getPictureDegree(strFileFullPath);
            // 把图片旋转为正的方向
            Bitmap newbitmap = AppSystem.rotaingImageView(degree, roundImage);
            imgAvator.setImageBitmap(newbitmap);
            // Only the path is kept here; the file is copied when the function button is pressed.
            this.imgPath = strFileFullPath;

        }else {

            BitmapFactory.Options optionsORG = new BitmapFactory.Options();
            optionsORG.inSampleSize = 4;
            ScreenSize screenSize = AppSystem.getScreenSize(this);
            // The photo is first scaled against the screen size, then extractThumbnail
            // center-crops it to 300×300 for the preview.
            Bitmap photoCompress = ImageHelper.CompressImage(strFileFullPath,
                    screenSize.getWidth(), screenSize.getHeight());
            if (null != photoCompress) {
                Bitmap photoRound = photoCompress;
                Bitmap scaledBitmap  = ThumbnailUtils.extractThumbnail(photoRound, 300, 300);
                // extractThumbnail may return a new bitmap; the source is recycled only when it
                // differs, so the bitmap on screen is never recycled.
                if(!scaledBitmap.equals(photoCompress)){
                    photoCompress.recycle();
                }
                imgBG.setImageBitmap(scaledBitmap);
            }

            // The path is stored even when decoding returned null, so the button still copies the
            // original file.
            this.imgBGPath = strFileFullPath;
        }
    }

    protected void onDestroy()
    {
        // Clearing the image and the drawable's callback before super.onDestroy drops the view's
        // links to the background bitmap.
        BitmapDrawable bd = (BitmapDrawable) this.imgBG.getDrawable();
        imgBG.setImageBitmap(null);
        if(bd != null) {
            bd.setCallback(null);
        }

        super.onDestroy();
    }
}
