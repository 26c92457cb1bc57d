// Small replacement for thoughtbot's expandablerecyclerview OnGroupClickListener
// (com.thoughtbot.expandablerecyclerview.listeners): a group row was tapped at a flat position.
package com.thoughtbot.expandablerecyclerview.listeners;

public interface OnGroupClickListener {
    /** Returns whether the group is now expanded. */
    boolean onGroupClick(int flatPos);
}
