// Plain stand-in for IntruSoft SectionedRecyclerView's Section (com.intrusoft.sectionedrecyclerview),
// which no registry serves: a section of a sectioned list with its child items.
package com.intrusoft.sectionedrecyclerview;

import java.util.List;

public interface Section<C> {
    List<C> getChildItems();
}
