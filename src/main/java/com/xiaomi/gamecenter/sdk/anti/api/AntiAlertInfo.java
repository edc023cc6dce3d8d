package com.xiaomi.gamecenter.sdk.anti.api;

/**
 * An alert's settings, held by AntiConfig.
 */
public class AntiAlertInfo {
}
