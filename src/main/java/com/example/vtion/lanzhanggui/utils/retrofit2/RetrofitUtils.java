/*
 * Static helpers that send the app's HTTP requests through Retrofit instances from RetrofitManager
 * and pass the results back. Most methods wrap a JSON string in an application/json RequestBody
 * and run the RxJava call on a new thread, observing it on the Android main thread. There, a
 * response whose status is "SUCCESS" goes to OnResultListener.onSuccess, and any other status or
 * an error goes to onFail with a message. The portal-server methods instead enqueue a plain
 * Retrofit Call and store the raw Response, or null on failure, in a static field of Constants for
 * later readers. submit builds a request bean from two JSON strings and posts it through
 * SubmitChatModel, and the class keeps no state apart from its log tag.
 */
package com.example.vtion.lanzhanggui.utils.retrofit2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.vtion.lanzhanggui.beans.event.CallJsonBean;
import com.example.vtion.lanzhanggui.beans.request.CallChatRequestBean;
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
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.ApiService;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.model.SubmitChatModel;
import com.example.vtion.lanzhanggui.observers.SubmitChatObserver;
import com.example.vtion.lanzhanggui.utils.FileUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.StrUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitUtils {
	/**
	 * Log tag equal to the simple class name, shared by every log call here, including those
	 * inside the anonymous observers and callbacks.
	 */
	public static final String TAG = RetrofitUtils.class.getSimpleName();

	/**
	 * 更新接口
	 *
	 * @param json             传递的json格式的字符串
	 * @param onResultListener 回调接口
	 */
	public static void request(String json, final OnResultListener onResultListener) {
		// Builds an ApiService against BASE_SERVER_URL on every call and sends json as-is with
		// media type application/json; charset=utf-8, so the string must already be serialized.
		// Each request gets a fresh thread, and all observer callbacks arrive on the main thread,
		// so the listener may touch views.
		RetrofitManager.getRetrofit(Constants.BASE_SERVER_URL).create(ApiService.class).
				getUpdateInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<UpdateInfoResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {
						//先执行此方法,可以在此方法中添加自己的业务逻辑代码
					}

					@Override
					public void onNext(UpdateInfoResponseBean updateInfoResponseBean) {
						//获得数据后,进行操作和处理
						String status = updateInfoResponseBean.getStatus();
						// Only the exact string SUCCESS counts as success; a null, lowercase or
						// other status falls through to the failure branch.
						if ("SUCCESS".equals(status)) {
							if (onResultListener != null) {
								onResultListener.onSuccess(updateInfoResponseBean);
							}
						} else {
							if (onResultListener != null) {
								String message = updateInfoResponseBean.getMessage();
								// When StrUtils.isEmpty reports the server message empty, a fixed
								// text is sent instead. For example, status FAIL with message ""
								// reaches onFail as the fixed update-failure text.
								if (StrUtils.isEmpty(message)) {
									message = "更新接口请求失败";
								}
								onResultListener.onFail(message);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						//当请求失败时,调用此方法返回异常
						e.printStackTrace();
						// Throwable.getMessage may be null, and that null reaches onFail as is.
						LogUtils.d(TAG, "e---->" + e.getMessage());
						//如果onResultListener不为空,则返回错误信息;
						if (onResultListener != null) {
							onResultListener.onFail(e.getMessage());
						}
					}

					// Nothing is forwarded on completion, so listeners of this request never
					// receive onComplete.
					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * 提交会话信息
	 *
	 * @param onResultListener 回调接口
	 * @param json             传递的json格式的数据
	 * @param token            认证token
	 */
	public static void postChatInfo(OnResultListener onResultListener, String json, String token) {
		// Uses the no-argument getRetrofit and passes token as a separate argument to
		// submitChatInfo. Result handling, including which listener methods fire, is left entirely
		// to SubmitChatObserver.
		RetrofitManager.getRetrofit().create(ApiService.class).
				submitChatInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json), token)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SubmitChatObserver(onResultListener));
	}

	/**
	 * 上报SensorsAnalytics的数据,返回的数据并无意义;主要是看上报操作是否发送错误
	 *
	 * @param json             传递的json格式的字符串
	 * @param onResultListener 回调接口借口
	 */
	public static void uploadTrackEventData(String json, final OnResultListener<TrackEventResponseBean> onResultListener) {
		// Same thread arrangement as request, pointed at SA_SERVER_URL, with status checking and
		// message fallback handled the same way.
		RetrofitManager.getRetrofit(Constants.SA_SERVER_URL).create(ApiService.class)
				.uploadTrackEventData(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<TrackEventResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(TrackEventResponseBean trackEventResponseBean) {
						String status = trackEventResponseBean.getStatus();
						if ("SUCCESS".equals(status)) {
							if (onResultListener != null) {
								onResultListener.onSuccess(trackEventResponseBean);
							}
						} else {
							if (onResultListener != null) {
								String message = trackEventResponseBean.getMessage();
								if (StrUtils.isEmpty(message)) {
									message = "查询【queryEvaluation】接口失败";
								}
								onResultListener.onFail(message);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						if (onResultListener != null) {
							// Falls back to a fixed text when the throwable or its localized
							// message is null; otherwise onFail receives the plain getMessage
							// value.
							if (e != null && null != e.getLocalizedMessage()) {
								onResultListener.onFail(e.getMessage());
							} else {
								onResultListener.onFail("请求【queryEvaluation】异常");
							}
						}
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * 提交时间戳数据
	 *
	 * @param onResultListener 回调接口
	 * @param json
	 */
	public static void postTimestamp(final OnResultListener<PostTimeResponseBean> onResultListener,
	                                 String json) {
		// onResultListener must not be null, because onNext and onError call it without a check.
		// Every parsed response goes to onSuccess with no status test, so a failure status in the
		// body is for the caller to detect.
		RetrofitManager.getRetrofit().create(ApiService.class).
				postTimestamp(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<PostTimeResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(PostTimeResponseBean postTimeResponseBean) {
						onResultListener.onSuccess(postTimeResponseBean);
					}

					@Override
					public void onError(Throwable e) {
						// onFail may receive null when the throwable carries no message.
						onResultListener.onFail(e.getMessage());
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 下载url地址的图片,返回bitmap类型
	 *
	 * @param url              图片的url地址
	 * @param onResultListener 回调接口
	 */
	public static void downloadImg(String url, final OnResultListener onResultListener) {
		// The raw ResponseBody is decoded here rather than parsed into a bean, and the listener
		// must be non-null because it is called without a check.
		RetrofitManager.getRetrofit().create(ApiService.class).downloadImg(url)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ResponseBody>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(ResponseBody responseBody) {
						InputStream inputStream = responseBody.byteStream();
						// BitmapFactory.decodeStream returns null when the bytes are not a
						// decodable image, so onSuccess may receive a null bitmap. The decode runs
						// on the main thread because observeOn moved delivery there.
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						onResultListener.onSuccess(bitmap);
					}

					@Override
					public void onError(Throwable e) {
						onResultListener.onFail(e.getMessage());
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 获取微信服务器的AccessToken或OpenId
	 *
	 * @param url
	 * @param onResultListener
	 */
	public static void getWeChatAccessTokenOrOpenId(String url, final OnResultListener<AccessTokenAndOpenIdBean> onResultListener) {
		// Passes the full url to the service and forwards every parsed bean to onSuccess without
		// checking any status field; the listener must be non-null.
		RetrofitManager.getRetrofit().create(ApiService.class)
				.getWeChatAccessTokenOrOpenId(url)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<AccessTokenAndOpenIdBean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(AccessTokenAndOpenIdBean accessTokenAndOpenIdBean) {
						onResultListener.onSuccess(accessTokenAndOpenIdBean);
					}

					@Override
					public void onError(Throwable e) {
						onResultListener.onFail(e.getMessage());
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 把url地址的图片下载到文件
	 *
	 * @param context 上下文
	 * @param url     图片地址
	 */
	public static void downloadImgToFile(Context context, String url) {
		// Logs the url and delegates to FileUtils.getImage; nothing here waits for or reports the
		// outcome, so callers get no completion signal.
		LogUtils.d(TAG, "url---->" + url);
		FileUtils.getImage(url, context);
	}

	/**
	 * 会话结束提交数据
	 *
	 * @param token          token
	 * @param sessionIdStr   sessionid字符串
	 * @param callJsonString 电话信息字符串
	 * @param entId          entId
	 * @param saasId         saasid
	 * @param agentDn        agentDn
	 * @param agentLn        agentLn
	 * @param talkStatus     talkStatus
	 */
	public static void submit(String token, String sessionIdStr, String callJsonString,
	                          String entId, String saasId, String agentDn, String agentLn, int talkStatus) {
		// callJsonString is parsed into CallJsonBean and sessionIdStr into a generic JSONObject,
		// and malformed input makes fastjson throw. If the sessionId key is missing, sessionId is
		// null and the split below throws a NullPointerException.
		CallJsonBean callJsonBean = JSON.parseObject(callJsonString, CallJsonBean.class);
		JSONObject jsonReason = JSON.parseObject(sessionIdStr);
		String sessionId = jsonReason.getString("sessionId");
		LogUtils.d(TAG, "sessionId----->" + sessionId);
		// Only the text before the first colon is sent as the session id. For "abc:12:3", split
		// gives {"abc","12","3"} and sessionIdParts[0] is "abc"; a string without a colon is kept
		// whole.
		String[] sessionIdParts = sessionId.split(":");
		//生成请求json格式字符串
		CallChatRequestBean callChatRequestBean = new CallChatRequestBean();

		// The agent code here, like the saas id and user id below, is read through nested getters
		// of the call bean's user info, so those nested objects must be present in callJsonString
		// or a NullPointerException follows.
		callChatRequestBean.setAgentCode(callJsonBean.getUserInfo().getUserbaseinfo().getAgentcode());
		callChatRequestBean.setAgentDn(agentDn);
		callChatRequestBean.setAgentMark(callJsonBean.getAgentMark());
		callChatRequestBean.setClientNewId(callJsonBean.getClientNewId());
		callChatRequestBean.setAgentLn(agentLn);

		String callType = jsonReason.getString("callType");
		// Outbound maps to 1 and inbound to 0; any other callType, or none, leaves the bean's call
		// type untouched.
		if ("CallTypeOutbound".equals(callType)) {
			//呼出
			callChatRequestBean.setCallType(1);
		} else if ("CallTypeInbound".equals(callType)) {
			//呼入
			callChatRequestBean.setCallType(0);
		}
		callChatRequestBean.setCustomerNumber(callJsonBean.getMobile());

		String isConnected = jsonReason.getString("isConnected");
		if (!TextUtils.isEmpty(isConnected)) {
			// isConnected arrives as a string and is parsed to the answer flag, so "1" becomes 1.
			// Non-numeric text makes Integer.parseInt throw NumberFormatException.
			callChatRequestBean.setIsAnswer(Integer.parseInt(isConnected));
		} else {
			// An absent or empty isConnected is treated as not answered.
			callChatRequestBean.setIsAnswer(0);
		}

		callChatRequestBean.setEntId(entId);
		callChatRequestBean.setTalkStatus(talkStatus);
		// The saas id written to the request comes from the login response nested in the call
		// bean.
		callChatRequestBean.setSaasId(callJsonBean.getUserInfo().getLoginResponseDO().getSaasId());
		callChatRequestBean.setSessionId(sessionIdParts[0]);
		// In the request built here, start and end times are always empty strings, and line and
		// talk times are always 20.
		callChatRequestBean.setEndTime("");
		callChatRequestBean.setLineTime(20);
		callChatRequestBean.setTalkTime(20);
		callChatRequestBean.setStartTime("");
		callChatRequestBean.setUserId(callJsonBean.getUserInfo().getUserid());
		//json格式字符串
		String json = JSON.toJSONString(callChatRequestBean);
		LogUtils.d(TAG, "json_submit----->" + json);

		// The post is fire-and-forget: the listener only logs the outcome, so callers of submit
		// learn nothing about success or failure.
		SubmitChatModel submitChatModel = new SubmitChatModel();
		submitChatModel.postChatInfo(new OnResultListener<CallChatResponseBean>() {
			@Override
			public void onSuccess(CallChatResponseBean callChatResponseBean) {
				LogUtils.d(TAG, "请求成功");
			}


			@Override
			public void onFail(String message) {
				LogUtils.d(TAG, "请求失败----->" + message);
			}

			@Override
			public void onComplete() {
			}
		}, json, token);
	}

	/**
	 * 从服务器获取splash图片地址
	 *
	 * @param json
	 * @param onResultListener
	 */
	public static void getSplashImage(String json, final OnResultListener<SplashImageInfoResponseBean> onResultListener) {
		// Same pattern as request against BASE_SERVER_URL, but a non-SUCCESS status yields a fixed
		// message instead of the server's.
		RetrofitManager.getRetrofit(Constants.BASE_SERVER_URL).create(ApiService.class)
				.getSplashImage(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<SplashImageInfoResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(SplashImageInfoResponseBean splashImageInfoResponseBean) {
						String status = splashImageInfoResponseBean.getStatus();
						// A null listener makes onNext throw a NullPointerException with this
						// message instead of skipping the callback, while onError below tolerates
						// null.
						Objects.requireNonNull(onResultListener, "onResultListener 不能为空!");
						if ("SUCCESS".equals(status)) {
							LogUtils.d(TAG, "请求闪屏页成功");
							onResultListener.onSuccess(splashImageInfoResponseBean);
						} else {
							LogUtils.d(TAG, "请求闪屏页失败");
							onResultListener.onFail("请求Splash接口失败！");
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.d(TAG, "请求闪屏页异常");
						e.printStackTrace();
						if (null != onResultListener) {
							onResultListener.onFail(e.getMessage());
						}
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 得到mobileMenuList数据
	 *
	 * @param json
	 */
	public static void getMobileMenuList(String json) {
		// Enqueues a plain Retrofit Call instead of using RxJava, so the only visible outcome is
		// the value of Constants.MOBILE_MENU_LIST once a callback has run.
		RetrofitManager.getRetrofit(Constants.PORTAL_SERVER_URL).create(ApiService.class)
				.getMobileMenuList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						// A 2xx response is stored whole with its body unread, and anything else
						// clears the field. Readers must handle null and a body that can be
						// consumed only once.
						if (response.isSuccessful()) {
							Constants.MOBILE_MENU_LIST = response;
						} else {
							Constants.MOBILE_MENU_LIST = null;
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						t.printStackTrace();
						// Network or conversion failures also clear the field, so a value left by
						// an earlier successful call does not survive a failed one.
						Constants.MOBILE_MENU_LIST = null;
					}
				});
	}

	/**
	 * 查询外部数据
	 *
	 * @param json
	 */
	public static void queryExternalData(String json) {
		// Same store-or-clear pattern as getMobileMenuList, writing Constants.QUERY_EXTERNAL_DATA.
		// Because the call is asynchronous, the field keeps its previous value until a callback
		// runs.
		RetrofitManager.getRetrofit(Constants.PORTAL_SERVER_URL).create(ApiService.class)
				.queryExternalData(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response.isSuccessful()) {
							Constants.QUERY_EXTERNAL_DATA = response;
						} else {
							Constants.QUERY_EXTERNAL_DATA = null;
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						t.printStackTrace();
						Constants.QUERY_EXTERNAL_DATA = null;
					}
				});
	}

	/**
	 * 标签
	 *
	 * @param json
	 */
	public static void tag(String json) {
		// Same store-or-clear pattern for Constants.TAG, a field of Constants that is distinct
		// from this class's own log tag.
		RetrofitManager.getRetrofit(Constants.PORTAL_SERVER_URL).create(ApiService.class)
				.tag(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						// Logged for any HTTP response, including non-2xx codes, because
						// onResponse fires whenever the server answered.
						LogUtils.d(TAG, "成功了");
						if (response.isSuccessful()) {
							Constants.TAG = response;
						} else {
							Constants.TAG = null;
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						// onFailure covers cases with no HTTP response at all, such as connection
						// errors or a body that could not be converted.
						LogUtils.d(TAG, "失败了---->");
						t.printStackTrace();
						Constants.TAG = null;
					}
				});
	}

	/**
	 * 广告列表
	 *
	 * @param json
	 */
	public static void adListFront(String json) {
		// Same store-or-clear pattern, writing Constants.AD_LIST_FRONT.
		RetrofitManager.getRetrofit(Constants.PORTAL_SERVER_URL).create(ApiService.class)
				.adListFront(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response.isSuccessful()) {
							Constants.AD_LIST_FRONT = response;
						} else {
							Constants.AD_LIST_FRONT = null;
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						t.printStackTrace();
						Constants.AD_LIST_FRONT = null;
					}
				});
	}

	/**
	 * 得到list列表返回的数据
	 *
	 * @param json
	 */
	public static void getLists(String json) {
		// Same store-or-clear pattern, writing Constants.GET_LIST.
		RetrofitManager.getRetrofit(Constants.PORTAL_SERVER_URL).create(ApiService.class)
				.getLists(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						LogUtils.d(TAG, "成功了");
						if (response.isSuccessful()) {
							Constants.GET_LIST = response;
						} else {
							Constants.GET_LIST = null;
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						t.printStackTrace();
						Constants.GET_LIST = null;
					}
				});
	}

	/**
	 * 请求弹窗广告列表
	 */
	public static void adPopupListFront(String json) {
		// Same store-or-clear pattern, writing Constants.AD_POP_LIST_FRONT.
		RetrofitManager.getRetrofit(Constants.PORTAL_SERVER_URL).create(ApiService.class)
				.adPopupListFront(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response.isSuccessful()) {
							Constants.AD_POP_LIST_FRONT = response;
						} else {
							Constants.AD_POP_LIST_FRONT = null;
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						t.printStackTrace();
						Constants.AD_POP_LIST_FRONT = null;
					}
				});
	}

	/**
	 * 从服务器获取cos的一些相关信息
	 *
	 * @param onResultListener 回调接口
	 */
	public static void getImgSignInfo(final OnResultListener<ImgSignResponseBean> onResultListener) {
		// Requests against COS_INFO_URL with Constants.BUCKET_NAME as the only argument, so
		// callers supply nothing but the listener.
		RetrofitManager.getRetrofit(Constants.COS_INFO_URL).create(ApiService.class).
				getImgSignInfo(Constants.BUCKET_NAME).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ImgSignResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(ImgSignResponseBean imgSignResponseBean) {
						String status = imgSignResponseBean.getStatus();
						LogUtils.d(TAG, "status----->" + status);
						if ("SUCCESS".equals(status)) {
							if (onResultListener != null) {
								onResultListener.onSuccess(imgSignResponseBean);
							}
						} else {
							if (onResultListener != null) {
								String message = imgSignResponseBean.getMessage();
								if (StrUtils.isEmpty(message)) {
									message = "获取Cos相关信息失败";
								}
								onResultListener.onFail(message);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.d(TAG, "------>" + e.getMessage());
						if (onResultListener != null) {
							onResultListener.onFail(e.getMessage());
						}
					}

					// Unlike request, completion is forwarded: on a normal finish the listener
					// gets onSuccess or onFail followed by onComplete, while after onError RxJava
					// sends no onComplete.
					@Override
					public void onComplete() {
						if (onResultListener != null) {
							onResultListener.onComplete();
						}
					}
				});
	}

	/**
	 * 活体检测
	 *
	 * @param json
	 * @param onResultListener
	 */
	public static void checkFace(String json, final OnResultListener<FaceRecognitionResponseBean> onResultListener) {
		// Uses the Retrofit instance from getFaceRetrofit instead of a lookup by base URL.
		RetrofitManager.getFaceRetrofit().create(ApiService.class)
				.checkFace(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<FaceRecognitionResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(FaceRecognitionResponseBean faceRecognitionResponseBean) {
						String status = faceRecognitionResponseBean.getStatus();
						LogUtils.d(TAG, "oldstatus----->" + status);
						// Every parsed response goes to onSuccess whatever its status, which is
						// only logged, so the caller must inspect the status itself.
						if (onResultListener != null) {
							onResultListener.onSuccess(faceRecognitionResponseBean);
						}

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						LogUtils.d(TAG, "------>" + e.getMessage());
						if (onResultListener != null) {
							onResultListener.onFail(e.getMessage());
						}
					}

					@Override
					public void onComplete() {
						// onComplete is forwarded, so a successful request yields onSuccess
						// followed by onComplete.
						if (onResultListener != null) {
							onResultListener.onComplete();
						}
					}
				});
	}

	/**
	 * 获取人脸合身相关信息
	 *
	 * @param json
	 * @param onResultListener
	 */
	public static void getFaceInfo(String json, final OnResultListener<FaceInfoResponseBean> onResultListener) {
		// Goes through the same face instance as checkFace, but a non-SUCCESS status produces a
		// fixed failure text and the server's message is not passed on.
		RetrofitManager.getFaceRetrofit().create(ApiService.class).
				getFaceInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<FaceInfoResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(FaceInfoResponseBean faceInfoResponseBean) {
						String status = faceInfoResponseBean.getStatus();
						// Throws on a null listener, as in getSplashImage.
						Objects.requireNonNull(onResultListener, "onResultListener 不能为空!");
						if ("SUCCESS".equals(status)) {
							onResultListener.onSuccess(faceInfoResponseBean);
						} else {
							onResultListener.onFail("获取人脸合身相关信息失败！");
						}
					}

					@Override
					public void onError(Throwable e) {
						if (onResultListener != null) {
							onResultListener.onFail(e.getMessage());
						}
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 保存人脸核身相关信息
	 *
	 * @param json
	 * @param onResultListener
	 */
	public static void saveFaceResult(String json, final OnResultListener<SaveFaceResultResponseBean> onResultListener) {
		// Posts through the face instance; success requires status SUCCESS, and anything else gets
		// a fixed failure text.
		RetrofitManager.getFaceRetrofit().create(ApiService.class).
				saveFaceResult(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<SaveFaceResultResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(SaveFaceResultResponseBean saveFaceResultResponseBean) {
						String status = saveFaceResultResponseBean.getStatus();
						Objects.requireNonNull(onResultListener, "onResultListener 不能为空!");
						if ("SUCCESS".equals(status)) {
							onResultListener.onSuccess(saveFaceResultResponseBean);
						} else {
							onResultListener.onFail("保存人脸核身相关信息失败！");
						}
					}

					@Override
					public void onError(Throwable e) {
						if (onResultListener != null) {
							onResultListener.onFail(e.getMessage());
						}
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 从服务器查询房间号
	 *
	 * @param params           入参Map
	 * @param json
	 * @param onResultListener
	 */
	public static void queryRoomNo(Map<String, String> params, String json,
	                               final OnResultListener<QueryRoomNoResponseBean> onResultListener) {
		// params is passed to queryRoomNo alongside the JSON body, and ApiService decides how the
		// map is placed in the request.
		RetrofitManager.getRetrofit(Constants.BASE_SERVER_URL).create(ApiService.class).
				queryRoomNo(params, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<QueryRoomNoResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(QueryRoomNoResponseBean queryRoomNoResponseBean) {
						String status = queryRoomNoResponseBean.getStatus();
						Objects.requireNonNull(onResultListener, "onResultListener 不能为空!");
						if ("SUCCESS".equals(status)) {
							onResultListener.onSuccess(queryRoomNoResponseBean);
						} else {
							onResultListener.onFail("查询房间号失败！");
						}
					}

					@Override
					public void onError(Throwable e) {
						if (onResultListener != null) {
							onResultListener.onFail(e.getMessage());
						}
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * 获取开户番号和房间号数据
	 *
	 * @param params           入参Map
	 * @param appId
	 * @param appSecret
	 * @param onResultListener
	 */
	public static void getOpeningRoom(Map<String, String> params, String appId, String appSecret,
	                                  final OnResultListener<GetOpeningRoomResponseBean> onResultListener) {
		// Sends params with appId and appSecret and no JSON body. Handling matches getImgSignInfo:
		// the server message is used on failure when present, and onComplete is forwarded.
		RetrofitManager.getRetrofit(Constants.BASE_SERVER_URL).create(ApiService.class).
				getOpeningRoom(params, appId, appSecret)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<GetOpeningRoomResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(GetOpeningRoomResponseBean getOpeningRoomResponseBean) {
						String status = getOpeningRoomResponseBean.getStatus();
						LogUtils.d(TAG, "status----->" + status);
						if ("SUCCESS".equals(status)) {
							if (onResultListener != null) {
								onResultListener.onSuccess(getOpeningRoomResponseBean);
							}
						} else {
							if (onResultListener != null) {
								String message = getOpeningRoomResponseBean.getMessage();
								// The fallback names the endpoint, so onFail never receives an
								// empty message from this branch.
								if (StrUtils.isEmpty(message)) {
									message = "查询【getOpeningRoom】接口失败";
								}
								onResultListener.onFail(message);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.d(TAG, "------>" + e.getMessage());
						if (onResultListener != null) {
							onResultListener.onFail(e.getMessage());
						}
					}

					@Override
					public void onComplete() {
						if (onResultListener != null) {
							onResultListener.onComplete();
						}
					}
				});
	}

	/**
	 * 从服务器获取域名信息
	 *
	 * @param onResultListener
	 */
	public static void getDomainName(final OnResultListener<GetDomainNameResponseBean> onResultListener) {
		// Takes no request data. A SUCCESS status goes to onSuccess, otherwise the server message
		// or a fixed text goes to onFail, and completion is forwarded.
		RetrofitManager.getRetrofit(Constants.BASE_SERVER_URL).create(ApiService.class).getDomainName()
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<GetDomainNameResponseBean>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(GetDomainNameResponseBean getDomainNameResponseBean) {
						String status = getDomainNameResponseBean.getStatus();
						LogUtils.d(TAG, "status----->" + status);
						if ("SUCCESS".equals(status)) {
							if (onResultListener != null) {
								onResultListener.onSuccess(getDomainNameResponseBean);
							}
						} else {
							if (onResultListener != null) {
								String message = getDomainNameResponseBean.getMessage();
								if (StrUtils.isEmpty(message)) {
									message = "查询【getDomainName】接口失败";
								}
								onResultListener.onFail(message);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.d(TAG, "------>" + e.getMessage());
						if (onResultListener != null) {
							onResultListener.onFail(e.getMessage());
						}
					}

					@Override
					public void onComplete() {
						if (onResultListener != null) {
							onResultListener.onComplete();
						}
					}
				});
	}
}
