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

/**
 * Collects the listing form, checks it, then copies or compresses each photo group into app
 * storage before calling submitHouse(true).
 */
public class PublishActivity extends AppCompatActivity {

    private List<Map<String,Object>> communityPhotos;
    private List<Map<String,Object>> imageListTwo;
    private List<Map<String,Object>> imageListThree;
    // 合同图片
    private List<Map<String,Object>> imageListFour;
    private GridViewAddImgesAdpter communityPhotoAdapter;
    private GridViewAddImgesAdpter houseTypePhotoAdapter;
    private GridViewAddImgesAdpter certAdapter;
    //合同图片栅格适配器
    private GridViewAddImgesAdpter agentPicAdapter;

    private int imageCountZero = 0;
    private int communityPhotoCount = 0;
    private int houseTypePhotoCount = 0;
    private int contractPhotoCount = 0;

    private GridView imageGridOne,imageGridTwo,imageGridThree;

    private RelativeLayout areaRow,exclusiveSectionLayout,rowLayoutTwo;
    private TextView areaText,certificateYearsText;
    private TextView districtLabel,areaLabel,limitYearView,orientationLabel,decorationLabel,tagLabel,communityName;
    private EditText elevatorCountInput,contentEditTwo,floorInput,areaInput,priceInput,detailEditFour,contentEdit,
            detailEditSix,houseCode8Input,addressEdit;
    private EditText exclusiveCode;

    //厅室及区域选择参数
    private String roomText = "",hallText = "",bathroomText = "";
    private String provinceCode = "",cityCode = "", areaCode = "";

    //独家参数
    private String exclusiveFlag = "否", agentStartTime = "", agentEndTime = "";


    // 图片压缩
    private boolean compressing = false; // 图片压缩状态值
    /**
     * Counts groups whose files are ready. It is compared with pendingCount in the handler, and
     * submission starts when the two are equal.
     */
    private int completedCount;
    /**
     * Holds the number of groups that must report before submitting: community photos, house-type
     * photos, the single cert photo and, for exclusive listings, the contract photo. Each group
     * that is empty or not needed lowers it by one.
     */
    private int pendingCount = 4;
    private File[] communityFiles;
    private File[] houseTypeFiles;
    private File certFile;
    private File contractFile;
    private boolean certUploaded,contractUploadOk;
    /**
     * There is one slot per photo index, so the photo lists may hold at most 9 entries. A false
     * slot marks a file whose copy failed.
     */
    private boolean[] communityUploadStatus = new boolean[9];
    private boolean[] houseTypeUploadStatus = new boolean[9];

