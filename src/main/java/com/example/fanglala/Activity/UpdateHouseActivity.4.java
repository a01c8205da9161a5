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
import android.widget.TextView;
import android.widget.Toast;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ProgressModule;
import com.example.fanglala.View.TextViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for a house listing. After a save, its photos are uploaded in a fixed chain of
 * requests, each started only when the previous one reports "OK".
 */
public class UpdateHouseActivity extends AppCompatActivity {
    /**
     * True from showProgress until hideProgress. It tracks the progress dialog, not any
     * compression work done in this class.
     */
    private boolean compressing = false;
    private Button saveButton, addPhotoButton, btnAddPhoto, resetButton;
    private TextView cityLabel, priceLabel, areaLabel, firstSelectionText, floorLabel, decorationLevelText, decorationLabel, addressLabel, dateRangeView, districtLabel;
    private EditText floorEdit, acreageEdit, priceEdit, buildingNoEdit, detailAddressEdit, addressEdit,
            roomAreaEdit, areaEdit, houseCodeEdit, altHouseCodeEdit;
    private EditText descriptionEdit;
    private LinearLayout houseCodeLayout;
    private GridView certificatePhotoGrid, gridHousePhotos, gridRoomPhotos;
    /**
     * The photo fields feed the upload chain in order: frontPhotos (step 1), roomPhotoFiles (step
     * 2), certificateFile (step 3), cameraFile (step 4, only when exclusiveFlag is not "否").
     */
    private File[] frontPhotos;
    private File[] roomPhotoFiles;
    private File certificateFile;
    private File cameraFile;
    private RelativeLayout areaLayout, bottomLayout, districtRow, floorRowLayout, buildingRowLayout, buildingRow, layoutOrientationPicker,
            floorRow, layoutLimitYearPicker, areaRow2, contractToggleLayout, facingLayout, decorationRow, ageRow,
            contractTimeLayout, decorationLayout, ownerRow, deadlineRow, leaseRow, dimOverlay, contractPanelOverlay, layoutAgentCommissionPicker;
    private TextView contactLabel, buildingTypeText, agentCommissionText;
    private CheckBox cbElevator, balconyBox, cbSharedOwner, cbPrivate, cbUrgent;
    /**
     * Starts as "否", which skips upload step 4. Any other value makes uploadCoverPhoto continue to
     * uploadSecondaryPhoto.
     */
    private String exclusiveFlag = "否";
    private EditText areaEdit2, editCustomHousesPerFloor, depositEdit, editHousesPerFloor, areaSummary;
    private LinearLayout areaRow, facilitySection, contactSection, contractPanel;
    private LinearLayout llFooter;
    private GridView contractGridView;
    private TextViewGroup orientationGroup, decorationGroup, firstTagGroup, rentalGroup, stateGroup, areaGroup, ageGroup, priceGroup,
            eighthTagGroup, categoryGroup, roomGroup, facingGroup, bathroomGroup;
    private TextViewGroup tagGroupA, eleventhTagGroup,
            featureGroup, ownershipGroup, tagGroupE, priceGroup2, attitudeGroup, occupancyGroup, tagGroupI;
    private EditText bedroomEdit, livingRoomEdit, bathroomEdit;
    private LinearLayout bedroomRow, hallLayout, bathroomLayout;

