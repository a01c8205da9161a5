/*
 * Turns a list of coupon JSON strings into rows showing amount, name, validity range, a countdown
 * and a grab button whose text, colours and enabled state follow the coupon status and the user's
 * claim status. Tapping the button records the row's amount and posts a task that sends a form
 * POST with the action name, the stored token and the row's coupon id. OkHttp runs the callback
 * off the UI thread, so the callback only builds Messages for messageHandler. The handler shows a
 * Toast for network failures and "NK" replies. On "OK" it passes the recorded amount to the
 * ValueListener under key 0.
 */
package com.example.fanglala.Adapter.EntityAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.Listener.ValueListener;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 618活动优惠券列表适配器
 */
public class Event618CouponsListAdapter extends BaseAdapter {

    /**
     * Written in the click listener and read in handleMessage case 1. There is a single slot, so a
     * success reports the amount from the latest tap at the moment the message is handled.
     */
    private String selectedCouponMoney;//抢到的优惠券面值
    private Context context;
    /**
     * Called only from messageHandler, with (0, amount) after a grab succeeds.
     */
    private ValueListener listener;
    /**
     * Each element is a JSON object string. Its keys are read in getView, plus couponsStartTime or
     * couponsEndTime depending on the status. The list is kept by reference, not copied.
     */
    private List<String> coupons;

