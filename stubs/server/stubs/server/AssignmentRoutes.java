package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import static stubs.server.Routes.ok;

/**
 * Assignments: tables "assignments" (Assignment_ID, Teacher_ID, Title, Last_Update_TS, Teacher_Files),
 * "studentAssignments" (Assignment_ID, Student_UserID, Status w|c, Result, resultRemarks, Student_Files) and
 * "assignmentGroups" (Assignment_ID, Group_ID); groups and students come from the shared tables.
 */
final class AssignmentRoutes {
    private AssignmentRoutes() { }

    private static final String LIB = "my_Library/myLibrary/";

    static String str(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return null;
    }

    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** An assignment with the counts the teacher's list shows. */
    static JsonObject withCounts(StubServer.Store db, JsonObject a) {
        JsonObject o = a.deepCopy();
        int all = 0, done = 0;
        for (JsonElement e : db.where("studentAssignments", "Assignment_ID", a.get("id").getAsString())) {
            all++;
            if ("c".equals(str(e.getAsJsonObject(), "Status"))) done++;
        }
        o.addProperty("assign_students", all == 0 ? "" : String.valueOf(all));
        o.addProperty("complete_assignment", String.valueOf(done));
        o.addProperty("incomplete_assignment", all == 0 ? null : String.valueOf(all - done));
        // Files the teacher uploaded (no library content) are listed apart, as uploadfile_dtls.
        JsonArray own = new JsonArray(), uploaded = list(o, "uploadfile_dtls");
        for (JsonElement f : list(o, "Teacher_Files"))
            ("0".equals(str(f.getAsJsonObject(), "Content_ID")) ? uploaded : own).add(f);
        o.add("Teacher_Files", own);
        return o;
    }

