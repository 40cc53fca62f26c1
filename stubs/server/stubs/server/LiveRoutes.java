package stubs.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static stubs.server.Routes.ok;
import static stubs.server.Routes.str;

/** Routes of the live class area (stand-in paths under LiveClassServices/): classes, cancel, report, contents. */
final class LiveRoutes {
    private LiveRoutes() { }

    static JsonObject liveClass(String id, String title, LocalDateTime start, String meetingType) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("uid", id);
        o.addProperty("title", title);
        o.addProperty("url", "https://meet.example/" + id);
        o.addProperty("meetingType", meetingType);
        o.addProperty("webexUrl", "https://webex.example/" + id);
        o.addProperty("webexPassword", "pw" + id);
        o.addProperty("startTime", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        o.addProperty("teacherId", "11");
        o.addProperty("groupId", "21");
        o.addProperty("institutionId", "1");
        o.addProperty("hasAssessment", "Y");
        o.addProperty("hasContent", "Y");
        return o;
    }

    static void register(StubServer s) {
        StubServer.Store db = s.store;
        LocalDate today = LocalDate.now();
        db.insert("liveClasses", liveClass("41", "Grammar live", today.atTime(23, 30), "zoom"));
        db.insert("liveClasses", liveClass("42", "Reading live", today.plusDays(3).atTime(10, 0), "webex"));
        db.insert("liveClasses", liveClass("43", "Spelling live", today.minusDays(3).atTime(10, 0), "zoom"));
        for (String[] a : new String[][]{{"12", "Sam Student", "P"}, {"14", "Ria Student", "A"}, {"15", "Leo Student", "P"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("liveClassId", "43");
            o.addProperty("studentId", a[0]);
            o.addProperty("studentName", a[1]);
            o.addProperty("status", a[2]);
            db.insert("liveAttendance", o);
        }

        s.route("GET", "LiveClassServices/teacherLiveClasses/{teacherId}", r -> db.where("liveClasses", "teacherId", r.need("teacherId")));
        s.route("GET", "LiveClassServices/studentLiveClasses/{instituteId}/{studentId}", r -> db.where("liveClasses", "institutionId", r.need("instituteId")));
        s.route("GET", "LiveClassServices/cancelLiveClass/{meetingId}/{teacherId}", r -> {
            JsonObject c = db.get("liveClasses", r.need("meetingId"));
            if (!str(c, "teacherId").equals(r.need("teacherId"))) throw new StubServer.Fail(403, "not the class's teacher");
            return ok("cancelled", db.delete("liveClasses", r.need("meetingId")));
        });
        s.route("GET", "LiveClassServices/syncLiveClasses/{instituteId}/{userId}", r -> ok("synchronized", db.where("liveClasses", "teacherId", r.need("userId"))));
        s.route("POST", "LiveClassServices/updateScheduledLiveClass", r -> {
            JsonObject c = db.get("liveClasses", r.need("scheduleId"));
            JsonObject f = new JsonObject();
            f.addProperty("title", r.need("subject"));
            f.addProperty("description", r.opt("description"));
            f.addProperty("startTime", r.need("startTime"));
            f.addProperty("endTime", r.opt("endTime"));
            return ok("updated", db.update("liveClasses", str(c, "id"), f));
        });
        s.route("GET", "LiveClassServices/liveClassReport/{liveClassId}", r -> {
            db.get("liveClasses", r.need("liveClassId"));
            JsonObject o = new JsonObject();
            o.add("responseList", db.where("liveAttendance", "liveClassId", r.need("liveClassId")));
            return o;
        });
        s.route("POST", "LiveClassServices/attendance", r -> {
            r.need("live_class_id");
            return ok("attendance saved", db.insert("liveAttendance", r.fields()));
        });
        s.route("GET", "LiveClassServices/liveClassContent/{liveClassId}", r -> db.where("liveContents", "liveClassId", r.need("liveClassId")));
        s.route("GET", "LiveClassServices/liveClassAssessments/{liveClassId}", r -> db.where("liveAssessments", "liveClassId", r.need("liveClassId")));
    }
}
