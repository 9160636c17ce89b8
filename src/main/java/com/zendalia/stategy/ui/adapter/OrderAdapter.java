/*
 * Loads the user's orders with load(), which sends myOrderUrl through HttpTask, and shows them
 * grouped, with every group expanded. handler runs on the main looper: message 2, or a message
 * without a MyIndentInfo, gives the default toast, and any other goes to show(), which replaces
 * groups. Rows are bound in getChildView, whose listener classes call back into onChildClick,
 * openShopDetail, handleOrderClick and stopDownload. Downloads started from a row go through
 * httpClient with FileDownloadCallback. Downloads reported by DownloadManager2 are matched to rows
 * by order id through downloadItems and applied on the UI thread.
 */
package com.zendalia.stategy.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.c_2;
import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.content.ApkCache;
import com.zendalia.stategy.content.download.DownloadInfo;
import com.zendalia.stategy.content.download.DownloadManager2;
import com.zendalia.stategy.content.download.DownloadRecord;
import com.zendalia.stategy.content.net.HttpTask;
import com.zendalia.stategy.global.MyApplication;
import com.zendalia.stategy.mode.MyIndentInfo;
import com.zendalia.stategy.mode.Shop_Detail;
import com.zendalia.stategy.support.ApiUrls;
import com.zendalia.stategy.support.AppUtils;
import com.zendalia.stategy.support.PrefUtils;
import com.zendalia.stategy.support.ToastUtils;
import com.zendalia.stategy.ui.activity.ReplacFragmentActivity;
import com.zendalia.stategy.ui.view.dialog.SignAddressDialog;
import com.zendalia.stategy.ui.view.dialog.WifeDialog;
import com.zendalia.stategy.utils.UiUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: the orders (myOrderUrl) in their groups. A row shows the item (a tap on the title opens
 * it), its code (a tap on the row copies it) or its delivery state, and a button: the address form
 * for goods that wait for one, or the game's download (a second tap offers to stop it). A download
 * of the same item started on its page (DownloadManager2) shows in the row too.
 */
public class OrderAdapter extends BaseExpandableListAdapter implements DownloadManager2.DownloadListener2 {

    final Activity activity;
    /**
     * Bound to the main looper, so show() and the toasts touch views on the UI thread whichever
     * thread sends the message.
     */
    final Handler handler;
    SignAddressDialog signAddressDialog;
    private final ExpandableListView listView;
    /**
     * Maps an order's numeric id to the holder that last bound it, so DownloadManager2 callbacks
     * can find the row; a later bind of the same id replaces the entry.
     */
    private final SparseArray<DownloadItem> downloadItems = new SparseArray<DownloadItem>();
    /**
     * Starts empty, so the list shows nothing until show() runs; show() substitutes an empty list
     * for a null one, so this is never null.
     */
    private List<MyIndentInfo.Group> groups = new ArrayList<MyIndentInfo.Group>();
    /**
     * Made on the first download tap and reused for every later download from this adapter.
     */
    private c_2 httpClient;

