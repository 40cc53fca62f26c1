package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static stubs.server.Routes.ok;
import static stubs.server.Routes.str;

/** Routes of the teacher's mock tests (stand-in paths): make one from activity contents, give it, history, feedback. */
final class MockRoutes {
    private MockRoutes() { }

    /** Seed: CBSE class 5 activities with their contents' questions; test 41 (AssessRoutes) as teacher 11's paper. */
    static final String SEED = "{\"mockActivities\":["
            + "{\"id\":\"71\",\"board\":\"1\",\"class\":\"5\",\"title\":\"Grammar\",\"sections\":[{\"contents\":["
            + "{\"id\":\"711\",\"title\":\"Tenses\"},{\"id\":\"712\",\"title\":\"Verbs\"}]}]},"
            + "{\"id\":\"72\",\"board\":\"1\",\"class\":\"5\",\"title\":\"Reading\",\"sections\":[{\"contents\":["
            + "{\"id\":\"721\",\"title\":\"The lost kite\"}]}]}],"
            + "\"mockContentQuestions\":["
            + "{\"id\":\"7111\",\"contentId\":\"711\",\"type\":\"MCQ\",\"question\":\"He ___ home.\",\"options\":["
            + "{\"id\":\"7\",\"name\":\"went\",\"correct\":true},{\"id\":\"8\",\"name\":\"go\",\"correct\":false}]},"
            + "{\"id\":\"7121\",\"contentId\":\"712\",\"type\":\"MCQ\",\"question\":\"Which word is a verb?\",\"options\":["
            + "{\"id\":\"9\",\"name\":\"sing\",\"correct\":true},{\"id\":\"10\",\"name\":\"green\",\"correct\":false}]},"
            + "{\"id\":\"7211\",\"contentId\":\"721\",\"type\":\"Descriptive Question\",\"question\":\"Why did the kite fly away?\",\"options\":[]}],"
            + "\"mockPapers\":[{\"id\":\"41\",\"teacherId\":\"11\",\"fileName\":\"Mock Test 1\",\"board\":\"CBSE\",\"className\":\"5\","
            + "\"contentPath\":\"http://localhost:18089/files/mock/41.pdf\"}]}";

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        db.seed(JsonParser.parseString(SEED).getAsJsonObject());

