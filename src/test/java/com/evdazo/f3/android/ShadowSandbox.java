package com.evdazo.f3.android;
import android.content.Context;
import android.content.Intent;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
/**
 * Under Robolectric this stands in for an SDK class that is not in the public SDK. No intent
 * counts as a sandbox activity, so activities start normally.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSandbox {
  @Implementation protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) { return false; }
}
