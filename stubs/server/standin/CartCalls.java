/* Stand-in for the app's backend, written for this app: the cart. Each member's cart is kept in
   the member's record as "cart": [{id, productId, quantity}]. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

public final class CartCalls {
    private CartCalls() {
    }

    public static void register(ServerStandIn s) {
        // CartRequestBean{cartEditType, productId, cartItemId, quantity} -> ProductCartItem
        // indexAdd 加上数量, shoppingCartEdit 设为该数量 (0 删除), shoppingCartDel 删除该行
        s.on("cart/edit_cart_plus", r -> {
            JsonArray cart = cart(r.member());
            String type = r.text("cartEditType");
            long cartItemId = r.num("cartItemId", 0);
            JsonObject line = cartItemId != 0 ? line(cart, "id", cartItemId) : line(cart, "productId", r.num("productId", 0));
            if (line == null && type.equals("shoppingCartDel"))
                throw new Failure("购物车中没有该商品");
            JsonObject product = s.find("products", line != null ? line.get("productId").getAsLong() : r.num("productId", 0));
            if (product == null)
                throw new Failure("商品不存在");
            long quantity = type.equals("shoppingCartDel") ? 0 : r.num("quantity", 0)
                    + (type.equals("indexAdd") && line != null ? line.get("quantity").getAsLong() : 0);
            if (quantity > product.get("inventoryAmount").getAsLong())
                throw new Failure("库存不足");
            if (quantity <= 0 && line != null) {
                cart.remove(line);
            } else if (quantity > 0) {
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("id", s.nextId());
                    line.addProperty("productId", product.get("id").getAsLong());
                    cart.add(line);
                }
                line.addProperty("quantity", quantity);
            }
            return item(s, product, Math.max(0, quantity), line);
        });
    }

    /** 会员的购物车 [{id, productId, quantity}] */
    public static JsonArray cart(JsonObject member) {
        if (!member.has("cart"))
            member.add("cart", new JsonArray());
        return member.getAsJsonArray("cart");
    }

    /** 购物车中该商品的数量 */
    public static long quantity(JsonObject member, long productId) {
        JsonObject line = line(cart(member), "productId", productId);
        return line == null ? 0 : line.get("quantity").getAsLong();
    }

    private static JsonObject line(JsonArray cart, String field, long value) {
        for (JsonElement e : cart)
            if (e.getAsJsonObject().get(field).getAsLong() == value)
                return e.getAsJsonObject();
        return null;
    }

    /** 购物车一行的价格和数量限制 (ProductCartItem); line 为 null 时已不在购物车 */
    public static JsonObject item(ServerStandIn s, JsonObject product, long quantity, JsonObject line) {
        BigDecimal unit = Shop.money(Shop.unitPrice(s, product));
        JsonObject item = new JsonObject();
        if (line != null && quantity > 0)
            item.add("cartItemId", line.get("id"));
        item.add("productId", product.get("id"));
        item.add("productName", product.get("name"));
        item.addProperty("quantity", quantity);
        item.addProperty("singleSalePrice", Shop.money(product.get("salePrice").getAsBigDecimal()));
        item.addProperty("singlePromotionPrice", unit);
        item.addProperty("singlePromotionAmount", Shop.money(unit.multiply(BigDecimal.valueOf(quantity))));
        if (!Shop.promotions(s, product).isEmpty() && product.has("promotionPrice"))
            item.addProperty("promotionPrice", unit);
        item.add("lowestSaleQuantity", product.get("lowestSaleQuantity"));
        item.add("maxSaleQuantity", product.get("maxSaleQuantity"));
        return item;
    }
}
