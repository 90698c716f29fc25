/*
 * Carries a target position and an optional action code. The one-argument constructor leaves
 * action at 0, which equals none of the ACTION constants.
 */
package com.elrorio.deyun.event;

public class MainJumpEvent {

    public static final int POSITION_MAIN = 0;
    public static final int POSITION_QUESTION = 1;
    public static final int POSITION_ACTIVITY = 4;

    public static final int ACTION_JUMP_TREE_HOLE = 101;

    public int position;
    public int action;

    public MainJumpEvent(int position) {
        this.position = position;
    }

    public MainJumpEvent(int position, int action) {
        this.position = position;
        this.action = action;
    }
}
