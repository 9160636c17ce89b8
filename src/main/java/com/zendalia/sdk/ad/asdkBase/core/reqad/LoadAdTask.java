/*
 * Defines the GET request for one ad slot: the URL embeds the URL-encoded JSON from
 * HjAdRequest.getParamse plus common parameters and the SDK version, with no headers and an empty
 * body.
 */
package com.zendalia.sdk.ad.asdkBase.core.reqad;

import com.zendalia.sdk.ad.asdkBase.common.HjConfig;
import com.zendalia.sdk.ad.asdkBase.common.ParameterInfoProducer;
import com.zendalia.sdk.ad.asdkBase.common.schedule.HjTask;
import com.zendalia.sdk.ad.asdkBase.core.net.AbsNetTask;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpHelper;
import com.zendalia.sdk.ad.asdkBase.core.net.http.HttpUrlSetting;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * @decription: 请求广告的网络请求
 */
public class LoadAdTask extends AbsNetTask {
	private AdParameter parameter;
	public LoadAdTask(AdParameter parameter){
		super(AbsNetTask.ReqType.Get);
		this.parameter = parameter;
	}

	@Override
	public String getName() {
		// Each ad slot id gives its own task name.
		return "hjAdTask" + parameter.getAdslot_id();
	}
	@Override
	protected HashMap<String, String> getHeaders() {
		return null;
	}
	@Override
	protected byte[] getEntity(){
		return new byte[0];
	}
	@Override
	protected String getUrl() throws UnsupportedEncodingException {
		 // The request JSON is rebuilt on every call, so device, network and location data reflect
		 // the moment the URL is requested.
		 return String.format(HttpUrlSetting.REQ_AD, HttpHelper.getEncodeValue(HjAdRequest.getParamse(parameter))) +
				ParameterInfoProducer.appendCommonParameter()+ "&svr=" + HjConfig.SDK_VERSION;
	}
	@Override
	public HjTask.LaunchMode getLaunchMode() {
		return HjTask.LaunchMode.REPLACE_OLD;
	}

}
