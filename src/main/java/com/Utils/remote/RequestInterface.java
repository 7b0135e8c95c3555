/*
 * Declares the app's HTTP endpoints as annotated method signatures, so that Retrofit can generate
 * an implementation whose methods each build one request and return an unstarted Call. Nothing is
 * sent until the caller runs execute() or enqueue() on that Call, and each Call object runs only
 * once unless cloned. Methods fall into groups marked by a static base_url header: OData queries
 * taking $filter and $format, form posts that end with time and hash fields, directory and
 * file-box calls, and untagged recipe, image, video and chef endpoints. The interface holds no
 * state; each argument becomes a query parameter, form field, multipart part or body.
 */
package com.Utils.remote;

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
import com.galdefen.Recipe.data.model.AdminRole;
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
import com.galdefen.Recipe.data.model.RecipeKnowledgeDetail;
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
import com.galdefen.Recipe.data.model.UploadFileResult;
import com.galdefen.Recipe.data.model.UserTaskNum;
import com.galdefen.Thailand.model.ThailandProduct;
import com.galdefen.bBox.model.BBoxFile;
import com.galdefen.bBox.model.BBoxFileResult;
import com.galdefen.contacts.model.ContactSearch;
import com.galdefen.contacts.model.ContactUserInfo;
import com.galdefen.contacts.model.Organization;
import com.galdefen.healthCheck.model.HealthPolicy;
import com.galdefen.healthCheck.model.HealthRecord;
import com.galdefen.home.model.AppNotifyMsg;
import com.galdefen.home.model.BDTranslateResult;
import com.galdefen.home.model.CommonResult;
import com.galdefen.home.model.HttpResult;
import com.galdefen.home.model.LoginRequest;
import com.galdefen.home.model.UserInfo;
import com.galdefen.home.model.WechatAccessToken;
import com.galdefen.home.model.WechatUserInfo;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The type inside each Call decides how the reply is read: the Retrofit instance's converter turns
 * the body into that type, except for ResponseBody, which comes back raw. Methods tagged with a
 * base_url header send that header with the literal label shown, such as ODataSap, Stand, Cloud or
 * BBox. The label is not a URL, and the relative path is still resolved against whatever base URL
 * the request ends up with. Untagged methods send no such header. Retrofit requires the base URL
 * to end in a slash, so a path with no leading slash, like GetRecipeTipApi, is appended to the
 * base path rather than replacing it.
 */
public interface RequestInterface {
    // 获取预期主订单报表
    @Headers({"base_url:ODataSap"})
    @GET("GetPrimarySoReport")
    Call<ODataResults<List<PrimarySoReport>>> getPrimarySoReport(@Query("$filter") String filter,
                                                                 @Query("$format") String format);

    // 获取实时订单报表
    @Headers({"base_url:ODataSap"})
    @GET("GetSoReport")
    Call<ODataResults<List<SoReport>>> getSoReport(@Query("$filter") String filter,
                                                   @Query("$format") String format);

    // 获取sales_order_no的所有子项
    @Headers({"base_url:ODataSap"})
    @GET("GetSoSalesLine")
    Call<ODataResults<List<SoSalesLine>>> getSoSalesLine(@Query("$filter") String filter,
                                                         @Query("$format") String format);

    // 获取所有未匹配的经销商
    @Headers({"base_url:ODataSap"})
    @GET("GetAllNonDistributorsMapped")
    Call<ODataResults<List<Distributor>>> getAllNonDistributorsMapped(@Query("$filter") String filter,
                                                                      @Query("$format") String format);

    // 获取所有活跃经销商
    @Headers({"base_url:ODataSap"})
    @GET("GetActiveDistributorsSet")
    Call<ODataResults<List<ActiveDistributor>>> getActiveDistributors(@Query("$filter") String filter,
                                                                      @Query("$format") String format);

    // 获取被阻止的经销商
    @Headers({"base_url:ODataSap"})
    @GET("GetBlockedDistributors")
    Call<ODataResults<List<BlockedDistributor>>> getBlockedDistributors(@Query("$filter") String filter,
                                                                        @Query("$format") String format);

    // 获取所有有效的成品物料
    @Headers({"base_url:ODataSap"})
    @GET("GetAllActiveFGItems")
    Call<ODataResults<List<FgItem>>> getAllActiveFGItems(@Query("$filter") String filter,
                                                         @Query("$format") String format);

    // 订单默认地址
    @Headers({"base_url:ODataSap"})
    @GET("GetDeliveryAddress")
    Call<ODataResults<List<DeliveryAddress>>> getDeliveryAddress(@Query("$filter") String filter,
                                                                 @Query("$format") String format);

    // 发票信息
    @Headers({"base_url:ODataSap"})
    @GET("getInvoiceInformation")
    Call<ODataResults<List<InvoiceInformation>>> getInvoiceInformation(@Query("$filter") String filter,
                                                                      @Query("$format") String format);

    // 通过state获取经销商
    @Headers({"base_url:ODataSap"})
    @GET("getDistributorsByState")
    Call<ODataResults<List<Distributor>>> getDistributorsByStates(@Query("$filter") String filter,
                                                                  @Query("$format") String format);

    // 通过associates获取经销商
    @Headers({"base_url:ODataSap"})
    @GET("getDistributorsByAssociates")
    Call<ODataResults<List<Distributor>>> getDistributorsByAssociates(@Query("$filter") String filter,
                                                                  @Query("$format") String format);

    // 获取区域
    @Headers({"base_url:ODataSap"})
    @GET("GetRegions")
    Call<ODataResults<List<Region>>> getRegions(@Query("$filter") String filter,
                                                @Query("$format") String format);

    // 通过associates获取state
    @Headers({"base_url:ODataSap"})
    @GET("getStatesByAssociates")
    Call<ODataResults<List<State>>> getStatesByAssociates(@Query("$filter") String filter,
                                                          @Query("$format") String format);

    // 获取经销商信息
    @Headers({"base_url:ODataSap"})
    @GET("GetDistributorsInfo")
    Call<ODataResults<List<DistributorInfo>>> getDistributorsInfo(@Query("$filter") String filter,
                                                                  @Query("$format") String format);

    // 获取客户产品
    @Headers({"base_url:ODataSap"})
    @GET("CustomerProducts")
    Call<ODataResults<List<FgItem>>> customerProducts(@Query("$filter") String filter,
                                                      @Query("$format") String format);


