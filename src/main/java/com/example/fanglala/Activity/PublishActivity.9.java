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
import com.example.fanglala.View.TextViewGroup;
import java.util.List;

/**
 * Form screen built from chip groups. Each refresh method rebuilds one group from its option list
 * and a selected index. A click stores the new index, updates the fields that depend on it, and
 * rebuilds the group so the highlight moves.
 */
public class PublishActivity extends AppCompatActivity {

    private RelativeLayout headerLayout, houseDataLayout, basicLayout, areaLayout,
            certificateLayout, statusLayout, exclusiveLayout, driverRoom,
            districtLayout, sharesLayout, subwayLayout, currentTimesLayout,
            bottomLayout;

    private LinearLayout itemLayoutTwo;
    private TextView certificateYearsText;//年限详情
    private TextView areaText;                            //楼层详情
    private TextView limitYearView;
    private TextView orientationLabel;
    private TextView decorationLabel;
    private TextView districtLabel;
    private TextView areaLabel;
    private EditText  etInputBy;
    private EditText  etInputBz;
    private EditText  detailEditFour;

    private EditText contentEditTwo;
    private EditText contentEdit;
    private EditText detailEditSix;

    private EditText  elevatorCountInput;

    private EditText  areaEdit;
    private EditText  areaInput2;

    private EditText bathroomPickInput;
    private EditText addressEdit2;
    private Button btnActionJ;
    private GridView photoGrid;
    private TextView houseSummaryText;

    private TextViewGroup decorationGroup,orientationGroup, typeGroup,
            bathroomGroup,districtGroup,areaGroup,unitGroup,
            yearsGroup,floorGroup,storeyGroup;

    private LinearLayout hallCountRow,
                bathroomContainer;

    private List<String> roomOptions, hallOptions, bathroomOptions,
            districtOptions,areaOptions,typeOptions,
            orientationOptions,decorationOptions,
            yearsOptions,floorOptions, buildingNumbers ,
            storeyOptions;


    /**
     * These hold only the first character of the chosen room, hall and bathroom options, and are
     * joined into houseSummaryText.
     */
    private String roomText = "", hallText = "",
            bathroomText = "";

    /**
     * Title parts, each ending in a space when set. Slot 3 is written by the decoration chips.
     */
    private String[] roomTitleParts = {"", "", "", "", ""};
    /**
     * Description parts, each ending in a space when set. Slot 4 is written by the decoration
     * chips, and the last slot starts prefilled.
     */
    private String[] descriptionParts = {"", "", "", "", "","","","2梯4户 "};
    /**
     * Feature parts. Slot 0 is filled or cleared by the years chips, and slots 1 and 2 start
     * prefilled.
     */
    private String[] featureOptions = {"", "唯一住房 ", "带电梯 ","",""};
    private String generatedTitle = "";
    private String contentText = "";
    private String featureText = "";
    /**
     * Once one of these flags is true, chip clicks stop regenerating the matching text (title,
     * content or features), so the user's own edit is not overwritten.
     */
    private boolean generatedTitleOverridden = false;
    private boolean contentEdited = false;
    private boolean featureManual = false;
    /**
     * -1 means nothing is selected and no chip is highlighted. floorIndex, roomIndex2 and
     * hallIndex2 start at a position, so those groups open with a chip already highlighted.
     */
    private int roomIndex=-1, hallIndex=-1, bathroomIndex=-1,districtIndex=-1
            ,areaIndex=-1,typeIndex=-1,orientationIndex=-1,decorationIndex=-1,yearsIndex = -1,floorIndex = 1,
               roomIndex2 = 1,hallIndex2=3;

    /**
     * Every chip in every group gets this same width.
     */
    private int itemWidth;


    /**
     * One flag per entry, 13 in all. The years chips clear index 9.
     */
    private boolean[] checkStates = new boolean[]{false, false, false,
            false, false, false, false, false, false,false,false,false,false};


