package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static stubs.server.Routes.ok;

/**
 * Plans, coupons, payments, fees, orders (stand-in paths where the tree names none). A plan is
 * active only when {@link StubServer#grantPlan} holds it; a coupon exists only when a test stores it
 * in table "coupons" ({"id": code, "productCode": ..}), and redeeming it grants that plan, as does the
 * gateway's report of a paid plan.
 */
final class PayRoutes {
    private PayRoutes() { }

    private static final String PLANS = "[{\"id\":\"1\",\"name\":\"English 3 months\",\"productId\":\"MEI3\",\"price\":\"300\",\"discountPercent\":0,"
            + "\"title\":\"Speak in 3 months\",\"detail\":\"Every level and module for 3 months\"},"
            + "{\"id\":\"2\",\"name\":\"English 6 months\",\"productId\":\"MEI6\",\"price\":\"500\",\"discountPercent\":20,"
            + "\"title\":\"Speak in 6 months\",\"detail\":\"Every level and module for 6 months\"},"
            + "{\"id\":\"3\",\"name\":\"English 12 months\",\"productId\":\"MEI12\",\"price\":\"900\",\"discountPercent\":0,"
            + "\"title\":\"Speak in a year\",\"detail\":\"Every level and module for 12 months\"},"
            + "{\"id\":\"4\",\"name\":\"Live classroom\",\"productId\":\"MYLIVECLASS\",\"price\":\"1200\",\"discountPercent\":0,"
            + "\"title\":\"Live classes\",\"detail\":\"Classes with a teacher online\"}]";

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
        // --- the gateway's report of a paid payment (stand-in path; table "gatewayPayments"); a plan's product turns that plan on ---
        s.route("POST", "gateway/payment", r -> {
            JsonObject p = new JsonObject();
            for (String k : new String[]{"userId", "productId", "paymentId"}) p.addProperty(k, r.need(k));
            if (db.first("planCatalog", "productId", r.need("productId")) != null) s.grantPlan(r.need("userId"), r.need("productId"));
            return ok("payment recorded", db.insert("gatewayPayments", p));
        });

