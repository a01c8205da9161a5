/*
 * RecyclerView adapter over agent JSON strings. onCreateViewHolder inflates item_homepage_agent
 * and caches its three views in a ViewHolder. onBindViewHolder parses the entry at the position
 * and fills the avatar, name and house count.
 */
package com.example.fanglala.Adapter.EntityAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fanglala.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home page's row of agents: avatar, name and number of houses.
 */
public class HomepageAgentListAdapter extends RecyclerView.Adapter<HomepageAgentListAdapter.ViewHolder> {

    private List<String> agentList;
    private Context context;

    public HomepageAgentListAdapter(List<String> agentList, Context context) {
        this.agentList = agentList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_homepage_agent, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject agentObject = new JSONObject(agentList.get(position));
            // Glide loads the avatar asynchronously into the CircleImageView.
            Glide.with(context).load(agentObject.get("avatarUrl").toString()).into(holder.avatarImage);
            holder.nameText.setText(agentObject.get("userName").toString());
            // A houseNum of 12 reads "12套房源".
            holder.houseNumText.setText(agentObject.get("houseNum").toString() + "套房源");
        } catch (JSONException e) {
            // A failed parse leaves the holder showing what it last displayed, in the fields not
            // yet set.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list held by reference.
        return agentList.size();
    }

    /**
     * Holds the views looked up once for each created row, so binding needs no further lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImage;
        TextView nameText, houseNumText;

        ViewHolder(View view) {
            super(view);
            avatarImage = view.findViewById(R.id.civ_agent_avatar);
            nameText = view.findViewById(R.id.tv_agent_name);
            houseNumText = view.findViewById(R.id.tv_agent_house_num);
        }
    }
}
