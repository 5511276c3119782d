/*
 * Stands in for libvpn, the VPN engine's native library behind com.syravex.vpn.VpnClient and
 * com.syravex.vpn.NetworkStats (the engine can't be had here). It holds only the natives that the Java
 * side calls on connect, join, deactivation, disconnect, status, the socks proxy, the thread hooks, the engine
 * controls, the identity certificate, reauthentication, the session's time to live and the traffic statistics (in the
 * shared data collection region once one is mapped), keeps the state they set and reports back through VpnClient's own callbacks
 * (connected, joined, disconnected, deactivateComplete, socks, shutdownComplete), as the engine does.
 * There is no tunnel: a connect or join records the profile it was given and is connected.
 * Built by the pom with gcc against the JDK's jni.h into target/native/libvpn.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define MAX_PROCESSES 64
#define BUCKETS 2
#define NETWORK_TYPES 3
#define MAX_REGIONS 8

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* the VPN: 1 connected, 0 not; the profile of the last connect makes the state vector */
static int status = 0;
static int connecting = 0;
static char state_vector[1024];
/* the masks of blocked and bypassed traffic, the net call hook's return code, delayed login off */
static int blocked = 0, bypassed = 0, hook_code = -1, delayed_login_disabled = 0;
/* per thread: whether its traffic goes through the VPN and whether it makes native net calls */
static __thread int vpn_for_thread = 0, native_net_calls = 0;
/* the last service control command; connections made; pings that found no VPN; the event signing key */
static int control_cmd = -1, connections = 0, stale_heart = 0;
static unsigned char signing_key[32];
static int signing_key_made = 0;
/* the white lists of hosts and their ports, and whether only they may be reached over SSL */
static int white_list_size = 0, white_list_ssl = 0;

/* the socks proxy: running, enabled (0 while its server is down), its server and certificate */
static int socks_running = 0, socks_enabled = 0;
static char socks_server[256];
static unsigned char socks_cert[8192];
static jsize socks_cert_size = 0;

/* shared memory regions, by name */
static struct region { char name[64]; int fd; void *mem; int size; } regions[MAX_REGIONS];
static int region_count = 0;

/* per-process traffic counters, by bucket and network type */
struct process {
    char package[128], app[128], version[32];
    long long in[BUCKETS][NETWORK_TYPES], out[BUCKETS][NETWORK_TYPES];
    int secure;
};
static struct stats { int count, bucket; struct process processes[MAX_PROCESSES]; } local_stats;
/* the counters: in the process until a client or the controller maps the shared data collection region */
static struct stats *stats = &local_stats;

