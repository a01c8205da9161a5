package com.example.fanglala.Activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHouseActivity extends AppCompatActivity {
    private RelativeLayout allLayout;
    private RelativeLayout titleCreateLayout;
    private GridView gridHousePhotos;
    private GridView gridRoomPhotos;
    private GridView contractGridView;

    private EditText buildingNoEdit;

    private EditText sellerAttitudeEdit;
    private EditText addressEdit;
    private EditText descriptionEdit;
    private EditText areaEdit;

    private TextView districtLabel;
    private TextView floorLabel;
    private EditText floorEdit;
    private TextView addressLabel;
    private EditText detailAddressEdit;

    private TextView areaLabel;

    private EditText acreageEdit;
    private EditText priceEdit;

    private EditText houseCodeEdit;
    private EditText altHouseCodeEdit;

    private TextView firstSelectionText;
    private TextView priceLabel;
    private TextView decorationLevelText;
    private TextView contactLabel;
    private TextView buildingTypeText;

    /**
     * These start empty and are sent as empty form values unless set elsewhere first.
     */
    private String bedroomCount = "";
    private String livingRoomCount = "";
    private String bathroomCount = "";
    /**
     * These yes/no defaults are sent unchanged if the user never picks a value.
     */
    private String exclusiveFlag = "否";
    private String province = "";
    private String city = "";
    private String district = "";
    private String agentStartTime = "";
    private String agentEndTime = "";
    private String houseZoneId = "";
    /**
     * Must be set before submitting; it is both a form field and the key for the photo upload.
     */
    private String houseId;

    private String isOnly="是";
    private String hasElevator="是";

    private EditText editHousesPerFloor;
    private EditText areaSummary;

    private TextView agentCommissionText;

    /**
     * Sends the edited house fields, then on success uploads the front photos with the same flag.
     * The whole flow stops early when no login token is stored.
     */
    private void submitUpdate(final boolean flag) {
        showProgress("提交信息中，请稍后");
        String momentToken = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
        if (momentToken == null || momentToken.equals("")) {
            Toast.makeText(this, "该功能需要登录后才能使用，请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Posting with a zero delay defers the work until the current message is done.
        // resultHandler is created when this Runnable is built, on the calling thread, so replies
        // posted to it from the Callback are handled on that thread.
        new Handler().postDelayed(new Runnable() {
            // Delivers the request result back to the main thread
            Handler resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // what 0 carries a text to toast; what 1 means the update was accepted.
                    switch (msg.what) {
                        case 0:
                            Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // The token is read again at delivery time rather than reused from the
                            // request.
                            String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                            uploadFrontPhotos(houseId, token, flag);
                            break;
                        default:
                            break;
                    }
                }
            };

            @Override
            public void run() {
                final OkHttpClient client = new OkHttpClient.Builder()
                        .a(3, TimeUnit.SECONDS)
                        .a();
                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                // The form keys are the server's names and are paired with widgets by this list,
                // not by the field names. The last field joins two inputs, e.g. "2" and "4" give
                // "2梯4户"; two empty inputs give "梯户".
                FormBody formbody = new FormBody.Builder()
                        .a("action", "doModifyHouseInfo")
                        .a("token", token)
                        .a("houseId", houseId)
                        .a("province", province)
                        .a("city", city)
                        .a("area", district)
                        .a("villageName", districtLabel.getText().toString())
                        .a("roomNum", bedroomCount)
                        .a("hallNum", livingRoomCount)
                        .a("bathroomNum", bathroomCount)
                        .a("orientation", firstSelectionText.getText().toString())
                        .a("floor", floorEdit.getText().toString())
                        .a("type", areaLabel.getText().toString())
                        .a("limitYear", priceLabel.getText().toString())
                        .a("propertyRightType", floorLabel.getText().toString())
                        .a("decorationLevel", decorationLevelText.getText().toString())
                        .a("acreage", acreageEdit.getText().toString())
                        .a("price", priceEdit.getText().toString())
                        .a("houseTitle", buildingNoEdit.getText().toString())
                        .a("houseDesc", detailAddressEdit.getText().toString())
                        .a("houseCode8", houseCodeEdit.getText().toString())
                        .a("houseCode13", altHouseCodeEdit.getText().toString())
                        .a("isExclusive", exclusiveFlag)
                        .a("houseLabel", addressLabel.getText().toString())
                        .a("agentStartTime", agentStartTime)
                        .a("agentEndTime", agentEndTime)
                        .a("houseCreateYear", descriptionEdit.getText().toString())
                        .a("houseZoneId", houseZoneId)
                        .a("mainSellPoint", addressEdit.getText().toString())
                        .a("sellerAttitude", sellerAttitudeEdit.getText().toString())
                        .a("villageMatching", areaEdit.getText().toString())
                        .a("agentCommission", agentCommissionText.getText().toString())
                        .a("houseCertificateYear", contactLabel.getText().toString())
                        .a("IsOnly",isOnly)
                        .a("hasElevator",hasElevator)
                        .a("buildingType",buildingTypeText.getText().toString())
                        .a("elevatorAndHouseNumEachFloor",areaSummary.getText().toString()+"梯"+editHousesPerFloor.getText().toString()+"户")
                        .a();
                Request request = new Request.Builder()
                        .a(formbody)
                        .a("https://api.realty.example/api/app/user/api.php")
                        .b();
                Call call = client.a(request);
                call.a(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        // Progress is hidden on the callback's thread before the toast message is
                        // queued.
                        hideProgress();
                        resultHandler.sendMessage(msg);

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        hideProgress();
                        // If this check fails, the progress is hidden and nothing is reported.
                        if (response.c()) {
                            try {
                                JSONObject result = new JSONObject(response.f().f());
                                System.out.println(result);
                                // A missing "result" key throws JSONException, which is only
                                // logged. Values other than "OK" and "NK" send no message.
                                if (result.getString("result").equals("OK")) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = result.getString("data");
                                    resultHandler.sendMessage(msg);
                                } else if (result.getString("result").equals("NK")) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = result.getString("errorMsg");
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
    }
}
