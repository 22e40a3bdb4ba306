package com.example.vtion.lanzhanggui.constants;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * App-wide values. The server and web addresses start at the production values and are rewritten
 * by ConfigureEnvironmentUtils.configureEnvironmentParams from the environment stored under SP
 * "environment"; each of them ends with "/" (Retrofit needs it for a base URL).
 */
public class Constants {

    // ---------------- environments (the values SwitchDialog stores under SP "environment") ----------------
    /**
     * The production servers.
     */
    public static final int ENVIRONMENT_PRODUCTION = 0;
    /**
     * This machine: every server address becomes http://localhost:LOCAL_SERVER_PORT/.
     */
    public static final int ENVIRONMENT_LOCAL = 1;
    /**
     * Port of the server on this machine (ENVIRONMENT_LOCAL).
     */
    public static int LOCAL_SERVER_PORT = 18089;

    /**
     * Root of the production API servers.
     */
    public static final String PRODUCTION_SERVER_URL = "https://portal.example/";
    /**
     * Root of the production web pages (H5).
     */
    public static final String PRODUCTION_WEB_URL = "https://app.example/";
    /**
     * WeChat's API server (the OAuth code exchange) in production.
     */
    public static final String PRODUCTION_WX_API_URL = "https://api.weixin.qq.com/";

    // ---------------- server addresses (set by ConfigureEnvironmentUtils) ----------------
    /**
     * API base: version, splash, rooms, domain name.
     */
    public static String BASE_SERVER_URL = PRODUCTION_SERVER_URL;
    /**
     * Analytics (behaviour data) base.
     */
    public static String SA_SERVER_URL = PRODUCTION_SERVER_URL;
    /**
     * Base of the COS signature endpoint.
     */
    public static String COS_INFO_URL = PRODUCTION_SERVER_URL;
    /**
     * Base of the face check endpoints (RetrofitManager.getFaceRetrofit).
     */
    public static String FACE_SERVER_URL = PRODUCTION_SERVER_URL;
    /**
     * Base of RetrofitManager.getRetrofit() (call records, share reads, absolute @Url calls).
     */
    public static String DEFAULT_SERVER_URL = PRODUCTION_SERVER_URL;
    /**
     * Base of the portal data calls that DataService makes (menu, documents, tags, ads, products).
     */
    public static String PORTAL_SERVER_URL = PRODUCTION_SERVER_URL;
    /**
     * Base of WeChat's OAuth code exchange (sns/oauth2/access_token).
     */
    public static String WX_API_URL = PRODUCTION_WX_API_URL;

    // ---------------- web pages (set by ConfigureEnvironmentUtils) ----------------
    /**
     * Home page of the main web shell.
     */
    public static String BASE_URL = PRODUCTION_WEB_URL + "fhronsapp/";
    /**
     * The "my" page.
     */
    public static String MINE = PRODUCTION_WEB_URL + "fhronsapp/my";
    /**
     * Folder of the material and screen-explanation pages; paths are appended to it.
     */
    public static String SOURCE_MATERIAL_URL = PRODUCTION_WEB_URL + "proposal/";
    /**
     * Web page of the screen explanation, handed to the room.
     */
    public static String SCREEN_URL = SOURCE_MATERIAL_URL + "screenIndex";

    // ---------------- ids and keys ----------------
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * These are static final String literals, so javac copies their values into every class that
     * reads them; changing one means rebuilding those classes too.
     */
    public static final String BUCKET_NAME = "YOUR_BUCKET_NAME";
    public static final String MINI_PROGRAM_APP_ID = "YOUR_MINI_PROGRAM_APP_ID";
    public static final String MINI_PROGRAM_APP_SECRET = "YOUR_MINI_PROGRAM_APP_SECRET";

