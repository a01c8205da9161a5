package com.example.fanglala.Activity;

import com.example.fanglala.Utils.ConstUtils;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.TextViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInterestActivity extends AppCompatActivity {

    private RelativeLayout backLayout;

    private RelativeLayout saveLayout;

    private TextViewGroup tagGroup;

    private ArrayList<String> selectedInterests;

    private int selectedCount=0;

    private List<String> interestTags=new ArrayList<>();

    private boolean selectedFlags[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏沉浸式
        setContentView(R.layout.activity_edit_user_interest);
        // setStatusBarColor needs API 21, hence the check for SDK_INT > 20. The layout flags let
        // content draw under the transparent status bar.
        if (Build.VERSION.SDK_INT > 20)
        {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //隐藏顶部条
        getSupportActionBar().hide();
        initViews();
        initData();
        setListeners();
    }

    private void initViews(){
        backLayout=findViewById(R.id.edit_user_interest_back_layout);
        saveLayout=findViewById(R.id.edit_user_interest_Save_layout);
        tagGroup=findViewById(R.id.edit_user_interest_tag_group);
    }

    private void initData(){
        String userInterest=getIntent().getStringExtra("interest");
        this.selectedInterests=new ArrayList<>();
        // An empty extra splits into one empty entry. It matches no tag, so nothing starts
        // selected.
        String[] splittedString = userInterest.split(",");
        for(int i=0;i<splittedString.length;i++){
            this.selectedInterests.add(splittedString[i]);
        }
        // The request is enqueued asynchronously, so its callbacks run off the main thread. They
        // only build Messages for messageHandler, which updates the views on the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //创建okhttp3请求体
                OkHttpClient client = new OkHttpClient.Builder()
                        .a(3, TimeUnit.SECONDS)
                        .a();
                RequestBody formBody = new FormBody.Builder()
                        .a("action", "doGetUserRegisterFocusLabel")
                        .build();
                Request.Builder requestbuilder=new Request.Builder();
                requestbuilder.a(formBody);
                requestbuilder.a(ConstUtils.API_URL);
                Request request=requestbuilder.b();
                //创建okhttp3发送请求
                Call call=client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg=Message.obtain();
                        msg.what = 0;
                        msg.obj="网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.c()) {
                            try {
                                String result = response.f().f();
                                JSONObject jObject = new JSONObject(result);
                                // Only "OK" and "NK" are handled. Any other result value, or a
                                // JSON error below, sends no message and leaves the screen as it
                                // is.
                                if (jObject.getString("result").equals("OK")) {
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.obj=jObject.getString("data");
                                    messageHandler.sendMessage(msg);
                                } else if(jObject.getString("result").equals("NK")){
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj=jObject.getString("errorMsg");
                                    messageHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);
    }

    private void setListeners(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserInterestActivity.this.finish();
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserInterestActivity.this.saveInterests();
            }
        });
    }

    private void saveInterests(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String token=SharedPreferencesUtils.getParam(EditUserInterestActivity.this,"token","").toString();
                //创建okhttp3请求体
                OkHttpClient client = new OkHttpClient.Builder()
                        .a(3, TimeUnit.SECONDS)
                        .a();
                // Joins the selected tags with commas in server order. For example, tags [A, B, C]
                // with flags [false, true, true] give "B,C", and with nothing selected the empty
                // string is sent. Before the tag list arrives interestTags is empty, so
                // selectedFlags is never read.
                String selectedTag="";
                for(int i=0;i<interestTags.size();i++){
                    if(selectedFlags[i]){
                        if(!selectedTag.equals("")){
                            selectedTag=selectedTag+",";
                        }
                        selectedTag=selectedTag+interestTags.get(i);
                    }
                }
                RequestBody formBody = new FormBody.Builder()
                        .a("action", "doModifyUserInterested")
                        .a("token",token)
                        .a("newInterested",selectedTag)
                        .build();
                Request.Builder requestbuilder=new Request.Builder();
                requestbuilder.a(formBody);
                requestbuilder.a(ConstUtils.API_URL);
                Request request=requestbuilder.b();
                //创建okhttp3发送请求
                Call call=client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg=Message.obtain();
                        msg.what = 0;
                        msg.obj="网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.c()) {
                            try {
                                String result = response.f().f();
                                JSONObject jObject = new JSONObject(result);
                                if (jObject.getString("result").equals("OK")) {
                                    String markSuccess = jObject.get("data").toString();
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj=markSuccess;
                                    messageHandler.sendMessage(msg);
                                } else if(jObject.getString("result").equals("NK")){
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj=jObject.getString("errorMsg");
                                    messageHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);
    }

    /**
     * The what codes are: 0 shows msg.obj as a toast, 1 means the save succeeded, and 2 carries
     * the tag list JSON requested in initData.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            SharedPreferencesUtils.getParam(EditUserInterestActivity.this,"token","").toString();
            switch (msg.what){
                case 0:
                    Toast.makeText(EditUserInterestActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    // When the server's error text is the token-expired message, the stored token
                    // is cleared, so later requests send an empty token.
                    if(msg.obj.equals("token信息不合法或者超时，请重新登录")){
                        SharedPreferencesUtils.setParam(EditUserInterestActivity.this,"token","");
                    }
                    break;
                case 1:
                    Toast.makeText(EditUserInterestActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    // Closes the screen once the server accepts the new interests.
                    EditUserInterestActivity.this.finish();
                    break;
                case 2:
                    JSONArray data=null;
                    try {
                        // data is expected to be an object whose "interested" member is a JSON
                        // array of tag names.
                        data=(JSONArray)new JSONObject(msg.obj.toString()).get("interested");
                        // selectedFlags runs parallel to interestTags: selectedFlags[i] says
                        // whether interestTags.get(i) is chosen. The click handler and
                        // saveInterests both rely on this index match.
                        selectedFlags=new boolean[data.length()];
                        for(int i=0;i<data.length();i++){
                            interestTags.add(data.get(i).toString());
                            selectedFlags[i]=false;
                        }
                        // Each incoming interest marks the first tag with equal text, and names
                        // missing from the server list are dropped. A name repeated in the extra
                        // marks the same tag again and still adds to selectedCount.
                        for(int i=0;i<selectedInterests.size();i++){
                            for(int j=0;j<interestTags.size();j++){
                                if(interestTags.get(j).equals(selectedInterests.get(i))){
                                    selectedFlags[j]=true;
                                    selectedCount++;
                                    break;
                                }
                            }
                        }
                        tagGroup.setMargin(20);
                        // Clears the group before adding one TextView per tag.
                        tagGroup.removeAllViews();
                        for(int i=0;i<interestTags.size();i++){
                            TextView tagTextView = (TextView) LayoutInflater.from(EditUserInterestActivity.this).inflate(R.layout.default_tag, null);
                            tagTextView.setText(interestTags.get(i));
                            // The view's tag holds its index, so the click handler can find the
                            // matching flag.
                            tagTextView.setTag(i);
                            if(selectedFlags[i]){
                                tagTextView.setBackgroundResource(R.drawable.background_green);
                                tagTextView.setTextColor(Color.parseColor("#ffffff"));
                            }
                            tagGroup.addView(tagTextView);
                            final TextView finalTagTextView = tagTextView;
                            tagTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int clickedTagTextViewPosition=Integer.parseInt(v.getTag().toString());
                                    // Deselecting is always allowed. Selecting is allowed only
                                    // while selectedCount is below 1, so taps can leave at most
                                    // one tag selected. If the incoming interests preselected two
                                    // or more tags, the user must clear them down to zero before
                                    // picking another.
                                    if(selectedFlags[clickedTagTextViewPosition]==true){
                                        finalTagTextView.setBackgroundResource(R.drawable.background_gray);
                                        finalTagTextView.setTextColor(Color.parseColor("#666666"));
                                        selectedFlags[clickedTagTextViewPosition]=false;
                                        selectedCount--;
                                    } else if(selectedFlags[clickedTagTextViewPosition]==false&&selectedCount<1){
                                        finalTagTextView.setBackgroundResource(R.drawable.background_green);
                                        finalTagTextView.setTextColor(Color.parseColor("#ffffff"));
                                        selectedFlags[clickedTagTextViewPosition]=true;
                                        selectedCount++;
                                    } else if(selectedCount>=1){
                                        Toast.makeText(EditUserInterestActivity.this,"最多只能选择一个兴趣区域标签！",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }
    };
}