    // 新增表单并提交
    @Headers({"base_url:ODataSap"})
    @POST("CreateNewSO")
    Call<ODataD<SalesOrderNo>> createNewSo(@Body RequestBody body);


    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("login")
    Call<HttpResult<UserInfo>> thirdPartLogin(@Field("account") String account,
                                              @Field("accountType") String accountType,
                                              @Field("openId") String openId,
                                              @Field("time") String time,
                                              @Field("hash") String hash);

    @Headers({"base_url:API Platform"})
    @POST("api/v1/RichUser/LoginWithRichAccount")
    Call<HttpResult<UserInfo>> loginWithRichAccount(@Body LoginRequest param);

    /**
     * Form post of a verification code and a phone number, followed by the time and hash pair, to
     * FirstLoginCheck. Compared with thirdPartLogin it carries no account or openId, and it
     * answers with the same HttpResult of UserInfo. Every field is a String, so the caller formats
     * the code and the phone exactly as the server expects; nothing here trims or validates them.
     * If verifyCode is null, Retrofit leaves that key out of the body rather than sending it
     * empty, so the server sees the key as missing.
     */
    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("FirstLoginCheck")
    Call<HttpResult<UserInfo>> firstLoginCheck(@Field("verifyCode") String verifyCode,
                                              @Field("phone") String phone,
                                              @Field("time") String time,
                                              @Field("hash") String hash);

    /**
     * Combines the fields of thirdPartLogin (account, accountType, openId) with those of
     * firstLoginCheck (verifyCode, phone) in one form post to Register, followed by time and hash.
     * The seven keys go out in declaration order, for example
     * account=a&accountType=t&openId=o&verifyCode=1234&phone=555&time=..&hash=... Retrofit
     * URL-encodes each value, so a + or & inside a value does not split a field. Changing a key
     * string here changes what the server receives, even if the Java parameter keeps its name.
     */
    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("Register")
    Call<HttpResult<UserInfo>> weRegister(@Field("account") String account,
                                          @Field("accountType") String accountType,
                                          @Field("openId") String openId,
                                          @Field("verifyCode") String verifyCode,
                                          @Field("phone") String phone,
                                          @Field("time") String time,
                                          @Field("hash") String hash);

    /**
     * Posts fbId, fbName, fbEmail and fbPictureUrl, then the shared verifyCode, phone, time and
     * hash tail, to FBRegister: eight keys in all. It follows the same layout as zaloRegister and
     * lineRegister, with platform-specific keys first and the common tail last. The picture URL is
     * URL-encoded inside the form body, so its own slashes, question marks and ampersands are
     * escaped and not read as form separators. Like the other register calls it returns an
     * HttpResult of UserInfo.
     */
    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("FBRegister")
    Call<HttpResult<UserInfo>> fbRegister(@Field("fbId") String fbId,
                              @Field("fbName") String fbName,
                              @Field("fbEmail") String fbEmail,
                              @Field("fbPictureUrl") String fbPictureUrl,
                              @Field("verifyCode") String verifyCode,
                              @Field("phone") String phone,
                              @Field("time") String time,
                              @Field("hash") String hash);

    /**
     * Sends nine form keys to ZaloRegister: zaloId, zaloName, zaloBirthday, zaloPictureUrl and
     * zaloGender, then verifyCode, phone, time and hash. This is the widest register call;
     * birthday and gender are plain Strings, so their format is whatever the caller passes, and
     * nothing here checks it. Java matches arguments by position, so a caller that swaps two
     * String arguments, such as birthday and gender, still compiles and sends each value under the
     * other key.
     */
    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("ZaloRegister")
    Call<HttpResult<UserInfo>> zaloRegister(@Field("zaloId") String zaloId,
                                       @Field("zaloName") String zaloName,
                                       @Field("zaloBirthday") String zaloBirthday,
                                       @Field("zaloPictureUrl") String zaloPictureUrl,
                                       @Field("zaloGender") String zaloGender,
                                       @Field("verifyCode") String verifyCode,
                                       @Field("phone") String phone,
                                       @Field("time") String time,
                                       @Field("hash") String hash);

    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("LineRegister")
    Call<HttpResult<UserInfo>> lineRegister(@Field("lineId") String lineId,
                                       @Field("lineName") String lineName,
                                       @Field("linePictureUrl") String linePictureUrl,
                                       @Field("verifyCode") String verifyCode,
                                       @Field("phone") String phone,
                                       @Field("time") String time,
                                       @Field("hash") String hash);

    /**
     * Posts phone and countryCode with the time and hash pair to CheckPhone. It is the only call
     * in this Stand group whose reply is read as CommonResult instead of an HttpResult wrapper, so
     * its callers handle a different result shape from the login and register methods. The country
     * code travels under its own key and is not joined to the phone value; for example, the body
     * reads phone=5551234&countryCode=1&time=..&hash=... Any joining of the two values happens on
     * the server.
     */
    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("CheckPhone")
    Call<CommonResult> checkPhone(@Field("phone") String phone,
                                  @Field("countryCode") String countryCode,
                                  @Field("time") String time,
                                  @Field("hash") String hash);

    @Headers({"base_url:Stand"})
    @POST("IsPlayVideo")
    Call<HttpResult<String>> isPlayVideo();

    /**
     * Posts phone, time and hash to HealthPolicy and reads the reply as an HttpResult of String.
     * healthPolicyV2, just below, sends exactly the same three keys to a different path and gets a
     * typed HealthPolicy payload instead. Moving a caller from one to the other therefore needs no
     * change to the arguments, only to how the result is read. healthRecord takes the same three
     * keys again and returns a list of HealthRecord.
     */
    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("HealthPolicy")
    Call<HttpResult<String>> healthPolicy(@Field("phone") String phone,
                                         @Field("time") String time,
                                         @Field("hash") String hash);

