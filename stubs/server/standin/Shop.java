/* Stand-in for the app's backend, written for this app: the shop rules the calls share
   (categories, promotions, prices, products and coupons as the app reads them, paging). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.Predicate;

public final class Shop {
    /** 首页 "促销" 导航的 id (NavDataUtil) */
    public static final long PROMOTION_NAV = 10000000L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long DAY = 24 * 3600 * 1000L;

    private Shop() {
    }

    /** data 中 "yyyy-MM-dd HH:mm:ss" 的时间 -> 毫秒 */
    public static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static BigDecimal money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    /** 符合条件的商品, 按月销量从高到低 */
    public static List<JsonObject> products(ServerStandIn s, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("products"))
            if (filter.test(e.getAsJsonObject()))
                found.add(e.getAsJsonObject());
        found.sort(Comparator.comparingLong((JsonObject p) -> -p.get("monthSales").getAsLong()));
        return found;
    }

    /** 第 pageNumber 页 (从 1 起); 超出末页或 pageSize 为 0 时为空; 没有 pageSize 时为全部 */
    public static <T> List<T> page(List<T> list, long pageNumber, long pageSize) {
        if (pageSize < 0)
            return list;
        int from = (int) Math.min(list.size(), Math.max(0, (pageNumber - 1) * pageSize));
        return list.subList(from, (int) Math.min(list.size(), from + pageSize));
    }

    /** 商品属于该分类: 分类本身或其子分类 (navs 的 children) */
    public static boolean inCategory(ServerStandIn s, JsonObject product, long categoryId) {
        long own = product.get("productCategoryId").getAsLong();
        JsonObject nav = s.find("navs", categoryId);
        if (own == categoryId || nav == null)
            return own == categoryId;
        for (JsonElement child : nav.getAsJsonArray("children"))
            if (child.getAsJsonObject().get("id").getAsLong() == own)
                return true;
        return false;
    }

    /** 名称、全称或品牌含有关键字 (空关键字都算) */
    public static boolean matches(JsonObject product, String keyword) {
        String k = keyword.trim();
        return (product.get("name").getAsString() + " " + product.get("fullName").getAsString() + " "
                + product.get("brandName").getAsString()).contains(k);
    }

    /** 商品正在进行的促销活动 (未到 endDate) */
    public static List<JsonObject> promotions(ServerStandIn s, JsonObject product) {
        List<JsonObject> active = new ArrayList<>();
        if (product.has("promotionIds"))
            for (JsonElement id : product.getAsJsonArray("promotionIds")) {
                JsonObject promotion = s.find("promotions", id.getAsLong());
                if (millis(promotion.get("endDate").getAsString()) > System.currentTimeMillis())
                    active.add(promotion);
            }
        return active;
    }

    /** 商品参加该促销活动; 0 或无 id 时为参加任一活动 */
    public static boolean inPromotion(ServerStandIn s, JsonObject product, long promotionId) {
        for (JsonObject promotion : promotions(s, product))
            if (promotionId == 0 || promotion.get("id").getAsLong() == promotionId)
                return true;
        return false;
    }

    /** 成交单价: 活动期间有促销价时为促销价, 否则为销售价 */
    public static BigDecimal unitPrice(ServerStandIn s, JsonObject product) {
        boolean promoted = product.has("promotionPrice") && !promotions(s, product).isEmpty();
        return product.get(promoted ? "promotionPrice" : "salePrice").getAsBigDecimal();
    }

    /** 回给 App 的商品 (TypeProductsBean / TypeProductsBeanEntity 读的字段); member 可为 null */
    public static JsonObject product(ServerStandIn s, JsonObject product, JsonObject member) {
        JsonObject view = product.deepCopy();
        List<JsonObject> active = promotions(s, product);
        if (active.isEmpty())
            view.remove("promotionPrice");
        StringJoiner names = new StringJoiner("，");
        JsonArray infos = new JsonArray();
        for (JsonObject promotion : active) {
            names.add(promotion.get("name").getAsString());
            JsonObject info = new JsonObject();
            info.add("name", promotion.get("name"));
            info.add("remainTime", remainTime(millis(promotion.get("endDate").getAsString())));
            infos.add(info);
        }
        view.addProperty("promotions", names.toString());
        view.add("promotionInfos", infos);
        JsonObject dealer = s.find("dealers", product.get("dealerId").getAsLong());
        JsonObject d = new JsonObject();
        d.add("id", dealer.get("id"));
        d.add("name", dealer.get("name"));
        view.add("dealer", d);
        view.addProperty("quantityInCart", member == null ? 0 : CartCalls.quantity(member, product.get("id").getAsLong()));
        return view;
    }

    public static JsonArray views(ServerStandIn s, List<JsonObject> products, JsonObject member) {
        JsonArray views = new JsonArray();
        for (JsonObject p : products)
            views.add(product(s, p, member));
        return views;
    }

    /** 距 end 的天、时、分、秒 (PromotionBean.RemainTime) */
    public static JsonObject remainTime(long end) {
        long left = Math.max(0, end - System.currentTimeMillis()) / 1000;
        JsonObject t = new JsonObject();
        t.addProperty("day", left / 86400);
        t.addProperty("hour", left % 86400 / 3600);
        t.addProperty("min", left % 3600 / 60);
        t.addProperty("sec", left % 60);
        return t;
    }

    /** 会员持有的一张券 ({couponId, received, used}) 回给 App 的样子 (DiscountCouponBean) */
    public static JsonObject coupon(ServerStandIn s, JsonObject held) {
        JsonObject view = s.find("coupons", held.get("couponId").getAsLong()).deepCopy();
        long end = millis(view.get("usedEndDate").getAsString());
        view.addProperty("usedStartDate", String.valueOf(millis(view.get("usedStartDate").getAsString())));
        view.addProperty("usedEndDate", String.valueOf(end));
        long now = System.currentTimeMillis();
        view.addProperty("status", held.has("used") && held.get("used").getAsBoolean() ? "已使用"
                : end < now ? "已过期" : end - now < 3 * DAY ? "即将过期" : "可使用");
        view.addProperty("useLimitTip", "满" + view.get("minimumPrice").getAsString() + "元可用");
        if ("single".equals(view.get("type").getAsString()))
            view.add("productName", s.find("products", view.getAsJsonArray("productIds").get(0).getAsLong()).get("name"));
        return view;
    }
}