static void copy_string(JNIEnv *env, jstring s, char *to, size_t size) {
    to[0] = 0;
    if (s != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(to, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}

static jbyteArray bytes(JNIEnv *env, const char *text) {
    jsize n = (jsize) strlen(text);
    jbyteArray array = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, array, 0, n, (const jbyte *) text);
    return array;
}

static void callback(JNIEnv *env, jclass vpnClient, const char *name) {
    jmethodID method = (*env)->GetStaticMethodID(env, vpnClient, name, "()V");
    if (method != NULL) {
        (*env)->CallStaticVoidMethod(env, vpnClient, method);
    }
}

/* ---- VpnClient ---- */

/* the type, server and session that the profile names make the state vector */
static void record_profile(JNIEnv *env, jobjectArray profile) {
    jsize n = (*env)->GetArrayLength(env, profile);
    char part[256];
    state_vector[0] = 0;
    for (jsize i = 0; i < n && i < 3; i++) {
        copy_string(env, (jstring) (*env)->GetObjectArrayElement(env, profile, i), part, sizeof part);
        if (i > 0) strncat(state_vector, ";", sizeof state_vector - strlen(state_vector) - 1);
        strncat(state_vector, part, sizeof state_vector - strlen(state_vector) - 1);
    }
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_connect(JNIEnv *env, jclass cls, jobjectArray credentials, jint timeout) {
    pthread_mutex_lock(&lock);
    connecting = 1;
    record_profile(env, credentials);
    status = 1;
    connecting = 0;
    connections++;
    pthread_mutex_unlock(&lock);
    callback(env, cls, "connected");
    return 0;
}

/* joins the VPN that the profile names: connected with that profile */
JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_join(JNIEnv *env, jclass cls, jobjectArray profile, jbyteArray cert,
        jbyteArray key, jint useFramework) {
    pthread_mutex_lock(&lock);
    record_profile(env, profile);
    status = 1;
    connections++;
    pthread_mutex_unlock(&lock);
    callback(env, cls, "joined");
    return 0;
}

/* a mask of -1 asks for the current one */
JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nBlockNetworkTraffic(JNIEnv *env, jclass cls, jint mask) {
    if (mask >= 0) blocked = mask;
    return blocked;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nBypassVpn(JNIEnv *env, jclass cls, jint mask) {
    if (mask >= 0) bypassed = mask;
    return bypassed;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nHookNetCalls(JNIEnv *env, jclass cls, jint returnCode) {
    hook_code = returnCode;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nDisableDelayedLogin(JNIEnv *env, jclass cls) {
    delayed_login_disabled = 1;
}

/* drops the connection, telling of it when there was one; 0 unless that callback threw */
static int drop_connection(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    int was = status;
    status = 0;
    connecting = 0;
    pthread_mutex_unlock(&lock);
    if (was) {
        callback(env, cls, "disconnected");
        if ((*env)->ExceptionCheck(env)) return -1;
    }
    return 0;
}

/* leaves the VPN: disconnected, then the deactivation is complete */
JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nVpnDeactivate(JNIEnv *env, jclass cls) {
    if (drop_connection(env, cls) == 0) callback(env, cls, "deactivateComplete");
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nSetVpnOnForThread(JNIEnv *env, jclass cls) {
    vpn_for_thread = 1;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nSetVpnOffForThread(JNIEnv *env, jclass cls) {
    vpn_for_thread = 0;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nEnableNativeNetCalls(JNIEnv *env, jclass cls) {
    native_net_calls = 1;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nDisableNativeNetCalls(JNIEnv *env, jclass cls) {
    native_net_calls = 0;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_serviceControlCmd(JNIEnv *env, jclass cls, jint cmd) {
    control_cmd = cmd;
}

/* the new state of the VPN, as its bytes */
JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_vpnSetStateVector(JNIEnv *env, jclass cls, jbyteArray vector,
        jstring host, jstring address, jint port) {
    jsize n = (*env)->GetArrayLength(env, vector);
    if (n >= (jsize) sizeof state_vector) return -1;
    pthread_mutex_lock(&lock);
    (*env)->GetByteArrayRegion(env, vector, 0, n, (jbyte *) state_vector);
    state_vector[n] = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* a ping finds the VPN or counts as a stale heartbeat */
JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nVpnPing(JNIEnv *env, jclass cls) {
    stale_heart = status ? 0 : stale_heart + 1;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nStaleHeart(JNIEnv *env, jclass cls) {
    return stale_heart;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nVpnGetCounter(JNIEnv *env, jclass cls) {
    return connections;
}

/* a reset of a connected VPN drops and makes the connection again */
JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nVpnReset(JNIEnv *env, jclass cls) {
    if (!status) return;
    callback(env, cls, "disconnected");
    if ((*env)->ExceptionCheck(env)) return;
    connections++;
    callback(env, cls, "connected");
}

/* 0 when the profile names a type and a server, -1 otherwise */
JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nVpnTest(JNIEnv *env, jclass cls, jobjectArray profile) {
    char part[256];
    if ((*env)->GetArrayLength(env, profile) < 2) return -1;
    for (jsize i = 0; i < 2; i++) {
        copy_string(env, (jstring) (*env)->GetObjectArrayElement(env, profile, i), part, sizeof part);
        if (part[0] == 0) return -1;
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nSetWhiteLists(JNIEnv *env, jclass cls, jobjectArray urls,
        jobjectArray ports, jboolean enforceSSL) {
    white_list_size = urls == NULL ? 0 : (*env)->GetArrayLength(env, urls);
    white_list_ssl = enforceSSL;
}

/* the key the engine signs its events with, made once */
JNIEXPORT jbyteArray JNICALL Java_com_syravex_vpn_VpnClient_vpnGetEventSigningKey(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (!signing_key_made) {
        FILE *random = fopen("/dev/urandom", "rb");
        signing_key_made = random != NULL && fread(signing_key, 1, sizeof signing_key, random) == sizeof signing_key;
        if (random != NULL) fclose(random);
    }
    pthread_mutex_unlock(&lock);
    jbyteArray key = (*env)->NewByteArray(env, signing_key_made ? sizeof signing_key : 0);
    if (signing_key_made) (*env)->SetByteArrayRegion(env, key, 0, sizeof signing_key, (const jbyte *) signing_key);
    return key;
}

/* ---- socks ---- */

static void socks_state(JNIEnv *env, jclass cls) {
    jmethodID method = (*env)->GetStaticMethodID(env, cls, "socks", "(IILjava/lang/String;)V");
    if (method != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, method, socks_running && socks_enabled ? 1 : 0, socks_enabled,
                (*env)->NewStringUTF(env, socks_server));
    }
}

/* the header of the DER element at d: its size, with the tag and the content's length; -1 when it overruns n */
static int der_header(const unsigned char *d, int n, int *tag, int *length) {
    if (n < 2) return -1;
    int header = 2;
    *tag = d[0];
    *length = d[1];
    if (d[1] & 0x80) {
        int bytes = d[1] & 0x7f;
        if (bytes < 1 || bytes > 3 || n < 2 + bytes) return -1;
        *length = 0;
        for (int i = 0; i < bytes; i++) *length = (*length << 8) | d[2 + i];
        header += bytes;
    }
    return header + *length <= n ? header : -1;
}

/* 1 when the data is one DER sequence whose length is the data's, told in at most two bytes */
static int der_sequence(const unsigned char *der, jsize n) {
    int tag, length, header = der_header(der, n, &tag, &length);
    return header >= 0 && header <= 4 && tag == 0x30 && header + length == n;
}

/* copies a DER sequence of at most size bytes into to; its length, or -1 when it is none */
static jsize take_der(JNIEnv *env, jbyteArray binary, unsigned char *to, jsize size) {
    jsize n = binary == NULL ? 0 : (*env)->GetArrayLength(env, binary);
    unsigned char der[8192];
    if (n < 2 || n > size || n > (jsize) sizeof der) return -1;
    (*env)->GetByteArrayRegion(env, binary, 0, n, (jbyte *) der);
    if (!der_sequence(der, n)) return -1;
    memcpy(to, der, n);
    return n;
}

/* takes the certificate when it is one DER sequence whose length is the data's */
JNIEXPORT jboolean JNICALL Java_com_syravex_vpn_VpnClient_socksSetCert(JNIEnv *env, jclass cls, jstring password, jbyteArray binary) {
    jsize n = take_der(env, binary, socks_cert, sizeof socks_cert);
    if (n < 0) return JNI_FALSE;
    socks_cert_size = n;
    return JNI_TRUE;
}

/* starts the proxy with the profile's server; it is enabled unless the server is down */
JNIEXPORT jboolean JNICALL Java_com_syravex_vpn_VpnClient_nSocksJoin(JNIEnv *env, jclass cls, jobjectArray profile, jint serverDown) {
    copy_string(env, (jstring) (*env)->GetObjectArrayElement(env, profile, 0), socks_server, sizeof socks_server);
    socks_running = 1;
    socks_enabled = !serverDown;
    socks_state(env, cls);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_syravex_vpn_VpnClient_isSocksRunningNative(JNIEnv *env, jclass cls) {
    return socks_running ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_socksEnable(JNIEnv *env, jclass cls) {
    socks_enabled = 1;
    socks_state(env, cls);
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_socksDisable(JNIEnv *env, jclass cls) {
    socks_enabled = 0;
    socks_state(env, cls);
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_socksShutdown(JNIEnv *env, jclass cls) {
    socks_running = 0;
    socks_enabled = 0;
    socks_cert_size = 0;
    socks_state(env, cls);
}

/* 1 while the proxy runs enabled with a certificate */
JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nSocksCheckProxyOk(JNIEnv *env, jclass cls) {
    return socks_running && socks_enabled && socks_cert_size > 0;
}

/* ---- identity ---- */

/* the identity: an X.509 certificate with its private key, which is also the chain the client validates, or a
 * PKCS#12 bundle */
static unsigned char identity_cert[8192], identity_key[8192], identity_bundle[8192];
static jsize identity_cert_size = 0, identity_key_size = 0, identity_bundle_size = 0;

JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_vpnSetIdentityInfoMem(JNIEnv *env, jclass cls, jstring password,
        jbyteArray x509cert, jbyteArray key) {
    unsigned char cert_der[8192], key_der[8192];
    jsize cert_size = take_der(env, x509cert, cert_der, sizeof cert_der);
    jsize key_size = take_der(env, key, key_der, sizeof key_der);
    if (cert_size < 0 || key_size < 0) return -1;
    pthread_mutex_lock(&lock);
    memcpy(identity_cert, cert_der, cert_size);
    identity_cert_size = cert_size;
    memcpy(identity_key, key_der, key_size);
    identity_key_size = key_size;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nVpnSetIdentityCert(JNIEnv *env, jclass cls, jbyteArray identity,
        jstring password, jstring vpnType) {
    pthread_mutex_lock(&lock);
    jsize n = take_der(env, identity, identity_bundle, sizeof identity_bundle);
    if (n >= 0) identity_bundle_size = n;
    pthread_mutex_unlock(&lock);
    return n < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_getCertCount(JNIEnv *env, jclass cls) {
    return identity_cert_size > 0 ? 1 : 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_syravex_vpn_VpnClient_getCertInDerFormat(JNIEnv *env, jclass cls, jint index) {
    jsize n = index == 0 ? identity_cert_size : 0;
    jbyteArray der = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, der, 0, n, (const jbyte *) identity_cert);
    return der;
}

/* an untrusted chain ends the connection */
JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_setCertChainValid(JNIEnv *env, jclass cls, jint valid) {
    if (!valid) drop_connection(env, cls);
}

/* authenticates the running session again: -1 without a connection, else it is connected anew */
JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nVpnReauth(JNIEnv *env, jclass cls, jstring userPassword,
        jstring realm, jint authType) {
    if (!status) return -1;
    pthread_mutex_lock(&lock);
    connections++;
    pthread_mutex_unlock(&lock);
    callback(env, cls, "connected");
    return 0;
}

/* the session lasts as long as the certificate its profile gives (PEM text): the seconds until its notAfter, 0 once
 * it has passed, -1 when there is no such certificate */
JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_getSessionTtl(JNIEnv *env, jclass cls, jobjectArray profile) {
    static const char alphabet[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    char pem[12288];
    unsigned char der[8192];
    int n = 0, bits = 0, value = 0, tag, length, header;
    if ((*env)->GetArrayLength(env, profile) < 2) return -1;
    copy_string(env, (jstring) (*env)->GetObjectArrayElement(env, profile, 1), pem, sizeof pem);
    char *body = strstr(pem, "-----BEGIN CERTIFICATE-----"), *end = strstr(pem, "-----END CERTIFICATE-----");
    if (body == NULL || end == NULL) return -1;
    for (char *c = body + strlen("-----BEGIN CERTIFICATE-----"); c < end && n < (int) sizeof der; c++) {
        const char *digit = *c ? strchr(alphabet, *c) : NULL;
        if (digit == NULL) continue;
        value = (value << 6) | (int) (digit - alphabet);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            der[n++] = (unsigned char) (value >> bits);
        }
    }
    /* into the Certificate and its TBSCertificate, past the version (when given), serial number, signature and
     * issuer, into the validity */
    const unsigned char *d = der;
    for (int i = 0; i < 2; i++) {
        if ((header = der_header(d, n, &tag, &length)) < 0) return -1;
        d += header;
        n = length;
    }
    for (int i = n > 0 && d[0] == 0xa0 ? 0 : 1; i < 4; i++) {
        if ((header = der_header(d, n, &tag, &length)) < 0) return -1;
        d += header + length;
        n -= header + length;
    }
    if ((header = der_header(d, n, &tag, &length)) < 0) return -1;
    d += header;
    n = length;
    /* past notBefore to notAfter, a UTCTime YYMMDDHHMMSSZ or a GeneralizedTime YYYYMMDDHHMMSSZ */
    if ((header = der_header(d, n, &tag, &length)) < 0) return -1;
    d += header + length;
    n -= header + length;
    if ((header = der_header(d, n, &tag, &length)) < 0 || (tag != 0x17 && tag != 0x18)) return -1;
    const char *t = (const char *) d + header;
    int year_digits = tag == 0x17 ? 2 : 4, f[6];
    if (length < year_digits + 10) return -1;
    for (int i = 0, at = 0; i < 6; at += i == 0 ? year_digits : 2, i++) {
        f[i] = 0;
        for (int k = 0; k < (i == 0 ? year_digits : 2); k++) f[i] = f[i] * 10 + (t[at + k] - '0');
    }
    struct tm when = {0};
    when.tm_year = (tag == 0x17 ? (f[0] < 50 ? 2000 + f[0] : 1900 + f[0]) : f[0]) - 1900;
    when.tm_mon = f[1] - 1;
    when.tm_mday = f[2];
    when.tm_hour = f[3];
    when.tm_min = f[4];
    when.tm_sec = f[5];
    time_t left = timegm(&when) - time(NULL);
    return left < 0 ? 0 : left > 0x7fffffff ? 0x7fffffff : (jint) left;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nGetStatus(JNIEnv *env, jclass cls) {
    return status;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_VpnClient_nVpnIsConnecting(JNIEnv *env, jclass cls) {
    return connecting;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nVpnClearConnecting(JNIEnv *env, jclass cls) {
    connecting = 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_syravex_vpn_VpnClient_vpnGetStateVector(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jbyteArray vector = bytes(env, state_vector);
    pthread_mutex_unlock(&lock);
    return vector;
}

static JavaVM *java_vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    java_vm = vm;
    return JNI_VERSION_1_6;
}

/* the engine's own thread: once the tunnel is torn down it reports the shutdown complete */
static void *complete_shutdown(void *vpnClient) {
    JNIEnv *env;
    usleep(50000);
    if ((*java_vm)->AttachCurrentThread(java_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    callback(env, (jclass) vpnClient, "shutdownComplete");
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteGlobalRef(env, (jobject) vpnClient);
    (*java_vm)->DetachCurrentThread(java_vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_VpnClient_nVpnShutdown(JNIEnv *env, jclass cls) {
    if (drop_connection(env, cls) != 0) return;
    pthread_t engine;
    jobject vpnClient = (*env)->NewGlobalRef(env, cls);
    if (pthread_create(&engine, NULL, complete_shutdown, vpnClient) == 0) {
        pthread_detach(engine);
    } else {
        (*env)->DeleteGlobalRef(env, vpnClient);
    }
}

/* maps the named region (made anew when fd is null) and answers its descriptor */
JNIEXPORT jobject JNICALL Java_com_syravex_vpn_VpnClient_nVpnMapSharedMem(JNIEnv *env, jclass cls, jobject fd, jstring region, jint size) {
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jfieldID fdField = (*env)->GetFieldID(env, fdClass, "fd", "I");
    char name[64];
    int descriptor;
    copy_string(env, region, name, sizeof name);
    if (fd != NULL) {
        descriptor = (*env)->GetIntField(env, fd, fdField);
    } else {
        char path[] = "/tmp/vpn-region-XXXXXX";
        descriptor = mkstemp(path);
        if (descriptor < 0) return NULL;
        unlink(path);
        if (ftruncate(descriptor, size > 0 ? size : 1) != 0) {
            close(descriptor);
            return NULL;
        }
    }
    void *mem = mmap(NULL, size > 0 ? size : 1, PROT_READ | PROT_WRITE, MAP_SHARED, descriptor, 0);
    if (mem == MAP_FAILED) return NULL;
    pthread_mutex_lock(&lock);
    int i;
    for (i = 0; i < region_count && strcmp(regions[i].name, name) != 0; i++) {}
    if (i < region_count) {
        munmap(regions[i].mem, regions[i].size > 0 ? regions[i].size : 1);
    } else if (region_count < MAX_REGIONS) {
        region_count++;
    } else {
        pthread_mutex_unlock(&lock);
        munmap(mem, size > 0 ? size : 1);
        return NULL;
    }
    snprintf(regions[i].name, sizeof regions[i].name, "%s", name);
    regions[i].fd = descriptor;
    regions[i].mem = mem;
    regions[i].size = size;
    pthread_mutex_unlock(&lock);
    if (fd != NULL) return fd;
    jobject result = (*env)->NewObject(env, fdClass, (*env)->GetMethodID(env, fdClass, "<init>", "()V"));
    (*env)->SetIntField(env, result, fdField, descriptor);
    return result;
}

/* ---- NetworkStats ---- */

static struct process *process_at(jint p) {
    return (p >= 0 && p < stats->count) ? &stats->processes[p] : NULL;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_NetworkStats_getRegionSize(JNIEnv *env, jclass cls) {
    return (jint) sizeof(struct stats);
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_NetworkStats_getBucket(JNIEnv *env, jclass cls) {
    return stats->bucket;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_NetworkStats_getProcessCount(JNIEnv *env, jclass cls) {
    return stats->count;
}

/* the index of the process of that package, taken in when new; -1 when the table is full. Called with the lock held */
static int process_of(JNIEnv *env, jstring package, jstring app, jstring version) {
    char name[128];
    copy_string(env, package, name, sizeof name);
    int p;
    for (p = 0; p < stats->count && strcmp(stats->processes[p].package, name) != 0; p++) {}
    if (p == stats->count) {
        if (stats->count == MAX_PROCESSES) return -1;
        memset(&stats->processes[p], 0, sizeof stats->processes[p]);
        snprintf(stats->processes[p].package, sizeof stats->processes[p].package, "%s", name);
        copy_string(env, app, stats->processes[p].app, sizeof stats->processes[p].app);
        copy_string(env, version, stats->processes[p].version, sizeof stats->processes[p].version);
        stats->count++;
    }
    return p;
}

/* adds the counts to the process of that package in the current bucket, taking it in when new */
JNIEXPORT void JNICALL Java_com_syravex_vpn_NetworkStats_addProcess(JNIEnv *env, jclass cls, jstring package, jstring app,
        jstring version, jint type, jlong input, jlong output, jint secure) {
    if (type < 0 || type >= NETWORK_TYPES) return;
    pthread_mutex_lock(&lock);
    int p = process_of(env, package, app, version);
    if (p >= 0) {
        stats->processes[p].in[stats->bucket][type] += input;
        stats->processes[p].out[stats->bucket][type] += output;
        stats->processes[p].secure = secure;
    }
    pthread_mutex_unlock(&lock);
}

/* counts in the data collection region behind fd from now on: cleared for the controller; a region new to the
 * counters (shorter than they are) takes those counted so far */
static int map_stats(JNIEnv *env, jobject fd, int clear) {
    if (fd == NULL) return -1;
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    int descriptor = (*env)->GetIntField(env, fd, (*env)->GetFieldID(env, fdClass, "fd", "I"));
    struct stat st;
    if (fstat(descriptor, &st) != 0) return -1;
    int fresh = st.st_size < (off_t) sizeof(struct stats);
    if (fresh && ftruncate(descriptor, sizeof(struct stats)) != 0) return -1;
    struct stats *mem = mmap(NULL, sizeof(struct stats), PROT_READ | PROT_WRITE, MAP_SHARED, descriptor, 0);
    if (mem == MAP_FAILED) return -1;
    pthread_mutex_lock(&lock);
    if (clear) {
        memset(mem, 0, sizeof *mem);
    } else if (fresh) {
        memcpy(mem, stats, sizeof *mem);
    }
    if (stats != &local_stats) munmap(stats, sizeof *stats);
    stats = mem;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_NetworkStats_initializeControl(JNIEnv *env, jclass cls, jobject fd, jint totalMem) {
    return map_stats(env, fd, 1);
}

/* registers the process with the counters of the region: its index, or -1 */
JNIEXPORT jint JNICALL Java_com_syravex_vpn_NetworkStats_initializeProcess(JNIEnv *env, jclass cls, jstring package,
        jstring app, jstring version, jobject fd) {
    if (map_stats(env, fd, 0) != 0) return -1;
    pthread_mutex_lock(&lock);
    int p = process_of(env, package, app, version);
    pthread_mutex_unlock(&lock);
    return p;
}

static long long count_of(jint bucket, jint p, jint type, int in) {
    struct process *process = process_at(p);
    if (process == NULL || bucket < 0 || bucket >= BUCKETS || type < 0 || type >= NETWORK_TYPES) return 0;
    return in ? process->in[bucket][type] : process->out[bucket][type];
}

static jbyteArray counter(JNIEnv *env, jint bucket, jint p, jint type, int in) {
    char text[32];
    snprintf(text, sizeof text, "%lld", count_of(bucket, p, type, in));
    return bytes(env, text);
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_NetworkStats_getProcessInInt(JNIEnv *env, jclass cls, jint bucket, jint p, jint type) {
    return (jint) count_of(bucket, p, type, 1);
}

JNIEXPORT jint JNICALL Java_com_syravex_vpn_NetworkStats_getProcessOutInt(JNIEnv *env, jclass cls, jint bucket, jint p, jint type) {
    return (jint) count_of(bucket, p, type, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_syravex_vpn_NetworkStats_getProcessIn(JNIEnv *env, jclass cls, jint bucket, jint p, jint type) {
    return counter(env, bucket, p, type, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_syravex_vpn_NetworkStats_getProcessOut(JNIEnv *env, jclass cls, jint bucket, jint p, jint type) {
    return counter(env, bucket, p, type, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_syravex_vpn_NetworkStats_getPackage(JNIEnv *env, jclass cls, jint p) {
    return bytes(env, process_at(p) ? process_at(p)->package : "");
}

JNIEXPORT jbyteArray JNICALL Java_com_syravex_vpn_NetworkStats_getApp(JNIEnv *env, jclass cls, jint p) {
    return bytes(env, process_at(p) ? process_at(p)->app : "");
}

JNIEXPORT jbyteArray JNICALL Java_com_syravex_vpn_NetworkStats_getVersion(JNIEnv *env, jclass cls, jint p) {
    return bytes(env, process_at(p) ? process_at(p)->version : "");
}

JNIEXPORT void JNICALL Java_com_syravex_vpn_NetworkStats_displayTable(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    for (int p = 0; p < stats->count; p++) {
        struct process *s = &stats->processes[p];
        printf("NetworkStats [%s, %s, %s] bucket %d in %lld/%lld/%lld out %lld/%lld/%lld\n", s->package, s->app, s->version,
               stats->bucket, s->in[stats->bucket][0], s->in[stats->bucket][1], s->in[stats->bucket][2],
               s->out[stats->bucket][0], s->out[stats->bucket][1], s->out[stats->bucket][2]);
    }
    fflush(stdout);
    pthread_mutex_unlock(&lock);
}
