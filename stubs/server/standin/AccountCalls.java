/* Stand-in for the app's backend, written for this app: signing in and out, SMS codes, registration,
   the member's data and password, the areas, the member's QR code and the server pages. SMS codes
   sent are kept in the data as "sms": {phone: code} (the phone's inbox) and logged, never replied;
   a number is saved only once this session's register/checkSecurity has verified it. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public final class AccountCalls {
    private static final Random RANDOM = new Random();

    private AccountCalls() {
    }

    public static void register(ServerStandIn s) {
        s.data.add("sms", new JsonObject());
        // token -> 在这台手机上刚注册的手机号 (注册完成后免密登录一次)
        Map<String, String> registered = new ConcurrentHashMap<>();
        // token -> 这个会话用短信验证码验证过的手机号 (注册、换绑手机号时须是它)
        Map<String, String> verified = new ConcurrentHashMap<>();

        // PhoneLoginRequest{userName, password | security, needLogin} -> MemberDetailBean
        s.on("login/securityLogin", r -> {
            String name = r.text("userName");
            JsonObject member = byName(s, name);
            boolean needLogin = !r.obj().has("needLogin") || r.obj().get("needLogin").getAsBoolean();
            if (member == null)
                throw new Failure("用户名或密码错误");
            if (!r.text("security").isEmpty()) {
                if (!r.text("security").equals(code(s, name)))
                    throw new Failure("验证码错误");
                sms(s).remove(name);
            } else if (!needLogin) {
                if (!name.equals(registered.remove(String.valueOf(r.token))))
                    throw new Failure("请先登录");
            } else if (!r.text("password").equals(member.get("password").getAsString())) {
                throw new Failure("用户名或密码错误");
            }
            r.signIn(member);
            return view(s, member);
        });
        s.on("login/userLoginOut", r -> {
            if (r.token != null)
                s.sessions.remove(r.token);
            return true;
        });
        // "手机号": 不能被多个账号绑定; 未登录时 (验证码登录) 须是一个会员的手机号, 登录后 (修改资料) 可以是新号码
        s.on("login/checkMobile", r -> {
            String phone = phone(r);
            int holders = 0;
            for (JsonElement e : s.list("members"))
                if (holds(e.getAsJsonObject(), phone))
                    holders++;
            if (holders == 0 && r.memberOrNull() == null)
                throw new Failure("该手机号未注册");
            if (holders > 1)
                throw new Failure("该手机号已被多个账号绑定");
            return "";
        });
        // "手机号": 发一条短信验证码 (不在回复中)
        s.on("register/sendMessage", r -> {
            send(s, phone(r));
            return "";
        });
        // "手机号": 须未注册; 验证码由下一步 sendMessage 发出
        s.on("register/checkMobile", r -> {
            if (byName(s, phone(r)) != null)
                throw new Failure("该手机号已注册");
            return "";
        });
        s.on("register/registAgreement", r -> s.data.get("agreement"));
        // PhoneCodeRequest{mobile, security}: 通过后记下这个会话验证过的手机号
        s.on("register/checkSecurity", r -> {
            if (!r.text("security").equals(code(s, r.text("mobile"))))
                throw new Failure("验证码错误");
            if (r.token != null)
                verified.put(r.token, r.text("mobile"));
            return "";
        });
        // 省市区街道整棵树
        s.on("register/findAreas", r -> s.list("areas"));
        // 营业执照照片 (JPEG 的 Base64) -> 图片地址
        s.on("register/upload", r -> picture(s, r.body.getAsString()));
        // RegisterInforRequest{phone, password, shopName, name, address, areaId, streetId, url}
        s.on("register/submit", r -> {
            String phone = r.text("phone"), password = r.text("password");
            if (!phone.matches("1[3-9]\\d{9}") || byName(s, phone) != null)
                throw new Failure("该手机号不能注册");
            verified(verified, r, phone);
            if (password.length() < 4 || password.length() > 16)
                throw new Failure("密码须为4-16位");
            JsonObject member = new JsonObject();
            member.addProperty("id", s.nextId());
            member.addProperty("userName", phone);
            member.addProperty("mobile", phone);
            member.addProperty("phone", "");
            member.addProperty("password", password);
            member.add("receiver", new JsonObject());
            address(s, member, r.text("name"), phone, r.text("address"), r.num("areaId", 0), r.num("streetId", 0));
            member.addProperty("shopName", r.text("shopName"));
            JsonArray pictures = new JsonArray();
            pictures.add(source(r.text("url")));
            member.add("licencePictures", pictures);
            member.addProperty("point", 0);
            member.addProperty("balance", 0);
            member.addProperty("passwordFlag", "0");
            member.addProperty("indexConfirm", "0");
            member.add("coupons", new JsonArray());
            s.list("members").add(member);
            if (r.token != null)
                registered.put(r.token, phone);
            return "";
        });
        // FindAreaBean{id, isStreet} -> 该地区的下一级 [{id, name}]; id 为空时为各省
        s.on("member/findAreas", r -> {
            long id = r.num("id", 0);
            JsonObject[] path = id == 0 ? null : path(s.list("areas"), id);
            JsonObject parent = path == null ? null : path[path.length - 1];
            JsonArray flat = new JsonArray();
            if (id == 0 || parent != null && parent.has("children"))
                for (JsonElement e : id == 0 ? s.list("areas") : parent.getAsJsonArray("children")) {
                    JsonObject area = new JsonObject();
                    area.add("id", e.getAsJsonObject().get("id"));
                    area.add("name", e.getAsJsonObject().get("name"));
                    flat.add(area);
                }
            return flat;
        });
        // LoginUpdateBean: 首次登录改密码 (RSA 加密, 空为不改), indexConfirm 为 "1" 时一并确认店铺和收货地址
        s.on("member/loginUpdate", r -> {
            JsonObject member = r.member();
            if (!r.text("password").isEmpty()) {
                String password = decrypt(s, r.text("password"));
                if (password.length() < 4 || password.length() > 16)
                    throw new Failure("密码须为4-16位");
                member.addProperty("password", password);
                member.addProperty("passwordFlag", "0");
            }
            if ("1".equals(r.text("indexConfirm"))) {
                verified(verified, r, r.text("mobile"));
                mobile(s, member, r.text("mobile"));
                address(s, member, r.text("name"), r.text("mobile"), r.text("address"), r.num("areaId", 0), r.num("streetId", 0));
                member.addProperty("shopName", r.text("shopName"));
                member.addProperty("phone", r.text("phone"));
                member.addProperty("indexConfirm", "0");
            }
            return view(s, member);
        });
        // UpdateUserInfo{shopName, mobile, phone, name, address, street (街道 id), areaId, licencePictures}
        s.on("member/profile/update", r -> {
            JsonObject member = r.member();
            if (!r.text("mobile").isEmpty() && !r.text("mobile").equals(member.get("mobile").getAsString()))
                verified(verified, r, r.text("mobile"));
            if (!r.text("mobile").isEmpty())
                mobile(s, member, r.text("mobile"));
            JsonObject receiver = member.getAsJsonObject("receiver");
            address(s, member, r.text("name"), r.text("mobile").isEmpty() ? receiver.get("phone").getAsString() : r.text("mobile"),
                    r.text("address"), r.num("areaId", receiver.has("areaId") ? receiver.get("areaId").getAsLong() : 0),
                    r.text("street").isEmpty() ? receiver.get("streetId").getAsLong() : Long.parseLong(r.text("street")));
            member.addProperty("shopName", r.text("shopName"));
            member.addProperty("phone", r.text("phone"));
            if (r.obj().has("licencePictures"))
                member.add("licencePictures", r.obj().get("licencePictures"));
            return view(s, member);
        });
        // [JPEG 的 Base64, ...] -> [图片地址, ...]
        s.on("member/profile/upload", r -> {
            r.member();
            JsonArray urls = new JsonArray();
            for (JsonElement e : r.body.getAsJsonArray())
                urls.add(picture(s, e.getAsString()));
            return urls;
        });
        s.on("member/userCenter", r -> view(s, r.member()));
        // UpdateRequest{oldPassword, newPassword} -> 1; 失败的 msg: "0" 原密码不对, "1" 新密码不合要求, "2" 新旧密码相同
        s.on("member/update", r -> {
            JsonObject member = r.member();
            String newPassword = r.text("newPassword");
            if (!r.text("oldPassword").equals(member.get("password").getAsString()))
                throw new Failure("0");
            if (newPassword.length() < 4 || newPassword.length() > 16)
                throw new Failure("1");
            if (newPassword.equals(r.text("oldPassword")))
                throw new Failure("2");
            member.addProperty("password", newPassword);
            member.addProperty("passwordFlag", "0");
            s.sessions.remove(r.token); // 改密码后重新登录
            return 1;
        });
        // 会员的二维码 (PNG 的 Base64), 内容为 "xinyunlian:member:<id>"
        s.on("member/getQrCodeData", r -> {
            try {
                BitMatrix matrix = new QRCodeWriter().encode("xinyunlian:member:" + r.member().get("id").getAsLong(),
                        BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < matrix.getWidth(); x++)
                    for (int y = 0; y < matrix.getHeight(); y++)
                        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return Base64.getEncoder().encodeToString(png.toByteArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // 活动页 id (数字) -> 该页在本服务器上的地址; 页面本身由 undertake/page/<id> 送出
        s.on("undertake/getUnderTakeById", r -> {
            if (s.find("pages", r.body.getAsLong()) == null)
                throw new Failure("活动不存在");
            return "http://" + r.headers.getFirst("Host") + "/xinyunlian-app-ecom/app/undertake/page/" + r.body.getAsLong() + ".jhtml";
        });
        for (JsonElement e : s.list("pages")) {
            JsonObject page = e.getAsJsonObject();
            s.on("undertake/page/" + page.get("id").getAsLong(), r -> new ServerStandIn.Raw("text/html;charset=UTF-8",
                    ("<html><head><meta charset=\"UTF-8\"><title>" + page.get("title").getAsString() + "</title></head><body>"
                            + page.get("content").getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** 按用户名或手机号找会员 */
    static JsonObject byName(ServerStandIn s, String name) {
        for (JsonElement e : s.list("members"))
            if (holds(e.getAsJsonObject(), name))
                return e.getAsJsonObject();
        return null;
    }

    private static boolean holds(JsonObject member, String name) {
        return name.equals(member.get("userName").getAsString()) || name.equals(member.get("mobile").getAsString());
    }

    /** 会员资料 (MemberDetailBean): 不含密码、购物车和券记录, 带可用和即将过期的券数 */
    static JsonObject view(ServerStandIn s, JsonObject member) {
        JsonObject v = member.deepCopy();
        int usable = 0, expiring = 0;
        for (JsonElement e : member.getAsJsonArray("coupons")) {
            String status = Shop.coupon(s, e.getAsJsonObject()).get("status").getAsString();
            usable += status.equals("可使用") || status.equals("即将过期") ? 1 : 0;
            expiring += status.equals("即将过期") ? 1 : 0;
        }
        v.addProperty("countDiscountCoupon", usable);
        v.addProperty("expiredDiscountCoupon", expiring);
        v.remove("password");
        v.remove("cart");
        v.remove("coupons");
        return v;
    }

    private static JsonObject sms(ServerStandIn s) {
        return s.data.getAsJsonObject("sms");
    }

    private static String code(ServerStandIn s, String phone) {
        JsonElement code = sms(s).get(phone);
        return code == null ? null : code.getAsString();
    }

    /** 请求体中的手机号 (JSON 字符串) */
    private static String phone(Request r) throws Failure {
        String phone = r.body.isJsonPrimitive() ? r.body.getAsString() : "";
        if (!phone.matches("1[3-9]\\d{9}"))
            throw new Failure("手机号码格式不正确");
        return phone;
    }

    /** 给该手机号发一条 6 位验证码短信 */
    private static void send(ServerStandIn s, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sms(s).addProperty(phone, code);
        System.out.println("server stand-in: SMS code for " + phone + ": " + code);
    }

    /** 要保存的手机号须是这个会话的 register/checkSecurity 验证过的 */
    private static void verified(Map<String, String> verified, Request r, String mobile) throws Failure {
        if (!mobile.equals(verified.get(String.valueOf(r.token))))
            throw new Failure("请先验证手机号");
    }

    /** 会员换绑手机号: 不能是别的账号的 */
    private static void mobile(ServerStandIn s, JsonObject member, String mobile) throws Failure {
        JsonObject owner = byName(s, mobile);
        if (owner != null && owner != member)
            throw new Failure("该手机号已被其他账号绑定");
        member.addProperty("mobile", mobile);
    }

    /** 店主和收货地址: 街道须属于该区县; 不带街道 (streetId 为 0, 如 RegisterFourthActivity 的注册) 时到区县为止 */
    private static void address(ServerStandIn s, JsonObject member, String name, String mobile, String address,
            long areaId, long streetId) throws Failure {
        JsonObject[] path = path(s.list("areas"), streetId == 0 ? areaId : streetId);
        if (path == null || path.length != (streetId == 0 ? 3 : 4) || path[2].get("id").getAsLong() != areaId)
            throw new Failure("请选择所在的省市区县和街道");
        JsonObject receiver = member.getAsJsonObject("receiver");
        String[] levels = {"province", "city", "area", "street"};
        for (int i = 0; i < path.length; i++) {
            receiver.add(levels[i], path[i].get("name"));
            receiver.add(levels[i] + "Id", path[i].get("id"));
        }
        receiver.addProperty("name", name);
        receiver.addProperty("phone", mobile);
        receiver.addProperty("address", address);
        member.addProperty("name", name);
        member.add("street", path.length == 4 ? path[3].get("name") : null);
        member.addProperty("address", address);
    }

    /** 地区树中从省到该 id 的各级, 没有时为 null */
    private static JsonObject[] path(JsonArray areas, long id) {
        for (JsonElement e : areas) {
            JsonObject area = e.getAsJsonObject();
            if (area.get("id").getAsLong() == id)
                return new JsonObject[] {area};
            JsonObject[] below = area.has("children") ? path(area.getAsJsonArray("children"), id) : null;
            if (below != null) {
                JsonObject[] path = new JsonObject[below.length + 1];
                path[0] = area;
                System.arraycopy(below, 0, path, 1, below.length);
                return path;
            }
        }
        return null;
    }

    /** 收下一张图片 (Base64), 回复它的地址 */
    private static String picture(ServerStandIn s, String base64) throws Failure {
        try {
            if (ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))) == null)
                throw new Failure("图片格式不正确");
        } catch (java.io.IOException | IllegalArgumentException e) {
            throw new Failure("图片格式不正确");
        }
        return "http://img.example/licence/" + s.nextId() + ".jpg";
    }

    private static JsonObject source(String url) {
        JsonObject picture = new JsonObject();
        picture.addProperty("source", url);
        return picture;
    }

    /** 用服务器私钥 (data 的 rsaPrivateKey, PKCS#8) 解开 RSAForAndroid 加密的密码 */
    private static String decrypt(ServerStandIn s, String base64) throws Failure {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(s.data.get("rsaPrivateKey").getAsString()))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Failure("密码无法解密");
        }
    }
}
