/*
 * Singleton component factory that builds a ContextComponent from the Context held in the given
 * component container.
 */
package mlkit.common.internal;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class CommonComponentFactory implements ComponentFactory {
    public static final CommonComponentFactory INSTANCE = new CommonComponentFactory();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private CommonComponentFactory(){}

    @Override
    public final Object create(ComponentContainer container) {
        return new ContextComponent(container.get(Context.class));
    }
}
