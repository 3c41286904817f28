// Stand-in for the Facebook Android SDK 3.x HttpMethod, for running this app without it.
package com.facebook;

/**
 * Has no DELETE, unlike the SDK's HttpMethod.
 */
public enum HttpMethod { GET, POST }
