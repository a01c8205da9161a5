package com.example.fanglala.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.fanglala.R;
import com.example.fanglala.View.TextViewGroup;
import java.util.List;

public class PublishActivity extends AppCompatActivity {
    private TextViewGroup groupEstate,groupParking,groupFeature,groupOwnership,groupUrgency,groupPrice,groupContact,groupKeyStatus,groupViewing,groupChoices;
    private EditText contentEditTwo,areaEdit,areaInput2,bathroomPickInput,addressEdit2,firstExtraInput,secondExtraInput,elevatorCountInput,descriptionEditInput,detailEditSix,detailEditSeven;
    private LinearLayout bathroomCountRow;
    private TextView selectedSummaryView,certificateYearsText,areaText,agentCommissionView;
    private RelativeLayout buildingRow,decorationLayout,exclusiveSectionLayout,bottomLayout;
    private GridView photoGrid;
    private Button firstButton,secondButton,thirdButton,fourthButton;
    private CheckBox firstCheckBox,secondCheckBox,thirdCheckBox,fourthCheckBox;
    /**
     * Five slots joined into the feature text. Slots 0 to 2 unlock the 满五, 唯一住房 and 有电梯 chips by
     * being non-empty. Slot 4 is overwritten with the selected feature labels on every ungated
     * toggle.
     */
    private String[] featureOptions = new String[]{"", "唯一住房 ", "带电梯 ", "", ""};
    private String featureText = "";
    private String originalTitle = "";
    private String originalDescription = "";
    /**
     * When true, updateFeatureSummary stops overwriting detailEditSix, but the summary line still
     * refreshes.
     */
    private boolean featureManual = false;
    /**
     * Whatever the name says, this flag gates the title text in detailEditSeven built by
     * updateTagSummary, not descriptionEditInput.
     */
    private boolean descriptionChangedByUser = false;
    /**
     * When true, estate and parking toggles no longer overwrite descriptionEditInput.
     */
    private boolean suppressTagUpdate = false;

    private List<String> listChoices;
    /**
     * -1 means nothing is chosen. No chip index matches it, so every chip renders unselected.
     */
    private int bathroomIndex2 = -1;
    /**
     * Width applied to every chip in all groups.
     */
    private int itemWidth;

