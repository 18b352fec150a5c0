/* Stand-in for the app's backend, written for this app: signing in and the member's data. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AccountCalls {
    private AccountCalls() {
    }

    public static void register(ServerStandIn s) {
        // PhoneLoginRequest{userName, password | security, needLogin} -> MemberDetailBean
        s.on("login/securityLogin", r -> {
            JsonObject member = byName(s, r.text("userName"));
            boolean needLogin = !r.obj().has("needLogin") || r.obj().get("needLogin").getAsBoolean();
            if (member == null || needLogin && !r.text("password").equals(member.get("password").getAsString()))
                throw new Failure("用户名或密码错误");
            r.signIn(member);
            return view(member);
        });
    }

    /** 按用户名或手机号找会员 */
    static JsonObject byName(ServerStandIn s, String name) {
        for (JsonElement e : s.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (name.equals(m.get("userName").getAsString()) || name.equals(m.get("mobile").getAsString()))
                return m;
        }
        return null;
    }

    /** 会员资料 (MemberDetailBean), 不含密码、购物车和优惠券记录 */
    static JsonObject view(JsonObject member) {
        JsonObject v = member.deepCopy();
        v.remove("password");
        v.remove("cart");
        v.remove("coupons");
        return v;
    }
}
