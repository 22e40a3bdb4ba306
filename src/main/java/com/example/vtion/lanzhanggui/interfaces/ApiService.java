/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so Retrofit builds each request from
 * the annotations and no implementing class is written by hand. Relative paths resolve against the
 * base URL of the Retrofit instance that creates the service. Methods returning Observable need an
 * RxJava call adapter on that instance and send nothing until subscribed. Methods returning
 * Call<ResponseBody> hand back the raw body for the caller to execute or enqueue and then parse.
 * Bodies arrive already built as RequestBody, so their encoding is decided by the caller.
 */
package com.example.vtion.lanzhanggui.interfaces;

import com.example.vtion.lanzhanggui.beans.response.AccessTokenAndOpenIdBean;
import com.example.vtion.lanzhanggui.beans.response.CallChatResponseBean;
import com.example.vtion.lanzhanggui.beans.response.FaceInfoResponseBean;
import com.example.vtion.lanzhanggui.beans.response.FaceRecognitionResponseBean;
import com.example.vtion.lanzhanggui.beans.response.GetDomainNameResponseBean;
import com.example.vtion.lanzhanggui.beans.response.GetOpeningRoomResponseBean;
import com.example.vtion.lanzhanggui.beans.response.ImgSignResponseBean;
import com.example.vtion.lanzhanggui.beans.response.PostTimeResponseBean;
import com.example.vtion.lanzhanggui.beans.response.QueryRoomNoResponseBean;
import com.example.vtion.lanzhanggui.beans.response.SaveFaceResultResponseBean;
import com.example.vtion.lanzhanggui.beans.response.SplashImageInfoResponseBean;
import com.example.vtion.lanzhanggui.beans.response.TrackEventResponseBean;
import com.example.vtion.lanzhanggui.beans.response.UpdateInfoResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * The fixed Content-Type header overrides the media type carried by the RequestBody, so this
     * request is always sent as UTF-8 JSON.
     */
    @POST("lzgapi/config/tpAuthenticationRecord/authentication")
    @Headers({"Content-Type:application/json;charset=utf-8"})
    Observable<FaceRecognitionResponseBean> checkFace(@Body RequestBody body);

    /**
     * Retrofit URL-encodes the bucket name into the path segment.
     */
    @GET("mobileapi/config/tpTencent/cos/sign/{bucketName}")
    Observable<ImgSignResponseBean> getImgSignInfo(@Path("bucketName") String bucketName);

    /**
     * Returns an unparsed body, so the caller converts the response itself.
     */
    @POST("funapi/melzg/advertisement/adListFront")
    Call<ResponseBody> adListFront(@Body RequestBody body);
    /**
     * The final segment is chosen per call, so this one method reaches several endpoints that
     * share the same prefix.
     */
    @POST("funapi/funzg/funzg/funCallRecord/{path}")
    Observable<CallChatResponseBean> submitChatInfo(@Body RequestBody body , @Path("path") String path);

    @POST("funapi/melzg/appVersion/latest")
    Observable<UpdateInfoResponseBean> getUpdateInfo(@Body RequestBody body);

    @POST("lzgapi/config/tpTencentFacerecognition/getFaceId")
    Observable<FaceInfoResponseBean> getFaceInfo(@Body RequestBody body);

    @POST("lzgapi/config/tpTencentFacerecognition/saveResult")
    Observable<SaveFaceResultResponseBean> saveFaceResult(@Body RequestBody body);
    //判断微信登陆成功后的 access_token
    @GET
    Observable<AccessTokenAndOpenIdBean> getWeChatAccessTokenOrOpenId(@Url String url);

    @GET("funapi/melzg/melzg/config/getDomainName")
    Observable<GetDomainNameResponseBean> getDomainName();
    @GET
    Observable<ResponseBody> downloadImg(@Url String url);

    @POST("funapi/melzg/advertisement/adScreenListFront")
    Observable<SplashImageInfoResponseBean> getSplashImage(@Body RequestBody body);

    @POST("funapi/sso/usersso/mobileMenuList")
    Call<ResponseBody> getMobileMenuList(@Body RequestBody body);

    @POST("gateway/ipls/product/getLists")
    Call<ResponseBody> getLists(@Body RequestBody body);
    @POST("funapi/saasmanage/noAuthorized/queryExternalData")
    Call<ResponseBody> queryExternalData(@Body RequestBody body);
    @POST("funapi/funzg/funshare/share/cRead/appRead")
    Observable<PostTimeResponseBean> postTimestamp(@Body RequestBody body);

    /**
     * Map entries are added as headers on this request only, on top of any headers the client
     * adds.
     */
    @POST("funapi/melzg/rtcRoom/create")
    Observable<QueryRoomNoResponseBean> queryRoomNo(@HeaderMap Map<String, String> headerMap,@Body RequestBody body);

    /**
     * Both placeholders are filled by name; a null value makes Retrofit throw instead of sending
     * the request.
     */
    @GET("funapi/melzg/rtcRoom/getOpeningRoom/{saasId}/{userId}")
    Observable<GetOpeningRoomResponseBean> getOpeningRoom(@HeaderMap Map<String, String> headerMap,@Path("saasId") String saasId, @Path("userId") String userId);

    @POST("behavior/getBehaviorData")
    Observable<TrackEventResponseBean> uploadTrackEventData(@Body RequestBody body);

    @POST("funapi/melzg/advertisement/adPopupListFront")
    Call<ResponseBody> adPopupListFront(@Body RequestBody body);

    @POST("gateway/ipls/productSearchTag/tag")
    Call<ResponseBody> tag(@Body RequestBody body);
}
