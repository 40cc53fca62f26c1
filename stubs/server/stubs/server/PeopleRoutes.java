package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.Routes.ok;

/** Routes of the people area: groups and their students, the institute's students and teachers, children, passwords. */
final class PeopleRoutes {
    private PeopleRoutes() { }

    static String str(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }

    static JsonArray members(StubServer.Store db, String groupId) { return db.where("groupMembers", "groupID", groupId); }

    static boolean active(JsonObject u) { return !"I".equals(str(u, "institutionUserStatus")); }

    static JsonArray users(StubServer.Store db, String institutionId, String role, boolean active) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.where("users", "institutionId", institutionId)) {
            JsonObject u = e.getAsJsonObject();
            if (role.equals(str(u, "role")) && active(u) == active) out.add(u);
        }
        return out;
    }

    static JsonObject groupStudent(JsonObject u, String groupId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "id"));
        o.addProperty("studentId", str(u, "id"));
        o.addProperty("name", str(u, "institutionUserName"));
        o.addProperty("board", str(u, "board"));
        o.addProperty("clazz", str(u, "class"));
        o.addProperty("groupId", groupId);
        return o;
    }

    static JsonObject groupStudents(JsonArray students) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", "success");
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("students", students);
        return o;
    }

    static void register(StubServer s) {
        StubServer.Store db = s.store;

        // --- student groups ---
        // GroupsAndMarksServicesUpdate/allgroup/{id}: AssignmentRoutes (an institute's groups, or a teacher's)
        s.route("POST", "GroupsAndMarksServicesUpdate/createGroup", r -> {
            for (JsonElement e : db.where("groups", "institutionID", r.need("institutionID")))
                if (r.need("groupDescription").equals(str(e.getAsJsonObject(), "groupDescription"))) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("STATUS", "FAILURE");
                    return refused;
                }
            JsonObject g = new JsonObject();
            g.addProperty("groupDescription", r.need("groupDescription"));
            g.addProperty("institutionID", r.need("institutionID"));
            g.addProperty("teacherId", r.opt("teacherId"));
            g.addProperty("lASTUPDATEID", r.opt("lASTUPDATEID"));
            g.addProperty("lASTUPDATETIMESTAMP", r.opt("lASTUPDATETIMESTAMP"));
            JsonObject made = db.insert("groups", g);
            JsonObject o = new JsonObject();
            o.addProperty("STATUS", "SUCCESS");
            o.addProperty("GROUP_ID", num(str(made, "id")));
            return o;
        });
        s.route("PUT", "my_Library/myLibrary/updateGroupNameByGroupID", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("groupDescription", r.need("Group_Description"));
            f.addProperty("lASTUPDATEID", r.opt("User_ID"));
            return ok("group updated", db.update("groups", r.need("Group_ID"), f));
        });
        s.route("PUT", "my_Library/myLibrary/deleteGroupByGroupId/{groupId}", r -> {
            String id = r.opt("groupId");
            JsonObject g = db.delete("groups", id);
            for (JsonElement m : members(db, id)) db.delete("groupMembers", str(m.getAsJsonObject(), "id"));
            return ok("group deleted", g);
        });

        // --- a group's students ---
        s.route("GET", "my_Library/myLibrary/getStudentDtlsByGroupId/{id}", r -> {
            db.get("groups", r.opt("id"));
            JsonArray out = new JsonArray();
            for (JsonElement m : members(db, r.opt("id"))) {
                JsonObject u = db.find("users", str(m.getAsJsonObject(), "studentId"));
                if (u != null) out.add(groupStudent(u, r.opt("id")));
            }
            return groupStudents(out);
        });
        s.route("GET", "my_Library/myLibrary/getRestOfStudentDtlsByGroupIdInstitutionId/{group_id}/{institution_id}", r -> {
            JsonArray out = new JsonArray();
            JsonArray in = members(db, r.opt("group_id"));
            for (JsonElement e : users(db, r.opt("institution_id"), "S1", true)) {
                JsonObject u = e.getAsJsonObject();
                boolean member = false;
                for (JsonElement m : in) member |= str(m.getAsJsonObject(), "studentId").equals(str(u, "id"));
                if (!member) out.add(groupStudent(u, r.opt("group_id")));
            }
            return groupStudents(out);
        });
        s.route("DELETE", "GroupsAndMarksServicesUpdate/DeleteStudentFromGroup", r -> {
            if (r.json == null || !r.json.isJsonArray()) throw new StubServer.Fail(400, "expected a list of students");
            for (JsonElement e : r.json.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                for (JsonElement m : members(db, str(item, "groupID")))
                    if (str(m.getAsJsonObject(), "studentId").equals(str(item, "studentId")))
                        db.delete("groupMembers", str(m.getAsJsonObject(), "id"));
            }
            return ok("students removed", null);
        });

        // --- the institute's teachers and students ---
        // The people screens read data.students; the course, fee, schedule pickers the envelope's responseList (Student_Id, STUDENT_NAME).
        s.route("GET", "PortalServices/lab-activities/getStudentListByInstitutionID/{id}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : users(db, r.opt("id"), "S1", true)) {
                JsonObject u = e.getAsJsonObject(), t = new JsonObject();
                t.addProperty("studentid", str(u, "id"));
                t.addProperty("studentname", str(u, "institutionUserName"));
                t.addProperty("mobile", str(u, "primaryContactNumber"));
                t.addProperty("studentClass", str(u, "class"));
                t.addProperty("board", str(u, "board"));
                t.addProperty("profileImage", str(u, "profileImage"));
                t.addProperty("Student_Id", str(u, "id"));
                t.addProperty("STUDENT_NAME", str(u, "institutionUserName"));
                out.add(t);
            }
            JsonObject data = new JsonObject(), o = ok(out);
            data.add("students", out);
            o.add("data", data);
            return o;
        });
        s.route("PUT", "logindb_section/logindbController/deleteStudentfromInstitution/{institution_id}/{student_id}", r -> {
            JsonObject u = db.get("users", r.opt("student_id"));
            if (!str(u, "institutionId").equals(r.opt("institution_id"))) throw new StubServer.Fail(404, "not a student of this institute");
            JsonObject f = new JsonObject();
            f.addProperty("institutionUserStatus", "I");
            db.update("users", r.opt("student_id"), f);
            return ok("student removed", null);
        });
        s.route("GET", "user_tracking/UserTracking/getInactiveUserListByInstitutionId/{institutionId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : users(db, r.opt("institutionId"), "S1", false)) {
                JsonObject u = e.getAsJsonObject(), t = new JsonObject();
                t.addProperty("name", str(u, "institutionUserName"));
                t.addProperty("mobile", str(u, "primaryContactNumber"));
                out.add(t);
            }
            return ok(out);
        });

        // --- a guardian added by the institute (stand-in path) ---
        s.route("POST", "LoginDBServices/addGuardian", r -> {
            String m = r.need("mobile");
            if (db.first("users", "primaryContactNumber", m) != null) throw new StubServer.Fail(409, "user already exists: " + m);
            JsonObject u = new JsonObject();
            u.addProperty("institutionUserName", (r.need("firstName") + " " + (r.opt("lastName") == null ? "" : r.opt("lastName"))).trim());
            u.addProperty("primaryContactNumber", m);
            u.addProperty("role", r.need("role"));
            u.addProperty("institutionId", r.opt("institutionId"));
            u.addProperty("childId", r.need("childId"));
            JsonObject data = new JsonObject(), item = new JsonObject(), o = new JsonObject();
            data.addProperty("id", str(db.insert("users", u), "id"));
            item.add("data", data);
            JsonArray items = new JsonArray();
            items.add(item);
            o.add("items", items);
            return o;
        });

        // --- a parent's children ---
        s.route("GET", "parents_section/ParentsSection/getChildListByParentId/{userId}", r -> {
            JsonArray out = new JsonArray();
            db.get("users", r.opt("userId"));
            for (String childId : Routes.children(db, r.opt("userId"))) {
                JsonObject u = db.find("users", childId);
                if (u == null) continue;
                JsonObject c = new JsonObject();
                c.addProperty("child_userid", num(str(u, "id")));
                c.addProperty("child_name", str(u, "institutionUserName"));
                c.addProperty("child_class", str(u, "class"));
                c.addProperty("child_board", str(u, "board"));
                c.addProperty("image_url", str(u, "profileImage"));
                out.add(c);
            }
            return ok(out);
        });
    
        // --- forgot password: the OTP goes back to the app, which checks it; then a new password ---
        s.route("POST", "myelsa/myelsa/forgotpasswordByPhoneNumber", r -> {
            String m = r.need("mobile");
            JsonObject u = db.first("users", "primaryContactNumber", m), result = new JsonObject(), o = new JsonObject();
            result.addProperty("status", u == null ? "Not Exists" : "success");
            o.add("result", result);
            if (u != null) {
                JsonObject data = new JsonObject();
                data.addProperty("otp", Long.parseLong(Routes.otpFor(m)));
                data.addProperty("insId", Long.parseLong(str(u, "id")));
                o.add("data", data);
            }
            return o;
        });
        s.route("PUT", "ConnectServiceApp2/UpdatePassword/{userId}", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("password", r.need("password"));
            db.update("users", r.opt("userId"), f);
            return ok("password updated", null);
        });

        // --- new admissions (stand-in paths): the form adds a student; the list shows the students admitted so ---
        s.route("GET", "admission/classes/{instituteId}", r -> {
            JsonArray out = new JsonArray();
            for (int c = 1; c <= 10; c++) {
                JsonObject o = new JsonObject();
                o.addProperty("class", String.valueOf(c));
                out.add(o);
            }
            return ok(out);
        });
        s.route("POST", "admission/submit", r -> {
            JsonObject b = r.body(), u = new JsonObject();
            String m = r.need("primaryContactNumber");
            u.addProperty("role", r.need("institutionUserRole"));
            u.addProperty("institutionUserName", r.need("studentname"));
            u.addProperty("firstName", r.need("firstName"));
            u.addProperty("lastName", r.opt("lastName"));
            u.addProperty("primaryContactNumber", m);
            u.addProperty("institutionId", r.need("institutionId"));
            u.addProperty("class", r.need("class"));
            u.addProperty("board", r.opt("board"));
            u.addProperty("admitted", true);
            if (b.has("personal_details")) u.add("personal_details", b.get("personal_details"));
            JsonObject saved = new JsonObject();
            saved.addProperty("userId", Integer.parseInt(str(db.insert("users", u), "id")));
            return ok("admitted", saved);
        });
        s.route("GET", "admission/students/{profileId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("users", "admitted", "true")) {
                JsonObject u = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("userId", str(u, "id"));
                o.addProperty("studentname", str(u, "institutionUserName"));
                o.addProperty("mobileNo", str(u, "primaryContactNumber"));
                o.addProperty("className", str(u, "class"));
                o.addProperty("board", str(u, "board"));
                out.add(o);
            }
            JsonObject attributes = new JsonObject(), o = new JsonObject();
            attributes.add("classdata", out);
            o.add("attributes", attributes);
            return o;
        });

        // --- a student's own number added to the institute after an OTP (stand-in paths; OTP: Routes sendOtp/verifyOtp) ---
        s.route("GET", "register/otp/students/{schoolId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("users", "primaryContactNumber", r.need("phone"))) {
                JsonObject u = e.getAsJsonObject();
                if (!"S1".equals(str(u, "role")) || r.opt("schoolId").equals(str(u, "institutionId"))) continue;
                JsonObject detail = new JsonObject(), o = new JsonObject();
                detail.addProperty("studentNumber", str(u, "id"));
                o.add("detail", detail);
                out.add(o);
            }
            JsonObject o = groupStudents(out);
            return o;
        });
        s.route("POST", "register/otp/addStudent", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("institutionId", r.need("institutionId"));
            db.update("users", r.need("studentNumber"), f);
            return groupStudents(new JsonArray());
        });

        // --- attendance (stand-in paths): a teacher's session per time range ("meetings"), its marks ("attendance") ---
        s.route("GET", "attendance/session", r -> {
            String teacher = r.need("userId"), start = r.need("start"), type = r.opt("type");
            String group = r.opt("groupId") == null ? "" : r.opt("groupId");
            JsonObject meeting = null;
            for (JsonElement e : db.where("meetings", "teacherId", teacher))
                if (str(e.getAsJsonObject(), "start").equals(start) && str(e.getAsJsonObject(), "groupId").equals(group)) meeting = e.getAsJsonObject();
            if (meeting == null) {
                meeting = new JsonObject();
                meeting.addProperty("teacherId", teacher);
                meeting.addProperty("start", start);
                meeting.addProperty("end", r.need("end"));
                meeting.addProperty("groupId", group);
                meeting = db.insert("meetings", meeting);
            }
            JsonObject t = db.find("users", teacher);
            JsonArray students = new JsonArray();
            if ("GroupStudent".equals(type)) {
                for (JsonElement m : members(db, group)) {
                    JsonObject u = db.find("users", str(m.getAsJsonObject(), "studentId"));
                    if (u != null) students.add(u);
                }
            } else students = users(db, t == null ? "" : str(t, "institutionId"), "S1", true);
            JsonArray out = new JsonArray();
            for (JsonElement e : students) {
                JsonObject u = e.getAsJsonObject(), o = new JsonObject();
                JsonObject mark = db.find("attendance", str(meeting, "id") + "-" + str(u, "id"));
                o.addProperty("MEETING_ID", str(meeting, "id"));
                o.addProperty("startDate", start);
                o.addProperty("firstName", str(u, "institutionUserName"));
                o.addProperty("INSTITUTION_USER_ID", str(u, "id"));
                o.addProperty("status", mark == null ? "0" : str(mark, "status"));
                o.addProperty("teacherId", teacher);
                out.add(o);
            }
            return ok(out);
        });
        s.route("POST", "attendance/save", r -> {
            JsonObject b = r.body();
            String meeting = r.need("meeting_id");
            for (JsonElement e : b.getAsJsonArray("attendance_details")) {
                JsonObject d = e.getAsJsonObject(), mark = new JsonObject();
                mark.addProperty("id", meeting + "-" + str(d, "student_id"));
                mark.addProperty("meetingId", meeting);
                mark.addProperty("studentId", str(d, "student_id"));
                mark.addProperty("status", str(d, "status"));
                db.table("attendance").put(str(mark, "id"), mark);
            }
            return ok("attendance saved", null);
        });
        s.route("GET", "attendance/report", r -> {
            String from = r.need("start"), to = r.need("end");
            java.util.Map<String, int[]> counts = new java.util.LinkedHashMap<>();
            // A parent's id answers their children's marks in any teacher's sessions.
            java.util.List<String> children = Routes.children(db, r.need("userId"));
            for (JsonElement e : children.isEmpty() ? db.where("meetings", "teacherId", r.need("userId")) : db.list("meetings")) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "start").compareTo(from) < 0 || str(m, "start").compareTo(to) > 0) continue;
                for (JsonElement a : db.where("attendance", "meetingId", str(m, "id"))) {
                    if (!children.isEmpty() && !children.contains(str(a.getAsJsonObject(), "studentId"))) continue;
                    int[] c = counts.computeIfAbsent(str(a.getAsJsonObject(), "studentId"), k -> new int[2]);
                    c[0] += "1".equals(str(a.getAsJsonObject(), "status")) ? 1 : 0;
                    c[1]++;
                }
            }
            JsonArray out = new JsonArray();
            for (java.util.Map.Entry<String, int[]> c : counts.entrySet()) {
                JsonObject u = db.find("users", c.getKey()), o = new JsonObject();
                o.addProperty("INSTITUTION_USER_ID", c.getKey());
                o.addProperty("firstName", u == null ? c.getKey() : str(u, "institutionUserName"));
                o.addProperty("status", c.getValue()[0] + "/" + c.getValue()[1]);
                out.add(o);
            }
            return ok(out);
        });
    }
}
