/*
 * Two-level adapter over Category objects. Groups come from one list, and children from a parallel
 * list of lists indexed by group position, so children.get(i) must hold group i's children. Rows
 * reuse convertView when one is given. Each child row colours an image by checking whether its
 * category id is in the selectId list. selectId is read at bind time, so changing that list and
 * calling notifyDataSetChanged repaints the marks.
 */
package com.com.xyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.com.xyy.model.Category;
import com.lannetia.yuntiku.R;

import java.util.List;

/**
 * 知识点两级列表, 已选的知识点标为橙色
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Category> groups;
	private int groupLayout;
	/**
	 * Only groupTo[0] is read: the id of the TextView that shows the group name.
	 */
	private int[] groupTo;
	private List<List<Category>> children;
	private int childLayout;
	/**
	 * childTo[0] is the name TextView id and childTo[1] the ImageView id; a shorter array throws
	 * when a child binds.
	 */
	private int[] childTo;
	/**
	 * contains() is called with the boxed category id, so the match is by value.
	 */
	private List<Integer> selectId;

	public MyExpandableListViewAdapter(Context context, List<Category> groups, int groupLayout, String[] groupFrom, int[] groupTo,
			List<List<Category>> children, int childLayout, String[] childFrom, int[] childTo, List<Integer> selectId) {
		this.context = context;
		this.groups = groups;
		this.groupLayout = groupLayout;
		this.groupTo = groupTo;
		this.children = children;
		this.childLayout = childLayout;
		this.childTo = childTo;
		this.selectId = selectId;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Category ids serve as row ids, so they should be unique among groups and among each
		// group's children.
		return groups.get(groupPosition).getCategoryId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition).getCategoryId();
	}

	/**
	 * Declaring ids stable relies on the getters returning category ids, which follow the data
	 * rather than positions.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Parent given with attachToRoot false, so the list attaches the row itself while layout
		// params from the parent still apply.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(groupLayout, parent, false);
		}
		((TextView) convertView.findViewById(groupTo[0])).setText(groups.get(groupPosition).getCategoryName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(childLayout, parent, false);
		}
		Category child = children.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(childTo[0])).setText(child.getCategoryName());
		ImageView childImg = (ImageView) convertView.findViewById(childTo[1]);
		// E.g. selectId [3, 7]: child id 7 gets chengse and id 5 gets shenhui. The colour is set
		// on every bind because a recycled row keeps its previous one.
		int color = selectId.contains(child.getCategoryId()) ? R.color.chengse : R.color.shenhui;
		childImg.setBackgroundColor(context.getResources().getColor(color));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
