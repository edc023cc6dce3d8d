package com.xiaomi.gamecenter.sdk.anti.api;

/**
 * The warning dialog's settings, held by AntiManager.
 */
public class AntiDialogInfo {
}
