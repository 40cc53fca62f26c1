package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.Set;

import static stubs.server.Routes.ok;
import static stubs.server.Routes.str;

/** Routes of the class tests (all stand-in paths): lists, create, give, the students' sheets and marks. */
final class ClassTestRoutes {
    private ClassTestRoutes() { }

    /** Seed: class test 71 of teacher 11, given to group 21 (student 12). */
    static final String SEED = "{\"classTests\":[{\"id\":\"71\",\"teacher_id\":\"11\",\"title\":\"Unit test 1\","
            + "\"submission_date\":\"2026-12-20\",\"test_type\":\"CW\",\"content_filetype\":\"image\","
            + "\"content_filepath\":\"http://localhost:18089/files/classtest/71.jpg\","
            + "\"exam_startTime\":\"2026-12-20 09:00:00\",\"exam_endTime\":\"2026-12-20 10:00:00\"}],"
            + "\"classTestAssignments\":[{\"id\":\"711\",\"testId\":\"71\",\"groupIds\":[21],\"studentIds\":[],"
            + "\"instituteId\":\"1\",\"sharedWithWholeInstitute\":\"y\"}]}";

    /** The students a test was given to, directly or through their groups. */
    private static Set<String> students(StubServer.Store db, String testId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement a : db.where("classTestAssignments", "testId", testId)) {
            for (JsonElement s : a.getAsJsonObject().getAsJsonArray("studentIds")) ids.add(s.getAsString());
            for (JsonElement g : a.getAsJsonObject().getAsJsonArray("groupIds"))
                for (JsonElement m : db.where("groupMembers", "groupID", g.getAsString())) ids.add(str(m, "studentId"));
        }
        return ids;
    }

    /** The sheet of a student on a test, made on first use. */
    private static JsonObject sheet(StubServer.Store db, String testId, String studentId) {
        JsonObject found = db.find("classTestSheets", testId + "-" + studentId);
        if (found != null) return found;
        JsonObject o = new JsonObject();
        o.addProperty("id", testId + "-" + studentId);
        o.addProperty("test_id", testId);
        o.addProperty("student_id", studentId);
        o.addProperty("status", "i");
        return db.insert("classTestSheets", o);
    }

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        db.seed(JsonParser.parseString(SEED).getAsJsonObject());

        s.route("GET", "ClassTest/teacher/{teacherId}", r -> ok(db.where("classTests", "teacher_id", r.need("teacherId"))));
        s.route("GET", "ClassTest/student/{studentId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement t : db.list("classTests"))
                if (students(db, str(t, "id")).contains(r.need("studentId"))) out.add(t);
            return ok(out);
        });
        s.route("POST", "ClassTest/create", r -> {
            r.need("title");
            r.need("teacher_id");
            r.need("content_filepath");
            return ok("created", db.insert("classTests", r.fields()));
        });
        s.route("POST", "ClassTest/assign", r -> {
            db.get("classTests", r.need("testId"));
            return ok("assigned", db.insert("classTestAssignments", r.fields()));
        });
        s.route("GET", "ClassTest/results/{testId}", r -> {
            db.get("classTests", r.need("testId"));
            JsonArray out = new JsonArray();
            for (String studentId : students(db, r.need("testId"))) {
                JsonObject sheet = sheet(db, r.need("testId"), studentId);
                JsonObject user = db.find("users", studentId);
                JsonObject row = new JsonObject();
                row.addProperty("sheetId", Integer.parseInt(studentId));
                row.addProperty("studentName", user == null ? "" : str(user, "institutionUserName"));
                row.addProperty("status", str(sheet, "status"));
                row.addProperty("marks", str(sheet, "marks"));
                row.addProperty("remarks", str(sheet, "remarks"));
                row.addProperty("answersheetFilepath", str(sheet, "answersheet_filepath"));
                out.add(row);
            }
            return ok(out);
        });
        s.route("POST", "ClassTest/checkSubmission/{userId}/{testId}", r -> {
            db.get("classTests", r.need("testId"));
            sheet(db, r.need("testId"), r.need("userId")).addProperty("status", "c");
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Answer sheet checked");
            JsonObject info = new JsonObject();
            info.addProperty("status", "success");
            reply.add("fileInfo", info);
            return reply;
        });
        s.route("POST", "ClassTest/answerSheet", r -> {
            db.get("classTests", r.need("test_id"));
            if (!students(db, r.need("test_id")).contains(r.need("student_id")))
                throw new StubServer.Fail(400, "test " + r.need("test_id") + " was not given to student " + r.need("student_id"));
            r.need("answersheet_filepath");
            JsonObject sheet = sheet(db, r.need("test_id"), r.need("student_id"));
            return ok("uploaded", db.update("classTestSheets", str(sheet, "id"), r.fields()));
        });
    }
}
