/*
 * Robolectric tests for the contest rewards and their redeem flow, game requests with the spell-up
 * game, and the leaderboard, run against the server from ContestTestSupport. Tests seed JSON rows
 * into server.store tables, launch a screen, follow each started intent with next, and locate
 * views by their shown text through find. Each test then reads back what the screens posted to the
 * store. server is used from static code, so its tables are shared; clearTables empties the ones
 * used here before each test.
 */
package com.brasaren.language.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import app.common.data.Resource;
import app.core.main.feature.contest.workshop.WorkshopViewModel;
import app.core.network.ServerConfig;
import com.brasaren.language.R;
import com.brasaren.language.ui.contest.myrewards.MyRewardsActivity;
import com.brasaren.language.ui.contest.redeemrewards.RedeemRequestActivity;
import com.brasaren.language.ui.contest.redeemrewards.RedeemRequestAddressActivity;
import com.brasaren.language.ui.contest.redeemrewards.RedeemRewardActivity;
import com.brasaren.language.ui.contest.request.WorkshopRequestActivity;
import com.brasaren.language.ui.contest.ruskin.leadersboard.LeaderBoardActivity;
import com.brasaren.language.ui.contest.spellup.SpellUpContestActivity;
import com.brasaren.language.ui.quiz.GameScoreCardActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rewards and their redeem requests, game requests with the spell-up game, and the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class RewardsGamesTest extends ContestTestSupport {

    @Before
    public void clearTables() {
        for (String t : new String[]{"rewardProfiles", "rewards", "redeemRequests", "deliveryAddresses", "workshopRequests",
                "spellUpWords", "spellUpResults", "leaderBoard"}) server.store.table(t).clear();
    }

    private static void seed(String table, String json) {
        // Parses json as an array and inserts each element into table; an element that is not an
        // object fails the cast, and a non-array string fails getAsJsonArray.
        for (Object e : JsonParser.parseString(json).getAsJsonArray()) server.store.insert(table, (JsonObject) e);
    }

    private Activity next(Class<? extends Activity> type) {
        // Takes the oldest recorded start from the application's shadow and checks its target; a
        // click that started nothing leaves intent null and fails here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Launching with the recorded intent carries its extras to the next screen.
        return launch(type, intent);
    }

    @Test
    public void rewardsAreListedAndRedeemed() throws Exception {
        seed("rewardProfiles", "[{\"id\":\"12\",\"stars\":5,\"coins\":40}]");
        seed("rewards", "[{\"Id\":\"71\",\"name\":\"Story book\",\"path\":\"\",\"stars\":\"2\",\"coins\":\"20\"}]");
        Activity rewards = launch(MyRewardsActivity.class, new Intent(app, MyRewardsActivity.class));
        // The profile loads asynchronously; both labels come from the seeded stars 5 and coins 40.
        idleUntil(() -> find(rewards, "Stars: 5") != null);
        assertNotNull(find(rewards, "Coins: 40"));

        find(rewards, "Redeem rewards").performClick();
        Activity catalogue = next(RedeemRewardActivity.class);
        idleUntil(() -> find(catalogue, "Story book") != null);
        // The row's text joins the seeded name, stars and coins.
        find(catalogue, "Story book: 2 stars, 20 coins").performClick();
        Activity request = next(RedeemRequestActivity.class);
        find(request, "Redeem").performClick();
        Activity address = next(RedeemRequestAddressActivity.class);

        // The fields are siblings of the Submit button; child 0 is skipped here and by the loop
        // below, so child 1 is the name field.
        LinearLayout form = (LinearLayout) find(address, "Submit").getParent();
        // Submitting the empty form sets the name error and posts nothing.
        find(address, "Submit").performClick();
        EditText name = (EditText) form.getChildAt(1);
        assertEquals("Please enter Name", name.getError().toString());
        assertEquals(0, server.store.list("redeemRequests").size());

        String[] values = {"Meena", "12 Mall Road", "Mussoorie", "248179", "9000002222"};
        // The values go in order to name, street, city, pincode and phone, offset by one past
        // child 0.
        for (int i = 0; i < values.length; i++) ((EditText) form.getChildAt(i + 1)).setText(values[i]);
        find(address, "Submit").performClick();
        // The screen finishes once the request has been accepted.
        idleUntil(address::isFinishing);

        // The request carries the profile id, the reward's Id and its coins, all as strings, while
        // the city is stored in the separate address table.
        JsonObject sent = server.store.list("redeemRequests").get(0).getAsJsonObject();
        assertEquals("12", sent.get("userId").getAsString());
        assertEquals("71", sent.get("rewardId").getAsString());
        assertEquals("20", sent.get("coins").getAsString());
        assertEquals("Mussoorie", server.store.list("deliveryAddresses").get(0).getAsJsonObject().get("city").getAsString());
        assertEquals("Redeem request sent", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the requested game and spells its two words, the second wrong; beforeLast runs before the last word's "Next". */
    private Activity play(Activity requests, Runnable beforeLast) throws Exception {
        find(requests, "Spell Up").performClick();
        Activity game = next(SpellUpContestActivity.class);
        // ViewModelProviders.of on the game activity returns the view model the screen itself
        // uses, so the test can wait for its words to load as Resource.Success before starting.
        WorkshopViewModel words = ViewModelProviders.of((FragmentActivity) game).get(WorkshopViewModel.class);
        idleUntil(() -> words.contestItems().getValue() instanceof Resource.Success);
        game.findViewById(R.id.btnStartContest).performClick();
        idleUntil(() -> find(game, "Word 1 of 2") != null);
        // The answer box is the third child of the Next button's parent, and the same box is
        // reused for every word.
        EditText input = (EditText) ((LinearLayout) find(game, "Next").getParent()).getChildAt(2);
        // The first answer matches the seeded word; the second, typed before beforeLast runs,
        // misses a letter of the other.
        input.setText("apple");
        find(game, "Next").performClick();
        input.setText("rivr");
        beforeLast.run();
        find(game, "Next").performClick();
        find(game, "Next").performClick(); // a tap after the last word, while the result is sent, is ignored
        return game;
    }

    @Test
    public void aGameRequestStartsTheSpellUpGameAndItsScoreIsSent() throws Exception {
        // Two requests for user 12; only session 31 is Spell Up and still INCOMPLETE, and its
        // gameId 5 matches the seeded words.
        seed("workshopRequests", "[{\"userId\":\"12\",\"sessionId\":\"31\",\"gameId\":\"5\",\"title\":\"Spell Up\",\"date\":\"14 Dec\",\"status\":\"INCOMPLETE\"},"
                + "{\"userId\":\"12\",\"sessionId\":\"30\",\"gameId\":\"4\",\"title\":\"Word Hunt\",\"date\":\"10 Dec\",\"status\":\"COMPLETE\"}]");
        seed("spellUpWords", "[{\"gameId\":\"5\",\"word\":\"apple\"},{\"gameId\":\"5\",\"word\":\"river\"}]");
        Activity requests = launch(WorkshopRequestActivity.class, new Intent(app, WorkshopRequestActivity.class));
        idleUntil(() -> find(requests, "Spell Up") != null);
        assertNotNull(find(requests, "Word Hunt"));

        // Pointing the server config at localhost port 1 just before the last Next makes the
        // result upload fail, as nothing normally listens there.
        Activity failed = play(requests, () -> ServerConfig.INSTANCE.init("http://localhost:1/")); // the network goes before the result
        idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress bar is hidden and no result is stored.
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
        assertEquals(0, server.store.list("spellUpResults").size());
        // The config is pointed back at the test server, with its trailing slash, before the game
        // is played again from the same request list.
        ServerConfig.INSTANCE.init(server.url() + "/");
        Activity game = play(requests, () -> { });
        idleUntil(() -> server.store.list("spellUpResults").size() == 1);
        idleUntil(game::isFinishing);

        JsonObject result = server.store.list("spellUpResults").get(0).getAsJsonObject();
        // The session id is sent as a number although the seeded request holds it as a string.
        assertEquals(31, result.get("sessionId").getAsInt());
        JsonArray answers = result.getAsJsonArray("answers");
        // Index 1 is the second word, its misspelling kept as typed.
        assertEquals("rivr", answers.get(1).getAsJsonObject().get("input").getAsString());
        // The score card is the next recorded start after the game, with its score as a string
        // extra.
        Intent score = shadowOf(app).getNextStartedActivity();
        assertEquals(GameScoreCardActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("10", score.getStringExtra("score"));
        // Sending the result also marks the request COMPLETE on the server.
        assertEquals("COMPLETE", server.store.first("workshopRequests", "sessionId", "31").get("status").getAsString());
    }

    @Test
    public void leaderboardShowsTheRanking() throws Exception {
        seed("leaderBoard", "[{\"rank\":1,\"name\":\"Kishen\",\"points\":120},{\"rank\":2,\"name\":\"Meena\",\"points\":80}]");
        Activity board = launch(LeaderBoardActivity.class, new Intent(app, LeaderBoardActivity.class));
        idleUntil(() -> find(board, "Meena") != null);
        // Each row joins rank, name and points in one line.
        assertNotNull(find(board, "1. Kishen: 120 points"));
    }
}
