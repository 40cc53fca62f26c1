/*
 * Registers in-memory HTTP handlers for library content, curriculum media and library assessments,
 * all backed by the shared StubServer.Store tables named in the class comment. createContent picks
 * one of three tables for a new item by live_class_id and type. The teacher and student listings
 * read "library", "libraryAssessments" and "libraryAssigned". give fills "libraryAssigned" with
 * one row per distinct student, named directly or through group members. contents renames library
 * rows into the fields the client reads and puts the server's base URL in front of paths that
 * start with "/". Most POST handlers just insert the request body and return it through ok.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.Routes.ok;

/**
 * My Library, content viewers and downloads. Tables: contents created by CreateContentWorker go to "library",
 * "libraryAssessments" or the live class's "liveContents" / "liveAssessments",
 * "libraryContentStatus" (student viewing reports), "curriculumMedia" {contentId, id, name, type, url, section},
 * "curriculumAssessmentTypes" {contentId, id, type, title}, "curriculumAssessmentInfo" {id: the content's id, timed},
 * "mediaStatus" (player reports), "contentActions" (likes/downloads), "coins" {contentId, userId, coins, type},
 * "contentResults" {contentId, userId, type, score}.
 * Library dashboard: "library" (seed contents), "libraryAssessments" {id, name, title, teacherId, ...},
 * "libraryAssigned" {contentId | assessmentId, studentId, studentName, status} (filled by the give-to calls).
 */
