package com.example.fanglala.Activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import com.example.fanglala.Listener.ContractTimeSettingListener;
import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.CheckHouseCodeConfirmView;
import com.example.fanglala.View.ContractTimeSettingView;
import com.example.fanglala.View.LocationPicker;
import com.example.fanglala.View.VillageSearchView;
import com.example.fanglala.chat.adapter.TextWatcherAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import java.util.List;
import java.util.Map;

/**
 * Edit form for one house listing, identified by houseId. Typed counts and picker results are
 * mirrored into summary views as the user works.
 */
public class UpdateHouseActivity extends AppCompatActivity {

    private Button saveButton;
    private RelativeLayout districtRow;
    private RelativeLayout buildingRow;
    private RelativeLayout facingLayout;
    private RelativeLayout decorationRow;
    private RelativeLayout ageRow;
    private RelativeLayout backLayout;
    private RelativeLayout floorRow;
    private RelativeLayout areaRow2;
    private RelativeLayout ownerRow;
    private RelativeLayout leaseRow;
    private RelativeLayout deadlineRow;
    private RelativeLayout contractTimeLayout;
    private RelativeLayout contractToggleLayout;
    private EditText houseCodeEdit;
    private TextView decorationLabel;
    private TextView districtLabel;
    private EditText addressEdit;
    private EditText altHouseCodeEdit;
    private EditText remarkEdit;
    private EditText floorEdit;
    private EditText acreageEdit;
    private EditText areaEdit;
    private EditText priceEdit;
    private EditText buildingNoEdit;
    private EditText detailAddressEdit;
    private EditText descriptionEdit;
    private RelativeLayout floorRowLayout;
    private RelativeLayout buildingRowLayout;
    private RelativeLayout layoutOrientationPicker;
    private RelativeLayout decorationLayout;
    private RelativeLayout layoutLimitYearPicker;
    private RelativeLayout layoutAgentCommissionPicker;
    private CheckBox cbElevator;
    private CheckBox cbUrgent;
    private CheckBox cbPrivate;
    private CheckBox cbSharedOwner;
    private CheckBox balconyBox;
    private String bedroomCount = "";
    private String livingRoomCount = "";
    private String bathroomCount = "";
    private LinearLayout houseCodeLayout;
    /**
     * cbElevator sets this to "是" when checked and "否" when unchecked.
     */
    private String exclusiveFlag = "否";
    private Button resetButton;
    private Button submitButton;
    private Button btnAddPhoto;
    private String houseId;
    private LinearLayout llFooter;
    private RelativeLayout dimOverlay;
    private RelativeLayout contractPanelOverlay;
    private LinearLayout contractPanel;

    private GridView gridHousePhotos;
    private List<Map<String, Object>> housePhotos;

    private GridView gridRoomPhotos;
    private List<Map<String, Object>> roomPhotos;

    private GridView contractGridView;
    private List<Map<String, Object>> certificatePhotos;

    private GridView certificatePhotoGrid;
    private List<Map<String, Object>> certificatePhotos2;

    private EditText bedroomEdit;
    private EditText livingRoomEdit;
    private EditText bathroomEdit;

    private LinearLayout bedroomRow;
    private LinearLayout hallLayout;
    private LinearLayout bathroomLayout;
    private LinearLayout housesPerFloorLayout;
    private LinearLayout contactSection;

    private TextView cityLabel;
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * Yes/no values are kept as the strings "是" and "否". The checkbox pairs overwrite them on each
     * tap.
     */
    private String isOnly = "是";
    private String hasElevator = "是";

    private EditText areaEdit2;
    private EditText editHousesPerFloor;
    private EditText editCustomHousesPerFloor;
    private EditText depositEdit;
    private TextView agentCommissionText;
    /**
     * -1 means no option chosen yet, -2 means the count was typed by hand, and 0 or more indexes
     * the matching options list.
     */
    private int selectedRoomIndex = -1;
    private int selectedHallIndex = -1;
    private int selectedBathroomIndex = -1;
    /**
     * areaState, eighthSelectedIndex and depositState use -1 for a hand-entered value. They start
     * at 1, 3 and -1, so depositState begins in the hand-entered state.
     */
    private int areaState = 1;
    private int eighthSelectedIndex = 3;
    private int depositState = -1;

