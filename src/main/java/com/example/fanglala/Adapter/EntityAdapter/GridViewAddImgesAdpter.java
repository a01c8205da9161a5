/*
 * Backs a grid of picked images plus one trailing add cell. Each data entry is a map whose "path"
 * value is a local file path. Cells below data.size() show that file with a delete button and open
 * PreviewGalleryActivity on tap. The cell at data.size() shows a fixed drawable with no delete
 * button or preview area. getCount leaves out the add cell once the image count plus one reaches
 * MAX. Deleting removes from the same list and calls notifyDataSetChanged so every cell is bound
 * again.
 */
package com.example.fanglala.Adapter.EntityAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.fanglala.Activity.PreviewGalleryActivity;
import com.example.fanglala.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class GridViewAddImgesAdpter extends BaseAdapter {

    /**
     * The caller's list, kept by reference, so deletions here change it for the caller too.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The default of 10 is always replaced by the constructor's maxImages.
     */
    private int MAX = 10;


    public GridViewAddImgesAdpter(List<Map<String, Object>> data, Context context, int maxImages) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.MAX = maxImages;
    }

    /**
     * Returns null, and getItemId returns 0 for every cell.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        // With MAX 9: 7 images give 8 cells (7 plus the add cell), while 8 images give count 9,
        // which reaches MAX, so only the 8 image cells show. With MAX above 1, a null list gives
        // just the add cell.
        int count = data == null ? 1 : data.size() + 1;
        if (count >= MAX) {
            return data.size();
        }
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row use the grid's layout
            // params.
            convertView = inflater.inflate(R.layout.grid_publish_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Taken by the single add cell, whose position equals data.size(), or by every cell when
        // data is null.
        if (data == null || position >= data.size()) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(2131558680)
                    .error(2131558681)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            // Loads a fixed drawable by resource id. Memory and disk caching are both skipped for
            // it.
            Glide.with(context).load(Integer.valueOf(2131558508))
                    .apply(requestOptions)
                    .into(holder.showImage);
            holder.deleteButton.setVisibility(View.GONE);
            // Hiding showLayout keeps a recycled image cell's preview listener from firing on the
            // add cell.
            holder.showLayout.setVisibility(View.GONE);
        } else {
            // Each entry must carry a "path" value, which is read as a local file path.
            File file = new File(data.get(position).get("path").toString());
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(2131558680)
                    .error(2131558681)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            Glide.with(context).load(file)
                    .apply(requestOptions)
                    .into(holder.showImage);
            holder.showLayout.setVisibility(View.VISIBLE);
            holder.showLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview gets the count, all paths joined with a trailing comma (paths a
                    // and b give "a,b,"), the tapped position, and the marker "adapter".
                    Intent intent = new Intent(context, PreviewGalleryActivity.class);
                    intent.putExtra("size", data.size());
                    String s = "";
                    for (int i = 0; i < data.size(); i++) {
                        s += data.get(i).get("path").toString() + ",";
                    }
                    intent.putExtra("data", s);
                    intent.putExtra("pos", position);
                    // The grid's context must be an Activity for the cast on the next line. The
                    // result comes back to that Activity under request code 1.
                    intent.putExtra("type", "adapter");
                    ((Activity) view.getContext()).startActivityForResult(intent, 1);
                }
            });
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position was captured at bind time. After removal, later entries shift down
                    // one, and notifyDataSetChanged rebinds the cells so their listeners pick up
                    // the new positions.
                    data.remove(position);
                    GridViewAddImgesAdpter.this.notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Cached views for one grid cell. rootView is the inflated cell itself.
     */
    public class ViewHolder {
        public final ImageView showImage;
        public final Button deleteButton;
        public final View rootView;
        public final RelativeLayout showLayout;

        public ViewHolder(View rootView) {
            showImage = (ImageView) rootView.findViewById(R.id.iv_show);
            deleteButton = (Button) rootView.findViewById(R.id.bt_delete);
            showLayout = (RelativeLayout) rootView.findViewById(R.id.rl_show);
            this.rootView = rootView;
        }
    }
}
