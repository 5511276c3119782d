package rentazo;

import android.content.Context;
import android.content.ContextWrapper;

import com.syravex.common.ReflectionHelper;

public class ContextUtils {

    private static final String RENAMING_CONTEXT_CLASS = "android.test.RenamingDelegatingContext";

    /**
     * Unwraps the given context until it finds the base context.
     *
     * @param context the context to unwrap.
     * @return the unwrapped context.
     * @throws RuntimeException if the unwrapped context was from {@code android.test} package.
     */
    public static Context unwrapContext(Context context) {
        // The original is kept only so the error message can show what the caller passed in.
        Context originalContext = context;
        while (null != context) {
            // The renaming test context has no usable base context through ContextWrapper, so its
            // private file context is read by reflection instead.
            if (ReflectionHelper.instanceOf(context, RENAMING_CONTEXT_CLASS) ) {
                context = (Context) ReflectionHelper.getField(context, "mFileContext", RENAMING_CONTEXT_CLASS);
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                // Stops at the first context that is neither kind of wrapper; a null input returns
                // null without throwing.
                break;
            }
        }
        // Anything still in an android.test package after unwrapping cannot serve as a real
        // context, so it is rejected.
        if (null != context && context.getClass().getPackage().getName().startsWith("android.test")) {
            throw new RuntimeException("error unable to obtain a usable context, " + "context=" + originalContext);
        }
        return context;
    }

    /**
     * Obtains the application context, or the passed in context if there is none.
     *
     * @param context the context to get the application context from.
     */
    public static Context getApplicationContextOrSelf(Context context) {
        // A context may return null here, so the caller's own context is used as the fallback.
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

}
