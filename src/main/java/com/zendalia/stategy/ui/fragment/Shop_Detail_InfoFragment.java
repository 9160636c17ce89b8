/*
 * Shows one shop item's detail page: a gift code, a physical item sent to a postal address, or
 * another kind of item. The page is filled from a server response, and the user can exchange
 * points for the item, download a game, copy a code or enter a postal address. Fetched JSON is
 * parsed into a Shop_DetailBean, and bindShopDetail spreads its gift_info over the views;
 * gift_type and gift_status decide which blocks are shown. The exchange reply comes back through
 * FragmentHandler to handleGiftResult. Download state comes from the shared DownloadManager2
 * through the DownloadListener2 callbacks. The address form is posted with HttpTask, and on
 * success bindAddressInfo runs again.
 */
package com.zendalia.stategy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.c_2;
import com.google.gson.Gson;
import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.content.data.loader.ExchangeLoader;
import com.zendalia.stategy.content.download.DownloadInfo;
import com.zendalia.stategy.content.download.DownloadInfo2;
import com.zendalia.stategy.content.download.DownloadManager2;
import com.zendalia.stategy.content.download.DownloadManager2.DownloadListener2;
import com.zendalia.stategy.content.net.HttpTask;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.GiftCodeBean;
import com.zendalia.stategy.mode.HjSaveArticleInfo;
import com.zendalia.stategy.mode.Shop_Detail;
import com.zendalia.stategy.mode.Shop_DetailBean;
import com.zendalia.stategy.mode.Shop_DetailBean.Shop_Detail_Info;
import com.zendalia.stategy.ui.activity.DetailActivity;
import com.zendalia.stategy.ui.activity.MainActivity;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.view.TextMoveLayout;
import com.zendalia.stategy.ui.view.dialog.GiftDialog;
import com.zendalia.stategy.ui.view.dialog.SignAddressDialog;
import com.zendalia.stategy.ui.view.dialog.WifeDialog;
import com.zendalia.stategy.ui.view.hodler.TitleBar;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.DateUtils;
import com.zendalia.stategy.support.GameConfig;
import com.zendalia.stategy.support.ImageLoaderHelper;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.tencent.tmgp.qjnn.gl.vivo.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment that is both the click listener for its own buttons and a download listener. It
 * therefore has to be registered with DownloadManager2 and removed again in onDestroy.
 */
public class Shop_Detail_InfoFragment extends AbsNetFragment implements View.OnClickListener, DownloadListener2 {

    /**
     * what codes read by FragmentHandler.handleMessage; MSG_GIFT_CODE carries a GiftCodeBean in
     * msg.obj.
     */
    private static final int MSG_GIFT_CODE = 0;
    private static final int MSG_SHOW_TOAST = 1;
    /**
     * The upload codes have package visibility, unlike the two private codes above;
     * MSG_UPLOAD_FAILED may carry a String error in msg.obj.
     */
    static final int MSG_UPLOAD_SUCCESS = 2;
    static final int MSG_UPLOAD_FAILED = 3;

    private View rootView;

    /**
     * Created in initViews and passed to each ExchangeLoader built in onExchangeClicked. It holds
     * the fragment only through a WeakReference.
     */
    FragmentHandler handler;

    /**
     * Becomes true after the first successful bind, so the next onResume reloads the detail. Any
     * state changed while the page was in the background is then shown.
     */
    private boolean needsRefresh = false;

    private ImageView bgImage;
    private TextView conditionText;
    private TextView deadlineText;
    TextMoveLayout textMoveLayout;
    ProgressBar progressBar;
    TextView placeholderText;

    private TextView contentTitleText, contentText;
    private TextView instructionsText, meText, platformText;
    private LinearLayout extraLayout;

    TextView downloadButton, exchangeButton;
    ProgressBar downloadProgress;
    ImageView closeButton;
    LinearLayout giftNumLayout;
    private TextView giftCodeText, copyButton;
    LinearLayout addressLayout;
    private TextView addressButton;
    private LinearLayout userMsgLayout;
    private TextView nameAndPhoneText;
    private TextView addressText;
    private TextView wuliuText;

    /**
     * Server-side detail from the last bind, or null before it. onDownloadClicked,
     * navigateToGiftPage and onExchangeClicked all check it for null.
     */
    private Shop_DetailBean.Shop_Detail_Info shopInfo;
    /**
     * Item passed in through the arguments bundle under key "33". Its gift_id and from drive
     * buildUrl, the download id and the exchange request.
     */
    Shop_Detail giftInfo;
    private c_2 httpClient;
    WifeDialog wifeDialog;
    /**
     * Built once in bindDownloadButton when is_download is 1 and giftInfo is set. Download
     * callbacks are matched to this page by comparing its id with theirs.
     */
    private DownloadInfo2 downloadTask;
    /**
     * Target file of the last startDownload call, kept so that the STATE_FAILED branch can delete
     * the partial file.
     */
    private File downloadFile;
    GiftDialog giftDialog;
    SignAddressDialog signAddressDialog;
    ExchangeLoader mainLoader;
    /**
     * Reused for every address submission, unlike mainLoader, which is rebuilt on each exchange
     * confirm.
     */
    private ExchangeLoader exchangeLoader;
    /**
     * Filled by submitAddress before validation. Once all three are non-empty, bindAddressInfo
     * shows them in place of the server's order_status view.
     */
    private String userName, userAddress, userPhone;
    /**
     * Result of the location-3 entry in GameConfig.switches. When true, the exchange button goes
     * to the external app and not to the points exchange in onExchangeClicked.
     */
    private boolean isExchangeEnabled;
    /**
     * Taken from the first switch entry and sent with every exchange request. It stays empty when
     * no switches are configured.
     */
    private String switchVal = "";
    /**
     * Found by asking the package manager for "com.syzs.wk" in initViews.
     */
    private boolean isAppInstalled;

