package com.example.fanglala.Activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.fanglala.Listener.ContractTimeSettingListener;
import com.example.fanglala.Listener.MyListener;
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
 * 发布房源
 */
public class PublishActivity extends AppCompatActivity {
	private RelativeLayout headerLayout;
	private RelativeLayout bottomLayout;//房源编码行
	private Button btnActionJ;
	private String houseId;//房源id
	private Button btnActionG;
	private GridView imageGridFour;
	private RelativeLayout rowLayoutTwo;//小区
	private RelativeLayout areaLayout;
	private TextView communityName;//小区
	private TextView regionText;//省市区
	private EditText houseCode8Input;//房源编码
	private RelativeLayout exclusiveSectionLayout;
	private CheckBox cbOptionC,cbOptionD;//带电梯 是 否
	private LinearLayout houseCodeLayout;//独家房源编码布局
	private EditText exclusiveCode;//独家房源编码
	private CheckBox cbOptionA,cbOptionB;//唯一住房 是 否
	private RelativeLayout areaRow2;
	private RelativeLayout addressRow;
	private RelativeLayout floorLayout;
	private EditText floorInput;
	private RelativeLayout areaInputRow;//面积
	private EditText areaInput;//面积
	private RelativeLayout orientationSection;
	private EditText rentInput;
	private EditText priceInput;//标签文本
	private EditText areaEdit;//房
	private EditText areaInput2;//厅
	private EditText bathroomPickInput;//卫
	private EditText etInputBy;//梯
	private EditText etInputBz;//户
	private EditText commissionInput;//佣金
	private RelativeLayout pickerOverlay;//底部选择列表
	private LinearLayout pickerPanel;//底部选择列表
	private LinearLayout itemLayoutFour;
	private LinearLayout hallLayout;
	private LinearLayout hallCountRow;
	private LinearLayout bathroomCountRow;
	private LinearLayout bathroomContainer;
	private RelativeLayout contractTimeRow;
	private RelativeLayout certificateRow;//合同时间选择
	private ContractTimeSettingListener contractTimeListener;
	private RelativeLayout contractPickerOverlay;
	private LinearLayout contractPickerPanel;
	private MyListener publishListener;
	private GridView photoGrid;
	private TextView agentCommissionView;//佣金
	private LinearLayout itemLayoutTwo;
	private EditText contentEditTwo;//户数
	private RelativeLayout areaSection;
	private CheckBox houseCodeToggleBox;//是否独家
	private RelativeLayout descriptionRow;
	private EditText titleEditInput;
	private EditText descriptionEditInput;
	private EditText elevatorCountInput;//梯数
	private EditText contentEdit;//房源描述
	private EditText detailEditFour;//房源标题
	private EditText detailEditSeven;//年份
	private Button btnActionH;
	private Button btnActionI;
	private List<Map<String, Object>> imageListTwo;
	private List<Map<String, Object>> imageListThree;
	private List<Map<String, Object>> imageListFour;
	private GridView imageGridTwo;
	private GridView imageGridThree;
	private List<Map<String, Object>> communityPhotos;
	private RelativeLayout buildingRow;
	private TextView houseSummaryText;//几房几厅几卫
	private List<String> roomOptions,hallOptions,bathroomOptions;
	private RelativeLayout certificateRow2;
	private RelativeLayout decorationLayout;
	private RelativeLayout backLayout;
	private RelativeLayout agencySectionLayout;//区域选择
	/**
	 * Thirteen flags. cbOptionB clears index 10 and cbOptionD clears index 11 before renderCoGroup
	 * runs.
	 */
	private boolean[] checkStates = { false, false, false,false,false,false,false,false,false,false,false,false,false };
	private String roomText = "",hallText = "",bathroomText = "";
	private TextView areaText;
	private String exclusiveFlag = "否";//是否独家
	private String provinceCode = "",cityCode = "",areaCode = "";
	private String isOnlyFlag = "否";//是否唯一住房
	private String elevatorChoice = "是";//是否带电梯
	private RelativeLayout roomPickerTrigger;
	// -1 未选择，-2 手动输入
	private int roomIndex = -1,hallIndex = -1,bathroomIndex = -1;
	private int elevatorIndex = 1;
	private int householdIndex = 3;
	private int commissionIndex = -1;
	/**
	 * Title slots: 0 is the part after the comma in the community pick (up to 5 chars), 1 is the
	 * community name (up to 6 chars plus a space), 2 is the year and 4 is the room count.
	 */
	private String[] roomTitleParts = { "", "", "", "", "" };//房源标题各部分
	/**
	 * Description slots: 1 is the "推荐房源：" prefix, 2 the community name, 3 the year, 5 the rooms, 6
	 * the area and 7 elevators and households. Slot 7 keeps its default until either count field
	 * changes.
	 */
	private String[] descriptionParts = { "", "","", "", "", "", "","2梯4户 " };//房源描述各部分
	/**
	 * Tag slots: 1 is the only-housing tag, 2 the elevator tag and 3 the low-commission tag. The
	 * checkbox handlers write slots 1 and 2.
	 */
	private String[]  featureOptions = { "", "唯一住房 ", "带电梯 ","" ,""}; // 标签各部分（唯一住房、电梯、佣金）
	private String generatedTitle = "";//自动生成的标题
	private String contentText = "";//自动生成的描述
	private String featureText = "";//自动生成的标签
	private String originalTitle = "";
	private String originalDescription = "";
	/**
	 * Set by the watchers when a field's text differs from the last generated value. Once true,
	 * the matching auto-update is skipped.
	 */
	private boolean generatedTitleOverridden = false;//标题被手动修改
	private boolean contentEdited = false;//描述被手动修改
	private boolean featureManual = false;//标签被手动修改
	private boolean suppressTagUpdate = false;
	private boolean descriptionChangedByUser = false;

