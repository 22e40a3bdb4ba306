/*
 * Wraps the WeChat Open SDK to share web pages, videos, files and images, launch mini programs,
 * request login authorization, start payments and open customer-service chat, plus MD5 and
 * thumbnail helpers. Most entry points hand their work to RxUtils.switchSonThread, build an SDK
 * request inside the callback and send it through an IWXAPI created on the spot. Only
 * isWeChatInstalled and shareImg use the shared static api field, which init fills. Thumbnails
 * pass through changeColor, which flattens transparency onto white before encoding. shareVideoFile
 * alone skips the SDK and fires a system share Intent, choosing its URI form through
 * checkVersionValid and checkAndroidNotBelowN, as shareFile also does.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.beans.parameters.WeChatPayBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnSwitchThreadListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Action;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * description：微信分享工具
 */
public class WeChatUtils
{
	/**
	 * Shared SDK handle, filled by init; isWeChatInstalled initializes it lazily when still null,
	 * and shareImg sends through it.
	 */
	private static IWXAPI api;
	/**
	 * Edge length in pixels of the square thumbnail that shareImg scales images to before
	 * encoding.
	 */
	private static final int THUMB_SIZE = 120;
	//缩略图大小上限 32KB
	public static final int IMAGE_SIZE = 32 * 1024;

	/**
	 * Public copies of the SDK scene codes, so callers can pass a scene to shareImg without
	 * importing the SDK.
	 */
	public static int WXSceneSession = SendMessageToWX.Req.WXSceneSession;
	public static int WXSceneTimeline = SendMessageToWX.Req.WXSceneTimeline;

