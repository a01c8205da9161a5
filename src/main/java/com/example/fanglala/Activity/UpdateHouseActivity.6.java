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
 * Edit screen for a house listing. Before upload, each photo group is either used as is or
 * compressed and copied into getFilesDir(). submitHandler counts finished groups and calls
 * submitUpdate(false) once the tally reaches count.
 */
public class UpdateHouseActivity extends AppCompatActivity {
    private RelativeLayout areaLayout;

    private GridView gridHousePhotos, gridRoomPhotos, contractGridView;

    private GridViewAddImgesAdpter  housePhotosAdapter, roomPhotosAdapter, contractAdapter, certAdapter;

    private TextView addressLabel;

    private List<Map<String, Object>> housePhotos;
    private List<Map<String, Object>> roomPhotos;
    private List<Map<String, Object>> certificatePhotos;
    private List<Map<String, Object>> certificatePhotos2;

    private RelativeLayout buildingRowLayout;

    private EditText buildingNoEdit, acreageEdit;
    private EditText floorEdit, priceEdit, houseCodeEdit, altHouseCodeEdit, areaSummary, editHousesPerFloor;

    private int finishedCount;
    private boolean certificateCopied;
    private boolean contractCopied;

    private File roomPhotoFiles[] ,frontPhotos[], certificateFile, cameraFile;

    private String bedroomCount = "", livingRoomCount = "", bathroomCount = "";

    private String exclusiveFlag = "\u5426";

    private String agentStartTime = "";
    private String agentEndTime = "";
    private int contractImageCount;

    /**
     * Pass/fail flags per house photo, indexed like housePhotos. The length of 9 is the largest
     * index range the loops below can address.
     */
    private boolean[] checkedSections=new boolean[9];
    /**
     * Same as checkedSections, but for roomPhotos.
     */
    private boolean[] roomPhotoCopied=new boolean[9];

    // 图片是否正在压缩
    private boolean isCompressing = false;

    // 需要完成的图片处理任务数
    private int count = 4;

