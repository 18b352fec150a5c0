/*
 * Checks the rules the account screens keep. It covers phone numbers and SMS codes on login,
 * registration and personal data, and a registration step that survives recreation. It also covers
 * area pickers that refuse areas without children, members with an empty or missing receiver, and
 * the indexConfirm and passwordFlag values that route a login to RemindActivity. Tests change the
 * data held by server before opening screens, then read toasts, view state and the server record.
 */
package com.synolix.xinyunlian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synolix.xinyunlian.activity.LoginActivity;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.PersonalDataActivity;
import com.synolix.xinyunlian.activity.PhoneLoginActivity;
import com.synolix.xinyunlian.activity.RegisterActivity;
import com.synolix.xinyunlian.activity.RegisterFourthActivity;
import com.synolix.xinyunlian.activity.RemindActivity;
import com.synolix.xinyunlian.widget.wheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.synolix.xinyunlian.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account jobs rest on: phone numbers and codes, and the flags that send a login to the reminder. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * JUnit applies this rule around every test of the class.
     */
    @Rule
    public final TestRule app = runningApp();

    @Test
    public void phoneNumbersAndCodesAreChecked() throws Exception {
        PhoneLoginActivity phone = open(intentFor(PhoneLoginActivity.class));
        // An empty number and code are refused with a toast.
        tap(phone, R.id.btn_login);
        assertEquals("手机号或验证码不能为空", lastToast());
        type(phone, R.id.edt_login_username, "1380000");
        // A seven-digit number is rejected when a code is asked for.
        tap(phone, R.id.btn_login_code);
        assertEquals("手机号输入有误,请重试", lastToast());
        type(phone, R.id.edt_login_username, "13600000000");
        // A full number is checked once typed; an unregistered one keeps login disabled.
        settle();
        assertEquals("该手机号未注册", lastToast());
        assertFalse(phone.findViewById(R.id.btn_login).isEnabled());
        // a registered number cannot register again
        RegisterActivity register = open(intentFor(RegisterActivity.class));
        type(register, R.id.et_input_phone, "13800000000");
        register.findViewById(R.id.cb_is_green).performClick();
        tap(register, R.id.btn_register_first);
        assertEquals("该手机号已注册", lastToast());
        // The static phoneNum stays unset, so a refused number is not carried into later steps.
        assertNull(RegisterActivity.phoneNum);
        // personal data: a save with a mobile needs the code sent to that very number
        signIn();
        PersonalDataActivity data = open(intentFor(PersonalDataActivity.class));
        tap(data, R.id.btn_personal_data_save);
        assertEquals("请输入验证码", lastToast());
        // The code is sent to the current number.
        tap(data, R.id.btn_personal_data_verifycode);
        type(data, R.id.edt_personal_data_verifycode, sms("13800000000"));
        type(data, R.id.edt_personal_data_mobile, "13700000003");
        // Changing the mobile after the code was sent makes the save ask for a new code, and the
        // screen stays open.
        tap(data, R.id.btn_personal_data_save);
        assertEquals("手机号码已变更，请重新发送验证码", lastToast());
        assertFalse(data.isFinishing());
    }

    @Test
    public void registrationShowsOneStepWhenItsScreenIsRecreated() throws Exception {
        // A controller is kept so the activity can be recreated.
        ActivityController<RegisterActivity> register = launch(intentFor(RegisterActivity.class));
        register.get().sendBroadcast(new Intent(RegisterActivity.SHOW_SELECT_TAB).putExtra("nowMenuIndex", 4)); // as step 3 does
        settle();
        // The camera is opened from step 4 before the recreation.
        tap(register.get(), R.id.btn_select_picture_take);
        choose("拍照");
        register.recreate(); // e.g. turned, or dropped while the camera ran
        settle();
        // The camera result reaches the new instance with request code 3.
        shadowOf(register.get()).callOnActivityResult(3, Activity.RESULT_OK, null); // the camera answers
        // The content frame holds exactly one step view after the recreation and the result.
        assertEquals(1, ((ViewGroup) register.get().findViewById(R.id.fl_register_content)).getChildCount());
    }

    @Test
    public void registrationPicksOnlyTheAreasThereAreByTheirIds() throws Exception {
        // as areas often come: a city and a district named as ones elsewhere, a province without cities, a city without districts
        JsonArray areas = server.list("areas");
        // After these edits the list has a third province without cities and, in the second
        // province, a second city without districts.
        JsonArray hunan = areas.get(1).getAsJsonObject().getAsJsonArray("children");
        hunan.get(0).getAsJsonObject().addProperty("name", "深圳市");
        areas.get(0).getAsJsonObject().getAsJsonArray("children").get(1).getAsJsonObject().getAsJsonArray("children").get(0)
                .getAsJsonObject().addProperty("name", "福田区");
        hunan.add(JsonParser.parseString("{\"id\": 430200, \"name\": \"株洲市\"}"));
        areas.add(JsonParser.parseString("{\"id\": 450000, \"name\": \"广西壮族自治区\"}"));
        RegisterActivity register = open(intentFor(RegisterActivity.class));
        register.sendBroadcast(new Intent(RegisterActivity.SHOW_SELECT_TAB).putExtra("nowMenuIndex", 4)); // as step 3 does
        settle();
        tap(register, R.id.et_select_address);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(2);
        tap(dialog.findViewById(R.id.btn_address_pos));
        assertEquals("该地区下暂无区县信息，请重新选择", lastToast());
        tap(register, R.id.et_select_address);
        dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(1);
        ((WheelView) dialog.findViewById(R.id.wheelcity_city)).setCurrentItem(1);
        tap(dialog.findViewById(R.id.btn_address_pos));
        assertEquals("该地区下暂无区县信息，请重新选择", lastToast());
        // A valid pick still names the right province, city and district despite the duplicate
        // names.
        pickFromWheel(register, R.id.et_select_address, R.id.wheelcity_ccity, 1);
        assertEquals("广东省 深圳市 福田区", text(register, R.id.et_select_address));
        pickFromWheel(register, R.id.edt_shop_street, R.id.wheel_street, 1);
        assertEquals("沙头街道", text(register, R.id.edt_shop_street));
        // no areas came: the pickers say so
        server.data.add("areas", new JsonArray());
        register = open(intentFor(RegisterActivity.class));
        register.sendBroadcast(new Intent(RegisterActivity.SHOW_SELECT_TAB).putExtra("nowMenuIndex", 4));
        settle();
        tap(register, R.id.et_select_address);
        assertEquals("暂无地区信息", lastToast());
        RegisterFourthActivity fourth = open(intentFor(RegisterFourthActivity.class));
        tap(fourth, R.id.btn_select_address);
        // RegisterFourthActivity refuses to open its picker the same way.
        assertEquals("暂无地区信息", lastToast());
    }

    @Test
    public void aMemberWithoutASavedAreaPicksOneInPersonalData() throws Exception {
        // An empty receiver means no saved area or street.
        member().add("receiver", new JsonObject());
        signIn();
        PersonalDataActivity data = open(intentFor(PersonalDataActivity.class));
        tap(data, R.id.edt_personal_data_street);
        // The street picker needs an area first.
        assertEquals("请选择省 市 区/县", lastToast());
        pickFromWheel(data, R.id.edt_personal_data_area, R.id.wheelcity_ccity, 1);
        assertEquals("广东省 深圳市 福田区", text(data, R.id.edt_personal_data_area));
        pickFromWheel(data, R.id.edt_personal_data_street, R.id.wheel_street, 1);
        assertEquals("沙头街道", text(data, R.id.edt_personal_data_street));
        // and saves them
        type(data, R.id.edt_personal_data_name, "张伟");
        type(data, R.id.edt_personal_data_address, "沙头路1号");
        tap(data, R.id.btn_personal_data_verifycode);
        type(data, R.id.edt_personal_data_verifycode, sms("13800000000"));
        tap(data, R.id.btn_personal_data_save);
        assertEquals("修改成功", lastToast());
        // The server record receives the picked street.
        assertEquals("沙头街道", member().getAsJsonObject("receiver").get("street").getAsString());
    }

    @Test
    public void aMemberWithoutAReceiverOpensPersonalData() throws Exception {
        // With no receiver at all, the screen still opens and shows the shop name and a blank
        // area.
        member().remove("receiver");
        signIn();
        PersonalDataActivity data = open(intentFor(PersonalDataActivity.class));
        assertEquals("好邻居便利店", text(data, R.id.edt_personal_data_shop_name));
        assertEquals("", text(data, R.id.edt_personal_data_area));
    }

    @Test
    public void areaPickersOpenOnlyWithTheirAreas() throws Exception {
        // the member's city has no districts
        server.list("areas").get(0).getAsJsonObject().getAsJsonArray("children").get(0).getAsJsonObject().remove("children");
        RemindActivity remind = open(signIn("13900000001", "888888"));
        tap(remind, R.id.tv_remind_area);
        // The reminder's area picker refuses to open.
        assertEquals("暂无地区信息", lastToast());
        // no areas at all: the loading dialogs close
        server.data.add("areas", new JsonArray());
        remind = open(signIn("13900000001", "888888"));
        // Even with no areas, the loading dialog is not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(remind, R.id.tv_remind_area);
        assertEquals("暂无地区信息", lastToast());
        PersonalDataActivity data = open(intentFor(PersonalDataActivity.class));
        // The personal data screen closes its loading dialog too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(data, R.id.edt_personal_data_area);
        assertEquals("暂无地区信息", lastToast());
    }

    @Test
    public void flagsSendALoginToTheReminder() throws Exception {
        // indexConfirm: the code login lands on the reminder as the password login does
        PhoneLoginActivity phone = open(intentFor(PhoneLoginActivity.class));
        type(phone, R.id.edt_login_username, "13900000001");
        settle();
        type(phone, R.id.edt_login_password, sms("13900000001"));
        tap(phone, R.id.btn_login);
        // The code login leads to the reminder as well.
        Intent intent = nextScreen(phone);
        assertEquals(RemindActivity.class.getName(), intent.getComponent().getClassName());
        // back from the reminder: to the login screen, the saved token cleared
        RemindActivity remind = open(intent);
        // Backing out of the reminder returns to login and empties TOKEN.
        remind.onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextScreen(remind).getComponent().getClassName());
        assertEquals("", pref("TOKEN").getToken());
        // The code login screen still works afterwards: an unregistered number gets its toast.
        phone = open(intentFor(PhoneLoginActivity.class));
        type(phone, R.id.edt_login_username, "13600000000");
        settle();
        assertEquals("该手机号未注册", lastToast());
        // passwordFlag alone: only the password block; left empty, the reminder comes again
        JsonObject member = server.find("members", 2);
        // indexConfirm set to 0 hides the status block and keeps the password block.
        member.addProperty("indexConfirm", "0");
        remind = open(signIn("13900000001", "888888"));
        assertEquals(View.VISIBLE, remind.findViewById(R.id.llyt_remind_password).getVisibility());
        assertEquals(View.GONE, remind.findViewById(R.id.llyt_remind_status).getVisibility());
        // Saving with empty passwords still reaches the main screen, but the next login goes to
        // the reminder again.
        tap(remind, R.id.btn_remind_save);
        assertEquals(MainActivity.class.getName(), nextScreen(remind).getComponent().getClassName());
        assertEquals(RemindActivity.class.getName(), signIn("13900000001", "888888").getComponent().getClassName());
        // both flags cleared: straight to the main screen
        member.addProperty("passwordFlag", "0");
        assertEquals(MainActivity.class.getName(), signIn("13900000001", "888888").getComponent().getClassName());
    }
}
