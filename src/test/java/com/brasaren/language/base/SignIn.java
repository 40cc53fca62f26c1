/*
 * Signs a test in through the app's own OTP calls against the stub server. A user is found in the
 * server's "users" table by id or by role, and their primaryContactNumber goes to sendOtp. The OTP
 * from that answer goes straight to verifyOtp, and the verified answer is stored with
 * IntroActivity.saveSession. Both calls block, so the session exists once a method returns;
 * CommTestSupport sets the server address before it calls in.
 */
package com.brasaren.language.base;

import android.content.Context;
import app.register.location.AppSource;
import app.register.location.RegisterRequest;
import app.register.location.RegistrationDetails;
import com.brasaren.language.ui.intro.IntroActivity;
import com.brasaren.language.ui.intro.OtpCheck;
import com.brasaren.language.ui.intro.SignUpApi;
import com.google.gson.JsonElement;
import stubs.server.StubServer;

/** Signs in as the app's OTP step does: the stand-in's OTP for the user's number, verified, and its answer saved by IntroActivity. */
public final class SignIn {
    private SignIn() {}

    /** Signs in as the stand-in's user with this id. */
    public static void asUser(Context app, StubServer server, int userId) {
        withMobile(app, server.store.get("users", String.valueOf(userId)).get("primaryContactNumber").getAsString());
    }

    /** Signs in as the stand-in's first user with this role code (TA, S1, G1); false if it has none. */
    public static boolean asRole(Context app, StubServer server, String role) {
        // Users are scanned in the order the store lists them, so with several users of one role
        // the first listed wins; nothing is signed in when this returns false.
        for (JsonElement u : server.store.list("users"))
            if (role.equals(u.getAsJsonObject().get("role").getAsString())) {
                withMobile(app, u.getAsJsonObject().get("primaryContactNumber").getAsString());
                return true;
            }
        return false;
    }

    private static void withMobile(Context app, String mobile) {
        RegistrationDetails details = new RegistrationDetails();
        details.setMobile(mobile);
        SignUpApi api = SignUpApi.Companion.getInstance();
        // The token is empty and the app source fixed, so only the mobile number changes between
        // sign-ins; the OTP comes from the send answer's response list, not from any input.
        String otp = api.sendOtp(new RegisterRequest(new RegistrationDetails.Attachment.Token(""), new AppSource("ELSA", 1), details))
                .blockingGet().getResponseList().getOtp();
        // blockingGet waits for each answer in turn, so verification starts only after the OTP has
        // arrived; an error from either call is rethrown here and fails the test.
        IntroActivity.saveSession(app, api.verifyOtp(new OtpCheck(mobile, otp)).blockingGet().getResponseList());
    }
}
