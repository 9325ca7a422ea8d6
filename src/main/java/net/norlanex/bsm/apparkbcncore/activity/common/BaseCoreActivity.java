package net.norlanex.bsm.apparkbcncore.activity.common;

import android.app.Activity;

/**
 * Base class for any Activity in Core with no Dagger 2
 */

public class BaseCoreActivity extends Activity {
}
