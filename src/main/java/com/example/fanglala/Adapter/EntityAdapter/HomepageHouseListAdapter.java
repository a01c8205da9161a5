/*
 * Lays out two house lists side by side in a ListView, building each row from item_homepage_house.
 * getView fills the left half from leftHouseList, and the right half from rightHouseList when it
 * has an entry at that row, hiding the half otherwise. bindHouse parses one house JSON string and
 * fills the image, title, price, code and one label chip per comma-separated label. In mode 2 it
 * also fills the bonus line. It then sets a click listener that opens the detail screen for the
 * mode. The left list must be at least as long as the right one, as MyHousingResourcesActivity
 * deals them.
 */
package com.example.fanglala.Adapter.EntityAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fanglala.Activity.PublishDetailActivity;
import com.example.fanglala.Activity.ShareDetailActivity;
import com.example.fanglala.R;
import com.example.fanglala.View.TextViewGroup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Houses in two columns: row N shows leftHouseList[N] and, when there is one, rightHouseList[N].
 * Mode 1 lists published houses (a tap opens PublishDetailActivity with "publishId"), mode 2
 * flash-sale shares (with their bonus; a tap opens ShareDetailActivity with "shareId").
 */
public class HomepageHouseListAdapter extends BaseAdapter {

    private Context context;
    private List<String> leftHouseList, rightHouseList;
    private int mode;

    public HomepageHouseListAdapter(Context context, List<String> leftHouseList, List<String> rightHouseList, int mode) {
        this.context = context;
        this.leftHouseList = leftHouseList;
        this.rightHouseList = rightHouseList;
        // Mode 1 opens PublishDetailActivity. Any other value opens ShareDetailActivity, but only
        // mode 2 shows the bonus line.
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // The row count follows the left list, so any right entries beyond its length are never
        // shown.
        return leftHouseList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns only the left house of a row.
        return leftHouseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage_house, parent, false);
        }
        bindHouse(convertView.findViewById(R.id.ll_house_left), leftHouseList.get(position));
        View right = convertView.findViewById(R.id.ll_house_right);
        // With 3 left and 2 right houses, row 2 shows only its left half.
        if (position < rightHouseList.size()) {
            right.setVisibility(View.VISIBLE);
            bindHouse(right, rightHouseList.get(position));
        } else {
            // INVISIBLE rather than GONE keeps the right half's space in the row.
            right.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private void bindHouse(View view, String house) {
        try {
            final JSONObject houseObject = new JSONObject(house);
            // Glide loads the image asynchronously, so the text fields appear first.
            Glide.with(context).load(houseObject.get("imageUrl").toString()).into((ImageView) view.findViewById(R.id.iv_house_image));
            ((TextView) view.findViewById(R.id.tv_house_title)).setText(houseObject.get("houseTitle").toString());
            ((TextView) view.findViewById(R.id.tv_house_price)).setText(houseObject.get("housePrice").toString() + "万");
            ((TextView) view.findViewById(R.id.tv_house_code)).setText("房源编码：" + houseObject.get("houseCode").toString());
            TextViewGroup labelGroup = view.findViewById(R.id.group_house_label);
            // The chips are cleared on every bind because rows are recycled; otherwise the
            // previous house's chips would stay.
            labelGroup.removeAllViews();
            // "学区,地铁" gives two chips. An empty label string still gives one empty chip, since
            // splitting "" yields [""].
            for (String label : houseObject.get("houseLabel").toString().split(",")) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_homepage_house_label, labelGroup, false);
                textView.setText(label);
                labelGroup.addView(textView);
            }
            TextView shareMoneyText = view.findViewById(R.id.tv_share_money);
            // Set on every bind, so a recycled view never keeps the visibility of another mode.
            shareMoneyText.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            if (mode == 2) {
                shareMoneyText.setText("分享赚¥" + houseObject.get("shareMoney").toString() + " · 剩" + houseObject.get("remainingTime").toString() + houseObject.get("remainingTimeUnit").toString());
            }
            // Each bind sets a new listener, which replaces the old one, so a tap follows the
            // house currently shown through the captured houseObject.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent;
                        if (mode == 1) {
                            intent = new Intent(context, PublishDetailActivity.class);
                            // The id goes as a string under the key that the detail screen reads
                            // and looks up in its list.
                            intent.putExtra("publishId", houseObject.get("publishId").toString());
                        } else {
                            intent = new Intent(context, ShareDetailActivity.class);
                            intent.putExtra("shareId", houseObject.get("shareId").toString());
                        }
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        // A missing id key is only logged, and no screen opens.
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // A failure stops the binding partway, so a recycled half can keep the previous
            // house's later fields and click listener.
            e.printStackTrace();
        }
    }
}