    /**
     * Must run after the content view is set, since findViewById returns null before that.
     * ownerRow is looked up twice and ends with the same view.
     */
    private void bindViews() {
        gridHousePhotos = (GridView)this.findViewById(R.id.gridHousePhotos);
        gridRoomPhotos = (GridView)this.findViewById(R.id.gridRoomPhotos);
        contractGridView = (GridView)this.findViewById(R.id.gvContract);
        saveButton = (Button)this.findViewById(R.id.saveButton);
        houseCodeEdit = (EditText)this.findViewById(R.id.etHouseCode);
        altHouseCodeEdit = (EditText)this.findViewById(R.id.etAltHouseCode);
        districtLabel = (TextView)this.findViewById(R.id.tvDistrict);
        addressLabel = (TextView)this.findViewById(R.id.tvAddress);
        floorEdit = (EditText)this.findViewById(R.id.etFloor);
        acreageEdit = (EditText)this.findViewById(R.id.etLandArea);
        priceEdit = (EditText)this.findViewById(R.id.etPrice);
        buildingNoEdit = (EditText)this.findViewById(R.id.etBuildingNo);
        detailAddressEdit = (EditText)this.findViewById(R.id.etDetailAddress);
        cbElevator = (CheckBox) findViewById(R.id.cb_elevator);
        cityLabel = (TextView)this.findViewById(R.id.tvCity);
        priceLabel = (TextView)this.findViewById(R.id.tvUnitPrice);
        areaLabel = (TextView)this.findViewById(R.id.tvBuildingArea);
        firstSelectionText = (TextView)this.findViewById(R.id.tvHouseLabel);
        floorLabel = (TextView)this.findViewById(R.id.tvTotalFloor);
        decorationLevelText = (TextView)this.findViewById(R.id.tvLandUnitPrice);
        decorationLabel = (TextView)this.findViewById(R.id.tvContractPeriod);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_contract_area);
        dateRangeView = (TextView)this.findViewById(R.id.tvFloorDuration);
        certificatePhotoGrid = (GridView)this.findViewById(R.id.gvCertificatePhotos);
        houseCodeLayout = (LinearLayout)this.findViewById(R.id.houseCodeLayout);
        bottomLayout = (RelativeLayout)this.findViewById(R.id.rl_btn);
        districtRow = (RelativeLayout)this.findViewById(R.id.rl_city);
        floorRowLayout = (RelativeLayout)this.findViewById(R.id.rl_floor);
        buildingRowLayout = (RelativeLayout)this.findViewById(R.id.rl_yeartime);
        buildingRow = (RelativeLayout)this.findViewById(R.id.rl_project);
        layoutOrientationPicker = (RelativeLayout)this.findViewById(R.id.rl_area);
        floorRow = (RelativeLayout)this.findViewById(R.id.rl_close);
        layoutLimitYearPicker = (RelativeLayout)this.findViewById(R.id.rl_building);
        areaRow2 = (RelativeLayout)this.findViewById(R.id.rl_total_floor);
        contractToggleLayout = (RelativeLayout)this.findViewById(R.id.rl_time);
        facingLayout = (RelativeLayout)this.findViewById(R.id.rl_district);
        decorationRow = (RelativeLayout)this.findViewById(R.id.rl_time_level);
        contractTimeLayout = (RelativeLayout)this.findViewById(R.id.rl_time_range);
        decorationLayout = (RelativeLayout)this.findViewById(R.id.rl_status);
        descriptionEdit = (EditText)this.findViewById(R.id.etCommunityIntro);
        ageRow = (RelativeLayout)this.findViewById(R.id.rl_contract_room_type);
        addressEdit = (EditText)this.findViewById(R.id.etCommunityAddress);
        roomAreaEdit = (EditText)this.findViewById(R.id.etContractArea);
        areaEdit = (EditText)this.findViewById(R.id.etHalfPercent);
        ownerRow = (RelativeLayout)this.findViewById(R.id.rl_payment_time);
        deadlineRow = (RelativeLayout)this.findViewById(R.id.rl_clause);
        leaseRow = (RelativeLayout)this.findViewById(R.id.rl_layer);
        contactLabel = (TextView)this.findViewById(R.id.tvLink);
        buildingTypeText = (TextView)this.findViewById(R.id.tvType);
        balconyBox = (CheckBox) findViewById(R.id.cbBalcony);
        cbSharedOwner = (CheckBox) findViewById(R.id.cbSharedOwner);
        cbPrivate = (CheckBox) findViewById(R.id.cbPrivate);
        cbUrgent = (CheckBox) findViewById(R.id.cbUrgent);
        areaSummary = (EditText)this.findViewById(R.id.etContractNo);
        editHousesPerFloor = (EditText) findViewById(R.id.etHousesPerFloor);
        agentCommissionText = (TextView)this.findViewById(R.id.tvAgentCommission);
        addPhotoButton = (Button)this.findViewById(R.id.btnAddCertificate);
        btnAddPhoto = (Button)this.findViewById(R.id.btnAddPhoto);
        resetButton = (Button)this.findViewById(R.id.resetButton);
        dimOverlay = (RelativeLayout)this.findViewById(R.id.ll_dim);
        roomGroup = (TextViewGroup) findViewById(R.id.room_group);
        facingGroup = (TextViewGroup) findViewById(R.id.facing_group);
        bathroomGroup = (TextViewGroup) findViewById(R.id.bathroom_group);
        orientationGroup = (TextViewGroup) findViewById(R.id.orientation_group);
           decorationGroup = (TextViewGroup) findViewById(R.id.ninth_group);
        firstTagGroup = (TextViewGroup) findViewById(R.id.first_group);
        rentalGroup = (TextViewGroup) findViewById(R.id.second_group);
        stateGroup = (TextViewGroup) findViewById(R.id.third_group);
        areaGroup = (TextViewGroup) findViewById(R.id.types_group);
        ageGroup = (TextViewGroup) findViewById(R.id.room_type_group);
        priceGroup = (TextViewGroup) findViewById(R.id.four_group);
        eighthTagGroup = (TextViewGroup) findViewById(R.id.eighth_group);
        categoryGroup = (TextViewGroup) findViewById(R.id.fifth_group);
        llFooter = (LinearLayout) findViewById(R.id.ll_footer);
        areaEdit2 = (EditText)this.findViewById(R.id.etIntroduction);
        editCustomHousesPerFloor = (EditText) findViewById(R.id.etCustomHousesPerFloor);
        depositEdit = (EditText)this.findViewById(R.id.etAgentPercent);
        areaRow = (LinearLayout)this.findViewById(R.id.areaRow);
        facilitySection = (LinearLayout)this.findViewById(R.id.ll_q);
        contactSection = (LinearLayout)this.findViewById(R.id.ll_contact);
        contractPanelOverlay = (RelativeLayout)this.findViewById(R.id.ll_contract);
        contractPanel = (LinearLayout)this.findViewById(R.id.lyContract);
        tagGroupA = findViewById(R.id.ten_group);
        eleventhTagGroup = findViewById(R.id.eleventh_group);
        featureGroup = findViewById(R.id.twelfth_group);
        ownershipGroup = findViewById(R.id.thirteen_group);
        tagGroupE = findViewById(R.id.fourteen_group);
        priceGroup2 = findViewById(R.id.fifth_two_group);
        attitudeGroup = findViewById(R.id.six_two_group);
        occupancyGroup = findViewById(R.id.seven_types_group);
        tagGroupI = findViewById(R.id.eight_group);

