package com.jalvolio.system;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers working on the one database. The program runs as a single node.
 */
public class Cluster {

    private static final Cluster s_instance = new Cluster();

    private Cluster() {
    }

    public static Cluster getInstance() {
        return s_instance;
    }

    /** The ids of the cluster's nodes. */
    public List<Integer> getNodeIds() {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(Node.getInstance().getId());
        return ids;
    }
}
