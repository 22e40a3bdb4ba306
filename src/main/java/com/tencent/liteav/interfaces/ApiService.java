package com.tencent.liteav.interfaces;

import com.tencent.liteav.beans.response.CloseRoomResponseBean;
import com.tencent.liteav.beans.response.GetScreenExplanationShareUrlResponseBean;
import com.tencent.liteav.beans.response.OnlineMembersResponseBean;
import com.tencent.liteav.beans.response.QueryRoomInfoResponseBean;
import com.tencent.liteav.beans.response.SaveShareInfoResponseBean;
import com.tencent.liteav.beans.response.ShareInfoResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 网络接口定义
 */
public interface ApiService {

    // 关闭房间
    @POST("melzg/rtcRoom/closeRoom")
    Observable<CloseRoomResponseBean> closeRoom(@HeaderMap Map<String, String> headerMaps,
                                                @Body RequestBody body);

    // 获取房间信息
    @GET("melzg/rtcRoom/info/{id}")
    Observable<QueryRoomInfoResponseBean> queryRoomInfo(@HeaderMap Map<String, String> headerMaps,
                                                        @Path("id") String roomId);

    // 查询在线人员
    @POST("melzg/rtcRoom/onlineMembers")
    Observable<OnlineMembersResponseBean> queryOnlineMembers(@HeaderMap Map<String, String> headerMaps,
                                                             @Body RequestBody body);

    // 请求分享信息
    @POST("funshare/share/uShare/sharing")
    Observable<ShareInfoResponseBean> requestShareInfo(@Body RequestBody body);

    // 保存分享信息
    @POST("funshare/share/uShare/setShareUrl")
    Observable<SaveShareInfoResponseBean> saveShareInfo(@Body RequestBody body);

    // 获取讲屏分享
    @POST("cbsmh/mh/mhThirdService/getWxAppletUrlLink")
    Observable<GetScreenExplanationShareUrlResponseBean> getScreenExplanationShareUrl(@HeaderMap Map<String, String> headerMaps,
                                                                                               @Body RequestBody body);


}
