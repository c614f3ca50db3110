/*
 * Wraps the list of upcoming schedule entries. The constructor and the setter store the given list
 * reference as is, and the getter returns it.
 */
package com.gartatec.gartatec.models;

import java.util.List;

public class UpcomingSechResponse {

    private List<UpcomingSechData> upcomingList;

    public UpcomingSechResponse(List<UpcomingSechData> upcomingList) {
        this.upcomingList = upcomingList;
    }

    public List<UpcomingSechData> getUpcomingList() {
        return upcomingList;
    }

    public void setUpcomingList(List<UpcomingSechData> upcomingList) {
        this.upcomingList = upcomingList;
    }
}
