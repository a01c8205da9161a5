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
 * Form for publishing a listing. submit() checks the inputs in order, then copies or compresses
 * four picture groups (community, house type, certificate, contract) into the app files directory
 * before calling submitHouse.
 */
public class PublishActivity extends AppCompatActivity {

    private EditText elevatorCountInput;              //梯户比例 电梯输入部分

    private EditText contentEditTwo;                  //梯户比例 楼梯输入部分

    private TextView tagText;                         //房源标签

    private EditText floorInput;                      //房屋所在楼层输入

    private EditText areaInput;                       //房屋面积输入框

    private EditText priceInput;                      //房屋市场价格

    private EditText detailEditFour;                  //标题

    private GridView imageGridOne;

    /**
     * Set from the certificate copy; true means the copied file at certFile exists.
     */
    private boolean fileUploadOkTwo;

    /**
     * Set from the contract copy; true means the copied file at contractFile exists.
     */
    private boolean fileUploadOkThree;

    /**
     * Filled by index in step with mList; sized again on every submit.
     */
    private File communityFiles[];

    private File houseTypeFiles[];

    private File certFile;

    private File contractFile;

    /**
     * Number of picture groups that have sent message 1 in this submit round.
     */
    private int fileUploadOkCount;

    private EditText houseCode8Input;                 //8位房源编码输入框

    private EditText exclusiveCode;                   //15位房源编码输入框

    /**
     * Community pictures; each entry's "path" value is read as a file path.
     */
    private List<Map<String, Object>> mList;
    private List<Map<String, Object>> imageListTwo;
    private List<Map<String, Object>> imageListThree;
    private List<Map<String, Object>> imageListFour;

    private GridViewAddImgesAdpter communityPhotoAdapter;
    private GridViewAddImgesAdpter houseTypePhotoAdapter;
    private GridViewAddImgesAdpter certAdapter;
    private GridViewAddImgesAdpter agentPicAdapter;

    //选择合同个数
    private int isSelectCount;

    private GridView imageGridTwo;

    private GridView imageGridThree;

    private RelativeLayout sectionLayoutOne;

    private RelativeLayout sectionLayoutTwo;

    private RelativeLayout sectionLayoutThree;

    private String room = "";                //房屋的选择室数目
    private String hall = "";
    private String bathroom = "";

    /**
     * Only "是" and "否" are compared anywhere in submit().
     */
    private String exclusive = "否";                 //是否为独家房源，"是"或"否"
    private String agentStartTime = "";          //合同开始时间
    private String agentEndTime = "";            //合同结束时间

    /**
     * One copy-success flag per mList slot. Slots past the list size stay true, so they never fail
     * the all-true check.
     */
    private boolean[] mArrCustomization = new boolean[9];
    /**
     * Same as mArrCustomization, but for imageListTwo.
     */
    private boolean[] mArrCustomizationTwo = new boolean[9];

    //压缩状态中
    private boolean compressing = false;
    //点击提交时文件个数
    private int fileCount = 4;