    /**
     * Runs the checks in a fixed order and reports only the first failure. If every check passes,
     * it prepares each photo group and counts the groups as they finish. Both counters are reset
     * on every call, so a blocked attempt can simply be retried.
     */
    private void validateAndSubmit() {
        completedCount = 0;
        pendingCount = 4;

        showProgress("数据校验中，请稍后");

        // This handler is bound to the looper of the calling thread. When the method is called on
        // the UI thread, queued messages run only after it returns, so every pendingCount
        // decrement below is applied before any message 1 is counted.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 means one group is ready. what 0 carries a validation message in obj and
                // closes the progress dialog.
                switch (msg.what) {
                    case 1:
                        completedCount++;
                        // Submission happens only when exclusiveFlag is "是" or "否". Both values
                        // lead to the same submit once the counters match.
                        if (exclusiveFlag.equals("是")) {
                            // Example: a non-exclusive listing with community, house-type and cert
                            // photos gives pendingCount 4 - 1 = 3, and the third message submits.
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
                    case 0:
                        dismissProgress();
                        Toast.makeText(PublishActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };

        // These arrays are sized to the current lists. Each slot is filled at the index of its
        // source photo once that photo has been copied.
        communityFiles = new File[communityPhotos.size()];
        houseTypeFiles = new File[imageListTwo.size()];

        // The checks form one else-if chain, so their order decides which message the user sees.
        // Some fields are tested more than once, and only the earliest test can fire.
        if(certificateYearsText.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房本年限";
            handler.sendMessage(message);
        } else if(communityPhotoCount == 0) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请至少添加一张小区图片";
            handler.sendMessage(message);
        } else if(houseTypePhotoCount == 0) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请至少添加一张户型图片";
            handler.sendMessage(message);
        } else if(areaText.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择建筑类型";
            handler.sendMessage(message);
        } else if(elevatorCountInput.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else if(contentEditTwo.getText().toString().equals("")) {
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
        } else if(addressEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入房屋建造年代";
            handler.sendMessage(message);
        } else if(Integer.parseInt(addressEdit.getText().toString()) < 1800) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "房屋建造年代不合理，请重新输入";
            handler.sendMessage(message);
        } else if(detailEditSix.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入核心卖点";
            handler.sendMessage(message);
        } else if(contentEdit.getText().toString().length() < 30) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "房源详情太短，请重新输入";
            handler.sendMessage(message);
        } else if(tagLabel.getText().toString().equals("")) {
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
        } else if(detailEditFour.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入标题";
            handler.sendMessage(message);
        } else if(detailEditFour.getText().toString().length() < 10) {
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
        } else if(districtLabel.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋朝向";
            handler.sendMessage(message);
        } else if(tagLabel.getText().toString().equals("")) {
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
        } else if(areaLabel.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋类型";
            handler.sendMessage(message);
        } else if(orientationLabel.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择房屋产权类型";
            handler.sendMessage(message);
        } else if(imageCountZero < 3) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请至少添加三张房源图片";
            handler.sendMessage(message);
        } else if(exclusiveFlag.equals("是") && (agentStartTime.equals("") || agentEndTime.equals("") || contractPhotoCount == 0)) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择合同起止时间并添加一张合同照片";
            handler.sendMessage(message);
        } else if(detailEditFour.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入标题";
            handler.sendMessage(message);
        } else if(tagLabel.getText().toString().equals("")) {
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
        } else if(contentEditTwo.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else {
            // Closes the validation dialog. Compression shows its own progress while it runs.
            dismissProgress();

            // Resets every slot to true so that slots past the current photo count never look like
            // failures in the all-slots scan.
            for(int i = 0; i < communityUploadStatus.length; i++) {
                communityUploadStatus[i] = true;
            }

            for(int i = 0; i < houseTypeUploadStatus.length; i++) {
                houseTypeUploadStatus[i] = true;
            }

            // Photos that pass the size check are copied directly. Any other photo goes through
            // Luban first and is copied from its onSuccess callback.
            if(communityPhotos.size() != 0) {
                for (int i = 0; i < communityPhotos.size(); i++) {
                    File file = new File(communityPhotos.get(i).get("path").toString());

                    final String filesDir = this.getFilesDir().toString();

                    try {
                        final int index = i;

                        // The size is measured by ConstUtils.getFileSize. Files under 200 skip
                        // compression.
                        if (ConstUtils.getFileSize(file) < 200) {
                            communityUploadStatus[index] = ConstUtils.copyFile(file, filesDir + "/" + file.getName());

                            if (communityUploadStatus[index]) {
                                System.out.println("复制文件:"+index+"成功");
                            } else {
                                System.out.println("复制文件:"+index+"失败");
                            }

                            communityFiles[index] = new File(filesDir + "/" + file.getName());

                            // The group reports once, from the step that handles the last index.
                            // At that point every slot is scanned for a failed copy.
                            if(index == communityPhotos.size() - 1) {
                                boolean hasError = false;

                                for(int j = 0; j < communityUploadStatus.length; j++) {
                                    if(communityUploadStatus[j] == false) {
                                        hasError = true;
                                        break;
                                    }
                                }

                                // With no failures, this group adds one to completedCount.
                                if(hasError == false) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    Toast.makeText(this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                    // Removes from the end backwards, so earlier indexes still
                                    // match their status slots while entries are removed.
                                    for(int p = communityPhotos.size() - 1; p >= 0; p--) {
                                        if(communityUploadStatus[p] == false) {
                                            communityPhotos.remove(p);
                                        }
                                    }

                                    communityPhotoAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Luban compresses asynchronously. The index and filesDir are final so
                            // that the callback writes to the right slot.
                            Luban.a(this).load(file).setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            // Only the community group shows a compression dialog.
                                            // Each onSuccess and onError closes the dialog.
                                            compressing = true;
                                            ProgressModule.show(PublishActivity.this, "图片压缩中，请稍后", false);
                                        }

                                        @Override
                                        public void onSuccess(File file1) {
                                            compressing = false;
                                            dismissProgress();

                                            communityUploadStatus[index] = ConstUtils.copyFile(file1, filesDir + "/" + file1.getName());

                                            if (communityUploadStatus[index]) {
                                                System.out.println("复制文件:"+index+"成功");
                                            } else {
                                                System.out.println("复制文件:"+index+"失败");
                                            }

                                            communityFiles[index] = new File(filesDir + "/" + file1.getName());

                                            // This uses the list size at callback time to find the
                                            // last photo, and then runs the same all-slots scan as
                                            // the direct-copy path.
                                            if(index == communityPhotos.size() - 1) {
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

                                                    for(int p = communityPhotos.size() - 1; p >= 0; p--) {
                                                        if(communityUploadStatus[p] == false) {
                                                            communityPhotos.remove(p);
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
                                        }
                                    }).a();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The group is empty, so there is nothing to wait for.
                pendingCount--;
            }

            // Same flow as the community group, using the house-type list, status slots and
            // adapter.
            if(imageListTwo.size() != 0) {
                for (int i = 0; i < imageListTwo.size(); i++) {
                    File file = new File(imageListTwo.get(i).get("path").toString());

                    final String filesDir = this.getFilesDir().toString();

                    try {
                        final int index = i;

                        if (ConstUtils.getFileSize(file) < 200) {
                            houseTypeUploadStatus[index] = ConstUtils.copyFile(file, filesDir + "/" + file.getName());

                            if (houseTypeUploadStatus[index]) {
                                System.out.println("复制文件:"+index+"成功");
                            } else {
                                System.out.println("复制文件:"+index+"失败");
                            }

                            houseTypeFiles[index] = new File(filesDir + "/" + file.getName());

                            if(index == imageListTwo.size() - 1) {
                                boolean hasError = false;

                                for(int j = 0; j < houseTypeUploadStatus.length; j++) {
                                    if(houseTypeUploadStatus[j] == false) {
                                        hasError = true;
                                        break;
                                    }
                                }

                                if(hasError == false) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    Toast.makeText(this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                    for(int p = imageListTwo.size() - 1; p >= 0; p--) {
                                        if(houseTypeUploadStatus[p] == false) {
                                            imageListTwo.remove(p);
                                        }
                                    }

                                    houseTypePhotoAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Luban.a(this).load(file).setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            // Unlike the community group, this onStart opens no
                                            // dialog.
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file1) {
                                            compressing = false;
                                            dismissProgress();

                                            houseTypeUploadStatus[index] = ConstUtils.copyFile(file1, filesDir + "/" + file1.getName());

                                            if (houseTypeUploadStatus[index]) {
                                                System.out.println("复制文件:"+index+"成功");
                                            } else {
                                                System.out.println("复制文件:"+index+"失败");
                                            }

                                            houseTypeFiles[index] = new File(filesDir + "/" + file1.getName());

                                            if(index == imageListTwo.size() - 1) {
                                                boolean hasError = false;

                                                for(int j = 0; j < houseTypeUploadStatus.length; j++) {
                                                    if(houseTypeUploadStatus[j] == false) {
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

                                                    for(int p = imageListTwo.size() - 1; p >= 0; p--) {
                                                        if(houseTypeUploadStatus[p] == false) {
                                                            imageListTwo.remove(p);
                                                        }
                                                    }

                                                    houseTypePhotoAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                        }
                                    }).a();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                pendingCount--;
            }

            // Only the first cert image is used. It reports directly through certUploaded, with no
            // per-index scan.
            if(imageListThree.size() != 0) {
                String filesDir = this.getFilesDir().toString();

                if (imageListThree.size() != 0) {
                    File file = new File(imageListThree.get(0).get("path").toString());
                    try {
                        if (ConstUtils.getFileSize(file) < 200) {
                            certUploaded = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                            certFile = new File(filesDir + "/" + file.getName());

                            if(certUploaded) {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                // On a failed copy, the entry at index 0 is dropped and no ready
                                // message is sent.
                                Toast.makeText(this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                imageListThree.remove(0);

                                certAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Compressed path for the cert image. On success it copies the result
                            // and reports in the same way as the direct path.
                            Luban.a(this).load(file).setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file1) {
                                            compressing = false;
                                            dismissProgress();

                                            certUploaded = ConstUtils.copyFile(file1, filesDir + "/" + file1.getName());
                                            certFile = new File(filesDir + "/" + file1.getName());

                                            if(certUploaded) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                                imageListThree.remove(0);

                                                certAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                        }
                                    }).a();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No cert image, so one less group to wait for.
                pendingCount--;
            }

            //合同
            if(exclusiveFlag.equals("是")) {
                // The validation above already required a contract photo when the flag is "是".
                if(contractPhotoCount != 0) {
                    String filesDir = this.getFilesDir().toString();

                    // Only the first contract image is sent.
                    File file = new File(imageListFour.get(0).get("path").toString());
                    try {
                        if(ConstUtils.getFileSize(file) < 200) {
                            contractUploadOk = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                            contractFile = new File(filesDir + "/" + file.getName());

                            if(contractUploadOk) {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                imageListFour.remove(0);

                                agentPicAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Luban.a(this).load(file).setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file1) {
                                            compressing = false;
                                            dismissProgress();

                                            contractUploadOk = ConstUtils.copyFile(file1, filesDir + "/" + file1.getName());
                                            contractFile = new File(filesDir + "/" + file1.getName());

                                            if(contractUploadOk) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();

                                                imageListFour.remove(0);

                                                agentPicAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            dismissProgress();
                                            System.out.println(e.toString());
                                        }
                                    }).a();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // This path sends no ready message.
                    Toast.makeText(this, "独家房源需要选择合同截图文件！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The listing is not exclusive, so the contract group is not needed.
                pendingCount--;
            }

            // When every group was skipped, nothing will send a ready message. Setting
            // completedCount to -1 makes the single message below raise it to 0, which equals
            // pendingCount 0 and starts the submit.
            if(pendingCount == 0) {
                completedCount = -1;
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }
}