final class LibraryRoutes {
    private LibraryRoutes() { }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static void register(StubServer s) {
        StubServer.Store db = s.store;

        // Stored where the lists read: a live class's pre/post item in "liveContents" / "liveAssessments" (under the
        // class's pre or post tab), a library assessment ("question") in "libraryAssessments", a content in "library".
        s.route("POST", "my_Library/myLibrary/createContent", r -> {
            JsonObject body = r.body(), row = new JsonObject();
            String name = str(body, "name") != null ? str(body, "name") : str(body, "text"), type = String.valueOf(str(body, "type"));
            if (name == null) throw new StubServer.Fail(400, "content name missing");
            String creator = str(body, "creator_id"), live = str(body, "live_class_id");
            JsonObject user = db.find("users", creator);
            if (live != null) {
                String tag = type.replace("_assessment", "_content");
                for (String[] f : new String[][]{{"liveClassId", live}, {"title", name}, {"name", name}, {"subject", str(body, "subject")},
                        {"topic", str(body, "topic")}, {"teacherId", creator}, {"fileType", str(body, "mime_type")}, {"url", str(body, "file_path")},
                        {"contentType", tag}, {"tag", tag}, {"teacherName", user != null ? str(user, "institutionUserName") : null}}) row.addProperty(f[0], f[1]);
                JsonObject c = db.insert(type.endsWith("_content") ? "liveContents" : "liveAssessments", row);
                c.addProperty("contentId", c.get("id").getAsString());
            } else if (type.equals("question")) {
                for (String[] f : new String[][]{{"name", name}, {"title", name}, {"teacherId", creator}, {"url", str(body, "file_path")},
                        {"fileType", str(body, "mime_type")}, {"attachmentMimeType", str(body, "mime_type")}, {"subject", str(body, "subject")},
                        {"topic", str(body, "topic")}, {"order", String.valueOf(db.where("libraryAssessments", "teacherId", creator).size() + 1)}})
                    row.addProperty(f[0], f[1]);
                db.insert("libraryAssessments", row);
            } else {
                for (String[] f : new String[][]{{"contentName", name}, {"contentType", str(body, "mime_type")}, {"contentPath", str(body, "file_path")},
                        {"teacherId", creator}, {"institutionId", user != null ? str(user, "institutionId") : null},
                        {"board", user != null ? str(user, "board") : null}, {"class", user != null ? str(user, "class") : null}})
                    row.addProperty(f[0], f[1]);
                db.insert("library", row);
            }
            JsonObject o = new JsonObject();
            o.addProperty("message", "Content created");
            return o;
        });

        s.route("POST", "my_Library/myLibrary/student_content_tarcking", r ->
                ok("status saved", db.insert("libraryContentStatus", r.body())));

        s.route("GET", "curriculum/media/{userId}/{contentId}", r -> {
            String contentId = r.need("contentId");
            JsonObject o = new JsonObject();
            o.add("media", db.where("curriculumMedia", "contentId", contentId));
            JsonObject info = new JsonObject();
            info.add("types", db.where("curriculumAssessmentTypes", "contentId", contentId));
            JsonObject stored = db.find("curriculumAssessmentInfo", contentId);
            if (stored != null && stored.has("timed")) info.add("timed", stored.get("timed"));
            o.add("assessment_types", info);
            o.addProperty("screen_class", "VideoPlayerFragment");
            return o;
        });

        s.route("POST", "curriculum/contentStatus", r -> ok("status saved", db.insert("mediaStatus", r.body())));

        s.route("POST", "curriculum/contentAction", r -> ok("action saved", db.insert("contentActions", r.body())));

        s.route("POST", "curriculum/coins", r -> {
            JsonObject c = db.insert("coins", r.body());
            JsonObject coins = new JsonObject();
            coins.addProperty("coins", c.has("coins") ? c.get("coins").getAsInt() : 0);
            return ok("coins added", coins);
        });

        s.route("GET", "curriculum/assessmentStatus/{contentId}/{userId}", r -> {
            String contentId = r.need("contentId"), userId = r.need("userId");
            JsonArray results = new JsonArray();
            for (JsonElement e : db.where("contentResults", "contentId", contentId))
                if (userId.equals(str(e.getAsJsonObject(), "userId"))) results.add(e);
            boolean watched = false;
            for (JsonElement e : db.where("coins", "content_id", contentId)) watched |= "V".equals(str(e.getAsJsonObject(), "type"));
            JsonObject o = ok(results);
            o.getAsJsonObject("attributes").addProperty("video_watched", String.valueOf(watched));
            return o;
        });

        // libview: a content's assessments (table "libraryAssessments" {contentId, id, name}), a student's answer file
        s.route("GET", "my_Library/myLibrary/getAssessmentsByContentId/{id}", r -> db.where("libraryAssessments", "contentId", r.need("id")));
        s.route("POST", "my_Library/myLibrary/submitStudentAnswer", r -> ok("answer saved", db.insert("libraryAnswers", r.body())));
        String lib = "my_Library/myLibrary/";
        s.route("GET", lib + "getContentByTeacherId/{id}", r -> contents(db.where("library", "teacherId", r.need("id")), s.url()));
        s.route("GET", lib + "getContentByStudentId/{id}", r -> {
            JsonArray given = new JsonArray();
            for (JsonElement e : db.where("libraryAssigned", "studentId", r.need("id"))) {
                JsonObject c = db.find("library", str(e.getAsJsonObject(), "contentId"));
                if (c != null) given.add(c);
            }
            return contents(given, s.url());
        });
        s.route("GET", lib + "getStudentListByContentId/{id}", r -> assigned(db, "contentId", r.need("id")));
        s.route("GET", lib + "getStudentListByAssessmentId/{id}", r -> assigned(db, "assessmentId", r.need("id")));
        s.route("GET", lib + "getAssessmentsByTeacherId/{id}", r -> db.where("libraryAssessments", "teacherId", r.need("id")));
        s.route("GET", lib + "getAssessmentsByStudentId/{id}", r -> {
            JsonArray given = new JsonArray();
            for (JsonElement e : db.where("libraryAssigned", "studentId", r.need("id"))) {
                JsonObject a = db.find("libraryAssessments", str(e.getAsJsonObject(), "assessmentId"));
                if (a != null) given.add(a);
            }
            return given;
        });
        s.route("POST", lib + "createAssessment", r -> {
            JsonObject body = r.body();
            JsonObject a = db.insert("libraryAssessments", body);
            JsonObject content = new JsonObject();
            content.addProperty("userId", str(body, "user_id"));
            content.addProperty("name", str(body, "name") != null ? str(body, "name") : "Assessment " + a.get("id").getAsString());
            JsonObject user = db.find("users", str(body, "user_id"));
            String institution = str(body, "institution_id") != null ? str(body, "institution_id") : user != null ? str(user, "institutionId") : "0";
            content.addProperty("institutionId", institution);
            content.addProperty("totalStudent", body.has("member_count") ? body.get("member_count").getAsInt() : 0);
            content.addProperty("type", str(body, "type"));
            JsonObject o = new JsonObject();
            o.addProperty("message", "Assessment created");
            o.add("content", content);
            return o;
        });
        s.route("POST", lib + "submitFeedback/{studentId}/{assessmentId}", r -> {
            JsonObject body = r.body();
            body.addProperty("studentId", r.need("studentId"));
            body.addProperty("assessmentId", r.need("assessmentId"));
            return ok("Feedback saved", db.insert("libraryFeedback", body));
        });
        s.route("POST", lib + "assignContent", r -> give(db, r.body(), "contentId"));
        s.route("POST", lib + "assignAssessment", r -> give(db, r.body(), "assessmentId"));
    }

