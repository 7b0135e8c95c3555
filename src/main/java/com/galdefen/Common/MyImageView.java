/*
 * Shows images from a URL or the local cache, keeping downloaded files under RichApps/ImageCach/
 * below the FileUtils SD path and decoded bitmaps in the application LruCache, keyed by absolute
 * file path. Each public loader builds a cache file name from the URL. If that file exists and is
 * non-empty, AsyncLoadLocalImage decodes it on a worker thread and posts RunLoadLocalImage.
 * Otherwise a worker thread downloads the file and posts RunSetImage, which finds the file again
 * through strImgUrl. mBitmap, strImagePath and strImgUrl are shared between the caller, the worker
 * threads and the posted runnables.
 */
package com.galdefen.Common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.galdefen.FileHelper.FileUtils;
import com.galdefen.NetHelper.HttpDownLoader;
import com.galdefen.global.RichApplication;

import java.io.File;
import java.util.Hashtable;

public class MyImageView extends ImageView {
    static final String TAG = "MyImageView";

    /**
     * Called only after a bitmap has been handed to setImageBitmap, from both RunSetImage and
     * RunLoadLocalImage.
     */
    public interface ICallBack{public void LoadWebImageCompleted(MyImageView mImgView);}

    /**
     * Only one listener is kept; each call to SetLoadWebImageCompleted replaces the previous one.
     */
    ICallBack icallBack = null;

    //region SetLoadWebImageCompleted
    /**设置MyImageView加载图片的回调函数*/
    public void SetLoadWebImageCompleted(ICallBack icb){
        this.icallBack = icb;
    }
     //endregion


     Runnable RunSetImage=new Runnable(){public void run(){
         // Runs on the handler after a download. It rebuilds the cache file name from strImgUrl
         // with the same rule as the loaders, so the naming rules must stay identical.
         FileUtils appFileHelper = new FileUtils();
         // The cache folder is created through createNoMedia when missing, so the decode below has
         // a folder to look in even if the download thread did not create it.
         if (!appFileHelper.isFileExist("RichApps/ImageCach/")) {
             appFileHelper.createNoMedia("RichApps/ImageCach/");
         }
         String strfileName="";
         String strfileEx=Utility.GetFileExtention(strImgUrl);
         // For these extensions the hash covers the whole URL, query included; any other extension
         // hashes only the text before the query and appends that part's extension.
         if(strfileEx.equalsIgnoreCase("jpg")
                 || strfileEx.equalsIgnoreCase("png")
                 || strfileEx.equalsIgnoreCase("jpeg")
                 || strfileEx.equalsIgnoreCase("gif"))
         {
             strfileName = Utility.md5(strImgUrl)+strfileEx;
         }else {
             // split takes a regular expression, so the '?' is escaped; a URL without '?' comes
             // back whole as element 0.
             String strUrl = strImgUrl.split("\\?")[0];
             String strUrlEx=Utility.GetFileExtention(strUrl);
             strfileName = Utility.md5(strUrl)+strUrlEx;
         }
         // When the file is missing nothing is shown and the callback does not run.
         if(appFileHelper.isFileExist("/RichApps/ImageCach/"+strfileName)){
             strImagePath = appFileHelper.getSDPATH()+"RichApps/ImageCach/"+strfileName;
             // The cache key is the path alone, so a hit returns the bitmap as first cached,
             // circular or not, whatever this view's isCircle says.
             if(RichApplication.getLruCache().get(strImagePath)!=null){
                 mBitmap = RichApplication.getLruCache().get(strImagePath);
                 setImageBitmap(mBitmap);
             }else{
                 // The file is decoded through ImageHelper.CompressImage with 480 and 800, then
                 // passed through GetCircleImage when isCircle is set.
                 Bitmap bt=ImageHelper.CompressImage(strImagePath,480,800);
                 if(isCircle)
                     bt= ImageHelper.GetCircleImage(bt);
                 mBitmap = bt;
                 // A null bitmap is not cached, so the next load of the same path tries decoding
                 // again.
                 if(mBitmap!=null&&strImagePath!=null)
                     RichApplication.getLruCache().put(strImagePath,mBitmap);
                 setImageBitmap(bt);
             }
             if(icallBack != null)
                icallBack.LoadWebImageCompleted(MyImageView.this);
         }
     }};

    /**
     * Last bitmap shown or decoded; written from worker threads in AsyncLoadLocalImage and
     * returned by GetBitmap.
     */
    private Bitmap mBitmap;

    /**
     * Absolute cache path of the last loaded image; null until a load has reached the decode step.
     */
    private String strImagePath;

    /**
     * URL of the most recent load call; RunSetImage reads it when it runs, so a newer call made
     * before an earlier download finishes changes which file that earlier download's RunSetImage
     * looks for.
     */
    String strImgUrl="";

