package com.example.fanglala.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.fanglala.R;
import com.example.fanglala.View.TextViewGroup;
import java.util.List;

/**
 * Listing edit screen. Every option row is a TextViewGroup of tag views that is thrown away and
 * rebuilt after each click, so the selection style always comes from the index and flag fields
 * below.
 */
public class UpdateHouseActivity extends AppCompatActivity {
    private TextView cityLabel;
    private TextViewGroup tagGroupA;
    private TextViewGroup categoryGroup;
    private TextViewGroup firstTagGroup;
    private TextViewGroup rentalGroup;
    private TextViewGroup stateGroup;
    private TextViewGroup areaGroup;
    private TextViewGroup ageGroup;
    private TextViewGroup priceGroup;
    private TextViewGroup eighthTagGroup;
    private TextViewGroup eleventhTagGroup;
    /**
     * Four entries, one for each slot of checkedParkingFlags. Adding a type means growing that
     * array too, or rebuildParkingTypeGroup will index past its end.
     */
    private String[] parkingTypes = {"私家车位","固定车位","月卡车位","临时车位"};
    private RelativeLayout buildingRowLayout;
    private RelativeLayout decorationRow;
    private RelativeLayout floorRowLayout;
    private RelativeLayout areaRowLayout;
    private RelativeLayout typeRowLayout;
    private RelativeLayout featureRowLayout;
    private RelativeLayout parkingRowLayout;
    /**
     * An index of -1 means nothing is selected. No tag matches it, so every option renders with
     * the normal layout.
     */
    private int firstSelectedIndex = -1;
    private int secondSelectedIndex = -1;
    private TextView firstSelectionText;
    private TextView floorLabel;
    private TextView addressLabel;
    private EditText editHousesPerFloor;
    private TextView decorationLevelText;
    private int selectedDecorationIndex2 = -1;
    private EditText areaSummary;
    private GridView gridHousePhotos;
    private Button saveButton;
    private Button resetButton;
    private Button submitButton;
    private Button backButton;
    private int itemWidth;
    private List<String> firstOptions;
    private List<String>floorList;
    private List<String>decorationLevelOptions;
    private List<String> certificateYearOptions;
    private List<String> buildingTypeOptions;
    private List<String> elevatorCountOptions;
    private List<String> eighthOptions;
    private List<String> agentCommissionOptions;
    private TextView contactLabel;
    private int fifthSelectedIndex = -1;
    private TextView buildingTypeText;
    /**
     * These three start at 1, 1 and 3, so their groups show a preselected option on first build.
     * The other selection indices start at -1.
     */
    private int selectedBuildingTypeIndex = 1;
    private int areaState = 1;
    private int eighthSelectedIndex = 3;
    private int depositState = -1;
    private LinearLayout areaRow;
    private LinearLayout facilitySection;
    private LinearLayout contactSection;
    private EditText bedroomEdit;
    private EditText livingRoomEdit;
    private EditText bathroomEdit;
    private EditText areaEdit2;
    private EditText editCustomHousesPerFloor;
    private EditText depositEdit;
    private TextView agentCommissionText;
    /**
     * rebuildAmenityGroup indexes this array with positions in amenityOptions, so amenityOptions
     * must have no more than 12 entries.
     */
    private boolean[] amenityChecked = new boolean[12];
    private boolean[] checkedParkingFlags = new boolean[4];
    private boolean[] changedFlags = new boolean[13];

