/*
 * Holds the placement id used for reward video ads.
 */
package com.elrorio.deyun;

public interface RewardVideoConfig {
    String MOTIVATIONAL_ID = "YOUR_REWARD_VIDEO_POS_ID";
}