    /**设置image 呈现为圆形(注意这个只针对http or Local image 下载下来后处理)*/
    public boolean isCircle=false;

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context) {
        super(context);
    }

    //region ILoader
    Runnable RunLoadLocalImage=new Runnable(){public void run(){
        // Sets whatever mBitmap holds at run time, which can be null when decoding produced
        // nothing; the callback still runs.
        MyImageView.this.setImageBitmap(mBitmap);
        if(icallBack!=null)
            icallBack.LoadWebImageCompleted(MyImageView.this);
    }};
    /**异步加载图片*/
    private void AsyncLoadLocalImage(final String strPath,final Activity act)
    {
        // The handler is built from the activity on the calling thread, before the worker starts.
        MyHandler tHandler=new MyHandler(act);
        new Thread(new Runnable(){
            public void run(){
                // Any exception is swallowed: nothing is posted, the image stays unchanged and the
                // callback does not run.
                try {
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
                    // The path is recorded even when the decoded bitmap is null.
                    strImagePath = strPath;
                    tHandler.post(RunLoadLocalImage);
                }catch (Exception e){
                }
            }
        }).start();
    }
    /**读取带有Authorization类型的远程http/https image*/
    public void LoadNTLMWebImage(final String strImageUrl,final Activity act){
        // A null or empty URL returns at once, leaving strImgUrl and the shown image as they were.
        if(strImageUrl==null||strImageUrl.length()<=0)
            return ;
        strImgUrl=strImageUrl;
        final String strfileName;
        String strfileEx=Utility.GetFileExtention(strImageUrl);
        if(strfileEx.equalsIgnoreCase("jpg")
                || strfileEx.equalsIgnoreCase("png")
                || strfileEx.equalsIgnoreCase("jpeg") || strfileEx.equalsIgnoreCase("gif")) {
            strfileName = Utility.md5(strImageUrl) + strfileEx;
        }else {
            String strUrl = strImageUrl.split("\\?")[0];
            String strUrlEx=Utility.GetFileExtention(strUrl);
            strfileName = Utility.md5(strUrl)+strUrlEx;
        }

        FileUtils fp=new FileUtils();

        Log.i(TAG, "SDPATH的路径:" + fp.getSDPATH());
        Log.i(TAG, "图片的存储路径:" + fp.getSDPATH() + "RichApps/ImageCach/"
                + strfileName);
        if (!fp.isFileExist("RichApps/ImageCach/")) {
            fp.createNoMedia("RichApps/ImageCach/");
        }
        File f=new File(fp.getSDPATH()+"RichApps/ImageCach/"+strfileName);
        // A zero-length file counts as missing, so the image is downloaded again.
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
                        HttpDownLoader httpDownLoader = new HttpDownLoader(MyImageView.this.getContext());
                        HttpDownLoader.DownLoadStatus  dls = httpDownLoader.DownLoadFile(strImageUrl,"RichApps/ImageCach/", strfileName,act);
                        // Only DownLoadCompleted posts RunSetImage; any other status or an
                        // exception leaves the view unchanged and never calls the callback.
                        if(dls==HttpDownLoader.DownLoadStatus.DownLoadCompleted){
                            tHandler.post(RunSetImage);
                        }
                    }catch (Exception ex){

                    }
                }
            }).start();
        }
    }
    /**下载远程的HttpImage(不带Authorization)*/
    public void LoadWebImageWithoutAuth(final String strImageUrl,final Activity act){
        if(strImageUrl==null||strImageUrl.length()<=0)
            return ;
        strImgUrl=strImageUrl;
        // The file is named as RunSetImage looks for it: the md5 of the URL before its query,
        // followed by that part's extension.
        String strUrl = strImageUrl.split("\\?")[0];
        String strfileName = Utility.md5(strUrl) + Utility.GetFileExtention(strUrl);
        FileUtils fp=new FileUtils();
        if (!fp.isFileExist("RichApps/ImageCach/")) {
            fp.createNoMedia("RichApps/ImageCach/");
        }
        File f=new File(fp.getSDPATH()+"RichApps/ImageCach/"+strfileName);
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
                        HttpDownLoader httpDownLoader = new HttpDownLoader(MyImageView.this.getContext());
                        httpDownLoader.DownLoadFileWithoutAuth(strImageUrl,"RichApps/ImageCach/", strfileName);
                        // Posted whatever the download did; RunSetImage then shows the image only
                        // if the file is there.
                        tHandler.post(RunSetImage);
                    }catch (Exception ex){}
                }
            }).start();
        }
    }
    /**读取带有BaicAuth类型的远程http/https image*/
    public void LoadBaicAuthWebImage2(final String strImageUrl,final Activity act){
        if(strImageUrl==null||strImageUrl.length()<=0)
            return ;
        strImgUrl=strImageUrl;
        String strUrl = strImageUrl.split("\\?")[0];
        String strfileName = Utility.md5(strUrl) + Utility.GetFileExtention(strUrl);
        FileUtils fp=new FileUtils();
        if (!fp.isFileExist("RichApps/ImageCach/")) {
            fp.createNoMedia("RichApps/ImageCach/");
        }
        File f=new File(fp.getSDPATH()+"RichApps/ImageCach/"+strfileName);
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
                        HttpDownLoader httpDownLoader = new HttpDownLoader(MyImageView.this.getContext());
                        // Same path as LoadWebImageWithoutAuth, except that the file is fetched
                        // with DownLoadHttpsFileWithBasicAuth.
                        httpDownLoader.DownLoadHttpsFileWithBasicAuth(strImageUrl,"RichApps/ImageCach/", strfileName);
                        tHandler.post(RunSetImage);
                    }catch (Exception ex){}
                }
            }).start();
        }
    }
    //endregion

    public Bitmap GetBitmap(){
        // Null until a load has decoded a bitmap, or when decoding produced nothing.
        return mBitmap;
    }


    public String GetImagePath(){
        return strImagePath;
    }
}
