package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static stubs.server.PeopleRoutes.str;
import static stubs.server.Routes.ok;

/**
 * Contests: "Meet Ruskin Bond" levels (table "contestLevels"), each level's assessment (table
 * "contestAssessments", keyed by level id: assessmentName, assessmentId, assessment = questions with
 * options), posted results ("contestResults") and answers (InsertStudentAnswer, AssessRoutes:
 * "studentAnswers"). A level is completed for a user once a result of that user names it.
 */
final class ContestRoutes {
    private ContestRoutes() { }

    private static final String SEED = "{\"contestLevels\":["
            + "{\"id\":\"1\",\"dateText\":\"14 Dec\",\"locked\":false,\"daysLeft\":0},"
            + "{\"id\":\"2\",\"dateText\":\"15 Dec\",\"locked\":true,\"daysLeft\":0}],"
            + "\"contestAssessments\":[{\"id\":\"1\",\"assessmentName\":\"The Blue Umbrella\",\"assessmentId\":\"501\",\"assessment\":["
            + "{\"id\":\"5011\",\"question\":\"Who owned the blue umbrella?\",\"options\":[{\"id\":\"1\",\"name\":\"Binya\",\"correct\":true},{\"id\":\"2\",\"name\":\"Ram Bharosa\",\"correct\":false}]},"
            + "{\"id\":\"5012\",\"question\":\"Where does the story take place?\",\"options\":[{\"id\":\"1\",\"name\":\"The hills\",\"correct\":true},{\"id\":\"2\",\"name\":\"The sea\",\"correct\":false}]}]}]}";

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        if (db.list("contestLevels").size() == 0) {
            JsonObject seed = JsonParser.parseString(SEED).getAsJsonObject();
            for (String table : seed.keySet()) for (JsonElement e : seed.getAsJsonArray(table)) db.insert(table, e.getAsJsonObject());
        }

        s.route("GET", "QuillonContestService/getBondContestDetails/{userId}/{date}", r -> {
            JsonArray levels = new JsonArray();
            for (JsonElement e : db.list("contestLevels")) {
                JsonObject level = e.getAsJsonObject().deepCopy();
                JsonObject result = result(db, r.need("userId"), str(level, "id"));
                level.addProperty("isCompleted", result != null);
                if (result != null) {
                    JsonObject score = new JsonObject();
                    score.addProperty("points", Integer.parseInt(str(result, "score")));
                    JsonArray scores = new JsonArray();
                    scores.add(score);
                    level.add("scores", scores);
                }
                levels.add(level);
            }
            return ok(levels);
        });
        s.route("GET", "AssessmentModule/lab-activities/GetassessmentByContestId/{id}", r -> {
            JsonObject a = db.get("contestAssessments", r.need("id")).deepCopy();
            a.addProperty("alreadyAttempted", db.first("contestResults", "levelId", r.need("id")) != null);
            return a;
        });
        s.route("POST", "QuillonContestService/InsertBondContest", r -> {
            JsonObject res = r.body();
            r.need("userId");
            r.need("levelId");
            db.insert("contestResults", res);
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            return o;
        });
        s.route("GET", "QuillonContestService/getUserSContestHistory/{userId}/{userRole}", r -> {
            JsonArray history = new JsonArray();
            for (JsonElement e : db.where("contestResults", "userId", r.need("userId"))) {
                JsonObject res = e.getAsJsonObject();
                JsonObject a = db.find("contestAssessments", str(res, "levelId"));
                JsonObject h = new JsonObject();
                h.addProperty("contestId", str(res, "levelId"));
                h.addProperty("id", str(res, "userId"));
                h.addProperty("title", a == null ? "Level " + str(res, "levelId") : str(a, "assessmentName"));
                h.addProperty("marks", Integer.parseInt(str(res, "score")));
                h.addProperty("date", LocalDate.parse(str(res, "date")).format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.getDefault())));
                history.add(h);
            }
            return ok(history);
        });
        s.route("GET", "AssessmentModule/lab-activities/GetContestResultHistoryBy/{contestid}/{id}", r -> {
            JsonArray details = new JsonArray();
            JsonObject a = db.get("contestAssessments", r.need("contestid"));
            for (JsonElement e : a.getAsJsonArray("assessment")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                for (JsonElement o : q.getAsJsonArray("options"))
                    if (o.getAsJsonObject().get("correct").getAsBoolean()) q.addProperty("correctAnswer", str(o.getAsJsonObject(), "name"));
                for (JsonElement ans : db.where("studentAnswers", "questionId", str(q, "id")))
                    if (str(ans.getAsJsonObject(), "studentId").equals(r.need("id"))) q.addProperty("answer", str(ans.getAsJsonObject(), "answer"));
                details.add(q);
            }
            JsonObject review = new JsonObject();
            review.add("questionDetails", details);
            JsonArray list = new JsonArray();
            list.add(review);
            return ok(list);
        });
    }

    /** The result a user posted for a level, if any. */
    private static JsonObject result(StubServer.Store db, String userId, String levelId) {
        for (JsonElement e : db.where("contestResults", "userId", userId))
            if (str(e.getAsJsonObject(), "levelId").equals(levelId)) return e.getAsJsonObject();
        return null;
    }
}