    /**
     * 渲染选择文本
     */
    private void renderChoices(){
        //先清空布局
        groupChoices.removeAllViews();
        //设置间距
        groupChoices.setMargin(5);
        //准备开始添加布局
        LayoutInflater inflater = getLayoutInflater();
        // Skipped entries keep their index. The tag is the position in listChoices, not in the
        // group, so bathroomIndex2 indexes listChoices directly.
        for(int i = 0;i<listChoices.size();i++) {
            if("null".equals(listChoices.get(i).toString())||"".equals(listChoices.get(i).toString())) {//不加入空字符串
                continue;
            }
            final TextView itemView;
            if(bathroomIndex2 ==i){//当前选中的项
                // Inflated without a parent, so the layout_ attributes on the chip layout's root
                // are not applied. The width comes from setWidth below.
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                itemView = (TextView) inflater.inflate(R.layout.textview,null);
            }
            itemView.setText(listChoices.get(i));
            //将位置存储
            itemView.setTag(i);
            //设置文本框的长度
            itemView.setWidth(itemWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the list index stored during rendering.
                    bathroomIndex2= Integer.parseInt(itemView.getTag().toString());
                    certificateYearsText.setText(listChoices.get(bathroomIndex2));
                    // Rebuilding replaces every chip, this one included, so the highlight moves to
                    // the new pick. Nothing after this touches itemView.
                    renderChoices();
                    bathroomCountRow.setBackgroundResource(R.drawable.border);
                    // A pick closes the soft keyboard and clears focus from the six inputs below.
                    // Other inputs keep their focus.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    areaEdit.clearFocus();areaInput2.clearFocus();
                    bathroomPickInput.clearFocus();firstExtraInput.clearFocus();
                    secondExtraInput.clearFocus();addressEdit2.clearFocus();
                }
            });
            groupChoices.addView(itemView);
        }
    }

    /**
     * Parallel to estateOptions by index. Rendering reads this array at every estateOptions index,
     * and the summaries read estateOptions at every index here, so both arrays must have the same
     * length.
     */
    private boolean[] estateSelected = {false,false,false,false,false,false,false,false,false,false,false,false};
    /**
     * Each option array below pairs by index with the boolean array after it. Keep their lengths
     * equal, since rendering loops over the options and the summaries loop over the flags.
     */
    private String[] parkingTypes = new String[]{"私家车位","固定车位","月卡车位","临时车位"};
    private boolean[] parkingSelected = new boolean[]{false,false,false,false};
    /**
     * Parallel to featureChoices by index, 13 entries, under the same equal-length rule.
     */
    private boolean[] checkStates = {false,false,false,false,false,false,false,false,false,false,false,false,false};
    private String[] ownershipOptions = new String[]{"房本在手","有贷款"};
    private boolean[] ownershipSelected = {false,false};
    private String[] sellingUrgencies = new String[]{"急售","稳定","不急","不稳定"};
    private boolean[] urgencySelected = {false,false,false,false};
    private String[] priceOptions = new String[]{"价格可谈","空间有限"};
    private boolean[] priceSelected = {false,false};
    private String[] contactStyles = new String[]{"很好说话","好说话","一般"};
    private boolean[] contactSelected = {false,false,false};
    private String[] keyStatuses = new String[]{"钥匙在手","业主自住","租客在住","房屋空置"};
    private boolean[] keyStatusSelected = {false,false,false,false};
    private String[] viewingOptions = new String[]{"随时可看","提前预约"};
    private boolean[] viewingSelected = {false,false};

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

        for(int i = 0;i<estateOptions.length;i++) {
            if("null".equals(estateOptions[i])||"".equals(estateOptions[i])) {//不加入空字符串
                continue;
            }
            final TextView itemView;
            //true为已经被选择
            if(estateSelected[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);//选中后的textview
            }else {
                // Unselected index 3 uses the textview3 style. A selected chip always uses
                // textview2.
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
                        // Flip the flag at the stored index and rebuild the whole group so this
                        // chip switches between the selected and unselected layouts.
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
        groupFeature.removeAllViews();
        groupFeature.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for(int i = 0;i<featureChoices.length;i++) {
            if("null".equals(featureChoices[i])||"".equals(featureChoices[i])) {
                continue;
            }
            final TextView itemView;
            if(checkStates[i]) {
                itemView = (TextView) inflater.inflate(R.layout.textview2,null);
            }else {
                // These indices use textview3 when unselected. The list must follow any reordering
                // of featureChoices.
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
                        if(!"".equals(featureOptions[0])){
                            checkStates[Integer.parseInt(itemView.getTag().toString())] = !checkStates[Integer.parseInt(itemView.getTag().toString())];
                            renderFeatureGroup();
                            // These gated toggles refresh only the summary line. featureOptions[4]
                            // and detailEditSix keep their old text.
                            updateSelectedSummary();
                        }
                    }else if("唯一住房".equals(featureChoices[Integer.parseInt(itemView.getTag().toString())])){
                        if(!"".equals(featureOptions[1])){
                            checkStates[Integer.parseInt(itemView.getTag().toString())] = !checkStates[Integer.parseInt(itemView.getTag().toString())];
                            renderFeatureGroup();
                            updateSelectedSummary();
                        }
                    }else if("有电梯".equals(featureChoices[Integer.parseInt(itemView.getTag().toString())])){
                        if(!"".equals(featureOptions[2])){
                            checkStates[Integer.parseInt(itemView.getTag().toString())] = !checkStates[Integer.parseInt(itemView.getTag().toString())];
                            renderFeatureGroup();
                            updateSelectedSummary();
                        }
                    }else{
                        checkStates[Integer.parseInt(itemView.getTag().toString())] = !checkStates[Integer.parseInt(itemView.getTag().toString())];
                        renderFeatureGroup();
                        // Only the ungated chips rebuild featureOptions[4] and the text in
                        // detailEditSix.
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
                // Only index 0 gets textview3 when unselected.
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
     * descriptionEditInput with the selected estate and parking labels, each followed by a space.
     * Example: 私家车位 and 月卡车位 selected gives "私家车位 月卡车位 " with a trailing space. Any text typed
     * there is overwritten.
     */
    private void updateParkingSummary() {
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
        // Kept alongside the field text so the last generated value is held even if the field is
        // edited.
        originalDescription = merged;
        descriptionEditInput.setText(originalDescription);
    }

    /**
     * Same pattern for features. Slot 4 of featureOptions gets the selected feature labels,
     * space-separated, and the joined slots go to detailEditSix.
     */
    private void updateFeatureSummary() {
        updateSelectedSummary();
        if (featureManual) {
            return;
        }
        String merged = "";
        for (int i = 0; i < checkStates.length; i++) {
            if (checkStates[i]) {
                merged = merged + featureChoices[i] + " ";
            }
        }
        // Only slot 4 is replaced. Slots 0 to 3 keep whatever they hold.
        featureOptions[4] = merged;
        featureText = joinNonEmpty(featureOptions);
        detailEditSix.setText(featureText);
    }

    /**
     * Builds the title text from the six owner groups in group order, not click order, each label
     * followed by a space. Example: 急售 and 钥匙在手 give "急售 钥匙在手 ".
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
        originalTitle = merged;
        detailEditSeven.setText(originalTitle);
    }

    /**
     * Comma-joins the labels from all nine groups in fixed group order. It runs on every toggle
     * whatever the manual-edit flags say. Example: 私家车位 and 有贷款 give "私家车位,有贷款".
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
        for (int i = 0; i < checkStates.length; i++) {
            if (checkStates[i]) {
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
        String trimmed = summary;
        // Drop the trailing comma. The check keeps an empty summary from calling substring(0, -1).
        if (!"".equals(trimmed)) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        selectedSummaryView.setText(trimmed);
    }

}
