package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.Routes.ok;

/**
 * My Library, content viewers and downloads (issue 7). Tables: "libraryContents" (created by CreateContentWorker),
 * "libraryContentStatus" (student viewing reports), "curriculumMedia" {contentId, id, name, type, url, section},
 * "curriculumAssessmentTypes" {contentId, id, type, title}, "mediaStatus" (player reports), "contentActions"
 * (likes/downloads), "coins" {contentId, userId, coins, type}, "contentResults" {contentId, userId, type, score}.
 */
final class LibraryRoutes {
    private LibraryRoutes() { }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static void register(StubServer s) {
        StubServer.Store db = s.store;

        s.route("POST", "my_Library/myLibrary/createContent", r -> {
            JsonObject body = r.body();
            if (str(body, "name") == null && str(body, "text") == null) throw new StubServer.Fail(400, "content name missing");
            db.insert("libraryContents", body);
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
    }
}
