/*
 * The two fixed composable lambdas of the IPTV screen (FlowDefaults): the header and the footer,
 * compiled form: skipped when nothing forces them, else the Kotlin body in the given composer.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2<Composer, Integer, Unit> {
    public static final ContentLambda headerContent = new ContentLambda(0);
    public static final ContentLambda footerContent = new ContentLambda(1);
    public final int kind;

    public ContentLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else if (kind == 0) {
            IptvScreenKt.IptvHeader(composer, 0);
        } else {
            IptvScreenKt.IptvFooter(composer, 0);
        }
        return Unit.INSTANCE;
    }
}
