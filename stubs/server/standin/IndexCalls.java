/* Stand-in for the app's backend, written for this app: the home screen's calls (navigation,
   ads, home products, category and promotion pages, promotion navs, coupons received). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class IndexCalls {
    private IndexCalls() {
    }

    public static void register(ServerStandIn s) {
        // [NavigationBean{id, name, navType, image, children}]
        s.on("index/getIndexNav", r -> s.list("navs"));
        // [AdvertiseBeanEntity{id, orders, image, appUrl}], 按 orders 排序
        s.on("index/getIndexAds", r -> {
            List<JsonElement> ads = new ArrayList<>(s.list("ads").asList());
            ads.sort(Comparator.comparingLong(a -> a.getAsJsonObject().get("orders").getAsLong()));
            return ads;
        });
        // [{navId, product:[...]}]: 先是促销商品 (navId 为 null), 再是各分类的商品
        s.on("index/getIndexProduct", r -> {
            JsonObject member = r.memberOrNull();
            JsonArray groups = new JsonArray();
            groups.add(group(null, Shop.views(s, Shop.products(s, p -> Shop.inPromotion(s, p, 0)), member)));
            for (JsonElement e : s.list("navs")) {
                long navId = e.getAsJsonObject().get("id").getAsLong();
                if (navId != Shop.PROMOTION_NAV)
                    groups.add(group(navId, Shop.views(s, Shop.products(s, p -> Shop.inCategory(s, p, navId)), member)));
            }
            return groups;
        });
        // TypeProductsBeanRequest{id, keyword, headFresh, pageNumber, pageSize} -> 一页商品
        s.on("index/getProducts", r -> page(s, r, Shop.products(s, p -> Shop.inCategory(s, p, r.num("id", 0))
                && Shop.matches(p, r.text("keyword")))));
        s.on("index/getPromotionPage", r -> page(s, r, Shop.products(s, p -> Shop.inPromotion(s, p, r.num("id", 0))
                && Shop.matches(p, r.text("keyword")))));
        // 进行中的促销活动 [NavigationBean{id, name, image}]
        s.on("index/getPromotionNavs", r -> {
            JsonArray navs = new JsonArray();
            for (JsonElement e : s.list("promotions")) {
                JsonObject promotion = e.getAsJsonObject();
                if (Shop.millis(promotion.get("endDate").getAsString()) > System.currentTimeMillis()) {
                    JsonObject nav = new JsonObject();
                    for (String field : new String[] {"id", "name", "image"})
                        nav.add(field, promotion.get(field));
                    navs.add(nav);
                }
            }
            return navs;
        });
        // 新发给会员的券 (每张只报一次); 未登录时为空
        s.on("discountCoupon/appReceived", r -> {
            JsonArray given = new JsonArray();
            JsonObject member = r.memberOrNull();
            if (member != null)
                for (JsonElement e : member.getAsJsonArray("coupons")) {
                    JsonObject held = e.getAsJsonObject();
                    if (!held.get("received").getAsBoolean()) {
                        held.addProperty("received", true);
                        given.add(Shop.coupon(s, held));
                    }
                }
            return given;
        });
    }

    private static JsonObject group(Long navId, JsonArray products) {
        JsonObject group = new JsonObject();
        group.addProperty("navId", navId);
        group.add("product", products);
        return group;
    }

    private static JsonArray page(ServerStandIn s, Request r, List<JsonObject> products) {
        return Shop.views(s, Shop.page(products, r.num("pageNumber", 1), r.num("pageSize", -1)), r.memberOrNull());
    }
}
