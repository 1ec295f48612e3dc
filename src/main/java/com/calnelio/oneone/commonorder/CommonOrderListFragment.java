/*
 * Loads the current user's common orders from the server, shows them in a grid, and reacts to a
 * tap according to the order's status. A tap can open payment, open a tips page, show an alert, or
 * open a dialog of report actions. The load runs through a Volley request tagged with this
 * fragment's name. Its callback switches between three views (loading, content and empty) so that
 * exactly one is visible. Report actions work on one file in the app's files directory.
 * Downloading runs OkHttp on a single-thread executor made for that download, and results return
 * through a guarded hop to the UI thread. The host activity supplies the order type, which picks
 * the dialog labels and hint texts. onCreateView binds the views before onViewCreated starts the
 * load, and onDestroyView cancels requests still pending.
 */
package com.calnelio.oneone.commonorder;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.calnelio.oneone.R;
import com.calnelio.oneone.webview.WebActivity;

import com.calnelio.oneone.base.BaseFragment;
import com.calnelio.oneone.base.ProgressDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.calnelio.oneone.network.BaseListCallback;

import com.calnelio.oneone.util.Constant;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.codec.digest.DigestUtils;
import com.calnelio.oneone.util.UiUtils;
import com.calnelio.oneone.util.VolleyUtils;
import com.calnelio.oneone.util.request.ApiRequest;

/**
 * List screen for orders; the order type it filters by comes from the host activity, not from
 * arguments.
 */
public class CommonOrderListFragment extends BaseFragment {

    /**
     * Kept so showOrderList can find the grid after the list arrives.
     */
    private View rootView;
    /**
     * Assigned only in showOrderList, so it stays null until the first non-empty list loads.
     */
    private GridView orderGrid;
    /**
     * The scroll view, loadingView and emptyView are toggled together: loadOrderList shows
     * loading, and the callback then shows either content or empty.
     */
    private ScrollView contentScrollView;
    private LinearLayout loadingView;
    private LinearLayout emptyView;


    // 显示进度弹窗并在后台线程下载文件
    private void startDownload(ExecutorService executor, String url, File localFile) {
        // The dialog is passed to the worker so that whichever outcome handler runs later can
        // dismiss it.
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(null);
        progressDialogFragment.show(getFragmentManager(), "progressDialog");
        // downloadFile shuts this executor down in its finally block, so each executor serves
        // exactly one download.
        executor.execute(() -> {
            downloadFile(url, localFile, progressDialogFragment, executor);
        });
    }

