/*
 * Sends a fixed batch of startup data requests on the IntentService worker thread each time the
 * service is started. Each request bean is filled with platform, SaaS and terminal values,
 * serialised to JSON with fastjson and handed to a RetrofitUtils method. No result is read here.
 * The six requests go out in this order: menu list, external data, tags, ads, list page and popup
 * ad.
 */
package com.example.vtion.lanzhanggui.services;

import android.app.IntentService;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.example.vtion.lanzhanggui.beans.request.AdListFrontResquestBean;
import com.example.vtion.lanzhanggui.beans.request.AdPopupListFrontRequestBean;
import com.example.vtion.lanzhanggui.beans.request.GetListsRequestBean;
import com.example.vtion.lanzhanggui.beans.request.GetMobileMenuListRequestBean;
import com.example.vtion.lanzhanggui.beans.request.QueryExternalDataRequestBean;
import com.example.vtion.lanzhanggui.beans.request.TagRequestBean;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

public class DataService extends IntentService {

    public DataService() {
        // The string names the worker thread that IntentService creates.
        super("data");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("TAG", "lllllm---->88888");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent is never read, so every start sends the same requests.
        GetMobileMenuListRequestBean menuListRequestBean = new GetMobileMenuListRequestBean();
        menuListRequestBean.setPlatformCode(Constants.PLATFORM_CODE);
        menuListRequestBean.setTerminal("APP");
        menuListRequestBean.setUserId(Constants.USERID);
        RetrofitUtils.getMobileMenuList(JSON.toJSONString(menuListRequestBean));

        QueryExternalDataRequestBean requestBean = new QueryExternalDataRequestBean();
        requestBean.setBusinessType("queryMobileDoc");
        requestBean.setPlatformCode(Constants.PLATFORM_CODE);
        requestBean.setSaasId(Constants.SASSID);
        requestBean.setTerminal("APP");
        requestBean.setSystemCode("17WDUO");
        RetrofitUtils.queryExternalData(JSON.toJSONString(requestBean));

        TagRequestBean tagRequestBean = new TagRequestBean();
        tagRequestBean.setAllOrPart("1");
        tagRequestBean.setDefineId("shouyebiaoqian");
        tagRequestBean.setPlatformCode(Constants.PLATFORM_CODE);
        tagRequestBean.setSaasId(Constants.SASSID);
        RetrofitUtils.tag(JSON.toJSONString(tagRequestBean));

        AdListFrontResquestBean adListFrontResquestBean = new AdListFrontResquestBean();
        adListFrontResquestBean.setSaasId(Constants.SASSID);
        adListFrontResquestBean.setPlatformCode(Constants.PLATFORM_CODE);
        adListFrontResquestBean.setAdRole("1");
        // Six ad codes go in one request: four numbered banners and two named slots.
        List<String> adCodes = new ArrayList<>();
        adCodes.add("app_banner_1");
        adCodes.add("app_banner_2");
        adCodes.add("app_banner_3");
        adCodes.add("app_banner_4");
        adCodes.add("app_my");
        adCodes.add("app_hot");
        adListFrontResquestBean.setAdCodes(adCodes);
        RetrofitUtils.adListFront(JSON.toJSONString(adListFrontResquestBean));

        GetListsRequestBean getListsRequestBean = new GetListsRequestBean();
        // Unlike the earlier beans, this one and the popup bean use literal platform and SaaS
        // values instead of Constants. They also use empty strings for the user and channel
        // fields.
        getListsRequestBean.setUserId("");
        getListsRequestBean.setPlatformCode("2");
        getListsRequestBean.setSaasId("ff5a67337b6611e89feafa163eb3e537");
        getListsRequestBean.setChannelType("");
        getListsRequestBean.setCustomerFlag("N");
        List<String> tagIds = new ArrayList<>();
        tagIds.add("6274fd02e4b0e0179ec63c0c");
        getListsRequestBean.setTagIds(tagIds);
        getListsRequestBean.setSortedRule("1");
        // Asks for the first page, twelve items long.
        getListsRequestBean.setPageNum(1);
        getListsRequestBean.setSigningStatus("1");
        getListsRequestBean.setPageSize(12);
        RetrofitUtils.getLists(JSON.toJSONString(getListsRequestBean));

        AdPopupListFrontRequestBean adPopupListFrontRequestBean = new AdPopupListFrontRequestBean();
        adPopupListFrontRequestBean.setSaasId("ff5a67337b6611e89feafa163eb3e537");
        adPopupListFrontRequestBean.setAdCode("app_popup");
        adPopupListFrontRequestBean.setAdRole("1");
        adPopupListFrontRequestBean.setUserId("");
        adPopupListFrontRequestBean.setComcode("");
        adPopupListFrontRequestBean.setChannelCode("");
        adPopupListFrontRequestBean.setPlatformCode("2");
        adPopupListFrontRequestBean.setLastLoginTime("");
        RetrofitUtils.adPopupListFront(JSON.toJSONString(adPopupListFrontRequestBean));
    }
}