    /**
     * Same inputs as healthPolicy, but the converter maps the payload inside HttpResult onto a
     * HealthPolicy object rather than handing it over as text. A server field with no matching
     * member in HealthPolicy is handled by that converter's rules and is not visible to the caller
     * as raw text. The path differs from the first version, so the two are separate endpoints and
     * either can be called; the interface ties neither one to the other.
     */
    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("HealthPolicyV2")
    Call<HttpResult<HealthPolicy>> healthPolicyV2(@Field("phone") String phone,
                                                @Field("time") String time,
                                                @Field("hash") String hash);

    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("HealthCheck")
    Call<HttpResult<String>> healthCheck(@Field("phone") String phone,
                                         @Field("temper") String temper,
                                         @Field("isConfirm") String isConfirm,
                                         @Field("temperMemo") String temperMemo,
                                         @Field("place") String place,
                                         @Field("imgurl") String imgUrl,
                                         @Field("isConfirmTip") String isConfirmTip,
                                         @Field("healthQRImage") String healthQRImage,
                                         @Field("healthColor") String healthColor,
                                         @Field("travelCodeImage") String travelCodeImage,
                                         @Field("travelCodeHasStar") String travelCodeHasStar,
                                         @Field("isCheckedIn48") String isCheckedIn48,
                                         @Field("checkedDay") String checkedDay,
                                         @Field("time") String time,
                                         @Field("hash") String hash);

    /**
     * Posts phone, time and hash to HealthRecord and expects the HttpResult payload to convert
     * into a list of HealthRecord items. Depending on what the server sends and how the converter
     * treats it, the list may come back empty or null, so readers of the list should allow for
     * both. The three methods after this one switch to the Cloud label and use GET with plain
     * query parameters instead of forms, and they carry no time or hash values.
     */
    @FormUrlEncoded
    @Headers({"base_url:Stand"})
    @POST("HealthRecord")
    Call<HttpResult<List<HealthRecord>>> healthRecord(@Field("phone") String phone,
                                                      @Field("time") String time,
                                                      @Field("hash") String hash);

    // 获取组织架构
    @Headers({"base_url:Cloud"})
    @GET("getOrgnization")
    Call<List<Organization>> getOrganization(@Query("strADAccount") String strADAccount);

    // 获取搜索用户结果
    @Headers({"base_url:Cloud"})
    @GET("getSearchUsers")
    Call<ContactSearch> getSearchUsers(@Query("strKeyWord") String strKeyWord);

    // 获取通讯录联系人
    @Headers({"base_url:Cloud"})
    @GET("getUserInfo")
    Call<ContactUserInfo> getUserInfo(@Query("strADAccount") String strADAccount);


    // 获取推送消息列表
    @Headers({"base_url:Recipe"})
    @GET("GetAppNotifyMsgListApi")
    Call<List<AppNotifyMsg>> getAppNotifyMsgList(@Query("owner") String owner);

    // 获取泰国产品
    @Headers({"base_url:Cloud"})
    @GET("getTHProductKey")
    Call<List<ThailandProduct>> getTHProductKey();

    // 获取BBox文件列表
    @Headers({"base_url:BBox"})
    @GET("GetPagedFileListApi")
    Call<List<BBoxFile>> getPagedFileList(@Query("owner") String owner,
                                     @Query("CategoryId") String CategoryId,
                                     @Query("PageNum") String PageNum);

    // 删除类别或文件
    @FormUrlEncoded
    @Headers({"base_url:BBox"})
    @POST("DeleteCategoryOrFileApi")
    Call<BBoxFileResult> deleteCategoryOrFile(@Field("Owner") String owner,
                                              @Field("Type") String Type,
                                              @Field("FileId") String FileId,
                                              @Field("CategoryId") String CategoryId);

    // 修改文件夹名称
    @FormUrlEncoded
    @Headers({"base_url:BBox"})
    @POST("RenameCategoryApi")
    Call<BBoxFileResult> renameCategory(@Field("Owner") String owner,
                                        @Field("CategoryId") String CategoryId,
                                        @Field("NewCategory") String NewCategory);

    // 新建文件夹
    @FormUrlEncoded
    @Headers({"base_url:BBox"})
    @POST("CreateCategoryApi")
    Call<BBoxFileResult> createCategory(@Field("Owner") String owner,
                                       @Field("Category") String Category,
                                       @Field("ParentCategoryId") String ParentCategoryId);

    // 图片上传
    @Headers({"base_url:BBox"})
    @Multipart
    @POST("UploadImageApi")
    Call<BBoxFileResult> uploadImage(@Part("Owner") RequestBody owner,
                                     @Part("Country") RequestBody country,
                                     @Part("CategoryId") RequestBody categoryId,
                                     @Part("UploadFrom") RequestBody uploadFrom,
                                     @Part("IsEncrypty") RequestBody isEncrypty,
                                     @Part MultipartBody.Part file);

    // 分页获取推荐食谱列表
    @GET("GetPagedRecipeListApi")
    Call<List<Recipe>> getPagedRecipeList(@Query("pageNum") String pageNum,
                                          @Query("pageSize") String pageSize,
                                          @Query("owner") String owner);

    // 分页获取所有食谱列表
    @GET("GetAllPagedRecipeListApi")
    Call<List<Recipe>> getAllPagedRecipeList(@Query("pageNum") String pageNum,
                                          @Query("pageSize") String pageSize,
                                          @Query("owner") String owner);

    // 通过类别id分页获取所有食谱列表
    @GET("GetAllTypedRecipeListApi")
    Call<List<Recipe>> getAllTypedRecipeList(@Query("Type1Id") String Type1Id,
                                             @Query("Type2Id") String Type2Id,
                                             @Query("Country") String Country,
                                             @Query("pageNum") String pageNum,
                                             @Query("pageSize") String pageSize,
                                             @Query("owner") String owner);

    // 通过类别id分页获取用户发布的食谱列表，owner微食谱的创建人，loginUser当前登陆人
    @GET("GetAllUserTypedRecipeListApi")
    Call<List<Recipe>> getAllUserTypedRecipeList(@Query("Type1Id") String Type1Id,
                                             @Query("Type2Id") String Type2Id,
                                             @Query("pageNum") String pageNum,
                                             @Query("pageSize") String pageSize,
                                             @Query("owner") String owner,
                                             @Query("loginUser") String loginUser);

    // 通过类别id查询用户发布的食谱列表，owner微食谱的创建人，loginUser当前登陆人
    @GET("GetUserTypedRecipeListApi")
    Call<List<Recipe>> GetUserTypedRecipeListApi(@Query("Type1Id") String Type1Id,
                                             @Query("Type2Id") String Type2Id,
                                             @Query("pageNum") String pageNum,
                                             @Query("pageSize") String pageSize,
                                             @Query("owner") String owner,
                                             @Query("loginUser") String loginUser);

