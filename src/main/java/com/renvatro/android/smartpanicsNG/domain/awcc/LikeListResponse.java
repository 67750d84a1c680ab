package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.ArrayList;
import java.util.List;

/** The like/report records of events; empty when none could be read. */
public class LikeListResponse {
    private List<EventLikeRow> rows = new ArrayList<>();

    public List<EventLikeRow> getRows() { return rows; }
}
