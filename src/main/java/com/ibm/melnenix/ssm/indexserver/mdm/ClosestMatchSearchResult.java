/*
 * Holds closest-match hits as id-to-score pairs kept in insertion order, plus a maximum score that
 * stays 0 until setMaxScore is called.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ClosestMatchSearchResult {
    private float maxScore;
    private Map<String, Float> scores = new LinkedHashMap<String, Float>();

    /**
     * A repeated id overwrites its score but keeps its first position.
     */
    public void setValue(String id, Float score) {
        scores.put(id, score);
    }

    public Map<String, Float> getScores() {
        return scores;
    }

    public Set<String> getIds() {
        return scores.keySet();
    }

    public float getMaxScore() {
        return maxScore;
    }

    protected void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }
}
