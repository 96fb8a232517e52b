package com.jalvolio.or;

import java.util.ArrayList;

/**
 * The rows of a GroupByQuery: each row holds the group values, then the count.
 */
public class GroupByList extends ArrayList<Object[]> {

    private static final long serialVersionUID = 1L;
}
