package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import static stubs.server.Routes.ok;
import static stubs.server.Routes.str;

/**
 * Communication area: levels, module progress, activity status posts, content
 * files and mail. All paths here are stand-in paths (the app's interfaces name them). Tables:
 * (the activity list is PayRoutes' planCatalog) commLevels{activityId, title, modules[]}, commModuleActivities,
 * commProgress{userId, activityId, moduleId, levelId, complete:boolean, ...}, activityStatus, mails,
 * media{name, text}, levelAssessments{level, assessmentId, questions[]}, levelAssessmentResults,
 * listeningVideos{activityId, moduleId, id, url, description}, contentAssessmentTypes{contentId, name, id},
 * benchmarkQuestions{dashboardId, questionId, question, options[], answer} (seeded below).
 */
final class CommRoutes {
    private CommRoutes() { }

    /** Seed: the placement test of dashboard 1 (answer: index of the right option). */
    static final String SEED = "{\"benchmarkQuestions\":["
            + "{\"dashboardId\":\"1\",\"questionId\":901,\"question\":\"I ___ a student.\",\"options\":[\"am\",\"is\",\"are\"],\"answer\":0},"
            + "{\"dashboardId\":\"1\",\"questionId\":902,\"question\":\"The plural of child is ___.\",\"options\":[\"childs\",\"children\"],\"answer\":1}]}";

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        db.seed(JsonParser.parseString(SEED).getAsJsonObject());
        s.route("GET", "mycommunication/CCEController/getLevels/{activityId}", r -> ok(db.where("commLevels", "activityId", r.opt("activityId"))));
        s.route("GET", "mycommunication/CCEController/getModuleActivities", r -> ok(db.list("commModuleActivities")));
        s.route("GET", "mycommunication/CCEController/getLevelProgress/{userId}/{activityId}",
                r -> progress(db, r.opt("userId"), "activityId", r.opt("activityId")));
        s.route("GET", "mycommunication/CCEController/getModuleProgress/{userId}/{levelId}/{dashboardId}",
                r -> progress(db, r.opt("userId"), "levelId", r.opt("levelId")));
        s.route("GET", "mycommunication/CCEController/getLevelAssessment/{level}", r -> {
            JsonObject a = db.first("levelAssessments", "level", r.opt("level"));
            if (a == null) throw new StubServer.Fail(404, "no assessment for level " + r.opt("level"));
            return ok(a);
        });
        s.route("POST", "mycommunication/CCEController/submitLevelAssessment", r -> ok("saved", db.insert("levelAssessmentResults", r.body().deepCopy())));
        StubServer.Handler status = r -> {
            JsonObject body = r.body();
            if (!body.has("userId")) throw new StubServer.Fail(400, "missing field userId");
            return ok("saved", db.insert("activityStatus", body.deepCopy()));
        };
        s.route("POST", "mycommunication/CCEController/postStudentActivityDetails", status);
        s.route("POST", "LearningServices/PostActivityDetails", status);
        s.route("GET", "media/{name}", r -> {
            JsonObject m = db.first("media", "name", r.opt("name"));
            if (m == null) throw new StubServer.Fail(404, "no media " + r.opt("name"));
            return new StubServer.Reply(200, "application/octet-stream", str(m, "text").getBytes(StandardCharsets.UTF_8));
        });

        s.route("GET", "mycommunication/mail/groups/{instituteId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("groups", "institutionID", r.opt("instituteId"))) {
                JsonObject g = new JsonObject();
                g.addProperty("groupDescription", str(e, "groupDescription"));
                g.addProperty("groupID", Integer.parseInt(str(e, "id")));
                g.addProperty("institutionID", Integer.parseInt(str(e, "institutionID")));
                g.addProperty("total_student", db.where("groupMembers", "groupID", str(e, "id")).size());
                out.add(g);
            }
            return ok(out);
        });
        s.route("GET", "mycommunication/mail/students/{groupId}", r -> {
            JsonObject group = db.get("groups", r.opt("groupId"));
            JsonObject teacher = db.find("users", str(group, "teacherId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("groupMembers", "groupID", r.opt("groupId"))) {
                JsonObject u = db.find("users", str(e, "studentId"));
                if (u == null) continue;
                JsonObject st = new JsonObject();
                st.addProperty("Student_Id", str(u, "id"));
                st.addProperty("STUDENT_NAME", str(u, "institutionUserName"));
                st.addProperty("studentMail", str(u, "emailId"));
                st.addProperty("teacherMail", teacher == null ? "" : str(teacher, "emailId"));
                out.add(st);
            }
            return ok(out);
        });
        s.route("GET", "mycommunication/mail/teachers/{instituteId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("users", "institutionId", r.opt("instituteId")))
                if ("TA".equals(str(e, "role"))) {
                    JsonObject t = new JsonObject();
                    t.addProperty("institutionUserName", str(e, "institutionUserName"));
                    t.addProperty("email", str(e, "emailId"));
                    t.addProperty("institutionUserIdTeacher", str(e, "id"));
                    out.add(t);
                }
            return ok(out);
        });
        s.route("POST", "mycommunication/mail/sendMail", r -> {
            if (r.json == null || !r.json.isJsonArray() || r.json.getAsJsonArray().size() == 0)
                throw new StubServer.Fail(400, "no mails");
            for (JsonElement e : r.json.getAsJsonArray()) db.insert("mails", e.getAsJsonObject().deepCopy());
            return ok("sent", null);
        });
        // a user's box: SENT is what they sent, INBOX what others sent naming their address (to, sender, cc or bcc)
        s.route("GET", "mycommunication/mail/getMails/{userId}/{type}", r -> {
            String userId = r.opt("userId"), address = str(db.get("users", userId), "emailId");
            JsonArray out = new JsonArray();
            for (JsonElement e : db.list("mails")) {
                boolean sent = userId.equals(str(e, "senderId"));
                boolean received = !sent && java.util.List.of(str(e, "to"), str(e, "sender"), str(e, "cc"), str(e, "bcc")).contains(address);
                if ("SENT".equals(r.opt("type")) ? sent : "INBOX".equals(r.opt("type")) && received) out.add(e);
            }
            return ok(out);
        });
        s.route("GET", "LearningServices/getContentDetailsByActivityAndLevel/{activityId}/{level}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("listeningVideos", "activityId", r.opt("activityId")))
                if (r.opt("level").equals(str(e, "moduleId"))) out.add(e);
            return ok(out);
        });
        s.route("GET", "mycommunication/CCEController/getBenchmarkQuestions/{dashboardId}",
                r -> ok(db.where("benchmarkQuestions", "dashboardId", r.opt("dashboardId"))));
        s.route("GET", "mycommunication/CCEController/getAssessmentTypes/{contentId}", r -> ok(db.where("contentAssessmentTypes", "contentId", r.opt("contentId"))));
    }

    private static JsonObject progress(StubServer.Store db, String userId, String field, String value) {
        JsonArray complete = new JsonArray(), incomplete = new JsonArray();
        for (JsonElement e : db.where("commProgress", "userId", userId))
            if (value.equals(str(e, field)))
                (e.getAsJsonObject().has("complete") && e.getAsJsonObject().get("complete").getAsBoolean() ? complete : incomplete).add(e);
        JsonObject list = new JsonObject();
        list.add("complete", complete);
        list.add("incomplete", incomplete);
        return ok(list);
    }
}