    /**
     * There are thirteen entries, indices 0 to 12. This class clears only index 10 (owner boxes)
     * and index 11 (urgent box).
     */
    private boolean[] changedFlags = {false, false, false, false, false, false, false, false, false, false, false, false, false};

    private TextView addressLabel;
    private LinearLayout areaRow;

    private ContractTimeSettingListener contractTimeListener;
    private MyListener myListener;

    private List<String> bedroomOptions;
    private List<String> hallOptions;
    private List<String> bathroomOptions;

    private EditText areaSummary;
    private RelativeLayout areaLayout;

    /**
     * Wires every listener of the form. Many rows just open the shared bottom panel, llFooter over
     * dimOverlay, and tapping dimOverlay closes both again.
     */
    private void bindListeners() {
        bedroomEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Typing puts the bedroom count in hand-entered mode (-2), so the option lookup
                // below is skipped for it. The typed text is used as it is, even when it is empty
                // or has several digits.
                selectedRoomIndex = -2;
                bedroomCount = s.toString();
                // A hall or bathroom count not chosen yet (-1) falls back to the first option, so
                // the summary always has three parts. One already typed by hand (-2) keeps its own
                // text.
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
                // Only the first character of an option label is used. Example: typed "3" with
                // hall and bathroom labels starting "1" and "2" gives "3房1厅2卫".
                cityLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                // The option rows are rebuilt only after all three indices and counts have been
                // settled above.
                populateRoomOptions();
                populateHallOptions();
                populateBathroomOptions();
                bedroomRow.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        bedroomEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This runs only when the field gains focus. Just entering the field switches the
                // bedroom count to hand-entered mode with its current text. Leaving it changes
                // nothing.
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
                    cityLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                    populateRoomOptions();
                    populateHallOptions();
                    populateBathroomOptions();
                    bedroomRow.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });

        livingRoomEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // This is the same scheme for the hall count: its own index becomes -2, and unset
                // bedroom and bathroom indices default to 0.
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
                cityLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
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
                    cityLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                    populateRoomOptions();
                    populateHallOptions();
                    populateBathroomOptions();
                    hallLayout.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });

        bathroomEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // This is the same scheme for the bathroom count: its own index becomes -2, and
                // unset hall and bedroom indices default to 0.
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
                cityLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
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
                    cityLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");
                    populateRoomOptions();
                    populateHallOptions();
                    populateBathroomOptions();
                    bathroomLayout.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });

        ownerRow.setOnClickListener(new View.OnClickListener() {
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

        contractPanelOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay hides the contract panel together with the overlay.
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

        areaEdit2.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The area is marked hand-entered (-1) before rebuildGroupSeven runs. areaSummary
                // then mirrors every keystroke, including an emptied field.
                areaState = -1;
                rebuildGroupSeven();
                areaSummary.setText(s.toString());
                areaRow.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        areaEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Entering the field is enough to switch the area to hand entry with its
                    // current text.
                    areaState = -1;
                    rebuildGroupSeven();
                    areaSummary.setText(areaEdit2.getText().toString());
                    areaRow.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });
        editCustomHousesPerFloor.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Hand entry moves the index from its start value 3 to -1 before
                // rebuildGroupEight. The typed text is copied into editHousesPerFloor.
                eighthSelectedIndex = -1;
                rebuildGroupEight();
                editHousesPerFloor.setText(s.toString());
                housesPerFloorLayout.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        editCustomHousesPerFloor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    eighthSelectedIndex = -1;
                    rebuildGroupEight();
                    editHousesPerFloor.setText(editCustomHousesPerFloor.getText().toString());
                    housesPerFloorLayout.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });
        depositEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Hand entry sets depositState to -1 before rebuildGroupNine, and
                // agentCommissionText mirrors the typed text.
                depositState = -1;
                rebuildGroupNine();
                agentCommissionText.setText(s.toString());
                contactSection.setBackgroundResource(R.drawable.bg_login_button);
            }
        });
        depositEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    depositState = -1;
                    rebuildGroupNine();
                    agentCommissionText.setText(depositEdit.getText().toString());
                    contactSection.setBackgroundResource(R.drawable.bg_login_button);
                }
            }
        });

        btnAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Focus is taken off the listed fields before the action. The hand-entry edits for
                // room counts, area, houses per floor and deposit are not in this list.
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                districtLabel.clearFocus();
                addressLabel.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                buildingNoEdit.clearFocus();
                detailAddressEdit.clearFocus();
                descriptionEdit.clearFocus();
                ageRow.clearFocus();
                addressEdit.clearFocus();
                remarkEdit.clearFocus();
                areaEdit.clearFocus();
                areaSummary.clearFocus();
                editHousesPerFloor.clearFocus();
                // Without a token, log in through WeChat first and check the code afterwards
                if ("".equals(SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString()) && !ConstUtils.isLoggedIn) {
                    // The code and house id are kept in ConstUtils statics with needCheckHouseCode
                    // set, so they are still held after the app switches to WeChat for login.
                    ConstUtils.checkHouseCode = houseCodeEdit.getText().toString();
                    ConstUtils.checkHouseId = houseId;
                    ConstUtils.needCheckHouseCode = true;
                    ConstUtils.currentActivity = UpdateHouseActivity.this;
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(UpdateHouseActivity.this, "WX_APP_ID_PLACEHOLDER");
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // WeChat returns the state string unchanged in the login response, so that
                    // response can be matched to this request.
                    req.state = "mlsbc_wx_login";
                    wxapi.sendReq(req);
                } else {
                    // An empty house code stops here with a toast, and no confirm dialog is shown.
                    if (houseCodeEdit.getText().toString().equals("")) {
                        Toast.makeText(UpdateHouseActivity.this, "请先输入房源编码", Toast.LENGTH_LONG).show();
                    } else {
                        // currentActivity is set on both branches before anything that leaves or
                        // covers this screen.
                        ConstUtils.currentActivity = UpdateHouseActivity.this;
                        CheckHouseCodeConfirmView confirmView = new CheckHouseCodeConfirmView(houseCodeEdit.getText().toString(), houseId);
                        confirmView.show();
                    }
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                districtLabel.clearFocus();
                addressLabel.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                buildingNoEdit.clearFocus();
                detailAddressEdit.clearFocus();
                descriptionEdit.clearFocus();
                ageRow.clearFocus();
                addressEdit.clearFocus();
                remarkEdit.clearFocus();
                areaEdit.clearFocus();
                areaSummary.clearFocus();
                editHousesPerFloor.clearFocus();
                if ("".equals(SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString()) && !ConstUtils.isLoggedIn) {
                    // This button reads altHouseCodeEdit, the code field left intact when
                    // cbElevator is checked. btnAddPhoto reads houseCodeEdit instead.
                    ConstUtils.checkHouseCode = altHouseCodeEdit.getText().toString();
                    ConstUtils.checkHouseId = houseId;
                    ConstUtils.needCheckHouseCode = true;
                    ConstUtils.currentActivity = UpdateHouseActivity.this;
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(UpdateHouseActivity.this, "WX_APP_ID_PLACEHOLDER");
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

        gridHousePhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                districtLabel.clearFocus();
                addressLabel.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                buildingNoEdit.clearFocus();
                detailAddressEdit.clearFocus();
                descriptionEdit.clearFocus();
                ageRow.clearFocus();
                addressEdit.clearFocus();
                remarkEdit.clearFocus();
                areaEdit.clearFocus();
                areaSummary.clearFocus();
                editHousesPerFloor.clearFocus();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        RequestOptions requestOptions = new RequestOptions().a(2131558680).b(2131558681);
                        Glide.b(context).a(path).a(requestOptions).a(imageView);
                    }
                };
                // A new loader is registered on ISNav on every tap, before the selector opens.
                ISNav.a().a(imageLoader);
                // House photos are capped at 9. With 4 already in housePhotos, the selector opens
                // for 5 more. The last argument is different for each grid: 0, 2, 3 and 4.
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
                districtLabel.clearFocus();
                addressLabel.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                buildingNoEdit.clearFocus();
                detailAddressEdit.clearFocus();
                descriptionEdit.clearFocus();
                ageRow.clearFocus();
                addressEdit.clearFocus();
                remarkEdit.clearFocus();
                areaEdit.clearFocus();
                areaSummary.clearFocus();
                editHousesPerFloor.clearFocus();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        RequestOptions requestOptions = new RequestOptions().a(2131558680).b(2131558681);
                        Glide.b(context).a(path).a(requestOptions).a(imageView);
                    }
                };
                ISNav.a().a(imageLoader);
                // Room photos are also capped at 9, counted against roomPhotos.
                openImageSelector(view, 9 - roomPhotos.size(), 2);
            }
        });
        contractGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                districtLabel.clearFocus();
                addressLabel.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                buildingNoEdit.clearFocus();
                detailAddressEdit.clearFocus();
                descriptionEdit.clearFocus();
                ageRow.clearFocus();
                addressEdit.clearFocus();
                remarkEdit.clearFocus();
                areaEdit.clearFocus();
                areaSummary.clearFocus();
                editHousesPerFloor.clearFocus();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        RequestOptions requestOptions = new RequestOptions().a(2131558680).b(2131558681);
                        Glide.b(context).a(path).a(requestOptions).a(imageView);
                    }
                };
                ISNav.a().a(imageLoader);
                // Each certificate grid takes one photo: 1 - size is 1 when the list is empty and
                // 0 once it holds a photo.
                openImageSelector(view, 1 - certificatePhotos.size(), 3);
            }
        });
        certificatePhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                districtLabel.clearFocus();
                addressLabel.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                buildingNoEdit.clearFocus();
                detailAddressEdit.clearFocus();
                descriptionEdit.clearFocus();
                ageRow.clearFocus();
                addressEdit.clearFocus();
                remarkEdit.clearFocus();
                areaEdit.clearFocus();
                areaSummary.clearFocus();
                editHousesPerFloor.clearFocus();
                ImageLoader imageLoader = new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        RequestOptions requestOptions = new RequestOptions().a(2131558680).b(2131558681);
                        Glide.b(context).a(path).a(requestOptions).a(imageView);
                    }
                };
                ISNav.a().a(imageLoader);
                // This grid counts against certificatePhotos2, not certificatePhotos.
                openImageSelector(view, 1 - certificatePhotos2.size(), 4);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                districtLabel.clearFocus();
                addressLabel.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                buildingNoEdit.clearFocus();
                detailAddressEdit.clearFocus();
                descriptionEdit.clearFocus();
                ageRow.clearFocus();
                addressEdit.clearFocus();
                remarkEdit.clearFocus();
                areaEdit.clearFocus();
                areaSummary.clearFocus();
                editHousesPerFloor.clearFocus();
                // Save and submit clear focus the same way but call different methods:
                // submitHouseInfo here and submitHouse below.
                submitHouseInfo();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                houseCodeEdit.clearFocus();
                altHouseCodeEdit.clearFocus();
                districtLabel.clearFocus();
                addressLabel.clearFocus();
                floorEdit.clearFocus();
                acreageEdit.clearFocus();
                priceEdit.clearFocus();
                buildingNoEdit.clearFocus();
                detailAddressEdit.clearFocus();
                descriptionEdit.clearFocus();
                ageRow.clearFocus();
                addressEdit.clearFocus();
                remarkEdit.clearFocus();
                areaEdit.clearFocus();
                areaSummary.clearFocus();
                editHousesPerFloor.clearFocus();
                submitHouse();
            }
        });
        cbElevator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked sets exclusiveFlag to "否", clears altHouseCodeEdit and shows
                // decorationLayout. Checked sets "是", clears houseCodeEdit and shows
                // houseCodeLayout.
                if (!cbElevator.isChecked()) {
                    exclusiveFlag = "否";
                    altHouseCodeEdit.setText("");
                    decorationLayout.setVisibility(View.VISIBLE);
                    houseCodeLayout.setVisibility(View.GONE);
                } else {
                    exclusiveFlag = "是";
                    houseCodeEdit.setText("");
                    decorationLayout.setVisibility(View.GONE);
                    houseCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        floorRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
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
                // An empty province or city falls back to the value stored on the device. District
                // has no fallback and may be passed to the picker empty.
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
                LocationPicker locationPicker = new LocationPicker(UpdateHouseActivity.this, strings, "省市区");
                locationPicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                locationPicker.show();
                locationPicker.setLocationPickListener(new LocationPicker.LocationPickListener() {
                    @Override
                    public void onLocationPicked(String msg) {
                        // The whole picked string is shown, while province, city and district get
                        // the separate parts.
                        decorationLabel.setText(msg);
                        // The picked string must hold at least three comma-separated parts. With
                        // fewer, array[1] or array[2] throws ArrayIndexOutOfBoundsException.
                        // Example: "A,B,C" sets province "A", city "B", district "C".
                        String[] array = msg.split(",");
                        province = array[0];
                        city = array[1];
                        district = array[2];
                    }
                });
            }
        });
        buildingRowLayout.setOnClickListener(new View.OnClickListener() {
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
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A village can be searched only when province, city and district are all
                // non-empty. In this class, district is set only by the location picker.
                if (province.equals("") || city.equals("") || district.equals("")) {
                    Toast.makeText(UpdateHouseActivity.this, "请先选择区域信息后再选择小区", Toast.LENGTH_SHORT).show();
                } else {
                    VillageSearchView villagePicker = new VillageSearchView(UpdateHouseActivity.this, province, city, district);
                    villagePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    villagePicker.show();
                    villagePicker.setVillagePickerListener(new VillageSearchView.VillagePickerListener() {
                        @Override
                        public void onPicked(String village) {
                            // Only the text before the first comma is shown. For example, "X,Y"
                            // shows "X".
                            if (village.contains(",")) {
                                String[] array = village.split(",");
                                districtLabel.setText(array[0]);
                            } else {
                                districtLabel.setText(village);
                            }
                        }
                    });
                }
            }
        });
        buildingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is made focusable first, because requestFocus has no effect on a view
                // that cannot take focus.
                floorEdit.setFocusable(true);
                floorEdit.setFocusableInTouchMode(true);
                floorEdit.requestFocus();
                getWindow().setSoftInputMode(5);
            }
        });
        facingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acreageEdit.setFocusable(true);
                acreageEdit.setFocusableInTouchMode(true);
                acreageEdit.requestFocus();
                getWindow().setSoftInputMode(5);
            }
        });
        decorationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEdit.setFocusable(true);
                priceEdit.setFocusableInTouchMode(true);
                priceEdit.requestFocus();
                getWindow().setSoftInputMode(5);
            }
        });
        ageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionEdit.setFocusable(true);
                descriptionEdit.setFocusableInTouchMode(true);
                descriptionEdit.requestFocus();
                getWindow().setSoftInputMode(5);
            }
        });
        floorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        layoutLimitYearPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        areaRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contractTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contractTimeListener is assigned further down in this method. It is read only
                // when the row is tapped, and by then it is set.
                ContractTimeSettingView contractTime = new ContractTimeSettingView(UpdateHouseActivity.this, contractTimeListener);
                contractTime.show();
            }
        });

        myListener = new MyListener() {
            @Override
            public void onCallback() {
                refreshNoteText();
            }
        };
        contractTimeListener = new ContractTimeSettingListener() {
            @Override
            public void onTimeSettingChanged() {
                refreshDateRange();
            }
        };
        deadlineRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        leaseRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimOverlay.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);
            }
        });
        cbUrgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cbUrgent and cbPrivate act as a pair: a tap forces the tapped box on and the
                // other off, so tapping a checked box leaves it checked.
                cbUrgent.setChecked(true);
                cbPrivate.setChecked(false);
                hasElevator = "否";
                // The flag is cleared before buildFeatureTags, and the tags are rebuilt before
                // updateSummary.
                changedFlags[11] = false;
                buildFeatureTags();
                updateSummary();
            }
        });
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
                // cbSharedOwner and balconyBox form the same kind of pair. This one sets isOnly to
                // "否", clears changedFlags[10], then rebuilds tags and summary.
                cbSharedOwner.setChecked(true);
                balconyBox.setChecked(false);
                isOnly = "否";
                changedFlags[10] = false;
                buildFeatureTags();
                updateSummary();
            }
        });
        balconyBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSharedOwner.setChecked(false);
                balconyBox.setChecked(true);
                isOnly = "是";
            }
        });
    }

}
