package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.Routes.ok;

/**
 * Routes of the course area: teachers' courses (CourseApi), their contents, subjects/topics and assignments,
 * the institute's student list for the course picker, and the curriculum (stand-in paths "curriculum/...").
 * Tables: courses, courseContents, subjects, topics, courseAssignments, curriculumActivities,
 * curriculumContents, curriculumLevels, curriculumProgress, timeline; seeded here when empty.
 */
final class CourseRoutes {
    private CourseRoutes() { }

    static final String C = "myelsa_course/MyelsaCourse/";

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
        }
        return o;
    }

    /** A course as CourseListItem reads it: ids as numbers, subject/topic names and counts joined in. */
    static JsonObject courseRow(StubServer.Store db, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("id");
        o.addProperty("course_id", Long.parseLong(s(c, "id")));
        JsonObject subject = db.find("subjects", s(c, "subject_id"));
        JsonObject topic = db.find("topics", s(c, "topic_id"));
        o.addProperty("subject_name", subject == null ? null : s(subject, "subject_name"));
        o.addProperty("topic_name", topic == null ? null : s(topic, "topic_name"));
        o.addProperty("no_of_student_assign", db.where("courseAssignments", "course_id", s(c, "id")).size());
        if (!o.has("no_of_student_seen")) o.addProperty("no_of_student_seen", 0);
        return o;
    }

    static JsonObject contentRow(StubServer.Store db, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("id");
        o.addProperty("content_id", Long.parseLong(s(c, "id")));
        JsonObject topic = db.find("topics", s(c, "topic_id"));
        o.addProperty("topic_name", topic == null ? null : s(topic, "topic_name"));
        if (!o.has("content_filename")) o.addProperty("content_filename", "");
        return o;
    }

    static JsonObject student(StubServer.Store db, String id) {
        JsonObject u = db.find("users", id);
        return u == null ? null : obj("Student_Id", Long.parseLong(id), "student_id", Long.parseLong(id),
                "student_name", s(u, "institutionUserName"), "image_url", s(u, "imageUrl"));
    }

    static void seed(StubServer.Store db) {
        if (db.table("courses").isEmpty()) {
            db.insert("subjects", obj("id", "301", "subject_name", "English", "institution_id", 1, "user_id", 11));
            db.insert("topics", obj("id", "311", "subject_id", 301, "topic_name", "Nouns", "institution_id", 1, "user_id", 11));
            db.insert("courses", obj("id", "321", "course_title", "English basics", "course_description", "Words and sentences",
                    "teacher_id", 11, "institution_id", 1, "subject_id", 301, "topic_id", 311, "course_filetype", "", "course_image", ""));
            db.insert("courseContents", obj("id", "331", "course_id", 321, "topic_id", 311, "teacher_id", 11,
                    "content_name", "Nouns explained", "content_filetype", "pdf", "content_filepath", "/files/sample/", "content_filename", "nouns.pdf"));
        }
        if (db.table("curriculumActivities").isEmpty()) {
            String[] titles = {"Prose", "Poetry", "Grammar"};
            for (int i = 0; i < titles.length; i++)
                db.insert("curriculumActivities", obj("id", String.valueOf(401 + i), "ordinal", i, "title", titles[i], "class", "5"));
            db.insert("curriculumContents", obj("id", "411", "activity", 0, "class", "5", "title", "The kind lion", "contentId", "501",
                    "mediaUrl", "/files/sample/lion.mp4", "mediaType", "video"));
            db.insert("curriculumContents", obj("id", "412", "activity", 0, "class", "5", "title", "A day at the fair", "contentId", "502",
                    "mediaUrl", "/files/sample/fair.pdf", "mediaType", "pdf"));
            db.insert("curriculumContents", obj("id", "413", "activity", 1, "class", "5", "title", "Rain song", "contentId", "503",
                    "mediaUrl", "/files/sample/rain.mp4", "mediaType", "video"));
            JsonArray l1 = new JsonArray();
            l1.add(obj("title", "Nouns", "contentId", "601"));
            l1.add(obj("title", "Verbs", "contentId", "602"));
            JsonArray l2 = new JsonArray();
            l2.add(obj("title", "Tenses", "contentId", "603"));
            db.insert("curriculumLevels", obj("id", "421", "activityId", "2", "level", 1, "contents", l1));
            db.insert("curriculumLevels", obj("id", "422", "activityId", "2", "level", 2, "contents", l2));
            db.insert("curriculumProgress", obj("id", "431", "userId", "12", "activity_id", 0, "activityDesc", "Prose", "percentage", 60));
            db.insert("curriculumProgress", obj("id", "432", "userId", "12", "activity_id", 1, "activityDesc", "Poetry", "percentage", 20));
            db.insert("timeline", obj("id", "441", "studentId", "12", "title", "Watched The kind lion", "time", "10:30", "date", "2026-12-10"));
            db.insert("timeline", obj("id", "442", "studentId", "12", "title", "Finished Rain song", "time", "16:05", "date", "2026-12-12"));
        }
    }

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        seed(db);

        // --- courses (CourseApi) ---
        s.route("GET", C + "getCourseListIns/{teacherId}/{institutionId}", r -> {
            db.get("institutes", r.opt("institutionId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("courses", "teacher_id", r.opt("teacherId")))
                if (r.opt("institutionId").equals(s(e.getAsJsonObject(), "institution_id"))) out.add(courseRow(db, e.getAsJsonObject()));
            return ok(out);
        });
        s.route("POST", C + "CreateCourse", r -> {
            JsonObject f = r.fields();
            r.need("course_title");
            if (f.has("subject_id") && db.find("subjects", s(f, "subject_id")) == null) throw new StubServer.Fail(404, "no subject " + s(f, "subject_id"));
            f.remove("id");
            JsonObject c = db.insert("courses", f);
            JsonObject details = c.deepCopy();
            details.remove("id");
            details.addProperty("course_id", Long.parseLong(s(c, "id")));
            return ok("course created", obj("CourseDtls", details));
        });
        s.route("PUT", C + "updateCourse/{courseId}", r -> ok("course updated", courseRow(db, db.update("courses", r.opt("courseId"), r.fields()))));
        s.route("DELETE", C + "courseDelete/{courseId}", r -> {
            db.delete("courses", r.opt("courseId"));
            for (JsonElement e : db.where("courseContents", "course_id", r.opt("courseId"))) db.delete("courseContents", s(e.getAsJsonObject(), "id"));
            return ok("deleted", null);
        });

        // --- course contents ---
        s.route("GET", C + "getCourseContentList/{institutionId}/{courseId}", r -> {
            db.get("institutes", r.opt("institutionId"));
            db.get("courses", r.opt("courseId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("courseContents", "course_id", r.opt("courseId"))) out.add(contentRow(db, e.getAsJsonObject()));
            return ok(out);
        });
        s.route("POST", C + "CreateCourseContent", r -> {
            JsonObject f = r.fields();
            r.need("content_name");
            db.get("courses", r.need("course_id"));
            f.remove("id");
            JsonObject out = ok("content created", contentRow(db, db.insert("courseContents", f)));
            out.add("atributes", out.get("attributes")); // ContentResponse reads this spelling
            return out;
        });
        s.route("PUT", C + "updateCourseContent/{contentId}/{course_id}/{institution_id}", r -> {
            JsonObject c = db.get("courseContents", r.opt("contentId"));
            if (!r.opt("course_id").equals(s(c, "course_id"))) throw new StubServer.Fail(404, "content " + r.opt("contentId") + " is not in course " + r.opt("course_id"));
            JsonObject f = r.fields();
            f.remove("course_id");
            return ok("content updated", contentRow(db, db.update("courseContents", r.opt("contentId"), f)));
        });
        s.route("DELETE", C + "deleteCourseContent/{courseId}/{contentId}", r -> {
            JsonObject c = db.get("courseContents", r.opt("contentId"));
            if (!r.opt("courseId").equals(s(c, "course_id"))) throw new StubServer.Fail(404, "content " + r.opt("contentId") + " is not in course " + r.opt("courseId"));
            db.delete("courseContents", r.opt("contentId"));
            return ok("deleted", null);
        });

        // --- subjects and topics ---
        s.route("POST", "user_library/userLibraryController/addSubject", r -> {
            JsonObject f = r.fields();
            r.need("subject_name");
            f.remove("id");
            return ok("subject added", obj("subject_id", Long.parseLong(s(db.insert("subjects", f), "id"))));
        });
        s.route("POST", "user_library/userLibraryController/addTopic", r -> {
            JsonObject f = r.fields();
            r.need("topic_name");
            db.get("subjects", r.need("subject_id"));
            f.remove("id");
            return ok("topic added", obj("subject_id", Long.parseLong(s(f, "subject_id")), "topic_id", Long.parseLong(s(db.insert("topics", f), "id"))));
        });

        // --- assigning a course, and who it is assigned to ---
        s.route("POST", C + "AssignCourse", r -> {
            JsonObject f = r.fields();
            String course = r.need("course_id");
            db.get("courses", course);
            boolean group = "y".equals(r.opt("is_group"));
            JsonElement ids = f.get(group ? "group_id" : "student_id");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0)
                throw new StubServer.Fail(400, "missing field " + (group ? "group_id" : "student_id"));
            for (JsonElement id : ids.getAsJsonArray()) {
                db.get(group ? "groups" : "users", id.getAsString());
                db.insert("courseAssignments", obj("course_id", course, "type", group ? "g" : "s", "target", id.getAsString(),
                        "teacher_id", r.opt("teacher_id"), "institution_id", r.opt("Institution_ID")));
            }
            return ok("assigned", null);
        });
        s.route("GET", C + "getInstitutionCourseAssignList/{assignedType}/{institutionId}/{teacherId}/{courseId}", r -> {
            db.get("courses", r.opt("courseId"));
            String type = "s".equals(r.opt("assignedType")) ? "s" : "g";
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("courseAssignments", "course_id", r.opt("courseId"))) {
                JsonObject a = e.getAsJsonObject();
                if (!type.equals(s(a, "type"))) continue;
                if (type.equals("s")) {
                    JsonObject st = student(db, s(a, "target"));
                    if (st != null) { st.addProperty("course_id", Long.parseLong(r.opt("courseId"))); out.add(st); }
                } else {
                    JsonObject g = db.find("groups", s(a, "target"));
                    if (g == null) continue;
                    JsonArray members = new JsonArray();
                    for (JsonElement m : db.where("groupMembers", "groupID", s(a, "target"))) {
                        JsonObject st = student(db, s(m.getAsJsonObject(), "studentId"));
                        if (st != null) members.add(st);
                    }
                    out.add(obj("Group_ID", Long.parseLong(s(a, "target")), "Group_Description", s(g, "groupDescription"),
                            "course_id", Long.parseLong(r.opt("courseId")), "student_info", members));
                }
            }
            return ok(out);
        });

        // --- curriculum (stand-in paths) ---
        s.route("GET", "curriculum/activities/{userId}/{classId}", r -> {
            db.get("users", r.opt("userId"));
            return ok(db.where("curriculumActivities", "class", r.opt("classId")));
        });
        s.route("GET", "curriculum/contents/{userId}/{classId}/{activityId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("curriculumContents", "activity", r.opt("activityId")))
                if (r.opt("classId").equals(s(e.getAsJsonObject(), "class"))) out.add(e);
            return ok(out);
        });
        // an activity's contents whatever the class (the random-question picker)
        s.route("GET", "curriculum/activityContent/{activityId}/{levelId}/{moduleId}/{languageId}/{studentId}", r -> {
            db.get("users", r.opt("studentId"));
            JsonObject a = db.get("curriculumActivities", r.opt("activityId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("curriculumContents", "activity", s(a, "ordinal")))
                if (s(a, "class").equals(s(e.getAsJsonObject(), "class"))) out.add(e);
            return ok(out);
        });
        s.route("GET", "curriculum/progress/{userId}/{classId}", r -> {
            db.get("users", r.opt("userId"));
            JsonObject summary = new JsonObject();
            summary.add("contentProgress", db.where("curriculumProgress", "userId", r.opt("userId")));
            summary.add("assessmentProgress", new JsonArray());
            return ok(summary);
        });
        s.route("GET", "curriculum/levels/{activityId}/{userId}/{languageId}", r -> ok(db.where("curriculumLevels", "activityId", r.opt("activityId"))));
        s.route("GET", "curriculum/timeline/{studentId}/{classId}", r -> {
            db.get("users", r.opt("studentId"));
            return ok(db.where("timeline", "studentId", r.opt("studentId")));
        });
    }
}