    // 通过类别id查询推荐食谱列表
    @GET("GetTypedRecipeListApi")
    Call<List<Recipe>> getTypedRecipeList(@Query("Type1Id") String Type1Id,
                                          @Query("Type2Id") String Type2Id,
                                          @Query("pageNum") String pageNum,
                                          @Query("pageSize") String pageSize,
                                          @Query("owner") String owner);

    @GET
    @Streaming
    @Headers({"base_url:Empty"})
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    // UploadFile接口
    @Multipart
    @POST("UploadFileApi")
    Call<UploadFileResult> uploadFile(@Part("SystemName") RequestBody SystemName,
                                      @Part("Owner") RequestBody Owner,
                                      @Part MultipartBody.Part file);

    @Multipart
    @POST("UploadFileApi")
    Call<UploadFileResult> uploadFile(@Part("SystemName") RequestBody SystemName,
                                      @Part("Owner") RequestBody Owner);

    // 删除草稿阶段食谱
    @FormUrlEncoded
    @POST("DeleteRecipeDraftApi")
    Call<Result> deleteRecipeDraft(@Field("RecipeId") String RecipeId,
                                    @Field("Owner") String Owner);

    // 获取微信用户信息
    @Headers({"base_url:Wechat Open"})
    @GET("userinfo")
    Call<WechatUserInfo> getWechatUserInfo(@Query("access_token") String access_token,
                                           @Query("openid") String openid,
                                           @Query("lang") String lang);

    // 获取AccessToken
    @Headers({"base_url:Wechat Open"})
    @GET("oauth2/access_token")
    Call<WechatAccessToken> getAccessToken(@Query("appid") String appid,
                                           @Query("secret") String secret,
                                           @Query("code") String code,
                                           @Query("grant_type") String grant_type);

    // 百度翻译API
    @Headers({"base_url:Translate"})
    @GET("translate")
    Call<BDTranslateResult> getTranslateResult(@Query("q") String q,
                                               @Query("from") String from,
                                               @Query("to") String to,
                                               @Query("appid") String appid,
                                               @Query("salt") String salt,
                                               @Query("sign") String sign);

    //获取知识大全分页详细
    @GET("GetPagedKnowledgeListApi")
    Call<List<RecipeKnowledge>> getPagedRecipeKnowledgeList(@Query("Language") String Language,
                                              @Query("pageNum") String pageNum,
                                              @Query("pageSize") String pageSize);

    //获取知识详细
    @GET("GetRecipeKnowledgeDetailApi")
    Call<RecipeKnowledgeDetail> getRecipeKnowledgeDetail(@Query("Language") String Language,
                                                   @Query("Id") String Id);

    //获取知识大全主题以及详细(GetLatestKnowledge)
    @GET("GetLatestKnowledgeApi")
    Call<RecipeKnowledge> getLatestKnowledge(@Query("langCode") String langCode);


    //获取食谱主页信息
    @GET("GetRecipeInteractiveInfoApi")
    Call<Recipe> getRecipeInteractiveInfoApi(@Query("userAccount") String userAccount,
                                         @Query("RecipeId") String RecipeId);

    // 获取食谱总重量
    @GET("GetRecipeTotalWeightApi")
    Call<RecipeTotalWeight> getRecipeTotalWeight(@Query("recipeId") String recipeId);

    // 获取食谱小贴士
    @GET("GetRecipeTipApi")
    Call<List<RecipeTip>> getRecipeTips(@Query("recipeId") String recipeId);

    // 食谱实施log声明列表
    @GET("GetRecipeCustomerLogApi")
    Call<List<RecipeImplementation>> getRecipeCustomerLogApi(@Query("recipeId") String recipeId);

    // 添加实施log声明
    @FormUrlEncoded
    @POST("AddRecipeCustomerLogApi")
    Call<Result> addRecipeCustomerLogApi(@Field("RecipeId") String RecipeId,
                                        @Field("CustomerName") String CustomerName,
                                        @Field("ApplyStart") String ApplyStart,
                                        @Field("ApplyEnd") String ApplyEnd,
                                        @Field("Notes") String Notes,
                                        @Field("Pics") String Pics);

    // 编辑实施log声明
    @FormUrlEncoded
    @POST("EditRecipeCustomerLogApi")
    Call<Result> editRecipeCustomerLogApi(@Field("Id") String Id,
                                        @Field("RecipeId") String RecipeId,
                                        @Field("CustomerName") String CustomerName,
                                        @Field("ApplyStart") String ApplyStart,
                                        @Field("ApplyEnd") String ApplyEnd,
                                        @Field("Notes") String Notes,
                                        @Field("Pics") String Pics);

    // 删除实施log声明
    @FormUrlEncoded
    @POST("DelRecipeCustomerLogApi")
    Call<Result> delRecipeCustomerLogApi(@Field("Id") String Id);

    // 获取食谱基本信息
    @GET("GetRecipeOverviewApi")
    Call<RecipeOverView> getRecipeOverview(@Query("recipeId") String recipeId);

    // 获取食谱食材信息
    @GET("GetRecipeIngredientApi")
    Call<List<RecipeIngredient>> getRecipeIngredient(@Query("recipeId") String recipeId);

    // 获取食谱步骤信息
    @GET("GetRecipeStepApi")
    Call<List<RecipeStep>> getRecipeStep(@Query("recipeId") String recipeId);

    // 获取食谱类别信息
    @GET("GetRecipeTypeApi")
    Call<List<RecipeType>> getRecipeTypes(@Query("langcode") String langcode,
                                          @Query("country") String country);

    // 获取食谱二级类别信息
    @GET("GetSubRecipeTypeApi")
    Call<List<RecipeType.SecondLevelType>> GetRecipeSubType(@Query("langcode") String langcode,
                                                            @Query("country") String country,
                                                            @Query("TypeId") String TypeId);

    // 发布食谱信息
    @FormUrlEncoded
    @POST("SaveAndPublishRecipeApi")
    Call<Result> saveAndPublishRecipe(@Field("owner") String owner,
                                      @Field("recipeId") String recipeId,
                                      @Field("images") String images,
                                      @Field("totalWeight") String totalWeight,
                                      @Field("totalCost") String totalCost,
                                      @Field("productNum") String productNum,
                                      @Field("unitCost") String unitCost,
                                      @Field("unitWeight") String unitWeight,
                                      @Field("memo") String memo);

