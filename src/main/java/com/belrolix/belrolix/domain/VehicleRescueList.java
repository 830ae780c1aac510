/*
 * Holds a result code, error message, paging counters and a list of Shop entries.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class VehicleRescueList {

    public int result;
    public String errmsg;

    public int page;
    public int page_count;
    public int total;
    public int one_page;

    public List<Shop> list;

}
