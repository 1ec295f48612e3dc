/*
 * Lists the current user's check orders fetched from the server, or reveals a sample-report entry
 * when there are none or the server reports failure. onCreateView inflates the layout, wires the
 * sample entry through init, then requests page 1 with a ResponseListener, which fills the
 * myReports ListView with a MyAdapter over the parsed rows. MyAdapter binds each row through a
 * cached ViewHolder and enables its download, view and reduction actions from the row's
 * downloadUrl, result and status fields. Every request carries getRequestTag so onDestroy can
 * cancel whatever is still pending.
 */
package com.calnelio.oneone.one;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnelio.oneone.R;
import com.calnelio.oneone.base.BaseFragment;
import com.calnelio.oneone.webview.WebActivity;
import com.calnelio.oneone.create.CreateCheckActivity;
import com.calnelio.oneone.util.CommonUtil;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.RequestUtil;
import com.calnelio.oneone.util.UiUtils;
import com.calnelio.oneone.util.VolleyUtils;
import com.calnelio.oneone.util.request.ApiRequest;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class ToolReportFragment extends BaseFragment {


    /**
     * Sample-report entry; ResponseListener makes it visible when the response has no rows or a
     * status other than "1".
     */
    LinearLayout reportDemo;

    /**
     * Must run before any response arrives, because ResponseListener reads reportDemo;
     * onCreateView calls it before issuing the request.
     */
    public void init(View view) {
        reportDemo = (LinearLayout) view.findViewById(R.id.reportDemo);
        reportDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("pv_click_查重报告示例");
                Intent intent = new Intent(getActivity(), CreateCheckActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tool_report, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        init(view);
        // Only page 1 is requested, and the listener sets a new adapter rather than appending, so
        // the list shows exactly one page.
        initMyReportList(1, new ResponseListener());
        return view;
    }

    @Override
    public String getRequestTag() {
        // One tag shared by every request this fragment queues, so they can be cancelled together.
        return ToolReportFragment.class.getName();
    }

    public void initMyReportList(int pageNum, ResponseListener listener) {
        // For user 42 and page 1 this gives URL_BASE +
        // "v4/one/checkOrder/mine?userId=42&pageNum=1".
        String urlString = Constant.URL_BASE + "v4/one/checkOrder/mine?userId=" + getUserId() + "&pageNum=" + pageNum;
        // The same listener object receives both the success and the error callback.
        ApiRequest customRequest = new ApiRequest(getActivity(), listener, listener, null, urlString, Request.Method.GET);
        customRequest.setTag(getRequestTag());
        VolleyUtils.getRequestQueue(getActivity()).add(customRequest);
    }

    /**
     * Styles an action label as active (theme background, white text) when status is true, else as
     * inactive (white background, grey text); it changes colours only, never whether the view is
     * clickable.
     */
    public void setTextViewStatus(boolean status, TextView t) {
        if (status) {
            t.setBackgroundColor(getResources().getColor(R.color.color_theme));
            t.setTextColor(getResources().getColor(R.color.withe));
        } else {
            t.setBackgroundColor(getResources().getColor(R.color.withe));
            t.setTextColor(getResources().getColor(android.R.color.darker_gray));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering callbacks for this fragment's requests
        // after it is destroyed.
        VolleyUtils.getRequestQueue(getActivity()).cancelAll(getRequestTag());
    }

    /**
     * Handles both outcomes of the report-list request; the toast field holds only the most
     * recently shown toast.
     */
    public class ResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error) {
            // Every network or server error shows the same fixed message; the VolleyError details
            // are not displayed.
            toast = Toast.makeText(getActivity(), "[CODE 1001]网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // Success needs a non-null status whose string form is exactly "1": an Integer 1 or
            // the String "1" passes, while a Double 1.0 fails because its string is "1.0".
            if (response.get("status") != null && "1".equals(response.get("status").toString())) {
                List<Map<String, Object>> realDatas = RequestUtil.parseResponseForDatas(response);
                // isNotEmpty treats a null list like an empty one, so either case reveals the
                // sample entry instead of the list.
                if (CollectionUtils.isNotEmpty(realDatas)) {
                    // The list is looked up in the activity, not in this fragment's view, so the
                    // activity must currently hold a view with id myReports.
                    ListView listView = (ListView) getActivity().findViewById(R.id.myReports);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(new MyAdapter(getActivity(), realDatas));
                } else {
                    reportDemo.setVisibility(View.VISIBLE);
                }

            } else {
                // The server's data field becomes the message, or the literal text "null" when it
                // is absent.
                String error = response.get("data") == null ? "null" : response.get("data").toString();
                toast = Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT);
                toast.show();
                reportDemo.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * 自定义适配器
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<Map<String, Object>> datas;

        public MyAdapter(Context context, List<Map<String, Object>> datas) {
            this.datas = datas;
            // 根据context上下文加载布局
            this.mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 自定义视图
            ViewHolder viewHolder;

            if (convertView == null) {
                // 获取tool_report_item布局文件的视图
                convertView = mInflater.inflate(R.layout.tool_report_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                viewHolder.status = (TextView) convertView.findViewById(R.id.status);
                viewHolder.download = (LinearLayout) convertView.findViewById(R.id.download);
                viewHolder.viewReport = (LinearLayout) convertView.findViewById(R.id.viewReport);
                viewHolder.viewReportText = (TextView) convertView.findViewById(R.id.viewReportText);
                viewHolder.reductionText = (TextView) convertView.findViewById(R.id.reductionText);
                viewHolder.reduction = (LinearLayout) convertView.findViewById(R.id.reduction);
                viewHolder.downloadText = (TextView) convertView.findViewById(R.id.downloadText);
                viewHolder.createTime = (TextView) convertView.findViewById(R.id.createTime);
                viewHolder.reportLL = (LinearLayout) convertView.findViewById(R.id.reportLL);
                // 通过setTag将convertView与viewHolder关联
                convertView.setTag(viewHolder);
            } else {
                // 直接从缓存中获取viewHolder
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A reused row drops what its former report set, before this report's branches run.
            for (View action : new View[]{viewHolder.download, viewHolder.viewReport, viewHolder.reduction, viewHolder.reportLL}) {
                action.setOnClickListener(null);
                action.setEnabled(true);
            }
            for (TextView text : new TextView[]{viewHolder.downloadText, viewHolder.viewReportText, viewHolder.reductionText}) {
                setTextViewStatus(false, text);
            }

            // Each row must contain title, content and createTime; a missing key throws when
            // toString is called on null.
            final String title = datas.get(position).get("title").toString();
            viewHolder.title.setText(title);
            viewHolder.content.setText(datas.get(position).get("content").toString());
            viewHolder.createTime.setText(datas.get(position).get("createTime").toString());
            // Held as finals so this row's click listeners capture its own values; a non-null
            // downloadUrl enables download and a non-null result enables viewing.
            final Object downloadUrl = datas.get(position).get("downloadUrl");
            final Object result = datas.get(position).get("result");
            if (downloadUrl != null) {
                setTextViewStatus(true, viewHolder.downloadText);
                viewHolder.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent("downloadReport");
                        Toast.makeText(getContext(), "[查重报告]下载中，进度请查看通知栏！", Toast.LENGTH_SHORT).show();
                        // A title "Thesis" gives the name "查重报告-论文查重-Thesis.zip".
                        String fileName = "查重报告-论文查重" + "-" + title + ".zip";
                        long id = CommonUtil.downloadFile(getContext(), downloadUrl.toString(), fileName);
                        // The download id and file name go to preferences under fixed keys, so
                        // each new download overwrites the previous one's values.
                        putPrefString("downloadId", String.valueOf(id));
                        putPrefString("downloadFileName", fileName);
                        logDebug("开始下载，downloadId is" + id + "fileName:" + fileName);
                        // The action stays disabled and greyed only until this row is bound again,
                        // because the reset at the top of getView re-enables it.
                        viewHolder.download.setEnabled(false);
                        setTextViewStatus(false, viewHolder.downloadText);
                    }
                });
            }
            if (result != null) {
                setTextViewStatus(true, viewHolder.viewReportText);
                viewHolder.viewReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent("viewReport");
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra(Constant.WEB_CONTENT_URL, result.toString());
                        // Asks WebActivity to open the result URL in overview mode.
                        intent.putExtra(WebActivity.ISOVERVIEWMODE, WebActivity.ISOVERVIEWMODE_ON);
                        startActivity(intent);
                    }
                });
            }

            // Status chooses the label and the extra action: null shows "未知状态"; "1" shows "进行中"
            // and a row tap opens a wait dialog; "2" enables reduction and keeps the default label
            // "已完成"; any other value is shown as it stands and is matched against the text
            // statuses below.
            Object status = datas.get(position).get("status");
            String statusText = "已完成";
            if (status == null) {
                statusText = "未知状态";
            } else if (status.toString().equals("1")) {
                viewHolder.reportLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.showAlertDialog(getContext(), "查重报告尚未生成，提交查重后预计30分钟内完成查重，当前查重订单较多，可能会延时出结果，请谅解!", "查重进行中", "好的，我知道了", false);
                    }
                });
                statusText = "进行中";
            } else if (status.toString().equals("2")) {
                setTextViewStatus(true, viewHolder.reductionText);
                viewHolder.reduction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent("reductionFromReport");
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra(Constant.WEB_CONTENT_URL, Constant.URL_REDUCTION_WEB);
                        startActivity(intent);
                    }
                });
            } else {
                statusText = status.toString();
                // equals compares the raw object, so these text branches match only when status is
                // a String with exactly that value.
                if (status.equals("进行中")) {
                    viewHolder.reportLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtils.showAlertDialog(getContext(), "查重报告尚未生成，提交查重后预计30分钟内完成查重，当前查重订单较多，可能会延时出结果，请谅解!", "查重进行中", "好的，我知道了", false);
                        }
                    });
                }
                // This is the text-status counterpart of the "2" branch and enables the same
                // reduction page.
                if (status.equals("已完成")) {
                    setTextViewStatus(true, viewHolder.reductionText);
                    viewHolder.reduction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackEvent("reductionFromReport");
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra(Constant.WEB_CONTENT_URL, Constant.URL_REDUCTION_WEB);
                            startActivity(intent);
                        }
                    });
                }

                // For an expired report, the download, view and reduction buttons are disabled and
                // greyed out.
                if (status.equals("已过期")) {
                    viewHolder.download.setEnabled(false);
                    setTextViewStatus(false, viewHolder.downloadText);
                    viewHolder.viewReport.setEnabled(false);
                    setTextViewStatus(false, viewHolder.viewReportText);
                    viewHolder.reduction.setEnabled(false);
                    setTextViewStatus(false, viewHolder.reductionText);

                }
            }
            // Set last, after a branch may have replaced the default "已完成".
            viewHolder.status.setText(statusText);

            return convertView;
        }
    }

    /**
     * 存放控件
     */
    public final class ViewHolder {
        public TextView title;
        public TextView content;
        public TextView status;
        public TextView viewReportText;
        public TextView downloadText;
        public TextView reductionText;
        public TextView createTime;

        public LinearLayout viewReport;
        public LinearLayout download;
        public LinearLayout reduction;
        public LinearLayout reportLL;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this tab records another page view, not only the
        // first creation.
        trackEvent("pv_ps_报告tab(报告列表)");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
