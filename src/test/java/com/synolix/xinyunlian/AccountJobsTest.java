/*
 * Walks the account screens as a member would, tapping and typing through login, code login,
 * registration, the first-login reminder, the personal tab, personal data and settings. The member
 * records, SMS codes and sessions on the local server are read and changed through TestSupport
 * helpers. Screens are followed with nextScreen and started with open. signIn returns the intent
 * of the screen a login leads to, or null when the login fails. Later checks read the server
 * record, preferences, the local database and UserInfo.
 */
package com.synolix.xinyunlian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.synolix.xinyunlian.activity.*;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.expansion.UserInfo;
import com.synolix.xinyunlian.pullrefresh.PullToRefreshView;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.synolix.xinyunlian.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, the first-login reminder, the personal tab, personal data and settings, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit applies this rule around every test of the class.
     */
    @Rule
    public final TestRule app = runningApp();

    @Test
    public void memberLogsInWithAccountAndPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the login is refused with a toast.
        tap(login, R.id.btn_login);
        assertEquals("账号或密码不能为空", lastToast());
        // A wrong password makes signIn return null and shows the error toast.
        assertNull(signIn("13800000000", "wrong"));
        assertEquals("用户名或密码错误", lastToast());
        // Puts two products in the member's cart on the server, with quantities 3 and 2.
        serverCart(1001, 3, 1007, 2);
        Intent signedIn = signIn();
        assertEquals(MainActivity.class.getName(), signedIn.getComponent().getClassName());
        assertEquals("好邻居便利店", UserInfo.memberDetailBean.getShopName());
        assertEquals("", pref("PASSWORD").getPassWord()); // the password is not kept on the phone
        // Four advertise entities are stored in the local database by the login.
        assertEquals(4, db().findAll(AdvertiseBeanEntity.class).size());
        // the goods already in the member's cart on the server fill the local cart and its badge
        assertEquals(2, db().findAll(ShoppingCartEntity.class).size());
        // One local cart row per product, and the badge sums the quantities: 3 + 2 = 5.
        assertEquals("5", badge(open(signedIn), R.id.ll_shopcart_small));
    }

    @Test
    public void memberLogsInWithAnSmsCode() throws Exception {
        // another member's session is still open on this phone
        signIn("13900000001", "888888");
        serverCart(1001, 3, 1007, 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link on the password screen leads to the code login.
        tap(login, R.id.tv_login_phone);
        PhoneLoginActivity phone = open(nextScreen(login));
        type(phone, R.id.edt_login_username, "13800000000");
        settle(); // the number is checked and the code sent at once
        Button send = phone.findViewById(R.id.btn_login_code);
        assertFalse(send.isEnabled());
        // Allows for seconds already counted down: the pattern matches 60 or 50 to 59.
        assertTrue(send.getText().toString().matches("重新获取(60|5\\d)"));
        // After 60000 ms the countdown is over and the button is usable again.
        pass(60000, 0);
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());
        String code = sms("13800000000");
        // Picks a wrong code that can never equal the real one: 222222 if the real one is 111111,
        // otherwise 111111.
        type(phone, R.id.edt_login_password, code.equals("111111") ? "222222" : "111111");
        tap(phone, R.id.btn_login);
        assertEquals("验证码错误", lastToast());
        type(phone, R.id.edt_login_password, code);
        // Ticking auto-login is what makes FLAG 1 and keeps the phone number in preferences below.
        phone.findViewById(R.id.cb_login_autologin).performClick();
        tap(phone, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextScreen(phone).getComponent().getClassName());
        assertEquals(1, pref("FLAG").getFlag());
        assertEquals("13800000000", pref("telephone").getPhone());
        assertEquals("张伟", UserInfo.memberDetailBean.getName());
        // The two cart rows come from the server, as in the password login.
        assertEquals(2, db().findAll(ShoppingCartEntity.class).size());
    }

    @Test
    public void newShopRegistersAndIsSignedIn() throws Exception {
        // later runs of the app: the loading screen takes a token and opens the login screen
        Activity loading = open(intentFor(LoadingActivity.class));
        LoginActivity login = open(nextScreen(loading));
        tap(login, R.id.btn_login_regedit);
        RegisterActivity register = open(nextScreen(login));
        // 1: phone and agreement
        type(register, R.id.et_input_phone, "1370000");
        // A seven-digit number keeps step 1's button disabled.
        assertFalse(register.findViewById(R.id.btn_register_first).isEnabled());
        type(register, R.id.et_input_phone, "13700000001");
        tap(register, R.id.tv_register_protocol);
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) agreement.findViewById(R.id.tv_agreement)).getText().toString().startsWith("新云联商城用户注册协议"));
        // Closing the agreement dialog does not tick the box, so the next tap is refused.
        tap(agreement.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(register, R.id.btn_register_first);
        assertEquals("需要同意注册协议", lastToast());
        register.findViewById(R.id.cb_is_green).performClick();
        tap(register, R.id.btn_register_first);
        // 2: the SMS code, asked for again when step 1 is passed again
        tap(register, R.id.btn_title_left);
        tap(register, R.id.btn_register_first);
        type(register, R.id.et_input_msg_code, sms("13700000001"));
        tap(register, R.id.btn_register_second);
        // 3: the password, 4 to 16 characters, typed twice
        type(register, R.id.edt_setting_new_password, "abc");
        type(register, R.id.edt_setting_confirm_password, "abc");
        tap(register, R.id.btn_pwd_confirm);
        // Three characters break the 4–16 rule; the message appears in a text view on the form,
        // not as a toast.
        assertEquals("新密码不符合要求", text(register, R.id.tv_modify_password_new));
        type(register, R.id.edt_setting_new_password, "shop2024");
        type(register, R.id.edt_setting_confirm_password, "shop2024");
        tap(register, R.id.btn_pwd_confirm);
        // 4: the shop, its area and street, the licence photo
        type(register, R.id.edt_shopname, "新开便利店");
        type(register, R.id.edt_shop_username, "王强");
        type(register, R.id.edt_shop_address, "华强北路1002号");
        // Index 1 on the district wheel gives the district the field then shows.
        pickFromWheel(register, R.id.et_select_address, R.id.wheelcity_ccity, 1);
        assertEquals("广东省 深圳市 福田区", text(register, R.id.et_select_address));
        // The street list depends on the district picked just before.
        pickFromWheel(register, R.id.edt_shop_street, R.id.wheel_street, 1);
        assertEquals("沙头街道", text(register, R.id.edt_shop_street));
        tap(register, R.id.btn_select_picture_take);
        choose("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(register).getNextStartedActivityForResult();
        // A cancelled capture leaves no licence photo, so step 4 is refused.
        shadowOf(register).receiveResult(camera.intent, Activity.RESULT_CANCELED, null); // no picture taken
        tap(register, R.id.btn_register_fourth);
        assertEquals("请拍照", lastToast());
        tap(register, R.id.btn_select_picture_take);
        choose("拍照");
        takePicture(register);
        tap(register, R.id.btn_register_fourth);
        // A completed step 4 finishes the registration screen and stores an area id in area.xml.
        assertTrue(register.isFinishing());
        assertEquals(440304L, (long) new SharedPreferencesUtil(register, "area.xml").getAreaId());
        // the finish screen signs the new shop in
        RegisterFinishActivity finish = open(nextScreen(register));
        // Finishing signs in with the new account, so UserInfo now holds the shop's name, its
        // street and a single licence picture.
        tap(finish, R.id.btn_register_finish);
        assertEquals(MainActivity.class.getName(), nextScreen(finish).getComponent().getClassName());
        assertEquals("新开便利店", UserInfo.memberDetailBean.getShopName());
        assertEquals("沙头街道", UserInfo.memberDetailBean.getReceiver().getStreet());
        assertEquals(1, UserInfo.memberDetailBean.getLicencePictures().size());
        // and the shop can log in with its phone and password
        assertEquals(MainActivity.class.getName(), signIn("13700000001", "shop2024").getComponent().getClassName());
    }

    @Test
    public void firstLoginChangesThePasswordAndConfirmsTheAddress() throws Exception {
        // the member has no address yet
        server.find("members", 2).add("receiver", new JsonObject());
        Intent intent = signIn("13900000001", "888888");
        // With the receiver emptied, this login leads to the reminder instead of the main screen.
        assertEquals(RemindActivity.class.getName(), intent.getComponent().getClassName());
        RemindActivity remind = open(intent);
        assertEquals("福田优选超市", text(remind, R.id.edt_remind_shopname));
        // The status block is shown for this member.
        assertEquals(View.VISIBLE, remind.findViewById(R.id.llyt_remind_status).getVisibility());
        pickFromWheel(remind, R.id.tv_remind_area, R.id.wheelcity_ccity, 0);
        assertEquals("广东省 深圳市 南山区", text(remind, R.id.tv_remind_area));
        // The street stays empty after the area pick until one of that area's streets is chosen.
        assertEquals("", text(remind, R.id.tv_remind_street));
        pickFromWheel(remind, R.id.tv_remind_street, R.id.wheel_street, 1);
        assertEquals("南头街道", text(remind, R.id.tv_remind_street));
        type(remind, R.id.edt_remind_name, "李娜");
        type(remind, R.id.edt_remind_mobile, "13900000001");
        type(remind, R.id.edt_remind_address, "南山大道1001号");
        type(remind, R.id.edt_remind_password_one, "abc");
        type(remind, R.id.edt_remind_password_two, "abc");
        tap(remind, R.id.btn_remind_save);
        // Three characters break the 4–16 length rule before any code is checked.
        assertEquals("密码长度需为4-16位", lastToast());
        type(remind, R.id.edt_remind_password_one, "ln2024");
        type(remind, R.id.edt_remind_password_two, "ln2024");
        tap(remind, R.id.btn_remind_save);
        // The passwords are valid, but no code has been entered yet.
        assertEquals("请输入验证码", lastToast());
        tap(remind, R.id.btn_remind_send_code);
        type(remind, R.id.edt_remind_code, sms("13900000001"));
        // the code proves only the number it was sent to
        type(remind, R.id.edt_remind_mobile, "13900000009");
        // The number was changed after the code was sent, so the same code fails.
        tap(remind, R.id.btn_remind_save);
        assertEquals("验证码错误", lastToast());
        type(remind, R.id.edt_remind_mobile, "13900000001");
        // The call button starts a phone-call intent while the form stays filled in.
        tap(remind, R.id.btn_remind_call);
        assertEquals(Intent.ACTION_CALL, nextScreen(remind).getAction());
        tap(remind, R.id.btn_remind_save);
        // With the original number back, the save goes through to the main screen and the new
        // street reaches UserInfo.
        assertEquals(MainActivity.class.getName(), nextScreen(remind).getComponent().getClassName());
        assertEquals("南头街道", UserInfo.memberDetailBean.getReceiver().getStreet());
        // the new password is the one that works, and the reminder is done
        assertEquals(MainActivity.class.getName(), signIn("13900000001", "ln2024").getComponent().getClassName());
    }

    @Test
    public void personalTabShowsTheMemberAndRefreshes() throws Exception {
        MainActivity main = personalTab();
        assertEquals("张伟", text(main, R.id.tv_personal_name));
        // Points and the coupon count come from the member's server record.
        assertEquals("(1200积分)", text(main, R.id.tv_personal_point));
        assertEquals(" （2张可用/", text(main, R.id.tv_personal_my_coupon_count));
        member().addProperty("point", 1350); // points earned meanwhile
        PullToRefreshView pull = main.findViewById(R.id.pull_to_refresh_personal);
        // the first move past the slop hands the gesture from the content to the pull view
        drag(pull, 10, 100, 200, 400);
        settle();
        // The refresh reloads the member and shows the new points.
        assertEquals("(1350积分)", text(main, R.id.tv_personal_point));
        // Entries and screens are paired by index, and each tap must open its own screen.
        int[] entries = {R.id.llyt_personal_data, R.id.rlyt_coupon_management, R.id.rlyt_my_order, R.id.rlyt_setting, R.id.tv_title_code};
        Class<?>[] screens = {PersonalDataActivity.class, MyCouponFragmentActivity.class, MyOrderFragmentActivity.class,
                SettingActivity.class, MyQrCodeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(main, entries[i]);
            assertEquals(screens[i].getName(), nextScreen(main).getComponent().getClassName());
        }
    }

    @Test
    public void memberEditsPersonalData() throws Exception {
        MainActivity main = personalTab();
        tap(main, R.id.llyt_personal_data);
        // Opened for a result, so the main screen can refresh when the result comes back below.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        PersonalDataActivity data = open(opened.intent);
        assertEquals("好邻居便利店", text(data, R.id.edt_personal_data_shop_name));
        assertEquals("广东省 深圳市 南山区", text(data, R.id.edt_personal_data_area));
        type(data, R.id.edt_personal_data_name, "张伟强");
        type(data, R.id.edt_personal_data_mobile, "13700000002");
        // The code goes to the new number, which the save checks later.
        tap(data, R.id.btn_personal_data_verifycode);
        type(data, R.id.edt_personal_data_verifycode, sms("13700000002"));
        pickFromWheel(data, R.id.edt_personal_data_area, R.id.wheelcity_ccity, 1);
        pickFromWheel(data, R.id.edt_personal_data_street, R.id.wheel_street, 1);
        assertEquals("沙头街道", text(data, R.id.edt_personal_data_street));
        // a licence picture: the "add" cell, then the camera
        GridView grid = data.findViewById(R.id.flyt_personal_data_pic);
        // The last cell of the grid is the add cell.
        tap(grid.getChildAt(grid.getChildCount() - 1));
        choose("拍照");
        takePicture(data);
        // After the photo, the grid adapter counts two cells.
        assertEquals(2, grid.getAdapter().getCount());
        // the service line
        tap(data, R.id.btn_personal_data_call_service);
        // The call needs a confirmation in a dialog first.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Uri.parse("tel:4000000000"), nextScreen(data).getData());
        tap(data, R.id.btn_personal_data_save);
        // The save succeeds and closes the screen.
        assertEquals("修改成功", lastToast());
        assertTrue(data.isFinishing());
        // The server record now holds the new mobile, the new street and a picture whose source
        // starts with http.
        JsonObject member = member();
        assertEquals("13700000002", member.get("mobile").getAsString());
        assertEquals("沙头街道", member.getAsJsonObject("receiver").get("street").getAsString());
        assertTrue(member.getAsJsonArray("licencePictures").get(0).getAsJsonObject().get("source").getAsString().startsWith("http"));
        // Returning OK to the main screen makes it reload and show the new name and phone.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals("张伟强", text(main, R.id.tv_personal_name));
        assertEquals("13700000002", text(main, R.id.tv_personal_phone));
    }

    @Test
    public void memberSignsOut() throws Exception {
        SettingActivity settings = settings();
        // General and about each open their own screen.
        tap(settings, R.id.tv_setting_general);
        assertEquals(SettingGeneralActivity.class.getName(), nextScreen(settings).getComponent().getClassName());
        tap(settings, R.id.llyt_setting_about);
        assertEquals(SettingAboutActivity.class.getName(), nextScreen(settings).getComponent().getClassName());
        // Signing out goes back to login, finishes both settings and the main screen, clears the
        // token and FLAG, and leaves the server with no session.
        tap(settings, R.id.btn_setting_sign_out);
        assertEquals(LoginActivity.class.getName(), nextScreen(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(MainActivity.instance.isFinishing());
        assertEquals("", pref("TOKEN").getToken());
        assertEquals(0, pref("FLAG").getFlag());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void memberChangesPassword() throws Exception {
        SettingActivity settings = settings();
        tap(settings, R.id.tv_setting_modify_password);
        SettingModifyPasswordActivity modify = open(nextScreen(settings));
        // An invalid new password and a mismatch are flagged at once, each under its own field.
        type(modify, R.id.edt_setting_old_password, "654321");
        type(modify, R.id.edt_setting_new_password, "abc");
        type(modify, R.id.edt_setting_confirm_password, "abd");
        tap(modify, R.id.btn_setting_changepwd_confirm);
        assertEquals("新密码不符合要求", text(modify, R.id.tv_modify_password_new));
        assertEquals("两次密码不一致", text(modify, R.id.tv_modify_password_again));
        type(modify, R.id.edt_setting_new_password, "abcd");
        type(modify, R.id.edt_setting_confirm_password, "abcd");
        // With a valid new password but a wrong old one, the old-password error appears.
        tap(modify, R.id.btn_setting_changepwd_confirm);
        assertEquals("原密码不正确", text(modify, R.id.tv_modify_password_old));
        type(modify, R.id.edt_setting_old_password, "123456");
        type(modify, R.id.edt_setting_new_password, "abcd");
        type(modify, R.id.edt_setting_confirm_password, "abcd");
        type(modify, R.id.edt_setting_new_password, "abce"); // changed after the confirmation
        tap(modify, R.id.btn_setting_changepwd_confirm);
        // The confirmation no longer matches the new password, so the mismatch error shows and the
        // screen stays open.
        assertTrue(modify.findViewById(R.id.tv_modify_password_again).isShown());
        assertFalse(modify.isFinishing());
        type(modify, R.id.edt_setting_new_password, "abcd");
        // Restoring the match lets the change go through, which signs the member out.
        tap(modify, R.id.btn_setting_changepwd_confirm);
        assertEquals(LoginActivity.class.getName(), nextScreen(modify).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // signed out: a code login asks for a registered number
        PhoneLoginActivity phone = open(intentFor(PhoneLoginActivity.class));
        type(phone, R.id.edt_login_username, "13600000000");
        settle();
        assertEquals("该手机号未注册", lastToast());
        // After the change the old password is refused and the new one works.
        assertNull(signIn("13800000000", "123456"));
        assertEquals(MainActivity.class.getName(), signIn("13800000000", "abcd").getComponent().getClassName());
    }

    @Test
    public void myQrCodeShowsTheMembersCode() throws Exception {
        MainActivity main = personalTab();
        tap(main, R.id.tv_title_code);
        MyQrCodeActivity qr = open(nextScreen(main));
        // Rebuilds an image from the bytes the shown bitmap was created from and decodes it with
        // the ZXing QR reader; it must carry member 1's code.
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable();
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(shadowOf(shown.getBitmap()).getCreatedFromBytes()));
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        assertEquals("xinyunlian:member:1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText());
        // a product's more-menu item "我的二维码" opens the same screen
        ProductDetailActivity detail = open(intentFor(ProductDetailActivity.class).putExtra("productId", 1001L));
        tap(detail, R.id.ib_product_detail_more);
        // The more button opens a popup, and its QR item is tapped inside the latest popup window.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_more_qrcode));
        assertEquals(MyQrCodeActivity.class.getName(), nextScreen(detail).getComponent().getClassName());
    }

    @Test
    public void serverPageLoadsTheServersPageAndFollowsItsLinks() throws Exception {
        // as CheckURLUtil opens a link of type 2 (an ad or a notice)
        ServerPageActivity page = open(intentFor(ServerPageActivity.class).putExtra("webId", 1));
        WebView web = page.findViewById(R.id.wv_server_page);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded address points at the local server on its port.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/"));
        // what the web view shows there, and a tap on its link
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        // a link the app does not handle first, then the page's link
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/app/about.html");
        // A link the app does not handle opens no screen.
        assertNull(nextScreen(page));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        Intent next = nextScreen(page);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The page's link opens search results carrying the id 301 from that link.
        assertEquals(301L, next.getLongExtra("selectedId", 0));
    }

    // ---- what the jobs share

    private static MainActivity personalTab() throws Exception {
        // Signs in through the no-argument signIn and switches to the personal tab.
        MainActivity main = open(signIn());
        tap(main, R.id.ll_me);
        return main;
    }

    private static SettingActivity settings() throws Exception {
        MainActivity main = personalTab();
        // Opens settings from the personal tab.
        tap(main, R.id.rlyt_setting);
        return open(nextScreen(main));
    }

    /** The camera app: takes a picture into the file the app named, and returns OK. */
    private static void takePicture(Activity activity) throws Exception {
        // The screen must have started an image-capture intent, whose EXTRA_OUTPUT names the
        // target file.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 640×480 RGB image is written as JPEG into that file.
        BufferedImage photo = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        assertTrue(ImageIO.write(photo, "jpg", new File(output.getPath())));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // settle lets the app handle the result before the caller goes on.
        settle();
    }
}