    /** The seed's library rows in the app's LibraryContent fields; a seed file's path under the stand-in's address [base], as uploads are. */
    static JsonArray contents(JsonArray rows, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject(), c = new JsonObject();
            String path = str(row, "contentPath"), url = path != null && path.startsWith("/") ? base + path : path;
            c.addProperty("id", str(row, "id"));
            c.addProperty("name", str(row, "contentName"));
            c.addProperty("title", str(row, "contentName"));
            c.addProperty("type", str(row, "contentType"));
            c.addProperty("mime_type", str(row, "contentType"));
            c.addProperty("url", url);
            c.addProperty("file_path", url);
            c.addProperty("staff_id", str(row, "teacherId"));
            c.addProperty("institution_id", str(row, "institutionId"));
            c.addProperty("subject", str(row, "board"));
            c.addProperty("level", str(row, "class"));
            out.add(c);
        }
        return out;
    }

    static JsonObject assigned(StubServer.Store db, String key, String id) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.where("libraryAssigned", key, id)) {
            JsonObject st = e.getAsJsonObject().deepCopy();
            st.add("id", st.get("studentId"));
            list.add(st);
        }
        JsonObject o = new JsonObject();
        o.add("responseList", list);
        return o;
    }

    /** Records one "libraryAssigned" row per student named directly or through a group (group_ids / student_ids). */
    static JsonObject give(StubServer.Store db, JsonObject body, String key) {
        String id = str(body, "id");
        if (id == null) throw new StubServer.Fail(400, "id missing");
        java.util.Set<String> students = new java.util.LinkedHashSet<>();
        if (body.has("student_ids")) for (JsonElement e : body.getAsJsonArray("student_ids")) students.add(e.getAsString());
        if (body.has("group_ids")) for (JsonElement g : body.getAsJsonArray("group_ids"))
            for (JsonElement m : db.where("groupMembers", "groupID", g.getAsString())) students.add(str(m.getAsJsonObject(), "studentId"));
        if (students.isEmpty()) throw new StubServer.Fail(400, "no students");
        for (String st : students) {
            JsonObject user = db.find("users", st), row = new JsonObject();
            row.addProperty(key, id);
            row.addProperty("studentId", st);
            row.addProperty("studentName", user != null ? str(user, "institutionUserName") : "");
            row.addProperty("status", "n");
            db.insert("libraryAssigned", row);
        }
        return ok("Assigned", new JsonArray());
    }
}
