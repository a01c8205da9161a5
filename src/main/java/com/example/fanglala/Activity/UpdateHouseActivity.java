/*
 * Edits one stored house listing and sends the changes back to the server. On create, handler
 * walks a chain of seven list requests, each started only after the previous list is drawn, and
 * its last step calls loadHouseData, whose reply on messageHandler fills the form and downloads up
 * to four image groups into getFilesDir(). Save runs submitHouseInfo and submit runs submitHouse:
 * each validates, readies each photo group and counts finished groups against expectedCount before
 * submitUpdate posts doModifyHouseInfo and starts the chained photo uploads. Option rows are tag
 * views rebuilt from index and flag fields on each tap, and checked labels are joined into
 * houseLabelText.
 */
package com.example.fanglala.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.fanglala.Adapter.EntityAdapter.GridViewAddImgesAdpter;
import com.example.fanglala.Listener.ContractTimeSettingListener;
import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.ProgressModule;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.CheckHouseCodeConfirmView;
import com.example.fanglala.View.ContractTimeSettingView;
import com.example.fanglala.View.LocationPicker;
import com.example.fanglala.View.TextViewGroup;
import com.example.fanglala.View.VillageSearchView;
import com.example.fanglala.chat.adapter.TextWatcherAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Holds the views and state of the house update form. Every initial value below is set when the
 * instance is constructed, before any lifecycle callback runs.
 *
 * Edit screen for a house listing. Its option lists come from a chain of server calls, and each
 * call starts only after the previous list has been applied.
 *
 * Edit screen for a house listing. After a save, its photos are uploaded in a fixed chain of
 * requests, each started only when the previous one reports "OK".
 *
 * Edit screen for a house listing. Before upload, each photo group is either used as is or
 * compressed and copied into getFilesDir(). submitHandler counts finished groups and calls
 * submitUpdate(false) once the tally reaches expectedCount.
 *
 * Edit form for one house listing, identified by houseId. Typed counts and picker results are
 * mirrored into summary views as the user works.
 *
 * Screen for editing an existing house. It loads the house data by houseId, downloads the stored
 * images into the app files directory, and builds the multipart requests that replace each image
 * group.
 *
 * Edit screen for a house listing. Tag rows pick bedroom, hall and bathroom counts, orientation
 * and decoration. A summary such as "2房1厅1卫" is written into roomTypeLabel. The server is asked for
 * the listing's current data once on start.
 *
 * Listing edit screen. Every option row is a TextViewGroup of tag views that is thrown away and
 * rebuilt after each click, so the selection style always comes from the index and flag fields
 * below.
 *
 * Screen for editing a house listing. Each tag group is built from a label array and a parallel
 * flag array, and checked labels are joined into houseLabelText.
 */
public class UpdateHouseActivity extends AppCompatActivity {
    private TextView propertyRightText;
    private TextView agentCommissionText;
    private TextView dateRangeView;
    private TextView houseLabelText;
    private TextView roomTypeLabel;
    private TextView certificateYearText;
    private TextView buildingTypeText;
    private TextView decorationLevelText;
    private TextView leaseLabel;
    /**
     * Built in bindListeners; its onAction copies the shared ConstUtils.selectedAddress text into
     * houseLabelText by way of refreshNoteText.
     */
    private MyListener myListener;
    private ContractTimeSettingListener contractTimeSettingListener;
    private EditText houseCodeEdit;
    private EditText houseTitleEdit;
    private EditText houseNoEdit;
    private EditText villageMatchingEdit;
    private EditText priceEdit;
    private EditText customCommissionEdit;
    private EditText floorEdit;
    private EditText totalFloorsEdit;
    private EditText elevatorCountEdit;
    private EditText editHousesPerFloor;
    private EditText descriptionEdit;
    private CheckBox exclusiveBox;
    private LinearLayout contractPanel;
    /**
     * House photo group. Each entry is a map whose "path" key holds a local file path. The list is
     * created in loadHouseData, so it is null until the option chain on handler has finished; the
     * download chain, the image selector (request code 0) and both submit methods all add to or
     * prune this one list.
     */
    private List<Map<String, Object>> housePhotos;
    /**
     * Second photo group, shaped like housePhotos. It is filled by downloadPhotos with type 2 and
     * by selector request code 2, shown in gridRoomPhotos, and uploaded as type 2 by
     * uploadOutPics.
     */
    private List<Map<String, Object>> outPhotos;
    private GridView gridHousePhotos;
    /**
     * Single file for the fourth upload step. The submit methods set it from
     * exclusivePhotos.get(0), either the picked path or the compressed copy in getFilesDir().
     * While it is null, uploadSecondaryPhoto passes a null array and buildPhotoUploadBody sends
     * one empty part instead.
     */
    private File exclusivePhotoFile;
    /**
     * Single file for the third upload step, set the same way from designPhotos.get(0) by
     * whichever submit method ran last.
     */
    private File designPhotoFile;
    /**
     * Number of photo groups that have reported ready in the current submit round. Every what=1
     * message on the submit handler adds one and compares the total with expectedCount to decide
     * when submitUpdate runs.
     */
    private int finishedCount;
    // Counts the submits; a compression of an earlier submit that ends late posts to that submit's
    // handler, which then counts nothing.
    private int submitRound;
    private String fileName;
    private RelativeLayout buildingTypeRow;
    private RelativeLayout decorationLevelRow;
    private RelativeLayout acreageRow;
    private TextView villageNameLabel;
    private TextView ageLabel;
    private CheckBox cbSharedOwner;
    private CheckBox cbPrivate;
    private CheckBox cbUrgent;
    private CheckBox cbExclusive;
    private EditText remarkEdit;
    private EditText houseDescEdit;
    private TextView saleLabel;
    private RelativeLayout layoutHouseCode;
    private TextViewGroup commissionTagGroup;
    private TextViewGroup houseTypeTagGroup;
    private TextViewGroup featureGroup;
    /**
     * Third photo group. The selector adds at most one image (request code 3), but the download
     * chain adds every stored design image; both submit methods prepare and upload only get(0).
     */
    private List<Map<String, Object>> designPhotos;
    private List<Map<String, Object>> contractPhotos;
    /**
     * These adapters are replaced, not updated, whenever a group is loaded or picked into, so code
     * that calls notifyDataSetChanged must go through the current field value to reach the grid
     * actually shown.
     */
    private GridViewAddImgesAdpter housePhotosAdapter;
    private GridViewAddImgesAdpter outPhotosAdapter;
    private GridViewAddImgesAdpter certAdapter;
    private GridViewAddImgesAdpter contractAdapter;
    /**
     * Size snapshots of the four photo groups. They are refreshed when a group is loaded or picked
     * into; the submit methods read the list sizes again before validating, because pruning can
     * shorten the lists without touching these fields.
     */
    private int housePhotoCount;
    private int roomPhotoCount;
    private int certificatePhotoCount;
    private int contractImageCount;
    /**
     * Copy results for the single design and exclusive photos after compression. A false value
     * makes the submit remove that photo from its list and send no ready message for the group.
     */
    private boolean certificateCopied;
    private boolean contractCopied;
    /**
     * Upload arrays sized to outPhotos and housePhotos at each submit. A null slot means that
     * photo is not ready yet, and a group reports ready only once its array holds no null.
     */
    private File[] outPhotoFiles;
    private File[] housePhotoFiles;
    private GridView gridRoomPhotos;
    private List<String> attitudeOptions;
    private List<String> occupancyOptions;
    private List<String> levelOptions;
    private List<String> schoolOptions;
    private List<String> agentTagOptions;
    private EditText bedroomEdit;
    private EditText livingRoomEdit;
    private EditText bathroomEdit;
    private LinearLayout bedroomRow;
    private LinearLayout hallLayout;
    private LinearLayout bathroomLayout;
    private RelativeLayout contactRow;
    private LinearLayout areaRow;
    private TextViewGroup limitYearTagGroup;
    private TextViewGroup elevatorTagGroup;
    private TextViewGroup propertyRightTagGroup;
    private TextViewGroup buildingTypeTagGroup;
    private TextViewGroup attitudeGroup;
    private TextViewGroup occupancyGroup;
    private TextViewGroup levelGroup;
    private TextViewGroup schoolGroup;
    private TextViewGroup agentTagGroup;
    private TextViewGroup preferenceGroup;
    private LinearLayout customHouseholdBox;
    /**
     * Width in pixels given to every tag view and to the six custom-entry boxes, so tag rows line
     * up in four columns. It is computed once in onCreate, before initData draws the first rows.
     */
    private int itemWidth;
    private EditText editContactName;
    private EditText editContactPhone;
    private EditText editContactNote;
    private LinearLayout customCommissionBox;
    private LinearLayout frontPhotoLayout;
    private LinearLayout houseCodeLayout;
    private List<String> buildingTypeOptions;
    private List<String> orientationOptions;
    private List<String> decorationLevelOptions;
    private List<String> propertyRightChoices;
    private List<String> categoryOptions;
    private List<String> priceOptions;
    private List<String> rentalOptions;
    private List<String> ageOptions;
    private GridView gridCertificatePhotos;
    private TextViewGroup bedGroup;
    private TextViewGroup cupboardGroup;
    private TextViewGroup airConditionGroup;
    private TextViewGroup heatingGroup;
    private TextViewGroup fridgeGroup;
    private TextViewGroup gasStoveGroup;
    private TextViewGroup hoodGroup;
    private TextViewGroup tvGroup;
    private TextViewGroup washingGroup;
    private GridView gridContractPhotos;
    private RelativeLayout layoutRoomTypePicker;
    private RelativeLayout layoutDecorationPicker;
    private RelativeLayout contractTimeLayout;
    private RelativeLayout layoutPropertyRightPicker;
    private RelativeLayout buildingRow;
    private RelativeLayout priceInputRow;
    private RelativeLayout layoutAgentCommissionPicker;
    private RelativeLayout layoutOrientationPicker;
    private RelativeLayout districtRow;
    private RelativeLayout layoutBuildingTypePicker;
    private RelativeLayout layoutElevatorRatio;
    private RelativeLayout layoutBuildYear;
    private RelativeLayout layoutHouseCodePicker;
    private RelativeLayout contractToggleLayout;
    private RelativeLayout contractPanelOverlay;
    private RelativeLayout footerLayout;
    private RelativeLayout dimOverlay;
    private Button saveButton;
    private Button resetButton;
    private Button btnAddPhoto;
    private Button calendarOkBtn;
    private TextView titleText;
    /**
     * Read from the loaded record and sent back unchanged by submitUpdate; nothing on this screen
     * edits it.
     */
    private String houseZoneId = "";
    private String buildingZoneId = "";
    private String yearOfConstruction = "";
    /**
     * Starts as an escaped literal; messageHandler then replaces it with the loaded isExclusive
     * value, and exclusiveBox clicks switch it. Validation, the ready checks in both submit
     * handlers and the choice of a fourth upload step all branch on this string.
     */
    private String exclusiveFlag = "\u5426";
    private String buildingNo = "";
    private String houseType = "";
    private String floor = "";
    private String isPublic = "";
    private String keySequence = "";
    private String createTime = "";
    /**
     * Per-index copy flags for outPhotos, 9 slots. Each submit resets every slot to true, and a
     * false slot marks a photo for removal and blocks the group's ready message. The selector caps
     * this group at 9 picks.
     */
    private boolean[] roomPhotoCopied = new boolean[9];
    private boolean[] frontPhotoCopied = new boolean[9];
    /**
     * Set by showProgress and by the compression start callbacks, cleared by hideProgress and the
     * compression end callbacks, so it tracks whether a progress dialog is expected to be up.
     */
    private boolean compressing = false;
    /**
     * Number of photo groups that must report ready before submitUpdate runs. Each submit resets
     * it to 4 and subtracts one for every empty group and for a non-exclusive listing; with house
     * and room photos, no design photo and no exclusive flag, 4 - 1 - 1 = 2 reports are needed.
     */
    private int expectedCount = 4;
    private int type = 0;
    private String onlyHouseFlag = "\u662f";
    private String elevatorFlag = "\u662f";

    /**
     * Digit strings for bedrooms, halls and bathrooms. They come from a tapped chip's first
     * character or from the typed custom field, are joined into roomTypeLabel, and are sent as
     * roomNum, hallNum and bathroomNum.
     */
    private String bedroomCount = "", livingRoomCount = "", bathroomCount = "";
    /**
     * Parking labels, parallel to parkingChecked and matched by exact text against the stored
     * label list when a listing loads.
     */
    private String[] parkingTypes = {"私家车位","固定车位","月卡车位","临时车位"};
    /**
     * Chip selection for the bedroom row: -1 means nothing chosen yet, -2 means a value typed in
     * bedroomEdit, and 0 or more is an index into bedroomOptions. The hall and bathroom fields
     * below use the same codes.
     */
    private int selectedRoomIndex = -1;
    private int selectedHallIndex = -1;
    private int selectedBathroomIndex = -1;
    /**
     * Orientation and house-type chips; -1 leaves no chip highlighted until a tap or a loaded text
     * matches an option.
     */
    private int selectedOrientationIndex = -1;
    private int selectedHouseTypeIndex = -1;
    /**
     * Selections for the year-limit, property-right, decoration and certificate-year rows. They
     * are matched by text when a listing loads; -1 means no chip is highlighted.
     */
    private int firstSelectedIndex = -1;
    private int secondSelectedIndex = -1;
    private int selectedDecorationIndex2 = -1;
    private int fifthSelectedIndex = -1;
    /**
     * Starts at 1, so the building-type option at index 1 is highlighted before any value is
     * loaded or tapped, while buildingTypeText itself stays empty until then.
     */
    private int selectedBuildingTypeIndex = 1;
    /**
     * Elevator starts at index 1, which is "2梯" in elevatorCountOptions; households start at 3,
     * which is "4户"; commission -1 highlights no chip. For these three rows, -1 also means the
     * custom box is in use. The highlight alone puts no value in elevatorNumEdit or
     * editHousesPerFloor.
     */
    private int selectedElevatorIndex = 1, selectedHouseholdIndex = 3, selectedCommissionIndex = -1;    // 面积（梯户）、第八项（一个楼层有几户）、佣金情况
    /**
     * Image groups finished loading, out of four. Each empty group adds one at once in
     * messageHandler case 1, and each downloaded group adds one in cases 2 to 5; the dialog closes
     * when the count reaches 4.
     */
    private int loadedImageGroups = 0;

    private List<String> houseTypeChoices;       // doGetHouseType 的 typeName
    private List<String> limitYearChoices;            // doGetYearLimit 的 houseYearLimitName
    private List<String> certificateYearOptions;  // doGetHouseCertificateYear 的 houseCertificateYearName

    private LinearLayout llFooter;
    private GridView gridDesignPhotos;

    private EditText mainSellPointEdit;
    private TextView areaLabel;
    private EditText acreageEdit;
    private EditText altHouseCodeEdit;
    private String province = "";
    private String city = "";
    private String district = "";
    private String agentStartTime = "";
    private String agentEndTime = "";
    /**
     * Read from the launching intent's "houseId" extra in loadHouseData. Every request and the
     * detail screen opened after saving use it, so it is null before the option chain ends.
     */
    private String houseId;
    /**
     * Sent as IsOnly and hasElevator. Loading turns any stored value other than "否" into "是", and
     * the paired checkbox clicks set them afterwards.
     */
    private String isOnly="是";
    private String hasElevator="是";
    private EditText elevatorNumEdit;

    private RelativeLayout layoutVillagePicker;
    private List<Map<String, Object>> exclusivePhotos;
    private RelativeLayout layoutYearLimitPicker;
    /**
     * Per-index copy flags for housePhotos, 9 slots, reset to true at each submit. A false slot
     * marks a photo for removal and blocks the group's ready message.
     */
    private boolean[] housePhotoCopied=new boolean[9];

    private TextView orientationText;
    private TextView limitYearText;

    private GridView gridExclusivePhotos;

    private RelativeLayout backLayout;
    private RelativeLayout layoutCertificateYearPicker;
    private TextView regionLabel;
    private RelativeLayout layoutHouseTypePicker;
    private RelativeLayout houseCode8Layout;
    private CheckBox onlyHouseYesBox;
    private Button submitButton;
    private EditText customElevatorEdit;
    private EditText editCustomHousesPerFloor;
    /**
     * Passed to ContractTimeSettingView; its callback runs updateDateRange. It is assigned in
     * bindListeners after the click listener that passes it, which still works because that
     * listener reads the field only when tapped.
     */
    private ContractTimeSettingListener contractTimeListener;
    /**
     * Chip labels for the room rows, built in initData: bedrooms 1室 to 4室, halls 0厅 to 3厅 and
     * bathrooms 0卫 to 3卫. Only the first character of a label is used as the count.
     */
    private List<String> bedroomOptions;
    private List<String> hallOptions;
    private List<String> bathroomOptions;

    private TextViewGroup amenityGroup;
    private TextViewGroup decorationTagGroup;
    private TextViewGroup areaGroup;
    private TextViewGroup householdTagGroup;
    private TextViewGroup parkingTypeGroup;
    /**
     * Elevator options 1梯 to 8梯, household options 1户 to 8户 and six fixed commission rates, all
     * built in initData before any server list arrives.
     */
    private List<String> elevatorCountOptions;
    private List<String> householdCountOptions;
    private List<String> agentCommissionOptions;
    /**
     * One flag per amenityOptions entry, 12 each. Taps toggle them, stored labels set them on
     * load, and updateSummary reads them.
     */
    private boolean[] amenityChecked = new boolean[12];

    //房本状态
    private String[] PropertyStatus = {"房本在手","有贷款"};
    //业主急销
    private String[] State = {"急售","稳定","不急","不稳定"};
    //价格
    private String[] Price = {"价格可谈","空间有限"};
    //业主态度
    private String[] Attitude = {"很好说话","好说话","一般"};
    //钥匙状态
    private String[] KeyStatus = {"钥匙在手","业主自住","租客在住","房屋空置"};
    //看房方式
    private String[] Watch = {"随时可看","提前预约"};
    /**
     * Checked flags for parkingTypes, featureTags and the six status arrays below. Each array has
     * the same length as its label array, and updateSummary joins the labels whose flag is true.
     */
    private boolean[] parkingChecked={false,false,false,false};
    private boolean[] featureChecked={false,false,false,false,false, false,false,false,false,false, false,false,false};
    private boolean[] propertyStatusChecked={false,false};
    private boolean[] stateChecked = {false,false,false,false};
    private boolean[] priceChecked = {false,false};
    private boolean[] attitudeChecked = {false,false,false};
    private boolean[] keyStatusChecked = {false,false,false,false};
    private boolean[] watchChecked = {false,false};
    /**
     * Amenity labels, parallel to amenityChecked; an unchecked entry at index 3 is drawn with its
     * own layout.
     */
    private String[] amenityOptions = {
            "花园景", "城市景", "开阔景", "海景", "湖景", "江景", "山景", "河景",
            "交通便利", "配套成熟", "高端物业", "封闭管理"
    };
    /**
     * Feature labels in escaped form, parallel to featureChecked. Some indexes are tied to other
     * controls: flag 9 is cleared on a certificate-year tap, flag 10 by cbSharedOwner and flag 11
     * by cbUrgent.
     */
    private String[] featureTags = {"\u5730\u94c1\u623f", "\u5c9b\u5185\u5b66\u533a", "\u5c9b\u5916\u5b66\u533a",
            "\u9002\u5408\u6295\u8d44", "\u522b\u5885", "\u62ce\u5305\u5165\u4f4f", "\u6237\u578b\u65b9\u6b63",
            "\u5357\u5317\u901a\u900f", "\u4e3b\u5367\u671d\u5357", "\u6ee1\u4e94", "\u552f\u4e00\u4f4f\u623f",
            "\u6709\u7535\u68af", "\u5b66\u4f4d\u672a\u7528"};
    /**
     * Tag rows bound in bindViews; each populate or build method empties and refills exactly one
     * of them.
     */
    private TextViewGroup orientationGroup, roomGroup, livingRoomGroup, bathroomGroup;
    private TextViewGroup ownershipGroup, urgencyGroup, priceGroup2, viewingGroup;

