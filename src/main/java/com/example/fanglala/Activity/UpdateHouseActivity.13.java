package com.example.fanglala.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.fanglala.R;
import com.example.fanglala.View.TextViewGroup;

/**
 * Screen for editing a house listing. Each tag group is built from a label array and a parallel
 * flag array, and checked labels are joined into tv_add.
 */
public class UpdateHouseActivity extends AppCompatActivity {
    private RelativeLayout rl_buildingId;
    private TextView et_floor;
    private GridView gv_housephoto;
    private CheckBox cb_private,cb_balcony;

    /**
     * Order matters: parkingChecked[i] refers to ParkingState[i].
     */
    private String[] ParkingState = {"私家车位","固定车位","月卡车位","临时车位"};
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
     * Each flag array runs parallel to its label array: flag i marks label i. updateSummary loops
     * over the flag array's length and indexes the labels with it, so a label array shorter than
     * its flags throws. featureChecked has 13 slots and baseTagChecked has 12.
     */
    private boolean[] baseTagChecked={false,false,false,false,false, false,false,false,false,false, false,false};
    private boolean[] parkingChecked={false,false,false,false};
    private boolean[] featureChecked={false,false,false,false,false, false,false,false,false,false, false,false,false};
    private boolean[] propertyStatusChecked={false,false};
    private boolean[] stateChecked = {false,false,false,false};
    private boolean[] priceChecked = {false,false};
    private boolean[] attitudeChecked = {false,false,false};
    private boolean[] keyStatusChecked = {false,false,false,false};
    private boolean[] watchChecked = {false,false};

    /**
     * Every tag in every group is given this width.
     */
    private int itemWidth;
    private TextViewGroup urgencyGroup,viewingGroup,priceGroup2,occupancyGroup,attitudeGroup,
            ownershipGroup, featureGroup;

    private TextView et_city, et_area, et_balconytype, et_housetype, et_communityName,
            et_housename, et_years, tv_add;

    /**
     * Builds the feature tags. Clicks are gated for three labels, and unchecked tags at some
     * indices use a different layout.
     */
    private void buildFeatureTags(){
        // Each click rebuilds the whole group. The old views and their listeners are dropped, and
        // each new tag's layout reflects the current checked flag.
        featureGroup.removeAllViews();//先清除主容器中的所有组件
        featureGroup.setMargin(5);//设置子组件的边框

        LayoutInflater inflater = getLayoutInflater();//获取加载器
        for (int i=0;i<featureTags.length;i++){
            // Entries equal to the literal text "null", or empty, get no view. Their index is
            // still consumed, so the checked flags stay aligned with the labels.
            if("null".equals(featureTags[i]) || "".equals(featureTags[i])){
                continue;
            }
            TextView tag=null;
            if (featureChecked[i]){
                tag = (TextView)inflater.inflate(R.layout.tag_item, null);
            }else if (i != 0 && i != 1 && i != 2 && i != 9 && i != 10 && i != 12) {
                tag = (TextView) inflater.inflate(R.layout.tag_gray_item, null);
            }else {
                // A checked tag always uses tag_item, even at these indices, because the checked
                // test comes first.
                tag = (TextView) inflater.inflate(2131427786, null);
            }
            tag.setText(featureTags[i]);
            // The tag stores the array index, not the position in the group. Skipped entries leave
            // gaps, so a tag's group position can be lower than its index. The listener parses
            // this value back to index featureChecked and featureTags.
            tag.setTag(i);//设置标签
            tag.setWidth(itemWidth);//设置组件的宽度
            final TextView tagObj = tag;//将tag组建定义成常量，因为要供内部类使用

            //给tag设置事件监听器（点击事件）
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three feature tags toggle only when a related field allows it: "满五" needs a
                    // non-empty community name, "唯一住房" needs cb_balcony checked, and "有电梯" needs
                    // cb_private checked. If the condition fails, the click does nothing: no
                    // toggle, no rebuild, no summary change. Every other feature tag toggles
                    // unconditionally.
                    if("满五".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())]) || "唯一住房".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])||"有电梯".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])){
                        if("满五".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])&&!"".equals(et_communityName.getText().toString())){
                            featureChecked[Integer.parseInt(tagObj.getTag().toString())] = !featureChecked[Integer.parseInt(tagObj.getTag().toString())];
                            buildFeatureTags();
                            updateSummary();
                        }
                        if("唯一住房".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])&&cb_balcony.isChecked()){
                            featureChecked[Integer.parseInt(tagObj.getTag().toString())] = !featureChecked[Integer.parseInt(tagObj.getTag().toString())];
                            buildFeatureTags();
                            updateSummary();
                        }
                        if("有电梯".equals(featureTags[Integer.parseInt(tagObj.getTag().toString())])&&cb_private.isChecked()){
                            featureChecked[Integer.parseInt(tagObj.getTag().toString())] = !featureChecked[Integer.parseInt(tagObj.getTag().toString())];
                            buildFeatureTags();
                            updateSummary();
                        }
                    }else{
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
     * Builds the ownership tags; each click flips one flag and rebuilds this group only.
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
                    // Unchecked, only the first ownership option uses layout 2131427786; later
                    // ones use the gray layout.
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
                    // Same rule as ownership: an unchecked index 0 gets layout 2131427786, and
                    // every other unchecked option is gray.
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
                    // Options in a group are not exclusive. Several can be checked together, for
                    // example both "急售" and "不急".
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
                    // An unchecked index 0 gets layout 2131427786 here too; the other unchecked
                    // options are gray.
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

    //将选中的标签显示到tv_add里
    private void updateSummary(){
        String summary = "";
        // Groups are appended in a fixed order: base, parking, feature, ownership, urgency, price,
        // attitude, key status, viewing. Within a group, labels follow array order, not click
        // order.
        for (int i=0;i<baseTagChecked.length;i++){
            if (baseTagChecked[i]){
                // A checked entry is appended whatever its text. Entries skipped by the builders
                // cannot be checked from these groups.
                summary += baseTags[i] + ",";
            }
        }
        for (int i=0;i<parkingChecked.length;i++){
            if (parkingChecked[i]){
                summary += ParkingState[i] + ",";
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

        // This drops the trailing comma. For example, with "急售" and "随时可看" checked, the summary
        // goes from "急售,随时可看," to "急售,随时可看". With nothing checked it stays empty, and the
        // substring is skipped, which would otherwise throw.
        if(! "".equals(summary)) {
            summary = summary.substring(0, summary.length() - 1);
        }
        tv_add.setText(summary);
    }
}