        ownerRow = (RelativeLayout)this.findViewById(R.id.rl_payment_time);
        layoutAgentCommissionPicker = (RelativeLayout)this.findViewById(R.id.rl_key);
        bedroomEdit = findViewById(R.id.etBedroom);
        livingRoomEdit = findViewById(R.id.etLivingRoom);
        bathroomEdit = findViewById(R.id.etBathroom);
        bedroomRow = (LinearLayout)this.findViewById(R.id.bedroomRow);
        hallLayout = (LinearLayout)this.findViewById(R.id.hallLayout);
        bathroomLayout = (LinearLayout)this.findViewById(R.id.bathroomLayout);
    }

    /**
     * Sets the flag before showing the dialog, so the flag and the dialog change together.
     */
    private void showProgress(String msg) {
        compressing = true;
        ProgressModule.show(this, msg, true);

    }

    /**
     * Called from OkHttp callbacks as well as from handlers, so it can run off the main thread.
     */
    private void hideProgress() {
        compressing = false;
        ProgressModule.dismiss();
    }

    /**
     * Step 1 of the upload chain. It sends frontPhotos with type 1, and "OK" moves on to
     * uploadBackPhotos. The same houseId, houseCode and finishAfter are passed down every step.
     */
    private void uploadFrontPhotos(final String houseId, final String houseCode, final boolean finishAfter) {
        // Handler() binds to the looper of the thread calling this method. OkHttp callbacks run on
        // a worker thread, so they post here instead of touching the UI directly.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Any error (network failure or an "NK" reply) shows the message and closes
                    // the screen. Later steps are not attempted.
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 1:
                        uploadBackPhotos(houseId, houseCode, finishAfter);
                        break;
                }
            }
        };
        showProgress("上传图片中，请稍后");
        // The timeout and client are built per request; each step makes its own client.
        OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).a();
        String url = "https://api.house-listing.example/api/app/user/api.php";
        // The last argument tells the four uploads to the same URL apart: 1 front, 2 room, 3
        // certificate, 4 camera file.
        Request request = buildPhotoUploadRequest(url, frontPhotos, houseId, houseCode, 1);

        client.a(request).a(new Callback() {
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = "网络不给力，请刷新";
                // The dialog is hidden before the message is posted. The next step calls
                // showProgress again, so it briefly disappears between steps.
                hideProgress();
                handler.sendMessage(msg);
            }

            public void onResponse(Call call, Response response) throws IOException {
                hideProgress();
                // Only "OK" advances the chain and only "NK" ends it with the server's errorMsg.
                // When the check here is false, or result is any other string, no message is sent
                // and the handler is never called.
                if(response.c()) {
                    try {
                        String responseBody = response.f().f();
                        JSONObject json = new JSONObject(responseBody);
                        String resultFlag = json.getString("result");
                        if(resultFlag.equals("OK")) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            // The "data" string is attached, but the handler's advance case does
                            // not read msg.obj.
                            msg.obj = json.getString("data");
                            handler.sendMessage(msg);
                        } else if(resultFlag.equals("NK")) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = json.getString("errorMsg");
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON or lacks "result" only logs here. Nothing is
                        // posted, so the chain neither advances nor finishes.
                        System.out.println("json exception");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Step 2. It sends roomPhotoFiles with type 2, and "OK" moves on to uploadCoverPhoto. Failure
     * handling matches step 1.
     */
    private void uploadBackPhotos(final String houseId, final String houseCode, final boolean finishAfter) {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 1:
                        uploadCoverPhoto(houseId, houseCode, finishAfter);
                        break;
                }
            }
        };
        showProgress("上传图片中，请稍后");
        OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).a();
        String url = "https://api.house-listing.example/api/app/user/api.php";
        Request request = buildPhotoUploadRequest(url, roomPhotoFiles, houseId, houseCode, 2);

        client.a(request).a(new Callback() {
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = "网络不给力，请刷新";
                hideProgress();
                handler.sendMessage(msg);
            }

            public void onResponse(Call call, Response response) throws IOException {
                hideProgress();
                if(response.c()) {
                    try {
                        String responseBody = response.f().f();
                        JSONObject json = new JSONObject(responseBody);
                        String resultFlag = json.getString("result");
                        if(resultFlag.equals("OK")) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = json.getString("data");
                            handler.sendMessage(msg);
                        } else if(resultFlag.equals("NK")) {
                            Message msg = Message.obtain();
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

    /**
     * Step 3. It sends the certificate file with type 3. On "OK", the flow either ends here
     * (exclusiveFlag "否") or goes on to step 4.
     */
    private void uploadCoverPhoto(final String houseId, final String houseCode, final boolean finishAfter) {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // hideProgress was already called in the callback. Calling it again here
                        // is harmless for the flag, which just stays false.
                        hideProgress();
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 1:
                        // With "否", step 4 is skipped and this step decides the outcome.
                        // finishAfter false means save and open the detail screen; true means hand
                        // off to submitHouseForVerify.
                        if(exclusiveFlag.equals("否")) {
                            if(!finishAfter) {
                                hideProgress();
                                Toast.makeText(UpdateHouseActivity.this, "保存房源成功", Toast.LENGTH_LONG).show();
                                // finish() only schedules the close, so the detail screen is still
                                // started from this activity's context. houseId is passed under
                                // the extra key "houseID".
                                finish();
                                Intent intent = new Intent(UpdateHouseActivity.this, MyHouseDetailActivity.class);
                                intent.putExtra("houseID", houseId);
                                startActivity(intent);
                            } else {
                                // The progress dialog was already hidden in onResponse before this
                                // runs.
                                submitHouseForVerify();
                            }
                        } else {
                            uploadSecondaryPhoto(houseId, houseCode, finishAfter);
                        }
                        break;
                }
            }
        };
        showProgress("上传图片中，请稍后");
        OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).a();
        String url = "https://api.house-listing.example/api/app/user/api.php";
        // When no certificate file is set, null (not an empty array) is passed to
        // buildPhotoUploadRequest, and the request is still sent.
        File[] uploadFiles = certificateFile != null ? new File[]{certificateFile} : null;
        Request request = buildPhotoUploadRequest(url, uploadFiles, houseId, houseCode, 3);

        client.a(request).a(new Callback() {
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = "网络不给力，请刷新";
                hideProgress();
                handler.sendMessage(msg);
            }

            public void onResponse(Call call, Response response) throws IOException {
                hideProgress();
                if(response.c()) {
                    try {
                        String responseBody = response.f().f();
                        JSONObject json = new JSONObject(responseBody);
                        System.out.println(json);
                        String resultFlag = json.getString("result");
                        if(resultFlag.equals("OK")) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = json.getString("data");
                            handler.sendMessage(msg);
                        } else if(resultFlag.equals("NK")) {
                            Message msg = Message.obtain();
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

    /**
     * Step 4, reached only when exclusiveFlag is not "否". It sends cameraFile with type 4, then
     * ends the chain the same way as step 3.
     */
    private void uploadSecondaryPhoto(final String houseId, final String houseCode, final boolean finishAfter) {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Unlike step 3, this case does not call hideProgress itself; both
                        // callback paths have already hidden the dialog.
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 1:
                        hideProgress();
                        if(!finishAfter) {
                            Toast.makeText(UpdateHouseActivity.this, "保存房源成功", Toast.LENGTH_LONG).show();
                            finish();
                            Intent intent = new Intent(UpdateHouseActivity.this, MyHouseDetailActivity.class);
                            intent.putExtra("houseID", houseId);
                            startActivity(intent);
                        } else {
                            // Reached only when finishAfter is true, so the screen is left open
                            // here rather than finished.
                            submitHouseForVerify();
                        }
                        break;
                }
            }
        };
        showProgress("上传图片中，请稍后");
        OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).a();
        String url = "https://api.house-listing.example/api/app/user/api.php";
        // As in step 3, a missing cameraFile sends null as the file array rather than skipping the
        // request.
        File[] uploadFiles = cameraFile != null ? new File[]{cameraFile} : null;
        Request request = buildPhotoUploadRequest(url, uploadFiles, houseId, houseCode, 4);

        client.a(request).a(new Callback() {
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = "网络不给力，请刷新";
                hideProgress();
                handler.sendMessage(msg);
            }

            public void onResponse(Call call, Response response) throws IOException {
                hideProgress();
                if(response.c()) {
                    try {
                        String responseBody = response.f().f();
                        JSONObject json = new JSONObject(responseBody);
                        String resultFlag = json.getString("result");
                        if(resultFlag.equals("OK")) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = json.getString("data");
                            handler.sendMessage(msg);
                        } else if(resultFlag.equals("NK")) {
                            Message msg = Message.obtain();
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
