/*
 * Drives screens under Robolectric through the TestSupport helpers such as open, tap, type,
 * nextScreen, lastToast and waitFor. Each test opens an activity from an intent and then checks
 * its views, toasts, dialogs, popups or the next intent it started. The registration test is the
 * longest path. It opens each of the four screens from the intent the previous one started, edits
 * the server's area list before the address step, and answers the gallery and crop requests
 * through answer. State kept between steps, such as the signed-in member in UserInfo, is read at
 * the end.
 */
package com.synolix.xinyunlian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonParser;
import com.synolix.xinyunlian.activity.*;
import com.synolix.xinyunlian.adapter.ShopListAdapter;
import com.synolix.xinyunlian.constant.Constants;
import com.synolix.xinyunlian.expansion.UserInfo;
import com.synolix.xinyunlian.widget.wheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.synolix.xinyunlian.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens declared in the manifest that no code starts, and the settings' about and general pages: each opened as an intent would, doing what its code does. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    /**
     * This TestSupport rule wraps every test here; server, sms and the other helpers used below
     * are TestSupport statics too.
     */
    @Rule
    public final TestRule app = runningApp();

    @Test
    public void registrationActivitiesRegisterAShopThatIsSignedIn() throws Exception {
        // as areas often come: a city named as one elsewhere, a province without cities
        server.list("areas").get(1).getAsJsonObject().getAsJsonArray("children").get(0).getAsJsonObject().addProperty("name", "深圳市");
        // The appended province has no children array, unlike the entries edited just above; the
        // address wheel later has to handle both shapes.
        server.list("areas").add(JsonParser.parseString("{\"id\": 450000, \"name\": \"广西壮族自治区\"}"));
        open(intentFor(LoadingActivity.class)); // a later run of the app takes a token
        // 1: phone and agreement
        RegisterFirstActivity first = open(intentFor(RegisterFirstActivity.class));
        type(first, R.id.et_input_phone, "13700000002");
        tap(first, R.id.tv_register_protocol);
        // The protocol link opens a dialog, and dialogText reads its agreement view, which must
        // begin with the agreement title.
        assertTrue(dialogText(R.id.tv_agreement).startsWith("新云联商城用户注册协议"));
        tap(first, R.id.btn_register_first);
        assertEquals("需要同意注册协议", lastToast());
        // The agreement box is clicked directly rather than through tap, and the submit that only
        // toasted before is then repeated.
        first.findViewById(R.id.cb_is_green).performClick();
        tap(first, R.id.btn_register_first);
        // 2: the code sent at open, checked by the server
        RegisterSecondActivity second = open(nextScreen(first));
        // The countdown has already started when the second screen opens, so the resend button
        // shows a retry label with seconds left.
        assertTrue(text(second, R.id.btn_send_code).startsWith("重新获取("));
        String code = sms("13700000002");
        // The wrong code is chosen to differ from the one sent: if sms returned 111111 the test
        // types 222222, otherwise 111111. Either way the server's check must fail.
        type(second, R.id.et_input_msg_code, code.equals("111111") ? "222222" : "111111");
        tap(second, R.id.btn_register_second);
        assertEquals("验证码错误", lastToast());
        type(second, R.id.et_input_msg_code, code);
        tap(second, R.id.btn_register_second);
        // 3: the password typed twice
        RegisterThirdActivity third = open(nextScreen(second));
        type(third, R.id.edt_setting_new_password, "shop2024");
        type(third, R.id.edt_setting_confirm_password, "shop2025");
        tap(third, R.id.btn_pwd_confirm);
        // A mismatch is reported in the third screen's warning text view, not as a toast, and the
        // screen stays open for the corrected entry.
        assertEquals("两次密码不一致", text(third, R.id.tv_modify_password_again));
        type(third, R.id.edt_setting_confirm_password, "shop2024");
        tap(third, R.id.btn_pwd_confirm);
        // 4: area, licence photo (camera, then crop), submit
        RegisterFourthActivity fourth = open(nextScreen(third));
        tap(fourth, R.id.btn_register_fourth);
        assertEquals("请选择所在的省市区县", lastToast());
        // After the missing-area toast the address button is still visible, so it can be tapped
        // next.
        assertTrue(fourth.findViewById(R.id.btn_select_address).isShown());
        tap(fourth, R.id.btn_select_address);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelcity_country)).setCurrentItem(2);
        // With the country wheel on item 2, confirming gives the toast that the area has no
        // districts instead of filling the address.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_address_pos));
        assertEquals("该地区下暂无区县信息，请重新选择", lastToast());
        pickFromWheel(fourth, R.id.btn_select_address, R.id.wheelcity_ccity, 1);
        // pickFromWheel sets the city wheel to index 1 and confirms. The text then joins province,
        // renamed city and district with no separator.
        assertEquals("广东省深圳市福田区", text(fourth, R.id.et_select_address));
        // a gallery photo before any camera photo (no picture folder yet), then cropped
        File images = new File(Constants.PATH_ON_SD_CARD_OF_APP, "image");
        // The files go first because File.delete only removes an empty directory. listFiles
        // returns null when the folder is absent, and the loop condition allows for that.
        File[] old = images.listFiles();
        for (int i = 0; old != null && i < old.length; i++)
            old[i].delete();
        images.delete();
        tap(fourth, R.id.btn_select_picture_take);
        choose("从手机相册选择");
        // The first answer returns a gallery pick as a content URI. The second answers the crop
        // request with a 300 by 300 bitmap in the data extra, in the order the requests were made.
        answer(fourth, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        answer(fourth, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        tap(fourth, R.id.iv_select_picture);
        choose("查看大图");
        // Viewing the large picture starts PictureFullScreenActivity with the cropped file's path
        // in INTENT_EXTRA_OBJECT, the same extra the last test supplies by hand.
        Intent big = nextScreen(fourth);
        assertEquals(PictureFullScreenActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(new File(big.getStringExtra("INTENT_EXTRA_OBJECT")).length() > 0); // the cropped picture
        tap(fourth, R.id.btn_register_fourth);
        // A successful submit finishes the first, third and fourth screens; the second is not
        // checked here.
        assertTrue(fourth.isFinishing() && first.isFinishing() && third.isFinishing());
        // the finish screen signs the new shop in
        RegisterFinishActivity finish = open(nextScreen(fourth));
        // The finish button starts MainActivity. By then UserInfo holds the new member with the
        // phone, district and one licence picture entered above.
        tap(finish, R.id.btn_register_finish);
        assertEquals(MainActivity.class.getName(), nextScreen(finish).getComponent().getClassName());
        assertEquals("13700000002", UserInfo.memberDetailBean.getMobile());
        assertEquals("福田区", UserInfo.memberDetailBean.getReceiver().getArea());
        assertEquals(1, UserInfo.memberDetailBean.getLicencePictures().size());
    }

    @Test
    public void regeditEnablesItsButtonForElevenDigitsAndTheReadBox() throws Exception {
        // The send button needs both an 11-digit number and the ticked box. With 13700000003 it
        // stays off until the box is clicked, and cutting the number to 10 digits turns it off
        // again.
        RegeditActivity regedit = open(intentFor(RegeditActivity.class));
        View send = regedit.findViewById(R.id.btn_input_phone);
        type(regedit, R.id.edt_input_phone, "13700000003");
        assertFalse(send.isEnabled());
        regedit.findViewById(R.id.cb_input_phone).performClick();
        assertTrue(send.isEnabled());
        type(regedit, R.id.edt_input_phone, "1370000000");
        assertFalse(send.isEnabled());
    }

    @Test
    public void modifyPhoneCountsDownAndAsksForTheCode() throws Exception {
        ModifyPhoneActivity modify = open(intentFor(ModifyPhoneActivity.class));
        // With the phone field empty, validation fails with a toast before any code is requested.
        tap(modify, R.id.btn_modify_phone_get_code);
        assertEquals("请输入正确的手机号码", lastToast());
        type(modify, R.id.edt_modify_phone_new_phone, "13700000004");
        tap(modify, R.id.btn_modify_phone_get_code);
        // waitFor polls until the button shows the countdown at 59 seconds; the button stays
        // disabled while it counts.
        waitFor(() -> text(modify, R.id.btn_modify_phone_get_code).equals("已发送(59s)"));
        assertFalse(modify.findViewById(R.id.btn_modify_phone_get_code).isEnabled());
        tap(modify, R.id.btn_modify_phone_ok);
        // OK with an empty code shows the warning line. Any six digits then hide it as INVISIBLE,
        // not GONE, and cancel finishes the screen.
        assertEquals(View.VISIBLE, modify.findViewById(R.id.tv_regedit_code_warn).getVisibility());
        type(modify, R.id.edt_modify_phone_code, "123456");
        tap(modify, R.id.btn_modify_phone_ok);
        assertEquals(View.INVISIBLE, modify.findViewById(R.id.tv_regedit_code_warn).getVisibility());
        tap(modify, R.id.btn_modify_phone_cancel);
        assertTrue(modify.isFinishing());
    }

    @Test
    public void serviceCentreAndGeneralSettingsShowTheirTitleAndGoBack() throws Exception {
        Activity center = open(intentFor(ServerCenterActivity.class));
        Activity general = open(intentFor(SettingGeneralActivity.class));
        // Only the shared title bar is exercised: each screen's title text and the left button
        // that finishes it.
        assertEquals("服务中心", text(center, R.id.tv_title));
        assertEquals("通用", text(general, R.id.tv_title));
        tap(center, R.id.btn_title_left);
        tap(general, R.id.btn_title_left);
        assertTrue(center.isFinishing() && general.isFinishing());
    }

    @Test
    public void aboutOffersTheUpdateAndShowsItsProgress() throws Exception {
        Activity about = open(intentFor(SettingAboutActivity.class));
        // The version row offers an update in an AlertDialog. Accepting it shows a ProgressDialog,
        // which must pass through the 50 to 99 range before it closes.
        tap(about, R.id.rlyt_about_new_version);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> progress.getProgress() >= 50 && progress.getProgress() < 100);
        waitFor(() -> !progress.isShowing()); // closed when the progress is done
    }

    @Test
    public void favouritesCheckAllAndAskBeforeDeleting() throws Exception {
        Activity favourites = open(intentFor(MyFavoriteActivity.class));
        ListView list = favourites.findViewById(R.id.lv_my_favorite);
        CheckBox all = favourites.findViewById(R.id.cb_my_favorite_check_all);
        // The list holds 20 rows. Select-all checks each row's box, and unchecking any single row
        // clears select-all.
        assertEquals(20, list.getCount());
        tap(all);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_my_favorite_item)).isChecked());
        tap(list.getChildAt(1).findViewById(R.id.cb_my_favorite_item));
        assertFalse(all.isChecked());
        tap(favourites, R.id.tv_my_favorite_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除收藏", dialogText(R.id.tv_dialog_title));
        // Declining the delete confirmation closes the dialog. A row click afterwards opens the
        // product detail screen.
        tap(confirm.findViewById(R.id.btn_dialog_no));
        assertFalse(confirm.isShowing());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ProductDetailActivity.class.getName(), nextScreen(favourites).getComponent().getClassName());
    }

    @Test
    public void shopListFilterBarKeepsOneBoxAndItsTypePopup() throws Exception {
        Activity shops = open(intentFor(ShopListActivity.class));
        // The list uses ShopListAdapter. The three filter boxes act as one group, so checking
        // deliver clears price.
        assertTrue(((RecyclerView) shops.findViewById(R.id.rv_shoplist)).getAdapter() instanceof ShopListAdapter);
        CheckBox type = shops.findViewById(R.id.cb_shoplist_type), price = shops.findViewById(R.id.cb_shoplist_price);
        CheckBox deliver = shops.findViewById(R.id.cb_shoplist_deliver);
        type.performClick();
        PopupWindow popup = shadowOf(shops.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The type box toggles a popup whose grid has 7 entries, and a second click closes it and
        // unchecks the box.
        assertEquals(7, ((GridView) popup.getContentView().findViewById(R.id.gv_shoplist_type)).getCount());
        type.performClick();
        assertFalse(type.isChecked() || popup.isShowing());
        price.performClick();
        deliver.performClick();
        assertTrue(deliver.isChecked() && !price.isChecked());
        type.performClick();
        // The popup's confirm button closes it and leaves none of the filter boxes checked.
        tap(popup.getContentView().findViewById(R.id.btn_shoplist_type_confirm));
        assertFalse(popup.isShowing() || type.isChecked() || price.isChecked());
    }

    @Test
    public void orderCheckRowsCountUpAndDown() throws Exception {
        Activity check = open(intentFor(OrderCheckActivity.class));
        AbsListView list = check.findViewById(R.id.lv_order_check);
        // Ten rows are laid out. The first starts at 5, since one add gives 6, and seven subtracts
        // stop at 0 rather than going negative.
        assertEquals(10, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("农夫山泉天然水550ml[24瓶/箱]", text(row, R.id.tv_ordercheck_name));
        tap(row.findViewById(R.id.btn_ordercheck_add));
        assertEquals("6", text(row, R.id.tv_ordercheck_num));
        for (int i = 0; i < 7; i++)
            tap(row.findViewById(R.id.btn_ordercheck_subtract));
        assertEquals("0", text(row, R.id.tv_ordercheck_num));
        // the row's view drawn again for the next row shows that row's count; the first row keeps its own
        assertEquals("5", text(list.getAdapter().getView(1, row, list), R.id.tv_ordercheck_num));
        assertEquals("0", text(list.getAdapter().getView(0, null, list), R.id.tv_ordercheck_num));
    }

    @Test
    public void alipayPageLoadsIntoTheWebView() throws Exception {
        Activity pay = open(intentFor(WebPageAipayActivity.class));
        WebView web = pay.findViewById(R.id.wv_alipay);
        // The page is loaded when the screen opens, with zoom support and built-in zoom controls
        // switched on.
        assertEquals("https://www.alipay.com/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().supportZoom() && web.getSettings().getBuiltInZoomControls());
    }

    @Test
    public void fullScreenPictureShowsThePictureAtItsPathAndClosesOnTap() throws Exception {
        File file = File.createTempFile("licence", ".jpg");
        // A real 64 by 48 JPEG is written so there is an image to decode. The width check of 64
        // shows the bitmap is not scaled down.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // as RegisterFourthActivity's "查看大图" starts it
        Intent intent = intentFor(PictureFullScreenActivity.class).putExtra("INTENT_EXTRA_OBJECT", file.getAbsolutePath());
        Activity picture = open(intent);
        ImageView image = picture.findViewById(R.id.iv_picture_full_screen);
        // The image is not checked right after open; waitFor polls until the ImageView holds a
        // BitmapDrawable.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        tap(image);
        assertTrue(picture.isFinishing());
    }

    /** The other app (camera, crop) started for a result answers OK with the data. */
    private static void answer(Activity activity, Intent data) {
        // This takes the next for-result request the activity started, so answers must be given in
        // the order the requests were made. settle runs afterwards so that the result is handled
        // before the next step.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        settle();
    }
}
