/*
 * Lists coupon prices in a ListView, one item_mine_coupons row per price. Rows are recycled, and
 * each price is shown behind a yuan sign.
 */
package com.example.fanglala.Adapter.EntityAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fanglala.R;

import java.util.List;

/**
 * 我的618优惠券列表适配器: one row per coupon price.
 */
public class Mine618CouponsListAdapter extends BaseAdapter {

    private Context context;
    private List<String> prices;

    public Mine618CouponsListAdapter(Context context, List<String> prices) {
        this.context = context;
        this.prices = prices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows. The ListView asks getItem
        // and getView only for positions below this count.
        return prices == null ? 0 : prices.size();
    }

    @Override
    public Object getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to reuse. The price view is looked up again on
        // every call, and a price "50" shows as "¥50".
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_coupons, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_mine_coupons_price)).setText("¥" + prices.get(position));
        return convertView;
    }
}
