/*
 * Seeds the store at registration with three live classes dated around today, their attendance,
 * two schedules, pre and post contents, one pre-assessment with a four-option question and one
 * meeting account. It then registers the live-class, schedule and assessment handlers over those
 * tables. ownOrNamed decides visibility: a row belongs to a user when its owner field matches, or
 * when its recipients name them directly or through a Group or Self whose members include them.
 * Schedule search compares "date" strings as text against fromDate and toDate, so all three must
 * share the yyyy-MM-dd'T'HH:mm:ss layout. createZoom stores both a live class and a matching
 * "Meeting" schedule.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
        o.addProperty("endTime", start.plusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        o.addProperty("description", title + " for class 5");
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

        for (Object[] a : new Object[][]{{"51", "Parents meeting", today.atTime(23, 59), "Meeting"},
                {"52", "Unit test plan", today.withDayOfMonth(1).atTime(8, 0), "Schedule"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (String) a[0]);
            o.addProperty("userId", "11");
            o.addProperty("title", (String) a[1]);
            o.addProperty("date", ((LocalDateTime) a[2]).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            o.addProperty("type", (String) a[3]);
            o.addProperty("meetingWith", "Class 5 A");
            db.insert("schedules", o);
        }
        s.route("GET", "ScheduleServices/schedules", r -> {
            String from = r.need("fromDate"), to = r.need("toDate");
            JsonArray found = new JsonArray();
            for (JsonElement e : ownOrNamed(db, "schedules", "userId", r.need("userId"))) {
                String d = str(e, "date");
                if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) found.add(e);
            }
            return found;
        });
        for (String[] a : new String[][]{{"61", "Verb warm-up", "pre_live_content"}, {"62", "Homework sheet", "post_live_content"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a[0]);
            o.addProperty("contentId", a[0]);
            o.addProperty("liveClassId", "41");
            o.addProperty("title", a[1]);
            o.addProperty("subject", "English");
            o.addProperty("teacherName", "Tara Teacher");
            o.addProperty("fileType", "application/pdf");
            o.addProperty("contentType", a[2]);
            db.insert("liveContents", o);
        }
        s.route("GET", "LiveClassServices/teacherLiveClasses/{teacherId}", r -> ownOrNamed(db, "liveClasses", "teacherId", r.need("teacherId")));
        s.route("GET", "LiveClassServices/studentLiveClasses/{instituteId}/{studentId}", r -> {
            // a class naming users or groups goes to its sender and those it names; one naming none to the institute
            JsonArray found = new JsonArray(), mine = ownOrNamed(db, "liveClasses", "teacherId", r.need("studentId"));
            for (JsonElement e : db.where("liveClasses", "institutionId", r.need("instituteId"))) {
                boolean names = false;
                JsonElement to = e.getAsJsonObject().get("recipients");
                if (to != null && to.isJsonArray()) for (JsonElement t : to.getAsJsonArray()) names |= !str(t, "id").isEmpty();
                if (!names || mine.contains(e)) found.add(e);
            }
            return found;
        });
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
            JsonObject joined = r.fields();
            joined.addProperty("liveClassId", r.need("live_class_id"));
            joined.addProperty("studentName", str(db.get("users", r.need("candidateId")), "institutionUserName"));
            return ok("attendance saved", db.insert("liveAttendance", joined));
        });
        s.route("GET", "LiveClassServices/liveClassContent/{liveClassId}", r -> db.where("liveContents", "liveClassId", r.need("liveClassId")));
        s.route("GET", "LiveClassServices/liveClassAssessments/{liveClassId}", r -> db.where("liveAssessments", "liveClassId", r.need("liveClassId")));
    
        // --- live-class pre/post assessments: types, questions, answers, marks ---
        JsonObject pre = new JsonObject();
        pre.addProperty("id", "71");
        pre.addProperty("liveClassId", "41");
        pre.addProperty("name", "Verbs pre-check");
        pre.addProperty("subject", "English");
        pre.addProperty("topic", "Verbs");
        pre.addProperty("tag", "pre_live_content");
        db.insert("liveAssessments", pre);
        JsonObject q = new JsonObject();
        q.addProperty("id", "81");
        q.addProperty("assessmentId", "71");
        q.addProperty("title", "Question 1");
        q.addProperty("text", "Pick the verb");
        JsonArray opts = new JsonArray();
        String[] words = {"run", "blue", "table", "slowly"};
        for (int i = 0; i < words.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", 91 + i);
            o.addProperty("text", words[i]);
            opts.add(o);
        }
        q.add("options", opts);
        q.add("answerKey", opts.get(0));
        db.insert("assessmentQuestions", q);
        s.route("GET", "LiveClassServices/assessment/types", r -> {
            JsonArray out = new JsonArray();
            String[] names = {"Multiple Choice Question", "Short Answer"};
            for (int i = 0; i < names.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("name", names[i]);
                t.addProperty("id", i + 1);
                out.add(t);
            }
            return out;
        });
        s.route("POST", "LiveClassServices/assessment/question", r -> {
            String assessmentId = r.need("assessmentId");
            JsonArray questions = r.body().getAsJsonArray("questions");
            if (questions == null || questions.size() == 0) throw new StubServer.Fail(400, "missing field questions");
            for (JsonElement e : questions) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.addProperty("assessmentId", assessmentId);
                db.insert("assessmentQuestions", n);
            }
            JsonObject out = new JsonObject();
            out.add("question", r.body());
            return out;
        });
        s.route("GET", "LiveClassServices/assessment/{assessmentId}/questions", r -> db.where("assessmentQuestions", "assessmentId", r.need("assessmentId")));
        s.route("GET", "LiveClassServices/assessment/{assessmentId}/students", r -> db.where("assessmentAnswers", "assessmentId", r.need("assessmentId")));
        s.route("GET", "LiveClassServices/assessment/{assessmentId}/answers/{studentId}", r -> {
            String student = r.need("studentId");
            JsonArray questions = new JsonArray();
            for (JsonElement e : db.where("assessmentQuestions", "assessmentId", r.need("assessmentId"))) {
                JsonObject qn = e.getAsJsonObject().deepCopy();
                for (JsonElement a : db.where("assessmentAnswers", "studentId", student)) {
                    JsonObject sub = a.getAsJsonObject();
                    if (!str(sub, "assessmentId").equals(r.opt("assessmentId"))) continue;
                    for (JsonElement d : sub.getAsJsonArray("answers")) {
                        JsonObject detail = d.getAsJsonObject();
                        if (!str(detail, "questionId").equals(str(qn, "id"))) continue;
                        JsonObject ev = new JsonObject();
                        ev.add("selectedOptionId", detail.get("optionId"));
                        ev.add("answerText", detail.get("text"));
                        ev.add("attachmentPath", detail.get("attachmentPath"));
                        qn.add("evaluation", ev);
                    }
                }
                questions.add(qn);
            }
            JsonObject sheet = new JsonObject();
            sheet.addProperty("studentId", Long.parseLong(student));
            JsonObject out = new JsonObject();
            out.add("first", questions);
            out.add("second", sheet);
            return out;
        });
        s.route("POST", "LiveClassServices/assessment/{assessmentId}/answers/{studentId}", r -> {
            JsonArray answers = r.body().getAsJsonArray("answers");
            if (answers == null || answers.size() == 0) throw new StubServer.Fail(400, "missing field answers");
            JsonObject sub = r.fields();
            sub.addProperty("assessmentId", r.need("assessmentId"));
            sub.addProperty("studentId", r.need("studentId"));
            return ok("answers submitted", db.insert("assessmentAnswers", sub));
        });
        s.route("POST", "LiveClassServices/assessment/{assessmentId}/marks/{studentId}", r -> {
            JsonObject m = com.google.gson.JsonParser.parseString(r.need("request")).getAsJsonObject();
            m.addProperty("assessmentId", r.need("assessmentId"));
            m.addProperty("studentId", r.need("studentId"));
            return ok("marks saved", db.insert("assessmentMarks", m));
        });
        s.route("POST", "LiveClassServices/assessment/{assessmentId}/feedback/{studentId}", r -> {
            r.need("marks");
            JsonObject f = r.fields();
            f.addProperty("assessmentId", r.need("assessmentId"));
            f.addProperty("studentId", r.need("studentId"));
            return ok("feedback saved", db.insert("assessmentMarks", f));
        });
        s.route("POST", "LiveClassServices/assessment/answerFile", r -> {
            r.need("path");
            JsonObject f = r.fields();
            f.remove("id");
            f.addProperty("assessmentId", r.need("id"));
            return ok("answer file submitted", db.insert("assessmentFiles", f));
        });

        // --- new schedules, appointments and Zoom live classes ---
        s.route("POST", "ScheduleServices/createSchedule", r -> saveSchedule(db, r, false));
        s.route("POST", "ScheduleServices/repeatSchedule", r -> saveSchedule(db, r, true));
        s.route("POST", "ScheduleServices/createZoom", r -> {
            String start = r.need("startDateTime");
            JsonObject c = liveClass(null, r.need("subject"), LocalDateTime.parse(start), "zoom");
            c.remove("id");
            c.addProperty("endTime", r.opt("endDateTime"));
            c.addProperty("description", r.opt("description"));
            c.addProperty("teacherId", r.need("userId"));
            c.addProperty("institutionId", r.opt("institutionId"));
            c.add("recipients", r.body().get("recipients"));
            JsonObject saved = db.insert("liveClasses", c);
            saved.addProperty("uid", str(saved, "id"));
            saved.addProperty("url", "https://meet.example/" + str(saved, "id"));
            JsonObject meeting = new JsonObject(); // also on the calendar of its sender and of those it names
            meeting.addProperty("title", r.need("subject"));
            meeting.addProperty("date", start);
            meeting.addProperty("type", "Meeting");
            meeting.addProperty("userId", r.need("userId"));
            meeting.add("recipients", r.body().get("recipients"));
            db.insert("schedules", meeting);
            JsonObject a = new JsonObject();
            a.addProperty("status", "success");
            a.addProperty("message", "Meeting scheduled");
            JsonObject out = new JsonObject();
            out.add("attributes", a);
            return out;
        });
        // the meeting (Zoom) account a host schedules with
        JsonObject zoom = new JsonObject();
        zoom.addProperty("userId", "11");
        zoom.addProperty("email", "teacher@school.example");
        zoom.addProperty("accountType", "Licensed");
        db.insert("zoomAccounts", zoom);
        s.route("GET", "LiveClassServices/zoomAccount/{userId}", r -> {
            JsonObject account = db.first("zoomAccounts", "userId", r.need("userId"));
            if (account == null) throw new StubServer.Fail(404, "no meeting account for user " + r.opt("userId"));
            return account;
        });
    }

    /** The table's rows whose owner field is the user or whose recipients name them: an "Individual" with their id,
     *  or a group ("Group", or the SELF form's "Self") they are a member of. */
    static JsonArray ownOrNamed(StubServer.Store db, String table, String owner, String userId) {
        JsonArray found = new JsonArray();
        for (JsonElement e : db.list(table)) {
            boolean named = str(e, owner).equals(userId);
            JsonElement to = e.getAsJsonObject().get("recipients");
            if (to != null && to.isJsonArray()) for (JsonElement t : to.getAsJsonArray()) {
                String type = str(t, "type"), id = str(t, "id");
                if ("Individual".equals(type) && id.equals(userId)) named = true;
                if (("Group".equals(type) || "Self".equals(type)) && !id.isEmpty())
                    for (JsonElement m : PeopleRoutes.members(db, id)) if (str(m, "studentId").equals(userId)) named = true;
            }
            if (named) found.add(e);
        }
        return found;
    }

    static JsonObject saveSchedule(StubServer.Store db, StubServer.Req r, boolean repeating) {
        JsonObject o = new JsonObject();
        o.addProperty("title", r.need("title"));
        o.addProperty("date", r.need("startDate"));
        o.addProperty("endDate", r.opt("endDate"));
        o.addProperty("description", r.opt("description"));
        o.addProperty("type", r.opt("appointmentType"));
        o.addProperty("userId", r.opt("userId"));
        o.addProperty("institutionId", r.opt("institutionId"));
        o.add("recipients", r.body().get("recipients"));
        if (repeating) o.addProperty("terminateDate", r.need("terminateDate"));
        db.insert("schedules", o);
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        out.addProperty("message", "Schedule created");
        return out;
    }
}
