package com.example.fanglala.Activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.fanglala.Adapter.EntityAdapter.GridViewAddImgesAdpter;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.ProgressModule;

import java.io.File;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UpdateHouseActivity extends AppCompatActivity {

    private TextView priceLabel;
    private TextView areaLabel;
    private TextView firstSelectionText;
    private TextView floorLabel;
    private TextView decorationLevelText;
    private TextView addressLabel;
    private TextView districtLabel;
    private EditText floorEdit;
    private EditText acreageEdit;
    private EditText priceEdit;
    private EditText buildingNoEdit;
    private EditText detailAddressEdit;
    private EditText addressEdit;
    private EditText houseCodeEdit;
    private EditText altHouseCodeEdit;
    private EditText descriptionEdit;
    private List<Map<String, Object>> housePhotos;
    private List<Map<String, Object>> roomPhotos;
    private GridView gridHousePhotos;
    private File certificateFile;
    private File cameraFile;
    private int finishedCount;
    private TextView contactLabel;
    private TextView buildingTypeText;
    private EditText areaSummary;
    private EditText editHousesPerFloor;
    private List<Map<String, Object>> certificatePhotos;
    private List<Map<String, Object>> certificatePhotos2;
    private GridViewAddImgesAdpter housePhotosAdapter;
    private GridViewAddImgesAdpter roomPhotosAdapter;
    private GridViewAddImgesAdpter certAdapter;
    private GridViewAddImgesAdpter contractAdapter;
    private int housePhotoCount;
    private int cameraRequestCode;
    private int cropRequestCode;
    private int contractImageCount;
    private boolean certificateCopied;
    private boolean contractCopied;
    private File[] frontPhotos;
    private File[] roomPhotoFiles;
    private GridView gridRoomPhotos;
    private GridView certGridView;
    private RelativeLayout contractLayout;
    private RelativeLayout timeLayout;
    private RelativeLayout bottomLayout;

    private String bedroomCount = "";
    private String livingRoomCount = "";
    private String bathroomCount = "";
    private String exclusiveFlag = "否";
    private String province = "";
    private String city = "";
    private String district = "";
    private String agentStartTime = "";
    private String agentEndTime = "";

    private boolean[] checkedSections = new boolean[9];

    // 检测图片的完整性
    private boolean[] roomPhotoCopied2s = new boolean[9];

    private boolean compressing = false;

    private int expectedCount = 4;

    /**
     * Validates the form, then prepares the house, room, certificate and contract images before
     * calling submitUpdate(true). Validation stops at the first failed check. Image work reports
     * back through the handler, one "what" value per outcome.
     */
    private void submitHouse(){
        finishedCount = 0;
        finishedCount = 0;
        // One slot for each image group: house photos, room photos, certificate and contract. Each
        // empty or unused group takes one off this count further down.
        expectedCount = 4;
        showProgress("数据校验中，请稍后");
        // The handler is bound to the calling thread's looper. Messages are handled only after
        // this method returns, so the counter updates below run after all the groups have been set
        // up.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what 0 carries the error text in msg.obj, which must be a non-null string
                    // here.
                    case 0:
                        hideProgress();
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    // what 1 marks one finished unit of image work. submitUpdate(true) runs only
                    // when finishedCount equals expectedCount exactly.
                    case 1:
                        finishedCount++;
                        // Both flag values take the same path. Any exclusiveFlag other than "是" or
                        // "否" counts messages but never submits.
                        if(exclusiveFlag.equals("是")) {
                            if (finishedCount == expectedCount) {
                                hideProgress();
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


        // Slots are sized to the lists as they are now. A callback writes the file for photo index
        // k into slot k.
        frontPhotos = new File[housePhotos.size()];
        roomPhotoFiles = new File[roomPhotos.size()];


        // Only the first failed check shows a message, so the order of these branches decides
        // which prompt the user sees.
        if(contactLabel.getText().toString().equals("")){
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房本年限";
            handler.sendMessage(msg);
        }else if (cameraRequestCode == 0) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请至少添加一张小区图片";
            handler.sendMessage(msg);
        } else if (cropRequestCode == 0) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请至少添加一张户型图片";
            handler.sendMessage(msg);
        } else if (buildingTypeText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择建筑类型";
            handler.sendMessage(msg);
        }else if(areaSummary.getText().toString().equals("")){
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
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "房屋建造年代不合理，请重新输入";
            handler.sendMessage(msg);
        }else if (addressEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入核心卖点";
            handler.sendMessage(msg);
        } else if (detailAddressEdit.getText().toString().length() < 30) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "房源详情太短，请重新输入";
            handler.sendMessage(msg);
        }else if (addressLabel.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请为您的房源至少添加一个房源标签";
            handler.sendMessage(msg);
        } else if (districtLabel.getText().toString().equals("")) {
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
        } else if (buildingNoEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入标题";
            handler.sendMessage(msg);
        } else if (buildingNoEdit.getText().toString().length() < 10) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "标题太短，请重新输入";
            handler.sendMessage(msg);
        }else if (detailAddressEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入房源详情";
            handler.sendMessage(msg);
        } else if (detailAddressEdit.getText().toString().length() < 30) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "房源详情太短，请重新输入";
            handler.sendMessage(msg);
        }
        else if (province.equals("") || city.equals("") || district.equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择区域信息";
            handler.sendMessage(msg);
        } else if (bedroomCount.equals("") || livingRoomCount.equals("") || bathroomCount.equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋厅室信息";
            handler.sendMessage(msg);
        } else if (priceLabel.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋朝向";
            handler.sendMessage(msg);
        }
        else if (addressLabel.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请填写房源标签";
            handler.sendMessage(msg);
        }else if (decorationLevelText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋装修程度";
            handler.sendMessage(msg);
        } else if (firstSelectionText.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋产权期限";
            handler.sendMessage(msg);
        } else if (areaLabel.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋类型";
            handler.sendMessage(msg);
        } else if (floorLabel.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请选择房屋产权类型";
            handler.sendMessage(msg);
        }else if (housePhotoCount < 3) {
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
        }else if (buildingNoEdit.getText().toString().equals("")) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = "请输入标题";
            handler.sendMessage(msg);
        }else if(addressLabel.getText().toString().equals("")){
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
        }else if(areaSummary.getText().toString().equals("")){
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
            // The validation progress is hidden before any compression starts.
            hideProgress();
            // Reset every flag to true so a failure from an earlier submit does not block this
            // one. Slots that no photo uses stay true and pass the all-copied scan.
            for(int i=0;i<checkedSections.length;i++) {
                checkedSections[i]=true;
            }
            for(int i=0;i<roomPhotoCopied2s.length;i++)
                roomPhotoCopied2s[i]=true;
            /*
            小于200KB的图片直接使用，较大的图片先压缩再拷贝到应用私有目录中
             */
            {
                if (housePhotos.size() != 0) {
                    // checkedSections has 9 slots and is indexed by k, so a house photo index must
                    // stay below 9.
                    for (int j = 0; j < housePhotos.size(); j++) {
                        // Each entry must hold a non-null "path" value, because toString() is
                        // called on it.
                        File photoFile = new File(housePhotos.get(j).get("path").toString());//取图片文件
                        // A final copy of j lets each listener write only its own slot.
                        final int k = j;
                        final String target = getFilesDir().toString();
                        try {
                            // Under 200 KB and a valid image: the original path is used as is,
                            // with no copy.
                            if(ConstUtils.getFileSizeKb(photoFile)<200) {
                                if(ConstUtils.isValidImage(housePhotos.get(k).get("path").toString())){
                                    frontPhotos[k] = new File(housePhotos.get(k).get("path").toString());
                                    // Every valid small photo sends its own completion message.
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                                else{
                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    // The invalid photo is flagged, then every flagged entry is
                                    // removed from the list. No completion message is sent for it.
                                    checkedSections[k] = false;
                                    // Removal runs from the back so that removing one entry does
                                    // not shift the indices of entries not yet checked.
                                    for(int m=housePhotos.size()-1;m>=0;m--){
                                        if(!checkedSections[m]){
                                            housePhotos.remove(m);
                                        }
                                    }
                                    housePhotosAdapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                Luban.a(UpdateHouseActivity.this).load(photoFile)//传人要压缩的图片
                                        .setCompressListener(new OnCompressListener() { //设置回调

                                            @Override
                                            public void onStart() {
                                                // Only the house-photo listener shows a progress
                                                // dialog on start. Every onSuccess and onError hides
                                                // progress.
                                                compressing = true;
                                                ProgressModule.show(UpdateHouseActivity.this, "图片压缩中，请稍后", false);
                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                compressing = false;
                                                hideProgress();
                                                // The copy result becomes this photo's flag, which
                                                // the all-copied scan reads later.
                                                checkedSections[k] = ConstUtils.copyFile(file, target + "/" + file.getName());
                                                if (checkedSections[k]) {
                                                    System.out.println("复制文件:" + k + "成功");
                                                } else {
                                                    System.out.println("复制文件:" + k + "失败");
                                                }

                                                // The slot gets the copied path whether or not the
                                                // copy succeeded. Only the flag decides whether a
                                                // message goes out.
                                                frontPhotos[k] = new File(target + "/" + file.getName());

                                                // Only the callback for the last index reports for
                                                // the group. It sends one message if no flag is
                                                // false, and otherwise prunes the flagged photos.
                                                if (k == housePhotos.size() -1) {
                                                    boolean allCopied = true;
                                                    for (int s = 0; s < checkedSections.length; s++) {
                                                        if (!checkedSections[s]) {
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
                                                            if (!checkedSections[m]) {
                                                                housePhotos.remove(m);
                                                            }
                                                        }
                                                        housePhotosAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }

                                            // No completion message is sent on error, so
                                            // finishedCount cannot reach expectedCount from this
                                            // run and submitUpdate is not called.
                                            @Override
                                            public void onError(Throwable e) {
                                                compressing = false;
                                                hideProgress();
                                                System.out.println(e.toString());
                                            }
                                        }).a();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // No house photos, so this group is not waited for.
                    expectedCount -= 1;
                }


                if (roomPhotos.size() != 0) {
                    for (int j = 0; j < roomPhotos.size(); j++) {
                        // Room photos follow the same rules as house photos, with
                        // roomPhotoCopied2s as the per-index flag array of 9 slots.
                        File photoFile = new File(roomPhotos.get(j).get("path").toString());//取图片文件
                        final int k = j;
                        final String target = getFilesDir().toString();
                        try {
                            if(ConstUtils.getFileSizeKb(photoFile)<200) {
                                if(ConstUtils.isValidImage(roomPhotos.get(k).get("path").toString())){
                                    roomPhotoFiles[k] = new File(roomPhotos.get(k).get("path").toString());
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                                else{
                                    // The flag is set before the toast, and then flagged entries
                                    // are removed from the back, as with the house photos.
                                    roomPhotoCopied2s[k] = false;
                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    for(int m=roomPhotos.size()-1;m>=0;m--){
                                        if(!roomPhotoCopied2s[m]){
                                            roomPhotos.remove(m);
                                        }
                                    }
                                    roomPhotosAdapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                Luban.a(UpdateHouseActivity.this).load(photoFile)//传人要压缩的图片
                                        .setCompressListener(new OnCompressListener() { //设置回调
                                            @Override
                                            public void onStart() {
                                                // This listener sets the compressing flag but shows
                                                // no dialog.
                                                compressing = true;
                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                compressing = false;
                                                hideProgress();
                                                // The copy result is stored per index and checked
                                                // when the last index reports.
                                                roomPhotoCopied2s[k] = ConstUtils.copyFile(file, target + "/" + file.getName());
                                                if (roomPhotoCopied2s[k]) {
                                                    System.out.println("复制文件:" + k + "成功");
                                                } else {
                                                    System.out.println("复制文件:" + k + "失败");
                                                }

                                                roomPhotoFiles[k] = new File(target + "/" + file.getName());

                                                // Only the last room photo's callback sends the
                                                // group's message, and only if every room flag is
                                                // still true.
                                                if (k == roomPhotos.size() -1) {
                                                    boolean allCopied2 = true;
                                                    for (int s = 0; s < roomPhotoCopied2s.length; s++) {
                                                        if (!roomPhotoCopied2s[s]) {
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
                                                        for(int m=roomPhotos.size()-1;m>=0;m--){
                                                            if(!roomPhotoCopied2s[m]){
                                                                roomPhotos.remove(m);
                                                            }
                                                        }
                                                        roomPhotosAdapter.notifyDataSetChanged();
                                                    }
                                                }

                                            }

                                            // An error sends no message, so this group never
                                            // counts as finished.
                                            @Override
                                            public void onError(Throwable e) {
                                                compressing = false;
                                                hideProgress();
                                                System.out.println(e.toString());
                                            }
                                        }).a();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // No room photos, so this group is not waited for.
                    expectedCount -= 1;
                }

                // Only the first certificate entry is processed. It adds at most one completion
                // message.
                if (certificatePhotos.size() != 0) {
                    final String target = getFilesDir().toString();
                    if (certificatePhotos.size() != 0) {
                        File photoFile = new File(certificatePhotos.get(0).get("path").toString());//取图片文件
                        try {
                            if(ConstUtils.getFileSizeKb(photoFile)<200) {
                                if(ConstUtils.isValidImage(certificatePhotos.get(0).get("path").toString())){
                                    certificateFile = new File(certificatePhotos.get(0).get("path").toString());
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                                else{
                                    // The invalid certificate entry is removed and no message is
                                    // sent, so this run does not submit.
                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    certificatePhotos.remove(0);
                                    certAdapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                Luban.a(UpdateHouseActivity.this).load(photoFile)//传人要压缩的图片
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


                                                // certificateFile points at the copied path even
                                                // when the copy failed.
                                                certificateFile = new File(target + "/" + file.getName());

                                                if (certificateCopied) {
                                                    Message msg = Message.obtain();
                                                    msg.what = 1;
                                                    handler.sendMessage(msg);
                                                } else {
                                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                    certificatePhotos.remove(0);
                                                    certAdapter.notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                compressing = false;
                                                hideProgress();
                                                System.out.println(e.toString());
                                            }
                                        }).a();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // No certificate image, so this group is not waited for.
                    expectedCount -= 1;
                }

                // The contract image is handled only for exclusive listings. Otherwise its slot is
                // dropped from the count.
                if (exclusiveFlag.equals("是")) {
                    // The gate is contractImageCount, not the list size. certificatePhotos2 must
                    // hold an entry whenever the count is non-zero, because get(0) on the next
                    // line is outside the try.
                    if (contractImageCount != 0) {
                        final String target = getFilesDir().toString();
                        File contractPhotoFile = new File(certificatePhotos2.get(0).get("path").toString());

                        try {
                            if(ConstUtils.getFileSizeKb(contractPhotoFile)<200) {
                                if(ConstUtils.isValidImage(certificatePhotos2.get(0).get("path").toString())){
                                    cameraFile = new File(certificatePhotos2.get(0).get("path").toString());
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                                else{
                                    // The invalid contract entry is removed and no message is sent
                                    // for this group.
                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                    certificatePhotos2.remove(0);
                                    contractAdapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                Luban.a(UpdateHouseActivity.this).load(contractPhotoFile)//传人要压缩的图片
                                        .setCompressListener(new OnCompressListener() { //设置回调
                                            @Override
                                            public void onStart() {
                                                compressing = true;
                                            }
                                            @Override
                                            public void onSuccess(File file2) {
                                                compressing = false;
                                                hideProgress();
                                                // The contract copy result alone decides whether the
                                                // group counts as finished.
                                                contractCopied = ConstUtils.copyFile(file2, target + "/" + file2.getName());

                                                // cameraFile holds the contract image's path, copied
                                                // or not.
                                                cameraFile = new File(target + "/" + file2.getName());
                                                if (contractCopied) {
                                                    Message msg2 = Message.obtain();
                                                    msg2.what = 1;
                                                    handler.sendMessage(msg2);
                                                } else {
                                                    Toast.makeText(UpdateHouseActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                    certificatePhotos2.remove(0);
                                                    contractAdapter.notifyDataSetChanged();
                                                }
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                compressing = false;
                                                hideProgress();
                                                System.out.println(e.toString());
                                            }
                                        }).a();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The count is not reduced here, so the contract slot stays open and
                        // submitUpdate is not reached from this run.
                        Toast.makeText(this, "独家房源需要选择合同截图文件！", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Non-exclusive listing: no contract image is expected. For example, house,
                    // room and certificate photos with no contract give 4 - 1 = 3.
                    expectedCount -= 1;
                }


                // 没有需要处理的图片时直接触发提交
                if(expectedCount == 0){
                    // With every group skipped, expectedCount is 0. The handler adds one to -1, so
                    // 0 == 0 and submitUpdate runs.
                    finishedCount = -1;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }


            }
        }
    }
}
