package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the image selector's list screen: every picture file on the device's storage,
 * newest first; a tap picks or unpicks one (up to maxNum), the button returns the picked paths in
 * the extra "result".
 */
public class ISListActivity extends Activity {

    private ISListConfig config;
    private final List<File> images = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra("config");
        if (config == null) {
            config = new ISListConfig.Builder().build();
        }
        // Walks the storage folders for image file names itself; the library reads pictures from
        // the system media store and lets the user switch between folders, which this screen does
        // not offer.
        collect(Environment.getExternalStorageDirectory());
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(config.titleBgColor);
        TextView title = new TextView(this);
        title.setText(config.title);
        title.setTextColor(config.titleColor);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        confirm = new Button(this);
        confirm.setTextColor(config.btnTextColor);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
                finish();
            }
        });
        bar.addView(confirm);
        root.addView(bar);
        TextView all = new TextView(this);
        all.setText(config.allImagesText + "（" + images.size() + "）");
        all.setPadding(24, 12, 24, 12);
        root.addView(all);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position).getAbsolutePath());
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // statusBarColor, backResId, needCrop, needCamera and rememberSelected go unused on this
        // screen: there is no tinted status bar, back button, crop step, camera entry or kept
        // selection as in the library.
        showCount();
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp")) {
                images.add(file);
            }
        }
    }

    private void pick(String path) {
        int max = config.multiSelect ? config.maxNum : 1;
        if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (chosen.size() < max) {
            chosen.add(path);
        } else {
            Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        confirm.setText(config.btnText + "(" + chosen.size() + "/" + (config.multiSelect ? config.maxNum : 1) + ")");
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh row every time and ignores convertView; the pictures show as a list,
            // not as the library's grid.
            LinearLayout row = new LinearLayout(ISListActivity.this);
            row.setPadding(16, 8, 16, 8);
            ImageView thumb = new ImageView(ISListActivity.this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new LinearLayout.LayoutParams(120, 120));
            String path = images.get(position).getAbsolutePath();
            if (ISNav.getInstance().getImageLoader() != null) {
                ISNav.getInstance().getImageLoader().displayImage(ISListActivity.this, path, thumb);
            }
            TextView name = new TextView(ISListActivity.this);
            name.setText((chosen.contains(path) ? "✔ " : "") + images.get(position).getName());
            name.setPadding(24, 0, 0, 0);
            row.setBackgroundColor(chosen.contains(path) ? Color.parseColor("#E0D7FD") : Color.WHITE);
            row.addView(name);
            return row;
        }
    };
}
