package com.peltavik.engine.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.volley.VolleyError;
import com.google.gson.JsonParser;
import com.peltavik.adam.EngineReset;
import com.peltavik.engine.action.Message;
import com.peltavik.engine.action.PendingActionReceiver;
import com.peltavik.engine.activity.MotdActivity;
import com.peltavik.engine.admin.AdminReceiver;
import com.peltavik.engine.db.Data;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.info.Device;
import com.peltavik.engine.info.DeviceInfoService;
import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatCallback;
import com.peltavik.engine.request.HeartbeatRequest;
import com.peltavik.engine.request.HeartbeatStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.server.ManagementServer;

/** Rules as the server installs them and the broadcasts that re-check them, against the management-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final String PATH = "/mdm/acme/d1";

    private ManagementServer server;
    private Application app;
    private EngineDatabase db;
    private TelephonyManager telephony;
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ManagementServer.start("{\"Tenant\":\"acme\"}", null);
        app = RuntimeEnvironment.getApplication();
        db = EngineDatabase.getInstance(app);
        telephony = app.getSystemService(TelephonyManager.class);
        Tenant tenant = Tenant.getInstance(app);
        tenant.hostUrl = server.url();
        tenant.tenant = "acme";
        tenant.save(app);
        Tenant.clearCache();
        Device device = Device.getInstance(app);
        device.setDeviceId("d1");
        device.save(app);
        HeartbeatRequest.assignCallback(new HeartbeatCallback() {
            public void onStatusChanged(HeartbeatStatus status) { seen.add(status == null ? "end" : status.getStatus()); }
            public void onFailure(VolleyError error) { seen.add(error.getClass().getSimpleName()); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        EngineReset.afterRun();
    }

    @Test
    public void aDelayedViolationActionWaitsForItsAlarm() {
        Device.getInstance(app).setRooted(true);
        install("{\"Id\":1,\"Rooted\":{\"ViolationActions\":[{\"MESSAGE\":{\"Message\":\"rooted\",\"Delay\":1}}]}}");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        await(() -> pendingActionAlarm(alarms) != null);

        List<Message> pending = db.getDuePendingActions(Long.MAX_VALUE);
        assertEquals("rooted", pending.get(0).getMessage());
        assertEquals(db.getEarliestPendingActionTime(), pendingActionAlarm(alarms).triggerAtTime);
        assertNull(shadowOf(app).peekNextStartedActivity());

        alarms.fireAlarm(pendingActionAlarm(alarms));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(MotdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(db.getDuePendingActions(Long.MAX_VALUE).isEmpty());
        await(() -> db.getActions(Message.class).get(0).getStatus() == Data.Status.Completed);
        assertEquals(Data.Status.Completed, db.getActions(Message.class).get(0).getStatus());
    }

    @Test
    public void aViolatedRuleResentWithoutActionsDropsItsPendingAction() {
        Device.getInstance(app).setRooted(true);
        install("{\"Id\":1,\"Rooted\":{\"ViolationActions\":[{\"MESSAGE\":{\"Message\":\"rooted\",\"Delay\":1}}]}}");
        await(() -> !db.getDuePendingActions(Long.MAX_VALUE).isEmpty());
        seen.clear();

        install("2", "{\"Id\":1,\"Rooted\":{}}");

        assertTrue(db.getDuePendingActions(Long.MAX_VALUE).isEmpty());
    }

    @Test
    public void roamingReceiverReportsTheViolation() {
        install("{\"Id\":2,\"Roaming\":{}}");
        shadowOf(telephony).setIsNetworkRoaming(true);

        app.sendBroadcast(new Intent("android.intent.action.SERVICE_STATE"));
        await(() -> server.bodies(PATH).stream().anyMatch(b -> b.contains("RuleChange")));

        assertRuleChange(2, RulesCommand.TYPE_VIOLATION);
    }

    @Test
    public void simReceiverReportsAChangedSimAndRefreshesTheDeviceInfo() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimSerialNumber("8901");
        install("{\"Id\":3,\"SIMCardRemoved\":{}}");
        shadowOf(telephony).setSimSerialNumber("8902");

        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        await(() -> server.bodies(PATH).stream().anyMatch(b -> b.contains("RuleChange")));

        assertRuleChange(3, RulesCommand.TYPE_VIOLATION);
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> DeviceInfoService.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void adminDisabledWipes() {
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(AdminReceiver.getComponent(app)));
        ActivityManager activities = app.getSystemService(ActivityManager.class);
        await(() -> shadowOf(activities).isApplicationUserDataCleared());

        assertTrue(server.bodies(PATH).toString(), received("{\"Command\":\"Wipe\",\"Reason\":\"USER_INITIATED_WIPE\"}"));
        assertTrue(shadowOf(activities).isApplicationUserDataCleared());
    }

    @Test
    public void passwordChangedBringsThePasswordRuleBackIntoCompliance() {
        Rule rule = new PasswordComplianceRule();
        rule.setId(4);
        rule.setViolation(true);
        rule.save(app);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActivePasswordSufficient(true);

        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED).setComponent(AdminReceiver.getComponent(app)));
        await(() -> server.bodies(PATH).stream().anyMatch(b -> b.contains("RuleChange")));

        assertRuleChange(4, RulesCommand.TYPE_COMPLIANCE);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> AdminReceiver.PASSWORD_SET_ACTION.equals(i.getAction())));
    }

    private void install(String rule) {
        install("1", rule);
    }

    private void install(String modified, String rule) {
        server.enqueue("d1", "{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":7,\"Name\":\"Rules\",\"Modified\":\"" + modified + "\","
                + "\"RuleSettingsBusiness\":{\"Rules\":[" + rule + "]}}}}}");
        HeartbeatRequest.send();
        await(() -> seen.contains("end"));
    }

    private void assertRuleChange(long ruleId, int type) {
        assertTrue(server.bodies(PATH).toString(), received("{\"Command\":\"RuleChange\",\"RuleId\":" + ruleId + ",\"RuleTypeId\":" + type + "}"));
        assertEquals(type == RulesCommand.TYPE_VIOLATION, db.getRule(ruleId).isViolation());
    }

    private static ShadowAlarmManager.ScheduledAlarm pendingActionAlarm(ShadowAlarmManager alarms) {
        return alarms.getScheduledAlarms().stream().filter(a -> PendingActionReceiver.PENDING_ACTION.equals(
                shadowOf(a.operation).getSavedIntent().getAction())).findFirst().orElse(null);
    }

    private boolean received(String status) {
        return server.bodies(PATH).stream().anyMatch(b -> JsonParser.parseString(status).equals(JsonParser.parseString(b)));
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