    public OrderAdapter(Activity activity, ExpandableListView listView) {
        this.activity = activity;
        this.listView = listView;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 2 is the failure signal that submitSignAddress sends; any other message
                // is expected to carry a MyIndentInfo, and a null one also counts as a failure.
                MyIndentInfo info = msg.what == 2 ? null : (MyIndentInfo) msg.obj;
                if (info == null) {
                    ToastUtils.showDefault(MyApplication.getAppContext());
                } else {
                    show(info);
                }
            }
        };
        // Listens to every DownloadManager2 download; onDownloadProgress and onDownloadFinished
        // keep only ids found in downloadItems.
        DownloadManager2.getInstance().addListener(this);
    }

    public void load() {
        // Fills myOrderUrl with the stored login token (empty text when none is stored) and the
        // numbers 1 and 100.
        String url = String.format(ApiUrls.myOrderUrl, PrefUtils.getString("login_token", ""), 1, 100);
        new HttpTask(MyApplication.getAppContext(), url, null, new IndentResponseCallback(this)).execute();
    }

    void show(MyIndentInfo info) {
        groups = info.list != null ? info.list : new ArrayList<MyIndentInfo.Group>();
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged so the list already knows the new group count when each
        // group is expanded.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<MyIndentInfo.Child> children = groups.get(groupPosition).children;
        // A group whose children are null counts as empty.
        return children == null ? 0 : children.size();
    }

    @Override
    public MyIndentInfo.Group getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public MyIndentInfo.Child getChild(int groupPosition, int childPosition) {
        // Expects children to be non-null; the list asks only for positions below
        // getChildrenCount, which is 0 for a null list.
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is allowed because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled group view must be the order_group TextView.
        TextView view = (TextView) (convertView != null ? convertView : UiUtils.inflateView(R.layout.order_group));
        view.setText(getGroup(groupPosition).title);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : UiUtils.inflateView(R.layout.order_item);
        // The holder rides on the view's tag, so a recycled row keeps its view lookups and its
        // download fields.
        OrderItemHolder holder = (OrderItemHolder) view.getTag();
        if (holder == null) {
            holder = new OrderItemHolder(view);
            view.setTag(holder);
        }
        MyIndentInfo.Child child = getChild(groupPosition, childPosition);
        // Rebinding child means the stop dialog and stopDownload act on whichever order the view
        // shows now.
        holder.child = child;
        holder.titleView.setText(child.title);
        holder.titleView.setOnClickListener(new ShopDetailClickListener(this, child));
        holder.infoView.setText(describe(child));
        view.setOnClickListener(new ChildItemClickListener(this, child, holder, groupPosition, childPosition));
        // Made visible on every bind because a recycled row may have hidden the button.
        holder.statusView.setVisibility(View.VISIBLE);
        // gift_type 2 with order_status 1 is a goods order still waiting for an address;
        // describe() shows the matching prompt for status 1.
        if (child.gift_type == 2 && child.order_status == 1) {
            holder.statusView.setText("填写地址");
            holder.statusView.setOnClickListener(new SignAddressClickListener(this, child, holder));
        } else if (!TextUtils.isEmpty(child.game_download_url)) {
            DownloadRecord record = new DownloadRecord();
            // The order id keys both the downloadItems entry and the file name order_<id>.apk, so
            // child.id must be numeric text, or parseInt throws.
            record.id = Integer.parseInt(child.id);
            record.title = child.title;
            record.url = child.game_download_url;
            // A holder that is mid-download keeps the text the download set rather than going back
            // to the download label.
            if (!holder.downloading) {
                holder.statusView.setText(UiUtils.getString(R.string.title_right_download_text));
            }
            holder.statusView.setOnClickListener(new OrderClickListener(this, holder, record));
            // Registers the row for DownloadManager2 updates of the same id; position is the
            // child's index within its group.
            downloadItems.put(record.id, new DownloadItem(holder, this, childPosition));
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * A gift code wins over the status text: a child with a gift_code and order_status 5 shows the
     * code, not the shipped text. Status values outside 1 to 5 give empty text.
     */
    private static String describe(MyIndentInfo.Child child) {
        if (!TextUtils.isEmpty(child.gift_code)) {
            return "礼包码 : " + child.gift_code;
        }
        switch (child.order_status) {
            case 1:
                return "请填写收货地址";
            case 2:
                return "未审核";
            case 3:
                return "审核未通过";
            case 4:
                return "审核已通过,未发货";
            case 5:
                return "已发货";
            default:
                return "";
        }
    }

    /** A tap on the row: its code to the clipboard. */
    void onChildClick(MyIndentInfo.Child child, OrderItemHolder holder, int groupPosition, int childPosition) {
        // Rows without a gift code do nothing on tap.
        if (!TextUtils.isEmpty(child.gift_code)) {
            AppUtils.copyToClipboard(child.gift_code);
            ToastUtils.show(MyApplication.getAppContext(), "礼包码已复制");
        }
    }

    void openShopDetail(Shop_Detail detail) {
        Intent intent = new Intent(activity, ReplacFragmentActivity.class);
        // 33 is FragmentFactory's shop item page; the item travels under the extra key "33".
        intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 33);
        intent.putExtra("33", detail);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Sends the form url-encoded as UTF-8 with fields name, address, mobile and order_id. On
     * success the toast and reload run through handler on the main thread; on failure message 2
     * gives the default toast.
     */
    void submitSignAddress(String name, String address, String phone, String orderId, final OrderItemHolder holder) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("name", name));
        form.add(new BasicNameValuePair("address", address));
        form.add(new BasicNameValuePair("mobile", phone));
        form.add(new BasicNameValuePair("order_id", orderId));
        try {
            new HttpTask(MyApplication.getAppContext(), ApiUrls.shopAddressUrl, new UrlEncodedFormEntity(form, "utf-8"),
                    new HttpTask.Callback() {
                        @Override
                        public void onSuccess(String content) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(MyApplication.getAppContext(), "上传成功!");
                                    // Reloads the whole order list so the row picks up its new
                                    // status.
                                    load();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String reason) {
                            handler.sendEmptyMessage(2);
                        }
                    }).execute();
        } catch (java.io.UnsupportedEncodingException e) {
            // utf-8 is always there
        }
    }

    /** Stops the row's download. */
    void stopDownload(MyIndentInfo.Child child, OrderItemHolder holder) {
        // Does nothing when no download was started from this row.
        if (holder.download != null) {
            holder.download.k();
        }
    }

    /** The row's download button: starts the game's download, or offers to stop it. */
    void handleOrderClick(OrderItemHolder holder, DownloadRecord record) {
        // A second tap while downloading asks before stopping; the confirm listener gets the
        // holder so it stops this row's download.
        if (holder.downloading) {
            WifeDialog dialog = new WifeDialog(activity);
            dialog.setTitle(record.title);
            dialog.setMessage("确定停止下载吗?");
            dialog.setConfrim(new WifeDialogClickListener(this, holder.child, holder, dialog));
            dialog.show();
            return;
        }
        if (httpClient == null) {
            httpClient = new c_2("Mozilla/5.0 (Windows NT 6.1; rv:6.0.2) Gecko/20100101 Firefox/6.0.2");
        }
        // The file name comes from the order id, so id 42 writes order_42.apk in the download
        // folder, and a repeat download of the same order targets the same path.
        File file = new File(AppUtils.getDownloadDir(), "order_" + record.id + ".apk");
        // Set before the request starts, so a quick second tap already gets the stop dialog.
        holder.downloading = true;
        // The returned handle is kept on the holder, where stopDownload finds it.
        holder.download = httpClient.a(record.url, file.getAbsolutePath(), true, false,
                new FileDownloadCallback(this, holder, file, new ApkCache(activity)));
    }

    /** A DownloadManager2 download of the row's item changed state. */
    void updateDownloadItem(DownloadInfo info, int position, OrderItemHolder holder) {
        int state = info.getState();
        // The progress bar shows only while waiting or downloading; every other state hides it.
        holder.progressBar.setVisibility(state == DownloadInfo.STATE_WAITING || state == DownloadInfo.STATE_DOWNLOADING
                ? View.VISIBLE : View.GONE);
        // States other than downloaded and failed leave the button text as it was.
        if (state == DownloadInfo.STATE_DOWNLOADED) {
            holder.statusView.setText("已下载");
        } else if (state == DownloadInfo.STATE_FAILED) {
            holder.statusView.setText("下载失败");
        }
    }

    @Override
    public void onDownloadFinished(DownloadInfo info) {
        // Reports for ids that no row has registered are dropped.
        DownloadItem item = downloadItems.get(info.getId());
        if (item != null) {
            // View changes go through runOnUiThread because they must happen on the main thread.
            AppUtils.runOnUiThread(new ItemUpdateRunnable(item, info));
        }
    }

    @Override
    public void onDownloadProgress(DownloadInfo info) {
        DownloadItem item = downloadItems.get(info.getId());
        if (item != null) {
            AppUtils.runOnUiThread(new ProgressBarRunnable(item, info));
        }
    }

    /**
     * One per row view, kept in its tag: statusView is the button, downloading and download track
     * a download started from this row, and child is the order last bound.
     */
    static class OrderItemHolder {
        final TextView titleView;
        final TextView infoView;
        TextView statusView;
        ProgressBar progressBar;
        boolean downloading;
        MyIndentInfo.Child child;
        com.a.a.e.c<File> download;

        OrderItemHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_order_title);
            infoView = (TextView) view.findViewById(R.id.tv_order_info);
            statusView = (TextView) view.findViewById(R.id.tv_order_status);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_order_progress);
        }
    }

    /**
     * The entry downloadItems keeps per order id: the holder to update, this adapter and the
     * child's index within its group.
     */
    static class DownloadItem {
        final OrderItemHolder holder;
        final OrderAdapter adapter;
        final int position;

        DownloadItem(OrderItemHolder holder, OrderAdapter adapter, int position) {
            this.holder = holder;
            this.adapter = adapter;
            this.position = position;
        }
    }
}