        s.route("GET", "MockTest/activities/{userId}/{boardId}/{classId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("mockActivities", "board", r.need("boardId")))
                if (str(e, "class").equals(r.need("classId"))) out.add(e);
            return ok(out);
        });
        s.route("POST", "MockTest/create/{userId}", r -> {
            JsonObject b = r.body();
            if (!b.has("contentIds") || b.getAsJsonArray("contentIds").size() == 0) throw new StubServer.Fail(400, "missing field contentIds");
            JsonObject board = db.find("boards", r.need("boardId"));
            JsonObject paper = new JsonObject();
            paper.addProperty("teacherId", r.need("userId"));
            paper.addProperty("board", board == null ? r.need("boardId") : str(board, "boardName"));
            paper.addProperty("className", r.need("className"));
            paper.addProperty("mockType", r.opt("mockType"));
            paper = db.insert("mockPapers", paper);
            String id = str(paper, "id");
            paper.addProperty("fileName", "Mock Test " + id);
            paper.addProperty("contentPath", s.url() + "/files/mock/" + id + ".pdf");
            JsonArray questions = new JsonArray();
            for (JsonElement c : b.getAsJsonArray("contentIds"))
                for (JsonElement q : db.where("mockContentQuestions", "contentId", c.getAsString())) {
                    JsonObject copy = q.getAsJsonObject().deepCopy();
                    copy.remove("id");
                    copy.addProperty("downloadId", id);
                    questions.add(db.insert("mockQuestions", copy));
                }
            give(db, paper, b);
            JsonObject out = new JsonObject();
            out.addProperty("downloadId", id);
            out.add("fileName", paper.get("fileName"));
            out.add("contentPath", paper.get("contentPath"));
            out.add("questions", questions);
            return ok("created", out);
        });
        s.route("POST", "MockTest/assign", r -> ok("assigned", give(db, db.get("mockPapers", r.need("testId")), r.body())));
        s.route("GET", "MockTest/history/{teacherId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("mockPapers", "teacherId", r.need("teacherId"))) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("downloadId", str(p, "id"));
                p.addProperty("students", db.where("mockTests", "downloadId", str(p, "id")).size());
                out.add(p);
            }
            return ok(out);
        });
        s.route("GET", "MockTest/students/{downloadId}", r -> {
            String id = r.need("downloadId");
            JsonObject paper = db.get("mockPapers", id);
            JsonArray out = new JsonArray();
            for (JsonElement t : db.where("mockTests", "downloadId", id)) {
                String student = str(t, "studentId");
                JsonObject user = db.find("users", student), row = new JsonObject(), done = null;
                for (JsonElement e : db.where("mockSubmissions", "downloadId", id)) if (str(e, "userId").equals(student)) done = e.getAsJsonObject();
                row.addProperty("studentId", student);
                row.addProperty("studentName", user == null ? student : str(user, "institutionUserName"));
                row.addProperty("type", paper.has("passage") ? "others" : "questions");
                for (String k : new String[]{"passage", "passageDesc", "isPassage"}) if (paper.has(k)) row.add(k, paper.get(k));
                for (JsonElement f : db.where("mockFeedback", "downloadId", id)) if (str(f, "studentId").equals(student)) row.add("feedback", f.getAsJsonObject().get("remarks"));
                JsonArray questions = new JsonArray();
                for (JsonElement q : db.where("mockQuestions", "downloadId", id)) {
                    JsonObject copy = q.getAsJsonObject().deepCopy();
                    if (done != null) for (JsonElement i : done.getAsJsonArray("items")) {
                        JsonObject item = i.getAsJsonObject();
                        if (!str(item, "questionId").equals(str(copy, "id"))) continue;
                        String answer = str(item, "answer");
                        for (JsonElement o : copy.getAsJsonArray("options")) if (str(o, "id").equals(str(item, "optionId"))) answer = str(o, "name");
                        copy.addProperty("answer", answer);
                        if (!str(item, "fileUrl").isEmpty()) {
                            copy.add("fileUrl", item.get("fileUrl"));
                            copy.addProperty("fileName", str(item, "fileUrl").substring(str(item, "fileUrl").lastIndexOf('/') + 1));
                            row.add("filePath", item.get("fileUrl"));
                        }
                    }
                    questions.add(copy);
                }
                row.add("questions", questions);
                out.add(row);
            }
            return ok(out);
        });
        s.route("POST", "MockTest/feedback/{studentId}/{downloadId}", r -> {
            JsonObject paper = db.get("mockPapers", r.need("downloadId"));
            JsonObject f = new JsonObject();
            f.addProperty("downloadId", r.need("downloadId"));
            f.addProperty("studentId", r.need("studentId"));
            f.addProperty("contentType", "pdf"); // the student reads it beside the paper
            f.add("contentPath", paper.get("contentPath"));
            String more = r.opt("additionFeedback");
            f.addProperty("remarks", r.need("feedback") + (more == null || more.isEmpty() ? "" : "\n" + more));
            return ok("feedback saved", db.insert("mockFeedback", f));
        });
    }

    /** Gives [paper] to the students and the members of the groups named in [to]; each student once. */
    private static JsonArray give(StubServer.Store db, JsonObject paper, JsonObject to) {
        JsonArray students = new JsonArray(), out = new JsonArray();
        if (to.has("studentIds")) students.addAll(to.getAsJsonArray("studentIds"));
        if (to.has("groupIds")) for (JsonElement g : to.getAsJsonArray("groupIds"))
            for (JsonElement m : db.where("groupMembers", "groupID", g.getAsString())) students.add(m.getAsJsonObject().get("studentId"));
        JsonObject teacher = db.find("users", str(paper, "teacherId"));
        for (JsonElement st : students) {
            boolean given = false;
            for (JsonElement t : db.where("mockTests", "downloadId", str(paper, "id"))) given |= str(t, "studentId").equals(st.getAsString());
            if (given) continue;
            JsonObject t = new JsonObject();
            t.addProperty("downloadId", str(paper, "id"));
            t.addProperty("studentId", st.getAsString());
            t.addProperty("teacherId", str(paper, "teacherId"));
            t.addProperty("teacherName", teacher == null ? "" : str(teacher, "institutionUserName"));
            t.add("fileName", paper.get("fileName"));
            t.add("contentPath", paper.get("contentPath"));
            out.add(db.insert("mockTests", t));
        }
        return out;
    }
}
