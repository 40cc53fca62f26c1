/*
 * Registers voting routes on the stub server (classmate listing, a friend vote, template listing
 * and a teacher vote) and seeds two templates when that table is empty. A second friend vote or
 * teacher vote from the same userId returns a failure envelope.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.PeopleRoutes.str;
import static stubs.server.Routes.ok;

/** Routes of voting: a student's classmates and the vote for one; thank-you templates and the vote for a teacher (stand-in paths). */
final class VotingRoutes {
    private VotingRoutes() { }

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        if (db.table("voteTemplates").isEmpty()) {
            for (int i = 1; i <= 2; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("id", String.valueOf(70 + i));
                t.addProperty("template_path", "/files/sample/vote-template-" + i + ".png");
                db.insert("voteTemplates", t);
            }
        }

        // classmates: active students of the user's institute and class, the user left out
        s.route("GET", "voting/friends/{userId}", r -> {
            JsonObject me = db.get("users", r.opt("userId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : PeopleRoutes.users(db, str(me, "institutionId"), "S1", true)) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "id").equals(str(me, "id")) || !str(u, "class").equals(str(me, "class"))) continue;
                JsonObject f = new JsonObject();
                f.addProperty("id", str(u, "id"));
                f.addProperty("name", str(u, "institutionUserName"));
                f.addProperty("imageUrl", str(u, "imageUrl"));
                out.add(f);
            }
            return ok(out);
        });
        s.route("POST", "voting/friend", r -> {
            String userId = r.need("userId");
            db.get("users", userId);
            JsonObject friend = db.get("users", r.need("friendId"));
            if (db.first("friendVotes", "userId", userId) != null) return StubServer.envelope("failure", "You have already voted", null);
            JsonObject v = new JsonObject();
            v.addProperty("userId", userId);
            v.addProperty("friendId", str(friend, "id"));
            return ok("voted", db.insert("friendVotes", v));
        });

        s.route("GET", "voting/templates", r -> ok(db.list("voteTemplates")));
        // the vote is what dashboard/teacherVoting/{userId} reads back (voted_for = teacherName)
        s.route("POST", "voting/teacher", r -> {
            String userId = r.need("userId");
            db.get("users", userId);
            if (db.first("votes", "userId", userId) != null) return StubServer.envelope("failure", "You have already voted", null);
            JsonObject v = r.fields();
            v.remove("id");
            v.addProperty("teacherName", (r.need("firstname") + " " + str(v, "lastname")).trim());
            JsonObject saved = db.insert("votes", v);
            JsonObject o = ok("voted", saved);
            o.getAsJsonObject("attributes").addProperty("voted_for", str(saved, "teacherName"));
            return o;
        });
    }
}
