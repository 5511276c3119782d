package rentazo;

/**
 * Told by SyravexHttpProxyConfig when the proxy configuration has changed.
 */
public interface ServiceChangeCallback {
    void onServiceChanged();
}