    // 保存食谱草稿
    @FormUrlEncoded
    @POST("SaveRecipeDraftApi")
    Call<Result> saveRecipeDraft(@Field("owner") String owner,
                                 @Field("recipeId") String recipeId,
                                 @Field("images") String images,
                                 @Field("totalWeight") String totalWeight,
                                 @Field("totalCost") String totalCost,
                                 @Field("productNum") String productNum,
                                 @Field("unitCost") String unitCost,
                                 @Field("unitWeight") String unitWeight,
                                 @Field("memo") String memo);

    // 获取点赞用户列表
    @GET("GetRecipeLikeUserListApi")
    Call<List<AccessLog>> getRecipeLikeUserListApi(@Query("recipeId") String recipeId,
                                            @Query("pageNum") int pageNum,
                                            @Query("pageSize") int pageSize);

    // 获取分享用户列表
    @GET("GetRecipeShareUserListApi")
    Call<List<AccessLog>> getRecipeShareUserListApi(@Query("recipeId") String recipeId,
                                            @Query("pageNum") int pageNum,
                                            @Query("pageSize") int pageSize);

    // 获取查看用户列表
    @GET("GetRecipeViewUserListApi")
    Call<List<AccessLog>> getRecipeViewUserListApi(@Query("recipeId") String recipeId,
                                            @Query("pageNum") int pageNum,
                                            @Query("pageSize") int pageSize);

    // 查询食谱评论
    @GET("GetRecipeCommentApi")
    Call<List<RecipeComment>> getRecipeComment(@Query("recipeId") String recipeId);

    //查询推送评论
    @GET("GetNotifCommentApi")
    Call<List<RecipeComment>> getNotificationComment(@Query("notificationId") String notificationId);

    // 食谱评论
    @FormUrlEncoded
    @POST("SaveRecipeCommentApi")
    Call<Result> saveRecipeComment(@Field("recipeId") String recipeId,
                                 @Field("owner") String owner,
                                 @Field("comment") String comment,
                                 @Field("refUserAccount") String refUserAccount);

    // 推送消息回复评论
    @FormUrlEncoded
    @POST("SaveNotificationCommentApi")
    Call<Result> saveNotificationComment(@Field("notificationId") String notificationId,
                                         @Field("owner") String owner,
                                         @Field("comment") String comment,
                                         @Field("refUserAccount") String refUserAccount);

    // 删除食谱评论
    @FormUrlEncoded
    @POST("DeleteRecipeCommentApi")
    Call<Result> deleteRecipeComment(@Field("owner") String owner,
                                     @Field("commentId") String commentId);

    // 删除图片评论
    @FormUrlEncoded
    @POST("DeleteImageCommentApi")
    Call<Result> deleteImageComment(@Field("owner") String owner,
                                    @Field("commentId") String commentId);

    // 删除推送消息评论
    @FormUrlEncoded
    @POST("DeleteNotificationCommentApi")
    Call<Result> deleteNotificationComment(@Field("owner") String owner,
                                     @Field("commentId") String commentId);

    // 视频评论
    @FormUrlEncoded
    @POST("SaveVideoCommentApi")
    Call<Result> saveVideoComment(@Field("videoId") String videoId,
                                 @Field("owner") String owner,
                                 @Field("comment") String comment,
                                 @Field("refUserAccount") String refUserAccount);

    // 删除视频评论
    @FormUrlEncoded
    @POST("DeleteVideoCommentApi")
    Call<Result> deleteVideoComment(@Field("owner") String owner,
                                     @Field("commentId") String commentId);

    // 点赞食谱
    @FormUrlEncoded
    @POST("SaveRecipeLikeLogApi")
    Call<Result> saveRecipeLike(@Field("recipeId") String recipeId,
                                @Field("userAccount") String userAccount);

    // 点赞视频
    @FormUrlEncoded
    @POST("SaveVideoLikeLogApi")
    Call<Result> saveVideoLikeLog(@Field("videoId") String videoId,
                                  @Field("userAccount") String userAccount);

    // 视频浏览记录
    @FormUrlEncoded
    @POST("SaveVideoLogApi")
    Call<Result> saveVideoLog(@Field("owner") String owner,
                              @Field("videoId") String videoId);

    // 取消点赞视频
    @FormUrlEncoded
    @POST("CancelVideoLikeLogApi")
    Call<Result> cancelVideoLikeLog(@Field("videoId") String videoId,
                                    @Field("userAccount") String userAccount);

    // 点赞图片
    @FormUrlEncoded
    @POST("SaveImageLikeLogApi")
    Call<Result> saveImageLikeLog(@Field("groupId") String groupId,
                                  @Field("userAccount") String userAccount,
                                  @Field("fileId") String fileId);

    // 点赞图片V2
    @FormUrlEncoded
    @POST("SaveImageLikeLogApi")
    Call<Result> saveImageLikeLogV2(@Field("groupId") String groupId,
                                  @Field("userAccount") String userAccount);

    // 添加图片备注
    @FormUrlEncoded
    @POST("AddImageMemoV2Api")
    Call<Result> addImageMemo(@Field("groupId") String groupId,
                              @Field("fileId") String fileId,
                              @Field("memo") String memo);

    // 评论图片
    @FormUrlEncoded
    @POST("SaveImageCommentApi")
    Call<Result> saveImageComment(@Field("groupId") String groupId,
                                 @Field("fileId") String fileId,
                                 @Field("owner") String owner,
                                 @Field("comment") String comment,
                                 @Field("refUserAccount") String refUserAccount);

    // 评论图片V2
    @FormUrlEncoded
    @POST("SaveImageCommentApi")
    Call<Result> saveImageCommentV2(@Field("groupId") String groupId,
                                  @Field("owner") String owner,
                                  @Field("comment") String comment,
                                  @Field("refUserAccount") String refUserAccount);

    // 删除单张图片
    @FormUrlEncoded
    @POST("DelSingleImageApi")
    Call<Result> delSingleImage(@Field("groupId") String groupId,
                                @Field("fileId") String fileId);

