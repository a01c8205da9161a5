package com.example.fanglala.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.fanglala.Adapter.EntityAdapter.GridViewAddImgesAdpter;
import com.example.fanglala.R;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHouseActivity extends AppCompatActivity {
    private EditText addressEdit, detailAddressEdit, areaEdit, floorEdit, areaEdit2, depositEdit, createYearEdit;
    private TextView areaLabel, districtLabel, firstSelectionText, dateRangeView, decorationLabel, contactLabel,
            priceLabel, addressLabel, cityLabel, decorationLabel3, floorLabel, agentCommissionText, buildingTypeText;
    private RelativeLayout facingLayout, layoutLimitYearPicker, layoutOrientationPicker, floorRow, decorationRow, areaRow2, buildingRowLayout, layoutAgentCommissionPicker, areaLayout;
    private LinearLayout areaRow, contactSection, facilitySection;

    private RelativeLayout contractTimeLayout, contractToggleLayout, decorationLayout, ageRow;

    private List<String> orientationOptions, decorationOptions, firstOptions, floorList, decorationLevelOptions, elevatorCountOptions, eighthOptions, agentCommissionOptions, certificateYearOptions, buildingTypeOptions;
    private Button saveButton, addPhotoButton, btnAddPhoto, resetButton;
    private String bedroomCount = "", livingRoomCount = "", bathroomCount = "";
    private String exclusiveFlag = "否", city = "", province = "", district = "", agentStartTime = "", agentEndTime = "";

    private String[] parkingTypes = {"私家车位","固定车位","月卡车位","临时车位"};
    private String[] ownershipStatuses = {"房本在手","有贷款"};
    private String[] urgencyOptions = {"急售", "稳定", "不急", "不稳定"};
    private String[] priceOptions = {"价格可谈","空间有限"};
    private String[] attitudeOptions = {"很好说话","好说话","一般"};  // 房主态度
    private String[] keyStatusOptions = {"钥匙在手", "业主自住", "租客在住","房屋空置"};      // 钥匙状态
    private String[] viewingOptions = {"随时可看","提前预约"};   // 看房选择方式
    private boolean[] amenityChecked = {false,false,false,false,false,false,false,false,false,false,false,false},
            cbChecked = {false,false,false,false},
            limitChecked = {false,false,false,false,false,false,false,false,false,false,false,false,false},
            cbChecked1 = {false,false}, cbChecked2 = {false,false,false,false}, cbChecked3 = {false,false},
            attitudeChecked = {false,false,false}, keyStatusChecked = {false,false,false,false},
            cbChecked4 = {false,false};
    private EditText bedroomEdit, livingRoomEdit, bathroomEdit;   // 自定义室 、厅、卫的输入框
    private LinearLayout bedroomRow, hallLayout, bathroomLayout;  // 室、厅、卫的外部linearlayout （点击后，室、厅、卫标题行的整体背景修改）

    private int selectedRoomIndex = -1;
    private int selectedHallIndex = -1;
    private int selectedBathroomIndex = -1;
    private int selectedOrientationIndex = -1;
    private int selectedDecorationIndex = -1;
    private int firstSelectedIndex = -1;
    private int secondSelectedIndex = -1;
    private int selectedDecorationIndex2 = -1;
    private int fifthSelectedIndex = -1;
    private int selectedBuildingTypeIndex = 1;
    private LinearLayout houseCodeLayout;
    private CheckBox cbElevator, changeOwner, changePrivate, cbPrivate, cbUrgent;

    private int areaState = 1, eighthSelectedIndex = 3, depositState = -1;    // 面积（梯户）、第八项（一个楼层有几户）、佣金情况

    private EditText houseCodeEdit, altHouseCodeEdit, areaSummary, editCustomHousesPerFloor;

    private EditText buildingNoEdit, descriptionEdit;

    private List<Map<String, Object>> housePhotos, roomPhotos, certificatePhotos, certificatePhotos2;
    private GridViewAddImgesAdpter housePhotosAdapter, roomPhotosAdapter, certAdapter, contractAdapter;
    private GridView gridHousePhotos, gridRoomPhotos, contractGridView, certificatePhotoGrid;

    private EditText houseCodeEdit2, editHousesPerFloor, sellerAttitudeEdit;

    private int housePhotoCount;
    private int cameraRequestCode, cropRequestCode;
    private int contractImageCount;

    private String houseZoneId = "";
    private int loadedImageGroups = 0;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity and
     * every case below runs there, where touching views is allowed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is shown as-is; it must be non-null or toString() throws.
                case 0:
                    Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // msg.obj is the house record as JSON text; every key read below must exist or
                // get() throws JSONException, which aborts the rest of this case.
                case 1:
                    try{
                        JSONObject object = new JSONObject(msg.obj.toString());
                        province = object.get("province").toString();
                        city = object.get("city").toString();
                        district = object.get("area").toString();
                        decorationLabel.setText(province + "," + city + "," + district);
                        String test22 = object.get("villageName").toString();
                        districtLabel.setText(test22);
                        bedroomCount = object.get("roomNum").toString();
                        livingRoomCount = object.get("hallNum").toString();
                        bathroomCount = object.get("bathroomNum").toString();
                        // Rendered as, e.g., "3室2厅1卫" from roomNum 3, hallNum 2, bathroomNum 1.
                        cityLabel.setText(bedroomCount + "室" + livingRoomCount + "厅" + bathroomCount + "卫");//几室几厅几卫

                        priceLabel.setText(object.get("orientation").toString());
                        floorEdit.setText(object.get("floor").toString());
                        areaLabel.setText(object.get("type").toString());
                        firstSelectionText.setText(object.get("limitYear").toString());
                        floorLabel.setText(object.get("propertyRightType").toString());
                        decorationLabel3.setText(object.get("decorationLevel").toString());
                        areaEdit.setText(object.get("acreage").toString());
                        houseCodeEdit2.setText(object.get("price").toString());

                        exclusiveFlag = object.get("isExclusive").toString();
                        // Exclusive listings show houseCode13 and the houseCodeLayout row; all
                        // others show houseCode8 and the decorationLayout row, so exactly one of
                        // the two rows is visible.
                        if (exclusiveFlag.equals("是")) {
                            cbElevator.setChecked(true);
                            altHouseCodeEdit.setText(object.get("houseCode13").toString());
                            decorationLayout.setVisibility(View.GONE);
                            houseCodeLayout.setVisibility(View.VISIBLE);
                        } else {
                            cbElevator.setChecked(false);
                            houseCodeEdit.setText(object.get("houseCode8").toString());
                            decorationLayout.setVisibility(View.VISIBLE);
                            houseCodeLayout.setVisibility(View.GONE);
                        }
                        buildingNoEdit.setText(object.get("houseTitle").toString());
                        descriptionEdit.setText(object.get("houseDesc").toString());
                        addressLabel.setText(object.get("houseInputLabel").toString());
                        agentStartTime = object.get("agentStartTime").toString();
                        agentEndTime = object.get("agentEndTime").toString();
                        // Only the start time is checked, so a non-empty start with an empty end
                        // still formats the end. Appending "000" turns seconds into milliseconds,
                        // e.g. "1500000000" becomes "1500000000000".
                        if(!agentStartTime.equals("")) {
                            String start = formatTimestamp(agentStartTime+"000");
                            String end = formatTimestamp(agentEndTime+"000");
                            dateRangeView.setText(start + " 至 " + end);
                        }

                        createYearEdit.setText(object.get("houseCreateYear").toString());
                        houseZoneId = object.get("houseZoneId").toString();
                        addressEdit.setText(object.get("mainSellPoint").toString());
                        sellerAttitudeEdit.setText(object.get("sellerAttitude").toString());
                        detailAddressEdit.setText(object.get("villageMatching").toString());
                        // A JSON null converts to the text "null", so both it and "" are treated
                        // as absent and the label keeps its previous text.
                        if(!"".equals(object.get("agentCommission").toString())&&!"null".equals(object.get("agentCommission").toString())) {
                            agentCommissionText.setText(object.get("agentCommission").toString());
                        }
                        if(!"".equals(object.get("houseCertificateYear").toString())&&!"null".equals(object.get("houseCertificateYear").toString())) {
                            contactLabel.setText(object.get("houseCertificateYear").toString());
                        }
                        if(!"".equals(object.get("buildingType").toString())&&!"null".equals(object.get("buildingType").toString())) {
                            buildingTypeText.setText(object.get("buildingType").toString());
                        }
                        if(!"".equals(object.get("elevatorAndHouseNumEachFloor").toString())&&!"null".equals(object.get("elevatorAndHouseNumEachFloor").toString())){
                            // "X梯Y户" -> ["X", "Y"]
                            String[] str = object.get("elevatorAndHouseNumEachFloor").toString().replaceAll("梯",",").replaceAll("户","").split(",");
                           areaSummary.setText(str[0]);
                           editHousesPerFloor.setText(str[1]);
                        }

                        // The two checkboxes of each pair are always set opposite to each other;
                        // any value other than "否" counts as yes.
                        if("否".equals(object.get("IsOnly").toString())){
                            changeOwner.setChecked(false);
                            changePrivate.setChecked(true);
                        }else{
                            changeOwner.setChecked(true);
                            changePrivate.setChecked(false);
                        }
                        if("否".equals(object.get("hasElevator").toString())){
                            cbPrivate.setChecked(false);
                            cbUrgent.setChecked(true);
                        }else{
                            cbPrivate.setChecked(true);
                            cbUrgent.setChecked(false);
                        }

                        // Each image group is counted once in loadedImageGroups: right away when
                        // its array is "[]", otherwise when its load later posts message 2, 3, 4
                        // or 5. The progress view is hidden only when the count reaches 4.
                        JSONObject object1 = new JSONObject(object.get("img").toString());

                        // Emptiness is tested on the serialized text, so only the exact form "[]"
                        // is treated as empty.
                        if(!(object1.get("main").toString().equals("[]"))) {
                            JSONArray mainJSONArray = new JSONArray(object1.get("main").toString());
                            //主图
                            loadImages(mainJSONArray, 1, 0);
                        }else{
                            loadedImageGroups ++;
                        }

                        if(!(object1.get("out").toString().equals("[]"))) {
                            JSONArray outJSONArray = new JSONArray(object1.get("out").toString());
                            loadImages(outJSONArray, 2, 0);
                        }else{
                            loadedImageGroups ++;
                        }

                        if(!(object1.get("design").toString().equals("[]"))) {
                            JSONArray designJSONArray = new JSONArray(object1.get("design").toString());
                            loadImages(designJSONArray, 3, 0);
                        }else{
                            loadedImageGroups ++;
                        }

                        // Exclusive images load only for exclusive listings with a non-empty
                        // value; otherwise that group counts as done immediately.
                        if (exclusiveFlag.equals("是")&&!object.get("ExclusiveHouseImg").toString().equals("")) {
                            JSONArray exclusiveJSONArray = new JSONArray(object.get("ExclusiveHouseImg").toString());
                            attestationPic(exclusiveJSONArray,0);
                        }else{
                            loadedImageGroups ++;
                        }

                        // all four image groups done
                        if(loadedImageGroups == 4){
                            hideProgress();
                        }

                        // Counts must be numeric text; a non-numeric value throws
                        // NumberFormatException, which the JSONException catch below does not
                        // handle.
                        if(bedroomCount == null || "".equals(bedroomCount)){
                            // 不用操作
                        }else {
                            // Bedrooms are offered from 1 upward, so 1 maps to index 0 and 4 to
                            // index 3; 5 or more goes to the custom field, with -2 marking that
                            // state.
                            if(Integer.parseInt(bedroomCount) < 5) {
                                selectedRoomIndex = Integer.parseInt(bedroomCount)-1;
                            }else{
                                selectedRoomIndex = -2;
                                bedroomEdit.setText(bedroomCount);
                                bedroomRow.setBackgroundResource(R.drawable.update_background_blue);
                            }
                        }
                        if(livingRoomCount == null || "".equals(livingRoomCount)){

                        }else{
                            // Halls and bathrooms are offered from 0 upward, so the index equals
                            // the count (0 to 3); 4 or more goes to the custom field, marked -2.
                            if(Integer.parseInt(livingRoomCount) < 4) {
                                selectedHallIndex = Integer.parseInt(livingRoomCount);
                            }else{
                                selectedHallIndex = -2;
                                livingRoomEdit.setText(livingRoomCount);
                                hallLayout.setBackgroundResource(R.drawable.update_background_blue);
                            }
                        }
                        if(bathroomCount == null || "".equals(bathroomCount)){

                        }else{
                            if(Integer.parseInt(bathroomCount) < 4) {
                                selectedBathroomIndex = Integer.parseInt(bathroomCount);
                            }else{
                                selectedBathroomIndex = -2;
                                bathroomEdit.setText(bathroomCount);
                                bathroomLayout.setBackgroundResource(R.drawable.update_background_blue);
                            }
                        }
                        populateRoomOptions();
                        populateHallOptions();
                        populateBathroomOptions();
                        // These loops read the labels filled above, so the labels must be set
                        // first. A label that matches no option leaves its index at the initial
                        // value and skips the rebuild.
                        for(int a = 0;a < orientationOptions.size();a++) {
                            if(orientationOptions.get(a).equals(priceLabel.getText().toString())) {
                                selectedOrientationIndex = a;
                                populateOrientationOptions();
                                break;
                            }
                        }

                        for(int b = 0;b < decorationOptions.size();b++) {
                            if (decorationOptions.get(b).equals(areaLabel.getText().toString())) {
                                selectedDecorationIndex = b;
                                populateDecorationOptions();
                                break;
                            }
                        }

                        // 遍历
                        for(int c = 0;c < firstOptions.size();c++) {
                            if (firstOptions.get(c).equals(firstSelectionText.getText().toString())) {
                                firstSelectedIndex = c;
                                rebuildGroupOne();
                                break;
                            }
                        }

                        // 遍历
                        for(int dd = 0;dd < floorList.size();dd++) {
                            if (floorList.get(dd).equals(floorLabel.getText().toString())) {
                                secondSelectedIndex = dd;
                                rebuildGroupTwo();
                                break;
                            }
                        }

                        // 遍历
                        for(int ee = 0;ee < decorationLevelOptions.size();ee++) {
                            if (decorationLevelOptions.get(ee).equals(decorationLabel3.getText().toString())) {
                                selectedDecorationIndex2 = ee;
                                rebuildGroupThree();
                                break;
                            }
                        }
                        // 遍历
                        for(int ff = 0;ff < certificateYearOptions.size();ff++) {
                            if (certificateYearOptions.get(ff).equals(contactLabel.getText().toString())) {
                                fifthSelectedIndex = ff;
                                rebuildGroupFive();
                                break;
                            }
                        }
                        // With no match, selectedBuildingTypeIndex keeps its initial 1.
                        for(int f = 0;f <  buildingTypeOptions.size();f++){
                            if(buildingTypeOptions.get(f).equals(buildingTypeText.getText().toString())){
                                selectedBuildingTypeIndex =f;
                                rebuildGroupSix();
                                break;
                            }
                        }
                        // Parses the text set from "elevatorAndHouseNumEachFloor"; if that key was
                        // empty or "null" the field was not filled by this record, and empty text
                        // throws NumberFormatException. Values of 9 or more use the custom field
                        // with areaState -1; below 9, an unmatched value keeps areaState at 1.
                        if(Integer.parseInt(areaSummary.getText().toString()) < 9){
                            for(int g = 0;g < elevatorCountOptions.size();g++){
                                if(elevatorCountOptions.get(g).equals(areaSummary.getText().toString())){
                                    areaState = g;
                                    rebuildGroupSeven();
                                    break;
                                }
                            }
                        }else{
                            areaState = -1;
                            areaRow.setBackgroundResource(R.drawable.update_background_blue);
                            areaEdit2.setText(areaSummary.getText().toString());
                        }

                        // Same rule for houses per floor: 9 or more goes to the custom field with
                        // -1; below 9, an unmatched value keeps the initial index 3.
                        if(Integer.parseInt(editHousesPerFloor.getText().toString()) < 9){
                            for(int h = 0;h < eighthOptions.size();h++){
                                if(eighthOptions.get(h).equals(editHousesPerFloor.getText().toString())){
                                    eighthSelectedIndex = h;
                                    rebuildGroupEight();
                                    break;
                                }
                            }
                        }else{
                            eighthSelectedIndex = -1;
                            contactSection.setBackgroundResource(R.drawable.update_background_blue);
                            editCustomHousesPerFloor.setText(editHousesPerFloor.getText().toString());
                        }

                        for(int k = 0;k <  agentCommissionOptions.size();k++){
                            if( agentCommissionOptions.get(k).equals( agentCommissionText.getText().toString())){
                                depositState =k;
                                rebuildGroupNine();
                                break;
                            }
                        }
                        // Still -1 means the commission matched no preset, so the raw text moves
                        // into the custom field; an empty label gives an empty field.
                        if(depositState == -1){
                            facilitySection.setBackgroundResource(R.drawable.update_background_blue);
                            depositEdit.setText( agentCommissionText.getText().toString());
                        }
                        // mark every stored label as checked in its group
                        String[] attr = addressLabel.getText().toString().split(",");
                        for(int l = 0;l < attr.length;l++){
                            for(int i = 0;i < amenityOptions.length;i++){

                                if(attr[l].equals(amenityOptions[i])){
                                    amenityChecked[i] = true;
                                    break;
                                }
                            }
                            for(int j = 0;j < parkingTypes.length;j++){
                                if(attr[l].equals(parkingTypes[j])){
                                    cbChecked[j] = true;
                                    break;
                                }
                            }
                            for(int m = 0;m < limitOptions.length;m ++){
                                if(attr[l].equals(limitOptions[m])){
                                    limitChecked[m] = true;
                                    break;
                                }
                            }
                            for(int n = 0;n < ownershipStatuses.length;n ++){
                                if(attr[l].equals(ownershipStatuses[n])){
                                    cbChecked1[n] = true;
                                    break;
                                }
                            }
                            for(int o = 0;o < urgencyOptions.length;o ++){
                                if(attr[l].equals(urgencyOptions[o])){
                                    cbChecked2[o] = true;
                                    break;
                                }
                            }
                            for(int p = 0;p < priceOptions.length;p ++){
                                if(attr[l].equals(priceOptions[p])){
                                    cbChecked3[p] = true;
                                    break;
                                }
                            }
                            for(int q = 0;q < attitudeOptions.length;q ++){
                                if(attr[l].equals(attitudeOptions[q])){
                                    attitudeChecked[q] = true;
                                    break;
                                }
                            }
                            for(int r = 0;r < keyStatusOptions.length;r ++){
                                if(attr[l].equals(keyStatusOptions[r])){
                                    keyStatusChecked[r] = true;
                                    break;
                                }
                            }
                            for(int s = 0;s < viewingOptions.length;s ++){
                                if(attr[l].equals(viewingOptions[s])){
                                    cbChecked4[s] = true;
                                    break;
                                }
                            }
                        }
                        // Rebuilt only after every label is processed, so each group is redrawn
                        // once with its final flags.
                        rebuildAmenityGroup();
                        rebuildParkingTypeGroup();
                        rebuildGroupLimitHouseCompoment();
                        rebuildGroupOwneCompoment();
                        rebuildGroupUrgencyCompoment();
                        rebuildGroupPriceRangeCompoment();
                        rebuildAttitudeCompoment();
                        rebuildGroupOccupancyCompoment();
                        rebuildGroupViewingCompoment();

                    }catch (final JSONException e){
                        e.printStackTrace();
                    }
                    break;
                // Cases 2 to 5 each signal that one image group finished loading. Each rebuilds
                // its grid from the list and counts one of the four groups toward hiding the
                // progress view.
                case 2:
                    // Loading images
                    housePhotosAdapter = new GridViewAddImgesAdpter(housePhotos, UpdateHouseActivity.this,10);
                    gridHousePhotos.setAdapter(housePhotosAdapter);
                    // Records how many house photos the grid starts with.
                    housePhotoCount = housePhotos.size();
                    loadedImageGroups ++;
                    if(loadedImageGroups == 4){
                        hideProgress();
                    }
                    break;
                case 3:
                    // Loading images
                    roomPhotosAdapter = new GridViewAddImgesAdpter(roomPhotos, UpdateHouseActivity.this,10);
                    gridRoomPhotos.setAdapter(roomPhotosAdapter);
                    // Records how many room photos the grid starts with.
                    cameraRequestCode = roomPhotos.size();
                    loadedImageGroups ++;
                    if(loadedImageGroups == 4){
                        hideProgress();
                    }
                    break;
                case 4:
                    // Loading images
                    certAdapter = new GridViewAddImgesAdpter(certificatePhotos,UpdateHouseActivity.this,2);
                    contractGridView.setAdapter(certAdapter);
                    // Records how many photos from certificatePhotos the grid starts with.
                    cropRequestCode = certificatePhotos.size();
                    loadedImageGroups ++;
                    if(loadedImageGroups == 4){
                        hideProgress();
                    }
                    break;
                case 5:
                    // Loading images
                    contractAdapter = new GridViewAddImgesAdpter(certificatePhotos2,UpdateHouseActivity.this,2);
                    certificatePhotoGrid.setAdapter(contractAdapter);
                    // Records how many photos from certificatePhotos2 the grid starts with.
                    contractImageCount = certificatePhotos2.size();
                    loadedImageGroups ++;
                    if(loadedImageGroups == 4){
                        hideProgress();
                    }
                    break;
                default:
                    break;
            }
        }
    };


}
