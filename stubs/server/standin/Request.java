/* Stand-in for the app's backend, written for this app: what a call receives. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

/** 一次请求: 请求体 (JSON; 空体为 JsonNull), token 头, 以及登录会话 */
public class Request {
    public final ServerStandIn server;
    public final JsonElement body;
    public final String token;
    /** 请求头 (如 order/create 的 sign) */
    public final Headers headers;

    Request(ServerStandIn server, JsonElement body, Headers headers) {
        this.server = server;
        this.body = body;
        this.token = headers.getFirst("token");
        this.headers = headers;
    }

    /** 请求体是对象时返回它, 否则返回空对象 */
    public JsonObject obj() {
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** 请求体对象中的数字字段, 没有或为 null 时为 def */
    public long num(String field, long def) {
        JsonElement e = obj().get(field);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    /** 请求体对象中的文字字段, 没有或为 null 时为 "" */
    public String text(String field) {
        JsonElement e = obj().get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** 当前 token 绑定的会员, 没有时为 null */
    public JsonObject memberOrNull() {
        return token == null ? null : server.sessions.get(token);
    }

    /** 当前 token 绑定的会员; 未登录时回复 code 2 */
    public JsonObject member() throws Failure {
        JsonObject member = memberOrNull();
        if (member == null)
            throw new Failure(2, "请先登录");
        return member;
    }

    /** 登录: 把当前 token 头绑定到会员 */
    public void signIn(JsonObject member) throws Failure {
        if (token == null)
            throw new Failure("缺少token");
        server.sessions.put(token, member);
    }
}
