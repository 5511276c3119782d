package rentazo;

/**
 * Maps a String key to an array of Strings; implementations decide what an unknown key returns.
 */
public interface StringArrayLookup {
    String[] getStringArray(String key);
}
