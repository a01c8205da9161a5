/*
 * Renders rows that each hold two house cards: an upper card from houseList and, when
 * nextHouseList has an entry at the same position, a lower card from it. Each entry is a JSON
 * string. A card's type is 1 when isShareBonus is "0" and 2 otherwise. Type 2 also fills and shows
 * the share countdown and share amount, while type 1 makes those areas INVISIBLE. Images load
 * through Glide without disk caching, and tapping a card opens PublishDetailActivity with
 * publishId for type 1 or ShareDetailActivity with shareId for type 2. The row count comes from
 * houseList alone, so nextHouseList entries past its size are never shown.
 */
package com.example.fanglala.Adapter.EntityAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.fanglala.Activity.PublishDetailActivity;
import com.example.fanglala.Activity.ShareDetailActivity;
import com.example.fanglala.R;
import com.example.fanglala.View.TextViewGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源列表
 */
public class Event618HouseListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Supplies the upper card of each row and, through getCount, the number of rows.
     */
    private List<String> houseList;
    /**
     * Supplies the lower card, matched to houseList by index. getView reads its size on every
     * bind, so it must not be null.
     */
    private List<String> nextHouseList;

    public Event618HouseListAdapter(Context context, List<String> houseList, List<String> nextHouseList) {
        this.context = context;
        this.houseList = houseList;
        this.nextHouseList = nextHouseList;
    }

    @Override
    public int getCount() {
        // A null houseList gives no rows, whatever nextHouseList holds.
        if (houseList != null) {
            return houseList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the upper card's raw JSON string; the lower card is not reachable through
        // getItem.
        return houseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so it can be used inside the inner classes below. Reused holders still show the
        // previous row's content until each field is overwritten.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_extension_event_item_house, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // A missing key throws JSONException and stops the binding at that point. The lower
            // card can then keep content from the recycled row.
            JSONObject houseObject = new JSONObject(houseList.get(position));
            // This one options object is used for both house images and both avatars, so they
            // share the same placeholder and error drawables. DiskCacheStrategy.NONE keeps these
            // loads out of Glide's disk cache.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(2131558680)
                    .error(2131558810)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context).load(houseObject.get("imageUrl").toString())
                    .apply(requestOptions)
                    .into(holder.houseImage);
            holder.titleText.setText(houseObject.get("houseTitle").toString());
            holder.codeText.setText("房源编码：" + houseObject.get("houseCode").toString());
            holder.priceText.setText(houseObject.get("housePrice").toString() + "万");
            // Only the exact string "0" gives type 1. Every other value, including an empty
            // string, gives type 2.
            int type = houseObject.get("isShareBonus").toString().equals("0") ? 1 : 2;
            // Comma split: "A,B,C" yields three labels. An empty houseLabel yields one empty
            // label, because splitting "" returns a one-element array.
            String[] labels = houseObject.get("houseLabel").toString().split(",");
            // A fresh list on each bind, so labels from the recycled row do not carry over into
            // it.
            holder.labelList = new ArrayList<>();
            for (int i = 0; i < labels.length; i++) {
                holder.labelList.add(labels[i]);
            }
            // Recycled rows still hold the previous row's label views. Without this clear, labels
            // would pile up each time the row is reused.
            holder.labelGroup.removeAllViews();
            for (int i = 0; i < holder.labelList.size(); i++) {
                // Each label is its own inflated TextView, styled here with size 6 and white text
                // before it is added to the group.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.activity_product_extension_event_item_house_label, null);
                textView.setText(holder.labelList.get(i));
                textView.setTextSize(6);
                textView.setTextColor(Color.parseColor("#ffffff"));
                holder.labelGroup.addView(textView);
            }
            // Type 1 rows skip these texts and keep the recycled row's values. The layouts holding
            // them are made INVISIBLE further down, so those values are not seen.
            if (type == 2) {
                holder.remainingTimeText.setText(houseObject.get("remainingTime").toString());
                holder.remainingTimeUnitText.setText(houseObject.get("remainingTimeUnit").toString());
                holder.shareMoneyText.setText("¥" + houseObject.get("shareMoney").toString());
            }
            Glide.with(context).load(houseObject.get("avatarUrl").toString())
                    .apply(requestOptions)
                    .into(holder.avatarImage);
            // An empty level URL hides the badge; any other value shows it.
            if (houseObject.get("userAvatarLevelUrl").toString().equals("")) {
                holder.avatarLevelImage.setVisibility(View.GONE);
            } else {
                holder.avatarLevelImage.setVisibility(View.VISIBLE);
            }
            // Loaded without requestOptions, so this image gets Glide's default caching and no
            // placeholder or error drawable.
            Glide.with(context).load(houseObject.get("userAvatarLevelUrl").toString())
                    .into(holder.avatarLevelImage);
            // Copied into a final local so the anonymous listener can use it.
            final int finalType = type;
            holder.houseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The entry is parsed again at click time from the position captured at
                        // bind time. The activity opened therefore follows whatever houseList
                        // holds at that index when tapped.
                        JSONObject object = new JSONObject(houseList.get(position));
                        if (finalType == 1) {//发布
                            Intent intent1 = new Intent(context, PublishDetailActivity.class);
                            intent1.putExtra("publishId", object.get("publishId").toString());
                            context.startActivity(intent1);
                        } else {//分享
                            Intent intent2 = new Intent(context, ShareDetailActivity.class);
                            intent2.putExtra("shareId", object.get("shareId").toString());
                            context.startActivity(intent2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // INVISIBLE, unlike GONE, keeps the space these areas take. The card keeps the same
            // layout for both types.
            if (type == 2) {
                holder.remainingTimeLayout.setVisibility(View.VISIBLE);
                holder.shareMoneyLayout.setVisibility(View.VISIBLE);
            } else {
                holder.remainingTimeLayout.setVisibility(View.INVISIBLE);
                holder.shareMoneyLayout.setVisibility(View.INVISIBLE);
            }
            // The lower card shows when this row has a partner in nextHouseList. With 5 houses and
            // 3 next houses, rows 0–2 show it and rows 3–4 hide it.
            if (position < nextHouseList.size()) {
                // The lower card is bound with the same steps and rules as the upper card, using
                // its own holder fields.
                JSONObject nextHouseObject = new JSONObject(nextHouseList.get(position));
                Glide.with(context).load(nextHouseObject.get("imageUrl").toString())
                        .apply(requestOptions)
                        .into(holder.nextHouseImage);
                holder.nextTitleText.setText(nextHouseObject.get("houseTitle").toString());
                holder.nextCodeText.setText("房源编码：" + nextHouseObject.get("houseCode").toString());
                holder.nextPriceText.setText(nextHouseObject.get("housePrice").toString() + "万");
                // Same type rule as the upper card: "0" gives 1, anything else gives 2.
                int tp = nextHouseObject.get("isShareBonus").toString().equals("0") ? 1 : 2;
                String[] labels2 = nextHouseObject.get("houseLabel").toString().split(",");
                holder.nextLabelList = new ArrayList<>();
                for (int j = 0; j < labels2.length; j++) {
                    holder.nextLabelList.add(labels2[j]);
                }
                // Cleared for the same reason as labelGroup: a recycled row may still carry
                // another house's labels.
                holder.nextLabelGroup.removeAllViews();
                for (int j = 0; j < holder.nextLabelList.size(); j++) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.activity_product_extension_event_item_house_label, null);
                    textView.setText(holder.nextLabelList.get(j));
                    textView.setTextSize(6);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    holder.nextLabelGroup.addView(textView);
                }
                if (tp == 2) {
                    holder.nextRemainingTimeText.setText(nextHouseObject.get("remainingTime").toString());
                    holder.nextRemainingTimeUnitText.setText(nextHouseObject.get("remainingTimeUnit").toString());
                    holder.nextShareMoneyText.setText("¥" + nextHouseObject.get("shareMoney").toString());
                }
                Glide.with(context).load(nextHouseObject.get("avatarUrl").toString())
                        .apply(requestOptions)
                        .into(holder.nextAvatarImage);
                if (nextHouseObject.get("userAvatarLevelUrl").toString().equals("")) {
                    holder.nextAvatarLevelImage.setVisibility(View.GONE);
                } else {
                    holder.nextAvatarLevelImage.setVisibility(View.VISIBLE);
                }
                Glide.with(context).load(nextHouseObject.get("userAvatarLevelUrl").toString())
                        .into(holder.nextAvatarLevelImage);
                // Final copy of the lower card's type for its click listener.
                final int finalTp = tp;
                holder.nextHouseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reads nextHouseList, not houseList, at the captured position.
                            JSONObject object = new JSONObject(nextHouseList.get(position));
                            if (finalTp == 1) {//发布
                                Intent intent1 = new Intent(context, PublishDetailActivity.class);
                                intent1.putExtra("publishId", object.get("publishId").toString());
                                context.startActivity(intent1);
                            } else {//分享
                                Intent intent2 = new Intent(context, ShareDetailActivity.class);
                                intent2.putExtra("shareId", object.get("shareId").toString());
                                context.startActivity(intent2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Set explicitly because a recycled row may have had the card GONE from an earlier
                // position with no partner.
                holder.nextHouseCard.setVisibility(View.VISIBLE);
                if (tp == 2) {
                    holder.nextRemainingTimeLayout.setVisibility(View.VISIBLE);
                    holder.nextShareMoneyLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.nextRemainingTimeLayout.setVisibility(View.INVISIBLE);
                    holder.nextShareMoneyLayout.setVisibility(View.INVISIBLE);
                }
            } else {//没有对应的下一个房源，不显示
                // GONE drops the card from layout, so the row shrinks to the upper card only.
                holder.nextHouseCard.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the views for both cards. Fields with the next prefix, and the ids ending in 2 or
     * below, belong to the lower card.
     */
    private final class ViewHolder {
        TextView titleText;//房源标题
        TextView priceText;//房源价格
        TextViewGroup labelGroup;//房源标签
        TextView codeText;//房源编码
        ImageView houseImage;//房源图片
        /**
         * Rebuilt on each bind from the comma-split houseLabel.
         */
        List<String> labelList;//房源标签集合
        TextView nextTitleText;//房源标题
        TextView nextPriceText;//房源价格
        TextViewGroup nextLabelGroup;//房源标签
        List<String> nextLabelList;//房源标签集合
        TextView nextCodeText;//房源编码
        ImageView nextHouseImage;//房源图片
        LinearLayout houseLayout, nextHouseLayout;
        CardView nextHouseCard;
        CircleImageView avatarImage, nextAvatarImage;
        ImageView avatarLevelImage, nextAvatarLevelImage;

        TextView remainingTimeText, nextRemainingTimeText, remainingTimeUnitText, nextRemainingTimeUnitText;//分享剩余时间
        LinearLayout remainingTimeLayout, nextRemainingTimeLayout;
        TextView shareMoneyText, nextShareMoneyText;//分享金额

        RelativeLayout shareMoneyLayout, nextShareMoneyLayout;

        /**
         * Looks up each view by id in the inflated row layout. Upper-card ids pair with lower-card
         * ids ending in 2 or below.
         */
        ViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.tv_house_title);
            priceText = (TextView) view.findViewById(R.id.tv_house_price);
            labelGroup = (TextViewGroup) view.findViewById(R.id.group_house_label);
            codeText = (TextView) view.findViewById(R.id.tv_house_code);
            houseImage = (ImageView) view.findViewById(R.id.iv_house_image);

            nextTitleText = (TextView) view.findViewById(R.id.tv_house_title2);
            nextPriceText = (TextView) view.findViewById(R.id.tv_house_price2);
            nextLabelGroup = (TextViewGroup) view.findViewById(R.id.group_house_label2);
            nextCodeText = (TextView) view.findViewById(R.id.tv_house_code2);
            nextHouseImage = (ImageView) view.findViewById(R.id.iv_house_image2);

            houseLayout = (LinearLayout) view.findViewById(R.id.ll_house_above);
            nextHouseLayout = (LinearLayout) view.findViewById(R.id.ll_house_below);

            nextHouseCard = (CardView) view.findViewById(R.id.cv_house_below);

            avatarImage = (CircleImageView) view.findViewById(R.id.civ_avatar_top);
            nextAvatarImage = (CircleImageView) view.findViewById(R.id.civ_avatar_below);
            avatarLevelImage = (ImageView) view.findViewById(R.id.iv_avatar_level_top);
            nextAvatarLevelImage = (ImageView) view.findViewById(R.id.iv_avatar_level_below);

            remainingTimeText = (TextView) view.findViewById(R.id.tv_share_time_day);
            nextRemainingTimeText = (TextView) view.findViewById(R.id.tv_share_time_day2);
            remainingTimeUnitText = (TextView) view.findViewById(R.id.tv_share_time);
            nextRemainingTimeUnitText = (TextView) view.findViewById(R.id.tv_share_time2);
            remainingTimeLayout = (LinearLayout) view.findViewById(R.id.ll_time_day);
            nextRemainingTimeLayout = (LinearLayout) view.findViewById(R.id.ll_time_day2);
            shareMoneyText = (TextView) view.findViewById(R.id.tv_money);
            nextShareMoneyText = (TextView) view.findViewById(R.id.tv_money2);

            shareMoneyLayout = (RelativeLayout) view.findViewById(R.id.rl_money);
            nextShareMoneyLayout = (RelativeLayout) view.findViewById(R.id.rl_money2);
        }
    }
}
