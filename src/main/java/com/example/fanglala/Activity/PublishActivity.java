/*
 * Collects the details of a house listing on one Android screen and turns chip choices and typed
 * values into generated title, description, selling-point and tag text. It sends everything to
 * ConstUtils.API_URL. onCreate runs initViews, setupViews and bindListeners in that order: views
 * are bound first, then setupViews creates the picture lists, starts the option and
 * register-number requests and renders the chip groups, and bindListeners wires every input. The
 * generated texts come from slot arrays (titleParts, descriptionParts, featureOptions) joined by
 * joinNonEmpty, and watchers raise flags, which most of the generating code checks, once a field's
 * text differs from the last value written. Both submit buttons validate, copy or compress each
 * picture group into the app's files directory, and wait for every non-empty group to report
 * before submitHouse posts the form; the returned record id then drives a chain of picture uploads
 * that ends on the detail screen or in a review request.
 */
package com.example.fanglala.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.example.fanglala.View.CustomGridView;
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
import java.io.IOException;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Form state shared by handlers, listeners and network callbacks lives in fields. OkHttp callbacks
 * run off the main thread and reach the screen through Handler objects created on the thread that
 * starts each step.
 */
public class PublishActivity extends AppCompatActivity {
    /**
     * Paired with onlyHomeNoBox. The click listeners set both boxes explicitly, and the chosen
     * side is stored in isOnlyFlag, which the form sends as IsOnly.
     */
    private CheckBox onlyHomeYesBox;
    private CheckBox onlyHomeNoBox;
    /**
     * Paired with elevatorNoBox. The chosen side is kept in elevatorChoice and sent as
     * hasElevator, and the yes side also restores featureOptions slot 2 unless featureManual is
     * set.
     */
    private CheckBox elevatorYesBox;
    private CheckBox elevatorNoBox;
    /**
     * Elevator half of the ratio. It is filled by an elevator chip (first character of the chip
     * text) or copied from elevatorPickInput. Its watcher rebuilds descriptionParts slot 7
     * together with householdCountInput, and both validators reject it when empty.
     */
    private EditText elevatorCountInput;
    /**
     * Household half of the ratio, filled by a storey chip or copied from householdPickInput.
     * submitHouse sends it joined with elevatorCountInput, for example "2" and "4" become "2梯4户".
     */
    private EditText householdCountInput;
    /**
     * Runs submit, the shorter validation that ends in submitHouse(false). The submitHouse result
     * handler disables it once the server returns a record id.
     */
    private Button btnSave;
    /**
     * Runs validateAndSubmit, the longer validation that ends in submitHouse(true), so the upload
     * chain finishes with a review request. It is disabled together with btnSave when a record id
     * arrives.
     */
    private Button btnActionJ;
    /**
     * Checks the code in houseCode8Input. With no stored token and ConstUtils.isLoggedIn false, it
     * stores the code and starts a login request instead.
     */
    private Button btnCheckHouseCode8;
    /**
     * Same as btnCheckHouseCode8, but for the longer code typed into exclusiveCode.
     */
    private Button btnCheckExclusiveCode;
    /**
     * Shows the room, hall and bathroom counts as one line such as 3房2厅1卫. Every room, hall or
     * bathroom chip tap, typed value or focus change rewrites it.
     */
    private TextView houseSummaryText;
    /**
     * Limit-year text, sent as limitYear. Only a tap in the limit-year chip group written by
     * refreshTypeOptions changes it.
     */
    private TextView limitYearView;
    /**
     * House type text from refreshHouseTypeOptions, sent as type. validateAndSubmit rejects it
     * when empty.
     */
    private TextView houseTypeLabel;
    /**
     * Direction text from refreshDirectionOptions, sent as orientation.
     */
    private TextView directionLabel;
    /**
     * Property right text from refreshPropertyRightOptions, sent as propertyRightType.
     */
    private TextView propertyRightLabel;
    /**
     * Decoration text. A decoration pick also fills titleParts slot 3 and descriptionParts slot 4.
     */
    private TextView decorationLabel;
    /**
     * Displays the raw string returned by LocationPicker. The same string split on commas gives
     * provinceCode, cityCode and areaCode.
     */
    private TextView regionText;//省市区
    /**
     * Holds the comma-joined labels that updateSelectedSummary builds from all nine tag groups. It
     * is sent as houseLabel, and both validators require it to be non-empty.
     */
    private TextView houseLabelView;
    /**
     * Shows either the contract range written by applyDateRange ("start 至 end") or the single date
     * written by applySingleDate.
     */
    private TextView dateRangeText;
    /**
     * Village name shown and sent as villageName. For a picker result "name,extra" only the part
     * before the comma lands here.
     */
    private TextView communityName;
    /**
     * Calls applySingleDate when its onAction fires; it is created in bindListeners.
     */
    private MyListener publishListener;
    /**
     * Handed to ContractTimeSettingView when contractDateRow is tapped; its callback runs
     * applyDateRange. It is assigned in bindListeners, before any tap can read it.
     */
    private ContractTimeSettingListener contractTimeListener;
    /**
     * Floor text, sent as floor. Tapping floorLayout makes it focusable, focuses it and forces the
     * soft keyboard visible.
     */
    private EditText floorInput;
    /**
     * Area text. Its watcher writes the value plus 平方米 into descriptionParts slot 6 while
     * contentEdited is false.
     */
    private EditText areaInput;
    /**
     * Price text, sent as price; both validators require it to be non-empty.
     */
    private EditText priceInput;
    /**
     * Listing title. The generated text lands here until its watcher sees a value other than
     * generatedTitle; validateAndSubmit also requires at least 10 characters.
     */
    private EditText titleInput;
    /**
     * Grid for mainPhotos (picker flag 0). Tapping any item opens the picker for the remaining 9 -
     * size slots.
     */
    private GridView mainPhotoGrid;
    /**
     * Set from the floor-plan copy; true means the copied file at floorPlanFile exists.
     */
    private boolean floorPlanCopied;
    /**
     * Copy result for the first contract image. A true value lets the contract group post its
     * ready message.
     */
    private boolean contractFileCopied;
    /**
     * The file set that uploadMainPhotos sends in its request.
     */
    private File[] communityFiles;
    /**
     * Parallel to villagePhotos. Each submit round sizes it to the list, so a null slot marks a
     * picture whose copy or compression has not finished yet.
     */
    private File[] villagePhotoFiles;
    /**
     * Destination of the first floor-plan copy in the files directory. uploadCertificateAndSubmit
     * sends it alone with upload type 3.
     */
    private File floorPlanFile;
    /**
     * Destination of the first contract copy, sent alone with upload type 4 by uploadContract.
     */
    private File contractFile;
    /**
     * Ready messages counted in the current round. submit and validateAndSubmit reset it to 0 and
     * compare it to pendingCount after each increment.
     */
    private int completedCount;
    /**
     * Scrolled to the top at the end of onCreate.
     */
    private ScrollView rootScrollView;
    /**
     * Set from the "id" in the submitHouse reply. submitHouseForVerify posts it, and the
     * code-check buttons copy it into ConstUtils.checkHouseId; before a reply it holds its default
     * value.
     */
    private String houseId;
    /**
     * Listing description. It is built from descriptionParts until a watcher sees text other than
     * contentText; validateAndSubmit needs at least 30 characters.
     */
    private EditText contentEdit;
    /**
     * Selling points, sent as mainSellPoint. It is built from featureOptions until text other than
     * featureText appears, which sets featureManual.
     */
    private EditText sellPointInput;
    /**
     * Sent as sellerAttitude. updateTagSummary writes the owner tag labels here while
     * descriptionChangedByUser is false.
     */
    private EditText sellerAttitudeInput;
    /**
     * Sent as villageMatching. updateParkingSummary writes the estate and parking labels here
     * while suppressTagUpdate is false.
     */
    private EditText villageMatchingInput;
    /**
     * Short house code, required with at least 8 characters when exclusiveFlag is "否"; switching
     * to exclusive clears it.
     */
    private EditText houseCode8Input;
    /**
     * Long house code, required with at least 15 characters when exclusiveFlag is "是"; switching
     * back clears it.
     */
    private EditText exclusiveCode;
    /**
     * Build year. Its watcher feeds the last two characters into titleParts slot 2 and
     * descriptionParts slot 3, and validateAndSubmit parses it with Integer.parseInt and rejects
     * values below 1800.
     */
    private EditText buildYearInput;
    /**
     * Commission text, sent as agentCommission. A chip, addressEdit2 or submitHouse can change it;
     * its afterTextChanged watcher parses it as a double to set featureOptions slot 3.
     */
    private TextView agentCommissionView;
    private CheckBox houseCodeToggleBox;//是否独家
    private LinearLayout houseCodeLayout;//独家房源编码布局
    /**
     * Its size alone decides whether uploadMainPhotos contacts the server.
     */
    private List<Map<String, Object>> mainPhotos;
    /**
     * Second picture list (picker flag 2), entries keyed "path". validateAndSubmit needs at least
     * one entry.
     */
    private List<Map<String, Object>> villagePhotos;
    /**
     * Floor-plan list (picker flag 3). The picker allows 1 - size more, and only entry 0 is copied
     * and uploaded.
     */
    private List<Map<String, Object>> floorPlanPhotos;
    /**
     * Contract list (picker flag 4). Only entry 0 is used, and only when exclusiveFlag is "是".
     */
    private List<Map<String, Object>> agentContractPhotos;
    /**
     * Adapter over mainPhotos. onImagesPicked replaces it with a new instance after each pick, so
     * code holding an older reference would notify a detached adapter.
     */
    private GridViewAddImgesAdpter communityPhotoAdapter;
    /**
     * Adapter over villagePhotos, replaced after each pick like communityPhotoAdapter.
     */
    private GridViewAddImgesAdpter villagePhotoAdapter;
    /**
     * Adapter over floorPlanPhotos, notified when a failed copy removes entry 0.
     */
    private GridViewAddImgesAdpter certAdapter;
    //合同图片栅格适配器
    private GridViewAddImgesAdpter agentPicAdapter;
    /**
     * Each count mirrors one list: mainPhotoCount mirrors mainPhotos (flag 0),
     * villagePhotoCount mirrors villagePhotos (flag 2), houseTypePhotoCount mirrors
     * floorPlanPhotos (flag 3) and contractPhotoCount mirrors agentContractPhotos (flag 4).
     */
    private int mainPhotoCount;
    /**
     * Refreshed from villagePhotos.size() at the start of validateAndSubmit and checked against
     * zero there.
     */
    private int villagePhotoCount;
    /**
     * Refreshed from floorPlanPhotos.size() in validateAndSubmit; zero blocks that path.
     */
    private int houseTypePhotoCount;
    //选择合同个数
    private int contractPhotoCount;
    /**
     * Grid for villagePhotos (picker flag 2).
     */
    private GridView villagePhotoGrid;
    /**
     * Manual commission entry. Typing or focusing it clears the commission chip highlight and
     * copies its text into agentCommissionView.
     */
    private EditText addressEdit2;
    /**
     * Container of elevatorPickInput, sized to itemWidth in setupViews; its background changes
     * when a chip is picked or the input is used.
     */
    private LinearLayout elevatorPickBox;
    /**
     * Container of householdPickInput, sized to itemWidth.
     */
    private LinearLayout householdPickBox;
    /**
     * Container of addressEdit2, sized to itemWidth; a commission chip tap sets R.drawable.border
     * on it.
     */
    private LinearLayout commissionPickBox;
    /**
     * Option lists for the chip groups. loadOptions fills room, hall, bathroom, buildingNumbers
     * and householdOptions locally, and messageHandler replaces the others when a server reply
     * arrives.
     */
    private List<String> roomOptions, hallOptions, bathroomOptions,
            directionOptions,houseTypeOptions,limitYearOptions,
            propertyRightOptions,decorationOptions,
            certificateYearsOptions,buildingStyleOptions, buildingNumbers ,
            householdOptions;
    /**
     * Six fixed commission strings, from "2.5" down to "1.0", filled in loadOptions.
     */
    private List<String> commissionOptions;
    /**
     * Tapping this overlay hides it and pickerPanel.
     */
    private RelativeLayout pickerOverlay;//底部选择列表
    /**
     * Room and hall chip groups, rebuilt from roomOptions and hallOptions with the selection taken
     * from roomIndex and hallIndex.
     */
    private TextViewGroup roomGroup, hallGroup;
    /**
     * Chip groups for the server-provided lists and the fixed counts; each is cleared and refilled
     * by its refresh method.
     */
    private TextViewGroup decorationGroup,propertyRightGroup, limitYearGroup,
            bathroomGroup,directionGroup,houseTypeGroup,elevatorGroup,
            certificateYearsGroup,buildingStyleGroup,householdGroup;
    /**
     * Tag chip groups rendered from the fixed label arrays plus the commission group; each tap
     * toggles a boolean and re-renders the whole group.
     */
    private TextViewGroup groupEstate,groupParking,groupFeature,groupOwnership,groupUrgency,groupPrice,groupContact,groupKeyStatus,groupViewing,commissionGroup;
    private LinearLayout pickerPanel;//底部选择列表
    /**
     * Width for each chip and pick box: (screen width - dp2px(20) - 20) / 4. Example: a 1080 px
     * screen at density 3 gives (1080 - 60 - 20) / 4 = 250.
     */
    private int itemWidth;
    /**
     * Typing or focusing this clears the elevator chip highlight (elevatorIndex -1) and copies the
     * text into elevatorCountInput.
     */
    private EditText elevatorPickInput;//梯
    /**
     * Typing or focusing this clears the storey chip highlight (householdIndex -1) and copies the
     * text into householdCountInput.
     */
    private EditText householdPickInput;//户
    /**
     * Floor-plan grid (picker flag 3); the picker is opened for 1 - floorPlanPhotos.size() images.
     */
    private GridView imageGridThree;
    /**
     * Manual room count. Typing here sets roomIndex to -2 so no room chip stays highlighted.
     */
    private EditText roomPickInput;//房
    /**
     * Manual hall count, marked with hallIndex -2.
     */
    private EditText hallPickInput;//厅
    /**
     * Manual bathroom count, marked with bathroomIndex -2.
     */
    private EditText bathroomPickInput;
    /**
     * Container of roomPickInput, sized to itemWidth in setupViews.
     */
    private LinearLayout roomPickBox;
    private LinearLayout hallPickBox;
    private LinearLayout bathroomContainer;
    /**
     * Overlay and panel for the contract time choice; contractTimeRow shows both, and a tap on the
     * overlay hides both.
     */
    private RelativeLayout contractPickerOverlay;
    private LinearLayout contractPickerPanel;
    /**
     * Contract picture grid (picker flag 4); the picker allows 1 - agentContractPhotos.size()
     * images.
     */
    private GridView contractGrid;
    /**
     * Opens VillageSearchView, but only after all three region codes are set.
     */
    private RelativeLayout villageRow;//小区
    /**
     * Tapping it finishes the screen.
     */
    private RelativeLayout backLayout;
    private RelativeLayout regionRow;
    /**
     * Several rows, this one included, only make pickerPanel and pickerOverlay visible; the chip
     * groups inside decide what is chosen.
     */
    private RelativeLayout roomPickerTrigger;
    private RelativeLayout commissionRow;
    /**
     * Tapping it focuses floorInput and keeps the soft keyboard visible.
     */
    private RelativeLayout floorLayout;
    /**
     * Shows the shared picker panel, where the direction chips live.
     */
    private RelativeLayout directionRow;
    private RelativeLayout houseTypeRow;
    private RelativeLayout limitYearRow;
    private RelativeLayout propertyRightRow;
    private RelativeLayout areaInputRow;//面积
    private RelativeLayout priceRow;
    /**
     * Opens ContractTimeSettingView with contractTimeListener.
     */
    private RelativeLayout contractDateRow;//合同时间选择
    /**
     * Shows the contract picker overlay and panel.
     */
    private RelativeLayout contractTimeRow;
    /**
     * Visible only for non-exclusive listings; the exclusive toggle hides it and shows
     * houseCodeLayout.
     */
    private RelativeLayout houseCode8Row;
    /**
     * Tapping it focuses buildYearInput and keeps the soft keyboard visible.
     */
    private RelativeLayout headerLayout;
    /**
     * Opens the shared picker panel; initViews looks it up twice with the same id.
     */
    private RelativeLayout descriptionRow;
    /**
     * Opens the shared picker panel, where the elevator and storey chips live.
     */
    private RelativeLayout elevatorRatioRow;
    private RelativeLayout certificateYearsRow;
    private RelativeLayout buildingRow;
    /**
     * Certificate-years text from refreshYearsOptions, sent as houseCertificateYear.
     * validateAndSubmit checks it first.
     */
    private TextView certificateYearsText;
    /**
     * Building type text from refreshFloorOptions, sent as buildingType. It stays empty until a
     * chip is tapped even though floorIndex starts at 1.
     */
    private TextView buildingStyleText;
    /**
     * Room, hall and bathroom values sent as roomNum, hallNum and bathroomNum. A chip pick stores
     * the first character of its option ("3室" gives "3"), a typed value is kept whole.
     */
    private String roomText = "";
    private String hallText = "";
    private String bathroomText = "";
    private String exclusiveFlag = "否";                 //是否为独家房源，"是"或"否"
    /**
     * Region codes, set from the LocationPicker result. When the picker opens, empty province and
     * city codes are first loaded from the preferences keys device_const_data_user_province and
     * device_const_data_user_city.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String areaCode = "";
    /**
     * Contract start and end copied from ConstUtils.rangeStartTime and rangeEndTime.
     * applyDateRange appends "000" before formatting, turning a seconds value such as "1500000000"
     * into the millisecond text "1500000000000".
     */
    private String agentStartTime = "";
    private String agentEndTime = "";
    /**
     * Sent as houseZoneId; it starts empty.
     */
    private String houseZoneId = "";
    /**
     * "是" or "否", set by the only-home boxes and sent as IsOnly.
     */
    private String isOnlyFlag = "否";
    /**
     * Starts as "是" to match the "带电梯 " preset in featureOptions slot 2; the elevator boxes switch
     * it.
     */
    private String elevatorChoice = "是";
    /**
     * One copy result per main picture index. Nine slots cover the picker limit of nine, and each
     * round resets every slot to true so unused slots pass the scan.
     */
    private boolean[] communityUploadStatus = new boolean[9];
    /**
     * Same as communityUploadStatus, but for villagePhotos.
     */
    private boolean[] villagePhotoCopied = new boolean[9];
    /**
     * Set by showProgress and cleared by dismissProgress.
     */
    private boolean isLoading = false;
    /**
     * Groups that must report in the current round: main, second set, floor plan, contract. It
     * starts at 4 and loses one for each empty group and for the contract when the listing is not
     * exclusive.
     */
    private int pendingCount = 4;
    /**
     * Title slots: 0 extra text from the village picker, 1 village name, 2 last two characters of
     * the build year, 3 decoration, 4 room count. joinNonEmpty joins them in that order.
     */
    private String[] titleParts = { "", "", "", "", "" };//房源标题各部分
    /**
     * Description slots: 0 register-id sentence, 1 recommended-village text, 2 village name, 3
     * build year, 4 decoration, 5 room count, 6 area, 7 elevator and household ratio (preset "2梯4户
     * ").
     */
    private String[] descriptionParts = { "", "","", "", "", "", "","2梯4户 " };//房源描述各部分
    /**
     * Selling-point slots: 0 certificate years when the text is "满五", 1 "唯一住房 ", 2 "带电梯 "
     * (preset), 3 low commission text, 4 labels of the freely toggled feature chips.
     */
    private String[] featureOptions = new String[]{"", "", "带电梯 ", "", ""};
    /**
     * Last title written by code. The title watcher compares against it, so it must be assigned
     * before titleInput.setText.
     */
    private String generatedTitle = "";
    /**
     * Last description written by code; it must be assigned before contentEdit.setText so the
     * watcher sees equal text.
     */
    private String contentText = "";
    /**
     * Last selling-point text written by code; it must be assigned before sellPointInput.setText.
     */
    private String featureText = "";
    /**
     * Last text updateTagSummary wrote into sellerAttitudeInput; the watcher there compares
     * against it.
     */
    private String originalTitle = "";
    /**
     * Last text updateParkingSummary wrote into villageMatchingInput; the watcher there compares
     * against it.
     */
    private String originalDescription = "";
    /**
     * Set by the title watcher; once true, no code rewrites titleInput.
     */
    private boolean generatedTitleOverridden = false;
    /**
     * Set by the description watcher; once true, the generated-description writers that check it
     * stop touching contentEdit.
     */
    private boolean contentEdited = false;
    /**
     * When true, updateFeatureSummary stops overwriting sellPointInput, but the summary line still
     * refreshes.
     */
    private boolean featureManual = false;
    /**
     * When true, estate and parking toggles no longer overwrite villageMatchingInput.
     */
    private boolean suppressTagUpdate = false;
    /**
     * Whatever the name says, this flag gates the title text in sellerAttitudeInput built by
     * updateTagSummary, not villageMatchingInput.
     */
    private boolean descriptionChangedByUser = false;
    /**
     * Chip selection: -1 nothing picked, -2 typed in the matching input, 0 or more a list
     * position. When one of the three is picked, the others still at -1 become 0, so a lone room
     * pick of "3室" shows 3房0厅0卫.
     */
    private int roomIndex = -1, hallIndex = -1, bathroomIndex = -1;
    /**
     * Direction chip index; -1 leaves every chip unhighlighted.
     */
    private int directionIndex=-1;
    /**
     * House type chip index.
     */
    private int houseTypeIndex=-1;
    /**
     * Limit-year chip index, used by refreshTypeOptions. refreshYearsOptions reads it too: when it
     * is not 2, a certificate-years pick clears feature chip 9.
     */
    private int typeIndex=-1;
    /**
     * Property right chip index.
     */
    private int propertyRightIndex=-1;
    /**
     * Decoration chip index.
     */
    private int decorationIndex=-1;
    /**
     * Certificate-years chip index.
     */
    private int yearsIndex = -1;
    /**
     * Building type chip index. It starts at 1, so the second option is highlighted before any tap
     * while buildingStyleText is still empty.
     */
    private int floorIndex = 1;
    /**
     * Starts at 1, which highlights "2梯" in buildingNumbers (1梯 to 8梯) to match the "2梯4户 " preset
     * in descriptionParts; elevatorCountInput is not filled by this.
     */
    private int elevatorIndex = 1;
    /**
     * Starts at 3, which highlights "4户" in householdOptions (1户 to 8户); householdCountInput still
     * starts empty.
     */
    private int householdIndex = 3;
    /**
     * Commission chip index; -1 after manual entry in addressEdit2.
     */
    private int commissionIndex = -1;
    /**
     * Twelve estate labels, parallel to estateSelected; the label at index 3 is drawn with
     * textview3 when unselected.
     */
    private String[] estateOptions = {"\u82b1\u56ed\u666f", "\u57ce\u5e02\u666f", "\u5f00\u9614\u666f", "\u6d77\u666f",
            "\u6e56\u666f", "\u6c5f\u666f", "\u5c71\u666f", "\u6cb3\u666f", "\u4ea4\u901a\u4fbf\u5229",
            "\u914d\u5957\u6210\u719f", "\u9ad8\u7aef\u7269\u4e1a", "\u5c01\u95ed\u7ba1\u7406"};
    /**
     * Parking labels, parallel to parkingSelected; updateParkingSummary appends the chosen ones
     * after the estate labels.
     */
    private String[] parkingTypes = new String[]{"私家车位","固定车位","月卡车位","临时车位"};
    /**
     * Thirteen feature labels, parallel to featureSelected. Chips whose text equals "满五", "唯一住房"
     * or "有电梯" toggle only while the matching featureOptions slot is non-empty.
     */
    private String[] featureChoices = {"\u5730\u94c1\u623f", "\u5c9b\u5185\u5b66\u533a", "\u5c9b\u5916\u5b66\u533a",
            "\u9002\u5408\u6295\u8d44", "\u522b\u5885", "\u62ce\u5305\u5165\u4f4f", "\u6237\u578b\u65b9\u6b63",
            "\u5357\u5317\u901a\u900f", "\u4e3b\u5367\u671d\u5357", "\u6ee1\u4e94", "\u552f\u4e00\u4f4f\u623f",
            "\u6709\u7535\u68af", "\u5b66\u4f4d\u672a\u7528"};
    /**
     * The owner tag arrays below feed updateTagSummary in this order: ownership, urgency, price,
     * contact, key status, viewing.
     */
    private String[] ownershipOptions = new String[]{"房本在手","有贷款"};
    private String[] sellingUrgencies = new String[]{"急售","稳定","不急","不稳定"};
    private String[] priceOptions = new String[]{"价格可谈","空间有限"};
    private String[] contactStyles = new String[]{"很好说话","好说话","一般"};
    private String[] keyStatuses = {"\u94a5\u5319\u5728\u624b", "\u4e1a\u4e3b\u81ea\u4f4f", "\u79df\u5ba2\u5728\u4f4f",
            "\u623f\u5c4b\u7a7a\u7f6e"};
    private String[] viewingOptions = new String[]{"随时可看","提前预约"};
    /**
     * Toggle state for each estate chip, same length as estateOptions, so the loops in the summary
     * methods index both arrays safely.
     */
    private boolean[] estateSelected = {false,false,false,false,false,false,false,false,false,false,false,false};
    private boolean[] parkingSelected = new boolean[]{false,false,false,false};
    /**
     * Toggle state for each feature chip. The elevator, only-home and certificate-years handlers
     * clear entries 11, 10 and 9 directly.
     */
    private boolean[] featureSelected = new boolean[]{false, false, false,
            false, false, false, false, false, false,false,false,false,false};
    private boolean[] ownershipSelected = {false,false};
    private boolean[] urgencySelected = {false,false,false,false};
    private boolean[] priceSelected = {false,false};
    private boolean[] contactSelected = {false,false,false};
    private boolean[] keyStatusSelected = {false,false,false,false};
    private boolean[] viewingSelected = {false,false};
    //压缩状态中
    private boolean compressing = false;

