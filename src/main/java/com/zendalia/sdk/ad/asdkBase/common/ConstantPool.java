/*
 * Shared constants: ad type codes, close reasons, tracker event kinds and error codes used across
 * the ad SDK.
 */
package com.zendalia.sdk.ad.asdkBase.common;

/**
 * 常量池
 */
public interface ConstantPool {
    String STATE_OK = "Ok";

    String DEX_UPDATE_SWICH = "dex_update_swich";

    /**
     * getType gives the code AbsHjAd passes to the controller when requesting an ad.
     */
    enum AdType {
        BANNER("横幅广告", 1), SPLASH("开屏广告", 2), INSERT("插屏广告", 3), NATIVE("原生广告", 4), API("API广告", 5);

        private String name;
        private int type;

        private AdType(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        /**
         * Linear scan over all constants; an unknown code such as 6 returns null, so callers must
         * check the result.
         */
        public static AdType getAdTypeByType(int type) {
            for (AdType adType : values()) {
                if (adType.getType() == type) {
                    return adType;
                }
            }
            return null;
        }

    }
    interface CloseType{
        /** 正常倒计时自动关闭 */
        int AUTO = 0;
        /** 主动关闭 */
        int USER = 2;
        /** 开屏view被detach */
        int VIEW_DETACH = 3;
        /** 渲染失败等各种异常 */
        int EORRO = 4;
        /** 开屏点击销毁当前界面 */
        int CLICKED = 5;
    }

    /**
     * Tracker event kinds, numbered 0 to 6 from display through to the result report.
     */
    interface TrackerType {
        /** 展示 */
        int DISPALY = 0;
        /** 点击 */
        int CLICK = 1;
        /** 下载启动 */
        int S_DOWNLOAD = 2;
        /** 下载完成 */
        int DOWNLOADED = 3;
        /** 安装完成 */
        int INSTALLED = 4;
        /** 启动打开 */
        int OPEN = 5;
        /** 结果回执 */
        int REPORT_SULTE = 6;
    }
    /**
     * Error codes passed to onAdError; AbsHjAd keeps slot registrations when INVALID_ID occurs,
     * while any other code frees the slot.
     */
    interface EroType {
        int NEED_REPORT = -1024;// -1024
        int INVALID_ID = -1282;
        int PARAMS_ERO = -1281;
        int WITHOUT_NET = -1280;
        int EXCEPTION = -1;
        int LOAD_AD_TIMEOUT = -2;
        int RENDER_AD_TIMEOUT = -3;
        int RENDER_FAILE = -4;
        int AD_SHOW_FAILE = -5;
        int ADTYPE_NOT_SUPPORT = -6;// 如果广告类型本地不支持
        int BACK_EMPTY = -7;
        int DOWNLOAD_FAILD = -8;//下载失败
        int OPEN_APP_FAILD = -9;//打开app失败
        int BAD_TRACK = -10;//链接错误
        int INSTALL_FAILD = -819;//安装失败
        int START_FAILD = -820;//启动失败
    }
}