    /**
     * Original ids of the WeChat mini programs that a page path can name (each must be distinct and
     * non-empty: WeChatUtils.awakenMiniAPP picks the first one the path contains).
     */
    public static final String BUSINESS_CARD = "YOUR_BUSINESS_CARD_GH_ID";
    /**
     * The match is by containment, so an id that is part of another id, or of ordinary path text,
     * would also match; keep each one unlike the rest.
     */
    public static final String RISK_ASSESSMENT = "YOUR_RISK_ASSESSMENT_GH_ID";
    public static final String LIVE_GH_ID = "YOUR_LIVE_GH_ID";
    public static final String UPLOAD_GH_ID = "YOUR_UPLOAD_GH_ID";
    public static final String CLASS_LIVE_ID = "YOUR_CLASS_LIVE_GH_ID";
    public static final String SZR_PROGRAM_ID = "YOUR_SZR_PROGRAM_GH_ID";

    /**
     * Origins of the partners' pay pages, sent as Referer to WeChat pay (LzgWebViewClient). Each must
     * be distinct and non-empty.
     */
    public static final String AS_REFERER = "https://as.insurer.example";
    public static final String ZH_REFERER = "https://zh.insurer.example";
    public static final String HT_REFERER = "https://ht.insurer.example";
    public static final String TP_REFERER = "https://tp.insurer.example";
    public static final String DD_REFERER = "https://dd.insurer.example";
    public static final String LB_REFERER = "https://lb.insurer.example";
    public static final String ZA_REFERER = "https://za.insurer.example";
    public static final String DHJ_REFERER = "https://dhj.insurer.example";
    public static final String HG_REFERER = "https://hg.insurer.example";
    public static final String YGRS_REFERER = "https://ygrs.insurer.example";
    public static final String ZJBX_REFERER = "https://zjbx.insurer.example";
    public static final String PA_REFERER = "https://pa.insurer.example";
    public static final String ZGRMRS_REFERER = "https://pay.picclife.cn";
    public static final String MY_REFERER = "https://my.insurer.example";
    public static final String ZY_REFERER = "https://zy.insurer.example";
    public static final String FHQL_REFERER = "https://fhql.insurer.example";
    public static final String TK_REFERER = "https://tk.insurer.example";
    public static final String TPYJK_REFERER = "https://h-h5api.cpic.com.cn";
    public static final String RS_REFERER = "https://rs.insurer.example";
    public static final String RHSF_REFERER = "https://paygateway.example";

    // ---------------- platform and user (overridden at run time) ----------------
    /**
     * Built-in values; LunChui replaces them with the stored ones when those are not empty.
     */
    public static String PLATFORM_CODE = "2";
    /**
     * SASSID and PLATFORM_ID are replaced under the same rule as PLATFORM_CODE. They are not
     * final, so each use reads this field at run time rather than a value copied into callers when
     * they were compiled.
     */
    public static String SASSID = "ff5a67337b6611e89feafa163eb3e537";
    public static String PLATFORM_ID = "YOUR_PLATFORM_ID";
    /**
     * The signed-in user, set by the page's login call.
     */
    public static String USERID = "";
    /**
     * Page to return to after a course payment, set by the page.
     */
    public static String REDIRECTURL = "";

    // ---------------- state ----------------
    /**
     * True while a screen explanation (sharing) runs.
     */
    public static boolean IS_START = false;
    /**
     * True while PreviewFileActivity is shown.
     */
    public static boolean IS_SHOW_PREVIEW_FILE_ACTIVITY = false;
    /**
     * Last location fix (0 until one arrives).
     */
    public static double LATITUDE = 0;
    public static double LONGITUDE = 0;
    /**
     * Province and city start as empty strings, not null, so they can be concatenated or compared
     * before any location has arrived.
     */
    public static String PROVINCE = "";
    public static String CITY = "";

    // ---------------- data prefetched by DataService (null until a 2xx reply) ----------------
    public static Response<ResponseBody> MOBILE_MENU_LIST;
    /**
     * Like MOBILE_MENU_LIST above, each of these keeps the whole Retrofit Response, so a reader
     * sees the status code and headers as well as the body.
     */
    public static Response<ResponseBody> QUERY_EXTERNAL_DATA;
    public static Response<ResponseBody> TAG;
    public static Response<ResponseBody> AD_LIST_FRONT;
    public static Response<ResponseBody> GET_LIST;
    public static Response<ResponseBody> AD_POP_LIST_FRONT;
}