    /**
     * Main-thread receiver for the record request from loadHouseData and for each image group's
     * completion. what 0 shows a toast, 1 fills the form from the record, and 2 to 5 bind the four
     * downloaded lists to their grids and count them toward closing the dialog.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    try{
                        // msg.obj is the data object's text. JSONObject.get throws on a missing
                        // key, so every key read in this case must be present; the catch only
                        // prints, and all later steps of this case, including image downloads and
                        // hideProgress, are then skipped.
                        JSONObject object = new JSONObject(msg.obj.toString());
                        province = object.get("province").toString();
                        city = object.get("city").toString();
                        district = object.get("area").toString();
                        // Joined with commas, the same form LocationPicker reports and districtRow
                        // splits back into province, city and district.
                        regionLabel.setText(province + "," + city + "," + district);
                        String savedVillageName = object.get("villageName").toString();
                        villageNameLabel.setText(savedVillageName);
                        // Kept as strings so submitUpdate can send them back as they came; the
                        // chip indexes are worked out from them further down.
                        bedroomCount = object.get("roomNum").toString();
                        livingRoomCount = object.get("hallNum").toString();
                        bathroomCount = object.get("bathroomNum").toString();
                        // This loaded label joins the counts with 室, while later taps and typing
                        // rebuild it with 房.
                        roomTypeLabel.setText(bedroomCount + "室" + livingRoomCount + "厅" + bathroomCount + "卫");//几室几厅几卫

                        // Raw texts from the record. The matching loops below look these strings
                        // up in the option lists to highlight chips, so a highlight appears only
                        // when the record uses the exact wording of a server list entry.
                        orientationText.setText(object.get("orientation").toString());
                        floorEdit.setText(object.get("floor").toString());
                        areaLabel.setText(object.get("type").toString());
                        limitYearText.setText(object.get("limitYear").toString());
                        propertyRightText.setText(object.get("propertyRightType").toString());
                        decorationLevelText.setText(object.get("decorationLevel").toString());
                        acreageEdit.setText(object.get("acreage").toString());
                        priceEdit.setText(object.get("price").toString());

                        // The flag picks which house-code field is filled and which row is shown.
                        // setChecked does not run exclusiveBox's click listener, so the visibility
                        // is set here by hand.
                        exclusiveFlag = object.get("isExclusive").toString();
                        // Exclusive listings show houseCode13 and the houseCodeLayout row; all
                        // others show houseCode8 and the houseCode8Layout row, so exactly one of
                        // the two rows is visible.
                        if (exclusiveFlag.equals("是")) {
                            exclusiveBox.setChecked(true);
                            altHouseCodeEdit.setText(object.get("houseCode13").toString());
                            houseCode8Layout.setVisibility(View.GONE);
                            houseCodeLayout.setVisibility(View.VISIBLE);
                        } else {
                            exclusiveBox.setChecked(false);
                            houseCodeEdit.setText(object.get("houseCode8").toString());
                            houseCode8Layout.setVisibility(View.VISIBLE);
                            houseCodeLayout.setVisibility(View.GONE);
                        }
                        houseTitleEdit.setText(object.get("houseTitle").toString());
                        houseDescEdit.setText(object.get("houseDesc").toString());
                        houseLabelText.setText(object.get("houseInputLabel").toString());
                        // Agent times are digit strings that formatDate reads after "000" is
                        // appended, turning seconds into milliseconds. An empty start time leaves
                        // dateRangeView as it was.
                        agentStartTime = object.get("agentStartTime").toString();
                        agentEndTime = object.get("agentEndTime").toString();
                        if(!agentStartTime.equals("")) {
                            String start = formatDate(agentStartTime+"000");
                            String end = formatDate(agentEndTime+"000");
                            dateRangeView.setText(start + " 至 " + end);
                        }

                        // houseCreateYear is shown in descriptionEdit, which submitHouse later
                        // parses as a year of at least 1800.
                        descriptionEdit.setText(object.get("houseCreateYear").toString());
                        houseZoneId = object.get("houseZoneId").toString();
                        mainSellPointEdit.setText(object.get("mainSellPoint").toString());
                        remarkEdit.setText(object.get("sellerAttitude").toString());
                        villageMatchingEdit.setText(object.get("villageMatching").toString());
                        // A JSON null reads back as the text "null", so both that and an empty
                        // value leave the label with its current text.
                        if(!"".equals(object.get("agentCommission").toString())&&!"null".equals(object.get("agentCommission").toString())) {
                            agentCommissionText.setText(object.get("agentCommission").toString());
                        }
                        if(!"".equals(object.get("houseCertificateYear").toString())&&!"null".equals(object.get("houseCertificateYear").toString())) {
                            certificateYearText.setText(object.get("houseCertificateYear").toString());
                        }
                        if(!"".equals(object.get("buildingType").toString())&&!"null".equals(object.get("buildingType").toString())) {
                            buildingTypeText.setText(object.get("buildingType").toString());
                        }
                        // Reads the "X梯Y户" form that submitUpdate builds: "2梯4户" becomes "2,4"
                        // after the replacements and splits into "2" and "4".
                        if(!"".equals(object.get("elevatorAndHouseNumEachFloor").toString())&&!"null".equals(object.get("elevatorAndHouseNumEachFloor").toString())){
                            // "X梯Y户" -> ["X", "Y"]
                            String[] str = object.get("elevatorAndHouseNumEachFloor").toString().replaceAll("梯",",").replaceAll("户","").split(",");
                           // Both parts are written into the plain fields; the elevator and
                           // household matching further down reads these two fields back.
                           elevatorNumEdit.setText(str[0]);
                           editHousesPerFloor.setText(str[1]);
                        }

                        // Anything except "否", an empty value included, counts as "是" here and in
                        // the checkbox pairs below.
                        isOnly = "否".equals(object.get("IsOnly").toString()) ? "否" : "是";
                        hasElevator = "否".equals(object.get("hasElevator").toString()) ? "否" : "是";
                        // The two checkbox pairs act as radio pairs: one of onlyHouseYesBox and
                        // cbSharedOwner, and one of cbPrivate and cbUrgent, ends up checked.
                        // setChecked does not fire their click listeners, which is why isOnly and
                        // hasElevator were set above.
                        if("否".equals(object.get("IsOnly").toString())){
                            onlyHouseYesBox.setChecked(false);
                            cbSharedOwner.setChecked(true);
                        }else{
                            onlyHouseYesBox.setChecked(true);
                            cbSharedOwner.setChecked(false);
                        }
                        if("否".equals(object.get("hasElevator").toString())){
                            cbPrivate.setChecked(false);
                            cbUrgent.setChecked(true);
                        }else{
                            cbPrivate.setChecked(true);
                            cbUrgent.setChecked(false);
                        }

                        // The img value is itself a JSON object text holding main, out and design
                        // arrays, each parsed on its own.
                        JSONObject object1 = new JSONObject(object.get("img").toString());

                        // An empty group is detected by its text "[]", because downloadPhotos
                        // needs at least one URL. Types 1, 2 and 3 report back later as what 2, 3
                        // and 4.
                        if(!(object1.get("main").toString().equals("[]"))) {
                            JSONArray mainJSONArray = new JSONArray(object1.get("main").toString());
                            //主图
                            downloadPhotos(mainJSONArray, 1, 0);
                        }else{
                            // An empty group counts as already loaded, so the total can still
                            // reach four.
                            loadedImageGroups ++;
                        }

                        if(!(object1.get("out").toString().equals("[]"))) {
                            JSONArray outJSONArray = new JSONArray(object1.get("out").toString());
                            downloadPhotos(outJSONArray, 2, 0);
                        }else{
                            loadedImageGroups ++;
                        }

                        if(!(object1.get("design").toString().equals("[]"))) {
                            JSONArray designJSONArray = new JSONArray(object1.get("design").toString());
                            downloadPhotos(designJSONArray, 3, 0);
                        }else{
                            loadedImageGroups ++;
                        }

                        // Exclusive images are read only for exclusive listings, from a separate
                        // top-level key, and report back as what 5.
                        if (exclusiveFlag.equals("是")&&!object.get("ExclusiveHouseImg").toString().equals("")) {
                            JSONArray exclusiveJSONArray = new JSONArray(object.get("ExclusiveHouseImg").toString());
                            downloadExclusivePhotos(exclusiveJSONArray,0);
                        }else{
                            loadedImageGroups ++;
                        }

                        // all four image groups done
                        if(loadedImageGroups == 4){
                            // The downloads are posted and finish later, so at this point the
                            // count only holds the empty groups; it reaches 4 here only when every
                            // group was empty.
                            hideProgress();
                        }

                        // bedroomOptions starts at 1室, so a stored count below 5 maps to index
                        // count - 1: "3" gives index 2, "3室". Five or more goes into bedroomEdit
                        // with index -2 and a highlighted custom box.
                        if(bedroomCount == null || "".equals(bedroomCount)){
                            // 不用操作
                        }else {
                            if(Integer.parseInt(bedroomCount) < 5) {
                                selectedRoomIndex = Integer.parseInt(bedroomCount)-1;
                            }else{
                                selectedRoomIndex = -2;
                                // Setting the text fires bedroomEdit's watcher from bindListeners,
                                // which runs its own room-row updates as well.
                                bedroomEdit.setText(bedroomCount);
                                bedroomRow.setBackgroundResource(R.drawable.update_background_blue);
                            }
                        }
                        // Halls and bathrooms start at 0厅 and 0卫, so a stored count below 4 is its
                        // own index: "2" gives index 2, "2厅". Four or more moves into the custom
                        // field with index -2.
                        if(livingRoomCount == null || "".equals(livingRoomCount)){

                        }else{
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
                        // Redraws all three room rows so the indexes set above are shown.
                        populateRoomOptions();
                        populateHallOptions();
                        populateBathroomOptions();
                        // Each matching loop stops at the first exact text match and redraws only
                        // that row. When nothing matches, the index keeps its earlier value and
                        // the row is not redrawn here.
                        for(int a = 0;a < orientationOptions.size();a++) {
                            if(orientationOptions.get(a).equals(orientationText.getText().toString())) {
                                selectedOrientationIndex = a;
                                populateOrientationOptions();
                                break;
                            }
                        }

                        // areaLabel holds the record's "type" text, matched against
                        // houseTypeChoices from the second step of the option chain.
                        for(int b = 0;b < houseTypeChoices.size();b++) {
                            if (houseTypeChoices.get(b).equals(areaLabel.getText().toString())) {
                                selectedHouseTypeIndex = b;
                                populateHouseTypeOptions();
                                break;
                            }
                        }

                        // 遍历
                        for(int c = 0;c < limitYearChoices.size();c++) {
                            if (limitYearChoices.get(c).equals(limitYearText.getText().toString())) {
                                firstSelectedIndex = c;
                                rebuildGroupOne();
                                break;
                            }
                        }

                        // 遍历
                        for(int dd = 0;dd < propertyRightChoices.size();dd++) {
                            if (propertyRightChoices.get(dd).equals(propertyRightText.getText().toString())) {
                                secondSelectedIndex = dd;
                                rebuildGroupTwo();
                                break;
                            }
                        }

                        // 遍历
                        for(int ee = 0;ee < decorationLevelOptions.size();ee++) {
                            if (decorationLevelOptions.get(ee).equals(decorationLevelText.getText().toString())) {
                                selectedDecorationIndex2 = ee;
                                rebuildGroupThree();
                                break;
                            }
                        }
                        // 遍历
                        for(int ff = 0;ff < certificateYearOptions.size();ff++) {
                            if (certificateYearOptions.get(ff).equals(certificateYearText.getText().toString())) {
                                fifthSelectedIndex = ff;
                                rebuildCertificateYearGroup();
                                break;
                            }
                        }
                        // Building type keeps its start index 1 unless the loaded text matches
                        // another option.
                        for(int f = 0;f <  buildingTypeOptions.size();f++){
                            if(buildingTypeOptions.get(f).equals(buildingTypeText.getText().toString())){
                                selectedBuildingTypeIndex =f;
                                rebuildGroupSix();
                                break;
                            }
                        }
                        // Parses the text set from "elevatorAndHouseNumEachFloor"; if that key was
                        // empty or "null" the field was not filled by this record and no chip is
                        // matched. Values of 9 or more use the custom field with selectedElevatorIndex -1;
                        // below 9, an unmatched value keeps selectedElevatorIndex at 1.
                        if(elevatorNumEdit.getText().toString().equals("") || Integer.parseInt(elevatorNumEdit.getText().toString()) < 9){
                            // elevatorCountOptions holds "1梯" to "8梯", so 梯 is appended to the
                            // field text before comparing: "3" matches "3梯" at index 2.
                            for(int g = 0;g < elevatorCountOptions.size();g++){
                                if(elevatorCountOptions.get(g).equals(elevatorNumEdit.getText().toString() + "梯")){
                                    selectedElevatorIndex = g;
                                    rebuildElevatorGroup();
                                    break;
                                }
                            }
                        }else{
                            // Setting customElevatorEdit fires its watcher, which copies the same
                            // text back into elevatorNumEdit and sets areaRow's background again.
                            selectedElevatorIndex = -1;
                            areaRow.setBackgroundResource(R.drawable.update_background_blue);
                            customElevatorEdit.setText(elevatorNumEdit.getText().toString());
                        }

                        // Household counts follow the same rule: below 9 a matching "N户" chip is
                        // highlighted, otherwise the custom box holds the value with index -1.
                        if(editHousesPerFloor.getText().toString().equals("") || Integer.parseInt(editHousesPerFloor.getText().toString()) < 9){
                            for(int h = 0;h < householdCountOptions.size();h++){
                                if(householdCountOptions.get(h).equals(editHousesPerFloor.getText().toString() + "户")){
                                    selectedHouseholdIndex = h;
                                    rebuildHouseholdGroup();
                                    break;
                                }
                            }
                        }else{
                            selectedHouseholdIndex = -1;
                            customHouseholdBox.setBackgroundResource(R.drawable.update_background_blue);
                            editCustomHousesPerFloor.setText(editHousesPerFloor.getText().toString());
                        }

                        // A rate matches only if the stored text equals one of the six strings
                        // exactly, such as "1.5".
                        for(int k = 0;k <  agentCommissionOptions.size();k++){
                            if( agentCommissionOptions.get(k).equals( agentCommissionText.getText().toString())){
                                selectedCommissionIndex =k;
                                rebuildCommissionGroup();
                                break;
                            }
                        }
                        // No chip matched, so the current label text is moved into the custom box,
                        // whose watcher writes it back to agentCommissionText.
                        if(selectedCommissionIndex == -1){
                            customCommissionBox.setBackgroundResource(R.drawable.update_background_blue);
                            customCommissionEdit.setText( agentCommissionText.getText().toString());
                        }
                        // mark every stored label as checked in its group
                        String[] attr = houseLabelText.getText().toString().split(",");
                        // Each stored label is compared with every label array and sets the flag
                        // of its first exact match. A label found in no array sets nothing, so it
                        // drops out of houseLabelText the next time updateSummary runs.
                        for(int l = 0;l < attr.length;l++){
                            for(int i = 0;i < amenityOptions.length;i++){

                                if(attr[l].equals(amenityOptions[i])){
                                    amenityChecked[i] = true;
                                    break;
                                }
                            }
                            for(int j = 0;j < parkingTypes.length;j++){
                                if(attr[l].equals(parkingTypes[j])){
                                    parkingChecked[j] = true;
                                    break;
                                }
                            }
                            for(int m = 0;m < featureTags.length;m ++){
                                if(attr[l].equals(featureTags[m])){
                                    featureChecked[m] = true;
                                    break;
                                }
                            }
                            for(int n = 0;n < PropertyStatus.length;n ++){
                                if(attr[l].equals(PropertyStatus[n])){
                                    propertyStatusChecked[n] = true;
                                    break;
                                }
                            }
                            for(int o = 0;o < State.length;o ++){
                                if(attr[l].equals(State[o])){
                                    stateChecked[o] = true;
                                    break;
                                }
                            }
                            for(int p = 0;p < Price.length;p ++){
                                if(attr[l].equals(Price[p])){
                                    priceChecked[p] = true;
                                    break;
                                }
                            }
                            for(int q = 0;q < Attitude.length;q ++){
                                if(attr[l].equals(Attitude[q])){
                                    attitudeChecked[q] = true;
                                    break;
                                }
                            }
                            for(int r = 0;r < KeyStatus.length;r ++){
                                if(attr[l].equals(KeyStatus[r])){
                                    keyStatusChecked[r] = true;
                                    break;
                                }
                            }
                            for(int s = 0;s < Watch.length;s ++){
                                if(attr[l].equals(Watch[s])){
                                    watchChecked[s] = true;
                                    break;
                                }
                            }
                        }
                        // Redraws every label group from the flags just set. houseLabelText still
                        // shows the stored text until a tap calls updateSummary.
                        rebuildAmenityGroup();
                        rebuildParkingTypeGroup();
                        buildFeatureTags();
                        buildOwnershipTags();
                        buildUrgencyTags();
                        buildPriceTags();
                        buildAttitudeTags();
                        buildOccupancyTags();
                        buildViewingTags();

                    }catch (final JSONException e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Loading images
                    housePhotosAdapter = new GridViewAddImgesAdpter(housePhotos, UpdateHouseActivity.this,10);
                    // A new adapter is bound so the grid shows the list the download chain filled;
                    // housePhotoCount is refreshed for the later photo checks.
                    gridHousePhotos.setAdapter(housePhotosAdapter);
                    housePhotoCount = housePhotos.size();
                    // One of the four groups is done; whichever group finishes last closes the
                    // loading dialog.
                    loadedImageGroups ++;
                    if(loadedImageGroups == 4){
                        hideProgress();
                    }
                    break;
                case 3:
                    // Loading images
                    outPhotosAdapter = new GridViewAddImgesAdpter(outPhotos, UpdateHouseActivity.this,10);
                    // Same step for the second group, shown in gridRoomPhotos.
                    gridRoomPhotos.setAdapter(outPhotosAdapter);
                    roomPhotoCount = outPhotos.size();
                    loadedImageGroups ++;
                    if(loadedImageGroups == 4){
                        hideProgress();
                    }
                    break;
                case 4:
                    // Loading images
                    certAdapter = new GridViewAddImgesAdpter(designPhotos,UpdateHouseActivity.this,2);
                    // Same step for the design list, shown in gridDesignPhotos.
                    gridDesignPhotos.setAdapter(certAdapter);
                    // Records how many photos from designPhotos the grid starts with.
                    certificatePhotoCount = designPhotos.size();
                    loadedImageGroups ++;
                    if(loadedImageGroups == 4){
                        hideProgress();
                    }
                    break;
                case 5:
                    // Loading images
                    contractAdapter = new GridViewAddImgesAdpter(exclusivePhotos,UpdateHouseActivity.this,2);
                    // Same step for the exclusive list, shown in gridExclusivePhotos; this is the
                    // what 5 sent by downloadExclusivePhotos.
                    gridExclusivePhotos.setAdapter(contractAdapter);
                    // Records how many photos from exclusivePhotos the grid starts with.
                    contractImageCount = exclusivePhotos.size();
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

    /**
     * Runs the startup chain of option lists on the main thread. what 0 shows an error toast; each
     * of what 1 to 6 parses one list, redraws its row and posts the request whose reply comes back
     * as the next what; what 7 ends the chain by calling loadHouseData. A failure or NK reply at
     * any step only toasts, so later lists and the house record are not requested.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                case 1:
                    try {
                        // 朝向列表（forwardName）
                        orientationOptions = new ArrayList<>();
                        // msg.obj is the data array's text; each element is parsed again as its
                        // own object to read forwardName. The list is built from scratch, so a
                        // repeated reply replaces rather than appends.
                        JSONArray orientationList = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < orientationList.length(); i++) {
                            JSONObject orientationObject = new JSONObject(orientationList.get(i).toString());
                            orientationOptions.add(orientationObject.get("forwardName").toString());
                        }
                        populateOrientationOptions();

                        // 接着请求房屋类型列表
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each step builds its own client with a 3-second connect timeout.
                                // The zero-delay post around it runs after this message returns,
                                // and the call is asynchronous, so the reply arrives on an OkHttp
                                // thread and is passed back through handler.
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(3L, TimeUnit.SECONDS).build();


                                // The token comes from shared preferences; an empty value is still
                                // sent.
                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .add("action", "doGetHouseType")
                                        .add("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .post(formBody)
                                        .url(ConstUtils.API_URL).build();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // A reply outside the 2xx range sends nothing, so the
                                        // chain stops here without a toast.
                                        if (response.isSuccessful()) {
                                            try {
                                                String responseBody = response.body().string();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                // OK passes the data array on as what 2; NK shows
                                                // errorMsg; any other result sends nothing.
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 2;
                                                    message.obj = jsonObject.get("data").toString();
                                                    handler.sendMessage(message);
                                                } else if (jsonObject.getString("result").equals("NK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    handler.sendMessage(message);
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        // 房屋类型列表（doGetHouseType），接着请求 doGetYearLimit
                        houseTypeChoices = new ArrayList<>();
                        // Same pattern as case 1, reading typeName.
                        JSONArray decorationList = new JSONArray(msg.obj.toString());
                        // Each element's typeName is read into houseTypeChoices in reply order;
                        // the chip index later stored for a match is this position.
                        for (int i = 0; i < decorationList.length(); i++) {
                            JSONObject decorationObject = new JSONObject(decorationList.get(i).toString());
                            houseTypeChoices.add(decorationObject.get("typeName").toString());
                        }
                        // The house-type row is drawn with selectedHouseTypeIndex still -1; a
                        // highlight appears only after the record loads or a chip is tapped.
                        populateHouseTypeOptions();

                        // Third request of the chain; its OK reply arrives as what 3.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(3L, TimeUnit.SECONDS).build();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .add("action", "doGetYearLimit")
                                        .add("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .post(formBody)
                                        .url(ConstUtils.API_URL).build();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            try {
                                                String responseBody = response.body().string();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 3;
                                                    message.obj = jsonObject.get("data").toString();
                                                    handler.sendMessage(message);
                                                } else if (jsonObject.getString("result").equals("NK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    handler.sendMessage(message);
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    try {
                        // 第一组数据并重绘（房源年限 doGetYearLimit），接着请求 doGetPropertyRightType
                        limitYearChoices = new ArrayList<>();
                        // Year-limit names are read in reply order; the record's limitYear text
                        // must equal one of them to highlight a chip.
                        JSONArray firstList = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < firstList.length(); i++) {
                            JSONObject yearObject = new JSONObject(firstList.get(i).toString());
                            limitYearChoices.add(yearObject.get("houseYearLimitName").toString());
                        }
                        // The first group is redrawn only after limitYearChoices is fully built.
                        rebuildGroupOne();

                        // Fourth request; its OK reply arrives as what 4.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(3L, TimeUnit.SECONDS).build();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .add("action", "doGetPropertyRightType")
                                        .add("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .post(formBody)
                                        .url(ConstUtils.API_URL).build();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            try {
                                                String responseBody = response.body().string();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 4;
                                                    message.obj = jsonObject.get("data").toString();
                                                    handler.sendMessage(message);
                                                } else if (jsonObject.getString("result").equals("NK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    handler.sendMessage(message);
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    try {
                        // 第二组 产权类型列表（doGetPropertyRightType），接着请求 doGetFitmentType
                        propertyRightChoices = new ArrayList<>();
                        // Same pattern, reading typeName into propertyRightChoices. Success leads to message
                        // 5.
                        JSONArray floorArray = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < floorArray.length(); i++) {
                            JSONObject floorObject = new JSONObject(floorArray.get(i).toString());
                            propertyRightChoices.add(floorObject.get("typeName").toString());
                        }
                        // Drawn at once; propertyRightText is matched to a chip only when the
                        // house record loads.
                        rebuildGroupTwo();

                        // Fifth request; its OK reply arrives as what 5.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(3L, TimeUnit.SECONDS).build();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .add("action", "doGetFitmentType")
                                        .add("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .post(formBody)
                                        .url(ConstUtils.API_URL).build();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            try {
                                                String responseBody = response.body().string();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 5;
                                                    message.obj = jsonObject.get("data").toString();
                                                    handler.sendMessage(message);
                                                } else if (jsonObject.getString("result").equals("NK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    handler.sendMessage(message);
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 5:
                    try {
                        // 装修列表（doGetFitmentType），接着请求 doGetHouseCertificateYear
                        decorationLevelOptions = new ArrayList<>();
                        // Fitment names become decorationLevelOptions, used by rebuildGroupThree
                        // and by the decoration matching loop.
                        JSONArray decoArray = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < decoArray.length(); i++) {
                            JSONObject decoObject = new JSONObject(decoArray.get(i).toString());
                            decorationLevelOptions.add(decoObject.get("fitmentName").toString());
                        }
                        rebuildGroupThree();

                        // Sixth request; its OK reply arrives as what 6.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(3L, TimeUnit.SECONDS).build();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .add("action", "doGetHouseCertificateYear")
                                        .add("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .post(formBody)
                                        .url(ConstUtils.API_URL).build();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            try {
                                                String responseBody = response.body().string();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 6;
                                                    message.obj = jsonObject.get("data").toString();
                                                    handler.sendMessage(message);
                                                } else if (jsonObject.getString("result").equals("NK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    handler.sendMessage(message);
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 6:
                    try {
                        // 房证年份列表（doGetHouseCertificateYear），接着请求 doGetHouseBuildingType
                        certificateYearOptions = new ArrayList<>();
                        // Certificate-year names feed the row drawn in areaGroup.
                        JSONArray certArray = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < certArray.length(); i++) {
                            JSONObject certObject = new JSONObject(certArray.get(i).toString());
                            certificateYearOptions.add(certObject.get("houseCertificateYearName").toString());
                        }
                        // The certificate year options go to rebuildCertificateYearGroup.
                        rebuildCertificateYearGroup();

                        // Seventh and last list request; its OK reply arrives as what 7.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(3L, TimeUnit.SECONDS).build();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .add("action", "doGetHouseBuildingType")
                                        .add("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .post(formBody)
                                        .url(ConstUtils.API_URL).build();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            try {
                                                String responseBody = response.body().string();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 7;
                                                    message.obj = jsonObject.get("data").toString();
                                                    handler.sendMessage(message);
                                                } else if (jsonObject.getString("result").equals("NK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    handler.sendMessage(message);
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 7:
                    try {
                        // 建筑类型列表（doGetHouseBuildingType），重绘第六组后加载房源数据
                        buildingTypeOptions = new ArrayList<>();
                        // Building-type names; the row starts with index 1 highlighted.
                        JSONArray buildingArray = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < buildingArray.length(); i++) {
                            JSONObject buildingObject = new JSONObject(buildingArray.get(i).toString());
                            buildingTypeOptions.add(buildingObject.get("typeName").toString());
                        }
                        rebuildGroupSix();
                        // Only here, once all six server lists exist, is the house record
                        // requested, so the matching loops in messageHandler never meet a null
                        // list.
                        loadHouseData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Must run after the content view is set, since findViewById returns null before that.
     * layoutBuildingTypePicker is looked up twice and ends with the same view.
     */
    private void bindViews() {
        // The view ids do not follow the field names, so this pairing is the one place that ties
        // each view to its role; every later method uses the fields.
        gridHousePhotos = (GridView)this.findViewById(R.id.gridHousePhotos);
        gridRoomPhotos = (GridView)this.findViewById(R.id.gridRoomPhotos);
        gridDesignPhotos = (GridView)this.findViewById(R.id.gvContract);
        saveButton = (Button)this.findViewById(R.id.saveButton);
        houseCodeEdit = (EditText)this.findViewById(R.id.etHouseCode);
        altHouseCodeEdit = (EditText)this.findViewById(R.id.etAltHouseCode);
        villageNameLabel = (TextView)this.findViewById(R.id.tvDistrict);
        houseLabelText = (TextView)this.findViewById(R.id.tvAddress);
        floorEdit = (EditText)this.findViewById(R.id.etFloor);
        acreageEdit = (EditText)this.findViewById(R.id.etLandArea);
        priceEdit = (EditText)this.findViewById(R.id.etPrice);
        houseTitleEdit = (EditText)this.findViewById(R.id.etBuildingNo);
        houseDescEdit = (EditText)this.findViewById(R.id.etDetailAddress);
        // exclusiveBox is the checkbox whose clicks switch exclusiveFlag and the two house-code
        // rows.
        exclusiveBox = (CheckBox) findViewById(R.id.cb_elevator);
        roomTypeLabel = (TextView)this.findViewById(R.id.tvCity);
        orientationText = (TextView)this.findViewById(R.id.tvUnitPrice);
        areaLabel = (TextView)this.findViewById(R.id.tvBuildingArea);
        limitYearText = (TextView)this.findViewById(R.id.tvHouseLabel);
        propertyRightText = (TextView)this.findViewById(R.id.tvTotalFloor);
        decorationLevelText = (TextView)this.findViewById(R.id.tvLandUnitPrice);
        regionLabel = (TextView)this.findViewById(R.id.tvContractPeriod);
        layoutVillagePicker = (RelativeLayout) findViewById(R.id.rl_contract_area);
        dateRangeView = (TextView)this.findViewById(R.id.tvFloorDuration);
        gridExclusivePhotos = (GridView)this.findViewById(R.id.gvCertificatePhotos);
        houseCodeLayout = (LinearLayout)this.findViewById(R.id.houseCodeLayout);
        backLayout = (RelativeLayout)this.findViewById(R.id.rl_btn);
        districtRow = (RelativeLayout)this.findViewById(R.id.rl_city);
        layoutHouseTypePicker = (RelativeLayout)this.findViewById(R.id.rl_floor);
        layoutYearLimitPicker = (RelativeLayout)this.findViewById(R.id.rl_yeartime);
        buildingRow = (RelativeLayout)this.findViewById(R.id.rl_project);
        layoutOrientationPicker = (RelativeLayout)this.findViewById(R.id.rl_area);
        layoutPropertyRightPicker = (RelativeLayout)this.findViewById(R.id.rl_close);
        layoutDecorationPicker = (RelativeLayout)this.findViewById(R.id.rl_building);
        layoutCertificateYearPicker = (RelativeLayout)this.findViewById(R.id.rl_total_floor);
        contractToggleLayout = (RelativeLayout)this.findViewById(R.id.rl_time);
        acreageRow = (RelativeLayout)this.findViewById(R.id.rl_district);
        priceInputRow = (RelativeLayout)this.findViewById(R.id.rl_time_level);
        contractTimeLayout = (RelativeLayout)this.findViewById(R.id.rl_time_range);
        houseCode8Layout = (RelativeLayout)this.findViewById(R.id.rl_status);
        descriptionEdit = (EditText)this.findViewById(R.id.etCommunityIntro);
        layoutBuildYear = (RelativeLayout)this.findViewById(R.id.rl_contract_room_type);
        mainSellPointEdit = (EditText)this.findViewById(R.id.etCommunityAddress);
        remarkEdit = (EditText)this.findViewById(R.id.etContractArea);
        villageMatchingEdit = (EditText)this.findViewById(R.id.etHalfPercent);
        layoutBuildingTypePicker = (RelativeLayout)this.findViewById(R.id.rl_payment_time);
        layoutElevatorRatio = (RelativeLayout)this.findViewById(R.id.rl_clause);
        layoutRoomTypePicker = (RelativeLayout)this.findViewById(R.id.rl_layer);
        certificateYearText = (TextView)this.findViewById(R.id.tvLink);
        buildingTypeText = (TextView)this.findViewById(R.id.tvType);
        onlyHouseYesBox = (CheckBox) findViewById(R.id.cbBalcony);
        cbSharedOwner = (CheckBox) findViewById(R.id.cbSharedOwner);
        cbPrivate = (CheckBox) findViewById(R.id.cbPrivate);
        cbUrgent = (CheckBox) findViewById(R.id.cbUrgent);
        elevatorNumEdit = (EditText)this.findViewById(R.id.etContractNo);
        editHousesPerFloor = (EditText) findViewById(R.id.etHousesPerFloor);
        agentCommissionText = (TextView)this.findViewById(R.id.tvAgentCommission);
        submitButton = (Button)this.findViewById(R.id.btnAddCertificate);
        btnAddPhoto = (Button)this.findViewById(R.id.btnAddPhoto);
        resetButton = (Button)this.findViewById(R.id.resetButton);
        dimOverlay = (RelativeLayout)this.findViewById(R.id.ll_dim);
        // Tag rows: each populate, rebuild or build method writes into one of these.
        roomGroup = (TextViewGroup) findViewById(R.id.room_group);
        livingRoomGroup = (TextViewGroup) findViewById(R.id.facing_group);
        bathroomGroup = (TextViewGroup) findViewById(R.id.bathroom_group);
        orientationGroup = (TextViewGroup) findViewById(R.id.orientation_group);
           houseTypeTagGroup = (TextViewGroup) findViewById(R.id.ninth_group);
        limitYearTagGroup = (TextViewGroup) findViewById(R.id.first_group);
        propertyRightTagGroup = (TextViewGroup) findViewById(R.id.second_group);
        decorationTagGroup = (TextViewGroup) findViewById(R.id.third_group);
        areaGroup = (TextViewGroup) findViewById(R.id.types_group);
        buildingTypeTagGroup = (TextViewGroup) findViewById(R.id.room_type_group);
        elevatorTagGroup = (TextViewGroup) findViewById(R.id.four_group);
        householdTagGroup = (TextViewGroup) findViewById(R.id.eighth_group);
        commissionTagGroup = (TextViewGroup) findViewById(R.id.fifth_group);
        llFooter = (LinearLayout) findViewById(R.id.ll_footer);
        customElevatorEdit = (EditText)this.findViewById(R.id.etIntroduction);
        editCustomHousesPerFloor = (EditText) findViewById(R.id.etCustomHousesPerFloor);
        customCommissionEdit = (EditText)this.findViewById(R.id.etAgentPercent);
        areaRow = (LinearLayout)this.findViewById(R.id.areaRow);
        customHouseholdBox = (LinearLayout)this.findViewById(R.id.ll_q);
        customCommissionBox = (LinearLayout)this.findViewById(R.id.ll_contact);
        contractPanelOverlay = (RelativeLayout)this.findViewById(R.id.ll_contract);
        contractPanel = (LinearLayout)this.findViewById(R.id.lyContract);
        amenityGroup = findViewById(R.id.ten_group);
        parkingTypeGroup = findViewById(R.id.eleventh_group);
        featureGroup = findViewById(R.id.twelfth_group);
        ownershipGroup = findViewById(R.id.thirteen_group);
        urgencyGroup = findViewById(R.id.fourteen_group);
        priceGroup2 = findViewById(R.id.fifth_two_group);
        attitudeGroup = findViewById(R.id.six_two_group);
        occupancyGroup = findViewById(R.id.seven_types_group);
        viewingGroup = findViewById(R.id.eight_group);

        layoutBuildingTypePicker = (RelativeLayout)this.findViewById(R.id.rl_payment_time);
        layoutAgentCommissionPicker = (RelativeLayout)this.findViewById(R.id.rl_key);
        bedroomEdit = findViewById(R.id.etBedroom);
        livingRoomEdit = findViewById(R.id.etLivingRoom);
        bathroomEdit = findViewById(R.id.etBathroom);
        bedroomRow = (LinearLayout)this.findViewById(R.id.bedroomRow);
        hallLayout = (LinearLayout)this.findViewById(R.id.hallLayout);
        bathroomLayout = (LinearLayout)this.findViewById(R.id.bathroomLayout);
    }

