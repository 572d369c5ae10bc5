/*
 * Declares a public class with no members beyond its implicit no-argument constructor.
 */
package com.evdazo.f3.android.util.share.sinaweibo;

public class SinaWeiboManager {
}
