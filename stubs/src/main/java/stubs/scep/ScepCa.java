package stubs.scep;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.jscep.message.CertRep;
import org.jscep.message.PkcsPkiEnvelopeDecoder;
import org.jscep.message.PkcsPkiEnvelopeEncoder;
import org.jscep.message.PkiMessage;
import org.jscep.message.PkiMessageDecoder;
import org.jscep.message.PkiMessageEncoder;
import org.jscep.transaction.FailInfo;
import org.jscep.transaction.MessageType;
import org.jscep.transaction.Nonce;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SCEP certificate authority that the certificate profiles enrol with (their
 * "ScepServerUrl"), and for the one-time password service that their "OneTimePasswordUrl" names.
 * {@code com.sun.net.httpserver} on 127.0.0.1 hands the SCEP messages to jscep's own server side
 * ({@link PkiMessageDecoder} / {@link PkiMessageEncoder}). At start it makes its RSA CA key and a
 * self-signed CA certificate.
 * <ul>
 * <li>GET /otp: a new one-time password (text), remembered until a request uses it;</li>
 * <li>GET /scep?operation=GetCACaps: its capabilities;</li>
 * <li>GET /scep?operation=GetCACert: its CA certificate (DER);</li>
 * <li>POST /scep?operation=PKIOperation: a PKCSReq; it signs the CSR (subject, key and requested
 * extensions) with the CA key when the CSR's challenge password is one it gave out, and answers
 * badRequest otherwise.</li>
 * </ul>
 */
public class ScepCa {

    private final HttpServer http;
    private final KeyPair caKeys;
    private final X509Certificate caCert;
    private final Set<String> passwords = Collections.synchronizedSet(new HashSet<>());
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

    private ScepCa() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        caKeys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=SCEP stand-in CA");
        Date now = new Date();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(now.getTime() - 86400000L), new Date(now.getTime() + 3650L * 86400000L), name, caKeys.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        caCert = sign(builder);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/otp", this::otp);
        http.createContext("/scep", this::scep);
        http.start();
    }

    /** Starts on 127.0.0.1 at a free port, with a new CA key and certificate. */
    public static ScepCa start() throws Exception {
        return new ScepCa();
    }

    /** The SCEP URL (a profile's "ScepServerUrl"). */
    public String scepUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/scep";
    }

    /** The one-time password URL (a profile's "OneTimePasswordUrl"). */
    public String otpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/otp";
    }

    public X509Certificate caCertificate() {
        return caCert;
    }

    public void stop() {
        http.stop(0);
    }

    private X509Certificate sign(X509v3CertificateBuilder builder) throws Exception {
        X509CertificateHolder holder = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()));
        return new JcaX509CertificateConverter().getCertificate(holder);
    }

    private void otp(HttpExchange ex) throws IOException {
        String password = UUID.randomUUID().toString();
        passwords.add(password);
        send(ex, 200, "text/plain", password.getBytes(StandardCharsets.UTF_8));
    }

    private void scep(HttpExchange ex) throws IOException {
        try {
            String query = String.valueOf(ex.getRequestURI().getQuery());
            if (query.contains("operation=GetCACaps")) {
                send(ex, 200, "text/plain", "POSTPKIOperation\nSHA-256\nAES\n".getBytes(StandardCharsets.UTF_8));
            } else if (query.contains("operation=GetCACert")) {
                send(ex, 200, "application/x-x509-ca-cert", caCert.getEncoded());
            } else if (query.contains("operation=PKIOperation") && "POST".equals(ex.getRequestMethod())) {
                send(ex, 200, "application/x-pki-message", pkiOperation(ex.getRequestBody().readAllBytes()));
            } else {
                send(ex, 400, "text/plain", "unknown operation".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] pkiOperation(byte[] body) throws Exception {
        CMSSignedData request = new CMSSignedData(body);
        X509CertificateHolder senderHolder = (X509CertificateHolder) request.getCertificates().getMatches(null).iterator().next();
        X509Certificate sender = new JcaX509CertificateConverter().getCertificate(senderHolder);
        PkiMessage<?> message = new PkiMessageDecoder(sender, new PkcsPkiEnvelopeDecoder(caCert, caKeys.getPrivate())).decode(request);
        if (message.getMessageType() != MessageType.PKCS_REQ) {
            throw new IllegalArgumentException("unsupported message " + message.getMessageType());
        }
        PKCS10CertificationRequest csr = (PKCS10CertificationRequest) message.getMessageData();
        CertRep reply;
        if (!passwords.remove(challengePassword(csr))) {
            reply = new CertRep(message.getTransactionId(), Nonce.nextNonce(), message.getSenderNonce(), FailInfo.badRequest);
        } else {
            Date now = new Date();
            X509v3CertificateBuilder builder = new X509v3CertificateBuilder(X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()),
                    BigInteger.valueOf(serial.incrementAndGet()), new Date(now.getTime() - 60000L),
                    new Date(now.getTime() + 365L * 86400000L), csr.getSubject(), csr.getSubjectPublicKeyInfo());
            for (Attribute attribute : csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)) {
                Extensions extensions = Extensions.getInstance(attribute.getAttrValues().getObjectAt(0));
                for (ASN1ObjectIdentifier oid : extensions.getExtensionOIDs()) {
                    builder.addExtension(extensions.getExtension(oid));
                }
            }
            // The issued certificate alone: a CMS certificate set keeps no order, so the chain would
            // not tell the client which one is its own.
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addCertificates(new JcaCertStore(Collections.singletonList(sign(builder))));
            reply = new CertRep(message.getTransactionId(), Nonce.nextNonce(), message.getSenderNonce(), generator.generate(new CMSAbsentContent()));
        }
        return new PkiMessageEncoder(caKeys.getPrivate(), caCert, new PkcsPkiEnvelopeEncoder(sender, "AES")).encode(reply).getEncoded();
    }

    private static String challengePassword(PKCS10CertificationRequest csr) {
        for (Attribute attribute : csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_challengePassword)) {
            ASN1Encodable value = attribute.getAttrValues().getObjectAt(0);
            if (value instanceof ASN1String) {
                return ((ASN1String) value).getString();
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
