/* Stand-in for the app's backend, written for this app: the member's coupons (my coupons) and the
   notices (message tab), each notice read or unread per member ("readNotices" in the member's record). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CouponCalls {
    private CouponCalls() {
    }

    public static void register(ServerStandIn s) {
        // DiscountCouponRequest{type: 0 全部, 1 未使用 (可使用/即将过期), 2 线上券 (App 可用), pageNumber, pageSize}
        // -> 一页 DiscountCouponBean, 超出末页为 []
        s.on("discountCoupon/list", r -> {
            long type = r.num("type", 0);
            List<JsonObject> coupons = new ArrayList<>();
            for (JsonElement e : r.member().getAsJsonArray("coupons")) {
                JsonObject c = Shop.coupon(s, e.getAsJsonObject());
                String status = c.get("status").getAsString();
                if (type == 0 || type == 1 && (status.equals("可使用") || status.equals("即将过期"))
                        || type == 2 && c.get("applyType").getAsBoolean())
                    coupons.add(c);
            }
            return Shop.page(coupons, r.num("pageNumber", 1), r.num("pageSize", -1));
        });
        // 无请求体 -> [MessageBeen{id, isRead, title, image, cover, publishDate}], 新的在前
        s.on("notice/list", r -> {
            JsonArray read = read(r.member());
            List<JsonObject> notices = new ArrayList<>();
            for (JsonElement e : s.list("notices")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.remove("content");
                n.remove("author");
                n.addProperty("isRead", read.contains(n.get("id")));
                notices.add(n);
            }
            notices.sort(Comparator.comparing((JsonObject n) -> n.get("publishDate").getAsString()).reversed());
            return notices;
        });
        // 无请求体 -> 未读公告数
        s.on("notice/unreadCount", r -> {
            JsonArray read = read(r.member());
            int unread = 0;
            for (JsonElement e : s.list("notices"))
                if (!read.contains(e.getAsJsonObject().get("id")))
                    unread++;
            return unread;
        });
        // 请求体为公告 id (数字) -> MessageInforBeen{title, author, publishDate, content}; 已不存在时 object 为空
        s.on("notice/fetchNoticeDetail", r -> {
            r.member();
            JsonObject n = s.find("notices", r.body.getAsLong());
            if (n == null)
                return null;
            JsonObject detail = new JsonObject();
            for (String field : new String[] {"title", "author", "publishDate", "content"})
                detail.add(field, n.get(field));
            return detail;
        });
        // 请求体为公告 id (数字) -> 记为该会员已读
        s.on("notice/markRead", r -> {
            JsonArray read = read(r.member());
            JsonObject n = s.find("notices", r.body.getAsLong());
            if (n == null)
                throw new Failure("消息不存在");
            if (!read.contains(n.get("id")))
                read.add(n.get("id"));
            return null;
        });
    }

    /** 会员已读的公告 id */
    private static JsonArray read(JsonObject member) {
        if (!member.has("readNotices"))
            member.add("readNotices", new JsonArray());
        return member.getAsJsonArray("readNotices");
    }
}
