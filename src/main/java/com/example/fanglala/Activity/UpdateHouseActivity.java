package com.example.fanglala.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.fanglala.Adapter.EntityAdapter.GridViewAddImgesAdpter;
import com.example.fanglala.Listener.ContractTimeSettingListener;
import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.View.TextViewGroup;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Holds the views and state of the house update form. Every initial value below is set when the
 * instance is constructed, before any lifecycle callback runs.
 */
public class UpdateHouseActivity extends AppCompatActivity {
    private TextView floorLabel;
    private TextView agentCommissionText;
    private TextView dateRangeView;
    private TextView addressLabel;
    private TextView cityLabel;
    private TextView contactLabel;
    private TextView buildingTypeText;
    private TextView decorationLevelText;
    private TextView leaseLabel;
    private MyListener myListener;
    private ContractTimeSettingListener contractTimeSettingListener;
    private EditText houseCodeEdit;
    private EditText buildingNoEdit;
    private EditText houseNoEdit;
    private EditText areaEdit;
    private EditText priceEdit;
    private EditText depositEdit;
    private EditText floorEdit;
    private EditText totalFloorsEdit;
    private EditText elevatorCountEdit;
    private EditText editHousesPerFloor;
    private EditText descriptionEdit;
    private CheckBox cbElevator;
    private LinearLayout contractPanel;
    /**
     * The photo lists have no initializer and are null until assigned. Each list has a matching
     * adapter and count field further down.
     */
    private List<Map<String, Object>> housePhotos;
    private List<Map<String, Object>> roomPhotos;
    private GridView gridHousePhotos;
    private File cameraFile;
    private File certificateFile;
    private int finishedCount;
    private String fileName;
    private RelativeLayout buildingTypeRow;
    private RelativeLayout decorationLevelRow;
    private RelativeLayout facingLayout;
    private TextView districtLabel;
    private TextView ageLabel;
    private CheckBox cbSharedOwner;
    private CheckBox cbPrivate;
    private CheckBox cbUrgent;
    private CheckBox cbExclusive;
    private EditText remarkEdit;
    private EditText detailAddressEdit;
    private TextView saleLabel;
    private RelativeLayout layoutHouseCode;
    private TextViewGroup categoryGroup;
    private TextViewGroup decorationGroup;
    private TextViewGroup featureGroup;
    private List<Map<String, Object>> certificatePhotos;
    private List<Map<String, Object>> contractPhotos;
    private GridViewAddImgesAdpter housePhotosAdapter;
    private GridViewAddImgesAdpter roomPhotosAdapter;
    private GridViewAddImgesAdpter certAdapter;
    private GridViewAddImgesAdpter contractAdapter;
    private int housePhotoCount;
    private int roomPhotoCount;
    private int certificatePhotoCount;
    private int contractImageCount;
    private boolean certificateCopied;
    private boolean contractCopied;
    /**
     * Unlike the flag arrays below, these arrays have no initializer, so they stay null until
     * assigned.
     */
    private File[] roomPhotoFiles;
    private File[] frontPhotos;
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
    private TextViewGroup firstTagGroup;
    private TextViewGroup priceGroup;
    private TextViewGroup rentalGroup;
    private TextViewGroup ageGroup;
    private TextViewGroup attitudeGroup;
    private TextViewGroup occupancyGroup;
    private TextViewGroup levelGroup;
    private TextViewGroup schoolGroup;
    private TextViewGroup agentTagGroup;
    private TextViewGroup preferenceGroup;
    private LinearLayout facilitySection;
    private int itemWidth;
    private EditText editContactName;
    private EditText editContactPhone;
    private EditText editContactNote;
    private LinearLayout contactSection;
    private LinearLayout frontPhotoLayout;
    private LinearLayout houseCodeLayout;
    private List<String> buildingTypeOptions;
    private List<String> orientationOptions;
    private List<String> decorationLevelOptions;
    private List<String> floorList;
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
    private RelativeLayout leaseRow;
    private RelativeLayout layoutLimitYearPicker;
    private RelativeLayout contractTimeLayout;
    private RelativeLayout floorRow;
    private RelativeLayout buildingRow;
    private RelativeLayout decorationRow;
    private RelativeLayout layoutAgentCommissionPicker;
    private RelativeLayout layoutOrientationPicker;
    private RelativeLayout districtRow;
    private RelativeLayout ownerRow;
    private RelativeLayout deadlineRow;
    private RelativeLayout ageRow;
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
     * These strings start empty rather than null, so calling equals or length on them before
     * assignment cannot throw NullPointerException.
     */
    private String houseZoneId = "";
    private String buildingZoneId = "";
    private String yearOfConstruction = "";
    /**
     * This starts with a different literal from onlyHouseFlag and elevatorFlag, which both start
     * with the same one.
     */
    private String exclusiveFlag = "\u5426";
    private String buildingNo = "";
    private String houseType = "";
    private String floor = "";
    private String isPublic = "";
    private String keySequence = "";
    private String createTime = "";
    /**
     * Both flag arrays have exactly nine slots and do not grow with the photo lists. Any index
     * outside 0 to 8 throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] roomPhotoCopied = new boolean[9];
    private boolean[] frontPhotoCopied = new boolean[9];
    /**
     * false and 0 are already Java's field defaults, so these initializers change nothing at
     * construction.
     */
    private boolean compressing = false;
    private int expectedCount = 4;
    private int type = 0;
    private String onlyHouseFlag = "\u662f";
    private String elevatorFlag = "\u662f";
}