    // 获取图片评论
    @GET("GetImageCommentApi")
    Call<List<RecipeComment>> getImageComment(@Query("groupId") String groupId,
                                              @Query("fileId") String fileId);

    @GET("GetImageCommentApi")
    Call<List<RecipeComment>> getImageCommentV2(@Query("groupId") String groupId);

    // 取消对图片的赞
    @FormUrlEncoded
    @POST("CancelImageLikeLogApi")
    Call<Result> cancelImageLikeLog(@Field("groupId") String groupId,
                                    @Field("userAccount") String userAccount,
                                    @Field("fileId") String fileId);

    // 取消对图片的赞V2
    @FormUrlEncoded
    @POST("CancelImageLikeLogApi")
    Call<Result> cancelImageLikeLogV2(@Field("groupId") String groupId,
                                    @Field("userAccount") String userAccount);

    // 删除图库
    @FormUrlEncoded
    @POST("DelImageGroupApi")
    Call<Result> delImageGroup(@Field("groupId") String groupId);

    // cancel shared recipe
    @FormUrlEncoded
    @POST("CancelShareRecipeApi")
    Call<Result> cancelShareRecipeApi(@Field("recipeIds") String recipeIds,
                                 @Field("userAccount") String userAccount);

    // share recipe
    @FormUrlEncoded
    @POST("ShareRecipeApi")
    Call<Result> shareRecipeApi(@Field("recipeIds") String recipeIds,
                                @Field("userAccount") String userAccount);

    // 收藏
    @FormUrlEncoded
    @POST("FavRecipeApi")
    Call<Result> favRecipe(@Field("recipeId") String recipeId,
                           @Field("userAccount") String userAccount);

    // cancel like
    @FormUrlEncoded
    @POST("CancelRecipeLikeLogApi")
    Call<Result> cancelRecipeLike(@Field("recipeId") String recipeId,
                           @Field("userAccount") String userAccount);

    // 批量取消收藏
    @FormUrlEncoded
    @POST("BatchDeleteFavRecipeApi")
    Call<Result> batchDeleteFavRecipe(@Field("RecipeIds") String recipeIds,
                                      @Field("userAccount") String userAccount);

    // 取消收藏
    @FormUrlEncoded
    @POST("DeleteFavRecipeApi")
    Call<Result> deleteFavRecipe(@Field("recipeId") String recipeId,
                               @Field("userAccount") String userAccount);

    // 获取用户收藏
    @GET("GetUserFavRecipeListApi")
    Call<List<Recipe>> getUserFavRecipeListApi(@Query("userAccount") String userAccount,
                                               @Query("pageNum") int pageNum,
                                               @Query("pageSize") int pageSize);

    /**
     * Search that returns one SearchRecipeResult object instead of the bare List of Recipe from
     * getAllSearchedRecipeList, and that adds countries and products filters to keyword, owner and
     * paging. All six values are Strings sent as query parameters in declaration order, each
     * URL-encoded; for example
     * owner=u&keyword=cake&countries=..&products=..&pageNum=1&pageSize=20. A comma or space inside
     * a value is escaped, not split. Passing null for countries or products leaves that parameter
     * out of the URL altogether.
     */
    @GET("GetAllSearchedRecipeListV2Api")
    Call<SearchRecipeResult> getAllSearchedRecipeListV2(@Query("owner") String owner,
                                                        @Query("keyword") String keyword,
                                                        @Query("countries") String countries,
                                                        @Query("products") String products,
                                                        @Query("pageNum") String pageNum,
                                                        @Query("pageSize") String pageSize);

    // 查询图片图库列表
    @GET("GetImagesFromLibraryV2Api")
    Call<List<LibraryImage>> getImagesFromLibrary(@Query("groupId") String groupId,
                                                  @Query("pageSize") int pageSize);

    // 查询子图片图库列表
    @GET("GetSubImageDetailV2Api")
    Call<LibraryImageDetail> getSubImageDetail(@Query("groupId") String groupId,
                                               @Query("owner") String owner);

    // 查询食谱菜单list
    @GET("GetAdminMenuApi")
    Call<List<Menu>> getAdminMenu(@Query("owner") String owner);

    // 查询食谱添加权限
    @GET("GetAdminRoleApi")
    Call<AdminRole> getAdminRole(@Query("owner") String owner);

    // 查询食谱添加权限Group
    @GET("GetAdminGroupListApi")
    Call<List<Group>> getAdminGroupList(@Query("owner") String owner);

    // 查询Group成员
    @GET("GetAdminGroupMemberListApi")
    Call<List<GroupMember>> getAdminGroupMemberList(@Query("owner") String owner,
                                                    @Query("groupId") String groupId);

    // 查询用户浏览过的食谱
    @GET("GetUserViewedRecipesApi")
    Call<List<Recipe>> getAllUserViewedRecipes(@Query("userAccount") String userAccount,
                                               @Query("pageNum") int pageNum,
                                               @Query("pageSize") int pageSize);

    // 查询预览信息
    @GET("GetRecipeOverviewAdminApi")
    Call<RecipeOverView> getRecipeOverviewAdmin(@Query("recipeId") String recipeId);

    // 获取食谱食材信息的预览
    @GET("GetRecipeIngredientAdminApi")
    Call<List<RecipeIngredient>> getRecipeIngredientAdmin(@Query("recipeId") String recipeId,
                                                     @Query("isAdminRecipe") String isAdminRecipe);

    // 获取总参考成本，总参考重量预览
    @GET("GetRecipeTotalWeightAdminApi")
    Call<RecipeTotalWeight> getRecipeTotalWeightAdmin(@Query("recipeId") String recipeId);

    // 获取食谱步骤信息
    @GET("GetRecipeStepAdminApi")
    Call<List<RecipeStep>> getRecipeStepAdmin(@Query("recipeId") String recipeId);

    // 保存食谱基本信息
    @FormUrlEncoded
    @POST("SaveRecipeAndIngredientAdminApi")
    Call<Result> saveRecipeAndIngredientAdmin(@Field("owner") String owner,
                                               @Field("recipeId") String recipeId,
                                               @Field("recipeName") String recipeName,
                                               @Field("recipeTypeId") String recipeTypeId,
                                               @Field("recipeDesc") String recipeDesc,
                                               @Field("Ingredients") String Ingredients,
                                               @Field("isAdminRecipe") String isAdminRecipe);

