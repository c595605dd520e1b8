package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.Intent;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * An intent for an activity of this app named by its class, such as a screen of a module
     * this one does not depend on.
     */
    public static Intent getIntentForClass(Context context, String className) {
        // The component takes this app's package from the context, so the class name must be fully
        // qualified.
        return new Intent().setClassName(context, className);
    }
}
