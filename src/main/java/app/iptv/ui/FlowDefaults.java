/*
 * Holds two shared KeyedLambda constants built once in the static initializer, each pairing a
 * fixed integer key with a ContentLambda instance and false.
 */
package app.iptv.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class FlowDefaults {
    public static final ComposableLambda LONG_DELAY;
    public static final ComposableLambda SHORT_DELAY;

    static {
        ContentLambda headerContent = ContentLambda.headerContent;
        int key = -411748128;
        // SHORT_DELAY wraps headerContent and LONG_DELAY wraps footerContent, whatever the names
        // suggest.
        SHORT_DELAY = ComposableLambdaKt.composableLambdaInstance(key, false, headerContent);
        ContentLambda footerContent = ContentLambda.footerContent;
        int footerKey = 1326136016;
        LONG_DELAY = ComposableLambdaKt.composableLambdaInstance(footerKey, false, footerContent);
    }
}
