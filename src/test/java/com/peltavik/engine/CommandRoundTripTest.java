/*
 * Checks that server commands in the heartbeat reply shape survive parsing and storage. reply
 * parses a body into a Command with HeartbeatRequest's Gson. The tests save what they get to
 * EngineDatabase and read it back, or check how unknown types and status bodies come out. The
 * plain Application in Config keeps the manifest's application class from starting.
 */
package com.peltavik.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonParser;
import com.peltavik.engine.action.Wait;
import com.peltavik.engine.cmd.Command;
import com.peltavik.engine.cmd.CommandFactory;
import com.peltavik.engine.cmd.DeviceAction;
import com.peltavik.engine.cmd.InstallProfile;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.profile.Profile;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.rules.AdminRule;
import com.peltavik.engine.rules.RulesProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Server commands as the heartbeat reply carries them, through CommandFactory, PluginManager and EngineDatabase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandRoundTripTest {

    private Context context;
    private EngineDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = EngineDatabase.getInstance(context);
    }

    private static Command reply(String json) {
        return HeartbeatRequest.gson().fromJson(json, Command.class);
    }

    @Test
    public void deviceActionIsStoredAndLoadsBackEqual() {
        // The single keys nested in the JSON pick the classes: DeviceAction for the command, then
        // Wait for the action.
        DeviceAction command = (DeviceAction) reply("{\"Command\":{\"DeviceAction\":{\"Action\":{\"WAIT\":{\"Timeout\":1}}}}}");
        Wait wait = (Wait) command.getAction();

        long id = db.save(wait);
        Wait loaded = db.getAction(id);

        assertEquals(wait, loaded);
        // A Timeout of 1 in the reply is expected back from getTimeout as 61000.
        assertEquals(61000, loaded.getTimeout());
        // Besides being equal, the two objects must also serialise to the same JSON through
        // CommandFactory's Gson.
        assertEquals(CommandFactory.getGson().toJson(wait), CommandFactory.getGson().toJson(loaded));
    }

    @Test
    public void installProfileIsStoredAndLoadsBackEqual() {
        InstallProfile command = (InstallProfile) reply("{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":7,"
                + "\"Name\":\"Rules\",\"Modified\":\"42\",\"RuleSettingsBusiness\":{\"Rules\":[{\"Id\":1,\"AdminRule\":{}}]}}}}}");
        Profile profile = command.getProfile();

        // The command's own save stores the profile. It is then read back by its Id, 7, and the
        // RuleSettingsBusiness body must bring it back as a RulesProfile.
        command.save(context);
        Profile loaded = db.getProfile(7);

        assertTrue(loaded instanceof RulesProfile);
        assertEquals(profile, loaded);
        assertEquals("Rules", loaded.getName());
        // Modified arrives as the string 42 and stays a string.
        assertEquals("42", loaded.modified);
    }

    @Test
    public void unknownTypesAreDropped() {
        InstallProfile command = (InstallProfile) reply("{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":8,"
                + "\"RuleSettingsBusiness\":{\"Rules\":[{\"Id\":1,\"NoSuchRule\":{}},{\"Id\":2,\"AdminRule\":{}}]}}}}}");
        RulesProfile profile = (RulesProfile) command.getProfile();

        // Of the two rules, the entry typed NoSuchRule is left out, so the list has size 1 and
        // holds only the AdminRule.
        assertEquals(1, profile.rules.size());
        assertTrue(profile.rules.get(0) instanceof AdminRule);
        // An unknown action name gives a DeviceAction whose action is null, not a parse error.
        assertNull(((DeviceAction) reply("{\"Command\":{\"DeviceAction\":{\"Action\":{\"NO_SUCH\":{}}}}}")).getAction());
    }

    @Test
    public void statusIsTheHeartbeatBody() {
        // forCommand puts the command name under Command. put adds further keys at the same level,
        // so the body is one flat object.
        HeartbeatStatus status = HeartbeatStatus.forCommand("Wipe");
        status.put("Reason", "lost");

        assertEquals(JsonParser.parseString("{\"Command\":\"Wipe\",\"Reason\":\"lost\"}"),
                JsonParser.parseString(HeartbeatRequest.gson().toJson(status)));
        // With null as the second argument to error, only Status and Reason appear in the body.
        assertEquals(JsonParser.parseString("{\"Status\":\"Error\",\"Reason\":\"timeout\"}"),
                JsonParser.parseString(HeartbeatRequest.gson().toJson(HeartbeatStatus.error("timeout", null))));
        // An acknowledgement carrying the reason No Change is expected to equal a plain one.
        assertEquals(HeartbeatStatus.acknowledged(), HeartbeatStatus.acknowledgedWithReason("No Change"));
    }
}
