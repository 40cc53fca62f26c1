/*
 * Holds two int tables indexed by enum ordinal, each sized from its enum's values() when the class
 * loads, so code can switch on a small case number instead of the enum constant. Any constant not
 * assigned below keeps the default 0, which matches no case.
 */
package app.assignment.attachment;

import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.results.SignInState;

// Lookup tables for switching over sign-in and user states
public final class AuthStateMap
{
    public static final int[] $SwitchMap$com$amazonaws$mobile$client$results$SignInState = new int[SignInState.values().length];
    public static final int[] $SwitchMap$com$amazonaws$mobile$client$UserState;

    static {
        $SwitchMap$com$amazonaws$mobile$client$results$SignInState[SignInState.DONE.ordinal()] = 1;
        $SwitchMap$com$amazonaws$mobile$client$results$SignInState[SignInState.SMS_MFA.ordinal()] = 2;
        $SwitchMap$com$amazonaws$mobile$client$results$SignInState[SignInState.NEW_PASSWORD_REQUIRED.ordinal()] = 3;
        $SwitchMap$com$amazonaws$mobile$client$UserState = new int[UserState.values().length];
        $SwitchMap$com$amazonaws$mobile$client$UserState[UserState.SIGNED_IN.ordinal()] = 1;
        $SwitchMap$com$amazonaws$mobile$client$UserState[UserState.SIGNED_OUT.ordinal()] = 2;
    }
}
