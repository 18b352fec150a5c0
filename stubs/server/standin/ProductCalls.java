/* Stand-in for the app's backend, written for this app: search and dealer mini-sites (hot words,
   keyword / category / promotion / dealer searches with sort and paging, a product's sale info,
   a dealer's index, its categories with the member's cart counts, and its shop info). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public final class ProductCalls {
    /** 每次 (含 "换一换") 给出的热词数 */
    private static final int HOT_WORDS = 6;

    private ProductCalls() {
    }

    public static void register(ServerStandIn s) {
        // 无请求体 -> [String]: 热词中的下一批, 轮流给出
        int[] next = {0};
        s.on("index/getHotWords", r -> {
            JsonArray all = s.list("hotWords");
            JsonArray words = new JsonArray();
            for (int i = 0; i < Math.min(HOT_WORDS, all.size()); i++)
                words.add(all.get((next[0] + i) % all.size()));
            next[0] = (next[0] + words.size()) % Math.max(1, all.size());
            return words;
        });
        // SearchProductRequest{keyword, categoryId (无则不限), orderProperty, direction, pageNumber, pageSize}
        s.on("product/searchProduct", r -> page(s, r, p -> Shop.matches(p, r.text("keyword")) && inCategory(s, r, p)));
        // 同上, categoryId 为促销活动 id (无 id 时为任一活动)
        s.on("product/getPromotionPage", r -> page(s, r, p -> Shop.matches(p, r.text("keyword"))
                && Shop.inPromotion(s, p, r.num("categoryId", 0))));
        // DealerSearchRequest{dealerId, orderProperty, direction, pageNumber, pageSize}
        s.on("product/searchProductByDealer", r -> page(s, r, p -> ofDealer(p, r.num("dealerId", 0))));
        // 两种请求体: SearchProductRequest{keyword, dealerId, orderProperty, direction, ...} (经销商内搜索)
        // 和 ReqDealerProduct{dealerId, categoryId (null 为全部), pageNumber, pageSize} (小站分类)
        s.on("dealer/getDealerProduct", r -> page(s, r, p -> ofDealer(p, r.num("dealerId", 0))
                && Shop.matches(p, r.text("keyword")) && inCategory(s, r, p)));
        // productId -> TypeProductsBean (含供货商); 没有该商品时 object 为 null
        s.on("product/saleInfo", r -> {
            JsonObject product = s.find("products", r.body.getAsLong());
            if (product == null)
                return null;
            JsonObject view = Shop.product(s, product, r.memberOrNull());
            view.add("supplier", view.getAsJsonObject("dealer").get("name"));
            return view;
        });
        // dealerId -> DealerIndexBean{dealer, minOrderInfo, promotion (";" 分隔), navs:[{navId, name, count}]}
        s.on("dealer/getDealerIndex", r -> {
            JsonObject dealer = dealer(s, r);
            JsonObject index = new JsonObject();
            index.add("dealer", dealer.get("name"));
            index.addProperty("minOrderInfo", "满" + dealer.get("minOrderPrice").getAsString() + "元或"
                    + dealer.get("minOrderQuantity").getAsString() + "件起送");
            index.addProperty("promotion", String.join(";", promotionNames(s, dealer)));
            index.add("navs", navs(s, dealer, r.memberOrNull(), true));
            return index;
        });
        // dealerId -> NavBeanResponse: 会员购物车中的件数 (全部 productCounts 和 amount, 该经销商
        // dealerProductCounts, 其各分类 navs:[{navId, count}]); 未登录时为 0
        s.on("dealer/getNavCount", r -> {
            JsonObject dealer = dealer(s, r);
            JsonObject member = r.memberOrNull();
            JsonObject counts = new JsonObject();
            counts.addProperty("productCounts", inCart(s, member, p -> true));
            BigDecimal amount = BigDecimal.ZERO;
            if (member != null)
                for (JsonElement e : CartCalls.cart(member)) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject product = s.find("products", line.get("productId").getAsLong());
                    amount = amount.add(Shop.unitPrice(s, product).multiply(line.get("quantity").getAsBigDecimal()));
                }
            counts.addProperty("amount", Shop.money(amount));
            counts.addProperty("dealerProductCounts", inCart(s, member, p -> ofDealer(p, dealer.get("id").getAsLong())));
            counts.add("navs", navs(s, dealer, member, false));
            return counts;
        });
        // dealerId -> DealerInfoBean{name, warmTip, createDate, customerServiceQq, promotionNameList}
        s.on("dealer/getDealerInfo", r -> {
            JsonObject dealer = dealer(s, r);
            JsonObject info = new JsonObject();
            for (String field : new String[] {"name", "warmTip", "createDate", "customerServiceQq"})
                info.add(field, dealer.get(field));
            JsonArray names = new JsonArray();
            promotionNames(s, dealer).forEach(names::add);
            info.add("promotionNameList", names);
            return info;
        });
    }

    /** 符合条件的商品, 按 orderProperty (0 综合即月销量, 1 销量, 2 成交价) 和 direction (2 从低到高,
        1 从高到低) 排序后的第 pageNumber 页 */
    private static JsonArray page(ServerStandIn s, Request r, Predicate<JsonObject> filter) {
        List<JsonObject> found = Shop.products(s, filter);
        long property = r.num("orderProperty", 0);
        if (property == 1 || property == 2) {
            Comparator<JsonObject> order = property == 1 ? Comparator.comparingLong(p -> p.get("monthSales").getAsLong())
                    : Comparator.comparing(p -> Shop.unitPrice(s, p));
            found.sort(r.num("direction", 0) == 2 ? order : order.reversed());
        }
        return Shop.views(s, Shop.page(found, r.num("pageNumber", 1), r.num("pageSize", -1)), r.memberOrNull());
    }

    private static boolean inCategory(ServerStandIn s, Request r, JsonObject product) {
        long categoryId = r.num("categoryId", 0);
        return categoryId == 0 || Shop.inCategory(s, product, categoryId);
    }

    private static boolean ofDealer(JsonObject product, long dealerId) {
        return product.get("dealerId").getAsLong() == dealerId;
    }

    /** 请求体 (dealerId) 所指的经销商 */
    private static JsonObject dealer(ServerStandIn s, Request r) throws Failure {
        JsonObject dealer = s.find("dealers", r.body.getAsLong());
        if (dealer == null)
            throw new Failure("经销商不存在");
        return dealer;
    }

    /** 该经销商的商品正在参加的促销活动名称 */
    private static Set<String> promotionNames(ServerStandIn s, JsonObject dealer) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject product : Shop.products(s, p -> ofDealer(p, dealer.get("id").getAsLong())))
            for (JsonObject promotion : Shop.promotions(s, product))
                names.add(promotion.get("name").getAsString());
        return names;
    }

    /** 经销商有商品的 (二级) 分类, 各带会员购物车中该分类的件数 */
    private static JsonArray navs(ServerStandIn s, JsonObject dealer, JsonObject member, boolean named) {
        long dealerId = dealer.get("id").getAsLong();
        JsonArray navs = new JsonArray();
        for (JsonElement top : s.list("navs"))
            for (JsonElement e : top.getAsJsonObject().getAsJsonArray("children")) {
                long id = e.getAsJsonObject().get("id").getAsLong();
                Predicate<JsonObject> inNav = p -> ofDealer(p, dealerId) && Shop.inCategory(s, p, id);
                if (Shop.products(s, inNav).isEmpty())
                    continue;
                JsonObject nav = new JsonObject();
                nav.addProperty("navId", id);
                if (named)
                    nav.add("name", e.getAsJsonObject().get("name"));
                nav.addProperty("count", inCart(s, member, inNav));
                navs.add(nav);
            }
        return navs;
    }

    /** 会员购物车中符合条件的商品件数; member 为 null 时为 0 */
    private static long inCart(ServerStandIn s, JsonObject member, Predicate<JsonObject> filter) {
        long count = 0;
        if (member != null)
            for (JsonElement e : CartCalls.cart(member)) {
                JsonObject line = e.getAsJsonObject();
                if (filter.test(s.find("products", line.get("productId").getAsLong())))
                    count += line.get("quantity").getAsLong();
            }
        return count;
    }
}
