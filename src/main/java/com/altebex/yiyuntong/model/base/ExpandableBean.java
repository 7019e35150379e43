/*
 * Tree node for an expandable, checkable list: each node holds a parent reference, a list of child
 * nodes, display fields and a payload of type T. Depth, ancestry and visibility are all worked out
 * by walking the parent chain upward. Parent links are therefore only correct if they agree with
 * the children lists, which callers maintain themselves through add and remove.
 */
package com.altebex.yiyuntong.model.base;

import java.util.ArrayList;
import java.util.List;

public class ExpandableBean<T> {

    private List<ExpandableBean> children = new ArrayList<ExpandableBean>();
    private ExpandableBean parent;

    private int icon = -1;

    public String orgId;
    public String name;
    public String type;
    public T orgBean;

    private boolean isChecked = false;
    private boolean isExpanded = false;
    private boolean hasCheckBox = true;


    public ExpandableBean() {
    }

    /**
     * Only records the parent; the new node is not put into the parent's children, so callers must
     * also call parent.add on it.
     */
    public ExpandableBean(String orgId, String name, String type, ExpandableBean parent) {
        this.orgId = orgId;
        this.name = name;
        this.type = type;
        this.parent = parent;
    }

    public void setParent(ExpandableBean parent) {
        this.parent = parent;
    }

    public ExpandableBean getParent() {
        return parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public List<ExpandableBean> getChildren() {
        return children;
    }

    public void setChildren(List<ExpandableBean> children) {
        this.children = children;
    }

    public void add(ExpandableBean bean) {
        // The class does not override equals, so duplicates are found by identity; adding the same
        // instance twice keeps a single entry.
        if (!this.children.contains(bean)) {
            this.children.add(bean);
        }
    }

    public void clear() {
        this.children.clear();
    }

    public void remove(ExpandableBean bean) {
        if (this.children.contains(bean)) {
            this.children.remove(bean);
        }
    }

    public void remove(int index) {
        this.children.remove(index);
    }

    public int getLevel() {
        // Counts the steps up to the root: a root gives 0, its child 1, and a grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setCheckBox(boolean showCheckBox) {
        this.hasCheckBox = showCheckBox;
    }

    public boolean hasCheckBox() {
        return this.hasCheckBox;
    }

    public boolean isLeaf() {
        return children.size() < 1;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * For a non-root node, returns true if any ancestor is collapsed; for the root, returns true
     * when the root itself is collapsed. Example: with an expanded root and a collapsed child, a
     * grandchild returns true at the first parent check.
     */
    public boolean isParentCollapsed() {
        if (parent == null) {
            return !isExpanded;
        }
        if (!parent.isExpanded()) {
            return true;
        }
        return parent.isParentCollapsed();
    }

    /**
     * Walks up the ancestors; compare must be non-null whenever this node has a parent, or the
     * equals call throws NullPointerException.
     */
    public boolean isParent(ExpandableBean compare) {
        if (parent == null) {
            return false;
        }
        if (compare.equals(parent)) {
            return true;
        }
        return parent.isParent(compare);
    }
}
