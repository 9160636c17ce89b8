/*
 * Holds the values of one server response: server time, status code, request interval and daily
 * limit, error-log flag, about text, game package, share and upload links, a splash entry, update
 * and package intervals, several int switches, download texts and a list of HjSwitchs. Every field
 * except apk_switch_list is private and reached through its getter and setter, which store and
 * return the value unchanged with no checks. A field that is never set keeps Java's default: 0 for
 * numbers, null for objects.
 */
package com.zendalia.stategy.mode;

import java.util.ArrayList;

public class HjResponseInfo {

	private long time;//后台服务时间
	private int error_code;//后台返回的状态码
	private long request_interval;//请求的时间间隔
	private int max_request_oneday;// 最大请求次数
	private int report_error_log;// 是否上传错误日志
	private String about;//关于
	private String game_package;//游戏包名
	private long mtime;
	private String share_url;//分享的url
	private String upload_url;
	private SplashInfoBean splash;//开机启动页面接口

	private int compel_update;
	private long update_package_interval;
	private long upload_package_interval;

	/**
	 * An int switch; its meaning is not set here, and the getter returns it as stored.
	 */
	private int ssp_ad_switch;

	/**
	 * download_title and download_button_text are declared below these accessors, which Java
	 * allows, since field order does not matter to methods.
	 */
	public String getDownload_title() {
		return download_title;
	}
	public void setDownload_title(String download_title) {
		this.download_title = download_title;
	}
	public String getDownload_button_text() {
		return download_button_text;
	}
	public void setDownload_button_text(String download_button_text) {
		this.download_button_text = download_button_text;
	}
	private String download_title;
	private String download_button_text;//下载按钮文字

	private int up_apps;

	private int welfare_hall_switch;
	
	/**
	 * Public with no accessor, so callers read and write it directly; it stays null until
	 * assigned.
	 */
	public ArrayList<HjSwitchs> apk_switch_list;
	
	@Override
	public String toString() {
		// Covers most fields, but leaves out download_title, download_button_text and
		// apk_switch_list, so these never show in log output.
		return "HjResponseInfo [time=" + time + ", error_code=" + error_code
				+ ", request_interval=" + request_interval
				+ ", max_request_oneday=" + max_request_oneday
				+ ", report_error_log=" + report_error_log + ", about="
				+ about + ", game_package=" + game_package + ", mtime="
				+ mtime + ", share_url=" + share_url + ", upload_url="
				+ upload_url + ", splash=" + splash + ", compel_update="
                + compel_update + ", update_package_interval=" + update_package_interval + ", upload_package_interval=" + upload_package_interval + ", ssp_ad_switch=" + ssp_ad_switch + ", up_apps=" + up_apps + ", welfare_hall_switch=" + welfare_hall_switch +  "]";
	}
	
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getError_code() {
		return error_code;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	public long getRequest_interval() {
		return request_interval;
	}
	public void setRequest_interval(long request_interval) {
		this.request_interval = request_interval;
	}
	public int getMax_request_oneday() {
		return max_request_oneday;
	}
	public void setMax_request_oneday(int max_request_oneday) {
		this.max_request_oneday = max_request_oneday;
	}
	public int getReport_error_log() {
		return report_error_log;
	}
	public void setReport_error_log(int report_error_log) {
		this.report_error_log = report_error_log;
	}
	public String getAbout() {
		return about;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	public String getGame_package() {
		return game_package;
	}
	public void setGame_package(String game_package) {
		this.game_package = game_package;
	}
	public long getMtime() {
		return mtime;
	}
	public void setMtime(long mtime) {
		this.mtime = mtime;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getUpload_url() {
		return upload_url;
	}
	public void setUpload_url(String upload_url) {
		this.upload_url = upload_url;
	}
	public SplashInfoBean getSplash() {
		return splash;
	}
	public void setSplash(SplashInfoBean splash) {
		this.splash = splash;
	}
	public int getCompel_update() {
		return compel_update;
	}
	public void setCompel_update(int compel_update) {
		this.compel_update = compel_update;
	}
	public long getUpdate_package_interval() {
		return update_package_interval;
	}
	public void setUpdate_package_interval(long update_package_interval) {
		this.update_package_interval = update_package_interval;
	}
	public long getUpload_package_interval() {
		return upload_package_interval;
	}
	public void setUpload_package_interval(long upload_package_interval) {
		this.upload_package_interval = upload_package_interval;
	}

	public int getSsp_ad_switch() {return ssp_ad_switch;}

	public void setSsp_ad_switch(int ssp_ad_switch) {this.ssp_ad_switch = ssp_ad_switch;}

	public int getUp_apps() {
		return up_apps;
	}
	public void setUp_apps(int up_apps) {
		this.up_apps = up_apps;
	}

	public int getWelfare_hall_switch() {
		return welfare_hall_switch;
	}
	public void setWelfare_hall_switch(int welfare_hall_switch) {
		this.welfare_hall_switch = welfare_hall_switch;
	}
	
	/**
	 * A non-static inner class, so each instance is tied to an enclosing HjResponseInfo and cannot
	 * be created without one.
	 */
	public class SplashInfoBean {


		@Override
		public String toString() {
			return "SplashInfoBean [click_url=" + click_url + ", icon=" + icon
					+ ", title=" + title + "]";
		}

		/**
		 * The three string fields default to empty strings rather than null, so code that reads a
		 * fresh instance does not get null.
		 */
		public String click_url ="";
		public String icon ="";
		public String title ="";
	}

}
