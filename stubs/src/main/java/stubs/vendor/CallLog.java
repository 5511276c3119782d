package stubs.vendor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a vendor MDM service stand-in was asked: each call's method name and arguments, in order.
 * Every call is answered with success.
 */
public class CallLog {
    /** The vendor services' result code for success. */
    public static final int SUCCESS = 1;

    private final List<String> names = new ArrayList<>();
    private final List<List<Object>> args = new ArrayList<>();

    synchronized int answer(String name, Object... callArgs) {
        names.add(name);
        args.add(Arrays.asList(callArgs));
        return SUCCESS;
    }

    /** The method names called, in order. */
    public synchronized List<String> names() {
        return new ArrayList<>(names);
    }

    /** The arguments of the last call of the named method, or null if it was never called. */
    public synchronized List<Object> argsOf(String name) {
        int i = names.lastIndexOf(name);
        return i < 0 ? null : args.get(i);
    }
}