    /**
     * Override that turns the response body into a Shop_DetailBean through parseShopDetail.
     */
    @Override
    protected Object parseResponse(String json) {
        return parseShopDetail(json);
    }

    /**
     * Override that casts the parsed object back to Shop_DetailBean and binds it. The object has
     * to be what parseResponse returned.
     */
    @Override
    protected void onDataLoaded(Object result) {
        bindShopDetail((Shop_DetailBean) result);
    }

    /**
     * Builds the view tree and sets up the HTTP client before binding views. Any exception during
     * setup yields a bare empty TextView, so the page shows nothing and does not crash.
     */
    @Override
    protected View createContentView() {
        try {
            rootView = View.inflate(MyApplication.getAppContext(), R.layout.fragment_gift_info_layout, null);
            // The instance is kept in httpClient and used only by startApkDownload. The calls
            // below configure it once per view creation.
            httpClient = new c_2("Mozilla/5.0 (Windows NT 6.1; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
            // The argument grows with the core count; on a 4-core device it is 4 * 2 + 1 = 9.
            httpClient.e(Runtime.getRuntime().availableProcessors() * 2 + 1);
            httpClient.b(10000L);
            httpClient.b(3000);

            // initViews must run before initTitleBar, because it reads giftInfo from the arguments
            // and initTitleBar uses giftInfo for the title.
            initViews();
            initTitleBar();
        } catch (Exception e) {
            return new TextView(MyApplication.getAppContext());
        }

        return rootView;
    }

    /**
     * The reload happens before super.onResume. The flag is cleared right after loadData, and
     * bindShopDetail sets it again when the new data arrives.
     */
    @Override
    public void onResume() {

        if (needsRefresh) {

            loadData();
            needsRefresh = false;
        }

        super.onResume();
    }

    /**
     * Handles the exchange reply posted through FragmentHandler. A null result or a nonzero
     * error_code is ignored with no feedback. order_type picks the outcome: 1 shows the code, 2
     * opens the exchange notice, 3 to 10 show a toast, and any other value does nothing.
     */
    protected void handleGiftResult(GiftCodeBean result) {
        if (null != result) {
            if (0 == result.error_code) {
                switch (result.order_type) {
                    case 1://礼包
                        showGiftCode(result);
                        break;
                    case 2://兑换
                        showExchangeNotice();
                        break;
                    case 3://过期
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "礼包已过期");
                        break;
                    case 4://停止
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "礼包已停止");
                        break;
                    case 5://限制次数
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "领取超过限制次数");
                        break;
                    case 6://未登录
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "未登录");
                        break;
                    case 7://领取失败
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "领取失败");
                        break;
                    case 8://积分不足
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "积分不足");
                        break;
                    case 9://等级不足
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "等级不足");
                        break;
                    case 10://已经领取过
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "已领取过");
                        break;
                }
            }
        }
    }

    /**
     * Shows the shared giftDialog as a notice with the user row hidden. It returns early when the
     * activity is gone or finishing, because a dialog cannot be attached to a finishing window.
     */
    private void showExchangeNotice() {

        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }

        // The dialog is created lazily and reused, so title, button text and listeners are set
        // again on every call. This replaces whatever onExchangeClicked left on it.
        if (null == giftDialog) {
            giftDialog = new GiftDialog(activity);
        }

        giftDialog.setDialogTitle("兑换通知");
        giftDialog.setYesText("查看其他物品");
        giftDialog.setHideUser();
        giftDialog.setYesListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != giftDialog) {
                    giftDialog.dismiss();
                }
            }
        });
        giftDialog.show();
    }

    /**
     * Updates the page after a successful exchange without reloading it. gift_type 1, 3 and 4
     * reveal the code row. Type 2 hides the address block and opens the address dialog for
     * result.order_id.
     */
    private void showGiftCode(GiftCodeBean result) {
        exchangeButton.setVisibility(View.GONE);
        meText.setVisibility(View.VISIBLE);
        if (null != result) {
            switch (Integer.valueOf(result.gift_type)) {
                case 1:
                    exchangeButton.setVisibility(View.GONE);
                    giftNumLayout.setVisibility(View.VISIBLE);
                    giftCodeText.setText(result.gift_code);
                    // Both indexes come from the same literal: the first space is at index 4 and
                    // the last at 11. The highlighted span is therefore the quoted page name
                    // between them.
                    int start = "可以进入 \"我的礼包\" 查看其他已经领取的礼包".indexOf(" ");
                    int end = "可以进入 \"我的礼包\" 查看其他已经领取的礼包".lastIndexOf(" ");
                    meText.setText(
                            AppUtils.highlightText(
                                    "可以进入 \"我的礼包\" 查看其他已经领取的礼包", start, end, true));
                    break;
                case 2:
                    exchangeButton.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                    start = "可以进入 \"我的订单\" 查看其他兑换记录".indexOf(" ");
                    end = "可以进入 \"我的订单\" 查看其他兑换记录".lastIndexOf(" ");
                    meText.setText(
                            AppUtils.highlightText(
                                    "可以进入 \"我的订单\" 查看其他兑换记录", start, end, true));
                    // noticeType 1 gives the dialog the success title and the item-specific text.
                    showSignAddressDialog(1, result.order_id);
                    break;
                case 3:
                    exchangeButton.setVisibility(View.GONE);
                    giftNumLayout.setVisibility(View.VISIBLE);
                    giftCodeText.setText(result.gift_code);
                    start = "可以进入 \"我的订单\" 查看其他兑换记录".indexOf(" ");
                    end = "可以进入 \"我的订单\" 查看其他兑换记录".lastIndexOf(" ");
                    meText.setText(
                            AppUtils.highlightText(
                                    "可以进入 \"我的订单\" 查看其他兑换记录", start, end, true));
                    break;
                case 4:
                    exchangeButton.setVisibility(View.GONE);
                    giftNumLayout.setVisibility(View.VISIBLE);
                    giftCodeText.setText(result.gift_code);
                    start = "可以进入 \"我的订单\" 查看其他兑换记录".indexOf(" ");
                    end = "可以进入 \"我的订单\" 查看其他兑换记录".lastIndexOf(" ");
                    meText.setText(
                            AppUtils.highlightText(
                                    "可以进入 \"我的订单\" 查看其他兑换记录", start, end, true));
                    break;
            }
        }
    }

    private void onGiftCodeChanged(GiftCodeBean result) {
    }

    private void onGiftCodeReset(GiftCodeBean result) {
    }

    /**
     * Builds the title from giftInfo, falling back to a fixed title when there is no argument. The
     * back button finishes the whole hosting activity, not only this fragment.
     */
    private void initTitleBar() {
        final FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }

        TitleBar titleBar = new TitleBar(activity);

        if (giftInfo != null) {
            titleBar.setTitle(giftInfo.title);
        } else {
            titleBar.setTitle("物品详情");
        }

        titleBar.setBackBtnEnable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }


    /**
     * Returning true asks the base class to defer loading.
     */
    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * Looks up every view once and records the install and switch state that onClick later reads.
     * It must run after rootView is inflated, because every lookup goes through rootView.
     */
    private void initViews() {
        Message.obtain();
        try {
            // 检查掌上客户端是否已安装
            MyApplication.getAppContext().getPackageManager().getPackageInfo("com.syzs.wk", 0);
            isAppInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
            e.printStackTrace();
        }
        Bundle bundle = getArguments();

        if (null != bundle) {
            // The cast assumes the extra is a Shop_Detail. With no bundle, giftInfo stays null and
            // buildUrl falls back to id 0.
            giftInfo = (Shop_Detail) bundle
                    .getSerializable("33");
        }

        handler = new FragmentHandler(this);

        bgImage = (ImageView) rootView
                .findViewById(R.id.iv_shop_detail_gift_image);

        conditionText = (TextView) rootView
                .findViewById(R.id.tv_shop_detail_gift_tiaojian);

        deadlineText = (TextView) rootView
                .findViewById(R.id.tv_shop_detail_gift_riqi);
        textMoveLayout = (TextMoveLayout) rootView.findViewById(R.id.shop_detail_gift_textLayout);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.pb_shop_detail_gift_progress);
        placeholderText = new TextView(MyApplication.getAppContext());
        //下边的文本

        contentText = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_content);

        contentTitleText = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_content_title);

        instructionsText = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_shuoming);
        //block 2
        meText = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_me);

        platformText = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_terrace);
        //block 3
        downloadButton = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_download_and_start);

        downloadProgress = (ProgressBar) rootView.findViewById(R.id.pb_shop_detail_gift_download_progress);

        closeButton = (ImageView) rootView.findViewById(R.id.iv_shop_detail_gift_close);

        exchangeButton = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_duihuan);

        giftNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_shop_detail_gift_num_layout);

        giftCodeText = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_num);

        copyButton = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_copy);
        //block 4
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_shop_detail_gift_address_layout);

        addressButton = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_address_button);

        userMsgLayout = (LinearLayout) rootView.findViewById(R.id.ll_shop_detail_gift_user_msg);

        nameAndPhoneText = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_name_and_phone);

        addressText = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_address);

        wuliuText = (TextView) rootView.findViewById(R.id.tv_shop_detail_gift_wuliu_msg);

        addressButton.setOnClickListener(this);
        // Every switch with location 3 overwrites isExchangeEnabled, so the last such entry wins.
        // With no such entry, the field keeps its default of false.
        if (GameConfig.switches != null && !GameConfig.switches.isEmpty()) {
            for (int i = 0; i < GameConfig.switches.size(); i++) {
                if (GameConfig.switches.get(i).location == 3) {
                    if (GameConfig.switches.get(i).status == 1) {
                        isExchangeEnabled = true;
                    } else {
                        isExchangeEnabled = false;
                    }
                }
            }
            // Read after the loop, always from the first entry. It is guarded only by the
            // non-empty check above.
            switchVal = GameConfig.switches.get(0).switch_val;
        }
        // The listener is attached in both branches; the flag only decides whether the button is
        // made visible here. bindGiftStatus can still reveal it later.
        if (isExchangeEnabled) {
            exchangeButton.setOnClickListener(this);
            exchangeButton.setVisibility(View.VISIBLE);
        } else {
            exchangeButton.setOnClickListener(this);
        }

        closeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        meText.setOnClickListener(this);

    }

    /**
     * Formats ApiUrls.shopDetailUrl with the stored login token, the gift id and the from value,
     * in that order. Without giftInfo the id is 0 and from is empty. A logged-out user sends an
     * empty token.
     */
    @Override
    protected String buildUrl() {
        int giftId = 0;
        String from = "";
        if (null != giftInfo) {
            giftId = giftInfo.gift_id;
            from = giftInfo.from;
        }

        return String.format(ApiUrls.shopDetailUrl, PrefUtils.getString("login_token", ""), giftId, from);
    }

    /**
     * A new Gson per call. A malformed body makes fromJson throw, and a null or empty body makes
     * it return null, which bindShopDetail ignores.
     */
    protected Shop_DetailBean parseShopDetail(String result) {

        Gson gson = new Gson();
        return gson.fromJson(result, Shop_DetailBean.class);
    }

    /**
     * Ignores a null result or a missing gift_info, leaving the views untouched. Otherwise it
     * stores the info in shopInfo first, because later clicks and handler replies read it. Then it
     * binds each section.
     */
    protected void bindShopDetail(Shop_DetailBean result) {
        if (null != result) {

            needsRefresh = true;

            Shop_Detail_Info info = result.gift_info;
            if (null != info) {
                this.shopInfo = info;
                ImageLoaderHelper.displayImageSimple(info.background_img, bgImage);

                bindExchangeCondition(info.score);
                bindDeadline(info.end_time);
                waitForLayout(info.giftcode_totalcnt, info.giftcode_leftcnt);
                bindPlatform(info);
                bindDescription(info);
            }
        }
    }

    /**
     * gift_type 1 and 4 are titled as gift content and every other type as exchange content. Both
     * bodies are parsed as HTML. content and instructions must be non-null, because Html.fromHtml
     * is handed them directly.
     */
    private void bindDescription(Shop_Detail_Info info) {
        if (null != info) {
            int giftType = info.gift_type;
            if (giftType != 1 && giftType != 4) {
                contentTitleText.setText("兑换内容");
            } else {
                contentTitleText.setText("礼包内容");
            }
            contentText.setText(Html.fromHtml(info.content));
            instructionsText.setText(Html.fromHtml(info.instructions));
        }
    }

    /**
     * Each gift_type sets the platform line and then the download and status views. Types 2 and 3
     * show a generic platform label. Types 1 and 4 show info.plat. An unknown type leaves every
     * one of these views as inflated.
     */
    private void bindPlatform(Shop_Detail_Info info) {
        switch (info.gift_type) {
            case 1:
                platformText.setText("适用平台 : " + info.plat);
                bindDownloadButton(info);
                bindGiftStatus(info);
                break;
            case 2:
                platformText.setText("适用平台 : " + "通用");
                downloadButton.setVisibility(View.GONE);
                bindGiftStatus(info);
                break;
            case 3:
                platformText.setText("适用平台 : " + "通用");
                downloadButton.setVisibility(View.GONE);
                bindDownloadButton(info);
                bindGiftStatus(info);
                break;
            case 4:
                platformText.setVisibility(View.VISIBLE);
                platformText.setText("适用平台 : " + info.plat);
                bindDownloadButton(info);
                bindGiftStatus(info);
                break;
        }
    }

    /**
     * gift_status 1 shows the exchange button and 2 shows what was already received. Statuses 3 to
     * 5 turn the button into a gray, disabled sold-out label. Other values change nothing.
     */
    private void bindGiftStatus(Shop_Detail_Info info) {
        if (null == info) {
            return;
        }
        switch (info.gift_status) {
            case 1:
                exchangeButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                bindGiftCodeView(info);
                break;
            case 3:
            case 4:
            case 5:
                exchangeButton.setVisibility(View.VISIBLE);
                exchangeButton.setBackgroundColor(AppUtils.getColor(R.color.gray_ccc));
                exchangeButton.setText("已抢光");
                exchangeButton.setEnabled(false);
                break;
        }
    }

    /**
     * Shows the item the user already owns. The code types 1, 3 and 4 read gift_code_list.get(0),
     * so that list must have at least one entry, or an IndexOutOfBoundsException is thrown. Type 2
     * shows the address and shipping state.
     */
    private void bindGiftCodeView(Shop_Detail_Info info) {
        exchangeButton.setVisibility(View.GONE);
        meText.setVisibility(View.VISIBLE);
        if (null == info) {
            return;
        }
        switch (info.gift_type) {
            case 1:
                exchangeButton.setVisibility(View.GONE);
                giftNumLayout.setVisibility(View.VISIBLE);

                giftCodeText.setText(info.gift_code_list.get(0));
                int start = "可以进入 \"我的礼包\" 查看其他已经领取的礼包".indexOf(" ");
                int end = "可以进入 \"我的礼包\" 查看其他已经领取的礼包".lastIndexOf(" ");
                meText.setText(
                        AppUtils.highlightText(
                                "可以进入 \"我的礼包\" 查看其他已经领取的礼包", start, end, true));
                break;
            case 2://兑换
                bindAddressInfo(info);
                start = "可以进入 \"我的订单\" 查看其他兑换记录".indexOf(" ");
                end = "可以进入 \"我的订单\" 查看其他兑换记录".lastIndexOf(" ");
                meText.setText(
                        AppUtils.highlightText(
                                "可以进入 \"我的订单\" 查看其他兑换记录", start, end, true));
                break;
            case 3://虚拟物品
                Log.e("Main", "进入虚拟物品显示ui了");
                exchangeButton.setVisibility(View.GONE);
                giftNumLayout.setVisibility(View.VISIBLE);
                giftCodeText.setText(info.gift_code_list.get(0));
                start = "可以进入 \"我的订单\" 查看其他兑换记录".indexOf(" ");
                end = "可以进入 \"我的订单\" 查看其他兑换记录".lastIndexOf(" ");
                meText.setText(
                        AppUtils.highlightText(
                                "可以进入 \"我的订单\" 查看其他兑换记录", start, end, true));
                break;
            case  4:
                exchangeButton.setVisibility(View.GONE);
                giftNumLayout.setVisibility(View.VISIBLE);
                giftCodeText.setText(info.gift_code_list.get(0));
                start = "可以进入 \"我的订单\" 查看其他兑换记录".indexOf(" ");
                end = "可以进入 \"我的订单\" 查看其他兑换记录".lastIndexOf(" ");
                meText.setText(
                        AppUtils.highlightText(
                                "可以进入 \"我的订单\" 查看其他兑换记录", start, end, true));

                break;
        }
    }

    /**
     * Address details the user typed in this session take priority over the server state. This
     * lets a successful upload show the entered data as unreviewed before any reload. Without
     * them, order_status picks the view.
     */
    private void bindAddressInfo(Shop_Detail_Info info) {
        if (null == info) {
            return;
        }

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userAddress) && !TextUtils.isEmpty(userPhone)) {
            addressLayout.setVisibility(View.GONE);
            exchangeButton.setVisibility(View.GONE);
            giftNumLayout.setVisibility(View.GONE);
            userMsgLayout.setVisibility(View.VISIBLE);
            nameAndPhoneText.setText(userName + "\t\t" + userPhone);
            addressText.setText(userAddress);
            wuliuText.setText("未审核");
            return;
        }
        switch (info.order_status) {
            // Status 1 hides the address block and then shows it again, so the net effect is the
            // fill-in-address button.
            case 1://显示填写收货地址的按钮
                addressLayout.setVisibility(View.GONE);
                exchangeButton.setVisibility(View.GONE);
                giftNumLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                addressLayout.setVisibility(View.GONE);
                exchangeButton.setVisibility(View.GONE);
                giftNumLayout.setVisibility(View.GONE);
                userMsgLayout.setVisibility(View.VISIBLE);
                nameAndPhoneText.setText(info.name + "\t\t" + info.mobile);
                addressText.setText(info.address);
                wuliuText.setText("未审核");
                break;
            // Status 3 shows the server's feedback text in the shipping line, not a fixed status.
            case 3:
                addressLayout.setVisibility(View.GONE);
                exchangeButton.setVisibility(View.GONE);
                giftNumLayout.setVisibility(View.GONE);
                userMsgLayout.setVisibility(View.VISIBLE);
                nameAndPhoneText.setText(info.name + "\t\t" + info.mobile);
                addressText.setText(info.address);
                wuliuText.setText(info.feedback);
                break;
            case 4://审核已通过，未发货
                addressLayout.setVisibility(View.GONE);
                exchangeButton.setVisibility(View.GONE);
                giftNumLayout.setVisibility(View.GONE);
                userMsgLayout.setVisibility(View.VISIBLE);
                nameAndPhoneText.setText(info.name + "\t\t" + info.mobile);
                addressText.setText(info.address);
                wuliuText.setText("审核已通过,未发货");
                break;
            case 5://显示物流信息
                addressLayout.setVisibility(View.GONE);
                exchangeButton.setVisibility(View.GONE);
                giftNumLayout.setVisibility(View.GONE);
                userMsgLayout.setVisibility(View.VISIBLE);
                nameAndPhoneText.setText(info.name + "\t\t" + info.mobile);
                addressText.setText(info.address);
                // Courier name and tracking number are joined with two tabs, the same separator as
                // the name and phone line.
                wuliuText.setText(info.express_name + "\t\t" + info.express_num);
                break;
        }
    }

    /**
     * Without a download URL the button is hidden and nothing else happens. is_download 1 sets up
     * an in-app download, 2 turns the button into a link opened by onDownloadClicked, and any
     * other value hides it.
     */
    private void bindDownloadButton(Shop_Detail_Info info) {

        if (info == null || TextUtils.isEmpty(info.game_download_url)) {
            downloadButton.setVisibility(View.GONE);
            return;
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }

        if (info.is_download == 1) {//是1的话进行下载操作

            downloadButton.setBackgroundResource(R.drawable.shop_detail_download);
            // The null check makes the setup run once per fragment. It builds the task, registers
            // with the shared manager, and replays the manager's current state so a download that
            // is already running shows correctly.
            if (null == downloadTask) {
                if (giftInfo != null) {
                    downloadTask = new DownloadInfo2();

                    downloadTask.setId(giftInfo.gift_id);
                    downloadTask.setTitle(info.title);
                    downloadTask.setUrl(info.game_download_url);
                }

                DownloadManager2.getInstance().addListener(Shop_Detail_InfoFragment.this);

                if (giftInfo != null) {
                    // getDownloadInfo may return null when the id has no record;
                    // onDownloadStateChanged then ignores the call.
                    onDownloadStateChanged(DownloadManager2.getInstance().getDownloadInfo(giftInfo.gift_id));
                }
            }
        } else if (info.is_download == 2) {
            downloadButton.setBackgroundResource(R.drawable.shop_detail_duihuan);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks from the shared manager can be for any download, so only those whose id equals
     * downloadTask's id are handled. The view update is posted to the UI thread.
     */
    @Override
    public void onDownloadFinished(final DownloadInfo downloadInfo) {
        if (downloadTask != null && downloadInfo.getId() == downloadTask.getId()) {
            AppUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onDownloadStateChanged(downloadInfo);
                }
            });
        }
    }

    @Override
    public void onDownloadProgress(DownloadInfo downloadInfo) {
        if (downloadTask != null && downloadInfo.getId() == downloadTask.getId()) {
            if (downloadProgress != null) {
                downloadProgress.setProgress(downloadInfo.getProgress());
            }
        }
    }

    /**
     * Maps a download state to the button, progress bar and close icon. It does nothing for a null
     * info, a null task or a different id. Not-started and stopped both show the start button.
     * Waiting and downloading show progress with a close icon.
     */
    protected void onDownloadStateChanged(final DownloadInfo downloadInfo) {
        if (downloadInfo != null && downloadTask != null && downloadInfo.getId() == downloadTask.getId()) {
            switch (downloadInfo.getState()) {
                case DownloadInfo.STATE_NONE:
                case DownloadInfo.STATE_STOPPED:
                    downloadProgress.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    break;
                case DownloadInfo.STATE_WAITING:
                    downloadButton.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    break;
                case DownloadInfo.STATE_DOWNLOADING:
                    downloadButton.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    break;
                case DownloadInfo.STATE_DOWNLOADED:
                    // The state is reset to NONE before installing, so a later replay of this info
                    // shows the start button and does not trigger a second install.
                    downloadInfo.setState(DownloadInfo.STATE_NONE);
                    AppUtils.installApk(downloadInfo.getPath(), MyApplication.getAppContext());
                    downloadProgress.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    Intent intent = new Intent();
                    intent.setAction(MeFragment.ACTION_ME);
                    // Broadcast so the me page can react to the finished download.
                    intent.putExtra(MeFragment.ACTION_ME, 3);
                    MyApplication.getAppContext().sendBroadcast(intent);
                    break;
                case DownloadInfo.STATE_FAILED:
                    ToastUtils.show(MyApplication.getAppContext(), "网络错误！");
                    downloadProgress.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    // Only the file made by this fragment's last startDownload is deleted. A
                    // download resumed from an earlier page leaves downloadFile null.
                    if (downloadFile != null) {
                        downloadFile.delete();
                    }
                    break;
            }
        }
    }

    /**
     * score must parse as an integer, or Integer.valueOf throws NumberFormatException. Zero is
     * shown as the free label. For "200" the text is "兑换条件 : 200", indexOf gives 7 and end is 10,
     * so only the number is highlighted.
     */
    private void bindExchangeCondition(String score) {
        String originalText = "";
        final String Target_KEY_TEXT = "免费";

        if (Integer.valueOf(score) != 0) {

            originalText = "兑换条件 : " + score;
        } else {
            score = Target_KEY_TEXT;
            originalText = "兑换条件 : " + Target_KEY_TEXT;
        }

        int start = originalText.indexOf(score);
        int end = start + score.length();

        conditionText.setText(AppUtils.highlightText(originalText, start, end, false));
    }

    /**
     * end_time is in seconds, so it is multiplied by 1000 for a millisecond timestamp. The prefix
     * "截止日期 : " is 7 characters and the formatted date 10, so start is 7 and end is 17.
     */
    private void bindDeadline(long endTime) {
        // 服务端时间以秒为单位
        String targetText = DateUtils.formatMillis(endTime * 1000, "yyyy.MM.dd");
        final String originalText = "截止日期 : " + targetText;
        int start = originalText.indexOf(targetText);
        int end = start + targetText.length();
        deadlineText.setText(AppUtils.highlightText(originalText, start, end, false));
    }

    /**
     * Defers setting the bar until the next global layout. The listener removes itself first, so
     * it runs only once per call. With total 100 and left 30, the bar shows 30 of 100, filling by
     * the remaining count and not the used one.
     */
    private void waitForLayout(final int total, final int left) {
        progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                progressBar.setMax(total);
                progressBar.setProgress(left);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, because this one listener is attached to all clickable views in
        // initViews.
        switch (v.getId()) {
            case R.id.tv_shop_detail_gift_download_and_start://下载和开始按钮的点击
                onDownloadClicked();
                break;
            case R.id.iv_shop_detail_gift_close:

                // The close icon only asks for confirmation; the download is stopped from the
                // dialog's cancel button.
                if (downloadTask != null) {
                    showDownloadConfirm(downloadTask);
                }
                break;
            case R.id.tv_shop_detail_gift_duihuan://兑换按钮
                // With the location-3 switch on, exchange is handed to the external package: it is
                // launched if installed, and otherwise a dialog offers to download it. With the
                // switch off, the in-app points exchange in onExchangeClicked runs.
                if (isExchangeEnabled) {
                    if (isAppInstalled) {
                        try {
                            AppUtils.launchApp("com.syzs.wk");
                        } catch (Exception e) {
                            ToastUtils.show(MyApplication.getAppContext(), "出错了,再试一下.");
                            e.printStackTrace();
                        }
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            final WifeDialog dialog = new WifeDialog(activity);
                            if (null != dialog) {
                                // The stored flag only picks which of the two prompt texts is
                                // shown.
                                if (PrefUtils.getBoolean("go_exchange_for_where", false)) {
                                    dialog.setMessage("请下载掌上玩咖,进行礼包领取.");
                                } else {
                                    dialog.setMessage("请下载掌上玩咖,进行商品兑换.");
                                }
                                dialog.setButtonText("确认下载");
                                dialog.setButton();
                                dialog.setConfrim(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startApkDownload();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }

                } else {
                    onExchangeClicked();
                }
                break;
            case R.id.tv_shop_detail_gift_copy://礼包的复制
                // Copies the displayed code trimmed, so surrounding whitespace from the server is
                // not included.
                AppUtils.copyToClipboard(giftCodeText.getText().toString().trim());
                break;
            case R.id.tv_shop_detail_gift_address_button:
                // shopInfo must already be bound; the address button is shown only through
                // bindAddressInfo, which runs after shopInfo is set.
                showSignAddressDialog(0, shopInfo.order_id);
                break;
            case R.id.tv_shop_detail_gift_me:
                navigateToGiftPage();
                break;
        }
    }

    /**
     * Downloads into the file given by ApkCache, using the client set up in createContentView. The
     * result goes to ApkDownloadCallback, which gets this fragment, the cache and the target file.
     */
    final void startApkDownload() {
        ApkCache apkCache = new ApkCache(MyApplication.getAppContext());
        File fileTarget = apkCache.getApkFile();

        httpClient.a("https://files.example/app_release.apk", fileTarget.getAbsolutePath(), true, true,
                new ApkDownloadCallback(this, apkCache, fileTarget));
    }

    /**
     * The dialog is created once and reused. Only noticeType 1 sets the success title and text, so
     * type 0 keeps whatever text an earlier call left. The commit listener is rebound each time so
     * it submits the current orderId.
     */
    private void showSignAddressDialog(int noticeType, final String orderId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (signAddressDialog == null) {
                signAddressDialog = new SignAddressDialog(activity);
            }
            if (noticeType == 1) {
                signAddressDialog.setDialogTitle("成功通知");
                if (shopInfo != null) {
                    signAddressDialog.setShopInfo(shopInfo.title + "兑换成功,请完善个人收件地址方便我们邮寄给您");
                }
            }
            signAddressDialog.setCommitListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAddress(orderId);
                }
            });
            signAddressDialog.setCancleListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signAddressDialog != null) {
                        signAddressDialog.dismiss();
                    }
                }
            });
            signAddressDialog.show();
        }
    }

    /**
     * Reads the three fields into instance state before checking them, so even a rejected
     * submission overwrites earlier input. Fields are checked in the order name, address, phone;
     * the first empty one shows a toast and stops.
     */
    protected void submitAddress(String orderId) {
        if (null == signAddressDialog) {
            return;
        }
        userName = signAddressDialog.getName();
        userAddress = signAddressDialog.getAddress();
        userPhone = signAddressDialog.getPhone();

        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(
                    MyApplication.getAppContext(),
                    "姓名不为空");
            return;
        }

        if (TextUtils.isEmpty(userAddress)) {
            ToastUtils.show(
                    MyApplication.getAppContext(),
                    "地址不能为空");
            return;
        }

        if (TextUtils.isEmpty(userPhone)) {
            ToastUtils.show(
                    MyApplication.getAppContext(),
                    "电话不能为空");
            return;
        }

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userAddress) && !TextUtils.isEmpty(userPhone)) {
            postExchangeInfo(userName, userAddress, userPhone, orderId);
        }
    }

    /**
     * Sends the address as a UTF-8 form body through HttpTask, with the shared exchangeLoader
     * attached. order_id is sent only when shopInfo is bound. The reply is handled by
     * AddressSubmitCallback.
     */
    private void postExchangeInfo(String userName, String userAddress, String userPhone, String orderId) {
        if (exchangeLoader == null) {
            exchangeLoader = new ExchangeLoader(MyApplication.getAppContext());
        }
        String url = ApiUrls.shopAddressUrl;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("name", userName));
        params.add(new BasicNameValuePair("address", userAddress));
        params.add(new BasicNameValuePair("mobile", userPhone));
        if (shopInfo != null) {
            params.add(new BasicNameValuePair("order_id", orderId));
        }
        try {
            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params, "utf-8");
            HttpTask httpTask = new HttpTask(MyApplication.getAppContext(), url, urlEntity,
                    new AddressSubmitCallback(this));
            httpTask.setLoader(exchangeLoader);
            httpTask.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before stopping a running download. Confirm only closes the dialog; cancel stops the
     * download with the given task's id. The method returns when the dialog is already showing, so
     * repeated taps do not stack dialogs.
     */
    private void showDownloadConfirm(DownloadInfo2 downloadInfo2) {
        Log.e("Main", "进入弹出对话框了");
        try {
            Activity activity = getActivity();

            if (null == activity) {
                return;
            }

            if (null == wifeDialog) {
                wifeDialog = new WifeDialog(activity);
            }

            if (wifeDialog.isShowing() || activity.isFinishing()) {
                return;
            }

            wifeDialog.setTitle(AppUtils.getString(R.string.download_hint));
            wifeDialog.setMessage(AppUtils.getString(R.string.download_message));
            wifeDialog.setConfrim(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    wifeDialog.dismiss();
                }
            });

            wifeDialog.setCancel(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DownloadManager2.getInstance().stopDownload(downloadInfo2.getId());
                    wifeDialog.dismiss();
                }
            });
            wifeDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * is_download 1 starts the in-app download. 2 opens game_download_url in DetailActivity,
     * marked with from "108" and is_url "1". Nothing happens before the detail is bound.
     */
    private void onDownloadClicked() {
        if (shopInfo != null) {
            if (shopInfo.is_download == 1) {
                startDownload();
            } else if (shopInfo.is_download == 2) {
                Activity activity = getActivity();
                if (null == activity || activity.isFinishing()) {
                    return;
                }
                if (shopInfo != null) {
                    HjSaveArticleInfo articleInfo = new HjSaveArticleInfo();
                    Intent intent = new Intent(activity, DetailActivity.class);
                    articleInfo.setArticleName(shopInfo.title);
                    articleInfo.setArticle_url(shopInfo.game_download_url);
                    articleInfo.setFrom("108");
                    articleInfo.setIs_url("1");
                    intent.putExtra(DetailActivity.EXTRA_INFO, articleInfo);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Shown when startDownload finds no SD card. Both buttons only dismiss a dialog created fresh
     * on each call.
     */
    public void showDownloadPrompt() {
        try {

            FragmentActivity activity = getActivity();

            if (null == activity) {
                return;
            }

            final WifeDialog downloadPromptDialog = new WifeDialog(activity);
            downloadPromptDialog.setConfrim(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    downloadPromptDialog.dismiss();
                }
            });
            downloadPromptDialog.setCancel(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    downloadPromptDialog.dismiss();
                }
            });
            downloadPromptDialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * Needs a bound detail with a download URL and an SD card. It creates the target file, resets
     * the bar to 0 and starts downloadTask there. It stops silently when the progress bar, the
     * file or the task is null.
     */
    protected void startDownload() {
        if (shopInfo != null) {
            if (!TextUtils.isEmpty(shopInfo.game_download_url)) {
                if (AppUtils.hasSdCard()) {
                    downloadFile = AppUtils.createDownloadFile();
                    Log.e("Main", "mDownloadProgress = " + downloadProgress);
                    if (downloadProgress != null) {
                        downloadProgress.setProgress(0);
                        if (null != downloadFile) {
                            String fileNamePath = downloadFile.getAbsolutePath();
                            if (downloadTask != null) {
                                DownloadManager2.getInstance().startDownload(downloadTask, fileNamePath);
                            }
                        }
                    }

                } else {
                    showDownloadPrompt();
                }
            }
        }
    }

    /**
     * Without a login token the user goes to position 51, the same value onExchangeClicked uses
     * for login. With a token, gift_type 1 goes to 55 and any other type to 57. A logged-in user
     * with no bound detail goes nowhere.
     */
    private void navigateToGiftPage() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ReplacFragmentActivity.class);

        String token = PrefUtils.getString("login_token", "");

        if (TextUtils.isEmpty(token)) {//用户没有登录
            intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 51);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            if (shopInfo != null) {//差异化跳转处理

                if (shopInfo.gift_type == 1) {//礼包
                    intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 55);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else {//兑换
                    intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 57);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }
    }

    /**
     * Logged out, GameConfig.loginFig decides: 1 opens position 51, and 2 shows a toast, switches
     * the main tab, and for gift-type items also broadcasts a finish request. loginFig must parse
     * as an integer. Logged in, the user's points are compared with the item price before any
     * exchange dialog is shown.
     */
    private void onExchangeClicked() {

        final String token = PrefUtils.getString("login_token", "");

        if (TextUtils.isEmpty(token)) {
            Activity activity = getActivity();
            if (null != activity) {
                if (Integer.valueOf(GameConfig.loginFig) == 1) {//进入登录界面
                    Intent intent = new Intent(activity, ReplacFragmentActivity.class);
                    intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 51);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else if (Integer.valueOf(GameConfig.loginFig) == 2) {
                    try {
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "未登录,请先登录");
                        // The tab switch is broadcast before this activity finishes, so the main
                        // screen receives it while this page closes.
                        Intent intent = new Intent(MainActivity.TAB_SWITCH_ACTION);
                        intent.putExtra(MainActivity.TAB_SWITCH_ACTION, MainActivity.TAB_ME_INDEX);
                        activity.sendBroadcast(intent);


                        if (shopInfo != null && shopInfo.gift_type == 1) {
                            Intent intent2 = new Intent(ReplacFragmentActivity.FINISH_ACTION);
                            intent2.putExtra(ReplacFragmentActivity.FINISH_KEY, "finish");
                            activity.sendBroadcast(intent2);
                        }


                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (giftInfo != null) {
                final Activity activity = getActivity();
                if (null == shopInfo || null == activity) {
                    return;
                }

                if (activity.isFinishing()) {
                    return;
                }
                // Points come from preferences, not the server, so the check uses the last stored
                // score. shopInfo.score must parse as an integer here too.
                int integral = PrefUtils.getInt("user_score", 0);
                int integralNeeded = Integer.valueOf(shopInfo.score);

                if (giftDialog == null) {
                    giftDialog = new GiftDialog(activity);
                }

                final String userId = PrefUtils.getString("user_phone_num", "");
                String userText = "当前账号 : " + userId;
                giftDialog.setUserID(userText);
                String userIntegralExt = "当前积分 : " + integral;
                giftDialog.setJiFen(userIntegralExt);

                // Enough points when the difference is non-negative, for example 120 - 100 = 20 or
                // 100 - 100 = 0. 99 - 100 = -1 goes to the not-enough branch.
                if (integral - integralNeeded >= 0) {//积分满足兑换
                    final String costText = "兑换" + shopInfo.title + "需要消耗 " + shopInfo.score + " 积分";
                    // Expects the first space to be the one after 需要消耗. For title "X" and score
                    // "50" the text is "兑换X需要消耗 50 积分", the space is at 7, so start is 8 and end
                    // is 10.
                    int start = costText.indexOf(" ") + 1;
                    int end = start + shopInfo.score.length();
                    giftDialog.setMessage(
                            AppUtils.highlightText(
                                    costText, start, end, false));

                    giftDialog.setCancleListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != giftDialog) {
                                giftDialog.dismiss();
                            }
                        }
                    });

                    giftDialog.setYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String giftIdString = String.valueOf(giftInfo.gift_id);
                            // A new loader is built on each confirm with the handler, and the
                            // exchange reply comes back as a MSG_GIFT_CODE-style message to
                            // handleGiftResult.
                            mainLoader = new ExchangeLoader(MyApplication.getAppContext(), handler);
                            mainLoader.postExchange(giftIdString, token, switchVal);
                            if (null != giftDialog) {
                                giftDialog.dismiss();
                            }
                        }
                    });

                    giftDialog.show();
                } else {//积分不足
                    giftDialog.setDialogTitle("积分通知");
                    giftDialog.setYesText("获取积分");
                    giftDialog.setMessageSizeAndColor("抱歉您当前积分无法兑换该物品");

                    giftDialog.setYesListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (giftDialog != null) {
                                giftDialog.dismiss();
                            }
                            // The get-points button closes this page entirely; it does not open
                            // another screen.
                            activity.finish();
                        }
                    });

                    giftDialog.setCancleListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != giftDialog) {
                                giftDialog.dismiss();
                            }
                        }
                    });

                    giftDialog.show();
                }
            }
        }
    }

    /**
     * Pending handler messages are dropped so no reply touches views after destruction. The
     * listener is removed from the singleton manager, which would otherwise keep this fragment
     * registered.
     */
    @Override
    public void onDestroy() {

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        DownloadManager2.getInstance().removeListener(Shop_Detail_InfoFragment.this);
        super.onDestroy();
    }

    /**
     * Static, so it holds no implicit reference to the fragment; it reaches it through a
     * WeakReference. Results for a collected fragment are dropped, except the default toast and
     * the upload-failed toast, which need no fragment.
     */
    public static class FragmentHandler extends Handler {

        WeakReference<Shop_Detail_InfoFragment> fragmentRef;

        public FragmentHandler(Shop_Detail_InfoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Shop_Detail_InfoFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MSG_GIFT_CODE:
                    if (fragment != null) {
                        fragment.handleGiftResult((GiftCodeBean) msg.obj);
                    }
                    break;
                case MSG_SHOW_TOAST:
                    ToastUtils.showDefault(
                            MyApplication.getAppContext());
                    break;
                case MSG_UPLOAD_SUCCESS:
                    if (fragment != null) {
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "上传成功!");
                        // Rebinding after a successful upload sees the address fields filled by
                        // submitAddress, so the entered details appear as unreviewed.
                        fragment.bindAddressInfo(fragment.shopInfo);
                    }
                    break;
                case MSG_UPLOAD_FAILED:
                    String errorMsg = (String) msg.obj;
                    // An empty or missing error message falls back to a generic retry toast;
                    // otherwise the server's text is shown as is.
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                "上传失败,请稍后再试");
                    } else {
                        ToastUtils.show(
                                MyApplication.getAppContext(),
                                errorMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
