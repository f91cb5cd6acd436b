package mlkit.common.internal;

import android.content.Context;

import q3.d_2;
import q3.g_2;

public final class CommonComponentFactory implements g_2 {
    /**
     * It holds no state, so one shared instance serves every call.
     */
    public static final CommonComponentFactory INSTANCE = new CommonComponentFactory();

    private CommonComponentFactory(){}

    @Override
    public final Object a(d_2 container) {
        return new ContextComponent(container.a(Context.class));
    }
}
