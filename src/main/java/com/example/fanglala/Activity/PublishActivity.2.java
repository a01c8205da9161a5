package com.example.fanglala.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.fanglala.Utils.ProgressModule;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for entering a house listing. It submits the form fields first, then uploads the images
 * in stages, and can optionally submit the house for verification.
 */
public class PublishActivity extends AppCompatActivity {

    private GridView imageGridTwo;
    private GridView imageGridThree;
    private GridView imageGridFour;
    private GridView downPhotoGradView;

    private TextView communityName;
    private TextView districtLabel;
    private EditText floorInput;
    private TextView areaLabel;
    private EditText areaInput;
    private TextView orientationLabel;
    private TextView decorationLabel;
    private EditText priceInput;
    private TextView houseLabelView;
    private EditText detailEditFour;


    private EditText contentEdit;

    private EditText houseCode8Input;
    private EditText exclusiveCode;

    private EditText addressEdit;
    private EditText detailEditSix;
    private EditText detailEditSeven;
    private EditText descriptionEditInput;
    private TextView agentCommissionView;
    private TextView limitYearView;

    private RelativeLayout bottomLayout;
    private RelativeLayout areaRow;
    private RelativeLayout agencySectionLayout;

    private String roomText = "";
    private String hallText = "";
    private String bathroomText = "";
    private String houseId;

    private TextView certificateYearsText;
    private EditText elevatorCountInput;
    private EditText contentEditTwo;
    private TextView areaText;

    private Button btnActionG;
    private Button btnActionJ;

    private List<Map<String,Object>> imageListTwo;
    private List<Map<String,Object>> imageListThree;
    private List<Map<String,Object>> imageListFour;
    private File[] houseTypeFiles;
    private File certFile;
    private File contractFile;

    private String exclusiveFlag = "否";
    private String provinceCode = "";
    private String cityCode = "";
    private String areaCode = "";
    private String agentStartTime = "";
    private String agentEndTime = "";
    private String houseZoneId = "";
    private String isOnlyFlag = "否";
    private String elevatorChoice = "是";


