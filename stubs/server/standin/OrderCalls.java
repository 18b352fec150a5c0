/* Stand-in for the app's backend, written for this app: the cart as the cart tab shows it, checkout
   (order_info, coupon picks, create), my orders (list, view, cancel) and online payment (the
   cashier's plugins and selectPlay, the payment host's notify). A member's checkout is kept in the
   member's record as "checkout": {token, cartItemIds, picked: {coupon type: coupon id}}; orders are
   data "orders", one per dealer of a checkout, sharing one paymentSn. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;

public final class OrderCalls {
    /** 在线支付的支付方式 id */
    private static final long ONLINE = 5;
    /** 下单签名的密钥 (同 App 的 EncryptUtils) */
    private static final String SECRET = "YOUR_SIGN_SECRET";
    /** 我的订单的标签 (status 1-4) 是订单状态文字; 0 为全部 */
    private static final List<String> TABS = List.of("", "待配货", "待收货", "已完成", "待付款");
    /** 优惠券分组的顺序 (单品、多品、全场), 每组本次结算可选一张 */
    private static final String[] COUPON_TYPES = {"single", "multiple", "all"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private OrderCalls() {
    }

    public static void register(ServerStandIn s) {
        // 无请求体 -> CartBean{dealerCartInfos, cartItems}: 会员的购物车按经销商分组, 及其各行
        s.on("cart/cartInfo", r -> {
            JsonObject cart = new JsonObject();
            JsonArray groups = groups(s, CartCalls.cart(r.member()));
            JsonArray items = new JsonArray();
            for (JsonElement g : groups)
                items.addAll(g.getAsJsonObject().getAsJsonArray("cartItemBeans"));
            cart.add("dealerCartInfos", groups);
            cart.add("cartItems", items);
            return cart;
        });
        // [{cartItemId}] -> OrderPayBean; 开始一次新的结算 (新的 cartToken, 未选优惠券)
        s.on("order/order_info", r -> {
            JsonObject member = r.member();
            JsonObject checkout = new JsonObject();
            checkout.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            JsonArray ids = new JsonArray();
            for (JsonElement e : r.body.getAsJsonArray())
                ids.add(e.getAsJsonObject().get("cartItemId"));
            checkout.add("cartItemIds", ids);
            checkout.add("picked", new JsonObject());
            member.add("checkout", checkout);
            return orderInfo(s, member);
        });
        // PickCouponBean{id} -> OrderPayBean: 本次结算选用该券, 换下同类的券
        s.on("order/pick_coupon", r -> {
            JsonObject member = r.member();
            for (JsonElement group : orderInfo(s, member).getAsJsonArray("couponInfos"))
                for (JsonElement info : group.getAsJsonArray()) {
                    JsonObject coupon = info.getAsJsonObject().getAsJsonObject("discountCoupon");
                    if (coupon.get("id").getAsLong() == r.num("id", 0)) {
                        checkout(member).getAsJsonObject("picked").add(coupon.get("type").getAsString(), coupon.get("id"));
                        return orderInfo(s, member);
                    }
                }
            throw new Failure("该优惠券不可用");
        });
        // OrderCreateReqestBean{cartToken, memo, rebate, usePoint, remarkBeans, paymentMethod} + 头 sign
        // -> OrderConfirmResponse{orderSn, orderSns (拆单时), paymentSn, point, increaseRebate, separateOrder}
        s.on("order/create", r -> create(s, r));
        // OrderListRequest{pageNumber, pageSize, status} -> 一页 AppOrderBean, 新的在前
        s.on("order/list", r -> {
            JsonObject member = r.member();
            String tab = TABS.get((int) r.num("status", 0));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("memberId").equals(member.get("id")) && (tab.isEmpty() || tab.equals(status(o))))
                    found.add(o);
            }
            found.sort(Comparator.comparing((JsonObject o) -> o.get("createDate").getAsString())
                    .thenComparing(o -> o.get("id").getAsLong()).reversed());
            JsonArray page = new JsonArray();
            for (JsonObject o : Shop.page(found, r.num("pageNumber", 1), r.num("pageSize", -1)))
                page.add(view(s, o));
            return page;
        });
        // 请求体为订单号 -> OrderBean
        s.on("order/view", r -> view(s, order(s, r)));
        // 请求体为订单号 -> 取消未付款、未发货的订单, 退回所用的代金币、积分和优惠券
        s.on("order/cancel", r -> {
            JsonObject member = r.member();
            JsonObject o = order(s, r);
            String status = status(o);
            if (o.get("paymentStatus").getAsString().equals("paid") || !status.equals("待付款") && !status.equals("待配货"))
                throw new Failure("该订单不能取消");
            o.addProperty("orderStatus", "cancelled");
            member.addProperty("balance", member.get("balance").getAsBigDecimal().add(dec(o, "rebate")));
            member.addProperty("point", member.get("point").getAsLong() + dec(o, "usePoint").longValue());
            for (JsonElement held : member.getAsJsonArray("coupons"))
                if (o.has("couponIds") && o.getAsJsonArray("couponIds").contains(held.getAsJsonObject().get("couponId")))
                    held.getAsJsonObject().addProperty("used", false);
            return o.get("sn");
        });
        // 无请求体 -> [PaymentPluginBean{id, name}]
        s.on("payment/paymentPlugins", r -> s.list("paymentPlugins"));
        // SelectPlayRequest{paymentPluginId, paymentSn} -> 交给支付平台的参数 (OnLinePayResponse): 通知地址、支付单号、金额
        s.on("payment/selectPlay", r -> {
            JsonObject member = r.member();
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("paymentSn").getAsString().equals(r.text("paymentSn")) && o.get("memberId").equals(member.get("id"))
                        && status(o).equals("待付款"))
                    amount = amount.add(netPay(s, o));
            }
            if (amount.signum() == 0)
                throw new Failure("该订单无需支付");
            if (byId(s.list("paymentPlugins"), r.text("paymentPluginId")) == null)
                throw new Failure("不支持该支付方式");
            Map<String, String> params = new LinkedHashMap<>();
            params.put("notify_url", "http://shop.example/xinyunlian-app-ecom/app/payment/notify.jhtml");
            params.put("paymentSn", r.text("paymentSn"));
            params.put("paymentPluginId", r.text("paymentPluginId"));
            params.put("amount", amount.toPlainString());
            return params;
        });
        // 支付平台的通知 {paymentSn} (不带 token) -> 该支付单待付款的订单记为已付款
        s.on("payment/notify", r -> {
            boolean found = false;
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("paymentSn").getAsString().equals(r.text("paymentSn")) && status(o).equals("待付款")) {
                    o.addProperty("paymentStatus", "paid");
                    found = true;
                }
            }
            if (!found)
                throw new Failure("没有待付款的支付单 " + r.text("paymentSn"));
            return "success";
        });
    }

    private static JsonObject checkout(JsonObject member) throws Failure {
        if (!member.has("checkout"))
            throw new Failure("请重新结算");
        return member.getAsJsonObject("checkout");
    }

    /** 本次结算的 OrderPayBean: 选中的购物行按经销商分组、可用的券 (已选的 isPicked)、金额、可用代金币、积分规则、支付方式、收货人 */
    private static JsonObject orderInfo(ServerStandIn s, JsonObject member) throws Failure {
        JsonObject checkout = checkout(member);
        JsonArray ids = checkout.getAsJsonArray("cartItemIds");
        JsonArray lines = new JsonArray();
        for (JsonElement line : CartCalls.cart(member))
            if (ids.contains(line.getAsJsonObject().get("id")))
                lines.add(line);
        if (lines.size() < ids.size())
            throw new Failure("购物车已变更，请重新结算");
        JsonArray groups = groups(s, lines);
        JsonArray couponInfos = new JsonArray();
        BigDecimal discount = BigDecimal.ZERO;
        JsonObject picked = checkout.getAsJsonObject("picked");
        for (String type : COUPON_TYPES) {
            JsonArray infos = new JsonArray();
            for (JsonElement e : member.getAsJsonArray("coupons")) {
                JsonObject held = e.getAsJsonObject();
                JsonObject coupon = s.find("coupons", held.get("couponId").getAsLong());
                if (!type.equals(coupon.get("type").getAsString()) || !usable(held, coupon, groups))
                    continue;
                JsonObject view = Shop.coupon(s, held);
                boolean isPicked = coupon.get("id").equals(picked.get(type));
                view.addProperty("isPicked", isPicked);
                if (isPicked)
                    discount = discount.add(coupon.get("discount").getAsBigDecimal());
                JsonObject info = new JsonObject();
                info.add("discountCoupon", view);
                infos.add(info);
            }
            if (infos.size() > 0)
                couponInfos.add(infos);
        }
        BigDecimal effective = sum(groups, "total").subtract(discount);
        JsonObject cart = new JsonObject();
        cart.add("token", checkout.get("token"));
        cart.addProperty("effectivePrice", effective);
        cart.addProperty("appFirstDiscount", BigDecimal.ZERO);
        cart.add("dealerCartInfos", groups);
        JsonObject info = new JsonObject();
        info.add("cart", cart);
        info.add("couponInfos", couponInfos);
        info.add("paymentMethod", s.list("paymentMethods"));
        info.addProperty("discount", discount);
        // 代金币只抵自营商品
        info.addProperty("suggestedRebate", member.get("balance").getAsBigDecimal().min(sum(groups, "selfAmountPayable"))
                .min(effective).setScale(0, RoundingMode.DOWN));
        JsonObject rule = s.data.getAsJsonObject("pointRule");
        JsonObject point = new JsonObject();
        point.add("pointBase", rule.get("pointBase"));
        point.add("maxPercent", rule.get("maxPercent"));
        point.add("memberPoint", member.get("point"));
        info.add("point", point);
        JsonObject receiver = receiver(member);
        if (receiver != null) {
            info.add("receiver", receiver);
            info.addProperty("receiverAddress", receiver.get("areaName").getAsString() + receiver.get("address").getAsString());
            info.addProperty("shippingAddressStatus", receiver.get("address").getAsString().isBlank());
        }
        return info;
    }

    private static Map<String, String> create(ServerStandIn s, Request r) throws Failure {
        JsonObject member = r.member();
        if (!sign(r).equals(r.headers.getFirst("sign")))
            throw new Failure(3, "签名错误");
        JsonObject info = orderInfo(s, member);
        if (!r.text("cartToken").equals(info.getAsJsonObject("cart").get("token").getAsString()))
            throw new Failure("购物车已变更，请重新结算");
        JsonObject receiver = receiver(member);
        if (receiver == null)
            throw new Failure("请联系客服添加收货地址");
        JsonArray groups = info.getAsJsonObject("cart").getAsJsonArray("dealerCartInfos");
        BigDecimal rebate = r.obj().has("rebate") ? r.obj().get("rebate").getAsBigDecimal() : BigDecimal.ZERO;
        long usePoint = r.num("usePoint", 0);
        long base = s.data.getAsJsonObject("pointRule").get("pointBase").getAsLong();
        if (rebate.signum() < 0 || rebate.compareTo(info.get("suggestedRebate").getAsBigDecimal()) > 0)
            throw new Failure("代金币超出可用额度");
        if (usePoint < 0 || usePoint % base != 0 || usePoint > maxPoint(s, member, sum(groups, "selfAmountPayable").subtract(rebate)))
            throw new Failure("积分超出可用额度");
        JsonObject method = byId(s.list("paymentMethods"), r.text("paymentMethod"));
        if (method == null)
            throw new Failure("请选择支付方式");
        for (JsonElement g : groups)
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("cartItemBeans")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject product = s.find("products", item.get("productId").getAsLong());
                if (!available(item))
                    throw new Failure(product.get("name").getAsString() + "已下架_" + product.get("id"));
                if (item.get("quantity").getAsLong() > product.get("inventoryAmount").getAsLong())
                    throw new Failure("库存不足_" + product.get("id"));
            }
        Map<Long, String> remarks = new HashMap<>();
        if (r.obj().has("remarkBeans"))
            for (JsonElement e : r.obj().getAsJsonArray("remarkBeans"))
                remarks.put(e.getAsJsonObject().get("dealerId").getAsLong(), e.getAsJsonObject().get("remark").getAsString());

        // 每个经销商一张订单; 代金币和积分记在含自营商品的订单上
        String now = LocalDateTime.now().format(TIME);
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", s.nextId());
            o.addProperty("sn", now.substring(0, 10).replace("-", "") + o.get("id").getAsString());
            o.add("memberId", member.get("id"));
            o.add("dealerId", g.get("deliveryDealerId"));
            o.add("paymentMethodId", method.get("id"));
            o.addProperty("orderStatus", "unconfirmed");
            o.addProperty("createDate", now);
            JsonArray items = new JsonArray();
            for (JsonElement c : g.getAsJsonArray("cartItemBeans")) {
                JsonObject item = c.getAsJsonObject();
                JsonObject line = new JsonObject();
                line.add("productId", item.get("productId"));
                line.add("quantity", item.get("quantity"));
                line.add("price", item.get("singleProPrice"));
                line.add("giftItems", item.get("giftItems"));
                items.add(line);
                JsonObject product = s.find("products", item.get("productId").getAsLong());
                product.addProperty("inventoryAmount", product.get("inventoryAmount").getAsLong() - item.get("quantity").getAsLong());
            }
            o.add("items", items);
            o.add("amount", g.get("total"));
            o.add("couponIds", new JsonArray());
            if (g.get("containSelfProduct").getAsBoolean()) {
                o.addProperty("rebate", rebate);
                o.addProperty("usePoint", usePoint);
                o.addProperty("increaseRebate", Shop.money(g.get("selfAmountPayable").getAsBigDecimal()
                        .multiply(s.data.getAsJsonObject("pointRule").get("rebatePercent").getAsBigDecimal()).movePointLeft(2)));
            }
            o.addProperty("remark", remarks.getOrDefault(g.get("deliveryDealerId").getAsLong(), ""));
            o.add("receiver", receiver);
            o.addProperty("separateOrder", String.valueOf(groups.size() > 1));
            orders.add(o);
        }
        // 选用的券记在其适用金额最大的订单上
        JsonObject picked = checkout(member).getAsJsonObject("picked");
        for (String type : COUPON_TYPES) {
            if (!picked.has(type))
                continue;
            JsonObject coupon = s.find("coupons", picked.get(type).getAsLong());
            int best = 0;
            for (int i = 1; i < groups.size(); i++)
                if (applicable(coupon, groups.get(i)).compareTo(applicable(coupon, groups.get(best))) > 0)
                    best = i;
            JsonObject o = orders.get(best);
            o.addProperty("couponDiscount", dec(o, "couponDiscount").add(coupon.get("discount").getAsBigDecimal()));
            o.addProperty("coupon", (o.has("coupon") ? o.get("coupon").getAsString() + ";" : "") + coupon.get("name").getAsString());
            o.getAsJsonArray("couponIds").add(coupon.get("id"));
            for (JsonElement held : member.getAsJsonArray("coupons"))
                if (held.getAsJsonObject().get("couponId").equals(coupon.get("id")))
                    held.getAsJsonObject().addProperty("used", true);
        }
        long points = 0;
        BigDecimal increase = BigDecimal.ZERO;
        StringJoiner sns = new StringJoiner(",");
        for (JsonObject o : orders) {
            BigDecimal net = netPay(s, o);
            o.addProperty("paymentSn", "P" + orders.get(0).get("sn").getAsString());
            o.addProperty("paymentStatus", method.get("id").getAsLong() == ONLINE && net.signum() == 0 ? "paid" : "unpaid");
            // 每付一元得一积分
            o.addProperty("point", net.longValue());
            points += net.longValue();
            increase = increase.add(dec(o, "increaseRebate"));
            sns.add(o.get("sn").getAsString());
            s.list("orders").add(o);
        }
        member.addProperty("balance", member.get("balance").getAsBigDecimal().subtract(rebate));
        member.addProperty("point", member.get("point").getAsLong() - usePoint);
        JsonArray ordered = checkout(member).getAsJsonArray("cartItemIds");
        CartCalls.cart(member).asList().removeIf(line -> ordered.contains(line.getAsJsonObject().get("id")));
        member.remove("checkout");

        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("orderSn", orders.get(0).get("sn").getAsString());
        if (orders.size() > 1)
            reply.put("orderSns", sns.toString());
        reply.put("paymentSn", orders.get(0).get("paymentSn").getAsString());
        reply.put("point", String.valueOf(points));
        reply.put("increaseRebate", increase.toPlainString());
        reply.put("separateOrder", String.valueOf(orders.size() > 1));
        return reply;
    }

    /** 下单请求的签名, 同 App 的 EncryptUtils.signTopRequest: 密钥 + 按键名排序的键和值 (null 为空) + 密钥 的 MD5, 大写十六进制 */
    private static String sign(Request r) {
        StringBuilder text = new StringBuilder(SECRET);
        for (String key : new String[] {"cartToken", "memo", "paymentMethod", "rebate", "usePoint"})
            text.append(key).append(r.text(key));
        text.append(SECRET);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(md5);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 可用积分上限, 同确认页: 自营金额 (减去代金币) 折成积分的 maxPercent%, 不超过会员积分, 取 pointBase 的整数倍 */
    private static long maxPoint(ServerStandIn s, JsonObject member, BigDecimal selfAmount) {
        JsonObject rule = s.data.getAsJsonObject("pointRule");
        long base = rule.get("pointBase").getAsLong();
        long points = selfAmount.multiply(BigDecimal.valueOf(base)).multiply(rule.get("maxPercent").getAsBigDecimal())
                .movePointLeft(2).longValue();
        return Math.max(0, Math.min(points, member.get("point").getAsLong())) / base * base;
    }

    /** 购物行按经销商分组 (DealerCartInfoBean); count、total 只计可下单的行, 其中自营商品另计 selfAmountPayable */
    private static JsonArray groups(ServerStandIn s, JsonArray lines) {
        Map<Long, JsonObject> groups = new TreeMap<>();
        for (JsonElement e : lines) {
            JsonObject item = cartItem(s, e.getAsJsonObject());
            JsonObject product = s.find("products", item.get("productId").getAsLong());
            JsonObject g = groups.computeIfAbsent(product.get("dealerId").getAsLong(), id -> group(s, id));
            g.getAsJsonArray("cartItemBeans").add(item);
            if (available(item)) {
                BigDecimal amount = item.get("singlePromotionAmount").getAsBigDecimal();
                g.addProperty("count", g.get("count").getAsLong() + item.get("quantity").getAsLong());
                g.addProperty("total", g.get("total").getAsBigDecimal().add(amount));
                if (product.has("selfProduct")) {
                    g.addProperty("containSelfProduct", true);
                    g.addProperty("selfAmountPayable", g.get("selfAmountPayable").getAsBigDecimal().add(amount));
                }
            }
        }
        JsonArray list = new JsonArray();
        groups.values().forEach(list::add);
        return list;
    }

    private static JsonObject group(ServerStandIn s, long dealerId) {
        JsonObject dealer = s.find("dealers", dealerId);
        JsonObject g = new JsonObject();
        g.addProperty("deliveryDealerId", dealerId);
        g.add("deliveryDealerName", dealer.get("name"));
        g.add("minOrderPrice", dealer.get("minOrderPrice"));
        g.add("minOrderQuantity", dealer.get("minOrderQuantity"));
        g.addProperty("count", 0);
        g.addProperty("total", Shop.money(BigDecimal.ZERO));
        g.addProperty("containSelfProduct", false);
        g.addProperty("selfAmountPayable", Shop.money(BigDecimal.ZERO));
        g.add("cartItemBeans", new JsonArray());
        g.add("giftItems", new JsonArray());
        return g;
    }

    /** 购物车一行 (CartItemBean): 价格和数量限制、是否上架、商品、促销名称和促销赠品 */
    private static JsonObject cartItem(ServerStandIn s, JsonObject line) {
        JsonObject product = s.find("products", line.get("productId").getAsLong());
        long quantity = line.get("quantity").getAsLong();
        JsonObject item = CartCalls.item(s, product, quantity, line);
        item.add("id", line.get("id"));
        item.add("singleProPrice", item.get("singlePromotionPrice"));
        item.add("salePrice", item.get("singleSalePrice"));
        JsonObject contract = new JsonObject();
        contract.addProperty("isMarketable", !product.has("isMarketable") || product.get("isMarketable").getAsBoolean());
        contract.add("salePrice", item.get("singleSalePrice"));
        item.add("contractItem", contract);
        item.add("product", info(product));
        JsonArray names = new JsonArray();
        JsonArray gifts = new JsonArray();
        for (JsonObject promotion : Shop.promotions(s, product)) {
            names.add(promotion.get("name"));
            // 满 minQuantity 件送 quantity 件赠品
            JsonObject gift = promotion.getAsJsonObject("gift");
            long times = gift == null ? 0 : quantity / gift.get("minQuantity").getAsLong();
            if (times > 0) {
                JsonObject g = new JsonObject();
                g.addProperty("quantity", times * gift.get("quantity").getAsLong());
                g.add("gift", info(s.find("products", gift.get("productId").getAsLong())));
                gifts.add(g);
            }
        }
        item.add("promotionName", names);
        item.add("giftItems", gifts);
        return item;
    }

    /** 商品 (ProductInfoBean) */
    private static JsonObject info(JsonObject product) {
        JsonObject info = new JsonObject();
        for (String field : new String[] {"id", "name", "fullName", "image", "saleSpecification", "unit", "caseUnit", "productCategoryId"})
            info.add(field, product.get(field));
        return info;
    }

    /** 可下单: 已上架且未售罄 */
    private static boolean available(JsonObject item) {
        JsonElement max = item.get("maxSaleQuantity");
        return item.getAsJsonObject("contractItem").get("isMarketable").getAsBoolean()
                && (max.isJsonNull() || max.getAsLong() > 0);
    }

    /** 会员持有的券本次可用: App 可用、未用过、在有效期内, 适用商品的金额达到 minimumPrice */
    private static boolean usable(JsonObject held, JsonObject coupon, JsonArray groups) {
        long now = System.currentTimeMillis();
        if (!coupon.get("applyType").getAsBoolean() || held.has("used") && held.get("used").getAsBoolean()
                || Shop.millis(coupon.get("usedStartDate").getAsString()) > now
                || Shop.millis(coupon.get("usedEndDate").getAsString()) < now)
            return false;
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement g : groups)
            amount = amount.add(applicable(coupon, g));
        return amount.compareTo(coupon.get("minimumPrice").getAsBigDecimal()) >= 0;
    }

    /** 一组中券适用商品 (全场券为全部商品) 的金额 */
    private static BigDecimal applicable(JsonObject coupon, JsonElement group) {
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement e : group.getAsJsonObject().getAsJsonArray("cartItemBeans")) {
            JsonObject item = e.getAsJsonObject();
            if (available(item) && (!coupon.has("productIds") || coupon.getAsJsonArray("productIds").contains(item.get("productId"))))
                amount = amount.add(item.get("singlePromotionAmount").getAsBigDecimal());
        }
        return amount;
    }

    /** 列表中 id (作文字比较) 相同的记录, 没有时为 null */
    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    private static BigDecimal sum(JsonArray groups, String field) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement g : groups)
            sum = sum.add(g.getAsJsonObject().get(field).getAsBigDecimal());
        return sum;
    }

    private static BigDecimal dec(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsBigDecimal() : BigDecimal.ZERO;
    }

    /** 会员的收货人 (ReceiverJsonBean), 另有订单记下的地区 areaName 和 address; 没有时为 null */
    private static JsonObject receiver(JsonObject member) {
        JsonObject receiver = member.getAsJsonObject("receiver");
        if (receiver == null)
            return null;
        JsonObject to = new JsonObject();
        to.add("consignee", receiver.get("name"));
        to.add("mobile", receiver.get("phone"));
        to.add("phone", member.get("phone"));
        StringBuilder area = new StringBuilder();
        for (String field : new String[] {"province", "city", "area", "street"})
            area.append(receiver.get(field).getAsString());
        to.addProperty("areaName", area.toString());
        to.add("address", receiver.get("address"));
        return to;
    }

    /** 请求体中的订单号对应的当前会员的订单 */
    private static JsonObject order(ServerStandIn s, Request r) throws Failure {
        JsonObject member = r.member();
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("sn").getAsString().equals(r.body.getAsString()) && o.get("memberId").equals(member.get("id")))
                return o;
        }
        throw new Failure("订单不存在");
    }

    /** 订单状态文字, 也是我的订单的标签: 待付款 (在线支付未付)、待配货、待收货、已完成、已取消 */
    private static String status(JsonObject o) {
        switch (o.get("orderStatus").getAsString()) {
        case "cancelled":
            return "已取消";
        case "completed":
            return "已完成";
        case "shipped":
            return "待收货";
        default:
            return o.get("paymentMethodId").getAsLong() == ONLINE && o.get("paymentStatus").getAsString().equals("unpaid")
                    ? "待付款" : "待配货";
        }
    }

    /** 使用的积分折成的金额 */
    private static BigDecimal pointAmount(ServerStandIn s, JsonObject o) {
        return Shop.money(dec(o, "usePoint").divide(s.data.getAsJsonObject("pointRule").get("pointBase").getAsBigDecimal()));
    }

    /** 实付: 商品金额减去优惠券、代金币和积分抵扣 */
    private static BigDecimal netPay(ServerStandIn s, JsonObject o) {
        return Shop.money(dec(o, "amount").subtract(dec(o, "couponDiscount")).subtract(dec(o, "rebate")).subtract(pointAmount(s, o)));
    }

    /** 订单回给 App 的样子: 列表行 (AppOrderBean) 和详情 (OrderBean) 读的字段 */
    private static JsonObject view(ServerStandIn s, JsonObject o) {
        JsonObject v = o.getAsJsonObject("receiver").deepCopy();
        for (String field : new String[] {"id", "sn", "paymentSn", "point", "coupon", "separateOrder"})
            v.add(field, o.get(field));
        String status = status(o);
        v.addProperty("orderStatus", status);
        v.addProperty("status", status);
        v.add("orderStatus2", o.get("orderStatus"));
        v.add("paymentStatus", o.get("paymentStatus"));
        v.addProperty("canPay", status.equals("待付款"));
        v.add("orderDate", o.get("createDate"));
        v.addProperty("createDate", String.valueOf(Shop.millis(o.get("createDate").getAsString())));
        JsonObject dealer = new JsonObject();
        dealer.add("name", s.find("dealers", o.get("dealerId").getAsLong()).get("name"));
        v.add("dealer", dealer);
        v.add("paymentMethodName", byId(s.list("paymentMethods"), o.get("paymentMethodId").getAsString()).get("name"));
        v.add("agentRemark", o.get("remark"));
        JsonArray items = new JsonArray();
        // 没有 items 的订单 (数据中删去) 回给 App 时 orderItems 为 null
        for (JsonElement e : o.has("items") ? o.getAsJsonArray("items") : new JsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject product = s.find("products", line.get("productId").getAsLong());
            JsonObject item = new JsonObject();
            item.add("thumbnail", product.get("image"));
            item.add("fullName", product.get("fullName"));
            item.add("unit", product.get("unit"));
            item.add("quantity", line.get("quantity"));
            item.add("salePrice", line.get("price"));
            item.add("giftItems", line.has("giftItems") ? line.get("giftItems") : new JsonArray());
            items.add(item);
        }
        v.add("orderItems", o.has("items") ? items : null);
        v.add("giftItems", new JsonArray());
        BigDecimal net = netPay(s, o);
        v.addProperty("orderAmount", Shop.money(dec(o, "amount")));
        v.addProperty("discountAmount", Shop.money(dec(o, "couponDiscount")));
        v.addProperty("useRebate", Shop.money(dec(o, "rebate")));
        v.addProperty("usePointAmount", pointAmount(s, o));
        v.addProperty("appPromDiscount", BigDecimal.ZERO);
        v.addProperty("originalAmount", net);
        v.addProperty("amountPayable", o.get("paymentStatus").getAsString().equals("paid") ? Shop.money(BigDecimal.ZERO) : net);
        v.addProperty("increaseRebate", dec(o, "increaseRebate"));
        return v;
    }
}
