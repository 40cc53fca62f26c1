package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import static stubs.server.StubServer.envelope;

/**
 * The route table. Paths are the app's Retrofit paths (a "flaskapp/" prefix is optional); the ones
 * marked "stand-in path" have no Retrofit interface in the tree yet and are named here.
 */
final class Routes {
    private Routes() { }

    /** The date form of the word-of-the-day keys, as the app asks for a day. */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static JsonObject ok(JsonElement list) { return envelope("success", "OK", list); }

    static JsonObject ok(String desc, JsonElement list) { return envelope("success", desc, list); }

    /** The OTP for a mobile number: its last four digits. */
    static String otpFor(String mobile) { return mobile.length() <= 4 ? mobile : mobile.substring(mobile.length() - 4); }

    static String mobile(StubServer.Req r) {
        String m = r.opt("mobile", "mobileNumber", "phoneNumber", "primaryContactNumber");
        if (m == null) {
            JsonElement d = r.body().get("details");
            if (d != null && d.isJsonObject()) for (String k : new String[]{"mobile", "mobileNumber", "phoneNumber", "primaryContactNumber"})
                if (d.getAsJsonObject().has(k)) m = d.getAsJsonObject().get(k).getAsString();
        }
        if (m == null || m.isEmpty()) throw new StubServer.Fail(400, "missing field mobile");
        return m.replaceAll("[^0-9]", "");
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    /** A parent's children: the ids of the user's childId list (none for a user without one). */
    static java.util.List<String> children(StubServer.Store db, String userId) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        JsonObject u = db.find("users", userId);
        if (u != null) for (String id : str(u, "childId").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    static JsonObject withoutPassword(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        return u;
    }

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        AssignmentRoutes.register(s);

        // --- sign-up, OTP, login (stand-in paths) ---
        s.route("POST", "LoginDBServices/sendOtp", r -> {
            String m = mobile(r);
            JsonObject o = new JsonObject();
            o.addProperty("mobile", m);
            o.addProperty("otp", otpFor(m));
            o.addProperty("verified", false);
            o.addProperty("registered", db.first("users", "primaryContactNumber", m) != null);
            db.table("otps").put(m, o);
            return ok("OTP sent", o);
        });
        s.route("POST", "LoginDBServices/verifyOtp", r -> {
            String m = mobile(r), otp = r.need("otp");
            JsonObject sent = db.find("otps", m);
            if (sent == null) throw new StubServer.Fail(404, "no OTP requested for " + m);
            if (!otpFor(m).equals(otp)) throw new StubServer.Fail(400, "invalid OTP");
            sent.addProperty("verified", true);
            JsonObject user = db.first("users", "primaryContactNumber", m);
            return ok("OTP verified", user == null ? sent : withoutPassword(user));
        });
        s.route("POST", "LoginDBServices/register", r -> {
            JsonObject body = r.body().has("details") && r.body().get("details").isJsonObject()
                    ? r.body().getAsJsonObject("details").deepCopy() : r.fields();
            String m = mobile(r);
            if (db.first("users", "primaryContactNumber", m) != null) throw new StubServer.Fail(409, "user already exists: " + m);
            String first = body.has("firstName") ? body.get("firstName").getAsString() : r.need("firstName");
            body.remove("id");
            body.addProperty("primaryContactNumber", m);
            String last = body.has("lastName") ? body.get("lastName").getAsString() : "";
            body.addProperty("institutionUserName", (first + " " + last).trim());
            body.addProperty("institutionUserStatus", "A");
            body.addProperty("userEnrollDate", LocalDate.now().toString());
            if (r.body().has("appSource")) body.add("appSource", r.body().get("appSource"));
            return ok("registered", withoutPassword(db.insert("users", body)));
        });
        s.route("POST", "LoginDBServices/login", r -> {
            String m = mobile(r), pw = r.need("password");
            JsonObject u = db.first("users", "primaryContactNumber", m);
            if (u == null) throw new StubServer.Fail(404, "Not Exists");
            if (!u.has("password") || !u.get("password").getAsString().equals(pw)) throw new StubServer.Fail(401, "wrong password");
            return ok(withoutPassword(u));
        });

        // --- user details and profile (stand-in paths) ---
        s.route("GET", "LoginDBServices/userDetails/{userId}", r -> ok(withoutPassword(db.get("users", r.opt("userId")))));
        s.route("GET", "LoginDBServices/userByMobile/{mobile}", r -> {
            JsonObject u = db.first("users", "primaryContactNumber", r.opt("mobile"));
            if (u == null) throw new StubServer.Fail(404, "Not Exists");
            return ok(withoutPassword(u));
        });
        StubServer.Handler saveProfile = r -> {
            JsonObject f = r.fields();
            if (f.size() == 0) throw new StubServer.Fail(400, "missing profile fields");
            f.remove("password");
            return ok("profile saved", withoutPassword(db.update("users", r.opt("userId"), f)));
        };
        s.route("PUT", "LoginDBServices/updateProfile/{userId}", saveProfile);
        s.route("POST", "LoginDBServices/updateProfile/{userId}", saveProfile);

        // --- boards and classes (stand-in paths) ---
        s.route("GET", "LoginDBServices/boards", r -> ok(db.list("boards")));
        s.route("GET", "LoginDBServices/classes/{board}", r -> {
            String b = r.opt("board");
            JsonObject board = db.find("boards", b);
            if (board == null) board = db.first("boards", "boardName", b);
            if (board == null) throw new StubServer.Fail(404, "no board " + b);
            return ok(board.get("classes"));
        });

        // --- dashboard: menu, notices, app version, word of the day (stand-in paths) ---
        s.route("GET", "dashboard/menu/{role}", r -> {
            JsonArray out = new JsonArray();
            String role = r.opt("role");
            for (JsonElement e : db.list("dashboardMenu")) {
                String mr = str(e, "role");
                if (mr.equals("all") || mr.equalsIgnoreCase(role)) out.add(e);
            }
            return ok(out);
        });
        s.route("GET", "dashboard/notice/{institutionId}", r -> {
            db.get("institutes", r.opt("institutionId"));
            return ok(db.where("notices", "institutionId", r.opt("institutionId")));
        });
        s.route("POST", "dashboard/notice", r -> {
            r.need("institutionId"); r.need("message");
            return ok("created", db.insert("notices", r.fields()));
        });
        s.route("DELETE", "dashboard/notice/{id}", r -> ok("deleted", db.delete("notices", r.opt("id"))));
        s.route("GET", "dashboard/appVersion", r -> ok(db.single("appVersion")));
        s.route("GET", "dashboard/wod", r -> {
            JsonObject today = db.first("wod", "date", LocalDate.now().format(DMY));
            if (today != null) return ok(today);
            JsonArray all = db.list("wod");
            if (all.size() == 0) throw new StubServer.Fail(404, "no word of the day");
            return ok(all.get(all.size() - 1));
        });
        // the word keyed by the asked day (dd-MM-yyyy, as the app asks) or else the latest before it
        s.route("GET", "dashboard/wod/{date}", r -> {
            LocalDate day = LocalDate.parse(r.opt("date"), DMY);
            JsonElement w = null;
            for (JsonElement e : db.list("wod")) {
                LocalDate d = LocalDate.parse(str(e, "date"), DMY);
                if (!d.isAfter(day) && (w == null || d.isAfter(LocalDate.parse(str(w, "date"), DMY)))) w = e;
            }
            if (w == null) throw new StubServer.Fail(404, "no word of the day on or before " + r.opt("date"));
            return ok(w);
        });

        // --- dashboard extras, coupons, read receipts, legal pages (stand-in paths) ---
        s.route("GET", "dashboard/teacherVoting/{userId}", r -> {
            db.get("users", r.opt("userId"));
            JsonObject vote = db.first("votes", "userId", r.opt("userId"));
            JsonObject o = ok(vote);
            o.getAsJsonObject("attributes").addProperty("voted_for", vote == null ? "" : vote.get("teacherName").getAsString());
            return o;
        });
        s.route("GET", "dashboard/gratitude/{userId}", r -> {
            db.get("users", r.opt("userId"));
            JsonObject o = ok(null);
            o.getAsJsonObject("attributes").addProperty("gratitudeCount", db.where("gratitude", "toUserId", r.opt("userId")).size());
            return o;
        });
        StubServer.Handler applyCoupon = r -> { // an empty productCode (My Library's dialog) takes the coupon's own product
            db.get("users", r.opt("userId"));
            JsonObject c = db.find("coupons", r.opt("code")); // the plan screen's row: {"id": code, "productCode": ..}
            String status = c == null || r.opt("productCode") != null && !r.opt("productCode").equals(c.get("productCode").getAsString()) ? "invalid"
                    : c.has("usedBy") ? "used" : "valid";
            if (status.equals("valid")) {
                c.addProperty("usedBy", r.opt("userId"));
                s.grantPlan(r.opt("userId"), c.get("productCode").getAsString());
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            return o;
        };
        s.route("POST", "subscription/applyCoupon/{userId}/{productCode}/{code}", applyCoupon);
        s.route("POST", "subscription/applyCoupon/{userId}//{code}", applyCoupon);
        s.route("POST", "notification/readReceipt/{appSourceId}/{notificationId}/{userId}", r -> {
            db.get("users", r.opt("userId"));
            JsonObject rec = new JsonObject();
            for (String k : new String[]{"appSourceId", "notificationId", "userId"}) rec.addProperty(k, r.opt(k));
            return ok("saved", db.insert("readReceipts", rec));
        });
        s.route("GET", "legal/{document}", r -> new StubServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + r.opt("document") + "</h1><p>Stand-in page.</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));

        // --- forgot / change password (ForgotPasswordApi, ChangePasswordApi) ---
        s.route("POST", "myelsa/myelsa/forgotpasswordByPhoneNumber", r -> {
            String m = mobile(r);
            JsonObject u = db.first("users", "primaryContactNumber", m);
            JsonObject result = new JsonObject(), out = new JsonObject();
            result.addProperty("status", u == null ? "Not Exists" : "success");
            out.add("result", result);
            if (u != null) {
                JsonObject data = new JsonObject();
                data.addProperty("otp", Long.parseLong(otpFor(m)));
                data.addProperty("insId", Long.parseLong(u.get("id").getAsString()));
                out.add("data", data);
            }
            return out;
        });
        s.route("PUT", "ConnectServiceApp2/UpdatePassword/{userId}", r -> {
            String pw = r.opt("password", "newPassword");
            if (pw == null && r.json != null && r.json.isJsonPrimitive()) pw = r.json.getAsString();
            if (pw == null) for (var e : r.body().entrySet()) if (e.getValue().isJsonPrimitive()) pw = e.getValue().getAsString();
            if (pw == null || pw.isEmpty()) throw new StubServer.Fail(400, "missing field password");
            JsonObject f = new JsonObject();
            f.addProperty("password", pw);
            db.update("users", r.opt("userId"), f);
            return ok("password updated", null);
        });

        // --- institute, teachers, groups (StudentGroupApi, GroupApi) ---
        s.route("POST", "logindb_section/logindbController/createInstitute/{teacherId}/{institute_name}", r -> {
            JsonObject teacher = db.get("users", r.opt("teacherId"));
            JsonObject i = new JsonObject();
            i.addProperty("institutionName", r.opt("institute_name"));
            i.addProperty("teacherId", r.opt("teacherId"));
            i = db.insert("institutes", i);
            JsonObject f = new JsonObject();
            f.addProperty("institutionId", i.get("id").getAsString());
            f.addProperty("institutionName", r.opt("institute_name"));
            db.update("users", teacher.get("id").getAsString(), f);
            return ok("created", i);
        });
        s.route("GET", "LoginDBServices/teacherDetails/{instituteId}", r -> {
            db.get("institutes", r.opt("instituteId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("users", "institutionId", r.opt("instituteId")))
                if ("TA".equals(str(e, "role"))) out.add(withoutPassword(e.getAsJsonObject()));
            return ok(out);
        });
        s.route("GET", "my_Library/myLibrary/getGroupDtlsInstitutionId/{id}", r -> {
            db.get("institutes", r.opt("id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("groups", "institutionID", r.opt("id"))) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.addProperty("groupID", g.get("id").getAsString());
                g.addProperty("total_student", db.where("groupMembers", "groupID", g.get("id").getAsString()).size());
                out.add(g);
            }
            return ok(out);
        });
        s.route("POST", "myelsa/myelsa/addStudentGroup", r -> {
            JsonElement items = r.body().get("addstudentgroup");
            if (items == null || !items.isJsonArray()) throw new StubServer.Fail(400, "missing field addstudentgroup");
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                String gid = m.has("groupID") ? m.get("groupID").getAsString() : null;
                if (gid == null || db.find("groups", gid) == null) {
                    if (!m.has("groupDescription")) throw new StubServer.Fail(404, "no groups with id " + gid);
                    JsonObject g = new JsonObject();
                    g.add("groupDescription", m.get("groupDescription"));
                    g.add("teacherId", m.get("teacherId"));
                    JsonObject t = m.has("teacherId") ? db.find("users", m.get("teacherId").getAsString()) : null;
                    if (t != null && t.has("institutionId")) g.add("institutionID", t.get("institutionId"));
                    gid = db.insert("groups", g).get("id").getAsString();
                }
                m.remove("mappingID");
                m.addProperty("groupID", gid);
                boolean member = false;
                for (JsonElement x : db.where("groupMembers", "groupID", gid)) member |= str(x, "studentId").equals(str(m, "studentId"));
                if (!member) db.insert("groupMembers", m);
            }
            return ok("added", null);
        });
        // my_Library/myLibrary/getStudentDtlsByGroupId/{id}: PeopleRoutes (a group's students)
        s.route("PUT", "my_Library/myLibrary/updateGroupNameByGroupID", r -> {
            String id = r.need("Group_ID"), name = r.need("Group_Description");
            JsonObject f = new JsonObject();
            f.addProperty("groupDescription", name);
            if (r.opt("User_ID") != null) f.addProperty("lASTUPDATEID", r.opt("User_ID"));
            return ok("updated", db.update("groups", id, f));
        });
        s.route("PUT", "my_Library/myLibrary/deleteGroupByGroupId/{groupId}", r -> {
            db.delete("groups", r.opt("groupId"));
            for (JsonElement e : db.where("groupMembers", "groupID", r.opt("groupId")))
                db.delete("groupMembers", e.getAsJsonObject().get("id").getAsString());
            return ok("deleted", null);
        });

        // --- parents (ChildApi) ---
        s.route("GET", "parents_section/ParentsSection/getChildListByParentId/{userId}", r -> {
            JsonObject parent = db.get("users", r.opt("userId"));
            JsonArray out = new JsonArray();
            String ids = "," + str(parent, "childId") + ",";
            for (JsonElement e : db.list("users")) {
                JsonObject u = e.getAsJsonObject();
                String pid = str(u, "parentId");
                if (ids.contains("," + u.get("id").getAsString() + ",") || r.opt("userId").equals(pid)) out.add(withoutPassword(u));
            }
            return ok(out);
        });
        s.route("GET", "user_tracking/UserTracking/getInactiveUserListByInstitutionId/{institutionId}", r -> {
            db.get("institutes", r.opt("institutionId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("users", "institutionId", r.opt("institutionId")))
                if (!"A".equals(str(e, "institutionUserStatus"))) out.add(withoutPassword(e.getAsJsonObject()));
            return ok(out);
        });

        // --- library content (stand-in paths) ---
        s.route("GET", "my_Library/myLibrary/content/{institutionId}", r -> {
            db.get("institutes", r.opt("institutionId"));
            return ok(db.where("library", "institutionId", r.opt("institutionId")));
        });
        s.route("GET", "ExampleTeachersParentServicesbyservice2/getAllContentMasterTable/{class}/{board}", r -> {
            JsonArray out = new JsonArray();
            // "0" for class and board lists everything.
            for (JsonElement e : db.list("library"))
                if ("0".equals(r.opt("class")) && "0".equals(r.opt("board"))
                        || r.opt("class").equals(str(e, "class")) && r.opt("board").equalsIgnoreCase(str(e, "board"))) out.add(e);
            return ok(out);
        });
        s.route("POST", "my_Library/myLibrary/content", r -> {
            r.need("contentName"); r.need("institutionId");
            return ok("created", db.insert("library", r.fields()));
        });
        s.route("DELETE", "my_Library/myLibrary/content/{id}", r -> ok("deleted", db.delete("library", r.opt("id"))));

        // --- uploads: any multipart POST under UploadImagesAndVideos/, served back under /files/ ---
        s.route("POST", "UploadImagesAndVideos/{kind}", r -> {
            if (r.files.isEmpty()) throw new StubServer.Fail(400, "missing file part");
            JsonArray out = new JsonArray();
            for (StubServer.Upload u : r.files) {
                String key = UUID.randomUUID() + "/" + u.fileName;
                s.uploads.put(key, u);
                JsonObject o = new JsonObject();
                o.addProperty("fileName", u.fileName);
                o.addProperty("url", s.url() + "/files/" + key);
                out.add(o);
            }
            JsonObject res = ok("uploaded", out.size() == 1 ? out.get(0) : out);
            res.getAsJsonObject("attributes").add("contentPath", out.get(0).getAsJsonObject().get("url"));
            return res;
        });
        s.route("GET", "files/{key}/{name}", r -> { // uploaded files, else the seed's sample files shipped in stubs/server/files
            StubServer.Upload u = s.uploads.get(r.opt("key") + "/" + r.opt("name"));
            if (u != null) return new StubServer.Reply(200, u.type, u.data);
            java.nio.file.Path shipped = StubServer.seedPath().resolveSibling("files").resolve(r.opt("key")).resolve(r.opt("name"));
            if (!java.nio.file.Files.isRegularFile(shipped)) throw new StubServer.Fail(404, "no file " + r.path);
            return new StubServer.Reply(200, java.net.URLConnection.guessContentTypeFromName(r.opt("name")), java.nio.file.Files.readAllBytes(shipped));
        });

        // --- plans and payments: unpaid unless a test calls grantPlan; payments only those stored ---
        s.route("GET", "subscription/plan/{userId}", r -> {
            db.get("users", r.opt("userId"));
            String plan = s.plans.get(r.opt("userId"));
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.opt("userId"));
            o.addProperty("planType", plan);
            o.addProperty("active", plan != null);
            return ok(o);
        });
        s.route("GET", "instamojo_payments/paymentController/getInstamojoTransactionDetailsByStudentIdAndStatus/{studentId}/{payment_status}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("payments", "studentId", r.opt("studentId")))
                if (r.opt("payment_status").equalsIgnoreCase(str(e, "payment_status").isEmpty() ? str(e, "status") : str(e, "payment_status"))) out.add(e);
            return ok(out);
        });
    }
}
