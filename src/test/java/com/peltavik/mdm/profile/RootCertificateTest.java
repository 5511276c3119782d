package com.peltavik.mdm.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.peltavik.mdm.MdmRun;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.vendor.SamsungMdmStandIn;

/** An mdm profile as the server sends it, run by the heartbeat loop down to the vendor MDM service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RootCertificateTest {
    private MdmRun run;

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void rootCertificateIsInstalledThroughTheVendorService() throws Exception {
        run = new MdmRun();
        SamsungMdmStandIn service = run.samsung();
        List<String> bodies = run.run("{\"Command\":{\"InstallProfile\":{\"Profile\":{\"Id\":9,\"Name\":\"Corp CA\",\"Modified\":\"1\","
                + "\"RootCertificateSettings\":{\"Data\":\"AQID\",\"Alias\":\"corp\",\"Password\":\"pw\",\"FileName\":\"corp.cer\"}}}}}");

        List<Object> args = service.calls.argsOf("installCertificate");
        assertEquals(List.of("CACERT_", "corp", "pw"), List.of(args.get(0), args.get(2), args.get(3)));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) args.get(1));
        assertEquals("{\"Status\":\"Acknowledged\"}", bodies.get(1));
    }
}
