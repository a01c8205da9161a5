/*
 * Runs a two-step sign-up screen: the first step collects phone number, SMS code, nickname and
 * password, and the second collects either agent details or an ordinary user's interests before
 * the final registration request. Each server call is an OkHttp form POST to ConstUtils.API_URL
 * made with enqueue, so its callbacks run off the main thread and report back only by sending a
 * Message to a main-thread Handler. That Handler reads the Message's what field: 0 shows text, 1
 * draws the loaded labels, 2 returns the credentials and closes, and 3 or 4 open the agent or user
 * step. validateForm must pass before verifyCode checks the SMS code and moves to a step. The step
 * forms read shared state: the label lists and selection flags, the user flag, and the village and
 * specialist lists that picker dialogs edit.
 */
package com.example.fanglala.Activity;

import com.example.fanglala.Utils.ConstUtils;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.R;
import com.example.fanglala.View.AgentLocationPicker;
import com.example.fanglala.View.AgentVillagePicker;
import com.example.fanglala.View.CompanySearchView;
import com.example.fanglala.View.SpecialistLabelPicker;
import com.example.fanglala.View.TextViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the resend, next and back controls wired in findView; every
 * other control gets its own anonymous listener in setListeners.
 */
public class RegistActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText mobileNumberET,messageCodeET,nicknameET,passwordET,passwordConfirmET,affiliateET;
    private TextView cityAreaTV,companyTV;
    private EditText companyBranchET,companyAddressET,wechatNoET;
    private Button resendBT,nextBT,agentBT,userBT,lastBT;
    private RelativeLayout backRL,city_rl,affiliate_rl,label_rl,village_rl;
    private LinearLayout agent_ll,user_ll,select_ll;
    private CheckBox agent_cb,user_cb,wechatno_cb;
    private TextViewGroup in,co, village, label;
    /**
     * Start as empty arrays so the counting and joining loops in the next-step submit do nothing
     * before labels arrive; each is later resized to match in_list or co_list so index j of a tile
     * is index j of its flag.
     */
    private boolean [] interestSelected = new boolean[0], focusSelected = new boolean[0];
    /**
     * timer and task drive the one-second SMS-code countdown; a new pair replaces the old one on
     * each accepted send, and onDestroy cancels the timer.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * Seconds left on the resend countdown; shown and decremented on each tick and put back to 60
     * when the countdown ends or a send fails.
     */
    private int num = 60;
    /**
     * Counts of selected tiles in the user step, used to cap choices at one interest area and
     * three focus labels; both reset to zero whenever message 4 redraws the tiles.
     */
    private int in_count=0, co_count=0;
    /**
     * Filled by message 1 from the server's "interested" and "focused" arrays; entries are only
     * appended, so these lists depend on loadLabels running once from onCreate.
     */
    private  List<String> in_list=new ArrayList<String>();
    private   List<String> co_list=new ArrayList<String>();
    /**
     * 1 while a countdown should keep ticking, 0 once it has stopped or a send failed; the resend
     * click sets it back to 1.
     */
    private int redo=1;
    private TextView test;
    private String thispho,thispass;
    /**
     * Registration role sent as isHouseAgent: "1" after the agent step opens, "0" for the user
     * step or after going back, and "" before any step is chosen; the submit checks branch on it.
     */
    private String user="";
    /**
     * Width in item_width units given to the specialist label row, besides one unit more added in
     * refreshLabels; 3 when no label is chosen.
     */
    private int labelWidth=3;
    /**
     * Sum of the character lengths of the chosen villages plus padding; refreshVillages multiplies
     * it, with the tile count, by item_width to size the village row.
     */
    private int width0=3;
    /**
     * One third of the measured natural width of the test view, computed once in onCreate and used
     * as the unit for both tile rows.
     */
    private int item_width;
    /**
     * villageLists holds the village names shown as tiles and sent as agentVillages;
     * specialistLists holds label entries whose text before the first comma is shown and sent as
     * agentLabelIds.
     */
    private ArrayList<String> villageLists,specialistLists;
    //处理各网络请求返回的消息体
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the JSON string from the label request, holding "interested" and
            // "focused" arrays; both groups are drawn here without any limit on how many tiles can
            // be selected.
            if(msg.what==1){
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    JSONArray in_array = (JSONArray)json.get("interested");
                    for(int i = 0;i<in_array.length();i++) {
                        in_list.add(in_array.get(i).toString());
                    }
                    JSONArray co_array = (JSONArray)json.get("focused");
                    for(int i = 0;i<co_array.length();i++) {
                        co_list.add(co_array.get(i).toString());
                    }
                    // The flag array is rebuilt at the size of the list so that a tile's tag, used
                    // as an index, always lands inside it.
                    interestSelected= new boolean[in_list.size()];
                    in.setMargin(20);
                    in.removeAllViews();
                    for(int j = 0;j<in_list.size();j++){
                        // Inflated without a parent, so the tile takes its layout from the
                        // TextViewGroup it is added to just below.
                        final TextView tv = (TextView) LayoutInflater.from(RegistActivity.this).inflate(R.layout.textview, null);;
                        tv.setText(in_list.get(j));
                        //Will help us in identifying the button clicked and the corresponding data associated with it
                        tv.setTag(j);
                        //Add view to TextViewGroup
                        in.addView(tv);
                        interestSelected[j]= false;
                        //Add click listener for the label
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag stored at creation is the tile's position, so parsing it
                                // yields the index into interestSelected and in_list.
                                int i = Integer.parseInt(v.getTag().toString());
                                // Tapping toggles the tile between the unselected and selected
                                // drawable and text colour and mirrors the state in the flag array
                                // read by the submit.
                                if(interestSelected[i]){
                                    tv.setBackgroundResource(R.drawable.layout_text_bg);
                                    tv.setTextColor(Color.parseColor("#666666"));
                                    interestSelected[i]=false;
                                }
                                else{
                                    tv.setBackgroundResource(R.drawable.layout_text_bg2);
                                    tv.setTextColor(Color.parseColor("#ffffff"));
                                    interestSelected[i]=true;
                                }
                            }
                        });
                    }
                    // Same drawing as the interest group above, but for the focus labels backed by
                    // co_list and focusSelected.
                    focusSelected= new boolean[co_list.size()];
                    co.setMargin(20);
                    co.removeAllViews();
                    for(int j = 0;j<co_list.size();j++){
                        final TextView tv = (TextView) LayoutInflater.from(RegistActivity.this).inflate(R.layout.textview, null);;
                        tv.setText(co_list.get(j));
                        //Will help us in identifying the button clicked and the corresponding data associated with it
                        tv.setTag(j);
                        //Add view to TextViewGroup
                        co.addView(tv);
                        focusSelected[j]= false;
                        //Add click listener for the label
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int i = Integer.parseInt(v.getTag().toString());
                                if(focusSelected[i]){
                                    tv.setBackgroundResource(R.drawable.layout_text_bg);
                                    tv.setTextColor(Color.parseColor("#666666"));
                                    focusSelected[i]=false;
                                }
                                else{
                                    tv.setBackgroundResource(R.drawable.layout_text_bg2);
                                    tv.setTextColor(Color.parseColor("#ffffff"));
                                    focusSelected[i]=true;
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(msg.what==2) {
                // Message 2 follows a successful registration: the phone number and password saved
                // just before the request go back to the caller as result extras, then the screen
                // closes.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("username", thispho);
                resultIntent.putExtra("password", thispass);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
            else if(msg.what==3) {
                // Message 3 follows a verified SMS code from the agent button: the role chooser is
                // hidden, the agent form and the next and back buttons are shown, and any WeChat
                // entry is cleared.
                select_ll.setVisibility(LinearLayout.GONE);
                agent_ll.setVisibility(LinearLayout.VISIBLE);
                user_ll.setVisibility(LinearLayout.GONE);
                agentBT.setVisibility(Button.GONE);
                userBT.setVisibility(Button.GONE);
                nextBT.setVisibility(Button.VISIBLE);
                lastBT.setVisibility(Button.VISIBLE);
                wechatno_cb.setChecked(false);
                wechatNoET.setText("");
                wechatNoET.setVisibility(EditText.GONE);
                user="1";
            }
            else if(msg.what==4) {
                // Message 4 is the user step; besides switching panels it redraws both tile groups
                // from scratch with fresh flags and zeroed counters, so choices from an earlier
                // visit are dropped.
                select_ll.setVisibility(LinearLayout.GONE);
                agent_ll.setVisibility(LinearLayout.GONE);
                user_ll.setVisibility(LinearLayout.VISIBLE);
                agentBT.setVisibility(Button.GONE);
                userBT.setVisibility(Button.GONE);
                nextBT.setVisibility(Button.VISIBLE);
                lastBT.setVisibility(Button.VISIBLE);
                wechatno_cb.setChecked(false);
                wechatNoET.setText("");
                wechatNoET.setVisibility(EditText.GONE);
                user="0";
                in_count=0; co_count=0;
                interestSelected= new boolean[in_list.size()];
                focusSelected= new boolean[co_list.size()];
                in.setMargin(20);
                in.removeAllViews();
                for(int j = 0;j<in_list.size();j++){
                    final TextView tv = (TextView) LayoutInflater.from(RegistActivity.this).inflate(R.layout.textview, null);;
                    tv.setText(in_list.get(j));
                    //Will help us in identifying the button clicked and the corresponding data associated with it
                    tv.setTag(j);
                    //Add view to TextViewGroup
                    in.addView(tv);
                    interestSelected[j]= false;
                    //Add click listener for the label
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int i = Integer.parseInt(v.getTag().toString());
                            if(interestSelected[i]){
                                tv.setBackgroundResource(R.drawable.layout_text_bg);
                                tv.setTextColor(Color.parseColor("#666666"));
                                interestSelected[i]=false;
                                // Deselecting frees one slot of the single allowed interest
                                // selection.
                                in_count--;
                            }
                            else if(!interestSelected[i]&&in_count<1){
                                tv.setBackgroundResource(R.drawable.layout_text_bg2);
                                tv.setTextColor(Color.parseColor("#ffffff"));
                                interestSelected[i]=true;
                                in_count++;
                            }else if(in_count>=1){
                                Toast.makeText(RegistActivity.this, "最多只能选择一个兴趣区域标签！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                co.setMargin(20);
                co.removeAllViews();
                for(int j = 0;j<co_list.size();j++){
                    final TextView tv = (TextView) LayoutInflater.from(RegistActivity.this).inflate(R.layout.textview, null);;
                    tv.setText(co_list.get(j));
                    //Will help us in identifying the button clicked and the corresponding data associated with it
                    tv.setTag(j);
                    //Add view to TextViewGroup
                    co.addView(tv);
                    focusSelected[j]= false;
                    //Add click listener for the label
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same toggle as the interest group but capped at three: with three
                            // focus tiles selected co_count is 3, so a fourth tap only shows the
                            // toast until one is deselected.
                            int i = Integer.parseInt(v.getTag().toString());
                            if(focusSelected[i]){
                                tv.setBackgroundResource(R.drawable.layout_text_bg);
                                tv.setTextColor(Color.parseColor("#666666"));
                                focusSelected[i]=false;
                                co_count--;
                            }
                            else if(!focusSelected[i]&&co_count<3){
                                tv.setBackgroundResource(R.drawable.layout_text_bg2);
                                tv.setTextColor(Color.parseColor("#ffffff"));
                                focusSelected[i]=true;
                                co_count++;
                            }
                            else if(co_count>=3){
                                Toast.makeText(RegistActivity.this, "最多只能选择三个关注标签！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            else {
                // Message 0, or any other code, carries text from a failed check or the server; it
                // is shown as a toast, and the screen closes if the text contains the given notice
                // phrase.
                Toast.makeText(RegistActivity.this, msg.obj.toString(),
                        Toast.LENGTH_LONG).show();
                if(msg.obj.toString().contains("您已被幸运地被栖居宝选为内测用户"))
                    finish();
            }
            // The base Handler.handleMessage is called after the branch for the message has run.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        // On Lollipop and later the layout extends under a transparent status bar; older versions
        // keep the default bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();

        // Views must be looked up before the test view is measured and before listeners are
        // attached, since both use the fields findView fills.
        findView();
        //计算中介标签所占宽度,宽度/3就是要给小区标签留的个数
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);// 父控件传给子view的宽度
        // An UNSPECIFIED measure spec returns the view's natural width; for example, a natural
        // width of 120 pixels gives item_width 40.
        test.measure(w, w);
        item_width = test.getMeasuredWidth()/3;
        // Starts the label download and draws the empty village and specialist rows; the download
        // reports through message 1.
        loadLabels();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // The code countdown stops with the screen; its last tick cancels it too.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Checks the SMS code against the server for the entered phone number; mark is the Message
     * code sent on success, 3 for the agent step or 4 for the user step, while failures send code
     * 0 with text.
     */
    private void verifyCode(final int mark){
        // A new Handler made on the main thread runs this with no delay on a later pass of the
        // main loop; the request itself is enqueued, so no network work blocks the UI.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();

                FormBody formBody = new FormBody.Builder()
                        .add("action","doCheckRegisterCode")
                        .add("phoneNum", mobileNumberET.getText().toString())
                        .add("code", messageCodeET.getText().toString())
                        .build();
                Request request = new Request.Builder()
                        .post(formBody)
                        .url(ConstUtils.API_URL)
                        .build();

                okhttp3.Call httpCall = client.newCall(request);
                httpCall.enqueue(new okhttp3.Callback(){
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e){
                        Message msg = Message.obtain();  //消息对象
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        handler.sendMessage(msg);
                    }
                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        // A non-2xx response sends no message at all, and a result that is neither
                        // OK nor NK also sends nothing, leaving the screen on its current step.
                        if(response.isSuccessful()){
                            try{
                                JSONObject json = new JSONObject(response.body().string());
                                if(json.getString("result").equals("OK")){
                                    Message msg = Message.obtain();  //消息对象
                                    // The success message carries the server's "data" string;
                                    // messages 3 and 4 ignore it and only switch panels.
                                    msg.what = mark;
                                    msg.obj = json.getString("data");
                                    handler.sendMessage(msg);
                                }
                                else if(json.getString("result").equals("NK")){
                                    Message msg = Message.obtain();  //消息对象
                                    msg.what = 0;
                                    msg.obj = json.getString("errorMsg");
                                    handler.sendMessage(msg);
                                }
                            } catch(JSONException e){
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }

                    }
                });

            }},0
        );
    }
    /**
     * Requests the interest and focus label lists and also resets the village and specialist
     * lists; called once from onCreate.
     */
    private void loadLabels(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();
                FormBody formBody = new FormBody.Builder()
                        .add("action","doGetUserRegisterFocusLabel")
                        .build();
                Request request = new Request.Builder()
                        .post(formBody)
                        .url(ConstUtils.API_URL)
                        .build();

                okhttp3.Call httpCall = client.newCall(request);
                // As in verifyCode, callbacks run on an OkHttp thread, so results go through the
                // main-thread handler rather than touching views here.
                httpCall.enqueue(new okhttp3.Callback(){
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e){
                        Message msg = Message.obtain();  //消息对象
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        handler.sendMessage(msg);
                    }
                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        if(response.isSuccessful()){
                            try{
                                JSONObject json = new JSONObject(response.body().string());
                                System.out.println(json);
                                if(json.getString("result").equals("OK")){
                                    Message msg = Message.obtain();  //消息对象
                                    msg.what = 1;
                                    msg.obj = json.getString("data");
                                    handler.sendMessage(msg);
                                }
                                else if(json.getString("result").equals("NK")){
                                    Message msg = Message.obtain();  //消息对象
                                    msg.what = 0;
                                    msg.obj = json.getString("errorMsg");
                                    handler.sendMessage(msg);
                                }
                            } catch(JSONException e){
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        },0);
        // These lists are created before the posted request runs, so refreshVillages and
        // refreshLabels below always see initialised, empty lists.
        villageLists = new ArrayList<String>();
        specialistLists = new ArrayList<String>();
        // With empty lists both refresh methods draw only the blank add tile and size their rows
        // from the starting widths of 3.
        refreshVillages();
        refreshLabels();
    }
    private void setListeners(){
        // The role buttons validate the first-step fields locally and, only if they all pass, ask
        // the server to verify the SMS code; the step opens from the handler after that check
        // succeeds.
        agentBT.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(validateForm())
                 verifyCode(3);
             }
         }
        );
        userBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateForm())
                verifyCode(4);
            }
        }
        );
        // Going back restores the role chooser and resets the role to "0"; the agent or user
        // fields keep whatever was entered.
        lastBT.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  select_ll.setVisibility(LinearLayout.VISIBLE);
                  agent_ll.setVisibility(LinearLayout.GONE);
                  user_ll.setVisibility(LinearLayout.GONE);
                  agentBT.setVisibility(Button.VISIBLE);
                  userBT.setVisibility(Button.VISIBLE);
                  nextBT.setVisibility(Button.GONE);
                  lastBT.setVisibility(Button.GONE);
                  user="0";
              }
          }
        );
        // The two checkboxes act as a radio pair: a click always leaves the clicked box checked
        // and the other unchecked, and the submit sends "1" or "2" depending on agent_cb.
        agent_cb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                agent_cb.setChecked(true);
                user_cb.setChecked(false);
            }
        });
        user_cb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                user_cb.setChecked(true);
                agent_cb.setChecked(false);
            }
        });

        // The location picker's result replaces the area text; later code splits that text on "-",
        // using the first two parts for the village picker and the first three for city, area and
        // zone.
        city_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final AgentLocationPicker agentLocationPicker = new AgentLocationPicker(RegistActivity.this);
                agentLocationPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);                  //去标题栏
                agentLocationPicker.show();
                agentLocationPicker.setLocationPickerListener(new AgentLocationPicker.AgentLocationPickerListener() {
                    @Override
                    public void onLocationPicked(String agent_area) {
                        cityAreaTV.setText(agent_area);
                    }
                });
            }
        });

        // The picked company string is shown in companyTV and sent as agentCompany by the agent
        // submit.
        affiliate_rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final CompanySearchView companySearchView = new CompanySearchView(RegistActivity.this);
                companySearchView.requestWindowFeature(Window.FEATURE_NO_TITLE);                  //去标题栏
                companySearchView.show();
                companySearchView.setCompanyPickerListener(new CompanySearchView.CompanyPickerListener() {
                    @Override
                    public void onCompanyPicked(String companyString) {
                        companyTV.setText(companyString);
                        System.out.println(companyString);
                    }
                });
            }
        });

        // The WeChat field is shown only while its box is checked; unchecking also empties it, so
        // an empty wechatNum is sent.
        wechatno_cb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               if(wechatno_cb.isChecked()){
                   wechatNoET.setVisibility(EditText.VISIBLE);
               }
               else{
                   wechatNoET.setVisibility(EditText.GONE);
                   wechatNoET.setText("");
               }
            }
        });
    }
    /**
     * Binds the layout's views to fields; only the resend, next and back controls are routed to
     * this activity's onClick here.
     */
    private void findView() {
        mobileNumberET = (EditText) findViewById(R.id.et_regist_mobileNumber);
        messageCodeET = (EditText) findViewById(R.id.message_code_et);
        nicknameET = (EditText) findViewById(R.id.nickname_et);
        passwordET = (EditText) findViewById(R.id.password_et);

        resendBT = (Button) findViewById(R.id.resend_bt);
        nextBT = (Button) findViewById(R.id.next_bt);
        resendBT.setOnClickListener(this);
        nextBT.setOnClickListener(this);

        agentBT = (Button) findViewById(R.id.agent_bt);
        userBT = (Button) findViewById(R.id.user_bt);
        lastBT = (Button) findViewById(R.id.last_bt);

        backRL = (RelativeLayout) findViewById(R.id.back);
        backRL.setOnClickListener(this);

        passwordConfirmET = (EditText) findViewById(R.id.password_confirm_et);
        affiliateET = (EditText) findViewById(R.id.affiliate_et);

        in = (TextViewGroup) findViewById(R.id.interest_keyword_tvg);
        co = (TextViewGroup) findViewById(R.id.focus_keyword_tvg);

        agent_cb=(CheckBox) findViewById(R.id.agent_cb);
        user_cb=(CheckBox) findViewById(R.id.user_cb);

        village = (TextViewGroup) findViewById(R.id.village_tvg);
        label = (TextViewGroup) findViewById(R.id.label_tvg);
        city_rl = (RelativeLayout) findViewById(R.id.city_rl);
        cityAreaTV = (TextView) findViewById(R.id.cityArea_tv);
        companyTV = (TextView) findViewById(R.id.company_tv);
        affiliate_rl = (RelativeLayout) findViewById(R.id.affiliate_rl);
        companyBranchET = (EditText) findViewById(R.id.companyBranch_et);
        companyAddressET = (EditText) findViewById(R.id.companyAddress_et);
        agent_ll=(LinearLayout) findViewById(R.id.agent_ll);
        user_ll=(LinearLayout) findViewById(R.id.user_ll);
        select_ll=(LinearLayout) findViewById(R.id.select_ll);
        wechatno_cb=(CheckBox) findViewById(R.id.wechatno_cb);
        wechatNoET = (EditText) findViewById(R.id.wechatno_et);

        label_rl=(RelativeLayout) findViewById(R.id.label_rl);
        test=(TextView) findViewById(R.id.test);
        village_rl=(RelativeLayout) findViewById(R.id.village_rl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sends a new SMS code: redo is set to 1 so a new countdown may run, and the button
            // stays disabled with a waiting text until the server answers.
            case R.id.resend_bt:
                redo = 1;
                resendBT.setEnabled(false);
                resendBT.setText("获取中...");
                new Handler().postDelayed(new Runnable() {
                    // 通过回调发送信息
                    public void run() {
                        // This local handler hides the field handler inside this runnable, so the
                        // countdown ticks and any error for this send are handled here instead of
                        // by the main handler.
                        Handler handler = new Handler() {

                            // 处理发送过来的消息
                            @Override
                            public void handleMessage(Message msg) {
                                // Code 1 is a countdown tick from the Timer; other codes carry
                                // error text from the empty-phone check or the server.
                                if (msg.what == 1) {

                                    //发送中
                                    if (num > 0 && redo == 1) {
                                        // Shows the current count and then decrements it; starting
                                        // at 60, the first tick shows 60 and the sixtieth shows 1,
                                        // leaving num at 0 for the next tick.
                                        resendBT.setText(Integer.toString(num--) + "秒");
                                        resendBT.setEnabled(false);
                                    } else {

                                        // At zero the timer stops, the button is re-enabled with
                                        // its original label, and num and redo are reset for the
                                        // next send.
                                        if (num == 0) {
                                            //重发
                                            timer.cancel();
                                            resendBT.setText("获取验证码");
                                            resendBT.setEnabled(true);
                                            num = 60;
                                            redo = 0;
                                        }
                                    }
                                } else {
                                    // Any error restores the button and the countdown values so
                                    // the user can retry at once.
                                    String tip = msg.obj.toString();
                                    resendBT.setText("获取验证码");
                                    resendBT.setEnabled(true);
                                    num = 60;
                                    redo = 0;
                                    Toast.makeText(RegistActivity.this, tip, Toast.LENGTH_SHORT).show();
                                    // When the server's text contains this notice, the user is
                                    // sent to FrogetPasswordActivity and this screen closes.
                                    if(tip.contains("恭喜！您已幸运地被栖居宝选为内测用户，无需注册可直接修改密码进行登录")){
                                        Intent intent = new Intent(RegistActivity.this,FrogetPasswordActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                                super.handleMessage(msg);
                            }
                        };
                        mobileNumberET.getText().toString();
                        // An empty phone number is rejected here before any request, with the
                        // error routed through the local handler so the button is restored.
                        if(mobileNumberET.getText().toString().equals("")){
                            Message msg = Message.obtain();  //消息对象
                            msg.what = 0;
                            msg.obj = "请输入绑定的手机号码";
                            handler.sendMessage(msg);
                        }
                        else {
                            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                                    .connectTimeout(3, TimeUnit.SECONDS)
                                    .build();
                            FormBody formBody = new FormBody.Builder()
                                    .add("action", "doGetRigsterCode")
                                    .add("phoneNum", mobileNumberET.getText().toString())
                                    .build();
                            System.out.print(mobileNumberET.getText().toString());


                            Request request = new Request.Builder()
                                    .post(formBody)
                                    .url(ConstUtils.API_URL)
                                    .build();

                            okhttp3.Call httpCall = client.newCall(request);
                            httpCall.enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(okhttp3.Call call, IOException e) {
                                    Message msg = Message.obtain();  //消息对象
                                    msg.what = 0;
                                    msg.obj = "网络不给力，请刷新";
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onResponse(okhttp3.Call call, Response response) throws IOException {


                                    if (response.isSuccessful()) {
                                        try {
                                            JSONObject json = new JSONObject(response.body().string());
                                            System.out.println(json);
                                            if (json.getString("result").equals("OK")) {
                                                // The countdown starts only after the server accepts
                                                // the send request; the timer of an earlier send stops.
                                                if (timer != null) {
                                                    timer.cancel();
                                                }
                                                timer = new Timer();
                                                // The task only sends a tick; the handler does the
                                                // counting on the main thread since TimerTask runs
                                                // on the Timer's own thread.
                                                task = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        Message msg = new Message();
                                                        msg.what = 1;
                                                        handler.sendMessage(msg);
                                                    }
                                                };
                                                // The first tick comes one second after the server
                                                // accepts, then one every second.
                                                timer.schedule(task, 1000, 1000);

                                            } else if (json.getString("result").equals("NK")) {

                                                Message msg = Message.obtain();  //消息对象
                                                msg.what = 0;
                                                msg.obj = json.getString("errorMsg");
                                                handler.sendMessage(msg);
                                            }
                                        } catch (JSONException e) {
                                            System.out.println("json exception");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                    }
                }, 0);


                break;
            case R.id.next_bt:
                // Final submit: checks the fields for the current role in order, posts the first
                // failure as message 0, and otherwise sends the full registration form.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        String thisagent;
                        // Sent as "gender": "1" when agent_cb is checked, otherwise "2".
                        if(agent_cb.isChecked()){
                            thisagent="1";
                        }
                        else{
                            thisagent="2";
                        }

                        mobileNumberET.getText().toString();
                        //此处需要对所有必填项进行非空验证
                        int numin=0;
                        // Counts selected interest tiles; the arrays are empty until labels load,
                        // giving 0.
                        for(int i=0; i<interestSelected.length; i++){
                            if (interestSelected[i]){
                                numin++;
                            }
                        }
                        int numin2=0;
                        for(int i=0; i<focusSelected.length; i++){
                            if (focusSelected[i]){
                                numin2++;
                            }
                        }
                        // Agent checks (user "1") come first: store, address, area, a specialist
                        // label and at least one village, in that order.
                        if (user.equals("1")&&companyBranchET.getText().toString().equals("")) {
                            Message msg = Message.obtain();  //消息对象
                            msg.what = 0;
                            msg.obj = "请输入您的门店";
                            handler.sendMessage(msg);
                        }
                        else if (user.equals("1")&&companyAddressET.getText().toString().equals("")) {
                            Message msg = Message.obtain();  //消息对象
                            msg.what = 0;
                            msg.obj = "请输入您的详细地址";
                            handler.sendMessage(msg);
                        }
                        else if (user.equals("1")&&cityAreaTV.getText().toString().equals("")) {
                            Message msg = Message.obtain();  //消息对象
                            msg.what = 0;
                            msg.obj = "请选择您的地区";
                            handler.sendMessage(msg);
                        }
                        else if (user.equals("1")&&specialistLists.size()==0) {
                            Message msg = Message.obtain();  //消息对象
                            msg.what = 0;
                            msg.obj = "请选择中介标签";
                            handler.sendMessage(msg);
                        }
                        else if (user.equals("1")&&villageLists.size()==0) {
                            Message msg = Message.obtain();  //消息对象
                            msg.what = 0;
                            msg.obj = "请选择主营小区";
                            handler.sendMessage(msg);
                        }
                        else if(!user.equals("1")&&numin==0){
                            Message msg = Message.obtain();  //消息对象
                            msg.what = 0;
                            msg.obj = "请至少选择一个您感兴趣的行政区域";
                            handler.sendMessage(msg);
                        }
                        else if(!user.equals("1")&&numin2==0){
                            Message msg = Message.obtain();  //消息对象
                            msg.what = 0;
                            msg.obj = "请至少选择一个您感兴趣的房屋类型";
                            handler.sendMessage(msg);
                        }
                        else if (wechatno_cb.isChecked()&&wechatNoET.getText().toString().equals("")) {
                            Message msg = Message.obtain();  //消息对象
                            msg.what = 0;
                            msg.obj = "请输入您的微信号码";
                            handler.sendMessage(msg);
                        }
                        else
                        {
                            // Selected interest labels are joined with commas in list order; for
                            // example, selections "A" and "C" out of A, B, C give "A,C". This
                            // local in hides the TextViewGroup field.
                            String in="";
                            for(int i=0; i<interestSelected.length; i++){
                                if (interestSelected[i]){
                                    if(!in.equals(""))
                                        in+=",";
                                    in+=in_list.get(i);
                                }
                            }
                            String tmp="";
                            for(int i=0; i<focusSelected.length; i++){
                                if (focusSelected[i]){
                                    if(!tmp.equals(""))
                                        tmp+=",";
                                    tmp+=co_list.get(i);
                                }
                            }
                            String label_str="";
                            String village_str="";
                            String cityArea[];
                            String Array[];
                            if(user.equals("1")) {
                                // Splits the area text on "-"; parts 0 to 2 become city, area and
                                // zone in the form.
                                Array = cityAreaTV.getText().toString().split("-");
                                for (int i = 0; i < specialistLists.size(); i++) {
                                    // Only the part of each specialist entry before its first
                                    // comma is sent, joined by commas like the other lists.
                                    String label_str_array[] = specialistLists.get(i).toString().split(",");
                                    if(!label_str.equals(""))
                                        label_str+=",";
                                    label_str+=label_str_array[0];
                                }
                                for (int i = 0; i < villageLists.size(); i++) {
                                    if(!village_str.equals(""))
                                        village_str+=",";
                                    village_str+=villageLists.get(i).toString();
                                }
                            }
                            else{
                                // Non-agents send three empty location parts, and the company
                                // fields are cleared so the form carries them as empty strings.
                                Array = new String[]{"","",""};
                                companyTV.setText("");
                                companyBranchET.setText("");
                                companyAddressET.setText("");
                            }
                            cityArea = Array;
                            System.out.println("in="+in+",co="+tmp);
                            // Stored so that message 2 can return them to the caller once the
                            // server accepts the registration.
                            thispho = mobileNumberET.getText().toString();
                            thispass = passwordET.getText().toString();
                            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                                    .connectTimeout(3, TimeUnit.SECONDS)
                                    .build();
                            // The form carries first-step fields too; they were checked by
                            // validateForm before the step opened, but not again at this point.
                            FormBody formBody = new FormBody.Builder()
                                    .add("action","doRigster")
                                    .add("phoneNum",mobileNumberET.getText().toString())
                                    .add("code",messageCodeET.getText().toString())
                                    .add("userName",nicknameET.getText().toString())
                                    .add("password",passwordET.getText().toString())
                                    .add("device","1")
                                    .add("isHouseAgent",user)
                                    .add("userInterested",in)
                                    .add("gender",thisagent)
                                    .add("userFocused",tmp)
                                    .add("city",cityArea[0])
                                    .add("area",cityArea[1])
                                    .add("zone",cityArea[2])
                                    .add("agentCompany",companyTV.getText().toString())
                                    .add("agentStore",companyBranchET.getText().toString())
                                    .add("address",companyAddressET.getText().toString())
                                    .add("agentLabelIds",label_str)
                                    .add("agentVillages",village_str)
                                    .add("wechatNum",wechatNoET.getText().toString())
                                    .add("fromRegisterInvitationCode",affiliateET.getText().toString())
                                    .build();
                            Request request = new Request.Builder()
                                    .post(formBody)
                                    .url(ConstUtils.API_URL)
                                    .build();

                            okhttp3.Call httpCall = client.newCall(request);
                            httpCall.enqueue(new okhttp3.Callback(){
                                @Override
                                public void onFailure(okhttp3.Call call, IOException e){
                                    Message msg = Message.obtain();  //消息对象
                                    msg.what = 0;
                                    msg.obj = "网络不给力，请刷新";
                                    handler.sendMessage(msg);
                                }
                                @Override
                                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                                    if(response.isSuccessful()){
                                        try {
                                            JSONObject json = new JSONObject(response.body().string());
                                            System.out.println(json);
                                            if (json.getString("result").equals("OK")) {
                                                Message msg = Message.obtain();  //消息对象
                                                // Message 2 closes the screen with the stored
                                                // credentials; the "注册成功" text is not shown by that
                                                // branch.
                                                msg.what = 2;
                                                msg.obj = "注册成功";
                                                handler.sendMessage(msg);
                                            } else if (json.getString("result").equals("NK")) {

                                                Message msg = Message.obtain();  //消息对象
                                                msg.what = 0;
                                                msg.obj = json.getString("errorMsg");
                                                handler.sendMessage(msg);
                                            }
                                        } catch (JSONException e) {
                                            System.out.println("json exception");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 0);
                break;
            // Back closes the screen without a result being set here.
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when every first-step check passes; otherwise it posts the first failing
     * check's text as message 0 to the main handler and returns false.
     */
    private boolean validateForm(){
        boolean flag = false;
        //密码需含字母、数字、符号中的至少两种
        int temp=0;
        if(!passwordET.getText().toString().equals("")){
            if(this.hasLetter(passwordET.getText().toString()))
                temp++;
            if(this.hasDigit(passwordET.getText().toString()))
                temp++;
            if(this.hasSymbol(passwordET.getText().toString()))
                temp++;
        }
        // Length must be 6 to 16 characters before the character-class count is looked at.
        if(passwordET.getText().toString().equals("")||passwordET.getText().length()<6||passwordET.getText().length()>16 ){
            Message msg = Message.obtain();  //消息对象
            msg.what = 0;
            msg.obj = "密码需要由6-16位数字,字母或符号组成且至少含有2种及以上的字符";
            handler.sendMessage(msg);
        }
        else if(temp<2){
            Message msg = Message.obtain();  //消息对象
            msg.what = 0;
            msg.obj = "密码需要由6-16位数字,字母或符号组成且至少含有2种及以上的字符";
            handler.sendMessage(msg);
        }
        else if(mobileNumberET.getText().toString().equals("")){
            Message msg = Message.obtain();  //消息对象
            msg.what = 0;
            msg.obj = "请输入绑定的手机号码";
            handler.sendMessage(msg);
        }
        else if(!passwordConfirmET.getText().toString().equals(passwordET.getText().toString())){
            Message msg = Message.obtain();  //消息对象
            msg.what = 0;
            msg.obj = "两次输入的密码不一致";
            handler.sendMessage(msg);
        }
        else if(messageCodeET.getText().toString().equals("")||messageCodeET.getText().length()!=4){
            Message msg = Message.obtain();  //消息对象
            msg.what = 0;
            msg.obj = "验证码输入有误，请重新输入";
            handler.sendMessage(msg);
        }
        else if(nicknameET.getText().toString().equals("")||nicknameET.getText().length()>20||
                !matchesPattern(nicknameET.getText().toString(),"^[A-Za-z0-9\u4e00-\u9fa5]+$")){
            Message msg = Message.obtain();  //消息对象
            msg.what = 0;
            msg.obj = "昵称不符合输入要求，请重新输入";
            handler.sendMessage(msg);
        }
        else{
            flag = true;
        }
        return flag;
    }

    /**
     * Rebuilds the village row from villageLists; each tile opens a picker for its slot, and a
     * blank add tile is appended while fewer than two villages are chosen, so the row never shows
     * more than two tiles.
     */
    private void refreshVillages(){

        village.setMargin(0);
        village.removeAllViews();
        for(int j = 0;j<villageLists.size();j++){
            final TextView tv= (TextView) LayoutInflater.from(this).inflate(R.layout.tvg_textview, null);;
            tv.setText(villageLists.get(j));
            tv.setTag(j);
            village.addView(tv);
            //   Add click listener for the label
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The village picker needs the chosen city and area from cityAreaTV, so
                    // tapping before an area is chosen only shows a toast.
                    if(!cityAreaTV.getText().toString().equals("")){
                        String[] areaString = cityAreaTV.getText().toString().split("-");
                        final AgentVillagePicker agentVillagePicker = new AgentVillagePicker(RegistActivity.this,areaString[0],areaString[1]);
                        agentVillagePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);                  //去标题栏
                        agentVillagePicker.show();
                        agentVillagePicker.setVillagePickerListener(new AgentVillagePicker.AgentVillagePickeristener() {
                            @Override
                            public void onVillagePicked( String agent_village) {
                                // Entries equal to the picked village are removed before it is
                                // added back below.
                                for (int i=0; i<villageLists.size();i++){
                                    if(villageLists.get(i).toString().equals(agent_village)){
                                        villageLists.remove(i);
                                    }
                                }
                                // An empty pick leaves the list and row unchanged.
                                if(!agent_village.equals("")){
                                    // The tapped tile's entry is replaced: it is removed by its
                                    // text and the new village is appended at the end.
                                    villageLists.remove(tv.getText().toString());
                                    villageLists.add(agent_village);
                                    // width0 is recomputed from the new list; for example villages
                                    // "AB" and "CDE" give 5, while a single village "ABCD" gives 4
                                    // plus 3, which is 7.
                                    width0=0;
                                    for(int j = 0;j<villageLists.size();j++) {
                                        width0+=villageLists.get(j).length();
                                    }
                                    if(villageLists.size()==1){
                                        width0+=3;
                                    }
                                    refreshVillages();
                                }
                            }
                            @Override
                            public void onVillageRemoved() {
                                // Removing the tapped village recomputes width0; with none left it
                                // falls back to 3, its starting value.
                                villageLists.remove(tv.getText().toString());
                                width0=0;
                                for(int j = 0;j<villageLists.size();j++) {
                                    width0+=villageLists.get(j).length();
                                }
                                if(villageLists.size()==1){
                                    width0+=3;
                                }
                                if(width0== 0) {
                                    width0=3;
                                }
                                refreshVillages();
                            }
                        });
                    }
                    else{
                        Toast.makeText(RegistActivity.this, "请先选择地区信息后再选择小区",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // 不足两个小区时追加一个空白项用于添加
        if(villageLists.size()<2){
            final TextView tv= (TextView) LayoutInflater.from(this).inflate(R.layout.tvg_textview, null);;

            village.addView(tv);
            //   Add click listener for the label
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!cityAreaTV.getText().toString().equals("")){
                        String[] areaString = cityAreaTV.getText().toString().split("-");
                        final AgentVillagePicker agentVillagePicker = new AgentVillagePicker(RegistActivity.this,areaString[0],areaString[1]);
                        agentVillagePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);                  //去标题栏
                        agentVillagePicker.show();
                        agentVillagePicker.setVillagePickerListener(new AgentVillagePicker.AgentVillagePickeristener() {
                            @Override
                            public void onVillagePicked( String agent_village) {
                                if(!agent_village.equals("")){
                                    villageLists.add(agent_village);
                                    width0=0;
                                    for(int j = 0;j<villageLists.size();j++) {
                                        width0+=villageLists.get(j).length();
                                    }
                                    if(villageLists.size()==1){
                                        width0+=3;
                                    }
                                    refreshVillages();
                                }
                            }
                            @Override
                            public void onVillageRemoved() {

                            }
                        });
                    }
                    else{
                        Toast.makeText(RegistActivity.this, "请先选择地区信息后再选择小区",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        ViewGroup.LayoutParams lp1 = village_rl.getLayoutParams();
        lp1.width=village.getTVGWidth();
        // Row width is item_width times width0 plus the tile count; for example two villages with
        // width0 5 give item_width times 7.
        lp1.width = item_width*(width0+village.getChildCount());
        village_rl.setLayoutParams(lp1);
    }
    /**
     * Rebuilds the specialist label row; a blank add tile appears only while the list is empty,
     * and picking through an existing tile replaces the first entry.
     */
    private void refreshLabels(){

        label.setMargin(0);
        label.removeAllViews();
        for(int j = 0;j<specialistLists.size();j++){
            final  TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tvg_textview, null);
            String[] title = specialistLists.get(j).toString().split(",");
            // Only the text before the first comma of the entry is shown, and it is also set as
            // the tile's tag.
            tv.setText(title[0]);
            tv.setTag(title[0]);
            //Add view to TextViewGroup
            label.addView(tv);
            //   Add click listener for the label
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SpecialistLabelPicker specialistLabelPicker = new SpecialistLabelPicker(RegistActivity.this);
                    specialistLabelPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);                  //去标题栏
                    specialistLabelPicker.show();
                    specialistLabelPicker.setLabelPickerListener(new SpecialistLabelPicker.SpecialistLabelPickeristener(){
                        @Override
                        public void onLabelPicked( String agent_label) {
                            if(!agent_label.equals("")){
                                // The first entry is dropped when it contains the tapped tile's
                                // text, so the picked label replaces it rather than adding a
                                // second one.
                                if(specialistLists.size()>0&&specialistLists.get(0).toString().contains(tv.getText().toString()))
                                    specialistLists.remove(0);
                                specialistLists.add(agent_label);
                                // Width follows the picked entry's length minus 2; for example an
                                // entry of 5 characters gives labelWidth 3 and a row width of
                                // item_width times 4.
                                labelWidth=agent_label.length()-2;
                                refreshLabels();
                            }
                        }
                        @Override
                        public void onLabelRemoved() {
                            if(specialistLists.size()>0&&specialistLists.get(0).toString().contains(tv.getText().toString()))
                                specialistLists.remove(0);
                            // With the label removed the width returns to 3 and the redraw shows
                            // the blank add tile.
                            labelWidth=3;
                            refreshLabels();
                        }
                    });
                }
            });
        }
        // 尚无标签时追加一个空白项用于添加
        if(specialistLists.size()<1){
            final TextView tv= (TextView) LayoutInflater.from(this).inflate(R.layout.tvg_textview, null);;

            label.addView(tv);
            //   Add click listener for the label
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SpecialistLabelPicker specialistLabelPicker = new SpecialistLabelPicker(RegistActivity.this);
                    specialistLabelPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);                  //去标题栏
                    specialistLabelPicker.show();
                    specialistLabelPicker.setLabelPickerListener(new SpecialistLabelPicker.SpecialistLabelPickeristener(){
                        @Override
                        public void onLabelPicked( String agent_label) {
                            if(!agent_label.equals("")){
                                specialistLists.add(agent_label);
                                labelWidth=agent_label.length()-2;
                                refreshLabels();
                            }
                        }
                        @Override
                        public void onLabelRemoved() {
                        }
                    });
                }
            });
        }
        ViewGroup.LayoutParams lp1 = label_rl.getLayoutParams();
        lp1.width=village.getTVGWidth();
        // Row width is item_width times one more than labelWidth, so the starting value of 3 gives
        // item_width times 4.
        lp1.width = item_width*(1+labelWidth);
        label_rl.setLayoutParams(lp1);
    }

    /**
     * Matches the whole string, not a substring, against a pattern compiled on each call.
     */
    public boolean matchesPattern(String str, String pattern){
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(str);
        boolean isMatch = matcher.matches();
        return isMatch;
    }
    /**
     * True when the string has at least one ASCII letter; other scripts do not count.
     */
    public boolean hasLetter(String str){
        Pattern patt = Pattern.compile(".*[a-zA-Z].*");
        Matcher matcher = patt.matcher(str);
        boolean isMatch = matcher.matches();
        return isMatch;
    }
    /**
     * True when the string has at least one ASCII digit 0 to 9.
     */
    public boolean hasDigit(String str){
        Pattern patt = Pattern.compile(".*[0-9].*");
        Matcher matcher = patt.matcher(str);
        boolean isMatch = matcher.matches();
        return isMatch;
    }
    /**
     * Strips Unicode punctuation, marks and symbols in turn and reports true when anything was
     * removed; for example "abc!" shrinks from 4 to 3 characters and returns true, while "abc 1"
     * keeps its length and returns false.
     */
    public boolean hasSymbol(String str){
        String result ;
        String p = "\\p{P}";
        Pattern pattern = Pattern.compile(p);
        Matcher m = pattern.matcher(str);
        result = m.replaceAll("");
        p="\\p{M}";
        pattern = Pattern.compile(p);
        m = pattern.matcher(result);
        result = m.replaceAll("");
        p="\\p{S}";
        pattern = Pattern.compile(p);
        m = pattern.matcher(result);
        result = m.replaceAll("");
        return str.length()==result.length()?false:true;
    }
}
