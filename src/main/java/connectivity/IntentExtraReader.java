package connectivity;

import android.content.Intent;

/**
 * Looks up a registered object by the id stored in an intent extra.
 */
public final class IntentExtraReader {
    // ------------------- FIELDS

    public Intent intent;

    // ------------------- CONSTRUCTION

    public IntentExtraReader(final Intent callerIntent) {
        this.intent = callerIntent;
    }

    // ------------------- PUBLIC

    public final Object lookup(final String keyValue) {
        // A missing extra yields key 0, which is still passed to the registry lookup.
        int key = intent.getIntExtra(keyValue, 0);
        return ObjectRegistry.getInstance().take(key);
    }
}