	/**
	 * Every view, option list and the parts arrays must be set before this runs. Several listeners
	 * feed each other through setText, so their guards keep the chains from looping.
	 */
	private void bindListeners() {
		// Typing a room count switches rooms to manual entry (-2) and fills any unselected hall or
		// bathroom index with 0, so the summary never has an empty part for those. An empty room
		// text leaves title and description as they are.
		areaEdit.addTextChangedListener(new TextWatcherAdapter(){
			// The title and description update only while they have not been overridden and the
			// room text is not empty. Example: typing "3" sets title slot 4 and description slot 5
			// to "3房 ".
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				super.onTextChanged(charSequence, start, before, count);
				roomIndex = -2;
				roomText = charSequence.toString();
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
					roomTitleParts[4] = roomText +"房 ";
					// generatedTitle must be assigned before setText. The title watcher compares
					// against it, and a mismatch would mark the title as edited by hand.
					generatedTitle = joinNonEmpty(roomTitleParts);
					detailEditFour.setText(generatedTitle );
				}
				if (contentEdited || "".equals(roomText)) {} else {
					descriptionParts[5] = roomText +"房 ";
					contentText = joinNonEmpty(descriptionParts);
					contentEdit.setText(contentText);
				}
				// All three lists are refreshed because the hall and bathroom indexes may have
				// just moved from -1 to 0.
				refreshRoomOptions();
				refreshHallOptions();
				refreshBathroomOptions();
				hallLayout.setBackgroundResource(2131230896);
			}
		});
		// Gaining focus applies the same switch as typing, so focus alone puts rooms into manual
		// mode with the field's current text. Keep this copy in step with the watcher above.
		areaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					roomIndex = -2;
					roomText = areaEdit.getText().toString();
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
						roomTitleParts[4] = roomText +"房 ";
						generatedTitle = joinNonEmpty(roomTitleParts);
						detailEditFour.setText(generatedTitle );
					}
					if (contentEdited || "".equals(roomText)) {} else {
						descriptionParts[5] = roomText +"房 ";
						contentText = joinNonEmpty(descriptionParts);
						contentEdit.setText(contentText);
					}
					refreshRoomOptions();
					refreshHallOptions();
					refreshBathroomOptions();
					hallLayout.setBackgroundResource(2131230896);
				}
			}
		});
		// Unlike the room field, hall and bathroom edits update only the summary line, never the
		// title or description.
		areaInput2.addTextChangedListener(new TextWatcherAdapter(){//厅数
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
				itemLayoutFour.setBackgroundResource(2131230896);
			}
		});
		areaInput2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hallIndex = -2;
					hallText = areaInput2.getText().toString();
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
					itemLayoutFour.setBackgroundResource(2131230896);
				}
			}
		});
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

		roomPickerTrigger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerPanel.setVisibility(View.VISIBLE);
				pickerOverlay.setVisibility(View.VISIBLE);
			}
		});
		certificateRow2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerPanel.setVisibility(View.VISIBLE);
				pickerOverlay.setVisibility(View.VISIBLE);
			}
		});
		contractPickerOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contractPickerOverlay.setVisibility(View.GONE);
				contractPickerPanel.setVisibility(View.GONE);
			}
		});

		titleEditInput.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if (!s.toString().equals(originalTitle)) {
					suppressTagUpdate = true;  // 检测变动
				}
			}
		});

		descriptionEditInput.addTextChangedListener(new TextWatcherAdapter() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if (!s.toString().equals(originalDescription)) {
					descriptionChangedByUser = true;  // 检测变动
				}
			}

		});
		pickerOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerPanel.setVisibility(View.GONE);
				pickerOverlay.setVisibility(View.GONE);
			}
		});

		// Manual elevator count sets elevatorIndex to -1 rather than -2. Mirroring into
		// elevatorCountInput triggers that field's watcher, which rebuilds description slot 7.
		etInputBy.addTextChangedListener(new TextWatcherAdapter() {//梯数
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				super.onTextChanged(charSequence, start, before, count);
				elevatorIndex = -1;
				refreshUnitOptions();
				elevatorCountInput.setText(charSequence.toString());
				itemLayoutTwo.setBackgroundResource(2131230896);
			}

		});
		etInputBy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					elevatorIndex = -1;
					refreshUnitOptions();
					elevatorCountInput.setText(etInputBy.getText().toString());

					itemLayoutTwo.setBackgroundResource(2131230896);
				}
			}
		});

		// Manual household count follows the same chain: contentEditTwo's watcher rebuilds
		// description slot 7.
		etInputBz.addTextChangedListener(new TextWatcherAdapter() {//户数
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				super.onTextChanged(charSequence, start, before, count);
				householdIndex = -1;
				refreshStoreyOptions();
				contentEditTwo.setText(charSequence.toString());
				hallCountRow.setBackgroundResource(2131230896);
			}



		});
		etInputBz.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					householdIndex = -1;
					refreshStoreyOptions();
					contentEditTwo.setText(etInputBz.getText().toString());
					hallCountRow.setBackgroundResource(2131230896);
				}

			}
		});

		// Manual commission entry drops the picked index to -1 and mirrors the text into
		// agentCommissionView, whose watcher rebuilds the tags.
		commissionInput.addTextChangedListener(new TextWatcherAdapter() {//佣金
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				super.onTextChanged(charSequence, start, before, count);
				commissionIndex = -1;
				renderChoices();
				agentCommissionView.setText(charSequence.toString());
				bathroomCountRow.setBackgroundResource(2131230896);
			}
		});
		commissionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					commissionIndex = -1;
					renderChoices();
					agentCommissionView.setText(commissionInput.getText().toString());
					bathroomCountRow.setBackgroundResource(2131230896);
				}

			}
		});

		// Commission text drives tag slot 3 unless the tags were edited by hand. Empty text leaves
		// the tags unchanged.
		agentCommissionView.addTextChangedListener(new TextWatcherAdapter(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if(featureManual || s.toString().equals("")) return;
				double rate;
				// A trailing dot gets a "0" appended so a half-typed "1." still parses. Example:
				// "1." becomes 1.0 and gives "低佣金1.0% ", "1.5" gives "低佣金1.5% ", and "2" or more
				// clears the slot.
				if(s.toString().endsWith(".")) rate = Double.parseDouble(s.toString()+"0");
				else rate = Double.parseDouble(s.toString());
				if(rate < 2 ){
					featureOptions[3] = "低佣金"+rate+"% ";
					featureText = joinNonEmpty(featureOptions);
					priceInput.setText(featureText);
				}else{
					featureOptions[3] = "";
					featureText = joinNonEmpty(featureOptions);
					priceInput.setText(featureText);
				}
			}
		});

		priceInput.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// featureText is set before every priceInput.setText, so only a differing text
				// marks the tags as manual.
				if (!s.toString().equals(featureText)) {
					featureManual = true;  // 检测变动
				}
			}
		});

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
		// Slot 7 is rebuilt from both fields on either change, so elevators and households stay
		// paired. Example: 2 and 6 give "2梯6户 ".
		elevatorCountInput.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				super.onTextChanged(charSequence, start, before, count);
				if (contentEdited) {} else {
					descriptionParts[7] = (charSequence.toString() + "梯"+contentEditTwo.getText().toString() +"户 ");
					contentText = joinNonEmpty(descriptionParts);
					contentEdit.setText(contentText);
				}
			}
		});
		contentEditTwo.addTextChangedListener(new TextWatcherAdapter() {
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
		detailEditFour.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// Code-driven setText passes the value just stored in generatedTitle, so it never
				// trips this check. Any other text disables title generation, and no shown line
				// turns it back on.
				if (!s.toString().equals(generatedTitle)) {
					generatedTitleOverridden = true;  // 检测变动
				}
			}
		});
		contentEdit.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// Same rule as the title. contentText must be updated before contentEdit.setText,
				// or the automatic description stops.
				if (!s.toString().equals(contentText)) {
					contentEdited = true;  // 检测变动
				}
			}
		});

		// Only the last two characters of the year are used. Example: "2015" gives title slot 2
		// "15 " and description slot 3 "15年 ". Input of two characters or fewer is kept whole.
		detailEditSeven.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				super.onTextChanged(charSequence, start, before, count);
				// 只取年份后两位
				if (generatedTitleOverridden) {} else {
					if(charSequence.toString().length()>2){
						roomTitleParts[2] =charSequence.toString().substring(charSequence.toString().length()-2)+" ";
					}else{
						roomTitleParts[2] = charSequence.toString()+" ";
					}
					generatedTitle = joinNonEmpty(roomTitleParts);
					detailEditFour.setText(generatedTitle);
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
		// checkHouseCodeAfterLogin so the check can run after the auth request returns.
		btnActionH.setOnClickListener(new View.OnClickListener() {//校验房源编码
			@Override
			public void onClick(View v) {
				if ("".equals(SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString()) && !ConstUtils.isLoggedIn) {
					// 未登录
					ConstUtils.pendingHouseCode =houseCode8Input.getText().toString();
					ConstUtils.pendingHouseId = houseId;
					ConstUtils.checkHouseCodeAfterLogin = true;
					ConstUtils.currentActivity = PublishActivity.this;
					IWXAPI api = WXAPIFactory.createWXAPI(PublishActivity.this, "YOUR_WECHAT_APP_ID");
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "mlsbc_wx_login";
					api.sendReq(req);
					return;
				}
				// An empty code stops here with a toast. Otherwise the code is checked in
				// CheckHouseCodeConfirmView.
				if(houseCode8Input.getText().toString().equals("")){
					Toast.makeText(PublishActivity.this,"请先输入房源编码",Toast.LENGTH_LONG).show();
				}else{
					ConstUtils.currentActivity = PublishActivity.this;
					CheckHouseCodeConfirmView checkHouseCodeConfirmView = new CheckHouseCodeConfirmView(houseCode8Input.getText().toString(), "");
					checkHouseCodeConfirmView.show();
				}
			}
		});
		// Same flow as the normal code check, but it stashes the exclusive code.
		btnActionI.setOnClickListener(new View.OnClickListener() {//校验独家房源编码
			@Override
			public void onClick(View v) {
				if ("".equals(SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString()) && !ConstUtils.isLoggedIn) {
					// 未登录
					ConstUtils.pendingHouseCode =exclusiveCode.getText().toString();
					ConstUtils.pendingHouseId = houseId;
					ConstUtils.checkHouseCodeAfterLogin = true;
					ConstUtils.currentActivity = PublishActivity.this;
					IWXAPI api = WXAPIFactory.createWXAPI(PublishActivity.this, "YOUR_WECHAT_APP_ID");
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "mlsbc_wx_login";
					api.sendReq(req);
					return;
				}
				if(exclusiveCode.getText().toString().equals("")){
					Toast.makeText(PublishActivity.this,"请先输入房源编码",Toast.LENGTH_LONG).show();
				}else{
					ConstUtils.currentActivity = PublishActivity.this;
					CheckHouseCodeConfirmView checkHouseCodeConfirmView = new CheckHouseCodeConfirmView(exclusiveCode.getText().toString(), "");
					checkHouseCodeConfirmView.show();
				}
			}
		});
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The image loader is registered again on every click, before the selector opens.
				ISNav.getInstance().init(new ImageLoader() {//图片展示
							@Override
							public void displayImage(Context context, String path, ImageView imageView) {
								RequestOptions options = new RequestOptions()
										.a(2131558680)
										.diskCacheStrategy(DiskCacheStrategy.b)
										.b(true)
										.b(2131558681);
								Glide.with(context).load(path)
										.apply(options)
										.into(imageView);
							}
						});
				// Caps the picker at the room left. Example: with 3 photos, up to 6 more. The last
				// argument tells openImageSelector which list receives the result.
				openImageSelector(arg1, 9 -communityPhotos.size(),0);
			}
		});
		imageGridTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ISNav.getInstance().init(new ImageLoader() {
							@Override
							public void displayImage(Context context, String path, ImageView imageView) {
								RequestOptions options = new RequestOptions()
										.a(2131558680)
										.diskCacheStrategy(DiskCacheStrategy.b)
										.b(true)
										.b(2131558681);
								Glide.with(context).load(path)
										.apply(options)
										.into(imageView);
							}
						});
				openImageSelector(arg1, 9 -imageListTwo.size(),2);
			}
		});
		imageGridThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ISNav.getInstance().init(new ImageLoader() {
							@Override
							public void displayImage(Context context, String path, ImageView imageView) {
								RequestOptions options = new RequestOptions()
										.a(2131558680)
										.diskCacheStrategy(DiskCacheStrategy.b)
										.b(true)
										.b(2131558681);
								Glide.with(context).load(path)
										.apply(options)
										.into(imageView);
							}
						});
				// This grid and the next hold at most one image each.
				openImageSelector(arg1, 1 -imageListThree.size(),3);
			}
		});
		imageGridFour.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ISNav.getInstance().init(new ImageLoader() {
							@Override
							public void displayImage(Context context, String path, ImageView imageView) {
								RequestOptions options = new RequestOptions()
										.a(2131558680)
										.diskCacheStrategy(DiskCacheStrategy.b)
										.b(true)
										.b(2131558681);
								Glide.with(context).load(path)
										.apply(options)
										.into(imageView);
							}
						});
				openImageSelector(arg1, 1 -imageListFour.size(),4);
			}
		});
		btnActionG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		btnActionJ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateAndPublish();
			}
		});
		//是否独家
		houseCodeToggleBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!houseCodeToggleBox.isChecked()){
					// 非独家
					exclusiveFlag = "否";
					exclusiveCode.setText("");
					bottomLayout.setVisibility(View.VISIBLE);
					houseCodeLayout.setVisibility(View.GONE);
				}else{
					// 独家
					exclusiveFlag = "是";
					houseCode8Input.setText("");
					bottomLayout.setVisibility(View.GONE);
					houseCodeLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		areaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerPanel.setVisibility(View.VISIBLE);
				pickerOverlay.setVisibility(View.VISIBLE);
			}
		});
		contractTimeRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contractPickerOverlay.setVisibility(View.VISIBLE);
				contractPickerPanel.setVisibility(View.VISIBLE);
			}
		});
		agencySectionLayout.setOnClickListener(new View.OnClickListener() {//区域选择
			@Override
			public void onClick(View v) {
				// Province and city fall back to the user's stored values when empty. The area
				// code has no fallback.
				if(provinceCode.equals("")){
					provinceCode = SharedPreferencesUtils.getParam(PublishActivity.this, "device_const_data_user_province", "").toString();
				}

				if(cityCode.equals("")){
					cityCode = SharedPreferencesUtils.getParam(PublishActivity.this, "device_const_data_user_city", "").toString();
				}

				String[] strs = new String[]{provinceCode,cityCode,areaCode};
				LocationPicker locationPicker1 = new LocationPicker(PublishActivity.this, strs, "省市区");
				locationPicker1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				locationPicker1.show();
				locationPicker1.setLocationPickListener(new LocationPicker.LocationPickListener() {
					@Override
					public void onLocationPicked(String result) {
						regionText.setText(result);
						// The picker result is read as three comma-separated codes: province,
						// city, area.
						String[] strs = result.split(",");
						provinceCode = strs[0];
						cityCode = strs[1];
						areaCode = strs[2];

					}
				});
			}
		});
		exclusiveSectionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerPanel.setVisibility(View.VISIBLE);
				pickerOverlay.setVisibility(View.VISIBLE);
			}
		});
		areaRow2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerPanel.setVisibility(View.VISIBLE);
				pickerOverlay.setVisibility(View.VISIBLE);
			}
		});
		rowLayoutTwo.setOnClickListener(new View.OnClickListener() {//小区
			@Override
			public void onClick(View v) {
				// A community can be searched only after all three region codes are set.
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
						// A pick of the form "name,extra" fills title slot 0 and description slot
						// 1 from the extra part, capped at 5 chars. A pick without a comma clears
						// those slots.
						if(villageName.contains(",")){
							String[] strs2 = villageName.split(",");
							communityName.setText(strs2[0]);
							if(strs2[1].length()>4){
								roomTitleParts[0]=strs2[1].substring(0,5);

								descriptionParts[1]="推荐房源："+strs2[1].substring(0,5);
							}else{
								roomTitleParts[0]=strs2[1];
								descriptionParts[1]="推荐房源："+ strs2[1];
							}
							// Names longer than 5 chars keep their first 6. Example: an 8-char
							// name keeps 6 chars plus a space, and a 4-char name stays whole.
							if(strs2[0].length()>5){
								roomTitleParts[1]=strs2[0].substring(0,6)+" ";

								 descriptionParts[2]=strs2[0].substring(0,6)+" ";
							}else{
								roomTitleParts[1]=strs2[0]+" ";
								descriptionParts[2]=strs2[0] +" ";
							}
						}else{
							communityName.setText(villageName);
							roomTitleParts[0]="";
							descriptionParts[1]="";
							if(villageName.length()>5){
								roomTitleParts[1]=villageName.substring(0,6)+" ";
								descriptionParts[2]=villageName.substring(0,6)+" ";
							}else{
								roomTitleParts[1]=villageName+" ";
								descriptionParts[2]=villageName +" ";
							}
						}
						if (generatedTitleOverridden) {} else {
							generatedTitle = joinNonEmpty(roomTitleParts);
							detailEditFour.setText(generatedTitle);
						}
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
				// Focus is forced and the soft keyboard kept visible, so tapping the row starts
				// entry in the field.
				floorInput.setFocusable(true);
				floorInput.setFocusableInTouchMode(true);
				floorInput.requestFocus();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		areaInputRow.setOnClickListener(new View.OnClickListener() {//面积
			@Override
			public void onClick(View v) {
				areaInput.setFocusable(true);
				areaInput.setFocusableInTouchMode(true);
				areaInput.requestFocus();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		orientationSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rentInput.setFocusable(true);
				rentInput.setFocusableInTouchMode(true);
				rentInput.requestFocus();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailEditSeven.setFocusable(true);
				detailEditSeven.setFocusableInTouchMode(true);
				detailEditSeven.requestFocus();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		addressRow.setOnClickListener(new View.OnClickListener() {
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
		areaSection.setOnClickListener(new View.OnClickListener() {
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
		// The click handler reads contractTimeListener when clicked, not when bound. That lets the
		// field be assigned further down in this method.
		certificateRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ContractTimeSettingView contractTimeSettingView = new ContractTimeSettingView(PublishActivity.this,contractTimeListener);
				contractTimeSettingView.show();
			}
		});
		publishListener = new MyListener() {
			@Override
			public void onCallback() {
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
		buildingRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerPanel.setVisibility(View.VISIBLE);
				pickerOverlay.setVisibility(View.VISIBLE);
			}
		});
		decorationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pickerPanel.setVisibility(View.VISIBLE);
				pickerOverlay.setVisibility(View.VISIBLE);
			}
		});
		// Both boxes are set explicitly so a second tap cannot uncheck the current choice. Only
		// the "no" side clears checkStates and re-renders the group.
		cbOptionD.setOnClickListener(new View.OnClickListener() {//无电梯
			@Override
			public void onClick(View view) {
				cbOptionD.setChecked(true);
				cbOptionC.setChecked(false);
				elevatorChoice = "否";
				checkStates[11] = false;
				renderCoGroup();
				updateSelectedSummary();
				if(!featureManual) {
					featureOptions[2] = "";
					featureText = joinNonEmpty(featureOptions);
					priceInput.setText(featureText);
				}
			}
		});
		cbOptionC.setOnClickListener(new View.OnClickListener() {//有电梯
			@Override
			public void onClick(View view) {
				cbOptionD.setChecked(false);
				cbOptionC.setChecked(true);
				elevatorChoice = "是";
				if(!featureManual) {
					featureOptions[2] = "带电梯 ";
					featureText = joinNonEmpty(featureOptions);
					priceInput.setText(featureText);
				}
			}

		});
		// Mirrors the elevator pair: only the "no" side clears index 10 and calls renderCoGroup
		// and updateSelectedSummary.
		cbOptionB.setOnClickListener(new View.OnClickListener() {//非唯一住房
			@Override
			public void onClick(View view) {
				cbOptionB.setChecked(true);
				cbOptionA.setChecked(false);
				isOnlyFlag = "否";
				checkStates[10] = false;
				renderCoGroup();
				updateSelectedSummary();
				if(!featureManual) {
					featureOptions[1] = "";
					featureText = joinNonEmpty(featureOptions);
					priceInput.setText(featureText);
				}
			}
		});
		cbOptionA.setOnClickListener(new View.OnClickListener() {//唯一住房
			@Override
			public void onClick(View view) {
				cbOptionB.setChecked(false);
				cbOptionA.setChecked(true);
				isOnlyFlag = "是";
				if(!featureManual) {
					featureOptions[1] = "唯一住房 ";
					featureText = joinNonEmpty(featureOptions);
					priceInput.setText(featureText);
				}
			}
		});
	}
}