    /**
     * Rebuilds the first single-choice group from firstOptions and highlights the entry at
     * firstSelectedIndex. The other rebuildGroup methods follow the same pattern for their own
     * list, index field and label.
     */
    private void rebuildGroupOne() {
        firstTagGroup.removeAllViews();
        firstTagGroup.setMargin(5);
        LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < firstOptions.size(); i++) {
            // Entries whose text is empty or the literal string "null" get no view. A null list
            // element would throw here, because toString is called before the comparison.
            if (!"null".equals(firstOptions.get(i).toString()) && !"".equals(firstOptions.get(i).toString())) {
                TextView loopTextView;
                if (firstSelectedIndex == i) {
                    loopTextView = (TextView) layoutInflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    loopTextView = (TextView) layoutInflater.inflate(R.layout.list_normal_big_text, null);
                }
                loopTextView.setText(firstOptions.get(i));
                // The tag holds the position in the full list, skipped entries included. For
                // example, if entry 1 is "null", the view for entry 2 still carries tag 2, so the
                // click handler can index the list directly.
                loopTextView.setTag(i);
                loopTextView.setWidth(this.itemWidth);
                final TextView item = loopTextView;
                loopTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        firstSelectedIndex = Integer.parseInt(item.getTag().toString());
                        firstSelectionText.setText(firstOptions.get(firstSelectedIndex));
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        // Hiding the keyboard alone would leave the caret in an edit field.
                        // Clearing focus on all six edits ends any typing in progress before the
                        // selection changes.
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        // Rebuilding from inside the handler replaces the clicked view itself.
                        // This is fine because the remaining work only touches fields, never the
                        // old view.
                        rebuildGroupOne();
                    }
                });
                firstTagGroup.addView(loopTextView);
            }
        }
    }

    /**
     * Same pattern for floorList, secondSelectedIndex and floorLabel.
     */
    private void rebuildGroupTwo() {
        rentalGroup.removeAllViews();
        rentalGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < floorList.size(); index++) {
            if (!"null".equals(floorList.get(index).toString()) && !"".equals(floorList.get(index).toString())) {
                TextView tv;
                if (secondSelectedIndex == index) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(floorList.get(index));
                tv.setTag(index);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        secondSelectedIndex = Integer.parseInt(finalTv.getTag().toString());
                        floorLabel.setText(floorList.get(secondSelectedIndex));
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        rebuildGroupTwo();
                    }
                });
                rentalGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for decorationLevelOptions, selectedDecorationIndex2 and decorationLevelText.
     */
    private void rebuildGroupThree() {
        stateGroup.removeAllViews();
        stateGroup.setMargin(5);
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
                        decorationLevelText.setText(decorationLevelOptions.get(selectedDecorationIndex2));
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        rebuildGroupThree();
                    }
                });
                stateGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for certificateYearOptions and fifthSelectedIndex, shown in contactLabel. A
     * click here can also refresh the feature tags and the summary.
     */
    private void rebuildGroupFive() {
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
                        contactLabel.setText(certificateYearOptions.get(fifthSelectedIndex));
                        // The dependent refresh is skipped when the first group's selection is
                        // index 2. When it runs, changedFlags[9] is reset before buildFeatureTags
                        // so the tags are rebuilt from the new choice.
                        if (firstSelectedIndex != 2) {
                            changedFlags[9] = false;
                            buildFeatureTags();
                            updateSummary();
                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        rebuildGroupFive();
                    }
                });
                areaGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for buildingTypeOptions and selectedBuildingTypeIndex. It starts at 1, so the
     * second option is highlighted before any click.
     */
    private void rebuildGroupSix() {
        ageGroup.removeAllViews();
        ageGroup.setMargin(5);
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
                        buildingTypeText.setText(buildingTypeOptions.get(selectedBuildingTypeIndex));
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        rebuildGroupSix();
                    }
                });
                ageGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for elevatorCountOptions and areaState. The label here is the editable
     * areaSummary, not a TextView.
     */
    private void rebuildGroupSeven() {
        priceGroup.removeAllViews();
        priceGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < elevatorCountOptions.size(); index++) {
            if (!"null".equals(elevatorCountOptions.get(index).toString()) && !"".equals(elevatorCountOptions.get(index).toString())) {
                TextView tv;
                if (areaState == index) {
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
                        areaState = Integer.parseInt(finalTv.getTag().toString());
                        // Only the first character of the option text is copied into the edit. The
                        // text is non-empty because empty entries get no view, so substring(0, 1)
                        // cannot throw.
                        areaSummary.setText(elevatorCountOptions.get(areaState).substring(0, 1));
                        // Resets the row to the white-bordered background once a value has been
                        // picked.
                        areaRow.setBackgroundResource(R.drawable.corner_border_white);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        rebuildGroupSeven();
                    }
                });
                priceGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for eighthOptions and eighthSelectedIndex. It starts at 3, so the fourth option
     * is highlighted first.
     */
    private void rebuildGroupEight() {
        eighthTagGroup.removeAllViews();
        eighthTagGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int index = 0; index < eighthOptions.size(); index++) {
            if (!"null".equals(eighthOptions.get(index).toString()) && !"".equals(eighthOptions.get(index).toString())) {
                TextView tv;
                if (eighthSelectedIndex == index) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    tv = (TextView) inflater.inflate(R.layout.list_normal_big_text, null);
                }
                tv.setText(eighthOptions.get(index));
                tv.setTag(index);
                tv.setWidth(itemWidth);
                final TextView finalTv = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        eighthSelectedIndex = Integer.parseInt(finalTv.getTag().toString());
                        // As in group seven, only the first character reaches editHousesPerFloor.
                        // Any option with a multi-character leading value is cut to one character,
                        // e.g. "12" becomes "1".
                        editHousesPerFloor.setText(eighthOptions.get(eighthSelectedIndex).substring(0, 1));
                        facilitySection.setBackgroundResource(R.drawable.corner_border_white);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        rebuildGroupEight();
                    }
                });
                eighthTagGroup.addView(tv);
            }
        }
    }

    /**
     * Same pattern for agentCommissionOptions, depositState and agentCommissionText, shown in
     * categoryGroup.
     */
    private void rebuildGroupNine() {
        categoryGroup.removeAllViews();
        categoryGroup.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < agentCommissionOptions.size(); i++) {
            if (!"null".equals(agentCommissionOptions.get(i).toString()) && !"".equals(agentCommissionOptions.get(i).toString())) {
                TextView tv;
                if (depositState == i) {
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
                        depositState = Integer.parseInt(finalTv.getTag().toString());
                        agentCommissionText.setText(agentCommissionOptions.get(depositState));
                        // Unlike the other groups, the rebuild happens before the background and
                        // keyboard steps. Those steps only use fields, so the order has no effect
                        // on them.
                        rebuildGroupNine();
                        contactSection.setBackgroundResource(R.drawable.corner_border_white);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(UpdateHouseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                    }
                });
                categoryGroup.addView(tv);
            }
        }
    }

    /**
     * Multi-select group: each tag toggles its own flag in amenityChecked instead of setting a
     * single index. More than one entry can be highlighted at once.
     */
    private void rebuildAmenityGroup() {
        tagGroupA.removeAllViews();
        tagGroupA.setMargin(5);
        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < amenityOptions.length; i++) {
            if (!"null".equals(amenityOptions[i]) && !"".equals(amenityOptions[i])) {
                TextView tv;
                if (amenityChecked[i]) {
                    tv = (TextView) inflater.inflate(R.layout.list_selected_big_text, null);
                } else {
                    // Position 3 uses a separate layout while unselected. Once selected, it looks
                    // like any other selected tag.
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
                        // Flips the flag for the clicked position. Clicking the same tag twice
                        // restores the original state.
                        amenityChecked[Integer.parseInt(finalTv.getTag().toString())] = !amenityChecked[Integer.parseInt(finalTv.getTag().toString())];
                        rebuildAmenityGroup();
                        // Runs after the rebuild so the summary reads the flag that was just
                        // toggled.
                        updateSummary();
                    }
                });
                tagGroupA.addView(tv);
            }
        }
    }
    /**
     * Multi-select group for parkingTypes, backed by checkedParkingFlags. All four start
     * unchecked.
     */
    private void rebuildParkingTypeGroup(){
        eleventhTagGroup.removeAllViews();
        eleventhTagGroup.setMargin(5);
        final LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < parkingTypes.length; i++) {
            if (!"null".equals(parkingTypes[i]) && !"".equals(parkingTypes[i])) {
                TextView tv;
                if (checkedParkingFlags[i]) {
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
                        // XOR with true is a toggle, the same as negating the flag.
                        checkedParkingFlags[Integer.parseInt(finalTv.getTag().toString())] = true ^ checkedParkingFlags[Integer.parseInt(finalTv.getTag().toString())];
                        rebuildParkingTypeGroup();
                        updateSummary();
                    }
                });
                eleventhTagGroup.addView(tv);
            }
        }
    }
}
