package com.netease.ntunisdk.base;

/**
 * The rank query the game hands to the login channel; the channels here pass it on unread.
 */
public class QueryRankInfo {
}