    /**
     * Shares only a file that is already downloaded; otherwise the type-specific download hint is
     * shown.
     */
    private void shareFile(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/*");
        if (file.exists()) {
            // The authority, package name plus ".provider", must match a FileProvider declared for
            // the app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享到"));
        } else {
            UiUtils.showAlertDialog(getActivity(), getDownloadHint(), "温馨提示", "好的", false);
        }
    }

    /**
     * Builds the action dialog only when a report file name can be derived; otherwise an alert
     * replaces it.
     */
    private void showOrderActionDialog(Map<String, Object> order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_common_order_action_list, null);

        TextView closeView = dialogView.findViewById(R.id.order_action_list_btn_close);

        // Returns false when the order lacks id or resultUrl; the inflated view is then dropped
        // without being shown.
        boolean canShow = showReportOptions(dialogView, order);
        if (!canShow) {
            UiUtils.showAlertDialog(getActivity(), "本条记录暂无法操作，如需帮助请联系客服支持~", "温馨提示", "好的", false);
            return;
        }

        builder.setView(dialogView);
        // The dialog is created before the close listener is set so the listener can dismiss it;
        // tapping a grid item does not dismiss it.
        AlertDialog dialog = builder.create();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("pv_click_常规订单操作列表_关闭页面");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Web fallback for paying a pending order when in-app payment is not supported.
     */
    private void openPayPage(String payUrl) {
        Intent pageIntent = new Intent(getActivity(), WebActivity.class);
        pageIntent.putExtra(Constant.WEB_CONTENT_URL, payUrl);
        pageIntent.putExtra(Constant.EXTRA_TRACK_NAME, "pv_ps_订单支付页(wv)");
        pageIntent.putExtra("title", "订单支付页");
        pageIntent.putExtra(WebActivity.EXTRA_MODE, WebActivity.MODE_PAY);
        startActivity(pageIntent);
    }

    /**
     * Grid positions 0, 1 and 2 are download, view and share, so the label order must stay in step
     * with the click switch below.
     */
    private boolean showReportOptions(View dialogView, Map<String, Object> order) {
        // 设置GridView数据
        String[] title = {"下载报告", "查看详情", "转发报告"};

        // String.valueOf turns a null type into "null", which matches no branch and keeps the
        // default labels.
        String orderType = String.valueOf(getOrderType());
        if (orderType.equals("1")) {
            title[0] = "下载报告";
            title[1] = "查看报告";
            title[2] = "转发报告到微信";
        } else if (orderType.equals("2")) {
            title[0] = "下载结果文档";
            title[1] = "查看详情";
            title[2] = "转发到微信";
        } else if (orderType.equals("3")) {
            title[0] = "下载PPT";
            title[1] = "查看PPT";
            title[2] = "转发PPT到微信";
        } else if (orderType.equals("4")) {
            title[0] = "下载结果文档";
            title[1] = "查看详情";
            title[2] = "转发到微信";
        }

        // Each label goes into a map under "text", the key SimpleAdapter binds to the cell's text
        // view.
        List<Map<String, Object>> gvList = new ArrayList<>();
        for (int i = 0; i < title.length; i++) {
            Map<String, Object> gvMap = new HashMap<>();
            gvMap.put("text", title[i]);
            gvList.add(gvMap);
        }

        // 创建SimpleAdapter对象
        SimpleAdapter saItem = new SimpleAdapter(getActivity(), gvList, R.layout.dialog_common_order_action_list_cell,
                new String[]{"text"},
                new int[]{R.id.order_action_list_item_text});

        // 为GridView配置Adapter
        GridView menuGrid = dialogView.findViewById(R.id.order_action_list_grid);
        menuGrid.setAdapter(saItem);

        String reportFileName = buildReportFileName(order);
        if (reportFileName == null) {
            return false;
        }
        // Computed once, but open and share check existence at tap time, so a download finished
        // while the dialog is open is seen.
        final File reportFile = new File(getActivity().getFilesDir(), reportFileName);

        // 为GridView添加条目点击事件监听器
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        trackEvent("pv_click_常规订单_下载报告");
                        downloadReport(order);
                        break;
                    case 1:
                        trackEvent("pv_click_常规订单_查看详情");
                        openFile(reportFile);
                        break;
                    case 2:
                        trackEvent("pv_click_常规订单_转发报告");
                        shareFile(reportFile);
                        break;
                }
            }
        });

        return true;
    }

    /**
     * The outcome handlers run on the UI thread; isAdded guards against a progress dialog that has
     * already gone away.
     */
    private void showDownloadSuccess(ProgressDialogFragment progressDialogFragment) {
        if (progressDialogFragment.isAdded()) {
            progressDialogFragment.dismiss();
        }
        UiUtils.showAlertDialog(getActivity(), "可通过「转发到微信」将结果文档发送到您个人微信，保存和查看更方便！", "文件下载完成", "好的", false);
    }

    /**
     * 1001 is shown when the server answered without a success status; no file is written then.
     */
    private void showCacheError1001(ProgressDialogFragment progressDialogFragment) {
        if (progressDialogFragment.isAdded()) {
            progressDialogFragment.dismiss();
        }
        Toast.makeText(getActivity(), "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
    }

    /**
     * 1002 is shown when the request or the copy threw; the partial file has already been deleted.
     */
    private void showCacheError1002(ProgressDialogFragment progressDialogFragment) {
        if (progressDialogFragment.isAdded()) {
            progressDialogFragment.dismiss();
        }
        Toast.makeText(getActivity(), "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the executor thread: it streams the response body into localFile in 2048-byte
     * chunks, then posts one outcome to the UI.
     */
    private void downloadFile(String url, File localFile, ProgressDialogFragment progressDialogFragment, ExecutorService executor) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                try (OutputStream outputStream = new FileOutputStream(localFile)) {
                    byte[] buffer = new byte[2048];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                } finally {
                    inputStream.close();
                }
                // Success is posted only after the output stream is flushed and closed, so the
                // file is complete when the user acts on it.
                runOnUiThread(() -> {
                    showDownloadSuccess(progressDialogFragment);
                });
            } else {
                runOnUiThread(() -> {
                    showCacheError1001(progressDialogFragment);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A copy cut short leaves no partial file for a later tap to take as downloaded.
            localFile.delete();
            runOnUiThread(() -> {
                showCacheError1002(progressDialogFragment);
            });
        } finally {
            // Shutting down here ends the executor's thread once this single task returns.
            executor.shutdown();
        }
    }

    // The user may leave the page while a download runs; then no page is left to update.
    private void runOnUiThread(Runnable action) {
        // getActivity is null once detached; isAdded is checked again on the UI thread because
        // detaching can happen between posting and running.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (isAdded()) {
                    action.run();
                }
            });
        }
    }

    /**
     * Opens the downloaded report as a zip through a content URI, or shows the download hint if it
     * is absent.
     */
    public void openFile(File file) {
        if (file.exists()) {
            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
            logDebug("openFile  getAbsolutePath " + file.getAbsolutePath());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/zip");
            // The read grant lets the receiving app read the content URI, which it could not do on
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //未安装压缩应用，或其他应用不支持打开文件
                Toast.makeText(getActivity(), "没有应用可以打开这个文件", Toast.LENGTH_SHORT).show();
            }
        } else {
            UiUtils.showAlertDialog(getActivity(), getDownloadHint(), "温馨提示", "好的", false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackEvent("pv_ps_常规订单记录页");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so returning to this page reloads the list.
        loadOrderList();
    }

    @Override
    public String getRequestTag() {
        // The same tag marks the list request and cancels it in onDestroyView.
        return CommonOrderListFragment.class.getName();
    }

    /**
     * Must run after onCreateView, because it toggles the views bound there.
     */
    public void loadOrderList() {
        // 不满足请求条件时不加载
        if (!checkBeforeRequest(true)) {
            return;
        }

        OrderListCallback callback = new OrderListCallback(getContext());
        // orderType is appended only when the host provides one; otherwise the URL carries only
        // the user id.
        String url = Constant.URL_BASE + "v1/common/order/list?userId=" + getUserId();
        if (getOrderType() != null) {
            url += "&orderType=" + getOrderType();
        }

        ApiRequest apiRequest = new ApiRequest(
                getActivity(),
                callback,
                callback,
                null,
                url,
                0
        );
        apiRequest.setTag(getRequestTag());
        VolleyUtils.getRequestQueue(getActivity()).add(apiRequest);

        // 显示加载中
        loadingView.setVisibility(View.VISIBLE);
        contentScrollView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Receives the parsed order list and chooses between the content view and the empty view.
     */
    public class OrderListCallback extends BaseListCallback {

        public OrderListCallback(Context context) {
            super(context);
        }

        @Override
        public void onLoaded(List<Map<String, Object>> jsonObject) {
            // 展示已加载的订单列表
            if (CollectionUtils.isNotEmpty(jsonObject)) {
                // A new adapter is built on each load, replacing any earlier list.
                showOrderList(jsonObject);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.VISIBLE);
            } else {
                // 显示空白页
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Downloads the order's report unless a file with the derived name already exists, in which
     * case only the forwarding tip is shown.
     */
    public void downloadReport(Map<String, Object> order) {
        String resultUrl = order.get("resultUrl").toString();
        String fileName = buildReportFileName(order);
        File file = new File(getActivity().getFilesDir(), fileName);
        if (file.exists()) {
            UiUtils.showAlertDialog(getActivity(), "可通过「转发到微信」将结果文档发送到您个人微信，保存和查看更方便！", "提示", "好的", false);
        } else {
            // A fresh executor per download; downloadFile shuts it down when done.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Called from a grid click, which is already on the main thread, so the post runs at
            // once and the dialog is shown from the UI thread.
            getActivity().runOnUiThread(() -> {
                startDownload(executor, resultUrl, file);
            });
        }
    }

    /**
     * The name is "ONE-", the order's own orderType, "-", the id, then the 32-character hex MD5 of
     * resultUrl. For example, type "2" and id "15" give "ONE-2-15" followed by the hash. A changed
     * resultUrl therefore maps to a new file instead of reusing the old download. Returns null
     * when id or resultUrl is missing.
     */
    public String buildReportFileName(Map<String, Object> order) {
        if (order.get("id") != null && order.get("resultUrl") != null) {
            String id = order.get("id").toString();
            String resultUrl = order.get("resultUrl").toString();
            return "ONE-" + order.get("orderType").toString() + "-" + id + DigestUtils.md5Hex(resultUrl);
        } else {
            return null;
        }
    }

    /**
     * The order type comes from the hosting activity; it is null when the host is no
     * OrderTypeProvider.
     */
    public String getOrderType() {
        // instanceof is false for a null activity, so a detached fragment also gets null.
        if (getActivity() instanceof OrderTypeProvider) {
            return ((OrderTypeProvider) getActivity()).getOrderType();
        }
        return null;
    }

    /**
     * Null or unrecognised types keep the default report wording.
     */
    public String getDownloadHint() {
        String hint = "请先下载报告，点击「下载报告」按钮";
        String orderType = String.valueOf(getOrderType());
        if (orderType.equals("1")) {
            hint = "请先下载报告，点击「下载报告」按钮";
        } else if (orderType.equals("2")) {
            hint = "请先下载结果文档，点击「下载结果文档」按钮";
        } else if (orderType.equals("3")) {
            hint = "请先下载PPT，点击「下载PPT」按钮";
        } else if (orderType.equals("4")) {
            hint = "请先下载结果文档，点击「下载结果文档」按钮";
        }
        return hint;
    }

    /**
     * Routes a tap by the orderStatus code. "1" goes to payment: the in-app activity with the
     * order id, or else the web page with payUrl. "2" opens the tips activity. "3" opens the
     * action dialog. "4", "5", "7" and "8" show alerts, and any other code does nothing.
     */
    public void showOrderList(List<Map<String, Object>> orders) {
        OrderListAdapter adapter = new OrderListAdapter(getActivity(), orders);
        orderGrid = rootView.findViewById(R.id.grid_common_order_list);
        orderGrid.setAdapter(adapter);
        orderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> order = orders.get(position);
                String payUrl = order.get("payUrl").toString();
                // orderNo is optional; when absent a null extra is passed to the tips page.
                String orderNo = order.get("orderNo") != null ? order.get("orderNo").toString() : null;
                String orderStatus = order.get("orderStatus").toString();
                // An empty status falls through without any action.
                if (StringUtils.isNotEmpty(orderStatus)) {
                    if (orderStatus.equals("1")) {
                        // 当前订单显示支付弹层
                        if (UiUtils.isInAppPaySupported(getContext())) {
                            // 打开支持订单支付的Activity
                            String orderId = order.get("id").toString();
                            Intent payIntent = new Intent(getActivity(), CommonOrderPayActivity.class);
                            payIntent.putExtra("orderId", orderId);
                            startActivity(payIntent);
                        } else {
                            openPayPage(payUrl);
                        }
                    } else if (orderStatus.equals("2")) {
                        Intent intent = new Intent(getContext(), CommonOrderTipsActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        intent.putExtra("source", "102");
                        startActivity(intent);
                    } else if (orderStatus.equals("3")) {
                        // 当前订单显示支持的操作列表
                        showOrderActionDialog(order);
                    } else if (orderStatus.equals("4")) {
                        UiUtils.showAlertDialog(getActivity(), "您的订单处理异常，请联系客服人工处理!", "处理异常", "好的", false);
                    } else if (orderStatus.equals("5")) {
                        UiUtils.showAlertDialog(getActivity(), "报告文档已过期(保留7天)!", "过期提醒", "好的", false);
                    } else if (orderStatus.equals("7")) {
                        UiUtils.showAlertDialog(getActivity(), "您的订单已取消，如需请重新下单!", "已取消", "好的", false);
                    } else if (orderStatus.equals("8")) {
                        UiUtils.showAlertDialog(getActivity(), "您的订单超时未支付(10分钟)，系统已自动为您取消!", "已取消(超时)", "好的", false);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_common_order_list, container, false);
        // The views are bound here so loadOrderList, started from onViewCreated, can toggle them.
        contentScrollView = rootView.findViewById(R.id.scroll_common_order_list);
        loadingView = rootView.findViewById(R.id.layout_common_order_list_loading);
        emptyView = rootView.findViewById(R.id.layout_common_order_list_empty);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling by tag stops pending list responses from reaching views that no longer exist.
        VolleyUtils.getRequestQueue(getActivity()).cancelAll(getRequestTag());
    }

    /**
     * Grid adapter over the raw order maps; each item id is simply its position.
     */
    public class OrderListAdapter extends BaseAdapter {
        private final List<Map<String, Object>> orders;
        private final LayoutInflater inflater;

        public OrderListAdapter(Context context, List<Map<String, Object>> orders) {
            this.orders = orders;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is nothing to recycle; its views are looked up
            // once and cached in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_common_order_list_cell, parent, false);
                holder = new ViewHolder();
                holder.orderTypeText = convertView.findViewById(R.id.tv_common_order_type);
                holder.statusText = convertView.findViewById(R.id.tv_common_order_status);
                holder.fileNameText = convertView.findViewById(R.id.tv_common_order_file_name);
                holder.priceText = convertView.findViewById(R.id.tv_common_order_price);
                holder.timeText = convertView.findViewById(R.id.tv_common_order_time);
                holder.orderIdText = convertView.findViewById(R.id.tv_common_order_id);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> order = orders.get(position);
            // fileName, createTime and orderPrice are read unconditionally, unlike the optional
            // orderNo.
            holder.fileNameText.setText(order.get("fileName").toString());
            holder.timeText.setText(order.get("createTime").toString());
            holder.priceText.setText(order.get("orderPrice").toString());
            // orderNo is optional, so a reused row's former number is cleared when it is absent.
            if (order.get("orderNo") != null) {
                holder.orderIdText.setText(order.get("orderNo").toString());
            } else {
                holder.orderIdText.setText("");
            }

            // The *Value fields are display labels; routing in showOrderList uses the separate
            // orderStatus code.
            String orderType = order.get("orderTypeValue").toString();
            String orderStatus = order.get("orderStatusValue").toString();

            holder.statusText.setText(orderStatus);
            holder.orderTypeText.setText(orderType);

            return convertView;
        }


        /**
         * Caches a row's six text views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView orderTypeText;
            TextView statusText;
            TextView fileNameText;
            TextView priceText;
            TextView timeText;
            TextView orderIdText;
        }
    }
}