    public Event618CouponsListAdapter(Context context, List<String> coupons, ValueListener listener) {
        this.context = context;
        this.coupons = coupons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view. getItem and getView are only asked for positions below
        // this count.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw JSON string, not a parsed object.
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener can capture it. At click time the listener reads couponsId
        // and moneyText from the holder, which hold whatever row this recycled view was last bound
        // to.
        final ViewHolder holder;
        // A null convertView means a fresh row. Otherwise the recycled row's holder is reused from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_extension_event_item_coupons_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The string is parsed again on every bind. A missing key throws JSONException and
            // skips the rest of the binding, so the recycled row can keep texts and button state
            // from its previous coupon.
            JSONObject coupon = new JSONObject(coupons.get(position));
            holder.moneyText.setText(coupon.get("couponsMoney").toString());
            holder.nameText.setText(coupon.get("couponsName").toString());
            // The start and end values are joined with a hyphen, so start A and end B show as
            // "A-B".
            holder.dateText.setText(coupon.get("couponsStart").toString() + "-" + coupon.get("couponsEnd").toString());
            holder.couponsId = coupon.get("couponsId").toString();
            // Only "-1", "0" and "1" are handled. Any other status leaves the button and countdown
            // exactly as the recycled view had them.
            String couponsStatus = coupon.get("couponsStatus").toString();//优惠券状态 -1-结束；0-未开始；1-开始
            String userCouponsStatus = coupon.get("userCouponsStatus").toString();//用户领取状态 0-已领取
            if ("-1".equals(couponsStatus)) {
                holder.robButton.setText("活动\n结束");
                holder.robButton.setTextSize(9);
                holder.robButton.setEnabled(false);
                holder.robButton.setTextColor(Color.parseColor("#ffffff"));
                // The filter is applied to the button's current background drawable, darkening it
                // toward grey for the disabled look.
                holder.robButton.getBackground().setColorFilter(Color.parseColor("#69696d"), PorterDuff.Mode.DARKEN);
                holder.statusText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            } else if ("0".equals(couponsStatus)) {
                holder.robButton.setText("活动\n未开始");
                holder.robButton.setTextSize(9);
                holder.robButton.setEnabled(false);
                holder.robButton.getBackground().setColorFilter(Color.parseColor("#69696d"), PorterDuff.Mode.DARKEN);
                holder.robButton.setTextColor(Color.parseColor("#ffffff"));
                // Appending "000" as text turns seconds into milliseconds, e.g. "1500" becomes
                // 1500000. A non-numeric value throws NumberFormatException, which the
                // JSONException catch does not handle.
                long startTime = Long.valueOf(coupon.get("couponsStartTime").toString() + "000");
                holder.statusText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.statusText.setText("距离开始");
                // The countdown is computed once at bind time. It only changes when the row is
                // bound again.
                holder.timeText.setText(ConstUtils.timedown(startTime));
            } else if ("1".equals(couponsStatus)) {
                // A user status of "0" means already claimed. Any other value enables the grab
                // button with the yellow styling.
                if ("0".equals(userCouponsStatus)) {
                    holder.robButton.setText("已领取");
                    holder.robButton.setTextSize(9);
                    holder.robButton.setEnabled(false);
                    holder.robButton.getBackground().setColorFilter(Color.parseColor("#69696d"), PorterDuff.Mode.DARKEN);
                    holder.robButton.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.robButton.setText("抢");
                    holder.robButton.setTextSize(18);
                    holder.robButton.setEnabled(true);
                    holder.robButton.getBackground().setColorFilter(Color.parseColor("#fed13c"), PorterDuff.Mode.DARKEN);
                    holder.robButton.setTextColor(Color.parseColor("#975505"));
                }
                // Same seconds-to-milliseconds conversion as for the start time, here counting
                // down to the end.
                long endTime = Long.valueOf(coupon.get("couponsEndTime").toString() + "000");
                holder.timeText.setText(ConstUtils.timedown(endTime));
                holder.statusText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.statusText.setText("剩余");
                holder.timeText.setText(ConstUtils.timedown(endTime));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //添加优惠券
        holder.robButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is captured before the request so handleMessage can report it once
                // the server answers "OK".
                selectedCouponMoney = holder.moneyText.getText().toString();
                // getView runs on the UI thread, so this Handler posts the runnable to that
                // thread's queue with no delay. The network call itself does not block there,
                // because enqueue is asynchronous.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A new client is built on each tap, with a 3-second connect timeout.
                        OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(3, TimeUnit.SECONDS)//设置超时时间
                                .build();
                        // With no stored token the default "" is sent as the token.
                        String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
                        FormBody requestBody = new FormBody.Builder().add("action", "doGetActivityCoupons")
                                .add("token", token)
                                .add("couponsId", holder.couponsId)
                                .build();
                        Request request = new Request.Builder().post(requestBody)
                                .url(ConstUtils.API_URL)
                                .build();
                        System.out.println();
                        Call call = client.newCall(request);
                        // enqueue returns at once and calls back on an OkHttp worker thread, which
                        // is why results go through messageHandler and not straight to views.
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Connection errors and timeouts become what 0 with a fixed text,
                                // which the handler shows as a Toast.
                                Message message = Message.obtain();
                                message.what = 0;
                                message.obj = "网络不给力，请刷新";
                                messageHandler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is parsed only when isSuccessful() is true. Otherwise nothing is
                                // shown to the user.
                                if (response.isSuccessful()) {
                                    try {
                                        // The body can be read only once; it is read here and
                                        // parsed into the result object.
                                        JSONObject result = new JSONObject(response.body().string());
                                        System.out.println(result);
                                        // Only "OK" and "NK" produce a message; any other result
                                        // value is dropped. A missing "result" key throws
                                        // JSONException, which the catch below handles.
                                        if (result.getString("result").equals("OK")) {
                                            Message message = Message.obtain();
                                            message.what = 1;
                                            // The JSON object rides along in obj, but case 1 uses
                                            // selectedCouponMoney, not obj.
                                            message.obj = result;
                                            messageHandler.sendMessage(message);
                                        } else if (result.getString("result").equals("NK")) {
                                            Message message = Message.obtain();
                                            message.what = 0;
                                            // The server's errorMsg becomes the Toast text.
                                            message.obj = result.getString("errorMsg");
                                            messageHandler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        System.out.println("json exception");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }, 0L);
            }
        });
        return convertView;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * adapter. handleMessage therefore runs there, which is where the Toast and the listener call
     * happen.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Key 0 with the amount captured at the last tap.
                    listener.onValueChanged(0, selectedCouponMoney);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Caches the row's view lookups. couponsId is per-row data kept beside them so the click
     * listener can read it.
     */
    private final class ViewHolder {
        TextView moneyText;//优惠券金额
        TextView nameText;//优惠券名称
        TextView dateText;//优惠券日期
        TextView timeText;//优惠券距离开始的时间或剩余的时间
        String couponsId;//优惠券id
        Button robButton;//抢按钮
        TextView statusText;//距离开始或剩余 文字

        /**
         * Looks up each child view by id in the inflated row layout; couponsId is filled in later
         * by getView.
         */
        ViewHolder(View view) {
            moneyText = (TextView) view.findViewById(R.id.tv_coupons_money);
            nameText = (TextView) view.findViewById(R.id.tv_coupons_name);
            dateText = (TextView) view.findViewById(R.id.tv_coupons_date);
            timeText = (TextView) view.findViewById(R.id.tv_coupons_time);
            robButton = (Button) view.findViewById(R.id.btn_coupons_robbing);
            statusText = (TextView) view.findViewById(R.id.tv_coupons_status);
        }
    }
}