    /**
     * Sets compressing and opens a dialog through ProgressModule; this method passes true as the
     * last argument, while the house-photo compression callbacks pass false.
     */
    private void showProgress(String msg) {
        compressing = true;
        ProgressModule.show(this, msg, true);

    }

    /**
     * Closes whichever dialog ProgressModule shows. It is called from OkHttp callbacks and
     * compression callbacks as well as from the main-thread handlers.
     */
    private void hideProgress() {
        compressing = false;
        ProgressModule.dismiss();
    }

    /**
     * Step 1 of the upload chain. It sends housePhotoFiles with type 1, and "OK" moves on to
     * uploadOutPics. The same houseId, houseCode and finishAfter are passed down every step.
     */
    private void uploadMainPics(final String houseId, final String houseCode, final boolean finishAfter) {
        // Built on the calling main thread, so the OkHttp callback can hand its result back here.
        // what 0 shows the error and closes the screen; what 1 starts the next upload step with
        // the same arguments.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        // Closing on the first failed step does not undo the steps that already
                        // succeeded.
                        finish();
                        break;
                    case 1:
                        // The chain goes on only after this step's reply, so the four uploads
                        // never overlap.
                        uploadOutPics(houseId, houseCode, finishAfter);
                        break;
                }
            }
        };
        showProgress("上传图片中，请稍后");
        // Same 3-second connect timeout as every other request here.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
        String url = ConstUtils.API_URL;
        // houseCode is whatever the caller passed second; submitUpdate passes the login token, and
        // buildPhotoUploadBody sends that value as the token part. An empty housePhotoFiles array
        // still sends one empty file part.
        Request request = buildPhotoUploadRequest(url, housePhotoFiles, houseId, houseCode, 1);

        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = "网络不给力，请刷新";
                hideProgress();
                handler.sendMessage(msg);
            }

            public void onResponse(Call call, Response response) throws IOException {
                // The dialog closes on every reply; a non-success status sends no message, so the
                // chain stops without a toast.
                hideProgress();
                if(response.isSuccessful()) {
                    try {
                        String responseBody = response.body().string();
                        JSONObject json = new JSONObject(responseBody);
                        String resultFlag = json.getString("result");
                        // Only OK continues; the data value is passed along, but the next step
                        // does not read it.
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
     * Step 2. It sends outPhotoFiles with type 2, and "OK" moves on to uploadDesignPic. Failure
     * handling matches step 1.
     */
    private void uploadOutPics(final String houseId, final String houseCode, final boolean finishAfter) {
        // Same scheme as uploadMainPics; success starts uploadDesignPic.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 1:
                        uploadDesignPic(houseId, houseCode, finishAfter);
                        break;
                }
            }
        };
        showProgress("上传图片中，请稍后");
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
        String url = ConstUtils.API_URL;
        // outPhotoFiles comes from the latest submit; an empty group is sent as one empty part.
        Request request = buildPhotoUploadRequest(url, outPhotoFiles, houseId, houseCode, 2);

        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = "网络不给力，请刷新";
                hideProgress();
                handler.sendMessage(msg);
            }

            public void onResponse(Call call, Response response) throws IOException {
                hideProgress();
                if(response.isSuccessful()) {
                    try {
                        String responseBody = response.body().string();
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
     * Step 3. It sends designPhotoFile with type 3. On OK, a listing whose exclusiveFlag is "否"
     * ends the chain here: with finishAfter false it toasts, closes and opens
     * MyHouseDetailActivity, and with true it calls submitHouseForVerify. Any other flag value
     * goes on to uploadSecondaryPhoto.
     */
    private void uploadDesignPic(final String houseId, final String houseCode, final boolean finishAfter) {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        hideProgress();
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 1:
                        // Any exclusiveFlag other than "否" continues to the fourth step.
                        if(exclusiveFlag.equals("否")) {
                            if(!finishAfter) {
                                hideProgress();
                                Toast.makeText(UpdateHouseActivity.this, "保存房源成功", Toast.LENGTH_LONG).show();
                                // finish() only schedules the close, so the intent below still
                                // starts; the detail screen receives the id under "houseID".
                                finish();
                                Intent intent = new Intent(UpdateHouseActivity.this, MyHouseDetailActivity.class);
                                intent.putExtra("houseID", houseId);
                                startActivity(intent);
                            } else {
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
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
        String url = ConstUtils.API_URL;
        // A null file becomes a null array, which buildPhotoUploadBody turns into one empty part.
        File[] uploadFiles = designPhotoFile != null ? new File[]{designPhotoFile} : null;
        Request request = buildPhotoUploadRequest(url, uploadFiles, houseId, houseCode, 3);

        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = "网络不给力，请刷新";
                hideProgress();
                handler.sendMessage(msg);
            }

            public void onResponse(Call call, Response response) throws IOException {
                hideProgress();
                if(response.isSuccessful()) {
                    try {
                        String responseBody = response.body().string();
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
     * Step 4, reached only when exclusiveFlag is not "否". It sends exclusivePhotoFile with type 4, then
     * ends the chain the same way as step 3.
     */
    private void uploadSecondaryPhoto(final String houseId, final String houseCode, final boolean finishAfter) {
        // Same handler shape as the earlier steps; only what 1 here ends the chain.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 1:
                        // Same ending as step 3: finishAfter picks between opening the detail
                        // screen and submitting for review.
                        hideProgress();
                        if(!finishAfter) {
                            Toast.makeText(UpdateHouseActivity.this, "保存房源成功", Toast.LENGTH_LONG).show();
                            finish();
                            Intent intent = new Intent(UpdateHouseActivity.this, MyHouseDetailActivity.class);
                            intent.putExtra("houseID", houseId);
                            startActivity(intent);
                        } else {
                            submitHouseForVerify();
                        }
                        break;
                }
            }
        };
        showProgress("上传图片中，请稍后");
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
        String url = ConstUtils.API_URL;
        // As in step 3, a missing exclusivePhotoFile sends null as the file array rather than skipping the
        // request.
        File[] uploadFiles = exclusivePhotoFile != null ? new File[]{exclusivePhotoFile} : null;
        // Type 4 makes buildPhotoUploadBody add the agent-image action.
        Request request = buildPhotoUploadRequest(url, uploadFiles, houseId, houseCode, 4);

        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = "网络不给力，请刷新";
                hideProgress();
                handler.sendMessage(msg);
            }

            public void onResponse(Call call, Response response) throws IOException {
                hideProgress();
                if(response.isSuccessful()) {
                    try {
                        String responseBody = response.body().string();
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
     * Posts doModifyHouseInfo with every form value, then on OK starts the photo uploads with flag
     * as finishAfter: false from the save path, true from the submit path that ends in
     * submitHouseForVerify. An empty token stops at once with a login toast.
     */
    private void submitUpdate(final boolean flag) {
        showProgress("提交信息中，请稍后");
        String momentToken = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
        // The token is checked before any request; without it nothing is sent and the dialog is
        // closed again.
        if (momentToken == null || momentToken.equals("")) {
            hideProgress();
            Toast.makeText(this, "该功能需要登录后才能使用，请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The zero-delay post runs the request after the current message returns.
        new Handler().postDelayed(new Runnable() {
            // Delivers the request result back to the main thread
            Handler resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // resultHandler is a field of the Runnable, created with it on the main
                    // thread, so replies from OkHttp's thread are handled there. what 0 only
                    // toasts and leaves the form open for another try.
                    switch (msg.what) {
                        case 0:
                            Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // The token is read again and passed in the houseCode slot of
                            // uploadMainPics, which sends it as the upload's token part.
                            String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                            uploadMainPics(houseId, token, flag);
                            break;
                        default:
                            break;
                    }
                }
            };

            @Override
            public void run() {
                final OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();
                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                // Every value is read from the views at send time. roomNum, hallNum and
                // bathroomNum come from the count strings rather than the summary label,
                // houseLabel carries the comma-joined text of houseLabelText, and the floor-ratio
                // field is rebuilt as elevators + 梯 + households + 户, so "2" and "4" give "2梯4户".
                FormBody formbody = new FormBody.Builder()
                        .add("action", "doModifyHouseInfo")
                        .add("token", token)
                        .add("houseId", houseId)
                        .add("province", province)
                        .add("city", city)
                        .add("area", district)
                        .add("villageName", villageNameLabel.getText().toString())
                        .add("roomNum", bedroomCount)
                        .add("hallNum", livingRoomCount)
                        .add("bathroomNum", bathroomCount)
                        .add("orientation", orientationText.getText().toString())
                        .add("floor", floorEdit.getText().toString())
                        .add("type", areaLabel.getText().toString())
                        .add("limitYear", limitYearText.getText().toString())
                        .add("propertyRightType", propertyRightText.getText().toString())
                        .add("decorationLevel", decorationLevelText.getText().toString())
                        .add("acreage", acreageEdit.getText().toString())
                        .add("price", priceEdit.getText().toString())
                        .add("houseTitle", houseTitleEdit.getText().toString())
                        .add("houseDesc", houseDescEdit.getText().toString())
                        .add("houseCode8", houseCodeEdit.getText().toString())
                        .add("houseCode13", altHouseCodeEdit.getText().toString())
                        .add("isExclusive", exclusiveFlag)
                        .add("houseLabel", houseLabelText.getText().toString())
                        .add("agentStartTime", agentStartTime)
                        .add("agentEndTime", agentEndTime)
                        .add("houseCreateYear", descriptionEdit.getText().toString())
                        .add("houseZoneId", houseZoneId)
                        .add("mainSellPoint", mainSellPointEdit.getText().toString())
                        .add("sellerAttitude", remarkEdit.getText().toString())
                        .add("villageMatching", villageMatchingEdit.getText().toString())
                        .add("agentCommission", agentCommissionText.getText().toString())
                        .add("houseCertificateYear", certificateYearText.getText().toString())
                        .add("IsOnly",isOnly)
                        .add("hasElevator",hasElevator)
                        .add("buildingType",buildingTypeText.getText().toString())
                        .add("elevatorAndHouseNumEachFloor",elevatorNumEdit.getText().toString()+"梯"+editHousesPerFloor.getText().toString()+"户")
                        .build();
                Request request = new Request.Builder()
                        .post(formbody)
                        .url(ConstUtils.API_URL)
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        hideProgress();
                        resultHandler.sendMessage(msg);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The dialog closes on every reply; a non-success status or an unknown
                        // result sends nothing and leaves the form as it is.
                        hideProgress();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject result = new JSONObject(response.body().string());
                                System.out.println(result);
                                // OK moves on to the uploads through resultHandler what 1.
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

    /**
     * Save path. It runs a short list of checks, then readies up to four photo groups and, once
     * expectedCount groups have reported on submitHandler, calls submitUpdate(false). Each failed
     * check sends one what 0 message that closes the dialog and toasts, and only the first failing
     * check is reported.
     */
    private void submitHouseInfo(){
        // Both the tally and count are reset on every call, and the messages of an earlier
        // attempt go to its own handler, which ignores them, so they cannot count toward this one.
        final int round = ++submitRound;
        finishedCount = 0;
        finishedCount = 0;
        // Four groups at most: house, room, design and exclusive photos.
        expectedCount = 4;
        // The exclusive check below reads this fresh size, not the value set at load or pick time.
        contractImageCount = exclusivePhotos.size();
        showProgress("\u6570\u636e\u6821\u9a8c\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        // Built per call. Its what 1 case counts a ready group only while no newer submit has
        // started, and calls submitUpdate(false) once the count equals expectedCount under either
        // exclusive value.
        Handler submitHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        hideProgress();
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 1: { // 图片处理完成
                        if (round != submitRound) {
                            break;
                        }
                        finishedCount++;
                        // 图片提交数量要 判断用户是否选择独家房源
                        if(exclusiveFlag.equals("\u662f")){
                            // 完成数量等于任务数时，提交最终房源数据
                            if (finishedCount == expectedCount)
                            {
                                hideProgress();
                                // 提交资料
                                submitUpdate(false);
                            }
                        }else if(exclusiveFlag.equals("\u5426")){
                            // 完成数量等于任务数时，提交最终房源数据
                            if (finishedCount == expectedCount)
                            {
                                hideProgress();
                                // 提交资料
                                submitUpdate(false);
                            }
                        }

                    }
                    break;
                }
            }
        };
        // Fresh arrays on each submit: null slots mark photos not yet ready, so files from an
        // earlier submit cannot count.
        housePhotoFiles = new File[housePhotos.size()];
        outPhotoFiles = new File[outPhotos.size()];


        // No photo is touched until every check below passes.
        if (houseTitleEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u6807\u9898";
            submitHandler.sendMessage(message);
        }else if(houseLabelText.getText().toString().equals("")){
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u586b\u5199\u623f\u6e90\u6807\u7b7e";
            submitHandler.sendMessage(message);
        }else if (bedroomCount.equals("") || bedroomCount.equals("0") || livingRoomCount.equals("") || bathroomCount.equals("")) {
            // A bedroom count of "0" is rejected as well as an empty one.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u9009\u62e9\u623f\u5c4b\u5385\u5ba4\u4fe1\u606f";
            submitHandler.sendMessage(message);
        } else if (acreageEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u623f\u5c4b\u9762\u79ef";
            submitHandler.sendMessage(message);
        } else if (floorEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u623f\u5c4b\u6240\u5728\u697c\u5c42";
            submitHandler.sendMessage(message);
        } else if (priceEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u623f\u5c4b\u5e02\u573a\u4ef7\u683c";
            submitHandler.sendMessage(message);

        } else if (exclusiveFlag.equals("\u5426") && houseCodeEdit.getText().toString().length() < 8) {
            // The minimum code length depends on the exclusive value: 8 characters in
            // houseCodeEdit for one value, 15 in altHouseCodeEdit for the other.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u51658\u4f4d\u623f\u6e90\u7f16\u7801";
            submitHandler.sendMessage(message);

        } else if (exclusiveFlag.equals("\u662f") && altHouseCodeEdit.getText().toString().length() < 15) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u516515\u4f4d\u623f\u6e90\u7f16\u7801";
            submitHandler.sendMessage(message);

        }else if (exclusiveFlag.equals("\u662f") && (agentStartTime.equals("") || agentEndTime.equals("") || contractImageCount == 0)) {
            // For an exclusive listing both agent times and one picked contract image are
            // required.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u9009\u62e9\u5408\u540c\u8d77\u6b62\u65f6\u95f4\u5e76\u6dfb\u52a0\u4e00\u5f20\u5408\u540c\u7167\u7247";
            submitHandler.sendMessage(message);

        }else if(elevatorNumEdit.getText().toString().equals("")){
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u68af\u6237\u6bd4\u4f8b";
            submitHandler.sendMessage(message);

        }else if(editHousesPerFloor.getText().toString().equals("")){
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u68af\u6237\u6bd4\u4f8b";
            submitHandler.sendMessage(message);

        }
        else {
            // All checks passed; the validation dialog closes and each group now reports for
            // itself.
            hideProgress();
            //将数组内容全部设为true
            for (int i = 0; i < housePhotoCopied.length; i++) {
                // Copy flags start true for all 9 slots; only a failed copy or an invalid small
                // file sets one to false.
                housePhotoCopied[i] = true;
            }
            for (int i = 0; i < roomPhotoCopied.length; i++) {
                roomPhotoCopied[i] = true;
            }

            // House photos: each is used as picked or compressed first, and the group sends one
            // what 1 when its last slot fills. An empty group lowers expectedCount instead.
            if (housePhotos.size() != 0){
                for (int i = 0; i < housePhotos.size(); i++) {
                    final File file = new File(housePhotos.get(i).get("path").toString());
                    // Compressed copies are written under getFilesDir() using the compressed
                    // file's own name.
                    String cacheDir = getFilesDir().toString();

                    final int j=i;
                    try {
                        // ConstUtils.getFileSize decides the path: below 200 the picked file is
                        // used directly after an image check, otherwise Luban compresses it first.
                        double length = ConstUtils.getFileSize(file);
                        if (length < 200) {
                            if (ConstUtils.isValidImage(housePhotos.get(i).get("path").toString())) {
                                housePhotoFiles[i] = new File(housePhotos.get(i).get("path").toString());
                                // Only the call that fills the last empty slot finds no null and
                                // sends the message; this loop runs before any compression result
                                // arrives, so it sends only when every house photo was small.
                                if (!Arrays.asList(housePhotoFiles).contains(null)) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    submitHandler.sendMessage(message);
                                }
                            } else {
                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                housePhotoCopied[i] = false;
                                for (int m = housePhotos.size() - 1; m >= 0; m--) {
                                    if (!housePhotoCopied[m]) {
                                        housePhotos.remove(m);
                                    }
                                }
                                housePhotosAdapter.notifyDataSetChanged();
                                // The group waits for a new submit with the pruned list.
                                break;
                            }
                        } else {
                            // Results arrive only through the listener. housePhotoFiles[j] is filled
                            // inside onSuccess, not by this loop.
                            Luban.with(UpdateHouseActivity.this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() { // 设置回调
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                            ProgressModule.show(UpdateHouseActivity.this,"\u56fe\u7247\u538b\u7f29\u4e2d\uff0c\u8bf7\u7a0d\u540e",false);
                                        }
                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            hideProgress();
                                            // The copy result becomes this photo's flag. The slot
                                            // is filled either way, so a failed copy still
                                            // completes the array and is caught by the flag scan
                                            // below.
                                            housePhotoCopied[j] = ConstUtils.copyFile(file, cacheDir + "/" + file.getName());
                                            if (housePhotoCopied[j]) {
                                                System.out.println("\u590d\u5236\u6587\u4ef6:" + j + "\u6210\u529f");
                                            } else {
                                                System.out.println("\u590d\u5236\u6587\u4ef6:" + j + "\u5931\u8d25");
                                            }
                                            // The slot points to the copy's path in getFilesDir(),
                                            // which is what uploadMainPics sends.
                                            housePhotoFiles[j] = new File(cacheDir + "/" + file.getName());
                                            // Only the step that fills the group's last empty
                                            // slot decides its outcome. It scans every flag,
                                            // including those set by earlier steps.
                                            if (!Arrays.asList(housePhotoFiles).contains(null)) {
                                                boolean allCopied = true;
                                                for (int m = 0; m < housePhotoCopied.length; m++) {
                                                    if (!housePhotoCopied[m]) {
                                                        allCopied = false;
                                                        break;
                                                    }
                                                }
                                                if (allCopied) {
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    submitHandler.sendMessage(message);
                                                } else {
                                                    Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                                    for (int m = housePhotos.size() - 1; m >= 0; m--) {
                                                        if (!housePhotoCopied[m]) {
                                                            housePhotos.remove(m);
                                                        }
                                                    }
                                                    housePhotosAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            hideProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(file);
                                        }
                                    }).launch();                }
                    } catch (Exception e) {
                        // 这里打印错误信息
                        e.printStackTrace();
                    }
                }
            }else {
                // No house photos, so one fewer group to wait for.
                expectedCount--;
            }
            // Mirrors the house photo group, using roomPhotoCopied and outPhotoFiles. Its onStart
            // does not show a progress dialog.
            if (outPhotos.size() != 0){
                // Same per-slot rules as the house photos, with roomPhotoCopied as the flags and
                // outPhotoFiles as the slots.
                for (int i = 0; i < outPhotos.size(); i++) {
                    final File file = new File(outPhotos.get(i).get("path").toString());
                    final int j=i;
                    String cacheDir = getFilesDir().toString();
                    try {
                        double length = ConstUtils.getFileSize(file);
                        if (length < 200) {
                            if (ConstUtils.isValidImage(outPhotos.get(i).get("path").toString())) {
                                outPhotoFiles[i] = new File(outPhotos.get(i).get("path").toString());
                                if (!Arrays.asList(outPhotoFiles).contains(null)) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    submitHandler.sendMessage(message);
                                }
                            } else {
                                // The invalid photo's flag is cleared and every flagged photo is
                                // removed before the loop stops.
                                roomPhotoCopied[i] = false;
                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                for (int m = outPhotos.size() - 1; m >= 0; m--) {
                                    if (!roomPhotoCopied[m]) {
                                        outPhotos.remove(m);
                                    }
                                }
                                outPhotosAdapter.notifyDataSetChanged();
                                // The group waits for a new submit with the pruned list.
                                break;
                            }
                        } else {
                            Luban.with(UpdateHouseActivity.this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() { // 设置回调
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }
                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            hideProgress();
                                            roomPhotoCopied[j] = ConstUtils.copyFile(file, cacheDir + "/" + file.getName());
                                            if (roomPhotoCopied[j]) {
                                                System.out.println("\u590d\u5236\u6587\u4ef6:" + j + "\u6210\u529f");
                                            } else {
                                                System.out.println("\u590d\u5236\u6587\u4ef6:" + j + "\u5931\u8d25");
                                            }
                                            outPhotoFiles[j] = new File(cacheDir + "/" + file.getName());
                                            // As with house photos, only the step that fills the
                                            // last slot posts the group's completion or removes
                                            // failed entries.
                                            if (!Arrays.asList(outPhotoFiles).contains(null)) {
                                                boolean allCopied = true;
                                                for (int m = 0; m < roomPhotoCopied.length; m++) {
                                                    if (!roomPhotoCopied[m]) {
                                                        allCopied = false;
                                                        break;
                                                    }
                                                }
                                                if (allCopied) {
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    submitHandler.sendMessage(message);
                                                } else {
                                                    Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                                    for (int m = outPhotos.size() - 1; m >= 0; m--) {
                                                        if (!roomPhotoCopied[m]) {
                                                            outPhotos.remove(m);
                                                        }
                                                    }
                                                    outPhotosAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            hideProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(file);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        // 这里打印错误信息
                        e.printStackTrace();
                    }
                }
            }else {
                // No room photos, so one fewer group to wait for.
                expectedCount--;
            }
            // Design group: only the first photo is prepared, and the group sends exactly one what
            // 1 when it succeeds.
            if (designPhotos.size() != 0) {
                String cacheDir = getFilesDir().toString();
                if(designPhotos.size()!=0) {
                    final File file = new File(designPhotos.get(0).get("path").toString());

                    try {
                        double length = ConstUtils.getFileSize(file);
                        if (length < 200) {
                            if (ConstUtils.isValidImage(designPhotos.get(0).get("path").toString())) {
                                // A valid small photo is used from its picked path and reports at
                                // once.
                                designPhotoFile = new File(designPhotos.get(0).get("path").toString());
                                Message message = Message.obtain();
                                message.what = 1;
                                submitHandler.sendMessage(message);
                            } else {
                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                // An invalid photo is removed and no message is sent, so this
                                // submit cannot reach expectedCount.
                                designPhotos.remove(0);
                                certAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Luban.with(UpdateHouseActivity.this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() { // 设置回调
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }
                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            hideProgress();
                                            // The copy result alone decides whether the group
                                            // reports or drops the photo.
                                            certificateCopied = ConstUtils.copyFile(file, cacheDir + "/" + file.getName());
                                            if (certificateCopied) {
                                                System.out.println("\u590d\u5236\u6210\u529f");
                                            } else {
                                                System.out.println("\u590d\u5236\u5931\u8d25");
                                            }
                                            // designPhotoFile points to the copy's path whether or
                                            // not the copy worked; only a successful copy reports.
                                            designPhotoFile = new File(cacheDir + "/" + file.getName());
                                            if (certificateCopied) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                submitHandler.sendMessage(message);
                                            } else {
                                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                                designPhotos.remove(0);
                                                certAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            hideProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(file);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        // 这里打印错误信息
                        e.printStackTrace();
                    }
                }
            }else {
                // No design photo, so one fewer group to wait for.
                expectedCount--;
            }
            // The fourth group exists only for an exclusive listing; otherwise expectedCount drops
            // by one.
            if (exclusiveFlag.equals("\u662f")){
                if (contractImageCount != 0) {
                    String cacheDir = getFilesDir().toString();

                    // Only the first contract image is used.
                    final File file = new File(exclusivePhotos.get(0).get("path").toString());

                    try {
                        double length = ConstUtils.getFileSize(file);
                        if (length < 200) {
                            if (ConstUtils.isValidImage(exclusivePhotos.get(0).get("path").toString())) {
                                // A valid small contract image is uploaded from its picked path.
                                exclusivePhotoFile = new File(exclusivePhotos.get(0).get("path").toString());
                                Message message = Message.obtain();
                                message.what = 1;
                                submitHandler.sendMessage(message);
                            } else {
                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                exclusivePhotos.remove(0);
                                contractAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Luban.with(UpdateHouseActivity.this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            hideProgress();
                                            // Success depends only on the copy. exclusivePhotoFile is set
                                            // to the copy's path either way.
                                            contractCopied = ConstUtils.copyFile(file, cacheDir + "/" + file.getName());
                                            exclusivePhotoFile = new File(cacheDir + "/" + file.getName());
                                            if (contractCopied) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                submitHandler.sendMessage(message);
                                            } else {
                                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                                exclusivePhotos.remove(0);
                                                contractAdapter.notifyDataSetChanged();
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            hideProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(file);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        // 这里打印错误信息
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(UpdateHouseActivity.this,"\u72ec\u5bb6\u623f\u6e90\u9700\u8981\u9009\u62e9\u5408\u540c\u622a\u56fe\u6587\u4ef6\uff01",Toast.LENGTH_SHORT).show();
                }

            }else{
                expectedCount--;
            }
            // With every group absent, nothing would report. Setting finishedCount to -1 lets this
            // single message bring it to 0, equal to expectedCount 0, so submitUpdate still runs.
            if (expectedCount ==0){
                finishedCount = -1;
                Message message = Message.obtain();
                message.what = 1;
                submitHandler.sendMessage(message);
            }
        }
    }

    /**
     * Submit-for-review path. It runs a longer list of checks than submitHouseInfo, including at
     * least three house photos, one room photo, one design photo, a build year of 1800 or later, a
     * title of 10 characters and a description of 30, then readies the photo groups the same way
     * and ends in submitUpdate(true).
     */
    private void submitHouse(){
        final int round = ++submitRound;
        finishedCount = 0;
        finishedCount = 0;
        // Reset with the tally so every submit starts from four expected groups.
        expectedCount = 4;
        // a grid's delete button and a failed copy shorten the lists, so their counts are read again
        housePhotoCount = housePhotos.size();
        // These fresh sizes drive the photo-count checks below.
        roomPhotoCount = outPhotos.size();
        certificatePhotoCount = designPhotos.size();
        contractImageCount = exclusivePhotos.size();
        showProgress("数据校验中，请稍后");
        // Same counting handler as submitHouseInfo, but it ends in submitUpdate(true), so the
        // upload chain finishes with submitHouseForVerify.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        hideProgress();
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // A message from an older submit's compression is ignored because its
                        // round no longer matches.
                        if (round != submitRound) {
                            break;
                        }
                        finishedCount++;
                        if(exclusiveFlag.equals("是")) {
                            if (finishedCount == expectedCount) {
                                hideProgress();
                                // Under either exclusive value the same call runs once the counts
                                // match.
                                submitUpdate(true);
                            }
                        }else if(exclusiveFlag.equals("否")) {
                            if (finishedCount == expectedCount) {
                                hideProgress();
                                submitUpdate(true);
                            }
                        }
                        break;
                }
            }
        };


        // New arrays for this submit; null slots mark photos not yet ready.
        housePhotoFiles = new File[housePhotos.size()];
        outPhotoFiles = new File[outPhotos.size()];


        // The checks run in this order and stop at the first failure; each failure is one what 0
        // message that closes the dialog and toasts.
        if(certificateYearText.getText().toString().equals("")){
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房本年限";
            handler.sendMessage(msg);
        }else if (roomPhotoCount == 0) {
            // At least one room photo and one design photo are required, so those groups always
            // report on this path.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请至少添加一张小区图片";
            handler.sendMessage(msg);
        } else if (certificatePhotoCount == 0) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请至少添加一张户型图片";
            handler.sendMessage(msg);
        } else if (buildingTypeText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择建筑类型";
            handler.sendMessage(msg);
        }else if(elevatorNumEdit.getText().toString().equals("")){
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入梯户比例";
            handler.sendMessage(msg);
        }else if (editHousesPerFloor.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入梯户比例";
            handler.sendMessage(msg);
        } else if (exclusiveFlag.equals("是") && (altHouseCodeEdit.getText().toString().length() < 15)) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入15位房源编码";
            handler.sendMessage(msg);
        } else if (exclusiveFlag.equals("否") && (houseCodeEdit.getText().toString().length() < 8)) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入8位房源编码";
            handler.sendMessage(msg);
        } else if (descriptionEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入房屋建造年代";
            handler.sendMessage(msg);
        } else if (Integer.parseInt(descriptionEdit.getText().toString()) < 1800) {
            // The build year is parsed as an integer: 1799 is rejected and 1800 passes.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "房屋建造年代不合理，请重新输入";
            handler.sendMessage(msg);
        }else if (mainSellPointEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入核心卖点";
            handler.sendMessage(msg);
        } else if (houseDescEdit.getText().toString().length() < 30) {
            // The description must have at least 30 characters; 29 is rejected.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "房源详情太短，请重新输入";
            handler.sendMessage(msg);
        }else if (houseLabelText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请为您的房源至少添加一个房源标签";
            handler.sendMessage(msg);
        } else if (villageNameLabel.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房源所在小区";
            handler.sendMessage(msg);
        } else if (floorEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入房屋所在楼层";
            handler.sendMessage(msg);
        } else if (acreageEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入房屋面积";
            handler.sendMessage(msg);
        } else if (priceEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入房屋市场价格";
            handler.sendMessage(msg);
        } else if (houseTitleEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入标题";
            handler.sendMessage(msg);
        } else if (houseTitleEdit.getText().toString().length() < 10) {
            // Titles need at least 10 characters.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "标题太短，请重新输入";
            handler.sendMessage(msg);
        }else if (houseDescEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入房源详情";
            handler.sendMessage(msg);
        } else if (houseDescEdit.getText().toString().length() < 30) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "房源详情太短，请重新输入";
            handler.sendMessage(msg);
        }
        else if (province.equals("") || city.equals("") || district.equals("")) {
            // All three region parts must be set, either from the record or through districtRow.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择区域信息";
            handler.sendMessage(msg);
        } else if (bedroomCount.equals("") || livingRoomCount.equals("") || bathroomCount.equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋厅室信息";
            handler.sendMessage(msg);
        } else if (orientationText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋朝向";
            handler.sendMessage(msg);
        }
        else if (houseLabelText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请填写房源标签";
            handler.sendMessage(msg);
        }else if (decorationLevelText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋装修程度";
            handler.sendMessage(msg);
        } else if (limitYearText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋产权期限";
            handler.sendMessage(msg);
        } else if (areaLabel.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋类型";
            handler.sendMessage(msg);
        } else if (propertyRightText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋产权类型";
            handler.sendMessage(msg);
        }else if (housePhotoCount < 3) {
            // housePhotoCount must be 3 or more; two photos are rejected.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请至少添加三张房源图片";
            handler.sendMessage(msg);
        }else if (exclusiveFlag.equals("是") && (agentStartTime.equals("") || agentEndTime.equals("") || (contractImageCount == 0)))
        {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择合同起止时间并添加一张合同照片";
            handler.sendMessage(msg);
        }else if (houseTitleEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入标题";
            handler.sendMessage(msg);
        }else if(houseLabelText.getText().toString().equals("")){
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请填写房源标签";
            handler.sendMessage(msg);
        }else if (bedroomCount.equals("") || bedroomCount.equals("0") || livingRoomCount.equals("") || bathroomCount.equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋厅室信息";
            handler.sendMessage(msg);
        }else if (acreageEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入房屋面积";
            handler.sendMessage(msg);
        } else if (floorEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入房屋所在楼层";
            handler.sendMessage(msg);
        } else if (priceEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入房屋市场价格";
            handler.sendMessage(msg);
        }else if (exclusiveFlag.equals("否") && (houseCodeEdit.getText().toString().length() < 8)) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入8位房源编码";
            handler.sendMessage(msg);
        } else if (exclusiveFlag.equals("是") && (altHouseCodeEdit.getText().toString().length() < 15)) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入15位房源编码";
            handler.sendMessage(msg);
        }else if (exclusiveFlag.equals("是") && (agentStartTime.equals("") || agentEndTime.equals("") || (contractImageCount == 0)))
        {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择合同起止时间并添加一张合同照片";
            handler.sendMessage(msg);
        }else if(elevatorNumEdit.getText().toString().equals("")){
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入梯户比例";
            handler.sendMessage(msg);
        }else if (editHousesPerFloor.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入梯户比例";
            handler.sendMessage(msg);
        }
        else {
            // All checks passed; from here each photo group reports on its own.
            hideProgress();
            // Every copy flag starts true; a false one later marks a photo for removal.
            for(int i=0;i<housePhotoCopied.length;i++) {
                housePhotoCopied[i]=true;
            }
            for(int i=0;i<roomPhotoCopied.length;i++)
                roomPhotoCopied[i]=true;
            /*
            小于200KB的图片直接使用，较大的图片先压缩再拷贝到应用私有目录中
             */
            {
                if (housePhotos.size() != 0) {
                    // housePhotoCopied has 9 slots and is indexed by k, so a house photo index must
                    // stay below 9.
                    for (int j = 0; j < housePhotos.size(); j++) {
                        // Each photo's map must hold a "path" entry; the file is read from that
                        // path.
                        File photoFile = new File(housePhotos.get(j).get("path").toString());//取图片文件
                        final int k = j;
                        // Copies go into getFilesDir() under the compressed file's name.
                        final String target = getFilesDir().toString();
                        try {
                            // Files below 200 by ConstUtils.getFileSize skip compression.
                            if(ConstUtils.getFileSize(photoFile)<200) {
                                if(ConstUtils.isValidImage(housePhotos.get(k).get("path").toString())){
                                    // The picked path itself fills the slot.
                                    housePhotoFiles[k] = new File(housePhotos.get(k).get("path").toString());
                                    // The group reports once, when every photo of it has its file.
                                    if (!Arrays.asList(housePhotoFiles).contains(null)) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }
                                else{
                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    housePhotoCopied[k] = false;
                                    for(int m=housePhotos.size()-1;m>=0;m--){
                                        if(!housePhotoCopied[m]){
                                            housePhotos.remove(m);
                                        }
                                    }
                                    housePhotosAdapter.notifyDataSetChanged();
                                    // The group waits for a new submit with the pruned list.
                                    break;
                                }
                            }
                            else {
                                // Luban reports through the listener; until onSuccess runs, this
                                // photo's slot stays null and the group cannot report.
                                Luban.with(UpdateHouseActivity.this).load(photoFile)//传人要压缩的图片
                                        .setCompressListener(new OnCompressListener() { //设置回调

                                            @Override
                                            public void onStart() {
                                                compressing = true;
                                                ProgressModule.show(UpdateHouseActivity.this, "图片压缩中，请稍后", false);
                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                compressing = false;
                                                hideProgress();
                                                // The copy result becomes this slot's flag; the slot
                                                // below is filled even if the copy failed.
                                                housePhotoCopied[k] = ConstUtils.copyFile(file, target + "/" + file.getName());
                                                if (housePhotoCopied[k]) {
                                                    System.out.println("复制文件:" + k + "成功");
                                                } else {
                                                    System.out.println("复制文件:" + k + "失败");
                                                }

                                                // The slot points to the copy in getFilesDir(),
                                                // which is what the upload sends.
                                                housePhotoFiles[k] = new File(target + "/" + file.getName());

                                                // Only the step that fills the group's last empty
                                                // slot reports for it. It sends one message if no
                                                // flag is false, and otherwise prunes the flagged
                                                // photos.
                                                if (!Arrays.asList(housePhotoFiles).contains(null)) {
                                                    boolean allCopied = true;
                                                    for (int s = 0; s < housePhotoCopied.length; s++) {
                                                        if (!housePhotoCopied[s]) {
                                                            allCopied = false;
                                                            break;
                                                        }
                                                    }
                                                    if (allCopied) {
                                                        Message msg = Message.obtain();
                                                        msg.what = 1;
                                                        handler.sendMessage(msg);
                                                    } else {
                                                        Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                        for (int m = housePhotos.size() - 1; m >= 0; m--) {
                                                            if (!housePhotoCopied[m]) {
                                                                housePhotos.remove(m);
                                                            }
                                                        }
                                                        housePhotosAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                compressing = false;
                                                hideProgress();
                                                System.out.println(e.toString());
                                                // A picture that cannot be compressed goes on as it was picked.
                                                onSuccess(photoFile);
                                            }
                                        }).launch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // One fewer group to wait for when the list is empty.
                    expectedCount -= 1;
                }


                if (outPhotos.size() != 0) {
                    for (int j = 0; j < outPhotos.size(); j++) {
                        // Room photos follow the same rules as house photos, with
                        // roomPhotoCopied as the per-index flag array of 9 slots.
                        File photoFile = new File(outPhotos.get(j).get("path").toString());//取图片文件
                        // Captured for the callbacks, which run after this loop has moved on.
                        final int k = j;
                        final String target = getFilesDir().toString();
                        try {
                            if(ConstUtils.getFileSize(photoFile)<200) {
                                if(ConstUtils.isValidImage(outPhotos.get(k).get("path").toString())){
                                    outPhotoFiles[k] = new File(outPhotos.get(k).get("path").toString());
                                    if (!Arrays.asList(outPhotoFiles).contains(null)) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }
                                else{
                                    roomPhotoCopied[k] = false;
                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    for(int m=outPhotos.size()-1;m>=0;m--){
                                        if(!roomPhotoCopied[m]){
                                            outPhotos.remove(m);
                                        }
                                    }
                                    outPhotosAdapter.notifyDataSetChanged();
                                    // The group waits for a new submit with the pruned list.
                                    break;
                                }
                            }
                            else {
                                Luban.with(UpdateHouseActivity.this).load(photoFile)//传人要压缩的图片
                                        .setCompressListener(new OnCompressListener() { //设置回调
                                            @Override
                                            public void onStart() {
                                                compressing = true;
                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                compressing = false;
                                                hideProgress();
                                                roomPhotoCopied[k] = ConstUtils.copyFile(file, target + "/" + file.getName());
                                                if (roomPhotoCopied[k]) {
                                                    System.out.println("复制文件:" + k + "成功");
                                                } else {
                                                    System.out.println("复制文件:" + k + "失败");
                                                }

                                                outPhotoFiles[k] = new File(target + "/" + file.getName());

                                                // Only the step that fills the last room slot sends
                                                // the group's message, and only if every room flag
                                                // is still true.
                                                if (!Arrays.asList(outPhotoFiles).contains(null)) {
                                                    boolean allCopied2 = true;
                                                    for (int s = 0; s < roomPhotoCopied.length; s++) {
                                                        if (!roomPhotoCopied[s]) {
                                                            allCopied2 = false;
                                                            break;
                                                        }
                                                    }
                                                    if (allCopied2) {
                                                        Message msg = Message.obtain();
                                                        msg.what = 1;
                                                        handler.sendMessage(msg);
                                                    } else {
                                                        Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                        for(int m=outPhotos.size()-1;m>=0;m--){
                                                            if(!roomPhotoCopied[m]){
                                                                outPhotos.remove(m);
                                                            }
                                                        }
                                                        outPhotosAdapter.notifyDataSetChanged();
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                compressing = false;
                                                hideProgress();
                                                System.out.println(e.toString());
                                                // A picture that cannot be compressed goes on as it was picked.
                                                onSuccess(photoFile);
                                            }
                                        }).launch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    expectedCount -= 1;
                }

                // Design group: only get(0) is prepared.
                if (designPhotos.size() != 0) {
                    final String target = getFilesDir().toString();
                    if (designPhotos.size() != 0) {
                        // The first design entry's path is the only one read.
                        File photoFile = new File(designPhotos.get(0).get("path").toString());//取图片文件
                        try {
                            if(ConstUtils.getFileSize(photoFile)<200) {
                                if(ConstUtils.isValidImage(designPhotos.get(0).get("path").toString())){
                                    // A valid small design photo is used from its picked path and
                                    // reports at once.
                                    designPhotoFile = new File(designPhotos.get(0).get("path").toString());
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                                else{
                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    designPhotos.remove(0);
                                    certAdapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                Luban.with(UpdateHouseActivity.this).load(photoFile)//传人要压缩的图片
                                        .setCompressListener(new OnCompressListener() { //设置回调
                                            @Override
                                            public void onStart() {
                                                compressing = true;

                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                compressing = false;
                                                hideProgress();
                                                //压缩成功后调用，返回压缩后的图片文件
                                                certificateCopied = ConstUtils.copyFile(file, target + "/" + file.getName());
                                                if (certificateCopied) {
                                                    System.out.println("复制成功");
                                                } else {
                                                    System.out.println("复制失败");
                                                }


                                                // designPhotoFile points at the copied path even
                                                // when the copy failed.
                                                designPhotoFile = new File(target + "/" + file.getName());

                                                if (certificateCopied) {
                                                    Message msg = Message.obtain();
                                                    msg.what = 1;
                                                    handler.sendMessage(msg);
                                                } else {
                                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                    designPhotos.remove(0);
                                                    certAdapter.notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                compressing = false;
                                                hideProgress();
                                                System.out.println(e.toString());
                                                // A picture that cannot be compressed goes on as it was picked.
                                                onSuccess(photoFile);
                                            }
                                        }).launch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    expectedCount -= 1;
                }

                // The contract-image group exists only for exclusive listings.
                if (exclusiveFlag.equals("是")) {
                    if (contractImageCount != 0) {
                        final String target = getFilesDir().toString();
                        // Only the first contract image is used.
                        File contractPhotoFile = new File(exclusivePhotos.get(0).get("path").toString());

                        try {
                            if(ConstUtils.getFileSize(contractPhotoFile)<200) {
                                if(ConstUtils.isValidImage(exclusivePhotos.get(0).get("path").toString())){
                                    exclusivePhotoFile = new File(exclusivePhotos.get(0).get("path").toString());
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                                else{
                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    exclusivePhotos.remove(0);
                                    contractAdapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                Luban.with(UpdateHouseActivity.this).load(contractPhotoFile)//传人要压缩的图片
                                        .setCompressListener(new OnCompressListener() { //设置回调
                                            @Override
                                            public void onStart() {
                                                compressing = true;
                                            }
                                            @Override
                                            public void onSuccess(File file2) {
                                                compressing = false;
                                                hideProgress();
                                                contractCopied = ConstUtils.copyFile(file2, target + "/" + file2.getName());

                                                // exclusivePhotoFile holds the contract image's path, copied
                                                // or not.
                                                exclusivePhotoFile = new File(target + "/" + file2.getName());
                                                if (contractCopied) {
                                                    Message msg2 = Message.obtain();
                                                    msg2.what = 1;
                                                    handler.sendMessage(msg2);
                                                } else {
                                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                    exclusivePhotos.remove(0);
                                                    contractAdapter.notifyDataSetChanged();
                                                }
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                compressing = false;
                                                hideProgress();
                                                System.out.println(e.toString());
                                                // A picture that cannot be compressed goes on as it was picked.
                                                onSuccess(contractPhotoFile);
                                            }
                                        }).launch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a contract image the group never reports.
                        Toast.makeText(this, "独家房源需要选择合同截图文件！", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    expectedCount -= 1;
                }


                // 没有需要处理的图片时直接触发提交
                if(expectedCount == 0){
                    // finishedCount -1 lets the single message below count up to 0 and match an
                    // expectedCount of 0.
                    finishedCount = -1;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }


            }
        }
    }

    /**
     * Final step of the submit path, reached after the uploads. It posts doSubmitHouseForVerify
     * for houseId; on OK it toasts the server's data text, closes this screen and opens
     * MyHouseDetailActivity, and on NK or failure it only toasts.
     */
    private void submitHouseForVerify() {
        showProgress("提交审核中，请稍后");
        String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
        // Without a token nothing is sent and the dialog is closed again.
        if (token == null || token.equals("")) {
            hideProgress();
            Toast.makeText(UpdateHouseActivity.this, "该功能需要登录后才能使用，请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        //实例化Handler，在主线程处理请求结果
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Every message closes the dialog first, whatever its what value.
                hideProgress();
                switch (msg.what) {
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        // finish() only schedules the close, so the detail screen still opens with
                        // the id under "houseID".
                        finish();
                        Intent intent = new Intent(UpdateHouseActivity.this, MyHouseDetailActivity.class);
                        intent.putExtra("houseID", houseId);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };

        // The zero-delay post runs the request after the current message returns.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();//获取OkHttpClient对象
                String tonkenStr = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                //请求参数
                final FormBody formBody = new FormBody.Builder()
                        .add("action", "doSubmitHouseForVerify")
                        .add("token", tonkenStr)
                        .add("houseId", houseId)
                        .build();


                //创建Request
                final Request request = new Request.Builder()
                        .post(formBody)
                        .url(ConstUtils.API_URL)
                        .build();
                //使用enqueue异步请求接口
                Call call = httpClient.newCall(request);
                //执行异步请求，请求成功或失败自己处理
                call.enqueue(new Callback() {
                    //请求失败回调
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is shown as a toast through the handler.
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        ProgressModule.dismiss();
                        handler.sendMessage(msg);
                    }

                    //请求成功回调
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-success HTTP status is told as a network failure.
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                        } else { //请求成功
                            //获取string类型的返回结果
                            String result = null;
                            ResponseBody body;
                            try {
                                // The body is read once as a string and parsed as JSON.
                                body = response.body();
                                result = body.string();
                                JSONObject dataJson = new JSONObject(result);
                                // OK passes the server's data text to the handler for the toast;
                                // NK passes errorMsg.
                                if (dataJson.getString("result").equals("OK")) {
                                    //在主线程中更新ui
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = dataJson.getString("data");
                                    handler.sendMessage(msg);
                                } else if (dataJson.getString("result").equals("NK")) {
                                    //在主线程中更新ui
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = dataJson.getString("errorMsg");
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
        }, 0);   //设置时间延迟

    }

    /**
     * Opens the library's image list with multi-select on and at most maxNum picks; the chosen
     * paths come back in onActivityResult under requestCode.
     */
    public void openImageSelector(View v, int maxNum, int requestCode) {
        // No cropping and no camera; selections are not remembered between openings, so each
        // opening starts empty.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 确定按钮文字
                .btnText("确定")
                // 确定按钮文字颜色
                .btnTextColor(Color.WHITE)
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#6d41f5"))
                // 返回图标ResId
                .backResId(2131558723)
                // 标题
                .title("Images")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#6d41f5"))
                // 所有图片文字
                .allImagesText("所有图片")
                // 是否裁剪
                .needCrop(false)
                // 是否显示相机
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(maxNum)
                .rememberSelected(false)
                .build();
        // ISNav must already have had init(imageLoader) called; each grid tap does that just
        // before calling this method.
        ISNav.getInstance()
                .toListActivity(UpdateHouseActivity.this, config, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取图片的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the four request codes used by the grid taps are handled, and only with RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        // 获取选择的图片
        if ((requestCode == 0 || requestCode == 2 || requestCode == 3 || requestCode == 4) && resultCode == RESULT_OK) {
            // The picked paths are under the "result" extra; a null intent is ignored.
            if (data != null) {
                addSelectedImages(data.getStringArrayListExtra("result"), requestCode);
            }
        }
    }

    /**
     * 根据图片类型把返回的图片路径加入对应的GridView
     */
    public void addSelectedImages(List<String> pathList, int typeCode) {
        // typeCode picks the list: 0 housePhotos, 2 outPhotos, 3 designPhotos, 4 exclusivePhotos.
        // New paths are appended after what the list already holds.
        if (typeCode == 0) {
            // Sized 9 for the multi-photo groups and 1 for the single-photo groups, relying on the
            // maxNum limit passed to the selector to keep the pick count within it.
            Map<String, Object>[] map = new Map[9];
            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                housePhotos.add(map[i]);
            }
            // 将一个自定义的adapter绑定到GridView上
            housePhotosAdapter = new GridViewAddImgesAdpter(housePhotos, this, 10);
            gridHousePhotos.setAdapter(housePhotosAdapter);
            // The count field is refreshed along with the new adapter.
            housePhotoCount = housePhotos.size();
        } else if (typeCode == 2) {
            Map<String, Object>[] map = new Map[9];
            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                outPhotos.add(map[i]);
            }
            // 将一个自定义的adapter绑定到GridView上
            outPhotosAdapter = new GridViewAddImgesAdpter(outPhotos, this, 10);
            gridRoomPhotos.setAdapter(outPhotosAdapter);
            roomPhotoCount = outPhotos.size();
        } else if (typeCode == 3) {  // 限用一张
            // A single-photo group; with maxNum at most 1 one path at most is expected here.
            Map<String, Object>[] map = new Map[1];
            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                designPhotos.add(map[i]);
            }
            //将一个自定义的adapter绑定到GridView上
            certAdapter = new GridViewAddImgesAdpter(designPhotos, this, 2);
            gridDesignPhotos.setAdapter(certAdapter);
            // The design count feeds submitHouse's photo check.
            certificatePhotoCount = designPhotos.size();
        } else if (typeCode == 4) {  // 限用一张
            Map<String, Object>[] map = new Map[1];
            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                exclusivePhotos.add(map[i]);
            }
            // 将一个自定义的adapter绑定到GridView上
            contractAdapter = new GridViewAddImgesAdpter(exclusivePhotos, this, 2);
            gridExclusivePhotos.setAdapter(contractAdapter);
            contractImageCount = exclusivePhotos.size();
        }
        //获取系统内置的软键盘
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //隐藏软键盘
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Wires every input on the screen. It runs last in onCreate, after bindViews and initData,
     * because the listeners read the views and the option lists directly.
     */
    private void bindListeners() {
        // Typing a bedroom count switches the bedroom row to custom (-2), fills unchosen hall and
        // bathroom indexes with 0, and rebuilds the summary; typing "6" with nothing chosen gives
        // "6房0厅0卫".
        bedroomEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                selectedRoomIndex = -2;
                bedroomCount = s.toString();
                // -1 becomes 0, so the first hall and bathroom options, "0厅" and "0卫", count as
                // chosen.
                if (selectedHallIndex == -1) selectedHallIndex = 0;
                if (selectedBathroomIndex == -1) selectedBathroomIndex = 0;
                // Never true here, since the index was just set to -2; the typed text stays as
                // bedroomCount.
                if (selectedRoomIndex > -1) {
                    bedroomCount = bedroomOptions.get(selectedRoomIndex).substring(0, 1);
                }
                if (selectedHallIndex > -1) {
                    livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                }
                if (selectedBathroomIndex > -1) {
                    bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                }
                // The summary uses 房, unlike the 室 used when a record loads.
                roomTypeLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                populateRoomOptions();
                populateHallOptions();
                populateBathroomOptions();
                // The custom box gets the active background; a chip tap sets it back to cuxiantuo.
                bedroomRow.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        // Focusing the box has the same effect as typing, so tapping into a filled box re-selects
        // its value.
        bedroomEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedRoomIndex = -2;
                    bedroomCount = bedroomEdit.getText().toString();
                    if (selectedHallIndex == -1) selectedHallIndex = 0;
                    if (selectedBathroomIndex == -1) selectedBathroomIndex = 0;
                    if (selectedRoomIndex > -1) {
                        bedroomCount = bedroomOptions.get(selectedRoomIndex).substring(0, 1);
                    }
                    if (selectedHallIndex > -1) {
                        livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                    }
                    if (selectedBathroomIndex > -1) {
                        bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                    }
                    roomTypeLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                    populateRoomOptions();
                    populateHallOptions();
                    populateBathroomOptions();
                    bedroomRow.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });

        // Hall typing mirrors the bedroom case: "5" with nothing else chosen gives "1房5厅0卫",
        // because bedroom index 0 is "1室".
        livingRoomEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                selectedHallIndex = -2;
                livingRoomCount = s.toString();
                if (selectedRoomIndex == -1) selectedRoomIndex = 0;
                if (selectedBathroomIndex == -1) selectedBathroomIndex = 0;
                if (selectedRoomIndex > -1) {
                    bedroomCount = bedroomOptions.get(selectedRoomIndex).substring(0, 1);
                }
                if (selectedHallIndex > -1) {
                    livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                }
                if (selectedBathroomIndex > -1) {
                    bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                }
                roomTypeLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                populateRoomOptions();
                populateHallOptions();
                populateBathroomOptions();
                hallLayout.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        livingRoomEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedHallIndex = -2;
                    livingRoomCount = livingRoomEdit.getText().toString();
                    if (selectedRoomIndex == -1) selectedRoomIndex = 0;
                    if (selectedBathroomIndex == -1) selectedBathroomIndex = 0;
                    if (selectedRoomIndex > -1) {
                        bedroomCount = bedroomOptions.get(selectedRoomIndex).substring(0, 1);
                    }
                    if (selectedHallIndex > -1) {
                        livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                    }
                    if (selectedBathroomIndex > -1) {
                        bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                    }
                    roomTypeLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                    populateRoomOptions();
                    populateHallOptions();
                    populateBathroomOptions();
                    hallLayout.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });

        // Bathroom typing mirrors the other two: with nothing else chosen the label reads
        // "1房0厅N卫".
        bathroomEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                selectedBathroomIndex = -2;
                bathroomCount = s.toString();
                if (selectedHallIndex == -1) selectedHallIndex = 0;
                if (selectedRoomIndex == -1) selectedRoomIndex = 0;
                if (selectedRoomIndex > -1) {
                    bedroomCount = bedroomOptions.get(selectedRoomIndex).substring(0, 1);
                }
                if (selectedHallIndex > -1) {
                    livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                }
                if (selectedBathroomIndex > -1) {
                    bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                }
                roomTypeLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                populateRoomOptions();
                populateHallOptions();
                populateBathroomOptions();
                bathroomLayout.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        bathroomEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedBathroomIndex = -2;
                    bathroomCount = bathroomEdit.getText().toString();
                    if (selectedHallIndex == -1) selectedHallIndex = 0;
                    if (selectedRoomIndex == -1) selectedRoomIndex = 0;
                    if (selectedRoomIndex > -1) {
                        bedroomCount = bedroomOptions.get(selectedRoomIndex).substring(0, 1);
                    }
                    if (selectedHallIndex > -1) {
                        livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                    }
                    if (selectedBathroomIndex > -1) {
                        bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                    }
                    roomTypeLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                    populateRoomOptions();
                    populateHallOptions();
                    populateBathroomOptions();
                    bathroomLayout.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });

        // Each picker row only shows the shared footer panel and the dim overlay; the tag rows
        // inside the footer do the choosing.
        layoutBuildingTypePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFooter.setVisibility(View.VISIBLE);
                dimOverlay.setVisibility(View.VISIBLE);
            }
        });

        layoutAgentCommissionPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFooter.setVisibility(View.VISIBLE);
                dimOverlay.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the contract overlay hides it together with contractPanel.
        contractPanelOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractPanelOverlay.setVisibility(View.GONE);
                contractPanel.setVisibility(View.GONE);
            }
        });

        // Tapping the dimmed overlay closes the footer panel
        dimOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFooter.setVisibility(View.GONE);
                dimOverlay.setVisibility(View.GONE);
            }
        });

        customElevatorEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The area is marked hand-entered (-1) before rebuildElevatorGroup runs. elevatorNumEdit
                // then mirrors every keystroke, including an emptied field.
                selectedElevatorIndex = -1;
                rebuildElevatorGroup();
                elevatorNumEdit.setText(s.toString());
                areaRow.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        // Focus alone switches to the custom elevator value, copying the box's current text even
        // when it is empty.
        customElevatorEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedElevatorIndex = -1;
                    rebuildElevatorGroup();
                    elevatorNumEdit.setText(customElevatorEdit.getText().toString());
                    areaRow.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });
        // Typing a household count moves the row into custom mode.
        editCustomHousesPerFloor.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Hand entry moves the index from its start value 3 to -1 before
                // rebuildHouseholdGroup. The typed text is copied into editHousesPerFloor.
                selectedHouseholdIndex = -1;
                rebuildHouseholdGroup();
                editHousesPerFloor.setText(s.toString());
                customHouseholdBox.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        // Focus alone copies the custom household text into editHousesPerFloor, even when it is
        // empty.
        editCustomHousesPerFloor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedHouseholdIndex = -1;
                    rebuildHouseholdGroup();
                    editHousesPerFloor.setText(editCustomHousesPerFloor.getText().toString());
                    customHouseholdBox.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });
        // Typing a rate moves the commission row into custom mode.
        customCommissionEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Hand entry sets selectedCommissionIndex to -1 before rebuildCommissionGroup, and
                // agentCommissionText mirrors the typed text.
                selectedCommissionIndex = -1;
                rebuildCommissionGroup();
                agentCommissionText.setText(s.toString());
                customCommissionBox.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        // Focus alone copies the custom rate into agentCommissionText.
        customCommissionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    selectedCommissionIndex = -1;
                    rebuildCommissionGroup();
                    agentCommissionText.setText(customCommissionEdit.getText().toString());
                    customCommissionBox.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });

        // This button starts the house-code check, not a photo pick. Focus is cleared from every
        // text field first.
        btnAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                villageNameLabel.clearFocus();
                houseLabelText.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                houseTitleEdit.clearFocus();
                houseDescEdit.clearFocus();
                descriptionEdit.clearFocus();
                layoutBuildYear.clearFocus();
                mainSellPointEdit.clearFocus();
                remarkEdit.clearFocus();
                villageMatchingEdit.clearFocus();
                elevatorNumEdit.clearFocus();
                editHousesPerFloor.clearFocus();
                // Without a token, log in through WeChat first and check the code afterwards
                if ("".equals(SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString()) && !ConstUtils.isLoggedIn) {
                    // The code and id go into ConstUtils statics, with needCheckHouseCode set,
                    // before the login request is sent.
                    ConstUtils.checkHouseCode = houseCodeEdit.getText().toString();
                    ConstUtils.checkHouseId = houseId;
                    ConstUtils.needCheckHouseCode = true;
                    ConstUtils.currentActivity = UpdateHouseActivity.this;
                    // Sends a SendAuth request through IWXAPI with the snsapi_userinfo scope and a
                    // fixed state string.
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(UpdateHouseActivity.this, ConstUtils.WX_APP_ID);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "mlsbc_wx_login";
                    wxapi.sendReq(req);
                } else {
                    // With a token or a logged-in flag the check dialog opens directly, but only
                    // when houseCodeEdit has text.
                    if (houseCodeEdit.getText().toString().equals("")) {
                        Toast.makeText(UpdateHouseActivity.this, "请先输入房源编码", Toast.LENGTH_LONG).show();
                    } else {
                        ConstUtils.currentActivity = UpdateHouseActivity.this;
                        CheckHouseCodeConfirmView confirmView = new CheckHouseCodeConfirmView(houseCodeEdit.getText().toString(), houseId);
                        confirmView.show();
                    }
                }
            }
        });
        // Same check flow as btnAddPhoto, driven by altHouseCodeEdit.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                villageNameLabel.clearFocus();
                houseLabelText.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                houseTitleEdit.clearFocus();
                houseDescEdit.clearFocus();
                descriptionEdit.clearFocus();
                layoutBuildYear.clearFocus();
                mainSellPointEdit.clearFocus();
                remarkEdit.clearFocus();
                villageMatchingEdit.clearFocus();
                elevatorNumEdit.clearFocus();
                editHousesPerFloor.clearFocus();
                if ("".equals(SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString()) && !ConstUtils.isLoggedIn) {
                    // This button reads altHouseCodeEdit, the code field left intact when
                    // exclusiveBox is checked. btnAddPhoto reads houseCodeEdit instead.
                    ConstUtils.checkHouseCode = altHouseCodeEdit.getText().toString();
                    ConstUtils.checkHouseId = houseId;
                    ConstUtils.needCheckHouseCode = true;
                    ConstUtils.currentActivity = UpdateHouseActivity.this;
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(UpdateHouseActivity.this, ConstUtils.WX_APP_ID);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "mlsbc_wx_login";
                    wxapi.sendReq(req);
                } else {
                    if (altHouseCodeEdit.getText().toString().equals("")) {
                        Toast.makeText(UpdateHouseActivity.this, "请先输入房源编码", Toast.LENGTH_LONG).show();
                    } else {
                        ConstUtils.currentActivity = UpdateHouseActivity.this;
                        CheckHouseCodeConfirmView confirmView = new CheckHouseCodeConfirmView(altHouseCodeEdit.getText().toString(), houseId);
                        confirmView.show();
                    }
                }
            }
        });

        // Every photo-grid tap installs a Glide-based ImageLoader in ISNav and then opens the
        // selector with the room left in that group.
        gridHousePhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                villageNameLabel.clearFocus();
                houseLabelText.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                houseTitleEdit.clearFocus();
                houseDescEdit.clearFocus();
                descriptionEdit.clearFocus();
                layoutBuildYear.clearFocus();
                mainSellPointEdit.clearFocus();
                remarkEdit.clearFocus();
                villageMatchingEdit.clearFocus();
                elevatorNumEdit.clearFocus();
                editHousesPerFloor.clearFocus();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        RequestOptions requestOptions = new RequestOptions().placeholder(2131558680).error(2131558681);
                        Glide.with(context).load(path).apply(requestOptions).into(imageView);
                    }
                };
                // The loader is installed on each tap, right before the selector needs it.
                ISNav.getInstance().init(imageLoader);
                // Room left is 9 minus the current count: with 4 photos, up to 5 more can be
                // picked under request code 0.
                openImageSelector(view, 9 - housePhotos.size(), 0);
            }
        });
        gridRoomPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                villageNameLabel.clearFocus();
                houseLabelText.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                houseTitleEdit.clearFocus();
                houseDescEdit.clearFocus();
                descriptionEdit.clearFocus();
                layoutBuildYear.clearFocus();
                mainSellPointEdit.clearFocus();
                remarkEdit.clearFocus();
                villageMatchingEdit.clearFocus();
                elevatorNumEdit.clearFocus();
                editHousesPerFloor.clearFocus();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        RequestOptions requestOptions = new RequestOptions().placeholder(2131558680).error(2131558681);
                        Glide.with(context).load(path).apply(requestOptions).into(imageView);
                    }
                };
                ISNav.getInstance().init(imageLoader);
                // Outside photos are also capped at 9, counted against outPhotos.
                openImageSelector(view, 9 - outPhotos.size(), 2);
            }
        });
        // The design grid allows one photo, opened under request code 3.
        gridDesignPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                villageNameLabel.clearFocus();
                houseLabelText.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                houseTitleEdit.clearFocus();
                houseDescEdit.clearFocus();
                descriptionEdit.clearFocus();
                layoutBuildYear.clearFocus();
                mainSellPointEdit.clearFocus();
                remarkEdit.clearFocus();
                villageMatchingEdit.clearFocus();
                elevatorNumEdit.clearFocus();
                editHousesPerFloor.clearFocus();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        RequestOptions requestOptions = new RequestOptions().placeholder(2131558680).error(2131558681);
                        Glide.with(context).load(path).apply(requestOptions).into(imageView);
                    }
                };
                ISNav.getInstance().init(imageLoader);
                // With one design photo already present, maxNum is 0.
                openImageSelector(view, 1 - designPhotos.size(), 3);
            }
        });
        // The exclusive grid allows one photo, opened under request code 4.
        gridExclusivePhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                villageNameLabel.clearFocus();
                houseLabelText.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                houseTitleEdit.clearFocus();
                houseDescEdit.clearFocus();
                descriptionEdit.clearFocus();
                layoutBuildYear.clearFocus();
                mainSellPointEdit.clearFocus();
                remarkEdit.clearFocus();
                villageMatchingEdit.clearFocus();
                elevatorNumEdit.clearFocus();
                editHousesPerFloor.clearFocus();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        RequestOptions requestOptions = new RequestOptions().placeholder(2131558680).error(2131558681);
                        Glide.with(context).load(path).apply(requestOptions).into(imageView);
                    }
                };
                ISNav.getInstance().init(imageLoader);
                // This grid counts against exclusivePhotos, not designPhotos.
                openImageSelector(view, 1 - exclusivePhotos.size(), 4);
            }
        });
        // Save clears focus and runs the short validation path that ends in submitUpdate(false).
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                villageNameLabel.clearFocus();
                houseLabelText.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                houseTitleEdit.clearFocus();
                houseDescEdit.clearFocus();
                descriptionEdit.clearFocus();
                layoutBuildYear.clearFocus();
                mainSellPointEdit.clearFocus();
                remarkEdit.clearFocus();
                villageMatchingEdit.clearFocus();
                elevatorNumEdit.clearFocus();
                editHousesPerFloor.clearFocus();
                submitHouseInfo();
            }
        });
        // Submit runs the full validation path that ends in review submission.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                villageNameLabel.clearFocus();
                houseLabelText.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                houseTitleEdit.clearFocus();
                houseDescEdit.clearFocus();
                descriptionEdit.clearFocus();
                layoutBuildYear.clearFocus();
                mainSellPointEdit.clearFocus();
                remarkEdit.clearFocus();
                villageMatchingEdit.clearFocus();
                elevatorNumEdit.clearFocus();
                editHousesPerFloor.clearFocus();
                submitHouse();
            }
        });
        exclusiveBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked sets exclusiveFlag to "否", clears altHouseCodeEdit and shows
                // houseCode8Layout. Checked sets "是", clears houseCodeEdit and shows
                // houseCodeLayout.
                if (!exclusiveBox.isChecked()) {
                    exclusiveFlag = "否";
                    altHouseCodeEdit.setText("");
                    houseCode8Layout.setVisibility(View.VISIBLE);
                    houseCodeLayout.setVisibility(View.GONE);
                } else {
                    exclusiveFlag = "是";
                    houseCodeEdit.setText("");
                    houseCode8Layout.setVisibility(View.GONE);
                    houseCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens the footer panel that holds the tag rows.
        layoutHouseTypePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        // Opens the contract panel over the form.
        contractToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractPanelOverlay.setVisibility(View.VISIBLE);
                contractPanel.setVisibility(View.VISIBLE);
            }
        });
        districtRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty province or city falls back to saved device values before the picker
                // opens with all three parts.
                if (province.equals("")) {
                    province = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "device_const_data_user_province", "").toString();
                }
                if (city.equals("")) {
                    city = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "device_const_data_user_city", "").toString();
                }
                String[] strings = new String[3];
                strings[0] = province;
                strings[1] = city;
                strings[2] = district;
                // The picker starts from the current three parts, district included.
                LocationPicker locationPicker = new LocationPicker(UpdateHouseActivity.this, strings, "省市区");
                locationPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                locationPicker.show();
                locationPicker.setLocationPickListener(new LocationPicker.LocationPickListener() {
                    @Override
                    public void onLocationPicked(String msg) {
                        regionLabel.setText(msg);
                        // The picker reports "province,city,district", split back into the three
                        // fields.
                        String[] array = msg.split(",");
                        province = array[0];
                        city = array[1];
                        district = array[2];
                    }
                });
            }
        });
        layoutYearLimitPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        layoutOrientationPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        // The village search needs all three region parts; otherwise only a toast appears.
        layoutVillagePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (province.equals("") || city.equals("") || district.equals("")) {
                    Toast.makeText(UpdateHouseActivity.this, "请先选择区域信息后再选择小区", Toast.LENGTH_SHORT).show();
                } else {
                    VillageSearchView villagePicker = new VillageSearchView(UpdateHouseActivity.this, province, city, district);
                    villagePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    villagePicker.show();
                    villagePicker.setVillagePickerListener(new VillageSearchView.VillagePickerListener() {
                        @Override
                        public void onPicked(String village) {
                            // A reply containing a comma keeps only the text before the first
                            // comma as the village name.
                            if (village.contains(",")) {
                                String[] array = village.split(",");
                                villageNameLabel.setText(array[0]);
                            } else {
                                villageNameLabel.setText(village);
                            }
                        }
                    });
                }
            }
        });
        // Row taps move focus to the matching number field and change the window's soft input
        // mode.
        buildingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floorEdit.setFocusable(true);
                floorEdit.setFocusableInTouchMode(true);
                floorEdit.requestFocus();
                getWindow().setSoftInputMode(5);
            }
        });
        acreageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acreageEdit.setFocusable(true);
                acreageEdit.setFocusableInTouchMode(true);
                acreageEdit.requestFocus();
                getWindow().setSoftInputMode(5);
            }
        });
        priceInputRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdit.setFocusable(true);
                priceEdit.setFocusableInTouchMode(true);
                priceEdit.requestFocus();
                getWindow().setSoftInputMode(5);
            }
        });
        layoutBuildYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionEdit.setFocusable(true);
                descriptionEdit.setFocusableInTouchMode(true);
                descriptionEdit.requestFocus();
                getWindow().setSoftInputMode(5);
            }
        });
        layoutPropertyRightPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        layoutDecorationPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        layoutCertificateYearPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        // Back closes the screen without saving.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ContractTimeSettingView reports through contractTimeListener, which copies the chosen
        // range from ConstUtils into this form.
        contractTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractTimeSettingView contractTime = new ContractTimeSettingView(UpdateHouseActivity.this, contractTimeListener);
                contractTime.show();
            }
        });

        // Created here; its onAction copies the shared address text into houseLabelText.
        myListener = new MyListener() {
            @Override
            public void onAction() {
                refreshNoteText();
            }
        };
        // Assigned here; the contract-time click above reads it only when tapped.
        contractTimeListener = new ContractTimeSettingListener() {
            @Override
            public void onContractTimeSet() {
                updateDateRange();
            }
        };
        layoutElevatorRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        layoutRoomTypePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        // cbUrgent sets hasElevator to "否", clears feature flag 11 and redraws the feature tags
        // and summary; cbPrivate below only sets hasElevator back and leaves the tags alone.
        cbUrgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbUrgent.setChecked(true);
                cbPrivate.setChecked(false);
                hasElevator = "否";
                featureChecked[11] = false;
                buildFeatureTags();
                updateSummary();
            }
        });
        // The pair acts as a radio pair because each click sets both boxes.
        cbPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbUrgent.setChecked(false);
                cbPrivate.setChecked(true);
                hasElevator = "是";
            }
        });
        cbSharedOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cbSharedOwner and onlyHouseYesBox form the same kind of pair. This one sets isOnly to
                // "否", clears featureChecked[10], then rebuilds tags and summary.
                cbSharedOwner.setChecked(true);
                onlyHouseYesBox.setChecked(false);
                isOnly = "否";
                featureChecked[10] = false;
                buildFeatureTags();
                updateSummary();
            }
        });
        // onlyHouseYesBox sets isOnly back to "是" and leaves the feature tags as they are.
        onlyHouseYesBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSharedOwner.setChecked(false);
                onlyHouseYesBox.setChecked(true);
                isOnly = "是";
            }
        });
    }

    /*
     * 函数：从服务器读取house信息
     * 功能：初始化图片列表并请求房屋信息，结果交给消息处理器
     */
    private void loadHouseData(){
        // houseId is read from the intent only now, after the option chain; it is null before
        // this.
        this.houseId = getIntent().getStringExtra("houseId");

        // The dialog closes when loadedImageGroups reaches 4 in messageHandler.
        this.showProgress("数据加载中，请稍后");

        // The four lists and adapters are created here, so every list reference before this point
        // is null.
        this.housePhotos = new ArrayList<>();
        this.housePhotosAdapter = new GridViewAddImgesAdpter(this.housePhotos, this, 10);
        this.gridHousePhotos.setAdapter(this.housePhotosAdapter);

        this.outPhotos = new ArrayList<>();
        this.outPhotosAdapter = new GridViewAddImgesAdpter(this.outPhotos, this, 10);
        this.gridRoomPhotos.setAdapter(this.outPhotosAdapter);

        this.designPhotos = new ArrayList<>();
        this.certAdapter = new GridViewAddImgesAdpter(this.designPhotos, this, 2);
        // designPhotos is shown in gridDesignPhotos, while exclusivePhotos below is shown
        // in gridExclusivePhotos.
        this.gridDesignPhotos.setAdapter(this.certAdapter);
        this.exclusivePhotos = new ArrayList<>();
        this.contractAdapter= new GridViewAddImgesAdpter(this.exclusivePhotos, this, 2);
        this.gridExclusivePhotos.setAdapter(this.contractAdapter);

        // The zero-delay post runs the request after the current message returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();

                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();

                String url=ConstUtils.API_URL;

                // Asks for doGetHouseInfoForUpdate with the token and houseId; the reply's data
                // object goes to messageHandler as what 1.
                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetHouseInfoForUpdate")
                        .add("token", token)
                        .add("houseId", UpdateHouseActivity.this.houseId)
                        .build();

                Request request = new Request.Builder()
                        .post(formBody)
                        .url(url)
                        .build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        // A network failure only shows a toast.
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-success status sends nothing.
                        if(response.isSuccessful()){
                            try {
                                String jsonStr = response.body().string();
                                System.out.println(jsonStr);
                                JSONObject jsonObj = new JSONObject(jsonStr);
                                // OK hands the data object's text to messageHandler; NK passes
                                // errorMsg for a toast.
                                if(jsonObj.getString("result").equals("OK")){
                                    String dataStr = jsonObj.get("data").toString();
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = dataStr;
                                    messageHandler.sendMessage(msg);
                                }else if(jsonObj.getString("result").equals("NK")){
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = jsonObj.getString("errorMsg");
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
        },0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews can find any view.
        setContentView(R.layout.activity_update_house);

        // From Lollipop on, content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        //get actionBar instance
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();  //隐藏

        //找到每个控件
        this.bindViews();
        //获取屏幕宽度
        Display display = this.getWindowManager().getDefaultDisplay();
        // The screen width in pixels feeds itemWidth.
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        // Splits the screen width, less dp2px(20) and another 20 pixels, into four columns. For
        // example, on a 1080-px screen where dp2px gives 60: (1080 - 60 - 20) / 4 = 250. Integer
        // division drops any remainder.
        this.itemWidth = (width - ConstUtils.dp2px(this, 20.0F) - 20)/4;

        // initData draws rows with itemWidth, so the width is computed first.
        this.initData();

        //以下各列的宽度设为itemWidth
        ViewGroup.LayoutParams facilityParams = this.customHouseholdBox.getLayoutParams();
        // The six custom-entry boxes get one column width so they line up with the tag rows.
        facilityParams.width = this.itemWidth;
        this.customHouseholdBox.setLayoutParams(facilityParams);

        ViewGroup.LayoutParams areaParams = this.areaRow.getLayoutParams();
        areaParams.width = this.itemWidth;
        this.areaRow.setLayoutParams(areaParams);

        ViewGroup.LayoutParams contactParams = this.customCommissionBox.getLayoutParams();
        contactParams.width = this.itemWidth;
        this.customCommissionBox.setLayoutParams(contactParams);

        ViewGroup.LayoutParams bedroomParams = this.bedroomRow.getLayoutParams();
        bedroomParams.width = this.itemWidth;
        this.bedroomRow.setLayoutParams(bedroomParams);

        ViewGroup.LayoutParams hallParams = this.hallLayout.getLayoutParams();
        hallParams.width = this.itemWidth;
        this.hallLayout.setLayoutParams(hallParams);

        ViewGroup.LayoutParams bathroomParams = this.bathroomLayout.getLayoutParams();
        bathroomParams.width = this.itemWidth;
        this.bathroomLayout.setLayoutParams(bathroomParams);

        // The label groups are drawn once with all flags off; messageHandler redraws them after
        // the stored labels load.
        this.rebuildAmenityGroup();

        this.rebuildParkingTypeGroup();

        buildFeatureTags();
        buildOwnershipTags();
        buildUrgencyTags();
        buildPriceTags();
        buildAttitudeTags();
        buildOccupancyTags();
        buildViewingTags();

        // Listeners are attached last, after every view and option list exists.
        this.bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the shared static holder to null when this screen is destroyed.
        ConstUtils.updateHouseHolder = null;
    }

    /**
     * 更新地址信息显示
     */
    public void refreshNoteText() {
        // Takes the text left in ConstUtils.selectedAddress and then empties it, so a later call
        // does not reuse it.
        this.houseLabelText.setText(ConstUtils.selectedAddress);
        ConstUtils.selectedAddress = "";
    }

    /**
     * 更新起止日期显示
     */
    public void updateDateRange() {
        // Reads the range the contract picker left in ConstUtils, and clears it afterwards. Both
        // are digit strings that get "000" appended for formatDate.
        this.agentStartTime = ConstUtils.rangeStartTime;
        this.agentEndTime = ConstUtils.rangeEndTime;
        // The shown range is "start 至 end", each formatted as yyyy-MM-dd.
        this.dateRangeView.setText(formatDate(this.agentStartTime + "000") + " 至 " + formatDate(this.agentEndTime + "000"));
        ConstUtils.rangeStartTime = "";
        ConstUtils.rangeEndTime = "";
    }

    /**
     * 将毫秒时间戳字符串格式化为yyyy-MM-dd，失败时返回null
     */
    public static String formatDate(String s) {
        // The pattern is yyyy-MM-dd in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parses s as a long count of milliseconds, formats it, then parses and formats that
            // text again, which yields the same string; "86400" + "000" is 86400000 ms, one day
            // after the epoch.
            return format.format(format.parse(format.format(new Date(new Long(s).longValue()))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a NumberFormatException or ParseException, so a non-numeric s gives
        // null.
        return null;
    }

    /**
     * 下载房屋图片
     */
    private void downloadPhotos(JSONArray imglist, int type, int index){
        // imglist must hold at least one URL. On an empty array urls.get(0) throws JSONException,
        // which is only printed, so no completion message is ever sent. type 1 fills housePhotos,
        // type 2 outPhotos, and any other value designPhotos.
        final JSONArray urls = imglist;
        // Built per call on the main thread. what 1 means this index is finished, saved or
        // skipped: the last index reports type + 1 to messageHandler (type 1 gives what 2), any
        // other index starts the next one. A non-empty text is shown as a toast first.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        if(!msg.obj.toString().equals("")){
                            Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        }
                        // index and type are this call's parameters, so each handler knows which
                        // image it stands for.
                        if(index == urls.length() - 1){
                            Message msg2 = Message.obtain();
                            msg2.what = type + 1;
                            messageHandler.sendMessage(msg2);
                        }else{
                            // The next index starts only after this one reports, so each group
                            // downloads one image at a time.
                            downloadPhotos(urls, type, index + 1);
                        }
                        break;
                }
            }
        };
        // The four groups' chains run side by side, each posted from messageHandler case 1.
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Each element is used as the request URL; an index past the end
                            // throws JSONException, which is only printed.
                            String imgurl = urls.get(index).toString().toString();

                            OkHttpClient client = new OkHttpClient.Builder()
                                    .connectTimeout(3, TimeUnit.SECONDS)
                                    .build();

                            Request request = new Request.Builder()
                                    .get()
                                    .url(imgurl)
                                    .build();
                            // The reply arrives on an OkHttp thread; results reach the chain
                            // through handler.
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    if(type == 1){
                                        housePhotos.clear();
                                    }else if(type == 2){
                                        outPhotos.clear();
                                    }else{
                                        designPhotos.clear();
                                    }
                                    // A network failure throws away what this type has gathered
                                    // and starts again from index 0, on the main thread, whose
                                    // looper the next step's handlers need. The list is cleared
                                    // first so re-downloaded entries are not added twice.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadPhotos(urls, type, 0);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // A non-success status falls through to the skip message
                                    // further down.
                                    if(response.isSuccessful()){
                                        //res为后台传过来的输入流
                                        InputStream res = response.body().byteStream();
                                        // A null stream is skipped with the notice toast.
                                        if(res == null){
                                            Message msg = Message.obtain();
                                            msg.what = 1;
                                            msg.obj = "先前上传图片中存在异常图片，已为您剔除，请重新上传";
                                            handler.sendMessage(msg);
                                        }else{
                                            //对图片进行处理
                                            Bitmap bm = null;
                                            try {
                                                // The body is read in full by ConstUtils.readStream
                                                // and decoded with BitmapFactory.
                                                byte[] data = ConstUtils.readStream(res);
                                                if(data != null){
                                                    // decodeByteArray returns null for bytes it cannot
                                                    // decode.
                                                    bm = BitmapFactory.decodeByteArray(data, 0 , data.length);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // A failed decode skips this image with the notice
                                            // toast.
                                            if(bm != null){
                                                //关闭输入流
                                                res.close();
                                                //拆分图片链接，取文件名
                                                String[] arr = imgurl.split("/");
                                                //将图片保存到应用文件目录
                                                String path = getFilesDir().toString();
                                                // The file name is the URL's last path segment after
                                                // a group prefix and the index: index 2 of type 1
                                                // with a URL ending in /a/b.jpg is saved as
                                                // main_2_b.jpg.
                                                File f;
                                                if(type == 1){
                                                    f = new File(path + "/main_" + index +"_" + arr[arr.length - 1]);
                                                }else if(type == 2){
                                                    f = new File(path + "/out_" + index + "_" +arr[arr.length - 1]);
                                                }else{
                                                    f = new File(path + "/design_" + index + "_" +arr[arr.length - 1]);
                                                }
                                                //将图片存到文件夹里面
                                                try{
                                                    // Re-encoded as JPEG at quality 100 whatever the
                                                    // source format.
                                                    FileOutputStream fos = new FileOutputStream(f);
                                                    if(null != fos){
                                                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                                        fos.flush();
                                                        fos.close();
                                                        // Entries are added from the OkHttp thread, in index
                                                        // order, because each index starts only after the
                                                        // previous one reports.
                                                        Map<String,Object> param = new HashMap<String,Object>();
                                                        if(type == 1){
                                                            param.put("path", path + "/main_" + index + "_" + arr[arr.length - 1]);
                                                            housePhotos.add(param);
                                                        }else if(type == 2){
                                                            param.put("path", path + "/out_" + index + "_"+ arr[arr.length - 1]);
                                                            outPhotos.add(param);
                                                        }else{
                                                            param.put("path", path + "/design_" + index + "_" + arr[arr.length - 1]);
                                                            designPhotos.add(param);
                                                        }
                                                    }else{
                                                        Map<String,Object> param = new HashMap<String,Object>();
                                                        if(type == 1){
                                                            param.put("path", "");
                                                            housePhotos.add(param);
                                                        }else if(type == 2){
                                                            param.put("path", "");
                                                            outPhotos.add(param);
                                                        }else{
                                                            param.put("path", "");
                                                            designPhotos.add(param);
                                                        }
                                                    }
                                                }catch(Exception ex){
                                                    Message msg = Message.obtain();
                                                    msg.what = 1;
                                                    msg.obj = "先前上传图片中存在异常图片，已为您剔除，请重新上传";
                                                    handler.sendMessage(msg);
                                                    ex.printStackTrace();
                                                    // The exception path reports the image as skipped
                                                    // and returns, so the plain success message below is
                                                    // not sent as well.
                                                    return;
                                                }
                                                //将消息发出
                                                Message msg = Message.obtain();
                                                msg.what = 1;
                                                // An empty text tells the handler to move on without
                                                // a toast.
                                                msg.obj = "";
                                                handler.sendMessage(msg);
                                            }else{
                                                Message msg = Message.obtain();
                                                msg.what = 1;
                                                msg.obj = "先前上传图片中存在异常图片，已为您剔除，请重新上传";
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }else{
                                        // A picture the server does not give is skipped like a
                                        // broken one, so the chain goes on.
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.obj = "先前上传图片中存在异常图片，已为您剔除，请重新上传";
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },0);
    }

    /**
     * 下载委托书图片
     */
    private void downloadExclusivePhotos(JSONArray imglist, int index){
        final JSONArray urls = imglist;
        // Built per call; every outcome sends what 1, and only the last index reports what 5 to
        // messageHandler.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        // Same one-at-a-time chain as downloadPhotos, but it fills
                        // exclusivePhotos and sends what=5 after the last image. The message
                        // text is not shown here.
                        if(index == urls.length() - 1){
                            Message msg2 = Message.obtain();
                            msg2.what = 5;
                            messageHandler.sendMessage(msg2);
                        }else{
                            downloadExclusivePhotos(urls, index + 1);
                        }
                        break;
                }
            }
        };
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String imgurl = urls.get(index).toString().toString();

                            OkHttpClient client = new OkHttpClient.Builder()
                                    .connectTimeout(3, TimeUnit.SECONDS)
                                    .build();

                            Request request = new Request.Builder()
                                    .get()
                                    .url(imgurl)
                                    .build();

                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // exclusivePhotos is cleared before restarting at index 0
                                    // so retried images are not listed twice.
                                    exclusivePhotos.clear();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadExclusivePhotos(urls, 0);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    // A non-success status skips this image without a toast.
                                    if(response.isSuccessful()){
                                        //res为后台传过来的输入流
                                        InputStream res = response.body().byteStream();
                                        //对图片进行处理
                                        Bitmap bm = BitmapFactory.decodeStream(res);
                                        //拆分图片链接，取文件名
                                        String[] arr = imgurl.split("/");
                                        //将图片保存到应用文件目录
                                        String path = getFilesDir().toString();
                                        // Saved under ExclusiveHouseImg_ plus the index and the
                                        // URL's last path segment.
                                        File f = new File(path + "/ExclusiveHouseImg_" + index +"_" + arr[arr.length - 1]);
                                        //将图片存到文件夹里面
                                        try{
                                            FileOutputStream fos = new FileOutputStream(f);
                                            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            fos.flush();
                                            fos.close();
                                            Map<String,Object> param = new HashMap<String,Object>();
                                            param.put("path", path + "/ExclusiveHouseImg_" + index + "_" + arr[arr.length - 1]);
                                            exclusivePhotos.add(param);
                                        }catch(Exception ex){
                                            Message msg = Message.obtain();
                                            msg.what = 1;
                                            msg.obj = "先前上传图片中存在异常图片，已为您剔除，请重新上传";
                                            handler.sendMessage(msg);
                                            ex.printStackTrace();
                                            return;
                                        }
                                        //将消息发出
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }else{
                                        // The chain moves on to the next index even though nothing
                                        // was saved.
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },0);
    }
    /*
     * 函数：图片上传
     * 功能：上传文件请求体
     */
    private static RequestBody buildPhotoUploadBody(File[] files, String houseId, String token,
                                               int type) {
        // Multipart form body: the file parts under upload_house_pics[], then action, houseId and
        // token.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // A null or empty array, or one whose first slot is null, sends a single empty part with
        // an empty file name in place of files.
        if(files != null && files.length > 0){
            if(files[0] != null){
                for (int i = 0; i < files.length; i++) {
                    builder.addFormDataPart("upload_house_pics[]", files[i].getName(),
                            RequestBody.create(MediaType.parse("image/*"), files[i]));
                }
            }else{
                builder.addFormDataPart("upload_house_pics[]", "",
                        RequestBody.create(MediaType.parse("image/*"), ""));
            }
        }else{
            builder.addFormDataPart("upload_house_pics[]", "",
                    RequestBody.create(MediaType.parse("image/*"), ""));
        }

        // type chooses the action: 1 main, 2 out, 3 design, 4 agent images; any other type adds no
        // action part.
        if(type == 1){
            builder.addFormDataPart("action", "doModifyHousePicMain");   //请求的类型
        }else if(type == 2){
            builder.addFormDataPart("action", "doModifyHousePicOut");   //请求的类型
        }else if(type == 3){
            builder.addFormDataPart("action", "doModifyHousePicDesign"); //请求的类型
        }else if(type == 4){
            builder.addFormDataPart("action", "doModifyHousePicAgent"); //请求的类型
        }

        builder.addFormDataPart("houseId", houseId);  //房屋id
        // The token argument is the value callers pass as houseCode.
        builder.addFormDataPart("token", token);  //用户标识token

        return builder.build();
    }

    /*
     * 函数：图片上传请求
     */
    private static Request buildPhotoUploadRequest(String url, File[] files, String houseId, String token, int type) {
        // POSTs the multipart body to the given url.
        Request.Builder builder = new Request.Builder();
        builder.url(url)
                .post(buildPhotoUploadBody(files, houseId, token, type)); //创建更新请求
        return builder.build();
    }

    /**
     * roomGroup, livingRoomGroup, bathroomGroup and itemWidth must be set before this runs, because
     * the populate calls below read them at once.
     */
    private void initData() {
        // The local option lists are built before any server list arrives, so the room, elevator,
        // household and commission rows can be drawn at once.
        bedroomOptions = new ArrayList<>();
        hallOptions = new ArrayList<>();
        bathroomOptions = new ArrayList<>();
        elevatorCountOptions = new ArrayList<>();
        householdCountOptions = new ArrayList<>();
        agentCommissionOptions = new ArrayList<>();


        // One loop fills three lists: i from 0 to 4 gives 1室 to 4室 (0 skipped) and 0厅 to 3厅, 0卫 to
        // 3卫 (4 skipped).
        for (int i = 0; i < 5; i++) {
            if(i !=0){
                bedroomOptions.add(i + "室");
            }
            if(i !=4){
                hallOptions.add(i + "厅");
            }
            if(i !=4){
                bathroomOptions.add(i + "卫");
            }
        }
        // i from 1 to 8 gives 1梯 to 8梯 and 1户 to 8户; 0 and 9 are skipped, and larger counts use
        // the custom boxes.
        for (int i = 0; i < 10; i++) {
            if(i !=0 && i !=9){
                elevatorCountOptions.add(i + "梯");
            }
            if(i !=0 && i !=9){
                householdCountOptions.add(i + "户");
            }
        }

        // Commission rates in fixed order; loaded values are matched against this text exactly.
        agentCommissionOptions.add("2.5");
        agentCommissionOptions.add("2.0");
        agentCommissionOptions.add("1.5");
        agentCommissionOptions.add("1.3");
        agentCommissionOptions.add("1.2");
        agentCommissionOptions.add("1.0");

        // The room rows are drawn with all three indexes at -1, so no chip is highlighted.
        populateRoomOptions();
        populateHallOptions();
        populateBathroomOptions();

        // With the start indexes 1 and 3, these rows first highlight 2梯 and 4户.
        rebuildElevatorGroup();
        rebuildHouseholdGroup();
        rebuildCommissionGroup();
        // Starts the option chain: the doGetHouseForword reply reaches handler as what 1.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();
                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();

                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetHouseForword")
                        .add("token", token)
                        .build();

                client.newCall(new Request.Builder().post(formBody)
                        .url(ConstUtils.API_URL).build()).enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj="网络不给力，请刷新";
                        // A network failure toasts through handler and the chain stops.
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String responseData = response.body().string();
                                JSONObject json = new JSONObject(responseData);
                                System.out.println(responseData);
                                // OK passes the orientation array as what 1; NK passes errorMsg.
                                if(json.getString("result").equals("OK")){
                                    Message message = Message.obtain();
                                    message.what=1;
                                    message.obj=json.get("data").toString();
                                    handler.sendMessage(message);
                                }else if(json.getString("result").equals("NK")){
                                    Message message = Message.obtain();
                                    message.what=0;
                                    message.obj=json.getString("errorMsg");
                                    handler.sendMessage(message);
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

    // Method to populate room options
    private void populateRoomOptions() {
        // Empties the row and rebuilds one chip per option, so the highlight always follows
        // selectedRoomIndex.
        roomGroup.removeAllViews();
        roomGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < bedroomOptions.size(); i++) {
            // Blank or "null" labels are skipped but still use up their index, so tags keep
            // matching positions in bedroomOptions.
            if ("null".equals(bedroomOptions.get(i).toString())
                    || ""
                    .equals(bedroomOptions.get(i).toString())) {

            } else {
                // tv_blue marks the chosen chip and tv_green the others; a custom value (-2)
                // highlights none.
                if (selectedRoomIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(bedroomOptions.get(i));
                // The tag holds the option's index in bedroomOptions, which the click reads back.
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                // A tap selects the chip, fills unchosen hall and bathroom indexes with 0 and
                // rewrites the summary: tapping "3室" with nothing else chosen gives "3房0厅0卫".
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedRoomIndex = Integer.parseInt(itemView.getTag()
                                .toString());


                        bedroomCount = bedroomOptions.get(selectedRoomIndex)
                                .substring(0, 1);
                        if( selectedHallIndex==-1){
                            selectedHallIndex=0;
                        }
                        if(selectedBathroomIndex==-1){
                            selectedBathroomIndex=0;
                        }


                        // Always true after a tap; the count is set again from the same label.
                        if (selectedRoomIndex > -1) {
                            bedroomCount = bedroomOptions.get(selectedRoomIndex)
                                    .substring(0, 1);
                        }
                        if (selectedHallIndex > -1) {
                            livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                        }
                        if (selectedBathroomIndex > -1) {
                            bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                        }
                        roomTypeLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");

                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        // The custom bedroom box loses its active background.
                        bedroomRow.setBackgroundResource(R.drawable.cuxiantuo);
                        // Clearing focus from the six custom boxes means the next tap into one
                        // raises a new focus event and switches its row back to custom mode.
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        // All three rows are redrawn, since the hall and bathroom indexes may have
                        // gone from -1 to 0.
                        populateBathroomOptions();
                        populateHallOptions();
                        populateRoomOptions();
                    }
                });
                roomGroup.addView(tv);
            }

        }
    }

    // Method to populate hall options
    private void populateHallOptions() {
        // Same scheme as the room row, but for hall options shown in livingRoomGroup. Index 0 here
        // means "0厅".
        livingRoomGroup.removeAllViews();
        livingRoomGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < hallOptions.size(); i++) {
            if ("null".equals(hallOptions.get(i).toString())
                    || ""
                    .equals(hallOptions.get(i).toString())) {

            } else {
                if (selectedHallIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(hallOptions.get(i));
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedHallIndex = Integer.parseInt(itemView.getTag()
                                .toString());


                        // Tapping "2厅" sets livingRoomCount to "2"; an unchosen bedroom becomes
                        // index 0, "1室".
                        livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                        if(selectedRoomIndex==-1){
                            selectedRoomIndex=0;
                        }
                        if(selectedBathroomIndex==-1){
                            selectedBathroomIndex=0;
                        }

                        if (selectedRoomIndex > -1) {
                            bedroomCount = bedroomOptions.get(selectedRoomIndex)
                                    .substring(0, 1);
                        }
                        if (selectedHallIndex > -1) {
                            livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                        }
                        if (selectedBathroomIndex > -1) {
                            bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                        }

                        // The custom hall box loses its active background.
                        hallLayout.setBackgroundResource(R.drawable.cuxiantuo);
                        roomTypeLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");

                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        // All three rows are redrawn, since the other two indexes may have
                        // changed.
                        populateBathroomOptions();
                        populateHallOptions();
                        populateRoomOptions();
                    }
                });
                livingRoomGroup.addView(tv);
            }

        }
    }

    // Method to populate bathroom options
    private void populateBathroomOptions() {
        // Same scheme for bathroomOptions in bathroomGroup; the tag is the index into
        // bathroomOptions.
        bathroomGroup.removeAllViews();
        bathroomGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < bathroomOptions.size(); i++) {
            if ("null".equals(bathroomOptions.get(i).toString())
                    || ""
                    .equals(bathroomOptions.get(i).toString())) {

            } else {
                if (selectedBathroomIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(bathroomOptions.get(i));
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedBathroomIndex = Integer.parseInt(itemView.getTag()
                                .toString());
                        // Unchosen bedroom and hall fall back to index 0: tapping "1卫" alone gives
                        // "1房0厅1卫".
                        bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                        if(selectedRoomIndex==-1){
                            selectedRoomIndex=0;
                        }
                        if(selectedHallIndex==-1){
                            selectedHallIndex=0;
                        }

                        if (selectedRoomIndex > -1) {
                            bedroomCount = bedroomOptions.get(selectedRoomIndex)
                                    .substring(0, 1);
                        }
                        if (selectedHallIndex > -1) {
                            livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                        }
                        if (selectedBathroomIndex > -1) {
                            bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                        }
                        // The custom bathroom box loses its active background.
                        bathroomLayout.setBackgroundResource(R.drawable.cuxiantuo);
                        roomTypeLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");

                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        populateBathroomOptions();
                        populateHallOptions();
                        populateRoomOptions();
                    }
                });
                bathroomGroup.addView(tv);
            }

        }
    }

    // Method to populate orientation options
    private void populateOrientationOptions() {
        // The orientation row stands alone: a tap sets orientationText to the full option text and
        // redraws only this row.
        orientationGroup.removeAllViews();
        orientationGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < orientationOptions.size(); i++) {
            if ("null".equals(orientationOptions.get(i).toString())
                    || ""
                    .equals(orientationOptions.get(i).toString())) {

            } else {
                if (selectedOrientationIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(orientationOptions.get(i));
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedOrientationIndex = Integer.parseInt(itemView.getTag()
                                .toString());
                        // Unlike the room rows, the whole option text is stored, and this text is
                        // what submitUpdate sends as orientation.
                        orientationText.setText(orientationOptions.get(selectedOrientationIndex));
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        populateOrientationOptions();
                    }
                });
                orientationGroup.addView(tv);
            }

        }
    }
    // Method to populate decoration options
    private void populateHouseTypeOptions() {
        // The decoration row stands alone: a tap sets areaLabel to the full option text and
        // redraws only this row.
        houseTypeTagGroup.removeAllViews();
        houseTypeTagGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < houseTypeChoices.size(); i++) {
            if ("null".equals(houseTypeChoices.get(i).toString())
                    || ""
                    .equals(houseTypeChoices.get(i).toString())) {

            } else {
                if (selectedHouseTypeIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(houseTypeChoices.get(i));
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedHouseTypeIndex = Integer.parseInt(itemView.getTag()
                                .toString());
                        // areaLabel receives the option text, which submitUpdate sends as the type
                        // field.
                        areaLabel.setText(houseTypeChoices.get(selectedHouseTypeIndex));
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        populateHouseTypeOptions();
                    }
                });
                houseTypeTagGroup.addView(tv);
            }

        }
    }

    /**
     * Rebuilds the first single-choice group from limitYearChoices and highlights the entry at
     * firstSelectedIndex. The other rebuildGroup methods follow the same pattern for their own
     * list, index field and label.
     */
    private void rebuildGroupOne() {
        limitYearTagGroup.removeAllViews();
        limitYearTagGroup.setMargin(5);
        LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < limitYearChoices.size(); i++) {
            // Blank and "null" entries are skipped but keep their index as the tag.
            if (!"null".equals(limitYearChoices.get(i).toString()) && !"".equals(limitYearChoices.get(i).toString())) {
                TextView loopTextView;
                // These single-choice rows use the big-text layouts, selected or normal, instead
                // of the blue and green ones.
                if (firstSelectedIndex == i) {
                    loopTextView = (TextView) layoutInflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    loopTextView = (TextView) layoutInflater.inflate(R.layout.list_normal_big_text, null);
                }
                loopTextView.setText(limitYearChoices.get(i));
                loopTextView.setTag(i);
                loopTextView.setWidth(this.itemWidth);
                final TextView item = loopTextView;
                loopTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The tag is the index into limitYearChoices.
                        firstSelectedIndex = Integer.parseInt(item.getTag().toString());
                        limitYearText.setText(limitYearChoices.get(firstSelectedIndex));
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        // Redraws only this row, so other rows' highlights are untouched.
                        rebuildGroupOne();
                    }
                });
                limitYearTagGroup.addView(loopTextView);
            }
        }
    }

    /**
     * Same pattern for propertyRightChoices, secondSelectedIndex and propertyRightText.
     */
    private void rebuildGroupTwo() {
        propertyRightTagGroup.removeAllViews();
        propertyRightTagGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < propertyRightChoices.size(); index++) {
            if (!"null".equals(propertyRightChoices.get(index).toString()) && !"".equals(propertyRightChoices.get(index).toString())) {
                TextView tv;
                if (secondSelectedIndex == index) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(propertyRightChoices.get(index));
                tv.setTag(index);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        secondSelectedIndex = Integer.parseInt(finalTv.getTag().toString());
                        // propertyRightText is what submitUpdate sends as propertyRightType.
                        propertyRightText.setText(propertyRightChoices.get(secondSelectedIndex));
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        rebuildGroupTwo();
                    }
                });
                propertyRightTagGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for decorationLevelOptions, selectedDecorationIndex2 and decorationLevelText,
     * drawn in decorationTagGroup.
     */
    private void rebuildGroupThree() {
        decorationTagGroup.removeAllViews();
        decorationTagGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < decorationLevelOptions.size(); index++) {
            if (!"null".equals(decorationLevelOptions.get(index).toString()) && !"".equals(decorationLevelOptions.get(index).toString())) {
                TextView tv;
                if (selectedDecorationIndex2 == index) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(decorationLevelOptions.get(index));
                tv.setTag(index);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        selectedDecorationIndex2 = Integer.parseInt(finalTv.getTag().toString());
                        // decorationLevelText is what submitUpdate sends as decorationLevel.
                        decorationLevelText.setText(decorationLevelOptions.get(selectedDecorationIndex2));
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        rebuildGroupThree();
                    }
                });
                decorationTagGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for certificateYearOptions and fifthSelectedIndex, shown in certificateYearText. A
     * click here can also refresh the feature tags and the summary.
     */
    private void rebuildCertificateYearGroup() {
        // The certificate-year chips are drawn in areaGroup.
        areaGroup.removeAllViews();
        areaGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < certificateYearOptions.size(); index++) {
            if (!"null".equals(certificateYearOptions.get(index).toString()) && !"".equals(certificateYearOptions.get(index).toString())) {
                TextView tv;
                if (fifthSelectedIndex == index) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(certificateYearOptions.get(index));
                tv.setTag(index);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        fifthSelectedIndex = Integer.parseInt(finalTv.getTag().toString());
                        // certificateYearText is sent as houseCertificateYear and is required by
                        // submitHouse.
                        certificateYearText.setText(certificateYearOptions.get(fifthSelectedIndex));
                        // The dependent refresh is skipped when the first group's selection is
                        // index 2. When it runs, featureChecked[9] is reset before buildFeatureTags
                        // so the tags are rebuilt from the new choice.
                        if (firstSelectedIndex != 2) {
                            featureChecked[9] = false;
                            buildFeatureTags();
                            updateSummary();
                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        rebuildCertificateYearGroup();
                    }
                });
                areaGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for buildingTypeOptions and selectedBuildingTypeIndex; buildingTypeText is sent
     * as buildingType.
     */
    private void rebuildGroupSix() {
        buildingTypeTagGroup.removeAllViews();
        buildingTypeTagGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < buildingTypeOptions.size(); index++) {
            if (!"null".equals(buildingTypeOptions.get(index).toString()) && !"".equals(buildingTypeOptions.get(index).toString())) {
                TextView tv;
                if (selectedBuildingTypeIndex == index) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(buildingTypeOptions.get(index));
                tv.setTag(index);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        selectedBuildingTypeIndex = Integer.parseInt(finalTv.getTag().toString());
                        // buildingTypeText is also required by submitHouse.
                        buildingTypeText.setText(buildingTypeOptions.get(selectedBuildingTypeIndex));
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        rebuildGroupSix();
                    }
                });
                buildingTypeTagGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for elevatorCountOptions and selectedElevatorIndex. The label here is the editable
     * elevatorNumEdit, not a TextView.
     */
    private void rebuildElevatorGroup() {
        elevatorTagGroup.removeAllViews();
        elevatorTagGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < elevatorCountOptions.size(); index++) {
            if (!"null".equals(elevatorCountOptions.get(index).toString()) && !"".equals(elevatorCountOptions.get(index).toString())) {
                TextView tv;
                // Index -1 (custom) highlights no chip.
                if (selectedElevatorIndex == index) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(elevatorCountOptions.get(index));
                tv.setTag(index);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        selectedElevatorIndex = Integer.parseInt(finalTv.getTag().toString());
                        // The first character of "N梯" is the count, so tapping "3梯" writes "3"
                        // into elevatorNumEdit.
                        elevatorNumEdit.setText(elevatorCountOptions.get(selectedElevatorIndex).substring(0, 1));
                        // Leaving custom mode resets the custom box's background.
                        areaRow.setBackgroundResource(R.drawable.corner_border_white);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        rebuildElevatorGroup();
                    }
                });
                elevatorTagGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for householdCountOptions and selectedHouseholdIndex. It starts at 3, so the fourth option
     * is highlighted first.
     */
    private void rebuildHouseholdGroup() {
        householdTagGroup.removeAllViews();
        householdTagGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < householdCountOptions.size(); index++) {
            if (!"null".equals(householdCountOptions.get(index).toString()) && !"".equals(householdCountOptions.get(index).toString())) {
                TextView tv;
                if (selectedHouseholdIndex == index) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(householdCountOptions.get(index));
                tv.setTag(index);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        selectedHouseholdIndex = Integer.parseInt(finalTv.getTag().toString());
                        // Tapping "4户" writes "4" into editHousesPerFloor; submitUpdate joins both
                        // counts as "X梯Y户".
                        editHousesPerFloor.setText(householdCountOptions.get(selectedHouseholdIndex).substring(0, 1));
                        // Leaving custom mode resets the custom household box's background.
                        customHouseholdBox.setBackgroundResource(R.drawable.corner_border_white);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                        rebuildHouseholdGroup();
                    }
                });
                householdTagGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for agentCommissionOptions, selectedCommissionIndex and agentCommissionText, shown in
     * commissionTagGroup.
     */
    private void rebuildCommissionGroup() {
        commissionTagGroup.removeAllViews();
        commissionTagGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < agentCommissionOptions.size(); i++) {
            if (!"null".equals(agentCommissionOptions.get(i).toString()) && !"".equals(agentCommissionOptions.get(i).toString())) {
                TextView tv;
                if (selectedCommissionIndex == i) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(agentCommissionOptions.get(i));
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        selectedCommissionIndex = Integer.parseInt(finalTv.getTag().toString());
                        // The full rate text, such as "1.5", goes into agentCommissionText.
                        agentCommissionText.setText(agentCommissionOptions.get(selectedCommissionIndex));
                        // The row is redrawn before the background and focus are reset; nothing
                        // after this reads the old chips.
                        rebuildCommissionGroup();
                        customCommissionBox.setBackgroundResource(R.drawable.corner_border_white);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        customElevatorEdit.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        customCommissionEdit.clearFocus();
                    }
                });
                commissionTagGroup.addView(tv);
            }
        }
    }

    /**
     * Multi-select row: each tap flips one flag, redraws the row and rewrites houseLabelText
     * through updateSummary.
     */
    private void rebuildAmenityGroup() {
        amenityGroup.removeAllViews();
        amenityGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < amenityOptions.length; i++) {
            if (!"null".equals(amenityOptions[i]) && !"".equals(amenityOptions[i])) {
                TextView tv;
                // A checked amenity always uses the selected layout, index 3 included.
                if (amenityChecked[i]) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    // Unchecked index 3 gets its own layout; the other unchecked chips use the
                    // normal one.
                    if (i == 3) {
                        tv = (TextView) inflater.inflate(R.layout.list_special_big_text, null);
                    } else {
                        tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                    }
                }

                tv.setText(amenityOptions[i]);
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The tag is the index into amenityChecked, so one tap flips exactly one
                        // flag.
                        amenityChecked[Integer.parseInt(finalTv.getTag().toString())] = !amenityChecked[Integer.parseInt(finalTv.getTag().toString())];
                        rebuildAmenityGroup();
                        updateSummary();
                    }
                });
                amenityGroup.addView(tv);
            }
        }
    }
    /**
     * Multi-select group for parkingTypes, backed by parkingChecked. All four start
     * unchecked.
     */
    private void rebuildParkingTypeGroup(){
        parkingTypeGroup.removeAllViews();
        parkingTypeGroup.setMargin(5);
        final LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < parkingTypes.length; i++) {
            if (!"null".equals(parkingTypes[i]) && !"".equals(parkingTypes[i])) {
                TextView tv;
                if (parkingChecked[i]) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(parkingTypes[i]);
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // XOR with true flips the flag, the same as negating it.
                        parkingChecked[Integer.parseInt(finalTv.getTag().toString())] = true ^ parkingChecked[Integer.parseInt(finalTv.getTag().toString())];
                        rebuildParkingTypeGroup();
                        updateSummary();
                    }
                });
                parkingTypeGroup.addView(tv);
            }
        }
    }

    /**
     * Multi-select feature row built from featureTags and featureChecked; checked tags use
     * tag_item.
     */
    private void buildFeatureTags(){
        featureGroup.removeAllViews();//先清除主容器中的所有组件
        featureGroup.setMargin(5);//设置子组件的边框

        LayoutInflater inflater = getLayoutInflater();//获取加载器
        for (int i=0;i<featureTags.length;i++){
            if("null".equals(featureTags[i]) || "".equals(featureTags[i])){
                continue;
            }
            TextView tag=null;
            if (featureChecked[i]){
                tag = (TextView)inflater.inflate(R.layout.tag_item, null);
            }else if (i != 0 && i != 1 && i != 2 && i != 9 && i != 10 && i != 12) {
                tag = (TextView) inflater.inflate(R.layout.tag_gray_item, null);
            }else {
                tag = (TextView) inflater.inflate(2131427786, null);
            }
            tag.setText(featureTags[i]);
            // The tag carries the index into featureTags for the click handler.
            tag.setTag(i);//设置标签
            tag.setWidth(itemWidth);//设置组件的宽度
            final TextView tagObj = tag;//将tag组建定义成常量，因为要供内部类使用

            //给tag设置事件监听器（点击事件）
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three feature tags toggle only when a related field allows it: "满五" needs a
                    // non-empty certificate year, "唯一住房" needs onlyHouseYesBox checked, and "有电梯" needs
                    // cbPrivate checked. If the condition fails, the click does nothing: no
                    // toggle, no rebuild, no summary change. Every other feature tag toggles
                    // unconditionally.
                    if("满五".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())]) || "唯一住房".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])||"有电梯".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])){
                        // The three conditions are checked one after another, but a tag text can
                        // match only one of them.
                        if("满五".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])&&!"".equals(certificateYearText.getText().toString())){
                            featureChecked[Integer.parseInt(tagObj.getTag().toString())] = !featureChecked[Integer.parseInt(tagObj.getTag().toString())];
                            buildFeatureTags();
                            updateSummary();
                        }
                        if("唯一住房".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])&&onlyHouseYesBox.isChecked()){
                            featureChecked[Integer.parseInt(tagObj.getTag().toString())] = !featureChecked[Integer.parseInt(tagObj.getTag().toString())];
                            buildFeatureTags();
                            updateSummary();
                        }
                        if("有电梯".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])&&cbPrivate.isChecked()){
                            featureChecked[Integer.parseInt(tagObj.getTag().toString())] = !featureChecked[Integer.parseInt(tagObj.getTag().toString())];
                            buildFeatureTags();
                            updateSummary();
                        }
                    }else{
                        // Unrestricted tags flip on every tap.
                        featureChecked[Integer.parseInt(tagObj.getTag().toString())] = !featureChecked[Integer.parseInt(tagObj.getTag().toString())];
                        buildFeatureTags();
                        updateSummary();
                    }

                }
            });
            featureGroup.addView(tag);//将tag主键添加到主容器中
        }
    }

    /**
     * Multi-select row for PropertyStatus; unchecked index 0 uses the numbered layout and the
     * others tag_gray_item.
     */
    private void buildOwnershipTags(){
        ownershipGroup.removeAllViews();//先清除主容器中的所有组件
        ownershipGroup.setMargin(5);//设置子组件的边框

        LayoutInflater inflater = getLayoutInflater();//获取加载器
        for (int i=0;i<PropertyStatus.length;i++){
            if("null".equals(PropertyStatus[i]) || "".equals(PropertyStatus[i])){
                continue;
            }
            TextView tag=null;
            if (propertyStatusChecked[i]){
                tag = (TextView)inflater.inflate(R.layout.tag_item, null);
            }else {
                if(i == 0){
                    tag = (TextView) inflater.inflate(2131427786, null);
                }else {
                    tag = (TextView) inflater.inflate(R.layout.tag_gray_item, null);
                }
            }
            tag.setText(PropertyStatus[i]);
            tag.setTag(i);//设置标签
            tag.setWidth(itemWidth);//设置组件的宽度
            final TextView tagObj = tag;//将tag组建定义成常量，因为要供内部类使用

            //给tag设置事件监听器（点击事件）
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ownership tags can be checked together; nothing here keeps them
                    // exclusive.
                    propertyStatusChecked[Integer.parseInt(tagObj.getTag().toString())] = !propertyStatusChecked[Integer.parseInt(tagObj.getTag().toString())];
                    buildOwnershipTags();
                    updateSummary();
                }
            });
            ownershipGroup.addView(tag);//将tag主键添加到主容器中
        }
    }

    //动态建立onwner的标签
    private void buildUrgencyTags(){
        // Same scheme for State and stateChecked; any number of the four can be on at once.
        urgencyGroup.removeAllViews();//先清除主容器中的所有组件
        urgencyGroup.setMargin(5);//设置子组件的边框

        LayoutInflater inflater = getLayoutInflater();//获取加载器
        for (int i=0;i<State.length;i++){
            if("null".equals(State[i]) || "".equals(State[i])){
                continue;
            }
            TextView tag=null;
            if (stateChecked[i]){
                tag = (TextView)inflater.inflate(R.layout.tag_item, null);
            }else {
                if( i == 0){
                    tag = (TextView) inflater.inflate(2131427786, null);
                }else {
                    tag = (TextView) inflater.inflate(R.layout.tag_gray_item, null);
                }

            }
            tag.setText(State[i]);
            tag.setTag(i);//设置标签
            tag.setWidth(itemWidth);//设置组件的宽度
            final TextView tagObj = tag;//将tag组建定义成常量，因为要供内部类使用

            //给tag设置事件监听器（点击事件）
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips one flag, redraws the row and refreshes houseLabelText.
                    stateChecked[Integer.parseInt(tagObj.getTag().toString())] = !stateChecked[Integer.parseInt(tagObj.getTag().toString())];
                    buildUrgencyTags();
                    //更新摘要
                    updateSummary();
                }
            });
            urgencyGroup.addView(tag);//将tag主键添加到主容器中
        }
    }

    //价格标签
    private void buildPriceTags(){
        // Price tags have no special first entry: every unchecked tag uses tag_gray_item.
        priceGroup2.removeAllViews();//先清除主容器中的所有组件
        priceGroup2.setMargin(5);//设置子组件的边框

        LayoutInflater inflater = getLayoutInflater();//获取加载器
        for (int i=0;i<Price.length;i++) {
            if("null".equals(Price[i]) || "".equals(Price[i])){
                continue;
            }
            TextView tag = null;
            if (priceChecked[i]) {
                tag = (TextView) inflater.inflate(R.layout.tag_item, null);
            } else {
                tag = (TextView) inflater.inflate(R.layout.tag_gray_item, null);
            }
            tag.setText(Price[i]);
            tag.setTag(i);//设置标签
            tag.setWidth(itemWidth);//设置组件的宽度
            final TextView tagObj = tag;//将tag组建定义成常量，因为要供内部类使用

            //给tag设置事件监听器（点击事件）
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    priceChecked[Integer.parseInt(tagObj.getTag().toString())] = !priceChecked[Integer.parseInt(tagObj.getTag().toString())];
                    buildPriceTags();
                    //更新摘要
                    updateSummary();
                }
            });
            priceGroup2.addView(tag);//将tag主键添加到主容器中
        }
    }

    //业主态度标签
    private void buildAttitudeTags() {
        // Same plain scheme for Attitude and attitudeChecked.
        attitudeGroup.removeAllViews();//先清除主容器中的所有组件
        attitudeGroup.setMargin(5);//设置子组件的边框

        LayoutInflater inflater = getLayoutInflater();//获取加载器
        for (int i = 0; i < Attitude.length; i++) {
            if("null".equals(Attitude[i]) || "".equals(Attitude[i])){
                continue;
            }
            TextView tag = null;
            if (attitudeChecked[i]) {
                tag = (TextView) inflater.inflate(R.layout.tag_item, null);
            } else {
                tag = (TextView) inflater.inflate(R.layout.tag_gray_item, null);
            }
            tag.setText(Attitude[i]);
            tag.setTag(i);//设置标签
            tag.setWidth(itemWidth);//设置组件的宽度
            final TextView tagObj = tag;//将tag组建定义成常量，因为要供内部类使用

            //给tag设置事件监听器（点击事件）
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attitudeChecked[Integer.parseInt(tagObj.getTag().toString())] = !attitudeChecked[Integer.parseInt(tagObj.getTag().toString())];
                    buildAttitudeTags();
                    //更新摘要
                    updateSummary();
                }
            });
            attitudeGroup.addView(tag);//将tag主键添加到主容器中
        }
    }

    /**
     * KeyStatus row; unchecked index 0 uses the numbered layout, as in the ownership and urgency
     * rows.
     */
    private void buildOccupancyTags() {
        occupancyGroup.removeAllViews();//先清除主容器中的所有组件
        occupancyGroup.setMargin(5);//设置子组件的边框

        LayoutInflater inflater = getLayoutInflater();//获取加载器
        for (int i = 0; i < KeyStatus.length; i++) {
            if("null".equals(KeyStatus[i]) || "".equals(KeyStatus[i])){
                continue;
            }
            TextView tag = null;
            if (keyStatusChecked[i]) {
                tag = (TextView) inflater.inflate(R.layout.tag_item, null);
            } else {
                if(i == 0){
                    tag = (TextView) inflater.inflate(2131427786, null);
                }else {
                    tag = (TextView) inflater.inflate(R.layout.tag_gray_item, null);
                }
            }
            tag.setText(KeyStatus[i]);
            tag.setTag(i);//设置标签
            tag.setWidth(itemWidth);//设置组件的宽度
            final TextView tagObj = tag;//将tag组建定义成常量，因为要供内部类使用

            //给tag设置事件监听器（点击事件）
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyStatusChecked[Integer.parseInt(tagObj.getTag().toString())] = !keyStatusChecked[Integer.parseInt(tagObj.getTag().toString())];
                    buildOccupancyTags();
                    //更新摘要
                    updateSummary();
                }
            });
            occupancyGroup.addView(tag);//将tag主键添加到主容器中
        }
    }

    //看房方式标签
    private void buildViewingTags() {
        // Same plain scheme for Watch and watchChecked.
        viewingGroup.removeAllViews();//先清除主容器中的所有组件
        viewingGroup.setMargin(5);//设置子组件的边框

        LayoutInflater inflater = getLayoutInflater();//获取加载器
        for (int i = 0; i < Watch.length; i++) {
            if("null".equals(Watch[i]) || "".equals(Watch[i])){
                continue;
            }
            TextView tag = null;
            if (watchChecked[i]) {
                tag = (TextView) inflater.inflate(R.layout.tag_item, null);
            } else {
                tag = (TextView) inflater.inflate(R.layout.tag_gray_item, null);
            }
            tag.setText(Watch[i]);
            tag.setTag(i);//设置标签
            tag.setWidth(itemWidth);//设置组件的宽度
            final TextView tagObj = tag;//将tag组建定义成常量，因为要供内部类使用

            //给tag设置事件监听器（点击事件）
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    watchChecked[Integer.parseInt(tagObj.getTag().toString())] = !watchChecked[Integer.parseInt(tagObj.getTag().toString())];
                    buildViewingTags();
                    //更新摘要
                    updateSummary();
                }
            });
            viewingGroup.addView(tag);//将tag主键添加到主容器中
        }
    }

    //将选中的标签显示到addressLabel里
    private void updateSummary(){
        // Rebuilds houseLabelText from all nine flag arrays in a fixed order: amenity, parking,
        // feature, ownership, urgency, price, attitude, key status, viewing.
        String summary = "";
        // Each checked label is appended with a trailing comma.
        for (int i=0;i<amenityChecked.length;i++){
            if (amenityChecked[i]){
                summary += amenityOptions[i] + ",";
            }
        }
        for (int i=0;i<parkingChecked.length;i++){
            if (parkingChecked[i]){
                summary += parkingTypes[i] + ",";
            }
        }
        for (int i=0;i<featureChecked.length;i++){
            if (featureChecked[i]){
                summary += featureTags[i] + ",";
            }
        }
        for (int i=0;i<propertyStatusChecked.length;i++){
            if (propertyStatusChecked[i]){
                summary += PropertyStatus[i] + ",";
            }
        }
        for (int i=0;i<stateChecked.length;i++){
            if (stateChecked[i]){
                summary += State[i] + ",";
            }
        }
        for (int i=0;i<priceChecked.length;i++){
            if (priceChecked[i]){
                summary += Price[i] + ",";
            }
        }
        for (int i=0;i<attitudeChecked.length;i++){
            if (attitudeChecked[i]){
                summary += Attitude[i] + ",";
            }
        }
        for (int i=0;i<keyStatusChecked.length;i++){
            if (keyStatusChecked[i]){
                summary += KeyStatus[i] + ",";
            }
        }
        for (int i=0;i<watchChecked.length;i++){
            if (watchChecked[i]){
                summary += Watch[i] + ",";
            }
        }

        // The last comma is cut off: amenity 0 and parking 1 checked give "花园景,固定车位". Nothing
        // checked leaves an empty string.
        if(! "".equals(summary)) {
            summary = summary.substring(0, summary.length() - 1);
        }
        // This text is what submitUpdate sends as houseLabel and what both submit paths require to
        // be non-empty.
        houseLabelText.setText(summary);
    }
}