    /**
     * Rebuilds the bathroom chips. A pick here also fills in defaults for room and hall and
     * rewrites the room/hall/bathroom summary.
     */
    private void refreshBathroomOptions() {
        // Clear the group first. Without this, every rebuild would append a second copy of the
        // chips.
        bathroomGroup.removeAllViews();
        bathroomGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < bathroomOptions.size(); i++) {
            // The literal text "null" and the empty string are skipped. The loop index still
            // advances, so chip tags stay aligned with list positions.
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
                // The tag holds the position in the option list, not the chip's position in the
                // group. Skipped entries would make those two differ.
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag was boxed from an int, so parsing its text gives back the list
                        // index.
                        bathroomIndex = Integer.parseInt(finalItemView
                                .getTag().toString());

                        // Only the first character is kept. For example, an option "2卫" gives "2",
                        // and a two-character count keeps only its first character.
                        bathroomText = bathroomOptions.get(bathroomIndex).substring(0, 1);


                        // Room and hall default to their first option, so a bathroom pick alone
                        // still yields a complete summary.
                        if(roomIndex==-1){
                            roomIndex=0;
                        }
                        if(hallIndex==-1){
                            hallIndex=0;
                        }


                        // After the defaults above these indexes are never -1 here, so all three
                        // texts are always refreshed.
                        if(roomIndex>-1){
                            roomText = roomOptions.get(roomIndex).substring(0, 1);
                        }
                        if(hallIndex>-1){
                            hallText = hallOptions.get(hallIndex).substring(0, 1);
                        }
                        if(bathroomIndex>-1){
                            bathroomText = bathroomOptions.get(bathroomIndex).substring(0, 1);
                        }
                        // Same background resource that the unit and storey clicks set on their
                        // rows.
                        bathroomContainer.setBackgroundResource(2131230895);

                        // For example, "3", "2" and "1" give "3房2厅1卫".
                        houseSummaryText.setText(roomText + "房" + hallText +
                                "厅" + bathroomText + "卫");

                        // Hide the soft keyboard so a chip tap ends text entry.
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        // Focus is cleared on the text inputs so no field keeps a cursor after a
                        // chip is chosen. The same six fields are cleared in every group's click
                        // handler.
                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();



                        // The room and area row groups are rebuilt too, because their indexes may
                        // have just been defaulted to 0 and must show as highlighted.
                        refreshBathroomOptions();
                        refreshRoomOptions();
                        refreshAreaRowOptions();
                    }
                });
                bathroomGroup.addView(itemView);
            }
        }
    }


    /**
     * Rebuilds the district chips. A pick only updates districtLabel.
     */
    private void refreshDistrictOptions() {
        districtGroup.removeAllViews();
        districtGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < districtOptions.size(); i++) {
            if (!"null".equals(districtOptions.get(i).toString()) && !("".equals(districtOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (districtIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(districtOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        districtIndex = Integer.parseInt(finalItemView
                        .getTag().toString());
                        districtLabel.setText(districtOptions.get(districtIndex));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();



                        refreshDistrictOptions();
                    }
                });
                districtGroup.addView(itemView);
            }
        }
    }


    /**
     * Rebuilds the area chips. A pick only updates areaLabel.
     */
    private void refreshAreaOptions() {
        areaGroup.removeAllViews();
        areaGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < areaOptions.size(); i++) {
            if (!"null".equals(areaOptions.get(i).toString()) && !("".equals(areaOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (areaIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(areaOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areaIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        areaLabel.setText(areaOptions.get(areaIndex));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();



                        refreshAreaOptions();
                    }
                });
                areaGroup.addView(itemView);
            }
        }
    }


    /**
     * Rebuilds the type chips. A pick writes the chosen text into limitYearView. typeIndex is also
     * read by the years chips.
     */
    private void refreshTypeOptions() {


        typeGroup.removeAllViews();
        typeGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < typeOptions.size(); i++) {
            if (!"null".equals(typeOptions.get(i).toString()) && !("".equals(typeOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (typeIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(typeOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typeIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        limitYearView.setText((
                                typeOptions.get(typeIndex)));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();



                        refreshTypeOptions();
                    }
                });
                typeGroup.addView(itemView);
            }
        }
    }


    /**
     * Rebuilds the orientation chips. A pick only updates orientationLabel.
     */
    private void refreshOrientationOptions() {
        orientationGroup.removeAllViews();
        orientationGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < orientationOptions.size(); i++) {
            if (!"null".equals(orientationOptions.get(i).toString()) && !("".equals(orientationOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (orientationIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(orientationOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orientationIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        orientationLabel.setText((
                                orientationOptions.get(orientationIndex)));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();



                        refreshOrientationOptions();
                    }
                });
                orientationGroup.addView(itemView);
            }
        }
    }


    /**
     * Rebuilds the decoration chips. A pick feeds both the generated title and the generated
     * content.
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

                        // The trailing space acts as the separator when the parts are joined.
                        roomTitleParts[3] = (decorationOptions.get(decorationIndex) +" ");
                        descriptionParts[4] = (decorationOptions.get(decorationIndex) +" ");
                        // The title is regenerated only while the user has not overridden it. The
                        // parts array is updated either way, so it stays current.
                        if (!generatedTitleOverridden) {
                            generatedTitle = joinNonEmpty(roomTitleParts);
                            detailEditFour.setText(generatedTitle);
                        }

                        // The content follows the same rule, guarded by contentEdited.
                        if (!contentEdited) {
                            contentText = joinNonEmpty(descriptionParts);
                            contentEdit.setText(contentText);
                        }

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();



                        refreshDecorationOptions();
                    }
                });
                decorationGroup.addView(itemView);
            }
        }
    }


    /**
     * Rebuilds the years chips. A pick may clear checkStates[9] and sets or clears feature slot 0.
     */
    private void refreshYearsOptions() {
        yearsGroup.removeAllViews();
        yearsGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < yearsOptions.size(); i++) {
            if (!"null".equals(yearsOptions.get(i).toString()) && !("".equals(yearsOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (yearsIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(yearsOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yearsIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        certificateYearsText.setText((
                                yearsOptions.get(yearsIndex)));

                        // Unless typeIndex is 2, flag 9 is reset, and the co group and summary are
                        // redrawn so they match the cleared flag.
                        if(typeIndex!=2){
                            checkStates[9] = false;
                            renderCoGroup();
                            updateSelectedSummary();
                        }

                        // Skipped entirely once the features text has been edited by hand. In that
                        // case featureOptions[0] is also left unchanged.
                        if(!featureManual) {
                            // The label was just set from the chosen option, so this compares the
                            // chosen option to the literal "满五".
                            if ((certificateYearsText.getText().toString()).equals("满五")) {
                                // Only a "满五" pick puts a years entry into the features. Any other
                                // pick clears slot 0 below, so an earlier "满五" does not linger.
                                featureOptions[0] = (yearsOptions.get(yearsIndex) + " ");
                                featureText = joinNonEmpty(featureOptions);
                                detailEditSix.setText(featureText);
                            }else {
                                featureOptions[0] = "";
                                featureText = joinNonEmpty(featureOptions);
                                detailEditSix.setText(featureText);

                            }
                        }

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();



                        refreshYearsOptions();
                    }
                });
                yearsGroup.addView(itemView);
            }
        }
    }


    /**
     * Rebuilds the floor chips. A pick writes the chosen text into areaText.
     */
    private void refreshFloorOptions() {
        floorGroup.removeAllViews();
        floorGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < floorOptions.size(); i++) {
            if (!"null".equals(floorOptions.get(i).toString()) && !("".equals(floorOptions.get(i)
                    .toString()))) {
                TextView itemView;
                // floorIndex starts at 1, so the second listed option is highlighted before any
                // click.
                if (floorIndex  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(floorOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        floorIndex = Integer.parseInt(finalItemView
                                .getTag().toString());
                        areaText.setText((
                                floorOptions.get(floorIndex)));

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();



                        refreshFloorOptions();
                    }
                });
                floorGroup.addView(itemView);
            }
        }
    }


    /**
     * Rebuilds the unit chips from buildingNumbers, with the selection held in roomIndex2 (starts
     * at 1).
     */
    private void refreshUnitOptions() {
        unitGroup.removeAllViews();
        unitGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < buildingNumbers.size(); i++) {
            if (!"null".equals(buildingNumbers.get(i).toString()) && !("".equals(buildingNumbers.get(i)
                    .toString()))) {
                TextView itemView;
                if (roomIndex2  == i) {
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
                        roomIndex2 = Integer.parseInt(finalItemView
                                .getTag().toString());
                        // Only the option's first character goes into elevatorCountInput. An empty
                        // option would fail here, but the filter above never renders one.
                        elevatorCountInput.setText(buildingNumbers.get(roomIndex2)
                                .substring(0, 1));
                        // Marks the row as filled using the same background resource as the
                        // bathroom and storey rows.
                        itemLayoutTwo.setBackgroundResource(2131230895);

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();

                        refreshUnitOptions();
                    }
                });
                unitGroup.addView(itemView);
            }
        }
    }


    /**
     * Rebuilds the storey chips, with the selection held in hallIndex2 (starts at 3, so the fourth
     * listed option is highlighted first).
     */
    private void refreshStoreyOptions() {
        storeyGroup.removeAllViews();
        storeyGroup.setMargin(5);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < storeyOptions.size(); i++) {
            if (!"null".equals(storeyOptions.get(i).toString()) && !("".equals(storeyOptions.get(i)
                    .toString()))) {
                TextView itemView;
                if (hallIndex2  == i) {
                    itemView = (TextView) inflater.inflate(2131427784, null);
                } else {
                    itemView = (TextView) inflater.inflate(2131427785, null);
                }

                itemView.setText(storeyOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);

                final TextView finalItemView = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hallIndex2 = Integer.parseInt(finalItemView
                                .getTag().toString());
                        // As with the unit chips, only the first character of the option is
                        // written, here into contentEditTwo.
                        contentEditTwo.setText(storeyOptions.get(hallIndex2)
                                .substring(0, 1));
                        // Marks hallCountRow with the same background resource used for the other
                        // filled rows.
                        hallCountRow.setBackgroundResource(2131230895);

                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                                getWindowToken(), 0);

                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();

                        refreshStoreyOptions();
                    }
                });
                storeyGroup.addView(itemView);
            }
        }
    }
}
