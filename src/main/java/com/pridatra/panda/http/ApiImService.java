/*
 * Declares the app's server API as a Retrofit interface in which each method maps one annotated
 * HTTP call to an RxJava Observable, so no request is sent until a caller subscribes. Relative
 * paths resolve against a base URL. Most replies arrive wrapped in BaseResult, and list endpoints
 * add BasePage and take page and limit query values. Request bodies are string or object maps,
 * except loginByWx, which sends a LoginWxReq. The last two methods use absolute URLs on an outside
 * host and return their own types without the BaseResult wrapper.
 */
package com.pridatra.panda.http;

import com.pridatra.panda.entity.AddrInfo;
import com.pridatra.panda.entity.AdvInfo;
import com.pridatra.panda.entity.AssetsInfo;
import com.pridatra.panda.entity.BasePage;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.BrotherCategoryInfo;
import com.pridatra.panda.entity.CollectGoodsInfo;
import com.pridatra.panda.entity.DynamicInfo;
import com.pridatra.panda.entity.ExchangeInfo;
import com.pridatra.panda.entity.GoodsDetailInfo;
import com.pridatra.panda.entity.GoodsInfo;
import com.pridatra.panda.entity.GoodsLotCodeInfo;
import com.pridatra.panda.entity.HomeGoodsInfo;
import com.pridatra.panda.entity.HomeInfo;
import com.pridatra.panda.entity.InviteInfo;
import com.pridatra.panda.entity.InviteInfo2;
import com.pridatra.panda.entity.JifenInfo;
import com.pridatra.panda.entity.LoginInfo;
import com.pridatra.panda.entity.LoginWxReq;
import com.pridatra.panda.entity.LotCodeInfo;
import com.pridatra.panda.entity.LotNamesInfo;
import com.pridatra.panda.entity.MoneyInfo;
import com.pridatra.panda.entity.RedPackgePersonInfo;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.entity.RewardInfo;
import com.pridatra.panda.entity.ShareInfo;
import com.pridatra.panda.entity.SignInfo;
import com.pridatra.panda.entity.SubmitOrderResult;
import com.pridatra.panda.entity.UpdateInfo;
import com.pridatra.panda.entity.UserInfo;
import com.pridatra.panda.entity.WdInfo;
import com.pridatra.panda.entity.WithDrawDetailInfo;
import com.pridatra.panda.entity.WxLoginResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiImService {
    @POST("signin/wd")
    Observable<BaseResult<WdInfo>> wd(@Body Map<String,String> map);


    /**
     * Declared with the raw BaseResult type, so callers get only the status fields and no typed
     * payload; the same holds for every other raw BaseResult method here.
     */
    @POST("auth/bindInviter_v2")
    Observable<BaseResult> bindInviter(@Body Map<String,String> map);
    /**
     * Page and limit go into the query string, for example getExchangeList(2, 10) sends
     * order/list?page=2&limit=10, as in the other paged calls.
     */
    @GET("order/list")
    Observable<BaseResult<BasePage<ExchangeInfo>>>getExchangeList(@Query("page")int page,@Query("limit")int limit);
    @GET("lottery/has_rpk_v2")
    Observable<BaseResult<Boolean>>hasRedPakage();

    /**
     * Takes the same rpkId query value as converGold and addRedMoney.
     */
    @GET("lottery/get_work_v2")
    Observable<BaseResult<Integer>>getWrokType(@Query("rpkId") int rpkId);

    @GET("lottery/conversion_v2")
    Observable<BaseResult<RedpakegeInfo>>converGold(@Query("rpkId") int rpkId);

    @GET("lottery/my_current_lot_code")
    Observable<BaseResult<List<GoodsLotCodeInfo>>>getLotCodesByGoodsId(@Query("goodsId")int goodsId);

    @GET("collect/list")
    Observable<BaseResult<BasePage<CollectGoodsInfo>>>getCollectGoodsList(@Query("type")int type,@Query("page")int page,@Query("limit")int limit);

    @GET("address/list")
    Observable<BaseResult<BasePage<AddrInfo>>>getAddrList(@Query("page")int page,@Query("limit")int limit);

    /**
     * Typing the values as Object lets callers put non-string values in the body, whereas the
     * Map<String,String> endpoints accept only strings.
     */
    @POST("address/save")
    Observable<BaseResult> addAddr(@Body Map<String,Object> map);

    @POST("feedback/submit")
    Observable<BaseResult<Boolean>>submitFeedback(@Body Map<String,Object>map);
    @POST("order/submit_v2")
    Observable<BaseResult<SubmitOrderResult>>submitOrder(@Body Map<String,Object>map);

    @GET("assets/assets")
    Observable<BaseResult<List<AssetsInfo>>>getAssets();

    @GET("goods/category")
    Observable<BaseResult<BrotherCategoryInfo>> getBrotherCategoryInfo(@Query("id")int id);
    @GET("user/share")
    Observable<BaseResult<List<ShareInfo>>>getShareInfo();
    /**
     * isHot is written as true or false in the query, for example getRemindGoodsList(true, 1, 20)
     * sends isHot=true&page=1&limit=20.
     */
    @GET("goods/list_by_type")
    Observable<BaseResult<BasePage<GoodsInfo>>>getRemindGoodsList(@Query("isHot")boolean isHot, @Query("page")int page, @Query("limit")int limit);

    @GET("goods/detail")
    Observable<BaseResult<GoodsDetailInfo>> getGoodsDetail(@Query("id") int id);

    /**
     * Shares the goods/list path with searchInfo; this one filters by categoryId while searchInfo
     * sends keyword instead.
     */
    @GET("goods/list")
    Observable<BaseResult<BasePage<GoodsInfo>>> getCategoryGoodsList(@Query("page")int page,@Query("limit")int limit,@Query("categoryId")int categoryId);

    @GET("goods/related")
    Observable<BaseResult<List<GoodsInfo>>>getGoodsRelated(@Query("id")int id);

    /**
     * Retrofit URL-encodes the keyword value, so text with spaces or non-ASCII characters can be
     * passed as it is.
     */
    @GET("goods/list")
    Observable<BaseResult<BasePage<GoodsInfo>>> searchInfo(@Query("page")int page,@Query("limit")int limit,@Query("keyword")String keyword);

    /**
     * date is sent exactly as the caller formats it; nothing here checks or converts it, and the
     * same holds for getLotNames.
     */
    @GET("lottery/my_lot_win_by_date")
    Observable<BaseResult<BasePage<LotNamesInfo>>>getMyJLotWinByDate(@Query("page")int page, @Query("limit")int limit, @Query("date") String date);

    @GET("lottery/my_lot_win")
    Observable<BaseResult<BasePage<RewardInfo>>>getMyJLotWin(@Query("page")int page,@Query("limit")int limit);

    @GET("lottery/my_join")
    Observable<BaseResult<BasePage<LotNamesInfo>>>getMyJoinList(@Query("page")int page,@Query("limit")int limit);

    @GET("lottery/lot_code")
    Observable<BaseResult<Integer>>lotCode(@Query("goodsId")int goodsId);

    @GET("goods/goods_guide")
    Observable<BaseResult<GoodsInfo>>getGoodsGuide(@Query("goodsId")int goodsId);

    /**
     * Shares goods/list_by_cid with getHomeGoods, and only this one adds isIntegral. The query
     * name is CategoryId with a capital C, and changing its case would send a different parameter.
     */
    @GET("goods/list_by_cid")
    Observable<BaseResult<BasePage<HomeGoodsInfo>>> getJifneGoods(@Query("isIntegral")boolean isIntegral,@Query("CategoryId") int CategoryId, @Query("page")int page, @Query("limit")int limit);

    @GET("goods/list_by_cid")
    Observable<BaseResult<BasePage<HomeGoodsInfo>>> getHomeGoods(@Query("CategoryId") int CategoryId, @Query("page")int page, @Query("limit")int limit);

    @GET("assets/assets_record")
    Observable<BaseResult<BasePage<JifenInfo>>>getAssetsRecord(@Query("coinType")int coinType,@Query("page")int page,@Query("limit")int limit);

    @GET("assets/rpk_record")
    Observable<BaseResult<BasePage<MoneyInfo>>>getRpgList(@Query("page")int page,@Query("limit")int limit);

    @GET("assets/withdraw_deposit_list")
    Observable<BaseResult<BasePage<WithDrawDetailInfo>>>getWithDrawList(@Query("page")int page,@Query("limit")int limit);

    @POST("assets/withdraw_deposit")
    Observable<BaseResult>withDraw(@Body Map<String ,Object>map);

    @GET("user/myInviter")
    Observable<BaseResult<InviteInfo>>getMyInviter();

    @GET("user/invitee_list")
    Observable<BaseResult<BasePage<InviteInfo2>>>getInviteeList(@Query("page")int page, @Query("limit")int limit);

    @GET("lottery/lot_names")
    Observable<BaseResult<List<LotNamesInfo>>> getLotNames(@Query("date") String date);

    @GET("lottery/open_code")
    Observable<BaseResult<BasePage<LotCodeInfo>>> getLotCodes(@Query("page") int page, @Query("limit") int limit);

    @GET("lottery/my_rpk_v2")
    Observable<BaseResult<RedpakegeInfo>>getMyRedPakage();

    @GET("lottery/lot_rpk_names_v2")
    Observable<BaseResult<List<RedPackgePersonInfo>>>getRedPackPerson();

    @GET("lottery/lot_money_v2")
    Observable<BaseResult<RedpakegeInfo>>addRedMoney(@Query("rpkId")int rpkId,@Query("type") int type);

    @GET("adOrder/subAd")
    Observable<BaseResult>subAd();

    @GET("adOrder/myAdNum")
    Observable<BaseResult<AdvInfo>>getAdNum();

    @POST("auth/bindPhone")
    Observable<BaseResult> bindPhone(@Body Map<String, String> map);

    /**
     * The only method whose body is a typed object rather than a map.
     */
    @POST("auth/login_by_weixin")
    Observable<BaseResult<LoginInfo>> loginByWx(@Body LoginWxReq loginWxReq);

    @POST("auth/login_by_phone")
    Observable<BaseResult<LoginInfo>> loginByPhone(@Body Map<String, String> map);

    /**
     * Posts with no body, so anything identifying the user must travel in headers; cancellation
     * works the same way.
     */
    @POST("auth/logout")
    Observable<BaseResult> logout();

    @POST("auth/cancellation")
    Observable<BaseResult> cancellation();

    /**
     * captcha and regCaptcha differ only in path, and both send the phone number as a query value
     * on a GET.
     */
    @GET("auth/captcha")
    Observable<BaseResult> captcha(@Query("phoneNumber") String phoneNumber);

    @GET("auth/regCaptcha")
    Observable<BaseResult> regCaptcha(@Query("phoneNumber") String phoneNumber);

    @GET("auth/check")
    Observable<BaseResult<Boolean>> getCheckStatus();

    @GET("home/index")
    Observable<BaseResult<HomeInfo>> getHomeIndex();

    @GET("auth/version")
    Observable<BaseResult<UpdateInfo>> getVersionInfo();

    /**
     * Although declared POST, it has no body and sends page and limit in the query string.
     */
    @POST("circleDynamic/cdList")
    Observable<BaseResult<BasePage<DynamicInfo>>> getDynamicList(@Query("page") int page, @Query("limit") int limit);

    @POST("circleDynamic/parse")
    Observable<BaseResult> zan(@Body Map<String, String> map);

    @POST("signin/signin")
    Observable<BaseResult> signIn(@Body Map<String, String> map);

    @POST("collect/addordelete")
    Observable<BaseResult> collection(@Body Map<String, String> map);

    @GET("signin/signDays")
    Observable<BaseResult<SignInfo>> getSignInfo();

    /**
     * An absolute URL overrides the base URL, so this call leaves the app's own server, and its
     * reply is WxLoginResult directly rather than a BaseResult. The code, app id, secret and grant
     * type all travel as query values.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WxLoginResult> getwxToken(@Query("code") String code, @Query("appid") String appid, @Query("secret") String secret, @Query("grant_type") String grantType);

    /**
     * Also absolute and unwrapped; it takes the access token and openid as query values and
     * returns UserInfo.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<UserInfo> getWxUserInfo(@Query("access_token") String access_token, @Query("openid") String openid);


}
