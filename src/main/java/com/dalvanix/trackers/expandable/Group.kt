/*
 * Wraps a titled list of BaseUnit items as one expandable group by passing the title and the same
 * list to ExpandableGroup's constructor.
 */
package com.dalvanix.trackers.expandable

import com.dalvanix.core.model.BaseUnit
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

import java.util.ArrayList

class Group(title: String, var items: ArrayList<BaseUnit>) : ExpandableGroup<BaseUnit>(title, items)
