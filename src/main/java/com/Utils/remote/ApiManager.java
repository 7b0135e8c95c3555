/*
 * On the first getInstance(), builds one OkHttp client with a single interceptor and a Retrofit
 * proxy of RequestInterface; after that, each public method only plumbs arguments through to one
 * proxy call and enqueues it with the caller's callback. That plumbing converts some ints to
 * strings, wraps bodies, adds the language code or the OData format, or reorders arguments. The
 * interceptor picks the service address from a per-call header and applies the rich.server
 * override, so no wrapper handles addresses. clear() resets the static singleton only, so an
 * ApiManager already held keeps working with its old client.
 */
package com.Utils.remote;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdefen.Common.AppSystem;
import com.galdefen.India.model.ActiveDistributor;
import com.galdefen.India.model.BlockedDistributor;
import com.galdefen.India.model.DeliveryAddress;
import com.galdefen.India.model.Distributor;
import com.galdefen.India.model.DistributorInfo;
import com.galdefen.India.model.FgItem;
import com.galdefen.India.model.InvoiceInformation;
import com.galdefen.India.model.ODataD;
import com.galdefen.India.model.ODataResults;
import com.galdefen.India.model.PrimarySoReport;
import com.galdefen.India.model.Region;
import com.galdefen.India.model.SalesOrderNo;
import com.galdefen.India.model.SoReport;
import com.galdefen.India.model.SoSalesLine;
import com.galdefen.India.model.State;
import com.galdefen.Recipe.data.model.AccessLog;
import com.galdefen.Recipe.data.model.CheckRecipe;
import com.galdefen.Recipe.data.model.Chef;
import com.galdefen.Recipe.data.model.ChefComment;
import com.galdefen.Recipe.data.model.ChefLike;
import com.galdefen.Recipe.data.model.ChefShare;
import com.galdefen.Recipe.data.model.EditableRecipe;
import com.galdefen.Recipe.data.model.Group;
import com.galdefen.Recipe.data.model.GroupMember;
import com.galdefen.Recipe.data.model.LibraryImage;
import com.galdefen.Recipe.data.model.LibraryImageDetail;
import com.galdefen.Recipe.data.model.Menu;
import com.galdefen.Recipe.data.model.Notification;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.data.model.RecipeComment;
import com.galdefen.Recipe.data.model.RecipeFilter;
import com.galdefen.Recipe.data.model.RecipeImplementation;
import com.galdefen.Recipe.data.model.RecipeIngredient;
import com.galdefen.Recipe.data.model.RecipeKnowledge;
import com.galdefen.Recipe.data.model.RecipeMessage;
import com.galdefen.Recipe.data.model.RecipeOverView;
import com.galdefen.Recipe.data.model.RecipeStep;
import com.galdefen.Recipe.data.model.RecipeTip;
import com.galdefen.Recipe.data.model.RecipeTotalWeight;
import com.galdefen.Recipe.data.model.RecipeType;
import com.galdefen.Recipe.data.model.RecipeVideo;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.data.model.SearchRecipeResult;
import com.galdefen.Recipe.data.model.Team;
import com.galdefen.Recipe.data.model.UserTaskNum;
import com.galdefen.ServiceHelper.ServiceUrlMap;
import com.galdefen.Thailand.model.ThailandProduct;
import com.galdefen.bBox.model.BBoxFile;
import com.galdefen.bBox.model.BBoxFileResult;
import com.galdefen.contacts.model.ContactUserInfo;
import com.galdefen.contacts.model.Organization;
import com.galdefen.global.RichApplication;
import com.galdefen.healthCheck.model.HealthPolicy;
import com.galdefen.healthCheck.model.HealthRecord;
import com.galdefen.home.model.AppNotifyMsg;
import com.galdefen.home.model.BDTranslateResult;
import com.galdefen.home.model.CommonResult;
import com.galdefen.home.model.HttpResult;
import com.galdefen.home.model.LoginRequest;
import com.galdefen.home.model.UserInfo;
import com.galdefen.home.model.WechatAccessToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps one Retrofit client for the REST APIs of RequestInterface. Each method sends one call and
 * hands the answer to the caller's callback on the main thread.
 *
 * A call without a "base_url" header goes to the Recipe API; the header names the service of the
 * others (see BASE_URLS), and is taken off before the request leaves. When the system property
 * rich.server is set (e.g. http://127.0.0.1:8765), it replaces scheme, host and port of every
 * request; the path stays.
 */
public class ApiManager {
    /**
     * Retrofit resolves every relative path against this address; the interceptor also uses it as
     * the prefix it replaces.
     */
    private static final String DEFAULT_BASE_URL = ServiceUrlMap.RECIPE_API_ADDRESS;
    /**
     * Keys are the names the "base_url" header may carry. The map is filled once in the static
     * block and only read afterwards. An unknown name looks up null and no rewrite happens, so a
     * misspelled name sends the call to the default address.
     */
    private static final Map<String, String> BASE_URLS = new HashMap<>();
    // The OData services answer in JSON only when asked to.
    private static final String FORMAT = "json";
    /**
     * Media type given to every text part of the multipart upload.
     */
    private static final MediaType FORM_DATA = MediaType.parse("multipart/form-data");

    static {
        // "Recipe" maps to the same address as the default, so naming it changes nothing.
        BASE_URLS.put("Recipe", ServiceUrlMap.RECIPE_API_ADDRESS);
        BASE_URLS.put("Stand", ServiceUrlMap.STAND_API_ADDRESS);
        BASE_URLS.put("API Platform", ServiceUrlMap.API_PLATFORM_ADDRESS);
        BASE_URLS.put("ODataSap", ServiceUrlMap.O_DATA_SAP_API_ADDRESS);
        BASE_URLS.put("Cloud", ServiceUrlMap.httpsCloudApiUrl);
        BASE_URLS.put("BBox", ServiceUrlMap.BASE_API_ADDRESS);
        BASE_URLS.put("Wechat Open", ServiceUrlMap.WECHAT_OPEN_ADDRESS);
        BASE_URLS.put("Translate", ServiceUrlMap.TRANSLATE_ADDRESS);
    }

    /**
     * Created lazily by getInstance() and set back to null by clear().
     */
    private static ApiManager instance;

    /**
     * Retrofit proxy; each of its methods returns a new Call, which the wrappers enqueue once.
     */
    private final RequestInterface mRequestInterface;

    /**
     * The first call builds the client and later calls return the same object, until clear() runs.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    private ApiManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String url = request.url().toString();
                    // request.header returns null when the header is absent, and the map has no
                    // null key, so calls without the header get base null.
                    String base = BASE_URLS.get(request.header("base_url"));
                    // "Empty" (a full @Url) and unnamed calls keep their address.
                    if (base != null && url.startsWith(DEFAULT_BASE_URL)) {
                        // Swaps the prefix and keeps the rest: the default address followed by a
                        // path and query becomes the named service's address followed by the same
                        // path and query.
                        url = base + url.substring(DEFAULT_BASE_URL.length());
                    }
                    // The header is removed before the request proceeds, so it is never sent. The
                    // rich.server override is applied after the service swap, so it wins over
                    // both.
                    return chain.proceed(request.newBuilder().removeHeader("base_url")
                            .url(serverAddress(HttpUrl.get(url))).build());
                })
                .build();
        // Retrofit hands each onResponse and onFailure to this executor, which posts them to the
        // main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The Gson converter parses response bodies into the types the callbacks declare.
        mRequestInterface = new Retrofit.Builder()
                .baseUrl(DEFAULT_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .callbackExecutor(mainHandler::post)
                .build()
                .create(RequestInterface.class);
    }

    private static HttpUrl serverAddress(HttpUrl url) {
        // Read on every request, so setting or clearing the property takes effect on the next call
        // without rebuilding the client.
        String server = System.getProperty("rich.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // The value must be a full URL that HttpUrl.get can parse. Without an explicit port,
        // s.port() gives the scheme's default, so an https server yields port 443.
        HttpUrl s = HttpUrl.get(server);
        return url.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build();
    }

    /**
     * Drops the shared instance, so the next getInstance() builds a new client.
     */
    public void clear() {
        // Calls already enqueued carry on, and their callbacks still run.
        instance = null;
    }

    public void createNewSo(String json, Callback<ODataD<SalesOrderNo>> callback) {
        // The JSON string is sent as it is, under a JSON content type with UTF-8, and is not
        // checked here.
        mRequestInterface.createNewSo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .enqueue(callback);
    }

    public void getPagedFileList(String owner, String pageNum, String categoryId, Callback<List<BBoxFile>> callback) {
        // The interface takes owner, categoryId and then pageNum, which is not the order of this
        // method's own parameters.
        mRequestInterface.getPagedFileList(owner, categoryId, pageNum).enqueue(callback);
    }

    /**
     * Sends the file as an unencrypted upload from the app, reporting progress to progressCallback.
     */
    public void uploadImage(File file, String owner, String country, String categoryId,
                            ProgressRequestBody.UploadCallbacks progressCallback, Callback<BBoxFileResult> callback) {
        // The file goes in a form field named "File" under its own file name; ProgressRequestBody
        // supplies the bytes and the progress reports.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("File", file.getName(),
                new ProgressRequestBody(file, progressCallback));
        // Five text parts precede the file: owner, country and categoryId as given, then the fixed
        // strings "App" and "N".
        mRequestInterface.uploadImage(RequestBody.create(FORM_DATA, owner), RequestBody.create(FORM_DATA, country),
                RequestBody.create(FORM_DATA, categoryId), RequestBody.create(FORM_DATA, "App"),
                RequestBody.create(FORM_DATA, "N"), filePart).enqueue(callback);
    }

    public void getRecipeKnowledgeList(String pageNum, String pageSize, Callback<List<RecipeKnowledge>> callback) {
        // The language code is read from the application context on each call, so a language
        // change applies from the next request on.
        mRequestInterface.getPagedRecipeKnowledgeList(AppSystem.GetLanguageCode(RichApplication.getContext()),
                pageNum, pageSize).enqueue(callback);
    }

    public void getPrimarySoReport(String filter, Callback<ODataResults<List<PrimarySoReport>>> callback) {
        // The filter is passed as the caller built it; FORMAT is added to every OData call in the
        // methods that follow.
        mRequestInterface.getPrimarySoReport(filter, FORMAT).enqueue(callback);
    }

    public void getSoReport(String filter, Callback<ODataResults<List<SoReport>>> callback) {
        mRequestInterface.getSoReport(filter, FORMAT).enqueue(callback);
    }

    public void getSoSalesLine(String filter, Callback<ODataResults<List<SoSalesLine>>> callback) {
        mRequestInterface.getSoSalesLine(filter, FORMAT).enqueue(callback);
    }

    public void getAllNonDistributorsMapped(String filter, Callback<ODataResults<List<Distributor>>> callback) {
        // getDistributorsByStates and getDistributorsByAssociates also answer with Distributor
        // lists; only the endpoint differs.
        mRequestInterface.getAllNonDistributorsMapped(filter, FORMAT).enqueue(callback);
    }

    public void getActiveDistributors(String filter, Callback<ODataResults<List<ActiveDistributor>>> callback) {
        mRequestInterface.getActiveDistributors(filter, FORMAT).enqueue(callback);
    }

    public void getBlockedDistributors(String filter,
                                       Callback<ODataResults<List<BlockedDistributor>>> callback) {
        mRequestInterface.getBlockedDistributors(filter, FORMAT).enqueue(callback);
    }

    public void getAllActiveFGItems(String filter, Callback<ODataResults<List<FgItem>>> callback) {
        // Same FgItem result type as customerProducts, from a different endpoint.
        mRequestInterface.getAllActiveFGItems(filter, FORMAT).enqueue(callback);
    }

    public void getDeliveryAddress(String filter, Callback<ODataResults<List<DeliveryAddress>>> callback) {
        // Delivery addresses and invoice information come back wrapped in ODataResults, like every
        // other filter-based query here.
        mRequestInterface.getDeliveryAddress(filter, FORMAT).enqueue(callback);
    }

    public void getInvoiceInformation(String filter, Callback<ODataResults<List<InvoiceInformation>>> callback) {
        mRequestInterface.getInvoiceInformation(filter, FORMAT).enqueue(callback);
    }

    public void getDistributorsByStates(String filter, Callback<ODataResults<List<Distributor>>> callback) {
        mRequestInterface.getDistributorsByStates(filter, FORMAT).enqueue(callback);
    }

    public void getDistributorsByAssociates(String filter, Callback<ODataResults<List<Distributor>>> callback) {
        mRequestInterface.getDistributorsByAssociates(filter, FORMAT).enqueue(callback);
    }

    public void getRegions(String filter, Callback<ODataResults<List<Region>>> callback) {
        // Regions and states share the filter-plus-format pattern; the caller's filter decides
        // which rows come back.
        mRequestInterface.getRegions(filter, FORMAT).enqueue(callback);
    }

    public void getStatesByAssociates(String filter, Callback<ODataResults<List<State>>> callback) {
        mRequestInterface.getStatesByAssociates(filter, FORMAT).enqueue(callback);
    }

    public void getDistributorsInfo(String filter, Callback<ODataResults<List<DistributorInfo>>> callback) {
        mRequestInterface.getDistributorsInfo(filter, FORMAT).enqueue(callback);
    }

    public void customerProducts(String filter, Callback<ODataResults<List<FgItem>>> callback) {
        mRequestInterface.customerProducts(filter, FORMAT).enqueue(callback);
    }

    public void thirdPartLogin(String account, String accountType, String openId, String time, String hash,
                               Callback<HttpResult<UserInfo>> callback) {
        // time and hash are passed through unchanged; this class builds neither.
        mRequestInterface.thirdPartLogin(account, accountType, openId, time, hash).enqueue(callback);
    }

    public void loginWithRichAccount(LoginRequest param, Callback<HttpResult<UserInfo>> callback) {
        // Unlike the other login calls, the request goes in as one LoginRequest object instead of
        // separate strings.
        mRequestInterface.loginWithRichAccount(param).enqueue(callback);
    }

    public void firstLoginCheck(String verifyCode, String phone, String time, String hash,
                                Callback<HttpResult<UserInfo>> callback) {
        // Same result type as the login calls, so the callback receives a UserInfo wrapped in
        // HttpResult.
        mRequestInterface.firstLoginCheck(verifyCode, phone, time, hash).enqueue(callback);
    }

    public void weRegister(String account, String accountType, String openId, String verifyCode, String phone,
                           String time, String hash, Callback<HttpResult<UserInfo>> callback) {
        // The register variants pass their provider's fields first, then verifyCode, phone, time
        // and hash, always in that order.
        mRequestInterface.weRegister(account, accountType, openId, verifyCode, phone, time, hash).enqueue(callback);
    }

    public void fbRegister(String fbId, String fbName, String fbEmail, String fbPictureUrl, String verifyCode,
                           String phone, String time, String hash, Callback<HttpResult<UserInfo>> callback) {
        // Four provider fields precede the shared verifyCode, phone, time and hash.
        mRequestInterface.fbRegister(fbId, fbName, fbEmail, fbPictureUrl, verifyCode, phone, time, hash).enqueue(callback);
    }

    public void zaloRegister(String zaloId, String zaloName, String zaloBirthday, String zaloPictureUrl,
                             String zaloGender, String verifyCode, String phone, String time, String hash,
                             Callback<HttpResult<UserInfo>> callback) {
        // The longest register call, with five provider fields; they are all Strings, so swapping
        // two at a call site compiles without complaint.
        mRequestInterface.zaloRegister(zaloId, zaloName, zaloBirthday, zaloPictureUrl, zaloGender, verifyCode,
                                       phone, time, hash).enqueue(callback);
    }

    public void lineRegister(String lineId, String lineName, String linePictureUrl, String verifyCode,
                             String phone, String time, String hash, Callback<HttpResult<UserInfo>> callback) {
        // Three provider fields, then the shared tail.
        mRequestInterface.lineRegister(lineId, lineName, linePictureUrl, verifyCode, phone, time, hash).enqueue(callback);
    }

    public void checkPhone(String phone, String countryCode, String time, String hash,
                           Callback<CommonResult> callback) {
        // Answers with a CommonResult instead of an HttpResult.
        mRequestInterface.checkPhone(phone, countryCode, time, hash).enqueue(callback);
    }

    public void isPlayVideo(Callback<HttpResult<String>> callback) {
        // Takes no arguments; the answer is a String wrapped in HttpResult.
        mRequestInterface.isPlayVideo().enqueue(callback);
    }

    public void healthPolicyV2(String phone, String time, String hash,
                               Callback<HttpResult<HealthPolicy>> callback) {
        // phone, time and hash in the same order that the check and record calls use.
        mRequestInterface.healthPolicyV2(phone, time, hash).enqueue(callback);
    }

    public void healthCheck(String phone, String temper, String isConfirm, String temperMemo, String place,
                            String imgUrl, String isConfirmTip, String healthQRImage, String healthColor,
                            String travelCodeImage, String travelCodeHasStar, String isCheckedIn48,
                            String checkedDay, String time, String hash, Callback<HttpResult<String>> callback) {
        // Fifteen Strings forwarded in order; because all of them are Strings, a shifted argument
        // compiles and sends values under the wrong names.
        mRequestInterface.healthCheck(phone, temper, isConfirm, temperMemo, place, imgUrl, isConfirmTip,
                                      healthQRImage, healthColor, travelCodeImage, travelCodeHasStar,
                                      isCheckedIn48, checkedDay, time, hash).enqueue(callback);
    }

    public void healthRecord(String phone, String time, String hash,
                             Callback<HttpResult<List<HealthRecord>>> callback) {
        // The answer is a list of records wrapped in HttpResult.
        mRequestInterface.healthRecord(phone, time, hash).enqueue(callback);
    }

    public void getUserInfo(String strADAccount, Callback<ContactUserInfo> callback) {
        // The answer is parsed straight into ContactUserInfo, with no HttpResult wrapper.
        mRequestInterface.getUserInfo(strADAccount).enqueue(callback);
    }

    public void getOrganization(String strADAccount, Callback<List<Organization>> callback) {
        // Uses the same account key as getUserInfo but answers with a list.
        mRequestInterface.getOrganization(strADAccount).enqueue(callback);
    }

    public void getAppNotifyMsgList(String owner, Callback<List<AppNotifyMsg>> callback) {
        // The answer is a bare list.
        mRequestInterface.getAppNotifyMsgList(owner).enqueue(callback);
    }

    public void getTHProductKey(Callback<List<ThailandProduct>> callback) {
        // Takes no arguments.
        mRequestInterface.getTHProductKey().enqueue(callback);
    }

    public void deleteCategoryOrFile(String owner, String type, String fileId, String categoryId,
                                     Callback<BBoxFileResult> callback) {
        // type, fileId and categoryId pass through as given.
        mRequestInterface.deleteCategoryOrFile(owner, type, fileId, categoryId).enqueue(callback);
    }

    public void renameCategory(String owner, String categoryId, String newCategory,
                               Callback<BBoxFileResult> callback) {
        // The category is named by id; newCategory carries the new name.
        mRequestInterface.renameCategory(owner, categoryId, newCategory).enqueue(callback);
    }

    public void createCategory(String owner, String category, String parentCategoryId,
                               Callback<BBoxFileResult> callback) {
        // parentCategoryId places the new category under an existing one.
        mRequestInterface.createCategory(owner, category, parentCategoryId).enqueue(callback);
    }

    public void getAllPagedRecipeList(String pageNum, String pageSize, String owner,
                                      Callback<List<Recipe>> callback) {
        // Page number and size are Strings here, not ints.
        mRequestInterface.getAllPagedRecipeList(pageNum, pageSize, owner).enqueue(callback);
    }

    public void getAllTypedRecipeList(String type1Id, String type2Id, String country, int pageNum, int pageSize,
                                      String owner, Callback<List<Recipe>> callback) {
        // The ints become strings, so pageNum 2 is sent as "2".
        mRequestInterface.getAllTypedRecipeList(type1Id, type2Id, country, String.valueOf(pageNum),
                String.valueOf(pageSize), owner).enqueue(callback);
    }

    public void getAllUserTypedRecipeList(String type1Id, String type2Id, int pageNum, int pageSize,
                                          String owner, String loginUser, Callback<List<Recipe>> callback) {
        // Same conversion as getAllTypedRecipeList, with loginUser added at the end.
        mRequestInterface.getAllUserTypedRecipeList(type1Id, type2Id, String.valueOf(pageNum),
                String.valueOf(pageSize), owner, loginUser).enqueue(callback);
    }

    public void downloadFile(String fileUrl, Callback<ResponseBody> callback) {
        // fileUrl is a full address. It gets no service swap, but rich.server, when set, still
        // replaces its scheme, host and port.
        mRequestInterface.downloadFile(fileUrl).enqueue(callback);
    }

    public void deleteRecipeDraft(String recipeId, String owner, Callback<Result> callback) {
        mRequestInterface.deleteRecipeDraft(recipeId, owner).enqueue(callback);
    }

    public void getAccessToken(String appid, String secret, String code, String grant_type,
                               Callback<WechatAccessToken> callback) {
        // All four values are forwarded as given.
        mRequestInterface.getAccessToken(appid, secret, code, grant_type).enqueue(callback);
    }

    public void getTranslateResult(String q, String from, String to, String appid, String salt, String sign,
                                   Callback<BDTranslateResult> callback) {
        // salt and sign are forwarded as given and not computed here.
        mRequestInterface.getTranslateResult(q, from, to, appid, salt, sign).enqueue(callback);
    }

    public void getRecipeInteractiveInfoApi(String userAccount, String recipeId, Callback<Recipe> callback) {
        // Answers with a Recipe, the same type as getRecipeLikeStatus.
        mRequestInterface.getRecipeInteractiveInfoApi(userAccount, recipeId).enqueue(callback);
    }

    public void getRecipeTotalWeight(String recipeId, Callback<RecipeTotalWeight> callback) {
        mRequestInterface.getRecipeTotalWeight(recipeId).enqueue(callback);
    }

    public void getRecipeTip(String recipeId, Callback<List<RecipeTip>> callback) {
        // Calls the interface method getRecipeTips, plural.
        mRequestInterface.getRecipeTips(recipeId).enqueue(callback);
    }

    public void getRecipeCustomerLogApi(String recipeId, Callback<List<RecipeImplementation>> callback) {
        mRequestInterface.getRecipeCustomerLogApi(recipeId).enqueue(callback);
    }

    public void addRecipeCustomerLogApi(String recipeId, String customerName, String applyStart,
                                        String applyEnd, String notes, String pics, Callback<Result> callback) {
        // pics is one String, forwarded whole.
        mRequestInterface.addRecipeCustomerLogApi(recipeId, customerName, applyStart, applyEnd, notes, pics).enqueue(callback);
    }

    public void editRecipeCustomerLogApi(String id, String recipeId, String customerName, String applyStart,
                                         String applyEnd, String notes, String pics, Callback<Result> callback) {
        // Same fields as addRecipeCustomerLogApi, with the entry's id first.
        mRequestInterface.editRecipeCustomerLogApi(id, recipeId, customerName, applyStart, applyEnd, notes,
                                                   pics).enqueue(callback);
    }

    public void delRecipeCustomerLogApi(String id, Callback<Result> callback) {
        // Only the entry id is needed.
        mRequestInterface.delRecipeCustomerLogApi(id).enqueue(callback);
    }

    public void getRecipeOverview(String recipeId, Callback<RecipeOverView> callback) {
        mRequestInterface.getRecipeOverview(recipeId).enqueue(callback);
    }

    public void getRecipeIngredient(String recipeId, Callback<List<RecipeIngredient>> callback) {
        mRequestInterface.getRecipeIngredient(recipeId).enqueue(callback);
    }

    public void getRecipeStep(String recipeId, Callback<List<RecipeStep>> callback) {
        mRequestInterface.getRecipeStep(recipeId).enqueue(callback);
    }

    public void getRecipeType(String langcode, String country, Callback<List<RecipeType>> callback) {
        // Calls the interface method getRecipeTypes, plural; langcode is given by the caller, not
        // read from the context as getRecipeKnowledgeList does.
        mRequestInterface.getRecipeTypes(langcode, country).enqueue(callback);
    }

    public void saveAndPublishRecipe(String owner, String recipeId, String images, String totalWeight,
                                     String totalCost, String productNum, String unitCost, String unitWeight,
                                     String memo, Callback<Result> callback) {
        // Takes the same nine Strings as saveRecipeDraft in the same order; only the interface
        // method differs.
        mRequestInterface.saveAndPublishRecipe(owner, recipeId, images, totalWeight, totalCost, productNum,
                                               unitCost, unitWeight, memo).enqueue(callback);
    }

    public void saveRecipeDraft(String owner, String recipeId, String images, String totalWeight,
                                String totalCost, String productNum, String unitCost, String unitWeight,
                                String memo, Callback<Result> callback) {
        // Same parameters as saveAndPublishRecipe.
        mRequestInterface.saveRecipeDraft(owner, recipeId, images, totalWeight, totalCost, productNum,
                                          unitCost, unitWeight, memo).enqueue(callback);
    }

    public void getRecipeLikeUserListApi(String recipeId, int pageNum, int pageSize,
                                         Callback<List<AccessLog>> callback) {
        // From here on most paged calls forward the page number and size as ints.
        mRequestInterface.getRecipeLikeUserListApi(recipeId, pageNum, pageSize).enqueue(callback);
    }

    public void getRecipeShareUserListApi(String recipeId, int pageNum, int pageSize,
                                          Callback<List<AccessLog>> callback) {
        mRequestInterface.getRecipeShareUserListApi(recipeId, pageNum, pageSize).enqueue(callback);
    }

    public void getRecipeViewUserListApi(String recipeId, int pageNum, int pageSize,
                                         Callback<List<AccessLog>> callback) {
        // Same pattern as the like and share user lists, with a different endpoint.
        mRequestInterface.getRecipeViewUserListApi(recipeId, pageNum, pageSize).enqueue(callback);
    }

    public void getRecipeComment(String recipeId, Callback<List<RecipeComment>> callback) {
        mRequestInterface.getRecipeComment(recipeId).enqueue(callback);
    }

    public void getNotificationComment(String notificationId, Callback<List<RecipeComment>> callback) {
        mRequestInterface.getNotificationComment(notificationId).enqueue(callback);
    }

    public void saveRecipeComment(String recipeId, String owner, String comment, String refUserAccount,
                                  Callback<Result> callback) {
        // refUserAccount passes through as given, as in the other save-comment calls.
        mRequestInterface.saveRecipeComment(recipeId, owner, comment, refUserAccount).enqueue(callback);
    }

    public void saveNotificationComment(String notificationId, String owner, String comment,
                                        String refUserAccount, Callback<Result> callback) {
        mRequestInterface.saveNotificationComment(notificationId, owner, comment, refUserAccount).enqueue(callback);
    }

    public void deleteRecipeComment(String owner, String commentId, Callback<Result> callback) {
        // The owner and the comment id identify what to delete; the recipe id is not sent.
        mRequestInterface.deleteRecipeComment(owner, commentId).enqueue(callback);
    }

    public void deleteImageComment(String owner, String commentId, Callback<Result> callback) {
        mRequestInterface.deleteImageComment(owner, commentId).enqueue(callback);
    }

    public void deleteNotificationComment(String owner, String commentId, Callback<Result> callback) {
        mRequestInterface.deleteNotificationComment(owner, commentId).enqueue(callback);
    }

    public void saveVideoComment(String videoId, String owner, String comment, String refUserAccount,
                                 Callback<Result> callback) {
        mRequestInterface.saveVideoComment(videoId, owner, comment, refUserAccount).enqueue(callback);
    }

    public void deleteVideoComment(String owner, String commentId, Callback<Result> callback) {
        mRequestInterface.deleteVideoComment(owner, commentId).enqueue(callback);
    }

    public void saveRecipeLike(String recipeId, String userAccount, Callback<Result> callback) {
        mRequestInterface.saveRecipeLike(recipeId, userAccount).enqueue(callback);
    }

    public void saveVideoLikeLog(String videoId, String userAccount, Callback<Result> callback) {
        mRequestInterface.saveVideoLikeLog(videoId, userAccount).enqueue(callback);
    }

    public void saveVideoLog(String owner, String videoId, Callback<Result> callback) {
        mRequestInterface.saveVideoLog(owner, videoId).enqueue(callback);
    }

    public void cancelVideoLikeLog(String videoId, String userAccount, Callback<Result> callback) {
        mRequestInterface.cancelVideoLikeLog(videoId, userAccount).enqueue(callback);
    }

    public void saveImageLikeLog(String groupId, String fileId, String userAccount, Callback<Result> callback) {
        // The interface receives groupId, userAccount and then fileId, which is not this method's
        // parameter order.
        mRequestInterface.saveImageLikeLog(groupId, userAccount, fileId).enqueue(callback);
    }

    public void saveImageLikeLogV2(String groupId, String userAccount, Callback<Result> callback) {
        // The V2 form has no fileId.
        mRequestInterface.saveImageLikeLogV2(groupId, userAccount).enqueue(callback);
    }

    public void addImageMemo(String groupId, String fileId, String memo, Callback<Result> callback) {
        mRequestInterface.addImageMemo(groupId, fileId, memo).enqueue(callback);
    }

    public void saveImageComment(String groupId, String fileId, String owner, String comment,
                                 String refUserAccount, Callback<Result> callback) {
        // fileId names one image inside the group.
        mRequestInterface.saveImageComment(groupId, fileId, owner, comment, refUserAccount).enqueue(callback);
    }

    public void saveImageCommentV2(String groupId, String owner, String comment, String refUserAccount,
                                   Callback<Result> callback) {
        // The V2 form has no fileId.
        mRequestInterface.saveImageCommentV2(groupId, owner, comment, refUserAccount).enqueue(callback);
    }

    public void delSingleImage(String groupId, String fileId, Callback<Result> callback) {
        mRequestInterface.delSingleImage(groupId, fileId).enqueue(callback);
    }

    public void getImageComment(String groupId, String fileId, Callback<List<RecipeComment>> callback) {
        mRequestInterface.getImageComment(groupId, fileId).enqueue(callback);
    }

    public void getImageCommentV2(String groupId, Callback<List<RecipeComment>> callback) {
        mRequestInterface.getImageCommentV2(groupId).enqueue(callback);
    }

    public void cancelImageLikeLog(String groupId, String fileId, String userAccount,
                                   Callback<Result> callback) {
        // Reorders the same way as saveImageLikeLog: groupId, userAccount, then fileId.
        mRequestInterface.cancelImageLikeLog(groupId, userAccount, fileId).enqueue(callback);
    }

    public void cancelImageLikeLogV2(String groupId, String userAccount, Callback<Result> callback) {
        // The V2 form has no fileId.
        mRequestInterface.cancelImageLikeLogV2(groupId, userAccount).enqueue(callback);
    }

    public void delImageGroup(String groupId, Callback<Result> callback) {
        mRequestInterface.delImageGroup(groupId).enqueue(callback);
    }

    public void cancelShareRecipeApi(String recipeIds, String userAccount, Callback<Result> callback) {
        // recipeIds is one String, forwarded whole; how several ids are joined is up to the
        // caller.
        mRequestInterface.cancelShareRecipeApi(recipeIds, userAccount).enqueue(callback);
    }

    public void shareRecipeApi(String recipeIds, String userAccount, Callback<Result> callback) {
        mRequestInterface.shareRecipeApi(recipeIds, userAccount).enqueue(callback);
    }

    public void favRecipe(String recipeId, String userAccount, Callback<Result> callback) {
        mRequestInterface.favRecipe(recipeId, userAccount).enqueue(callback);
    }

    public void cancelRecipeLike(String recipeId, String userAccount, Callback<Result> callback) {
        mRequestInterface.cancelRecipeLike(recipeId, userAccount).enqueue(callback);
    }

    public void batchDeleteFavRecipe(String recipeIds, String userAccount, Callback<Result> callback) {
        // Like cancelShareRecipeApi, the ids travel as one String.
        mRequestInterface.batchDeleteFavRecipe(recipeIds, userAccount).enqueue(callback);
    }

    public void deleteFavRecipe(String recipeId, String userAccount, Callback<Result> callback) {
        mRequestInterface.deleteFavRecipe(recipeId, userAccount).enqueue(callback);
    }

    public void getUserFavRecipeListApi(String userAccount, int pageNum, int pageSize,
                                        Callback<List<Recipe>> callback) {
        // userAccount comes first, then the page number and size as ints.
        mRequestInterface.getUserFavRecipeListApi(userAccount, pageNum, pageSize).enqueue(callback);
    }

    public void getAllSearchedRecipeListV2(String owner, String keyword, String countries, String products,
                                           String pageNum, String pageSize,
                                           Callback<SearchRecipeResult> callback) {
        // Page number and size are Strings here, unlike in most other paged calls.
        mRequestInterface.getAllSearchedRecipeListV2(owner, keyword, countries, products, pageNum, pageSize).enqueue(callback);
    }

    public void getImagesFromLibrary(String groupId, int pageSize, Callback<List<LibraryImage>> callback) {
        // Sends a page size but no page number.
        mRequestInterface.getImagesFromLibrary(groupId, pageSize).enqueue(callback);
    }

    public void getSubImageDetail(String groupId, String owner, Callback<LibraryImageDetail> callback) {
        // groupId and owner pass through as given.
        mRequestInterface.getSubImageDetail(groupId, owner).enqueue(callback);
    }

    public void getAdminMenu(String owner, Callback<List<Menu>> callback) {
        // The answer is a Menu list for the owner.
        mRequestInterface.getAdminMenu(owner).enqueue(callback);
    }

    public void getAdminGroupList(String owner, Callback<List<Group>> callback) {
        mRequestInterface.getAdminGroupList(owner).enqueue(callback);
    }

    public void getAdminGroupMemberList(String owner, String groupId, Callback<List<GroupMember>> callback) {
        // groupId selects whose members are listed.
        mRequestInterface.getAdminGroupMemberList(owner, groupId).enqueue(callback);
    }

    public void getAllUserViewedRecipes(String userAccount, int pageNum, int pageSize,
                                        Callback<List<Recipe>> callback) {
        mRequestInterface.getAllUserViewedRecipes(userAccount, pageNum, pageSize).enqueue(callback);
    }

    public void getRecipeOverviewAdmin(String recipeId, Callback<RecipeOverView> callback) {
        // The admin variants answer with the same types as their non-admin counterparts.
        mRequestInterface.getRecipeOverviewAdmin(recipeId).enqueue(callback);
    }

    public void getRecipeIngredientAdmin(String recipeId, String isAdminRecipe,
                                         Callback<List<RecipeIngredient>> callback) {
        // isAdminRecipe is a String, forwarded as given.
        mRequestInterface.getRecipeIngredientAdmin(recipeId, isAdminRecipe).enqueue(callback);
    }

    public void getRecipeTotalWeightAdmin(String recipeId, Callback<RecipeTotalWeight> callback) {
        mRequestInterface.getRecipeTotalWeightAdmin(recipeId).enqueue(callback);
    }

    public void getRecipeStepAdmin(String recipeId, Callback<List<RecipeStep>> callback) {
        mRequestInterface.getRecipeStepAdmin(recipeId).enqueue(callback);
    }

    public void saveRecipeAndIngredientAdmin(String owner, String recipeId, String recipeName,
                                             String recipeTypeId, String recipeDesc, String ingredients,
                                             String isAdminRecipe, Callback<Result> callback) {
        // Differs from saveRecipeAndIngredient only in the last field, isAdminRecipe instead of
        // campaignId.
        mRequestInterface.saveRecipeAndIngredientAdmin(owner, recipeId, recipeName, recipeTypeId, recipeDesc,
                                                       ingredients, isAdminRecipe).enqueue(callback);
    }

    public void saveRecipeStepAdmin(String owner, String recipeId, String steps, Callback<Result> callback) {
        mRequestInterface.saveRecipeStepAdmin(owner, recipeId, steps).enqueue(callback);
    }

    public void saveAndPublishRecipeAdmin(String owner, String recipeId, String images, String totalWeight,
                                          String totalCost, String productNum, String unitCost,
                                          String unitWeight, Callback<Result> callback) {
        // Eight Strings with no memo, unlike saveAndPublishRecipe.
        mRequestInterface.saveAndPublishRecipeAdmin(owner, recipeId, images, totalWeight, totalCost,
                                                    productNum, unitCost, unitWeight).enqueue(callback);
    }

    public void sendRecipeAdmin(String owner, String recipeId, Callback<Result> callback) {
        mRequestInterface.sendRecipeAdmin(owner, recipeId).enqueue(callback);
    }

    public void saveIngredientTemplate(String owner, String ingredients, Callback<Result> callback) {
        // ingredients is one String, forwarded whole.
        mRequestInterface.saveIngredientTemplate(owner, ingredients).enqueue(callback);
    }

    public void getIngredientTemplate(String owner, Callback<List<RecipeIngredient>> callback) {
        mRequestInterface.getIngredientTemplate(owner).enqueue(callback);
    }

    public void saveImagesToLibrary(String owner, String images, String description, String place,
                                    Callback<Result> callback) {
        // images is one String, forwarded whole.
        mRequestInterface.saveImagesToLibrary(owner, images, description, place).enqueue(callback);
    }

    public void saveRecipeAndIngredient(String owner, String recipeId, String recipeName, String recipeTypeId,
                                        String recipeDesc, String ingredients, String campaignId,
                                        Callback<Result> callback) {
        // campaignId comes last, where the admin variant puts isAdminRecipe.
        mRequestInterface.saveRecipeAndIngredient(owner, recipeId, recipeName, recipeTypeId, recipeDesc,
                                                  ingredients, campaignId).enqueue(callback);
    }

    public void recallAndEditRecipe(String owner, String recipeId, Callback<Result> callback) {
        mRequestInterface.recallAndEditRecipe(owner, recipeId).enqueue(callback);
    }

    public void getReApprovedRecipeList(String owner, int pageNum, int pageSize,
                                        Callback<List<CheckRecipe>> callback) {
        // Answers with CheckRecipe items instead of Recipe.
        mRequestInterface.getReApprovedRecipeList(owner, pageNum, pageSize).enqueue(callback);
    }

    public void adminRejectRecipe(String owner, String recipeId, String rejectMemo, Callback<Result> callback) {
        // rejectMemo passes through as given.
        mRequestInterface.adminRejectRecipe(owner, recipeId, rejectMemo).enqueue(callback);
    }

    public void adminApproveRecipe(String owner, String recipeId, String showScope, String groupIds,
                                   String attributeIds, String componentIds, Callback<Result> callback) {
        // The three id lists each travel as one String, forwarded whole.
        mRequestInterface.adminApproveRecipe(owner, recipeId, showScope, groupIds, attributeIds, componentIds).enqueue(callback);
    }

    public void getCampaignsByStatus(String country, String status, int pageNum, int pageSize,
                                     Callback<List<RecipeCampaign>> callback) {
        // status and country pass through as given.
        mRequestInterface.getCampaignsByStatus(country, status, pageNum, pageSize).enqueue(callback);
    }

    public void getCampaignBanners(String country, Callback<List<RecipeCampaign>> callback) {
        // Only country is needed; no paging.
        mRequestInterface.getCampaignBanners(country).enqueue(callback);
    }

    public void getCampaignsDetail(String id, Callback<RecipeCampaign> callback) {
        // Answers with a single RecipeCampaign.
        mRequestInterface.getCampaignsDetail(id).enqueue(callback);
    }

    public void getRecipeListByCampaignId(String id, String userAccount, int pageNum, int pageSize,
                                          Callback<List<Recipe>> callback) {
        // userAccount comes before the page arguments.
        mRequestInterface.getRecipeListByCampaignId(id, userAccount, pageNum, pageSize).enqueue(callback);
    }

    public void getPagedSysMsg(String owner, int pageNum, int pageSize, Callback<List<RecipeMessage>> callback) {
        // Page number and size are ints.
        mRequestInterface.getPagedSysMsg(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getCommentListByChef(String owner, int pageNum, int pageSize,
                                     Callback<List<ChefComment>> callback) {
        // The comment, like and share lists for a chef all take owner, pageNum and pageSize.
        mRequestInterface.getCommentListByChef(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getLikedListByChef(String owner, int pageNum, int pageSize, Callback<List<ChefLike>> callback) {
        mRequestInterface.getLikedListByChef(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getChefDetailInfo(String owner, Callback<Chef> callback) {
        // Answers with a single Chef.
        mRequestInterface.getChefDetailInfo(owner).enqueue(callback);
    }

    public void getSharedListByChef(String owner, int pageNum, int pageSize,
                                    Callback<List<ChefShare>> callback) {
        mRequestInterface.getSharedListByChef(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getChefRank(Callback<List<Chef>> callback) {
        // Takes no arguments, like getTopChefRank.
        mRequestInterface.getChefRank().enqueue(callback);
    }

    public void getTeamRank(String owner, Callback<List<Team>> callback) {
        // Unlike the chef rankings, this needs the owner.
        mRequestInterface.getTeamRank(owner).enqueue(callback);
    }

    public void getTopChefRank(Callback<List<Chef>> callback) {
        mRequestInterface.getTopChefRank().enqueue(callback);
    }

    public void getUnReadNotification(String owner, int pageNum, int pageSize,
                                      Callback<List<Notification>> callback) {
        // Page number and size are ints.
        mRequestInterface.getUnReadNotification(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getNotificationDetail(String owner, String notificationId, Callback<Notification> callback) {
        // Answers with a single Notification.
        mRequestInterface.getNotificationDetail(owner, notificationId).enqueue(callback);
    }

    public void getPublicVideo(String owner, int pageNum, int pageSize, Callback<List<RecipeVideo>> callback) {
        // Page number and size are ints.
        mRequestInterface.getPublicVideo(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getVideoDetail(String owner, String videoId, Callback<RecipeVideo> callback) {
        // Answers with a single RecipeVideo.
        mRequestInterface.getVideoDetail(owner, videoId).enqueue(callback);
    }

    public void getVideoComment(String videoId, Callback<List<RecipeComment>> callback) {
        mRequestInterface.getVideoComment(videoId).enqueue(callback);
    }

    public void getRecipeFilter(String country, Callback<RecipeFilter> callback) {
        // Answers with one RecipeFilter for the country.
        mRequestInterface.getRecipeFilter(country).enqueue(callback);
    }

    public void getPublishedRecipes(String owner, int pageNum, int pageSize, Callback<List<Recipe>> callback) {
        // The published, editable and unpublished lists all take owner and int paging.
        mRequestInterface.getPublishedRecipes(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getEditableRecipes(String owner, int pageNum, int pageSize,
                                   Callback<List<EditableRecipe>> callback) {
        // Answers with EditableRecipe items instead of Recipe.
        mRequestInterface.getEditableRecipes(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getUnpublishedRecipes(String owner, int pageNum, int pageSize, Callback<List<Recipe>> callback) {
        mRequestInterface.getUnpublishedRecipes(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getWaitingGroupAdminRecipe(String owner, int pageNum, int pageSize,
                                           Callback<List<CheckRecipe>> callback) {
        // Answers with CheckRecipe items, like getReApprovedRecipeList.
        mRequestInterface.getWaitingGroupAdminRecipe(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getUserTaskNum(String owner, Callback<UserTaskNum> callback) {
        // Answers with one UserTaskNum.
        mRequestInterface.getUserTaskNum(owner).enqueue(callback);
    }

    public void getUserDraftRecipeList(String owner, int pageNum, int pageSize,
                                       Callback<List<Recipe>> callback) {
        // Page number and size are ints.
        mRequestInterface.getUserDraftRecipeList(owner, pageNum, pageSize).enqueue(callback);
    }

    public void getRecipeLikeStatus(String userAccount, String recipeId, Callback<Recipe> callback) {
        // userAccount comes before recipeId, the reverse of saveRecipeLike.
        mRequestInterface.getRecipeLikeStatus(userAccount, recipeId).enqueue(callback);
    }

    public void saveRecipeStep(String owner, String recipeId, String steps, Callback<Result> callback) {
        // steps is one String, forwarded whole.
        mRequestInterface.saveRecipeStep(owner, recipeId, steps).enqueue(callback);
    }

    public void sendRecipePdf(String owner, String recipeId, String email, Callback<Result> callback) {
        // email passes through as given.
        mRequestInterface.sendRecipePdf(owner, recipeId, email).enqueue(callback);
    }

    public void saveRecipeShareLog(String recipeId, String type, String userAccount, Callback<Result> callback) {
        // type passes through as given.
        mRequestInterface.saveRecipeShareLog(recipeId, type, userAccount).enqueue(callback);
    }
}
