package com.example.fanglala.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.fanglala.Adapter.EntityAdapter.GridViewAddImgesAdpter;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publish screen with four image grids. Flags 0, 2, 3 and 4 each pair one list, grid, adapter and
 * count field.
 */
public class PublishActivity extends AppCompatActivity {
    private EditText addressEdit;
    private EditText communityName;
    private TextView decorationText;
    private TextView houseDirectionText;
    private EditText structureInput;
    private EditText areaInput;
    private EditText floorInput;
    private EditText elevatorCountInput;
    private EditText estatePriceInput;
    private EditText downPaymentInput;
    private EditText monthlyPaymentInput;
    private EditText unitPriceInput;
    private EditText priceInput;
    private EditText houseTypeInput;
    private EditText descriptionEditInput;
    private RelativeLayout headerLayout;

    /**
     * The count names do not follow the lists. imageCountZero mirrors communityPhotos (flag 0),
     * communityPhotoCount mirrors imageListTwo (flag 2), houseTypePhotoCount mirrors
     * imageListThree (flag 3) and contractPhotoCount mirrors imageListFour (flag 4).
     */
    private int imageCountZero;
    private int communityPhotoCount;
    private int houseTypePhotoCount;
    private int contractPhotoCount;

    private GridViewAddImgesAdpter communityPhotoAdapter;//gridview的适配器
    private GridViewAddImgesAdpter houseTypePhotoAdapter;
    private GridViewAddImgesAdpter certAdapter;
    private GridViewAddImgesAdpter agentPicAdapter;


    private List<Map<String, Object>> communityPhotos, imageListTwo, imageListThree, imageListFour ;
    private GridView photoGrid, imageGridTwo,imageGridThree,imageGridFour;


    /**
     * 打开选择图片的activity
     *
     *
     */

    public void openImageSelector(View view, int maxMun, int flag) {
        // onImagesPicked acts only on flags 0, 2, 3 and 4; any other flag adds nothing.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 确定按钮文字和颜色
                .btnText("\u786e\u5b9a")
                .btnTextColor(Color.WHITE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#6d41f5"))
                // 返回图标ResId
                .backResId(2131558723)
                .title("\u8bf7\u9009\u62e9\u56fe\u7247")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#6d41f5"))
                .allImagesText("\u6240\u6709\u56fe\u7247")
                .needCrop(false)
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(maxMun)
                .rememberSelected(false)
                .build();
        ISNav.a().a(this, config, flag);


    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the image picker, so no field regains
        // focus or the keyboard.
        super.onResume();
        //键盘消失并清除各输入框焦点
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        priceInput.clearFocus();
        houseTypeInput.clearFocus();
        houseDirectionText.clearFocus();
        decorationText.clearFocus();
        structureInput.clearFocus();
        areaInput.clearFocus();
        floorInput.clearFocus();
        elevatorCountInput.clearFocus();
        estatePriceInput.clearFocus();
        descriptionEditInput.clearFocus();
        headerLayout.clearFocus();
        downPaymentInput.clearFocus();
        monthlyPaymentInput.clearFocus();
        unitPriceInput.clearFocus();
        addressEdit.clearFocus();
        communityName.clearFocus();
    }


    /**
     * 回调接口，获取选择过的图片地址
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these four request codes are handled. A cancelled or failed pick, or any other
        // code, leaves the lists unchanged.
        if ((requestCode == 0 || requestCode==2 || requestCode==3 || requestCode==4 ) && resultCode == RESULT_OK) {
            if (data != null) {
                // The picked paths are read from the "result" extra.
                List<String> pathList = data.getStringArrayListExtra("result");
                onImagesPicked(pathList,requestCode);
            }
        }
    }

    public void onImagesPicked(List<String> pathList, int flag) {

        if (flag == 0){
            // The array holds 9 entries, so one pick under flag 0 must carry at most 9 paths.
            Map<String, Object>[] map = new Map[9];

            for (int i = 0; i < pathList.size(); i++){
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                // New paths are appended, so repeated picks accumulate in the list.
                communityPhotos.add(map[i]);
            }

            // The adapter is rebuilt over the whole list after each pick. The third argument is 10
            // for flags 0 and 2 and 2 for flags 3 and 4.
            communityPhotoAdapter = new GridViewAddImgesAdpter(communityPhotos, PublishActivity.this, 10);
            photoGrid.setAdapter(communityPhotoAdapter);

            imageCountZero=communityPhotos.size();//获取当前发布的图片的数量
        }else if (flag == 2) {
            Map<String, Object>[] map = new Map[9];

            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                imageListTwo.add(map[i]);
            }

            houseTypePhotoAdapter = new GridViewAddImgesAdpter(imageListTwo, PublishActivity.this, 10);
            imageGridTwo.setAdapter(houseTypePhotoAdapter);

            communityPhotoCount=imageListTwo.size();//获取当前上传的图片数量
        } else if (flag == 3) {
            // This array holds one entry, so a flag 3 pick must carry at most one path. The same
            // holds for flag 4 below.
            Map<String, Object>[] map = new Map[1];

            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                imageListThree.add(map[i]);
            }

            certAdapter = new GridViewAddImgesAdpter(imageListThree, PublishActivity.this, 2);
            imageGridThree.setAdapter(certAdapter);
            houseTypePhotoCount=imageListThree.size();//获取当前上传的图片数量
        } else if (flag == 4) {
            Map<String, Object>[] map = new Map[1];

            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                imageListFour.add(map[i]);
            }

            agentPicAdapter = new GridViewAddImgesAdpter(imageListFour, PublishActivity.this, 2);
            imageGridFour.setAdapter(agentPicAdapter);
            contractPhotoCount=imageListFour.size();//获取当前上传的图片数量
        }
        //键盘消失
        InputMethodManager imm = (InputMethodManager)getSystemService(PublishActivity.this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(PublishActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