    static void register(StubServer s) {
        StubServer.Store db = s.store;

        s.route("GET", LIB + "getAssignmentDtlsByTeacherId/{teacherId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("assignments", "Teacher_ID", r.opt("teacherId"))) out.add(withCounts(db, e.getAsJsonObject()));
            return ok(out);
        });
        s.route("GET", LIB + "getAssignmentDtlsByGroupId/{groupId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("assignmentGroups", "Group_ID", r.opt("groupId"))) {
                JsonObject a = db.find("assignments", str(e.getAsJsonObject(), "Assignment_ID"));
                if (a != null) out.add(withCounts(db, a));
            }
            return ok(out);
        });
        s.route("GET", LIB + "getAssignmentDtlsByStudentId/{studentId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("studentAssignments", "Student_UserID", r.opt("studentId"))) {
                JsonObject a = db.find("assignments", str(e.getAsJsonObject(), "Assignment_ID"));
                if (a != null) out.add(withCounts(db, a));
            }
            return ok(out);
        });
        s.route("GET", LIB + "getAssignmentDtlsByAssignmentId/{assignmentId}", r -> {
            JsonObject a = db.get("assignments", r.opt("assignmentId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("studentAssignments", "Assignment_ID", r.opt("assignmentId"))) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                JsonObject u = db.find("users", str(o, "Student_UserID"));
                o.addProperty("studentname", u == null ? null : str(u, "institutionUserName"));
                o.add("Title", a.get("Title"));
                list(o, "Student_Files");
                out.add(o);
            }
            return ok(out);
        });
        s.route("GET", LIB + "getAssignmentDtlsByStatusAssignmentId/{status}/{studentId}", r -> {
            JsonArray out = new JsonArray();
            // A parent's id answers their children's rows.
            java.util.List<String> ids = Routes.children(db, r.opt("studentId"));
            if (ids.isEmpty()) ids.add(r.opt("studentId"));
            for (String id : ids) for (JsonElement e : db.where("studentAssignments", "Student_UserID", id)) {
                JsonObject sa = e.getAsJsonObject();
                if (!r.opt("status").equals(str(sa, "Status"))) continue;
                JsonObject a = db.find("assignments", str(sa, "Assignment_ID"));
                if (a == null) continue;
                JsonObject o = a.deepCopy();
                // The teacher's text "Remarks" stays out: the student's answer reads that key as a number.
                for (String k : new String[]{"Status", "Result", "resultRemarks", "Student_Files"}) if (sa.has(k)) o.add(k, sa.get(k));
                JsonObject t = db.find("users", str(a, "Teacher_ID"));
                o.addProperty("teachername", t == null ? null : str(t, "institutionUserName"));
                list(o, "Teacher_Files");
                list(o, "Student_Files");
                if (!o.has("Result")) o.addProperty("Result", "");
                if (!o.has("resultRemarks")) o.addProperty("resultRemarks", "");
                out.add(o);
            }
            return ok(out);
        });

        // A teacher's new assignment: the record first, then its files.
        s.route("POST", "StudentAssignmentServices_base64/createAssignment", r -> {
            // A library content picked as an assignment comes with its file instead of a title.
            String title = r.need("title", "fileName");
            JsonObject a = new JsonObject();
            a.addProperty("Title", title);
            a.addProperty("Teacher_ID", r.need("teacherId", "userId"));
            a.addProperty("Last_Update_TS", str(r.body(), "createdDate") != null ? str(r.body(), "createdDate") : LocalDateTime.now().toString());
            a.add("Teacher_Files", new JsonArray());
            a = db.insert("assignments", a);
            a.addProperty("Assignment_ID", a.get("id").getAsInt());
            if (r.opt("filePath") != null) {
                JsonObject file = new JsonObject();
                file.addProperty("File_type", r.opt("fileType"));
                file.addProperty("File_Path", r.opt("filePath"));
                file.addProperty("Content_ID", Integer.parseInt(r.opt("contentId")));
                file.addProperty("Mapping_ID", db.insert("assignmentFiles", file.deepCopy()).get("id").getAsInt());
                list(a, "Teacher_Files").add(file);
            }
            JsonObject o = ok("created", null);
            o.addProperty("AssignmentId", a.get("id").getAsString());
            o.addProperty("status", "success");
            return o;
        });
        s.route("POST", LIB + "CreateAssignment", r -> {
            JsonElement files = r.body().get("assignmentfile");
            if (files == null || !files.isJsonArray()) throw new StubServer.Fail(400, "missing field assignmentfile");
            for (JsonElement e : files.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                JsonObject a = db.get("assignments", str(f, "Assignment_ID"));
                JsonObject file = new JsonObject();
                file.add("File_type", f.get("File_type"));
                file.add("File_Path", f.get("File_Path"));
                file.addProperty("Content_ID", 0);
                file.addProperty("Mapping_ID", db.insert("assignmentFiles", f).get("id").getAsInt());
                list(a, "Teacher_Files").add(file);
            }
            return ok("files added", null);
        });

        // Giving an assignment to students (array body) or groups.
        s.route("POST", "StudentAssignmentServices_base64/AssignStudents", r -> {
            if (r.json == null || !r.json.isJsonArray()) throw new StubServer.Fail(400, "body must be a list");
            for (JsonElement e : r.json.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                JsonObject sa = new JsonObject();
                sa.addProperty("Assignment_ID", str(m, "Assignment_ID", "assignmentId"));
                sa.addProperty("Student_UserID", str(m, "Student_UserID", "studentId"));
                sa.addProperty("Status", "w");
                if (m.has("dueDate")) sa.add("DUE_DATE", m.get("dueDate"));
                db.insert("studentAssignments", sa);
            }
            return ok("assigned", null);
        });
        s.route("POST", LIB + "groupAssignmentMapping", r -> {
            for (JsonElement e : list(r.body(), "assigngroup")) {
                JsonObject m = e.getAsJsonObject();
                String aid = str(m, "assignment_id"), gid = str(m, "group_id");
                JsonObject g = new JsonObject();
                g.addProperty("Assignment_ID", aid);
                g.addProperty("Group_ID", gid);
                db.insert("assignmentGroups", g);
                for (JsonElement mem : db.where("groupMembers", "groupID", gid)) {
                    JsonObject sa = new JsonObject();
                    sa.addProperty("Assignment_ID", aid);
                    sa.addProperty("Student_UserID", str(mem.getAsJsonObject(), "studentId"));
                    sa.addProperty("Status", "w");
                    if (m.has("assignment_duedate")) sa.add("DUE_DATE", m.get("assignment_duedate"));
                    db.insert("studentAssignments", sa);
                }
            }
            return ok("assigned", null);
        });

        // Before giving: which of the chosen students (or members of the chosen groups) already have it.
        s.route("POST", "teacher_portal/assignmentController/validateAssignment", r -> {
            String aid = r.need("assignment_id");
            java.util.Set<String> chosen = new java.util.HashSet<>();
            for (JsonElement e : list(r.body(), "student_id")) chosen.add(e.getAsString());
            for (JsonElement g : list(r.body(), "group_id"))
                for (JsonElement m : db.where("groupMembers", "groupID", g.getAsString())) chosen.add(str(m.getAsJsonObject(), "studentId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("studentAssignments", "Assignment_ID", aid)) {
                String sid = str(e.getAsJsonObject(), "Student_UserID");
                if (!chosen.contains(sid)) continue;
                JsonObject u = db.find("users", sid);
                JsonObject st = new JsonObject();
                st.addProperty("Student_UserID", Integer.parseInt(sid));
                st.addProperty("student_name", u == null ? null : str(u, "institutionUserName"));
                out.add(st);
            }
            return ok(out);
        });
        // The teacher's marks for a completed assignment.
        s.route("POST", "AssignmentMarksServices/InsertMarksWithStudentIdAndAssignmentId", r -> {
            if (r.json == null || !r.json.isJsonArray()) throw new StubServer.Fail(400, "body must be a list");
            for (JsonElement e : r.json.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                JsonObject sa = studentRow(db, str(m, "assignmentID"), str(m, "studentID"));
                sa.add("Result", m.get("result"));
                sa.add("resultRemarks", m.get("remarks"));
            }
            return ok("marks saved", null);
        });
        // A library content's files (picked as an assignment).
        s.route("GET", "ExampleLanguagelabservices-0.0.2-SNAPSHOT/lab-activities/getContent/{contentId}", r -> {
            JsonObject c = db.get("library", r.opt("contentId"));
            String path = str(c, "contentPath");
            int slash = path.lastIndexOf('/') + 1, dot = path.lastIndexOf('.');
            JsonObject f = new JsonObject();
            f.addProperty("content_file_path", path.substring(0, slash));
            f.addProperty("content_file_name", path.substring(slash, dot));
            f.addProperty("content_file_extension", path.substring(dot + 1));
            f.addProperty("content_file_type", str(c, "contentType"));
            f.add("content_Name", c.get("contentName"));
            JsonArray out = new JsonArray();
            out.add(f);
            return ok(out);
        });

        // A student's answer files and status.
        s.route("POST", LIB + "submitStudentAssignment", r -> {
            for (JsonElement e : list(r.body(), "substuassignment")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject sa = studentRow(db, str(m, "Assignment_ID"), str(m, "Student_Id"));
                JsonObject f = new JsonObject();
                f.add("Content_Type", m.get("Content_Type"));
                f.add("Content_Path", m.get("Content_Path"));
                list(sa, "Student_Files").add(f);
            }
            return ok("submitted", null);
        });
        s.route("PUT", LIB + "updateStudentAssignmentStatusByAssignmentIdStudentId", r -> {
            JsonObject sa = studentRow(db, r.need("Assignment_ID"), r.need("Student_UserID"));
            sa.addProperty("Status", r.need("Assignment_Status"));
            return ok("updated", null);
        });
        s.route("PUT", "teacher_portal/assignmentController/updateAssignmentByAssignmentId/{assignment_id}", r -> {
            JsonObject a = db.get("assignments", r.opt("assignment_id"));
            String title = r.opt("assignmentTitle", "title", "Title");
            if (title != null) a.addProperty("Title", title);
            return ok("updated", new com.google.gson.JsonPrimitive(a.get("id").getAsString()));
        });
        // A teacher's uploaded file put in place of the file with this mapping id, or added when none has it.
        s.route("PUT", LIB + "updateAssignmentfileByMappingId/{mappingId}", r -> {
            JsonArray files = list(db.get("assignments", r.need("Assignment_ID")), "Teacher_Files");
            for (int i = files.size() - 1; i >= 0; i--)
                if (r.opt("mappingId").equals(str(files.get(i).getAsJsonObject(), "Mapping_ID"))) db.delete("assignmentFiles", str(files.remove(i).getAsJsonObject(), "Mapping_ID"));
            JsonObject file = new JsonObject();
            file.addProperty("File_type", r.need("File_type"));
            file.addProperty("File_Path", r.need("File_Path"));
            file.addProperty("Content_ID", 0);
            file.addProperty("Mapping_ID", db.insert("assignmentFiles", file.deepCopy()).get("id").getAsInt());
            files.add(file);
            return ok("file updated", null);
        });
        s.route("PUT", LIB + "deleteUploadAssignmentfile/{mappingId}", r -> {
            db.delete("assignmentFiles", r.opt("mappingId"));
            for (JsonElement e : db.list("assignments")) {
                JsonArray files = list(e.getAsJsonObject(), "Teacher_Files");
                for (int i = files.size() - 1; i >= 0; i--)
                    if (r.opt("mappingId").equals(str(files.get(i).getAsJsonObject(), "Mapping_ID"))) files.remove(i);
            }
            return ok("deleted", null);
        });

        // The teacher's groups and their students (shape of the group services).
        s.route("GET", "GroupsAndMarksServicesUpdate/allgroup/{id}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.list("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (!r.opt("id").equals(str(g, "teacherId")) && !r.opt("id").equals(str(g, "institutionID"))) continue;
                JsonObject d = new JsonObject();
                d.add("groupDescription", g.get("groupDescription"));
                d.addProperty("groupID", g.get("id").getAsInt());
                d.addProperty("institutionID", g.has("institutionID") ? g.get("institutionID").getAsInt() : 0);
                d.addProperty("lASTUPDATEID", str(g, "lASTUPDATEID"));
                d.addProperty("lASTUPDATETIMESTAMP", 0L);
                d.addProperty("total_student", db.where("groupMembers", "groupID", g.get("id").getAsString()).size());
                out.add(d);
            }
            return out;
        });
        s.route("GET", "GroupsAndMarksServicesUpdate/GetgroupbyId/{id}", r -> {
            JsonObject g = db.get("groups", r.opt("id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("groupMembers", "groupID", r.opt("id"))) {
                JsonObject u = db.find("users", str(e.getAsJsonObject(), "studentId"));
                if (u == null) continue;
                JsonObject st = new JsonObject();
                st.addProperty("Student_Id", u.get("id").getAsString());
                st.add("STUDENT_NAME", u.get("institutionUserName"));
                st.add("Group_Description", g.get("groupDescription"));
                st.addProperty("Group_ID", g.get("id").getAsInt());
                out.add(st);
            }
            return ok(out);
        });
    }

    static JsonObject studentRow(StubServer.Store db, String assignmentId, String studentId) {
        for (JsonElement e : db.where("studentAssignments", "Assignment_ID", assignmentId))
            if (studentId != null && studentId.equals(str(e.getAsJsonObject(), "Student_UserID"))) return e.getAsJsonObject();
        throw new StubServer.Fail(404, "assignment " + assignmentId + " not given to student " + studentId);
    }
}
