package org.galvalor.stark.openapi;

/**
 * The reward a network grants for a watched video.
 */
public class RewardTerm {
}
