// Stand-in for the Facebook Android SDK 3.x SessionState, for running this app without it.
package com.facebook;

/**
 * Lacks the SDK's OPENING, CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED states.
 */
public enum SessionState { CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED }
