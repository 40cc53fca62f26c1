package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import static stubs.server.Routes.ok;
import static stubs.server.Routes.str;

/** Routes of the assessment area: questions, reading texts, answers, marks, activity status. */
final class AssessRoutes {
    private AssessRoutes() { }

    /** Seed: assessment 31 (two choice questions, reading text "t31"). */
    static final String SEED = "{\"assessQuestions\":["
            + "{\"id\":\"311\",\"assessmentId\":\"31\",\"question\":\"She ___ to school.\",\"options\":["
            + "{\"id\":\"1\",\"name\":\"go\",\"correct\":false},{\"id\":\"2\",\"name\":\"goes\",\"correct\":true}]},"
            + "{\"id\":\"312\",\"assessmentId\":\"31\",\"question\":\"They ___ happy.\",\"options\":["
            + "{\"id\":\"3\",\"name\":\"are\",\"correct\":true},{\"id\":\"4\",\"name\":\"is\",\"correct\":false}]}],"
            + "\"assessTexts\":[{\"id\":\"t31\",\"text\":\"Sam goes to school. His friends are happy.\"}]}";

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        JsonObject seed = JsonParser.parseString(SEED).getAsJsonObject();
        for (String table : seed.keySet()) for (JsonElement e : seed.getAsJsonArray(table)) db.insert(table, e.getAsJsonObject());

        s.route("GET", "AssessmentModule/lab-activities/assessment/{id}", r -> {
            JsonArray questions = db.where("assessQuestions", "assessmentId", r.need("id"));
            if (questions.size() == 0) throw new StubServer.Fail(404, "no assessment with id " + r.need("id"));
            return ok(questions);
        });
        // stand-in path: reading texts are fetched by URL
        s.route("GET", "AssessmentModule/texts/{id}", r ->
                new StubServer.Reply(200, "text/plain", str(db.get("assessTexts", r.need("id")), "text").getBytes(StandardCharsets.UTF_8)));
        s.route("POST", "AssessmentModule/lab-activities/InsertStudentAnswer", r -> {
            if (r.json == null || !r.json.isJsonArray()) throw new StubServer.Fail(400, "missing answers");
            int coins = 0;
            for (JsonElement e : r.json.getAsJsonArray()) {
                JsonObject answer = db.insert("studentAnswers", e.getAsJsonObject());
                JsonObject question = db.find("assessQuestions", str(answer, "questionId"));
                if (question != null) for (JsonElement o : question.getAsJsonArray("options"))
                    if (o.getAsJsonObject().get("correct").getAsBoolean() && str(o, "id").equals(str(answer, "answerId"))) coins++;
            }
            JsonObject list = new JsonObject();
            list.addProperty("coins", coins);
            return ok("answers saved", list);
        });
        s.route("POST", "AssessmentModule/lab-activities/InsertAssessment", r -> {
            r.need("studentId");
            r.need("assessmentId");
            return ok("marks saved", db.insert("assessmentMarks", r.fields()));
        });
        s.route("POST", "backend/postCurriculumActivityDetails", r -> {
            r.need("userId");
            return ok("status saved", db.insert("activityStatus", r.fields()));
        });
    }
}