    // 保存食谱步骤
    @FormUrlEncoded
    @POST("SaveRecipeStepAdminApi")
    Call<Result> saveRecipeStepAdmin(@Field("owner") String owner,
                                          @Field("recipeId") String recipeId,
                                          @Field("Steps") String Steps);

    // 保存并生成食谱PDF
    @FormUrlEncoded
    @POST("AdminSaveAndGenRecipePdfApi")
    Call<Result> saveAndPublishRecipeAdmin(@Field("owner") String owner,
                                      @Field("recipeId") String recipeId,
                                      @Field("images") String images,
                                      @Field("totalWeight") String totalWeight,
                                      @Field("totalCost") String totalCost,
                                      @Field("productNum") String productNum,
                                      @Field("unitCost") String unitCost,
                                      @Field("unitWeight") String unitWeight);

    // 发送食谱
    @FormUrlEncoded
    @POST("AdminSendRecipePdfApi")
    Call<Result> sendRecipeAdmin(@Field("owner") String owner,
                                 @Field("recipeId") String recipeId);

    // 保存食材模板
    @FormUrlEncoded
    @POST("SaveIngredientTemplateApi")
    Call<Result> saveIngredientTemplate(@Field("owner") String owner,
                                 @Field("ingredients") String ingredients);

    // 获取食材模板
    @GET("GetIngredientTemplateApi")
    Call<List<RecipeIngredient>> getIngredientTemplate(@Query("owner") String owner);

    // 保存图片到图库
    @FormUrlEncoded
    @POST("SaveImagesToLibraryV2Api")
    Call<Result> saveImagesToLibrary(@Field("owner") String owner,
                                        @Field("images") String images,
                                        @Field("description") String description,
                                        @Field("place") String place);

    // 保存食谱基本信息及食材
    @FormUrlEncoded
    @POST("SaveRecipeAndIngredientApi")
    Call<Result> saveRecipeAndIngredient(@Field("owner") String owner,
                                         @Field("recipeId") String recipeId,
                                         @Field("recipeName") String recipeName,
                                         @Field("recipeTypeId") String recipeTypeId,
                                         @Field("recipeDesc") String recipeDesc,
                                         @Field("Ingredients") String Ingredients,
                                         @Field("campaignId") String campaignId);

    // 撤回并编辑食谱
    @FormUrlEncoded
    @POST("RecallAndEditRecipeApi")
    Call<Result> recallAndEditRecipe(@Field("owner") String owner,
                                            @Field("recipeId") String recipeId);

    // 获取重新审核的食谱列表
    @GET("GetReApprovedRecipeListApi")
    Call<List<CheckRecipe>> getReApprovedRecipeList(@Query("owner") String owner,
                                                    @Query("pageNum") int pageNum,
                                                    @Query("pageSize") int pageSize);

    // 拒绝发布食谱
    @FormUrlEncoded
    @POST("AdminRejectRecipeApi")
    Call<Result> adminRejectRecipe(@Field("owner") String owner,
                                 @Field("recipeId") String recipeId,
                                 @Field("rejectMemo") String rejectMemo);

    // 审核通过食谱
    @FormUrlEncoded
    @POST("AdminApproveRecipeApi")
    Call<Result> adminApproveRecipe(@Field("owner") String owner,
                                   @Field("recipeId") String recipeId,
                                   @Field("showScope") String showScope,
                                   @Field("groupIds") String groupIds,
                                   @Field("attributeIds") String attributeIds,
                                   @Field("componentIds") String componentIds);

    // 按状态获取分类推送
    @GET("GetCampaignsByStatusApi")
    Call<List<RecipeCampaign>> getCampaignsByStatus(@Query("country") String country,
                                             @Query("status") String status,
                                             @Query("pageNum") int pageNum,
                                             @Query("pageSize") int pageSize);

    // 分类推送大图(分类推送Banner)
    @GET("GetCampaignBannersApi")
    Call<List<RecipeCampaign>> getCampaignBanners(@Query("country") String country);

    // 分类推送详细介绍(分类推送详情)
    @GET("GetCampaignsDetailApi")
    Call<RecipeCampaign> getCampaignsDetail(@Query("Id") String Id);

    // 分类推送获取食谱列表(分类下食谱列表)
    @GET("GetRecipeListByCampaignIdApi")
    Call<List<Recipe>> getRecipeListByCampaignId(@Query("Id") String Id,
                                        @Query("userAccount") String userAccount,
                                        @Query("pageNum") int pageNum,
                                        @Query("pageSize") int pageSize);

    // 获取用户消息列表
    @GET("GetPagedSysMsgApi")
    Call<List<RecipeMessage>> getPagedSysMsg(@Query("owner") String owner,
                                                 @Query("pageNum") int pageNum,
                                                 @Query("pageSize") int pageSize);

    /**
     * Sends owner and paging values to GetCommentListByChefApi and receives a list of ChefComment.
     * Many of the earlier recipe list calls take pageNum and pageSize as Strings, but this one
     * takes ints, which Retrofit writes with String.valueOf. Page 2 of size 10 therefore becomes
     * owner=u&pageNum=2&pageSize=10. Nothing here checks that the numbers are positive: zero or a
     * negative value is sent as is, and the server decides what it means.
     */
    @GET("GetCommentListByChefApi")
    Call<List<ChefComment>> getCommentListByChef(@Query("owner") String owner,
                                                 @Query("pageNum") int pageNum,
                                                 @Query("pageSize") int pageSize);

    /**
     * Same shape as getCommentListByChef and getSharedListByChef: owner plus int pageNum and
     * pageSize, a different path, and a list of a different model, here ChefLike. The three differ
     * only in path and element type, so pairing a path with the wrong element type would still
     * compile and would only fail, or produce odd objects, at conversion time. Retrofit keeps no
     * page position; to fetch the next page, a caller makes a new call with a larger pageNum.
     */
    @GET("GetLikedListByChefApi")
    Call<List<ChefLike>> getLikedListByChef(@Query("owner") String owner,
                                                 @Query("pageNum") int pageNum,
                                                 @Query("pageSize") int pageSize);

