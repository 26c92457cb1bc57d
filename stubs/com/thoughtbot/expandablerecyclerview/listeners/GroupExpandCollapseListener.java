// Small replacement for thoughtbot's expandablerecyclerview GroupExpandCollapseListener
// (com.thoughtbot.expandablerecyclerview.listeners): told after a group opened or closed.
package com.thoughtbot.expandablerecyclerview.listeners;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

public interface GroupExpandCollapseListener {
    void onGroupExpanded(ExpandableGroup group);

    void onGroupCollapsed(ExpandableGroup group);
}