    // Fills the option lists from the server's JSON replies and shows them.
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // what codes: 0 shows obj as a toast, 1 to 7 each carry the JSON array text of one
            // option list, matching the what values sent in loadOptions.
            int what = message.what;
            // Shared loop counter; each message runs exactly one case, so it always starts at 0
            // for the list being parsed.
            int i = 0;
            // Each list case reads a different key from the array items, for example forwardName
            // for directions and fitmentName for decoration.
            switch (what) {
                case 0:
                    Toast.makeText(PublishActivity.this, message.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    try {
                        // The list is replaced, not cleared, before parsing, so a repeated reply
                        // never appends to old entries. If parsing throws partway, the field keeps
                        // the partial list and refreshDirectionOptions is not called.
                        PublishActivity.this.directionOptions = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        // An empty array leaves an empty list, and refreshDirectionOptions still runs.
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.directionOptions.add(object.get("forwardName").toString());
                        }
                        PublishActivity.this.refreshDirectionOptions();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                // House types: each item's typeName fills houseTypeOptions, then the chips are
                // redrawn.
                case 2:
                    try {
                        PublishActivity.this.houseTypeOptions = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.houseTypeOptions.add(object.get("typeName").toString());
                        }
                        PublishActivity.this.refreshHouseTypeOptions();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                // Limit years: items carry houseYearLimitName; the chips are drawn by
                // refreshTypeOptions, which reads typeIndex.
                case 3:
                    try {
                        PublishActivity.this.limitYearOptions = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.limitYearOptions.add(object.get("houseYearLimitName").toString());
                        }
                        PublishActivity.this.refreshTypeOptions();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                // Property right types: typeName into propertyRightOptions.
                case 4:
                    try {
                        PublishActivity.this.propertyRightOptions = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.propertyRightOptions.add(object.get("typeName").toString());
                        }
                        PublishActivity.this.refreshPropertyRightOptions();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                // Decoration levels: fitmentName into decorationOptions.
                case 5:
                    try {
                        PublishActivity.this.decorationOptions = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.decorationOptions.add(object.get("fitmentName").toString());
                        }
                        PublishActivity.this.refreshDecorationOptions();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                // Certificate years: houseCertificateYearName into certificateYearsOptions.
                case 6:
                    try {
                        PublishActivity.this.certificateYearsOptions = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.certificateYearsOptions.add(object.get("houseCertificateYearName").toString());
                        }
                        PublishActivity.this.refreshYearsOptions();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                // Building types: typeName into buildingStyleOptions, drawn by refreshFloorOptions
                // with floorIndex.
                case 7:
                    try {
                        PublishActivity.this.buildingStyleOptions = new ArrayList<>();
                        JSONArray array = new JSONArray(message.obj.toString());
                        for (; i < array.length(); i++) {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            PublishActivity.this.buildingStyleOptions.add(object.get("typeName").toString());
                        }
                        PublishActivity.this.refreshFloorOptions();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                // Unknown what codes are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Shows the shared ProgressModule dialog with the given text; a later show replaces what the
     * user sees until dismissProgress runs.
     */
    private void showProgress(String s) {
        isLoading = true;
        ProgressModule.show(this, s, true);
    }

    /**
     * Hides the shared dialog. Several callbacks call this even when another step will show it
     * again right after.
     */
    private void dismissProgress() {
        isLoading = false;
        ProgressModule.dismiss();
    }

    /**
     * Looks every view up by numeric id on the layout set in onCreate. It must run before
     * setupViews and bindListeners, which dereference these fields.
     */
    private void initViews() {
        mainPhotoGrid = (CustomGridView) findViewById(2131297036);
        villagePhotoGrid = (CustomGridView) findViewById(2131297037);
        imageGridThree = (CustomGridView) findViewById(2131297035);
        btnSave = (Button) findViewById(2131296494);
        btnCheckExclusiveCode = (Button) findViewById(2131296495);
        houseCode8Input = (EditText) findViewById(2131296871);
        exclusiveCode = (EditText) findViewById(2131296870);
        communityName = (TextView) findViewById(2131298865);
        houseLabelView = (TextView) findViewById(2131298877);
        floorInput = (EditText) findViewById(2131296869);
        areaInput = (EditText) findViewById(2131296863);
        priceInput = (EditText) findViewById(2131296879);
        titleInput = (EditText) findViewById(2131296881);
        contentEdit = (EditText) findViewById(2131296868);
        houseCodeToggleBox = (CheckBox) findViewById(2131296633);
        houseSummaryText = (TextView) findViewById(2131298868);
        limitYearView = (TextView) findViewById(2131298867);
        houseTypeLabel = (TextView) findViewById(2131298874);
        directionLabel = (TextView) findViewById(2131298872);
        propertyRightLabel = (TextView) findViewById(2131298873);
        decorationLabel = (TextView) findViewById(2131298871);
        regionText = (TextView) findViewById(2131298875);
        villageRow = (RelativeLayout) findViewById(2131297978);
        dateRangeText = (TextView) findViewById(2131298876);
        contractGrid = (CustomGridView) findViewById(2131297034);
        houseCodeLayout = (LinearLayout) findViewById(2131297461);
        backLayout = (RelativeLayout) findViewById(2131298005);
        regionRow = (RelativeLayout) findViewById(2131297986);
        roomPickerTrigger = (RelativeLayout) findViewById(2131297992);
        commissionRow = (RelativeLayout) findViewById(2131297991);
        floorLayout = (RelativeLayout) findViewById(2131297990);
        directionRow = (RelativeLayout) findViewById(2131298004);
        houseTypeRow = (RelativeLayout) findViewById(2131297999);
        limitYearRow = (RelativeLayout) findViewById(2131298000);
        propertyRightRow = (RelativeLayout) findViewById(2131297996);
        contractTimeRow = (RelativeLayout) findViewById(2131298008);
        areaInputRow = (RelativeLayout) findViewById(2131297985);
        priceRow = (RelativeLayout) findViewById(2131298006);
        contractDateRow = (RelativeLayout) findViewById(2131298007);
        houseCode8Row = (RelativeLayout) findViewById(2131298003);
        buildYearInput = (EditText) findViewById(2131296867);
        headerLayout = (RelativeLayout) findViewById(2131297989);
        sellPointInput = (EditText) findViewById(2131296877);
        sellerAttitudeInput = (EditText) findViewById(2131296880);
        villageMatchingInput = (EditText) findViewById(2131296882);
        rootScrollView = (ScrollView) findViewById(2131298256);
        descriptionRow = (RelativeLayout) findViewById(2131297987);
        agentCommissionView = (TextView) findViewById(2131298866);
        certificateYearsRow = (RelativeLayout) findViewById(2131297995);
        buildingRow = (RelativeLayout) findViewById(2131297994);
        certificateYearsText = (TextView) findViewById(2131298870);
        buildingStyleText = (TextView) findViewById(2131298869);
        onlyHomeYesBox = (CheckBox) findViewById(2131296635);
        onlyHomeNoBox = (CheckBox) findViewById(2131296634);
        elevatorYesBox = (CheckBox) findViewById(2131296632);
        elevatorNoBox = (CheckBox) findViewById(2131296631);
        elevatorCountInput = (EditText) findViewById(2131296865);
        householdCountInput = (EditText) findViewById(2131296872);
        btnActionJ = (Button) findViewById(2131296492);
        btnCheckHouseCode8 = (Button) findViewById(2131296493);
        pickerOverlay = (RelativeLayout) findViewById(2131297998);
        roomGroup = (TextViewGroup) findViewById(2131299098);
        hallGroup = (TextViewGroup) findViewById(2131299092);
        bathroomGroup = (TextViewGroup) findViewById(2131299108);
        houseTypeGroup = (TextViewGroup) findViewById(2131299091);
        limitYearGroup = (TextViewGroup) findViewById(2131299109);
        directionGroup = (TextViewGroup) findViewById(2131299096);
        propertyRightGroup = (TextViewGroup) findViewById(2131299097);
        decorationGroup = (TextViewGroup) findViewById(2131299090);
        certificateYearsGroup = (TextViewGroup) findViewById(2131299094);
        buildingStyleGroup = (TextViewGroup) findViewById(2131299093);
        elevatorGroup = (TextViewGroup) findViewById(2131299089);
        householdGroup = (TextViewGroup) findViewById(2131299095);
        commissionGroup = (TextViewGroup) findViewById(2131299088);
        pickerPanel = (LinearLayout) findViewById(2131297467);
        elevatorPickInput = (EditText) findViewById(2131296866);
        householdPickInput = (EditText) findViewById(2131296873);
        addressEdit2 = (EditText) findViewById(2131296864);
        elevatorPickBox = (LinearLayout) findViewById(2131297460);
        householdPickBox = (LinearLayout) findViewById(2131297463);
        commissionPickBox = (LinearLayout) findViewById(2131297459);
        contractPickerOverlay = (RelativeLayout) findViewById(2131298002);
        contractPickerPanel = (LinearLayout) findViewById(2131297462);
        groupEstate = (TextViewGroup) findViewById(2131299099);
        groupParking = (TextViewGroup) findViewById(2131299100);
        groupFeature = (TextViewGroup) findViewById(2131299101);
        groupOwnership = (TextViewGroup) findViewById(2131299102);
        groupUrgency = (TextViewGroup) findViewById(2131299103);
        groupPrice = (TextViewGroup) findViewById(2131299104);
        groupContact = (TextViewGroup) findViewById(2131299105);
        groupKeyStatus = (TextViewGroup) findViewById(2131299106);
        groupViewing = (TextViewGroup) findViewById(2131299107);
        descriptionRow = (RelativeLayout) findViewById(2131297987);
        elevatorRatioRow = (RelativeLayout) findViewById(2131297988);
        roomPickInput = (EditText) findViewById(2131296875);
        hallPickInput = (EditText) findViewById(2131296874);
        bathroomPickInput = (EditText) findViewById(2131296876);
        roomPickBox = (LinearLayout) findViewById(2131297465);
        hallPickBox = (LinearLayout) findViewById(2131297464);
        bathroomContainer = (LinearLayout) findViewById(2131297466);
    }

    // Uploads the first image set, then goes on with the next publishing step.
    private void uploadMainPhotos(String houseId, String extraParam, boolean option) {
        // Created on the thread running uploadMainPhotos (the main thread, since the call comes
        // from the submitHouse result handler), so the OkHttp callbacks hand results back here.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message1) {
                switch (message1.what) {
                    // Server error or network failure: the record already exists, so the screen
                    // closes and opens MyHouseDetailActivity for houseId instead of staying on the
                    // form.
                    case 0:
                        {
                            Toast.makeText(PublishActivity.this, message1.obj.toString(), Toast.LENGTH_LONG).show();
                            PublishActivity.this.finish();
                            Intent intent = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                            intent.putExtra("houseID", houseId);
                            PublishActivity.this.startActivity(intent);
                            break;
                        }
                    // Success moves on to the second picture set with the same id, token and
                    // verify flag.
                    case 1:
                        PublishActivity.this.uploadVillagePhotos(houseId, extraParam, option);
                        break;
                    default:
                        break;
                }
            }
        };
        // An empty mainPhotos skips the network call entirely, while the request itself sends
        // communityFiles.
        if (mainPhotos.size() != 0) {
            showProgress("\u4e0a\u4f20\u56fe\u7247\u4e2d\uff0c\u8bf7\u7a0d\u540e");
            // Builds a new client with a 3-second connect timeout per upload. buildUploadRequest
            // with type 1 adds the action doUploadHousePicMain.
            new OkHttpClient.Builder().connectTimeout(3L, TimeUnit.SECONDS).build()
                    .newCall(buildUploadRequest(ConstUtils.API_URL, communityFiles, houseId, extraParam, 1)).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The callback runs on an OkHttp thread, so results travel to handler as
                    // messages instead of touching views here.
                    PublishActivity.this.dismissProgress();
                    // Only a successful HTTP status is parsed; other statuses post no message.
                    if (response.isSuccessful()) {
                        try {
                            String s = response.body().string();
                            JSONObject object = new JSONObject(s);
                            // The reply's "result" decides the branch: "OK" continues, "NK"
                            // carries errorMsg to case 0, and any other value posts nothing.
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
                    Message message1 = Message.obtain();
                    message1.what = 0;
                    message1.obj = "网络不给力，请刷新";
                    handler.sendMessage(message1);
                }
            });
        } else {
            // Even with nothing to upload, the next step goes through the handler, so
            // uploadVillagePhotos runs on a later turn of the message loop and never inside this call.
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    // Upload chain: house photos, then certificate, then contract; each step continues with the next on success.
    private void uploadVillagePhotos(final String houseIdParam, final String tokenParam, final boolean forVerify){

        // Bound to the main thread, which runs this method from the previous step's handler.
        final Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // Error path: toast, close this screen, open the detail page for the already
                    // created record.
                    case 0:
                        Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        PublishActivity.this.finish();
                        Intent intent1 = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                        intent1.putExtra("houseID", houseIdParam);
                        PublishActivity.this.startActivity(intent1);


                        break;
                    // Success moves on to the floor-plan step.
                    case 1:
                        uploadCertificateAndSubmit(houseIdParam, tokenParam, forVerify);
                        break;
                    default:
                        break;
                }
            }
        };

