/* Stand-in for the ironSource ad SDK's integration check: there are no adapters to check. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper
{
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "integration validated: stand-in SDK, no adapters");
    }
}
