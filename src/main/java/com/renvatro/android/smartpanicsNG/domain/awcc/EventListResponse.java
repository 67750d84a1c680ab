package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.ArrayList;
import java.util.List;

/** Answer of the environment events search. */
public class EventListResponse {
    private List<AlarmEvent> rows = new ArrayList<>();

    public List<AlarmEvent> getRows() { return rows; }
}