    /**
     * Checks the form fields in order, then starts up to four image groups. Groups are house
     * photos, room photos, certificate and contract. Each group reports completion as a what=1
     * message, and the final submit happens inside the handler, not here.
     */
    private void submitHouseInfo(){
        // Both the tally and count are reset on every call, so an earlier attempt's messages
        // cannot count toward this one.
        finishedCount = 0;
        finishedCount = 0;
        count = 4;
        showProgress("\u6570\u636e\u6821\u9a8c\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        // The no-argument Handler binds to the calling thread's Looper. Completion and error
        // messages therefore run on that thread, one at a time, even when posted from compression
        // callbacks.
        Handler submitHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        hideProgress();
                        // Every what=0 message carries a String in obj. A what=0 message without
                        // one would fail on toString().
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 1: { // 图片处理完成
                        finishedCount++;
                        // 图片提交数量要 判断用户是否选择独家房源
                        if(exclusiveFlag.equals("\u662f")){
                            // 完成数量等于任务数时，提交最终房源数据
                            if (finishedCount == count)
                            {
                                hideProgress();
                                // 提交资料
                                submitUpdate(false);
                            }
                        }else if(exclusiveFlag.equals("\u5426")){
                            // 完成数量等于任务数时，提交最终房源数据
                            if (finishedCount == count)
                            {
                                hideProgress();
                                // 提交资料
                                submitUpdate(false);
                            }
                        }

                    }
                    break;
                }
            }
        };
        // Sized from the lists as they are now. Entries removed later leave these arrays longer
        // than their lists.
        frontPhotos = new File[housePhotos.size()];
        roomPhotoFiles = new File[roomPhotos.size()];


        // Only the first failing check is reported. Each branch posts a single what=0 message and
        // starts no image work, so the order of checks decides which prompt the user sees.
        if (buildingNoEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u6807\u9898";
            submitHandler.sendMessage(message);
        }else if(addressLabel.getText().toString().equals("")){
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u586b\u5199\u623f\u6e90\u6807\u7b7e";
            submitHandler.sendMessage(message);
        }else if (bedroomCount.equals("") || bedroomCount.equals("0") || livingRoomCount.equals("") || bathroomCount.equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u9009\u62e9\u623f\u5c4b\u5385\u5ba4\u4fe1\u606f";
            submitHandler.sendMessage(message);
        } else if (acreageEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u623f\u5c4b\u9762\u79ef";
            submitHandler.sendMessage(message);
        } else if (floorEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u623f\u5c4b\u6240\u5728\u697c\u5c42";
            submitHandler.sendMessage(message);
        } else if (priceEdit.getText().toString().equals("")) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u623f\u5c4b\u5e02\u573a\u4ef7\u683c";
            submitHandler.sendMessage(message);

        } else if (exclusiveFlag.equals("\u5426") && houseCodeEdit.getText().toString().length() < 8) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u51658\u4f4d\u623f\u6e90\u7f16\u7801";
            submitHandler.sendMessage(message);

        } else if (exclusiveFlag.equals("\u662f") && altHouseCodeEdit.getText().toString().length() < 15) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u516515\u4f4d\u623f\u6e90\u7f16\u7801";
            submitHandler.sendMessage(message);

        }else if (exclusiveFlag.equals("\u662f") && (agentStartTime.equals("") || agentEndTime.equals("") || contractImageCount == 0)) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u9009\u62e9\u5408\u540c\u8d77\u6b62\u65f6\u95f4\u5e76\u6dfb\u52a0\u4e00\u5f20\u5408\u540c\u7167\u7247";
            submitHandler.sendMessage(message);

        }else if(areaSummary.getText().toString().equals("")){
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u68af\u6237\u6bd4\u4f8b";
            submitHandler.sendMessage(message);

        }else if(editHousesPerFloor.getText().toString().equals("")){
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "\u8bf7\u8f93\u5165\u68af\u6237\u6bd4\u4f8b";
            submitHandler.sendMessage(message);

        }
        else {
            // The progress dialog is closed before image work begins. Only the house photo
            // compression reopens it, in onStart.
            hideProgress();
            //将数组内容全部设为true
            for (int i = 0; i < checkedSections.length; i++) {
                // Flags start as true so that unused slots beyond a list's size never fail the
                // all-copied scans below.
                checkedSections[i] = true;
            }
            for (int i = 0; i < roomPhotoCopied.length; i++) {
                roomPhotoCopied[i] = true;
            }

            if (housePhotos.size() != 0){
                for (int i = 0; i < housePhotos.size(); i++) {
                    final File file = new File(housePhotos.get(i).get("path").toString());
                    String cacheDir = getFilesDir().toString();

                    final int j=i;
                    try {
                        double length = ConstUtils.getFileSize(file);
                        // Files below 200, as measured by ConstUtils.getFileSize, skip
                        // compression. They are used from their original path after an image
                        // check.
                        if (length < 200) {
                            if (ConstUtils.isValidImage(housePhotos.get(i).get("path").toString())) {
                                frontPhotos[i] = new File(housePhotos.get(i).get("path").toString());
                                Message message = Message.obtain();
                                message.what = 1;
                                submitHandler.sendMessage(message);
                            } else {
                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                // Flags the bad entry, then removes all flagged entries. Removal
                                // runs from the highest index down so earlier indexes keep
                                // pointing at the same photos.
                                checkedSections[i] = false;
                                for (int m = housePhotos.size() - 1; m >= 0; m--) {
                                    if (!checkedSections[m]) {
                                        housePhotos.remove(m);
                                    }
                                }
                                housePhotosAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Results arrive only through the listener. frontPhotos[j] is filled
                            // inside onSuccess, not by this loop.
                            Luban.a(UpdateHouseActivity.this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() { // 设置回调
                                        @Override
                                        public void onStart() {
                                            isCompressing = true;
                                            ProgressModule.showProgress(UpdateHouseActivity.this,"\u56fe\u7247\u538b\u7f29\u4e2d\uff0c\u8bf7\u7a0d\u540e",false);
                                        }
                                        @Override
                                        public void onSuccess(File file) {
                                            isCompressing = false;
                                            hideProgress();
                                            // The compressed file is copied into the app files
                                            // directory under its own name. The copy's success
                                            // becomes this photo's flag.
                                            checkedSections[j] = ConstUtils.copyFile(file, cacheDir + "/" + file.getName());
                                            if (checkedSections[j]) {
                                                System.out.println("\u590d\u5236\u6587\u4ef6:" + j + "\u6210\u529f");
                                            } else {
                                                System.out.println("\u590d\u5236\u6587\u4ef6:" + j + "\u5931\u8d25");
                                            }
                                            // Points at the copy's path even when the copy failed.
                                            // The flag above is what marks the failure.
                                            frontPhotos[j] = new File(cacheDir + "/" + file.getName());
                                            // Only the callback for the last index decides the
                                            // group's outcome. It scans every flag, including
                                            // those set by earlier callbacks.
                                            if (j == housePhotos.size() - 1) {
                                                boolean allCopied = true;
                                                for (int m = 0; m < checkedSections.length; m++) {
                                                    if (!checkedSections[m]) {
                                                        allCopied = false;
                                                        break;
                                                    }
                                                }
                                                if (allCopied) {
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    submitHandler.sendMessage(message);
                                                } else {
                                                    Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                                    // Same high-to-low removal as the uncompressed path,
                                                    // here driven by failed copies.
                                                    for (int m = housePhotos.size() - 1; m >= 0; m--) {
                                                        if (!checkedSections[m]) {
                                                            housePhotos.remove(m);
                                                        }
                                                    }
                                                    housePhotosAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            // An error leaves no what=1 message for this group, so
                                            // the tally cannot reach count from this attempt.
                                            isCompressing = false;
                                            hideProgress();
                                            System.out.println(e.toString());
                                        }
                                    }).launch();                }
                    } catch (Exception e) {
                        // 这里打印错误信息
                        e.printStackTrace();
                    }
                }
            }else {
                // No house photos, so one fewer group to wait for.
                count--;
            }
            // Mirrors the house photo group, using roomPhotoCopied and roomPhotoFiles. Its onStart
            // does not show a progress dialog.
            if (roomPhotos.size() != 0){
                for (int i = 0; i < roomPhotos.size(); i++) {
                    final File file = new File(roomPhotos.get(i).get("path").toString());
                    final int j=i;
                    String cacheDir = getFilesDir().toString();
                    try {
                        double length = ConstUtils.getFileSize(file);
                        if (length < 200) {
                            if (ConstUtils.isValidImage(roomPhotos.get(i).get("path").toString())) {
                                roomPhotoFiles[i] = new File(roomPhotos.get(i).get("path").toString());
                                Message message = Message.obtain();
                                message.what = 1;
                                submitHandler.sendMessage(message);
                            } else {
                                roomPhotoCopied[i] = false;
                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                for (int m = roomPhotos.size() - 1; m >= 0; m--) {
                                    if (!roomPhotoCopied[m]) {
                                        roomPhotos.remove(m);
                                    }
                                }
                                roomPhotosAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Luban.a(UpdateHouseActivity.this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() { // 设置回调
                                        @Override
                                        public void onStart() {
                                            isCompressing = true;
                                        }
                                        @Override
                                        public void onSuccess(File file) {
                                            isCompressing = false;
                                            hideProgress();
                                            // Copy result becomes this room photo's flag, as for
                                            // house photos.
                                            roomPhotoCopied[j] = ConstUtils.copyFile(file, cacheDir + "/" + file.getName());
                                            if (roomPhotoCopied[j]) {
                                                System.out.println("\u590d\u5236\u6587\u4ef6:" + j + "\u6210\u529f");
                                            } else {
                                                System.out.println("\u590d\u5236\u6587\u4ef6:" + j + "\u5931\u8d25");
                                            }
                                            roomPhotoFiles[j] = new File(cacheDir + "/" + file.getName());
                                            // As with house photos, only the last index posts the
                                            // group's completion or removes failed entries.
                                            if (j == roomPhotos.size() - 1) {
                                                boolean allCopied = true;
                                                for (int m = 0; m < roomPhotoCopied.length; m++) {
                                                    if (!roomPhotoCopied[m]) {
                                                        allCopied = false;
                                                        break;
                                                    }
                                                }
                                                if (allCopied) {
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    submitHandler.sendMessage(message);
                                                } else {
                                                    Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                                    for (int m = roomPhotos.size() - 1; m >= 0; m--) {
                                                        if (!roomPhotoCopied[m]) {
                                                            roomPhotos.remove(m);
                                                        }
                                                    }
                                                    roomPhotosAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            isCompressing = false;
                                            hideProgress();
                                            System.out.println(e.toString());
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        // 这里打印错误信息
                        e.printStackTrace();
                    }
                }
            }else {
                // No room photos, so one fewer group.
                count--;
            }
            // Only the first certificate image is processed; any later entries are ignored.
            if (certificatePhotos.size() != 0) {
                String cacheDir = getFilesDir().toString();
                if(certificatePhotos.size()!=0) {
                    final File file = new File(certificatePhotos.get(0).get("path").toString());

                    try {
                        double length = ConstUtils.getFileSize(file);
                        // Same size threshold and image check as the photo groups. A bad file is
                        // dropped from position 0.
                        if (length < 200) {
                            if (ConstUtils.isValidImage(certificatePhotos.get(0).get("path").toString())) {
                                certificateFile = new File(certificatePhotos.get(0).get("path").toString());
                                Message message = Message.obtain();
                                message.what = 1;
                                submitHandler.sendMessage(message);
                            } else {
                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                certificatePhotos.remove(0);
                                certAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Luban.a(UpdateHouseActivity.this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() { // 设置回调
                                        @Override
                                        public void onStart() {
                                            isCompressing = true;
                                        }
                                        @Override
                                        public void onSuccess(File file) {
                                            isCompressing = false;
                                            hideProgress();
                                            // Unlike the photo groups, this single-file group
                                            // posts completion directly on a successful copy.
                                            certificateCopied = ConstUtils.copyFile(file, cacheDir + "/" + file.getName());
                                            if (certificateCopied) {
                                                System.out.println("\u590d\u5236\u6210\u529f");
                                            } else {
                                                System.out.println("\u590d\u5236\u5931\u8d25");
                                            }
                                            // Assigned whether or not the copy succeeded.
                                            // certificateCopied decides what happens next.
                                            certificateFile = new File(cacheDir + "/" + file.getName());
                                            if (certificateCopied) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                submitHandler.sendMessage(message);
                                            } else {
                                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                                certificatePhotos.remove(0);
                                                certAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            isCompressing = false;
                                            hideProgress();
                                            System.out.println(e.toString());
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        // 这里打印错误信息
                        e.printStackTrace();
                    }
                }
            }else {
                // No certificate image, so one fewer group.
                count--;
            }
            if (exclusiveFlag.equals("\u662f")){
                if (contractImageCount != 0) {
                    String cacheDir = getFilesDir().toString();

                    // The contract image is read from certificatePhotos2 at position 0, while the
                    // guard above uses contractImageCount. The two are expected to agree.
                    final File file = new File(certificatePhotos2.get(0).get("path").toString());

                    try {
                        double length = ConstUtils.getFileSize(file);
                        if (length < 200) {
                            if (ConstUtils.isValidImage(certificatePhotos2.get(0).get("path").toString())) {
                                cameraFile = new File(certificatePhotos2.get(0).get("path").toString());
                                Message message = Message.obtain();
                                message.what = 1;
                                submitHandler.sendMessage(message);
                            } else {
                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                certificatePhotos2.remove(0);
                                contractAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Luban.a(UpdateHouseActivity.this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            isCompressing = true;
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            isCompressing = false;
                                            hideProgress();
                                            // Success depends only on the copy. cameraFile is set
                                            // to the copy's path either way.
                                            contractCopied = ConstUtils.copyFile(file, cacheDir + "/" + file.getName());
                                            cameraFile = new File(cacheDir + "/" + file.getName());
                                            if (contractCopied) {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                submitHandler.sendMessage(message);
                                            } else {
                                                Toast.makeText(UpdateHouseActivity.this, "\u60a8\u9009\u62e9\u7684\u56fe\u7247\u4e2d\u5b58\u5728\u5f02\u5e38\u6587\u4ef6\n\u5df2\u4e3a\u60a8\u5254\u9664\u5f02\u5e38\u6587\u4ef6\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9", Toast.LENGTH_SHORT).show();
                                                certificatePhotos2.remove(0);
                                                contractAdapter.notifyDataSetChanged();
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            isCompressing = false;
                                            hideProgress();
                                            System.out.println(e.toString());
                                        }
                                    }).launch();
                        }
                    } catch (Exception e) {
                        // 这里打印错误信息
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(UpdateHouseActivity.this,"\u72ec\u5bb6\u623f\u6e90\u9700\u8981\u9009\u62e9\u5408\u540c\u622a\u56fe\u6587\u4ef6\uff01",Toast.LENGTH_SHORT).show();
                }

            }else{
                // Not an exclusive listing, so no contract group to wait for.
                count--;
            }
            // When every group was skipped, nothing else would ever post what=1, so one message is
            // sent here to reach the submit.
            if (count ==0){
                finishedCount = -1;
                Message message = Message.obtain();
                message.what = 1;
                submitHandler.sendMessage(message);
            }
        }
    }
}