        // An empty villagePhotos skips this upload and goes straight to the floor-plan step
        // without a request.
        if (villagePhotos.size()==0) {
            // Called directly here, while uploadMainPhotos goes through its handler for the empty
            // case.
            uploadCertificateAndSubmit(houseIdParam, tokenParam, forVerify);
        }else{
            showProgress("上传图片中，请稍后");
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();

            // Type 2 posts villagePhotoFiles with the action doUploadHousePicOut.
            okhttp3.Request request= buildUploadRequest(ConstUtils.API_URL,villagePhotoFiles, houseIdParam, tokenParam, 2);
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                // A network failure ends the chain as an "NK" does, with the network message.
                @Override
                public void onFailure(Call call, IOException e) {
                    dismissProgress();
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = "网络不给力，请刷新";
                    handler.sendMessage(msg);
                }
                @Override
                public void onResponse(Call call,Response response) throws IOException {

                    dismissProgress();
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();

                            JSONObject jsonObject = new JSONObject(result);

                            // "OK" continues the chain; the data text is carried but not read.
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
     * Third upload step: the floor-plan image, then either the end of the chain (non-exclusive) or
     * the contract upload (exclusive).
     */
    private void uploadCertificateAndSubmit(final String houseIdParam, final String tokenParam, final boolean forVerify){

        // Created on the main thread; case 0 closes the form and opens the detail page, case 1
        // decides how the chain ends.
        final Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        dismissProgress();
                        Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        PublishActivity.this.finish();
                        Intent intent1 = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                        intent1.putExtra("houseID", houseIdParam);
                        PublishActivity.this.startActivity(intent1);


                        break;
                    case 1:
                        // Non-exclusive listings end here. With forVerify false the success toast
                        // shows and the detail page opens, otherwise submitHouseForVerify posts
                        // the review request.
                        if (exclusiveFlag.equals("否")){
                            if (!forVerify) {
                                dismissProgress();
                                Toast.makeText(PublishActivity.this, "上传房源成功", Toast.LENGTH_LONG).show();
                                PublishActivity.this.finish();
                                Intent intent = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                                intent.putExtra("houseID", houseIdParam);
                                PublishActivity.this.startActivity(intent);
                            }else {
                                submitHouseForVerify();
                            }
                        }else {
                            uploadContract(houseIdParam, tokenParam, forVerify);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // No floor-plan image: the same end-of-chain decision runs at once, without a request.
        if (floorPlanPhotos.size()==0) {
            if (exclusiveFlag.equals("否")){
                if (!forVerify) {
                    dismissProgress();
                    Toast.makeText(PublishActivity.this, "上传房源成功", Toast.LENGTH_LONG).show();
                    PublishActivity.this.finish();
                    Intent intent = new Intent(PublishActivity.this, MyHouseDetailActivity.class);
                    intent.putExtra("houseID", houseIdParam);
                    PublishActivity.this.startActivity(intent);
                } else {
                    submitHouseForVerify();
                }
            }else {
                uploadContract(houseIdParam, tokenParam, forVerify);
            }

        }else{
            showProgress("上传图片中，请稍后");
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();

            // Only the single copied floor-plan file is sent.
            File[] certificateFiles = {floorPlanFile};

            // Type 3 adds the action doUploadHousePicDesign.
            okhttp3.Request request= buildUploadRequest(ConstUtils.API_URL,certificateFiles, houseIdParam, tokenParam, 3);
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dismissProgress();
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = "网络不给力，请刷新";
                    handler.sendMessage(msg);
                }
                @Override
                public void onResponse(Call call,Response response) throws IOException {

                    // Progress is hidden on every response. The next step shows it again through
                    // showProgress if it uploads.
                    dismissProgress();
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();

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
     * Last upload step, reached only for exclusive listings; it sends the contract image and then
     * ends the chain.
     */
    private void uploadContract(final String houseIdParam, final String tokenParam, final boolean forVerify){

        // Same end rules as the other steps: error closes to the detail page, success either
        // finishes or asks for review.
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
                    // Success ends the chain: forVerify false opens the detail page, true calls
                    // submitHouseForVerify, which shows its own progress.
                    case 1:
                        dismissProgress();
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

        // No contract image: message 1 is posted so the normal end path runs on the next loop
        // turn.
        if (agentContractPhotos.size()==0) {
            Message msg = Message.obtain();
            msg.what = 1;
            handler.sendMessage(msg);
        }else{
            showProgress("上传图片中，请稍后");
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();

            // Only the single copied contract file is sent.
            File[] contractFiles = {contractFile};

            // Type 4 adds the action doUploadHousePicAgent.
            okhttp3.Request request= buildUploadRequest(ConstUtils.API_URL,contractFiles, houseIdParam, tokenParam, 4);
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dismissProgress();
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = "网络不给力，请刷新";
                    handler.sendMessage(msg);
                }
                @Override
                public void onResponse(Call call,Response response) throws IOException {

                    dismissProgress();
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();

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
     * Posts every form field with action doSubmitHouse. A reply with a record id starts the
     * picture chain, passing forVerify along so the chain knows how to end.
     */
    private void submitHouse(final boolean forVerify) {

        showProgress("提交信息中，请稍后");

        // An empty stored token means the user is not logged in, and no request is made.
        final String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();

        if (token != null&&!token.equals("")) {
            // A zero-delay post runs the body on a later turn of the main loop, after the current
            // click or message handling returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                // Created inside run, on the main thread; it hides progress for every outcome
                // before acting.
                Handler resultHandler = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {
                        dismissProgress();

                        switch (msg.what){
                            case 0:
                            Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                            // Success: the server created the record.
                            case 1:
                                // Both buttons are disabled so this screen cannot post the form a
                                // second time.
                                btnSave.setEnabled(false);
                                btnActionJ.setEnabled(false);


                                try {
                                    // data is a JSON object whose "id" identifies the new record.
                                    JSONObject data = new JSONObject(msg.obj.toString());
                                    String houseID = data.get("id").toString();
                                    // Kept in the field so submitHouseForVerify and the code-check
                                    // buttons can use it later.
                                    houseId = houseID;
                                    String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();
                                    // Starts the upload chain with the main pictures.
                                    uploadMainPhotos(houseID, token, forVerify);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                            default:
                                break;
                        }
                    }
                };

                // A commission such as "1." becomes "1.0". This runs before the form body is
                // built, so the agentCommissionView watcher has already refreshed sellPointInput
                // (unless featureManual) when mainSellPoint is read.
                if (agentCommissionView.getText().toString().endsWith(".")){
                    agentCommissionView.setText(agentCommissionView.getText().toString() + "0");
                }


                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                final String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();
                // Every value is read from the views at this moment. roomNum, hallNum and
                // bathroomNum come from roomText, hallText and bathroomText, not from the summary
                // line.
                FormBody formbody = new FormBody.Builder()
                        .add("action", "doSubmitHouse")
                        .add("token", token)
                        .add("province", provinceCode)
                        .add("city", cityCode)
                        .add("area", areaCode)
                        .add("villageName", communityName.getText().toString())
                        .add("roomNum", roomText)
                        .add("hallNum", hallText)
                        .add("bathroomNum", bathroomText)
                        .add("orientation", directionLabel.getText().toString())
                        .add("floor", floorInput.getText().toString())
                        .add("type", houseTypeLabel.getText().toString())
                        .add("limitYear", limitYearView.getText().toString())
                        .add("propertyRightType", propertyRightLabel.getText().toString())
                        .add("decorationLevel", decorationLabel.getText().toString())
                        .add("acreage", areaInput.getText().toString())
                        .add("price", priceInput.getText().toString())
                        .add("houseTitle", titleInput.getText().toString())
                        .add("houseDesc", contentEdit.getText().toString())
                        .add("houseCode8", houseCode8Input.getText().toString())
                        .add("houseCode13", exclusiveCode.getText().toString())
                        .add("isExclusive", exclusiveFlag)
                        .add("houseLabel", houseLabelView.getText().toString())
                        .add("agentStartTime", agentStartTime)
                        .add("agentEndTime", agentEndTime)
                        .add("houseCreateYear", buildYearInput.getText().toString())
                        .add("houseZoneId", houseZoneId)
                        .add("mainSellPoint", sellPointInput.getText().toString())
                        .add("sellerAttitude", sellerAttitudeInput.getText().toString())
                        .add("villageMatching", villageMatchingInput.getText().toString())
                        .add("agentCommission", agentCommissionView.getText().toString())
                        .add("houseCertificateYear", certificateYearsText.getText().toString())
                        .add("IsOnly", isOnlyFlag)
                        .add("hasElevator", elevatorChoice)
                        .add("buildingType", buildingStyleText.getText().toString())
                        .add("elevatorAndHouseNumEachFloor", elevatorCountInput.getText().toString()+"梯"+householdCountInput.getText().toString()+"户")
                        .build();
                // Form POST to ConstUtils.API_URL; the action field selects the server operation.
                okhttp3.Request request = new okhttp3.Request.Builder().post(formbody).url(ConstUtils.API_URL).build();
                Call call = client.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        dismissProgress();
                        resultHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // Only a successful HTTP status is parsed; "OK" sends the data text on,
                        // "NK" sends errorMsg.
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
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
            dismissProgress();
            Toast.makeText(PublishActivity.this, "该功能需要登录后才能使用，请先登录！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts action doSubmitHouseForVerify with the houseId set by submitHouse. Success shows the
     * server's data text, opens the detail page and finishes.
     */
    private void submitHouseForVerify() {

        showProgress("提交审核中，请稍后");

        // Re-checks the login token; an empty token shows the login prompt instead.
        final String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();

        if (token != null&&!token.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Runs on the main thread; both outcomes hide progress first.
                    Handler resultHandler = new Handler(){

                        @Override
                        public void handleMessage(Message msg) {
                            dismissProgress();

                            switch (msg.what){
                                case 0:
                                    Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                    break;
                                // The success toast shows the server's data field.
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

                    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                    final String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();
                    FormBody formbody = new FormBody.Builder()
                            .add("action", "doSubmitHouseForVerify")
                            .add("token", token)
                            .add("houseId", houseId)
                            .build();
                    okhttp3.Request request = new okhttp3.Request.Builder().post(formbody).url(ConstUtils.API_URL).build();
                    Call call = client.newCall(request);

                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = "网络不给力，请刷新";
                            ProgressModule.dismiss();
                            resultHandler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            if (response.isSuccessful()) {
                                try {
                                    String result = response.body().string();

                                    JSONObject jsonObject = new JSONObject(result);

                                    // "OK" carries data, "NK" carries errorMsg; other result
                                    // values post nothing.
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
            dismissProgress();
            Toast.makeText(PublishActivity.this, "该功能需要登录后才能使用，请先登录！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates the form, then prepares every picture group. Each group that finishes copying
     * posts message 1. submitHouse runs once the count of those messages equals pendingCount. A
     * failing group posts nothing, so nothing is submitted this round.
     */
    private void submit() {
        // validate
        completedCount = 0;
        pendingCount = 4;
        // Read fresh because the contract grid can lose its image between rounds.
        contractPhotoCount = agentContractPhotos.size();
        // Shown while the rules below run; the first failing rule hides it through case 0.
        showProgress("数据校验中，请稍后");
        // Bound to the thread running submit(). Its messages are handled only after submit()
        // returns, so every pendingCount decrement below is done before any message 1 is counted.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 0:
                        dismissProgress();
                        Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;

                    case 1:
                        // Counted before the comparison. Example: a non-exclusive listing with
                        // main and second pictures but no floor plan has pendingCount 4 - 1 - 1 =
                        // 2, so the second ready message brings completedCount to 2 and
                        // submitHouse(false) runs.
                        completedCount++;
                        // Either value of exclusiveFlag leads to the same call; the branch only
                        // guards against another value.
                        if (exclusiveFlag.equals("是")) {
                            if (completedCount == pendingCount) {
                                dismissProgress();
                                submitHouse(false);
                            }
                        } else if (exclusiveFlag.equals("否")) {
                            if (completedCount == pendingCount) {
                                dismissProgress();
                                submitHouse(false);
                            }
                        }

                        break;
                }

            }
        };
        // New arrays each round, so every slot starts null and fills as its picture's copy
        // finishes.
        communityFiles = new File[mainPhotos.size()];
        villagePhotoFiles = new File[villagePhotos.size()];

        // Rules are checked in order and only the first failure is reported, each through a
        // message 0 with its text.
        if (titleInput.getText().toString().equals("")) {          //检测标题是否输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入标题";
            handler.sendMessage(message);
        } else if (houseLabelView.getText().toString().equals("")) {               //测试房源标签是否选择
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请填写房源标签";
            handler.sendMessage(message);
        } else if (roomText.equals("") || roomText.equals("0") || hallText.equals("") || bathroomText.equals("")) {                          //测试室厅卫是否选择
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋厅室信息";
            handler.sendMessage(message);
        } else if (areaInput.getText().toString().equals("")) {           //测试房屋面积是否输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋面积";
            handler.sendMessage(message);
        } else if (floorInput.getText().toString().equals("")) {           //测试房屋所在楼层是否输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋所在楼层";
            handler.sendMessage(message);

        } else if (priceInput.getText().toString().equals("")) {          //测试房屋价格是否输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋市场价格";
            handler.sendMessage(message);

        } else if (exclusiveFlag.equals("否") && houseCode8Input.getText().toString().length() < 8) {               //判断普通房源的8位编码是否已经输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入8位房源编码";
            handler.sendMessage(message);

        } else if (exclusiveFlag.equals("是") && exclusiveCode.getText().toString().length() < 15) {         //检测独家房源的15位编码是否输入
            // Exclusive listings need at least 15 characters in exclusiveCode.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入15位房源编码";
            handler.sendMessage(message);

        } else if (exclusiveFlag.equals("是") && (agentStartTime.equals("")
                || agentEndTime.equals("") || contractPhotoCount == 0)) {  //测试独家房源合同起止时间及合同照片是否选择
            // Exclusive listings also need both contract dates and one contract picture.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择合同起止时间并添加一张合同照片";
            handler.sendMessage(message);
        } else if (elevatorCountInput.getText().toString().equals("")) {          //检测梯户比例电梯输入
            // Both halves of the ratio must be filled; they are checked one at a time with the
            // same message.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else if (householdCountInput.getText().toString().equals("")) {          //检测梯户比例楼梯输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else {
            // Validation passed; the dialog is hidden before the copy work, and compression may
            // show its own.
            dismissProgress();

            //初始化状态
            for (int i = 0; i < communityUploadStatus.length; i++) {
                // Reset before copying so slots above the list size never fail the scan.
                communityUploadStatus[i] = true;
            }
            for (int i = 0; i < villagePhotoCopied.length; i++) {
                villagePhotoCopied[i] = true;
            }
            // An empty main list lowers pendingCount instead of reporting.
            if (mainPhotos.size() != 0) {
                for (int i = 0; i < mainPhotos.size(); i++) {
                    // Each entry's "path" is the file chosen in the image picker.
                    File f = new File(mainPhotos.get(i).get("path").toString());
                    // Final copies for use in the compression callbacks, which run after the loop
                    // has moved on.
                    final int index = i;
                    // Copies go into the app's internal files directory under the source file
                    // name.
                    final String filesDir = getFilesDir().toString();
                    try {
                        // Files whose ConstUtils.getFileSize result is under 200 are copied as
                        // they are; larger ones go through Luban compression first.
                        if (ConstUtils.getFileSize(f) < 200) {
                            communityUploadStatus[i] = ConstUtils.copyFile(f, filesDir + "/" + f.getName());
                            if (communityUploadStatus[i]) {
                                System.out.println("复制文件:" + i + "成功");
                            } else {
                                System.out.println("复制文件:" + i + "失败");
                            }
                            // The slot is filled even when the copy failed, so the null check
                            // counts finished attempts and the status scan decides success.
                            communityFiles[i] = new File(filesDir + "/" + f.getName());
                            // The group is judged once, by the step that fills its last empty
                            // slot, whether a copy here or a compression that ends later.
                            if (!Arrays.asList(communityFiles).contains(null)) {
                                boolean status = true;
                                // Scans all nine status slots; any false one blocks the ready
                                // message.
                                for (int j = 0; j < communityUploadStatus.length; j++) {
                                    if (communityUploadStatus[j] == false) {
                                        status = false;
                                        break;
                                    }
                                }
                                // Only the step that fills the last slot and finds no failure
                                // posts message 1, so this group is counted once.
                                if (status) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    // A failure removes the bad entries and redraws the grid; with
                                    // no ready message this round waits for a new tap.
                                    Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    // Removing from the end keeps the indices of entries not yet
                                    // visited valid, and each index lines up with its status slot.
                                    for (int j = mainPhotos.size() - 1; j >= 0; j--) {
                                        if (!communityUploadStatus[j]) {
                                            mainPhotos.remove(j);
                                        }
                                    }
                                    communityPhotoAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Compression is asynchronous; onSuccess or onError runs later,
                            // possibly after the remaining pictures have been copied directly.
                            Luban.with(this).load(f)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            // Only the main group shows the compression dialog;
                                            // the other groups just set the flag.
                                            compressing = true;
                                            ProgressModule.show(PublishActivity.this, "图片压缩中，请稍后", false);
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            dismissProgress();
                                            // The compressed file is copied under its own name,
                                            // which can differ from the source name.
                                            communityUploadStatus[index] = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                                            if (communityUploadStatus[index]) {
                                                System.out.println("复制文件:" + index + "成功");
                                            } else {
                                                System.out.println("复制文件:" + index + "失败");
                                            }
                                            // Filling this slot may complete the array, making
                                            // this callback the one that judges the group.
                                            communityFiles[index] = new File(filesDir + "/" + file.getName());
                                            if (!Arrays.asList(communityFiles).contains(null)) {
                                                boolean status = true;
                                                for (int j = 0; j < communityUploadStatus.length; j++) {
                                                    if (communityUploadStatus[j] == false) {
                                                        status = false;
                                                        break;
                                                    }
                                                }
                                                if (status) {
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    handler.sendMessage(message);
                                                } else {
                                                    Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                    for (int j = mainPhotos.size() - 1; j >= 0; j--) {
                                                        if (!communityUploadStatus[j]) {
                                                            mainPhotos.remove(j);
                                                        }
                                                    }
                                                    communityPhotoAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(f);
                                        }
                                    }).launch();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No main pictures: one group fewer to wait for.
                pendingCount = pendingCount - 1;
            }
            //******************************************************************************
            if (villagePhotos.size() != 0) {
                // Same scheme as the main group, using villagePhotoCopied and villagePhotoFiles.
                for (int i = 0; i < villagePhotos.size(); i++) {
                    File f = new File(villagePhotos.get(i).get("path").toString());
                    final int index = i;
                    final String filesDir = getFilesDir().toString();
                    try {
                        // The same size threshold picks a direct copy or compression.
                        if (ConstUtils.getFileSize(f) < 200) {
                            villagePhotoCopied[i] = ConstUtils.copyFile(f, filesDir + "/" + f.getName());
                            if (villagePhotoCopied[i]) {
                                System.out.println("复制文件:" + i + "成功");
                            } else {
                                System.out.println("复制文件:" + i + "失败");
                            }
                            villagePhotoFiles[i] = new File(filesDir + "/" + f.getName());
                            // Reports only once all slots are filled and every status is true.
                            if (!Arrays.asList(villagePhotoFiles).contains(null)) {
                                boolean status = true;
                                for (int j = 0; j < villagePhotoCopied.length; j++) {
                                    if (villagePhotoCopied[j] == false) {
                                        status = false;
                                        break;
                                    }
                                }
                                if (status) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    // Failed entries are removed from the end of the list
                                    // backward, then the grid is redrawn.
                                    Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    for (int j = villagePhotos.size() - 1; j >= 0; j--) {
                                        if (!villagePhotoCopied[j]) {
                                            villagePhotos.remove(j);
                                        }
                                    }
                                    villagePhotoAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Compression for the second set shows no dialog of its own; onStart
                            // only sets the flag.
                            Luban.with(this).load(f)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            dismissProgress();
                                            villagePhotoCopied[index] = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                                            if (villagePhotoCopied[index]) {
                                                System.out.println("复制文件:" + index + "成功");
                                            } else {
                                                System.out.println("复制文件:" + index + "失败");
                                            }
                                            villagePhotoFiles[index] = new File(filesDir + "/" + file.getName());
                                            if (!Arrays.asList(villagePhotoFiles).contains(null)) {
                                                boolean status = true;
                                                for (int j = 0; j < villagePhotoCopied.length; j++) {
                                                    if (villagePhotoCopied[j] == false) {
                                                        status = false;
                                                        break;
                                                    }
                                                }
                                                if (status) {
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    handler.sendMessage(message);
                                                } else {
                                                    Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                    for (int j = villagePhotos.size() - 1; j >= 0; j--) {
                                                        if (!villagePhotoCopied[j]) {
                                                            villagePhotos.remove(j);
                                                        }
                                                    }
                                                    villagePhotoAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(f);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No second-set pictures: one group fewer.
                pendingCount = pendingCount - 1;
            }
            //***************************************************************************************
            if (floorPlanPhotos.size() != 0) {
                final String filesDir = getFilesDir().toString();
                if (floorPlanPhotos.size() != 0) {
                    // Only entry 0 is used; the picker limits this list to one picture.
                    File f = new File(floorPlanPhotos.get(0).get("path").toString());
                    try {
                        if (ConstUtils.getFileSize(f) < 200) {
                            // The floor-plan group needs one copy result, so it reports right away
                            // on success.
                            floorPlanCopied = ConstUtils.copyFile(f, filesDir + "/" + f.getName());
                            floorPlanFile = new File(filesDir + "/" + f.getName());
                            if (floorPlanCopied) {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                // A failed copy drops the picture so the user can pick it again.
                                floorPlanPhotos.remove(0);
                                certAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Compressed floor plans report from onSuccess on a later turn.
                            Luban.with(this).load(f)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            dismissProgress();
                                            floorPlanCopied = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                                            floorPlanFile = new File(filesDir + "/" + file.getName());
                                            if (floorPlanCopied) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                floorPlanPhotos.remove(0);
                                                certAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(f);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else {
                // No floor plan: one group fewer.
                pendingCount = pendingCount - 1;
            }
            //*****************************************************************************************
            if (exclusiveFlag.equals("是")) {
                //选择了合同
                if (contractPhotoCount != 0) {
                    final String filesDir = getFilesDir().toString();

                    // Only the first contract picture is copied.
                    File f = new File(agentContractPhotos.get(0).get("path").toString());
                    try {
                        if (ConstUtils.getFileSize(f) < 200) {
                            contractFileCopied =
                                    ConstUtils.copyFile(f, filesDir + "/" + f.getName());

                            contractFile = new File(filesDir + "/" + f.getName());
                            //合同文件是否复制成功
                            if (contractFileCopied) {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                agentContractPhotos.remove(0);
                                agentPicAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Luban.with(this).load(f)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            dismissProgress();
                                            contractFileCopied =
                                                    ConstUtils.copyFile(file, filesDir + "/" + file.getName());

                                            contractFile = new File(filesDir + "/" + file.getName());
                                            //合同文件是否复制成功
                                            if (contractFileCopied) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                agentContractPhotos.remove(0);
                                                agentPicAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(f);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(PublishActivity.this, "独家房源需要选择合同截图文件！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Non-exclusive listings never wait for a contract group.
                pendingCount = pendingCount - 1;
            }
            // Every group was empty or not needed, so no message would ever arrive. Setting the
            // count to -1 and posting one message 1 brings it to 0, which equals pendingCount, so
            // submitHouse still runs.
            if (pendingCount == 0) {
                completedCount = -1;
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }

        }

    }

    /**
     * Stricter validation for the review path. It checks many more fields, then copies the groups
     * exactly like submit, and submitHouse(true) runs once pendingCount groups have reported.
     */
    private void validateAndSubmit() {
        completedCount = 0;
        // Example: non-exclusive listings always end at pendingCount 3 here, since this path
        // rejects an empty second set or floor plan; exclusive listings keep 4.
        pendingCount = 4;
        // a grid's delete button and a failed copy shorten the lists, so their counts are read again
        mainPhotoCount = mainPhotos.size();
        villagePhotoCount = villagePhotos.size();
        houseTypePhotoCount = floorPlanPhotos.size();
        contractPhotoCount = agentContractPhotos.size();

        // Hidden by the first failing rule or just before the copy work starts.
        showProgress("数据校验中，请稍后");

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Counted before the comparison, as in submit; the final call passes true
                        // so the chain ends with a review request.
                        completedCount++;
                        if (exclusiveFlag.equals("是")) {
                            if (completedCount == pendingCount) {
                                dismissProgress();
                                submitHouse(true);
                            }
                        } else if (exclusiveFlag.equals("否")) {
                            if (completedCount == pendingCount) {
                                dismissProgress();
                                submitHouse(true);
                            }
                        }
                        break;
                    // Any rule failure: hide progress and toast the text.
                    case 0:
                        dismissProgress();
                        Toast.makeText(PublishActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };

        // Fresh arrays whose null slots track unfinished copies.
        communityFiles = new File[mainPhotos.size()];
        villagePhotoFiles = new File[villagePhotos.size()];

        // Rules run in this order and only the first failure is reported; some are repeated later
        // in the chain with the same text.
        if(certificateYearsText.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房本年限";
            handler.sendMessage(message);
        } else if(villagePhotoCount == 0) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请至少添加一张小区图片";
            handler.sendMessage(message);
        } else if(houseTypePhotoCount == 0) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请至少添加一张户型图片";
            handler.sendMessage(message);
        } else if(buildingStyleText.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择建筑类型";
            handler.sendMessage(message);
        } else if(elevatorCountInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else if(householdCountInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else if(exclusiveFlag.equals("是") && exclusiveCode.getText().toString().length() < 15) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入15位房源编码";
            handler.sendMessage(message);
        } else if(exclusiveFlag.equals("否") && houseCode8Input.getText().toString().length() < 8) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入8位房源编码";
            handler.sendMessage(message);
        } else if(buildYearInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋建造年代";
            handler.sendMessage(message);
        } else if(Integer.parseInt(buildYearInput.getText().toString()) < 1800) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "房屋建造年代不合理，请重新输入";
            handler.sendMessage(message);
        } else if(sellPointInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入核心卖点";
            handler.sendMessage(message);
        } else if(contentEdit.getText().toString().length() < 30) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "房源详情太短，请重新输入";
            handler.sendMessage(message);
        } else if(houseLabelView.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请为您的房源至少添加一个房源标签";
            handler.sendMessage(message);
        } else if(communityName.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房源所在小区";
            handler.sendMessage(message);
        } else if(floorInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋所在楼层";
            handler.sendMessage(message);
        } else if(areaInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋面积";
            handler.sendMessage(message);
        } else if(priceInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋市场价格";
            handler.sendMessage(message);
        } else if(titleInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入标题";
            handler.sendMessage(message);
        } else if(titleInput.getText().toString().length() < 10) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "标题太短，请重新输入";
            handler.sendMessage(message);
        } else if(contentEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房源详情";
            handler.sendMessage(message);
        } else if(contentEdit.getText().toString().length() < 30) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "房源详情太短，请重新输入";
            handler.sendMessage(message);
        } else if(provinceCode.equals("") || (cityCode.equals("") || (areaCode.equals("")))) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择区域信息";
            handler.sendMessage(message);
        } else if(roomText.equals("") || hallText.equals("") || bathroomText.equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋厅室信息";
            handler.sendMessage(message);
        } else if(directionLabel.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋朝向";
            handler.sendMessage(message);
        } else if(houseLabelView.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请填写房源标签";
            handler.sendMessage(message);
        } else if(decorationLabel.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋装修程度";
            handler.sendMessage(message);
        } else if(limitYearView.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋产权期限";
            handler.sendMessage(message);
        } else if(houseTypeLabel.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋类型";
            handler.sendMessage(message);
        } else if(propertyRightLabel.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋产权类型";
            handler.sendMessage(message);
        } else if(mainPhotoCount < 3) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请至少添加三张房源图片";
            handler.sendMessage(message);
        } else if(exclusiveFlag.equals("是") && (agentStartTime.equals("") || agentEndTime.equals("") || contractPhotoCount == 0)) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择合同起止时间并添加一张合同照片";
            handler.sendMessage(message);
        } else if(titleInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入标题";
            handler.sendMessage(message);
        } else if(houseLabelView.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请填写房源标签";
            handler.sendMessage(message);
        } else if(roomText.equals("") || roomText.equals("0") || hallText.equals("") ||
                bathroomText.equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋厅室信息";
            handler.sendMessage(message);
        } else if(areaInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋面积";
            handler.sendMessage(message);
        } else if(floorInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋所在楼层";
            handler.sendMessage(message);
        } else if(priceInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋市场价格";
            handler.sendMessage(message);
        } else if(exclusiveFlag.equals("否") && houseCode8Input.getText().toString().length() < 8) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入8位房源编码";
            handler.sendMessage(message);
        } else if(exclusiveFlag.equals("是") && exclusiveCode.getText().toString().length() < 15) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入15位房源编码";
            handler.sendMessage(message);
        } else if(exclusiveFlag.equals("是") && (agentStartTime.equals("") || agentEndTime.equals("") || contractPhotoCount == 0)) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择合同起止时间并添加一张合同照片";
            handler.sendMessage(message);
        } else if(elevatorCountInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else if(householdCountInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else {
            // Everything passed; from here the groups are copied and counted as in submit.
            dismissProgress();

            // Reset so only slots that a copy sets to false can block the group.
            for(int i = 0; i < communityUploadStatus.length; i++) {
                communityUploadStatus[i] = true;
            }

            for(int i = 0; i < villagePhotoCopied.length; i++) {
                villagePhotoCopied[i] = true;
            }

            // An empty main list cannot reach here, since at least three pictures are required, so
            // this group always reports once its copies finish.
            if(mainPhotos.size() != 0) {
                for (int i = 0; i < mainPhotos.size(); i++) {
                    // Source path chosen in the image picker.
                    File file = new File(mainPhotos.get(i).get("path").toString());

                    final String filesDir = this.getFilesDir().toString();

                    try {
                        final int index = i;

                        // Same size threshold as submit: direct copy below 200, compression
                        // otherwise.
                        if (ConstUtils.getFileSize(file) < 200) {
                            communityUploadStatus[index] = ConstUtils.copyFile(file, filesDir + "/" + file.getName());

                            if (communityUploadStatus[index]) {
                                System.out.println("复制文件:"+index+"成功");
                            } else {
                                System.out.println("复制文件:"+index+"失败");
                            }

                            // The destination object is built from the file name even if the copy
                            // failed; the status array records the failure.
                            communityFiles[index] = new File(filesDir + "/" + file.getName());

                            // The group reports once, from the step that fills its last empty
                            // file slot. At that point every slot is scanned for a failed copy.
                            if (!Arrays.asList(communityFiles).contains(null)) {
                                boolean hasError = false;

                                for(int j = 0; j < communityUploadStatus.length; j++) {
                                    if(communityUploadStatus[j] == false) {
                                        hasError = true;
                                        break;
                                    }
                                }

                                if(hasError == false) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    // Failed pictures are dropped from the end backward and the
                                    // grid is redrawn, so the user must tap again.
                                    Toast.makeText(this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                    for(int p = mainPhotos.size() - 1; p >= 0; p--) {
                                        if(communityUploadStatus[p] == false) {
                                            mainPhotos.remove(p);
                                        }
                                    }

                                    communityPhotoAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // The compression callback captures index and filesDir; file inside
                            // onError refers to the outer source file.
                            Luban.with(this).load(file).setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                            // Only the main group shows a compression dialog.
                                            ProgressModule.show(PublishActivity.this, "图片压缩中，请稍后", false);
                                        }

                                        @Override
                                        public void onSuccess(File file1) {
                                            compressing = false;
                                            dismissProgress();

                                            // Copied under the compressed file's own name.
                                            communityUploadStatus[index] = ConstUtils.copyFile(file1, filesDir + "/" + file1.getName());

                                            if (communityUploadStatus[index]) {
                                                System.out.println("复制文件:"+index+"成功");
                                            } else {
                                                System.out.println("复制文件:"+index+"失败");
                                            }

                                            communityFiles[index] = new File(filesDir + "/" + file1.getName());

                                            // The step that fills the last empty file slot runs
                                            // the same all-slots scan as the direct-copy path.
                                            if (!Arrays.asList(communityFiles).contains(null)) {
                                                boolean hasError = false;

                                                for(int j = 0; j < communityUploadStatus.length; j++) {
                                                    if(communityUploadStatus[j] == false) {
                                                        hasError = true;
                                                        break;
                                                    }
                                                }

                                                if(hasError == false) {
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    handler.sendMessage(message);
                                                } else {
                                                    Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                                    for(int p = mainPhotos.size() - 1; p >= 0; p--) {
                                                        if(communityUploadStatus[p] == false) {
                                                            mainPhotos.remove(p);
                                                        }
                                                    }

                                                    communityPhotoAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(file);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Unreachable for a valid form here, but kept so the count matches the groups that
                // will report.
                pendingCount--;
            }

            if(villagePhotos.size() != 0) {
                // Second picture set, same copy and report scheme with villagePhotoCopied.
                for (int i = 0; i < villagePhotos.size(); i++) {
                    File file = new File(villagePhotos.get(i).get("path").toString());

                    final String filesDir = this.getFilesDir().toString();

                    try {
                        final int index = i;

                        if (ConstUtils.getFileSize(file) < 200) {
                            villagePhotoCopied[index] = ConstUtils.copyFile(file, filesDir + "/" + file.getName());

                            if (villagePhotoCopied[index]) {
                                System.out.println("复制文件:"+index+"成功");
                            } else {
                                System.out.println("复制文件:"+index+"失败");
                            }

                            // Slot filled after each attempt so the last one triggers the
                            // all-slots scan.
                            villagePhotoFiles[index] = new File(filesDir + "/" + file.getName());

                            if (!Arrays.asList(villagePhotoFiles).contains(null)) {
                                boolean hasError = false;

                                for(int j = 0; j < villagePhotoCopied.length; j++) {
                                    if(villagePhotoCopied[j] == false) {
                                        hasError = true;
                                        break;
                                    }
                                }

                                if(hasError == false) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    // Bad entries are removed and the grid redrawn; nothing is
                                    // posted for this group.
                                    Toast.makeText(this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                    for(int p = villagePhotos.size() - 1; p >= 0; p--) {
                                        if(villagePhotoCopied[p] == false) {
                                            villagePhotos.remove(p);
                                        }
                                    }

                                    villagePhotoAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Compressed second-set pictures report from onSuccess.
                            Luban.with(this).load(file).setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file1) {
                                            compressing = false;
                                            dismissProgress();

                                            villagePhotoCopied[index] = ConstUtils.copyFile(file1, filesDir + "/" + file1.getName());

                                            if (villagePhotoCopied[index]) {
                                                System.out.println("复制文件:"+index+"成功");
                                            } else {
                                                System.out.println("复制文件:"+index+"失败");
                                            }

                                            villagePhotoFiles[index] = new File(filesDir + "/" + file1.getName());

                                            if (!Arrays.asList(villagePhotoFiles).contains(null)) {
                                                boolean hasError = false;

                                                for(int j = 0; j < villagePhotoCopied.length; j++) {
                                                    if(villagePhotoCopied[j] == false) {
                                                        hasError = true;
                                                        break;
                                                    }
                                                }

                                                if(hasError == false) {
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    handler.sendMessage(message);
                                                } else {
                                                    Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                                    for(int p = villagePhotos.size() - 1; p >= 0; p--) {
                                                        if(villagePhotoCopied[p] == false) {
                                                            villagePhotos.remove(p);
                                                        }
                                                    }

                                                    villagePhotoAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(file);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                pendingCount--;
            }

            // Only the first floor-plan image is used. It reports directly through floorPlanCopied, with no
            // per-index scan.
            if(floorPlanPhotos.size() != 0) {
                // Floor-plan group: one picture, copied directly or after compression.
                String filesDir = this.getFilesDir().toString();

                if (floorPlanPhotos.size() != 0) {
                    File file = new File(floorPlanPhotos.get(0).get("path").toString());
                    try {
                        if (ConstUtils.getFileSize(file) < 200) {
                            // One copy result decides the group; true posts the ready message.
                            floorPlanCopied = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                            floorPlanFile = new File(filesDir + "/" + file.getName());

                            if(floorPlanCopied) {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                // Removing entry 0 empties the floor-plan list again.
                                floorPlanPhotos.remove(0);

                                certAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Large floor plans are compressed first and report later.
                            Luban.with(this).load(file).setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file1) {
                                            compressing = false;
                                            dismissProgress();

                                            floorPlanCopied = ConstUtils.copyFile(file1, filesDir + "/" + file1.getName());
                                            floorPlanFile = new File(filesDir + "/" + file1.getName());

                                            if(floorPlanCopied) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                                floorPlanPhotos.remove(0);

                                                certAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(file);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                pendingCount--;
            }

            //合同
            if(exclusiveFlag.equals("是")) {
                // Contract group, counted only for exclusive listings.
                if(contractPhotoCount != 0) {
                    String filesDir = this.getFilesDir().toString();

                    // Only the first contract picture is copied.
                    File file = new File(agentContractPhotos.get(0).get("path").toString());
                    try {
                        if(ConstUtils.getFileSize(file) < 200) {
                            // The copy result alone decides whether the group reports.
                            contractFileCopied = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                            contractFile = new File(filesDir + "/" + file.getName());

                            if(contractFileCopied) {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                agentContractPhotos.remove(0);

                                agentPicAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Large contract pictures are compressed first.
                            Luban.with(this).load(file).setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file1) {
                                            compressing = false;
                                            dismissProgress();

                                            contractFileCopied = ConstUtils.copyFile(file1, filesDir + "/" + file1.getName());
                                            contractFile = new File(filesDir + "/" + file1.getName());

                                            if(contractFileCopied) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                                agentContractPhotos.remove(0);

                                                agentPicAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                            // A picture that cannot be compressed goes on as it was picked.
                                            onSuccess(file);
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "独家房源需要选择合同截图文件！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Non-exclusive: no contract group to wait for.
                pendingCount--;
            }

            // Cannot happen after this validation for a non-exclusive listing, since three groups
            // are required; kept with the same trigger as in submit.
            if(pendingCount == 0) {
                completedCount = -1;
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 打开选择图片的activity
     *
     *
     */

    public void openImageSelector(View view, int maxMun, int flag) {
        // Picker settings: multi-select, no crop or camera, and at most maxMun images. Callers
        // pass 9 - size for the two large grids and 1 - size for floor plan and contract, so 4
        // existing main pictures allow 5 more.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 确定按钮文字和颜色
                .btnText("\u786e\u5b9a")
                .btnTextColor(Color.WHITE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#6d41f5"))
                // 返回图标ResId
                .backResId(2131558723)
                .title("\u8bf7\u9009\u62e9\u56fe\u7247")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#6d41f5"))
                .allImagesText("\u6240\u6709\u56fe\u7247")
                .needCrop(false)
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(maxMun)
                .rememberSelected(false)
                .build();
        // The flag becomes the request code, which onActivityResult hands back to onImagesPicked
        // to choose the list.
        ISNav.getInstance().toListActivity(this, config, flag);


    }

    @Override
    protected void onResume() {
        // Hides the keyboard and clears focus when the screen returns, for example from the image
        // picker.
        super.onResume();
        //键盘消失并清除各输入框焦点
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // Clearing focus lets a later tap on a pick input gain focus again, which is what the
        // focus listeners react to.
        priceInput.clearFocus();
        titleInput.clearFocus();
        directionLabel.clearFocus();
        decorationLabel.clearFocus();
        contentEdit.clearFocus();
        areaInput.clearFocus();
        floorInput.clearFocus();
        elevatorCountInput.clearFocus();
        houseCode8Input.clearFocus();
        villageMatchingInput.clearFocus();
        headerLayout.clearFocus();
        exclusiveCode.clearFocus();
        sellPointInput.clearFocus();
        sellerAttitudeInput.clearFocus();
        buildYearInput.clearFocus();
        communityName.clearFocus();
    }

    /**
     * 回调接口，获取选择过的图片地址
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the four picker request codes with RESULT_OK are handled; data can still be null,
        // which is checked next.
        if ((requestCode == 0 || requestCode==2 || requestCode==3 || requestCode==4 ) && resultCode == RESULT_OK) {
            if (data != null) {
                // The picker returns the chosen paths under the extra "result".
                List<String> pathList = data.getStringArrayListExtra("result");
                onImagesPicked(pathList,requestCode);
            }
        }
    }

    /**
     * Adds picked paths to the list chosen by flag (0 main, 2 second set, 3 floor plan, 4
     * contract), replaces that grid's adapter and updates its count.
     */
    public void onImagesPicked(List<String> pathList, int flag) {

        if (flag == 0){
            // Nine temporary slots, matching the picker limit for an empty main grid.
            Map<String, Object>[] map = new Map[9];

            // Each path becomes a map with key "path", the form the copy code in submit reads.
            for (int i = 0; i < pathList.size(); i++){
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                mainPhotos.add(map[i]);
            }

            // A new adapter over the same list; the grid is reattached to it.
            communityPhotoAdapter = new GridViewAddImgesAdpter(mainPhotos, PublishActivity.this, 10);
            mainPhotoGrid.setAdapter(communityPhotoAdapter);

            mainPhotoCount=mainPhotos.size();//获取当前发布的图片的数量
        }else if (flag == 2) {
            // Second set: nine slots, same as the main grid.
            Map<String, Object>[] map = new Map[9];

            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                villagePhotos.add(map[i]);
            }

            villagePhotoAdapter = new GridViewAddImgesAdpter(villagePhotos, PublishActivity.this, 10);
            villagePhotoGrid.setAdapter(villagePhotoAdapter);

            villagePhotoCount=villagePhotos.size();//获取当前上传的图片数量
        } else if (flag == 3) {
            // Floor plan: one slot, matching the picker limit of 1 - size.
            Map<String, Object>[] map = new Map[1];

            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                floorPlanPhotos.add(map[i]);
            }

            certAdapter = new GridViewAddImgesAdpter(floorPlanPhotos, PublishActivity.this, 2);
            imageGridThree.setAdapter(certAdapter);
            houseTypePhotoCount=floorPlanPhotos.size();//获取当前上传的图片数量
        } else if (flag == 4) {
            // Contract: one slot, matching the picker limit of 1 - size.
            Map<String, Object>[] map = new Map[1];

            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                agentContractPhotos.add(map[i]);
            }

            agentPicAdapter = new GridViewAddImgesAdpter(agentContractPhotos, PublishActivity.this, 2);
            contractGrid.setAdapter(agentPicAdapter);
            contractPhotoCount=agentContractPhotos.size();//获取当前上传的图片数量
        }
        //键盘消失
        InputMethodManager imm = (InputMethodManager)getSystemService(PublishActivity.this.INPUT_METHOD_SERVICE);
        // Hides the keyboard after returning from the picker.
        imm.hideSoftInputFromWindow(PublishActivity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 发布房源
     */
    private void bindListeners() {
        // Typed room count. Example with nothing else picked: typing "3" sets hall and bathroom
        // indices to 0, giving hallText "0", bathroomText "0" and the summary 3房0厅0卫.
        roomPickInput.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                // -2 marks typed input, so the roomIndex branch below is skipped and the typed
                // text is kept.
                roomIndex = -2;
                roomText = charSequence.toString();
                if (hallIndex == -1) {
                    hallIndex = 0;
                }
                if (bathroomIndex == -1) {
                    bathroomIndex = 0;
                }
                // Skipped here because roomIndex was just set to -2.
                if(roomIndex >-1) roomText = roomOptions.get(roomIndex).substring(0,1);
                if(hallIndex >-1){
                    hallText = hallOptions.get(hallIndex).substring(0,1);
                }
                if(bathroomIndex >-1) bathroomText = bathroomOptions.get(bathroomIndex).substring(0,1);
                houseSummaryText.setText(roomText +"房"+hallText+"厅"+bathroomText+ "卫" );
                // Typed rooms fill title slot 4, for example "3房 ", unless the title was edited or
                // the text is empty.
                if (generatedTitleOverridden || "".equals(roomText)) {} else {
                    titleParts[4] = roomText +"房 ";
                    generatedTitle = joinNonEmpty(titleParts);
                    titleInput.setText(generatedTitle );
                }
                // Description slot 5 gets the same "3房 " text while contentEdited is false.
                if (contentEdited || "".equals(roomText)) {} else {
                    descriptionParts[5] = roomText +"房 ";
                    contentText = joinNonEmpty(descriptionParts);
                    contentEdit.setText(contentText);
                }
                // Redrawing all three groups clears the room highlight and shows the defaulted
                // hall and bathroom chips.
                refreshRoomOptions();
                refreshHallOptions();
                refreshBathroomOptions();
                roomPickBox.setBackgroundResource(2131230896);
            }
        });
        // Gaining focus repeats the typed-value handling with the current text, so focusing the
        // box alone removes the room chip highlight.
        roomPickInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    roomIndex = -2;
                    roomText = roomPickInput.getText().toString();
                    if (hallIndex == -1) {
                        hallIndex = 0;
                    }
                    if (bathroomIndex == -1) {
                        bathroomIndex = 0;
                    }
                    if(roomIndex >-1) roomText = roomOptions.get(roomIndex).substring(0,1);
                    if(hallIndex >-1){
                        hallText = hallOptions.get(hallIndex).substring(0,1);
                    }
                    if(bathroomIndex >-1) bathroomText = bathroomOptions.get(bathroomIndex).substring(0,1);
                    houseSummaryText.setText(roomText +"房"+hallText+"厅"+bathroomText+ "卫" );
                    if (generatedTitleOverridden || "".equals(roomText)) {} else {
                        titleParts[4] = roomText +"房 ";
                        generatedTitle = joinNonEmpty(titleParts);
                        titleInput.setText(generatedTitle );
                    }
                    if (contentEdited || "".equals(roomText)) {} else {
                        descriptionParts[5] = roomText +"房 ";
                        contentText = joinNonEmpty(descriptionParts);
                        contentEdit.setText(contentText);
                    }
                    refreshRoomOptions();
                    refreshHallOptions();
                    refreshBathroomOptions();
                    roomPickBox.setBackgroundResource(2131230896);
                }
            }
        });
        // Typed hall count. With nothing else picked, roomIndex becomes 0 and roomText "1", so
        // typing "2" shows 1房2厅0卫. Unlike rooms, halls do not touch the title or description.
        hallPickInput.addTextChangedListener(new TextWatcherAdapter(){//厅数
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                hallIndex = -2;
                hallText = charSequence.toString();
                if (roomIndex == -1) {
                    roomIndex = 0;
                }
                if (bathroomIndex == -1) {
                    bathroomIndex = 0;
                }
                if(roomIndex >-1) roomText = roomOptions.get(roomIndex).substring(0,1);
                if(hallIndex >-1){
                    hallText = hallOptions.get(hallIndex).substring(0,1);
                }
                if(bathroomIndex >-1) bathroomText = bathroomOptions.get(bathroomIndex).substring(0,1);
                houseSummaryText.setText(roomText +"房"+hallText+"厅"+bathroomText+ "卫" );
                refreshRoomOptions();
                refreshHallOptions();
                refreshBathroomOptions();
                hallPickBox.setBackgroundResource(2131230896);
            }
        });
        // Focus repeats the typed-hall handling with the box's current text.
        hallPickInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hallIndex = -2;
                    hallText = hallPickInput.getText().toString();
                    if (roomIndex == -1) {
                        roomIndex = 0;
                    }
                    if (bathroomIndex == -1) {
                        bathroomIndex = 0;
                    }
                    if(roomIndex >-1) roomText = roomOptions.get(roomIndex).substring(0,1);
                    if(hallIndex >-1){
                        hallText = hallOptions.get(hallIndex).substring(0,1);
                    }
                    if(bathroomIndex >-1) bathroomText = bathroomOptions.get(bathroomIndex).substring(0,1);
                    houseSummaryText.setText(roomText +"房"+hallText+"厅"+bathroomText+ "卫" );
                    refreshRoomOptions();
                    refreshHallOptions();
                    refreshBathroomOptions();
                    hallPickBox.setBackgroundResource(2131230896);
                }
            }
        });
        // Typed bathroom count; unpicked room and hall default to index 0, giving for example
        // 1房0厅2卫 for "2".
        bathroomPickInput.addTextChangedListener(new TextWatcherAdapter() {//卫数
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                bathroomIndex = -2;
                bathroomText = charSequence.toString();
                if (hallIndex == -1) {
                    hallIndex = 0;
                }
                if (roomIndex == -1) {
                    roomIndex = 0;
                }
                if(roomIndex >-1) roomText = roomOptions.get(roomIndex).substring(0,1);
                if(hallIndex >-1){
                    hallText = hallOptions.get(hallIndex).substring(0,1);
                }
                if(bathroomIndex >-1) bathroomText = bathroomOptions.get(bathroomIndex).substring(0,1);
                houseSummaryText.setText(roomText +"房"+hallText+"厅"+bathroomText+ "卫" );
                refreshRoomOptions();
                refreshHallOptions();
                refreshBathroomOptions();
                bathroomContainer.setBackgroundResource(2131230896);
            }

        });
        // Focus repeats the typed-bathroom handling.
        bathroomPickInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    bathroomIndex = -2;
                    bathroomText = bathroomPickInput.getText().toString();
                    if (hallIndex == -1) {
                        hallIndex = 0;
                    }
                    if (roomIndex == -1) {
                        roomIndex = 0;
                    }
                    if(roomIndex >-1) roomText = roomOptions.get(roomIndex).substring(0,1);
                    if(hallIndex >-1){
                        hallText = hallOptions.get(hallIndex).substring(0,1);
                    }
                    if(bathroomIndex >-1) bathroomText = bathroomOptions.get(bathroomIndex).substring(0,1);
                    houseSummaryText.setText(roomText +"房"+hallText+"厅"+bathroomText+ "卫" );
                    refreshRoomOptions();
                    refreshHallOptions();
                    refreshBathroomOptions();
                    bathroomContainer.setBackgroundResource(2131230896);
                }
            }
        });

        // Opens the shared bottom panel that holds the room, hall and bathroom chips.
        roomPickerTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        // Commission row opens the same shared panel.
        commissionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        // Tapping outside the contract panel hides it.
        contractPickerOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractPickerOverlay.setVisibility(View.GONE);
                contractPickerPanel.setVisibility(View.GONE);
            }
        });

        // Text here that differs from originalTitle sets suppressTagUpdate, which
        // updateParkingSummary checks before writing villageMatchingInput.
        sellerAttitudeInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (!s.toString().equals(originalTitle)) {
                    suppressTagUpdate = true;  // 检测变动
                }
            }
        });

        // Text here that differs from originalDescription sets descriptionChangedByUser, which
        // updateTagSummary checks before writing sellerAttitudeInput.
        villageMatchingInput.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (!s.toString().equals(originalDescription)) {
                    descriptionChangedByUser = true;  // 检测变动
                }
            }

        });
        // A tap on the overlay hides the shared panel and itself.
        pickerOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.GONE);
                pickerOverlay.setVisibility(View.GONE);
            }
        });

        // Typed elevator count: the chip highlight is cleared and the text copied into
        // elevatorCountInput, whose watcher rebuilds description slot 7.
        elevatorPickInput.addTextChangedListener(new TextWatcherAdapter() {//梯数
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                elevatorIndex = -1;
                refreshUnitOptions();
                elevatorCountInput.setText(charSequence.toString());
                elevatorPickBox.setBackgroundResource(2131230896);
            }

        });
        // Focus also clears the chip highlight and copies the current text.
        elevatorPickInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    elevatorIndex = -1;
                    refreshUnitOptions();
                    elevatorCountInput.setText(elevatorPickInput.getText().toString());

                    elevatorPickBox.setBackgroundResource(2131230896);
                }
            }
        });

        // Manual household count follows the same chain: householdCountInput's watcher rebuilds
        // description slot 7.
        householdPickInput.addTextChangedListener(new TextWatcherAdapter() {//户数
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                householdIndex = -1;
                refreshStoreyOptions();
                householdCountInput.setText(charSequence.toString());
                householdPickBox.setBackgroundResource(2131230896);
            }



        });
        // Focus clears the storey highlight and copies the box text into householdCountInput.
        householdPickInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    householdIndex = -1;
                    refreshStoreyOptions();
                    householdCountInput.setText(householdPickInput.getText().toString());
                    householdPickBox.setBackgroundResource(2131230896);
                }

            }
        });

        // Manual commission: clears the chip highlight and copies the text into
        // agentCommissionView, whose watcher may rewrite featureOptions slot 3.
        addressEdit2.addTextChangedListener(new TextWatcherAdapter() {//佣金
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                commissionIndex = -1;
                renderChoices();
                agentCommissionView.setText(charSequence.toString());
                commissionPickBox.setBackgroundResource(2131230896);
            }
        });
        // Focus also copies the current text, so focusing an empty box clears agentCommissionView.
        addressEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    commissionIndex = -1;
                    renderChoices();
                    agentCommissionView.setText(addressEdit2.getText().toString());
                    commissionPickBox.setBackgroundResource(2131230896);
                }

            }
        });

        // Rates below 2 add a low-commission label. Examples: "1.5" gives "低佣金1.5% ", "1" gives
        // "低佣金1.0% ", "2.0" clears slot 3. Text ending in "." gets a 0 first so "1." parses as
        // 1.0.
        agentCommissionView.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Nothing happens once featureManual is set or the text is empty.
                if(featureManual || s.toString().equals("")) return;
                double rate;
                if(s.toString().endsWith(".")) rate = Double.parseDouble(s.toString()+"0");
                else rate = Double.parseDouble(s.toString());
                if(rate < 2 ){
                    featureOptions[3] = "低佣金"+rate+"% ";
                    featureText = joinNonEmpty(featureOptions);
                    sellPointInput.setText(featureText);
                }else{
                    featureOptions[3] = "";
                    featureText = joinNonEmpty(featureOptions);
                    sellPointInput.setText(featureText);
                }
            }
        });

        // featureManual stays true once set; no shown code clears it.
        sellPointInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // featureText is set before every sellPointInput.setText, so only a differing text
                // marks the tags as manual.
                if (!s.toString().equals(featureText)) {
                    featureManual = true;  // 检测变动
                }
            }
        });

        // Area text goes into description slot 6, for example "85" becomes "85平方米 ".
        areaInput.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                if (contentEdited) {} else {
                    descriptionParts[6] = (charSequence.toString()+"平方米 ");
                    contentText = joinNonEmpty(descriptionParts);

                    contentEdit.setText(contentText);
                }
            }
        });
        // Both ratio fields feed slot 7: "2" and "4" give "2梯4户 ", replacing the preset.
        elevatorCountInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                if (contentEdited) {} else {
                    descriptionParts[7] = (charSequence.toString() + "梯"+householdCountInput.getText().toString() +"户 ");
                    contentText = joinNonEmpty(descriptionParts);
                    contentEdit.setText(contentText);
                }
            }
        });
        // Same slot 7 rebuild, triggered from the household side.
        householdCountInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                if (contentEdited) {} else {
                    descriptionParts[7] = (elevatorCountInput.getText().toString() + "梯"+charSequence.toString() +"户 ");
                    contentText = joinNonEmpty(descriptionParts);
                    contentEdit.setText(contentText);
                }
            }
        });
        //房源标题
        titleInput.addTextChangedListener(new TextWatcherAdapter() {
            // Once the title differs from generatedTitle, generatedTitleOverridden stays true and
            // title writers stop.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (!s.toString().equals(generatedTitle)) {
                    generatedTitleOverridden = true;  // 检测变动
                }
            }
        });
        // Once the description differs from contentText, contentEdited stays true.
        contentEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (!s.toString().equals(contentText)) {
                    contentEdited = true;  // 检测变动
                }
            }
        });

        // "1998" gives title slot 2 "98 " and description slot 3 "98年 "; input of two characters
        // or fewer is used whole, so "12" gives "12 ".
        buildYearInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                // 只取年份后两位
                if (generatedTitleOverridden) {} else {
                    if(charSequence.toString().length()>2){
                        titleParts[2] =charSequence.toString().substring(charSequence.toString().length()-2)+" ";
                    }else{
                        titleParts[2] = charSequence.toString()+" ";
                    }
                    generatedTitle = joinNonEmpty(titleParts);
                    titleInput.setText(generatedTitle);
                }
                if (contentEdited) {} else {
                    if(charSequence.toString().length()>2){
                        descriptionParts[3] =charSequence.toString().substring(charSequence.toString().length()-2)+"年 ";
                    }else{
                        descriptionParts[3] = charSequence.toString()+"年 ";
                    }
                    contentText = joinNonEmpty(descriptionParts);
                    contentEdit.setText(contentText);
                }
            }
        });

        // The user counts as logged out only when the stored token is empty and
        // ConstUtils.isLoggedIn is false. The code and houseId are then stashed with
        // needCheckHouseCode so the check can run after the auth request returns.
        btnCheckHouseCode8.setOnClickListener(new View.OnClickListener() {//校验房源编码
            // With a token or a logged-in flag, the code is checked in CheckHouseCodeConfirmView;
            // ConstUtils.currentActivity is set first so that view can find this screen.
            @Override
            public void onClick(View v) {
                if ("".equals(SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString()) && !ConstUtils.isLoggedIn) {
                    // 未登录
                    ConstUtils.checkHouseCode =houseCode8Input.getText().toString();
                    ConstUtils.checkHouseId = houseId;
                    ConstUtils.needCheckHouseCode = true;
                    ConstUtils.currentActivity = PublishActivity.this;
                    // Builds an auth request through the IWXAPI SDK with scope snsapi_userinfo;
                    // the code check resumes elsewhere using the values just stored.
                    IWXAPI api = WXAPIFactory.createWXAPI(PublishActivity.this, ConstUtils.WX_APP_ID);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "mlsbc_wx_login";
                    api.sendReq(req);
                    return;
                }
                // An empty code only shows a prompt.
                if(houseCode8Input.getText().toString().equals("")){
                    Toast.makeText(PublishActivity.this,"请先输入房源编码",Toast.LENGTH_LONG).show();
                }else{
                    ConstUtils.currentActivity = PublishActivity.this;
                    CheckHouseCodeConfirmView checkHouseCodeConfirmView = new CheckHouseCodeConfirmView(houseCode8Input.getText().toString(), "");
                    checkHouseCodeConfirmView.show();
                }
            }
        });
        btnCheckExclusiveCode.setOnClickListener(new View.OnClickListener() {//校验独家房源编码
            @Override
            public void onClick(View v) {
                // Same login fallback as the short-code button, storing the exclusive code
                // instead.
                if ("".equals(SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString()) && !ConstUtils.isLoggedIn) {
                    // 未登录
                    ConstUtils.checkHouseCode =exclusiveCode.getText().toString();
                    ConstUtils.checkHouseId = houseId;
                    ConstUtils.needCheckHouseCode = true;
                    ConstUtils.currentActivity = PublishActivity.this;
                    IWXAPI api = WXAPIFactory.createWXAPI(PublishActivity.this, ConstUtils.WX_APP_ID);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "mlsbc_wx_login";
                    api.sendReq(req);
                    return;
                }
                // An empty exclusive code only shows a prompt.
                if(exclusiveCode.getText().toString().equals("")){
                    Toast.makeText(PublishActivity.this,"请先输入房源编码",Toast.LENGTH_LONG).show();
                }else{
                    ConstUtils.currentActivity = PublishActivity.this;
                    CheckHouseCodeConfirmView checkHouseCodeConfirmView = new CheckHouseCodeConfirmView(exclusiveCode.getText().toString(), "");
                    checkHouseCodeConfirmView.show();
                }
            }
        });
        // Any tap on the main grid, whatever the position, opens the picker for the remaining main
        // slots.
        mainPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The picker's image loader is reset on every tap; Glide loads each path with no
                // disk or memory cache and shows placeholder and error images.
                ISNav.getInstance().init(new ImageLoader() {//图片展示
                            @Override
                            public void displayImage(Context context, String path, ImageView imageView) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(2131558680)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(2131558681);
                                Glide.with(context).load(path)
                                        .apply(options)
                                        .into(imageView);
                            }
                        });
                // 9 - size: with 9 pictures already chosen the picker is opened with a limit of 0.
                openImageSelector(arg1, 9 -mainPhotos.size(),0);
            }
        });
        // Second set grid: same loader, picker flag 2, limit 9 - size.
        villagePhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ISNav.getInstance().init(new ImageLoader() {
                            @Override
                            public void displayImage(Context context, String path, ImageView imageView) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(2131558680)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(2131558681);
                                Glide.with(context).load(path)
                                        .apply(options)
                                        .into(imageView);
                            }
                        });
                openImageSelector(arg1, 9 -villagePhotos.size(),2);
            }
        });
        // Floor-plan grid: limit 1 - size, flag 3.
        imageGridThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ISNav.getInstance().init(new ImageLoader() {
                            @Override
                            public void displayImage(Context context, String path, ImageView imageView) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(2131558680)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(2131558681);
                                Glide.with(context).load(path)
                                        .apply(options)
                                        .into(imageView);
                            }
                        });
                openImageSelector(arg1, 1 -floorPlanPhotos.size(),3);
            }
        });
        // Contract grid: limit 1 - size, flag 4.
        contractGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ISNav.getInstance().init(new ImageLoader() {
                            @Override
                            public void displayImage(Context context, String path, ImageView imageView) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(2131558680)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(2131558681);
                                Glide.with(context).load(path)
                                        .apply(options)
                                        .into(imageView);
                            }
                        });
                openImageSelector(arg1, 1 -agentContractPhotos.size(),4);
            }
        });
        // Shorter validation; the chain ends without a review request.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Longer validation; the chain ends with submitHouseForVerify.
        btnActionJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        //是否独家
        houseCodeToggleBox.setOnClickListener(new View.OnClickListener() {
            // The checkbox has already toggled when onClick runs, so isChecked gives the new
            // state.
            @Override
            public void onClick(View v) {
                // Unchecked: non-exclusive. The long code is cleared and hidden, so only one code
                // field can be non-empty when the form is sent.
                if(!houseCodeToggleBox.isChecked()){
                    // 非独家
                    exclusiveFlag = "否";
                    exclusiveCode.setText("");
                    houseCode8Row.setVisibility(View.VISIBLE);
                    houseCodeLayout.setVisibility(View.GONE);
                }else{
                    // 独家
                    exclusiveFlag = "是";
                    houseCode8Input.setText("");
                    houseCode8Row.setVisibility(View.GONE);
                    houseCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Direction row opens the shared panel.
        directionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        // Shows the contract time panel and its overlay.
        contractTimeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractPickerOverlay.setVisibility(View.VISIBLE);
                contractPickerPanel.setVisibility(View.VISIBLE);
            }
        });
        regionRow.setOnClickListener(new View.OnClickListener() {//区域选择
            @Override
            public void onClick(View v) {
                // Empty province and city codes are seeded from stored preferences so the picker
                // can start there; the area code is not seeded.
                if(provinceCode.equals("")){
                    provinceCode = SharedPreferencesUtils.getParam(PublishActivity.this, "device_const_data_user_province", "").toString();
                }

                if(cityCode.equals("")){
                    cityCode = SharedPreferencesUtils.getParam(PublishActivity.this, "device_const_data_user_city", "").toString();
                }

                String[] strs = new String[]{provinceCode,cityCode,areaCode};
                // The picker gets the current three codes and the title 省市区.
                LocationPicker locationPicker1 = new LocationPicker(PublishActivity.this, strs, "省市区");
                locationPicker1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                locationPicker1.show();
                locationPicker1.setLocationPickListener(new LocationPicker.LocationPickListener() {
                    @Override
                    public void onLocationPicked(String result) {
                        regionText.setText(result);
                        // The result must hold three comma-separated parts; they become the
                        // province, city and area codes.
                        String[] strs = result.split(",");
                        provinceCode = strs[0];
                        cityCode = strs[1];
                        areaCode = strs[2];

                    }
                });
            }
        });
        houseTypeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        propertyRightRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        villageRow.setOnClickListener(new View.OnClickListener() {//小区
            @Override
            public void onClick(View v) {
                // The village search needs all three region codes.
                if(provinceCode.equals("")||cityCode.equals("")||areaCode.equals("")){
                    Toast.makeText(PublishActivity.this, "请先选择区域信息后再选择小区", Toast.LENGTH_SHORT).show();
                    return;
                }
                VillageSearchView villageSearchView = new VillageSearchView(PublishActivity.this,provinceCode, cityCode ,areaCode);
                villageSearchView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                villageSearchView.show();
                villageSearchView.setVillagePickerListener(new VillageSearchView.VillagePickerListener() {
                    @Override
                    public void onPicked(String villageName) {
                        // A result "name,extra" puts the name in communityName; extra longer than
                        // 4 characters is cut to 5, and the name longer than 5 is cut to 6.
                        if(villageName.contains(",")){
                            String[] strs2 = villageName.split(",");
                            communityName.setText(strs2[0]);
                            if(strs2[1].length()>4){
                                // Example: extra text of 7 characters keeps its first 5 for title
                                // slot 0 and for the 推荐房源： description text.
                                titleParts[0]=strs2[1].substring(0,5);

                                descriptionParts[1]="推荐房源："+strs2[1].substring(0,5);
                            }else{
                                titleParts[0]=strs2[1];
                                descriptionParts[1]="推荐房源："+ strs2[1];
                            }
                            if(strs2[0].length()>5){
                                titleParts[1]=strs2[0].substring(0,6)+" ";

                                 descriptionParts[2]=strs2[0].substring(0,6)+" ";
                            }else{
                                titleParts[1]=strs2[0]+" ";
                                descriptionParts[2]=strs2[0] +" ";
                            }
                        }else{
                            // A result without a comma clears title slot 0 and description slot 1.
                            communityName.setText(villageName);
                            titleParts[0]="";
                            descriptionParts[1]="";
                            if(villageName.length()>5){
                                titleParts[1]=villageName.substring(0,6)+" ";
                                descriptionParts[2]=villageName.substring(0,6)+" ";
                            }else{
                                titleParts[1]=villageName+" ";
                                descriptionParts[2]=villageName +" ";
                            }
                        }
                        // The title is rewritten only while it has not been edited.
                        if (generatedTitleOverridden) {} else {
                            generatedTitle = joinNonEmpty(titleParts);
                            titleInput.setText(generatedTitle);
                        }
                        // The description is rewritten only while it has not been edited.
                        if (contentEdited) {} else {
                            contentText = joinNonEmpty(descriptionParts);
                            contentEdit.setText(contentText);
                        }
                    }
                });
            }
        });
        floorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the floor input focusable before requesting focus, then keeps the keyboard
                // visible for the window.
                floorInput.setFocusable(true);
                floorInput.setFocusableInTouchMode(true);
                floorInput.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        areaInputRow.setOnClickListener(new View.OnClickListener() {//面积
            @Override
            public void onClick(View v) {
                // Same focus handling for the area input.
                areaInput.setFocusable(true);
                areaInput.setFocusableInTouchMode(true);
                areaInput.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        priceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same focus handling for the price input.
                priceInput.setFocusable(true);
                priceInput.setFocusableInTouchMode(true);
                priceInput.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same focus handling for the build year input.
                buildYearInput.setFocusable(true);
                buildYearInput.setFocusableInTouchMode(true);
                buildYearInput.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        // Limit-year row opens the shared panel.
        limitYearRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        descriptionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        // Certificate-years row opens the shared panel.
        certificateYearsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contractDateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view calls contractTimeListener when times are set, which reads
                // ConstUtils.rangeStartTime and rangeEndTime.
                final ContractTimeSettingView contractTimeSettingView = new ContractTimeSettingView(PublishActivity.this,contractTimeListener);
                contractTimeSettingView.show();
            }
        });
        // Calls applySingleDate, which consumes ConstUtils.selectedDate.
        publishListener = new MyListener() {
            @Override
            public void onAction() {
                applySingleDate();
            }
        };

        // 合同时间设置回调
        contractTimeListener = new ContractTimeSettingListener() {
            @Override
            public void onContractTimeSet() {
                applyDateRange();
            }
        };
        // Building row opens the shared panel.
        buildingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        elevatorRatioRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerPanel.setVisibility(View.VISIBLE);
                pickerOverlay.setVisibility(View.VISIBLE);
            }
        });
        // Both boxes are set explicitly so a second tap cannot uncheck the current choice. Only
        // the "no" side clears featureSelected and re-renders the group.
        elevatorNoBox.setOnClickListener(new View.OnClickListener() {//无电梯
            @Override
            public void onClick(View view) {
                // No elevator: feature chip 11 is cleared, the feature group and label line are
                // redrawn, and slot 2 is emptied unless featureManual is set.
                elevatorNoBox.setChecked(true);
                elevatorYesBox.setChecked(false);
                elevatorChoice = "否";
                featureSelected[11] = false;
                renderFeatureGroup();
                updateSelectedSummary();
                if(!featureManual) {
                    featureOptions[2] = "";
                    featureText = joinNonEmpty(featureOptions);
                    sellPointInput.setText(featureText);
                }
            }
        });
        elevatorYesBox.setOnClickListener(new View.OnClickListener() {//有电梯
            @Override
            public void onClick(View view) {
                // Yes side: slot 2 returns to "带电梯 "; feature chip 11 is left as it is.
                elevatorNoBox.setChecked(false);
                elevatorYesBox.setChecked(true);
                elevatorChoice = "是";
                if(!featureManual) {
                    featureOptions[2] = "带电梯 ";
                    featureText = joinNonEmpty(featureOptions);
                    sellPointInput.setText(featureText);
                }
            }

        });
        // Mirrors the elevator pair: only the "no" side clears index 10 and calls renderFeatureGroup
        // and updateSelectedSummary.
        onlyHomeNoBox.setOnClickListener(new View.OnClickListener() {//非唯一住房
            @Override
            public void onClick(View view) {
                // Not the only home: feature chip 10 is cleared and slot 1 emptied unless
                // featureManual.
                onlyHomeNoBox.setChecked(true);
                onlyHomeYesBox.setChecked(false);
                isOnlyFlag = "否";
                featureSelected[10] = false;
                renderFeatureGroup();
                updateSelectedSummary();
                if(!featureManual) {
                    featureOptions[1] = "";
                    featureText = joinNonEmpty(featureOptions);
                    sellPointInput.setText(featureText);
                }
            }
        });
        onlyHomeYesBox.setOnClickListener(new View.OnClickListener() {//唯一住房
            @Override
            public void onClick(View view) {
                // Only home: slot 1 becomes "唯一住房 "; chip 10 is left unchanged.
                onlyHomeNoBox.setChecked(false);
                onlyHomeYesBox.setChecked(true);
                isOnlyFlag = "是";
                if(!featureManual) {
                    featureOptions[1] = "唯一住房 ";
                    featureText = joinNonEmpty(featureOptions);
                    sellPointInput.setText(featureText);
                }
            }
        });
    }

    /**
     * Creates the four picture lists with their adapters, requests the register id, presets the
     * selling-point text, sizes the pick boxes and renders the tag groups. It runs after initViews
     * and before bindListeners, whose listeners read these lists.
     */
    private void setupViews() {
        // The list and adapter share the same object; later picks add to this list.
        mainPhotos = new ArrayList<Map<String, Object>>();
        communityPhotoAdapter = new GridViewAddImgesAdpter(
                mainPhotos, this, 10);
        mainPhotoGrid.setAdapter(communityPhotoAdapter);

        villagePhotos = new ArrayList<Map<String, Object>>();
        villagePhotoAdapter = new GridViewAddImgesAdpter(villagePhotos, this, 10);
        villagePhotoGrid.setAdapter(villagePhotoAdapter);

        floorPlanPhotos = new ArrayList<Map<String, Object>>();
        certAdapter = new GridViewAddImgesAdpter(floorPlanPhotos, this, 2);
        imageGridThree.setAdapter(certAdapter);

        agentContractPhotos = new ArrayList<Map<String, Object>>();
        agentPicAdapter = new GridViewAddImgesAdpter(agentContractPhotos, this, 2);
        contractGrid.setAdapter(agentPicAdapter);

        // Fetch the agent's registration number and put it at the start of the description
        new Handler()
                .postDelayed(
                        new Runnable() {
                            // Created when the Runnable is constructed, on the main thread, so the
                            // OkHttp callback can post here.
                            Handler uiHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        case 0:
                                            Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                            // This exact server message clears the stored token
                                            // and opens LoginActivity.
                                            if (msg.obj.equals("token信息不合法或者超时，请重新登录")) {
                                                SharedPreferencesUtils.setParam(PublishActivity.this,
                                                        "token", "");
                                                Intent intent = new Intent(PublishActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                            break;
                                        case 1:
                                            try {
                                                JSONObject jobj = new JSONObject(msg.obj.toString());
                                                // The register id fills description slot 0. Unlike
                                                // the other description writers, this path has no
                                                // contentEdited check; contentText is set first so
                                                // the watcher does not mark the text as edited.
                                                descriptionParts[0] = "本人的从业经纪人登记号" + jobj.get("registerId").toString() + ",欢迎来电咨询。\n";
                                                contentText = joinNonEmpty(descriptionParts);
                                                contentEdit.setText(contentText);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                }
                            };

                            @Override
                            public void run() {
                                // Action doGetAgentRegisterId with the stored token; the
                                // zero-delay post runs it on a later loop turn.
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .connectTimeout(3L, TimeUnit.SECONDS)
                                        .build();
                                String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();
                                FormBody.Builder builder = new FormBody.Builder();
                                builder.add("action", "doGetAgentRegisterId")
                                        .add("token", token);
                                FormBody body = builder.build();
                                client
                                        .newCall(new Request.Builder().post(body)
                                                .url(ConstUtils.API_URL)
                                                .build())
                                        .enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Message msg = Message.obtain();
                                                msg.what = 0;
                                                msg.obj = "网络不给力，请刷新";
                                                uiHandler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Only successful HTTP replies are parsed; "OK"
                                                // sends data, "NK" sends errorMsg.
                                                if (response.isSuccessful()) {
                                                    try {
                                                        String strResult = response.body().string();
                                                        JSONObject result = new JSONObject(strResult);
                                                        if (result.getString("result").equals("OK")) {
                                                            Message msg = Message.obtain();
                                                            msg.what = 1;
                                                            msg.obj = result.get("data").toString();
                                                            uiHandler.sendMessage(msg);
                                                        } else if (result.getString("result").equals("NK")) {
                                                            Message msg = Message.obtain();
                                                            msg.what = 0;
                                                            msg.obj = result.getString("errorMsg");
                                                            uiHandler.sendMessage(msg);
                                                        }
                                                    } catch (JSONException e) {
                                                        System.out.println("json exception");
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                            }
                        }, 0L);

        // Slot 2 of featureOptions is preset (the elevator default), so the feature text starts
        // with that entry.
        featureText = joinNonEmpty(featureOptions);
        // Setting featureText first keeps the sellPointInput watcher from marking the preset text
        // as manual.
        sellPointInput.setText(featureText);

        // Screen width in pixels, the base for itemWidth.
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        itemWidth = (outSize.x
                - ConstUtils.dp2px(this, 20.0F)
                - 20)
                / 4;

        // Runs after itemWidth is set, since the chip groups it renders use that width.
        loadOptions();
        // Pick boxes take the same width as one chip so they line up with the chip rows.
        ViewGroup.LayoutParams lp1 = householdPickBox
                .getLayoutParams();
        lp1.width = itemWidth;
        householdPickBox.setLayoutParams(lp1);
        ViewGroup.LayoutParams lp2 = elevatorPickBox
                .getLayoutParams();
        lp2.width = itemWidth;
        elevatorPickBox.setLayoutParams(lp2);
        ViewGroup.LayoutParams lp3 = commissionPickBox
                .getLayoutParams();
        lp3.width = itemWidth;
        commissionPickBox.setLayoutParams(lp3);
        ConstUtils.dp2px(this, 10.0F);
        int heightFz = itemWidth;

        ViewGroup.LayoutParams lp4 = hallPickBox
                .getLayoutParams();
        lp4.width = itemWidth;
        hallPickBox.setLayoutParams(lp4);

        ViewGroup.LayoutParams lp6 = roomPickBox
                .getLayoutParams();
        lp6.width = itemWidth;
        roomPickBox.setLayoutParams(lp6);

        ViewGroup.LayoutParams lp7 = bathroomContainer
                .getLayoutParams();
        lp7.width = itemWidth;
        bathroomContainer.setLayoutParams(lp7);

        // Draws the tag groups with all chips unselected; the special layout marks the indices
        // chosen in each render method.
        renderEstateGroup();

        renderParkingGroup();

        renderFeatureGroup();

        renderOwnershipGroup();

        renderUrgencyGroup();

        renderPriceGroup();

        renderContactGroup();

        renderKeyStatusGroup();

        renderViewingGroup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // On Lollipop and later the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // The action bar is hidden; backLayout serves as the back control.
        getSupportActionBar().hide();
        // View lookup must come first; setupViews and bindListeners use the fields it sets.
        initViews();

        setupViews();
        bindListeners();
        // Starts the form at the top.
        rootScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Copies the shared ConstUtils.selectedDate into dateRangeText and clears it, so the value is
     * used only once.
     */
    public void applySingleDate() {
        dateRangeText.setText(ConstUtils.selectedDate);
        ConstUtils.selectedDate = "";
    }

    /**
     * Takes the shared range, keeps the raw values for the form, shows them formatted, then clears
     * the shared fields.
     */
    public void applyDateRange() {
        agentStartTime = ConstUtils.rangeStartTime;
        agentEndTime = ConstUtils.rangeEndTime;
        // "000" turns seconds text into milliseconds text for formatDate; for example "1500000000"
        // becomes "1500000000000".
        String startDate = formatDate(agentStartTime + "000");
        String endDate = formatDate(agentEndTime + "000");
        dateRangeText.setText(startDate + " 至 " + endDate);
        ConstUtils.rangeStartTime = "";
        ConstUtils.rangeEndTime = "";
    }

    /**
     * Reads the text as a millisecond count and returns it as yyyy-MM-dd in the default time zone;
     * non-numeric text returns null after printing the error.
     */
    public static String formatDate(String date) {
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Format, parse and format again yields the same yyyy-MM-dd string as a single format
            // call.
            return sdf.format(sdf.parse(sdf.format(new Date(new Long(date)))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static RequestBody buildUploadBody(File[] files,
                                               String id,
                                               String token,
                                               int type) {
        // FORM type makes this a multipart/form-data body.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (int i = 0; i < files.length; i++) {
            builder.addFormDataPart("upload_house_pics[]", files[i].getName(), RequestBody.create(
                    MediaType.parse("image/*"), files[i]));
        }
        if (type == 1) {
            builder.addFormDataPart("action", "doUploadHousePicMain");
        } else if (type == 2) {
            builder.addFormDataPart("action", "doUploadHousePicOut");
        } else if (type == 3) {
            builder.addFormDataPart("action", "doUploadHousePicDesign");
        } else if (type == 4) {
            builder.addFormDataPart("action", "doUploadHousePicAgent");
        }
        builder.addFormDataPart("houseId", id);
        builder.addFormDataPart("token", token);
        return builder.build();
    }

    /**
     * Wraps the multipart body in a POST to the given url.
     */
    private static Request buildUploadRequest(String url,
                                              File[] files,
                                              String id,
                                              String token,
                                              int type) {
        Request.Builder builder = new Request.Builder();
        builder.url(url).post(buildUploadBody(files, id, token, type));
        return builder.build();
    }

    /**
     * Concatenates the non-empty parts in order with no separator; parts carry their own trailing
     * spaces. Example: {"A ", "", "B "} gives "A B ".
     */
    private String joinNonEmpty(String[] parts) {
        String result = "";
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("")) {
                result += parts[i];
            }
        }
        // Logs each generated text.
        System.out.println(result);
        return result;
    }

    /**
     * Clears the shared reference to this screen when it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ConstUtils.publishActivity = null;
    }

    /**
     * Form for publishing a listing. Option chips for rooms and halls are rebuilt from index fields,
     * and choosing a room count also fills in the title and description text unless the user has
     * edited them.
     */
    //加载选项
    private void loadOptions() {
        // Option lists are rebuilt from scratch on each call.
        roomOptions = new ArrayList<String>();
        hallOptions = new ArrayList<String>();
        bathroomOptions = new ArrayList<String>();

        buildingNumbers = new ArrayList<String>();
        householdOptions = new ArrayList<String>();

        commissionOptions = new ArrayList<String>();

        // i from 0 to 4 gives 1室 to 4室 (0 skipped) and 0厅 to 3厅, 0卫 to 3卫 (4 skipped), so the hall
        // and bathroom defaults at index 0 mean "0".
        for (int i = 0; i < 5; i++) {
            if (i != 0) {
                roomOptions.add(i + "室");
            }
            if (i != 4) {
                hallOptions.add(i + "厅");
            }
            if (i != 4) {
                bathroomOptions.add(i + "卫");
            }
        }


        // j from 0 to 9 gives 1 to 8 for both 梯 and 户; 0 and 9 are skipped.
        for (int j = 0; j < 10; j++) {
            if (j != 0 && j != 9) {
                buildingNumbers.add(j + "梯");
            }
            if (j != 0 && j != 9) {
                householdOptions.add(j + "户");
            }

        }
        // Fixed commission choices; "2.5" and "2.0" are not below 2, so only the last four produce
        // a low-commission label.
        commissionOptions.add("2.5");
        commissionOptions.add("2.0");
        commissionOptions.add("1.5");
        commissionOptions.add("1.3");
        commissionOptions.add("1.2");
        commissionOptions.add("1.0");


        // Local groups are drawn now; server-backed groups are drawn when messageHandler receives
        // their lists.
        refreshRoomOptions();
        refreshHallOptions();
        refreshBathroomOptions();
        refreshUnitOptions();
        refreshStoreyOptions();

        renderChoices();


        //获取朝向
        new Handler().postDelayed(new Runnable() {
            // Each of the seven requests is posted with zero delay, so all start on later loop
            // turns and their replies can arrive in any order; each uses a distinct what code.
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                // Action doGetHouseForword; an "OK" reply becomes message 1 (directions).
                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetHouseForword")
                        .add("token", token)
                        .build();

                String url = ConstUtils.API_URL;
                Request request = new Request.Builder().post(formBody).url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // When response.isSuccessful() is false, nothing is sent. The screen gets no message
                        // for that list, not even the error text.
                        if (response.isSuccessful()){
                            String result;
                            try {
                                result = response.body().string();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 1;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取户型
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                // Action doGetHouseType; an "OK" reply becomes message 2 (house types).
                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetHouseType")
                        .add("token", token)
                        .build();

                String url = ConstUtils.API_URL;
                Request request = new Request.Builder().post(formBody).url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String result;
                            try {
                                result = response.body().string();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 2;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取使用年限
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                // Action doGetYearLimit; an "OK" reply becomes message 3 (limit years).
                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetYearLimit")
                        .add("token", token)
                        .build();

                String url = ConstUtils.API_URL;
                Request request = new Request.Builder().post(formBody).url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String result;
                            try {
                                result = response.body().string();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 3;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取产权类型
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                // Action doGetPropertyRightType; an "OK" reply becomes message 4.
                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetPropertyRightType")
                        .add("token", token)
                        .build();

                String url = ConstUtils.API_URL;
                Request request = new Request.Builder().post(formBody).url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String result;
                            try {
                                result = response.body().string();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 4;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取装修情况
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                // Action doGetFitmentType; an "OK" reply becomes message 5 (decoration levels).
                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetFitmentType")
                        .add("token", token)
                        .build();

                String url = ConstUtils.API_URL;
                Request request = new Request.Builder().post(formBody).url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String result;
                            try {
                                result = response.body().string();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 5;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取房证年限
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                // Action doGetHouseCertificateYear; an "OK" reply becomes message 6.
                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetHouseCertificateYear")
                        .add("token", token)
                        .build();

                String url = ConstUtils.API_URL;
                Request request = new Request.Builder().post(formBody).url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String result;
                            try {
                                result = response.body().string();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 6;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取建筑类别
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                // Action doGetHouseBuildingType; an "OK" reply becomes message 7 (building types).
                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetHouseBuildingType")
                        .add("token", token)
                        .build();

                String url = ConstUtils.API_URL;
                Request request = new Request.Builder().post(formBody).url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String result;
                            try {
                                result = response.body().string();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 7;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

    //室
    private void refreshRoomOptions() {
        // Removes every chip and rebuilds the room group; entries "null" or empty are skipped, and
        // the chip at roomIndex uses the highlighted layout.
        roomGroup.removeAllViews();
        roomGroup.setMargin(5);

        LayoutInflater layoutInflater = getLayoutInflater();
        TextView itemView;
        for (int i = 0; i < roomOptions.size(); i++) {
            if ("null".equals(roomOptions.get(i).toString()) || "".equals(roomOptions.get(i).toString())) {//如果等于"null"
                continue;

            } else {
                if (roomIndex == i) {
                    itemView = (TextView) layoutInflater.inflate(R.layout.text_list_item, null);
                } else {
                    itemView = (TextView) layoutInflater.inflate(R.layout.text_list_hui, null);
                }

                itemView.setText(roomOptions.get(i));
                // The tag holds the list position, so the click handler indexes roomOptions
                // directly even if entries were skipped.
                itemView.setTag(i);
                itemView.setWidth(itemWidth);
                final TextView label = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A chip pick replaces any typed value with the first character of the
                        // option, for example "3室" gives "3".
                        roomIndex = Integer.parseInt(label.getTag().toString());
                        roomText = roomOptions.get(roomIndex).substring(0, 1);

                        // Unpicked hall and bathroom default to their first options, "0厅" and
                        // "0卫".
                        if (hallIndex == -1) {
                            hallIndex = 0;
                        }
                        if (bathroomIndex == -1) {
                            bathroomIndex = 0;
                        }
                        if (roomIndex > -1) {
                            roomText = roomOptions.get(roomIndex).substring(0, 1);
                        }
                        if (hallIndex > -1) {
                            hallText = hallOptions.get(hallIndex).substring(0, 1);
                        }
                        if (bathroomIndex > -1) {
                            bathroomText = bathroomOptions.get(bathroomIndex).substring(0, 1);
                        }
                        houseSummaryText.setText(roomText + "房" + hallText + "厅" + bathroomText + "卫");

                        // A non-empty room value fills title slot 4 and description slot 5, each
                        // as for example "3房 ", unless the user edited that text.
                        if (!generatedTitleOverridden && !"".equals(roomText)) {
                            titleParts[4] = roomText + "房 ";
                            generatedTitle = joinNonEmpty(titleParts);
                            titleInput.setText(generatedTitle);
                        }
                        if (!contentEdited && !"".equals(roomText)) {
                            descriptionParts[5] = roomText + "房 ";
                            contentText = joinNonEmpty(descriptionParts);
                            contentEdit.setText(contentText);
                        }

                        // Hides the keyboard and clears focus from all six pick inputs, so the
                        // next tap on one gains focus and its listener runs again.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        roomPickBox.setBackgroundResource(R.drawable.input_border);
                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();

                        // 选择
                        refreshBathroomOptions();
                        refreshHallOptions();
                        refreshRoomOptions();
                    }
                });
                roomGroup.addView(itemView);
            }
        }
    }

    //厅
    private void refreshHallOptions() {
        // Same rebuild pattern for halls, highlighting hallIndex.
        hallGroup.removeAllViews();
        hallGroup.setMargin(5);

        LayoutInflater layoutInflater = getLayoutInflater();
        TextView itemView;
        for (int i = 0; i < hallOptions.size(); i++) {
            if ("null".equals(hallOptions.get(i).toString()) || "".equals(hallOptions.get(i).toString())) {//如果等于"null"
                continue;

            } else {
                if (hallIndex == i) {
                    itemView = (TextView) layoutInflater.inflate(R.layout.text_list_item, null);
                } else {
                    itemView = (TextView) layoutInflater.inflate(R.layout.text_list_hui, null);
                }

                itemView.setText(hallOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);
                final TextView label = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Hall picks default unpicked room to "1室" and bathroom to "0卫"; example:
                        // picking "2厅" alone gives 1房2厅0卫.
                        hallIndex = Integer.parseInt(label.getTag().toString());
                        hallText = hallOptions.get(hallIndex).substring(0, 1);

                        if (roomIndex == -1) {
                            roomIndex = 0;
                        }
                        if (bathroomIndex == -1) {
                            bathroomIndex = 0;
                        }
                        if (roomIndex > -1) {
                            roomText = roomOptions.get(roomIndex).substring(0, 1);
                        }
                        if (hallIndex > -1) {
                            hallText = hallOptions.get(hallIndex).substring(0, 1);
                        }
                        if (bathroomIndex > -1) {
                            bathroomText = bathroomOptions.get(bathroomIndex).substring(0, 1);
                        }

                        hallPickBox.setBackgroundResource(R.drawable.input_border);
                        houseSummaryText.setText(roomText + "房" + hallText + "厅" + bathroomText + "卫");

                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();

                        // 选择
                        refreshBathroomOptions();
                        refreshHallOptions();
                        refreshRoomOptions();
                    }
                });
                hallGroup.addView(itemView);
            }
        }
    }

    /**
     * Same rebuild pattern for bathrooms, with the highlighted and plain layouts loaded by
     * resource number.
     */
    private void refreshBathroomOptions() {
        bathroomGroup.removeAllViews();
        bathroomGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < bathroomOptions.size(); i++) {
            if (!"null".equals(bathroomOptions.get(i).toString()) && !("".equals(bathroomOptions.get(i)
                    .toString()))) {
                TextView itemView;
                // the selected option is inflated from the highlighted item layout
                if (bathroomIndex == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(bathroomOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bathroom picks default unpicked room and hall to index 0, so "2卫" alone
                        // gives 1房0厅2卫.
                        bathroomIndex = Integer.parseInt(finalItemView
                                .getTag().toString());

                        bathroomText = bathroomOptions.get(bathroomIndex).substring(0, 1);


                        if(roomIndex==-1){
                            roomIndex=0;
                        }
                        if(hallIndex==-1){
                            hallIndex=0;
                        }


                        if(roomIndex>-1){
                            roomText = roomOptions.get(roomIndex).substring(0, 1);
                        }
                        if(hallIndex>-1){
                            hallText = hallOptions.get(hallIndex).substring(0, 1);
                        }
                        if(bathroomIndex>-1){
                            bathroomText = bathroomOptions.get(bathroomIndex).substring(0, 1);
                        }
                        bathroomContainer.setBackgroundResource(2131230895);

                        houseSummaryText.setText(roomText + "房" + hallText +
                                "厅" + bathroomText + "卫");

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();



                        refreshBathroomOptions();
                        refreshRoomOptions();
                        refreshHallOptions();
                    }
                });
                bathroomGroup.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the direction chips. A pick only updates directionLabel.
     */
    private void refreshDirectionOptions() {
        // Rebuilds the direction chips from the server list, highlighting directionIndex.
        directionGroup.removeAllViews();
        directionGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < directionOptions.size(); i++) {
            if (!"null".equals(directionOptions.get(i).toString()) && !("".equals(directionOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (directionIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(directionOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the list position, so directionOptions.get gives the tapped
                        // label.
                        directionIndex = Integer.parseInt(finalItemView
                        .getTag().toString());
                        directionLabel.setText(directionOptions.get(directionIndex));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();



                        refreshDirectionOptions();
                    }
                });
                directionGroup.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the house type chips. A pick only updates houseTypeLabel.
     */
    private void refreshHouseTypeOptions() {
        // Rebuilds the house type chips, highlighting houseTypeIndex.
        houseTypeGroup.removeAllViews();
        houseTypeGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < houseTypeOptions.size(); i++) {
            if (!"null".equals(houseTypeOptions.get(i).toString()) && !("".equals(houseTypeOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (houseTypeIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(houseTypeOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        houseTypeIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        houseTypeLabel.setText(houseTypeOptions.get(houseTypeIndex));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();



                        refreshHouseTypeOptions();
                    }
                });
                houseTypeGroup.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the limit-year chips from limitYearOptions, highlighting typeIndex.
     */
    private void refreshTypeOptions() {


        limitYearGroup.removeAllViews();
        limitYearGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < limitYearOptions.size(); i++) {
            if (!"null".equals(limitYearOptions.get(i).toString()) && !("".equals(limitYearOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (typeIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(limitYearOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A pick writes the label to limitYearView and redraws the group.
                        typeIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        limitYearView.setText((
                                limitYearOptions.get(typeIndex)));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();



                        refreshTypeOptions();
                    }
                });
                limitYearGroup.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the property right chips. A pick only updates propertyRightLabel.
     */
    private void refreshPropertyRightOptions() {
        // Rebuilds the property right chips, highlighting propertyRightIndex.
        propertyRightGroup.removeAllViews();
        propertyRightGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < propertyRightOptions.size(); i++) {
            if (!"null".equals(propertyRightOptions.get(i).toString()) && !("".equals(propertyRightOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (propertyRightIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(propertyRightOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        propertyRightIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        propertyRightLabel.setText((
                                propertyRightOptions.get(propertyRightIndex)));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();



                        refreshPropertyRightOptions();
                    }
                });
                propertyRightGroup.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the decoration chips; a pick also feeds the title and description.
     */
    private void refreshDecorationOptions() {
        decorationGroup.removeAllViews();
        decorationGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < decorationOptions.size(); i++) {
            if (!"null".equals(decorationOptions.get(i).toString()) && !("".equals(decorationOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (decorationIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(decorationOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        decorationIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        decorationLabel.setText((
                                decorationOptions.get(decorationIndex)));

                        // Decoration fills title slot 3 and description slot 4, each with a
                        // trailing space, before the flags decide whether those texts are
                        // rewritten.
                        titleParts[3] = (decorationOptions.get(decorationIndex) +" ");
                        descriptionParts[4] = (decorationOptions.get(decorationIndex) +" ");
                        if (!generatedTitleOverridden) {
                            generatedTitle = joinNonEmpty(titleParts);
                            titleInput.setText(generatedTitle);
                        }

                        if (!contentEdited) {
                            contentText = joinNonEmpty(descriptionParts);
                            contentEdit.setText(contentText);
                        }

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();



                        refreshDecorationOptions();
                    }
                });
                decorationGroup.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the years chips. A pick may clear featureSelected[9] and sets or clears feature slot 0.
     */
    private void refreshYearsOptions() {
        // Rebuilds the certificate-years chips, highlighting yearsIndex.
        certificateYearsGroup.removeAllViews();
        certificateYearsGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < certificateYearsOptions.size(); i++) {
            if (!"null".equals(certificateYearsOptions.get(i).toString()) && !("".equals(certificateYearsOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (yearsIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(certificateYearsOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yearsIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        certificateYearsText.setText((
                                certificateYearsOptions.get(yearsIndex)));

                        // When the limit-year pick is not index 2, feature chip 9 is cleared and
                        // the feature group and label line redrawn.
                        if(typeIndex!=2){
                            featureSelected[9] = false;
                            renderFeatureGroup();
                            updateSelectedSummary();
                        }

                        if(!featureManual) {
                            // Only the exact text "满五" fills slot 0 ("满五 "); any other choice
                            // empties it, which also locks the gated "满五" feature chip.
                            if ((certificateYearsText.getText().toString()).equals("满五")) {
                                featureOptions[0] = (certificateYearsOptions.get(yearsIndex) + " ");
                                featureText = joinNonEmpty(featureOptions);
                                sellPointInput.setText(featureText);
                            }else {
                                featureOptions[0] = "";
                                featureText = joinNonEmpty(featureOptions);
                                sellPointInput.setText(featureText);

                            }
                        }

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();



                        refreshYearsOptions();
                    }
                });
                certificateYearsGroup.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the building style chips. A pick writes the chosen text into buildingStyleText.
     */
    private void refreshFloorOptions() {
        // Rebuilds the building type chips, highlighting floorIndex.
        buildingStyleGroup.removeAllViews();
        buildingStyleGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < buildingStyleOptions.size(); i++) {
            if (!"null".equals(buildingStyleOptions.get(i).toString()) && !("".equals(buildingStyleOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (floorIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(buildingStyleOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        floorIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        buildingStyleText.setText((
                                buildingStyleOptions.get(floorIndex)));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();



                        refreshFloorOptions();
                    }
                });
                buildingStyleGroup.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the unit chips from buildingNumbers, with the selection held in elevatorIndex (starts
     * at 1).
     */
    private void refreshUnitOptions() {
        // Rebuilds the elevator chips (1梯 to 8梯), highlighting elevatorIndex.
        elevatorGroup.removeAllViews();
        elevatorGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < buildingNumbers.size(); i++) {
            if (!"null".equals(buildingNumbers.get(i).toString()) && !("".equals(buildingNumbers.get(i)
                    .toString()))) {
                TextView itemView;
                if (elevatorIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(buildingNumbers.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A pick writes the first character, for example "3梯" gives "3", which
                        // triggers the slot 7 rebuild through elevatorCountInput's watcher.
                        elevatorIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        elevatorCountInput.setText(buildingNumbers.get(elevatorIndex)
                                .substring(0, 1));
                        elevatorPickBox.setBackgroundResource(2131230895);

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();

                        refreshUnitOptions();
                    }
                });
                elevatorGroup.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds the storey chips, with the selection held in householdIndex (starts at 3, so the fourth
     * listed option is highlighted first).
     */
    private void refreshStoreyOptions() {
        // Rebuilds the storey chips (1户 to 8户), highlighting householdIndex.
        householdGroup.removeAllViews();
        householdGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < householdOptions.size(); i++) {
            if (!"null".equals(householdOptions.get(i).toString()) && !("".equals(householdOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (householdIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(householdOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        householdIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        // As with the unit chips, only the first character of the option is
                        // written, here into householdCountInput.
                        householdCountInput.setText(householdOptions.get(householdIndex)
                                .substring(0, 1));
                        // Marks householdPickBox with the same background resource used for the other
                        // filled rows.
                        householdPickBox.setBackgroundResource(2131230895);

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        roomPickInput.clearFocus();
                        hallPickInput.clearFocus();
                        bathroomPickInput.clearFocus();
                        elevatorPickInput.clearFocus();
                        householdPickInput.clearFocus();
                        addressEdit2.clearFocus();

                        refreshStoreyOptions();
                    }
                });
                householdGroup.addView(itemView);
            }
        }
    }

    /**
     * 渲染选择文本
     */
    private void renderChoices(){
        //先清空布局
        commissionGroup.removeAllViews();
        //设置间距
        commissionGroup.setMargin(5);
        //准备开始添加布局
        LayoutInflater inflater = getLayoutInflater();
        // Skipped entries keep their index. The tag is the position in commissionOptions, not in the
        // group, so commissionIndex indexes commissionOptions directly.
        for(int i = 0;i<commissionOptions.size();i++) {
            // Skips "null" or empty entries; the six fixed commission strings never match.
            if("null".equals(commissionOptions.get(i).toString())||"".equals(commissionOptions.get(i).toString())) {//不加入空字符串
                continue;
            }
            final TextView itemView;
            // The chip at commissionIndex uses the selected layout textview2.
            if(commissionIndex ==i){//当前选中的项
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                itemView = (TextView) inflater.inflate(R.layout.textview,null);
            }
            itemView.setText(commissionOptions.get(i));
            //将位置存储
            itemView.setTag(i);
            //设置文本框的长度
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick goes to agentCommissionView, whose watcher sets or clears the
                    // low-commission label; "1.5" gives "低佣金1.5% ".
                    commissionIndex= Integer.parseInt(itemView.getTag().toString());
                    agentCommissionView.setText(commissionOptions.get(commissionIndex));
                    renderChoices();
                    commissionPickBox.setBackgroundResource(R.drawable.border);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    roomPickInput.clearFocus();hallPickInput.clearFocus();
                    bathroomPickInput.clearFocus();elevatorPickInput.clearFocus();
                    householdPickInput.clearFocus();addressEdit2.clearFocus();
                }
            });
            commissionGroup.addView(itemView);
        }
    }

    /**
     * 渲染第一组标签
     */
    private void renderEstateGroup() {
        //先清空布局
        groupEstate.removeAllViews();
        //设置间距
        groupEstate.setMargin(5);
        //准备开始添加布局
        LayoutInflater inflater = getLayoutInflater();

        // Renders the estate chips from estateOptions, choosing textview2 for selected ones.
        for(int i = 0;i<estateOptions.length;i++) {
            if("null".equals(estateOptions[i])||"".equals(estateOptions[i])) {//不加入空字符串
                continue;
            }
            final TextView itemView;
            //true为已经被选择
            if(estateSelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);//选中后的textview
            }else {
                // Unselected index 3 uses the textview3 layout.
                if(i==3) {//特殊样式
                    itemView = (TextView) inflater.inflate(R.layout.textview3,null);
                }else {
                    itemView = (TextView) inflater.inflate(R.layout.textview, null);
                }
            }
            itemView.setText(estateOptions[i]);
            //将位置存储
            itemView.setTag(i);
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Each tap flips one flag, redraws the group and refreshes the label line
                        // and villageMatchingInput.
                        estateSelected[Integer.parseInt(itemView.getTag().toString())] = !estateSelected[Integer.parseInt(itemView.getTag().toString())];
                        renderEstateGroup();
                        updateParkingSummary();
                }
            });
            groupEstate.addView(itemView);
        }
    }

    /**
     * 渲染停车位类型
     */
    private void renderParkingGroup() {
        // Renders the parking chips from parkingTypes; a tap toggles and runs
        // updateParkingSummary.
        groupParking.removeAllViews();
        groupParking.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for(int i = 0;i<parkingTypes.length;i++) {
            if("null".equals(parkingTypes[i])||"".equals(parkingTypes[i])) {
                continue;
            }
            final TextView itemView;
            if(parkingSelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                itemView = (TextView) inflater.inflate(R.layout.textview, null);
            }
            itemView.setText(parkingTypes[i]);
            itemView.setTag(i);
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling parking labels rewrites villageMatchingInput unless
                    // suppressTagUpdate is set.
                    parkingSelected[Integer.parseInt(itemView.getTag().toString())] = !parkingSelected[Integer.parseInt(itemView.getTag().toString())];
                    renderParkingGroup();
                    updateParkingSummary();
                }
            });
            groupParking.addView(itemView);
        }
    }

    /**
     * 渲染功能选项
     */
    private void renderFeatureGroup() {
        // Renders the feature chips; selected ones use textview2, and unselected indices 0, 1, 2,
        // 9, 10 and 12 use textview3.
        groupFeature.removeAllViews();
        groupFeature.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for(int i = 0;i<featureChoices.length;i++) {
            if("null".equals(featureChoices[i])||"".equals(featureChoices[i])) {
                continue;
            }
            final TextView itemView;
            if(featureSelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                if(i==0||i==1||i==2||i==9||i==10||i==12) {
                    itemView = (TextView) inflater.inflate(R.layout.textview3,null);
                }else{
                    itemView = (TextView) inflater.inflate(R.layout.textview, null);
                }
            }
            itemView.setText(featureChoices[i]);
            itemView.setTag(i);
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //满五、唯一住房、有电梯只有在对应的特色文本不为空时才能切换
                    if("满五".equals(featureChoices[Integer.parseInt(itemView.getTag().toString())])){
                        // Toggles only while featureOptions slot 0 holds the certificate-years
                        // text.
                        if(!"".equals(featureOptions[0])){
                            featureSelected[Integer.parseInt(itemView.getTag().toString())] = !featureSelected[Integer.parseInt(itemView.getTag().toString())];
                            renderFeatureGroup();
                            // These gated toggles refresh only the summary line. featureOptions[4]
                            // and sellPointInput keep their old text.
                            updateSelectedSummary();
                        }
                    }else if("唯一住房".equals(featureChoices[Integer.parseInt(itemView.getTag().toString())])){
                        // Toggles only while slot 1 holds the only-home text.
                        if(!"".equals(featureOptions[1])){
                            featureSelected[Integer.parseInt(itemView.getTag().toString())] = !featureSelected[Integer.parseInt(itemView.getTag().toString())];
                            renderFeatureGroup();
                            updateSelectedSummary();
                        }
                    }else if("有电梯".equals(featureChoices[Integer.parseInt(itemView.getTag().toString())])){
                        // Toggles only while slot 2 holds the elevator text.
                        if(!"".equals(featureOptions[2])){
                            featureSelected[Integer.parseInt(itemView.getTag().toString())] = !featureSelected[Integer.parseInt(itemView.getTag().toString())];
                            renderFeatureGroup();
                            updateSelectedSummary();
                        }
                    }else{
                        // Free chips always toggle and rebuild featureOptions slot 4.
                        featureSelected[Integer.parseInt(itemView.getTag().toString())] = !featureSelected[Integer.parseInt(itemView.getTag().toString())];
                        renderFeatureGroup();
                        // Only the ungated chips rebuild featureOptions[4] and the text in
                        // sellPointInput.
                        updateFeatureSummary();
                    }
                }
            });
            groupFeature.addView(itemView);
        }
    }

    /**
     * 渲染房主第一条标签
     */
    private void renderOwnershipGroup() {
        // Renders the ownership chips; unselected index 0 uses textview3.
        groupOwnership.removeAllViews();
        groupOwnership.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for(int i = 0;i<ownershipOptions.length;i++) {
            if("null".equals(ownershipOptions[i])||"".equals(ownershipOptions[i])) {
                continue;
            }
            final TextView itemView;
            if(ownershipSelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                if(i==0){
                    itemView = (TextView) inflater.inflate(R.layout.textview3,null);
                }else{
                    itemView = (TextView) inflater.inflate(R.layout.textview, null);
                }
            }
            itemView.setText(ownershipOptions[i]);
            itemView.setTag(i);
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles one ownership flag and rebuilds the owner tag text.
                    ownershipSelected[Integer.parseInt(itemView.getTag().toString())] = !ownershipSelected[Integer.parseInt(itemView.getTag().toString())];
                    renderOwnershipGroup();
                    updateTagSummary();
                }
            });
            groupOwnership.addView(itemView);
        }
    }

    /**
     * 渲染房主第二条标签
     */
    private void renderUrgencyGroup() {
        // Renders the urgency chips; unselected index 0 uses textview3.
        groupUrgency.removeAllViews();
        groupUrgency.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();

        for(int i = 0;i<sellingUrgencies.length;i++) {
            if("null".equals(sellingUrgencies[i])||"".equals(sellingUrgencies[i])) {
                continue;
            }
            final TextView itemView;
            if(urgencySelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
               if(i==0){
                   itemView = (TextView) inflater.inflate(R.layout.textview3,null);
               }else{
                   itemView = (TextView) inflater.inflate(R.layout.textview, null);
               }
            }
            itemView.setText(sellingUrgencies[i]);
            itemView.setTag(i);
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Urgency toggles feed updateTagSummary like the other owner groups.
                        urgencySelected[Integer.parseInt(itemView.getTag().toString())] = !urgencySelected[Integer.parseInt(itemView.getTag().toString())];
                        renderUrgencyGroup();
                        updateTagSummary();
                }
            });
            groupUrgency.addView(itemView);
        }
    }

    /**
     * 渲染房主标签
     */
    private void renderPriceGroup() {
        // Renders the price chips with the plain and selected layouts only.
        groupPrice.removeAllViews();
        groupPrice.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();

        for(int i = 0;i<priceOptions.length;i++) {
            if("null".equals(priceOptions[i])||"".equals(priceOptions[i])) {
                continue;
            }
            final TextView itemView;
            if(priceSelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                itemView = (TextView) inflater.inflate(R.layout.textview, null);
            }
            itemView.setText(priceOptions[i]);
            itemView.setTag(i);
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        priceSelected[Integer.parseInt(itemView.getTag().toString())] = !priceSelected[Integer.parseInt(itemView.getTag().toString())];
                        renderPriceGroup();
                        updateTagSummary();
                }
            });
            groupPrice.addView(itemView);
        }
    }

    /**
     * 渲染房主标签
     */
    private void renderContactGroup() {
        // Renders the contact-style chips.
        groupContact.removeAllViews();
        groupContact.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        //准备开始添加布局
        for(int i = 0;i<contactStyles.length;i++) {
            if("null".equals(contactStyles[i])||"".equals(contactStyles[i])) {
                continue;
            }
            final TextView itemView;
            if(contactSelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                itemView = (TextView) inflater.inflate(R.layout.textview, null);
            }
            itemView.setText(contactStyles[i]);
            itemView.setTag(i);
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        contactSelected[Integer.parseInt(itemView.getTag().toString())] = !contactSelected[Integer.parseInt(itemView.getTag().toString())];
                        renderContactGroup();
                        updateTagSummary();
                }
            });
            groupContact.addView(itemView);
        }
    }

    /**
     * 渲染房主标签
     */
    private void renderKeyStatusGroup() {
        // Renders the key-status chips; unselected index 0 uses textview3.
        groupKeyStatus.removeAllViews();
        groupKeyStatus.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();

        for(int i = 0;i<keyStatuses.length;i++) {
            if("null".equals(keyStatuses[i])||"".equals(keyStatuses[i])) {
                continue;
            }
            final TextView itemView;
            if(keyStatusSelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                if(i==0){
                    itemView = (TextView) inflater.inflate(R.layout.textview3,null);
                }else{
                    itemView = (TextView) inflater.inflate(R.layout.textview, null);
                }
            }
            itemView.setText(keyStatuses[i]);
            itemView.setTag(i);
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        keyStatusSelected[Integer.parseInt(itemView.getTag().toString())] = !keyStatusSelected[Integer.parseInt(itemView.getTag().toString())];
                        renderKeyStatusGroup();
                        updateTagSummary();
                }
            });
            groupKeyStatus.addView(itemView);
        }
    }

    /**
     * 渲染房主标签
     */
    private void renderViewingGroup() {
        // Renders the viewing chips.
        groupViewing.removeAllViews();
        groupViewing.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for(int i = 0;i<viewingOptions.length;i++) {
            if("null".equals(viewingOptions[i])||"".equals(viewingOptions[i])) {
                continue;
            }
            final TextView itemView;
            if(viewingSelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                itemView = (TextView) inflater.inflate(R.layout.textview, null);
            }
            itemView.setText(viewingOptions[i]);
            itemView.setTag(i);
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        viewingSelected[Integer.parseInt(itemView.getTag().toString())] = !viewingSelected[Integer.parseInt(itemView.getTag().toString())];
                        renderViewingGroup();
                        updateTagSummary();
                }
            });
            groupViewing.addView(itemView);
        }
    }

    /**
     * Always refreshes the summary line first. Then, unless suppressTagUpdate is set, it replaces
     * villageMatchingInput with the selected estate and parking labels, each followed by a space.
     * Example: 私家车位 and 月卡车位 selected gives "私家车位 月卡车位 " with a trailing space. Any text typed
     * there is overwritten.
     */
    private void updateParkingSummary() {
        // The label line is refreshed before the flag check.
        updateSelectedSummary();
        if (suppressTagUpdate) {
            return;
        }
        String merged = "";
        for (int i = 0; i < estateSelected.length; i++) {
            if (estateSelected[i]) {
                merged = merged + estateOptions[i] + " ";
            }
        }
        for (int i = 0; i < parkingSelected.length; i++) {
            if (parkingSelected[i]) {
                merged = merged + parkingTypes[i] + " ";
            }
        }
        // originalDescription is set before setText so the villageMatchingInput watcher sees equal
        // text and does not set descriptionChangedByUser.
        originalDescription = merged;
        villageMatchingInput.setText(originalDescription);
    }

    /**
     * Same pattern for features. Slot 4 of featureOptions gets the selected feature labels,
     * space-separated, and the joined slots go to sellPointInput.
     */
    private void updateFeatureSummary() {
        // The label line is refreshed before the featureManual check.
        updateSelectedSummary();
        if (featureManual) {
            return;
        }
        String merged = "";
        for (int i = 0; i < featureSelected.length; i++) {
            if (featureSelected[i]) {
                merged = merged + featureChoices[i] + " ";
            }
        }
        // Example: two chosen feature labels A and B give slot 4 "A B ", joined after the other
        // slots.
        featureOptions[4] = merged;
        featureText = joinNonEmpty(featureOptions);
        sellPointInput.setText(featureText);
    }

    /**
     * Refreshes the label line, then, unless descriptionChangedByUser is set, writes the chosen
     * owner tags into sellerAttitudeInput in group order ownership, urgency, price, contact, key
     * status, viewing. Example: 房本在手 and 急售 give "房本在手 急售 ".
     */
    private void updateTagSummary() {
        updateSelectedSummary();
        if (descriptionChangedByUser) {
            return;
        }
        String merged = "";
        for (int i = 0; i < ownershipSelected.length; i++) {
            if (ownershipSelected[i]) {
                merged = merged + ownershipOptions[i] + " ";
            }
        }
        for (int i = 0; i < urgencySelected.length; i++) {
            if (urgencySelected[i]) {
                merged = merged + sellingUrgencies[i] + " ";
            }
        }
        for (int i = 0; i < priceSelected.length; i++) {
            if (priceSelected[i]) {
                merged = merged + priceOptions[i] + " ";
            }
        }
        for (int i = 0; i < contactSelected.length; i++) {
            if (contactSelected[i]) {
                merged = merged + contactStyles[i] + " ";
            }
        }
        for (int i = 0; i < keyStatusSelected.length; i++) {
            if (keyStatusSelected[i]) {
                merged = merged + keyStatuses[i] + " ";
            }
        }
        for (int i = 0; i < viewingSelected.length; i++) {
            if (viewingSelected[i]) {
                merged = merged + viewingOptions[i] + " ";
            }
        }
        // Set before setText so the sellerAttitudeInput watcher sees equal text and does not set
        // suppressTagUpdate.
        originalTitle = merged;
        sellerAttitudeInput.setText(originalTitle);
    }

    /**
     * Joins every selected label of all nine tag groups with commas into houseLabelView, in fixed
     * group order.
     */
    private void updateSelectedSummary() {
        String summary = "";
        for (int i = 0; i < estateSelected.length; i++) {
            if (estateSelected[i]) {
                summary = summary + estateOptions[i] + ",";
            }
        }
        for (int i = 0; i < parkingSelected.length; i++) {
            if (parkingSelected[i]) {
                summary = summary + parkingTypes[i] + ",";
            }
        }
        for (int i = 0; i < featureSelected.length; i++) {
            if (featureSelected[i]) {
                summary = summary + featureChoices[i] + ",";
            }
        }
        for (int i = 0; i < ownershipSelected.length; i++) {
            if (ownershipSelected[i]) {
                summary = summary + ownershipOptions[i] + ",";
            }
        }
        for (int i = 0; i < urgencySelected.length; i++) {
            if (urgencySelected[i]) {
                summary = summary + sellingUrgencies[i] + ",";
            }
        }
        for (int i = 0; i < priceSelected.length; i++) {
            if (priceSelected[i]) {
                summary = summary + priceOptions[i] + ",";
            }
        }
        for (int i = 0; i < contactSelected.length; i++) {
            if (contactSelected[i]) {
                summary = summary + contactStyles[i] + ",";
            }
        }
        for (int i = 0; i < keyStatusSelected.length; i++) {
            if (keyStatusSelected[i]) {
                summary = summary + keyStatuses[i] + ",";
            }
        }
        for (int i = 0; i < viewingSelected.length; i++) {
            if (viewingSelected[i]) {
                summary = summary + viewingOptions[i] + ",";
            }
        }
        // The trailing comma is dropped: "私家车位,急售," becomes "私家车位,急售"; with nothing selected the
        // text stays empty and both validators reject it.
        String trimmed = summary;
        if (!"".equals(trimmed)) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        houseLabelView.setText(trimmed);
    }
}
