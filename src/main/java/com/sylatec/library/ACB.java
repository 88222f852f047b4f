package com.sylatec.library;

/**
 * The analytics counterpart of OCB, handed by class to AnalyticsManager.init; the analytics core
 * calls none of its members.
 */
public class ACB {
}
