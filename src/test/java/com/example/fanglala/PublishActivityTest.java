/*
 * Fills the house publish form the way a user would, then checks through ApiServer's Store what
 * the app saved. openAndFill logs in and opens PublishActivity from the main bar's publish dialog.
 * It then sets region, community, room counts, every chip group, the text inputs and three photo
 * grids. pickPhotos writes small PNG files and returns them through the real image selector as an
 * activity result. Tests then save or publish and read back the stored house, or swap a server
 * handler or API_URL to provoke failures, restoring these in finally blocks. Native graphics and a
 * fixed screen size let Screens.capture render images.
 */
package com.example.fanglala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.Activity.MainActivity;
import com.example.fanglala.Activity.MyHouseDetailActivity;
import com.example.fanglala.Activity.PublishActivity;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.EasyPickerView;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import stub.server.ApiServer;
import stub.server.Store;

/** Publishing a house from the bar's publish control, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishActivityTest {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root
     * included, or null when there is none. Views inside the selector are found by type rather
     * than by id.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                T found = find(((ViewGroup) root).getChildAt(k), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits until the group has more than index children before clicking the child at that 0-based
     * index, so a group still being filled does not throw.
     */
    private static void chip(Activity activity, int group, int index) throws Exception {
        ViewGroup chips = activity.findViewById(group);
        Screens.waitFor("chips of " + activity.getResources().getResourceEntryName(group), () -> chips.getChildCount() > index);
        chips.getChildAt(index).performClick();
    }

    /** Picks photos for a grid through the image selector, as a user taps them in its list. */
    private static void pickPhotos(PublishActivity publish, int grid, String... names) throws Exception {
        // Each name becomes a 1x1 PNG under DCIM on external storage, where the selector lists it;
        // the colour does not matter.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(new int[]{Color.rgb(90, 140, 200)}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ((GridView) publish.findViewById(grid)).performItemClick(null, 0, 0);
        // Clicking the grid's first cell is expected to start the selector for a result. Its
        // intent is kept, and the queue is cleared so a later Screens.next is not handed the
        // selector launch.
        Intent request = shadowOf(publish).getNextStartedActivityForResult().intent;
        shadowOf(publish).clearNextStartedActivities();
        // The selector runs for real with that intent. Rows whose files match the given names are
        // tapped, and the first Button in its window confirms the choice.
        ISListActivity list = Robolectric.buildActivity(ISListActivity.class, request).setup().get();
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        for (int k = 0; k < rows.getAdapter().getCount(); k++) {
            if (java.util.Arrays.asList(names).contains(((File) rows.getAdapter().getItem(k)).getName())) {
                rows.performItemClick(null, k, k);
            }
        }
        find(list.getWindow().getDecorView(), Button.class).performClick();
        // Robolectric does not pass a result from one activity to another by itself, so the
        // selector's result code and intent are delivered to PublishActivity here.
        shadowOf(publish).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** From the bar to a filled form: region, community, rooms, chips, texts and photos. */
    private PublishActivity openAndFill() throws Exception {
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_publish).performClick();
        // The bar's publish tab opens a dialog; its first button leads to PublishActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.shape_first_button).performClick();
        PublishActivity publish = Screens.next(main, PublishActivity.class);

        publish.findViewById(R.id.regionRow).performClick();
        // Confirming the region picker untouched takes its initial choice, asserted as province,
        // city and district.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("福建省,厦门市,思明区", ((TextView) publish.findViewById(R.id.regionText)).getText().toString());
        publish.findViewById(R.id.villageRow).performClick();
        Dialog villages = ShadowDialog.getLatestDialog();
        EasyPickerView picker = villages.findViewById(R.id.village_picker);
        // The community picker fills from the server with three entries; confirming takes its
        // initial selection, which the save test reads back as 鹭江花园.
        Screens.waitFor("villages", () -> picker.getDisplayedValues().length == 3);
        villages.findViewById(R.id.confirm).performClick();

        // Child 2 of roomGroup is stored as roomNum 3, while child 2 of hallGroup is stored as
        // hallNum 2, so the two groups count from different starting values.
        chip(publish, R.id.roomGroup, 2);
        chip(publish, R.id.hallGroup, 2);
        chip(publish, R.id.bathroomGroup, 1);
        // The second chip of every other group is picked; the save test reads back orientation and
        // elevator values that come from these.
        for (int group : new int[]{R.id.directionGroup, R.id.houseTypeGroup, R.id.limitYearGroup, R.id.propertyRightGroup,
                R.id.decorationGroup, R.id.certificateYearsGroup, R.id.buildingStyleGroup, R.id.commissionGroup, R.id.groupEstate, R.id.groupUrgency}) {
            chip(publish, group, 1);
        }
        ((EditText) publish.findViewById(R.id.floorInput)).setText("12");
        ((EditText) publish.findViewById(R.id.areaInput)).setText("89.5");
        ((EditText) publish.findViewById(R.id.priceInput)).setText("320");
        ((EditText) publish.findViewById(R.id.buildYearInput)).setText("2015");
        ((EditText) publish.findViewById(R.id.houseCode8Input)).setText("12345678");
        // Three main photos are the minimum the publish action accepts. The other two grids get
        // one photo each, stored as out and design.
        pickPhotos(publish, R.id.mainPhotoGrid, "h1.png", "h2.png", "h3.png");
        pickPhotos(publish, R.id.villagePhotoGrid, "village.png");
        pickPhotos(publish, R.id.imageGridThree, "plan.png");
        Screens.capture(publish, "publish-form");
        return publish;
    }

    @Test
    public void saveStoresTheHouseWithItsPicturesAndShowsIt() throws Exception {
        PublishActivity publish = openAndFill();
        // Saving is expected to store the house and open its detail screen, which gets the new
        // house's id as the houseID extra.
        publish.findViewById(R.id.btnSave).performClick();
        MyHouseDetailActivity detail = Screens.next(publish, MyHouseDetailActivity.class);
        String houseId = detail.getIntent().getStringExtra("houseID");
        Store.House house = ApiServer.start().store.house(houseId);
        assertEquals("鹭江花园", house.fields.get("villageName"));
        assertEquals("3", house.fields.get("roomNum"));
        assertEquals("2", house.fields.get("hallNum"));
        assertEquals("南北", house.fields.get("orientation"));
        assertEquals("320", house.fields.get("price"));
        assertEquals("2梯4户", house.fields.get("elevatorAndHouseNumEachFloor"));
        // With the only-home box left untouched, IsOnly is 否 and the sell points leave out 唯一住房.
        assertEquals("否", house.fields.get("IsOnly"));
        assertTrue(!house.fields.get("mainSellPoint").contains("唯一住房"));
        assertTrue(house.fields.get("houseTitle").contains("鹭江花园"));
        assertEquals(3, house.pictures.get("main").size());
        assertEquals(1, house.pictures.get("out").size());
        assertEquals(1, house.pictures.get("design").size());
        // A saved house is not sent for review, so its status stays 未提交.
        assertEquals("未提交", house.fields.get("verifyStatus"));
        TextView title = detail.findViewById(R.id.house_detail_title);
        Screens.waitFor("the house", () -> title.getText().toString().equals(house.fields.get("houseTitle")));
        Screens.capture(detail, "my-house-detail");
    }

    @Test
    public void publishAfterADeleteWantsThreePhotosThenSubmitsForReview() throws Exception {
        PublishActivity publish = openAndFill();
        GridView photos = publish.findViewById(R.id.mainPhotoGrid);
        // Deleting through cell 0's view from the adapter leaves two photos, one short of three.
        // Publishing then shows the toast instead of submitting.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.bt_delete).performClick();
        publish.findViewById(R.id.btnActionJ).performClick();
        Screens.waitFor("the toast", () -> "请至少添加三张房源图片".equals(ShadowToast.getTextOfLatestToast()));

        // Adding h4 brings the count back to three. Ticking the only-home box turns IsOnly to 是
        // and adds 唯一住房 to the sell points, and publishing sends the house to review.
        pickPhotos(publish, R.id.mainPhotoGrid, "h4.png");
        publish.findViewById(R.id.onlyHomeYesBox).performClick();
        publish.findViewById(R.id.btnActionJ).performClick();
        MyHouseDetailActivity detail = Screens.next(publish, MyHouseDetailActivity.class);
        Store.House house = ApiServer.start().store.house(detail.getIntent().getStringExtra("houseID"));
        assertEquals("审核中", house.fields.get("verifyStatus"));
        assertEquals(3, house.pictures.get("main").size());
        assertEquals("是", house.fields.get("IsOnly"));
        assertTrue(house.fields.get("mainSellPoint").contains("唯一住房"));
    }

    @Test
    public void anUploadCutOffIsToldAndTheSavedHouseShown() throws Exception {
        PublishActivity publish = openAndFill();
        ApiServer server = ApiServer.start();
        ApiServer.Action submit = server.action("doSubmitHouse");
        int closed;
        // Binding port 0 gets a free port from the system, and closing the socket right away
        // leaves nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // the house is saved, then the server is gone for its pictures
        server.register("doSubmitHouse", req -> {
            // The original handler still stores the house. Only afterwards does API_URL point at
            // the closed port, so just the picture uploads that follow fail to connect.
            Object saved = submit.handle(req);
            ConstUtils.API_URL = "http://127.0.0.1:" + closed + ApiServer.PATH;
            return saved;
        });
        try {
            publish.findViewById(R.id.btnSave).performClick();
            Screens.next(publish, MyHouseDetailActivity.class);
        } finally {
            // Handler and URL are restored even if the detail screen never appears. Otherwise
            // every later test would talk to the closed port.
            server.register("doSubmitHouse", submit);
            ConstUtils.API_URL = server.base + ApiServer.PATH;
        }
        // The detail screen still opens, and the last toast is the network message for the failed
        // uploads.
        assertEquals("网络不给力，请刷新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRejectedTokenSendsTheUserToLogin() throws Exception {
        ApiServer.start();
        // Only a token the server rejects is stored, with no user behind it. Opening
        // PublishActivity therefore leads to LoginActivity and empties the token; the default "?"
        // tells an absent key apart.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", "expired");
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Screens.next(publish, LoginActivity.class);
        assertEquals("", SharedPreferencesUtils.getParam(publish, "token", "?"));
    }

    @Test
    public void aHouseCodeInUseIsReported() throws Exception {
        // Another user's house already uses this code, so checking it from a new form reports it
        // as taken.
        Store.User owner = ApiServer.start().store.newUser();
        // Both calls to ApiServer.start are expected to return the same running server, so the
        // house lands in the store the check reads.
        ApiServer.start().store.newHouse(owner).fields.put("houseCode8", "87654321");
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "1");
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.houseCode8Input)).setText("87654321");
        publish.findViewById(R.id.btnCheckHouseCode8).performClick();
        // The result dialog opens right away and its text is filled when the reply arrives, hence
        // the wait on the text.
        TextView answer = ShadowDialog.getLatestDialog().findViewById(R.id.check_house_code_result);
        Screens.waitFor("the answer", () -> answer.getText().toString().equals("该房源编码已被其他房源使用"));
    }
}
