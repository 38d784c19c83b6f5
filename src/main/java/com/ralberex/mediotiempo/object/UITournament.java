/*
 * Serializable tournament with an id and a name. AsExpandable turns a copy into a collapsible
 * header row for ExpandableAdapter, which keeps its own expanded state.
 */
package com.ralberex.mediotiempo.object;

import com.ralberex.mediotiempo.adapter.ExpandableAdapter;

import java.io.Serializable;

public class UITournament implements Serializable {

    public String id;
    public String name;

    /**
     * Header row marked TYPE_HEADER. It copies only id and name and returns itself as data.
     */
    public static class AsExpandable extends UITournament implements ExpandableAdapter.ListElement {

        /**
         * Starts collapsed. Only setIsExpanded changes it, and isExpanded reports it to the
         * adapter.
         */
        private boolean isExpanded = false;

        public AsExpandable(UITournament tournament) {
            super();
            this.id = tournament.id;
            this.name = tournament.name;
        }

        @Override
        public int getType() {
            return TYPE_HEADER;
        }

        @Override
        public Object getData() {
            return this;
        }

        @Override
        public boolean isExpanded() {
            return isExpanded;
        }

        public void setIsExpanded(boolean isExpanded) {
           this.isExpanded = isExpanded;
        }

    }

}
