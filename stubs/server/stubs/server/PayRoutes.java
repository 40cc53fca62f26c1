package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static stubs.server.Routes.ok;

/**
 * Plans, coupons, payments, fees, orders (stand-in paths where the tree names none). A plan is
 * active only when {@link StubServer#grantPlan} holds it; a coupon exists only when a test stores it
 * in table "coupons" ({"id": code, "productCode": ..}), and redeeming it grants that plan.
 */
final class PayRoutes {
    private PayRoutes() { }

    private static final String PLANS = "[{\"id\":\"1\",\"name\":\"English 3 months\",\"productId\":\"MEI3\",\"price\":\"300\",\"discountPercent\":0},"
            + "{\"id\":\"2\",\"name\":\"English 6 months\",\"productId\":\"MEI6\",\"price\":\"500\",\"discountPercent\":20},"
            + "{\"id\":\"3\",\"name\":\"English 12 months\",\"productId\":\"MEI12\",\"price\":\"900\",\"discountPercent\":0},"
            + "{\"id\":\"4\",\"name\":\"Live classroom\",\"productId\":\"MYLIVECLASS\",\"price\":\"1200\",\"discountPercent\":0}]";

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        if (db.list("planCatalog").size() == 0)
            for (JsonElement e : JsonParser.parseString(PLANS).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                p.addProperty("query", p.get("productId").getAsString());
                db.insert("planCatalog", p);
            }

        s.route("GET", "subscription/activities/{dashboardId}", r -> ok(db.list("planCatalog")));
        s.route("GET", "subscription/discount/{userId}/{productId}", r -> {
            JsonObject p = db.first("planCatalog", "productId", r.opt("productId"));
            if (p == null) throw new StubServer.Fail(404, "no product " + r.opt("productId"));
            float percent = p.get("discountPercent").getAsFloat();
            JsonObject d = new JsonObject();
            d.addProperty("discountFlag", percent > 0 ? "y" : "n");
            d.addProperty("discountPercent", percent);
            d.addProperty("price", p.get("price").getAsFloat());
            return ok(d);
        });
        s.route("GET", "subscription/user/{userId}", r -> {
            JsonArray subs = new JsonArray();
            String plan = s.plans.get(r.opt("userId"));
            if (plan != null) {
                JsonObject sub = new JsonObject();
                sub.addProperty("id", 1);
                sub.addProperty("planCode", "y");
                sub.addProperty("productCode", plan);
                sub.addProperty("startDate", System.currentTimeMillis());
                subs.add(sub);
            }
            JsonObject data = new JsonObject();
            data.add("subscriptions", subs);
            JsonArray list = new JsonArray();
            list.add(data);
            JsonObject result = new JsonObject();
            result.addProperty("status", "success");
            JsonObject o = new JsonObject();
            o.add("result", result);
            o.add("data", list);
            return o;
        });
        s.route("POST", "subscription/coupon/redeem", r -> {
            JsonObject c = db.find("coupons", r.need("couponCode"));
            String answer;
            if (c == null) answer = "invalid";
            else if (c.has("usedBy")) answer = "used";
            else {
                String user = r.need("userId");
                c.addProperty("usedBy", user);
                s.grantPlan(user, c.get("productCode").getAsString());
                answer = "valid";
            }
            return ok(new com.google.gson.JsonPrimitive(answer));
        });
    }
}
