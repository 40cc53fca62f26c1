/*
 * Two static int tables, filled once when the class loads, let callers branch on the mobile
 * client's sign-in states and user states by integer case number.
 */
package app.assignment.detail2;

import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.results.SignInState;

// Lookup tables that map sign-in and user state ordinals to switch case numbers.
public final class AuthSwitchMaps {
    public static final int[] $SwitchMap$com$amazonaws$mobile$client$results$SignInState = new int[SignInState.values().length];
    public static final int[] $SwitchMap$com$amazonaws$mobile$client$UserState;

    static {
        // States not listed keep the array default of 0 on either table, and 0 matches none of the
        // case numbers assigned here.
        $SwitchMap$com$amazonaws$mobile$client$results$SignInState[SignInState.DONE.ordinal()] = 1;
        $SwitchMap$com$amazonaws$mobile$client$results$SignInState[SignInState.SMS_MFA.ordinal()] = 2;
        $SwitchMap$com$amazonaws$mobile$client$results$SignInState[SignInState.NEW_PASSWORD_REQUIRED.ordinal()] = 3;
        // Each table is sized by values().length, so every ordinal has a slot. For example, the
        // slot at the ordinal of SIGNED_OUT holds 2.
        $SwitchMap$com$amazonaws$mobile$client$UserState = new int[UserState.values().length];
        $SwitchMap$com$amazonaws$mobile$client$UserState[UserState.SIGNED_IN.ordinal()] = 1;
        $SwitchMap$com$amazonaws$mobile$client$UserState[UserState.SIGNED_OUT.ordinal()] = 2;
    }
}