    /**
     * Returns a single Chef for the given owner, with no paging. getChefRank and getTopChefRank
     * also yield Chef objects, but as lists, so the same model class is used both for this detail
     * reply and for ranking entries. A change to Chef therefore affects how all three replies are
     * read. A null owner drops the query parameter and sends the bare GetChefDetailInfoApi path.
     */
    @GET("GetChefDetailInfoApi")
    Call<Chef> getChefDetailInfo(@Query("owner") String owner);

    /**
     * Third paged query in this group, returning ChefShare items for the same owner, pageNum and
     * pageSize parameters. As with every Call here, the returned object can be executed only once.
     * To retry a failed page or refresh it, call clone() on the Call, or call this method again to
     * get a new one with the same arguments.
     */
    @GET("GetSharedListByChefApi")
    Call<List<ChefShare>> getSharedListByChef(@Query("owner") String owner,
                                                 @Query("pageNum") int pageNum,
                                                 @Query("pageSize") int pageSize);

    /**
     * Takes no parameters, so the request is the bare GetChefRankApi path on the base URL, with no
     * query string and no base_url header. No user-specific value is passed by this method, unlike
     * getTeamRank, which sends owner. The reply becomes a list of Chef in whatever order the
     * server returns; nothing here sorts or trims it.
     */
    @GET("GetChefRankApi")
    Call<List<Chef>> getChefRank();

    /**
     * The Java name differs from the path: getTeamRank calls GetCountryRcpRankApi and converts the
     * reply into a list of Team. Searching the code for the path string, not the method name,
     * finds this call. Its single owner parameter goes out as a query value, for example
     * GetCountryRcpRankApi?owner=u; if owner is null the parameter is dropped and only the bare
     * path is requested.
     */
    @GET("GetCountryRcpRankApi")
    Call<List<Team>> getTeamRank(@Query("owner") String owner);

    /**
     * Like getChefRank this takes no parameters, and it returns a list of Chef from
     * GetTop3ChefRankApi. The list size is whatever the server sends, and nothing here checks or
     * trims it, so code that reads fixed positions in the result must check the size first.
     */
    @GET("GetTop3ChefRankApi")
    Call<List<Chef>> getTopChefRank();

    // 获取用户未读通知
    @GET("GetUnReadNotificationApi")
    Call<List<Notification>> getUnReadNotification(@Query("owner") String owner,
                                         @Query("pageNum") int pageNum,
                                         @Query("pageSize") int pageSize);

    // 获取通知详细
    @GET("GetNotificationDetailApi")
    Call<Notification> getNotificationDetail(@Query("owner") String owner,
                                          @Query("notificationId") String notificationId);

    // 获取所有视频
    @GET("GetPublicVideoApi")
    Call<List<RecipeVideo>> getPublicVideo(@Query("owner") String owner,
                                           @Query("pageNum") int pageNum,
                                           @Query("pageSize") int pageSize);

    // 获取视频详情
    @GET("GetVideoDetailApi")
    Call<RecipeVideo> getVideoDetail(@Query("owner") String owner,
                                     @Query("videoId") String videoId);

    // 获取视频评论
    @GET("GetVideoCommentApi")
    Call<List<RecipeComment>> getVideoComment(@Query("videoId") String videoId);

    // 分页获取搜索列表(GetAll)
    @GET("GetAllSearchedRecipeListApi")
    Call<List<Recipe>> getAllSearchedRecipeList(@Query("keyword") String keyword,
                                          @Query("pageNum") String pageNum,
                                          @Query("pageSize") String pageSize,
                                          @Query("owner") String owner);

    /**
     * Sends country as a query value to GetRecipeFilter, the only untagged path in this interface
     * without the Api suffix, and reads the reply as one RecipeFilter object. A null country drops
     * the parameter, giving the bare path with no query string. As on every untagged method, no
     * base_url header is sent.
     */
    @GET("GetRecipeFilter")
    Call<RecipeFilter> getRecipeFilter(@Query("country") String country);

    // 获取已发布食谱
    @GET("GetApprovedRecipeListApi")
    Call<List<Recipe>> getPublishedRecipes(@Query("owner") String owner,
                                           @Query("pageNum") int pageNum,
                                           @Query("pageSize") int pageSize);

    // 获取可编辑食谱
    @GET("GetEditableRecipeListApi")
    Call<List<EditableRecipe>> getEditableRecipes(@Query("owner") String owner,
                                                  @Query("pageNum") int pageNum,
                                                  @Query("pageSize") int pageSize);


    // 获取等待审核食谱
    @GET("GetWaitingApproveRecipeListApi")
    Call<List<Recipe>> getUnpublishedRecipes(@Query("owner") String owner,
                                           @Query("pageNum") int pageNum,
                                           @Query("pageSize") int pageSize);

    // 获取等待Group管理员审核的食谱
    @GET("GetWaitingGroupAdminRecipeApi")
    Call<List<CheckRecipe>> getWaitingGroupAdminRecipe(@Query("owner") String owner,
                                                     @Query("pageNum") int pageNum,
                                                     @Query("pageSize") int pageSize);

    // 获取用户任务数
    @GET("GetUserTaskNumApi")
    Call<UserTaskNum> getUserTaskNum(@Query("owner") String owner);

    // 获取草稿食谱
    @GET("GetUserDraftRecipeListApi")
    Call<List<Recipe>> getUserDraftRecipeList(@Query("Owner") String owner,
                                              @Query("pageNum") int pageNum,
                                              @Query("pageSize") int pageSize);

    // 获取食谱点赞状态
    @GET("GetRecipeLikeStatusApi")
    Call<Recipe> getRecipeLikeStatus(@Query("userAccount") String userAccount,
                                        @Query("RecipeId") String RecipeId);

    // 保存食谱步骤
    @FormUrlEncoded
    @POST("SaveRecipeStepApi")
    Call<Result> saveRecipeStep(@Field("owner") String owner,
                                @Field("recipeId") String recipeId,
                                @Field("Steps") String Steps);

    // 发送食谱PDF到邮箱
    @FormUrlEncoded
    @POST("SendRecipePdfApi")
    Call<Result> sendRecipePdf(@Field("owner") String owner,
                               @Field("recipeId") String recipeId,
                               @Field("email") String email);

    // 食谱分享记录
    @FormUrlEncoded
    @POST("SaveRecipeShareLogApi")
    Call<Result> saveRecipeShareLog(@Field("recipeId") String recipeId,
                                    @Field("type") String type,
                                    @Field("userAccount") String userAccount);

}