    /**
     * Validates the form, then prepares every picture group. Each group that finishes copying
     * posts message 1. submitHouse runs once the count of those messages equals fileCount. A
     * failing group posts nothing, so nothing is submitted this round.
     */
    private void submit() {
        // validate
        fileUploadOkCount = 0;
        fileCount = 4;
        showLoading("数据校验中，请稍后");
        // Bound to the thread running submit(). Its messages are handled only after submit()
        // returns, so every fileCount decrement below is done before any message 1 is counted.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    // Validation failure. msg.obj must hold the text to show, and every sender
                    // sets it.
                    case 0:
                        hideLoading();
                        Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;

                    case 1:
                        fileUploadOkCount++;
                        // Both branches do the same thing. Any other value of exclusive still
                        // counts the message but never submits.
                        if (exclusive.equals("是")) {
                            if (fileUploadOkCount == fileCount) {
                                hideLoading();
                                submitHouse(false);
                            }
                        } else if (exclusive.equals("否")) {
                            if (fileUploadOkCount == fileCount) {
                                hideLoading();
                                submitHouse(false);
                            }
                        }

                        break;
                }

            }
        };
        // Sized from the lists as they are now. Entries are written by index as each picture
        // becomes ready.
        communityFiles = new File[mList.size()];
        houseTypeFiles = new File[imageListTwo.size()];

        // The checks run in order, and only the first failing one is reported.
        if (detailEditFour.getText().toString().equals("")) {          //检测标题是否输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入标题";
            handler.sendMessage(message);
        } else if (tagText.getText().toString().equals("")) {               //测试房源标签是否选择
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请填写房源标签";
            handler.sendMessage(message);
        } else if (room.equals("") || room.equals("0") || hall.equals("") || bathroom.equals("")) {                          //测试室厅卫是否选择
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

        } else if (exclusive.equals("否") && houseCode8Input.getText().toString().length() < 8) {               //判断普通房源的8位编码是否已经输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入8位房源编码";
            handler.sendMessage(message);

        } else if (exclusive.equals("是") && exclusiveCode.getText().toString().length() < 15) {         //检测独家房源的15位编码是否输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入15位房源编码";
            handler.sendMessage(message);

        } else if (exclusive.equals("是") && (agentStartTime.equals("")
                || agentEndTime.equals("") || isSelectCount == 0)) {  //测试独家房源合同起止时间及合同照片是否选择
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请选择合同起止时间并添加一张合同照片";
            handler.sendMessage(message);
        } else if (elevatorCountInput.getText().toString().equals("")) {          //检测梯户比例电梯输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else if (contentEditTwo.getText().toString().equals("")) {          //检测梯户比例楼梯输入
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "请输入梯户比例";
            handler.sendMessage(message);
        } else {
            // The validation loading is hidden here; compression shows its own progress dialog.
            hideLoading();

            //初始化状态
            for (int i = 0; i < mArrCustomization.length; i++) {
                mArrCustomization[i] = true;
            }
            for (int i = 0; i < mArrCustomizationTwo.length; i++) {
                mArrCustomizationTwo[i] = true;
            }
            if (mList.size() != 0) {
                for (int i = 0; i < mList.size(); i++) {
                    File f = new File(mList.get(i).get("path").toString());
                    final int index = i;
                    final String filesDir = getFilesDir().toString();
                    try {
                        // Small files are copied as they are. Larger ones go through Luban
                        // compression first. The threshold unit is whatever ConstUtils.getFileSize
                        // returns.
                        if (ConstUtils.getFileSize(f) < 200) {
                            mArrCustomization[i] = ConstUtils.copyFile(f, filesDir + "/" + f.getName());
                            if (mArrCustomization[i]) {
                                System.out.println("复制文件:" + i + "成功");
                            } else {
                                System.out.println("复制文件:" + i + "失败");
                            }
                            // The array entry is set even when the copy failed; the flag at the
                            // same index tells which entries are usable.
                            communityFiles[i] = new File(filesDir + "/" + f.getName());
                            // The group is judged once, at its last index. On this path the loop
                            // runs in order, so every earlier index has already been copied.
                            if (i == mList.size() - 1) {
                                boolean status = true;
                                for (int j = 0; j < mArrCustomization.length; j++) {
                                    if (mArrCustomization[j] == false) {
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
                                    // Walks backwards so removals do not shift entries still to be
                                    // checked. With flags [true, false, false], j=2 and then j=1
                                    // are removed and index 0 stays.
                                    for (int j = mList.size() - 1; j >= 0; j--) {
                                        if (!mArrCustomization[j]) {
                                            mList.remove(j);
                                        }
                                    }
                                    // No message 1 is sent for this group, so this round does not
                                    // reach submitHouse. The user resubmits with the pruned list.
                                    communityPhotoAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // The compressed result is copied under its own file name, not the
                            // picked file's name.
                            Luban.a(this).load(f)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                            ProgressModule.showProgress(PublishActivity.this, "图片压缩中，请稍后", false);
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            hideLoading();
                                            mArrCustomization[index] = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                                            if (mArrCustomization[index]) {
                                                System.out.println("复制文件:" + index + "成功");
                                            } else {
                                                System.out.println("复制文件:" + index + "失败");
                                            }
                                            communityFiles[index] = new File(filesDir + "/" + file.getName());
                                            if (index == mList.size() - 1) {
                                                boolean status = true;
                                                for (int j = 0; j < mArrCustomization.length; j++) {
                                                    if (mArrCustomization[j] == false) {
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
                                                    for (int j = mList.size() - 1; j >= 0; j--) {
                                                        if (!mArrCustomization[j]) {
                                                            mList.remove(j);
                                                        }
                                                    }
                                                    communityPhotoAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            hideLoading();
                                            System.out.println(e.toString());
                                        }
                                    }).a();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No community pictures means one fewer group to wait for.
                fileCount = fileCount - 1;
            }
            //******************************************************************************
            if (imageListTwo.size() != 0) {
                for (int i = 0; i < imageListTwo.size(); i++) {
                    File f = new File(imageListTwo.get(i).get("path").toString());
                    final int index = i;
                    final String filesDir = getFilesDir().toString();
                    try {
                        if (ConstUtils.getFileSize(f) < 200) {
                            mArrCustomizationTwo[i] = ConstUtils.copyFile(f, filesDir + "/" + f.getName());
                            if (mArrCustomizationTwo[i]) {
                                System.out.println("复制文件:" + i + "成功");
                            } else {
                                System.out.println("复制文件:" + i + "失败");
                            }
                            houseTypeFiles[i] = new File(filesDir + "/" + f.getName());
                            if (i == imageListTwo.size() - 1) {
                                boolean status = true;
                                for (int j = 0; j < mArrCustomizationTwo.length; j++) {
                                    if (mArrCustomizationTwo[j] == false) {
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
                                    for (int j = imageListTwo.size() - 1; j >= 0; j--) {
                                        if (!mArrCustomizationTwo[j]) {
                                            imageListTwo.remove(j);
                                        }
                                    }
                                    houseTypePhotoAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Luban.a(this).load(f)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            hideLoading();
                                            mArrCustomizationTwo[index] = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                                            if (mArrCustomizationTwo[index]) {
                                                System.out.println("复制文件:" + index + "成功");
                                            } else {
                                                System.out.println("复制文件:" + index + "失败");
                                            }
                                            houseTypeFiles[index] = new File(filesDir + "/" + file.getName());
                                            if (index == imageListTwo.size() - 1) {
                                                boolean status = true;
                                                for (int j = 0; j < mArrCustomizationTwo.length; j++) {
                                                    if (mArrCustomizationTwo[j] == false) {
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
                                                    for (int j = imageListTwo.size() - 1; j >= 0; j--) {
                                                        if (!mArrCustomizationTwo[j]) {
                                                            imageListTwo.remove(j);
                                                        }
                                                    }
                                                    houseTypePhotoAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            hideLoading();
                                            System.out.println(e.toString());
                                        }
                                    }).a();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No house type pictures means one fewer group to wait for.
                fileCount = fileCount - 1;
            }
            //***************************************************************************************
            if (imageListThree.size() != 0) {
                final String filesDir = getFilesDir().toString();
                if (imageListThree.size() != 0) {
                    File f = new File(imageListThree.get(0).get("path").toString());
                    try {
                        if (ConstUtils.getFileSize(f) < 200) {
                            fileUploadOkTwo = ConstUtils.copyFile(f, filesDir + "/" + f.getName());
                            certFile = new File(filesDir + "/" + f.getName());
                            if (fileUploadOkTwo) {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                // Drops the only used picture. No message is sent, so the user
                                // must pick it again and resubmit.
                                imageListThree.remove(0);
                                certAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Luban.a(this).load(f)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            hideLoading();
                                            fileUploadOkTwo = ConstUtils.copyFile(file, filesDir + "/" + file.getName());
                                            certFile = new File(filesDir + "/" + file.getName());
                                            if (fileUploadOkTwo) {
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
                                            hideLoading();
                                            System.out.println(e.toString());
                                        }
                                    }).a();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else {
                // No certificate picture means one fewer group to wait for.
                fileCount = fileCount - 1;
            }
            //*****************************************************************************************
            if (exclusive.equals("是")) {
                //选择了合同
                if (isSelectCount != 0) {
                    final String filesDir = getFilesDir().toString();

                    // Assumes imageListFour has an entry whenever isSelectCount is non-zero.
                    File f = new File(imageListFour.get(0).get("path").toString());
                    try {
                        if (ConstUtils.getFileSize(f) < 200) {
                            fileUploadOkThree =
                                    ConstUtils.copyFile(f, filesDir + "/" + f.getName());

                            contractFile = new File(filesDir + "/" + f.getName());
                            //合同文件是否复制成功
                            if (fileUploadOkThree) {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                imageListFour.remove(0);
                                agentPicAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Luban.a(this).load(f)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            compressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            compressing = false;
                                            hideLoading();
                                            fileUploadOkThree =
                                                    ConstUtils.copyFile(file, filesDir + "/" + file.getName());

                                            contractFile = new File(filesDir + "/" + file.getName());
                                            //合同文件是否复制成功
                                            if (fileUploadOkThree) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                Toast.makeText(PublishActivity.this, "您选择的图片中存在异常文件\n已为您剔除异常文件，请重新选择", Toast.LENGTH_SHORT).show();
                                                // Drops the contract picture. No message is sent, so
                                                // this round does not submit.
                                                imageListFour.remove(0);
                                                agentPicAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            compressing = false;
                                            hideLoading();
                                            System.out.println(e.toString());
                                        }
                                    }).a();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(PublishActivity.this, "独家房源需要选择合同截图文件！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Non-exclusive listings do not wait for a contract picture.
                fileCount = fileCount - 1;
            }
            // Every group was empty or not needed, so no message would ever arrive. Setting the
            // count to -1 and posting one message 1 brings it to 0, which equals fileCount, so
            // submitHouse still runs.
            if (fileCount == 0) {
                fileUploadOkCount = -1;
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }

        }

    }
}
