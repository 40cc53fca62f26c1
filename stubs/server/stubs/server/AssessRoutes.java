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
            + "\"assessTexts\":[{\"id\":\"t31\",\"text\":\"Sam goes to school. His friends are happy.\"}],"
            + "\"questionBank\":[{\"id\":\"31\",\"board\":\"CBSE\",\"class\":\"5\",\"type\":\"MCQ\",\"title\":\"Tenses\","
            + "\"path\":\"http://lab-api.example:8080/AssessmentModule/texts/t31\",\"activityId\":\"5\",\"contentId\":\"7\"}],"
            + "\"mockTests\":[{\"id\":\"41\",\"downloadId\":\"41\",\"studentId\":\"12\",\"teacherId\":\"11\",\"teacherName\":\"Tara Teacher\","
            + "\"fileName\":\"Mock Test 1\",\"contentPath\":\"http://localhost:18089/files/mock/41.pdf\"}],"
            + "\"mockQuestions\":[{\"id\":\"411\",\"downloadId\":\"41\",\"type\":\"MCQ\",\"question\":\"Pick the verb.\",\"options\":["
            + "{\"id\":\"5\",\"name\":\"run\",\"correct\":true},{\"id\":\"6\",\"name\":\"blue\",\"correct\":false}]},"
            + "{\"id\":\"412\",\"downloadId\":\"41\",\"type\":\"Descriptive Question\",\"question\":\"Write about your school.\",\"options\":[]}],"
            + "\"questionPapers\":[{\"id\":\"1\",\"curriculumId\":\"5\",\"activityItem\":{\"id\":\"51\",\"name\":\"Grammar\",\"type\":\"assessment\"},"
            + "\"contents\":[{\"id\":\"511\",\"name\":\"Half-yearly paper\"},{\"id\":\"512\",\"name\":\"Annual paper\"}]}],"
            + "\"suggestions\":[{\"id\":\"81\",\"classId\":\"5\",\"subject\":\"12\",\"name\":\"Model answers\",\"type\":\"pdf\","
            + "\"path\":\"http://localhost:18089/files/suggest/81.pdf\"}]}";

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        db.seed(JsonParser.parseString(SEED).getAsJsonObject());

        s.route("GET", "AssessmentModule/lab-activities/assessment/{id}", r -> {
            JsonArray questions = db.where("assessQuestions", "assessmentId", r.need("id"));
            if (questions.size() == 0) throw new StubServer.Fail(404, "no assessment with id " + r.need("id"));
            return ok(questions);
        });
        // stand-in path: the question bank of a board and class
        s.route("GET", "AssessmentModule/lab-activities/questionBank/{board}/{class}", r -> {
            JsonArray bank = new JsonArray();
            for (JsonElement e : db.where("questionBank", "board", r.need("board")))
                if (str(e, "class").equals(r.need("class"))) bank.add(e);
            return ok(bank);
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
        // --- mock tests (stand-in paths) ---
        s.route("GET", "MockTest/assigned/{studentId}", r -> ok(db.where("mockTests", "studentId", r.need("studentId"))));
        s.route("GET", "MockTest/questions/{downloadId}", r -> {
            if (db.where("mockTests", "downloadId", r.need("downloadId")).size() == 0) throw new StubServer.Fail(404, "no mock test " + r.need("downloadId"));
            JsonArray questions = db.where("mockQuestions", "downloadId", r.need("downloadId"));
            return ok(questions);
        });
        // stand-in path: the teacher's feedback files on a mock test
        s.route("GET", "MockTest/feedback/{downloadId}", r -> ok(db.where("mockFeedback", "downloadId", r.need("downloadId"))));
        s.route("POST", "MockTest/submit/{userId}/{downloadId}", r -> {
            if (db.where("mockTests", "downloadId", r.need("downloadId")).size() == 0) throw new StubServer.Fail(404, "no mock test " + r.need("downloadId"));
            JsonObject submission = r.body().deepCopy();
            if (!submission.has("items")) throw new StubServer.Fail(400, "missing field items");
            submission.addProperty("userId", r.need("userId"));
            submission.addProperty("downloadId", r.need("downloadId"));
            return ok("submitted", db.insert("mockSubmissions", submission));
        });
        // --- one file of a user, answered as FilePath/FileName/FileSize (stand-in path) ---
        s.route("POST", "UploadImagesAndVideos/uploadFiles/{userId}", r -> {
            if (r.files.isEmpty()) throw new StubServer.Fail(400, "missing file part");
            JsonArray out = new JsonArray();
            for (StubServer.Upload u : r.files) {
                String key = r.need("userId") + "/" + u.fileName;
                s.uploads.put(key, u);
                JsonObject o = new JsonObject();
                o.addProperty("FilePath", s.url() + "/files/" + key);
                o.addProperty("FileName", u.fileName);
                o.addProperty("FileSize", String.valueOf(u.data.length));
                out.add(o);
            }
            return ok("uploaded", out);
        });
        // --- exam centre (stand-in paths) ---
        s.route("GET", "Exam/questionPaper/{curriculumId}/{paperId}", r -> {
            JsonObject paper = db.get("questionPapers", r.need("paperId"));
            if (!str(paper, "curriculumId").equals(r.need("curriculumId"))) throw new StubServer.Fail(404, "no paper for this class");
            return ok(paper);
        });
        s.route("GET", "Exam/suggestions/{classId}/{subject}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("suggestions", "classId", r.need("classId")))
                if (str(e, "subject").equals(r.need("subject"))) out.add(e);
            return ok(out);
        });
        s.route("POST", "backend/postContentStatus", r -> {
            r.need("userId");
            r.need("type");
            return ok("status saved", db.insert("contentStatus", r.fields()));
        });
        s.route("POST", "backend/postCurriculumActivityDetails", r -> {
            r.need("userId");
            return ok("status saved", db.insert("activityStatus", r.fields()));
        });
    }
}
