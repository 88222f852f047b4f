package com.sylatec.library;

/**
 * The analytics counterpart of OdinUrlConfig, handed by class to AnalyticsManager.init; the analytics core
 * calls none of its members.
 */
public class AnalyticsCallback {
}