        // --- payout account, bank details, fee requests and their payments (table "payments") ---
        String pc = "instamojo_payments/paymentController/";
        s.route("POST", pc + "createSubAccounts", r -> {
            String user = r.need("userId");
            if (!r.need("email").contains("@")) throw new StubServer.Fail(400, "invalid email");
            JsonObject acc = new JsonObject();
            acc.addProperty("id", user);
            acc.addProperty("email", r.need("email"));
            acc.addProperty("phone", r.need("phone"));
            JsonObject profile = db.insert("payAccounts", acc).deepCopy();
            profile.addProperty("username", user);
            return ok("account created", profile);
        });
        s.route("PUT", pc + "updateBankDetails", r -> {
            JsonObject acc = db.get("payAccounts", r.need("user_id"));
            JsonObject bank = new JsonObject();
            for (String k : new String[]{"ifsc_code", "account_number", "account_holder_name"}) bank.addProperty(k, r.need(k));
            acc.add("bank", bank);
            return StubServer.envelope("Success", "bank details updated", bank);
        });
        s.route("GET", pc + "getInstamojoAccountDetailsByUserId/{userId}", r -> {
            JsonObject acc = db.find("payAccounts", r.opt("userId"));
            JsonObject a = new JsonObject();
            a.addProperty("status", "success");
            a.addProperty("status_desc", "OK");
            a.addProperty("is_account", acc != null ? "y" : "n");
            a.addProperty("is_bank_details", acc != null && acc.has("bank") ? "y" : "n");
            JsonObject o = new JsonObject();
            o.add("attributes", a);
            return o;
        });
        s.route("GET", pc + "getInstamojoTransactionDetailsByTeacherId/{userId}", r -> {
            JsonArray list = db.where("payments", "teacherId", r.opt("userId"));
            double total = 0, pending = 0, settled = 0;
            for (JsonElement e : list) {
                double amount = e.getAsJsonObject().get("amount").getAsDouble();
                total += amount;
                if ("Complete".equalsIgnoreCase(Routes.str(e, "payment_status"))) settled += amount; else pending += amount;
            }
            JsonObject o = ok(list);
            JsonObject a = o.getAsJsonObject("attributes");
            a.addProperty("totalAmount", total);
            a.addProperty("pendingAmount", pending);
            a.addProperty("settledAmount", (int) settled);
            return o;
        });
        s.route("POST", pc + "askForFessByTeacher", r -> {
            JsonObject b = r.body();
            java.util.Set<String> students = new java.util.LinkedHashSet<>();
            if (b.has("student_id")) for (JsonElement e : b.getAsJsonArray("student_id")) students.add(e.getAsString());
            if (b.has("group_id")) for (JsonElement g : b.getAsJsonArray("group_id"))
                for (JsonElement m : db.where("groupMembers", "groupID", g.getAsString())) students.add(m.getAsJsonObject().get("studentId").getAsString());
            if (students.isEmpty()) throw new StubServer.Fail(400, "no students");
            String teacher = r.need("teacher_id");
            JsonObject t = db.find("users", teacher);
            JsonArray out = new JsonArray();
            for (String sid : students) {
                JsonObject u = db.find("users", sid);
                JsonObject p = new JsonObject();
                p.addProperty("studentId", sid);
                p.addProperty("student_id", Integer.parseInt(sid));
                p.addProperty("teacherId", teacher);
                p.addProperty("teacherName", t == null ? "" : t.get("institutionUserName").getAsString());
                p.addProperty("buyer_name", u == null ? "" : u.get("institutionUserName").getAsString());
                p.addProperty("phone", u == null ? "" : u.get("primaryContactNumber").getAsString());
                p.addProperty("amount", r.need("amount"));
                p.addProperty("purpose", r.need("purpose"));
                p.addProperty("status", "Pending"); // no payment_status until it is paid: the app shares the link of such a request
                p.addProperty("created_at", java.time.LocalDate.now().toString());
                JsonObject saved = db.insert("payments", p);
                saved.addProperty("request_id", saved.get("id").getAsInt());
                saved.addProperty("paymentLink", "https://pay.example/request/" + saved.get("id").getAsString());
                out.add(saved);
            }
            return ok("payment request sent", out);
        });
        // --- the user's orders (stand-in path; table "orders", rows {userId, orderId, productName, amount, status, orderDate}) ---
        s.route("GET", "orders/{userId}", r -> ok(db.where("orders", "userId", r.opt("userId"))));
        // --- worksheets (stand-in paths): products and scan codes in table "worksheets"
        // ({productCode, productName, productDesc, amount, board, code, videoUrl}), addresses in "addresses" ({userId, ..});
        // an order is stored in "orders" only with the gateway's paymentId ---
        s.route("GET", "worksheets/products", r -> ok(db.list("worksheets")));
        s.route("GET", "worksheets/scan/{code}", r -> {
            JsonObject w = db.first("worksheets", "code", r.opt("code"));
            if (w == null) throw new StubServer.Fail(404, "no worksheet " + r.opt("code"));
            return ok(w);
        });
        s.route("GET", "worksheets/addresses/{userId}", r -> ok(db.where("addresses", "userId", r.opt("userId"))));
        s.route("POST", "worksheets/order", r -> {
            r.need("paymentId");
            JsonObject w = db.first("worksheets", "productCode", r.need("productCode"));
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.need("userId"));
            o.addProperty("productName", w == null ? r.opt("productCode") : w.get("productName").getAsString());
            o.addProperty("amount", r.need("amount"));
            o.addProperty("addressId", r.opt("addressId"));
            o.addProperty("status", "Ordered");
            o.addProperty("orderDate", java.time.LocalDate.now().toString());
            JsonObject saved = db.insert("orders", o);
            saved.addProperty("orderId", saved.get("id").getAsString());
            return ok("order placed", saved);
        });
        // --- school fees recorded by an admin (stand-in paths; table "feePayments") ---
        if (db.list("feeStructures").size() == 0) {
            for (String[] f : new String[][]{{"Monthly Fee", "500"}, {"School Admission Fee", "2000"}}) {
                JsonObject o = new JsonObject();
                o.addProperty("name", f[0]);
                o.addProperty("amount", f[1]);
                db.insert("feeStructures", o);
            }
        }
        s.route("GET", "fees/structures/{instituteId}", r -> db.list("feeStructures"));
        s.route("GET", "fees/months", r -> {
            JsonArray out = new JsonArray();
            String[] names = java.text.DateFormatSymbols.getInstance(java.util.Locale.US).getMonths();
            for (int i = 0; i < 12; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("Month_Id", i + 1);
                m.addProperty("Month", names[i]);
                out.add(m);
            }
            return ok(out);
        });
        s.route("GET", "fees/structure/{instituteId}", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("amount", Integer.parseInt(r.need("amount")));
            return ok(f);
        });
        s.route("POST", "fees/payment", r -> {
            JsonObject b = r.body();
            if (!b.has("entries") || b.getAsJsonArray("entries").size() == 0) throw new StubServer.Fail(400, "no entries");
            r.need("userId");
            return ok("payment saved", db.insert("feePayments", b.deepCopy()));
        });
        // fee-paying activities of a student (table "feeActivities" {studentId, id, name, fee}); payments recorded
        // one by one go to "feeTransactions"; reports read them (and "expenses") by month name and year
        s.route("GET", "fees/activities/{studentId}/{instituteId}", r -> ok(db.where("feeActivities", "studentId", r.opt("studentId"))));
        s.route("POST", "fees/transaction", r -> {
            JsonObject t = r.body().deepCopy();
            if (!t.has("studentId") || t.get("amount").getAsInt() <= 0) throw new StubServer.Fail(400, "bad transaction");
            java.time.LocalDate d = java.time.LocalDate.parse(t.get("date").getAsString());
            t.addProperty("month", d.getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US));
            t.addProperty("year", d.getYear());
            JsonObject u = db.find("users", t.get("studentId").getAsString());
            t.addProperty("title", u == null ? t.get("studentId").getAsString() : u.get("institutionUserName").getAsString());
            return ok("transaction created", db.insert("feeTransactions", t));
        });
        s.route("GET", "fees/report/{instituteId}/{type}", r -> {
            String type = r.opt("type"), month = r.opt("month"), year = r.opt("year"), student = r.opt("studentId");
            JsonArray out = new JsonArray();
            java.util.Map<String, JsonObject> perStudent = new java.util.LinkedHashMap<>();
            for (JsonElement e : db.list("EXPENSE".equals(type) ? "expenses" : "feeTransactions")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.get("month").getAsString().equalsIgnoreCase(month) || !t.get("year").getAsString().equals(year)) continue;
                String sid = t.has("studentId") ? t.get("studentId").getAsString() : "";
                if ("STUDENT_PAYMENT".equals(type) && !sid.equals(student)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("studentId", sid);
                row.add("title", t.get("title"));
                row.addProperty("amount", t.get("amount").getAsInt());
                row.add("date", t.get("date"));
                if ("STUDENTS_PAYMENT".equals(type)) {
                    JsonObject sum = perStudent.computeIfAbsent(sid, k -> { row.remove("date"); row.addProperty("amount", 0); return row; });
                    sum.addProperty("amount", sum.get("amount").getAsInt() + t.get("amount").getAsInt());
                } else out.add(row);
            }
            perStudent.values().forEach(out::add);
            return ok(out);
        });
    }
}
