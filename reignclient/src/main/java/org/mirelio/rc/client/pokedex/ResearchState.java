/*
 * Mutable holder for one species' research progress and its task views; every list and map starts
 * empty rather than null.
 */
package org.mirelio.rc.client.pokedex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResearchState {
    public String species;
    public int points;
    public int toComplete;
    public boolean complete;
    public String completionReward;
    public List<TaskView> tasks = new ArrayList<>();

    public static class TaskView {
        public String id;
        public String type;
        public String label;
        public String move;
        public String time;
        public String ball;
        /**
         * Boxed, unlike count, so these fields can be null.
         */
        public Boolean shiny;
        public Integer minLevel;
        public Integer maxLevel;
        public int count;
        public List<Integer> thresholds = new ArrayList<>();
        public List<Integer> points = new ArrayList<>();
        public Map<String, String> rewards = new LinkedHashMap<>();
    }
}
