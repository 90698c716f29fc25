/*
 * Carries the id of a deleted feed, which is set only by the constructor.
 */
package com.elrorio.deyun.event;

public class DeleteFeedEvent {

    private String id;

    public DeleteFeedEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
