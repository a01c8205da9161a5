package com.example.fanglala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fanglala.Activity.MyHouseDetailActivity;
import com.example.fanglala.Activity.UpdateHouseActivity;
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
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stub.server.ApiServer;
import stub.server.Store;

/** Updating a house its owner published: from its detail screen to the form and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateHouseActivityTest {

    /**
     * Runs after every test, so the fragments this test's screens created are removed before the
     * next test starts.
     */
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /**
     * Reads a picture from the test resources under /pics/; the same bytes are later compared with
     * what the server returns, so uploads can be checked byte for byte.
     */
    private static byte[] png(String name) throws Exception {
        try (InputStream in = UpdateHouseActivityTest.class.getResourceAsStream("/pics/" + name)) {
            return in.readAllBytes();
        }
    }

    /** A house as the publish screen stores it (doSubmitHouse and the picture uploads). */
    private static Store.House published(Store.User owner) throws Exception {
        // The house goes into the store of the server returned by ApiServer.start(), the same call
        // Screens.loggedIn uses for the owner.
        ApiServer server = ApiServer.start();
        Store.House house = server.store.newHouse(owner);
        // Alternating key and value pairs, so the array must have an even length. Several
        // assertions depend on them: roomNum 3, hallNum 2 and bathroomNum 1 are expected as
        // "3室2厅1卫", and "3梯2户" is expected as the chips "3梯" and "2户".
        String[] fields = {"province", "福建省", "city", "厦门市", "area", "思明区", "villageName", "鹭江花园",
                "roomNum", "3", "hallNum", "2", "bathroomNum", "1", "orientation", "南北", "floor", "12",
                "type", "普通住宅", "limitYear", "70年", "propertyRightType", "商品房", "decorationLevel", "精装",
                "acreage", "89.5", "price", "320", "houseTitle", "鹭江花园 3房2厅 南北通透",
                "houseDesc", "鹭江花园三房两厅，南北通透，采光好，近地铁，小区环境优美，配套成熟，业主诚心出售。",
                "houseCode8", "12345678", "houseCode13", "", "isExclusive", "否", "houseLabel", "南北通透,随时可看",
                "agentStartTime", "", "agentEndTime", "", "houseCreateYear", "2015", "houseZoneId", "",
                "mainSellPoint", "近地铁", "sellerAttitude", "诚心出售", "villageMatching", "学校,超市",
                "agentCommission", "1.5", "houseCertificateYear", "满二", "IsOnly", "否", "hasElevator", "是",
                "buildingType", "板楼", "elevatorAndHouseNumEachFloor", "3梯2户", "verifyStatus", "未提交"};
        // Steps by two: fields[k] is the key and fields[k + 1] its value.
        for (int k = 0; k < fields.length; k += 2) {
            house.fields.put(fields[k], fields[k + 1]);
        }
        // Each list is wrapped in an ArrayList because a list from Arrays.asList has a fixed size,
        // and a later test adds to "main". putPicture returns the picture's URL, which is what the
        // lists hold.
        house.pictures.put("main", new ArrayList<>(Arrays.asList(
                server.putPicture("t_main0.png", png("guide1.png")), server.putPicture("t_main1.png", png("guide2.png")))));
        house.pictures.put("out", new ArrayList<>(Arrays.asList(server.putPicture("t_out0.png", png("guide3.png")))));
        house.pictures.put("design", new ArrayList<>(Arrays.asList(server.putPicture("t_design0.png", png("welcome.png")))));
        return house;
    }

    /**
     * The cast assumes every child of the group is a TextView. An unknown text fails the test with
     * the chip's name instead of returning null.
     */
    private static TextView chip(UpdateHouseActivity update, int group, String text) {
        ViewGroup chips = update.findViewById(group);
        for (int k = 0; k < chips.getChildCount(); k++) {
            if (((TextView) chips.getChildAt(k)).getText().toString().equals(text)) {
                return (TextView) chips.getChildAt(k);
            }
        }
        throw new AssertionError("no chip " + text);
    }

    /**
     * A picked chip is recognised only by its white text colour.
     */
    private static boolean picked(TextView chip) {
        return chip.getCurrentTextColor() == Color.WHITE;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The photos a grid shows (tiles with a delete button; the add tile has none). */
    private static int photos(UpdateHouseActivity update, int grid) {
        // Every tile, including the add tile, must contain R.id.bt_delete, otherwise the lookup
        // returns null and the count throws.
        ViewGroup tiles = update.findViewById(grid);
        int photos = 0;
        for (int k = 0; k < tiles.getChildCount(); k++) {
            photos += tiles.getChildAt(k).findViewById(R.id.bt_delete).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return photos;
    }

    /** From the house's detail screen to its update form, loaded. */
    private static UpdateHouseActivity open(Store.House house) throws Exception {
        // The detail screen loads the house by the houseID extra; an empty title means the load
        // has not arrived yet.
        MyHouseDetailActivity detail = Robolectric.buildActivity(MyHouseDetailActivity.class,
                new Intent().putExtra("houseID", house.houseId)).setup().get();
        Screens.waitFor("the house", () -> text(detail, R.id.house_detail_title).length() > 0);
        detail.findViewById(R.id.house_detail_edit).performClick();
        // Screens.next fails unless the edit click started UpdateHouseActivity.
        UpdateHouseActivity update = Screens.next(detail, UpdateHouseActivity.class);
        // The form is ready only when all three grids show as many photos as the store lists,
        // because the pictures arrive after the fields.
        Screens.waitFor("the stored house", () -> photos(update, R.id.gridHousePhotos) == house.pictures.get("main").size()
                && photos(update, R.id.gridRoomPhotos) == house.pictures.get("out").size()
                && photos(update, R.id.gvContract) == house.pictures.get("design").size());
        return update;
    }

    /** Picks a new picture for a grid in the image selector, as a user taps it in its list. */
    private static void pick(UpdateHouseActivity update, int grid, String name) throws Exception {
        // The selector lists files from external storage, so the picture is written under DCIM
        // there. Its content is always guide2.png, whatever the name.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), png("guide2.png"));
        ((GridView) update.findViewById(grid)).performItemClick(null, 0, 0);
        // The grid click is expected to start the selector; its Intent is kept as the request so
        // the result can be delivered for it.
        Intent request = shadowOf(update).getNextStartedActivity();
        ISListActivity selector = Robolectric.buildActivity(ISListActivity.class, request).setup().get();
        // The first child of the content frame is the selector's root layout, and its third child
        // is the file list.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(2);
        // Only a file whose name matches is clicked; if none matches, nothing is selected.
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            if (((File) list.getAdapter().getItem(k)).getName().equals(name)) {
                list.performItemClick(null, k, k);
            }
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // The selector was built separately, so its result code and Intent are handed back to the
        // update screen as the answer to the same request.
        shadowOf(update).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /**
     * Changes the price, orientation chip and design photo, then checks that the save keeps the
     * untouched fields and both main pictures.
     */
    @Test
    public void ownerChangesPriceChipAndPhotoAndTheDetailShowsIt() throws Exception {
        // Passes "1" as isHouseAgent for the owner stored in the prefs.
        Store.House house = published(Screens.loggedIn(RuntimeEnvironment.getApplication(), "1"));
        UpdateHouseActivity update = open(house);
        assertEquals("320", text(update, R.id.etPrice));
        assertEquals("鹭江花园", text(update, R.id.tvDistrict));
        assertEquals("3室2厅1卫", text(update, R.id.tvCity));
        assertEquals("南北通透,随时可看", text(update, R.id.tvAddress));
        // Expected as "3", the first part of "3梯2户"; another test blanks that field and expects an
        // empty text here.
        assertEquals("3", text(update, R.id.etContractNo));
        assertTrue(picked(chip(update, R.id.orientation_group, "南北")));
        assertTrue(picked(chip(update, R.id.four_group, "3梯")));
        assertTrue(picked(chip(update, R.id.eighth_group, "2户")));
        assertTrue(picked(chip(update, R.id.twelfth_group, "南北通透")));

        ((EditText) update.findViewById(R.id.etPrice)).setText("300");
        // The chosen orientation chip shows its text in tvUnitPrice, so picking "南" replaces "南北".
        update.findViewById(R.id.rl_area).performClick();
        chip(update, R.id.orientation_group, "南").performClick();
        assertEquals("南", text(update, R.id.tvUnitPrice));
        update.findViewById(R.id.ll_dim).performClick();
        ((GridView) update.findViewById(R.id.gvContract)).getChildAt(0).findViewById(R.id.bt_delete).performClick();
        pick(update, R.id.gvContract, "plan2.png");

        update.findViewById(R.id.saveButton).performClick();
        MyHouseDetailActivity changed = Screens.next(update, MyHouseDetailActivity.class);
        // The detail screen shows the new price 300 as "300万元" only once the changed house has
        // been reloaded.
        Screens.waitFor("the changed house", () -> text(changed, R.id.house_detail_info).contains("300万元"));
        assertEquals("南", house.fields.get("orientation"));
        assertEquals("否", house.fields.get("IsOnly"));
        assertEquals("3梯2户", house.fields.get("elevatorAndHouseNumEachFloor"));
        assertEquals(2, house.pictures.get("main").size());
        assertEquals(1, house.pictures.get("design").size());
        // The design list now holds the picked plan2.png, whose content is guide2.png, in place of
        // welcome.png.
        try (InputStream in = new URL(house.pictures.get("design").get(0)).openStream()) {
            assertArrayEquals(png("guide2.png"), in.readAllBytes());
        }
    }

    /**
     * Checks that a slow local copy of a house photo still counts in the saved house.
     */
    @Test
    public void aLargeHousePhotoIsAwaitedBeforeTheSave() throws Exception {
        Store.House house = published(Screens.loggedIn(RuntimeEnvironment.getApplication(), "1"));
        UpdateHouseActivity update = open(house);
        // The name is "main_0_" plus the first main picture's name, and the test expects the app's
        // local copy of that picture under it. Overwriting it with a large file makes preparing
        // that copy slow.
        Screens.largePicture(new File(update.getFilesDir(), "main_0_t_main0.png"));
        update.findViewById(R.id.saveButton).performClick();
        Screens.next(update, MyHouseDetailActivity.class);
        // Both main pictures are still stored, so the save did not finish without the slow one.
        assertEquals(2, house.pictures.get("main").size());
    }

    /**
     * Checks that a blank elevator ratio and an unreachable picture do not stop the form from
     * opening.
     */
    @Test
    public void aHouseWithoutRatioOrOneOfItsPicturesStillOpens() throws Exception {
        Store.House house = published(Screens.loggedIn(RuntimeEnvironment.getApplication(), "1"));
        house.fields.put("elevatorAndHouseNumEachFloor", "");
        // A URL under the server's base that no putPicture call stored. With it, "main" holds
        // three entries, which is why open, waiting for all three, is not used.
        house.pictures.get("main").add(0, ApiServer.start().base + "/pics/gone.png");
        MyHouseDetailActivity detail = Robolectric.buildActivity(MyHouseDetailActivity.class,
                new Intent().putExtra("houseID", house.houseId)).setup().get();
        Screens.waitFor("the house", () -> text(detail, R.id.house_detail_title).length() > 0);
        detail.findViewById(R.id.house_detail_edit).performClick();
        UpdateHouseActivity update = Screens.next(detail, UpdateHouseActivity.class);
        // Only the two reachable main pictures are expected in the grid; the missing one is left
        // out.
        Screens.waitFor("the pictures there are", () -> photos(update, R.id.gridHousePhotos) == 2
                && photos(update, R.id.gridRoomPhotos) == 1 && photos(update, R.id.gvContract) == 1);
        assertEquals("", text(update, R.id.etContractNo));
    }

    /**
     * Checks the three-photo minimum for a review submission, then a successful one.
     */
    @Test
    public void reviewWantsThreeHousePhotosThenSubmitsTheHouse() throws Exception {
        Store.House house = published(Screens.loggedIn(RuntimeEnvironment.getApplication(), "1"));
        UpdateHouseActivity update = open(house);
        pick(update, R.id.gridHousePhotos, "h3.png");
        // Two stored photos plus the pick give three.
        Screens.waitFor("three photos", () -> photos(update, R.id.gridHousePhotos) == 3);
        ((GridView) update.findViewById(R.id.gridHousePhotos)).getChildAt(0).findViewById(R.id.bt_delete).performClick();
        update.findViewById(R.id.btnAddCertificate).performClick();
        // With one photo deleted only two remain, so the submit shows this toast and stays on the
        // form.
        Screens.waitFor("the toast", () -> "请至少添加三张房源图片".equals(ShadowToast.getTextOfLatestToast()));

        pick(update, R.id.gridHousePhotos, "h4.png");
        update.findViewById(R.id.btnAddCertificate).performClick();
        Screens.next(update, MyHouseDetailActivity.class);
        assertEquals("提交审核成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The submit moves verifyStatus from "未提交", set in published, to "审核中".
        assertEquals("审核中", house.fields.get("verifyStatus"));
        assertEquals(3, house.pictures.get("main").size());
    }

    /**
     * Checks that an exclusive listing needs a contract period and a contract photo, and that both
     * are shown again when the form is reopened.
     */
    @Test
    public void exclusiveListingWantsAContractPhotoAndKeepsIt() throws Exception {
        Store.House house = published(Screens.loggedIn(RuntimeEnvironment.getApplication(), "1"));
        UpdateHouseActivity update = open(house);
        update.findViewById(R.id.cb_elevator).performClick();
        ((EditText) update.findViewById(R.id.etAltHouseCode)).setText("123456789012345");
        update.findViewById(R.id.rl_time).performClick();
        update.findViewById(R.id.rl_time_range).performClick();
        // The time range dialog is confirmed with its default choice, which is expected to fill
        // tvFloorDuration with a range joined by " 至 ".
        ShadowDialog.getLatestDialog().findViewById(R.id.contract_time_confirm).performClick();
        assertTrue(text(update, R.id.tvFloorDuration).contains(" 至 "));
        update.findViewById(R.id.ll_contract).performClick();
        pick(update, R.id.gvCertificatePhotos, "contract.png");
        Screens.waitFor("the contract photo", () -> photos(update, R.id.gvCertificatePhotos) == 1);
        ((GridView) update.findViewById(R.id.gvCertificatePhotos)).getChildAt(0).findViewById(R.id.bt_delete).performClick();
        // With the only contract photo deleted, the save is rejected with the toast below.
        update.findViewById(R.id.saveButton).performClick();
        Screens.waitFor("the toast", () -> "请选择合同起止时间并添加一张合同照片".equals(ShadowToast.getTextOfLatestToast()));
        pick(update, R.id.gvCertificatePhotos, "contract2.png");
        update.findViewById(R.id.saveButton).performClick();
        Screens.next(update, MyHouseDetailActivity.class);
        assertEquals("是", house.fields.get("isExclusive"));
        // The contract photo from gvCertificatePhotos is stored in the "agent" list.
        assertEquals(1, house.pictures.get("agent").size());

        // open waits only for the main, out and design grids, so the contract grid is awaited
        // separately.
        UpdateHouseActivity again = open(house);
        Screens.waitFor("the contract photo", () -> photos(again, R.id.gvCertificatePhotos) == 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.houseCodeLayout).getVisibility());
        assertEquals("123456789012345", text(again, R.id.etAltHouseCode));
        // Compares with the finished first form's text, which still holds the range that was
        // saved.
        assertEquals(text(update, R.id.tvFloorDuration), text(again, R.id.tvFloorDuration));
    }

}
