package com.example.fanglala.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.example.fanglala.Adapter.EntityAdapter.GridViewAddImgesAdpter;
import com.example.fanglala.Listener.ContractTimeSettingListener;
import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.Utils.ProgressModule;
import com.example.fanglala.View.CustomGridView;
import com.example.fanglala.View.TextViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends AppCompatActivity {
    private CheckBox checkBox5;
    private CheckBox checkBox4;
    private CheckBox checkBox2;
    private CheckBox checkBox1;
    private EditText editText3;
    private EditText editText10;
    private Button button3;
    private Button button1;
    private Button button2;
    private Button button4;
    private TextView textView4;
    private TextView textView3;
    private TextView textView10;
    private TextView textView8;
    private TextView textView9;
    private TextView textView7;
    private TextView textView11;
    private TextView textView13;
    private TextView textView12;
    private TextView textView1;
    private MyListener myListener;
    private ContractTimeSettingListener contractTimeListener;
    private EditText editText7;
    private EditText editText1;
    private EditText editText16;
    private EditText editText18;
    private GridView gridView3;
    private boolean firstState;
    private boolean secondState;
    /**
     * The file set that uploadImages sends in its request.
     */
    private File[] uploadFiles;
    private File[] otherFiles;
    private File imageFile1;
    private File imageFile2;
    private int currentPosition;
    private ScrollView scrollView;
    private String textValue;
    private EditText editText6;
    private EditText editText15;
    private EditText editText17;
    private EditText editText19;
    private EditText editText9;
    private EditText editText8;
    private EditText editText5;
    private TextView textView2;
    private CheckBox checkBox3;
    private LinearLayout linearLayout3;
    /**
     * Its size alone decides whether uploadImages contacts the server.
     */
    private List<Map<String, Object>> imageList1;
    private List<Map<String, Object>> imageList2;
    private List<Map<String, Object>> imageList3;
    private List<Map<String, Object>> imageList4;
    private GridViewAddImgesAdpter imageAdapter1;
    private GridViewAddImgesAdpter imageAdapter2;
    private GridViewAddImgesAdpter imageAdapter3;
    private GridViewAddImgesAdpter imageAdapter4;
    private int dimension1;
    private int dimension2;
    private int dimension3;
    private int dimension4;
    private GridView gridView4;
    private EditText editText2;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout5;
    private LinearLayout linearLayout1;
    private List<String> stringList1;
    private List<String> stringList2;
    private List<String> stringList3;
    private List<String> forwardNames;
    private List<String> typeNames;
    private List<String> yearLimitNames;
    private List<String> secondTypeNames;
    private List<String> fitmentNames;
    private List<String> certificateYearNames;
    private List<String> thirdTypeNames;
    private List<String> stringList4;
    private List<String> stringList5;
    private List<String> stringList6;
    private RelativeLayout layout13;
    private TextViewGroup tagGroup11;
    private TextViewGroup tagGroup5;
    private TextViewGroup tagGroup21;
    private TextViewGroup tagGroup4;
    private TextViewGroup tagGroup22;
    private TextViewGroup tagGroup9;
    private TextViewGroup tagGroup10;
    private TextViewGroup tagGroup3;
    private TextViewGroup tagGroup7;
    private TextViewGroup tagGroup6;
    private TextViewGroup tagGroup2;
    private TextViewGroup tagGroup8;
    private TextViewGroup tagGroup1;
    private LinearLayout linearLayout9;
    private int currentIndex;
    private EditText editText4;
    private EditText editText11;
    private GridView gridView2;
    private TextViewGroup tagGroup12;
    private TextViewGroup tagGroup13;
    private TextViewGroup tagGroup14;
    private TextViewGroup tagGroup15;
    private TextViewGroup tagGroup16;
    private TextViewGroup tagGroup17;
    private TextViewGroup tagGroup18;
    private TextViewGroup tagGroup19;
    private TextViewGroup tagGroup20;
    private EditText editText13;
    private EditText editText12;
    private EditText editText14;
    private LinearLayout linearLayout7;
    private LinearLayout linearLayout6;
    private LinearLayout linearLayout8;
    private RelativeLayout layout16;
    private LinearLayout linearLayout4;
    private GridView gridView1;
    private RelativeLayout layout1;
    private RelativeLayout layout19;
    private RelativeLayout layout3;
    private RelativeLayout layout9;
    private RelativeLayout layout8;
    private RelativeLayout layout7;
    private RelativeLayout layout18;
    private RelativeLayout layout14;
    private RelativeLayout layout15;
    private RelativeLayout layout12;
    private RelativeLayout layout2;
    private RelativeLayout layout20;
    private RelativeLayout layout21;
    private RelativeLayout layout22;
    private RelativeLayout layout17;
    private RelativeLayout layout6;
    private RelativeLayout layout4;
    private RelativeLayout layout5;
    private RelativeLayout layout11;
    private RelativeLayout layout10;
    private TextView textView6;
    private TextView textView5;
    private String fieldValue1 = "";
    private String fieldValue2 = "";
    private String fieldValue3 = "";
    /**
     * yesNoValue1 and yesNoValue2 start on the same value; yesNoValue3 starts on the other one.
     */
    private String yesNoValue1 = "\u5426";
    private String fieldValue4 = "";
    private String fieldValue5 = "";
    private String fieldValue6 = "";
    private String fieldValue7 = "";
    private String fieldValue8 = "";
    private String fieldValue9 = "";
    private String yesNoValue2 = "\u5426";
    private String yesNoValue3 = "\u662f";
    /**
     * Nine slots each, the same count as the selectedIndex fields below; any position outside 0..8
     * throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] itemSelected = new boolean[9];
    private boolean[] itemChecked = new boolean[9];
    /**
     * Set true only by showProgress and false only by dismissProgress, so it follows whether the
     * dialog is up.
     */
    private boolean isLoading = false;
    private int defaultCount = 4;
    private String[] summaryTexts = {"", "", "", "", ""};
    /**
     * Eight slots, and only the last has a preset value. The preset entries here and in
     * featureTexts end with a space, so concatenated entries stay separated.
     */
    private String[] houseInfoTexts = {"", "", "", "", "", "", "", "2\u68af4\u6237 "};
    /**
     * Slots 1 and 2 start preset; 0, 3 and 4 start empty.
     */
    private String[] featureTexts = {"", "\u552f\u4e00\u4f4f\u623f ", "\u5e26\u7535\u68af ", "", ""};
    private String tagValue1 = "";
    private String tagValue2 = "";
    private String tagValue3 = "";
    private String tagValue4 = "";
    private String tagValue5 = "";
    private boolean toggle1 = false;
    private boolean toggle2 = false;
    private boolean toggle3 = false;
    private boolean toggle4 = false;
    private boolean toggle5 = false;
    /**
     * Starting at -1 means none of these equals a valid array position until it is assigned.
     */
    private int selectedIndex1 = -1;
    private int selectedIndex2 = -1;
    private int selectedIndex3 = -1;
    private int selectedIndex4 = -1;
    private int selectedIndex5 = -1;
    private int selectedIndex6 = -1;
    private int selectedIndex7 = -1;
    private int selectedIndex8 = -1;
    private int selectedIndex9 = -1;
    private int countValue1 = 1;
    private int countValue2 = 1;
    private int countValue3 = 3;
    private int countValue4 = -1;
    private String[] viewTags = {"\u82b1\u56ed\u666f", "\u57ce\u5e02\u666f", "\u5f00\u9614\u666f", "\u6d77\u666f",
            "\u6e56\u666f", "\u6c5f\u666f", "\u5c71\u666f", "\u6cb3\u666f", "\u4ea4\u901a\u4fbf\u5229",
            "\u914d\u5957\u6210\u719f", "\u9ad8\u7aef\u7269\u4e1a", "\u5c01\u95ed\u7ba1\u7406"};
    private String[] parkingTypes = {"\u79c1\u5bb6\u8f66\u4f4d", "\u56fa\u5b9a\u8f66\u4f4d", "\u6708\u5361\u8f66\u4f4d",
            "\u4e34\u65f6\u8f66\u4f4d"};
    private String[] houseFeatures = {"\u5730\u94c1\u623f", "\u5c9b\u5185\u5b66\u533a", "\u5c9b\u5916\u5b66\u533a",
            "\u9002\u5408\u6295\u8d44", "\u522b\u5885", "\u62ce\u5305\u5165\u4f4f", "\u6237\u578b\u65b9\u6b63",
            "\u5357\u5317\u901a\u900f", "\u4e3b\u5367\u671d\u5357", "\u6ee1\u4e94", "\u552f\u4e00\u4f4f\u623f",
            "\u6709\u7535\u68af", "\u5b66\u4f4d\u672a\u7528"};
    private String[] certificateStates = {"\u623f\u672c\u5728\u624b", "\u6709\u8d37\u6b3e"};
    private String[] saleStates = {"\u6025\u552e", "\u7a33\u5b9a", "\u4e0d\u6025", "\u4e0d\u7a33\u5b9a"};
    private String[] priceTerms = {"\u4ef7\u683c\u53ef\u8c08", "\u7a7a\u95f4\u6709\u9650"};
    private String[] ownerAttitudes = {"\u5f88\u597d\u8bf4\u8bdd", "\u597d\u8bf4\u8bdd", "\u4e00\u822c"};
    private String[] keyStates = {"\u94a5\u5319\u5728\u624b", "\u4e1a\u4e3b\u81ea\u4f4f", "\u79df\u5ba2\u5728\u4f4f",
            "\u623f\u5c4b\u7a7a\u7f6e"};
    private String[] viewingTimes = {"\u968f\u65f6\u53ef\u770b", "\u63d0\u524d\u9884\u7ea6"};
    /**
     * Each flag array is parallel by position to the label array above with the same stem: 12 view
     * tags, 4 parking types, 13 features, then 2, 4, 2, 3, 4 and 2. A label added without a
     * matching flag has no slot to record its state.
     */
    private boolean[] viewTagSelected = {false, false, false, false, false, false, false, false, false, false, false, false};
    private boolean[] parkingTypeSelected = {false, false, false, false};
    private boolean[] houseFeatureSelected = {false, false, false, false, false, false, false, false, false, false, false, false, false};
    private boolean[] certificateStateSelected = {false, false};
    private boolean[] saleStateSelected = {false, false, false, false};
    private boolean[] priceTermSelected = {false, false};
    private boolean[] ownerAttitudeSelected = {false, false, false};
    private boolean[] keyStateSelected = {false, false, false, false};
    private boolean[] viewingTimeSelected = {false, false};

    // Fills the option lists from the server's JSON replies and shows them.
    private Handler dataHandler = new Handler() {
        // Created during field initialization, this Handler binds to the thread that constructs
        // the activity, and handleMessage runs there. what 0 carries a text to show; 1 to 7 each
        // carry a JSON array string for one option list.
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            // One counter serves every case; it starts at 0 for each message because only one case
            // runs per call.
            int i = 0;
            switch (what) {
                case 0:
                    // message.obj must be non-null here and in every case below; toString on null
                    // throws NullPointerException.
                    Toast.makeText(PublishActivity.this, message.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    try {
                        // The list is replaced, not cleared, before parsing, so a repeated reply
                        // never appends to old entries. If parsing throws partway, the field keeps
                        // the partial list and showForwardNames is not called.
                        PublishActivity.this.forwardNames = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        // An empty array leaves an empty list, and showForwardNames still runs.
                        for (; i < array.length(); i++) {
                            // Each element is re-parsed from its string form, so any element that
                            // is not a JSON object throws and ends the loop for the whole list.
                            JSONObject object = new JSONObject(array.get(i).toString());
                            // get throws JSONException when the key is absent, so one entry
                            // without forwardName drops every entry after it.
                            PublishActivity.this.forwardNames.add(object.get("forwardName").toString());
                        }
                        PublishActivity.this.showForwardNames();
                        // The break in both try and catch keeps this case from falling through
                        // into the next case's parsing.
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                case 2:
                    try {
                        PublishActivity.this.typeNames = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            // Cases 2, 4 and 7 read the same key, typeName; only message.what
                            // decides which list a reply fills.
                            PublishActivity.this.typeNames.add(object.get("typeName").toString());
                        }
                        PublishActivity.this.showTypeNames();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                case 3:
                    try {
                        PublishActivity.this.yearLimitNames = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.yearLimitNames.add(object.get("houseYearLimitName").toString());
                        }
                        PublishActivity.this.showYearLimitNames();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                case 4:
                    try {
                        PublishActivity.this.secondTypeNames = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.secondTypeNames.add(object.get("typeName").toString());
                        }
                        PublishActivity.this.showSecondTypeNames();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                case 5:
                    try {
                        PublishActivity.this.fitmentNames = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.fitmentNames.add(object.get("fitmentName").toString());
                        }
                        PublishActivity.this.showFitmentNames();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                case 6:
                    try {
                        PublishActivity.this.certificateYearNames = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.certificateYearNames.add(object.get("houseCertificateYearName").toString());
                        }
                        PublishActivity.this.showCertificateYearNames();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                case 7:
                    try {
                        PublishActivity.this.thirdTypeNames = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.thirdTypeNames.add(object.get("typeName").toString());
                        }
                        PublishActivity.this.showThirdTypeNames();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Pair every call with dismissProgress, or isLoading stays true after the work ends.
     */
    private void showProgress(String s) {
        isLoading = true;
        ProgressModule.show(this, s, true);
    }

    private void dismissProgress() {
        isLoading = false;
        ProgressModule.dismiss();
    }

    /**
     * findViewById searches the current content view, so this must run after setContentView; an id
     * missing from that layout gives null. Each cast must match the widget actually declared in
     * the layout, or a ClassCastException is thrown here.
     */
    private void initViews() {
        // The CustomGridView result goes into a GridView field, so CustomGridView must remain a
        // GridView subclass for this to compile.
        gridView3 = (CustomGridView) findViewById(2131297036);
        gridView4 = (CustomGridView) findViewById(2131297037);
        gridView2 = (CustomGridView) findViewById(2131297035);
        button3 = (Button) findViewById(2131296494);
        button4 = (Button) findViewById(2131296495);
        editText9 = (EditText) findViewById(2131296871);
        editText8 = (EditText) findViewById(2131296870);
        textView1 = (TextView) findViewById(2131298865);
        textView13 = (TextView) findViewById(2131298877);
        editText7 = (EditText) findViewById(2131296869);
        editText1 = (EditText) findViewById(2131296863);
        editText16 = (EditText) findViewById(2131296879);
        editText18 = (EditText) findViewById(2131296881);
        editText6 = (EditText) findViewById(2131296868);
        checkBox3 = (CheckBox) findViewById(2131296633);
        textView4 = (TextView) findViewById(2131298868);
        textView3 = (TextView) findViewById(2131298867);
        textView10 = (TextView) findViewById(2131298874);
        textView8 = (TextView) findViewById(2131298872);
        textView9 = (TextView) findViewById(2131298873);
        textView7 = (TextView) findViewById(2131298871);
        textView11 = (TextView) findViewById(2131298875);
        layout1 = (RelativeLayout) findViewById(2131297978);
        textView12 = (TextView) findViewById(2131298876);
        gridView1 = (CustomGridView) findViewById(2131297034);
        linearLayout3 = (LinearLayout) findViewById(2131297461);
        layout19 = (RelativeLayout) findViewById(2131298005);
        layout3 = (RelativeLayout) findViewById(2131297986);
        layout9 = (RelativeLayout) findViewById(2131297992);
        layout8 = (RelativeLayout) findViewById(2131297991);
        layout7 = (RelativeLayout) findViewById(2131297990);
        layout18 = (RelativeLayout) findViewById(2131298004);
        layout14 = (RelativeLayout) findViewById(2131297999);
        layout15 = (RelativeLayout) findViewById(2131298000);
        layout12 = (RelativeLayout) findViewById(2131297996);
        layout22 = (RelativeLayout) findViewById(2131298008);
        layout2 = (RelativeLayout) findViewById(2131297985);
        layout20 = (RelativeLayout) findViewById(2131298006);
        layout21 = (RelativeLayout) findViewById(2131298007);
        layout17 = (RelativeLayout) findViewById(2131298003);
        editText5 = (EditText) findViewById(2131296867);
        layout6 = (RelativeLayout) findViewById(2131297989);
        editText15 = (EditText) findViewById(2131296877);
        editText17 = (EditText) findViewById(2131296880);
        editText19 = (EditText) findViewById(2131296882);
        scrollView = (ScrollView) findViewById(2131298256);
        layout4 = (RelativeLayout) findViewById(2131297987);
        textView2 = (TextView) findViewById(2131298866);
        layout11 = (RelativeLayout) findViewById(2131297995);
        layout10 = (RelativeLayout) findViewById(2131297994);
        textView6 = (TextView) findViewById(2131298870);
        textView5 = (TextView) findViewById(2131298869);
        checkBox5 = (CheckBox) findViewById(2131296635);
        checkBox4 = (CheckBox) findViewById(2131296634);
        checkBox2 = (CheckBox) findViewById(2131296632);
        checkBox1 = (CheckBox) findViewById(2131296631);
        editText3 = (EditText) findViewById(2131296865);
        editText10 = (EditText) findViewById(2131296872);
        button1 = (Button) findViewById(2131296492);
        button2 = (Button) findViewById(2131296493);
        layout13 = (RelativeLayout) findViewById(2131297998);
        tagGroup11 = (TextViewGroup) findViewById(2131299098);
        tagGroup5 = (TextViewGroup) findViewById(2131299092);
        tagGroup21 = (TextViewGroup) findViewById(2131299108);
        tagGroup4 = (TextViewGroup) findViewById(2131299091);
        tagGroup22 = (TextViewGroup) findViewById(2131299109);
        tagGroup9 = (TextViewGroup) findViewById(2131299096);
        tagGroup10 = (TextViewGroup) findViewById(2131299097);
        tagGroup3 = (TextViewGroup) findViewById(2131299090);
        tagGroup7 = (TextViewGroup) findViewById(2131299094);
        tagGroup6 = (TextViewGroup) findViewById(2131299093);
        tagGroup2 = (TextViewGroup) findViewById(2131299089);
        tagGroup8 = (TextViewGroup) findViewById(2131299095);
        tagGroup1 = (TextViewGroup) findViewById(2131299088);
        linearLayout9 = (LinearLayout) findViewById(2131297467);
        editText4 = (EditText) findViewById(2131296866);
        editText11 = (EditText) findViewById(2131296873);
        editText2 = (EditText) findViewById(2131296864);
        linearLayout2 = (LinearLayout) findViewById(2131297460);
        linearLayout5 = (LinearLayout) findViewById(2131297463);
        linearLayout1 = (LinearLayout) findViewById(2131297459);
        layout16 = (RelativeLayout) findViewById(2131298002);
        linearLayout4 = (LinearLayout) findViewById(2131297462);
        tagGroup12 = (TextViewGroup) findViewById(2131299099);
        tagGroup13 = (TextViewGroup) findViewById(2131299100);
        tagGroup14 = (TextViewGroup) findViewById(2131299101);
        tagGroup15 = (TextViewGroup) findViewById(2131299102);
        tagGroup16 = (TextViewGroup) findViewById(2131299103);
        tagGroup17 = (TextViewGroup) findViewById(2131299104);
        tagGroup18 = (TextViewGroup) findViewById(2131299105);
        tagGroup19 = (TextViewGroup) findViewById(2131299106);
        tagGroup20 = (TextViewGroup) findViewById(2131299107);
        layout4 = (RelativeLayout) findViewById(2131297987);
        layout5 = (RelativeLayout) findViewById(2131297988);
        editText13 = (EditText) findViewById(2131296875);
        editText12 = (EditText) findViewById(2131296874);
        editText14 = (EditText) findViewById(2131296876);
        linearLayout7 = (LinearLayout) findViewById(2131297465);
        linearLayout6 = (LinearLayout) findViewById(2131297464);
        linearLayout8 = (LinearLayout) findViewById(2131297466);
    }

    // Uploads the first image set, then goes on with the next publishing step.
    private void uploadImages(String houseId, String extraParam, boolean option) {
        // Handler() binds to the Looper of the calling thread, so this method has to be called
        // from a thread with a Looper; without one the constructor throws. The anonymous classes
        // capture houseId, extraParam and option, so those parameters must not be reassigned in
        // this method.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message1) {
                switch (message1.what) {
                    case 0:
                        {
                            Toast.makeText(PublishActivity.this, message1.obj.toString(), Toast.LENGTH_LONG).show();
                            // finish() only marks the activity for closing, so it is still a
                            // usable Context for the Intent and startActivity that follow.
                            PublishActivity.this.finish();
                            Intent intent = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                            intent.putExtra("houseID", houseId);
                            PublishActivity.this.startActivity(intent);
                            break;
                        }
                    case 1:
                        // The "data" string carried by the OK reply is not read here; only the
                        // three original arguments move on.
                        PublishActivity.this.continuePublish(houseId, extraParam, option);
                        break;
                    default:
                        break;
                }
            }
        };
        // An empty imageList1 skips the network call entirely, while the request itself sends
        // uploadFiles.
        if (imageList1.size() != 0) {
            showProgress("\u4e0a\u4f20\u56fe\u7247\u4e2d\uff0c\u8bf7\u7a0d\u540e");
            // OkHttp runs this callback on one of its worker threads, so results travel back
            // through handler as Messages rather than touching views or starting activities here.
            new OkHttpClient.Builder().a(3L, TimeUnit.SECONDS).build()
                    .newCall(buildUploadRequest("https://api.app.example/api/app/user/api.php", uploadFiles, houseId, extraParam, 1)).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Dismissal comes before any parsing, so the progress dialog closes on every
                    // response, including one whose body then fails to parse.
                    PublishActivity.this.dismissProgress();
                    if (response.isSuccessful()) {
                        try {
                            // The response body can be read only once; string() consumes it, so s
                            // is the only copy there is to parse.
                            String s = response.body().string();
                            JSONObject object = new JSONObject(s);
                            if (object.getString("result").equals("OK")) {
                                Message message1 = Message.obtain();
                                message1.what = 1;
                                message1.obj = object.getString("data");
                                handler.sendMessage(message1);
                            } else if (object.getString("result").equals("NK")) {
                                Message message1 = Message.obtain();
                                message1.what = 0;
                                message1.obj = object.getString("errorMsg");
                                handler.sendMessage(message1);
                            }
                        } catch (JSONException e) {
                            System.out.println("json exception");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    PublishActivity.this.dismissProgress();
                }
            });
        } else {
            // Even with nothing to upload, the next step goes through the handler, so
            // continuePublish runs on a later turn of the message loop and never inside this call.
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