	/**
	 * 初始化微信API
	 *
	 * @param context
	 */
	public static void init(Context context)
	{
		// The third argument is the SDK's check-signature flag; registering the same app ID
		// afterwards lets WeChat accept later requests from this handle.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	/**
	 * 判断是否安装微信
	 *
	 * @return
	 */
	public static boolean isWeChatInstalled()
	{
		// The first call initializes from the BaseApplication context, so callers need not run
		// init themselves.
		if (api == null)
			init(BaseApplication.getContext());
		return api.isWXAppInstalled();
	}

	/**
	 * 分享网页
	 */
	public static void share(Context context, String desUrl, String title, String description, Bitmap iconBitmap, boolean isWXSceneSession)
	{
		// The request is built on a background thread because recoloring the icon walks every
		// pixel; the method returns before anything is sent.
		RxUtils.switchSonThread(new OnSwitchThreadListener()
		{
			@Override
			public void onSwitchThread()
			{
				//初始化一个WXWebpageObject对象，填写分享的网页地址
				WXWebpageObject webpageObj = new WXWebpageObject();
				webpageObj.webpageUrl = desUrl;

				//用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage(webpageObj);
				msg.title = title;
				String name = AppInfoUtils.getApplicationName(context);
				// Falls back to the app name when empty; twenty or more characters are cut to the
				// first twenty plus "...". A 25-character text becomes 20 characters and dots, and
				// a text of exactly 20 also gains the dots.
				msg.description = TextUtils.isEmpty(description) ? name : description.length() >= 20 ? description.substring(0, 20) + "..." : description;
				// A null icon is replaced by the launcher image inside changeColor; the result is
				// opaque, with transparent areas turned white.
				Bitmap bmp = changeColor(context, iconBitmap);
				msg.thumbData = BitmapUtils.getBitmapBytes(bmp, false);

				//构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Yields "webpage" followed by the current millisecond clock value, so uniqueness
				// rests only on the clock.
				req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
				req.message = msg;
				// true targets a friend chat, false the Moments timeline.
				if (isWXSceneSession)
				{
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else
				{
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				//调用api接口，发送数据到微信
				WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true).sendReq(req);
			}
		});
	}

	/**
	 * 分享视频
	 *
	 * @param context
	 */
	public static void shareVideo(Context context, String path, String title, String description, boolean isWXSceneSession)
	{
		// Same background pattern as share; the path goes to the SDK unchanged and no thumbnail is
		// set.
		RxUtils.switchSonThread(new OnSwitchThreadListener()
		{
			@Override
			public void onSwitchThread()
			{
				// 初始化一个 WXVideoFileObject 对象
				WXVideoFileObject video = new WXVideoFileObject();
				video.filePath = path;
				// The chosen scene goes on the video object itself; the request's own scene field
				// is not set in this method.
				if (isWXSceneSession)
				{
					video.shareScene = SendMessageToWX.Req.WXSceneSession;
				} else
				{
					video.shareScene = SendMessageToWX.Req.WXSceneTimeline;
				}
				// 用 WXVideoFileObject 对象初始化一个 WXMediaMessage 对象
				WXMediaMessage msg = new WXMediaMessage(video);
				msg.title = title;
				String name = AppInfoUtils.getApplicationName(context);
				//视频简介
				msg.description = TextUtils.isEmpty(description) ? name : description.length() >= 20 ? description.substring(0, 20) + "..." : description;

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
				req.message = msg;

				//调用api接口，发送数据到微信
				WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true).sendReq(req);
			}
		});
	}

	/**
	 * 构造一个用于请求的唯一标识
	 *
	 * @param type 分享的内容类型
	 * @return
	 */
	private static String buildTransaction(final String type)
	{
		// A null type yields only the millisecond clock value; otherwise the type is prefixed,
		// e.g. "video" plus the clock.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 分享视频文件
	 *
	 * @param context
	 * @param filepath
	 */
	public static void shareVideoFile(Context context, String filepath, int scene, String format)
	{
		Uri uri;
		File file = new File(filepath);
		if (checkVersionValid(context) && checkAndroidNotBelowN())
		{
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else
		{
			uri = Uri.parse("file://" + file.toString());
		}
		ComponentName comp = null;
		// Scene 1 opens WeChat's timeline share screen; every other value opens the chat share
		// screen.
		if (scene == 1)
		{
			comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		} else
		{
			comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setComponent(comp);
		// setFlags replaces any earlier flags, so the read grant is added afterwards so the
		// receiving activity can open a content URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// format completes the MIME type, e.g. "mp4" gives "video/mp4".
		intent.setType("video/" + format);//分享视频的类型
		// The context must be an Activity, since it is cast to start the chooser with request code
		// 1.
		Intent chooser = Intent.createChooser(intent, "分享视频");
		((Activity) context).startActivityForResult(chooser, 1);
	}

	/**
	 * 分享文件
	 */
	public static void shareFile(Context context, String title, String description, String filePath, boolean isWXSceneSession)
	{
		RxUtils.switchSonThread(new OnSwitchThreadListener()
		{
			@Override
			public void onSwitchThread()
			{
				WXFileObject fileObj = new WXFileObject();
				Uri uri;
				// Same URI choice as shareVideoFile; on the newer path the SDK receives the
				// content URI string instead of the plain path.
				if (WeChatUtils.checkVersionValid(context) && WeChatUtils.checkAndroidNotBelowN())
				{
					File file = new File(filePath);
					uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
					context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
					fileObj.setFilePath(uri.toString());
				} else
				{
					fileObj.setFilePath(filePath);
				}

				WXMediaMessage msg = new WXMediaMessage(fileObj);
				msg.title = title;
				// Only paths ending in "xmind" get a thumbnail, the bundled xmind icon flattened
				// onto white; other files are sent without thumbData.
				if (!StrUtils.isEmpty(filePath))
				{
					if (filePath.endsWith("xmind"))
					{
						Bitmap thumbImg = BitmapUtils.getBitmap(context, R.mipmap.icon_xmind);
						Bitmap bmp = changeColor(context, thumbImg);
						msg.thumbData = BitmapUtils.getBitmapBytes(bmp, false);
					}
				}
				//构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("file"); //transaction字段用于唯一标识一个请求
				req.message = msg;
				if (isWXSceneSession)
				{
					req.scene = SendMessageToWX.Req.WXSceneSession;
				} else
				{
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				//调用api接口，发送数据到微信
				WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true).sendReq(req);
			}
		});
	}

	/**
	 * @Description 检查微信支持的 API 版本是否足够新
	 */
	public static boolean checkVersionValid(Context context)
	{
		// Builds a fresh handle per check and compares the API level WeChat reports against a
		// fixed threshold, inclusive.
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		if (api.getWXAppSupportAPI() >= 0x27000D00)
		{
			return true;
		}
		return false;
	}

	/**
	 * @Description 检测android版本是否不低于android7.0
	 */
	public static boolean checkAndroidNotBelowN()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			return true;
		}
		return false;
	}

	/**
	 * 唤起小程序(确保微信支持调用小程序)
	 * Constants.BUSINESS_CARD(商务卡片小程序 id)
	 * Constants.RISK_ASSESSMENT(风险评估小程序 id)
	 * Constants.UPLOAD_GH_ID(上传文档小程序 id)
	 * Constants.LIVE_GH_ID(直播小程序 id)
	 * Constants.CLASS_LIVE_ID(小程序 id)
	 *
	 * @param context
	 * @param path            启动想要显示的小程序页面地址
	 * @param mainDevelopment 小程序原始id，不为空时直接使用
	 */
	public static void awakenMiniAPP(Context context, String path, String mainDevelopment)
	{
		RxUtils.switchSonThread(new OnSwitchThreadListener()
		{
			@Override
			public void onSwitchThread()
			{
				IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
				WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
				// A non-empty mainDevelopment wins after trimming; otherwise the path is searched
				// for each known mini program ID in turn.
				if (!TextUtils.isEmpty(mainDevelopment))
				{
					req.userName = mainDevelopment.trim();//小程序原始id
				} else
				{
					// Order matters: the first ID contained in the path becomes userName, so a
					// path holding several IDs resolves to the earliest branch. If none match,
					// userName stays unset.
					if (path.contains(Constants.BUSINESS_CARD))
					{
						req.userName = Constants.BUSINESS_CARD; //小程序原始id
					} else if (path.contains(Constants.RISK_ASSESSMENT))
					{
						req.userName = Constants.RISK_ASSESSMENT; //小程序原始id
					} else if (path.contains(Constants.LIVE_GH_ID))
					{
						req.userName = Constants.LIVE_GH_ID; //小程序原始id
					} else if (path.contains(Constants.UPLOAD_GH_ID))
					{
						req.userName = Constants.UPLOAD_GH_ID; //小程序原始id
					} else if (path.contains(Constants.CLASS_LIVE_ID))
					{
						req.userName = Constants.CLASS_LIVE_ID; //小程序原始id
					} else if (path.contains(Constants.SZR_PROGRAM_ID))
					{
						req.userName = Constants.SZR_PROGRAM_ID; //小程序原始id
					} else if (path.contains("YOUR_MINI_PROGRAM_APP_ID"))
					{
						req.userName = "YOUR_MINI_PROGRAM_APP_ID"; //小程序原始id
					}
				}
				// The page path is passed unchanged even when it was also used to pick the ID.
				req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
				req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
				api.sendReq(req);
			}
		});
	}

	/**
	 * 调取微信授权
	 */
	public static void auth(Context context)
	{
		// Asks for the user-info scope; the authorization result arrives asynchronously, not
		// through this method.
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		//用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击），建议第三方带上该参数，可设置为简单的随机数加session进行校验
		req.state = "123";
		api.sendReq(req);
	}

	/**
	 * 微信支付
	 *
	 * @param context
	 * @param bean
	 */
	public static void pay(final Context context, final WeChatPayBean bean)
	{
		LogUtils.d("json", "appId----->" + bean.getAppid());
		LogUtils.d("json", "appId----->" + bean.getPartnerId());
		LogUtils.d("json", "appId----->" + bean.getPrepayId());
		LogUtils.d("json", "appId----->" + bean.getNonceStr());
		LogUtils.d("json", "appId----->" + bean.getTimeStamp());
		LogUtils.d("json", "appId----->" + bean.getPackageValue());
		LogUtils.d("json", "appId----->" + bean.getSign());

		RxUtils.switchSonThread(new OnSwitchThreadListener()
		{
			@Override
			public void onSwitchThread()
			{
				// This handle is created without an app ID and registered with the ID carried in
				// the bean, so payment uses whichever app the order names. Every PayReq field is
				// copied unchanged from the bean; nothing is signed here.
				IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
				wxapi.registerApp(bean.getAppid());
				PayReq request = new PayReq();
				request.appId = bean.getAppid();
				request.partnerId = bean.getPartnerId();
				request.prepayId = bean.getPrepayId();
				request.nonceStr = bean.getNonceStr();
				request.timeStamp = bean.getTimeStamp();
				request.packageValue = bean.getPackageValue();
				request.sign = bean.getSign();
				wxapi.sendReq(request);
			}
		});
	}

	/**
	 * MD5 of the string's bytes in the platform default charset, returned as 32 lowercase hex
	 * characters; null only if MD5 is unavailable.
	 */
	public static String getMD5(String info)
	{
		final char HEX_DIGITS[] =
				{'0', '1', '2', '3', '4', '5',
						'6', '7', '8', '9', 'a', 'b',
						'c', 'd', 'e', 'f'};
		try
		{
			byte[] strTemp = info.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			// Two hex characters per digest byte, so 16 bytes give 32 characters.
			char str[] = new char[j * 2];
			int k = 0;
			for (byte byte0 : md)
			{
				// Shift then mask picks the high nibble and drops sign-extended bits; byte 0xA3
				// yields 'a' and then '3'.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e)
		{
			return null;
		}
	}

	/**
	 * 跳转微信客服
	 */
	public static void jumpWeChatCustomerService(Context context, String companyId, String kfUrl)
	{
		RxUtils.switchSonThread(new OnSwitchThreadListener()
		{
			@Override
			public void onSwitchThread()
			{
				IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
				// The chat opens only when WeChat reports at least the SDK's customer-service
				// support level; below it nothing happens and the caller receives no signal.
				final int wxSdkVersion = wxapi.getWXAppSupportAPI();
				if (wxSdkVersion >= com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT)
				{
					WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
					req.corpId = companyId; // 企业ID
					req.url = kfUrl; // 客服URL
					wxapi.sendReq(req);
				}
			}
		});
	}

	/**
	 * 把图片的透明部分与白色底色混合，图片为空时使用应用图标
	 *
	 * @param context
	 * @param bitmap 需要处理的图片
	 * @return 混合白底之后的图片
	 */
	public static Bitmap changeColor(Context context, Bitmap bitmap)
	{
		// The output is a new, fully opaque ARGB_8888 bitmap of the same size; the input bitmap is
		// only read.
		if (bitmap == null)
		{
			bitmap = BitmapUtils.getBitmap(context, R.mipmap.launcher_kmh);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// 用来存放加工之后的图片像素数据
		int[] newPx = new int[w * h];
		int index = 0;
		// Row-major fill: pixel (j, i) lands at index i * w + j, the layout createBitmap expects
		// for width w.
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				newPx[index] = getMixtureWhite(bitmap.getPixel(j, i));
				index++;
			}
		}

		return Bitmap.createBitmap(newPx, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 计算某种条件下叠加白底色之后的颜色值
	 *
	 * @param sourcePixel 原始(透明底)颜色值
	 * @return 和白色混合的颜色值
	 */
	private static int getMixtureWhite(int sourcePixel)
	{
		// Alpha is used only for blending; Color.rgb builds an opaque pixel from the blended
		// channels.
		int alpha = Color.alpha(sourcePixel);
		int red = Color.red(sourcePixel);
		int green = Color.green(sourcePixel);
		int blue = Color.blue(sourcePixel);
		// 白底叠加
		return Color.rgb(getSingleMixtureWhite(red, alpha), getSingleMixtureWhite(green, alpha),
				getSingleMixtureWhite(blue, alpha));
	}

	/**
	 * 计算某一单色缩放之后再叠加剩余白色底色之后的值
	 *
	 * @param x     单色值
	 * @param alpha 位图透明度值
	 * @return 与白色混合后的单色值
	 */
	private static int getSingleMixtureWhite(int x, int alpha)
	{
		// Channel scaled by alpha plus the uncovered share of white. With x = 200 and alpha = 128:
		// 200 * 128 / 255 = 100 in integer division, plus 127 gives 227. Alpha 0 gives 255; alpha
		// 255 gives x.
		int result = x * alpha / 255 + 255 - alpha;
		// With x and alpha in 0..255 the scaled part never exceeds alpha, so the sum stays at or
		// below 255.
		return result <= 255 ? result : 255;
	}

	/**
	 * 本地图片分享
	 *
	 * @param context
	 * @param imgPath
	 * @param scene   SendMessageToWX.Req.WXSceneSession:好友	WXSceneTimeline:朋友圈
	 */
	public static void shareImg(final Context context, final String imgPath, final int scene)
	{
		RxUtils.switchSonThread(new OnSwitchThreadListener()
		{
			@Override
			public void onSwitchThread()
			{
				// NullPointerException is the failure path, e.g. when decodeFile returns null for
				// an unreadable path; the error toast is posted back through switchThread.
				try
				{
					//WXImageobject  一个微信必须参数（WXImage类型 图片）
					Bitmap  bmp = BitmapFactory.decodeFile(imgPath);
					WXImageObject  imageObject = new WXImageObject(bmp);

					//初始化WXMediaMessage 对象。一个微信必须参数msg.mediaObject （实际图片信息），一个普通必须参数msg.thumbData （微信预览图 最大32KB）
					WXMediaMessage  msg = new WXMediaMessage();
					msg.mediaObject = imageObject;

					//设置缩略图
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					// The source bitmap is recycled right after scaling, so nothing after this
					// line may draw from it.
					bmp.recycle();

					// The thumbnail is PNG-encoded and recycled; at or above the 32 KB cap the
					// share is abandoned with a toast.
					byte[]  bytes = bmpToByteArray(thumbBmp, true);
					if (bytes.length >= IMAGE_SIZE)
					{
						ToastUtils.show(context, "图片尺寸太大");
						return;
					}
					msg.thumbData = bytes;
					LogUtils.d("onLoadImageSuccess", "msg.thumbData----->" + msg.thumbData);

					//构造Req
					SendMessageToWX.Req  req = new SendMessageToWX.Req();

					//构造请求的唯一标识，使用时间
					req.transaction = buildTransaction("img");
					//上行的消息体
					req.message = msg;
					//发送的目标场景
					req.scene = scene;
					// Uses the shared static handle rather than a fresh one, so init must have run
					// first, for example through isWeChatInstalled.
					api.sendReq(req);
				} catch (NullPointerException e)
				{
					RxUtils.switchThread(new Action()
					{
						@Override
						public void run() throws Exception
						{
							ToastUtils.show(context, "分享失败！");
						}
					});
				}
			}
		});
	}

	/**
	 * bitmap转字节数组
	 *
	 * @param bmp
	 * @param needRecycle
	 * @return
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle)
	{
		ByteArrayOutputStream  output = new ByteArrayOutputStream();
		// Quality 100 is ignored for lossless PNG; with needRecycle the bitmap is freed after
		// compressing, so the caller must not reuse it.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bmp.recycle();
		}
		byte[]  result = output.toByteArray();
		try
		{
			// Closing a ByteArrayOutputStream has no effect, so the bytes taken above stay valid
			// regardless.
			output.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
