package com.peltavik.dms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavik.mdm.MdmRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rentazo.RemoteDmsServiceListenerStub;
import rentazo.RemoteDmsStub;

/** Another app binds RemoteDmsService and asks for a version check, which the management server answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteDmsServiceTest {
    private MdmRun run;

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void versionCheckGoesToTheServerAndItsStatusBack() throws Exception {
        run = new MdmRun();
        run.server.enqueue("d1", "{\"Status\":3}");
        List<Integer> exits = new ArrayList<>();

        RemoteDmsStub.asInterface(Robolectric.setupService(RemoteDmsService.class).onBind(new Intent()))
                .requestVersionCheck("guid-7", "2.1", "com.corp.notes", new RemoteDmsServiceListenerStub() {
                    public void notifyExit(int state) { exits.add(state); }
                });
        MdmRun.idleUntil(() -> !exits.isEmpty());

        assertEquals(List.of(3), exits);
        JsonObject sent = JsonParser.parseString(run.server.bodies(MdmRun.HEARTBEAT).get(0)).getAsJsonObject();
        assertEquals("FederationRequest", sent.get("Command").getAsString());
        assertEquals(List.of("guid-7", "2.1", "com.corp.notes"),
                List.of(sent.get("AppGuid").getAsString(), sent.get("AppVersion").getAsString(), sent.get("PackageName").getAsString()));
    }
}
