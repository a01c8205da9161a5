/*
 * Binds a list of article JSON strings to item_article rows in a ListView. getView reuses the
 * given convertView or inflates a new one. It then parses the string at the position, loads the
 * thumbnail with Glide and sets the title and digest.
 */
package com.example.fanglala.Adapter.EntityAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fanglala.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Articles: thumbnail, title and summary. The home page asks for style 1, the only one.
 */
public class ArticleListAdapter extends BaseAdapter {

    private Context context;
    private List<String> articleList;

    public ArticleListAdapter(Context context, List<String> articleList, int style) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes show after
        // notifyDataSetChanged.
        this.articleList = articleList;
    }

    @Override
    public int getCount() {
        return articleList.size();
    }

    @Override
    public Object getItem(int position) {
        return articleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
        }
        try {
            // The row's string is parsed again on every bind.
            JSONObject articleObject = new JSONObject(articleList.get(position));
            Glide.with(context).load(articleObject.get("thumb_url").toString()).into((ImageView) convertView.findViewById(R.id.iv_article_thumb));
            ((TextView) convertView.findViewById(R.id.tv_article_title)).setText(articleObject.get("title").toString());
            ((TextView) convertView.findViewById(R.id.tv_article_digest)).setText(articleObject.get("digest").toString());
        } catch (JSONException e) {
            // A bad entry is only logged. A recycled row may then keep fields of the article it
            // showed before.
            e.printStackTrace();
        }
        return convertView;
    }
}