    // Upload chain: house photos, then certificate, then contract; each step continues with the next on success.
    private void uploadPhotosAndSubmit(final String houseIdParam, final String tokenParam, final boolean forVerify){

        // OkHttp delivers callbacks on a background thread, so results are posted to this handler,
        // created on the calling thread, where toasts and activity changes run. what 0 carries the
        // server's errorMsg; what 1 means "OK" and continues the chain.
        final Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // A server-reported error ends the chain, closes this screen and opens the
                    // detail page for the same house id.
                    case 0:
                        Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        PublishActivity.this.finish();
                        Intent intent1 = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                        intent1.putExtra("houseID", houseIdParam);
                        PublishActivity.this.startActivity(intent1);


                        break;
                    case 1:
                        uploadCertificateAndSubmit(houseIdParam, tokenParam, forVerify);
                        break;
                    default:
                        break;
                }
            }
        };

        // An empty imageListTwo skips this upload and goes straight to the certificate step
        // without a request.
        if (imageListTwo.size()==0) {
            uploadCertificateAndSubmit(houseIdParam, tokenParam, forVerify);
        }else{
            showMessage("上传图片中，请稍后");
            OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();

            okhttp3.Request request= buildUploadRequest("https://api.housing.example/api/app/user/api.php",houseTypeFiles, houseIdParam, tokenParam, 2);
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                // On network failure nothing is posted, so the chain does not continue past this
                // step.
                @Override
                public void onFailure(Call call, IOException e) {
                }
                @Override
                public void onResponse(Call call,Response response) {

                    hideProgress();
                    // Only a successful response whose result is "OK" continues the chain, and
                    // "NK" ends it with the server message. Any other result, a missing key or an
                    // unparsable body posts nothing, so the chain stops with the progress already
                    // hidden.
                    if (response.c()) {
                        try {
                            String result = response.f().f();

                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.getString("result").equals("OK")) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = jsonObject.getString("data");
                                handler.sendMessage(msg);

                            } else if (jsonObject.getString("result").equals("NK")) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = jsonObject.getString("errorMsg");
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

    /**
     * Second step: certificate upload. Afterwards a house whose exclusiveFlag is "否" finishes
     * here, or goes to verification when forVerify is set. Any other flag continues to the
     * contract step.
     */
    private void uploadCertificateAndSubmit(final String houseIdParam, final String tokenParam, final boolean forVerify){

        final Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        hideProgress();
                        Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        PublishActivity.this.finish();
                        Intent intent1 = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                        intent1.putExtra("houseID", houseIdParam);
                        PublishActivity.this.startActivity(intent1);


                        break;
                    case 1:
                        // "否" marks a non-exclusive house. Only houses with another flag value go
                        // on to the contract upload.
                        if (exclusiveFlag.equals("否")){
                            if (!forVerify) {
                                hideProgress();
                                Toast.makeText(PublishActivity.this, "上传房源成功", Toast.LENGTH_LONG).show();
                                PublishActivity.this.finish();
                                Intent intent = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                                intent.putExtra("houseID", houseIdParam);
                                PublishActivity.this.startActivity(intent);
                            }else {
                                submitHouseForVerify();
                            }
                        }else {
                            uploadFloorPlanAndFinish(houseIdParam, tokenParam, forVerify);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // With no certificate image the next step is chosen directly from exclusiveFlag, and no
        // request is made.
        if (imageListThree.size()==0) {
            if (exclusiveFlag.equals("否")){
                hideProgress();
                Toast.makeText(PublishActivity.this, "上传房源成功", Toast.LENGTH_LONG).show();
                PublishActivity.this.finish();
                Intent intent = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                intent.putExtra("houseID", houseIdParam);
                PublishActivity.this.startActivity(intent);
            }else {
                uploadFloorPlanAndFinish(houseIdParam, tokenParam, forVerify);
            }

        }else{
            showMessage("上传图片中，请稍后");
            OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();

            // buildUploadRequest takes an array, so the single certificate file is wrapped in one.
            File[] certificateFiles = {certFile};

            okhttp3.Request request= buildUploadRequest("https://api.housing.example/api/app/user/api.php",certificateFiles, houseIdParam, tokenParam, 3);
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }
                @Override
                public void onResponse(Call call,Response response) {

                    // Progress is hidden on every response. The next step shows it again through
                    // showMessage if it uploads.
                    hideProgress();
                    if (response.c()) {
                        try {
                            String result = response.f().f();

                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.getString("result").equals("OK")) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = jsonObject.getString("data");

                                handler.sendMessage(msg);

                            } else if (jsonObject.getString("result").equals("NK")) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = jsonObject.getString("errorMsg");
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

    /**
     * Last step: contract upload. It then either opens the detail page or, when forVerify is set,
     * submits the house for verification.
     */
    private void uploadFloorPlanAndFinish(final String houseIdParam, final String tokenParam, final boolean forVerify){

        final Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();;
                        PublishActivity.this.finish();
                        Intent intent1 = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                        intent1.putExtra("houseID", houseIdParam);
                        PublishActivity.this.startActivity(intent1);


                        break;
                    case 1:
                        hideProgress();
                        if (!forVerify) {

                            Toast.makeText(PublishActivity.this, "上传房源成功", Toast.LENGTH_LONG).show();
                            PublishActivity.this.finish();
                            Intent intent = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                            intent.putExtra("houseID", houseIdParam);
                            PublishActivity.this.startActivity(intent);
                        } else {
                            submitHouseForVerify();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // With no contract image, a what=1 message is posted so the same success path runs as
        // after an upload. Case 1 never reads msg.obj, so none is set.
        if (imageListFour.size()==0) {
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
        }else{
            showMessage("上传图片中，请稍后");
            OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();

            // buildUploadRequest takes an array, so the single contract file is wrapped in one.
            File[] contractFiles = {contractFile};

            okhttp3.Request request= buildUploadRequest("https://api.housing.example/api/app/user/api.php",contractFiles, houseIdParam, tokenParam, 4);
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }
                @Override
                public void onResponse(Call call,Response response) {

                    hideProgress();
                    if (response.c()) {
                        try {
                            String result = response.f().f();

                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.getString("result").equals("OK")) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = jsonObject.getString("data");
                                handler.sendMessage(msg);

                            } else if (jsonObject.getString("result").equals("NK")) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = jsonObject.getString("errorMsg");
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


    /**
     * Creates the house record from all form fields. On "OK" the returned data holds the new id,
     * which starts the image uploads. forVerify is passed along to decide whether verification
     * follows the last step.
     */
    private void submitHouse(final boolean forVerify) {

        showMessage("提交信息中，请稍后");

        final String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();

        // The preference defaults to "", so an empty token means no stored login. In that case no
        // request is sent and only a login prompt is shown.
        if (token != null&&!token.equals("")) {
            // A zero delay still defers the block to a later turn of this thread's message loop,
            // so it runs after submitHouse has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                Handler resultHandler = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {
                        hideProgress();

                        switch (msg.what){
                            case 0:
                            Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                            case 1:
                                // Disabling both buttons once the server returns the new record
                                // stops further taps from submitting the same house again.
                                btnActionG.setEnabled(false);
                                btnActionJ.setEnabled(false);


                                try {
                                    // data arrives as a JSON string. A missing "id" throws here
                                    // and stops the flow with the progress already hidden and no
                                    // toast.
                                    JSONObject data = new JSONObject(msg.obj.toString());
                                    String houseID = data.get("id").toString();
                                    // The id is kept in the field because submitHouseForVerify
                                    // reads houseId, not a parameter. It must be set before any
                                    // upload step can reach verification.
                                    houseId = houseID;
                                    String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();
                                    startImageUploads(houseID, token, forVerify);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                            default:
                                break;
                        }
                    }
                };

                // A trailing decimal point is completed before sending, so "12." becomes "12.0".
                // Values without one are sent as typed.
                if (agentCommissionView.getText().toString().endsWith(".")){
                    agentCommissionView.setText(agentCommissionView.getText().toString() + "0");
                }


                OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();
                final String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();
                // The elevator field joins two inputs with 梯 and 户, so "2" and "4" give "2梯4户".
                // Empty inputs still send the two separators on their own.
                FormBody formbody = new FormBody.Builder()
                        .a("action", "doSubmitHouse")
                        .a("token", token)
                        .a("province", provinceCode)
                        .a("city", cityCode)
                        .a("area", areaCode)
                        .a("villageName", communityName.getText().toString())
                        .a("roomNum", roomText)
                        .a("hallNum", hallText)
                        .a("bathroomNum", bathroomText)
                        .a("orientation", districtLabel.getText().toString())
                        .a("floor", floorInput.getText().toString())
                        .a("type", areaLabel.getText().toString())
                        .a("limitYear", limitYearView.getText().toString())
                        .a("propertyRightType", orientationLabel.getText().toString())
                        .a("decorationLevel", decorationLabel.getText().toString())
                        .a("acreage", areaInput.getText().toString())
                        .a("price", priceInput.getText().toString())
                        .a("houseTitle", detailEditFour.getText().toString())
                        .a("houseDesc", contentEdit.getText().toString())
                        .a("houseCode8", houseCode8Input.getText().toString())
                        .a("houseCode13", exclusiveCode.getText().toString())
                        .a("isExclusive", exclusiveFlag)
                        .a("houseLabel", houseLabelView.getText().toString())
                        .a("agentStartTime", agentStartTime)
                        .a("agentEndTime", agentEndTime)
                        .a("houseCreateYear", addressEdit.getText().toString())
                        .a("houseZoneId", houseZoneId)
                        .a("mainSellPoint", detailEditSix.getText().toString())
                        .a("sellerAttitude", detailEditSeven.getText().toString())
                        .a("villageMatching", descriptionEditInput.getText().toString())
                        .a("agentCommission", agentCommissionView.getText().toString())
                        .a("houseCertificateYear", certificateYearsText.getText().toString())
                        .a("IsOnly", isOnlyFlag)
                        .a("hasElevator", elevatorChoice)
                        .a("buildingType", areaText.getText().toString())
                        .a("elevatorAndHouseNumEachFloor", elevatorCountInput.getText().toString()+"梯"+contentEditTwo.getText().toString()+"户")
                        .build();
                okhttp3.Request request = new okhttp3.Request.Builder().a(formbody).a("https://api.housing.example/api/app/user/api.php").build();
                Call call = client.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure reaches the user through the same error branch as a
                        // server "NK".
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        hideProgress();
                        resultHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        if (response.c()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.f().f());
                                if (jsonObject.getString("result").equals("OK")) {

                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = jsonObject.getString("data");

                                    resultHandler.sendMessage(msg);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = jsonObject.getString("errorMsg");

                                    resultHandler.sendMessage(msg);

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
        }else{
            Toast.makeText(PublishActivity.this, "该功能需要登录后才能使用，请先登录！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the stored houseId for verification. On "OK" the server's data text is shown as a
     * toast and the detail page replaces this screen. An error only shows a toast and leaves this
     * screen open.
     */
    private void submitHouseForVerify() {

        showMessage("提交审核中，请稍后");

        final String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();

        if (token != null&&!token.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Handler resultHandler = new Handler(){

                        @Override
                        public void handleMessage(Message msg) {
                            hideProgress();

                            switch (msg.what){
                                case 0:
                                    Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                                    intent.putExtra("houseID", houseId);
                                    PublishActivity.this.startActivity(intent);
                                    PublishActivity.this.finish();

                                    break;
                                default:
                                    break;
                            }
                        }
                    };

                    OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();
                    // The token is read again when the deferred block runs, rather than reusing
                    // the value checked above.
                    final String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();
                    FormBody formbody = new FormBody.Builder()
                            .a("action", "doSubmitHouseForVerify")
                            .a("token", token)
                            .a("houseId", houseId)
                            .build();
                    okhttp3.Request request = new okhttp3.Request.Builder().a(formbody).a("https://api.housing.example/api/app/user/api.php").build();
                    Call call = client.newCall(request);

                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = "网络不给力，请刷新";
                            ProgressModule.hide();
                            resultHandler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {

                            if (response.c()) {
                                try {
                                    String result = response.f().f();

                                    JSONObject jsonObject = new JSONObject(result);

                                    if (jsonObject.getString("result").equals("OK")) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.obj = jsonObject.getString("data");

                                        resultHandler.sendMessage(msg);

                                    } else if (jsonObject.getString("result").equals("NK")) {
                                        Message msg = Message.obtain();
                                        msg.what = 0;
                                        msg.obj = jsonObject.getString("errorMsg");
                                        resultHandler.sendMessage(msg);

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
        }else{
            Toast.makeText(PublishActivity.this, "该功能需要登录后才能使用，请先登录！", Toast.LENGTH_SHORT).show();
        }
    }

}
