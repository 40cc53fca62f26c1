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
            db.seed(JsonParser.parseString(SEED).getAsJsonObject());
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
        registerMore(s);
    }

    /**
     * Rewards ("rewardProfiles" by user id: stars, coins; catalogue "rewards"; "redeemRequests",
     * "deliveryAddresses"), leaderboards ("leaderBoard", "yrbLeaderBoard": rank, name, points), game
     * requests ("workshopRequests": userId, sessionId, gameId, title, date, status) with their spell-up
     * words ("spellUpWords": gameId, word) and results ("spellUpResults"), and the Young Ruskin Bond
     * gallery ("yrbGallery"), entries ("yrbEntries") and report views ("yrbReports").
     */
    static void registerMore(StubServer s) {
        StubServer.Store db = s.store;
        s.route("GET", "QuillonContestService/getUserRewardProfile/{userId}/{role}", r -> {
            JsonArray list = new JsonArray();
            JsonObject p = db.find("rewardProfiles", r.need("userId"));
            if (p != null) list.add(p);
            return ok(list);
        });
        s.route("GET", "QuillonContestService/getAllRedeemBy/{userId}/{role}", r -> ok(db.where("redeemRequests", "userId", r.need("userId"))));
        s.route("GET", "QuillonContestService/getAllRewards", r -> ok(db.list("rewards")));
        s.route("POST", "QuillonContestService/InsertUsersDeliveryAddress", r -> {
            r.need("userId");
            return ok("created", db.insert("deliveryAddresses", r.body()));
        });
        s.route("POST", "QuillonContestService/UpdateRewardProfileAndTransaction", r -> {
            JsonObject t = r.body();
            r.need("userId");
            r.need("rewardId");
            t.addProperty("status", "Requested");
            return ok("created", db.insert("redeemRequests", t));
        });
        s.route("GET", "QuillonContestService/getLeaderBoard/{userId}/{role}", r -> ok(db.list("leaderBoard")));
        s.route("GET", "QuillonContestService/getWorkshopRequests/{userId}", r -> ok(db.where("workshopRequests", "userId", r.need("userId"))));
        s.route("GET", "QuillonContestService/getSpellUpWords/{userId}/{sessionId}/{gameId}", r -> ok(db.where("spellUpWords", "gameId", r.need("gameId"))));
        s.route("POST", "QuillonContestService/InsertSpellUpContest", r -> {
            JsonObject sub = r.body();
            int score = 0;
            for (JsonElement a : sub.getAsJsonArray("answers")) score += a.getAsJsonObject().get("score").getAsInt();
            sub.remove("id");
            db.insert("spellUpResults", sub);
            for (JsonElement e : db.where("workshopRequests", "sessionId", str(sub, "sessionId"))) {
                JsonObject done = new JsonObject();
                done.addProperty("status", "COMPLETE");
                db.update("workshopRequests", str(e.getAsJsonObject(), "id"), done);
            }
            JsonObject attributes = new JsonObject();
            attributes.addProperty("score", score);
            JsonObject res = new JsonObject();
            res.add("attributes", attributes);
            return res;
        });
        s.route("GET", "QuillonContestService/getYRBGallery/{contestId}/{categoryId}", r -> ok(db.list("yrbGallery")));
        s.route("POST", "QuillonContestService/InsertYRBEntry", r -> {
            JsonObject e = r.body();
            r.need("userId");
            r.need("fileUrl");
            e.remove("id");
            db.insert("yrbEntries", e);
            return status();
        });
        s.route("PUT", "QuillonContestService/UpdateYRBEntry", r -> {
            JsonObject e = r.body();
            JsonObject old = db.first("yrbEntries", "userId", r.need("userId"));
            if (old == null) throw new StubServer.Fail(404, "no entry");
            db.update("yrbEntries", str(old, "id"), e);
            return status();
        });
        s.route("GET", "QuillonContestService/getYRBEntries/{userId}", r -> ok(db.where("yrbEntries", "userId", r.need("userId"))));
        s.route("GET", "QuillonContestService/getYRBLeaderBoard", r -> ok(db.list("yrbLeaderBoard")));
        s.route("GET", "QuillonContestService/getYRBReport/{userId}/{flag}", r -> {
            JsonObject v = new JsonObject();
            v.addProperty("userId", r.need("userId"));
            v.addProperty("flag", r.need("flag"));
            db.insert("yrbReports", v);
            return status();
        });
    }

    private static JsonObject status() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    /** The result a user posted for a level, if any. */
    private static JsonObject result(StubServer.Store db, String userId, String levelId) {
        for (JsonElement e : db.where("contestResults", "userId", userId))
            if (str(e.getAsJsonObject(), "levelId").equals(levelId)) return e.getAsJsonObject();
        return null;
    }
}
