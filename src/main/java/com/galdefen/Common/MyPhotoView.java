/*
 * Zoomable view that shows an image downloaded from a URL, caching the file under
 * RichApps/ImageCach/ and the decoded bitmap in the application LruCache by file path.
 * LoadNTLMWebImage names the cache file from the whole URL, including any query. If that file
 * exists and is non-empty, it decodes it on a worker thread through AsyncLoadLocalImage; otherwise
 * it downloads the file and posts RunSetImage. RunSetImage and imageExist rebuild the same file
 * name, so all three must keep the same naming rule.
 */
package com.galdefen.Common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.github.chrisbanes.photoview.PhotoView;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.NetHelper.HttpDownLoader;
import com.galdefen.global.RichApplication;

import java.io.File;
import java.util.Hashtable;

public class MyPhotoView extends PhotoView{

    static final String TAG = "MyPhotoView";
    /**
     * Static, so it holds the context of the most recently constructed view; the download thread
     * passes it to HttpDownLoader.
     */
    static Context ctx;

    /**
     * Called after the bitmap has been handed to setImageBitmap, from both RunLoadLocalImage and
     * RunSetImage.
     */
    public interface ICallBack{public void LoadWebImageCompleted(MyPhotoView mImgView);}

    ICallBack icallBack = null;

    private Bitmap mBitmap;

    private String strImagePath;

    /**
     * URL of the latest LoadNTLMWebImage call; RunSetImage reads it when it runs, so a newer call
     * changes which file an earlier download's RunSetImage looks for.
     */
    String strImgUrl="";

    /**设置image 呈现为圆形(注意这个只针对http or Local image 下载下来后处理)*/
    public boolean isCircle=false;

    /**
     * Only the single-argument constructor exists, so this view is built in code and not inflated
     * from XML.
     */
    public MyPhotoView(Context context) {
        super(context);
        MyPhotoView.ctx=context;
    }

    Runnable RunLoadLocalImage=new Runnable(){public void run(){
        // Sets whatever mBitmap holds when it runs, possibly null; the callback still runs.
        MyPhotoView.this.setImageBitmap(mBitmap);
        if(icallBack!=null)
            icallBack.LoadWebImageCompleted(MyPhotoView.this);
    }};
    /**异步加载图片*/
    private void AsyncLoadLocalImage(final String strPath,final Activity act)
    {
        // Decoding runs off the UI thread. An exception is logged, but nothing is posted and the
        // callback never runs.
        final MyHandler tHandler=new MyHandler(act);
        new Thread(new Runnable(){
            public void run(){
                try {
                    // The cache key is the path alone, so a hit returns the bitmap as first
                    // cached, circular or not.
                    if(RichApplication.getLruCache().get(strPath)!=null){
                        mBitmap = RichApplication.getLruCache().get(strPath);
                    }else {
                        Bitmap bt=ImageHelper.CompressImage(strPath,480,800);
                        if(isCircle)
                            bt=ImageHelper.GetCircleImage(bt);
                        mBitmap = bt;
                        if(mBitmap!=null&&strPath!=null)
                            RichApplication.getLruCache().put(strPath,mBitmap);
                    }
                    // Recorded even when decoding produced a null bitmap.
                    strImagePath = strPath;
                    tHandler.post(RunLoadLocalImage);
                }catch (Exception e){
                    Log.e(TAG, "Failed to load local image: " + strPath, e);
                }
            }
        }).start();
    }
    /**读取带有Authorization类型的远程http/https image*/
    public void LoadNTLMWebImage(final String strImageUrl, final Activity act){
        // A null or empty URL returns at once, leaving strImgUrl as it was.
        if(strImageUrl==null||strImageUrl.length()<=0)
            return ;
        strImgUrl=strImageUrl;
        // The hash covers the full URL, query included, so the same image with a different query
        // is stored as a separate file.
        final String strfileName = Utility.md5(strImageUrl) +Utility.GetFileExtention(strImageUrl);
        FileUtils fp=new FileUtils();

        Log.i(TAG, "SDPATH的路径:" + fp.getSDPATH());
        Log.i(TAG, "图片的存储路径:" + fp.getSDPATH() + "RichApps/ImageCach/"
                + strfileName);
        if (!fp.isFileExist("RichApps/ImageCach/")) {
            fp.createNoMedia("RichApps/ImageCach/");
        }
        File f=new File(fp.getSDPATH()+"RichApps/ImageCach/"+strfileName);
        // A zero-length file counts as missing and is downloaded again.
        if(f.exists()&&f.length()>0){
            AsyncLoadLocalImage(f.getAbsolutePath(),act);
        }
        else{
            Hashtable<String,String>para=new Hashtable<String,String>();
            para.put("strImageUrl", strImageUrl);
            final MyHandler tHandler=new MyHandler(act);
            new Thread(new Runnable(){
                public void run(){
                    try{
                        HttpDownLoader httpDownLoader = new HttpDownLoader(ctx);
                        // The download status is ignored; RunSetImage is posted whenever no
                        // exception is thrown and checks for the file itself.
                        httpDownLoader.DownLoadFile(strImageUrl,"RichApps/ImageCach/", strfileName,act);
                        tHandler.post(RunSetImage);
                    }catch (Exception ex){
                        Log.e(TAG, "Failed to download image: " + strImageUrl, ex);
                    }
                }
            }).start();
        }
    }
     Runnable RunSetImage=new Runnable(){public void run(){
         FileUtils appFileHelper = new FileUtils();
         if (!appFileHelper.isFileExist("RichApps/ImageCach/")) {
             appFileHelper.createNoMedia("RichApps/ImageCach/");
         }
         String strfileEx=Utility.GetFileExtention(strImgUrl);
         String strfileName = Utility.md5(strImgUrl)+strfileEx;
         // When the file is not there, nothing is shown and the callback does not run.
         if(appFileHelper.isFileExist("/RichApps/ImageCach/"+strfileName)){
             strImagePath = appFileHelper.getSDPATH()+"RichApps/ImageCach/"+strfileName;
             if(RichApplication.getLruCache().get(strImagePath)!=null){
                 mBitmap = RichApplication.getLruCache().get(strImagePath);
                 setImageBitmap(mBitmap);
             }else{
                 Bitmap bt=ImageHelper.CompressImage(strImagePath,480,800);
                 if(isCircle)
                     bt= ImageHelper.GetCircleImage(bt);
                 mBitmap = bt;
                 // A null bitmap is not cached, so a later load decodes the file again.
                 if(mBitmap!=null&&strImagePath!=null)
                     RichApplication.getLruCache().put(strImagePath,mBitmap);
                 setImageBitmap(bt);
             }
             if(icallBack != null)
                 icallBack.LoadWebImageCompleted(MyPhotoView.this);
         }
     }};

    /**
     * Reports whether the cache already holds a non-empty file for this URL, without downloading;
     * null or empty input gives false.
     */
    public Boolean imageExist(String strImageUrl){
        Boolean isImageExist = false;
        if(strImageUrl==null||strImageUrl.length()<=0)
            return isImageExist;

        String strfileEx=Utility.GetFileExtention(strImageUrl);
        String strfileName = Utility.md5(strImageUrl)+strfileEx;
        FileUtils fp=new FileUtils();
        File f=new File(fp.getSDPATH()+"RichApps/ImageCach/"+strfileName);
        if(f.exists()&&f.length()>0){
            isImageExist = true;
        }
        return isImageExist;
    }
}
